/*
 * Shows the title and description of one daily challenge and lets the user start a receipt capture
 * tied to it. It takes a row position from the launching intent and looks the challenge up in
 * actMyChallengesDaily's static DAILY_CHALLENGE list. That list must already be loaded and must
 * still contain the tapped item. The camera button passes the challenge id to actReceiptPreview,
 * while the back control and the bottom bar behave as they do on the list screen.
 */
package com.velbero.moola.rewards;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbero.moola.R;
import com.velbero.moola.receipts.actMyReceipt;
import com.velbero.moola.scan.actReceiptPreview;
import com.velbero.moola.scan.actScanReceipt;
import com.velbero.moola.setting.actSettings;
import com.velbero.moola.util.clsGeneral;

public class actMyChallengesDailyDetail extends Activity implements View.OnClickListener {
	LinearLayout LAY_BACK;
	RelativeLayout LAY_PARENT, LAY_ACTIONBAR_PARENT;
	ProgressBar PROGRESSBAR;
	ImageView IV_SCAN, IV_RECEIPTS, IV_REWARDS, IV_SETTINGS;
	TextView TV_HEADING, TV_REWARDS, TV_CHALLENGE_TITLE, TV_CHALLENGE_DETAIL;
	ImageButton IB_SCAN;
	/**
	 * Index into actMyChallengesDaily.DAILY_CHALLENGE, read from the dailyChallengeId extra; it is
	 * a list position, not a challenge id.
	 */
	int POSITION = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mychallenges_detail);
		initPageControl();
	}

	/********** METHOD INITIALIZE **********/
	private void initPageControl() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_heading);

		// LINEAR LAYOUT
		LAY_BACK = (LinearLayout) findViewById(R.id.layBackLeft);
		LAY_BACK.setVisibility(View.VISIBLE);
		LAY_BACK.setOnClickListener(this);

		// RELATIVE LAYOUT
		LAY_PARENT = (RelativeLayout) findViewById(R.id.layParent);
		LAY_ACTIONBAR_PARENT = (RelativeLayout) findViewById(R.id.layActionBarParent);

		// TEXTVIEW
		TV_HEADING = (TextView) findViewById(R.id.tvActionBarHeading);
		TV_HEADING.setText("My Challenges");

		// IMAGEBUTTON
		IB_SCAN = (ImageButton) findViewById(R.id.btnCamera);
		IB_SCAN.setOnClickListener(this);

		// TEXTVIEW
		TV_REWARDS = (TextView) findViewById(R.id.tvRewards);
		TV_REWARDS.setTextColor(getResources().getColor(R.color.sea_green));

		// IMAGEVIEW
		IV_SCAN = (ImageView) findViewById(R.id.ivScan);
		IV_RECEIPTS = (ImageView) findViewById(R.id.ivReceipts);
		IV_REWARDS = (ImageView) findViewById(R.id.ivRewards);
		IV_SETTINGS = (ImageView) findViewById(R.id.ivSettings);

		IV_REWARDS.setImageResource(R.drawable.rewards_sel);

		// TEXTVIEW
		TV_CHALLENGE_TITLE = (TextView) findViewById(R.id.tvTitle);
		TV_CHALLENGE_DETAIL = (TextView) findViewById(R.id.tvDescription);
		PROGRESSBAR = (ProgressBar) findViewById(R.id.progressBar);

		Bundle bundle = getIntent().getExtras();
		// Expects the extra set by actMyChallengesDaily.onItemClick. getExtras is dereferenced
		// directly, so this screen depends on being launched with that extra present.
		POSITION = bundle.getInt("dailyChallengeId");

		String _title = actMyChallengesDaily.DAILY_CHALLENGE.get(POSITION).getTITLE();
		String _description = actMyChallengesDaily.DAILY_CHALLENGE.get(POSITION).getDESCRIPTION();
		// Turns each two-character backslash-n sequence in the stored text into a real line break,
		// so a description holding Buy 2, a literal backslash-n and Get 1 renders on two lines.
		if (_description.contains("\\n"))
			_description = _description.replace("\\n", "\n");

		TV_CHALLENGE_DETAIL.setText(_description);
		TV_CHALLENGE_TITLE.setText(_title);

		new clsGeneral().changeFonts(getApplicationContext(), LAY_ACTIONBAR_PARENT, false);
		new clsGeneral().changeFonts(getApplicationContext(), TV_HEADING, true);
		new clsGeneral().changeFonts(getApplicationContext(), LAY_PARENT, false);
	}

	@Override
	public void onClick(View v) {
		// Taps count only while the progress bar is not visible, the same gate the list screen
		// uses while loading. Code in this file never changes that visibility.
		if (PROGRESSBAR.getVisibility() != View.VISIBLE) {
			switch (v.getId()) {
				// BACK BUTTON CLICK EVENT
				case R.id.layBackLeft:
					overridePendingTransition(0, 0);
					finish();
					break;

				case R.id.btnCamera:
					// Clears actReceiptPreview's static IMAGE_PATHS before opening it. The extras
					// pass the tag challenge and this challenge's CHALLENGE_ID, looked up with the
					// same POSITION used for the title.
					actReceiptPreview.IMAGE_PATHS.clear();
					Intent _intent = new Intent(getApplicationContext(), actReceiptPreview.class);
					_intent.putExtra("tag", "challenge");
					_intent.putExtra("id", actMyChallengesDaily.DAILY_CHALLENGE.get(POSITION).getCHALLENGE_ID());
					startActivity(_intent);
					overridePendingTransition(0, 0);
					// Finishing here means Back from the preview does not return to this detail
					// screen.
					finish();
					break;
			}
		}
	}

	/********** OVERRIDE PAGE BACK **********/
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so leaving the screen has no transition animation.
		overridePendingTransition(0, 0);
	}

	/********** BOTTOM BAR TAB CLICK **********/
	public void tabSelect(View v) {
		// Same bottom-bar handling as the list screen: every tab except Rewards highlights its
		// icon, starts its screen in a fresh task and finishes this one, while Rewards only
		// re-highlights its icon.
		if (PROGRESSBAR.getVisibility() != View.VISIBLE) {
			switch (v.getId()) {
			// SCAN TAB IS CLICKED
			case R.id.layScan:
				IV_SCAN.setImageResource(R.drawable.scan_sel);
				Intent _intent = new Intent(getApplicationContext(), actScanReceipt.class);
				// setFlags replaces all flags, so the intent ends up with only CLEAR_TASK | NEW_TASK plus
				// CLEAR_TOP.
				_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(_intent);
				overridePendingTransition(0, 0);
				Runtime.getRuntime().gc();
				finish();
				break;

			// RECEIPTS TAB IS CLICKED
			case R.id.layReceipts:
				IV_RECEIPTS.setImageResource(R.drawable.receipts_sel);
				_intent = new Intent(getApplicationContext(), actMyReceipt.class);
				_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(_intent);
				overridePendingTransition(0, 0);
				Runtime.getRuntime().gc();
				finish();
				break;

			// REWARD TAB IS CLICKED
			case R.id.layRewards:
				IV_REWARDS.setImageResource(R.drawable.rewards_sel);
				break;

			// SETTINGS TAB IS CLICKED
			case R.id.laySettings:
				IV_SETTINGS.setImageResource(R.drawable.settings_sel);
				_intent = new Intent(getApplicationContext(), actSettings.class);
				_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(_intent);
				overridePendingTransition(0, 0);
				Runtime.getRuntime().gc();
				finish();
				break;
			}
		}
	}
}
