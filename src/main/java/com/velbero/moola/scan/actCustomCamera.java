/*
 * Runs a full-screen camera that shows a live preview, takes one photo once autofocus succeeds,
 * and saves the JPEG on a background thread. The photo is saved as a timestamped file in a Moola
 * folder on external storage. The file's path is then appended to the static
 * actReceiptPreview.IMAGE_PATHS list, and the screen finishes with RESULT_OK. onResume opens the
 * camera and starts the preview, and onPause releases it and nulls it. A press flows through
 * onClick, autoFocus, takePicture, jpegCallback and asyncToSaveImage, ending in onPostExecute.
 * IS_CAPTURED and the progress bar's visibility together keep a second press from starting another
 * capture while one is in flight.
 */
package com.velbero.moola.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velbero.moola.R;
import com.velbero.moola.util.clsGeneral;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class actCustomCamera extends Activity implements View.OnClickListener {


    private static final String TAG = "CamTestActivity";
    Camera CAMERA;
    CamPreview PREVIEW;
    ImageView BTN_CAPTURE;
    Button BTN_CANCEL, BTN_TIP;
    ProgressBar PROGRESSBAR;
    Context CONTEXT;
    Activity ACTIVITY;
    /**
     * Set to true in the autofocus callback and cleared in the save task's onPostExecute; while it
     * is true, Capture presses do nothing.
     */
    boolean IS_CAPTURED = false;

    SensorManager SENSOR_MANAGER;
    Sensor ACCELEROMETER_SENSOR;
    boolean ACCELEROMETER_PRESENT;
    /**
     * Written by accelerometerListener on each sensor event.
     */
    boolean IS_FACEUP;
    /**
     * Assigned on the save task's worker thread and read in onPostExecute on the UI thread, but
     * only when no exception was recorded.
     */
    File SAVE_FILE_PATH;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CONTEXT = this;
        ACTIVITY = this;

        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.custom_camera);

        initPageControl();
    }

    private void initPageControl() {

        // The preview wraps the layout's SurfaceView and is added to layParent so that it fills
        // the layout.
        PREVIEW = new CamPreview(this, (SurfaceView)findViewById(R.id.surfaceView));
        PREVIEW.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        ((RelativeLayout) findViewById(R.id.layParent)).addView(PREVIEW);
        PREVIEW.setKeepScreenOn(true);

        BTN_CAPTURE = (ImageView)findViewById(R.id.btnCapture);
        BTN_CAPTURE.setOnClickListener(this);

        BTN_CANCEL = (Button)findViewById(R.id.btnCancel);
        BTN_CANCEL.setOnClickListener(this);

        BTN_TIP = (Button)findViewById(R.id.btnTip);
        BTN_TIP.setOnClickListener(this);

        PROGRESSBAR = (ProgressBar)findViewById(R.id.progressBar);

        //accelerometer sensor

        SENSOR_MANAGER = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The first accelerometer found is used; with none, the flag stays false and both
        // registering and unregistering are skipped.
        List<Sensor> sensors = SENSOR_MANAGER.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if(sensors.size()>0)
        { ACCELEROMETER_PRESENT = true; ACCELEROMETER_SENSOR = sensors.get(0); }
        else
        { ACCELEROMETER_PRESENT = false; }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any failure here, such as the camera being held elsewhere, shows the exception message
        // and closes the screen without setting a result, so the caller gets RESULT_CANCELED.
        try {
            CAMERA = Camera.open();
            CAMERA.startPreview();
            PREVIEW.setCamera(CAMERA);
        }
        catch (Exception e) {
            clsGeneral.ShowToast(this, e.getMessage());
            finish();
        }

        //ANDROID : Register Accelerometer Sensor
        if(ACCELEROMETER_PRESENT) {
            SENSOR_MANAGER.registerListener(accelerometerListener, ACCELEROMETER_SENSOR,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        //ANDROID : Unregister Accelerometer Sensor
        if (ACCELEROMETER_PRESENT) {
            SENSOR_MANAGER.unregisterListener(accelerometerListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check matters because onPause normally has already released the camera and set
        // CAMERA to null by now.
        if (CAMERA != null) {
            CAMERA.stopPreview();
            PREVIEW.setCamera(null);
            CAMERA.release();
            CAMERA = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is given up on every pause, and onResume opens it again.
        if (CAMERA != null) {
            CAMERA.stopPreview();
            PREVIEW.mCamera.stopPreview();
            CAMERA.release();
            PREVIEW.mCamera.release();
            CAMERA = null;
            PREVIEW.setCamera(null);
        }
    }

    /**
     * Android stops the preview after takePicture, so this restarts it and rebinds the camera,
     * keeping the screen live while the save runs.
     */
    private void resetCam() {
        CAMERA.startPreview();
        PREVIEW.setCamera(CAMERA);
    }

    private void refreshGallery(File imageFile) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(imageFile));
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Only the z axis decides the flag: a phone lying flat screen-up reads about 9.81 on z, so the
     * flag is true, while a tilted phone reads less, so it is false.
     */
    private SensorEventListener accelerometerListener = new SensorEventListener(){
        public void onAccuracyChanged(Sensor sensor, int accuracy){}
        public void onSensorChanged(SensorEvent event){
            //check z>=9.8 (when device is flat) and set to true and vice-versa
            float z = event.values[2];
            float x = event.values[0];
            float y = event.values[1];

            if(z >= 9.8) { IS_FACEUP = true; }
            else { IS_FACEUP = false; }
        }
    };


    /**
     * Runs at the moment of capture and puts the focus mode back to auto for the next autoFocus
     * call.
     */
    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            Camera.Parameters p = CAMERA.getParameters();

            p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            CAMERA.setParameters(p);
            Log.e(TAG, "onShutter'd");
        }
    };

    /**
     * Raw data is not used; the JPEG callback does the saving.
     */
    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    };

    /**
     * Hands the JPEG bytes to the save task on the thread pool and then restarts the preview;
     * clicks stay blocked by the progress bar until the save ends.
     */
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            //call asynctask to save image
            new asyncToSaveImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);

            //reset CAM
            resetCam();
            Log.d(TAG, "onPictureTaken - jpeg");
        }
    };

    @Override
    public void onClick(View v) {

        // While a save is running the progress bar is visible, and every click, Cancel included,
        // is ignored.
        if(PROGRESSBAR.getVisibility()== View.VISIBLE) { return; }

        switch(v.getId()){

            case R.id.btnCapture:

                //check if picture is already captured than return do no actions.
                if(IS_CAPTURED){ break; }

                //take the picture only once auto focus succeeds
                CAMERA.autoFocus(new Camera.AutoFocusCallback() {
                    // When focusing fails nothing happens and IS_CAPTURED stays false, so the user
                    // can simply press again.
                    @Override
                    public void onAutoFocus(boolean focused, Camera camera) {
                        //IS_CAPTURED blocks further captures until the image is saved
                        if(focused){
                            // The flag is set before takePicture so a second press during the
                            // capture or the save is ignored. The save clears it, whether or not it
                            // succeeds.
                            IS_CAPTURED = true;
                            CAMERA.takePicture(shutterCallback, rawCallback, jpegCallback);
                        }
                    }
                });
                break;

            case R.id.btnCancel:

                // With RESULT_CANCELED, actReceiptPreview redisplays its newest picture, or closes
                // if its list is empty.
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(0, 0);
                break;
        }
    }

    /**
     * onPreExecute shows the progress bar on the UI thread, and doInBackground writes the file.
     * Any exception is stored in EX instead of being thrown, so onPostExecute can report it on the
     * UI thread.
     */
    private class asyncToSaveImage extends AsyncTask<byte[], Void, Void>{

        private Exception EX;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PROGRESSBAR.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(byte[]... params) {

            try {
                // write the bytes in file
                File sdCard = Environment.getExternalStorageDirectory();
                // If the folder already exists, mkdirs returns false and that is ignored; if it
                // can't be made, opening the stream throws and the error ends up in EX.
                File dir = new File (sdCard.getAbsolutePath() + "/Moola");
                dir.mkdirs();
                // The name is the current time in milliseconds, so a capture at millisecond value
                // 1234 is saved as 1234.jpg.
                String fileName = String.format("%d.jpg", System.currentTimeMillis());
                File outFile = new File(dir, fileName);
                // try-with-resources closes the stream even when the write throws.
                try (FileOutputStream outStream = new FileOutputStream(outFile)) {
                    outStream.write(params[0]);
                    outStream.flush();
                }
                Log.d(TAG, "onPictureTaken - wrote bytes: " + params[0].length + " to "
                        + outFile.getAbsolutePath());

                SAVE_FILE_PATH = outFile;
                // Broadcasts a media-scanner request so the new JPEG shows up in the gallery.
                refreshGallery(outFile);
            }catch (Exception ex){EX = ex;}
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            PROGRESSBAR.setVisibility(View.GONE);
            // Cleared on success and on failure alike; on failure the screen stays open for
            // another try.
            IS_CAPTURED = false;
            if(EX != null){
                clsGeneral.ShowToast(ACTIVITY, EX.getMessage());
            }
            else{
                // The path goes at the end of the shared list, and actReceiptPreview reads the
                // last element as the newest picture.
                actReceiptPreview.IMAGE_PATHS.add(SAVE_FILE_PATH.getAbsolutePath());
                actCustomCamera.this.setResult(RESULT_OK);
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with no result set, so the caller receives RESULT_CANCELED.
        super.onBackPressed();

        overridePendingTransition(0, 0);
    }
}
