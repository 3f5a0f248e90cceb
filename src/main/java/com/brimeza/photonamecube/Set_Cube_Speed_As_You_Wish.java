/*
 * A settings screen where the user picks the cube's rotation speed on a ten-step seek bar. Each
 * change is saved at once as a float under "speed_cube" in the "vency_sp_sp" preferences, and the
 * saved value is read back to place the bar when the screen opens. The screen also shows two
 * banner ads. It tries to show an interstitial when the user releases the bar, presses back or
 * returns to the screen. When the device is online, a background thread parses an XML feed of app
 * links and icons into appsList, then the UI thread adds a spinning icon for each entry; tapping
 * an icon asks for confirmation before opening its link.
 */
package com.brimeza.photonamecube;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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

public class Set_Cube_Speed_As_You_Wish extends Activity {
	SeekBar progressbar_speed_size;
	/**
	 * Last speed chosen by a drag, always one of the ten multiples of 0.2f from 0.2f to 2.0f; it
	 * is rewritten on every progress change.
	 */
	float speed;
	int savedStep, step;
	TextView tv_for_10;
	AdRequest adRequest1;
	/**
	 * Created in onCreate and shared by every loadAds call.
	 */
	InterstitialAd interstitialAds;
	SharedPreferences preferences;
	/**
	 * Tag name of each feed entry; the next two keys are both child tag names in the feed and keys
	 * in each appsList map.
	 */
	static final String KEY_item = "item";
	static final String KEY_Applink = "Applink";
	static final String KEY_iconlink = "iconlink";
	/**
	 * Written by the feed thread and read afterwards on the UI thread through runOnUiThread.
	 */
	ArrayList<HashMap<String, String>> appsList;
	public ImageLoader imageLoader;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.set_cube_speed_and_size_as_you_wish);

		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(Global.interid);

		// Built once and reused by every loadAds call.
		adRequest1 = new AdRequest.Builder().build();

		// Any failure while building either banner is swallowed, so the screen still opens, just
		// without that banner.
		try {
			AdView mAdView = new AdView(getApplicationContext());
			mAdView.setAdUnitId(Global.bannerid1);
			mAdView.setAdSize(AdSize.BANNER);
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout1);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layout.addView(mAdView, params);
			mAdView.loadAd(new AdRequest.Builder().build());

			AdView mAdView1 = new AdView(getApplicationContext());
			mAdView1.setAdUnitId(Global.bannerid2);
			mAdView1.setAdSize(AdSize.BANNER);
			RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.mainLayout2);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layout1.addView(mAdView1, params1);
			mAdView1.loadAd(new AdRequest.Builder().build());
		} catch (Exception e) {
		}

		// Both the restore below and the listener's writes use this one preferences object.
		preferences = getSharedPreferences("vency_sp_sp",
				Context.MODE_PRIVATE);
		tv_for_10 = (TextView) findViewById(R.id.tv_for_10);

		TextView tvforname = (TextView) findViewById(R.id.tvforname);
		tvforname.setText("Speed Of Cube");

		TextView tv_for_0 = (TextView) findViewById(R.id.tv_for_0);
		tv_for_0.setText("1");

		progressbar_speed_size = (SeekBar) findViewById(R.id.progressbar_speed_size);
		// A maximum of 100 splits the bar into ten bands of ten units, one band per speed step.
		progressbar_speed_size.setMax(100);
		// Values are compared with exact float equality, which holds because the only values ever
		// written are these same float literals from onProgressChanged. The 0.6f default maps an
		// unset preference to progress 30 and label 3. A stored value outside the ten steps leaves
		// savedStep at 0 and the bar at its layout position.
		if (preferences.getFloat("speed_cube", 0.6f) == 2.0f) {
			progressbar_speed_size.setProgress(100);
			savedStep = 10;
		} else if (preferences.getFloat("speed_cube",
				0.6f) == 1.8f) {
			progressbar_speed_size.setProgress(90);
			savedStep = 9;
		} else if (preferences.getFloat("speed_cube",
				0.6f) == 1.6f) {
			progressbar_speed_size.setProgress(80);
			savedStep = 8;
		} else if (preferences.getFloat("speed_cube",
				0.6f) == 1.4f) {
			progressbar_speed_size.setProgress(70);
			savedStep = 7;
		} else if (preferences.getFloat("speed_cube",
				0.6f) == 1.2f) {
			progressbar_speed_size.setProgress(60);
			savedStep = 6;
		} else if (preferences.getFloat("speed_cube",
				0.6f) == 1.0f) {
			progressbar_speed_size.setProgress(50);
			savedStep = 5;
		} else if (preferences.getFloat("speed_cube",
				0.6f) == 0.8f) {
			progressbar_speed_size.setProgress(40);
			savedStep = 4;
		} else if (preferences.getFloat("speed_cube",
				0.6f) == 0.6f) {
			progressbar_speed_size.setProgress(30);
			savedStep = 3;
		} else if (preferences.getFloat("speed_cube",
				0.6f) == 0.4f) {
			progressbar_speed_size.setProgress(20);
			savedStep = 2;
		} else if (preferences.getFloat("speed_cube",
				0.6f) == 0.2f) {
			progressbar_speed_size.setProgress(10);
			savedStep = 1;
		}

		// savedStep is the label restored from the saved speed; step is the label chosen by the
		// current drag.
		tv_for_10.setText("" + savedStep);
		// The listener is attached only after the restore, so the setProgress calls above do not
		// fire onProgressChanged and do not rewrite the saved value.
		progressbar_speed_size
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Every release of the bar makes one interstitial attempt.
						loadAds();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Each band of ten progress units maps to one step: speed = 0.2 × step and
						// label = step. For example, progress 47 gives step 5 and speed 1.0f.
						// Progress 0 falls in the first band.
						if (progress >= 0 && progress <= 10) {
							speed = 0.2f;
							step = 1;
						} else if (progress >= 11 && progress <= 20) {
							speed = 0.4f;
							step = 2;
						} else if (progress >= 21 && progress <= 30) {
							speed = 0.6f;
							step = 3;
						} else if (progress >= 31 && progress <= 40) {
							speed = 0.8f;
							step = 4;
						} else if (progress >= 41 && progress <= 50) {
							speed = 1.0f;
							step = 5;
						} else if (progress >= 51 && progress <= 60) {
							speed = 1.2f;
							step = 6;
						} else if (progress >= 61 && progress <= 70) {
							speed = 1.4f;
							step = 7;
						} else if (progress >= 71 && progress <= 80) {
							speed = 1.6f;
							step = 8;
						} else if (progress >= 81 && progress <= 90) {
							speed = 1.8f;
							step = 9;
						} else if (progress >= 91 && progress <= 100) {
							speed = 2.0f;
							step = 10;
						}
						// fromUser is ignored, so any progress change is saved, not just a drag;
						// commit writes synchronously before the label changes.
						Editor editor = preferences.edit();
						editor.putFloat("speed_cube", speed);
						editor.commit();
						tv_for_10.setText("" + step);
					}
				});

		// Shared by all icons added later on the UI thread.
		imageLoader = new ImageLoader(getApplicationContext());

		// the promo feed below is fetched on its own thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// The policy is set on the thread running onCreate, which is the main thread.
		StrictMode.setThreadPolicy(policy);

		try {
			// When offline, appsList stays null. The icon loop below is inside this branch, so it
			// is never reached in that case.
			if (networkstatus.getInstance(this).isOnline(this)) {
				// The feed is read off the main thread so the screen does not wait for the network;
				// its icons are added on the main thread once it is read.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The list is created before parsing, so the UI runnable below always
							// gets a non-null list; if parsing throws partway, the entries added
							// before the failure are still shown.
							appsList = new ArrayList<HashMap<String, String>>();
							XMLParser parser = new XMLParser();
							String xml = parser.getXmlFromUrl(Global.HoriZontal_URL);
							Document doc = parser.getDomElement(xml);
							NodeList nl = doc.getElementsByTagName(KEY_item);
							for (int i = 0; i < nl.getLength(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								Element e = (Element) nl.item(i);
								map.put(KEY_Applink, parser.getValue(e, KEY_Applink));
								map.put(KEY_iconlink, parser.getValue(e, KEY_iconlink));
								appsList.add(map);
							}
						} catch (Exception e) {
						}
						// Posted even when parsing failed, because it sits after the catch.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								final LinearLayout lin = (LinearLayout) findViewById(R.id.adView);
								// Every map holds only the link and the icon URL.
								for (int i = 0; i < appsList.size(); i++) {
									final ImageView imageView = new ImageView(Set_Cube_Speed_As_You_Wish.this);
									imageView.setPadding(8, 8, 8, 8);
									// The icon size comes from the display height, measured again
									// for each icon; a height of 1920 px gives a 240 × 240 px
									// icon.
									Display display = getWindowManager().getDefaultDisplay();
									Point size = new Point();
									display.getSize(size);
									int height = size.y;
									LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
											height / 8,
											height / 8);
									imageView.setLayoutParams(layoutParams);
									HashMap<String, String> app = appsList.get(i);
									// The tag carries the store link that the click handler reads
									// back.
									imageView.setTag(app.get(KEY_Applink));
									imageLoader.DisplayImage(app.get(KEY_iconlink), imageView);
									lin.addView(imageView);
									// A single 350-degree turn around the icon's centre over 1000
									// ms, not repeated.
									final RotateAnimation anim = new RotateAnimation(0.0f,
											350.0f, Animation.RELATIVE_TO_SELF, 0.5f,
											Animation.RELATIVE_TO_SELF, 0.5f);
									anim.setInterpolator(new LinearInterpolator());
									anim.setRepeatCount(0);
									anim.setDuration(1000);
									imageView.startAnimation(anim);
									imageView.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											String Applink = imageView.getTag().toString();
											// The link comes from this icon's own tag, so each
											// icon opens its own entry.
											OpenPlaystore(Applink);
										}

										// Nothing opens until the user confirms in the dialog.
										private void OpenPlaystore(final String applink) {
											AlertDialog.Builder builder1 = new AlertDialog.Builder(
													Set_Cube_Speed_As_You_Wish.this);
											builder1.setMessage("Are you sure want to go ??");
											builder1.setCancelable(true);
											builder1.setPositiveButton("Yes",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog, int id) {
															dialog.cancel();
															try {
																final Intent goToMarket = new Intent(
																		Intent.ACTION_VIEW, Uri
																				.parse(applink));
																startActivity(goToMarket);
															} catch (Exception e) {
																try {
																	String link = applink
																			.replace(
																					"market://details?id=",
																					"https://play.google.com/store/apps/details?id=");
																	final Intent goToMarket = new Intent(
																			Intent.ACTION_VIEW,
																			Uri.parse(link));
																	startActivity(goToMarket);
																} catch (final Exception ee) {
																	// Reached only when both attempts throw.
																	Toast.makeText(
																			getApplicationContext(),
																			"Opps.. Something Wrong..!!!",
																			Toast.LENGTH_LONG)
																			.show();
																}
															}
														}
													});
											// "No" only closes the dialog.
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

	@Override
	public void onBackPressed() {
		// The ad attempt runs after the default back handling has begun finishing the activity.
		super.onBackPressed();
		loadAds();
	}

	/**
	 * Starts a load with the shared request, then shows the interstitial only if isLoaded reports
	 * true at the moment of the check; otherwise this call shows nothing.
	 */
	public void loadAds() {
		interstitialAds.loadAd(adRequest1);
		if (interstitialAds.isLoaded()) {
			interstitialAds.show();
		}
	}

	@Override
	protected void onRestart() {
		// Runs when the stopped screen comes back, for example after the user returns from an
		// opened store link, and makes one more ad attempt.
		super.onRestart();
		loadAds();
	}
}
