/*
 * Part of the stand-in for the city guide's backend (see GuideServer): search, filters and suggestions.
 */
package guide;

import java.util.Map;

import org.json.JSONException;

class SearchApi extends Api {

	SearchApi(GuideServer server) {
		super(server);
	}

	@Override
	String dataFile() {
		return "data-search.json";
	}

	@Override
	Object answer(String[] p, Map<String, String> q, byte[] body, String contentType) throws JSONException {
		return null;
	}
}
