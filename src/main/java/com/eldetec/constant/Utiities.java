/*
 * Static helpers shared by the screens: default shared preferences, toasts, clipboard, network and
 * locale checks, the bundled category JSON, and HTTP POST of JSON or a multipart picture upload.
 * Both POST paths build a byte body and go through send, which routes the URL through
 * JsonParser.serverUrl, applies JsonParser's timeouts and reads the reply with readAll. Network
 * failures are logged and returned as an empty string rather than thrown, so callers must treat ""
 * as failure.
 */
package com.eldetec.constant;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.eldetec.network.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utiities {

	/** The bundled category list that ChatVerticalListScreen shows. */
	private static final String CATEGORY_ASSET = "categories.json";

	private static SharedPreferences preferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String loadStringPreference(Context context, String key) {
		// A missing key gives the string "0", not null.
		return preferences(context).getString(key, "0");
	}

	public static void SaveStringPreferences(Context context, String key, String value) {
		// commit writes synchronously, so the value is on disk when this returns.
		preferences(context).edit().putString(key, value).commit();
	}

	public static boolean loadBooleanPreference(Context context, String key) {
		return preferences(context).getBoolean(key, false);
	}

	public static void SaveBooleanPreferences(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).commit();
	}

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** Shows a toast whose content is the given view. */
	public static void getToastMessage(Context context, View view) {
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void setClipboard(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	public static boolean haveNetworkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no active network, which counts as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Logs the key hash of the app's signature, which the Facebook app settings ask for. */
	public static void printHashKey(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (info.signatures == null) {
				return;
			}
			for (Signature signature : info.signatures) {
				// The digest is Base64-encoded with a trailing newline (Base64.DEFAULT), one log
				// line per signature.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (Exception e) {
			Log.e("Utiities.java", "printHashKey :- " + e.toString());
		}
	}

	public static void updateLanguage(Context context, String language) {
		Locale locale = new Locale(language);
		// setDefault changes the locale for the whole process, not just this context.
		Locale.setDefault(locale);
		// The current configuration is copied, edited and then applied to the context's resources.
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.locale = locale;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

	public static String loadJSONFromAsset(Context context) {
		try {
			// Read as UTF-8; a missing or unreadable asset gives null instead of throwing.
			return new String(readAll(context.getAssets().open(CATEGORY_ASSET)), "UTF-8");
		} catch (IOException e) {
			Log.e("Utiities.java", "loadJSONFromAsset :- " + e.toString());
			return null;
		}
	}

	/** Posts the JSON as the request body and gives the answer's text ("" on failure). */
	public static String POST(JSONObject json, String url) {
		return post(json.toString(), url);
	}

	public static String POST(JSONArray json, String url) {
		return post(json.toString(), url);
	}

	private static String post(String body, String url) {
		return send(url, "application/json; charset=UTF-8", body.getBytes());
	}

	/** Uploads the picture as multipart/form-data (part "file") and gives the answer's text. */
	public static String uploadFile(String filePath, String url) {
		try {
			File file = new File(filePath);
			// The timestamp keeps the boundary from appearing inside the picture bytes by chance.
			String boundary = "----eldetec" + System.currentTimeMillis();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// One part named "file", sent with the file's own name and typed as JPEG whatever its
			// content.
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			body.write(readAll(new FileInputStream(file)));
			// The closing boundary ends with "--", which marks the end of the multipart body.
			body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			return send(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
		} catch (IOException e) {
			Log.e("Utiities.java", "uploadFile :- " + e.toString());
			return "";
		}
	}

	private static String send(String url, String contentType, byte[] body) {
		HttpURLConnection connection = null;
		try {
			// With the guide.server property set, only the scheme and host are replaced and the
			// path is kept.
			connection = (HttpURLConnection) new URL(JsonParser.serverUrl(url)).openConnection();
			connection.setConnectTimeout(JsonParser.CONNECT_TIMEOUT);
			connection.setReadTimeout(JsonParser.READ_TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", contentType);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			// HttpURLConnection throws an IOException for error statuses such as 404 or 500, so
			// those also end in the catch below.
			return new String(readAll(connection.getInputStream()), "UTF-8");
		} catch (IOException e) {
			Log.e("Utiities.java", "POST " + url + " :- " + e.toString());
			return "";
		} finally {
			if (connection != null) {
				// Runs on success and failure alike, so no connection is left open.
				connection.disconnect();
			}
		}
	}

	public static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// read returns -1 at end of stream; only the n bytes actually read are copied.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Closed even when a read fails, so callers never close the stream themselves.
			in.close();
		}
	}
}
