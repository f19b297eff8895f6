/*
 * Shows one image in full screen, with its title taken from the "title" intent extra and its
 * source taken from the "imageUrl" extra. onCreate must run initiatePageControls and
 * initImageLoader before setImage, because setImage reads the views, path and loader that those
 * two set. The image loads asynchronously, and its listener turns landscape results to portrait
 * before they are displayed. Leaving by the back layout or by the system back key clears the
 * loader's memory cache.
 */
package com.velbero.moola.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.velbero.moola.R;

import java.io.File;

public class actImageDisplay extends Activity implements View.OnClickListener {
	LinearLayout LAY_LEFT;
	RelativeLayout LAY_ACTIONBAR_PARENT;
	
	/**
	 * Set to the library singleton in initImageLoader; stays null if that setup throws before the
	 * assignment.
	 */
	public ImageLoader IMAGE_LOADER;
	String CONTENT_TITLE;
	Intent INTENT;
	TextView TV_HEADING;
	ImageView IMG_DISPLAY;
	/**
	 * Replaced by the intent extra, which is null when the extra is absent.
	 */
	String IMAGE_PATH="";
	AQuery AQ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_display);
		
		initiatePageControls();
		initImageLoader();
		setImage();
	}

	/**
	 * The custom action-bar layout is set first, because the parent, back and heading views looked
	 * up below come from it.
	 */
	private void initiatePageControls() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_heading);
		
		LAY_ACTIONBAR_PARENT = (RelativeLayout) findViewById(R.id.layActionBarParent);
		
		LAY_LEFT = (LinearLayout) findViewById(R.id.layBackLeft);
		LAY_LEFT.setVisibility(View.VISIBLE);
		LAY_LEFT.setOnClickListener(this);
		
		INTENT = getIntent();
		CONTENT_TITLE = INTENT.getStringExtra("title");
		
				
		IMAGE_PATH = INTENT.getStringExtra("imageUrl");
		
		TV_HEADING = (TextView) findViewById(R.id.tvActionBarHeading);
		TV_HEADING.setText(CONTENT_TITLE);
		
		IMG_DISPLAY = (ImageView) findViewById(R.id.CapturedImage);
		clsGeneral _general = new clsGeneral();
		// false selects the regular face for every text view under the action-bar layout.
		_general.changeFonts(getApplicationContext(), LAY_ACTIONBAR_PARENT,false);
		
	}
	
	/**
	 * Configures disc caching with exact scaling and RGB_565, which uses 2 bytes per pixel instead
	 * of 4 for ARGB_8888. The memory cache is weak, so the runtime can reclaim cached bitmaps. Any
	 * exception is swallowed.
	 */
	private void initImageLoader()
	{
		try{
			String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
			File f = new File(CACHE_DIR);
			if (!f.exists()) {
				f.mkdir();
			}
			File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(), ".temp_tmp");
	
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
	        .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
	        .bitmapConfig(Bitmap.Config.RGB_565).build();
	        
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getBaseContext())
	        .defaultDisplayImageOptions(defaultOptions)
	        .discCache(new UnlimitedDiscCache(cacheDir))
	        .memoryCache(new WeakMemoryCache());
	
			ImageLoaderConfiguration config = builder.build();
			IMAGE_LOADER = ImageLoader.getInstance();
			IMAGE_LOADER.init(config);
		}catch(Exception e){}
	}
	
	private void setImage(){
		// displayImage returns at once; the callbacks below run when loading ends.
		IMAGE_LOADER.displayImage(IMAGE_PATH, IMG_DISPLAY, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Each of the five listed failure types sets its own text; any other type leaves
				// message null.
				String message = null;

				switch (failReason.getType()) {

					case IO_ERROR:

						message = "Input/Output error";

						break;

					case DECODING_ERROR:

						message = "Image can't be decoded";

						break;

					case NETWORK_DENIED:

						message = "Downloads are denied";

						break;

					case OUT_OF_MEMORY:

						message = "Out Of Memory error";

						break;

					case UNKNOWN:

						message = "Unknown error";

						break;
					}

				Toast.makeText(actImageDisplay.this, message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				
				// Example: an 800x600 result is replaced by a 600x800 rotated copy; portrait and
				// square images stay as the library already set them.
				int _width = loadedImage.getWidth();
				int _hight = loadedImage.getHeight();
				System.out.println("Bit width " + _width);
				System.out.println("Bit Hight " + _hight);
				// Landscape images are shown rotated to portrait
				if(_width>_hight) {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					Bitmap _scaledBitmap = Bitmap.createScaledBitmap(loadedImage, _width, _hight, true);
					Bitmap _rotatedBitmap = Bitmap.createBitmap(_scaledBitmap, 0, 0, _scaledBitmap.getWidth(), _scaledBitmap.getHeight(), matrix, true);
					((ImageView) view).setImageBitmap(_rotatedBitmap);
				}
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layBackLeft:
			
			IMAGE_LOADER.clearMemoryCache();
			actImageDisplay.this.finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onBackPressed() {
		// By default the superclass call already finishes the activity; the cache clear afterwards
		// matches the back-layout path.
		super.onBackPressed();
		actImageDisplay.this.finish();
		IMAGE_LOADER.clearMemoryCache();
	}



}
