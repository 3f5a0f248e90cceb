/*
 * Lets the user pick a cube size on a SeekBar from 0 to 100 split into ten steps. Each step is
 * stored as a float from -10 to -1 under "cube_size" in the "vency_sp_sp" preferences, and the
 * step number is shown in tv_for_10. On open the stored value is read back to place the bar. Two
 * banners are added to mainLayout1 and mainLayout2. When online, an XML feed is read on a
 * background thread, and each item then becomes a spinning icon in the adView LinearLayout that
 * opens its Applink after confirmation. An interstitial is requested when the bar is released, on
 * back and on restart.
 */
package com.brimeza.photonamecube;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brimeza.photonamecube.adnetwork.ImageLoader;
import com.brimeza.photonamecube.adnetwork.XMLParser;
import com.brimeza.photonamecube.adnetwork.networkstatus;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Set_Cube_Size_As_You_Wish extends Activity {

	SeekBar progressbar_speed_size;
	SharedPreferences preferences;
	/**
	 * size and step hold the range last chosen in onProgressChanged; savedStep is only the step
	 * shown when the screen opens.
	 */
	float size;
	int savedStep, step;
	/**
	 * Loads each feed item's icon from its iconlink into the ImageView built for it.
	 */
	public ImageLoader imageLoader;
	TextView tv_for_10;
	InterstitialAd interstitialAds;
	AdRequest adRequest1;
	/**
	 * Replaced by a new list on the feed thread, then read on the main thread when the icons are
	 * built.
	 */
	ArrayList<HashMap<String, String>> appsList;
	// XML node keys
	static final String KEY_item = "item";
	static final String KEY_Applink = "Applink";
	static final String KEY_iconlink = "iconlink";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.set_cube_speed_and_size_as_you_wish);

		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(Global.interid);
		adRequest1 = new AdRequest.Builder().build();

		// Errors in either banner's setup are swallowed so the slider still works; mainLayout1 and
		// mainLayout2 must both be RelativeLayouts.
		try {

			final AdView mAdView = new AdView(getApplicationContext());
			mAdView.setAdUnitId(Global.bannerid1);
			mAdView.setAdSize(AdSize.BANNER);
			RelativeLayout mainLayout2 = (RelativeLayout) findViewById(R.id.mainLayout1);
			RelativeLayout.LayoutParams adParams2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			mainLayout2.addView(mAdView, adParams2);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);

			final AdView mAdView2 = new AdView(getApplicationContext());
			mAdView2.setAdUnitId(Global.bannerid2);
			mAdView2.setAdSize(AdSize.BANNER);
			RelativeLayout mainLayout3 = (RelativeLayout) findViewById(R.id.mainLayout2);
			RelativeLayout.LayoutParams adParams3 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			mainLayout3.addView(mAdView2, adParams3);

			AdRequest adRequest2 = new AdRequest.Builder().build();
			mAdView2.loadAd(adRequest2);
		} catch (Exception r) {
		}

		// The restore at start and every slider change use this same file and the cube_size key.
		preferences = getSharedPreferences("vency_sp_sp", Context.MODE_PRIVATE);
		tv_for_10 = (TextView) findViewById(R.id.tv_for_10);

		TextView tvforname = (TextView) findViewById(R.id.tvforname);
		tvforname.setText("Size Of Cube");

		TextView tv_for_0 = (TextView) findViewById(R.id.tv_for_0);
		tv_for_0.setText("1");

		// Progressbar
		progressbar_speed_size = (SeekBar) findViewById(R.id.progressbar_speed_size);
		// A maximum of 100 matches the top range in onProgressChanged, so every progress value
		// lands in one of the ten ranges.
		progressbar_speed_size.setMax(100);

		// A stored float from -10 to -1 maps back to display step 1 to 10 and progress 10 to 100.
		// For example, -3 gives step 8 and progress 80. Any other stored value leaves savedStep at 0
		// and the bar where the layout put it. The -5 default makes a first run show step 6.
		if (preferences.getFloat("cube_size", -5) == -1) {
			progressbar_speed_size.setProgress(100);
			savedStep = 10;
		} else if (preferences.getFloat("cube_size", -5) == -2) {
			progressbar_speed_size.setProgress(90);
			savedStep = 9;
		} else if (preferences.getFloat("cube_size", -5) == -3) {
			progressbar_speed_size.setProgress(80);
			savedStep = 8;
		} else if (preferences.getFloat("cube_size", -5) == -4) {
			progressbar_speed_size.setProgress(70);
			savedStep = 7;
		} else if (preferences.getFloat("cube_size", -5) == -5) {
			progressbar_speed_size.setProgress(60);
			savedStep = 6;
		} else if (preferences.getFloat("cube_size", -5) == -6) {
			progressbar_speed_size.setProgress(50);
			savedStep = 5;
		} else if (preferences.getFloat("cube_size", -5) == -7) {
			progressbar_speed_size.setProgress(40);
			savedStep = 4;
		} else if (preferences.getFloat("cube_size", -5) == -8) {
			progressbar_speed_size.setProgress(30);
			savedStep = 3;
		} else if (preferences.getFloat("cube_size", -5) == -9) {
			progressbar_speed_size.setProgress(20);
			savedStep = 2;
		} else if (preferences.getFloat("cube_size", -5) == -10) {
			progressbar_speed_size.setProgress(10);
			savedStep = 1;
		}
		// If the stored value matched no branch, savedStep is still its default 0, so the label
		// shows 0.
		tv_for_10.setText(savedStep + "");

		// The listener is attached after the restoring setProgress, so placing the bar at start
		// does not rewrite the stored size.
		progressbar_speed_size
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Only releasing the thumb asks for an interstitial; dragging alone does
						// not.
						loadAds();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Progress 0 falls in the first range with step 1. The ranges give size =
						// step - 11, so progress 55 gives step 6 and stores -5.
						if (progress >= 0 && progress <= 10) {
							size = -10;
							step = 1;
						} else if (progress >= 11 && progress <= 20) {
							size = -9;
							step = 2;
						} else if (progress >= 21 && progress <= 30) {
							size = -8;
							step = 3;
						} else if (progress >= 31 && progress <= 40) {
							size = -7;
							step = 4;
						} else if (progress >= 41 && progress <= 50) {
							size = -6;
							step = 5;
						} else if (progress >= 51 && progress <= 60) {
							size = -5;
							step = 6;
						} else if (progress >= 61 && progress <= 70) {
							size = -4;
							step = 7;
						} else if (progress >= 71 && progress <= 80) {
							size = -3;
							step = 8;
						} else if (progress >= 81 && progress <= 90) {
							size = -2;
							step = 9;
						} else if (progress >= 91 && progress <= 100) {
							size = -1;
							step = 10;
						}
						// Every progress change, even one within the same step, writes the size
						// and commits it synchronously on the main thread.
						SharedPreferences.Editor edite = preferences.edit();
						edite.putFloat("cube_size", size);
						edite.commit();

						tv_for_10.setText(step + "");
					}
				});
		// ADNetwork Stuffs...
		imageLoader = new ImageLoader(getApplicationContext());
		// permitAll lifts StrictMode's checks on the main thread; the feed below is read on its own
		// thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		try {
			// The outer try covers the network check and the thread start; when offline no icons
			// are added.
			if (networkstatus.getInstance(this).isOnline(this)) {
				// The feed is read off the main thread so the screen does not wait for the network;
				// its icons are added on the main thread once it is read.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							appsList = new ArrayList<HashMap<String, String>>();
							XMLParser parser = new XMLParser();
							// getting XML from URL
							String xml = parser
									.getXmlFromUrl(Global.HoriZontal_URL);
							// getting DOM element
							Document doc = parser.getDomElement(xml);
							NodeList nl = doc.getElementsByTagName(KEY_item);
							// looping through all item nodes <item>
							for (int i = 0; i < nl.getLength(); i++) {
								// creating new HashMap
								HashMap<String, String> map = new HashMap<String, String>();
								// No per-item catch here, so an exception on one item stops the
								// loop and keeps only the items before it.
								Element e = (Element) nl.item(i);
								// adding each child node to HashMap key => value
								map.put(KEY_Applink, parser.getValue(e, KEY_Applink));
								// adding icon link to HashMap key => value
								map.put(KEY_iconlink, parser.getValue(e, KEY_iconlink));
								// adding HashMap to ArrayList
								appsList.add(map);
							}
						} catch (Exception e1) {

						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LinearLayout lin = (LinearLayout) findViewById(R.id.adView);
								// appsList was created before the download, so a failed read leaves it empty
								// or partly filled.
								for (int i = 0; i < appsList.size(); i++) {
									final ImageView imageView = new ImageView(Set_Cube_Size_As_You_Wish.this);
									imageView.setPadding(8, 8, 8, 8);
									// Display size is read again for every icon, so all icons use
									// the current screen height.
									Display display1 = getWindowManager().getDefaultDisplay();
									Point size1 = new Point();
									display1.getSize(size1);
									int height = size1.y;
									// Each icon is a square one eighth of the display height; for
									// example, a 1920-pixel-tall display gives 240 by 240, with 8
									// pixels of padding inside.
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											height / 8, height / 8);
									imageView.setLayoutParams(params);
									HashMap<String, String> app = appsList.get(i);
									// The Applink is stored on the view's tag so the click handler
									// reads it back from the icon that was tapped.
									imageView.setTag(app.get(KEY_Applink));
									imageLoader.DisplayImage(app.get(KEY_iconlink), imageView);
									lin.addView(imageView);
									// One 350-degree turn about the icon's centre, lasting 1000
									// ms, played once when the icon is added.
									RotateAnimation rotate = new RotateAnimation(0, 350,
											Animation.RELATIVE_TO_SELF, 0.5f,
											Animation.RELATIVE_TO_SELF, 0.5f);
									rotate.setInterpolator(new LinearInterpolator());
									rotate.setRepeatCount(0);
									rotate.setDuration(1000);
									imageView.startAnimation(rotate);

									imageView.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {

											String Applink = imageView.getTag().toString();
											OpenPlaystore(Applink);
										}

										private void OpenPlaystore(final String Applink) {
											AlertDialog.Builder builder1 = new AlertDialog.Builder(
													Set_Cube_Size_As_You_Wish.this);

											builder1.setMessage("Are you sure want to go ??");
											builder1.setCancelable(true);
											builder1.setPositiveButton("Yes",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog, int id) {
															dialog.cancel();
															try {
																Intent goToMarket = new Intent(
																		Intent.ACTION_VIEW,
																		Uri.parse(Applink));
																startActivity(goToMarket);
															} catch (Exception e) {

																try {
																	String link = Applink
																			.replace(
																					"market://details?id=",
																					"https://play.google.com/store/apps/details?id=");
																	Intent goToMarket = new Intent(
																			Intent.ACTION_VIEW,
																			Uri.parse(link));
																	startActivity(goToMarket);
																} catch (Exception r) {
																	Toast.makeText(
																			getApplicationContext(),
																			"Opps.. Something Wrong..!!!",
																			Toast.LENGTH_LONG)
																			.show();
																}
															}
														}
													});

											builder1.setNegativeButton("No",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog, int id) {
															dialog.cancel();
														}
													});

											AlertDialog alert11 = builder1.create();
											alert11.show();

										}
									});
								}
							}
						});
					}
				}).start();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * super.onBackPressed runs first, so the screen is already finishing when the interstitial is
	 * requested.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		loadAds();
	}

	/**
	 * Requests a new interstitial and shows one only if isLoaded is already true when checked.
	 */
	public void loadAds() {
		interstitialAds.loadAd(adRequest1);
		if (interstitialAds.isLoaded()) {
			interstitialAds.show();
		}

	}

	/**
	 * Coming back to this screen from another activity triggers another interstitial request.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		loadAds();
	}
}
