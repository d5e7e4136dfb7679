/*
 * Turns each incoming push message into a system notification. As an IntentService, onHandleIntent
 * runs on a worker thread for each delivered intent: it reads the "default" extra, posts a
 * notification that opens HomeScreen, and then tells GcmBroadcastReceiver the work is done. Every
 * message reuses one notification id, so a new message replaces the previous one instead of adding
 * another.
 */
package com.eldetec.network;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alderix.HomeScreen;
import com.alderix.R;

public class GcmMessageHandler extends IntentService {

    private static final int NOTIFICATION_ID = 1;
	
	private Handler handler;
	String message;
	
	public static int numMessages 		= 	0;

	View mView;
	WindowManager mWindowManager;
	
	public GcmMessageHandler() {
		super("GcmMessageHandler");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created in onCreate on the service's main thread, so showToast can post toasts there
		// from the worker thread that runs onHandleIntent.
		handler = new Handler();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras			=	intent.getExtras();
		mWindowManager 			= 	(WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// The notification text is the string stored under the extra key "default".
		message						= 	extras.getString("default");
		
		generateNotification(getApplicationContext(),message);
		// Must come after the notification is posted, because it releases the wake lock taken when
		// the receiver started this service, and the device may then sleep.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	private void generateNotification(Context context, String message) 
    {
	    	
    		Intent intent = new Intent(context, HomeScreen.class);
            // With request code 0 and FLAG_UPDATE_CURRENT, the same pending intent is reused each
            // time, so tapping any of these notifications opens HomeScreen.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The counter is reset just before the builder's ++numMessages, so the number shown is
            // always 1.
            numMessages = 0;   
            	
            NotificationManager mNotifM = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
            		.setSmallIcon(R.drawable.display_icon)
            		.setContentTitle("Townhub")
					.setContentText(message)
					.setNumber(++numMessages)
	        		.setAutoCancel(true);
            
            mBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND  | Notification.DEFAULT_VIBRATE );
            mBuilder.setContentIntent(contentIntent);
            // The fixed NOTIFICATION_ID means each message replaces the one before.
            // getNotification is the older builder call that produces the Notification.
            mNotifM.notify(NOTIFICATION_ID, mBuilder.getNotification());
	    
    }
	
	/**
	 * A Toast needs a thread with a Looper, so the call is posted to handler and runs on the main
	 * thread rather than the IntentService worker.
	 */
	public void showToast(final String string)
	{
		handler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				Toast.makeText(getApplicationContext(), string, Toast.LENGTH_LONG).show();
			}
		});
	
	}
}
