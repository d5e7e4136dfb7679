package com.eldetec.network;

import android.util.Log;

import com.eldetec.constant.Utiities;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a URL with GET and parses the answer as JSON. A connect or read timeout throws
 * ConnectTimeoutException; any other failure gives null.
 */
public class JsonParser {

	public static final int CONNECT_TIMEOUT = 15000;
	public static final int READ_TIMEOUT = 30000;

	public JSONObject getJSONObjectFromUrl(String url) throws ConnectTimeoutException {
		String json = getText(url);
		try {
			return json == null ? null : new JSONObject(json);
		} catch (JSONException e) {
			Log.e("JsonParser.java", "Error parsing data " + e.toString());
			return null;
		}
	}

	public JSONArray getJSONFromUrl(String url) throws ConnectTimeoutException {
		String json = getText(url);
		try {
			return json == null ? null : new JSONArray(json);
		} catch (JSONException e) {
			Log.e("JsonParser.java", "Error parsing data " + e.toString());
			return null;
		}
	}

	private String getText(String url) throws ConnectTimeoutException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			return new String(Utiities.readAll(connection.getInputStream()), "UTF-8");
		} catch (SocketTimeoutException e) {
			throw new ConnectTimeoutException(e.getMessage());
		} catch (IOException e) {
			Log.e("JsonParser.java", "Error fetching " + url + " :- " + e.toString());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * When the system property guide.server (e.g. http://127.0.0.1:40123) is set, the scheme and
	 * host of the URL are replaced by it; otherwise the URL is used as written.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("guide.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		int hostStart = url.indexOf("://");
		if (hostStart < 0) {
			return url;
		}
		int pathStart = url.indexOf('/', hostStart + 3);
		return server + (pathStart < 0 ? "/" : url.substring(pathStart));
	}
}
