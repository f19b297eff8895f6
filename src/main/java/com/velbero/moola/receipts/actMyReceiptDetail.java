/*
 * Shows one stored receipt: its store, date, items, amount, points, optional transaction and
 * loyalty numbers, and up to six photos that can each be opened full screen. onCreate binds the
 * views and reads the "receiptId" extra, sets up the shared image loader, then starts the details
 * task. That task, on success, starts the images task, whose completion fills the text fields,
 * loads the photos and reveals the content. The main progress bar stays visible across both loads,
 * and tabSelect ignores taps while it is shown, so leaving the screen cannot happen mid-load.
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

/**
 * Both click paths route through onClick, which branches on the view id: the back area in the
 * action bar and the six photo slots.
 */
public class actMyReceiptDetail extends Activity implements View.OnClickListener {

	RelativeLayout LAY_PARENT;
	RelativeLayout LAY_ACTIONBAR_PARENT;
	LinearLayout LAY_LEFT;
	ImageView IV_SCAN;
	ImageView IV_RECEIPTS;
	ImageView IV_REWARDS;
	ImageView IV_SETTINGS;
	TextView TV_HEADING;
	TextView TV_RECEIPT;
	TextView TV_REWARDPOINT;
	LinearLayout LAY_DETAILS;
	RelativeLayout LAY_LOYALTY_NO;
	RelativeLayout LAY_TRANSACTION_NO;
	/**
	 * The six photo slots are also kept in IMAGE_VIEWS in the same order, so slot N is list index
	 * N-1 and matches RECEIPT_IMAGES index N-1.
	 */
	ImageView IMG_RECEIPT_1, IMG_RECEIPT_2, IMG_RECEIPT_3, IMG_RECEIPT_4,
			IMG_RECEIPT_5, IMG_RECEIPT_6;
	LinearLayout LAY_IMAGES;
	public ImageLoader IMAGE_LOADER;
	/**
	 * PROGRESSBAR is the whole-screen loading indicator; PROGRESSBAR1 to PROGRESSBAR6 each pair
	 * with the photo slot of the same number.
	 */
	ProgressBar PROGRESSBAR, PROGRESSBAR1, PROGRESSBAR2, PROGRESSBAR3,
			PROGRESSBAR4, PROGRESSBAR5, PROGRESSBAR6;
	View TRANSACTION_VIEW;

	TextView TV_STORE_NAME;
	TextView TV_DATE;
	TextView TV_ITEMS;
	TextView TV_AMOUNT;
	TextView TV_TRANSACTION_NUMBER;
	TextView TV_LOYALTY_NO;
	LinearLayout LAY_CHILD;

	/**
	 * Stays 0 when the intent carries no "receiptId" extra, since getIntExtra returns the given
	 * default.
	 */
	int RECEIPT_ID = 0;
	/**
	 * Starts as an empty list and is replaced by the details task; only element 0 is ever read, so
	 * callers rely on the load returning at least one row.
	 */
	List<entReceipt> RECEIPT_DETAILS;
	/**
	 * Replaced by the images task; its size decides how many photo slots are shown.
	 */
	List<entReceipt> RECEIPT_IMAGES;
	ArrayList<ImageView> IMAGE_VIEWS = new ArrayList<ImageView>();
	ArrayList<ProgressBar> PROGRESS_BARS = new ArrayList<ProgressBar>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receipt_detail);

		// Must run before the tasks start, because their callbacks touch PROGRESSBAR, LAY_CHILD
		// and the text views bound here.
		initPageControl();

		// Runs before the tasks so that IMAGE_LOADER is set by the time setCameraImage uses it.
		initImageLoader();

		new asyncToGetReceiptDetails().execute();
	}

	private void initPageControl() {

		// actionbar
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_heading);
		LAY_ACTIONBAR_PARENT = (RelativeLayout) findViewById(R.id.layActionBarParent);
		LAY_LEFT = (LinearLayout) findViewById(R.id.layBackLeft);
		LAY_LEFT.setVisibility(View.VISIBLE);
		LAY_LEFT.setOnClickListener(this);
		TV_HEADING = (TextView) findViewById(R.id.tvActionBarHeading);
		TV_HEADING.setText("My Receipts");

		// parent
		LAY_PARENT = (RelativeLayout) findViewById(R.id.layParent);
		// Finds the same layReceipt view later stored in LAY_CHILD, so both fields refer to one
		// layout.
		LAY_DETAILS = (LinearLayout) findViewById(R.id.layReceipt);
		LAY_LOYALTY_NO = (RelativeLayout) findViewById(R.id.layLoyaltyNo);
		LAY_TRANSACTION_NO = (RelativeLayout) findViewById(R.id.layTransactionNo);

		// tabs
		IV_SCAN = (ImageView) findViewById(R.id.ivScan);
		IV_RECEIPTS = (ImageView) findViewById(R.id.ivReceipts);
		IV_REWARDS = (ImageView) findViewById(R.id.ivRewards);
		IV_SETTINGS = (ImageView) findViewById(R.id.ivSettings);
		TV_RECEIPT = (TextView) findViewById(R.id.tvReceipt);
		TV_REWARDPOINT = (TextView) findViewById(R.id.tvRewardCount);
		// The receipts tab is drawn as selected because this screen belongs to that tab.
		IV_RECEIPTS.setImageResource(R.drawable.receipts_sel);
		TV_RECEIPT.setTextColor(getResources().getColor(R.color.sea_green));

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

		IMAGE_VIEWS.add(IMG_RECEIPT_1);
		IMAGE_VIEWS.add(IMG_RECEIPT_2);
		IMAGE_VIEWS.add(IMG_RECEIPT_3);
		IMAGE_VIEWS.add(IMG_RECEIPT_4);
		IMAGE_VIEWS.add(IMG_RECEIPT_5);
		IMAGE_VIEWS.add(IMG_RECEIPT_6);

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

		PROGRESSBAR = (ProgressBar) findViewById(R.id.progressBar);

		RECEIPT_DETAILS = new ArrayList<entReceipt>();
		RECEIPT_IMAGES = new ArrayList<entReceipt>();
		RECEIPT_ID = getIntent().getIntExtra("receiptId", 0);

		TV_STORE_NAME = (TextView) findViewById(R.id.tvStore);
		TV_DATE = (TextView) findViewById(R.id.tvDate);
		TV_TRANSACTION_NUMBER = (TextView) findViewById(R.id.tvTransactionNo);
		TV_LOYALTY_NO = (TextView) findViewById(R.id.tvLoyaltyNo);
		TV_ITEMS = (TextView) findViewById(R.id.tvItemsBought);
		TV_AMOUNT = (TextView) findViewById(R.id.tvAmountSpent);

		TRANSACTION_VIEW = findViewById(R.id.TransactionView);
		LAY_CHILD = (LinearLayout) findViewById(R.id.layReceipt);

		// change fonts family
		new clsGeneral().changeFonts(getApplicationContext(),
				LAY_ACTIONBAR_PARENT, false);
		new clsGeneral().changeFonts(getApplicationContext(), LAY_PARENT, false);
	}

	/**
	 * Configures the global ImageLoader singleton with a disc cache in the ".temp_tmp" folder and
	 * weakly held memory entries. Photos are decoded to exactly the target size in RGB_565, which
	 * uses two bytes per pixel. Any exception is swallowed, leaving IMAGE_LOADER unassigned.
	 */
	private void initImageLoader() {
		try {

			String CACHE_DIR = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/.temp_tmp";

			// Creates the ".temp_tmp" folder on the external storage root if absent; mkdir makes
			// only that last folder and its result is not checked.
			boolean exists = (new File(CACHE_DIR)).exists();
			if (!exists) {
				new File(CACHE_DIR).mkdir();
			}

			File cacheDir = StorageUtils.getOwnCacheDirectory(
					getBaseContext(), ".temp_tmp");
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
					getBaseContext())
					.defaultDisplayImageOptions(defaultOptions)
					.discCache(new UnlimitedDiscCache(cacheDir))
					.memoryCache(new WeakMemoryCache());

			ImageLoaderConfiguration config = builder.build();
			IMAGE_LOADER = ImageLoader.getInstance();
			IMAGE_LOADER.init(config);

		} catch (Exception ex) {

		}
	}

	@Override
	public void onClick(View v) {
		// For photo slot N the intent carries the first detail row's store name as the title and
		// image path N-1, for example CapturedImage3 opens RECEIPT_IMAGES.get(2).
		switch (v.getId()) {
		case R.id.layBackLeft:
			finish();
			// Passing 0, 0 switches screens without an animation, matching the tab switches and
			// back press.
			overridePendingTransition(0, 0);
			break;

		case R.id.CapturedImage1:

			Intent openImage = new Intent(actMyReceiptDetail.this,
					actImageDisplay.class);
			openImage.putExtra("title", RECEIPT_DETAILS.get(0).getSTORE_NAME());
			openImage.putExtra("imageUrl", RECEIPT_IMAGES.get(0)
					.getIMAGE_PATH());
			startActivity(openImage);

			break;

		case R.id.CapturedImage2:

			Intent openImage1 = new Intent(actMyReceiptDetail.this,
					actImageDisplay.class);
			openImage1.putExtra("title", RECEIPT_DETAILS.get(0).getSTORE_NAME());
			openImage1.putExtra("imageUrl", RECEIPT_IMAGES.get(1)
					.getIMAGE_PATH());
			startActivity(openImage1);

			break;

		case R.id.CapturedImage3:

			Intent openImage2 = new Intent(actMyReceiptDetail.this,
					actImageDisplay.class);
			openImage2.putExtra("title", RECEIPT_DETAILS.get(0).getSTORE_NAME());
			openImage2.putExtra("imageUrl", RECEIPT_IMAGES.get(2)
					.getIMAGE_PATH());
			startActivity(openImage2);

			break;

		case R.id.CapturedImage4:

			Intent openImage3 = new Intent(actMyReceiptDetail.this,
					actImageDisplay.class);
			openImage3.putExtra("title", RECEIPT_DETAILS.get(0).getSTORE_NAME());
			openImage3.putExtra("imageUrl", RECEIPT_IMAGES.get(3)
					.getIMAGE_PATH());
			startActivity(openImage3);

			break;

		case R.id.CapturedImage5:

			Intent openImage4 = new Intent(actMyReceiptDetail.this,
					actImageDisplay.class);
			openImage4.putExtra("title", RECEIPT_DETAILS.get(0).getSTORE_NAME());
			openImage4.putExtra("imageUrl", RECEIPT_IMAGES.get(4)
					.getIMAGE_PATH());
			startActivity(openImage4);

			break;

		case R.id.CapturedImage6:

			Intent openImage5 = new Intent(actMyReceiptDetail.this,
					actImageDisplay.class);
			openImage5.putExtra("title", RECEIPT_DETAILS.get(0).getSTORE_NAME());
			openImage5.putExtra("imageUrl", RECEIPT_IMAGES.get(5)
					.getIMAGE_PATH());
			startActivity(openImage5);

			break;

		default:
			break;
		}
	}

	/**
	 * Copies the first detail row into the text views; called only after both loads succeed, so
	 * RECEIPT_DETAILS holds the fetched data by then.
	 */
	private void setReceiptDetails() {

		TV_STORE_NAME.setText(RECEIPT_DETAILS.get(0).getSTORE_NAME());
		TV_DATE.setText(RECEIPT_DETAILS.get(0).getDATE());
		TV_ITEMS.setText(RECEIPT_DETAILS.get(0).getITEMS_BOUGHT());
		// The amount is shown as stored, with a "$ " prefix, for example "12.50" becomes "$
		// 12.50".
		TV_AMOUNT.setText("$ " + RECEIPT_DETAILS.get(0).getAMOUNT());

		// Points must be an integer string or parseInt throws NumberFormatException. "1" gives "1
		// Point"; "0" or "5" give "0 Points" and "5 Points".
		if ((Integer.parseInt(RECEIPT_DETAILS.get(0).getPOINTS()) == 1)) {
			TV_REWARDPOINT.setText(RECEIPT_DETAILS.get(0).getPOINTS()
					+ " Point");
		} else {
			TV_REWARDPOINT.setText(RECEIPT_DETAILS.get(0).getPOINTS()
					+ " Points");
		}

		String transactionNo = RECEIPT_DETAILS.get(0).getTRANSACTION_NUMBER();
		// An empty transaction number hides both the row and its separator view; a null value
		// would throw here instead.
		if (transactionNo.length() == 0) {
			LAY_TRANSACTION_NO.setVisibility(View.GONE);
			TRANSACTION_VIEW.setVisibility(View.GONE);
		} else {
			TV_TRANSACTION_NUMBER.setText(transactionNo);
		}

		String loyaltyCardNumber = RECEIPT_DETAILS.get(0).getLOYALTY_NUMBER();
		// An empty loyalty number hides only its row, since no separator is tied to it.
		if (loyaltyCardNumber.length() == 0) {
			LAY_LOYALTY_NO.setVisibility(View.GONE);
		} else {
			TV_LOYALTY_NO.setText(loyaltyCardNumber);
		}
	}

	/**
	 * Handles taps on the scan, rewards and settings tabs; the receipts tab has no case, so
	 * tapping it does nothing here.
	 */
	public void tabSelect(View v) {

		// While either loading task has the progress bar shown, tab taps are dropped.
		if (PROGRESSBAR.getVisibility() != View.VISIBLE) {
			switch (v.getId()) {
			case R.id.layScan:
				Intent intent = new Intent(getApplicationContext(),
						actScanReceipt.class);
				// clear top activity in stack
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// setFlags replaces every earlier flag, so the intent ends up carrying CLEAR_TASK | NEW_TASK
				// plus the CLEAR_TOP added on the next line.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(0, 0);
				Runtime.getRuntime().gc();
				// Finishing after the start removes this screen, since the new activity is
				// launched into a new cleared task.
				finish();
				break;

			case R.id.layRewards:
				Intent rewards = new Intent(getApplicationContext(),
						actRewards.class);
				// clear top activity in stack
				rewards.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				rewards.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// As with the scan tab, the intent ends up carrying CLEAR_TASK | NEW_TASK and CLEAR_TOP.
				rewards.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				rewards.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(rewards);
				overridePendingTransition(0, 0);
				Runtime.getRuntime().gc();
				finish();
				break;

			case R.id.laySettings:
				Intent settings = new Intent(getApplicationContext(),
						actSettings.class);
				// clear top activity in stack
				settings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				settings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// As with the scan tab, the intent ends up carrying CLEAR_TASK | NEW_TASK and CLEAR_TOP.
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

	/**
	 * Shows one slot and its spinner per image and asks the loader to fill it asynchronously. It
	 * expects at most six images, as index i is used directly in the six-entry view and
	 * progress-bar lists.
	 */
	public void setCameraImage() {

		for (int i = 0; i < RECEIPT_IMAGES.size(); i++) {
			IMAGE_VIEWS.get(i).setVisibility(View.VISIBLE);
			PROGRESS_BARS.get(i).setVisibility(View.VISIBLE);
			// Captured as a final local so each listener hides the spinner of its own slot and not
			// one chosen by a later loop index.
			final ProgressBar _progressBar = PROGRESS_BARS.get(i);
			IMAGE_LOADER.displayImage(RECEIPT_IMAGES.get(i).getIMAGE_PATH(),
					IMAGE_VIEWS.get(i), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							_progressBar.setVisibility(View.GONE);
							String message = null;
							// The fail reason type maps to a toast message; a type with no case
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
							}

							clsGeneral.ShowToast(actMyReceiptDetail.this,
									message);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							_progressBar.setVisibility(View.GONE);

							// landscape images are rotated to portrait
							int width = loadedImage.getWidth();
							int height = loadedImage.getHeight();
							System.out.println("Bit width " + width);
							System.out.println("Bit Hight " + height);
							// A wider-than-tall image, such as 800x600, is rotated 90 degrees into
							// a 600x800 bitmap that replaces the one the loader set; portrait or
							// square images are left as the loader displayed them.
							if (width > height) {
								Matrix matrix = new Matrix();
								matrix.postRotate(90);
								// Scaling to the bitmap's own width and height keeps its size, so
								// only the rotation in the next step changes the result.
								Bitmap scaledBitmap = Bitmap.createScaledBitmap(
										loadedImage, width, height, true);
								Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
										scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
										true);
								((ImageView) view).setImageBitmap(rotatedBitmap);
							}
						}
					});
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	// async to get receipt details
	private class asyncToGetReceiptDetails extends AsyncTask<Void, Void, Void> {

		/**
		 * Written on the background thread and read in onPostExecute on the UI thread; AsyncTask
		 * makes background writes visible to onPostExecute.
		 */
		private Exception EX;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			PROGRESSBAR.setVisibility(View.VISIBLE);
			// Content stays hidden until the images task reveals it, so empty fields are never
			// shown.
			LAY_CHILD.setVisibility(View.GONE);

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The lookup runs off the UI thread; any exception is stored and reported later
				// rather than thrown.
				RECEIPT_DETAILS = new clsReceipt(actMyReceiptDetail.this)
						.getReceiptDetailByReceiptId(RECEIPT_ID);
			} catch (Exception ex) {
				EX = ex;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The images task starts only after the details load succeeds. If the details load
			// fails, the images task never runs, so the progress bar is hidden here and the tabs
			// work again.
			if (EX != null) {
				PROGRESSBAR.setVisibility(View.GONE);
				clsGeneral.ShowToast(actMyReceiptDetail.this, EX.getMessage());
			} else {
				new asyncToGetReceiptImages().execute();
			}
		}
	}

	// async to get receipt's images
	private class asyncToGetReceiptImages extends AsyncTask<Void, Void, Void> {

		private Exception EX;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The bar is already visible from the details task; setting it again keeps it shown
			// for the second load.
			PROGRESSBAR.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				RECEIPT_IMAGES = new clsReceipt(actMyReceiptDetail.this)
						.getReceiptImagesByReceiptId(RECEIPT_ID);
			} catch (Exception ex) {
				EX = ex;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Hidden before the error check, so tabs work again whether or not the images load
			// succeeded.
			PROGRESSBAR.setVisibility(View.GONE);

			super.onPostExecute(result);

			// On failure only a toast is shown and LAY_CHILD stays hidden, leaving the screen
			// blank apart from the tabs.
			if (EX != null) {
				clsGeneral.ShowToast(actMyReceiptDetail.this, EX.getMessage());
			} else {
				// Details are filled before photos start loading, and the content is revealed last
				// so it appears fully populated.
				setReceiptDetails();
				setCameraImage();
				LAY_CHILD.setVisibility(View.VISIBLE);
			}
		}
	}
}
