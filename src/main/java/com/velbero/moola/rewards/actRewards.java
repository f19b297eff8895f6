/*
 * Shows the user's reward points, a redeem button and links to the daily and completed challenge
 * screens. onCreate binds the views, then either shows the zero-points message when the stored
 * user id is 0 or starts asyncToGetPoints. That task fetches the points into the static
 * TOTAL_POINTS off the UI thread. Its onPostExecute shows the points and makes the redeem button
 * clickable only at 1000 or more. actRedemption later reads TOTAL_POINTS for its own sufficiency
 * check, and a RESULT_OK return from a started activity runs the fetch again.
 */
package com.velbero.moola.rewards;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbero.moola.R;
import com.velbero.moola.entities.clsUser;
import com.velbero.moola.receipts.actMyReceipt;
import com.velbero.moola.scan.actScanReceipt;
import com.velbero.moola.setting.actSettings;
import com.velbero.moola.util.clsGeneral;
import com.velbero.moola.util.clsPref;

public class actRewards extends Activity implements View.OnClickListener
{
	RelativeLayout	LAY_PARENT;
	RelativeLayout	LAY_ACTIONBAR_PARENT;
	RelativeLayout	LAY_MAIN;
	RelativeLayout	LAY_DAILY_CHALLENGE;
	RelativeLayout LAY_COMPLETED_CHALLENGES;
	TextView		TV_REWARDS;
	
	TextView	TV_HEADING;
	ImageView		IV_SCAN;
	ImageView		IV_RECEIPTS;
	ImageView		IV_REWARDS;
	ImageView		IV_SETTINGS;
	
	ProgressBar 	PROGRESSBAR;
	TextView TV_NO_RECORD;
	
	LinearLayout LAY_REWARDPOINT;
	LinearLayout LAY_REWARDPOINTNOTAVAIL;
	
	Button BTN_REDEEM;
	TextView TV_POINTS;
	
	/**
	 * Points as the string from the server, shared by all instances and read by
	 * actRedemption.submit. It is "" until a fetch succeeds and is replaced only by a successful
	 * fetch.
	 */
	public static String TOTAL_POINTS="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rewards);		
		initPageControl();
		clsPref _objPref = new clsPref(getApplicationContext());		
		// With a stored user id of 0 no request is made and this path never makes LAY_MAIN
		// visible; only the no-record text is shown.
		if(_objPref.getUserId()==0)
		{
			TV_NO_RECORD.setVisibility(View.VISIBLE);
			TV_NO_RECORD.setText(getResources().getString(R.string.zero_redeem_points));
		}
		else
		{
			new asyncToGetPoints().execute();
		}
	}	
	private void initPageControl() 
	{
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_heading);

		LAY_PARENT = (RelativeLayout) findViewById(R.id.layParent);
		LAY_ACTIONBAR_PARENT= (RelativeLayout) findViewById(R.id.layActionBarParent);
		LAY_MAIN= (RelativeLayout) findViewById(R.id.layMain);
		
		BTN_REDEEM = (Button) findViewById(R.id.btnRedeemPoints);
		BTN_REDEEM.setOnClickListener(this);
			
		LAY_DAILY_CHALLENGE = (RelativeLayout)findViewById(R.id.layDailyChalanges);
		LAY_DAILY_CHALLENGE.setOnClickListener(this);
		
		LAY_COMPLETED_CHALLENGES = (RelativeLayout)findViewById(R.id.layCompletedChallenges);
		LAY_COMPLETED_CHALLENGES.setOnClickListener(this);
		
	
		
		PROGRESSBAR = (ProgressBar)findViewById(R.id.progressBar);
		
		
		
		TV_HEADING = (TextView)findViewById(R.id.tvActionBarHeading);
		TV_HEADING.setText("Rewards");
		
		TV_REWARDS= (TextView)findViewById(R.id.tvRewards);
		TV_REWARDS.setTextColor(getResources().getColor(R.color.sea_green));
		
		IV_SCAN = (ImageView)findViewById(R.id.ivScan); 
		IV_RECEIPTS=(ImageView)findViewById(R.id.ivReceipts);
		IV_REWARDS = (ImageView)findViewById(R.id.ivRewards); 
		IV_SETTINGS=(ImageView)findViewById(R.id.ivSettings);
		
		IV_REWARDS.setImageResource(R.drawable.rewards_sel);
		
		TV_POINTS=(TextView)findViewById(R.id.tvPoints);

		TV_NO_RECORD= (TextView)findViewById(R.id.tvNoRecord);
		LAY_REWARDPOINT = (LinearLayout)findViewById(R.id.lay_rewardPoints);
		LAY_REWARDPOINTNOTAVAIL= (LinearLayout)findViewById(R.id.lay_rewardPointNotAvail);
		
		clsGeneral _objUtil = new clsGeneral();
		_objUtil.changeFonts(getApplicationContext(), LAY_ACTIONBAR_PARENT,false);
		_objUtil.changeFonts(getApplicationContext(), TV_HEADING,true);
		_objUtil.changeFonts(getApplicationContext(), LAY_PARENT,false);		

	}	
	

	/**
	 * Unlike tabSelect, these taps are not blocked while points load. Redeem uses request code 1
	 * so its result reaches onActivityResult, while the challenge screens start without a result.
	 */
	public void onClick(View _viw) 
	{
		switch (_viw.getId()) 
		{
			case R.id.btnRedeemPoints:
				Intent _intent = new Intent(actRewards.this, actRedeemPoints.class);			
				startActivityForResult(_intent,1);
				overridePendingTransition(0, 0);
				break;
			case R.id.layDailyChalanges:
				Intent intentDaily= new Intent(actRewards.this, actMyChallengesDaily.class);			
				startActivity(intentDaily);
				overridePendingTransition(0, 0);
				break;
			case R.id.layCompletedChallenges:
				Intent intentCompleted = new Intent(actRewards.this, actMyChallengesCompleted.class);			
				startActivity(intentCompleted);
				overridePendingTransition(0, 0);
				break;
			default:
				break;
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
	 * Same tab switching as on the redemption screen, but the target icon is not swapped before
	 * leaving. Rewards only re-marks its own icon.
	 */
	public void tabSelect(View _view) 
	{
		if(PROGRESSBAR.getVisibility()!= View.VISIBLE)
		{
			switch (_view.getId()) 
			{
				// setFlags replaces earlier flags, so the intent ends with CLEAR_TASK | NEW_TASK | CLEAR_TOP.
				// The same holds for receipts and settings.
				case R.id.layScan:	
					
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
	 * Refreshes points when a started activity ends with RESULT_OK, whatever the request code. Any
	 * other result, such as the RESULT_CANCELED from a plain back press, keeps the shown points.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK)
		{
			new asyncToGetPoints().execute();
		}
	}

/**
 * An exception from the fetch is kept in EX and shown as a toast. In that case TOTAL_POINTS and
 * the views keep their earlier state.
 */
private class asyncToGetPoints extends AsyncTask<Void,Void,Void>
	{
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
				TOTAL_POINTS= new clsUser(actRewards.this).getUserPoints();
				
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
				clsGeneral.ShowToast(actRewards.this, EX.getMessage());
			}
			else
			{
				
				
				// Threshold of 1000: "999" shows the not-enough text and makes the button
				// unclickable, while "1000" shows "Click to Redeem" and makes it clickable. Both
				// branches show the points row and hide the not-available row.
				if(Integer.parseInt(TOTAL_POINTS)<1000)
				{
					LAY_REWARDPOINT.setVisibility(View.VISIBLE);
					LAY_REWARDPOINTNOTAVAIL.setVisibility(View.GONE);
					BTN_REDEEM.setText("You do not have enough points to redeem yet.");
					TV_POINTS.setText(TOTAL_POINTS);
					BTN_REDEEM.setClickable(false);
				}
				else
					
				{
					LAY_REWARDPOINT.setVisibility(View.VISIBLE);
					LAY_REWARDPOINTNOTAVAIL.setVisibility(View.GONE);
					BTN_REDEEM.setClickable(true);
					BTN_REDEEM.setText("Click to Redeem");
					TV_POINTS.setText(TOTAL_POINTS);
				}
				
				// The main area is made visible only after a successful fetch.
				LAY_MAIN.setVisibility(View.VISIBLE);
				
			}
		}
	}
}
