/*
 * Shows one gift card's redemption form and submits the redemption. onCreate binds the views and
 * starts asyncToGetGiftCardDetails, which loads the card for GIFT_CARD_ID into REDEEM_GIFT off the
 * UI thread. On success, DisplayGiftCardData fills the texts and shows either the phone or the
 * email fields, depending on the card's delivery mode. Submit runs submit, which checks the
 * visible fields and checks the card's point value against actRewards.TOTAL_POINTS, then starts
 * asyncToSubmitRedeemDetails with the mobile number or email. While either task runs the progress
 * bar is visible, and onClick and tabSelect ignore taps.
 */
package com.velbero.moola.rewards;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbero.moola.R;
import com.velbero.moola.entities.clsRedeem;
import com.velbero.moola.entities.entRedeem;
import com.velbero.moola.receipts.actMyReceipt;
import com.velbero.moola.scan.actScanReceipt;
import com.velbero.moola.setting.actSettings;
import com.velbero.moola.util.clsGeneral;

import java.util.List;

public class actRedemption extends Activity implements View.OnClickListener
{
	RelativeLayout	LAY_PARENT;
	RelativeLayout	LAY_ACTIONBAR_PARENT;
	RelativeLayout	LAY_MAIN;
	
	LinearLayout LAY_CONFIRM_PHONE_HEADER;
	LinearLayout LAY_CONFIRM_PHONE;
	LinearLayout LAY_CONFIRM_EMAIL_HEADER;
	LinearLayout LAY_CONFIRM_EMAIL;
	
	TextView	TV_REWARDS;
	TextView	TV_SUBMIT;
	TextView	TV_HEADING;
	TextView	TV_DESCRIPTION;
	TextView	TV_POINT;
	TextView	TV_TERMS_CONDITION;
	TextView	TV_TITLE;
	
	EditText 	EDT_CONFIRM_EMAIL;
	EditText 	EDT_EMAIL;
	EditText 	EDT_CONFIRM_MOBILE_NUMBER;
	EditText 	EDT_MOBILE_NUMBER;
	
	LinearLayout		LAY_BACK;
	ProgressBar 	PROGRESSBAR;
	
	ImageView		IV_SCAN;
	ImageView		IV_RECEIPTS;
	ImageView		IV_REWARDS;
	ImageView		IV_SETTINGS;
	
	
	View VIEW;
	View VIEW1;
	View VIEW2;
	
	/**
	 * Card details from getGiftCardDetail, of which only element 0 is read in this class. It is
	 * written on the background thread and read on the UI thread only after the load task's
	 * onPostExecute has run.
	 */
	List<entRedeem> REDEEM_GIFT;
	int GIFT_CARD_ID=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redemption);
		
		initPageControl();
		
		// Started after initPageControl because the task's onPreExecute and onPostExecute use
		// PROGRESSBAR, LAY_MAIN and the form views bound there.
		new asyncToGetGiftCardDetails().execute();		
		
	}
	private void initPageControl() 
	{
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_heading);

		
		LAY_BACK = (LinearLayout) findViewById(R.id.layBackLeft);
		LAY_BACK.setVisibility(View.VISIBLE);
		LAY_BACK.setOnClickListener(this);
					
		LAY_PARENT = (RelativeLayout) findViewById(R.id.layParent);
		LAY_ACTIONBAR_PARENT= (RelativeLayout) findViewById(R.id.layActionBarParent);
		LAY_MAIN= (RelativeLayout) findViewById(R.id.layMain);
		
		TV_HEADING = (TextView)findViewById(R.id.tvActionBarHeading);
		TV_HEADING.setText("Redemption");
		
		TV_SUBMIT = (TextView)findViewById(R.id.tvRightText);
		TV_SUBMIT.setVisibility(View.VISIBLE);		
		TV_SUBMIT.setOnClickListener(this);
		TV_SUBMIT.setText("Submit");
				
		
		// Marks the rewards tab as selected: its label is tinted here and its icon is swapped to
		// the selected image further down.
		TV_REWARDS= (TextView)findViewById(R.id.tvRewards);
		TV_REWARDS.setTextColor(getResources().getColor(R.color.sea_green));
		
		
		TV_DESCRIPTION=(TextView)findViewById(R.id.tvDescription);
		TV_POINT=(TextView)findViewById(R.id.tvPoints);
		TV_TERMS_CONDITION=(TextView)findViewById(R.id.tvTerms);
		TV_TITLE=(TextView)findViewById(R.id.tvTitle);
		
		
		IV_SCAN = (ImageView)findViewById(R.id.ivScan); 
		IV_RECEIPTS=(ImageView)findViewById(R.id.ivReceipts);
		IV_REWARDS = (ImageView)findViewById(R.id.ivRewards); 
		IV_SETTINGS=(ImageView)findViewById(R.id.ivSettings);
		
		IV_REWARDS.setImageResource(R.drawable.rewards_sel);
		
		PROGRESSBAR = (ProgressBar)findViewById(R.id.progressBar);
		
		// The intent extra "giftCardId" is stored in GIFT_CARD_ID and passed as is to
		// getGiftCardDetail. It is 0 when the extra is absent.
		GIFT_CARD_ID = getIntent().getIntExtra("giftCardId", 0);
		
		EDT_EMAIL = (EditText)findViewById(R.id.edtEmail);
		EDT_CONFIRM_EMAIL=(EditText)findViewById(R.id.edtConfirmEmail);
		EDT_MOBILE_NUMBER= (EditText)findViewById(R.id.edtMobile);
		EDT_CONFIRM_MOBILE_NUMBER =(EditText)findViewById(R.id.edtConfirmMobile);
		
		LAY_CONFIRM_PHONE_HEADER = (LinearLayout)findViewById(R.id.layConfirmPhoneHeading);
		LAY_CONFIRM_PHONE = (LinearLayout)findViewById(R.id.layConfirmPhone);
		LAY_CONFIRM_EMAIL_HEADER = (LinearLayout)findViewById(R.id.layConfirmEmailHeading);
		LAY_CONFIRM_EMAIL = (LinearLayout)findViewById(R.id.layConfirmEmail);
		
		VIEW1= findViewById(R.id.view4);
		VIEW = findViewById(R.id.view5);
		VIEW2 = findViewById(R.id.view6);
		
		clsGeneral _objUtil = new clsGeneral();
		_objUtil.changeFonts(getApplicationContext(), LAY_ACTIONBAR_PARENT,false);
		_objUtil.changeFonts(getApplicationContext(), TV_HEADING,true);
		_objUtil.changeFonts(getApplicationContext(), LAY_PARENT,false);		

	}	


	/**
	 * Hides the soft keyboard for any click, then acts only when no task is running. The progress
	 * bar is visible from each task's onPreExecute to its onPostExecute, so Back and Submit are
	 * ignored in that window and a second submission cannot start while one is in flight.
	 */
	public void onClick(View _viw) 
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(_viw.getWindowToken(), 0);
		if(PROGRESSBAR.getVisibility()!= View.VISIBLE)
		{
			switch (_viw.getId()) 
			{
				case R.id.layBackLeft:
					overridePendingTransition(0, 0);
					//Finished the activity to remove it from back stack.
					finish();
					break;
				case R.id.tvRightText:
					submit();
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		//to remove animation from screen
		overridePendingTransition(0, 0);
	}
	/**
	 * Checks the form for the card's delivery mode, then either starts the submit task or shows
	 * one toast. Each check runs only while _isSubmit is still true, so the first failure sets the
	 * message and later checks are skipped. For example, an empty mobile field gives
	 * Missing_MobileNumber even if the confirmation also differs. An empty confirmation gets the
	 * same message as an empty first field. Reads REDEEM_GIFT element 0, so the card load must
	 * have succeeded.
	 */
	@SuppressWarnings("deprecation")
	private void submit() 
	{
		boolean _isSubmit = true;
		String _email="";
		String _errorMessage = "";
		String _mobileNumber="";
		
		
		
		// The mode is matched ignoring case, so "SMS" and "sms" both take the mobile branch and
		// any other value takes the email branch, the same split DisplayGiftCardData used to
		// choose the visible fields.
		if(REDEEM_GIFT.get(0).getMODE_OF_DELIVERY().equalsIgnoreCase("SMS"))
			//Mobile
		{
			_mobileNumber = EDT_MOBILE_NUMBER.getText().toString();
			
			if(_isSubmit && _mobileNumber.equalsIgnoreCase(""))
			{
				_isSubmit = false;
				_errorMessage = getResources().getString(R.string.Missing_MobileNumber);
			}
			String _confirmMobileNumber = EDT_CONFIRM_MOBILE_NUMBER.getText().toString();
			if(_isSubmit && _confirmMobileNumber.equalsIgnoreCase(""))
			{
				_isSubmit = false;
				_errorMessage = getResources().getString(R.string.Missing_MobileNumber);
			}
			 if(_isSubmit && !_mobileNumber.equalsIgnoreCase(_confirmMobileNumber))
			{
				_isSubmit = false;
				_errorMessage = getResources().getString(R.string.MobileNotMatched);
			}
			 
		}
		else
			//Email
		{

			_email = EDT_EMAIL.getText().toString();
			
			if(_isSubmit && _email.equalsIgnoreCase(""))
			{
				_isSubmit = false;
				_errorMessage = getResources().getString(R.string.Missing_EmailId);
			}
		
			String _confirmEmail = EDT_CONFIRM_EMAIL.getText().toString();
			
			if(_isSubmit && _confirmEmail.equalsIgnoreCase(""))
			{
				_isSubmit = false;
				_errorMessage = getResources().getString(R.string.Missing_EmailId);
			}
			
			 if(_isSubmit && !_email.equalsIgnoreCase(_confirmEmail))
			{
				_isSubmit = false;
				_errorMessage = getResources().getString(R.string.EmailNotMatched);
			}
			
		}		
		
		
		// Runs after the field checks, so a field error is reported first. Both sides are parsed
		// as integers: a card VALUE of "1500" against TOTAL_POINTS "1200" fails with
		// insufficient_redeem_points, while "1200" against "1200" passes. TOTAL_POINTS is the
		// static value last loaded by actRewards and is not fetched here.
		if(_isSubmit && Integer.parseInt(REDEEM_GIFT.get(0).getVALUE())>Integer.parseInt(actRewards.TOTAL_POINTS))
		{
			_isSubmit = false;
			_errorMessage = getResources().getString(R.string.insufficient_redeem_points);
		}
		
		
		if(_isSubmit)
		{
			// The mode is tested again to pick which checked value goes to the task as the
			// delivery target.
			if(REDEEM_GIFT.get(0).getMODE_OF_DELIVERY().equalsIgnoreCase("SMS"))
			{
				new asyncToSubmitRedeemDetails(_mobileNumber).execute();	
			}
			else
			{
				new asyncToSubmitRedeemDetails(_email).execute();
			}
		}
		else
		{
			clsGeneral.ShowToast(getApplicationContext(), _errorMessage);
		}
	}
	/**
	 * Scan, Receipts and Settings highlight their icon, start the target screen in a fresh task
	 * and finish this one. Rewards only re-marks its own icon. Taps are ignored while a task runs.
	 */
	public void tabSelect(View _view) 
	{
		if(PROGRESSBAR.getVisibility()!= View.VISIBLE)
		{
			switch (_view.getId()) 
			{
				// setFlags replaces all flags, so the intent ends with exactly CLEAR_TASK | NEW_TASK |
				// CLEAR_TOP: add CLEAR_TOP, reset to CLEAR_TOP, reset to CLEAR_TASK | NEW_TASK, add
				// CLEAR_TOP. The same holds for the other two tabs.
				case R.id.layScan:	
					IV_SCAN.setImageResource(R.drawable.scan_sel);
					Intent _intentScan = new Intent(getApplicationContext(),actScanReceipt.class);
					_intentScan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					_intentScan.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					_intentScan.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
					_intentScan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(_intentScan);
					overridePendingTransition(0, 0);
					Runtime.getRuntime().gc();
					finish();
					break;
				case R.id.layRewards:	
					
					IV_REWARDS.setImageResource(R.drawable.rewards_sel);
					
					break;
				case R.id.layReceipts:
					
					IV_RECEIPTS.setImageResource(R.drawable.receipts_sel);
					
					Intent _intent = new Intent(getApplicationContext(),actMyReceipt.class);
					_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
					_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(_intent);
					overridePendingTransition(0, 0);
					Runtime.getRuntime().gc();
					finish();
					break;
				case R.id.laySettings:
					
					IV_SETTINGS.setImageResource(R.drawable.settings_sel);
					
					
					Intent _intentSetting = new Intent(getApplicationContext(),actSettings.class);
					_intentSetting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					_intentSetting.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					_intentSetting.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
					_intentSetting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(_intentSetting);
					overridePendingTransition(0, 0);
					Runtime.getRuntime().gc();
					finish();
					
					break;
				default:
				break;
			}
		}
	}

	/**
	 * Any exception from the background load is kept in EX rather than thrown. onPostExecute, on
	 * the UI thread, turns it into a toast of its message, or else fills and shows the form.
	 */
	private class asyncToGetGiftCardDetails extends AsyncTask<Void,Void,Void>
	{
		private Exception EX;
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			PROGRESSBAR.setVisibility(View.VISIBLE);
			// The form stays hidden until card details arrive. On failure a toast is shown, the
			// form stays hidden and Submit is hidden too, so submit cannot read an unloaded
			// REDEEM_GIFT.
			LAY_MAIN.setVisibility(View.GONE);
		}
		
		@Override
		protected Void doInBackground(Void... _void) 
		{
			try
			{
				REDEEM_GIFT = new clsRedeem(actRedemption.this).getGiftCardDetail(GIFT_CARD_ID);
			}
			catch (Exception _ex) 
			{
				EX = _ex;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void _void) 
		{
			super.onPostExecute(_void);
			PROGRESSBAR.setVisibility(View.GONE);
			
			if(EX != null)
			{
				clsGeneral.ShowToast(actRedemption.this, EX.getMessage());
				TV_SUBMIT.setVisibility(View.GONE);
			}
			else
			{
				DisplayGiftCardData();
				LAY_MAIN.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Fills the form from element 0. The SMS branch shows the phone heading and row with VIEW and
	 * VIEW2 and hides the email ones with VIEW1, and the other branch does the exact inverse, so
	 * one contact section is visible at a time.
	 */
	private void DisplayGiftCardData() 
	{
	
		if(REDEEM_GIFT.get(0).getMODE_OF_DELIVERY().equalsIgnoreCase("SMS"))
		{
			LAY_CONFIRM_PHONE_HEADER.setVisibility(View.VISIBLE);
			LAY_CONFIRM_PHONE.setVisibility(View.VISIBLE);
			VIEW.setVisibility(View.VISIBLE);
			VIEW2.setVisibility(View.VISIBLE);
			LAY_CONFIRM_EMAIL_HEADER.setVisibility(View.GONE);
			LAY_CONFIRM_EMAIL.setVisibility(View.GONE);
			VIEW1.setVisibility(View.GONE);
			
		}
		else
		{
			LAY_CONFIRM_EMAIL_HEADER.setVisibility(View.VISIBLE);
			LAY_CONFIRM_EMAIL.setVisibility(View.VISIBLE);
			VIEW1.setVisibility(View.VISIBLE);
			
			LAY_CONFIRM_PHONE_HEADER.setVisibility(View.GONE);
			LAY_CONFIRM_PHONE.setVisibility(View.GONE);
			VIEW.setVisibility(View.GONE);
			VIEW2.setVisibility(View.GONE);
		}
		
		TV_DESCRIPTION.setText(REDEEM_GIFT.get(0).getDESCRIPTION());
		
		TV_TITLE.setText(REDEEM_GIFT.get(0).getTITLE());
		
		String _points =REDEEM_GIFT.get(0).getVALUE();		
		String _doller = REDEEM_GIFT.get(0).getACTUAL_VALUE();
		
		
		// Example: title "Gift", ACTUAL_VALUE "10" and VALUE "1000" give markup whose font-tagged
		// part reads "$10 (1000 Points)". Html.fromHtml turns that tag into coloured text.
		String _htmlFontDisplay = "Thank you for choosing "+REDEEM_GIFT.get(0).getTITLE()+"\nCard  Value <font color='#4ABBC5'>$"+_doller+" ("+_points+" Points)</font>";
		
		TV_POINT.setText((Html.fromHtml(_htmlFontDisplay)));
		
		String _terms = REDEEM_GIFT.get(0).getTERMS_CONDITION();
		// The Java literal "\\n" is a backslash followed by n. Each such two-character pair in the
		// terms becomes a real line break, so raw text "One\nTwo" shows on two lines.
		if(_terms.contains("\\n"))
		{
			_terms = _terms.replace("\\n", "\n");
		}
		TV_TERMS_CONDITION.setText(_terms);		
		
	}
	
	/**
	 * Sends the redemption for element 0: card id, delivery mode, the destination given to the
	 * constructor, and the card's point VALUE. On success it opens actRewards, whose onCreate
	 * fetches points again for a non-zero user id, and finishes this screen. On failure it shows
	 * the exception message and leaves the form as it was.
	 */
	private class asyncToSubmitRedeemDetails extends AsyncTask<Void,Void,Void>
	{
		String DELIVERY_TO;
		/*for sMS send mobile no and For Email send email*/
		public asyncToSubmitRedeemDetails(String _deliveryto)
		{
			DELIVERY_TO = _deliveryto;
		}
		
		private Exception EX;
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			PROGRESSBAR.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... _void) 
		{
			try
			{
				new clsRedeem(actRedemption.this).getRedeemGiftCardDetail
				(REDEEM_GIFT.get(0).getGIFT_CARD_ID(),
						REDEEM_GIFT.get(0).getMODE_OF_DELIVERY(),DELIVERY_TO,
						REDEEM_GIFT.get(0).getVALUE());
				
				
			}
			catch (Exception _ex) 
			{
				EX = _ex;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void _void) 
		{
			super.onPostExecute(_void);
			PROGRESSBAR.setVisibility(View.GONE);
			
			
			
			if(EX != null)
			{
				clsGeneral.ShowToast(actRedemption.this, EX.getMessage());
			}
			else
			{
				Intent _intent = new Intent(actRedemption.this, actRewards.class);			
				// A negative request code delivers no result back, so this acts as a plain start;
				// this screen finishes right after.
				startActivityForResult(_intent,-1);
				overridePendingTransition(0, 0);
				
				finish();
				
			}
		}
	}
}
