/*
 * Lets a signed-in user change their password. Save in the action bar runs submit, which checks
 * the three fields in order and, if they pass, starts an AsyncTask that calls
 * clsUser.changePassword with the user id stored in clsPref. The progress bar's visibility serves
 * as the busy flag: onPreExecute shows it, onPostExecute hides it, and clicks and tab taps are
 * ignored while it is shown. On success a toast is shown and the screen finishes; on failure the
 * exception message is shown as a toast and the screen stays open.
 */
package com.velbero.moola.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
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

public class actChangePassword extends Activity implements View.OnClickListener
{
	EditText EDT_OLDPASSWORD, EDT_NEWPASSWORD, EDT_CONFIRMPASSWORD;
	LinearLayout LAY_BACK;
	RelativeLayout LAY_PARENT, LAY_ACTIONBAR_PARENT;
	ImageView IV_SCAN, IV_RECEIPTS, IV_REWARDS, IV_SETTINGS;
	TextView TV_HEADING, TV_SAVE, TV_SETTINGS;
	/**
	 * Besides showing progress, its VISIBLE state marks a password request in flight; onClick and
	 * tabSelect do nothing while it is set.
	 */
	ProgressBar PROGRESSBAR;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.change_password );
		// initialize controls
		initPageControl();
	}

	// This function will initiate all page controls
	private void initPageControl()
	{
		getActionBar().setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
		getActionBar().setCustomView( R.layout.actionbar_heading );
		LAY_BACK = ( LinearLayout ) findViewById( R.id.layBackLeft );
		// The shared action bar layout gets its back button and its "Save" text here, and both are
		// routed to onClick.
		LAY_BACK.setVisibility( View.VISIBLE );
		LAY_BACK.setOnClickListener( this );
		TV_SAVE = ( TextView ) findViewById( R.id.tvRightText );
		TV_SAVE.setOnClickListener( this );
		TV_SAVE.setVisibility( View.VISIBLE );
		TV_SAVE.setText( "Save" );
		TV_SETTINGS = ( TextView ) findViewById( R.id.tvSettings );
		TV_SETTINGS.setTextColor( getResources().getColor( R.color.sea_green ) );
		LAY_PARENT = ( RelativeLayout ) findViewById( R.id.layParent );
		LAY_ACTIONBAR_PARENT = ( RelativeLayout ) findViewById( R.id.layActionBarParent );
		TV_HEADING = ( TextView ) findViewById( R.id.tvActionBarHeading );
		TV_HEADING.setText( "Change Password" );
		IV_SCAN = ( ImageView ) findViewById( R.id.ivScan );
		IV_RECEIPTS = ( ImageView ) findViewById( R.id.ivReceipts );
		IV_REWARDS = ( ImageView ) findViewById( R.id.ivRewards );
		IV_SETTINGS = ( ImageView ) findViewById( R.id.ivSettings );
		// The settings tab is highlighted because this screen is reached under the settings tab.
		IV_SETTINGS.setImageResource( R.drawable.settings_sel );
		PROGRESSBAR = (ProgressBar) findViewById( R.id.progressBar );

		EDT_OLDPASSWORD = (EditText) findViewById( R.id.edtOldPassword );
		EDT_NEWPASSWORD = (EditText) findViewById( R.id.edtNewPassword );
		EDT_CONFIRMPASSWORD = (EditText) findViewById( R.id.edtConfirmNewPassword );

		// SET DEFAULT FONT
		clsGeneral _general = new clsGeneral();
		_general.changeFonts( getApplicationContext(), LAY_ACTIONBAR_PARENT, false );
		_general.changeFonts( getApplicationContext(), TV_HEADING, true );
		_general.changeFonts( getApplicationContext(), LAY_PARENT, false );

	}

	// This function will handle on click event of controls
	@Override
	public void onClick( View v )
	{
		//hide keypad
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden on every click, even one that the busy check then ignores.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		//check progressbar visibility
		if (PROGRESSBAR.getVisibility() != ProgressBar.VISIBLE)
		{
			// This switch runs only while no request is in flight, so a second tap on Save while
			// the task runs cannot start a second task.
			switch ( v.getId() )
			{
				case R.id.layBackLeft:
					finish();
					overridePendingTransition( 0, 0 );
					break;

				case R.id.tvRightText:
					submit();
					break;

				default:
					break;
			}
		}
	}

	// This function will handle event of select tab
	public void tabSelect( View v )
	{
		//check progressbar visibility
		if (PROGRESSBAR.getVisibility() != ProgressBar.VISIBLE)
		{
			switch ( v.getId() )
			{
				case R.id.layScan:
					IV_SCAN.setImageResource( R.drawable.scan_sel );
					// launch scan receipt
					Intent _intentScan = new Intent( getApplicationContext(), actScanReceipt.class );
					_intentScan.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
					_intentScan.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
					// setFlags replaces whatever flags were set before it, so the tab starts with
					// only CLEAR_TASK | NEW_TASK plus the CLEAR_TOP added next. That opens it at
					// the root of a fresh task, and finish then removes this screen. The other tab
					// cases build their intents the same way.
					_intentScan.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK );
					_intentScan.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

					startActivity( _intentScan );
					overridePendingTransition( 0, 0 );
					Runtime.getRuntime().gc();
					finish();
					break;

				case R.id.layReceipts:
					IV_RECEIPTS.setImageResource( R.drawable.receipts_sel );

					Intent _intentReceipts = new Intent( getApplicationContext(), actMyReceipt.class );
					_intentReceipts.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
					_intentReceipts.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
					_intentReceipts.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK );
					_intentReceipts.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

					startActivity( _intentReceipts );
					overridePendingTransition( 0, 0 );
					Runtime.getRuntime().gc();
					finish();
					break;

				case R.id.layRewards:
					IV_REWARDS.setImageResource( R.drawable.rewards_sel );
					// launch my rewards activity
					Intent _intentRewards = new Intent( getApplicationContext(), actRewards.class );
					_intentRewards.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
					_intentRewards.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
					_intentRewards.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK );
					_intentRewards.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

					startActivity( _intentRewards );
					overridePendingTransition( 0, 0 );
					Runtime.getRuntime().gc();
					finish();
					break;

				case R.id.laySettings:
					// no need to handle
					IV_SETTINGS.setImageResource( R.drawable.settings_sel );
					// Settings is already the current tab, so this only keeps its icon selected
					// and starts nothing.
					break;

				default:
					break;
			}
		}
	}

	// This function will handle save event
	private void submit()
	{
		// check flag for submit form
		boolean _isSubmit = true;
		// Each check runs only while every earlier one has passed, so _errorMessage holds the
		// first failure. For example, an empty old password combined with mismatched new passwords
		// shows Missing_Password, not PasswordNotMatched.
		String _errorMessage = "";

		String _oldPassword = EDT_OLDPASSWORD.getText().toString();
		if( _isSubmit)
		{
			// equalsIgnoreCase("") is true only for an empty string, so a field holding only
			// spaces passes this check.
			if (_oldPassword.equalsIgnoreCase(""))
			{
				_isSubmit = false;
				_errorMessage = getResources().getString( R.string.Missing_Password );
			}
		}

		String _newPassword = EDT_NEWPASSWORD.getText().toString();
		if( _isSubmit)
		{
			if (_newPassword.equalsIgnoreCase(""))
			{
				_isSubmit = false;
				_errorMessage = getResources().getString( R.string.Missing_Password );
			}
		}

		String _confirmPassword = EDT_CONFIRMPASSWORD.getText().toString();
		if( _isSubmit)
		{
			if (_confirmPassword.equalsIgnoreCase(""))
			{
				_isSubmit = false;
				_errorMessage = getResources().getString( R.string.Missing_Password );
			}
		}

		if( _isSubmit)
		{
			// This comparison is case-sensitive: "abc" and "ABC" count as a mismatch.
			if (!_newPassword.equals(_confirmPassword)) {
				_isSubmit = false;
				_errorMessage = getResources().getString(R.string.PasswordNotMatched);
			}
		}

		// check flag is true or not
		if( _isSubmit )
		{
			// call to async task
			new asyncToChangePassword(_oldPassword, _newPassword).execute();
		}
		else
		{
			// display error message
			clsGeneral.ShowToast (getApplicationContext(), _errorMessage );
		}
	}

	@Override
	public void onBackPressed()
	{
		// Adds the same no-animation exit to the system back button that the action bar back
		// button uses.
		super.onBackPressed();
		overridePendingTransition( 0, 0 );
	}

	/**
	 * @Description	Async task to change password
	 */
	private class asyncToChangePassword extends AsyncTask<Void, Void, Void>
	{
		/**
		 * The exception is caught on the background thread and kept here for onPostExecute, which
		 * runs on the UI thread and decides between the error toast and the success path.
		 */
		private Exception _e;
		String OLD_PASSWORD, NEW_PASSWORD;

		public asyncToChangePassword( String old_password, String new_password )
		{
			OLD_PASSWORD = old_password;
			NEW_PASSWORD = new_password;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// make progressbar visible
			PROGRESSBAR.setVisibility( ProgressBar.VISIBLE );
		}

		@Override
		protected Void doInBackground( Void... voids )
		{
			// The user id is read from clsPref when the task runs, not when Save is tapped. Any
			// exception from changePassword is treated as failure.
			try
			{
				// create object of clsUser
				clsUser _userObject = new clsUser( actChangePassword.this);

				// get shared preference values
				clsPref _preferences = new clsPref( actChangePassword.this );
				// Change Password post axn
				_userObject.changePassword( _preferences.getUserId(), OLD_PASSWORD, NEW_PASSWORD);
			}
			catch( Exception ex )
			{
				_e = ex;
			}

			return null;
		}

		@Override
		protected void onPostExecute( Void voids )
		{
			super.onPostExecute( voids );
			// stop the progress bar
			PROGRESSBAR.setVisibility( ProgressBar.GONE );

			// On failure the screen stays open with the fields intact, so the user can correct
			// them and tap Save again.
			if( _e != null )
			{
				clsGeneral.ShowToast( actChangePassword.this, _e.getMessage() );
			}
			else
			{

				clsGeneral.ShowToast(actChangePassword.this, getResources().getString(R.string.successful_change_password));
				// The success toast is shown with the activity context just before finishing, so
				// it stays visible after this screen closes.
				overridePendingTransition( 0, 0 );
				finish();
			}
		}
	}
}
