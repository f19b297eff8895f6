/*
 * Runs the sign-in screen: the user id and password are checked for presence, then a background
 * task logs in through clsUser. When clsPref holds a push token and a user id, the task also sends
 * the token via clsNotification. The optional "tag" extra read at setup decides the exit:
 * "preview" or "survey" return RESULT_OK to the caller, anything else opens actScanReceipt, and
 * either way this screen then closes. As on the recovery screen, the progress bar's visibility is
 * the busy flag that onClick checks, and the forgot-password link opens actForgotPassword.
 */
package com.velbero.moola.login;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.velbero.moola.entities.clsNotification;
import com.velbero.moola.entities.clsUser;
import com.velbero.moola.scan.actScanReceipt;
import com.velbero.moola.util.clsGeneral;
import com.velbero.moola.util.clsPref;

public class actSignIn extends Activity implements OnClickListener {

	RelativeLayout LAY_PARENT;
	RelativeLayout LAY_ACTIONBAR_PARENT;
	LinearLayout LAY_BACK;
	TextView TV_HEADING;
	TextView TV_SAVE;
	EditText EDT_USERID;
	EditText EDT_PASSWORD;
	TextView TV_FORGOT_PASSWORD;
	ProgressBar PROGRESSBAR;
	/**
	 * Stays empty unless the starting Intent carries a "tag" extra, and is read only after a
	 * successful login.
	 */
	String TAG="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in);
		initPageControl();
	}

	private void initPageControl() {

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_heading);

		LAY_BACK = (LinearLayout) findViewById(R.id.layBackLeft);
		LAY_BACK.setVisibility(View.VISIBLE);
		LAY_BACK.setOnClickListener(this);

		TV_SAVE = (TextView) findViewById(R.id.tvRightText);
		TV_SAVE.setOnClickListener(this);
		TV_SAVE.setVisibility(View.VISIBLE);
		TV_SAVE.setText("Sign In");

		LAY_PARENT = (RelativeLayout) findViewById(R.id.layParent);
		LAY_ACTIONBAR_PARENT = (RelativeLayout) findViewById(R.id.layActionBarParent);
		EDT_USERID = (EditText) findViewById(R.id.edtUserId);
		EDT_PASSWORD = (EditText) findViewById(R.id.edtPassword);
		TV_FORGOT_PASSWORD = (TextView) findViewById(R.id.tvForgotPassword);
		TV_FORGOT_PASSWORD.setOnClickListener(this);

		PROGRESSBAR = (ProgressBar) findViewById(R.id.progressBar);

		
		TV_HEADING = (TextView) findViewById(R.id.tvActionBarHeading);
		new clsGeneral().changeFonts(getApplicationContext(),
				LAY_ACTIONBAR_PARENT, false);
		new clsGeneral().changeFonts(getApplicationContext(), TV_HEADING, true);
		new clsGeneral().changeFonts(getApplicationContext(), LAY_PARENT,
				false);
		
		TV_HEADING.setOnClickListener(this);
		TV_HEADING.setText("Sign In");
		
		// Caller may pass a "tag" extra to get a result instead of opening the scanner
		try{
			// If the Intent has no extras bundle, getExtras() returns null and this call throws,
			// which the catch turns into an empty tag.
			TAG=getIntent().getExtras().getString("tag");
		}catch(Exception ex)
		{
			TAG="";
		}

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
			break;
		case R.id.tvForgotPassword:
			Intent _intent = new Intent(actSignIn.this,
					actForgotPassword.class);
			startActivity(_intent);
			break;
		default:
			break;
		}

	}

	private void submit() {

		boolean _isSubmit = true;
		String _errorMessage = "";
		String _userId;
		String _password;

		_userId = EDT_USERID.getText().toString();
		// Checks run in order and stop at the first failure, so with both fields empty only the
		// missing-user-id message is shown.
		if (_isSubmit && _userId.equalsIgnoreCase("")) {
			_isSubmit = false;
			_errorMessage = getResources().getString(R.string.Missing_UserID);
		}

		_password = EDT_PASSWORD.getText().toString();
		if (_isSubmit && _password.equalsIgnoreCase("")) {
			_isSubmit = false;
			_errorMessage = getResources().getString(R.string.Missing_Password);
		}

		if (_isSubmit) {
			new asyncToAuthenticateUser(_userId, _password).execute();
		} else {
			clsGeneral.ShowToast(getApplicationContext(), _errorMessage);
		}
	}

	private class asyncToAuthenticateUser extends
			AsyncTask<Void, Void, Void> {

		private Exception EX;
		String USER_NAME;
		String PASSWORD;

		public asyncToAuthenticateUser(String userName, String password) {
			super();
			USER_NAME = userName;
			PASSWORD = password;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			PROGRESSBAR.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... v) {

			try {
				// The token step sits in the same try as the login. If login throws, the token is
				// not sent and the login error is shown. If login succeeds but the token update
				// throws, that error is shown and the screen stays open.
				new clsUser(actSignIn.this).login(USER_NAME,
						PASSWORD);

				// Register the stored push token for the signed-in user
				if (!new clsPref(getApplicationContext()).getGCMToken()
						.equalsIgnoreCase("")
						&& new clsPref(actSignIn.this).getUserId() != 0)
					new clsNotification(actSignIn.this).updateUserDeviceToken(new clsPref(
							getApplicationContext()).getGCMToken());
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
				clsGeneral.ShowToast(actSignIn.this, EX.getMessage());
			} else {
				
				// The comparison ignores case, so "Preview" also returns a result instead of
				// opening the scanner.
				if(TAG.equalsIgnoreCase("preview"))
				{
					// RESULT_OK plus the finish below delivers the result to the activity that
					// started this one for a result.
					setResult(RESULT_OK);
				}
				else if(TAG.equalsIgnoreCase("survey"))
				{
					setResult(RESULT_OK);
				}
				else
				{
					startActivity(new Intent(getApplicationContext(),
							actScanReceipt.class));
				}
				
				
				// In the scanner case this follows startActivity, so the scanner opens with no
				// transition animation.
				overridePendingTransition(0, 0);
				
				// Finishing removes the sign-in screen from the back stack, so Back from the
				// scanner does not return here.
				finish();
				
			}
		}
	}
}
