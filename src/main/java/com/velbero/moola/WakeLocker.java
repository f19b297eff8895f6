package com.velbero.moola;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one wake lock that turns the screen on while a push message arrives.
 */
public abstract class WakeLocker {

	private static PowerManager.WakeLock WAKE_LOCK;

	public static void acquire(Context context) {
		release();
		PowerManager _pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		WAKE_LOCK = _pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WakeLocker");
		WAKE_LOCK.acquire();
	}

	public static void release() {
		if (WAKE_LOCK != null) {
			WAKE_LOCK.release();
		}
		WAKE_LOCK = null;
	}
}
