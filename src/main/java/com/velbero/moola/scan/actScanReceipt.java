/*
 * Shows the scan-receipt tab and is the launch point for scanning and surveys. The camera button
 * clears the shared image list on actReceiptPreview and opens it. The survey button opens
 * actStartSurvey directly for a signed-in user; otherwise a Sign In / Sign Up dialog starts one of
 * those screens for a result, and a RESULT_OK from either opens the survey. On creation the screen
 * forwards to the preview when launched with a "tutorial" extra of 1. It also requests a location
 * fix when both stored coordinates are still "0.0"; the first fix stops the updates and is saved
 * to clsPref. Tapping another tab replaces this screen with that tab's activity in a new task.
 */
package com.velbero.moola.scan;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbero.moola.R;
import com.velbero.moola.login.actSignIn;
import com.velbero.moola.login.actSignUp;
import com.velbero.moola.receipts.actMyReceipt;
import com.velbero.moola.receipts.actStartSurvey;
import com.velbero.moola.rewards.actRewards;
import com.velbero.moola.setting.actSettings;
import com.velbero.moola.util.clsGeneral;
import com.velbero.moola.util.clsPref;

/**
 * Serves as the click handler for its own controls and as the LocationListener that getLocation
 * registers with the location service, so a single instance receives both kinds of callback.
 */
public class actScanReceipt extends Activity implements View.OnClickListener, LocationListener {

    ImageButton IBTN_CAMERA;
    ImageView IV_SCAN, IV_RECEIPTS, IV_REWARDS, IV_SETTINGS, IV_START_SURVEY;
    LinearLayout LAY_BACK;
    TextView TV_HEADING, TV_SCAN, TV_SAVE, TV_TEXT;
    RelativeLayout LAY_PARENT, LAY_ACTIONBAR_PARENT, LAY_CAMERA;
    /**
     * Stays null unless getLocation gets past its internet check, which is why onDestroy tests it
     * before removing updates.
     */
    private LocationManager LOCATION_MANAGER;
    /**
     * Written only by onLocationChanged; both stay 0 until a fix arrives.
     */
    private double CURRENT_LATITUDE = 0, CURRENT_LONGITUDE = 0;
    ProgressBar PROGRESSBAR;
    int TUTORIAL = 0;

    /**
     * The dialog passes these codes to startActivityForResult, and onActivityResult matches them
     * to tell which screen has returned.
     */
    private int REQ_FOR_LOGIN = 101, REQ_FOR_SIGN_UP = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_receipt);

        // initiate pages controls
        initiatePageControls();

        try {
            // check get intent data
            TUTORIAL = getIntent().getIntExtra("tutorial", 0);
            if (TUTORIAL == 1) {
                // load request receipt screen
                Intent _intent = new Intent(getApplicationContext(), actReceiptPreview.class);
                _intent.putExtra("tag", "scan");
                startActivity(_intent);
                // Passing 0 for both animations makes the switch instant; every launch and finish
                // in this class does the same.
                overridePendingTransition(0, 0);
            }
        } catch (Exception ex) {
            // A failure while reading the intent is only logged, and the screen stays up with
            // whatever TUTORIAL held.
            Log.i("MOOLA", ex.getMessage());
        }

        // get current location
        if (new clsPref(actScanReceipt.this).getLatitude().equals("0.0") && new clsPref(actScanReceipt.this).getLongitude().equals("0.0")) {
            // The fix is requested only when both stored coordinates are still "0.0". Once
            // onLocationChanged saves real values, later visits skip the request.
            getLocation();
        }
    }

    // This function will initiate all page controls
    private void initiatePageControls() {
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar_heading);

        LAY_BACK = (LinearLayout) findViewById(R.id.layBackLeft);
        LAY_BACK.setOnClickListener(this);

        LAY_PARENT = (RelativeLayout) findViewById(R.id.layParent);
        LAY_ACTIONBAR_PARENT = (RelativeLayout) findViewById(R.id.layActionBarParent);

        TV_HEADING = (TextView) findViewById(R.id.tvActionBarHeading);
        TV_HEADING.setOnClickListener(this);
        TV_HEADING.setText("Scan Receipt");

        TV_SAVE = (TextView) findViewById(R.id.tvRightText);
        TV_SAVE.setOnClickListener(this);

        // The scan tab's icon and label are drawn in their selected state because this activity is
        // the scan tab.
        IV_SCAN = (ImageView) findViewById(R.id.ivScan);
        IV_SCAN.setImageResource(R.drawable.scan_sel);

        IV_RECEIPTS = (ImageView) findViewById(R.id.ivReceipts);
        IV_REWARDS = (ImageView) findViewById(R.id.ivRewards);
        IV_SETTINGS = (ImageView) findViewById(R.id.ivSettings);

        TV_SCAN = (TextView) findViewById(R.id.tvScan);
        TV_SCAN.setTextColor(getResources().getColor(R.color.sea_green));

        LAY_CAMERA = (RelativeLayout) findViewById(R.id.layCamera);
        LAY_CAMERA.setOnClickListener(this);

        IBTN_CAMERA = (ImageButton) findViewById(R.id.btnCamera);
        IBTN_CAMERA.setOnClickListener(this);

        IV_START_SURVEY = (ImageView) findViewById(R.id.ivStartSurvy);
        IV_START_SURVEY.setOnClickListener(this);

        TV_TEXT = (TextView) findViewById(R.id.TvText);

        TextView _textView1 = (TextView) findViewById(R.id.textView1);
        // ScrollingMovementMethod lets textView1 scroll its own text inside its fixed bounds
        // instead of growing the layout.
        _textView1.setMovementMethod(new ScrollingMovementMethod());

        PROGRESSBAR = (ProgressBar) findViewById(R.id.progressBar1);

        // SET DEFAULT FONT
        clsGeneral _general = new clsGeneral();
        // The app fonts are applied to both view trees and to single views; the heading and
        // TV_TEXT are passed true and the containers false.
        _general.changeFonts(getApplicationContext(), LAY_ACTIONBAR_PARENT, false);
        _general.changeFonts(getApplicationContext(), TV_HEADING, true);
        _general.changeFonts(getApplicationContext(), LAY_PARENT, false);
        _general.changeFonts(getApplicationContext(), TV_TEXT, true);
    }

    // this function will handle on click event of controls
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCamera:
                // IMAGE_PATHS is a static list on actReceiptPreview, so clearing it before the
                // launch starts each camera scan with no pages left over from an earlier scan.
                actReceiptPreview.IMAGE_PATHS.clear();
                Intent _intent = new Intent(getApplicationContext(), actReceiptPreview.class);
                _intent.putExtra("tag", "scan");
                startActivity(_intent);
                overridePendingTransition(0, 0);
                break;

            case R.id.ivStartSurvy:
                // A stored user id of 0 is treated as not signed in, so the sign-in choice is
                // offered instead of the survey.
                if (new clsPref(getApplicationContext()).getUserId() == 0) {
                    showDialog();
                } else {
                    Intent intent = new Intent(this, actStartSurvey.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
                break;

            default:
                break;
        }
    }

    // This event will be called when activity come back from another activity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled sign-in, or any result other than RESULT_OK, leaves the user on this screen.
        // Both request codes lead to the same survey screen.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_FOR_LOGIN) {

            Intent intent = new Intent(this, actStartSurvey.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }

        if (resultCode == Activity.RESULT_OK && requestCode == REQ_FOR_SIGN_UP) {

            Intent intent = new Intent(this, actStartSurvey.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * The list dialog can be dismissed with back. The click handler receives the tapped row's
     * position in which: 0 is "Sign In", and any other value, here only 1, is "Sign Up".
     */
    public void showDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setCancelable(true);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_selectable_list_item);
        arrayAdapter.add("Sign In");
        arrayAdapter.add("Sign Up");

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {
                    Intent _intent = new Intent(actScanReceipt.this, actSignIn.class);
                    // The "survey" tag goes to the sign-in screen along with a request code, so
                    // that screen's result can be routed back to onActivityResult.
                    _intent.putExtra("tag", "survey");
                    startActivityForResult(_intent, REQ_FOR_LOGIN);
                    overridePendingTransition(0, 0);
                } else {
                    Intent _intent = new Intent(actScanReceipt.this, actSignUp.class);
                    _intent.putExtra("tag", "survey");
                    startActivityForResult(_intent, REQ_FOR_SIGN_UP);
                    overridePendingTransition(0, 0);
                }
            }
        });
        builderSingle.show();
    }

    // This function will handle event of select tab
    public void tabSelect(View v) {
        switch (v.getId()) {
            case R.id.layScan:
                IV_SCAN.setImageResource(R.drawable.scan_sel);
                break;

            case R.id.layReceipts:
                // setFlags replaces any earlier flags, so this intent is sent with only CLEAR_TASK | NEW_TASK
                // and CLEAR_TOP. The same applies to the other tab intents below.
                Intent _intent = new Intent(getApplicationContext(), actMyReceipt.class);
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
                Intent _intentRewards = new Intent(getApplicationContext(), actRewards.class);
                _intentRewards.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                _intentRewards.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                _intentRewards.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                _intentRewards.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(_intentRewards);
                overridePendingTransition(0, 0);
                Runtime.getRuntime().gc();
                finish();
                break;

            case R.id.laySettings:
                Intent _intentSettings = new Intent(getApplicationContext(), actSettings.class);
                _intentSettings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                _intentSettings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                _intentSettings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                _intentSettings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(_intentSettings);
                overridePendingTransition(0, 0);
                Runtime.getRuntime().gc();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * @Desc This function will be called when location changes and get new location parameters
     */
    @Override
    public void onLocationChanged(Location location) {
        // Updates are removed on the first fix from whichever provider reports first, whether
        // network or GPS, so only that one fix is kept and saved.
        LOCATION_MANAGER.removeUpdates(this);
        CURRENT_LATITUDE = location.getLatitude();
        CURRENT_LONGITUDE = location.getLongitude();

        clsPref _prefs = new clsPref(actScanReceipt.this);
            // Coordinates are stored as text; String.valueOf(12.5) gives "12.5". onCreate compares
            // the stored values against "0.0", so a real fix of exactly 0.0, 0.0 would make the
            // request run again on the next visit.
            _prefs.setLatitude(String.valueOf(CURRENT_LATITUDE));
            _prefs.setLongitude(String.valueOf(CURRENT_LONGITUDE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location request ends with the screen, whether or not a fix has come.
        if (LOCATION_MANAGER != null)
            LOCATION_MANAGER.removeUpdates(this);
    }

    /**
     * @Desc This function will be called when status changes
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


    /**
     * @Desc This function will be called when a provider will be enabled
     */
    @Override
    public void onProviderEnabled(String provider) {

    }

    /**
     * @Desc This function will be called when a provider will be disabled
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * @Desc Requests location updates from the enabled network and GPS providers
     */
    private void getLocation() {
        // check internet connection
        if (!clsGeneral.checkInternetConnection(getApplicationContext())) {
            // no internet connection
            clsGeneral.ShowToast(actScanReceipt.this, getResources().getString(R.string.err_network_not_available));
        } else {
            // These flags record which providers were registered in this call and are checked
            // after both attempts.
            Boolean _networkProviderAvailable = false, _gpsProviderAvailable = false, _passiveProviderAvailable = false;
            // The network and GPS providers can both be registered at once with this same
            // listener. Each must exist and be enabled, and a minimum time and distance of 0 ask
            // for updates as often as that provider can deliver them.
            LOCATION_MANAGER = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // check if network provider is available
            if (LOCATION_MANAGER.getProvider(LocationManager.NETWORK_PROVIDER) != null && LOCATION_MANAGER.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // network provider available
                LOCATION_MANAGER.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                _networkProviderAvailable = true;
            }

            // check if gps available
            if (LOCATION_MANAGER.getProvider(LocationManager.GPS_PROVIDER) != null && LOCATION_MANAGER.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // gps provider available
                LOCATION_MANAGER.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                _gpsProviderAvailable = true;
            }

            // neither network nor gps provider available
            if (_networkProviderAvailable == false && _gpsProviderAvailable == false) {
                if (_passiveProviderAvailable) {
                } else {
                }
            }
        }
    }
}
