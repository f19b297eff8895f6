/*
 * Shows the detail screen for one completed challenge: it reads the challenge id, title and
 * description from the launching intent, fills the heading and description text, then loads up to
 * six receipt images into fixed image slots. onCreate runs initPageControl, then initImageLoader,
 * then starts asyncToGetReceiptImages. That order matters because the background task ends in
 * setCameraImage, which needs the view and progress-bar lists built by initPageControl and the
 * loader set by initImageLoader. The receipt list is fetched off the main thread into
 * RECEIPT_IMAGES, which the UI thread reads only after the task finishes. The bottom tab bar moves
 * to other screens by starting a fresh task and finishing this activity.
 */
package com.velbero.moola.rewards;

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
import com.velbero.moola.entities.clsChallenges;
import com.velbero.moola.entities.entRedeem;
import com.velbero.moola.receipts.actMyReceipt;
import com.velbero.moola.scan.actScanReceipt;
import com.velbero.moola.setting.actSettings;
import com.velbero.moola.util.clsGeneral;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the back area and the six image slots through onClick, while tab taps are
 * handled by tabSelect.
 */
public class actMyChallengesCompletedDetail extends Activity implements View.OnClickListener{

	 //================================================
	 //Declare Objects
	 //================================================
	 RelativeLayout LAY_ACTIONBAR_PARENT,LAY_PARENT;
	 ImageView IV_SCAN,IV_RECEIPTS,IV_REWARDS,IV_SETTINGS;
	 TextView TV_HEADING,TV_REWARDS,TV_STORE,TV_DATE,TV_TRANSACTION_NO,TV_LOYALTY_NO,TV_ITEM_BOUGHT,TV_AMOUNT,TV_COMPLETED_CHALLENGE_NAME,TV_DESCRIPTION; 
	 /**
	  * The six fixed slots for receipt images; each is matched by position with one of the six
	  * numbered progress bars.
	  */
	 ImageView IV_CAPTURED_1,IV_CAPTURED_2,IV_CAPTURED_3,IV_CAPTURED_4,IV_CAPTURED_5,IV_CAPTURED_6;
	 LinearLayout LAY_BACK;
	 /**
	  * PROGRESSBAR gates tabSelect, while the six numbered bars each show loading for one image
	  * slot.
	  */
	 ProgressBar PROGRESSBAR,PROGRESSBAR1,PROGRESSBAR2,PROGRESSBAR3,PROGRESSBAR4,PROGRESSBAR5,PROGRESSBAR6;
	 /**
	  * Stays zero until initPageControl reads the "CompletedChallengeId" extra, and the background
	  * fetch uses whatever value it holds then.
	  */
	 int COMPLETED_CHALLENGE_ID=0;
	 /**
	  * Replaced wholesale by the background task; the UI thread reads it only in setCameraImage,
	  * after that task has ended.
	  */
	 List<entRedeem> RECEIPT_IMAGES=new ArrayList<>();
	 /**
	  * Index i here and index i in PROGRESS_BARS belong to the same slot, and setCameraImage pairs
	  * them by that index.
	  */
	 ArrayList<ImageView> IMAGE_VIEWS=new ArrayList<>();
	 ArrayList<ProgressBar> PROGRESS_BARS=new ArrayList<>();
	 String DESCRIPTION,TITLE;
		//================================================
		//Variables Declarations
		//================================================
		public ImageLoader IMAGE_LOADER;

	 protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.mychallenges_completed_detail);
			
			//================================================
			//Page Components
			//================================================
			initPageControl();
			// The loader must be ready before the task started on the next line can reach
			// setCameraImage.
			initImageLoader();
			// Fetches the receipt images in the background; the result or error is handled in
			// onPostExecute on the UI thread.
			new asyncToGetReceiptImages().execute();
			
		}
	 
	 /**
	  * Binds views, reads the intent extras and sets the challenge name and description text. It
	  * expects the launching intent to carry extras that include both the "title" and
	  * "description" strings.
	  */
	 private void initPageControl() 
	 {
			//================================================
			//Initialize Action Bar
		 //================================================
			getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			getActionBar().setCustomView(R.layout.actionbar_heading);	
			// The back area of the shared action bar layout is made visible and routed to onClick,
			// which closes this screen.
			LAY_BACK=(LinearLayout)findViewById(R.id.layBackLeft);
			LAY_BACK.setVisibility(View.VISIBLE);
			LAY_BACK.setOnClickListener(this);
			//================================================
			//Initialize Global Objects
			//================================================
			LAY_PARENT=(RelativeLayout) findViewById(R.id.layParent);
			LAY_ACTIONBAR_PARENT=(RelativeLayout) findViewById(R.id.layActionBarParent);
			TV_HEADING=(TextView) findViewById(R.id.tvActionBarHeading);
			TV_HEADING.setText("My Challenges");
			 COMPLETED_CHALLENGE_ID=getIntent().getExtras().getInt("CompletedChallengeId");
			 DESCRIPTION=getIntent().getExtras().getString("description");
			 TITLE=getIntent().getExtras().getString("title");
			 // A value of "test" in any letter case is treated as empty, so "TEST" yields no
			 // description text at all.
			 if(DESCRIPTION.equalsIgnoreCase("test"))
			 {
				 DESCRIPTION="";
			 }
			 // Same rule as the description: a title of "test" in any case becomes empty, which
			 // later clears the challenge name.
			 if(TITLE.equalsIgnoreCase("test"))
			 {
				 TITLE="";
			 }
			//================================================
			//Tab
			//================================================
             TV_REWARDS=(TextView) findViewById(R.id.tvRewards);
             // Marks Rewards as the current tab, matching the selected icon set a few lines below.
             TV_REWARDS.setTextColor(getResources().getColor(R.color.sea_green));
			 IV_SCAN=(ImageView)findViewById(R.id.ivScan);
			 IV_RECEIPTS=(ImageView)findViewById(R.id.ivReceipts);
			 IV_REWARDS=(ImageView)findViewById(R.id.ivRewards);
			 IV_SETTINGS=(ImageView)findViewById(R.id.ivSettings);
			 IV_REWARDS.setImageResource(R.drawable.rewards_sel);
			//================================================
			//Reward Receipt Detail
			//================================================
			 TV_STORE=(TextView)findViewById(R.id.tvStoreDetail);
			 TV_DATE=(TextView)findViewById(R.id.tvDateDetail);
			 TV_TRANSACTION_NO=(TextView)findViewById(R.id.tvTransactionDetail);
			 TV_LOYALTY_NO=(TextView)findViewById(R.id.tvLoyaltyNoDetail);
			 TV_ITEM_BOUGHT=(TextView)findViewById(R.id.tvItemBoughtDetail);
			 TV_AMOUNT=(TextView)findViewById(R.id.tvAmountDetail);
			 TV_COMPLETED_CHALLENGE_NAME=(TextView)findViewById(R.id.tvChallengeName);
			 TV_DESCRIPTION=(TextView)findViewById(R.id.tvDescription);
			 
			 //================================================
			 //Camera Image Assign
			 //================================================
			 IV_CAPTURED_1=(ImageView)findViewById(R.id.CapturedImage1);
			 IV_CAPTURED_2=(ImageView)findViewById(R.id.CapturedImage2);
			 IV_CAPTURED_3=(ImageView)findViewById(R.id.CapturedImage3);
			 IV_CAPTURED_4=(ImageView)findViewById(R.id.CapturedImage4);
			 IV_CAPTURED_5=(ImageView)findViewById(R.id.CapturedImage5);
			 IV_CAPTURED_6=(ImageView)findViewById(R.id.CapturedImage6);
			 
			 IV_CAPTURED_1.setOnClickListener(this);
			 IV_CAPTURED_2.setOnClickListener(this);
			 IV_CAPTURED_3.setOnClickListener(this);
			 IV_CAPTURED_4.setOnClickListener(this);
			 IV_CAPTURED_5.setOnClickListener(this);
			 IV_CAPTURED_6.setOnClickListener(this);

			 // The order of these adds fixes slot order: the first receipt image goes to
			 // CapturedImage1, the second to CapturedImage2, and so on.
			 IMAGE_VIEWS.add(IV_CAPTURED_1);
			 IMAGE_VIEWS.add(IV_CAPTURED_2);
			 IMAGE_VIEWS.add(IV_CAPTURED_3);
			 IMAGE_VIEWS.add(IV_CAPTURED_4);
			 IMAGE_VIEWS.add(IV_CAPTURED_5);
			 IMAGE_VIEWS.add(IV_CAPTURED_6);
			 //===================================================
			 //Progress Bar
			 //===================================================
			 PROGRESSBAR1=(ProgressBar)findViewById(R.id.progressBar1);
			 PROGRESSBAR2=(ProgressBar)findViewById(R.id.progressBar2);
			 PROGRESSBAR3=(ProgressBar)findViewById(R.id.progressBar3);
			 PROGRESSBAR4=(ProgressBar)findViewById(R.id.progressBar4);
			 PROGRESSBAR5=(ProgressBar)findViewById(R.id.progressBar5);
			 PROGRESSBAR6=(ProgressBar)findViewById(R.id.progressBar6);

			 PROGRESS_BARS.add(PROGRESSBAR1);
			 PROGRESS_BARS.add(PROGRESSBAR2);
			 PROGRESS_BARS.add(PROGRESSBAR3);
			 PROGRESS_BARS.add(PROGRESSBAR4);
			 PROGRESS_BARS.add(PROGRESSBAR5);
			 PROGRESS_BARS.add(PROGRESSBAR6);
			 // An empty title clears the name; otherwise " - Completed" is appended, so "Coffee
			 // Week" shows as "Coffee Week - Completed".
			 if(TITLE.equalsIgnoreCase("")){
				 TV_COMPLETED_CHALLENGE_NAME.setText("");
			 }
			 else {
				 TV_COMPLETED_CHALLENGE_NAME.setText(TITLE+" - Completed");
			 }
			 if(DESCRIPTION.equalsIgnoreCase("")){
				 TV_DESCRIPTION.setText("");
			 }
			 else{
				 // The extra may carry a backslash followed by n as two plain characters; these
				 // are turned into real line breaks, so "Step 1\nStep 2" written that way shows on
				 // two lines.
				 if (DESCRIPTION.contains("\\n")){
					 DESCRIPTION= DESCRIPTION.replace("\\n","\n");
					 TV_DESCRIPTION.setText(DESCRIPTION);
				 }else {
					 TV_DESCRIPTION.setText(DESCRIPTION);
				 }
			 }
			 //================================================
			 //Apply Global Fonts
			 //================================================
			 new clsGeneral().changeFonts(getApplicationContext(),LAY_ACTIONBAR_PARENT, false);
			 new clsGeneral().changeFonts(getApplicationContext(), TV_HEADING, true);
			 new clsGeneral().changeFonts(getApplicationContext(),LAY_PARENT, false);
			
		}

	 @Override
	 public void onClick(View v) {
	  // Only the back area acts; clicks on the image slots also arrive here but fall to default
	  // and do nothing.
	  switch (v.getId()) {
	  case R.id.layBackLeft:
		  // Zero for both animations makes the screen close without a transition.
		  overridePendingTransition (0, 0);
		  finish();
	  break;
	  default:
	   break;
	  }
	 }
	 
	 public void tabSelect(View v) {
			// Tab taps are ignored while PROGRESSBAR exists and is visible; when it is null, every
			// tap is handled.
			if (PROGRESSBAR == null || PROGRESSBAR.getVisibility() != View.VISIBLE) {
				switch (v.getId()) {

					case R.id.layScan:
						// Each tab that leaves this screen first shows its own icon as selected,
						// then starts its screen as the root of a new task, suppresses the
						// animation, requests a garbage collection and finishes this activity.
						IV_SCAN.setImageResource(R.drawable.scan_sel);
						Intent _intent = new Intent(getApplicationContext(), actScanReceipt.class);
						_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// setFlags replaces every earlier flag, so the intent ends with only
						// CLEAR_TASK | NEW_TASK and CLEAR_TOP. The same holds for the other tabs.
						_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
						_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(_intent);
						overridePendingTransition(0, 0);
						Runtime.getRuntime().gc();
						finish();
						break;

					case R.id.layReceipts:
						IV_RECEIPTS.setImageResource(R.drawable.receipts_sel);
						Intent intent_my_receipt = new Intent(getApplicationContext(), actMyReceipt.class);
						intent_my_receipt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent_my_receipt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent_my_receipt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
						intent_my_receipt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent_my_receipt);
						overridePendingTransition(0, 0);
						Runtime.getRuntime().gc();
						finish();
						break;

					// Rewards is this screen's own tab, so tapping it only sets the icon again and
					// stays here.
					case R.id.layRewards:
						IV_REWARDS.setImageResource(R.drawable.rewards_sel);
						break;

					case R.id.laySettings:
						IV_SETTINGS.setImageResource(R.drawable.settings_sel);
						Intent intent_settings = new Intent(getApplicationContext(), actSettings.class);
						intent_settings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent_settings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent_settings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
						intent_settings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent_settings);
						overridePendingTransition(0, 0);
						Runtime.getRuntime().gc();
						finish();
						break;

					default:
						break;
				}
			}
		}


		@Override
		public void onBackPressed() {
			//======================================================
			//Handling Back Button
			//======================================================
			//go to previous Activity... if any

			super.onBackPressed();
			// Zero animations make the return to the previous screen instant, matching the other
			// exits.
			overridePendingTransition(0, 0);
		}
		
		//================================================
		//Method To Set Receipt Images
		//================================================
		@SuppressWarnings("deprecation")
		public void setCameraImage()
		{
			// Uses the same index into RECEIPT_IMAGES and both six-entry lists, so each receipt
			// image needs a slot and only lists of up to six entries map onto the views. An empty
			// list leaves every slot as the layout defines it.
			for(int _m=0;_m<RECEIPT_IMAGES.size();_m++)
			{
				// Only slots that receive an image are made visible here; slots past the list's
				// end keep their layout visibility.
				IMAGE_VIEWS.get(_m).setVisibility(View.VISIBLE);
				PROGRESS_BARS.get(_m).setVisibility(View.VISIBLE);
				// Copied into a final local so the anonymous listener, which runs later, hides the
				// bar of its own slot and not the last one the loop touched.
				final ProgressBar _progressBar = PROGRESS_BARS.get(_m);
				// The loader fetches each path with the default options set in initImageLoader and
				// reports success or failure for that slot through this listener.
				IMAGE_LOADER.displayImage(RECEIPT_IMAGES.get(_m).getIMAGE_PATH(), IMAGE_VIEWS.get(_m), new SimpleImageLoadingListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view) 
					{
					}
						

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						_progressBar.setVisibility(View.GONE);
						// Each of the five listed failure types maps to a short toast message; any
						// other type leaves the message null.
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
		               clsGeneral.ShowToast(actMyChallengesCompletedDetail.this,message);
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The spinner is hidden before any rotation, so it disappears for portrait
						// images too.
						_progressBar.setVisibility(View.GONE);
						int _width=loadedImage.getWidth();
						int _hight=loadedImage.getHeight();
						
						System.out.println("Bit width "+_width);
						System.out.println("Bit Hight "+_hight);
						
						// Landscape images are rotated to portrait
						if(_width > _hight)
						{
								// A landscape bitmap is turned 90 degrees into portrait, so 800 by
								// 600 becomes 600 by 800; portrait or square bitmaps stay as the
								// loader set them.
								Matrix matrix = new Matrix();
								 matrix.postRotate(90);
						
								// The scaled copy keeps the source's own width and height, so the
								// size is unchanged going into the rotation.
								Bitmap scaledBitmap = Bitmap.createScaledBitmap(loadedImage, _width, _hight,true);

								// Applying the rotation matrix over the whole bitmap yields the
								// turned copy, which then replaces the loader's image in the
								// slot's view.
								Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap , 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);

								((ImageView) view).setImageBitmap(rotatedBitmap);	
								
							}
						
					}
				});
			}
		}

		/************************************************
		 * 
		 * Initialise Image loader Object
		 *************************************************/
		private void initImageLoader() {
			// Builds the loader configuration: disk caching is on, images scale exactly to the
			// view and decode as RGB_565, which takes two bytes per pixel, and the memory cache
			// holds weak references, so cached bitmaps can be reclaimed.
			try {

				// A folder named .temp_tmp is created at the root of external storage if absent;
				// the disk cache itself uses the directory that StorageUtils returns for the same
				// name.
				String CACHE_DIR = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/.temp_tmp";

				File f = new File(CACHE_DIR);
				if (!f.exists()) {
					f.mkdir();
				}

				File cacheDir = StorageUtils.getOwnCacheDirectory(
						getBaseContext(), ".temp_tmp");

				DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
						.cacheOnDisc(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565).build();

				// Create configuration for ImageLoader
				ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
						getBaseContext())
						.defaultDisplayImageOptions(defaultOptions)
						.discCache(new UnlimitedDiscCache(cacheDir))
						.memoryCache(new WeakMemoryCache());

				ImageLoaderConfiguration config = builder.build();

				// getInstance returns the library's shared loader, so this configuration applies
				// to that single instance used by setCameraImage.
				IMAGE_LOADER = ImageLoader.getInstance();

				// pass config to ImageLoader
				IMAGE_LOADER.init(config);

			} catch (Exception e) {
			}
		}

		/************************************************
		 * 
		 * Get Completed Challenge Receipt Images
		 *       
		 *************************************************/
		private class asyncToGetReceiptImages extends AsyncTask<Void, Void, Void>
		{
			/**
			 * Holds any exception from the background fetch so the UI thread can report it; when
			 * it is set, no images are shown.
			 */
			private Exception EX;

			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... voids) {
				try {
					// Runs on a worker thread and replaces RECEIPT_IMAGES; if the call throws, the
					// field keeps its earlier empty list.
					RECEIPT_IMAGES=new clsChallenges(actMyChallengesCompletedDetail.this).getCompletedChallengeImages(COMPLETED_CHALLENGE_ID);
				} catch (Exception e) {
					EX = e;
				}
				return null;
			}

			/**
			 * Runs on the UI thread after the fetch: an error gives a toast with its message,
			 * otherwise the image slots are filled.
			 */
			protected void onPostExecute(Void nothing) {
				super.onPostExecute(nothing);

				if (EX != null) {
					clsGeneral.ShowToast(actMyChallengesCompletedDetail.this,EX.getMessage());
				} else {
					setCameraImage();
				}

			}
		}
	
	
}
