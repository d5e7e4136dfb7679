/*
 * Part of the stand-in for the city guide's backend (see GuideServer): cities, users, sign-up,
 * SMS codes, profiles and logout.
 */
package guide;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AccountApi extends Api {

	AccountApi(GuideServer server) {
		super(server);
	}

	@Override
	String dataFile() {
		return "data-account.json";
	}

	@Override
	Object answer(String[] p, Map<String, String> q, byte[] body, String contentType) throws JSONException {
		if (is(p, "city", "cityData")) {
			return cityData(GuideServer.number(p, 2), GuideServer.number(p, 3));
		} else if (is(p, "city", "selectCity")) {
			return new JSONArray().put(selectCity(GuideServer.number(p, 2), GuideServer.number(p, 3)));
		}
		return null;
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
