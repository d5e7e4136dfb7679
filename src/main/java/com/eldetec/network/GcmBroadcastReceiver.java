package com.eldetec.network;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Receives the push broadcast and hands it to GcmMessageHandler, holding a wake lock until the
 * handler calls completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

	/** Counts its holds, so messages that overlap share it. */
	private static PowerManager.WakeLock wakeLock;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "eldetec:gcm");
		}
		wakeLock.acquire();
		context.startService(new Intent(intent).setComponent(new ComponentName(context, GcmMessageHandler.class)));
	}

	public static void completeWakefulIntent(Intent intent) {
		wakeLock.release();
	}
}
