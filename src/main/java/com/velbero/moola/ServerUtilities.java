package com.velbero.moola;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.velbero.moola.entities.clsNotification;
import com.velbero.moola.util.clsPref;

/**
 * Keeps the push registration id and sends it to the server for a signed-in user.
 */
public final class ServerUtilities {

	// Runs off the UI thread (welcome screen task, GCMIntentService), so failures are only logged.
	public static void register(Context context, String regId) {
		clsPref _pref = new clsPref(context);
		_pref.putGCMToken(regId);
		try {
			// signed out: actSignIn sends the kept id after login
			if (_pref.getUserId() != 0) {
				new clsNotification(context).updateUserDeviceToken(regId);
			}
			GCMRegistrar.setRegisteredOnServer(context, true);
		} catch (Exception ex) {
			Log.e("ServerUtilities", "> " + ex.getMessage());
		}
	}
}
