/*
 * Receives callbacks from the GCM library. A new registration id goes to ServerUtilities.register,
 * which keeps it and may send it to the server. Each incoming message's "message" extra is re-sent
 * as a broadcast under a fixed action. Unregistration and errors are only logged.
 */
package com.velbero.moola;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Push service. A new registration id goes to ServerUtilities; a message is broadcast for
 * actWelcomeScreen's receiver.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		ServerUtilities.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Unregistered: " + registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// The broadcast reaches only receivers registered for this exact action string, so
		// renaming it on one side alone stops message delivery.
		Intent _intent = new Intent("com.quickimageedit.DISPLAY_MESSAGE");
		_intent.putExtra("message", intent.getStringExtra("message"));
		context.sendBroadcast(_intent);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e(TAG, "Error: " + errorId);
	}
}
