/*
 * Shows the signed-in user's daily challenges as a list of store names and opens a detail screen
 * for the tapped row. onCreate wires the views and an empty list adapter, then starts a background
 * task that fetches the challenges through clsChallenges. A progress bar hides the content until
 * that task finishes. The fetched list is kept in the static DAILY_CHALLENGE field, which the
 * adapter reads on every call and which actMyChallengesDailyDetail later indexes with the row
 * position passed in the launch intent.
 */
package com.velbero.moola.rewards;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbero.moola.R;
import com.velbero.moola.entities.clsChallenges;
import com.velbero.moola.entities.entRedeem;
import com.velbero.moola.receipts.actMyReceipt;
import com.velbero.moola.scan.actScanReceipt;
import com.velbero.moola.setting.actSettings;
import com.velbero.moola.util.clsGeneral;

import java.util.ArrayList;
import java.util.List;

public class actMyChallengesDaily extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	LinearLayout LAY_BACK;
	RelativeLayout LAY_PARENT, LAY_ACTIONBAR_PARENT;
	ProgressBar PROGRESSBAR;
	ImageView IV_SCAN, IV_RECEIPTS, IV_REWARDS, IV_SETTINGS;
	TextView TV_HEADING, TV_REWARDS, TV_NO_RECORD;

	ListView LV_DAILY_CHALLENGES;
	/**
	 * Shared with actMyChallengesDailyDetail, which reads it by index after this activity has
	 * finished. It starts as an empty list in initPageControl and is replaced as a whole by the
	 * background fetch, so rows and detail lookups follow the list loaded most recently.
	 */
	public static List<entRedeem> DAILY_CHALLENGE;

	adptDailyChallenge ADPT_DAILY_CHALLENGES;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_challenges);
		// initPageControl must run before the task starts: onPreExecute touches PROGRESSBAR and
		// LAY_PARENT, and the adapter's getCount needs DAILY_CHALLENGE to be non-null.
		initPageControl();

		// Async TO GET DAILY CHALLENGES
		new asyncToGetDailyChallenges().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/********** METHOD INITIALIZE **********/
	private void initPageControl() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_heading);

		// LINEAR LAYOUT
		LAY_BACK = (LinearLayout) findViewById(R.id.layBackLeft);
		LAY_BACK.setVisibility(View.VISIBLE);
		LAY_BACK.setOnClickListener(this);

		// TEXT VIEW
		TV_REWARDS = (TextView) findViewById(R.id.tvRewards);
		TV_REWARDS.setTextColor(getResources().getColor(R.color.sea_green));

		// RELATIVE LAYOUT
		LAY_PARENT = (RelativeLayout) findViewById(R.id.layMain);
		LAY_ACTIONBAR_PARENT = (RelativeLayout) findViewById(R.id.layActionBarParent);

		// TEXTVIEW
		TV_HEADING = (TextView) findViewById(R.id.tvActionBarHeading);
		TV_HEADING.setText("My Challenges");

		// IMAGEVIEW
		IV_SCAN = (ImageView) findViewById(R.id.ivScan);
		IV_RECEIPTS = (ImageView) findViewById(R.id.ivReceipts);
		IV_REWARDS = (ImageView) findViewById(R.id.ivRewards);
		IV_SETTINGS = (ImageView) findViewById(R.id.ivSettings);

		IV_REWARDS.setImageResource(R.drawable.rewards_sel);

		// PROGRESSBAR
		PROGRESSBAR = (ProgressBar) findViewById(R.id.progressBar);

		// LISTVIEW
		LV_DAILY_CHALLENGES = (ListView) findViewById(R.id.lvChallenges);
		LV_DAILY_CHALLENGES.setOnItemClickListener(this);

		// Setting an empty list before attaching the adapter makes getCount return 0 until the
		// fetch completes, instead of dereferencing a null field.
		DAILY_CHALLENGE = new ArrayList<entRedeem>();
		ADPT_DAILY_CHALLENGES = new adptDailyChallenge();
		LV_DAILY_CHALLENGES.setAdapter(ADPT_DAILY_CHALLENGES);

		TV_NO_RECORD = (TextView) findViewById(R.id.tvNoRecord);

		new clsGeneral().changeFonts(getApplicationContext(), LAY_ACTIONBAR_PARENT, false);
		new clsGeneral().changeFonts(getApplicationContext(), TV_HEADING, true);
		new clsGeneral().changeFonts(getApplicationContext(), LAY_PARENT, false);
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored while the progress bar is visible, which is from onPreExecute until
		// onPostExecute of the fetch.
		if (PROGRESSBAR.getVisibility() != View.VISIBLE) {
			switch (v.getId()) {
				case R.id.layBackLeft:
					overridePendingTransition(0, 0);
					finish();
					break;

			}
		}
	}

	/********** OVERRIDE PAGE BACK **********/
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the closing transition has no animation.
		overridePendingTransition(0, 0);
	}

	/********** BOTTOM BAR TAB CLICK **********/
	public void tabSelect(View v) {
		// Each tab except Rewards highlights its icon, starts its screen as the root of a fresh
		// task and finishes this one. Rewards only re-highlights its icon, since initPageControl
		// already shows that tab as selected.
		if (PROGRESSBAR.getVisibility() != View.VISIBLE) {
			switch (v.getId()) {
				// SCAN TAB IS CLICKED
				case R.id.layScan:
					IV_SCAN.setImageResource(R.drawable.scan_sel);
					Intent _intent = new Intent(getApplicationContext(), actScanReceipt.class);
					// setFlags replaces all flags, so this intent ends up with only CLEAR_TASK | NEW_TASK
					// (from the last setFlags) plus CLEAR_TOP.
					_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
					_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(_intent);
					overridePendingTransition(0, 0);
					Runtime.getRuntime().gc();
					finish();
					break;

				// RECEIPTS TAB IS CLICKED
				case R.id.layReceipts:
					IV_RECEIPTS.setImageResource(R.drawable.receipts_sel);
					_intent = new Intent(getApplicationContext(), actMyReceipt.class);
					_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
					_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(_intent);
					overridePendingTransition(0, 0);
					Runtime.getRuntime().gc();
					finish();
					break;

				// REWARD TAB IS CLICKED
				case R.id.layRewards:
					IV_REWARDS.setImageResource(R.drawable.rewards_sel);
					break;

				// SETTINGS TAB IS CLICKED
				case R.id.laySettings:
					IV_SETTINGS.setImageResource(R.drawable.settings_sel);
					_intent = new Intent(getApplicationContext(), actSettings.class);
					_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
					_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(_intent);
					overridePendingTransition(0, 0);
					Runtime.getRuntime().gc();
					finish();
					break;
			}
		}
	}

	/********** METHOD TO GET DAILY CHALLENGES **********/
	private class asyncToGetDailyChallenges extends AsyncTask<Void, Void, Void> {
		/**
		 * Holds any exception from doInBackground so that onPostExecute, on the UI thread, can
		 * choose what to show.
		 */
		private Exception EX;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PROGRESSBAR.setVisibility(View.VISIBLE);
			LAY_PARENT.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// If this call throws, the assignment never happens and DAILY_CHALLENGE keeps the
				// empty list set in initPageControl.
				DAILY_CHALLENGE = new clsChallenges(actMyChallengesDaily.this).getDailyChallengeByUserId();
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
				// String.valueOf turns a null message into the text null, so such errors fall
				// through to the toast. Only a message containing the no-challenges phrase shows
				// the empty-state text, and in both error cases LAY_PARENT stays hidden.
				if (String.valueOf(EX.getMessage()).contains("No challenges available")) {
					TV_NO_RECORD.setVisibility(View.VISIBLE);
					TV_NO_RECORD.setText(
							"Challenges will help you earn discounts and rewards at your most frequented stores."
									+ " Please check back with us soon to see what stores are participating near you.");
				} else {
					clsGeneral.ShowToast(getApplicationContext(), EX.getMessage());
				}
			}

			else {
				// The adapter reads the static field on each call, so notifying it is enough to
				// show the newly assigned list.
				LAY_PARENT.setVisibility(View.VISIBLE);
				ADPT_DAILY_CHALLENGES.notifyDataSetChanged();
			}
		}
	}

	/********** HOLDER FOR LISTVIEW ROW VIEWS **********/
	static class ViewHolder {
		TextView TV_DAILY_CHALLENGE;
		View VIEW_BOTTOM, VIEW_BOTTOM1;
	}

	/********** ADAPTER CLASS TO CONFIGURE LISTVIEW **********/
	private class adptDailyChallenge extends BaseAdapter {
		private LayoutInflater INFLATER = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public adptDailyChallenge() {

		}

		@Override
		public int getCount() {
			return DAILY_CHALLENGE.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the entity. The detail screen looks the challenge up
			// itself from the position it receives.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder _holder;
			// Rows are inflated and given fonts only once. Recycled rows reuse the ViewHolder
			// stored in their tag, so fonts are not applied again.
			if (convertView == null) {
				convertView = INFLATER.inflate(R.layout.my_receipt_list_child_row, viewGroup, false);
				_holder = new ViewHolder();

				_holder.TV_DAILY_CHALLENGE = (TextView) convertView.findViewById(R.id.tvStoreName);
				_holder.VIEW_BOTTOM = convertView.findViewById(R.id.viewBottom);
				_holder.VIEW_BOTTOM1 = convertView.findViewById(R.id.viewBottom1);

				new clsGeneral().changeFonts(getApplicationContext(), convertView, false);
				convertView.setTag(_holder);
			} else {
				_holder = (ViewHolder) convertView.getTag();
			}

			// Only the last row shows VIEW_BOTTOM1 in place of VIEW_BOTTOM; with 3 challenges,
			// position 2 gets VIEW_BOTTOM1. Both views are set on every call because a recycled
			// row may carry the other state.
			if ((getCount() - 1) == position) {
				_holder.VIEW_BOTTOM.setVisibility(View.GONE);
				_holder.VIEW_BOTTOM1.setVisibility(View.VISIBLE);
			} else {
				_holder.VIEW_BOTTOM.setVisibility(View.VISIBLE);
				_holder.VIEW_BOTTOM1.setVisibility(View.GONE);
			}

			_holder.TV_DAILY_CHALLENGE.setText(DAILY_CHALLENGE.get(position).getSTORE_NAME());
			return convertView;
		}
	}

	// Item click on list view
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		Intent _intent = new Intent(getApplicationContext(), actMyChallengesDailyDetail.class);
		// dailyChallengeId carries the row position, not a challenge id. The detail screen uses it
		// as an index into DAILY_CHALLENGE, so that list must still hold the same items when the
		// detail screen opens.
		_intent.putExtra("dailyChallengeId", position);
		startActivity(_intent);
		overridePendingTransition(0, 0);
		// Finishing this activity does not reset the static DAILY_CHALLENGE, so the detail screen
		// can still read it.
		finish();
	}
}
