package com.velbero.moola.welcomeScreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gcm.GCMRegistrar;
import com.velbero.moola.R;
import com.velbero.moola.ServerUtilities;
import com.velbero.moola.WakeLocker;
import com.velbero.moola.scan.actScanReceipt;
import com.velbero.moola.util.clsGeneral;
import com.velbero.moola.util.clsPref;

/**
 * Splash screen. After SPLASH_TIME_OUT it starts GCM registration, then opens the tutorial on
 * first run or the scan screen after that, and finishes itself.
 */
public class actWelcomeScreen extends Activity implements View.OnClickListener {

	ImageButton BTN_SIGN_IN, BTN_SING_UP;

	// GCM registration id
	public static String GCM_REGISTER_ID = "";
	AsyncTask<Void, Void, Void> mRegisterTask;

	// splash screen delay in milliseconds
	private int SPLASH_TIME_OUT = 2000;
	private Handler SPLASH_HANDLER = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// set on content view from xml file for this activity
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_screen);

		SPLASH_HANDLER.postDelayed(new Runnable() {
			// delay started
			@Override
			public void run() {
				// Called before finish, so the receiver registered inside is tied to this activity
				// and released in its onDestroy.
				setRegKey();
				clsPref _pref = new clsPref(actWelcomeScreen.this);
				// checking if user has already read the tutorial
				if (!_pref.getTutorialRead()) {
					Intent i = new Intent(actWelcomeScreen.this, actTutorial.class);
					startActivity(i);
					overridePendingTransition(0, 0);
				} else {
					Intent i = new Intent(actWelcomeScreen.this, actScanReceipt.class);
					startActivity(i);
					overridePendingTransition(0, 0);
				}
				// close this activity
				finish();
			}
		}, SPLASH_TIME_OUT);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	/**
	 * {@link BroadcastReceiver} to receive the response from the gcm Intents
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Expects a "message" string extra on the broadcast.
			String newMessage = intent.getExtras().getString("message");
			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());
			// Showing received message
			System.out.println("Message" + newMessage);
			// Releasing wake lock
			WakeLocker.release();
		}
	};

	// method to set register key
	public void setRegKey() {

		if (!clsGeneral.checkInternetConnection(getApplicationContext())) {
			// displaying not internet available
			clsGeneral.ShowToast(actWelcomeScreen.this, getResources()
					.getString(R.string.err_network_not_available));
		} else {
			/**** GCM is integrated ***/

			// Make sure the device has the proper dependencies.
			// [Make sure device has required permissions]
			// ----------------------------------------
			GCMRegistrar.checkDevice(this);

			// Make sure the manifest was properly set.
			// [Verifies xml file with required configuration]
			// ----------------------------------------
			GCMRegistrar.checkManifest(this);

			// Registering receiver for displayed messages
			// -----------------------------
			registerReceiver(mHandleMessageReceiver, new IntentFilter("com.quickimageedit.DISPLAY_MESSAGE"));

			// Getting registration id
			GCM_REGISTER_ID = GCMRegistrar.getRegistrationId(this);
			Log.i("test", GCM_REGISTER_ID);
			System.out.println("registartion id is in out" + GCM_REGISTER_ID);

			final actWelcomeScreen screen = this;
			
			// Check if regid already presents
			if (GCM_REGISTER_ID.equals("")) {
				// Register with GCM
				System.out.println("registartion id is in if" + GCM_REGISTER_ID);
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			}

			// Device is already registered on GCM Server
			else if (!GCMRegistrar.isRegisteredOnServer(this)) {

				mRegisterTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						ServerUtilities.register(screen, GCM_REGISTER_ID);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Cleared so onDestroy does not cancel a task that already finished.
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash before its delay cancels the pending start of the next screen.
		SPLASH_HANDLER.removeCallbacksAndMessages(null);
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		// The receiver is only registered when there was connectivity; unregistering one that was
		// never registered throws, hence the try.
		try {
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
		Runtime.getRuntime().gc();
	}
}
