package com.brimeza.photonamecube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	@Test
	public void opensWithItsTwoButtons() {
		Open_Your_First_activity activity = Robolectric.setupActivity(Open_Your_First_activity.class);
		Button wallpaper = activity.findViewById(R.id.set_as_a_wallpaper_successfully);
		assertNotNull(wallpaper);
		assertNotNull(activity.findViewById(R.id.set_as_a_setting_successfully));
	}
}
