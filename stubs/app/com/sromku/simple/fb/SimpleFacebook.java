// Stand-in for the outside library class com.sromku.simple.fb.SimpleFacebook (simple-fb), with
// only the members this app calls and the listeners it implements.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Context;

import com.sromku.simple.fb.entities.Profile;

import java.util.UUID;

/**
 * Facebook login without Facebook. It signs in only the account given by the JVM system property
 * {@value #ACCOUNT_PROPERTY} as {@code id|name|email}; without it, login fails through
 * {@link OnLoginListener#onFail}. Listeners are called synchronously on the calling thread.
 */
public class SimpleFacebook {

    /** System property holding the account to sign in, as {@code id|name|email}. */
    public static final String ACCOUNT_PROPERTY = "guide.facebook.account";

    private static SimpleFacebook instance;

    private final Context appContext;
    private volatile Profile profile;
    private volatile String accessToken;

    private SimpleFacebook(Context appContext) {
        this.appContext = appContext;
    }

    /** One instance per application: the login lasts across activities of the same app. */
    public static synchronized SimpleFacebook getInstance(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity");
        }
        Context app = activity.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new SimpleFacebook(app);
        }
        return instance;
    }

    /** Signs in the configured account and calls onLogin, or calls onFail with the reason. */
    public void login(OnLoginListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener");
        }
        if (profile != null) {
            listener.onLogin();
            return;
        }
        String value = System.getProperty(ACCOUNT_PROPERTY);
        if (value == null || value.trim().length() == 0) {
            listener.onFail("No Facebook account here: set the system property " + ACCOUNT_PROPERTY
                    + " to id|name|email");
            return;
        }
        String[] parts = value.split("\\|", -1);
        if (parts.length != 3 || parts[0].trim().length() == 0 || parts[1].trim().length() == 0) {
            listener.onFail("The system property " + ACCOUNT_PROPERTY
                    + " must be id|name|email, with an id and a name");
            return;
        }
        accessToken = "local-token-" + UUID.randomUUID().toString();
        profile = new Profile(parts[0].trim(), parts[1].trim(), parts[2].trim());
        listener.onLogin();
    }

    /** Answers onComplete with the signed-in account, or onFail when nobody is signed in. */
    public void getProfile(OnProfileRequestListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener");
        }
        Profile current = profile;
        if (current == null) {
            listener.onFail("Not logged in");
        } else {
            listener.onComplete(current);
        }
    }

    /** The token made at login, or null when logged out. */
    public String getAccessToken() {
        return profile == null ? null : accessToken;
    }

    /** Clears the login and calls onLogout. */
    public void logout(OnLogoutListener listener) {
        profile = null;
        accessToken = null;
        if (listener != null) {
            listener.onLogout();
        }
    }

    /** Callbacks of {@link #login}. */
    public interface OnLoginListener {
        void onLogin();

        void onNotAcceptingPermissions();

        void onThinking();

        void onException(Throwable throwable);

        void onFail(String reason);
    }

    /** Callbacks of {@link #getProfile}. */
    public interface OnProfileRequestListener {
        void onComplete(Profile response);

        void onThinking();

        void onException(Throwable throwable);

        void onFail(String reason);
    }

    /** Callbacks of {@link #logout}. */
    public interface OnLogoutListener {
        void onLogout();

        void onThinking();

        void onException(Throwable throwable);

        void onFail(String reason);
    }
}
