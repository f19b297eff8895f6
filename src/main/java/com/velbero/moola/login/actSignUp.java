/*
 * Runs the sign-up screen: it validates the form in submit() and, if every check passes, registers
 * the user on a background thread through clsUser.signUp. While that request runs, the progress
 * bar is visible, and onClick treats that visibility as a busy flag and ignores taps. When the
 * request ends, an exception's message is shown as a toast and the screen stays open. Otherwise
 * the result depends on the "tag" extra: it returns RESULT_OK, or it saves the profile to clsPref
 * and opens actScanReceipt. In every case without an error the screen then finishes.
 */
package com.velbero.moola.login;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbero.moola.R;
import com.velbero.moola.entities.clsUser;
import com.velbero.moola.scan.actScanReceipt;
import com.velbero.moola.util.clsGeneral;
import com.velbero.moola.util.clsPref;

public class actSignUp extends Activity implements View.OnClickListener {
    LinearLayout LAY_BACK;
    TextView TV_HEADING, TV_SAVE;
    RelativeLayout LAY_ACTIONBAR_PARENT,LAY_PARENT;
    EditText EDT_USER_ID, EDT_PASSWORD, EDT_CONFIRM_PASSWORD, EDT_FIRST_NAME, EDT_LAST_NAME,
             EDT_EMAIL, EDT_MOBILE, EDT_ZIP_CODE;
    ProgressBar PROGRESSBAR;
    /**
     * Holds the "tag" intent extra, which is read in initPageControl. It may be null when the
     * extra is absent, which is harmless because every comparison calls equalsIgnoreCase on a
     * literal.
     */
    String TAG="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up);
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
        TV_SAVE.setText("Save");
        LAY_ACTIONBAR_PARENT = (RelativeLayout) findViewById(R.id.layActionBarParent);
        LAY_PARENT=(RelativeLayout)findViewById(R.id.layParent);
        EDT_USER_ID = (EditText) findViewById(R.id.edtUserId);
        EDT_PASSWORD = (EditText) findViewById(R.id.edtPassword);
        EDT_CONFIRM_PASSWORD = (EditText) findViewById(R.id.edtConfirmPassword);
        EDT_FIRST_NAME = (EditText) findViewById(R.id.edtFirstName);
        EDT_LAST_NAME = (EditText)findViewById(R.id.edtLastName);
        EDT_EMAIL = (EditText) findViewById(R.id.edtEmail);
        EDT_MOBILE = (EditText) findViewById(R.id.edtMobile);
        EDT_ZIP_CODE = (EditText)findViewById(R.id.edtZipCode);

        PROGRESSBAR = (ProgressBar) findViewById(R.id.progressBar);

        TV_HEADING = (TextView) findViewById(R.id.tvActionBarHeading);
        new clsGeneral().changeFonts(getApplicationContext(), LAY_ACTIONBAR_PARENT,false);
        new clsGeneral().changeFonts(getApplicationContext(), TV_HEADING,true);
        new clsGeneral().changeFonts(getApplicationContext(), LAY_PARENT,false);

        TV_HEADING.setOnClickListener(this);
        TV_HEADING.setText("Sign Up");
        // TAG is used only after registration, to choose what happens on success.
        TAG=getIntent().getStringExtra("tag");
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the busy check, so every tap dismisses it, even one that
        // is then ignored.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // A visible progress bar means registration is in flight, so a second Save or a Back tap
        // can't start another request or close the screen mid-request.
        if (PROGRESSBAR.getVisibility() == View.VISIBLE)
        {return;}
        switch (v.getId()) {
            case R.id.layBackLeft:
                actSignUp.this.finish();
                break;
            case R.id.tvRightText:
                submit();
                break;
        }
    }

    private void submit() {
        // Each check runs only while _isSubmit is still true, so the first failure's message is
        // the one shown. The order is password, confirm password, first name, email, password
        // match, then email format. For example, an empty password and an empty email give only
        // Missing_Password.
        boolean _isSubmit = true;
        String _errorMessage = "";
        // The e-mail address doubles as the user name
        String _userId = EDT_EMAIL.getText().toString();
        String _password = EDT_PASSWORD.getText().toString();
        if (_isSubmit && _password.equalsIgnoreCase("")) {
            _isSubmit = false;
            _errorMessage = getResources().getString(R.string.Missing_Password);
        }
        String _confirmPassword = EDT_CONFIRM_PASSWORD.getText().toString();
        if (_isSubmit && _confirmPassword.equalsIgnoreCase("")) {
            _isSubmit = false;
            _errorMessage = getResources().getString(R.string.Missing_ConfirmPassword);
        }
        String _firstName = EDT_FIRST_NAME.getText().toString();
        if (_isSubmit && _firstName.equalsIgnoreCase("")) {
            _isSubmit = false;
            _errorMessage = getResources().getString(R.string.Missing_Name);
        }
        // Last name, mobile number and zip code are always sent as empty strings.
        String _lastName="";
        String _email = EDT_EMAIL.getText().toString();
        if (_isSubmit && _email.equalsIgnoreCase("")) {
            _isSubmit = false;
            _errorMessage = getResources().getString(R.string.Missing_EmailId);
        }
        String _mobileNumber="";
        String _zipCode="";
        if (_isSubmit && !_password.equals(_confirmPassword)) {
            _isSubmit = false;
            _errorMessage = getResources().getString(R.string.PasswordNotMatched);
        }
        String _lowerCaseEmail = _email.toLowerCase();
        if (_isSubmit &&
                !_lowerCaseEmail.matches("^[_a-z0-9-]+(\\.[_a-z0-9-]+)*@[a-z0-9-]+(\\.[a-z0-9-]+)*(\\.[a-z]{2,4})$")) {
            _isSubmit = false;
            _errorMessage = "Please enter proper Email address";
        }
        if (_isSubmit)
        {
            new asyncToRegisterUser(_userId,_password,_firstName,_lastName,_email,_mobileNumber,_zipCode).execute();
        }
        else
        {
            clsGeneral.ShowToast(getApplicationContext(),_errorMessage);
        }
    }

    /**
     * Gets copies of the form values when it is built, so doInBackground reads no views.
     */
    private class asyncToRegisterUser extends AsyncTask<Void, Void, Void> {
        /**
         * Stays 0 if signUp throws, so the success path below never sees a stale id.
         */
        int USER_ID=0;
        String USER_NAME,PASSWORD,FIRST_NAME,LAST_NAME,EMAIL,MOBILE_NUMBER,ZIP_CODE;
        /**
         * Set on the worker thread and read in onPostExecute on the UI thread, so a failure is
         * reported in the UI rather than lost.
         */
        private Exception EX;
        public asyncToRegisterUser(String USER_NAME,String password,String FIRST_NAME,String LAST_NAME,String email,
                                   String MOBILE_NUMBER,String ZIP_CODE)
        {
            this.USER_NAME=USER_NAME;
            this.PASSWORD=password;
            this.FIRST_NAME=FIRST_NAME;
            this.LAST_NAME=LAST_NAME;
            this.EMAIL=email;
            this.MOBILE_NUMBER=MOBILE_NUMBER;
            this.ZIP_CODE=ZIP_CODE;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LAY_PARENT.setEnabled(false);
            // Making the progress bar visible is what starts onClick's busy guard.
            PROGRESSBAR.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                USER_ID=new clsUser(actSignUp.this).signUp(USER_NAME,PASSWORD,FIRST_NAME,LAST_NAME,EMAIL,MOBILE_NUMBER,  ZIP_CODE);
            }catch (Exception ex){EX = ex;}
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            LAY_PARENT.setEnabled(true);
            PROGRESSBAR.setVisibility(View.GONE);
            // On error the screen does not finish and the progress bar is hidden again, so the
            // user can fix the form and press Save again.
            if (EX != null) {
                clsGeneral.ShowToast(actSignUp.this, EX.getMessage());
            } else {
                // With tag "preview" or "survey", RESULT_OK is returned to the caller and nothing
                // is stored. With no matching tag and an id of 0 or less, the screen just
                // finishes.
                if("preview".equalsIgnoreCase(TAG))
                {
                    actSignUp.this.setResult(Activity.RESULT_OK);
                }
                else if("survey".equalsIgnoreCase(TAG))
                {
                    actSignUp.this.setResult(Activity.RESULT_OK);
                }
                else if(USER_ID>0)
                {
                    // A positive id is stored with the submitted details in clsPref before
                    // actScanReceipt starts.
                    clsPref _pref=new clsPref(getApplicationContext());
                    _pref.putUserID(USER_ID);
                    _pref.putUserName(USER_NAME);
                    _pref.putFirstName(FIRST_NAME);
                    _pref.putMobileNumber(MOBILE_NUMBER);
                    _pref.putEmail(EMAIL);
                    _pref.putZipCode(ZIP_CODE);
                    Intent _intent=new Intent(actSignUp.this,actScanReceipt.class);
                    startActivity(_intent);
                }
                // Runs for every successful call, whichever branch was taken above.
                actSignUp.this.finish();
            }
        }
    }
}
