package com.brimeza.photonamecube.adnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.brimeza.photonamecube.Open_Your_First_activity;

/**
 * Opened by Back on the start screen: asks whether to leave. Yes closes it; No goes back to the
 * start screen.
 */
public class ExitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not cancelable, so Back or a touch outside cannot close the dialog and leave an empty
		// activity behind. One of the two buttons must be chosen.
		new AlertDialog.Builder(this)
				.setMessage("Do you want to exit ?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The start screen is opened again as a new activity, and this one is
						// finished.
						startActivity(new Intent(ExitActivity.this,
								Open_Your_First_activity.class));
						finish();
					}
				}).show();
	}
}
