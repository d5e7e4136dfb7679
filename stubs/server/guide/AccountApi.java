/*
 * Part of the stand-in for the city guide's backend (see GuideServer): cities, users, sign-up,
 * SMS codes, profiles and logout.
 */
package guide;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AccountApi extends Api {

	private static final String[] USER_KEYS = { "user_id", "name", "email", "image", "mobile_no", "fb_id", "city", "about",
			"email_locked", "phone_locked" };

	/** The users, copied from the data at the first call; sign-ups, updates and logouts change them. */
	private JSONArray users;
	/** The last SMS code made for each phone number. */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Random random = new Random();

	AccountApi(GuideServer server) {
		super(server);
	}


	@Override
	Object answer(String[] p, Map<String, String> q, byte[] body, String contentType) throws JSONException {
		if (is(p, "city", "cityData")) {
			return cityData(number(seg(p, 2)), number(seg(p, 3)));
		} else if (is(p, "city", "selectCity")) {
			return new JSONArray().put(selectCity(number(seg(p, 2)), number(seg(p, 3))));
		} else if (is(p, "profile", "getFacebookDetails")) {
			return facebookDetails(seg(p, 2), q.get("objectid"));
		} else if (is(p, "api_base", "createFacebookUser")) {
			return createFacebookUser(q);
		} else if (is(p, "logs", "logNumberToSMS")) {
			return smsCode(seg(p, 2));
		} else if (is(p, "profile", "getNumberDetails")) {
			return numberDetails(seg(p, 2), q);
		} else if (is(p, "profile", "updateUserData")) {
			return updateUserData(seg(p, 2), q);
		} else if (is(p, "profile", "logout")) {
			return logout(seg(p, 2), q.get("objectid"));
		}
		return null;
	}

	/** The user signed up with this Facebook id, or user_id "0" when there is none. */
	private synchronized JSONArray facebookDetails(String fbId, String device) throws JSONException {
		JSONObject user = fbId.isEmpty() ? null : GuideServer.find(users(), "fb_id", fbId);
		if (user == null) {
			return new JSONArray().put(new JSONObject().put("user_id", "0"));
		}
		addDevice(user, device);
		return new JSONArray().put(view(user));
	}

	/** Signs up a Facebook user, or finds the one with this Facebook id; user_id "0" without an id or a name. */
	private synchronized JSONArray createFacebookUser(Map<String, String> q) throws JSONException {
		String fbId = value(q, "uid");
		String name = value(q, "name");
		if (fbId.isEmpty() || name.isEmpty()) {
			return new JSONArray().put(new JSONObject().put("user_id", "0"));
		}
		JSONObject user = GuideServer.find(users(), "fb_id", fbId);
		if (user == null) {
			String email = value(q, "email").equals("null") ? "" : value(q, "email");
			user = newUser(name, "").put("email", email).put("fb_id", fbId).put("email_locked", !email.isEmpty());
		}
		return new JSONArray().put(view(user));
	}

	/** A fresh 6-digit code for the number, as the token the app compares the typed code with. */
	private synchronized JSONObject smsCode(String phone) throws JSONException {
		if (!isPhone(phone)) {
			return new JSONObject().put("status", "0");
		}
		String code;
		do {
			code = String.valueOf(100000 + random.nextInt(900000));
		} while (code.equals(codes.get(phone)));
		codes.put(phone, code);
		return new JSONObject().put("status", "1").put("token", code);
	}

	/** Phone sign-up and login: the user with this number, made with the given name if the number is new. */
	private synchronized JSONArray numberDetails(String phone, Map<String, String> q) throws JSONException {
		if (!isPhone(phone)) {
			return new JSONArray();
		}
		JSONObject user = GuideServer.find(users(), "mobile_no", phone);
		if (user == null) {
			user = newUser(value(q, "name").trim(), phone).put("phone_locked", true);
		}
		addDevice(user, q.get("objectid"));
		return new JSONArray().put(view(user));
	}

	/** Sets the user's (z_id) phone number, and name, city, about and e-mail when they are given. */
	private synchronized JSONArray updateUserData(String phone, Map<String, String> q) throws JSONException {
		JSONObject user = GuideServer.find(users(), "user_id", value(q, "z_id"));
		if (user == null || !isPhone(phone)) {
			return new JSONArray();
		}
		user.put("mobile_no", phone);
		for (String key : new String[] { "name", "city", "about", "email" }) {
			if (q.containsKey(key)) {
				user.put(key, q.get(key).trim());
			}
		}
		return new JSONArray().put(view(user));
	}

	/** Logs the user out on the given device; status false for an unknown user. */
	private synchronized JSONObject logout(String userId, String device) throws JSONException {
		JSONObject user = GuideServer.find(users(), "user_id", userId);
		if (user != null) {
			JSONArray devices = user.getJSONArray("devices");
			for (int i = devices.length() - 1; i >= 0; i--) {
				if (devices.getString(i).equals(device)) {
					devices.remove(i);
				}
			}
		}
		return new JSONObject().put("status", user != null);
	}

	private JSONArray users() throws JSONException {
		if (users == null) {
			users = new JSONArray(data().getJSONArray("account_users").toString());
		}
		return users;
	}

	private JSONObject newUser(String name, String phone) throws JSONException {
		int id = 0;
		for (int i = 0; i < users().length(); i++) {
			id = Math.max(id, Integer.parseInt(users().getJSONObject(i).getString("user_id")));
		}
		JSONObject user = new JSONObject().put("user_id", String.valueOf(id + 1)).put("name", name).put("email", "")
				.put("image", "").put("mobile_no", phone).put("fb_id", "").put("city", "").put("about", "")
				.put("email_locked", false).put("phone_locked", false).put("devices", new JSONArray());
		users().put(user);
		return user;
	}

	/** Remembers the device (push token) the user signed in on; "0" means the device has none. */
	private static void addDevice(JSONObject user, String device) throws JSONException {
		JSONArray devices = user.getJSONArray("devices");
		if (device == null || device.isEmpty() || device.equals("0")) {
			return;
		}
		for (int i = 0; i < devices.length(); i++) {
			if (devices.getString(i).equals(device)) {
				return;
			}
		}
		devices.put(device);
	}

	/** The user as the app reads it. */
	private static JSONObject view(JSONObject user) throws JSONException {
		JSONObject view = new JSONObject();
		for (String key : USER_KEYS) {
			view.put(key, user.get(key));
		}
		return view;
	}

	private static boolean isPhone(String phone) {
		return phone.matches("[0-9]{6,15}");
	}

	/** Nearby-city check: how many entries the city list has, and the city nearest the caller. */
	private JSONObject cityData(double lat, double lng) throws JSONException {
		JSONObject city = nearestCity(lat, lng);
		JSONObject country = GuideServer.find(data().getJSONArray("countries"), "title", city.getString("country"));
		return new JSONObject()
				.put("total_list", String.valueOf(cityEntries(city).length()))
				.put("version", data().getString("version"))
				.put("current_city", city.getString("title"))
				.put("current_city_name", city.getString("name"))
				.put("current_flag", country.getString("flag"));
	}

	/** The city list, each country's header first, the city nearest the caller selected. */
	private JSONObject selectCity(double lat, double lng) throws JSONException {
		JSONArray entries = cityEntries(nearestCity(lat, lng));
		int countries = 0;
		for (int i = 0; i < entries.length(); i++) {
			if (entries.getJSONObject(i).getString("type").equals("country")) {
				countries++;
			}
		}
		return new JSONObject().put("cities", entries).put("stats", new JSONObject()
				.put("cities", String.valueOf(entries.length() - countries))
				.put("countries", String.valueOf(countries)));
	}

	private JSONArray cityEntries(JSONObject selected) throws JSONException {
		JSONArray entries = new JSONArray();
		JSONArray countries = data().getJSONArray("countries");
		JSONArray cities = data().getJSONArray("cities");
		for (int i = 0; i < countries.length(); i++) {
			JSONObject country = countries.getJSONObject(i);
			entries.put(cityEntry(country.getString("title"), country.getString("name"), "country", false, country, ""));
			for (int j = 0; j < cities.length(); j++) {
				JSONObject city = cities.getJSONObject(j);
				if (city.getString("country").equals(country.getString("title"))) {
					entries.put(cityEntry(city.getString("title"), city.getString("name"), "city",
							city == selected, country, city.getString("verticals")));
				}
			}
		}
		return entries;
	}

	private static JSONObject cityEntry(String title, String name, String type, boolean selected,
			JSONObject country, String verticals) throws JSONException {
		return new JSONObject().put("title", title).put("name", name).put("type", type)
				.put("selected", String.valueOf(selected)).put("country", country.getString("name"))
				.put("currency", country.getString("currency")).put("verticals", verticals)
				.put("flag", country.getString("flag"));
	}

	private JSONObject nearestCity(double lat, double lng) throws JSONException {
		JSONArray cities = data().getJSONArray("cities");
		JSONObject nearest = cities.getJSONObject(0);
		double best = Double.MAX_VALUE;
		for (int i = 0; i < cities.length(); i++) {
			JSONObject city = cities.getJSONObject(i);
			double d = Math.pow(city.getDouble("lat") - lat, 2) + Math.pow(city.getDouble("lng") - lng, 2);
			if (d < best) {
				best = d;
				nearest = city;
			}
		}
		return nearest;
	}

}
