/*
 * Lets the user type a survey code and then shows the matching survey page. Tapping the right-hand
 * action-bar text starts a background task that asks clsReceipt for a survey URL. If a non-empty
 * URL comes back, the code-entry area is hidden and the page loads in a WebView with JavaScript
 * on, and the same text becomes "Close". While the progress bar is visible it acts as a busy flag,
 * so clicks and tab taps are ignored. The bottom tabs replace the whole task with the receipts,
 * rewards or settings screen.
 */
package com.velbero.moola.receipts;

import android.app.Activity;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbero.moola.R;
import com.velbero.moola.entities.clsReceipt;
import com.velbero.moola.rewards.actRewards;
import com.velbero.moola.setting.actSettings;
import com.velbero.moola.util.clsGeneral;

public class actStartSurvey extends Activity implements View.OnClickListener{
	//defining views
	WebView WEB_VIEW;
		
	//defining views
	TextView TV_HEADING, TV_CLOSE, TV_SCAN;
	ImageView IV_SCAN, IV_RECEIPTS, IV_REWARDS, IV_SETTINGS;
	LinearLayout LAY_TOP, LAY_BACK;
	RelativeLayout LAY_PARENT,LAY_ACTIONBAR_PARENT;
	EditText EDT_SURVEY_CODE;
	/**
	 * Its visibility is the only busy state: onPreExecute shows it and onPostExecute hides it.
	 */
	ProgressBar PROGRESSBAR;
		
	//variable
	String URL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_survey);
		
		// Must run after setContentView, because every lookup in it needs the inflated layout.
		initPageControl();
	}
	
	//method to find ids
	@SuppressWarnings("deprecation")
	private void initPageControl() {
		// Setting only DISPLAY_SHOW_CUSTOM turns off the other display options, so the custom
		// heading layout fills the action bar.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_heading);
		
		TV_HEADING = (TextView)findViewById(R.id.tvActionBarHeading);
		TV_HEADING.setOnClickListener(this);
		TV_HEADING.setText("Survey");
		
		// One view serves two modes: "Start" submits the code and, once a URL arrives, "Close"
		// leaves. onClick tells the modes apart by whether LAY_TOP is visible, not by this text.
		TV_CLOSE = (TextView)findViewById(R.id.tvRightText);		
		TV_CLOSE.setText("Start");
		TV_CLOSE.setVisibility(View.VISIBLE);
		TV_CLOSE.setOnClickListener(this);
		
		LAY_TOP = (LinearLayout)findViewById(R.id.layTop);
		LAY_BACK = (LinearLayout)findViewById(R.id.layBackLeft);
		LAY_BACK.setVisibility(View.VISIBLE);
		LAY_BACK.setOnClickListener(this);
		EDT_SURVEY_CODE = (EditText)findViewById(R.id.edtSurveyCode);
		
		TV_SCAN = (TextView)findViewById(R.id.tvScan);
		TV_SCAN.setTextColor(getResources().getColor(R.color.sea_green));
		
		LAY_PARENT = (RelativeLayout)findViewById(R.id.layParent);
		LAY_ACTIONBAR_PARENT = (RelativeLayout)findViewById(R.id.layActionBarParent);
		
		PROGRESSBAR = (ProgressBar)findViewById(R.id.progressBar);
		
		IV_SCAN = (ImageView)findViewById(R.id.ivScan);
		IV_RECEIPTS = (ImageView)findViewById(R.id.ivReceipts);
		IV_REWARDS = (ImageView)findViewById(R.id.ivRewards);
		IV_SETTINGS = (ImageView)findViewById(R.id.ivSettings);
		IV_SCAN.setImageResource(R.drawable.scan_sel);
		
		WEB_VIEW = (WebView)findViewById(R.id.webView1);
		// Set before any page is loaded, so it applies to the survey URL loaded later.
		WEB_VIEW.getSettings().setJavaScriptEnabled(true);
		
		//change fonts
		new clsGeneral().changeFonts(getApplicationContext(), LAY_ACTIONBAR_PARENT, false);
		new clsGeneral().changeFonts(getApplicationContext(), TV_HEADING, true);
		new clsGeneral().changeFonts(getApplicationContext(), LAY_PARENT, false);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click, even one the busy check below then ignores.
		InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                0);  
		
		// A visible progress bar means a submission is still running, so ignoring clicks stops a
		// second request or leaving mid-request.
		if (PROGRESSBAR.getVisibility() != View.VISIBLE) {
			switch (v.getId()) {
			case R.id.layBackLeft:
				finish();
				overridePendingTransition(0, 0);
				break;
			case R.id.tvRightText:
				// LAY_TOP is visible only in code-entry mode, because onPostExecute hides it once
				// a URL is shown.
				if (LAY_TOP.getVisibility() == View.VISIBLE) {
					// Only the empty string is rejected, so a code such as " " is still submitted.
					if (!EDT_SURVEY_CODE.getText().toString().equalsIgnoreCase("")) {
						new asyncTosubmitServeyCode(EDT_SURVEY_CODE.getText().toString()).execute();
					} else {
						clsGeneral.ShowToast(this, "Please enter survey code");
					}
				} else {
					finish();
					overridePendingTransition(0, 0);
				}
				break;
			default:
				break;
			}
		}
	}

	
	//method to select
	public void tabSelect(View v) {
		// Uses the same busy guard as onClick, so tabs can't be switched while a request runs.
		if (PROGRESSBAR.getVisibility() != View.VISIBLE) {
			switch (v.getId()) {
			// Scan is the current screen, so only its icon is re-highlighted and nothing is
			// started.
			case R.id.layScan:			
				IV_SCAN.setImageResource(R.drawable.scan_sel);		
				break;
			case R.id.layReceipts:
				IV_RECEIPTS.setImageResource(R.drawable.receipts_sel);
				Intent _intent = new Intent(getApplicationContext(), actMyReceipt.class);
				_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Each setFlags call replaces all earlier flags, so the intent leaves with
				// CLEAR_TASK | NEW_TASK plus CLEAR_TOP.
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
				Intent _intent1 = new Intent(getApplicationContext(), actRewards.class);
				_intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				_intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(_intent1);
				overridePendingTransition(0, 0);
				Runtime.getRuntime().gc();
				finish();
				break;
			case R.id.laySettings:
				IV_SETTINGS.setImageResource(R.drawable.settings_sel);
				Intent _intent2 = new Intent(getApplicationContext(), actSettings.class);
				_intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				_intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(_intent2);
				overridePendingTransition(0, 0);
				Runtime.getRuntime().gc();
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	//overriding back press button
		@Override
		public void onBackPressed() {
			// Unlike onClick, the back key is not checked against the progress bar.
			super.onBackPressed();
			overridePendingTransition(0, 0);
		}
		
	/**
	 * Fetches the survey URL off the UI thread and keeps the outcome in EX and its own URL field,
	 * which onPostExecute reads back on the UI thread.
	 */
	private class asyncTosubmitServeyCode extends AsyncTask<Void, Void, Void> {
		Exception EX;
		String URL;
		String SURVEY_CODE;
		
		public asyncTosubmitServeyCode(String surveyCode) {
			SURVEY_CODE = surveyCode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PROGRESSBAR.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Any exception is stored rather than thrown, so onPostExecute can show its
				// message.
				URL = new clsReceipt(actStartSurvey.this).getSurveyDetail(SURVEY_CODE);
			} catch (Exception e) {
				e.printStackTrace();
				EX = e;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			PROGRESSBAR.setVisibility(View.GONE);
			// With no exception and a null or empty URL, only the progress bar is hidden and the
			// screen stays in code-entry mode.
			if (EX != null) {
				clsGeneral.ShowToast(getApplicationContext(), EX.getMessage());
			} else {
				if (URL != null && !URL.equalsIgnoreCase("")) {
					LAY_BACK.setVisibility(View.GONE);
					TV_CLOSE.setText("Close");
					
					// Hiding LAY_TOP is what switches onClick's right-text handling from submit to
					// finish.
					LAY_TOP.setVisibility(View.GONE);
					WEB_VIEW.setVisibility(View.VISIBLE);
					
					WEB_VIEW.loadUrl(URL);
					WEB_VIEW.setWebViewClient(new WebClient());
				}
			}
		}
	}
	
	private class WebClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			System.out.println("url " + url);
			
			// Returning false lets the WebView load every link itself instead of passing it to
			// another app.
			return false;
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			System.out.println("url on finish " + url);
			// Runs after each page finishes, keeping Close as the only on-screen way out while the
			// back arrow stays hidden.
			TV_CLOSE.setVisibility(View.VISIBLE);
			LAY_BACK.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
	}	
}
