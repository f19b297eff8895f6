/*
 * Presents the settings menu, where each row opens another screen and the rows on show depend on
 * whether a user id is stored. initPageControl binds the views, sets this activity as every row's
 * click listener and applies fonts. It then picks rows by clsPref's user id: with 0, only sign-up
 * and sign-in show; otherwise account details, change password, notifications and logout show.
 * onClick routes each row to its screen, passing a "tag" extra where the target reads one. Logout
 * goes through a confirmation dialog that clears the preferences and re-runs initPageControl to
 * refresh the rows, and the bottom tabs leave for other sections in a new task.
 */
package com.velbero.moola.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbero.moola.R;
import com.velbero.moola.login.actSignIn;
import com.velbero.moola.login.actSignUp;
import com.velbero.moola.receipts.actMyReceipt;
import com.velbero.moola.rewards.actRewards;
import com.velbero.moola.scan.actScanReceipt;
import com.velbero.moola.util.clsGeneral;
import com.velbero.moola.util.clsPref;

public class actSettings extends Activity implements View.OnClickListener {
	RelativeLayout LAY_PARENT;
	RelativeLayout LAY_ACTIONBAR_PARENT;
	LinearLayout LAY_BACK;
	TextView TV_HEADING, TV_SETTINGS;
	RelativeLayout LAY_ACCOUNT_DETAIL, LAY_CHANGE_PASSWORD, LAY_LOGOUT,
			LAY_TERMS, LAY_PRIVACY_POLICY, LAY_FAQ, LAY_SIGN_UP,
			LAY_MY_NOTIFICATION, LAY_SIGN_IN;
	ImageView IV_SCAN, IV_RECEIPTS, IV_REWARDS, IV_SETTINGS;
	/**
	 * Separator views that initPageControl shows or hides along with the rows around them.
	 */
	View VIEW1, VIEW2, VIEW3, VIEW4, VIEW5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		initPageControl();

	}

	private void initPageControl() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_heading);
		// Unlike the notification details screen, the back arrow is not made visible here, so it
		// keeps whatever visibility the layout gives it.
		LAY_BACK = (LinearLayout) findViewById(R.id.layBackLeft);
		LAY_BACK.setOnClickListener(this);

		LAY_PARENT = (RelativeLayout) findViewById(R.id.layParent);
		LAY_ACTIONBAR_PARENT = (RelativeLayout) findViewById(R.id.layActionBarParent);

		LAY_ACCOUNT_DETAIL = (RelativeLayout) findViewById(R.id.layAccountDetail);
		LAY_ACCOUNT_DETAIL.setOnClickListener(this);

		LAY_CHANGE_PASSWORD = (RelativeLayout) findViewById(R.id.layChangePassword);
		LAY_CHANGE_PASSWORD.setOnClickListener(this);

		LAY_LOGOUT = (RelativeLayout) findViewById(R.id.layLogout);
		LAY_LOGOUT.setOnClickListener(this);

		LAY_SIGN_UP = (RelativeLayout) findViewById(R.id.laySignUp);
		LAY_SIGN_UP.setOnClickListener(this);

		LAY_MY_NOTIFICATION = (RelativeLayout) findViewById(R.id.layMyNotification);
		LAY_MY_NOTIFICATION.setOnClickListener(this);

		LAY_SIGN_IN = (RelativeLayout) findViewById(R.id.laySignIN);
		LAY_SIGN_IN.setOnClickListener(this);

		LAY_TERMS = (RelativeLayout) findViewById(R.id.layTerms);
		LAY_TERMS.setOnClickListener(this);

		LAY_PRIVACY_POLICY = (RelativeLayout) findViewById(R.id.layPrivacyPolicy);
		LAY_PRIVACY_POLICY.setOnClickListener(this);

		LAY_FAQ = (RelativeLayout) findViewById(R.id.layFAQ);
		LAY_FAQ.setOnClickListener(this);

		VIEW1 = findViewById(R.id.customView1);
		VIEW2 = findViewById(R.id.customView2);
		VIEW3 = findViewById(R.id.customView3);
		VIEW4 = findViewById(R.id.customView4);
		VIEW5 = findViewById(R.id.customView5);

		TV_HEADING = (TextView) findViewById(R.id.tvActionBarHeading);
		TV_HEADING.setText("Settings");

		TV_SETTINGS = (TextView) findViewById(R.id.tvSettings);
		TV_SETTINGS.setTextColor(getResources().getColor(R.color.sea_green));

		IV_SCAN = (ImageView) findViewById(R.id.ivScan);
		IV_RECEIPTS = (ImageView) findViewById(R.id.ivReceipts);
		IV_REWARDS = (ImageView) findViewById(R.id.ivRewards);
		IV_SETTINGS = (ImageView) findViewById(R.id.ivSettings);
		IV_SETTINGS.setImageResource(R.drawable.settings_sel);

		new clsGeneral().changeFonts(getApplicationContext(),
				LAY_ACTIONBAR_PARENT, false);
		new clsGeneral().changeFonts(getApplicationContext(), TV_HEADING, true);
		new clsGeneral().changeFonts(getApplicationContext(), LAY_PARENT, false);

		// A stored user id of 0 selects the layout offering sign-up and sign-in: the account rows
		// and views 1, 2, 3 and 5 are hidden, while sign-up, sign-in and view 4 are shown.
		if (new clsPref(getApplicationContext()).getUserId() == 0) {

			LAY_LOGOUT.setVisibility(View.GONE);
			LAY_ACCOUNT_DETAIL.setVisibility(View.GONE);
			LAY_CHANGE_PASSWORD.setVisibility(View.GONE);
			LAY_MY_NOTIFICATION.setVisibility(View.GONE);
			VIEW1.setVisibility(View.GONE);
			VIEW2.setVisibility(View.GONE);
			VIEW3.setVisibility(View.GONE);
			VIEW5.setVisibility(View.GONE);

			LAY_SIGN_UP.setVisibility(View.VISIBLE);
			LAY_SIGN_IN.setVisibility(View.VISIBLE);
			VIEW4.setVisibility(View.VISIBLE);
		} else {

			// Any non-zero id shows the logout, account, password and notification rows with views
			// 1 and 2, and hides sign-up, sign-in and views 3 and 4.
			LAY_SIGN_UP.setVisibility(View.GONE);
			LAY_SIGN_IN.setVisibility(View.GONE);
			LAY_LOGOUT.setVisibility(View.VISIBLE);
			LAY_ACCOUNT_DETAIL.setVisibility(View.VISIBLE);
			LAY_CHANGE_PASSWORD.setVisibility(View.VISIBLE);
			LAY_MY_NOTIFICATION.setVisibility(View.VISIBLE);
			VIEW1.setVisibility(View.VISIBLE);
			VIEW2.setVisibility(View.VISIBLE);
			VIEW3.setVisibility(View.GONE);
			VIEW4.setVisibility(View.GONE);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layBackLeft:
			// The back arrow sets no result here, unlike on the notification details screen.
			overridePendingTransition(0, 0);
			finish();
			break;
		// The account, password and notification screens open on top of this one without finishing
		// it, so returning from them lands back on settings.
		case R.id.layAccountDetail:
			Intent intentAccountInfo = new Intent(this,
					actMyAccountInfo.class);
			startActivity(intentAccountInfo);
			overridePendingTransition(0, 0);
			break;

		case R.id.layChangePassword:
			Intent intentChangePassword = new Intent(this,
					actChangePassword.class);
			startActivity(intentChangePassword);
			overridePendingTransition(0, 0);
			break;
		case R.id.layMyNotification:
			Intent intentMyNotification = new Intent(this,
					actMyNotification.class);
			startActivity(intentMyNotification);
			overridePendingTransition(0, 0);
			break;
		case R.id.layLogout:

			showLogOutDialog();
			break;

		case R.id.laySignUp:
			Intent intentSignUp = new Intent(this, actSignUp.class);
			// Only sign-up gets a "tag" extra, set to "settings"; sign-in below is started with
			// none.
			intentSignUp.putExtra("tag", "settings");
			startActivity(intentSignUp);
			overridePendingTransition(0, 0);
			break;
		case R.id.laySignIN:
			Intent intentSignIn = new Intent(this, actSignIn.class);
			startActivity(intentSignIn);
			overridePendingTransition(0, 0);
			break;
		case R.id.layFAQ:
			Intent intentFAQ = new Intent(this, actFAQ.class);
			intentFAQ.putExtra("tag", "faq");
			startActivity(intentFAQ);
			overridePendingTransition(0, 0);
			break;
		case R.id.layTerms:
			Intent intentTermsConditions = new Intent(this,
					actTermsConditionsAndPrivacyPolicy.class);
			// actTermsConditionsAndPrivacyPolicy loads the terms page for tag "terms" and the
			// privacy page for any other value, so "privacy" below works by reaching its else
			// branch.
			intentTermsConditions.putExtra("tag", "terms");
			startActivity(intentTermsConditions);
			overridePendingTransition(0, 0);
			break;
		case R.id.layPrivacyPolicy:
			Intent intentPrivacyPolicy = new Intent(this,
					actTermsConditionsAndPrivacyPolicy.class);
			intentPrivacyPolicy.putExtra("tag", "privacy");
			startActivity(intentPrivacyPolicy);
			overridePendingTransition(0, 0);
			break;
		default:
			break;
		}

	}

	/**
	 * setCancelable(false) keeps the back key or an outside tap from dismissing the dialog, so one
	 * of the two buttons must be chosen.
	 */
	public void showLogOutDialog() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle("Logout");

		alertDialogBuilder.setMessage("Are you sure you want to Logout?")
				.setCancelable(false)
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
						// Preferences are cleared first, so the initPageControl call that follows
						// reads the cleared user id when choosing rows; that call also rebinds
						// every view, reattaches listeners and reapplies fonts.
						new clsPref(actSettings.this).clearAll();
						initPageControl();

					}
				})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// NO only closes the dialog and leaves the stored preferences untouched.
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}

	/**
	 * Same tab handling as the notification details screen. setFlags overwrites earlier flags, so
	 * the final flags are CLEAR_TASK | NEW_TASK | CLEAR_TOP. The target starts in a fresh task and this
	 * screen finishes. Tapping settings, the current tab, only re-selects its icon.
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
		// No result is set and no finish call follows, because super.onBackPressed already closes
		// the screen; the zero transition removes the exit animation.
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}
}
