/*
 * Part of the stand-in for the city guide's backend (see GuideServer): specials, local offers, coupons, vouchers and offer PINs.
 */
package guide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Specials (held by a user, added by voucher code) and local offers of the shared places, online
 * coupons in pages of 20, and the redeeming of an offer with its PIN. The data lives under
 * offer_specials, offer_user_specials, offer_coupons and offer_categories.
 */
class OfferApi extends Api {

	/** Rows per page of the coupons call, as OnlineOffersListActivity pages. */
	private static final int COUPON_PAGE = 20;

	/** Times each offer instance was redeemed since the start. */
	private final Map<String, Integer> redeemed = new java.util.HashMap<>();

	OfferApi(GuideServer server) {
		super(server);
	}


	@Override
	Object answer(String[] p, Map<String, String> q, byte[] body, String contentType) throws JSONException {
		if (is(p, "city", "megasuggest") && seg(p, 3).equals("1300")) {
			return suggest(seg(p, 2), seg(p, 4), q.get("tag"));
		}
		if (is(p, "city", "genericFilters")) {
			return filters(seg(p, 2), seg(p, 3));
		}
		if (is(p, "rewards", "myspecials")) {
			return new JSONObject().put("data", outletRows(userSpecials(seg(p, 3)), seg(p, 2), q));
		}
		if (is(p, "offers", "localoffers")) {
			return new JSONObject().put("data", outletRows(offersOfKind("local"), seg(p, 2), q));
		}
		if (is(p, "rewards", "addVoucher")) {
			return addVoucher(seg(p, 2), seg(p, 3));
		}
		if (is(p, "offers", "coupons")) {
			return coupons((int) number(seg(p, 2)), q);
		}
		if (is(p, "offers", "localDeals")) {
			return localDeals(seg(p, 2), q.get("category"));
		}
		if (is(p, "offers", "couponDetails")) {
			JSONObject coupon = GuideServer.find(data().getJSONArray("offer_coupons"), "id", seg(p, 2));
			if (coupon == null) {
				return new JSONObject().put("status", "0").put("msg", "No such coupon.");
			}
			return new JSONObject().put("data", pick(coupon, "title", "description", "offer_code", "type", "expiry_date", "verified_on"));
		}
		if (is(p, "rewards", "redeemSpecial")) {
			return redeem(seg(p, 2), seg(p, 3));
		}
		return null;
	}

	// ---- specials and local offers --------------------------------------------------------------

	private List<JSONObject> offersOfKind(String kind) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		JSONArray all = data().getJSONArray("offer_specials");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("kind").equals(kind)) {
				list.add(all.getJSONObject(i));
			}
		}
		return list;
	}

	private JSONArray heldBy(String userId) throws JSONException {
		JSONObject users = data().getJSONObject("offer_user_specials");
		if (!users.has(userId)) {
			users.put(userId, new JSONArray());
		}
		return users.getJSONArray(userId);
	}

	private List<JSONObject> userSpecials(String userId) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		JSONArray held = heldBy(userId);
		for (int i = 0; i < held.length(); i++) {
			JSONObject special = GuideServer.find(data().getJSONArray("offer_specials"), "instance_id", held.getString(i));
			if (special != null) {
				list.add(special);
			}
		}
		return list;
	}

	private JSONObject place(String id) throws JSONException {
		return data().getJSONObject("places").optJSONObject(id);
	}

	/** The offers of the city that match every word of the query, one row per outlet. */
	private JSONArray outletRows(List<JSONObject> offers, String city, Map<String, String> q) throws JSONException {
		final double x = number(q.get("x")), y = number(q.get("y"));
		String[] words = words(q.get("query"));
		Map<String, List<JSONObject>> byOutlet = new LinkedHashMap<>();
		for (JSONObject offer : offers) {
			JSONObject place = place(offer.getString("outlet_id"));
			if (place == null || !place.getString("city").equals(city)) {
				continue;
			}
			String text = offer.getString("title") + " " + offer.getString("category") + " " + place.getString("name") + " "
					+ place.getString("subzone") + " " + place.getString("address") + " " + place.optString("cuisines");
			if (matches(text, words)) {
				if (!byOutlet.containsKey(offer.getString("outlet_id"))) {
					byOutlet.put(offer.getString("outlet_id"), new ArrayList<JSONObject>());
				}
				byOutlet.get(offer.getString("outlet_id")).add(offer);
			}
		}
		List<JSONObject> rows = new ArrayList<>();
		for (Map.Entry<String, List<JSONObject>> entry : byOutlet.entrySet()) {
			JSONObject place = place(entry.getKey());
			JSONObject first = entry.getValue().get(0);
			String expires = first.getString("expires");
			for (JSONObject offer : entry.getValue()) {
				if (offer.getString("expires").compareTo(expires) < 0) {
					expires = offer.getString("expires");
				}
			}
			double km = km(x, y, place.getDouble("lat"), place.getDouble("lng"));
			rows.add(new JSONObject().put("title", first.getString("title")).put("outlet_id", entry.getKey())
					.put("business_title", place.getString("name")).put("rating", place.getString("rating"))
					.put("address", place.getString("address")).put("offers", String.valueOf(entry.getValue().size()))
					.put("vertical_id", place.getString("vertical_id")).put("expires", expires)
					.put("distance", String.format(Locale.US, "%.1f km", km)).put("category", first.getString("category"))
					.put("_km", km));
		}
		final String sort = value(q, "sortby");
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				if (sort.equals("nearby")) {
					return Double.compare(a.optDouble("_km"), b.optDouble("_km"));
				}
				if (sort.equals("popular")) {
					return Double.compare(b.optDouble("rating"), a.optDouble("rating"));
				}
				return a.optString("outlet_id").compareTo(b.optString("outlet_id"));
			}
		});
		JSONArray answer = new JSONArray();
		for (JSONObject row : rows) {
			row.remove("_km");
			answer.put(row);
		}
		return answer;
	}

	private JSONObject addVoucher(String code, String userId) throws JSONException {
		JSONObject special = null;
		for (JSONObject offer : offersOfKind("special")) {
			if (code.length() == 12 && offer.getString("voucher_code").equalsIgnoreCase(code)) {
				special = offer;
			}
		}
		if (special == null) {
			return new JSONObject().put("status", "0").put("msg", "Sorry, " + code + " is not a valid code.");
		}
		JSONArray held = heldBy(userId);
		for (int i = 0; i < held.length(); i++) {
			if (held.getString(i).equals(special.getString("instance_id"))) {
				return new JSONObject().put("status", "0").put("msg", "You already have this special.");
			}
		}
		held.put(special.getString("instance_id"));
		return new JSONObject().put("status", "1").put("msg",
				special.getString("title") + " at " + place(special.getString("outlet_id")).getString("name") + " is now yours.");
	}

	private JSONObject redeem(String instanceId, String pin) throws JSONException {
		JSONObject offer = GuideServer.find(data().getJSONArray("offer_specials"), "instance_id", instanceId);
		if (offer == null || instanceId.isEmpty()) {
			return new JSONObject().put("status", false).put("msg", "This offer can't be redeemed.");
		}
		boolean needsPin = !offer.getString("redeemable").equals("0");
		if (needsPin && !offer.getString("pin").equals(pin)) {
			return new JSONObject().put("status", false).put("msg", "Wrong pin. Please ask the outlet for its pin.");
		}
		int times = redeemed.containsKey(instanceId) ? redeemed.get(instanceId) : 0;
		if (times >= offer.getInt("redeem_limit")) {
			return new JSONObject().put("status", false).put("msg", "Sorry, this offer has been fully redeemed.");
		}
		redeemed.put(instanceId, times + 1);
		return new JSONObject().put("status", true).put("msg",
				offer.getString("title") + " redeemed at " + place(offer.getString("outlet_id")).getString("name") + ".");
	}

	private JSONObject localDeals(String city, String categoryId) throws JSONException {
		String category = "";
		JSONObject cat = GuideServer.find(data().getJSONArray("offer_categories"), "id", categoryId == null ? "" : categoryId);
		if (cat != null) {
			category = cat.getString("name");
		}
		JSONArray list = new JSONArray();
		for (JSONObject offer : offersOfKind("local")) {
			JSONObject place = place(offer.getString("outlet_id"));
			if (place != null && place.getString("city").equals(city)
					&& (categoryId == null || categoryId.isEmpty() || offer.getString("category").equals(category))) {
				list.put(new JSONObject().put("id", offer.getString("instance_id")).put("title", offer.getString("title"))
						.put("type", offer.getString("category")).put("place", place.getString("name"))
						.put("address", place.getString("address")).put("offer_code", offer.getString("voucher_code")));
			}
		}
		return new JSONObject().put("data", list);
	}

	// ---- coupons -----------------------------------------------------------------------------------

	private List<JSONObject> matchingCoupons(String type, String query) throws JSONException {
		String[] words = words(query);
		List<JSONObject> list = new ArrayList<>();
		JSONArray all = data().getJSONArray("offer_coupons");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			String text = c.getString("title") + " " + c.getString("type") + " " + c.getString("description") + " " + c.getString("category");
			if ((type == null || type.isEmpty() || c.getString("category").equalsIgnoreCase(type)) && matches(text, words)) {
				list.add(c);
			}
		}
		return list;
	}

	private JSONObject coupons(int page, Map<String, String> q) throws JSONException {
		List<JSONObject> list = matchingCoupons(q.get("type"), q.get("query"));
		JSONArray data = new JSONArray();
		for (int i = Math.max(0, (page - 1) * COUPON_PAGE); page >= 1 && i < list.size() && i < page * COUPON_PAGE; i++) {
			data.put(pick(list.get(i), "id", "title", "type", "description", "offer_code"));
		}
		return new JSONObject().put("data", data);
	}

	// ---- suggestions and filters ---------------------------------------------------------------

	/** Suggestions: outlets and categories of specials (2098) or local offers (2097), or coupons and stores (0). */
	private JSONArray suggest(String city, String sub, String tag) throws JSONException {
		String t = tag == null ? "" : tag.trim().toLowerCase(Locale.US);
		JSONArray answer = new JSONArray();
		TreeSet<String> categories = new TreeSet<>();
		if (sub.equals("2098") || sub.equals("2097")) {
			TreeSet<String> outlets = new TreeSet<>();
			for (JSONObject offer : offersOfKind(sub.equals("2098") ? "special" : "local")) {
				JSONObject place = place(offer.getString("outlet_id"));
				if (place != null && place.getString("city").equals(city)) {
					outlets.add(offer.getString("outlet_id"));
					categories.add(offer.getString("category"));
				}
			}
			for (String id : outlets) {
				JSONObject place = place(id);
				if (place.getString("name").toLowerCase(Locale.US).contains(t)) {
					answer.put(suggestion(id, place.getString("vertical_id"), place.getString("name"), "OUTLET", place.getString("subzone"),
							data().getJSONObject("verticals").optString(place.getString("vertical_id"))));
				}
			}
		} else if (sub.equals("0")) {
			TreeSet<String> stores = new TreeSet<>();
			JSONArray all = data().getJSONArray("offer_coupons");
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i);
				stores.add(c.getString("type"));
				categories.add(c.getString("category"));
				if (c.getString("title").toLowerCase(Locale.US).contains(t)) {
					answer.put(suggestion(c.getString("id"), "1300", c.getString("title"), "OUTLET", c.getString("type"), "Coupons"));
				}
			}
			for (String store : stores) {
				if (store.toLowerCase(Locale.US).contains(t)) {
					answer.put(suggestion(store, "1300", store, "STORE", "", "Coupons"));
				}
			}
		} else {
			return null;
		}
		for (String category : categories) {
			if (category.toLowerCase(Locale.US).contains(t)) {
				answer.put(suggestion(category, "1300", category, "CATEGORY", "", "Offers"));
			}
		}
		return answer;
	}

	private static JSONObject suggestion(String id, String vertical, String title, String type, String component, String verticalName)
			throws JSONException {
		return new JSONObject().put("entity_id", id).put("vertical_id", vertical).put("title", title).put("type", type)
				.put("component_1", component).put("vertical", verticalName);
	}

	/** Filter lists: category and area of the city's specials or local offers, or category and store of coupons. */
	private JSONArray filters(String city, String key) throws JSONException {
		Map<String, TreeSet<String>> groups = new LinkedHashMap<>();
		groups.put("Category", new TreeSet<String>());
		if (key.equals("MYSPECIALS") || key.equals("LOCALOFFERS")) {
			groups.put("Area", new TreeSet<String>());
			for (JSONObject offer : offersOfKind(key.equals("MYSPECIALS") ? "special" : "local")) {
				JSONObject place = place(offer.getString("outlet_id"));
				if (place != null && place.getString("city").equals(city)) {
					groups.get("Category").add(offer.getString("category"));
					groups.get("Area").add(place.getString("subzone"));
				}
			}
		} else if (key.equals("2050")) {
			groups.put("Store", new TreeSet<String>());
			JSONArray all = data().getJSONArray("offer_coupons");
			for (int i = 0; i < all.length(); i++) {
				groups.get("Category").add(all.getJSONObject(i).getString("category"));
				groups.get("Store").add(all.getJSONObject(i).getString("type"));
			}
		} else {
			return null;
		}
		JSONArray answer = new JSONArray();
		for (Map.Entry<String, TreeSet<String>> group : groups.entrySet()) {
			if (group.getValue().isEmpty()) {
				continue;
			}
			JSONArray values = new JSONArray();
			int n = 0;
			for (String value : group.getValue()) {
				values.put(new JSONObject().put("attribute_value", value).put("id", String.valueOf(++n)));
			}
			answer.put(new JSONObject().put("filter_title", group.getKey()).put("attribute_values", values));
		}
		return answer;
	}

	// ---- helpers -------------------------------------------------------------------------------------

	private static String[] words(String query) {
		String text = query == null ? "" : query.trim().toLowerCase(Locale.US);
		return text.isEmpty() ? new String[0] : text.split("[^\\p{L}\\p{N}]+");
	}

	/** True when every word occurs in the text, ignoring case. */
	private static boolean matches(String text, String[] words) {
		String lower = text.toLowerCase(Locale.US);
		for (String word : words) {
			if (!word.isEmpty() && !lower.contains(word)) {
				return false;
			}
		}
		return true;
	}

	private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject to = new JSONObject();
		for (String key : keys) {
			to.put(key, from.getString(key));
		}
		return to;
	}
}
