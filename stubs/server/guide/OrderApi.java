/*
 * Part of the stand-in for the city guide's backend (see GuideServer): delivery places, menus, addresses, bills, promo codes and orders.
 */
package guide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderApi extends Api {

	/** Addresses and orders of each user, keyed by user id (in memory, seeded from the data). */
	private Map<String, List<JSONObject>> addresses;
	private List<JSONObject> orders;
	private int nextAddressId, nextOrderId;

	OrderApi(GuideServer server) {
		super(server);
	}


	@Override
	synchronized Object answer(String[] p, Map<String, String> q, byte[] body, String contentType) throws JSONException {
		if (is(p, "delivery") || is(p, "chat") || is(p, "city") || is(p, "maps")) {
			seed();
		}
		if (is(p, "delivery", "deliveryCategories")) {
			return categories(seg(p, 2));
		} else if (is(p, "delivery", "deliveryPlaces")) {
			return deliveryPlaces(seg(p, 2), seg(p, 3), q);
		} else if (is(p, "city", "getCityLocations")) {
			return cityLocations(seg(p, 2), value(q, "input"));
		} else if (is(p, "maps", "api", "place", "autocomplete", "json")) {
			return autocomplete(value(q, "input"));
		} else if (is(p, "delivery", "completeMenu")) {
			return completeMenu(seg(p, 2), seg(p, 4));
		} else if (is(p, "delivery", "getUserAddresses")) {
			return userAddresses(seg(p, 2), seg(p, 5));
		} else if (is(p, "chat", "getAllUserAddresses")) {
			return new JSONObject().put("data", addressRows(addressesOf(seg(p, 2))));
		} else if (is(p, "chat", "deleteUserAddress")) {
			return deleteAddress(seg(p, 2), seg(p, 3));
		} else if (is(p, "delivery", "getDeliveryArea")) {
			return deliveryAreas(seg(p, 2), seg(p, 4));
		} else if (is(p, "chat", "addUserAddress")) {
			return saveAddress(seg(p, 2), seg(p, 3), q);
		} else if (is(p, "delivery", "processBill")) {
			return processBill(seg(p, 2), seg(p, 4), q);
		} else if (is(p, "delivery", "validateOnlineOrderOffer")) {
			return validateOffer(seg(p, 4), seg(p, 5), seg(p, 6), seg(p, 7));
		} else if (is(p, "delivery", "placeOrder")) {
			return placeOrder(seg(p, 4), seg(p, 5), q, body);
		} else if (is(p, "delivery", "myOrders")) {
			return myOrders(seg(p, 2));
		} else if (is(p, "delivery", "orderDetails")) {
			return orderDetails(seg(p, 2));
		}
		return null;
	}

	// ---- delivery places and localities ----------------------------------------------------------

	private JSONObject categories(String city) throws JSONException {
		JSONArray rows = new JSONArray();
		JSONArray all = data().getJSONArray("order_categories");
		for (int i = 0; i < all.length(); i++) {
			String id = all.getJSONObject(i).getString("id");
			if (!deliveringPlaces(city, id, null).isEmpty()) {
				rows.put(new JSONObject().put("id", id).put("title", all.getJSONObject(i).getString("title")));
			}
		}
		return new JSONObject().put("data", rows);
	}

	/** Places of the city in the category that deliver to the locality (any locality when null). */
	private List<String> deliveringPlaces(String city, String category, String locality) throws JSONException {
		List<String> ids = new ArrayList<>();
		JSONObject places = data().getJSONObject("places");
		for (Iterator<String> it = places.keys(); it.hasNext();) {
			String id = it.next();
			JSONObject place = places.getJSONObject(id);
			JSONObject delivery = place.optJSONObject("order_delivery");
			if (delivery != null && place.getString("city").equalsIgnoreCase(city)
					&& contains(delivery.getJSONArray("categories"), category)
					&& (locality == null || contains(delivery.getJSONArray("localities"), locality))) {
				ids.add(id);
			}
		}
		return ids;
	}

	private JSONObject deliveryPlaces(String city, String category, Map<String, String> q) throws JSONException {
		JSONObject locality;
		final double lat, lng;
		if (q.containsKey("location")) {
			locality = locality(city, q.get("location"));
			lat = locality == null ? 0 : locality.getDouble("lat");
			lng = locality == null ? 0 : locality.getDouble("lng");
		} else {
			lat = number(q.get("x"));
			lng = number(q.get("y"));
			locality = nearestLocality(city, lat, lng);
		}
		JSONObject location = new JSONObject().put("status", locality == null ? "false" : "true")
				.put("name", locality == null ? "" : locality.getString("name"))
				.put("locality", locality == null ? "" : locality.getString("parent"));
		List<JSONObject> rows = new ArrayList<>();
		if (locality != null) {
			for (String id : deliveringPlaces(city, category, locality.getString("name"))) {
				JSONObject place = place(id);
				JSONObject delivery = place.getJSONObject("order_delivery");
				double km = km(lat, lng, place.getDouble("lat"), place.getDouble("lng"));
				rows.add(new JSONObject().put("id", id).put("vertical_id", place.getString("vertical_id"))
						.put("name", place.getString("name")).put("address", place.getString("address"))
						.put("delivery_func", place.optBoolean("online_order") ? "1" : "0")
						.put("subzone", place.getString("subzone")).put("zone", place.getString("zone"))
						.put("lat", place.get("lat").toString()).put("lng", place.get("lng").toString())
						.put("distance", String.format(Locale.US, "%.1f km", km)).put("km", km)
						.put("min_delivery_amount", delivery.getString("min_delivery_amount"))
						.put("delivery_time", delivery.getString("delivery_time"))
						.put("line", place.getString("cuisines")).put("rating", place.getString("rating"))
						.put("cost", place.getString("cost")).put("search_string", place.getString("cuisines"))
						.put("delivery_time_status", new JSONObject().put("status", delivery.getBoolean("open") ? "true" : "false")
								.put("msg", delivery.getString("msg")))
						.put("discount", !offers(id).isEmpty())
						.put("menu_count", String.valueOf(delivery.getJSONArray("menus").length())));
			}
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(a.optDouble("km"), b.optDouble("km"));
			}
		});
		JSONArray data = new JSONArray();
		for (JSONObject row : rows) {
			row.remove("km");
			data.put(row);
		}
		return new JSONObject().put("data", data).put("location", location);
	}

	/** The city's locality nearest to the point, if one lies within 10 km. */
	private JSONObject nearestLocality(String city, double lat, double lng) throws JSONException {
		JSONArray all = localities(city);
		JSONObject nearest = null;
		double best = 10;
		for (int i = 0; i < all.length(); i++) {
			double km = km(lat, lng, all.getJSONObject(i).getDouble("lat"), all.getJSONObject(i).getDouble("lng"));
			if (km <= best) {
				best = km;
				nearest = all.getJSONObject(i);
			}
		}
		return nearest;
	}

	private JSONObject locality(String city, String name) throws JSONException {
		JSONArray all = localities(city);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("name").equalsIgnoreCase(name.trim())) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONArray localities(String city) throws JSONException {
		JSONArray all = data().getJSONObject("order_localities").optJSONArray(city.toLowerCase(Locale.US));
		return all == null ? new JSONArray() : all;
	}

	private JSONObject cityLocations(String city, String input) throws JSONException {
		JSONArray rows = new JSONArray();
		JSONArray all = localities(city);
		for (int i = 0; i < all.length(); i++) {
			JSONObject locality = all.getJSONObject(i);
			if (input.trim().length() > 0 && locality.getString("name").toLowerCase(Locale.US).contains(input.trim().toLowerCase(Locale.US))) {
				rows.put(new JSONObject().put("name", areaName(city, locality)).put("parent_locality", locality.getString("parent")));
			}
		}
		return new JSONObject().put("data", rows);
	}

	/** "Vijay Nagar, Indore": how a locality is written in suggestions, areas and address regions. */
	private String areaName(String city, JSONObject locality) throws JSONException {
		JSONObject c = GuideServer.find(data().getJSONArray("cities"), "title", city.toLowerCase(Locale.US));
		return locality.getString("name") + ", " + (c == null ? city : c.getString("name"));
	}

	/** Place autocomplete (the maps service) answered from the localities of every city. */
	private JSONObject autocomplete(String input) throws JSONException {
		// Only the input parameter is read; the Google Places Autocomplete service that this route
		// copies also takes a key, location bias and type filters and answers REQUEST_DENIED
		// without a valid key, but this stub ignores every other query parameter and matches by
		// plain case-insensitive substring anywhere in "locality, city".
		JSONArray predictions = new JSONArray();
		JSONObject all = data().getJSONObject("order_localities");
		for (Iterator<String> it = all.keys(); it.hasNext();) {
			String city = it.next();
			JSONArray list = all.getJSONArray(city);
			for (int i = 0; i < list.length(); i++) {
				String area = areaName(city, list.getJSONObject(i));
				if (input.trim().length() > 0 && area.toLowerCase(Locale.US).contains(input.trim().toLowerCase(Locale.US))) {
					predictions.put(new JSONObject().put("description", area));
				}
			}
		}
		// Each prediction here holds only a description, unlike the Google service, whose
		// predictions also carry a place_id, terms and matched substrings. OK and ZERO_RESULTS are
		// statuses that service also returns.
		return new JSONObject().put("predictions", predictions).put("status", predictions.length() == 0 ? "ZERO_RESULTS" : "OK");
	}

	private JSONArray deliveryAreas(String city, String outletId) throws JSONException {
		JSONArray rows = new JSONArray();
		JSONObject place = outletId.length() == 0 ? null : place(outletId);
		JSONArray delivers = place == null || !place.has("order_delivery") ? new JSONArray()
				: place.getJSONObject("order_delivery").getJSONArray("localities");
		JSONArray all = localities(city);
		for (int i = 0; i < all.length(); i++) {
			boolean open = place == null ? outletId.length() == 0 : contains(delivers, all.getJSONObject(i).getString("name"));
			rows.put(new JSONObject().put("name", areaName(city, all.getJSONObject(i))).put("status", open ? "true" : "false"));
		}
		return rows;
	}

	// ---- menus ---------------------------------------------------------------------------------

	private JSONObject completeMenu(String city, String outletId) throws JSONException {
		JSONObject place = place(outletId);
		if (place == null || !place.has("order_delivery") || !place.getString("city").equalsIgnoreCase(city)
				|| place.getJSONObject("order_delivery").getJSONArray("menus").length() == 0) {
			return null;
		}
		JSONObject delivery = place.getJSONObject("order_delivery");
		JSONArray menus = new JSONArray();
		for (int m = 0; m < delivery.getJSONArray("menus").length(); m++) {
			JSONObject menu = delivery.getJSONArray("menus").getJSONObject(m);
			JSONArray items = new JSONArray();
			for (int i = 0; i < menu.getJSONArray("items").length(); i++) {
				JSONObject item = menu.getJSONArray("items").getJSONObject(i);
				items.put(new JSONObject().put("item_id", item.getString("item_id")).put("item_name", item.getString("item_name"))
						.put("item_price", item.getString("item_price"))
						.put("item_price_type", item.has("price_array") ? "multiple" : "single")
						.put("item_desc", item.optString("item_desc")).put("item_image", item.optString("item_image"))
						.put("base", item.getString("base")).put("cat_id", item.getString("cat_id"))
						.put("addons", item.has("addons") ? item.getJSONArray("addons") : new JSONArray())
						.put("price_array", item.has("price_array") ? item.getJSONArray("price_array") : new JSONArray()));
			}
			// only the categories that hold an item are listed
			JSONArray categories = new JSONArray();
			for (int c = 0; c < menu.getJSONArray("categories").length(); c++) {
				JSONObject category = menu.getJSONArray("categories").getJSONObject(c);
				if (GuideServer.find(items, "cat_id", category.getString("cat_id")) != null) {
					categories.put(category);
				}
			}
			menus.put(new JSONObject().put("menu_id", menu.getString("menu_id")).put("menu_name", menu.getString("menu_name"))
					.put("menu", new JSONObject().put("categories", categories).put("items", items)));
		}
		JSONArray offers = new JSONArray();
		for (JSONObject code : offers(outletId)) {
			offers.put(new JSONObject().put("offer", code.getString("title")).put("code", code.getString("code")).put("time", code.getString("time")));
		}
		return new JSONObject().put("data", new JSONObject().put("menu_list", menus)
				.put("params", new JSONObject().put("delivery_time", delivery.getString("delivery_time"))
						.put("min_delivery_amount", delivery.getString("min_delivery_amount")))
				.put("vertical_id", place.getString("vertical_id")).put("offers", offers)
				.put("delivery_charge", new JSONObject().put("min_delivery_charge", delivery.getInt("min_delivery_charge"))
						.put("formula", delivery.getString("formula"))));
	}

	/** The menu entry with the item id in any of the outlet's menus. */
	private JSONObject menuItem(JSONObject place, String itemId) throws JSONException {
		JSONArray menus = place.getJSONObject("order_delivery").getJSONArray("menus");
		for (int m = 0; m < menus.length(); m++) {
			JSONObject item = GuideServer.find(menus.getJSONObject(m).getJSONArray("items"), "item_id", itemId);
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	// ---- addresses -----------------------------------------------------------------------------

	private List<JSONObject> addressesOf(String userId) {
		List<JSONObject> list = addresses.get(userId);
		if (list == null) {
			list = new ArrayList<>();
			addresses.put(userId, list);
		}
		return list;
	}

	private JSONArray addressRows(List<JSONObject> list) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject address : list) {
			JSONObject locality = regionLocality(address.getString("region"));
			rows.put(new JSONObject(address.toString())
					.put("x_coordinate", locality == null ? "" : locality.get("lat").toString())
					.put("y_coordinate", locality == null ? "" : locality.get("lng").toString()));
		}
		return rows;
	}

	/** The locality a region names ("Vijay Nagar, Indore" or "Vijay Nagar"), in any city. */
	private JSONObject regionLocality(String region) throws JSONException {
		String name = region.split(",")[0].trim();
		String cityPart = region.contains(",") ? region.substring(region.indexOf(',') + 1).split(",")[0].trim() : "";
		JSONObject all = data().getJSONObject("order_localities");
		for (Iterator<String> it = all.keys(); it.hasNext();) {
			String city = it.next();
			JSONObject c = GuideServer.find(data().getJSONArray("cities"), "title", city);
			if (cityPart.length() == 0 || cityPart.equalsIgnoreCase(city) || (c != null && cityPart.equalsIgnoreCase(c.getString("name")))) {
				JSONObject locality = locality(city, name);
				if (locality != null) {
					return new JSONObject(locality.toString()).put("city", city);
				}
			}
		}
		return null;
	}

	private JSONObject userAddresses(String userId, String outletId) throws JSONException {
		JSONObject place = place(outletId);
		List<JSONObject> deliver = new ArrayList<>(), notDeliver = new ArrayList<>();
		for (JSONObject address : addressesOf(userId)) {
			JSONObject locality = regionLocality(address.getString("region"));
			boolean delivers = place != null && place.has("order_delivery") && locality != null
					&& locality.getString("city").equalsIgnoreCase(place.getString("city"))
					&& contains(place.getJSONObject("order_delivery").getJSONArray("localities"), locality.getString("name"));
			(delivers ? deliver : notDeliver).add(address);
		}
		return new JSONObject().put("deliver", addressRows(deliver)).put("not_deliver", addressRows(notDeliver));
	}

	private JSONObject deleteAddress(String userId, String addressId) throws JSONException {
		for (Iterator<JSONObject> it = addressesOf(userId).iterator(); it.hasNext();) {
			if (it.next().getString("id").equals(addressId)) {
				it.remove();
				return new JSONObject().put("status", "true").put("msg", "Address deleted");
			}
		}
		return new JSONObject().put("status", "false").put("msg", "No such address");
	}

	/** Adds an address, or changes the one with the id; the address text and a known locality are required. */
	private JSONObject saveAddress(String userId, String addressId, Map<String, String> q) throws JSONException {
		String text = value(q, "address").trim();
		String region = value(q, "region").trim();
		if (text.length() == 0 || regionLocality(region) == null) {
			return new JSONObject().put("status", "false").put("msg", "Invalid address");
		}
		JSONObject address = null;
		if (addressId.length() == 0) {
			address = new JSONObject().put("id", String.valueOf(nextAddressId++));
			addressesOf(userId).add(address);
		} else {
			for (JSONObject a : addressesOf(userId)) {
				if (a.getString("id").equals(addressId)) {
					address = a;
				}
			}
			if (address == null) {
				return new JSONObject().put("status", "false").put("msg", "No such address");
			}
		}
		address.put("address", text).put("region", region).put("type", value(q, "type").trim())
				.put("landmark", value(q, "landmark").trim());
		return new JSONObject().put("status", "true").put("id", address.getString("id"));
	}

	// ---- bills, promo codes and orders ---------------------------------------------------------

	/** The promo codes that the outlet accepts. */
	private List<JSONObject> offers(String outletId) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		JSONArray codes = data().getJSONArray("order_promo_codes");
		for (int i = 0; i < codes.length(); i++) {
			if (contains(codes.getJSONObject(i).getJSONArray("places"), outletId)) {
				list.add(codes.getJSONObject(i));
			}
		}
		return list;
	}

	/** Why the code can't be used on this bill, or null when it can. */
	private String refusal(String code, String outletId, double total, String userId) throws JSONException {
		JSONObject promo = GuideServer.find(data().getJSONArray("order_promo_codes"), "code", code.trim().toUpperCase(Locale.US));
		if (promo == null) {
			return "Invalid promo code";
		}
		JSONObject place = place(outletId);
		if (!contains(promo.getJSONArray("places"), outletId)) {
			return "This code is not valid at " + (place == null ? "this restaurant" : place.getString("name"));
		}
		if (total < promo.getDouble("min_total")) {
			return "This code needs a bill of at least Rs " + promo.getInt("min_total");
		}
		if (promo.optBoolean("first_order_only") && userId != null && hasOrders(userId)) {
			return "This code is valid on your first order only";
		}
		return null;
	}

	private boolean hasOrders(String userId) throws JSONException {
		for (JSONObject order : orders) {
			if (order.getString("user").equals(userId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The bill of a subtotal at the outlet: the promo discount (when the code holds for the bill
	 * before it), the city's taxes on the discounted amount and, unless picked up, the delivery
	 * charge. Rows are {title, value}; "total" is the sum.
	 */
	private JSONObject bill(JSONObject place, String outletId, double subtotal, String code, String userId, boolean pickup) throws JSONException {
		JSONObject delivery = place.getJSONObject("order_delivery");
		JSONArray taxes = data().getJSONObject("order_taxes").optJSONArray(place.getString("city"));
		taxes = taxes == null ? new JSONArray() : taxes;
		double charge = 0;
		String formula = delivery.getString("formula");
		if (!pickup && formula.length() > 0) {
			String[] parts = formula.replace("<amount>", String.valueOf(subtotal)).split("/");
			charge = Math.max(Double.parseDouble(parts[0]) - Double.parseDouble(parts[2]) / Double.parseDouble(parts[1]),
					delivery.getInt("min_delivery_charge"));
		}
		double before = subtotal + charge;
		for (int i = 0; i < taxes.length(); i++) {
			before += round(subtotal * taxes.getJSONObject(i).getDouble("percent") / 100);
		}
		double discount = 0;
		JSONArray rows = new JSONArray();
		if (code.trim().length() > 0 && refusal(code, outletId, before, userId) == null) {
			JSONObject promo = GuideServer.find(data().getJSONArray("order_promo_codes"), "code", code.trim().toUpperCase(Locale.US));
			discount = promo.has("flat") ? Math.min(promo.getDouble("flat"), subtotal)
					: Math.min(round(subtotal * promo.getDouble("percent") / 100), promo.optDouble("max", subtotal));
			rows.put(row("Discount (" + promo.getString("code") + ")", -discount));
		}
		double total = subtotal - discount + charge;
		for (int i = 0; i < taxes.length(); i++) {
			JSONObject tax = taxes.getJSONObject(i);
			double value = round((subtotal - discount) * tax.getDouble("percent") / 100);
			rows.put(row(tax.getString("title") + " (" + number(tax.getDouble("percent")) + "%)", value));
			total += value;
		}
		if (charge > 0) {
			rows.put(row("Delivery Charges", charge));
		}
		return new JSONObject().put("taxes", rows).put("total", money(total));
	}

	private JSONObject processBill(String city, String outletId, Map<String, String> q) throws JSONException {
		JSONObject place = place(outletId);
		if (place == null || !place.has("order_delivery") || !place.getString("city").equalsIgnoreCase(city)) {
			return null;
		}
		return bill(place, outletId, number(q.get("amount")), value(q, "offercode"), null,
				"true".equals(q.get("pickup")));
	}

	private JSONObject validateOffer(String outletId, String total, String code, String userId) throws JSONException {
		String refusal = refusal(code, outletId, number(total), userId);
		JSONObject answer = new JSONObject().put("status", refusal == null ? "true" : "false")
				.put("msg", refusal == null ? "Promo code applied" : refusal);
		if (refusal == null) {
			JSONObject promo = GuideServer.find(data().getJSONArray("order_promo_codes"), "code", code.trim().toUpperCase(Locale.US));
			answer.put("offer_data", new JSONObject().put("code", promo.getString("code")).put("title", promo.getString("title")));
		}
		return answer;
	}

	/** Prices the order lines from the menu, bills them and stores the order for the user. */
	private JSONObject placeOrder(String outletId, String userId, Map<String, String> q, byte[] body) throws JSONException {
		JSONObject place = place(outletId);
		JSONArray lines;
		try {
			lines = new JSONArray(new String(body, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException | JSONException e) {
			lines = new JSONArray();
		}
		if (place == null || !place.has("order_delivery") || lines.length() == 0) {
			return new JSONObject().put("status", "false").put("msg", "Nothing to order");
		}
		JSONObject order = new JSONObject().put("order_id", String.valueOf(nextOrderId++)).put("place_id", outletId)
				.put("address", value(q, "address")).put("offer", value(q, "offer"))
				.put("notes", value(q, "notes")).put("payment_type", q.get("payment_type"))
				.put("status", "In Process").put("day", new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date()))
				.put("items", lines);
		String refusal = price(order, place, userId);
		if (refusal != null) {
			nextOrderId--;
			return new JSONObject().put("status", "false").put("msg", refusal);
		}
		orders.add(order);
		return new JSONObject().put("status", "true").put("order_id", order.getString("order_id")).put("total", order.getString("total"));
	}

	/**
	 * Fills in the order's priced lines, bill rows, total and delivery address from its items
	 * ({item_id, item_price_id, item_addon, item_quantity}); gives the reason when a line is wrong.
	 */
	private String price(JSONObject order, JSONObject place, String userId) throws JSONException {
		JSONArray lines = order.getJSONArray("items"), priced = new JSONArray();
		double subtotal = 0;
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			JSONObject item = menuItem(place, line.optString("item_id"));
			int quantity = line.optInt("item_quantity");
			if (quantity == 0) {
				continue; // a line taken down to 0 in the cart
			}
			if (item == null || quantity < 0) {
				return "Unknown item " + line.optString("item_name", line.optString("item_id"));
			}
			String name = item.getString("item_name");
			int unit = Integer.parseInt(item.getString("item_price"));
			String priceId = line.optString("item_price_id");
			if (priceId.length() > 0) {
				JSONObject option = item.has("price_array") ? GuideServer.find(item.getJSONArray("price_array"), "id", priceId) : null;
				if (option == null) {
					return "Unknown size of " + name;
				}
				name += " " + option.getString("price_option");
				unit = Integer.parseInt(option.getString("price_value"));
			}
			List<String> chosen = new ArrayList<>();
			for (String id : line.optString("item_addon").split(",")) {
				if (id.trim().length() > 0) {
					JSONObject option = addonOption(item, id.trim());
					if (option == null) {
						return "Unknown add-on of " + name;
					}
					chosen.add(option.getString("option_name"));
					unit += option.getString("option_price").length() == 0 ? 0 : Integer.parseInt(option.getString("option_price"));
				}
			}
			if (!chosen.isEmpty()) {
				name += " (" + String.join(", ", chosen) + ")";
			}
			priced.put(new JSONObject().put("item_name", name).put("item_quantity", quantity).put("item_price", String.valueOf(unit))
					.put("amount", unit * quantity));
			subtotal += unit * quantity;
		}
		if (priced.length() == 0) {
			return "Nothing to order";
		}
		JSONObject address = null;
		for (JSONObject a : addressesOf(userId)) {
			if (a.getString("id").equals(order.getString("address"))) {
				address = a;
			}
		}
		JSONObject bill = bill(place, order.getString("place_id"), subtotal, order.getString("offer"), userId, address == null);
		order.put("user", userId).put("lines", priced).put("rows", bill.getJSONArray("taxes")).put("total", bill.getString("total"))
				.put("user_address", address == null ? "" : address.getString("address"))
				.put("region", address == null ? "" : address.getString("region"));
		return null;
	}

	private static JSONObject addonOption(JSONObject item, String id) throws JSONException {
		JSONArray groups = item.optJSONArray("addons");
		for (int g = 0; groups != null && g < groups.length(); g++) {
			JSONObject option = GuideServer.find(groups.getJSONObject(g).getJSONArray("options"), "id", id);
			if (option != null) {
				return option;
			}
		}
		return null;
	}

	private JSONArray myOrders(String userId) throws JSONException {
		JSONArray rows = new JSONArray();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JSONObject order = orders.get(i);
			if (order.getString("user").equals(userId)) {
				JSONObject place = place(order.getString("place_id"));
				rows.put(new JSONObject().put("order_id", order.getString("order_id")).put("place", place.getString("name"))
						.put("address", place.getString("address")).put("amount", order.getString("total"))
						.put("status", order.getString("status")).put("day", order.getString("day"))
						.put("user_address", order.getString("user_address")).put("region", order.getString("region")));
			}
		}
		return rows;
	}

	private JSONObject orderDetails(String orderId) throws JSONException {
		for (JSONObject order : orders) {
			if (order.getString("order_id").equals(orderId)) {
				JSONArray taxes = new JSONArray();
				for (int i = 0; i < order.getJSONArray("rows").length(); i++) {
					JSONObject row = order.getJSONArray("rows").getJSONObject(i);
					taxes.put(new JSONObject().put("title", row.getString("title")).put("amount", row.getString("value")));
				}
				return new JSONObject().put("data", new JSONObject().put("items", order.getJSONArray("lines")).put("taxes", taxes)
						.put("total", order.getString("total")));
			}
		}
		return null;
	}

	// ---- helpers -------------------------------------------------------------------------------

	/** Loads the users' addresses and orders from the data once. */
	private void seed() throws JSONException {
		if (orders != null) {
			return;
		}
		addresses = new HashMap<>();
		orders = new ArrayList<>();
		nextAddressId = 1;
		nextOrderId = 1;
		JSONObject users = data().getJSONObject("order_users");
		List<JSONObject> seeded = new ArrayList<>();
		for (Iterator<String> it = users.keys(); it.hasNext();) {
			String userId = it.next();
			JSONArray list = users.getJSONObject(userId).getJSONArray("addresses");
			for (int i = 0; i < list.length(); i++) {
				addressesOf(userId).add(new JSONObject(list.getJSONObject(i).toString()));
				nextAddressId = Math.max(nextAddressId, Integer.parseInt(list.getJSONObject(i).getString("id")) + 1);
			}
			JSONArray past = users.getJSONObject(userId).getJSONArray("orders");
			for (int i = 0; i < past.length(); i++) {
				JSONObject order = new JSONObject(past.getJSONObject(i).toString());
				price(order, place(order.getString("place_id")), userId);
				seeded.add(order);
				nextOrderId = Math.max(nextOrderId, Integer.parseInt(order.getString("order_id")) + 1);
			}
		}
		Collections.sort(seeded, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return a.optString("order_id").compareTo(b.optString("order_id"));
			}
		});
		orders.addAll(seeded);
	}

	private JSONObject place(String id) throws JSONException {
		return data().getJSONObject("places").optJSONObject(id);
	}

	private static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}

	private static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	private static String number(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	private static JSONObject row(String title, double value) throws JSONException {
		return new JSONObject().put("title", title).put("value", money(value));
	}
}
