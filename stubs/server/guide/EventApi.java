/*
 * Part of the stand-in for the city guide's backend (see GuideServer): events, movies, cinemas and show times.
 */
package guide;

import java.util.Map;

import org.json.JSONException;

class EventApi extends Api {

	EventApi(GuideServer server) {
		super(server);
	}

	@Override
	String dataFile() {
		return "data-event.json";
	}

	@Override
	Object answer(String[] p, Map<String, String> q, byte[] body, String contentType) throws JSONException {
		return null;
	}
}
