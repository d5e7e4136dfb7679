/*
 * Checks that a push message, delivered as the GCM receive broadcast, ends up as a notification
 * whose text is the message. The push helper sends the broadcast, takes the service that the
 * receiver started and runs that service's intent by hand, because the test runner does not run
 * started services by itself. One test has the home screen running and the other clears the
 * foreground flag; both read the notification posted under id 1.
 */
package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.eldetec.network.GcmMessageHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushMessageTest extends ServerTestBase {

	/** Delivers a push message as the GCM broadcast and lets the handler service run it. */
	private void push(String text) {
		// The category is the app's package, and the message text travels in the default extra.
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.alderix").putExtra("default", text);
		context.sendBroadcast(gcm);
		runBackgroundWork();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Fails unless the receiver started the GCM handler service.
		assertEquals(GcmMessageHandler.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(GcmMessageHandler.class, service).create().handleIntent();
	}

	@Test
	public void pushMessageInForegroundPostsNotificationOpeningHome() throws Exception {
		signIn("7", "indore");
		start(HomeScreen.class, new Intent().putExtra("VERTICAL_ID", "").putExtra("VERTICAL_TITLE", "").putExtra("ENTITY_ID", ""));
		push("Your table is booked");

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getNotification(1);
		assertEquals("Townhub", shadowOf(notification).getContentTitle().toString());
		assertEquals("Your table is booked", shadowOf(notification).getContentText().toString());
		// Unwraps the notification's pending intent to check that it opens the home screen.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(HomeScreen.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void pushMessageInBackgroundPostsNotification() throws Exception {
		// Clearing the static foreground flag puts this push in the case where the app is in the
		// background.
		EldeTecApplication.isInForeground = false;
		push("Your table is booked");
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Your table is booked", shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString());
	}
}
