/*
 * Lists the user's notifications and opens the details screen for a tapped one. onCreate binds the
 * views with an empty list behind adptMyNotifications, then starts asyncToGetUserNotifications,
 * which loads the list off the UI thread. The task swaps the loaded list into NOTIFICATIONS before
 * notifying the adapter. The adapter reads NOTIFICATIONS directly, so that field is shared state
 * between the task, the adapter and onItemClick. A tap marks the item read in memory and starts
 * actMyNotificationDetails for a result; a RESULT_OK reply redraws the list so the row loses its
 * unread color.
 */
package com.velbero.moola.setting;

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
import com.velbero.moola.entities.clsNotification;
import com.velbero.moola.entities.entNotification;
import com.velbero.moola.receipts.actMyReceipt;
import com.velbero.moola.rewards.actRewards;
import com.velbero.moola.scan.actScanReceipt;
import com.velbero.moola.util.clsGeneral;

import java.util.ArrayList;
import java.util.List;

public class actMyNotification extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	RelativeLayout LAY_PARENT, LAY_ACTIONBAR_PARENT;
	LinearLayout LAY_BACK;
	ImageView IV_SCAN, IV_RECEIPTS, IV_REWARDS, IV_SETTINGS;
	ProgressBar PROGRESSBAR;
	ListView LV_NOTIFICATION;
	TextView TV_SETTINGS, TV_HEADING, TV_NO_RECORD;
	/**
	 * Starts empty, so the list shows no rows before loading. When loading succeeds it is replaced
	 * as a whole, not appended to.
	 */
	public List<entNotification> NOTIFICATIONS;
	adptMyNotifications ADPT_MY_NOTIFICATION;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views and the adapter must exist before the load starts, because the task's callbacks
		// touch PROGRESSBAR, TV_NO_RECORD and the adapter.
		setContentView(R.layout.my_notification_list);
		/* Initialize view */
		initPageControl();
		/* To get user notifications */
		new asyncToGetUserNotifications().execute();
	}

	/**
	 * Binds the action-bar and list views and marks the settings tab as selected. It attaches the
	 * adapter and the item-click listener before any data arrives.
	 */
	private void initPageControl() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_heading);
		/** Actionbar controls */
		LAY_BACK = (LinearLayout) findViewById(R.id.layBackLeft);
		LAY_BACK.setOnClickListener(this);
		LAY_BACK.setVisibility(View.VISIBLE);
		LAY_PARENT = (RelativeLayout) findViewById(R.id.layParent);
		LAY_ACTIONBAR_PARENT = (RelativeLayout) findViewById(R.id.layActionBarParent);
		LV_NOTIFICATION = (ListView) findViewById(R.id.lvMyNotification);
		TV_SETTINGS = (TextView) findViewById(R.id.tvSettings);
		TV_SETTINGS.setTextColor(getResources().getColor(R.color.sea_green));
		TV_HEADING = (TextView) findViewById(R.id.tvActionBarHeading);
		TV_HEADING.setText("My Notifications");
		IV_SCAN = (ImageView) findViewById(R.id.ivScan);
		IV_RECEIPTS = (ImageView) findViewById(R.id.ivReceipts);
		IV_REWARDS = (ImageView) findViewById(R.id.ivRewards);
		IV_SETTINGS = (ImageView) findViewById(R.id.ivSettings);
		IV_SETTINGS.setImageResource(R.drawable.settings_sel);
		PROGRESSBAR = (ProgressBar) findViewById(R.id.progressBar);
		TV_NO_RECORD = (TextView) findViewById(R.id.tvNoRecord);
		// The list is created before the adapter, because getCount reads its size as soon as the
		// ListView asks for rows.
		NOTIFICATIONS = new ArrayList<entNotification>();
		ADPT_MY_NOTIFICATION = new adptMyNotifications();
		LV_NOTIFICATION.setAdapter(ADPT_MY_NOTIFICATION);
		LV_NOTIFICATION.setOnItemClickListener(this);
		/** to changeFonts size and type */
		new clsGeneral().changeFonts(getApplicationContext(),
				LAY_ACTIONBAR_PARENT, false);
		new clsGeneral().changeFonts(getApplicationContext(), TV_HEADING, true);
		new clsGeneral()
				.changeFonts(getApplicationContext(), LAY_PARENT, false);
	}

	/* ############ ***onCLick start*** ############## */
	@Override
	public void onClick(View v) {
		// Clicks here do not check the progress bar, so back works while notifications are
		// loading.
		switch (v.getId()) {
		case R.id.layBackLeft:
			overridePendingTransition(0, 0);
			finish();
			break;
		}
	}

	/* ############ ***onTabSelect Start*** ############## */
	public void tabSelect(View v) {
		// There is no busy check here, so a tab can be opened while notifications are loading. The
		// three navigation cases differ only in target activity and do not change the tab icon
		// first.
		switch (v.getId()) {
		case R.id.layScan: {
			Intent _intent = new Intent(getApplicationContext(),
					actScanReceipt.class);
			_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// setFlags discards the earlier flags; the final intent has CLEAR_TASK | NEW_TASK and CLEAR_TOP.
			_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(_intent);
			overridePendingTransition(0, 0);
			Runtime.getRuntime().gc();
			finish();
		}
			break;
		case R.id.layReceipts: {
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
		}
			break;
		case R.id.layRewards: {
			Intent _intent = new Intent(getApplicationContext(),
					actRewards.class);
			_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(_intent);
			overridePendingTransition(0, 0);
			Runtime.getRuntime().gc();
			finish();
		}
			break;
		// Settings is the tab already shown, so this case only re-marks its icon.
		case R.id.laySettings:
			IV_SETTINGS.setImageResource(R.drawable.settings_sel);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	/**
	 * Draws one row per entry in NOTIFICATIONS, reading the outer field on every call. Replacing
	 * that field and then calling notifyDataSetChanged is therefore enough to show new data.
	 */
	private class adptMyNotifications extends BaseAdapter {

		private LayoutInflater INFLATER = null;

		public adptMyNotifications() {
			INFLATER = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return NOTIFICATIONS.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			// A new row is inflated once, and its child views are cached in a ViewHolder tag.
			// Recycled rows reuse the tag and skip the lookups and the font change.
			if (view == null) {
				view = INFLATER.inflate(R.layout.notification_list_row,
						viewGroup, false);
				holder = new ViewHolder();
				holder.TV_NOTIFICATION_TITLE = (TextView) view
						.findViewById(R.id.tvNotificationTitle);
				holder.TV_NOTIFICATION_DATE = (TextView) view
						.findViewById(R.id.tvDate);
				holder.LAY_MAIN = (LinearLayout) view
						.findViewById(R.id.layChild_1);
				holder.VIEW_BOTTOM = view.findViewById(R.id.viewBottom);
				holder.VIEW_BOTTOM1 = view
						.findViewById(R.id.viewBottom1);
				new clsGeneral().changeFonts(getApplicationContext(), view,
						false);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Only the last row shows VIEW_BOTTOM1 instead of VIEW_BOTTOM. Both branches set both
			// views, because a recycled row may carry the other state. With three items, only
			// position 2 takes the first branch.
			if (getCount() - 1 == position) {
				holder.VIEW_BOTTOM.setVisibility(View.GONE);
				holder.VIEW_BOTTOM1.setVisibility(View.VISIBLE);
			} else {
				holder.VIEW_BOTTOM.setVisibility(View.VISIBLE);
				holder.VIEW_BOTTOM1.setVisibility(View.GONE);
			}
			// Only the part of DATE_TIME before the first space is shown. With no space, split
			// returns one element and the whole string is shown.
			final String _date[] = NOTIFICATIONS.get(position).getDATE_TIME()
					.split(" ");
			holder.TV_NOTIFICATION_TITLE.setText(NOTIFICATIONS.get(position)
					.getTITLE());
			holder.TV_NOTIFICATION_DATE.setText(_date[0]);
			// IS_READ 0 means unread and gets the highlight color. Any other value, such as the 1
			// set in onItemClick, gets white.
			if (NOTIFICATIONS.get(position).getIS_READ() == 0){
				holder.LAY_MAIN.setBackgroundColor(getResources().getColor(R.color.unread_msg_color));
			}else{
				holder.LAY_MAIN.setBackgroundColor(getResources().getColor(R.color.white));
			}
			return view;
		}
	}

	static class ViewHolder {
		TextView TV_NOTIFICATION_TITLE, TV_NOTIFICATION_DATE;
		LinearLayout LAY_MAIN;
		View VIEW_BOTTOM, VIEW_BOTTOM1;
	}

	/**
	 * Loads notifications in the background. The result and any error are held in fields and
	 * applied in onPostExecute on the UI thread.
	 */
	private class asyncToGetUserNotifications extends AsyncTask<Void, Void, Void> {
		private Exception EX;
		List<entNotification> LOADED_NOTIFICATIONS;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Visible while loading, and hidden again in onPostExecute on both outcomes.
			PROGRESSBAR.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The list is loaded aside here and replaces NOTIFICATIONS on the UI thread, right
				// before the adapter is notified.
				LOADED_NOTIFICATIONS = new clsNotification(actMyNotification.this)
						.getNotificationMessages();
			} catch (Exception ex) {
				EX = ex;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			PROGRESSBAR.setVisibility(View.GONE);
			// On either error branch NOTIFICATIONS keeps its empty list, so the list stays blank.
			if (EX != null) {
				// String.valueOf keeps a null message from throwing here. A message containing
				// "no" anywhere, matched case-sensitively, is treated as an empty result and shown
				// in TV_NO_RECORD; any other error goes to a toast. A null message becomes "null",
				// which holds no "no", so it goes to the toast.
				if (String.valueOf(EX.getMessage()).contains("no")) {
					TV_NO_RECORD.setVisibility(View.VISIBLE);
					TV_NO_RECORD.setText(EX.getMessage());
				} else {
					clsGeneral.ShowToast(getApplicationContext(),
							EX.getMessage());
				}
			} else {
				NOTIFICATIONS = LOADED_NOTIFICATIONS;
				ADPT_MY_NOTIFICATION.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is marked read in memory before the details screen opens. The list redraw that
		// shows this change happens in onActivityResult.
		NOTIFICATIONS.get(position).setIS_READ(1);
		Intent _intent = new Intent(this, actMyNotificationDetails.class);
		// The details screen receives the title, description and notification id under these extra
		// keys.
		_intent.putExtra("title", NOTIFICATIONS.get(position).getTITLE());
		_intent.putExtra("description", NOTIFICATIONS.get(position)
				.getDESCRIPTION());
		_intent.putExtra("notificationId", NOTIFICATIONS.get(position)
				.getNOTIFICATION_ID());
		// Request code 10001 is not checked in onActivityResult.
		this.startActivityForResult(_intent, 10001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reply redraws the rows, so the tapped row switches from the unread color
		// to white. Other result codes leave the rows as they were drawn.
		if (resultCode == Activity.RESULT_OK) {
			ADPT_MY_NOTIFICATION.notifyDataSetChanged();
		}
	}

}
