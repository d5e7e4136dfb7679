/*
 * Part of the stand-in for the city guide's backend (see GuideServer): one area of its calls.
 */
package guide;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class Api {

	protected final GuideServer server;

	Api(GuideServer server) {
		this.server = server;
	}

	/**
	 * The answer to a call (a JSONObject, a JSONArray or text), or null when the call is not one
	 * of this area's. p holds the decoded path segments, q the decoded query parameters (the
	 * last value of a repeated one), body the request body's bytes (empty for GET).
	 */
	abstract Object answer(String[] p, Map<String, String> q, byte[] body, String contentType) throws JSONException;

	protected JSONObject data() {
		return server.data;
	}

	/** True when the path starts with the given segments. */
	protected static boolean is(String[] p, String... start) {
		if (p.length < start.length) {
			return false;
		}
		for (int i = 0; i < start.length; i++) {
			if (!p[i].equals(start[i])) {
				return false;
			}
		}
		return true;
	}

	/** The path segment at i, or "" when the path is shorter. */
	protected static String seg(String[] p, int i) {
		return i < p.length ? p[i] : "";
	}

	/** The query parameter, or "" when the call has none. */
	protected static String value(Map<String, String> q, String key) {
		return q.containsKey(key) ? q.get(key) : "";
	}

	/** Text as a number; text that is not one (e.g. a missing location) counts as 0. */
	protected static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** True when the array holds the value, in any case. */
	protected static boolean contains(JSONArray values, String value) throws JSONException {
		for (int i = 0; i < values.length(); i++) {
			if (values.getString(i).equalsIgnoreCase(value)) {
				return true;
			}
		}
		return false;
	}

	/** Great-circle distance in km. */
	protected static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
