/*
 * Backs the start screen's promo grid with the feed items it is given, each a map read by the keys
 * defined on the start screen. Each cell is reused or inflated, gets its item's title at once and
 * its icon through the adapter's own ImageLoader, which may set it later on the main thread.
 */
package com.brimeza.photonamecube.adnetwork;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimeza.photonamecube.Open_Your_First_activity;
import com.brimeza.photonamecube.R;

import java.util.ArrayList;
import java.util.HashMap;

/** The start screen's promo grid: each cell shows an item's icon and name. */
public class TicktostartAdapter extends BaseAdapter {
	private final ArrayList<HashMap<String, String>> data;
	private final LayoutInflater inflater;
	private final ImageLoader imageLoader;

	public TicktostartAdapter(Context context, ArrayList<HashMap<String, String>> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context.getApplicationContext());
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids run from 0 to getCount() - 1 in list order.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell gets this item's title at once, but its old icon stays until the new one
		// is taken from the cache or finishes loading.
		View view = convertView != null ? convertView
				: inflater.inflate(R.layout.ticktostart_item, parent, false);
		HashMap<String, String> item = data.get(position);
		((TextView) view.findViewById(R.id.name)).setText(item
				.get(Open_Your_First_activity.KEY_TITLE));
		imageLoader.DisplayImage(item.get(Open_Your_First_activity.KEY_iconlink),
				(ImageView) view.findViewById(R.id.icon));
		return view;
	}
}
