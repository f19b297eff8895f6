/*
 * Runs the password-recovery screen: the user types an email and taps Send, the input is checked
 * on the UI thread, and a background task asks clsUser to send the recovery link. The custom
 * action bar supplies the back and Send controls, and all their clicks go through onClick. The
 * progress bar's visibility doubles as the busy flag. It is shown before the request starts and
 * hidden when it ends, and onClick ignores taps while it is visible, so only one request runs at a
 * time.
 */
package com.velbero.moola.login;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbero.moola.R;
import com.velbero.moola.entities.clsUser;
import com.velbero.moola.util.clsGeneral;

public class actForgotPassword extends Activity implements OnClickListener {

	RelativeLayout LAY_PARENT;
	RelativeLayout LAY_ACTIONBAR_PARENT;
	LinearLayout LAY_BACK;
	TextView TV_HEADING;
	TextView TV_SAVE;
	EditText EDT_EMAIL;
	ProgressBar PROGRESSBAR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password);
		initPageControl();
	}

	private void initPageControl() {

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_heading);

		LAY_BACK = (LinearLayout) findViewById(R.id.layBackLeft);
		LAY_BACK.setOnClickListener(this);
		LAY_BACK.setVisibility(View.VISIBLE);
		LAY_BACK.setOnClickListener(this);

		TV_HEADING = (TextView) findViewById(R.id.tvActionBarHeading);
		// The heading gets this listener, but onClick has no case for its id, so tapping it only
		// hides the keyboard.
		TV_HEADING.setOnClickListener(this);
		TV_HEADING.setText("Recover Password");

		TV_SAVE = (TextView) findViewById(R.id.tvRightText);
		TV_SAVE.setOnClickListener(this);
		TV_SAVE.setVisibility(View.VISIBLE);
		TV_SAVE.setText("Send");

		LAY_PARENT = (RelativeLayout) findViewById(R.id.layParent);
		LAY_ACTIONBAR_PARENT = (RelativeLayout) findViewById(R.id.layActionBarParent);

		EDT_EMAIL = (EditText) findViewById(R.id.edtEmail);

		PROGRESSBAR = (ProgressBar) findViewById(R.id.progressBar);

		new clsGeneral().changeFonts(getApplicationContext(),
				LAY_ACTIONBAR_PARENT, false);
		new clsGeneral().changeFonts(getApplicationContext(), TV_HEADING, true);
		new clsGeneral().changeFonts(getApplicationContext(), LAY_PARENT,
				false);

	}

	@Override
	public void onClick(View v) {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		// Ignore clicks while a request is running
		if (PROGRESSBAR.getVisibility() == View.VISIBLE)
			return;

		switch (v.getId()) {
		case R.id.layBackLeft:
			finish();
			break;
		case R.id.tvRightText:
			submit();
		default:
			break;
		}

	}

	private void submit() {

		boolean _isSubmit = true;
		String _errorMessage = "";
		String _email;
		String _lowerCaseEmail;

		_email = EDT_EMAIL.getText().toString();
		// Each check runs only if the earlier ones passed, so an empty field reports the
		// missing-email message and never also fails the format test.
		if (_isSubmit && _email.equalsIgnoreCase("")) {
			_isSubmit = false;
			_errorMessage = getResources().getString(R.string.Missing_EmailId);
		}

		_lowerCaseEmail = _email.toLowerCase();
		if (_isSubmit
				&& !_lowerCaseEmail
						.matches("^[_a-z0-9-]+(\\.[_a-z0-9-]+)*@[a-z0-9-]+(\\.[a-z0-9-]+)*(\\.[a-z]{2,4})$")) {
			_isSubmit = false;
			_errorMessage = getResources().getString(R.string.Proper_Email);
		}

		if (_isSubmit) {
			new asyncToPasswordRecoverLink(_email).execute();
		} else {
			clsGeneral.ShowToast(this, _errorMessage);
		}
	}

	private class asyncToPasswordRecoverLink extends
			AsyncTask<Void, Void, Void> {

		/**
		 * doInBackground cannot touch views, so a failure is stored here and reported from
		 * onPostExecute on the UI thread.
		 */
		private Exception EX;
		String EMAIL;

		public asyncToPasswordRecoverLink(String email) {
			super();
			EMAIL = email;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			PROGRESSBAR.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... values) {

			try {
				new clsUser(getApplicationContext()).recoverPassword(EMAIL);
			} catch (Exception ex) {
				EX = ex;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Hidden in both outcomes, which re-enables onClick. The screen stays open after
			// success as well as after failure.
			PROGRESSBAR.setVisibility(View.GONE);
			if (EX != null) {
				clsGeneral.ShowToast(actForgotPassword.this, EX.getMessage());
			} else {
				clsGeneral.ShowToast(
						actForgotPassword.this,
						getResources().getString(
								R.string.successful_recover_password));
			}
		}
	}

}
