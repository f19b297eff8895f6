/*
 * Collects the photos of one receipt, shows the newest one, and on Done stores them as a single
 * local database row before opening the receipts or completed-challenges screen. The photo paths
 * live in the static IMAGE_PATHS list, which actCustomCamera appends to on each successful
 * capture, in capture order. The screen opens the camera straight away when the list is empty and,
 * after each camera return, shows the last path. Retake drops the last path, and Add part allows
 * at most six pictures. Done needs a signed-in user: with a user id of 0 it offers Sign In or Sign
 * Up, and a successful result from either runs Done again. Every exit path (back arrow, back key,
 * Done) clears the list.
 */
package com.velbero.moola.scan;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.velbero.moola.R;
import com.velbero.moola.login.actSignIn;
import com.velbero.moola.login.actSignUp;
import com.velbero.moola.receipts.actMyReceipt;
import com.velbero.moola.rewards.actMyChallengesCompleted;
import com.velbero.moola.util.clsGeneral;
import com.velbero.moola.util.clsPref;
import com.velbero.moola.util.dbHelperOperations;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class actReceiptPreview extends Activity implements View.OnClickListener {

    /**
     * Static, so it outlives each instance of this screen, which is why every exit path clears it;
     * the last element is always the newest capture.
     */
    public static ArrayList<String> IMAGE_PATHS = new ArrayList<String>();
    LinearLayout LAY_BACK;
    TextView TV_HEADING;
    /**
     * Filled from the intent's "tag" extra; a value of "challenge", compared ignoring case, sends
     * Done down the challenge path.
     */
    public static String TAG;
    RelativeLayout LAY_CAMERA, LAY_ACTIONBAR_PARENT, LAY_PARENT;
    AQuery AQ;
    ImageView BTN_RETAKE, BTN_ADD_PART, BTN_DONE, IV_DISPLAY;
    /**
     * CHALLANGE_ID keeps 0 when the intent carries no extras.
     */
    int REQ_CODE_CAMERA = 1 ,CHALLANGE_ID;
    public ImageLoader IMAGE_LOADER;
    private int REQ_FOR_LOGIN=101;
    private int REQ_FOR_SIGN_UP=102;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receipt_preview);

        initiatePageControls();

        // An empty list means a fresh start, so the camera opens at once; otherwise the newest
        // picture is shown, so three paths give "Picture 3" and display the third path.
        if(IMAGE_PATHS.size()==0){
            startActivityForResult(new Intent(this, actCustomCamera.class), REQ_CODE_CAMERA);
        }
        else{
            TV_HEADING.setText("Picture "+IMAGE_PATHS.size());
            IMAGE_LOADER.displayImage("file://" + IMAGE_PATHS.get(IMAGE_PATHS.size() - 1), IV_DISPLAY);
            // contains is case-sensitive, so only a manufacturer string containing lowercase
            // "samsung" gets the 90 degree rotation.
            if (Build.MANUFACTURER.contains("samsung")) {
                IV_DISPLAY.setRotation(90);
            }
        }
    }

    private void initiatePageControls() {

        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar_heading);

        //back button layout on actionbar
        LAY_BACK =(LinearLayout) findViewById(R.id.layBackLeft);
        LAY_BACK.setVisibility(View.VISIBLE);
        LAY_BACK.setOnClickListener(this);

        LAY_PARENT = (RelativeLayout) findViewById(R.id.layParent);
        LAY_ACTIONBAR_PARENT = (RelativeLayout) findViewById(R.id.layActionBarParent);

        //textview heading on actionbar
        TV_HEADING = (TextView) findViewById(R.id.tvActionBarHeading);
        TV_HEADING.setOnClickListener(this);
        TV_HEADING.setText("Picture 1");

        TAG = getIntent().getStringExtra("tag");
        // getExtras() returns null when there are no extras; the exception is swallowed and
        // CHALLANGE_ID stays 0.
        try{CHALLANGE_ID=getIntent().getExtras().getInt("id");}catch (Exception ignored){}

        System.out.println("CHALLENG ID AT PRE V "+ CHALLANGE_ID);

        //buttons on layout
        BTN_RETAKE = (ImageView) findViewById(R.id.btnRetake);
        BTN_RETAKE.setOnClickListener(this);

        BTN_ADD_PART = (ImageView) findViewById(R.id.btnAddPart);
        BTN_ADD_PART.setOnClickListener(this);

        BTN_DONE = (ImageView) findViewById(R.id.btnDone);
        BTN_DONE.setOnClickListener(this);

        IV_DISPLAY = (ImageView) findViewById(R.id.ivReceiptPart);

        AQ = new AQuery(getApplicationContext());

        new clsGeneral().changeFonts(getApplicationContext(), LAY_ACTIONBAR_PARENT, false);
        new clsGeneral().changeFonts(getApplicationContext(), TV_HEADING, true);
        new clsGeneral().changeFonts(getApplicationContext(), LAY_PARENT, false);

        initImageLoader();
    }

    /**
     * Sets up the shared image loader with an unlimited disc cache in the app's own ".temp_tmp"
     * cache directory, a weak-reference memory cache, exact scaling and RGB_565 bitmaps. Any
     * exception is swallowed.
     */
    private void initImageLoader() {
        try {
            String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/.temp_tmp";
            new File(CACHE_DIR).mkdir();

            File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(), ".temp_tmp");
            DisplayImageOptions def = new DisplayImageOptions.Builder().cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoaderConfiguration.Builder builder =

                    new ImageLoaderConfiguration.Builder(
                            getBaseContext())
                            .defaultDisplayImageOptions(def)
                            .discCache(new UnlimitedDiscCache(cacheDir))
                            .memoryCache(new WeakMemoryCache());

            ImageLoaderConfiguration config = builder.build();

            IMAGE_LOADER = ImageLoader.getInstance();
            IMAGE_LOADER.init(config);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layBackLeft:
                // The back arrow discards all pictures taken so far.
                IMAGE_PATHS.clear();
                overridePendingTransition(0, 0);
                finish();
                break;

            case R.id.btnRetake:
                //remove the last captured photo from the list
                //then launch camera screen
                IMAGE_PATHS.remove(IMAGE_PATHS.size()-1);
                startActivityForResult(new Intent(this, actCustomCamera.class), REQ_CODE_CAMERA);
                overridePendingTransition(0, 0);
                break;

            case R.id.btnAddPart:

                // With five paths a press opens the camera for a sixth; with six, a toast is shown
                // instead.
                if(IMAGE_PATHS.size()<6){
                    startActivityForResult(new Intent(this, actCustomCamera.class), REQ_CODE_CAMERA);
                    overridePendingTransition(0, 0);
                }
                else{
                    clsGeneral.ShowToast(getApplicationContext(), getResources().getString(R.string.Max_image_capture));
                }
                break;

            case R.id.btnDone:
                // A user id of 0 means nobody is signed in, so the Sign In / Sign Up choice is
                // offered instead of saving.
                if(new clsPref(getApplicationContext()).getUserId() == 0){
                    showDialog();
                }
                else{
                    if(TAG.equalsIgnoreCase("challenge"))
                    {
                        InsertReceiptInLocalDatabase();
                        startActivity(new Intent(this, actMyChallengesCompleted.class));
                    }
                    else
                    {
                        InsertReceiptInLocalDatabase();
                        startActivity(new Intent(this, actMyReceipt.class));
                    }
                    overridePendingTransition(0, 0);
                    // Cleared only after the insert, because getImagePaths reads the list.
                    IMAGE_PATHS.clear();
                    finish();
                }
                break;
        }
    }

    public void showDialog(){
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setCancelable(true);
        // The adapter's order fixes the meaning of which: index 0 is Sign In and any other index
        // is Sign Up.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_selectable_list_item);
        arrayAdapter.add("Sign In");
        arrayAdapter.add("Sign Up");

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(which == 0){
                    Intent _intent = new Intent(actReceiptPreview.this, actSignIn.class);
                    _intent.putExtra("tag", "preview");
                    startActivityForResult(_intent, REQ_FOR_LOGIN);
                    overridePendingTransition(0, 0);
                }
                else{
                    Intent _intent = new Intent(actReceiptPreview.this, actSignUp.class);
                    _intent.putExtra("tag", "preview");
                    startActivityForResult(_intent, REQ_FOR_SIGN_UP);
                    overridePendingTransition(0, 0);

                }
            }
        });

        builderSingle.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result takes the later branches, including sign-in and sign-up results, which
        // redisplay the newest picture before Done is repeated below.
        if(resultCode == RESULT_OK && requestCode == REQ_CODE_CAMERA){
            //display preview image here
            //image path is in the list

            IMAGE_LOADER.displayImage("file://" + IMAGE_PATHS.get(IMAGE_PATHS.size() - 1), IV_DISPLAY);

            System.out.println("comp>> "+ Build.MANUFACTURER);
            if (Build.MANUFACTURER.contains("samsung")) {
                IV_DISPLAY.setRotation(90);
            }
            TV_HEADING.setText("Picture "+IMAGE_PATHS.size());
        }
        else if(IMAGE_PATHS.size() < 1){
            finish();
        }
        else{

            IMAGE_LOADER.displayImage("file://" + IMAGE_PATHS.get(IMAGE_PATHS.size() - 1), IV_DISPLAY);
            if (Build.MANUFACTURER.contains("samsung")) {
                IV_DISPLAY.setRotation(90);
            }
            TV_HEADING.setText("Picture "+IMAGE_PATHS.size());
        }

        // Once signed in or signed up, Done runs again: the receipt is saved, the list cleared and
        // this screen closed.
        if(resultCode == RESULT_OK && requestCode == REQ_FOR_LOGIN){
            onClick(findViewById(R.id.btnDone));
        }

        if(resultCode == RESULT_OK && requestCode == REQ_FOR_SIGN_UP){
            onClick(findViewById(R.id.btnDone));
        }
    }

    /**
     * Writes one row with the status "Uploading"; the challenge variant also stores CHALLANGE_ID.
     */
    private void InsertReceiptInLocalDatabase()
    {
        dbHelperOperations DB = new dbHelperOperations(this);

        if(TAG.equalsIgnoreCase("challenge"))
            DB.insertChallengeReceipt(getReceiptId(), getImagePaths(), "Uploading",CHALLANGE_ID);
        else
            DB.insertReceipt(getReceiptId(), getImagePaths(), "Uploading");
    }



    /**
     * Joins the paths with commas and no trailing comma, so ["a.jpg", "b.jpg"] gives
     * "a.jpg,b.jpg", and a single path is returned alone.
     */
    private String getImagePaths() {
        StringBuilder _imagePaths = new StringBuilder();
        int _imageSize = IMAGE_PATHS.size();
        for(int i=0; i<_imageSize; i++){

            if(i == _imageSize-1) {
                _imagePaths.append(IMAGE_PATHS.get(i));
            }
            else{
                _imagePaths.append(IMAGE_PATHS.get(i)+",");
            }
        }
        return _imagePaths.toString();
    }
    /**
     * The id is the user id followed by the 14-digit local time in yyyyMMddHHmmss, so user 42 gets
     * "42" followed by those digits.
     */
    private String getReceiptId() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();

        return ""+ new clsPref(this).getUserId() + dateFormat.format(date);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The list is cleared after super.onBackPressed() has already finished the screen.
        IMAGE_PATHS.clear();
        overridePendingTransition(0,0);
    }
}
