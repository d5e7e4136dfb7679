/*
 * Part of the stand-in for the city guide's backend (see GuideServer): place pages, photos, dish and place votes.
 */
package guide;

import java.util.Map;

import org.json.JSONException;

class PlaceApi extends Api {

	PlaceApi(GuideServer server) {
		super(server);
	}

	@Override
	String dataFile() {
		return "data-place.json";
	}

	@Override
	Object answer(String[] p, Map<String, String> q, byte[] body, String contentType) throws JSONException {
		return null;
	}
}
