/*
 * Stand-in for the city guide's backend, which can't be had here: a small HTTP server that
 * answers the app's calls by path (the host is ignored), computing each answer from the data
 * file guide-data.json and the request. State lives in memory and is fresh for each start.
 * The app is pointed at it with the JVM system property guide.server (see the README).
 */
package guide;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.eldetec.constant.Utiities;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideServer {

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	final JSONObject data;
	private final Api[] apis = { new AccountApi(this), new SearchApi(this), new PlaceApi(this), new OrderApi(this),
			new ChatApi(this), new OfferApi(this), new EventApi(this) };

	/** Starts the server on the loopback address; port 0 picks a free one. */
	public GuideServer(int port) throws IOException {
		try {
			data = new JSONObject(new String(Utiities.readAll(GuideServer.class.getResourceAsStream("/guide-data.json")), "UTF-8"));
		} catch (JSONException e) {
			throw new IOException("guide data: " + e.getMessage());
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		// A chat receive call waits for the agent; other calls are answered meanwhile.
		http.setExecutor(pool);
		http.start();
	}

	/** The value for the guide.server setting, e.g. http://127.0.0.1:40123 */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String[] parts = path.replaceAll("^/+", "").split("/");
		for (int i = 0; i < parts.length; i++) {
			parts[i] = URLDecoder.decode(parts[i], "UTF-8");
		}
		byte[] request = Utiities.readAll(exchange.getRequestBody());
		Object answer = null;
		try {
			for (int i = 0; answer == null && i < apis.length; i++) {
				answer = apis[i].answer(parts, query, request, exchange.getRequestHeaders().getFirst("Content-Type"));
			}
		} catch (JSONException | RuntimeException e) {
			e.printStackTrace();
		}
		byte[] body = (answer == null ? "{\"error\":\"not found\"}" : answer.toString()).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---- helpers ------------------------------------------------------------------------------

	static JSONObject find(JSONArray items, String key, String value) throws JSONException {
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).optString(key).equals(value)) {
				return items.getJSONObject(i);
			}
		}
		return null;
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

	/** Runs the server alone: java guide.GuideServer [port] */
	public static void main(String[] args) throws IOException {
		GuideServer server = new GuideServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("guide server at " + server.url());
	}
}
