/*
 * Lets the user style a name and give it a photo background. A dialog takes the text, which is
 * shown in a TextView. Its font comes from eight asset typefaces, its text and shadow colours from
 * a colour picker, and its shadow radius from a seek bar. A photo from the gallery or the camera
 * is downscaled, then framed and rotated in a dialog. The captured dialog layout becomes the
 * TextView's background. The name, the background photo and a final snapshot of the whole frame
 * are kept in the "vency_sp_sp" preferences, with bitmaps stored as strings through
 * Global.BitMapToString. An interstitial ad load is attempted on cancel, on back, on restart and
 * after seek-bar drags.
 */
package com.brimeza.photonamecube;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.ColorPicker.OnColorChangedListener;
import com.brimeza.photonamecube.view.TouchImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("InflateParams")
public class Convert_Font_To_Bitmap extends Activity implements	OnClickListener, OnColorChangedListener 
{
	Button select_font,enter_name_dialog,clor_soze,done_success;
	/**
	 * Reset to false whenever a gallery pick returns RESULT_OK.
	 */
	static Boolean for_reflection = false;
	/**
	 * Static and assigned in onClick's default branch just before it is snapshotted.
	 */
	static FrameLayout frame_for_display_image;
	/**
	 * Loaded once in onCreate; ttView applies them both to its preview labels and to tv_for_name.
	 */
	Typeface tt1,tt2,tt3,tt4,tt5,tt6,tt7,tt8;
	/**
	 * Static so the anonymous listeners and dialogs all update the same name view.
	 */
	static TextView tv_for_name;
	/**
	 * textcolor_shadowcolor routes onColorChanged: false changes the text colour, true changes the
	 * shadow colour.
	 */
	Boolean textcolor_shadowcolor = false,selectimgflg = false;
	/**
	 * Camera result code; gallery picks use request code 1, so onActivityResult can tell the two
	 * apart.
	 */
	private static final int CAMERA_PIC_REQUEST = 2500;
	SeekBar seekBar;
	PopupWindow popupWindow;
	/**
	 * Shared toggle for editView and ttView. 0 means that method opens its popup on the next call;
	 * any other value means the call resets it. editView's reset also dismisses popupWindow, while
	 * ttView's only sets the counter back to 0.
	 */
	int setting_popup = 0;
	ImageView take_bitmap_from_camera,take_bitmap_from_gallery;
	/**
	 * Image being edited. It is decoded in onActivityResult or onCreate, shown by showDial, and
	 * replaced by a rotated copy on each rotate click.
	 */
	Bitmap bitmap = null;
	InputStream inputStream = null;
	/**
	 * Holds the MediaStore entry the camera writes into; onActivityResult opens it again to read
	 * the photo.
	 */
	Uri imageUri;
	/**
	 * Last picked shadow colour; the seek bar reuses it when it changes only the radius.
	 */
	int shadowcolor= Color.RED;
	String bitmap_String;
	Bitmap tmpbitmap;
	BitmapFactory.Options sampleOptions;
	int startflag = 0;
	SharedPreferences preferences;
    /**
     * Built once in onCreate and reused by every loadAds call.
     */
    AdRequest adRequest1;
    InterstitialAd interstitialAds;
    
	/**
	 * Shown on every onCreate and from the enter-name button. NewApi is suppressed because the
	 * Builder constructor that takes a theme needs API 11.
	 */
	@SuppressLint("NewApi")
	public void dialogView()
	{
		final AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		final EditText editText=new EditText(this);
		editText.setHint("Enter Text");
		editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		alertDialogBuilder.setView(editText);
		alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
		{
			public void onClick(final DialogInterface dialog,final int id) 
			{
				final String txt = editText.getText().toString();
				// On empty input the TextView and the saved name keep their previous text and only
				// the toast and ad load run.
				if(txt.equals(""))
				{
					Toast.makeText(getApplicationContext(), "Please Enter Text", Toast.LENGTH_LONG).show();
					loadAds();
				}
				else
				{
					// The text is saved under "edittext"; onCreate reads it back as the name.
					SharedPreferences preferences = getApplicationContext().getSharedPreferences("vency_sp_sp", Context.MODE_PRIVATE);
					Editor editor = preferences.edit();
					editor.putString("edittext", txt);
					editor.commit();
					tv_for_name.setText(txt);
				}
			}
		});
		alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() 
		{
			public void onClick(final DialogInterface dialog,final int id)
			{
				// Cancel leaves the name untouched and only attempts an ad.
				dialog.cancel();
				loadAds();
			}
		});
		alertDialogBuilder.show();
	}

	/**
	 * Toggles the colour and shadow popup. The first call builds and shows it; the next call
	 * resets setting_popup and dismisses it.
	 */
	public void editView() 
	{
		if (setting_popup == 0) 
		{
			setting_popup++;
			final LayoutInflater layoutInflater=(LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			final View popupView=layoutInflater.inflate(R.layout.popupcolor, null);
			popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			// setOutsideTouchable only dismisses the popup on outside touches when the popup has a
			// background, so an empty BitmapDrawable is set.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			// Anchored under select_font, 50 px right and down, even though clor_soze opens it.
			popupWindow.showAsDropDown(select_font, 50, 50);
			Button textColor=(Button) popupView.findViewById(R.id.textcolor);
			Button boordercolor=(Button) popupView.findViewById(R.id.boordercolor);

			textColor.setOnClickListener(new android.view.View.OnClickListener()
			{
				
				public void onClick(final View v) 
				{
					// The flag is set before the picker opens, so every colour the picker reports
					// goes to the text colour.
					textcolor_shadowcolor=false;
					final ColorPicker colorPicker=new ColorPicker(Convert_Font_To_Bitmap.this);
					final AlertDialog.Builder alertDialogBuilder =new AlertDialog.Builder(Convert_Font_To_Bitmap.this);
					alertDialogBuilder.setView(colorPicker);
					alertDialogBuilder.create().show();
					// A new picker and dialog are created on each click. The listener is attached
					// after show, so only colours changed after opening are reported.
					colorPicker.setOnColorChangedListener(Convert_Font_To_Bitmap.this);
				}
			});
			
			boordercolor.setOnClickListener(new android.view.View.OnClickListener()
			{
				public void onClick(final View v)
				{
					// Routes picker colours to the shadow, which onColorChanged stores in
					// shadowcolor.
					textcolor_shadowcolor=true;
					final ColorPicker colorPicker=new ColorPicker(Convert_Font_To_Bitmap.this);
					final AlertDialog.Builder alertDialogBuilder =new AlertDialog.Builder(Convert_Font_To_Bitmap.this);
					alertDialogBuilder.setView(colorPicker);
					alertDialogBuilder.create().show();
					colorPicker.setOnColorChangedListener(Convert_Font_To_Bitmap.this);
				}
			});

			seekBar=(SeekBar) popupView.findViewById(R.id.seekBar1);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				int progress;
				public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
					progress = progressValue;
					
					// Progress is used directly as the blur radius, at a fixed offset of 5 px left
					// and 5 px down. At progress 0 the radius is 0, which Paint treats as no
					// shadow.
					tv_for_name.setShadowLayer( progress,-5, 5,shadowcolor);
				}
				public void onStartTrackingTouch(SeekBar seekBar) 
				{
				}
				public void onStopTrackingTouch(SeekBar seekBar) 
				{
				// An ad load is attempted each time the user releases the thumb, not on every
				// progress step.
				loadAds();
				}
			});

		} else {
			setting_popup = 0;
			popupWindow.dismiss();
		}
	}
	
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.select_font:
				ttView();
			break;

			case R.id.enter_name_dialog:
				dialogView();
			break;

			case R.id.clor_soze:
			
				editView();
			break;
			
			// Of the four views registered in onCreate, only done_success reaches this branch. The
			// whole display frame is captured from its drawing cache and saved under
			// "shape_photo".
			default:
				frame_for_display_image = (FrameLayout) findViewById(R.id.frame_for_display_image); 
					frame_for_display_image.buildDrawingCache();
					Bitmap bmap = frame_for_display_image.getDrawingCache();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Encoding to PNG at quality 100 and decoding back gives an independent
					// bitmap. The saved image therefore does not depend on the drawing cache,
					// which is released below.
					bmap.compress(CompressFormat.PNG, 100, baos);
					byte[] b_byte = baos.toByteArray();
					ByteArrayInputStream bais = new ByteArrayInputStream(b_byte);
					Bitmap bitmap = BitmapFactory.decodeStream(bais);
					SharedPreferences preferences = getApplicationContext().getSharedPreferences("vency_sp_sp", Context.MODE_PRIVATE);
					Editor editor = preferences.edit();
					String bitmap_string = Global.BitMapToString(bitmap);
					editor.putString("shape_photo", bitmap_string);
					editor.commit();
					Toast.makeText(getApplicationContext(), "Set Successfully", Toast.LENGTH_SHORT).show();
					// Turning the cache off discards the captured bitmap, so the next Done builds
					// a fresh snapshot.
					frame_for_display_image.setDrawingCacheEnabled(false);
			break;
		}
	}

	/**
	 * Receives every colour change from whichever picker is open. In shadow mode the radius is
	 * reset to 6, which overrides any radius set with the seek bar.
	 */
	public void onColorChanged(final int color) 
	{
		if(textcolor_shadowcolor==true)
		{
			shadowcolor = color;
			tv_for_name.setShadowLayer(6, -5, 5,color);
		}
		else
		{
			tv_for_name.setTextColor(color);
		}
	}
	
	/**
	 * Order matters here. The layout is set first so findViewById works; the saved name and
	 * background are restored before the name dialog opens; and the launch extras are handled
	 * last, after the buttons and listeners are wired.
	 */
	protected void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.convert_font_to_bitmap);
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(Global.interid);
		adRequest1 = new AdRequest.Builder().build();
  		
		tv_for_name = (TextView) findViewById(R.id.tv_for_name);
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("vency_sp_sp", Context.MODE_PRIVATE);
		String getName = preferences.getString("edittext", "My Name");
		tv_for_name.setText(getName);
		// With no saved photo, the default is the gumnam123 drawable, encoded to a string and
		// immediately decoded back through Global.
		String bitmap_string1 = preferences.getString("textviewphoto",Global.BitMapToString(BitmapFactory.decodeResource(getResources(), R.drawable.gumnam123)));
		Bitmap bitmap_textview = Global.StringToBitMap(bitmap_string1);
		Drawable d1 = new BitmapDrawable(getResources(), bitmap_textview);
		tv_for_name.setBackgroundDrawable(d1);
		take_bitmap_from_camera=(ImageView) findViewById(R.id.take_bitmap_from_camera);
	
		take_bitmap_from_gallery=(ImageView) findViewById(R.id.take_bitmap_from_gallery);
		// The name prompt opens on every creation of the activity, including the restart from the
		// camera flow.
		dialogView();
		tt1 = Typeface.createFromAsset(getAssets(), "a1.ttf");
		tt2 = Typeface.createFromAsset(getAssets(), "a2.ttf");
		tt3 = Typeface.createFromAsset(getAssets(), "a3.ttf");
		tt4 = Typeface.createFromAsset(getAssets(), "a4.otf");
		tt5 = Typeface.createFromAsset(getAssets(), "a5.ttf");
		tt6 = Typeface.createFromAsset(getAssets(), "a6.ttf");
		tt7 = Typeface.createFromAsset(getAssets(), "a7.otf");
		tt8 = Typeface.createFromAsset(getAssets(), "a8.ttf");
		// Sets the starting shadow: radius 6, offset (-5, 5), in the default red.
		tv_for_name.setShadowLayer( 6, -5, 5,shadowcolor);

		select_font=(Button) findViewById(R.id.select_font);
		enter_name_dialog=(Button) findViewById(R.id.enter_name_dialog);
		clor_soze=(Button) findViewById(R.id.clor_soze);
		
		done_success=(Button) findViewById(R.id.done_success);
		

		select_font.setOnClickListener(this);
		enter_name_dialog.setOnClickListener(this);
		clor_soze.setOnClickListener(this);
		done_success.setOnClickListener(this);
		// The camera flow first shows a notice. OK inserts an empty MediaStore image entry and
		// passes its URI as EXTRA_OUTPUT so the camera writes the photo there. The result comes
		// back under CAMERA_PIC_REQUEST.
		take_bitmap_from_camera.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) 
			{
				final AlertDialog alertDialog = new AlertDialog.Builder(Convert_Font_To_Bitmap.this).create();
				alertDialog.setTitle(getResources().getString(R.string.app_name));
				alertDialog.setMessage("Please select device camara only not used other camara app");
				alertDialog.setButton("ok", new DialogInterface.OnClickListener()
						{
							
							public void onClick(DialogInterface dialog, int which) 
							{
								String fileName = "new-photo-name.jpg";
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.TITLE, fileName);
								values.put(MediaStore.Images.Media.DESCRIPTION,
										"Image capture by camera");
								imageUri = getContentResolver().insert(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										values);
								Intent cameraIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
								startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
								alertDialog.dismiss();
							}
						});
				alertDialog.show();

			}
		});
		
		take_bitmap_from_gallery.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) 
			{
				Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
				photoPickerIntent.setType("image/*");
				// Request code 1 sends the picked image to the gallery branch of onActivityResult.
				startActivityForResult(photoPickerIntent, 1);
			}
		});
		
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			// EditMode reads the image URI from the intent data, while the cameraimage branch
			// below reads it from Global.selectedImageUri.
			if(extras.get("EditMode")!= null) 
			{
				imageUri = getIntent().getData();
				System.out.println("ImageUri = "+imageUri);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first decode reads only the bounds. Then outWidth / width is computed in
				// integer arithmetic before rounding: 3000 px on a 1080 px screen gives 2, and 800
				// px gives 0, which is clamped to 1.
				opts.inJustDecodeBounds = true;
				try {
					BitmapFactory.decodeFile(getRealPathFromURI(imageUri), opts);
					Display display = getWindowManager().getDefaultDisplay();
					int width = display.getWidth();
					opts.inSampleSize = Math.round(opts.outWidth/width);
					if(opts.inSampleSize<=1)
					{
						opts.inSampleSize = 1;
					}
					opts.inJustDecodeBounds = false;
					// The second decode opens a new stream from the content URI and reads the
					// pixels at the chosen sample size.
					InputStream stream = getContentResolver().openInputStream(imageUri);
					bitmap = BitmapFactory.decodeStream(stream, null, opts);
					stream.close();
				
				} catch (IOException e) 
				{	
					e.printStackTrace();
				}
			}
			// Same sampling as the EditMode branch, for the URI that the camera flow stored in
			// Global.
			if(extras.get("cameraimage")!= null) 
			{
				Log.i("incameraframe", "cameraframe");
				imageUri=Global.selectedImageUri;
				Log.i("imageurlinframe", ""+imageUri);
			
				System.out.println("ImageUri = "+imageUri);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				try {
					BitmapFactory.decodeFile(getRealPathFromURI(imageUri), opts);
					Display display = getWindowManager().getDefaultDisplay();
					int width = display.getWidth();
					opts.inSampleSize = Math.round(opts.outWidth/width);
					if(opts.inSampleSize<=1)
					{
						opts.inSampleSize = 1;
					}
					opts.inJustDecodeBounds = false;
					InputStream stream = getContentResolver().openInputStream(imageUri);
					bitmap = BitmapFactory.decodeStream(stream, null, opts);
					stream.close();
				
				} catch (IOException e) 
				{	
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Toggles the font popup. Its eight labels each preview one of tt1 to tt8, and clicking a
	 * label applies that typeface to the name. The close branch only resets setting_popup.
	 */
	public void ttView()
	{
		if (setting_popup == 0) 
		{
			setting_popup++;

			final LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);

			final View popupView = layoutInflater.inflate(R.layout.popup_tt, null);
			popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(select_font, 50, 50);
			final TextView t1, t2, t3, t4, t5, t6, t7, t8;
			t1 = (TextView) popupView.findViewById(R.id.t1);
			t2 = (TextView) popupView.findViewById(R.id.t2);
			t3 = (TextView) popupView.findViewById(R.id.t3);
			t4 = (TextView) popupView.findViewById(R.id.t4);
			t5 = (TextView) popupView.findViewById(R.id.t5);
			t6 = (TextView) popupView.findViewById(R.id.t6);
			t7 = (TextView) popupView.findViewById(R.id.t7);
			t8 = (TextView) popupView.findViewById(R.id.t8);
			t1.setTypeface(tt1);
			t2.setTypeface(tt2);
			t3.setTypeface(tt3);
			t4.setTypeface(tt4);
			t5.setTypeface(tt5);
			t6.setTypeface(tt6);
			t7.setTypeface(tt7);
			t8.setTypeface(tt8);

			t1.setOnClickListener(new android.view.View.OnClickListener() {
				
				public void onClick(final View v) 
				{
					tv_for_name.setTypeface(tt1);
		
				}
			});
			t2.setOnClickListener(new android.view.View.OnClickListener() {
			
				public void onClick(final View v)
				{
					tv_for_name.setTypeface(tt2);
				}
			});
			t3.setOnClickListener(new android.view.View.OnClickListener() {
				
				public void onClick(final View v) {
					tv_for_name.setTypeface(tt3);
					
				}
			});
			t4.setOnClickListener(new android.view.View.OnClickListener() {
				
				public void onClick(final View v)
				{
					tv_for_name.setTypeface(tt4);
					
				}
			});
			t5.setOnClickListener(new android.view.View.OnClickListener() {
				
				public void onClick(final View v) 
				{
					tv_for_name.setTypeface(tt5);
				
				}
			});
			t6.setOnClickListener(new android.view.View.OnClickListener() 
			{
				
				public void onClick(final View v) 
				{
					tv_for_name.setTypeface(tt6);
				}
			});
			t7.setOnClickListener(new android.view.View.OnClickListener() {
			
				public void onClick(final View v) 
				{
					tv_for_name.setTypeface(tt7);
				}
			});
			t8.setOnClickListener(new android.view.View.OnClickListener() {
				
				public void onClick(final View v)
				{
					tv_for_name.setTypeface(tt8);
				}
			});
			
		} else
		{
			setting_popup = 0;
		}
	}
	
	/**
	 * Shows the crop dialog with the current bitmap in a TouchImageView. Save captures the
	 * dialog's RelativeLayout as it is displayed, so the user's pan and zoom become the name's
	 * background.
	 */
	public void showDial()
	{
		final Dialog dialog=new Dialog(this,R.style.FullHeightDialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.crop_dialog);
		final RelativeLayout imageLayout  = (RelativeLayout)dialog.findViewById(R.id.relImgCrop);
		final TouchImageView img =(TouchImageView)dialog.findViewById(R.id.imgCrop);
		img.setImageBitmap(bitmap);
	
				
		img.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
			
			public void onMove() {
			
			}
		});
		
		final Button save =(Button)dialog.findViewById(R.id.crop_img_save);
		save.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View v) 
			{
		
			  // The layout is captured before dismiss, while it is still laid out at its on-screen
			  // size.
			  Bitmap bmpFromUri = loadBitmapFromView(imageLayout);
			  dialog.dismiss();
			  if (bmpFromUri != null) 
			  {
				  Drawable d = new BitmapDrawable(getResources(), bmpFromUri);
				  tv_for_name.setBackgroundDrawable(d);
				  SharedPreferences preferences = getApplicationContext().getSharedPreferences("vency_sp_sp", Context.MODE_PRIVATE);
				  Editor editor = preferences.edit();
				  String bitmap_string = Global.BitMapToString(bmpFromUri);
				  // Stored under "textviewphoto", which onCreate reads back as the name's
				  // background.
				  editor.putString("textviewphoto", bitmap_string);
				  editor.commit();
			  }
			 
				
			}
		});
			
		
		final Button rotate =(Button)dialog.findViewById(R.id.crop_img_rotate);
		rotate.setOnClickListener(new android.view.View.OnClickListener() 
		{
		public void onClick(View v)
		{
			try {
					Matrix mat = new Matrix();
					mat.postRotate(90);
					// Each click replaces the bitmap field with a copy turned a further 90
					// degrees, so four clicks return it to its original orientation.
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), mat, true);
					img.setImageBitmap(bitmap);
				} catch (Exception e)
				{
				}
		}
		});
		
	dialog.show();
	}
	
	/**
	 * Renders a view into a new ARGB_8888 bitmap. A view with no measured height is measured and
	 * laid out at the origin first; otherwise the view is drawn at its current size. createBitmap
	 * throws IllegalArgumentException if the width or height comes out as 0.
	 */
	public static Bitmap loadBitmapFromView(View v) 
	{
	    if (v.getMeasuredHeight() <= 0) {
	        v.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
	        Canvas c = new Canvas(b);
	        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	        v.draw(c);
	        return b;
	    }
	     else
	     {
		    Bitmap b = Bitmap.createBitmap( v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		    Canvas c = new Canvas(b);
		    v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		    v.draw(c);
		    return b;
	     }
	}
	
	/**
	 * Returns the DATA column from the first row of the query. onCreate uses this path only for
	 * the bounds-only decode.
	 */
	public String getRealPathFromURI(Uri contentUri) 
	{
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
		.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Finds the largest power-of-two sample size that keeps both sides at least 140 px. For
	 * 1000x800: halving gives 500x400 (scale 2), then 250x200 (scale 4); the next halving,
	 * 125x100, is too small, so it stops at 4. The stream is opened twice because the bounds pass
	 * consumes the first one.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws IOException
	{	
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		InputStream stream = getContentResolver().openInputStream(selectedImage);
		BitmapFactory.decodeStream(stream, null, o);
		stream.close();
		final int REQUIRED_SIZE = 140;
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		while (true)
		{
			if (width_tmp / 2 < REQUIRED_SIZE|| height_tmp / 2 < REQUIRED_SIZE)
			{
				break;
			}

			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		stream = getContentResolver().openInputStream(selectedImage);
		Bitmap decoded = BitmapFactory.decodeStream(stream, null, o2);
		stream.close();
		return decoded;

	}
	
	protected void onActivityResult(final int requestCode, final int resultCode,
	final Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the gallery result: the image is decoded with decodeUri and opened in the crop
		// dialog. A null bitmap or any exception shows a toast.
		if (requestCode == 1) 
		{
			if (resultCode == RESULT_OK) 
			{
				startflag = 0;
				for_reflection=false;
				final Uri selectedImageUri = data.getData();
				try
				{
					bitmap = decodeUri(selectedImageUri);
					if (bitmap != null) 
					{
						showDial();
					} else 
					{	
						Toast.makeText(getApplicationContext(),"Something Wrong", Toast.LENGTH_LONG).show();	
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),"Something Wrong", Toast.LENGTH_LONG).show();
				}
			} else if (resultCode==RESULT_CANCELED) {
				Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT)	.show();
			} else
			{
				Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT).show();
			}
		}
		
		if (requestCode == CAMERA_PIC_REQUEST)
		{
			boolean camera_camera_flag = false;
			Uri selectedImageUri = null;
			String filePath = null;
			if (resultCode == RESULT_OK) 
			{
				ContentResolver cr = this.getContentResolver();

				try {
					inputStream = cr.openInputStream(imageUri);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				sampleOptions = new BitmapFactory.Options();
				// The camera photo is decoded at a quarter of its size, then scaled to exactly
				// 200x300 whatever its aspect ratio. If decoding gave null, createScaledBitmap
				// throws, and the catch below shows the toast.
				sampleOptions.inSampleSize = 4;

				tmpbitmap = BitmapFactory.decodeStream(inputStream, null,sampleOptions);
				// The stream is closed once decoded; it is null if the first open failed.
				if (inputStream != null) {
					try { inputStream.close(); } catch (IOException e) {}
				}
				
				if (resultCode == RESULT_OK) {
				try {
					bitmap = Bitmap.createScaledBitmap(tmpbitmap, 200, 300, true);
					if (bitmap != null) 
					{
						showDial();
					} else {	
						Toast.makeText(getApplicationContext(),"Something Wrong", Toast.LENGTH_LONG).show();	}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),"Something Wrong", Toast.LENGTH_LONG).show();
				}
				}
			} else
			{
				Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT).show();
			}
		
		try 
		{
			// When camera_camera_flag is true, a file path is resolved, first through MediaStore
			// and then from the raw URI path. The activity then restarts with the cameraimage
			// extra.
			if (camera_camera_flag) 
			{
				String filemanagerstring = selectedImageUri.getPath();
				String selectedImagePath = getPath(selectedImageUri);
				
				if (selectedImagePath != null) 
				{
					filePath = selectedImagePath;
				} else 
				{
					if (filemanagerstring != null) {
						filePath = filemanagerstring;
					} else
					{
						Toast.makeText(getApplicationContext(), "Unknown path",Toast.LENGTH_LONG).show();
						Log.e("Bitmap", "Unknown path");
					}
				}

				if (filePath != null)
				{
					Intent intent = new Intent(getApplicationContext(),	Convert_Font_To_Bitmap.class);
					// onCreate's cameraimage branch reads the URI from this static rather than
					// from the extra, so it must be set before startActivity.
					Global.selectedImageUri=selectedImageUri;
					Log.i("imageurl", ""+Global.selectedImageUri);
					intent.putExtra("cameraimage", selectedImageUri);
					startActivity(intent);
					finish();
				}
			}

		} catch (Exception e)
		{
			Toast.makeText(getApplicationContext(), "Internal error",Toast.LENGTH_LONG).show();
			Log.e(e.getClass().getName(), e.getMessage(), e);
		}
		}
	}
	/**
	 * Like getRealPathFromURI, but returns null when the query gives no cursor, so the caller can
	 * fall back to the URI's own path.
	 */
	public String getPath(Uri uri) 
	{
		String[] projection = { MediaStore.Images.Media.DATA };

		Cursor cursor = managedQuery(uri, projection, null, null, null);

		if (cursor != null) 
		{
			int column_index = cursor
			.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		}

		return null;

		}
	
	/**
	 * The ad attempt runs after super.onBackPressed has started finishing the activity.
	 */
	public void onBackPressed() {
    	super.onBackPressed();
    	loadAds();
    }
   
    /**
     * loadAd runs asynchronously, so the isLoaded check can only see an ad that has already
     * finished loading when this call is made.
     */
    public void loadAds() {
    	interstitialAds.loadAd(adRequest1);
		if (interstitialAds.isLoaded()) {
			interstitialAds.show();
		}
    }
    
    /**
     * An ad load is also attempted whenever the activity returns from being stopped, for example
     * after the camera or gallery app closes.
     */
    protected void onRestart() {
    	super.onRestart();
    	loadAds();
    }
    
}
