/*
 * Stand-in for the city guide's backend, which can't be had here: a small HTTP server that
 * answers the app's calls by path (the host is ignored), computing each answer from the data
 * file guide-data.json and the request. State lives in memory and is fresh for each start.
 * The app is pointed at it with the JVM system property guide.server (see the README).
 */
package guide;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideServer {

	private final HttpServer http;
	private final JSONObject data;

	/** Starts the server on the loopback address; port 0 picks a free one. */
	public GuideServer(int port) throws IOException {
		try {
			data = new JSONObject(new String(readAll(GuideServer.class.getResourceAsStream("/guide-data.json")), "UTF-8"));
		} catch (JSONException e) {
			throw new IOException("guide-data.json: " + e.getMessage());
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** The value for the guide.server setting, e.g. http://127.0.0.1:40123 */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String[] parts = path.replaceAll("^/+", "").split("/");
		for (int i = 0; i < parts.length; i++) {
			parts[i] = URLDecoder.decode(parts[i], "UTF-8");
		}
		Object answer;
		try {
			answer = route(parts, query);
		} catch (JSONException | RuntimeException e) {
			answer = null;
			e.printStackTrace();
		}
		byte[] body = (answer == null ? "{\"error\":\"not found\"}" : answer.toString()).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private Object route(String[] p, Map<String, String> q) throws JSONException {
		String call = p.length >= 2 ? p[0] + "/" + p[1] : p[0];
		switch (call) {
		case "city/cityData":
			return cityData(number(p, 2), number(p, 3));
		case "city/selectCity":
			return new JSONArray().put(selectCity(number(p, 2), number(p, 3)));
		default:
			return null;
		}
	}

	// ---- cities -------------------------------------------------------------------------------

	/** Nearby-city check: how many entries the city list has, and the city nearest the caller. */
	private JSONObject cityData(double lat, double lng) throws JSONException {
		JSONObject city = nearestCity(lat, lng);
		JSONObject country = find(data.getJSONArray("countries"), "title", city.getString("country"));
		return new JSONObject()
				.put("total_list", String.valueOf(cityEntries(city).length()))
				.put("version", data.getString("version"))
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
		JSONArray countries = data.getJSONArray("countries");
		JSONArray cities = data.getJSONArray("cities");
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
		JSONArray cities = data.getJSONArray("cities");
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

	// ---- helpers ------------------------------------------------------------------------------

	private static JSONObject find(JSONArray items, String key, String value) throws JSONException {
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).optString(key).equals(value)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	/** A path segment as a number; text that is not one (e.g. a missing location) counts as 0. */
	private static double number(String[] p, int i) {
		try {
			return Double.parseDouble(p[i]);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static Map<String, String> parseQuery(String raw) throws IOException {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Runs the server alone: java guide.GuideServer [port] */
	public static void main(String[] args) throws IOException {
		GuideServer server = new GuideServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("guide server at " + server.url());
	}
}
