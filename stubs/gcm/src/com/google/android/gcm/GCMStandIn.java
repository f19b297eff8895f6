// Stand-in for the GCM client library (the push service can't be had here). Not in the library:
// this class plays the push service's side.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

public final class GCMStandIn {

	// sends a push message to the app's GCMIntentService
	public static void deliverMessage(Context context, String message) {
		context.startService(toService(context, "com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message", message));
	}

	// GCM's default service: <package>.GCMIntentService
	static Intent toService(Context context, String action) {
		return new Intent(action).setClassName(context, context.getPackageName() + ".GCMIntentService");
	}
}
