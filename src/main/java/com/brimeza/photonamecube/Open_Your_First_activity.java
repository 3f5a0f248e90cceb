/*
 * Shows a full-screen menu with two buttons, a banner ad and, when online, a grid of apps read
 * from an XML feed. One button opens the system live-wallpaper screen aimed at LiveCubeServices,
 * and the other opens Manage_Your_App. The feed is parsed on a background thread into maps keyed
 * by the KEY_ constants. Those maps are appended to appsList on the main thread, so the
 * TicktostartAdapter built on that same list redraws the grid. Tapping a cell asks for
 * confirmation, then opens the item's Applink, retrying with a web URL if the first launch throws.
 * Restarting the screen requests an interstitial, and the back key goes to ExitActivity.
 */
package com.brimeza.photonamecube;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brimeza.photonamecube.adnetwork.ExitActivity;
import com.brimeza.photonamecube.adnetwork.TicktostartAdapter;
import com.brimeza.photonamecube.adnetwork.XMLParser;
import com.brimeza.photonamecube.adnetwork.networkstatus;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Open_Your_First_activity extends Activity {
	Button set_as_a_wallpaper_successfully, set_as_a_setting_successfully;
	TicktostartAdapter adapter;
	GridView gridView;
	ArrayList<HashMap<String, String>> appsList;
	/**
	 * Each KEY_ value is both the XML child tag read from an item and the map key handed to the
	 * adapter; KEY_item names the repeating element that holds them.
	 */
	public static final String KEY_item = "item";
	public static final String KEY_ID = "id";
	public static final String KEY_TITLE = "name";
	public static final String KEY_Applink = "Applink";
	public static final String KEY_iconlink = "iconlink";
	public static final String KEY_description = "description";

	/**
	 * Both are created once in onCreate and reused by every loadAds call, so loadAds must not run
	 * before onCreate.
	 */
	InterstitialAd interstitialAds;
	AdRequest adRequest1;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.open_your_first_activity);
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(Global.interid);
		adRequest1 = new AdRequest.Builder().build();

		// Any failure while building or loading the banner is swallowed so the buttons and grid
		// still get set up; mainLayout1 must be a RelativeLayout in the layout.
		try {

			final AdView mAdView = new AdView(getApplicationContext());
			mAdView.setAdUnitId(Global.bannerid1);
			mAdView.setAdSize(AdSize.BANNER);
			RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout1);
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			mainLayout.addView(mAdView, adParams);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);

		} catch (Exception r) {
		}
		set_as_a_wallpaper_successfully = (Button) findViewById(R.id.set_as_a_wallpaper_successfully);
		set_as_a_setting_successfully = (Button) findViewById(R.id.set_as_a_setting_successfully);
		set_as_a_wallpaper_successfully
				.setOnClickListener(new View.OnClickListener() {

					@SuppressLint("InlinedApi")
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// From API 16 the intent names this app's own wallpaper component, built
						// from LiveCubeServices' package and canonical class name, so its preview
						// opens directly; older releases only get the generic live-wallpaper
						// chooser.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
							String p = LiveCubeServices.class.getPackage()
									.getName();
							String c = LiveCubeServices.class
									.getCanonicalName();
							intent.putExtra(
									WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
									new ComponentName(p, c));
						} else {

							intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
						}
						startActivityForResult(intent, 0);
					}
				});

		set_as_a_setting_successfully
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent i = new Intent(
								Open_Your_First_activity.this,
								Manage_Your_App.class);
						startActivity(i);
					}
				});

		// permitAll lifts StrictMode's checks on the main thread; the feed below is read on its own
		// thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// The grid and its feed are set up only when networkstatus reports a connection; offline,
		// appsList, adapter and gridView stay null and only the buttons and banner work.
		if (networkstatus.getInstance(this).isOnline(this)) {

			appsList = new ArrayList<HashMap<String, String>>();
			// The download runs off the main thread so onCreate does not wait for the network; the
			// items read are handed to the grid on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Items are gathered in a local list first, so appsList itself is only changed
					// on the main thread.
					final ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
					try {
						XMLParser parser = new XMLParser();
						String xml = parser.getXmlFromUrl(Global.TicktostartURL);
						Document doc = parser.getDomElement(xml);
						NodeList nl = doc.getElementsByTagName(KEY_item);

						for (int i = 0; i < nl.getLength(); i++) {
							// The per-item catch skips an item whose cast or value read throws and
							// keeps the rest; the outer catch means a failed download or parse
							// still posts an empty or partial list.
							try {
								// creating new HashMap
								HashMap<String, String> map = new HashMap<String, String>();
								Element e = (Element) nl.item(i);
								// adding each child node to HashMap key => value
								map.put(KEY_ID, parser.getValue(e, KEY_ID));
								map.put(KEY_TITLE, parser.getValue(e, KEY_TITLE));
								map.put(KEY_Applink, parser.getValue(e, KEY_Applink));
								map.put(KEY_iconlink, parser.getValue(e, KEY_iconlink));
								map.put(KEY_description,
										parser.getValue(e, KEY_description));
								// adding HashMap to ArrayList
								items.add(map);
							} catch (Exception e) {
							}
						}
					} catch (Exception e) {
					}
					// This posted runnable cannot run until onCreate returns and frees the main
					// thread, by which time adapter has been assigned below.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							appsList.addAll(items);
							adapter.notifyDataSetChanged();
						}
					});
				}
			}).start();

			// adview_layout is inflated with no parent and then added into the adView
			// RelativeLayout, so gridView1 must be looked up in the inflated view.
			RelativeLayout localRelativeLayout = (RelativeLayout) findViewById(R.id.adView);
			View localView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.adview_layout, null);
			localRelativeLayout.addView(localView);
			gridView = (GridView) localView.findViewById(R.id.gridView1);
			adapter = new TicktostartAdapter(this, appsList);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent,
						final View view, final int position, final long id) {
					// The position indexes appsList because the adapter was built from that same
					// list.
					HashMap<String, String> app = appsList.get(position);
					OpenApps_onPlayStore(position, app);
				}
			});
		}

	}

	/**
	 * Requests a fresh interstitial and shows one only if isLoaded is already true when checked;
	 * otherwise this call shows nothing.
	 */
	public void loadAds() {
		interstitialAds.loadAd(adRequest1);
		if (interstitialAds.isLoaded()) {
			interstitialAds.show();
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		loadAds();
	}

	/**
	 * Opens ExitActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen before the default
	 * back handling runs.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(Open_Your_First_activity.this,
				ExitActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
		super.onBackPressed();
	}

	/**
	 * position is not used; only app's Applink is read. Tapping No just closes the dialog.
	 */
	private void OpenApps_onPlayStore(int position,
			final HashMap<String, String> app) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(
				Open_Your_First_activity.this);

		builder1.setMessage("Are you sure want to go ??");
		builder1.setCancelable(true);
		builder1.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						try {
							Intent goToMarket = new Intent(Intent.ACTION_VIEW,
									Uri.parse(app.get("Applink").toString()));
							startActivity(goToMarket);
						} catch (Exception e) {

							try {
								String link = app
										.get(Open_Your_First_activity.KEY_Applink)
										.toString()
										.replace(
												"market://details?id=",
												"https://play.google.com/store/apps/details?id=");
								Intent goToMarket = new Intent(
										Intent.ACTION_VIEW, Uri.parse(link));
								startActivity(goToMarket);
							} catch (Exception r) {
								Toast toast = Toast
										.makeText(
												getApplicationContext(),
												"Opps.. Something Wrong..!!!",
												Toast.LENGTH_LONG);
								toast.show();
							}
						}
					}
				});

		builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert11 = builder1.create();
		alert11.show();

	}

}
