/*
 * Shows one notification's title and description, both passed in as intent extras, and marks that
 * notification as read in the background as soon as the screen opens. onCreate first runs
 * initPageControl, which binds the views and stores the notification id from the intent. Only then
 * does it start asyncToSetReadableNotification with that id, so the order of these two calls
 * matters. The task shows the progress bar while clsNotification records the read state, and it
 * reports any exception as a toast. Leaving by the back arrow or the back key sets RESULT_OK for
 * the caller, while the bottom tabs jump to other sections in a new task.
 */
package com.velbero.moola.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbero.moola.R;
import com.velbero.moola.entities.clsNotification;
import com.velbero.moola.receipts.actMyReceipt;
import com.velbero.moola.rewards.actRewards;
import com.velbero.moola.scan.actScanReceipt;
import com.velbero.moola.util.clsGeneral;

public class actMyNotificationDetails extends Activity implements
		View.OnClickListener {
	RelativeLayout LAY_PARENT;
	RelativeLayout LAY_ACTIONBAR_PARENT;
	LinearLayout LAY_BACK;
	TextView TV_HEADING, TV_DESCRIPTION, TV_TITLE;
	/**
	 * Id of the notification on screen, read from the "notificationId" extra; it is 0 when the
	 * extra is absent, and that 0 is then passed on to the read update unchanged.
	 */
	int NOTIFICATION_ID;
	TextView TV_SETTINGS;
	ProgressBar PROGRESSBAR;
	ImageView IV_SCAN, IV_RECEIPTS, IV_REWARDS, IV_SETTINGS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_notification_details);
		initPageControl();
		// Runs after initPageControl so NOTIFICATION_ID already holds the extra's value; the
		// constructor takes its own copy of it.
		new asyncToSetReadableNotification(NOTIFICATION_ID).execute();
	}

	private void initPageControl() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_heading);

		LAY_BACK = (LinearLayout) findViewById(R.id.layBackLeft);
		LAY_BACK.setOnClickListener(this);
		LAY_BACK.setVisibility(View.VISIBLE);

		LAY_PARENT = (RelativeLayout) findViewById(R.id.layParent);
		LAY_ACTIONBAR_PARENT = (RelativeLayout) findViewById(R.id.layActionBarParent);
		TV_SETTINGS = (TextView) findViewById(R.id.tvSettings);
		// Together with the settings_sel icon below, this marks the settings tab as the current
		// one in the bottom bar.
		TV_SETTINGS.setTextColor(getResources().getColor(R.color.sea_green));

		TV_HEADING = (TextView) findViewById(R.id.tvActionBarHeading);
		TV_HEADING.setText("My Notifications");

		IV_SCAN = (ImageView) findViewById(R.id.ivScan);
		IV_RECEIPTS = (ImageView) findViewById(R.id.ivReceipts);
		IV_REWARDS = (ImageView) findViewById(R.id.ivRewards);
		IV_SETTINGS = (ImageView) findViewById(R.id.ivSettings);
		IV_SETTINGS.setImageResource(R.drawable.settings_sel);

		PROGRESSBAR = (ProgressBar) findViewById(R.id.progressBar);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String description = intent.getStringExtra("description");
		NOTIFICATION_ID = intent.getIntExtra("notificationId", 0);

		TV_DESCRIPTION = (TextView) findViewById(R.id.tvMyNotificationDetail);
		TV_TITLE = (TextView) findViewById(R.id.tvNotificationTitle);
		TV_TITLE.setText(title);
		TV_DESCRIPTION.setText(description);

		// The heading is passed true while both containers are passed false, so it is treated
		// differently from the rest of the page.
		new clsGeneral().changeFonts(getApplicationContext(),
				LAY_ACTIONBAR_PARENT, false);
		new clsGeneral().changeFonts(getApplicationContext(), TV_HEADING, true);
		new clsGeneral().changeFonts(getApplicationContext(), LAY_PARENT, false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layBackLeft:
			// The result is set before finish so a caller that started this screen for a result
			// receives RESULT_OK; no data intent is attached.
			setResult(RESULT_OK);
			// Zero for both animation resources suppresses the closing transition.
			overridePendingTransition(0, 0);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Bottom tab handler. For scan, receipts and rewards, each setFlags call replaces all earlier
	 * flags, so every intent ends up with exactly CLEAR_TASK | NEW_TASK | CLEAR_TOP and this screen then
	 * finishes. The settings tab only re-selects its own icon.
	 */
	public void tabSelect(View v) {
		switch (v.getId()) {
		case R.id.layScan:
			Intent intentScan = new Intent(getApplicationContext(),
					actScanReceipt.class);
			intentScan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentScan.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentScan.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			intentScan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentScan);
			overridePendingTransition(0, 0);
			Runtime.getRuntime().gc();
			finish();
			break;

		case R.id.layReceipts:
			Intent intentReceipt = new Intent(getApplicationContext(),
					actMyReceipt.class);
			intentReceipt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentReceipt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentReceipt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			intentReceipt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentReceipt);
			overridePendingTransition(0, 0);
			Runtime.getRuntime().gc();
			finish();
			break;

		case R.id.layRewards:
			Intent intentRewards = new Intent(getApplicationContext(),
					actRewards.class);

			intentRewards.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentRewards.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentRewards.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			intentRewards.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentRewards);
			overridePendingTransition(0, 0);
			Runtime.getRuntime().gc();
			finish();
			break;

		case R.id.laySettings:
			IV_SETTINGS.setImageResource(R.drawable.settings_sel);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Set before super.onBackPressed, which finishes the activity, so the result is already in
		// place when it is delivered to the caller.
		setResult(RESULT_OK);
		super.onBackPressed();
		overridePendingTransition(0, 0);
		finish();
	}

	private class asyncToSetReadableNotification extends
			AsyncTask<Void, Void, Void> {
		/**
		 * The task's own copy of the id, shadowing the activity field of the same name.
		 */
		int NOTIFICATION_ID;
		/**
		 * Written on the background thread and read in onPostExecute on the UI thread after the
		 * work completes; it stays null when the update succeeds.
		 */
		private Exception EX;

		public asyncToSetReadableNotification(int notificationId) {
			NOTIFICATION_ID = notificationId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PROGRESSBAR.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				clsNotification notification = new clsNotification(
						actMyNotificationDetails.this);
				// 1 marks the notification as read
				notification.updateReadNotificationId(NOTIFICATION_ID, 1);
			} catch (Exception ex) {
				// The exception is kept rather than shown here, because a toast has to be shown
				// from the UI thread.
				EX = ex;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			PROGRESSBAR.setVisibility(View.GONE);
			// Only a failure produces a toast, using the exception's message; success is silent
			// apart from hiding the progress bar.
			if (EX != null) {
				clsGeneral.ShowToast(getApplicationContext(),
						EX.getMessage());
			}
		}

	}
}
