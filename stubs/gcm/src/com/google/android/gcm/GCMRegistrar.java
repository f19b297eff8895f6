// Stand-in for the GCM client library (the push service can't be had here): registration ids
// are made up locally and handed to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	// "" until registered
	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	// issues a new id, keeps it and passes it to the app's service
	public static void register(Context context, String... senderIds) {
		String _regId = UUID.randomUUID().toString();
		prefs(context).edit().putString("regId", _regId).commit();
		context.startService(GCMStandIn.toService(context,
				"com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", _regId));
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean("onServer", false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("onServer", flag).commit();
	}

	public static void onDestroy(Context context) {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
