/*
 * Part of the stand-in for the city guide's backend (see GuideServer): specials, local offers, coupons, vouchers and offer PINs.
 */
package guide;

import java.util.Map;

import org.json.JSONException;

class OfferApi extends Api {

	OfferApi(GuideServer server) {
		super(server);
	}

	@Override
	String dataFile() {
		return "data-offer.json";
	}

	@Override
	Object answer(String[] p, Map<String, String> q, byte[] body, String contentType) throws JSONException {
		return null;
	}
}
