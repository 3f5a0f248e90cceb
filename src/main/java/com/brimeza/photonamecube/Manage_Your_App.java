/*
 * Shows a full-screen menu whose three buttons each start one settings screen: the name and photo
 * editor, the cube size screen or the cube speed screen. The activity is its own click listener
 * and keeps no state between clicks.
 */
package com.brimeza.photonamecube;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Settings menu, opened from the start screen and from the wallpaper's settings: each button opens
 * one of the settings screens.
 */
public class Manage_Your_App extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView adds content; called later,
		// Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.manage_your_app);
		findViewById(R.id.edit_name_and_photo).setOnClickListener(this);
		findViewById(R.id.set_cube_size).setOnClickListener(this);
		findViewById(R.id.set_cube_speed).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_name_and_photo:
			startActivity(new Intent(this, Convert_Font_To_Bitmap.class));
			break;
		case R.id.set_cube_size:
			startActivity(new Intent(this, Set_Cube_Size_As_You_Wish.class));
			break;
		// Only three views get this listener in onCreate, so any id other than the first two is
		// the speed button.
		default:
			startActivity(new Intent(this, Set_Cube_Speed_As_You_Wish.class));
			break;
		}
	}
}
