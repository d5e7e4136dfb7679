/*
 * Part of the stand-in for the city guide's backend (see GuideServer): place pages, photos, dish and place votes.
 */
package guide;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each place's page fields live under "place_page"; a place without them gets
 * the page of its core fields. Its events, offers and menu are the other areas',
 * so that the screens they open know them. Votes are kept
 * per user: a user's state for a place or a dish is "love", "bookmark" or none; the same action
 * again clears it, the other action replaces it.
 */
class PlaceApi extends Api {

	private static final String[] DAYS = { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };
	private static final int BAR_WIDTH = 200;

	/** place id -> user id -> state */
	private final Map<String, Map<String, String>> placeVotes = new HashMap<>();
	/** dish id -> user id -> state */
	private final Map<String, Map<String, String>> dishVotes = new HashMap<>();

	PlaceApi(GuideServer server) {
		super(server);
	}


	@Override
	Object answer(String[] p, Map<String, String> q, byte[] body, String contentType) throws JSONException {
		String user = value(q, "user");
		if (p.length == 4 && is(p, "restaurant", "details")) {
			JSONObject place = place(p[3], p[2], "1");
			return place == null ? null : restaurantDetails(p[3], place, user);
		}
		if (p.length == 4 && is(p, "hotel", "details")) {
			JSONObject place = place(p[3], p[2], "3");
			return place == null ? null : stayDetails(p[3], place, user, true);
		}
		if (p.length == 3 && is(p, "salon_details")) {
			JSONObject place = place(p[2], p[1], "4");
			return place == null ? null : stayDetails(p[2], place, user, false);
		}
		if (p.length == 5 && is(p, "generic", "details")) {
			JSONObject place = place(p[4], p[2], p[3]);
			return place == null ? null : genericDetails(place);
		}
		if (p.length == 5 && is(p, "main", "whatsGoodHere")) {
			return dishes(place(p[4], p[2], p[3]), user, null, false);
		}
		if (p.length == 5 && is(p, "main", "whatsGoodImages")) {
			return dishes(place(p[4], p[2], p[3]), user, q.get("photoid"), true);
		}
		if (p.length == 4 && p[1].equals("photos")) {
			JSONObject place = place(p[3], p[2], p[0]);
			return place == null ? null : new JSONObject().put("data", new JSONArray(photos(place).toString()));
		}
		if (p.length == 7 && is(p, "rewards", "myspecialssp")) {
			JSONObject place = place(p[5], p[3], p[4]);
			return place == null ? null : placeOffers(p[5], place, p[2], "special");
		}
		if (p.length == 6 && is(p, "offers", "localofferslist")) {
			JSONObject place = place(p[4], p[2], p[3]);
			return place == null ? null : placeOffers(p[4], place, p[5], "local");
		}
		if (p.length == 5 && is(p, "actions", "vote")) {
			return dishVote(p[2], p[3], p[4]);
		}
		if (p.length == 7 && is(p, "main", "place_action")) {
			return placeVote(p[2], p[3], p[4], p[5], p[6]);
		}
		return null;
	}

	// ---- lookups -------------------------------------------------------------------------------

	/** The place with that id in that city and vertical (an id or a name such as "restaurant"), or null. */
	private JSONObject place(String id, String city, String vertical) throws JSONException {
		JSONObject place = data().getJSONObject("places").optJSONObject(id);
		if (place == null || !place.optString("city").equalsIgnoreCase(city) || !isVertical(place, vertical)) {
			return null;
		}
		return place;
	}

	private boolean isVertical(JSONObject place, String vertical) throws JSONException {
		String id = place.getString("vertical_id");
		String name = data().getJSONObject("verticals").optString(id).toLowerCase(Locale.ROOT);
		if (name.endsWith("s")) {
			name = name.substring(0, name.length() - 1);
		}
		return id.equals(vertical) || name.equals(vertical.toLowerCase(Locale.ROOT));
	}

	private static JSONObject page(JSONObject place) {
		JSONObject page = place.optJSONObject("place_page");
		return page == null ? new JSONObject() : page;
	}

	private static boolean signedIn(String user) {
		return user.length() > 0 && !user.equals("0") && !user.equals("null");
	}

	private static String state(Map<String, Map<String, String>> votes, String id, String user) {
		Map<String, String> users = votes.get(id);
		String state = users == null ? null : users.get(user);
		return state == null ? "" : state;
	}

	private static int count(Map<String, Map<String, String>> votes, String id, String state) {
		Map<String, String> users = votes.get(id);
		int n = 0;
		if (users != null) {
			for (String s : users.values()) {
				n += s.equals(state) ? 1 : 0;
			}
		}
		return n;
	}

	private static String phones(JSONObject place) {
		String extra = page(place).optString("phones_extra");
		return place.optString("phone") + (extra.length() > 0 ? "," + extra : "");
	}

	private static JSONArray photos(JSONObject place) {
		JSONArray photos = page(place).optJSONArray("photos");
		return photos == null ? new JSONArray() : photos;
	}

	private static JSONArray list(JSONObject page, String key) {
		JSONArray list = page.optJSONArray(key);
		return list == null ? new JSONArray() : list;
	}

	private String currencySign(JSONObject place) throws JSONException {
		JSONObject city = GuideServer.find(data().getJSONArray("cities"), "title", place.getString("city"));
		JSONObject country = city == null ? null : GuideServer.find(data().getJSONArray("countries"), "title", city.optString("country"));
		String currency = country == null ? "" : country.optString("currency");
		return data().getJSONObject("place_currency_signs").optString(currency, currency);
	}

	private static String today() {
		return LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
	}

	private static boolean notOver(String isoDate) {
		return !LocalDate.parse(isoDate).isBefore(LocalDate.now());
	}

	/** The star votes as counts 1..5 (index 0 unused). */
	private static int[] starVotes(JSONObject place) {
		JSONObject votes = page(place).optJSONObject("star_votes");
		int[] stars = new int[6];
		for (int s = 1; s <= 5 && votes != null; s++) {
			stars[s] = votes.optInt(String.valueOf(s));
		}
		return stars;
	}

	private static int total(int[] stars) {
		int total = 0;
		for (int s = 1; s <= 5; s++) {
			total += stars[s];
		}
		return total;
	}

	/** data / bookmark / loved / switches, shared by the restaurant and hotel/salon pages. */
	private JSONObject placeHeader(String id, JSONObject place, String user) throws JSONException {
		JSONArray photos = photos(place);
		String state = state(placeVotes, id, user);
		JSONObject answer = new JSONObject();
		answer.put("data", new JSONObject().put("id", id).put("name", place.getString("name"))
				.put("subtext", place.getString("subzone")).put("rating", place.getString("rating"))
				.put("votes", String.valueOf(total(starVotes(place)))));
		answer.put("bookmark", String.valueOf(state.equals("bookmark")));
		answer.put("loved", String.valueOf(state.equals("love")));
		answer.put("switches", new JSONObject().put("address", place.getString("address"))
				.put("x_coordinate", String.valueOf(place.getDouble("lat")))
				.put("y_coordinate", String.valueOf(place.getDouble("lng")))
				.put("photos", String.valueOf(photos.length() > 0)).put("photodata", new JSONArray(photos.toString()))
				.put("phone", phones(place)));
		return answer;
	}

	// ---- restaurant page -----------------------------------------------------------------------

	private JSONObject restaurantDetails(String id, JSONObject place, String user) throws JSONException {
		JSONObject page = page(place);
		JSONObject answer = placeHeader(id, place, user);
		answer.getJSONObject("switches").put("menu", page.optString("menu_url"));

		JSONObject whatsGood = new JSONObject();
		whatsGood.put("people_recommendation", dishes(place, user, null, null));
		whatsGood.put("known_for", page.optString("known_for"));
		JSONArray exRatings = new JSONArray();
		for (int i = 0; i < list(page, "ex_ratings").length(); i++) {
			JSONObject r = list(page, "ex_ratings").getJSONObject(i);
			exRatings.put(new JSONObject().put("construct_type", r.getString("site"))
					.put("construct_count", r.getString("reviews")).put("construct_value", r.getString("value")));
		}
		whatsGood.put("ex_ratings", exRatings);
		int[] stars = starVotes(place);
		int total = total(stars);
		whatsGood.put("star_ratings_status", String.valueOf(total > 0));
		if (total > 0) {
			int sum = 0;
			JSONObject starRatings = new JSONObject();
			for (int s = 1; s <= 5; s++) {
				sum += s * stars[s];
				starRatings.put(s + "_star_votes", String.valueOf(stars[s]));
				starRatings.put(s + "_stars", String.valueOf(Math.round(BAR_WIDTH * stars[s] / (float) total)));
			}
			whatsGood.put("rating", String.format(Locale.ROOT, "%.1f", sum / (double) total));
			whatsGood.put("votes", String.valueOf(total));
			whatsGood.put("star_ratings", starRatings);
		}
		JSONArray tips = new JSONArray();
		for (int i = 0; i < list(page, "tips").length(); i++) {
			tips.put(new JSONObject().put("tip", list(page, "tips").getString(i)));
		}
		whatsGood.put("what_people_say", tips);
		answer.put("whats_good", whatsGood);

		JSONObject info = new JSONObject();
		JSONArray days = timings(page);
		info.put("daywisetime", days);
		for (int i = 0; i < days.length(); i++) {
			if (i == 0 || days.getJSONObject(i).getString("dow").equals(today())) {
				info.put("todaytime", days.getJSONObject(i));
			}
		}
		info.put("events", events(id));
		info.put("categories", page.optString("categories"));
		info.put("cuisines", place.optString("cuisines"));
		info.put("other_services", page.optString("other_services"));
		info.put("cost_value", "<b>" + currencySign(place) + " " + place.optString("cost") + "</b> for two people");
		info.put("happy_hours", page.optString("happy_hours"));
		info.put("buffet", page.optString("buffet"));
		info.put("beer_pint", page.optString("beer_pint"));
		info.put("popular_services", new JSONArray(list(page, "popular_services").toString()));
		answer.put("info", info);

		answer.put("rewards", rewards(page, user));
		answer.put("chat_options", new JSONObject().put("order_status", place.optBoolean("online_order"))
				.put("table_booking", place.optBoolean("book_table")).put("online_order", hasMenu(place)));
		return answer;
	}

	private static String shortDate(LocalDate date) {
		return date.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
	}

	/** A menu to order from: the ordering area's menus of the place order_delivery). */
	private static boolean hasMenu(JSONObject place) {
		JSONObject delivery = place.optJSONObject("order_delivery");
		return delivery != null && list(delivery, "menus").length() > 0;
	}

	/**
	 * The events held at the place that are not over, soonest first: the events area's events
	 * "events"; they run from today + start_day for "days" days) whose outlet_id
	 * is the place, so that a row opens the event's details there.
	 */
	private JSONArray events(String placeId) throws JSONException {
		JSONObject all = data().getJSONObject("events");
		List<String> ids = new ArrayList<>();
		for (Iterator<String> it = all.keys(); it.hasNext();) {
			String id = it.next();
			JSONObject e = all.getJSONObject(id);
			if (e.optString("outlet_id").equals(placeId) && e.getInt("start_day") + e.getInt("days") > 0) {
				ids.add(id);
			}
		}
		ids.sort((a, b) -> Integer.compare(all.optJSONObject(a).optInt("start_day"), all.optJSONObject(b).optInt("start_day")));
		JSONArray events = new JSONArray();
		for (String id : ids) {
			JSONObject e = all.getJSONObject(id);
			LocalDate from = LocalDate.now().plusDays(e.getInt("start_day"));
			events.put(new JSONObject().put("event_id", id).put("title", e.getString("title"))
					.put("expiry_value", shortDate(from) + "$$$" + shortDate(from.plusDays(e.getInt("days") - 1)))
					.put("description", e.getString("description")).put("event_image", e.getString("image")));
		}
		return events;
	}

	/** Monday to Sunday from "hours"; today's entry is open unless it reads "Closed". */
	private static JSONArray timings(JSONObject page) throws JSONException {
		JSONObject hours = page.optJSONObject("hours");
		JSONArray days = new JSONArray();
		for (String day : DAYS) {
			if (hours != null && hours.has(day)) {
				String time = hours.getString(day);
				boolean open = day.equals(today()) && !time.equals("Closed");
				days.put(new JSONObject().put("dow", day).put("time", time).put("open_now", String.valueOf(open)));
			}
		}
		return days;
	}

	/** The loyalty block: an offer is active when the user's balance covers its points. */
	private static JSONObject rewards(JSONObject page, String user) throws JSONException {
		JSONObject loyalty = page.optJSONObject("loyalty");
		JSONArray offers = loyalty == null ? new JSONArray() : list(loyalty, "offers");
		JSONObject members = loyalty == null ? null : loyalty.optJSONObject("members");
		JSONObject member = members == null ? null : members.optJSONObject(user);
		int balance = member == null ? -1 : member.getInt("balance");
		JSONObject rewards = new JSONObject();
		JSONArray list = new JSONArray();
		for (int i = 0; i < offers.length(); i++) {
			JSONObject o = offers.getJSONObject(i);
			String type = o.getString("type");
			boolean active = balance >= o.getInt("points");
			String icon = type.equals("points") ? "" : "reward_" + type + "_" + (active ? "active" : "inactive");
			list.put(new JSONObject().put("id", o.getString("id")).put("points", String.valueOf(o.getInt("points")))
					.put("title", o.getString("title")).put("description", o.getString("description"))
					.put("terms", o.getString("terms")).put("deal_types", o.getString("deal_types"))
					.put("deal_days", o.getString("deal_days")).put("time", o.getString("time")).put("type", type)
					.put("status", active ? "active" : "inactive").put("big_t", String.valueOf(o.getInt("points")))
					.put("small_t", "Points").put("icon", icon));
		}
		rewards.put("offers", list);
		rewards.put("status", String.valueOf(offers.length() > 0));
		rewards.put("members", String.valueOf(members == null ? 0 : members.length()));
		rewards.put("user", new JSONObject().put("total_points", String.valueOf(member == null ? 0 : member.getInt("earned")))
				.put("credit_points", String.valueOf(Math.max(balance, 0)))
				.put("visits", String.valueOf(member == null ? 0 : member.getInt("visits")))
				.put("last_visit", member == null ? "" : member.getString("last_visit")));
		return rewards;
	}

	/**
	 * A restaurant's dishes with the user's vote and the vote counts, in one of three shapes: the
	 * restaurant page's (pictures null), the "what's good" list's (pictures false) or the dish
	 * pictures' (pictures true, the dish firstId first).
	 */
	private JSONArray dishes(JSONObject place, String user, String firstId, Boolean pictures) throws JSONException {
		JSONArray answer = new JSONArray();
		if (place == null) {
			return answer;
		}
		List<JSONObject> rows = new ArrayList<>();
		JSONArray dishes = list(page(place), "dishes");
		for (int i = 0; i < dishes.length(); i++) {
			JSONObject d = dishes.getJSONObject(i);
			String id = d.getString("id");
			String state = state(dishVotes, id, user);
			String loved = String.valueOf(d.getInt("loved") + count(dishVotes, id, "love"));
			String bookmarked = String.valueOf(d.getInt("bookmarked") + count(dishVotes, id, "bookmark"));
			JSONObject row = new JSONObject().put("image", d.getString("image"));
			if (pictures == null) {
				JSONArray images = new JSONArray();
				for (int j = 0; j < list(d, "images").length(); j++) {
					images.put(new JSONObject().put("image", list(d, "images").getString(j)));
				}
				String status = state.equals("love") ? "loved" : state.equals("bookmark") ? "bookmarked" : "";
				row.put("whats_good_id", id).put("name", d.getString("name")).put("loved", loved).put("bookmarked", bookmarked)
						.put("tagv", d.getString("tagv")).put("images", images).put("current_status", status);
			} else {
				row.put(pictures ? "whats_good_id" : "id", id).put("title", d.getString("name")).put("total_loved", loved)
						.put("total_bookmarked", bookmarked).put("current_status", state);
			}
			rows.add(id.equals(firstId) ? 0 : rows.size(), row);
		}
		for (JSONObject row : rows) {
			answer.put(row);
		}
		return answer;
	}

	// ---- hotel, salon and generic pages ----------------------------------------------------------

	private JSONArray attributes(JSONObject place) throws JSONException {
		JSONObject page = page(place);
		JSONArray answer = new JSONArray();
		String unit = data().getJSONObject("place_charges_units").optString(place.getString("vertical_id"));
		answer.put(new JSONObject().put("title", "Charges").put("string", place.optString("cost") + " " + unit));
		for (int i = 0; i < list(page, "attributes").length(); i++) {
			JSONObject a = list(page, "attributes").getJSONObject(i);
			answer.put(new JSONObject().put("title", a.getString("title")).put("string", a.getString("string")));
		}
		return answer;
	}

	/** A hotel's or salon's page; hotel deals come cheapest first. */
	private JSONObject stayDetails(String id, JSONObject place, String user, boolean hotel) throws JSONException {
		JSONObject answer = placeHeader(id, place, user);
		JSONArray source = list(page(place), "deals");
		List<JSONObject> sorted = new ArrayList<>();
		for (int i = 0; hotel && i < source.length(); i++) {
			sorted.add(source.getJSONObject(i));
		}
		sorted.sort((a, b) -> Integer.compare(a.optInt("price"), b.optInt("price")));
		JSONArray deals = new JSONArray();
		for (JSONObject d : sorted) {
			deals.put(new JSONObject().put("link", d.getString("link")).put("description", d.getString("site") + " - " + d.getString("room"))
					.put("currency_sym", currencySign(place)).put("price_str", String.valueOf(d.getInt("price")))
					.put("image", d.getString("image")));
		}
		answer.put("deals", new JSONObject().put("status", String.valueOf(deals.length() > 0)).put("data", deals));
		answer.put("attributes", attributes(place));
		return answer;
	}

	private JSONObject genericDetails(JSONObject place) throws JSONException {
		JSONObject page = page(place);
		JSONObject answer = new JSONObject().put("name", place.getString("name")).put("categories", place.optString("cuisines"))
				.put("address", place.getString("address")).put("rating", place.getString("rating"))
				.put("x_coordinate", String.valueOf(place.getDouble("lat"))).put("y_coordinate", String.valueOf(place.getDouble("lng")))
				.put("contact_number", phones(place)).put("attributes", attributes(place));
		JSONArray days = timings(page);
		for (int i = 0; i < days.length(); i++) {
			JSONObject day = days.getJSONObject(i);
			day.put("open_now", day.getString("open_now").equals("true"));
		}
		answer.put("timings", days);
		JSONArray associates = new JSONArray();
		for (int i = 0; i < list(page, "associates").length(); i++) {
			JSONObject a = list(page, "associates").getJSONObject(i);
			associates.put(new JSONObject().put("name", a.getString("name")).put("address", a.getString("address"))
					.put("contact_number", a.getString("contact_number")));
		}
		answer.put("associate", associates);
		return answer;
	}

	// ---- photos and offers -------------------------------------------------------------------

	/**
	 * The place's running offers of one kind from the offers area
	 * offer_specials): its local offers, or the specials the user holds there (offer_user_specials,
	 * which a code the user adds joins); each with the instance id that redeems it.
	 */
	private JSONObject placeOffers(String id, JSONObject place, String user, String kind) throws JSONException {
		JSONObject answer = new JSONObject();
		answer.put("business", new JSONObject().put("vertical_id", place.getString("vertical_id"))
				.put("address", place.getString("address")).put("x_coordinate", String.valueOf(place.getDouble("lat")))
				.put("y_coordinate", String.valueOf(place.getDouble("lng"))).put("phone", phones(place)));
		JSONArray offers = new JSONArray();
		JSONArray all = data().getJSONArray("offer_specials");
		JSONArray held = data().getJSONObject("offer_user_specials").optJSONArray(user);
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (o.getString("outlet_id").equals(id) && o.getString("kind").equals(kind) && notOver(o.getString("expires"))
					&& (kind.equals("local") || held(held, o.getString("instance_id")))) {
				offers.put(new JSONObject().put("offer_id", o.getString("instance_id")).put("title", o.getString("title"))
						.put("description", o.getString("description")).put("terms", o.getString("terms"))
						.put("deal_types", o.getString("deal_types")).put("deal_days", o.getString("deal_days"))
						.put("time", o.getString("time"))
						.put("instance_id", o.getString("instance_id"))
						.put("how_to_get", o.getString("how_to_get")).put("expires", o.getString("expires"))
						.put("redeemable", o.getString("redeemable")));
			}
		}
		answer.put("offers", offers);
		return answer;
	}

	private static boolean held(JSONArray held, String instanceId) throws JSONException {
		for (int i = 0; held != null && i < held.length(); i++) {
			if (held.getString(i).equals(instanceId)) {
				return true;
			}
		}
		return false;
	}

	// ---- votes ---------------------------------------------------------------------------------

	/** Sets or clears the user's state; answers the state after the action. */
	private static JSONObject vote(Map<String, Map<String, String>> votes, String id, String user, String action) throws JSONException {
		if (!signedIn(user) || !(action.equals("love") || action.equals("bookmark"))) {
			return new JSONObject().put("status", "error");
		}
		Map<String, String> users = votes.computeIfAbsent(id, k -> new HashMap<>());
		if (action.equals(users.get(user))) {
			users.remove(user);
			return new JSONObject().put("status", "none");
		}
		users.put(user, action);
		return new JSONObject().put("status", action);
	}

	private JSONObject dishVote(String action, String dishId, String user) throws JSONException {
		JSONObject places = data().getJSONObject("places");
		for (Iterator<String> ids = places.keys(); ids.hasNext();) {
			JSONArray dishes = list(page(places.getJSONObject(ids.next())), "dishes");
			if (GuideServer.find(dishes, "id", dishId) != null) {
				return vote(dishVotes, dishId, user, action);
			}
		}
		return null;
	}

	private JSONObject placeVote(String city, String vertical, String placeId, String user, String action) throws JSONException {
		return place(placeId, city, vertical) == null ? null : vote(placeVotes, placeId, user, action);
	}
}
