/*
 * Shows one receipt that is still processing or was unapproved, with its images in six tiles, and
 * lets the user open an image full screen, delete the receipt or switch tabs. onCreate wires the
 * views, reads the receipt id and status from the launching intent, and sets up the shared image
 * loader. It then starts a background task that fetches the receipt's image list. When that list
 * arrives, each image is loaded into its own tile and spinner, and landscape images are turned
 * upright. The main progress bar doubles as a busy flag: while it shows, clicks and tab presses
 * are ignored, and a successful delete returns RESULT_OK with the receipt id.
 */
package com.velbero.moola.receipts;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.velbero.moola.entities.clsReceipt;
import com.velbero.moola.entities.entReceipt;
import com.velbero.moola.rewards.actRewards;
import com.velbero.moola.scan.actScanReceipt;
import com.velbero.moola.setting.actSettings;
import com.velbero.moola.util.actImageDisplay;
import com.velbero.moola.util.clsGeneral;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class actMyProccessingReceiptDetail extends Activity implements
		View.OnClickListener {

	TextView TV_HEADING, TV_PROCESSING_RECEIPT, TV_DETAIL;
	LinearLayout LAY_LEFT;
	RelativeLayout LAY_ACTIONBAR_PARENT, LAY_PARENT;
	ImageView IV_SCAN, IV_REWARDS, IV_RECEIPTS, IV_SETTINGS, IV_DELETE;

	/**
	 * The six tiles, in order; tile n shows RECEIPT_IMAGES entry n-1, and onClick opens that same
	 * entry.
	 */
	ImageView IMG_RECEIPT_1, IMG_RECEIPT_2, IMG_RECEIPT_3, IMG_RECEIPT_4,
			IMG_RECEIPT_5, IMG_RECEIPT_6;

	/**
	 * Filled in initPageControl in the same order as the tiles; setCameraImage indexes both lists
	 * by image position, so the i-th view and the i-th bar belong together.
	 */
	ArrayList<ImageView> IMAGE_VIEWS = new ArrayList<ImageView>();
	ArrayList<ProgressBar> PROGRESS_BARS = new ArrayList<ProgressBar>();

	/**
	 * PROGRESSBAR is the page-wide spinner shown while the load and delete tasks run, and onClick
	 * and tabSelect read its visibility as a busy flag; the numbered bars sit with the tiles.
	 */
	ProgressBar PROGRESSBAR,PROGRESSBAR1,PROGRESSBAR2,PROGRESSBAR3,PROGRESSBAR4,PROGRESSBAR5,PROGRESSBAR6;

	/**
	 * Set from the receiptId extra, read by both background tasks, and sent back to the caller
	 * after a delete.
	 */
	int RECEIPT_ID = 0;
	String STATUS, RESON;

	public ImageLoader IMAGE_LOADER;

	/**
	 * Replaced wholesale by asyncToGetReceiptImages; until then it is empty.
	 */
	List<entReceipt> RECEIPT_IMAGES = new ArrayList<entReceipt>();

	/**
	 * Order matters: initPageControl sets RECEIPT_ID and finds PROGRESSBAR, and initImageLoader
	 * sets IMAGE_LOADER, before the task's onPreExecute and setCameraImage use them.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receipt_proccessing_detail);
		initPageControl();
		initImageLoader();
		new asyncToGetReceiptImages().execute();

	}

	private void initPageControl() {
		// action bar settings
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_heading);
		LAY_ACTIONBAR_PARENT = (RelativeLayout) findViewById(R.id.layActionBarParent);
		LAY_LEFT = (LinearLayout) findViewById(R.id.layBackLeft);
		LAY_LEFT.setVisibility(View.VISIBLE);
		LAY_LEFT.setOnClickListener(this);

		TV_HEADING = (TextView) findViewById(R.id.tvActionBarHeading);
		TV_HEADING.setText("My Receipts");

		LAY_PARENT = (RelativeLayout) findViewById(R.id.layParent);

		// initialization of tab
		IV_SCAN = (ImageView) findViewById(R.id.ivScan);
		IV_RECEIPTS = (ImageView) findViewById(R.id.ivReceipts);
		IV_RECEIPTS.setImageResource(R.drawable.receipts_sel);
		IV_REWARDS = (ImageView) findViewById(R.id.ivRewards);
		IV_SETTINGS = (ImageView) findViewById(R.id.ivSettings);
		// processing receipt view id's
		TV_PROCESSING_RECEIPT = (TextView) findViewById(R.id.tvProccengReceipt);
		TV_PROCESSING_RECEIPT.setTextColor(getResources().getColor(
				R.color.sea_green));
		TV_DETAIL = (TextView) findViewById(R.id.tvDetail);
		IV_DELETE = (ImageView) findViewById(R.id.ivDeleteReceipt);
		IV_DELETE.setOnClickListener(this);
		// receipts imageview
		IMG_RECEIPT_1 = (ImageView) findViewById(R.id.CapturedImage1);
		IMG_RECEIPT_2 = (ImageView) findViewById(R.id.CapturedImage2);
		IMG_RECEIPT_3 = (ImageView) findViewById(R.id.CapturedImage3);
		IMG_RECEIPT_4 = (ImageView) findViewById(R.id.CapturedImage4);
		IMG_RECEIPT_5 = (ImageView) findViewById(R.id.CapturedImage5);
		IMG_RECEIPT_6 = (ImageView) findViewById(R.id.CapturedImage6);
		IMG_RECEIPT_1.setOnClickListener(this);
		IMG_RECEIPT_2.setOnClickListener(this);
		IMG_RECEIPT_3.setOnClickListener(this);
		IMG_RECEIPT_4.setOnClickListener(this);
		IMG_RECEIPT_5.setOnClickListener(this);
		IMG_RECEIPT_6.setOnClickListener(this);
		// adding imageviews in arrayList
		IMAGE_VIEWS.add(IMG_RECEIPT_1);
		IMAGE_VIEWS.add(IMG_RECEIPT_2);
		IMAGE_VIEWS.add(IMG_RECEIPT_3);
		IMAGE_VIEWS.add(IMG_RECEIPT_4);
		IMAGE_VIEWS.add(IMG_RECEIPT_5);
		IMAGE_VIEWS.add(IMG_RECEIPT_6);

		// progressBar
		PROGRESSBAR = (ProgressBar) findViewById(R.id.progressBar);
		
		// progressBar 1
		PROGRESSBAR1 = (ProgressBar) findViewById(R.id.progressBar1);
		
		PROGRESSBAR2 = (ProgressBar) findViewById(R.id.progressBar2);
		
		PROGRESSBAR3 = (ProgressBar) findViewById(R.id.progressBar3);
		
		PROGRESSBAR4 = (ProgressBar) findViewById(R.id.progressBar4);
		
		PROGRESSBAR5 = (ProgressBar) findViewById(R.id.progressBar5);
		
		PROGRESSBAR6 = (ProgressBar) findViewById(R.id.progressBar6);
		
		PROGRESS_BARS.add(PROGRESSBAR1);
		PROGRESS_BARS.add(PROGRESSBAR2);
		PROGRESS_BARS.add(PROGRESSBAR3);
		PROGRESS_BARS.add(PROGRESSBAR4);
		PROGRESS_BARS.add(PROGRESSBAR5);
		PROGRESS_BARS.add(PROGRESSBAR6);

		// getting receiptId from previous activity
		RECEIPT_ID = Integer.parseInt(getIntent().getExtras().getString(
				"receiptId"));

		STATUS = getIntent().getExtras().getString("status");

		// STATUS must be present; any value other than UNAPPROVED, in any letter case, is shown as
		// processing with the fixed detail text, and only the unapproved case reads the reson
		// extra.
		if (STATUS.equalsIgnoreCase("UNAPPROVED")) {
			TV_PROCESSING_RECEIPT.setText("Unapproved Receipt");
			RESON = getIntent().getExtras().getString("reson");
			TV_DETAIL.setText(RESON);
		} else {
			TV_PROCESSING_RECEIPT.setText("Processing Receipt");
			TV_DETAIL
					.setText(getResources().getString(R.string.rocessing_receipt_detail));
		}
		
		// Fonts are applied to both the custom action bar and the page body.
		new clsGeneral().changeFonts(getApplicationContext(),
				LAY_ACTIONBAR_PARENT, false);
		new clsGeneral().changeFonts(getApplicationContext(), LAY_PARENT,
				false);

	}

	@Override
	public void onClick(View v) {
		
		// Busy guard: while a load or delete task runs PROGRESSBAR is visible and every click is
		// dropped, so a second delete cannot be started during the first.
		if(PROGRESSBAR.getVisibility()!=View.VISIBLE){
		
		switch (v.getId()) {
		case R.id.layBackLeft:
			// finish current activity
			finish();
			// Called right after finish so the screen closes with no animation.
			overridePendingTransition(0, 0);
			break;
		
		// Each tile opens its image by position, e.g. tile 3 passes RECEIPT_IMAGES.get(2); the
		// entry's path goes to the viewer as imageUrl.
		case R.id.CapturedImage1:
			
			
			Intent intent = new Intent(this, actImageDisplay.class);
			intent.putExtra("title", "Processing Receipt");
			intent.putExtra("imageUrl", RECEIPT_IMAGES.get(0).getIMAGE_PATH());
			startActivity(intent);
			
			
           break;
			
		case R.id.CapturedImage2:

    		
			Intent intent1 = new Intent(this, actImageDisplay.class);
			intent1.putExtra("title", "Processing Receipt");
			intent1.putExtra("imageUrl", RECEIPT_IMAGES.get(1).getIMAGE_PATH());
			startActivity(intent1);
			
			
		
			break;
			
		case R.id.CapturedImage3:
			
			Intent intent_3 = new Intent(this, actImageDisplay.class);
			intent_3.putExtra("title", "Processing Receipt");
			intent_3.putExtra("imageUrl", RECEIPT_IMAGES.get(2).getIMAGE_PATH());
			startActivity(intent_3);
			
			
			break;
			
		case R.id.CapturedImage4:

			
			Intent intent_4 = new Intent(this, actImageDisplay.class);
			intent_4.putExtra("title", "Processing Receipt");
			intent_4.putExtra("imageUrl", RECEIPT_IMAGES.get(3).getIMAGE_PATH());
			startActivity(intent_4);
			
			break;
			
		case R.id.CapturedImage5:

			Intent intent_5 = new Intent(this, actImageDisplay.class);
			intent_5.putExtra("title", "Processing Receipt");
			intent_5.putExtra("imageUrl", RECEIPT_IMAGES.get(4).getIMAGE_PATH());
			startActivity(intent_5);
			
			
			break;
			
		case R.id.CapturedImage6:

			Intent intent_6 = new Intent(this, actImageDisplay.class);
			intent_6.putExtra("title", "Processing Receipt");
			intent_6.putExtra("imageUrl", RECEIPT_IMAGES.get(5).getIMAGE_PATH());
			startActivity(intent_6);
			
			
			break;
		case R.id.ivDeleteReceipt:
			// The delete runs off the UI thread; its outcome is handled in
			// asyncToGetDeleteReceipt.onPostExecute.
			new asyncToGetDeleteReceipt().execute();
			break;
		default:
			break;
		}
		
		}
		

	}

	/**
	 * On click functionality of tabs
	 * 
	 * @param v
	 */
	public void tabSelect(View v) {
		
		// Same busy guard as onClick; each case starts the target screen as the root of a fresh
		// task and then finishes this one, and any other id does nothing.
		if(PROGRESSBAR.getVisibility()!=View.VISIBLE){
			
		switch (v.getId()) {
		
		case R.id.layScan:
			Intent intent = new Intent(getApplicationContext(),
					actScanReceipt.class);
			 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 // setFlags replaces all earlier flags, so this intent ends up with CLEAR_TASK | NEW_TASK plus
			 // CLEAR_TOP.
			 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);					
			 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(0, 0);
			// gc is only a hint to the runtime; finish then closes this screen.
			Runtime.getRuntime().gc();
			finish();			
			break;
		case R.id.layRewards:
			// Same flag sequence as the scan case, so the same final flags apply.
			Intent rew = new Intent(getApplicationContext(), actRewards.class);
			rew.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			rew.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			rew.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);					
			rew.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(rew);
			overridePendingTransition(0, 0);
			Runtime.getRuntime().gc();
			finish();
			break;			
		case R.id.laySettings:
			Intent settings = new Intent(getApplicationContext(),
					actSettings.class);
			settings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			settings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			settings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);					
			settings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(settings);
			overridePendingTransition(0, 0);
			Runtime.getRuntime().gc();
			finish();
			break;
		default:
			break;
		}
		
		}

	}

	private void initImageLoader() {
		// Any failure is swallowed, leaving IMAGE_LOADER null if getInstance was not reached.
		try {
			// Creates a hidden folder at the top of external storage; mkdir returns false without
			// throwing if it already exists, and that result is not checked.
			String CACHE_DIR = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/.temp_tmp";
			new File(CACHE_DIR).mkdir();
			// StorageUtils resolves the app's own cache folder with the same name, which then
			// backs the unlimited disc cache.
			File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(),
					".temp_tmp");

			// Defaults for every displayImage call: cached on disc, scaled exactly to the target
			// view, and decoded as RGB_565 at 2 bytes per pixel with no alpha, half the memory of
			// ARGB_8888.
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
					getBaseContext())
					.defaultDisplayImageOptions(defaultOptions)
					.discCache(new UnlimitedDiscCache(cacheDir))
					.memoryCache(new WeakMemoryCache());

			ImageLoaderConfiguration config = builder.build();
			// ImageLoader is a process-wide singleton, so this configuration is shared with every
			// other screen that uses it.
			IMAGE_LOADER = ImageLoader.getInstance();
			IMAGE_LOADER.init(config);
		} catch (Exception e) {
		}
	}

	// method for setting the images into view

	public void setCameraImage() {

		// Shows the i-th tile and spinner for each image; the spinner is hidden again by whichever
		// callback ends that load, success or failure.
		for (int i = 0; i < RECEIPT_IMAGES.size(); i++) {
			IMAGE_VIEWS.get(i).setVisibility(View.VISIBLE);
			PROGRESS_BARS.get(i).setVisibility(View.VISIBLE);
			// Copied to a final local so the anonymous listener can hide this image's own bar.
			final ProgressBar _progressBar = PROGRESS_BARS.get(i);
			
			
			IMAGE_LOADER.displayImage(RECEIPT_IMAGES.get(i).getIMAGE_PATH(),
					IMAGE_VIEWS.get(i), new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							_progressBar.setVisibility(View.GONE);
							String message = null;
							// Maps the loader's failure type to toast text; a type not listed
							// leaves message null.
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
								default:
									break;
							}
							clsGeneral.ShowToast(
									actMyProccessingReceiptDetail.this, message);

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							_progressBar.setVisibility(View.GONE);

							// Only landscape images are changed: e.g. 800x600 rotated 90 degrees
							// becomes 600x800, while portrait or square images keep the bitmap the
							// loader already set.
							int width = loadedImage.getWidth();
							int hight = loadedImage.getHeight();
							System.out.println("Bit width " + width);
							System.out.println("Bit Hight " + hight);
							if (width > hight) {
								Matrix matrix = new Matrix();
								matrix.postRotate(90);
								// Scaling to the bitmap's own width and height copies it at the
								// same size; createBitmap then applies the rotation matrix to that
								// copy.
								Bitmap scaledBitmap = Bitmap.createScaledBitmap(
										loadedImage, width, hight, true);
								Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap,
										0, 0, scaledBitmap.getWidth(),
										scaledBitmap.getHeight(), matrix, true);

								((ImageView) view).setImageBitmap(rotatedBitmap);
								
								
								
							}

						}
					});

		}
   
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Follows super.onBackPressed so the closing transition has no animation.
		overridePendingTransition(0, 0);
	}

	// loading the receipt images
	private class asyncToGetReceiptImages extends AsyncTask<Void, Void, Void> {

		/**
		 * Holds the background exception for onPostExecute, since doInBackground cannot touch the
		 * UI.
		 */
		private Exception EX;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PROGRESSBAR.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Assigned on the worker thread and first read in onPostExecute on the UI thread.
				RECEIPT_IMAGES = new clsReceipt(
						actMyProccessingReceiptDetail.this)
						.getReceiptImagesByReceiptId(RECEIPT_ID);

			} catch (Exception ex) {
				EX = ex;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			PROGRESSBAR.setVisibility(View.GONE);
			super.onPostExecute(result);

			// On failure the toast shows the exception's message and no tiles are filled.
			if (EX != null) {
				clsGeneral.ShowToast(actMyProccessingReceiptDetail.this, EX
						.getMessage());
			} else {
				setCameraImage();
			}

		}

	}

	// deleting the receipt
	private class asyncToGetDeleteReceipt extends AsyncTask<Void, Void, Void> {

		private Exception EX;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PROGRESSBAR.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				// deleteReceipt's outcome is known only by whether it throws.
				new clsReceipt(actMyProccessingReceiptDetail.this)
						.deleteReceipt(RECEIPT_ID);

			} catch (Exception ex) {
				EX = ex;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			PROGRESSBAR.setVisibility(View.GONE);

			if (EX != null) {
				clsGeneral.ShowToast(actMyProccessingReceiptDetail.this, EX
						.getMessage());
				
			} else {
				clsGeneral.ShowToast(actMyProccessingReceiptDetail.this,
						getResources()
						.getString(R.string.successful_delete_receipt));

				// The id goes back as an int extra, unlike the string it arrived as, so the caller
				// must read it as an int.
				Intent intent = new Intent();
				intent.putExtra("receiptId", RECEIPT_ID);
				setResult(Activity.RESULT_OK, intent);
				// Called before finish so the closing transition has no animation.
				overridePendingTransition(0, 0);
				finish();
			}

		}

	}
	
	
}
