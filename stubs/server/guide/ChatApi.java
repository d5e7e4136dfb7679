/*
 * Part of the stand-in for the city guide's backend (see GuideServer): conversations, messages, the agent's answers and table bookings.
 */
package guide;

import java.util.Map;

import org.json.JSONException;

class ChatApi extends Api {

	ChatApi(GuideServer server) {
		super(server);
	}

	@Override
	String dataFile() {
		return "data-chat.json";
	}

	@Override
	Object answer(String[] p, Map<String, String> q, byte[] body, String contentType) throws JSONException {
		return null;
	}
}
