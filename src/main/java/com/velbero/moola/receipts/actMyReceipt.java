/*
 * Shows the user's receipts in an always-expanded list, grouped by date or store, and resends
 * receipts that failed to upload. onCreate reads the failed receipts from the local database.
 * asyncToGetReceiptDetails then fetches the server lists, merges the failed ones into the
 * processing list and groups everything with sortByDate. If any failed receipts exist, it then
 * starts asyncToSendReceiptData. The sort methods rebuild LIST_DATA_HEADER and LIST_DATA_CHILD,
 * which adptMyReceiptDetails reads on every call, with a PROCESSING group first whenever
 * processing receipts exist. An OK result from the processing detail screen clears all lists and
 * repeats the load.
 */
package com.velbero.moola.receipts;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbero.moola.R;
import com.velbero.moola.entities.clsReceipt;
import com.velbero.moola.entities.entReceipt;
import com.velbero.moola.rewards.actRewards;
import com.velbero.moola.scan.actScanReceipt;
import com.velbero.moola.setting.actSettings;
import com.velbero.moola.util.clsGeneral;
import com.velbero.moola.util.clsPref;
import com.velbero.moola.util.dbHelperOperations;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the Sort text and for child rows of the list; tabSelect handles
 * the footer views with ids layScan, layRewards and laySettings.
 */
public class actMyReceipt extends Activity implements View.OnClickListener, ExpandableListView.OnChildClickListener {

    //region member variables
    RelativeLayout LAY_ACTIONBAR_PARENT, LAY_PARENT, LAY_MAIN; // main parent of this activity
    ProgressBar PROGRESSBAR; // progressBar in this activity

    TextView TV_HEADING, TV_RIGHT_TEXT,TV_RECEIPT,TV_NO_RECORD; // four textview in this activity

    ImageView IV_SCAN, IV_RECEIPTS, IV_REWARDS, IV_SETTINGS; // four imageview in this activity

    ExpandableListView EXP_RECEIPT_DETAILS; // the listview in this activity

    /**
     * PROCESSING_RECEIPT_DETAILS holds the failed local receipts first, then the server's
     * processing ones. The sort methods map the PROCESSING header to this very list object, so
     * changes to its elements show without regrouping.
     */
    List<entReceipt> APPROVED_RECEIPT_DETAILS, PROCESSING_RECEIPT_DETAILS, FAILED_RECEIPTS; // lists of receipts shown in this activity
    /**
     * Headers in display order: group position N is index N of this list.
     */
    List<String> LIST_DATA_HEADER = new ArrayList<String>(); // List of data header for the expandable listview
    /**
     * Keyed by header text exactly as stored in LIST_DATA_HEADER; a header with no entry shows
     * zero children.
     */
    HashMap<String, List<entReceipt>> LIST_DATA_CHILD; // the list of child for the expandable listview
    adptMyReceiptDetails ADPT_RECEIPT_DETAILS; // Adapter of expandable listview
    /**
     * Stays null until a load finds failed receipts; onActivityResult checks its status before
     * reading the database again.
     */
    asyncToSendReceiptData SEND_RECEIPT_DATA; // the upload of the failed receipts, once started

    /**
     * Filled by getReceiptDetailByUserId: index 0 is read as the approved list and index 1 as the
     * processing list.
     */
    List<List<entReceipt>> ALL_DATA = new ArrayList<List<entReceipt>>();
    /**
     * Replaced with a new helper in getLocalReceipt and on each upload progress update.
     */
    dbHelperOperations DB;
    // request code used for processing receipt
    int REQ_PROCESSING_RECEIPT_DETAIL = 1;
    //endregion

    boolean DATE = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_receipt_list);
        // Must run first: it creates the lists the adapter reads and finds LAY_MAIN and
        // TV_NO_RECORD, which are used just below.
        initPageControl();
        // A user id of 0 skips all loading; only TV_NO_RECORD is shown, with the logged_in string.
        if (new clsPref(getApplicationContext()).getUserId() == 0) {
            TV_NO_RECORD.setVisibility(View.VISIBLE);
            TV_NO_RECORD.setText(getResources().getString(R.string.logged_in));
        } else {
            LAY_MAIN.setVisibility(View.VISIBLE);
            // Must come before the task starts, because its doInBackground copies FAILED_RECEIPTS
            // into the processing list.
            getLocalReceipt();
            asyncToGetReceiptDetails getReceiptDetailsAsync = new asyncToGetReceiptDetails();
            // The thread pool executor lets this task run alongside other AsyncTasks instead of
            // queuing behind them on the serial executor.
            getReceiptDetailsAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /*
     * Loads the receipts that failed to upload from the local database
     */
    public void getLocalReceipt() {
        // The list read here is merged into the processing list by the fetch task and, if it is
        // non-empty, triggers an upload once the fetch ends.
        DB = new dbHelperOperations(getApplicationContext());
        FAILED_RECEIPTS = new ArrayList<entReceipt>();
        FAILED_RECEIPTS = DB.getFailedReceipt();
    }

    /*
     * findViewById for various controls and initialization of some variables
     */
    private void initPageControl() {
        // Only the custom view is shown in the action bar; the heading and Sort text set below
        // belong to it.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar_heading);
        LAY_ACTIONBAR_PARENT = (RelativeLayout) findViewById(R.id.layActionBarParent);
        TV_HEADING = (TextView) findViewById(R.id.tvActionBarHeading);
        TV_HEADING.setText("My Receipts");
        TV_RIGHT_TEXT = (TextView) findViewById(R.id.tvRightText);
        TV_RIGHT_TEXT.setVisibility(View.VISIBLE);
        TV_RIGHT_TEXT.setText("Sort");
        // Tapping Sort is handled in onClick, which opens the sort dialog.
        TV_RIGHT_TEXT.setOnClickListener(this);

        LAY_PARENT = (RelativeLayout) findViewById(R.id.layParent);
        PROGRESSBAR = (ProgressBar) findViewById(R.id.progressBar);
        IV_SCAN = (ImageView) findViewById(R.id.ivScan);
        IV_RECEIPTS = (ImageView) findViewById(R.id.ivReceipts);
        IV_REWARDS = (ImageView) findViewById(R.id.ivRewards);
        IV_SETTINGS = (ImageView) findViewById(R.id.ivSettings);
        TV_RECEIPT=(TextView)findViewById(R.id.tvReceipt);


        // Marks the Receipts footer tab as the current one.
        IV_RECEIPTS.setImageResource(R.drawable.receipts_sel);
      TV_RECEIPT.setTextColor(getResources().getColor(R.color.sea_green));
        EXP_RECEIPT_DETAILS = (ExpandableListView) findViewById(R.id.expandableListView);
        // A null indicator hides the expand arrow; the adapter expands every group anyway.
        EXP_RECEIPT_DETAILS.setGroupIndicator(null);
        EXP_RECEIPT_DETAILS.setOnChildClickListener(this);

        // Empty lists and an empty map exist before the adapter is attached, so its first count
        // calls see zero groups instead of null.
        APPROVED_RECEIPT_DETAILS = new ArrayList<>();
        PROCESSING_RECEIPT_DETAILS = new ArrayList<>();
        FAILED_RECEIPTS = new ArrayList<>();
        LIST_DATA_HEADER = new ArrayList<>();
        LIST_DATA_CHILD = new HashMap<>();
        ADPT_RECEIPT_DETAILS = new adptMyReceiptDetails();
        EXP_RECEIPT_DETAILS.setAdapter(ADPT_RECEIPT_DETAILS);
        LAY_MAIN = (RelativeLayout) findViewById(R.id.layMain);
        TV_NO_RECORD = (TextView) findViewById(R.id.tvNoRecord);

        // Fonts are applied to both the action bar tree and the page tree after all views are
        // found.
        new clsGeneral().changeFonts(getApplicationContext(), LAY_ACTIONBAR_PARENT, false);
        new clsGeneral().changeFonts(getApplicationContext(), LAY_PARENT, false);

    }

    /*
     * Activity for the tabs of footer
     */
    public void tabSelect(View v) {
        // While the progress bar shows, a load is running and footer taps are ignored; ids other
        // than the three cases do nothing.
        if (PROGRESSBAR.getVisibility() != View.VISIBLE) {
            Intent _intent;
            switch (v.getId()) {
                case R.id.layScan: {
                    _intent = new Intent(getApplicationContext(), actScanReceipt.class);
                    _intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // setFlags replaces all earlier flags, so the intent ends with CLEAR_TASK | NEW_TASK and
                    // CLEAR_TOP only.
                    _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    _intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(_intent);
                    overridePendingTransition(0, 0);
                    // The collection request is only a hint to the runtime; finish removes this
                    // screen so the chosen tab replaces it.
                    Runtime.getRuntime().gc();
                    finish();
                    break;
                }
                // Uses the same flag sequence as the scan tab, so only CLEAR_TASK, NEW_TASK and
                // CLEAR_TOP remain.
                case R.id.layRewards: {
                    _intent = new Intent(getApplicationContext(), actRewards.class);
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
                case R.id.laySettings: {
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
    }

    /*
     * sort receipt details
     */
    public void SortReceiptDetails() {

        // Item positions map to sorts: 0 is upload date, 1 is receipt date, and any other position
        // is store name.
        AlertDialog.Builder _builderSingle = new AlertDialog.Builder(this);
        _builderSingle.setTitle("Sort By");
        _builderSingle.setCancelable(true);
        final ArrayAdapter<String> _arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_selectable_list_item);
        _arrayAdapter.add("Upload Date");
        _arrayAdapter.add("Receipt Date");
        _arrayAdapter.add("Store");
        _builderSingle.setAdapter(_arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // DATE decides what each approved row shows: true shows the store name under a
                // date header, false shows the date under a store header.
                if (which == 0) {
                    DATE = true;
                    sortByUploadDate();
                } else if (which == 1) {
                    DATE = true;
                    sortByDate();
                } else {
                    DATE = false;
                    sortByStoreName();
                }

            }
        });
        _builderSingle.show();
    }

    /**
     * Groups approved receipts by store name, compared ignoring case: receipts from "Shop" and
     * "SHOP" land under one header, spelled the way it was first seen. Headers follow the order in
     * which stores first appear in APPROVED_RECEIPT_DETAILS; they are not put in alphabetical
     * order.
     */
    private void sortByStoreName() {
        DATE = false;
        LIST_DATA_HEADER = new ArrayList<>();
        LIST_DATA_CHILD = new HashMap<>();
        // The PROCESSING group is always first and maps to the live processing list, not to a
        // copy.
        if (PROCESSING_RECEIPT_DETAILS.size() > 0) {
            LIST_DATA_HEADER.add("PROCESSING");
            LIST_DATA_CHILD.put(LIST_DATA_HEADER.get(0), PROCESSING_RECEIPT_DETAILS);
        }
        for (int _i = 0; _i < APPROVED_RECEIPT_DETAILS.size(); _i++) {
            if (!containsIgnoreCase(APPROVED_RECEIPT_DETAILS.get(_i).getSTORE_NAME(), LIST_DATA_HEADER))
                LIST_DATA_HEADER.add(APPROVED_RECEIPT_DETAILS.get(_i).getSTORE_NAME());
        }
        // Index 0 is skipped when processing receipts exist, because that header is PROCESSING and
        // is already mapped.
        for (int _i = 0; _i < LIST_DATA_HEADER.size(); _i++) {
            if (PROCESSING_RECEIPT_DETAILS.size() > 0) {
                if (_i == 0)
                    continue;
            }
            List<entReceipt> _receiptDetails = new ArrayList<>();
            for (int _j = 0; _j < APPROVED_RECEIPT_DETAILS.size(); _j++) {
                if (LIST_DATA_HEADER.get(_i).equalsIgnoreCase(APPROVED_RECEIPT_DETAILS.get(_j).getSTORE_NAME())) {

                    _receiptDetails.add(APPROVED_RECEIPT_DETAILS.get(_j));
                }
            }
            // Every header after PROCESSING came from some approved receipt, so the list here is
            // normally non-empty.
            if (_receiptDetails.size() > 0)
                LIST_DATA_CHILD.put(LIST_DATA_HEADER.get(_i), _receiptDetails);
        }
        // Notifies the adapter only after both structures are replaced, so it re-reads the new
        // fields together.
        ADPT_RECEIPT_DETAILS.notifyDataSetChanged();
    }

    /**
     * Groups approved receipts by getDATE, with headers in first-seen order and no date sorting.
     * This is the grouping applied after every load.
     */
    private void sortByDate() {
        LIST_DATA_HEADER = new ArrayList<>();
        LIST_DATA_CHILD = new HashMap<>();
        if (PROCESSING_RECEIPT_DETAILS.size() > 0) {
            LIST_DATA_HEADER.add("PROCESSING");
            LIST_DATA_CHILD.put(LIST_DATA_HEADER.get(0), PROCESSING_RECEIPT_DETAILS);
        }
        for (int _i = 0; _i < APPROVED_RECEIPT_DETAILS.size(); _i++) {
            if (!containsIgnoreCase(APPROVED_RECEIPT_DETAILS.get(_i).getDATE(), LIST_DATA_HEADER))
                LIST_DATA_HEADER.add(APPROVED_RECEIPT_DETAILS.get(_i).getDATE());
        }
        for (int _i = 0; _i < LIST_DATA_HEADER.size(); _i++) {
            if (PROCESSING_RECEIPT_DETAILS.size() > 0) {
                if (_i == 0)
                    continue;
            }
            List<entReceipt> _receiptDetails = new ArrayList<>();
            for (int _j = 0; _j < APPROVED_RECEIPT_DETAILS.size(); _j++) {
                if (LIST_DATA_HEADER.get(_i).equalsIgnoreCase(APPROVED_RECEIPT_DETAILS.get(_j).getDATE())) {
                    _receiptDetails.add(APPROVED_RECEIPT_DETAILS.get(_j));
                }
            }
            if (_receiptDetails.size() > 0)
                LIST_DATA_CHILD.put(LIST_DATA_HEADER.get(_i), _receiptDetails);
        }
        ADPT_RECEIPT_DETAILS.notifyDataSetChanged();
    }

    /**
     * Groups approved receipts by upload date. The distinct values are gathered in _date first, so
     * they can be sorted before being appended after PROCESSING.
     */
    private void sortByUploadDate() {
        LIST_DATA_HEADER = new ArrayList<>();
        LIST_DATA_CHILD = new HashMap<>();
        if (PROCESSING_RECEIPT_DETAILS.size() > 0) {
            LIST_DATA_HEADER.add("PROCESSING");
            LIST_DATA_CHILD.put(LIST_DATA_HEADER.get(0), PROCESSING_RECEIPT_DETAILS);
        }
        List<String> _date = new ArrayList<>();
        for (int _i = 0; _i < APPROVED_RECEIPT_DETAILS.size(); _i++) {
            if (!containsIgnoreCase(APPROVED_RECEIPT_DETAILS.get(_i).getUPLOAD_DATE(), _date))
                _date.add(APPROVED_RECEIPT_DETAILS.get(_i).getUPLOAD_DATE());
        }

        // newest upload date first
        Collections.sort(_date, new Comparator<String>() {
            // Compares rhs to lhs, so later dates sort before earlier ones; if either header fails
            // to parse, that one comparison falls back to reverse string order.
            public int compare(String lhs, String rhs) {
                // The headers are formatted dates ("March 5, 2024"), so they are compared as dates.
                try {
                    // A new formatter is built for each comparison and uses the default locale's
                    // month names.
                    SimpleDateFormat _format = new SimpleDateFormat("MMMM d, yyyy");
                    return _format.parse(rhs).compareTo(_format.parse(lhs));
                } catch (ParseException ex) {
                    return rhs.compareTo(lhs);
                }
            }
        });
        LIST_DATA_HEADER.addAll(_date);
        for (int _i = 0; _i < LIST_DATA_HEADER.size(); _i++) {
            if (PROCESSING_RECEIPT_DETAILS.size() > 0) {
                if (_i == 0)
                    continue;
            }
            List<entReceipt> _receiptDetails = new ArrayList<>();
            for (int _j = 0; _j < APPROVED_RECEIPT_DETAILS.size(); _j++) {

                if (LIST_DATA_HEADER.get(_i).equalsIgnoreCase(APPROVED_RECEIPT_DETAILS.get(_j).getUPLOAD_DATE())) {
                    _receiptDetails.add(APPROVED_RECEIPT_DETAILS.get(_j));
                }
            }
            if (_receiptDetails.size() > 0)
                LIST_DATA_CHILD.put(LIST_DATA_HEADER.get(_i), _receiptDetails);
        }
        ADPT_RECEIPT_DETAILS.notifyDataSetChanged();
    }


    /**
     * Scans the list in order and returns true at the first item equal to value ignoring case; an
     * empty list gives false. The sort methods use it to keep headers distinct regardless of case.
     */
    public boolean containsIgnoreCase(String value, List<String> items) {
        for (String item : items) {
            if (item.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }
    /*
     * Events for the various controls on this activity
     */

    @Override
    public void onClick(View view) {
        // Clicks are ignored while loading; only the Sort text has an action.
        if (PROGRESSBAR.getVisibility() != View.VISIBLE) {
            switch (view.getId()) {
                case R.id.tvRightText:
                    SortReceiptDetails();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for the processing-detail request triggers a reload; any other result
        // leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_PROCESSING_RECEIPT_DETAIL) {
                // Everything is replaced before the fetch, because the fetch task appends to
                // PROCESSING_RECEIPT_DETAILS and would otherwise add its rows a second time.
                APPROVED_RECEIPT_DETAILS = new ArrayList<>();
                PROCESSING_RECEIPT_DETAILS = new ArrayList<>();
                FAILED_RECEIPTS = new ArrayList<>();
                LIST_DATA_HEADER = new ArrayList<>();
                LIST_DATA_CHILD = new HashMap<>();
                // While an upload still runs, its receipts stay with it and are not read again,
                // so they are neither sent twice nor shown twice.
                if (SEND_RECEIPT_DATA == null || SEND_RECEIPT_DATA.getStatus() == AsyncTask.Status.FINISHED)
                    getLocalReceipt();
                // A new task is built each time because an AsyncTask instance can execute only
                // once.
                asyncToGetReceiptDetails getReceiptDetailsAsync = new asyncToGetReceiptDetails();
                getReceiptDetailsAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }


    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int GroupPos, int ChildPos, long l) {
        // Group 0 holds processing receipts only when its header is PROCESSING; otherwise group 0
        // is an ordinary approved group.
        if (GroupPos == 0 && LIST_DATA_HEADER.get(GroupPos).equalsIgnoreCase("PROCESSING")) {
            // Rows still uploading ignore taps, since their local id has not yet been replaced by
            // the id returned from addReceiptDetail.
            if (!LIST_DATA_CHILD.get(LIST_DATA_HEADER.get(GroupPos)).get(ChildPos).getSTATUS().equalsIgnoreCase("uploading")) {
                Intent _intent = new Intent(this, actMyProccessingReceiptDetail.class);
                _intent.putExtra("receiptId", LIST_DATA_CHILD.get(LIST_DATA_HEADER.get(GroupPos)).get(ChildPos).getLOCAL_RECEIPT_ID());
                _intent.putExtra("status", LIST_DATA_CHILD.get(LIST_DATA_HEADER.get(GroupPos)).get(ChildPos).getSTATUS());
                _intent.putExtra("reson", LIST_DATA_CHILD.get(LIST_DATA_HEADER.get(GroupPos)).get(ChildPos).getUN_APPROVAL_REASON());
                // Started for a result, so that a RESULT_OK return reloads the list through
                // onActivityResult.
                startActivityForResult(_intent, REQ_PROCESSING_RECEIPT_DETAIL);
                overridePendingTransition(0, 0);
            }
        } else {
            // Approved rows open the detail screen with RECEIPT_ID rather than the local id, and
            // no result is expected.
            Intent _intent = new Intent(this, actMyReceiptDetail.class);
            _intent.putExtra("receiptId", LIST_DATA_CHILD.get(LIST_DATA_HEADER.get(GroupPos)).get(ChildPos).getRECEIPT_ID());
            startActivity(_intent);
            overridePendingTransition(0, 0);
        }
        // Returning true marks every child click as handled.
        return true;
    }

    /*
     * Custom back button action
     */

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Sends each processing receipt whose status is uploading to the server, one at a time, on a
     * background thread. Each success is reported to the UI thread, which removes the local row
     * and turns the list entry into a processing one.
     */
    private class asyncToSendReceiptData extends AsyncTask<Void, Integer, Void> {
        int REC_ID;
        ArrayList<String> IMAGE_PATH = new ArrayList<String>();
        List<entReceipt> TEMP_PROCESSING_RECEIPT_DETAILS = new ArrayList<entReceipt>();
        private Exception EX;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The snapshot is taken on the UI thread and holds the same entReceipt objects as
            // PROCESSING_RECEIPT_DETAILS, so changes to id and status show in the list. Its
            // indexes stay fixed even if onActivityResult replaces the shared list.
            TEMP_PROCESSING_RECEIPT_DETAILS.addAll(PROCESSING_RECEIPT_DETAILS);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                for (int _i = 0; _i < TEMP_PROCESSING_RECEIPT_DETAILS.size(); _i++) {

                    // Receipts with any other status are skipped and get no progress update.
                    if (TEMP_PROCESSING_RECEIPT_DETAILS.get(_i).getSTATUS().equalsIgnoreCase("uploading")) {
                        // Image paths are stored comma-joined; for example, "a.jpg,b.jpg" gives
                        // two paths. The shared IMAGE_PATH list is cleared for each receipt.
                        String[] _imagePath = TEMP_PROCESSING_RECEIPT_DETAILS.get(_i).getIMAGE_PATH().split(",");
                        IMAGE_PATH.clear();
                        Collections.addAll(IMAGE_PATH, _imagePath);
                        Log.i("size===", "" + IMAGE_PATH.size());
                        REC_ID = new clsReceipt(actMyReceipt.this).addReceiptDetail(TEMP_PROCESSING_RECEIPT_DETAILS.get(_i).getLOCAL_RECEIPT_ID(), new clsPref(getApplicationContext()).getLatitude(), new clsPref(getApplicationContext()).getLongitude(), IMAGE_PATH);
                        System.out.println("REC ID " + REC_ID);
                        // Sends the index and the new id to onProgressUpdate, so database and list
                        // changes happen on the UI thread.
                        publishProgress(_i, REC_ID);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                EX = ex;
            }
            return null;
        } // end of background method

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int _value = values[0];
            DB = new dbHelperOperations(actMyReceipt.this);
            // The local row is deleted only after the server has returned an id, so a receipt
            // whose upload throws stays stored for the next load.
            DB.deleteUploadedReceipt(TEMP_PROCESSING_RECEIPT_DETAILS.get(_value).getLOCAL_RECEIPT_ID());
            System.out.println("REC ID>> " + REC_ID);
            // The returned id replaces the local one, and the PROCESSING status swaps the row's
            // spinner for an arrow and makes it tappable.
            TEMP_PROCESSING_RECEIPT_DETAILS.get(_value).setLOCAL_RECEIPT_ID(String.valueOf(values[1]));
            TEMP_PROCESSING_RECEIPT_DETAILS.get(_value).setSTATUS("PROCESSING");
            ADPT_RECEIPT_DETAILS.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (EX != null) {
                // If the message contains "No" and nothing is processing, the no-record text is
                // shown; any other error is shown as a toast. The success toast appears only when
                // no exception occurred.
                if ((String.valueOf(EX.getMessage()).contains("No")) && (PROCESSING_RECEIPT_DETAILS.size() < 1))
                    TV_NO_RECORD.setVisibility(View.VISIBLE);
                else {
                    clsGeneral.ShowToast(getApplicationContext(), EX.getMessage());
                }
            } else {
                clsGeneral.ShowToast(actMyReceipt.this, getResources().getString(R.string.successful_send_receipt));
            }
        }
    }

    /**
     * Loads the server receipt lists in the background while the progress bar blocks taps, then
     * groups them by date on the UI thread.
     */
    private class asyncToGetReceiptDetails extends AsyncTask<Void, Void, Void> {
        private Exception EX;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The visible progress bar blocks footer and Sort taps until onPostExecute hides it.
            PROGRESSBAR.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Failed local receipts are added before the server call, so they stay listed even
                // if that call throws.
                PROCESSING_RECEIPT_DETAILS.addAll(FAILED_RECEIPTS);
                ALL_DATA = new clsReceipt(actMyReceipt.this).getReceiptDetailByUserId();
                // The approved list is replaced as a whole, while the server's processing receipts
                // are appended after the failed ones.
                APPROVED_RECEIPT_DETAILS = ALL_DATA.get(0);
                PROCESSING_RECEIPT_DETAILS.addAll(ALL_DATA.get(1));
            } catch (Exception ex) {
                ex.printStackTrace();
                EX = ex;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            PROGRESSBAR.setVisibility(View.GONE);
            if (EX != null) {
                // "No receipts available." is treated as an empty result and never toasted; the
                // no-record text appears only when nothing is processing either.
                if ((String.valueOf(EX.getMessage()).contains("No receipts available.")) && (PROCESSING_RECEIPT_DETAILS.size() < 1)) {
                    Log.i("test", EX.getMessage());
                    TV_NO_RECORD.setVisibility(View.VISIBLE);
                } else if (!(String.valueOf(EX.getMessage()).contains("No receipts available."))) {
                    clsGeneral.ShowToast(getApplicationContext(), EX.getMessage());
                }
            }
            // Grouping runs even after an error, so failed receipts still appear under PROCESSING.
            sortByDate();
            // An upload starts only when failed receipts were loaded; onActivityResult empties
            // FAILED_RECEIPTS and refills it only when no upload is running.
            if (FAILED_RECEIPTS.size() > 0) {
                SEND_RECEIPT_DATA = new asyncToSendReceiptData();
                SEND_RECEIPT_DATA.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /*
     * Start of expandable listview adapters
     */
    private class adptMyReceiptDetails extends BaseExpandableListAdapter {
        LayoutInflater INFLATER = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public adptMyReceiptDetails() {
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Looks up the child list by its header; it is reached only for positions counted by
            // getChildrenCount.
            return LIST_DATA_CHILD.get(LIST_DATA_HEADER.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, which fits hasStableIds returning false, since the groups
            // are rebuilt on every sort.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final entReceipt _childText = (entReceipt) getChild(groupPosition, childPosition);
            ViewHolderChild _holder;
            // Recycled rows carry their holder in the tag. A row may be reused in any group, so
            // each branch below sets every visibility it depends on.
            if (convertView == null) {
                _holder = new ViewHolderChild();
                convertView = INFLATER.inflate(R.layout.my_receipt_list_child_row, parent, false);
                _holder.TV_DATE = (TextView) convertView.findViewById(R.id.tvStoreName);
                _holder.VIEW_BOTTOM = convertView.findViewById(R.id.viewBottom);
                _holder.TV_POINTS = (TextView) convertView.findViewById(R.id.txt_recieptCount);
                _holder.TV_PONTTEXT = (TextView) convertView.findViewById(R.id.txt_points);
                _holder.VIEW_BOTTOM1 = convertView.findViewById(R.id.viewBottom1);
                _holder.IV = (ImageView) convertView.findViewById(R.id.ivArrow);
                _holder.PROGRESSBAR = (ProgressBar) convertView.findViewById(R.id.progressBar);
                new clsGeneral().changeFonts(getApplicationContext(), convertView, false);
                convertView.setTag(_holder);
            } else {
                _holder = (ViewHolderChild) convertView.getTag();
            }
            // The separator is hidden under the last row of each group.
            if (getChildrenCount(groupPosition) - 1 == childPosition) {
                _holder.VIEW_BOTTOM.setVisibility(View.GONE);
            } else {
                _holder.VIEW_BOTTOM.setVisibility(View.VISIBLE);
            }
            // VIEW_BOTTOM1 shows only under the last row of the last group.
            if (((getChildrenCount(groupPosition) - 1 == childPosition) && (getGroupCount() - 1 == groupPosition))) {
                _holder.VIEW_BOTTOM1.setVisibility(View.VISIBLE);
            } else {
                _holder.VIEW_BOTTOM1.setVisibility(View.GONE);
            }

            // Processing rows show their status instead of a store or date, and no points.
            if (groupPosition == 0 && getGroup(groupPosition).equals("PROCESSING")) {
                _holder.TV_DATE.setText(_childText.getSTATUS());
                _holder.TV_POINTS.setVisibility(View.GONE);
                _holder.TV_PONTTEXT.setVisibility(View.GONE);
                if (_childText.getSTATUS().equalsIgnoreCase("uploading")) {
                    _holder.IV.setVisibility(View.GONE);
                    _holder.PROGRESSBAR.setVisibility(View.VISIBLE);

                } else {
                    _holder.IV.setVisibility(View.VISIBLE);
                    _holder.PROGRESSBAR.setVisibility(View.GONE);


                }
            } else {
                _holder.IV.setVisibility(View.VISIBLE);
                _holder.TV_POINTS.setVisibility(View.VISIBLE);
                _holder.TV_PONTTEXT.setVisibility(View.VISIBLE);
                _holder.PROGRESSBAR.setVisibility(View.GONE);
                // DATE true means the rows sit under date headers and show the store; false means
                // store headers, so the rows show the date.
                if (DATE) {
                    _holder.TV_DATE.setText(_childText.getSTORE_NAME());
                    _holder.TV_POINTS.setText(_childText.getPOINTS());
                    // The points string is compared exactly: "1" gives "Point", while "0" or "12"
                    // give "Points".
                    if (_childText.getPOINTS().equals("1"))
                        _holder.TV_PONTTEXT.setText("Point");
                    else
                        _holder.TV_PONTTEXT.setText("Points");

                } else {

                    _holder.TV_DATE.setText(_childText.getDATE());
                    _holder.TV_POINTS.setText(_childText.getPOINTS());
                    if (_childText.getPOINTS().equals("1"))
                        _holder.TV_PONTTEXT.setText("Point");
                    else
                        _holder.TV_PONTTEXT.setText("Points");
                }
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each guard returns 0 instead of throwing and logs which lookup failed.
            if (LIST_DATA_HEADER == null) {
                Log.e("Debug", "mListDataHeader is null.");
                return 0;
            }
            if ((groupPosition < 0) || (groupPosition >= LIST_DATA_HEADER.size())) {
                Log.e("Debug", "position invalid: " + groupPosition);
                return 0;
            }
            if (LIST_DATA_HEADER.get(groupPosition) == null) {
                Log.e("Debug", "Value of mListDataHeader at position is null: " + groupPosition);
                return 0;
            }

            if ((LIST_DATA_CHILD == null)) {
                Log.e("Debug", "mListDataChild is null.");
                return 0;
            }
            if (!LIST_DATA_CHILD.containsKey((LIST_DATA_HEADER.get(groupPosition)))) {
                Log.e("Debug", "No key: " + LIST_DATA_HEADER.get(groupPosition));
                return 0;
            }
            if (LIST_DATA_CHILD.get(LIST_DATA_HEADER.get(groupPosition)) == null) {
                Log.e("Debug", "Value at key is null: " + LIST_DATA_HEADER.get(groupPosition));
                return 0;
            }
            return LIST_DATA_CHILD.get(LIST_DATA_HEADER.get(groupPosition)).size();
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
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolderParent _holder;
            String headerTitle = (String) getGroup(groupPosition);
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.my_receipt_list_parent_row, parent, false);
                _holder = new ViewHolderParent();
                _holder.TV_STORE_NAME = (TextView) convertView.findViewById(R.id.tvStoreName);
                _holder.VIEW_TOP = convertView.findViewById(R.id.viewTop);
                new clsGeneral().changeFonts(getApplicationContext(), convertView, false);
                convertView.setTag(_holder);
            } else {
                _holder = (ViewHolderParent) convertView.getTag();
            }
            // The first group has no divider above it.
            if (groupPosition == 0) {
                _holder.VIEW_TOP.setVisibility(View.GONE);
            } else {
                _holder.VIEW_TOP.setVisibility(View.VISIBLE);
            }
            _holder.TV_STORE_NAME.setText(headerTitle);
            ExpandableListView eLV = (ExpandableListView) parent;
            // Each group is expanded as it is drawn, so groups cannot stay collapsed.
            eLV.expandGroup(groupPosition);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ViewHolderParent {
            TextView TV_STORE_NAME;
            View VIEW_TOP;
        }

        /**
         * TV_DATE shows a store name, a date or a status, depending on the group and DATE.
         */
        class ViewHolderChild {
            TextView TV_DATE;
            View VIEW_BOTTOM, VIEW_BOTTOM1;
            TextView TV_POINTS, TV_PONTTEXT;
            ImageView IV;
            ProgressBar PROGRESSBAR;
        }
    }

}
