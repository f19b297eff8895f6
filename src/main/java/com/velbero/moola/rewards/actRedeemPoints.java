/*
 * Shows the gift cards a user can redeem points for, loaded once in the background when the screen
 * opens. onCreate sets up the views and an adapter over an empty list, then starts
 * asyncToGetGiftCard, which fetches the cards off the UI thread and swaps them into GIFT_CARDS
 * before telling the adapter to refresh. While the progress bar is visible, the back button and
 * the tab bar ignore taps. Tapping a card compares its value with actRewards.TOTAL_POINTS and
 * either opens actRedemption for that card or shows a not-enough-points dialog.
 */
package com.velbero.moola.rewards;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.List;

public class actRedeemPoints extends Activity implements OnClickListener,
		OnItemClickListener {

	TextView TV_HEADING, TV_REWARDS;
	RelativeLayout LAY_ACTIONBAR_PARENT, LAY_PARENT;
	LinearLayout LAY_BACK;

	ImageView IV_SCAN, IV_RECEIPTS, IV_REWARDS, IV_SETTINGS;

	ProgressBar PROGRESSBAR;

	ListView LV_GIFT_CARD;

	/**
	 * Data source the adapter reads on every call; the load replaces the whole list rather than
	 * adding to it, so the adapter always sees whatever list this field points to.
	 */
	List<entRedeem> GIFT_CARDS;

	adptRedeemPoints ADPT_REDEEM_POINTS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redeem_points);
		initPageControl();
		// Must run after initPageControl, because onPreExecute shows PROGRESSBAR and onPostExecute
		// refreshes ADPT_REDEEM_POINTS, and both are set there.
		new asyncToGetGiftCard().execute();
	}

	private void initPageControl() {

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_heading);

		LAY_BACK = (LinearLayout) findViewById(R.id.layBackLeft);
		LAY_BACK.setVisibility(View.VISIBLE);
		LAY_BACK.setOnClickListener(this);

		TV_REWARDS = (TextView) findViewById(R.id.tvRewards);
		TV_REWARDS
				.setTextColor(getResources().getColor(R.color.sea_green));

		LAY_PARENT = (RelativeLayout) findViewById(R.id.layParent);
		LAY_ACTIONBAR_PARENT = (RelativeLayout) findViewById(R.id.layActionBarParent);
		TV_HEADING = (TextView) findViewById(R.id.tvActionBarHeading);
		TV_HEADING.setText("Redeem Points");

		IV_SCAN = (ImageView) findViewById(R.id.ivScan);
		IV_RECEIPTS = (ImageView) findViewById(R.id.ivReceipts);
		IV_REWARDS = (ImageView) findViewById(R.id.ivRewards);
		IV_SETTINGS = (ImageView) findViewById(R.id.ivSettings);

		IV_REWARDS.setImageResource(R.drawable.rewards_sel);

		PROGRESSBAR = (ProgressBar) findViewById(R.id.progressBar);

		LV_GIFT_CARD = (ListView) findViewById(R.id.LvGiftCard);
		LV_GIFT_CARD.setOnItemClickListener(this);

		// Starts empty so getCount returns 0 and the list draws no rows until a load succeeds.
		GIFT_CARDS = new ArrayList<entRedeem>();
		ADPT_REDEEM_POINTS = new adptRedeemPoints();
		LV_GIFT_CARD.setAdapter(ADPT_REDEEM_POINTS);


		new clsGeneral().changeFonts(getApplicationContext(), LAY_ACTIONBAR_PARENT, false);
		new clsGeneral().changeFonts(getApplicationContext(), TV_HEADING, true);
		
		new clsGeneral().changeFonts(getApplicationContext(), LAY_PARENT, false);
		
	}

	@Override
	public void onClick(View v) {

		// Taps are dropped while the gift cards are loading, so the screen cannot be closed
		// mid-load.
		if (PROGRESSBAR.getVisibility() != View.VISIBLE) {
			switch (v.getId()) {

			case R.id.layBackLeft:
				setResult(RESULT_OK);
				// Passing 0 for both animations turns off the exit transition; onBackPressed does
				// the same.
				overridePendingTransition(0, 0);
				finish();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	public void tabSelect(View v) {
		// Same loading guard as onClick; the Scan, Receipts and Settings tabs each highlight their
		// icon, open their screen and finish this one.
		if (PROGRESSBAR.getVisibility() != View.VISIBLE) {
			Intent mIntent;
			switch (v.getId()) {
			case R.id.layScan:
				IV_SCAN.setImageResource(R.drawable.scan_sel);
				mIntent = new Intent(getApplicationContext(),
						actScanReceipt.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// setFlags replaces the CLEAR_TOP added just above, and the addFlags below adds it
				// back, so the intent ends with CLEAR_TASK, NEW_TASK and CLEAR_TOP and the target
				// starts as the root of a fresh task.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
				overridePendingTransition(0, 0);
				Runtime.getRuntime().gc();
				finish();
				break;
			case R.id.layReceipts:
				IV_RECEIPTS.setImageResource(R.drawable.receipts_sel);
				mIntent = new Intent(getApplicationContext(),
						actMyReceipt.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
				overridePendingTransition(0, 0);
				Runtime.getRuntime().gc();
				finish();
				break;
			// Only changes the icon; this screen stays open.
			case R.id.layRewards:
				IV_REWARDS.setImageResource(R.drawable.rewards_sel);
				break;
			case R.id.laySettings:
				IV_SETTINGS.setImageResource(R.drawable.settings_sel);
				mIntent = new Intent(getApplicationContext(),
						actSettings.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
				overridePendingTransition(0, 0);
				Runtime.getRuntime().gc();
				finish();
				break;
			default:
				break;
			}
		}
	}

	private class adptRedeemPoints extends BaseAdapter {

		private LayoutInflater INFLATER;

		public adptRedeemPoints() {
			INFLATER = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return GIFT_CARDS.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the entRedeem, so code that needs a card reads
			// GIFT_CARDS by index, as onItemClick does.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// Rows are inflated only when no recycled view is offered; the holder is kept in the
			// view's tag so reused rows skip findViewById, and fonts are applied once, at
			// inflation.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = INFLATER.inflate(R.layout.my_receipt_list_child_row,
						parent, false);

				holder.TV_GIFT_CARD = (TextView) convertView
						.findViewById(R.id.tvStoreName);
				holder.VIEW_BOTTOM = convertView.findViewById(R.id.viewBottom);
				holder.VIEW_BOTTOM1 = convertView.findViewById(R.id.viewBottom1);
				holder.TV_POINTS = (TextView) convertView.findViewById(R.id.txt_recieptCount);
				holder.TV_PONTTEXT = (TextView) convertView.findViewById(R.id.txt_points);

				new clsGeneral().changeFonts(getApplicationContext(), convertView, false);
				
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// Both views are set in each branch because a recycled row may have been the last one
			// before. With 3 cards, position 2 shows VIEW_BOTTOM1 and positions 0 and 1 show
			// VIEW_BOTTOM.
			if (getCount() - 1 == position) {
				holder.VIEW_BOTTOM.setVisibility(View.GONE);
				holder.VIEW_BOTTOM1.setVisibility(View.VISIBLE);
			} else {
				holder.VIEW_BOTTOM.setVisibility(View.VISIBLE);
				holder.VIEW_BOTTOM1.setVisibility(View.GONE);
			}
			
			holder.TV_POINTS.setText(GIFT_CARDS.get(position).getVALUE());
			// The singular label needs the value string to be exactly "1"; any other string, such
			// as "2" or "0", gets "Points".
			if(GIFT_CARDS.get(position).getVALUE().equals("1")){
				holder.TV_PONTTEXT.setText("Point");
			} else {
				holder.TV_PONTTEXT.setText("Points");
			}
			holder.TV_GIFT_CARD.setText(GIFT_CARDS.get(position).getTITLE());

			return convertView;
		}
	}

	private class asyncToGetGiftCard extends AsyncTask<Void, Void, Void> {

		/**
		 * Holds an exception caught on the background thread so onPostExecute can report it on the
		 * UI thread.
		 */
		private Exception EX;
		List<entRedeem> LOADED_GIFT_CARDS;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PROGRESSBAR.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The list is loaded aside here and replaces GIFT_CARDS on the UI thread, right
				// before the adapter is notified. On an exception the earlier empty list stays in
				// place.
				LOADED_GIFT_CARDS = new clsRedeem(actRedeemPoints.this)
						.getGiftCardForUser();
			} catch (Exception ex) {
				EX = ex;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The progress bar is hidden before either branch, so taps on back and tabs work again
			// whether the load failed or succeeded.
			PROGRESSBAR.setVisibility(View.GONE);
			if (EX != null) {
				clsGeneral.ShowToast(actRedeemPoints.this, EX.getMessage());
			} else {
				// The swap and notifyDataSetChanged both happen here on the UI thread, so the
				// adapter never sees the list change between its calls.
				GIFT_CARDS = LOADED_GIFT_CARDS;
				ADPT_REDEEM_POINTS.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both strings are parsed on each tap. For example, a total of "250" against a card value
		// of "300" gives 250 >= 300, which is false, so the dialog opens; equal values pass and
		// open the redemption screen.
		if((Integer.parseInt(actRewards.TOTAL_POINTS)) >= (Integer.parseInt(GIFT_CARDS.get(position).getVALUE()))){
			Intent mIntent = new Intent(getApplicationContext(), actRedemption.class);
			// This activity is not finished, so leaving actRedemption returns to this list.
			mIntent.putExtra("giftCardId", GIFT_CARDS.get(position).getGIFT_CARD_ID());
			startActivity(mIntent);
		} else {
			showDialog();
		}
	}
	
	/**
	 * Marked not cancelable, so back or an outside tap won't close it; only the OK button, which
	 * cancels the dialog, does.
	 */
	public void showDialog(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				actRedeemPoints.this);

		alertDialogBuilder
				.setMessage(
						"You do not have enough point to redeem this card.")
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Static, so each holder keeps the row's subviews without holding a reference to the activity.
	 */
	static class ViewHolder {
		TextView TV_GIFT_CARD, TV_POINTS, TV_PONTTEXT;
		View VIEW_BOTTOM, VIEW_BOTTOM1;
	}

}
