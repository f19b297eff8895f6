/*
 * Shows challenge receipts as an expandable list with a PROCESSING group and a COMPLETED
 * CHALLENGES group, and opens a detail screen when a row is tapped. On create it reads failed
 * challenge receipts from the local database. A background task then fetches completed challenges
 * through clsChallenges and merges both sources into two lists. displayCompletedChallenge turns
 * those lists into headers and a header-to-rows map that the inner adapter reads. When local
 * receipts exist, a second task uploads the ones marked uploading and flips each row to PROCESSING
 * as it succeeds, while the visible progress bar doubles as a busy flag that blocks back and tab
 * clicks.
 */
package com.velbero.moola.rewards;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.velbero.moola.util.clsPref;
import com.velbero.moola.util.dbHelperOperations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is the click listener for the back button and for list rows; tab bar clicks go
 * through tabSelect instead.
 */
public class actMyChallengesCompleted extends Activity implements View.OnClickListener, ExpandableListView.OnChildClickListener {

    TextView TV_REWARDS,TV_RIGHT_TEXT,TV_RECEIPT,TV_NO_RECORD,TV_HEADING;
    LinearLayout LAY_BACK;

    ExpandableListView EXP_RECEIPT_DETAILS;
    adptCompletedChallenges ADPT_COMPLETED_CHALLENGE_RECEIPT;

    RelativeLayout LAY_PARENT,LAY_ACTIONBAR_PARENT;
    ImageView IV_SCAN,IV_RECEIPTS,IV_REWARDS,IV_SETTINGS;
    /**
     * Rows for the PROCESSING group: the failed local receipts first, then the second list
     * returned by the server call. LIST_DATA_CHILD stores this same list object, so status changes
     * made during upload appear on the next adapter refresh.
     */
    List<entRedeem> PROCESSING_RECEIPT_DETAILS;
    /**
     * Rows for the COMPLETED CHALLENGES group, taken from the first list returned by
     * getCompletedChallengeByUserId.
     */
    List<entRedeem> APPROVED_RECEIPT_DETAILS;
    /**
     * Filled by getLocalReceipt. A non-empty list is what starts the upload task once loading
     * finishes.
     */
    List<entRedeem> FAILED_RECEIPTS ;
    /**
     * Group titles in display order. The adapter uses each title as the key into LIST_DATA_CHILD,
     * so displayCompletedChallenge rebuilds the two together.
     */
    List<String> LIST_DATA_HEADER = new ArrayList<String>();
    HashMap<String,List<entRedeem>> LIST_DATA_CHILD;
    List<List<entRedeem>> ALL_DATA = new ArrayList<List<entRedeem>>();
    dbHelperOperations DB;
    /**
     * The progress bar also acts as a busy flag: onClick and tabSelect do nothing while it is
     * visible.
     */
    ProgressBar PROGRESSBAR;

    boolean DATE=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_receipt_list);

        // The views and the empty adapter must exist before the task starts, because its
        // onPreExecute shows PROGRESSBAR. Local receipts are read synchronously first so the task
        // can merge them into the PROCESSING rows.
        initPageControl();
        getLocalReceipt();
        new asyncToGetCompletedChallenges().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initPageControl() {
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar_heading);

        LAY_BACK = (LinearLayout)findViewById(R.id.layBackLeft);
        LAY_BACK.setVisibility(View.VISIBLE);
        LAY_BACK.setOnClickListener(this);

        TV_REWARDS = (TextView)findViewById(R.id.tvRewards);
        TV_REWARDS.setTextColor(getResources().getColor(R.color.sea_green));

        LAY_PARENT = (RelativeLayout)findViewById(R.id.layParent);
        LAY_ACTIONBAR_PARENT = (RelativeLayout)findViewById(R.id.layActionBarParent);

        TV_HEADING = (TextView)findViewById(R.id.tvActionBarHeading);
        TV_HEADING.setText("My Challenges");

        IV_SCAN = (ImageView)findViewById(R.id.ivScan);
        IV_RECEIPTS = (ImageView)findViewById(R.id.ivReceipts);
        IV_REWARDS = (ImageView)findViewById(R.id.ivRewards);
        IV_SETTINGS = (ImageView)findViewById(R.id.ivSettings);

        IV_REWARDS.setImageResource(R.drawable.rewards_sel);

        PROGRESSBAR = (ProgressBar)findViewById(R.id.progressBar);

        EXP_RECEIPT_DETAILS = (ExpandableListView)findViewById(R.id.expandableListView);
        // The arrow indicator is dropped because the adapter keeps every group expanded itself.
        EXP_RECEIPT_DETAILS.setGroupIndicator(null);
        EXP_RECEIPT_DETAILS.setOnChildClickListener(this);
        // With empty headers the adapter reports zero groups, so the list stays blank until
        // displayCompletedChallenge fills these.
        PROCESSING_RECEIPT_DETAILS = new ArrayList<entRedeem>();
        FAILED_RECEIPTS = new ArrayList<>();
        LIST_DATA_HEADER = new ArrayList<String>();
        LIST_DATA_CHILD = new HashMap<String, List<entRedeem>>();
        ADPT_COMPLETED_CHALLENGE_RECEIPT = new adptCompletedChallenges();
        EXP_RECEIPT_DETAILS.setAdapter(ADPT_COMPLETED_CHALLENGE_RECEIPT);

        TV_NO_RECORD = (TextView)findViewById(R.id.tvNoRecord);

        new clsGeneral().changeFonts(getApplicationContext(), LAY_ACTIONBAR_PARENT, false);

        new clsGeneral().changeFonts(getApplicationContext(), TV_HEADING,true);

        new clsGeneral().changeFonts(getApplicationContext(), LAY_PARENT, false);

    }

    public void getLocalReceipt(){
        // DB is reassigned here and again on every upload progress update; nothing else holds it.
        DB = new dbHelperOperations(getApplicationContext());
        FAILED_RECEIPTS = new ArrayList<>();
        FAILED_RECEIPTS = DB.getFailedChallengeReceipt();
    }

    @Override
    public void onClick(View v) {
        // Back is ignored while the progress bar shows a load in progress.
        if(PROGRESSBAR.getVisibility()!= View.VISIBLE) {
            switch (v.getId()) {
                case R.id.layBackLeft:
                    // Reports RESULT_OK to the caller and closes without a transition animation.
                    setResult(RESULT_OK);
                    overridePendingTransition(0, 0);
                    finish();
                    break;
            }
        }


    }

    /**
     * Handles taps on the bottom tab bar, again ignored while loading. Scan, receipts and settings
     * each start their screen in a fresh task and finish this one; rewards only re-highlights its
     * icon.
     */
    public void tabSelect(View view){
        if(PROGRESSBAR.getVisibility()!= View.VISIBLE) {
            Intent _intent;
            switch (view.getId()) {
                case R.id.layScan:
                    IV_SCAN.setImageResource(R.drawable.scan_sel);

                    _intent = new Intent(getApplicationContext(), actScanReceipt.class);
                    // setFlags replaces earlier flags, so this sequence leaves exactly
                    // FLAG_ACTIVITY_CLEAR_TASK | FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP.
                    _intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    _intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(_intent);
                    overridePendingTransition(0, 0);
                    // Asks for a garbage collection before finishing. CLEAR_TASK with NEW_TASK
                    // already removes this activity's task.
                    Runtime.getRuntime().gc();
                    finish();
                    break;
                case R.id.layReceipts:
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
                case R.id.layRewards:
                    // Rewards stays on this screen and only sets the selected icon.
                    IV_REWARDS.setImageResource(R.drawable.rewards_sel);
                    break;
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

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        // Finds the tapped entRedeem through the same header-to-rows lookup the adapter uses, then
        // passes its completed challenge id, description and title to the detail screen.
        Intent _intent = new Intent(this, actMyChallengesCompletedDetail.class);
        _intent.putExtra("CompletedChallengeId",LIST_DATA_CHILD.get(LIST_DATA_HEADER.get(groupPosition)).get(childPosition).getCOMPLETED_CHALLENGE_ID());
        String _description = LIST_DATA_CHILD.get(LIST_DATA_HEADER.get(groupPosition)).get(childPosition).getDESCRIPTION();
        // A null description or title is replaced by a fixed placeholder string, so the detail
        // screen always receives both extras.
        if(_description ==null){
            _intent.putExtra("description","test");
        }else {
            _intent.putExtra("description", _description);
        }
        String _title = LIST_DATA_CHILD.get(LIST_DATA_HEADER.get(groupPosition)).get(childPosition).getTITLE();
        if(_title ==null){
            _intent.putExtra("title","test");
        }else {
            _intent.putExtra("title", _title);
        }
        startActivity(_intent);
        overridePendingTransition(0, 0);
        // Returning true marks the click as handled.
        return true;
    }


    /**
     * Loads server data off the main thread. PROGRESSBAR stays visible from onPreExecute to
     * onPostExecute, which blocks navigation clicks in the meantime.
     */
    private class asyncToGetCompletedChallenges extends AsyncTask<Void,Void,Void>{

        private Exception EX;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PROGRESSBAR.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Failed local receipts are added first, so they take the top indices of the
                // PROCESSING group. The upload task depends on those indices matching its
                // snapshot.
                PROCESSING_RECEIPT_DETAILS.addAll(FAILED_RECEIPTS);
                APPROVED_RECEIPT_DETAILS = new ArrayList<>();
                // Index 0 of the result becomes the completed list and index 1 is appended to the
                // processing rows. If this call throws, APPROVED_RECEIPT_DETAILS stays the empty
                // list created just before it.
                ALL_DATA = new clsChallenges(actMyChallengesCompleted.this).getCompletedChallengeByUserId();
                APPROVED_RECEIPT_DETAILS = ALL_DATA.get(0);
                PROCESSING_RECEIPT_DETAILS.addAll(ALL_DATA.get(1));
            }
            catch(Exception ex){
                // The exception is kept for onPostExecute, which runs on the UI thread and can
                // show it.
                this.EX = ex;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            PROGRESSBAR.setVisibility(View.GONE);
            if(EX !=null)
            {
                // String.valueOf turns a null message into "null", so contains cannot throw. A
                // message containing "No" counts as an empty result: with no processing rows the
                // empty-state text is shown, but with, say, two failed local receipts the list is
                // still displayed and no toast appears.
                if(String.valueOf(EX.getMessage()).contains("No") && PROCESSING_RECEIPT_DETAILS.size()<1) {
                    TV_NO_RECORD.setVisibility(View.VISIBLE);
                    return;
                }
                else if(!String.valueOf(EX.getMessage()).contains("No")){
                    clsGeneral.ShowToast(getApplicationContext(),EX.getMessage());
                }
            }
            // Reached on success and on errors other than the empty-result case. The upload task
            // starts only here, after the lists are merged.
            displayCompletedChallenge();
            if(FAILED_RECEIPTS.size()>0) {
                new asyncToSendChallengeReceiptData().execute();
            }
        }


    }

    /**
     * Rebuilds the headers and map from scratch, so calling it again never duplicates groups.
     * Empty groups are omitted.
     */
    private void displayCompletedChallenge(){
        DATE=false;
        LIST_DATA_HEADER = new ArrayList<String>();
        LIST_DATA_CHILD = new HashMap<String, List<entRedeem>>();

        if(PROCESSING_RECEIPT_DETAILS.size()>0) {
            LIST_DATA_HEADER.add("PROCESSING");
            LIST_DATA_CHILD.put(LIST_DATA_HEADER.get(0), PROCESSING_RECEIPT_DETAILS);
        }
        Log.i("size=====",""+APPROVED_RECEIPT_DETAILS.size());
        if(APPROVED_RECEIPT_DETAILS.size()>0){
            LIST_DATA_HEADER.add("COMPLETED CHALLENGES");
            // The completed group's key depends on whether PROCESSING was added. Example: with no
            // processing rows the headers are ["COMPLETED CHALLENGES"] and its key is index 0;
            // with both groups it is index 1.
            if(LIST_DATA_CHILD.size()==0)
                LIST_DATA_CHILD.put(LIST_DATA_HEADER.get(0), APPROVED_RECEIPT_DETAILS);
            else
                LIST_DATA_CHILD.put(LIST_DATA_HEADER.get(1), APPROVED_RECEIPT_DETAILS);
        }
        ADPT_COMPLETED_CHALLENGE_RECEIPT.notifyDataSetChanged();
    }


    /**
     * Uploads local receipts whose status is uploading. Each success is published with its list
     * index and the returned id so the UI-thread handler can update that row.
     */
    private class asyncToSendChallengeReceiptData extends AsyncTask<Void,Integer,Void>{

        private Exception EX;

        ArrayList<String> IMAGE_PATH = new ArrayList<String>();
        List<entRedeem> TEMP_PROCESSING_RECEIPT_DETAILS = new ArrayList<>();
        int REC_ID;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Takes a snapshot on the UI thread so the background loop iterates a separate list.
            // Its entries are the same objects as in PROCESSING_RECEIPT_DETAILS, in the same
            // order.
            TEMP_PROCESSING_RECEIPT_DETAILS.addAll(PROCESSING_RECEIPT_DETAILS);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                for(int _i=0;_i<TEMP_PROCESSING_RECEIPT_DETAILS.size();_i++)
                {
                    // Only entries with status "uploading" (any letter case) are sent. Server rows
                    // and rows already switched to PROCESSING are skipped.
                    if(TEMP_PROCESSING_RECEIPT_DETAILS.get(_i).getSTATUS().equalsIgnoreCase("uploading")){
                        // The stored image path is a comma-separated list, so "a.jpg,b.jpg"
                        // becomes two paths. IMAGE_PATH is cleared first because the one list is
                        // reused for every receipt.
                        String[] _imagePath = TEMP_PROCESSING_RECEIPT_DETAILS.get(_i).getIMAGE_PATH().split(",");
                        IMAGE_PATH.clear();
                        Collections.addAll(IMAGE_PATH, _imagePath);
                        Log.i("size===", "" + IMAGE_PATH.size());
                        // Sends the challenge id, local receipt id, the latitude and longitude
                        // saved in clsPref, and the image paths. The returned id becomes the row's
                        // completed challenge id.
                        REC_ID = new clsChallenges(actMyChallengesCompleted.this).addChallengeReceiptDetail(TEMP_PROCESSING_RECEIPT_DETAILS.get(_i).getCHALLENGE_ID(),
                                TEMP_PROCESSING_RECEIPT_DETAILS.get(_i).getLOCAL_RECEIPT_ID(), new clsPref(getApplicationContext()).getLatitude(), new clsPref(getApplicationContext()).getLongitude(), IMAGE_PATH);
                        System.out.println("REC ID "+ REC_ID);
                        // Publishes only after the send returns, so onProgressUpdate handles each
                        // receipt that completed its send.
                        publishProgress(_i, REC_ID);
                    }
                }

            }
            catch(Exception ex){
                // The first failure ends the loop, so later receipts stay local with their
                // uploading status, and the message is shown as a toast.
                ex.printStackTrace();
                this.EX = ex;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the loop index. It points to the same receipt in
            // PROCESSING_RECEIPT_DETAILS because that list was last appended to before this task's
            // snapshot was taken.
            int _value = values[0];
            DB = new dbHelperOperations(actMyChallengesCompleted.this);
            // The local copy is removed so the next getLocalReceipt does not return this receipt
            // again.
            DB.deleteUploadedChallengeReceipt(TEMP_PROCESSING_RECEIPT_DETAILS.get(_value).getLOCAL_RECEIPT_ID());
            System.out.println("REC ID>> "+ REC_ID);
            PROCESSING_RECEIPT_DETAILS.get(_value).setCOMPLETED_CHALLENGE_ID(values[1]);
            // The new status makes the adapter show the status text with an arrow instead of the
            // spinner for this row, and it also lets onChildClick pass the new completed challenge
            // id.
            PROCESSING_RECEIPT_DETAILS.get(_value).setSTATUS("PROCESSING");
            ADPT_COMPLETED_CHALLENGE_RECEIPT.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An exception from any receipt replaces the success message, even if earlier receipts
            // were sent.
            if(EX!=null) {
                clsGeneral.ShowToast(actMyChallengesCompleted.this,EX.getMessage());
            }
            else{
                clsGeneral.ShowToast(actMyChallengesCompleted.this,getResources().getString(R.string.successful_send_receipt));
            }
        }
    }

    /**
     * Reads LIST_DATA_HEADER and LIST_DATA_CHILD directly from the activity. Those fields are
     * replaced in displayCompletedChallenge just before notifyDataSetChanged, so the adapter never
     * keeps its own copy.
     */
    private class adptCompletedChallenges extends BaseExpandableListAdapter {
        LayoutInflater INFLATER = (LayoutInflater) actMyChallengesCompleted.this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        public adptCompletedChallenges(){}

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Looks up the group title first, then uses it as the map key for the child list.
            return LIST_DATA_CHILD.get(LIST_DATA_HEADER.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolderChild _holder;
            final entRedeem _childText = (entRedeem) getChild(groupPosition, childPosition);
            // Row views are recycled: a fresh view is inflated and given fonts once, and the
            // holder in its tag skips repeated findViewById calls.
            if (convertView == null) {
                _holder = new ViewHolderChild();
                convertView = INFLATER.inflate(R.layout.my_receipt_list_child_row, parent, false);

                _holder.TV_DATE = (TextView) convertView.findViewById(R.id.tvStoreName);
                _holder.VIEW_BOTTOM = convertView.findViewById(R.id.viewBottom);
                _holder.VIEW_BOTTOM1 = convertView.findViewById(R.id.viewBottom1);
                _holder.IV = (ImageView) convertView.findViewById(R.id.ivArrow);
                _holder.PROGRESSBAR = (ProgressBar) convertView.findViewById(R.id.progressBar);

                new clsGeneral().changeFonts(getApplicationContext(), convertView, false);

                convertView.setTag(_holder);

            }
            else{
                _holder = (ViewHolderChild)convertView.getTag();
            }

            // The divider under a row is hidden for the last child of each group. VIEW_BOTTOM1
            // appears only under the very last row of the list. Example with groups of 2 and 3
            // rows: VIEW_BOTTOM is hidden at (0,1) and (1,2), and VIEW_BOTTOM1 shows only at
            // (1,2).
            if (getChildrenCount(groupPosition) - 1 == childPosition)
                _holder.VIEW_BOTTOM.setVisibility(View.GONE);
            else
                _holder.VIEW_BOTTOM.setVisibility(View.VISIBLE);

            if (getChildrenCount(groupPosition) - 1 == childPosition && getGroupCount()-1==groupPosition)
                _holder.VIEW_BOTTOM1.setVisibility(View.VISIBLE);
            else
                _holder.VIEW_BOTTOM1.setVisibility(View.GONE);

            // Processing rows show their status; uploading ones show a spinner instead of the arrow
            if(groupPosition==0 && getGroup(groupPosition).equals("PROCESSING")) {
                // Checking position 0 matches displayCompletedChallenge, which only ever places
                // PROCESSING first.
                _holder.TV_DATE.setText(_childText.getSTATUS());

                if(_childText.getSTATUS().equalsIgnoreCase("uploading")){
                    _holder.IV.setVisibility(View.GONE);
                    _holder.PROGRESSBAR.setVisibility(View.VISIBLE);
                }
                else{
                    _holder.IV.setVisibility(View.VISIBLE);
                    _holder.PROGRESSBAR.setVisibility(View.GONE);
                }
            }
            else
            {
                // Completed rows always show the store name with an arrow, and never a spinner.
                _holder.IV.setVisibility(View.VISIBLE);
                _holder.PROGRESSBAR.setVisibility(View.GONE);
                _holder.TV_DATE.setText(_childText.getSTORE_NAME());
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (LIST_DATA_HEADER == null) {
                Log.e("Debug", "mListDataHeader is null.");
                return 0;
            } else if (groupPosition < 0 || groupPosition >= LIST_DATA_HEADER.size()) {
                Log.e("Debug", "position invalid: " + groupPosition);
                return 0;
            } else if (LIST_DATA_HEADER.get(groupPosition) == null) {
                Log.e("Debug", "Value of mListDataHeader at position is null: " + groupPosition);
                return 0;
            } else if (LIST_DATA_CHILD == null) {
                Log.e("Debug", "mListDataChild is null.");
                return 0;
            } else if (!LIST_DATA_CHILD.containsKey(LIST_DATA_HEADER.get(groupPosition))) {
                Log.e("Debug", "No key: " + LIST_DATA_HEADER.get(groupPosition));
                return 0;
            } else if (LIST_DATA_CHILD.get(LIST_DATA_HEADER.get(groupPosition)) == null) {
                Log.e("Debug", "Value at key is null: " + LIST_DATA_HEADER.get(groupPosition));
                return 0;
            } else {
                return LIST_DATA_CHILD.get(LIST_DATA_HEADER.get(groupPosition)).size();
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return LIST_DATA_HEADER.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return LIST_DATA_HEADER.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions, which matches hasStableIds returning false since the groups
            // are rebuilt on every display.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            String headerTitle = (String) getGroup(groupPosition);
            ViewHolderParent _holder;
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.my_receipt_list_parent_row, parent, false);
                _holder = new ViewHolderParent();

                _holder.TV_STORE_NAME = (TextView) convertView.findViewById(R.id.tvStoreName);
                _holder.VIEW_TOP = convertView.findViewById(R.id.viewTop);

                new clsGeneral().changeFonts(getApplicationContext(), convertView, false);
                convertView.setTag(_holder);
            }
            else{
                _holder = (ViewHolderParent)convertView.getTag();
            }
            // The top divider is hidden for the first header so the list does not start with a
            // line.
            if(groupPosition==0)
                _holder.VIEW_TOP.setVisibility(View.GONE);
            else _holder.VIEW_TOP.setVisibility(View.VISIBLE);

            _holder.TV_STORE_NAME.setText(headerTitle);

            // Keep every group expanded
            ExpandableListView eLV = (ExpandableListView) parent;
            // This runs on every header bind, so groups are re-expanded whenever headers are
            // redrawn, including after each notifyDataSetChanged.
            eLV.expandGroup(groupPosition);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every row is selectable, which lets onChildClick open the detail screen for both
            // groups.
            return true;
        }

        class ViewHolderParent{
            TextView TV_STORE_NAME;
            View VIEW_TOP;
        }

        class ViewHolderChild{
            TextView TV_DATE;
            View VIEW_BOTTOM,VIEW_BOTTOM1;
            ImageView IV;
            ProgressBar PROGRESSBAR;
        }


    }


}
