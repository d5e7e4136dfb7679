/*
 * Part of the stand-in for the city guide's backend (see GuideServer): delivery places, menus, addresses, bills, promo codes and orders.
 */
package guide;

import java.util.Map;

import org.json.JSONException;

class OrderApi extends Api {

	OrderApi(GuideServer server) {
		super(server);
	}

	@Override
	String dataFile() {
		return "data-order.json";
	}

	@Override
	Object answer(String[] p, Map<String, String> q, byte[] body, String contentType) throws JSONException {
		return null;
	}
}
