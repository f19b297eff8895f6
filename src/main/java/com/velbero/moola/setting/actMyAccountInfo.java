/*
 * Shows the signed-in user's stored profile in editable fields, lets the user save changes, and
 * links to the other bottom tabs. initPageControl binds the views and fills the fields from
 * clsPref. The Save text runs submit, which checks that first name and email are filled and then
 * starts asyncToUpdateUserAccount. That task sends the values through clsUser.updateAccount in the
 * background and, only on success, writes them back to clsPref and closes the screen. The
 * visibility of PROGRESSBAR is shared state: while it is shown, onClick and tabSelect ignore taps,
 * so no second save or navigation starts during an update.
 */
package com.velbero.moola.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbero.moola.R;
import com.velbero.moola.entities.clsUser;
import com.velbero.moola.receipts.actMyReceipt;
import com.velbero.moola.rewards.actRewards;
import com.velbero.moola.scan.actScanReceipt;
import com.velbero.moola.util.clsGeneral;
import com.velbero.moola.util.clsPref;

public class actMyAccountInfo extends Activity implements View.OnClickListener {
	/* Controls */
	TextView TV_SETTINGS, TV_SAVE, TV_HEADING;
	/**
	 * Bound in initPageControl. setInitiateValue fills them from clsPref, and submit reads them
	 * back when Save is tapped.
	 */
	EditText EDT_USERID, EDT_FIRSTNAME, EDT_LASTNAME, EDT_EMAIL, EDT_ZIPCODE,
			EDT_MOBILE;
	ImageView IV_SCAN, IV_RECEIPTS, IV_REWARDS, IV_SETTINGS;
	LinearLayout LAY_BACK;
	RelativeLayout LAY_PARENT, LAY_ACTIONBAR_PARENT;
	/**
	 * Its visibility doubles as the busy flag: onPreExecute shows it, onPostExecute hides it, and
	 * both click handlers check it before acting.
	 */
	ProgressBar PROGRESSBAR;

	/* ############ ***lifeCycle \started*** ############## */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initPageControl, since every findViewById there reads from
		// it.
		setContentView(R.layout.myaccount);
		initPageControl();
	}

	/**
	 * Binds the action-bar and page views and makes this activity the click listener for the
	 * heading, back and Save. It marks the settings tab as selected, fills the form, then applies
	 * fonts.
	 */
	private void initPageControl() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_heading);

		/** Actionbar controls */
		TV_HEADING = (TextView) findViewById(R.id.tvActionBarHeading);
		TV_HEADING.setOnClickListener(this);
		TV_HEADING.setText("My Account");
		LAY_BACK = (LinearLayout) findViewById(R.id.layBackLeft);
		LAY_BACK.setVisibility(View.VISIBLE);
		LAY_BACK.setOnClickListener(this);
		TV_SAVE = (TextView) findViewById(R.id.tvRightText);
		TV_SAVE.setOnClickListener(this);
		TV_SAVE.setVisibility(View.VISIBLE);
		TV_SAVE.setText("Save");
		TV_SETTINGS = (TextView) findViewById(R.id.tvSettings);
		TV_SETTINGS.setTextColor(getResources().getColor(R.color.sea_green));

		LAY_PARENT = (RelativeLayout) findViewById(R.id.layParent);
		LAY_ACTIONBAR_PARENT = (RelativeLayout) findViewById(R.id.layActionBarParent);
		EDT_USERID = (EditText) findViewById(R.id.edtUserId);
		EDT_FIRSTNAME = (EditText) findViewById(R.id.edtFirstName);
		EDT_LASTNAME = (EditText) findViewById(R.id.edtLastName);
		EDT_EMAIL = (EditText) findViewById(R.id.edtEmail);
		EDT_ZIPCODE = (EditText) findViewById(R.id.edtZipCode);
		EDT_MOBILE = (EditText) findViewById(R.id.edtMobile);
		PROGRESSBAR = (ProgressBar) findViewById(R.id.progressBar);
		IV_SCAN = (ImageView) findViewById(R.id.ivScan);
		IV_RECEIPTS = (ImageView) findViewById(R.id.ivReceipts);
		IV_REWARDS = (ImageView) findViewById(R.id.ivRewards);
		IV_SETTINGS = (ImageView) findViewById(R.id.ivSettings);
		IV_SETTINGS.setImageResource(R.drawable.settings_sel);
		// Runs only after all six EditTexts are bound, because it writes into each of them. Fonts
		// are applied afterwards over the filled layout.
		setInitiateValue();
		/** to changeFonts size and type */
		new clsGeneral().changeFonts(getApplicationContext(),
				LAY_ACTIONBAR_PARENT, false);
		new clsGeneral().changeFonts(getApplicationContext(), TV_HEADING, true);
		new clsGeneral().changeFonts(getApplicationContext(), LAY_PARENT, false);
	}

	/**
	 * Copies the values held by clsPref into the form, using a new clsPref per field. After a
	 * successful save, onPostExecute writes the same keys, so reopening the screen shows the saved
	 * values.
	 */
	private void setInitiateValue() {
		EDT_USERID.setText(new clsPref(this).getUserName());
		EDT_FIRSTNAME.setText(new clsPref(this).getFirstName());
		EDT_LASTNAME.setText(new clsPref(this).getLastName());
		EDT_EMAIL.setText(new clsPref(this).getEmail());
		EDT_ZIPCODE.setText(new clsPref(this).getZipCode());
		EDT_MOBILE.setText(new clsPref(this).getMobileNumber());
	}

	/* ############ ***onCLick start*** ############## */
	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every click, including the heading. The heading has no case
		// below, so tapping it only dismisses the keyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		// While an update runs the progress bar is visible, so back and Save are ignored and a
		// second update cannot start over the first.
		if (PROGRESSBAR.getVisibility() != View.VISIBLE) {
			switch (v.getId()) {
			case R.id.layBackLeft:
				finish();
				overridePendingTransition(0, 0);
				break;
			case R.id.tvRightText:
				submit();
				break;
			}
		}
	}

	/* ############ ***onTabSelect Start*** ############## */
	public void tabSelect(View v) {
		// Same busy gate as onClick: tab taps do nothing while an update is in flight. Nothing in
		// this class registers tabSelect as a listener.
		if (PROGRESSBAR.getVisibility() != View.VISIBLE) {
			switch (v.getId()) {
			case R.id.layScan: {
				// The tapped tab's icon switches to its selected image before the target screen
				// starts. The three navigation cases differ only in icon and target activity.
				IV_SCAN.setImageResource(R.drawable.scan_sel);
				Intent _intent = new Intent(getApplicationContext(),
						actScanReceipt.class);
				_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// setFlags replaces whatever was set before, so this intent ends up carrying
				// CLEAR_TASK | NEW_TASK plus the CLEAR_TOP added on the next line.
				_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(_intent);
				overridePendingTransition(0, 0);
				Runtime.getRuntime().gc();
				finish();
				break;
			}
			case R.id.layReceipts:
				IV_RECEIPTS.setImageResource(R.drawable.receipts_sel);
				Intent _intent = new Intent(getApplicationContext(),
						actMyReceipt.class);
				_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(_intent);
				overridePendingTransition(0, 0);
				Runtime.getRuntime().gc();
				finish();
				break;
			case R.id.layRewards:
				IV_REWARDS.setImageResource(R.drawable.rewards_sel);
				Intent _intent1 = new Intent(getApplicationContext(),
						actRewards.class);
				_intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				_intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(_intent1);
				overridePendingTransition(0, 0);
				Runtime.getRuntime().gc();
				finish();
				break;
			// Settings is the current tab, so this case only re-marks its icon and does not
			// navigate.
			case R.id.laySettings:
				IV_SETTINGS.setImageResource(R.drawable.settings_sel);
				break;
			}
		}
	}

	/**
	 * Validates and submits the form. Checks run in order, and each later check is skipped once
	 * one fails, so only the first problem is reported. With first name and email both empty, the
	 * toast shows Missing_Name, not Missing_EmailId.
	 */
	private void submit() {
		boolean _isSubmit = true;
		String _firstName = "", _lastName = "", _emailID = "", _mobileNum = "", _ZipCode = "", _errorMessage = "";
		// validate firstName
		_firstName = EDT_FIRSTNAME.getText().toString();
		if (_isSubmit) {
			// Only the exact empty string fails, so a value made of spaces passes this check.
			if (_firstName.equalsIgnoreCase("")) {
				_isSubmit = false;
				_errorMessage = getResources().getString(R.string.Missing_Name);
			}
		}
		// validate email
		_emailID = EDT_EMAIL.getText().toString();
		if (_isSubmit) {
			if (_emailID.equalsIgnoreCase("")) {
				_isSubmit = false;
				_errorMessage = getResources().getString(
						R.string.Missing_EmailId);
			}
		}
		// Last name, mobile and zip code are optional. When a field is empty, its variable keeps
		// the initial empty string, which is then sent and stored.
		if (EDT_LASTNAME.getText().toString().length() != 0) {
			_lastName = EDT_LASTNAME.getText().toString();
		}
		if (EDT_MOBILE.getText().toString().length() != 0) {
			_mobileNum = EDT_MOBILE.getText().toString();
		}
		if (EDT_ZIPCODE.getText().toString().length() != 0) {
			_ZipCode = EDT_ZIPCODE.getText().toString();
		}
		if (_isSubmit) {
			// _emailID is passed twice, once as the user name and once as the email, so the stored
			// user name becomes the email.
			new asyncToUpdateUserAccount(_emailID, _firstName, _lastName,
					_emailID, _mobileNum, _ZipCode).execute();
		} else {
			// On failure nothing is sent, and the form stays open with its edits.
			clsGeneral.ShowToast(getApplicationContext(), _errorMessage);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	/** ############ ***asyncTasks \started*** ############## */
	private class asyncToUpdateUserAccount extends
			AsyncTask<Void, Void, Void> {
		/**
		 * A snapshot of the form taken when submit builds the task; these copies are what gets
		 * sent and later stored.
		 */
		String USER_NAME, FIRST_NAME, LAST_NAME, EMAIL, MOBILE_NUMBER, ZIP_CODE;
		/**
		 * Set by doInBackground when the update throws, then read on the UI thread in
		 * onPostExecute to choose between error and success handling.
		 */
		private Exception EX;

		public asyncToUpdateUserAccount(String userName, String firstName,
				String lastName, String email, String mobileNumber,
				String zipCode) {
			this.USER_NAME = userName;
			this.FIRST_NAME = firstName;
			this.LAST_NAME = lastName;
			this.EMAIL = email;
			this.MOBILE_NUMBER = mobileNumber;
			this.ZIP_CODE = zipCode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing the bar here starts the busy state that blocks onClick and tabSelect until
			// onPostExecute hides it.
			PROGRESSBAR.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The account is identified by the user id held in clsPref. Any exception from the
				// call is kept in EX instead of escaping the worker thread.
				new clsUser(actMyAccountInfo.this).updateAccount(new clsPref(
						actMyAccountInfo.this).getUserId(), USER_NAME,
						FIRST_NAME, LAST_NAME, EMAIL, MOBILE_NUMBER, ZIP_CODE);
			} catch (Exception ex) {
				EX = ex;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Hidden first so that the busy gate is released on both outcomes.
			PROGRESSBAR.setVisibility(View.GONE);
			if (EX != null) {
				// On failure the prefs are left unchanged and the screen stays open, so the user
				// can tap Save again.
				clsGeneral.ShowToast(actMyAccountInfo.this,
						EX.getMessage());
			} else {
				// Prefs are written only after the server update succeeded, so the stored profile
				// matches what was sent.
				clsPref _prefs = new clsPref(actMyAccountInfo.this);
				_prefs.putUserName(USER_NAME);
				_prefs.putFirstName(FIRST_NAME);
				_prefs.putLastName(LAST_NAME);
				_prefs.putEmail(EMAIL);
				_prefs.putMobileNumber(MOBILE_NUMBER);
				_prefs.putZipCode(ZIP_CODE);
				finish();
				overridePendingTransition(0, 0);
				clsGeneral.ShowToast(actMyAccountInfo.this, getResources().getString(R.string.successful_update_account));
			}
		}
	}
}
