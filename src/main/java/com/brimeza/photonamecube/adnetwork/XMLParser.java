package com.brimeza.photonamecube.adnetwork;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/** Reads the promo feed: its text over HTTP, its DOM, and each item's values. */
public class XMLParser {

	public String getXmlFromUrl(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// An HTTP error status throws here, and the exception goes to the caller.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			// The body is taken as UTF-8 whatever the response declares. The parser then reads it
			// through a StringReader, so the XML declaration's encoding plays no part.
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	public Document getDomElement(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
	}

	/** The text of the item's first child element of that name, or "" where it has none. */
	public String getValue(Element item, String str) {
		// getElementsByTagName searches descendants at any depth in document order, not only
		// direct children.
		Node node = item.getElementsByTagName(str).item(0);
		// getTextContent joins all text under the node, untrimmed.
		return node == null ? "" : node.getTextContent();
	}
}
