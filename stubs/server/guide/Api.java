/*
 * Part of the stand-in for the city guide's backend (see GuideServer): one area of its calls.
 */
package guide;

import java.util.Map;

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
}
