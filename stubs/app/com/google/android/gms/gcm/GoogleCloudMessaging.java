// Stand-in for the outside library class com.google.android.gms.gcm.GoogleCloudMessaging
// (Google Play services), with only the members this app calls. There is no push service here.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Registration without a push service: {@link #register} gives an id made locally, once per
 * app install, and kept in this stand-in's own SharedPreferences file.
 */
public class GoogleCloudMessaging {

    private static final String PREFS_FILE = "gcm_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final Object LOCK = new Object();

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        Context app = context.getApplicationContext();
        return new GoogleCloudMessaging(app != null ? app : context);
    }

    /**
     * The registration id of this app install, created from a random UUID on first use. May be
     * called off the main thread.
     *
     * @throws IOException when no sender id is given, or one is empty
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("No sender id given");
        }
        for (String senderId : senderIds) {
            if (senderId == null || senderId.trim().length() == 0) {
                throw new IOException("Empty sender id");
            }
        }
        synchronized (LOCK) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_REGISTRATION_ID, null);
            if (id == null) {
                id = "local-" + UUID.randomUUID().toString();
                if (!prefs.edit().putString(KEY_REGISTRATION_ID, id).commit()) {
                    throw new IOException("Could not store the registration id");
                }
            }
            return id;
        }
    }
}
