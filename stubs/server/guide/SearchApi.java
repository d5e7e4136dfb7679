/*
 * Part of the stand-in for the city guide's backend (see GuideServer): search, filters and suggestions.
 *
 * The places searched are the shared "places", with this area's fields search_tags,
 * search_order, search_table_discount, search_cards and search_whats_good; their rewards come
 * from the place's loyalty programme. A free-text query is read as a run of known phrases (a vertical's name, a tag such as a cuisine or
 * amenity, a locality, a place name, a service, cost or popular phrase of the vertical, a
 * subcategory title); every phrase must hold for a place to match, and a query with an unknown
 * word matches nothing.
 */
package guide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes five path shapes from answer to the list, filter, suggestion and generic-list builders,
 * and returns null for any other path. Results come from places, which picks the data's places by
 * city, vertical and subcategory and copies each with its id and rewards, then from search, which
 * keeps those meeting every phrase group parse reads greedily, longest phrase first, from the
 * table phrases builds, sorts them by rating or distance and cuts a page counted from 1.
 * Suggestions match typed text at the start of a word. hotelSearches is the only state, growing
 * with each vertical "3" list.
 */
class SearchApi extends Api {

	/** The page sizes the callers page by: the vertical lists and the generic list. */
	private static final int PAGE = 10, GENERIC_PAGE = 20;

	/** Counts the hotel searches, to give each a search id. */
	private int hotelSearches;

	SearchApi(GuideServer server) {
		super(server);
	}


	@Override
	Object answer(String[] p, Map<String, String> q, byte[] body, String contentType) throws JSONException {
		if (is(p, "searchNew") && p.length >= 4 && vertical(p[1]) != null) {
			return results(p[1], p[2], page(p[3]), q);
		}
		if (is(p, "search", "filters") && p.length >= 4 && vertical(p[2]) != null) {
			return filters(p[2], p[3]);
		}
		if (is(p, "city", "megasuggest") && p.length >= 5 && (p[3].equals("0") || vertical(p[3]) != null)) {
			return suggestions(p[2], p[3], sub(p[4]), value(q, "tag"));
		}
		if (is(p, "generic", "search") && p.length >= 6 && vertical(p[3]) != null) {
			return genericResults(p[2], p[3], sub(p[4]), page(p[5]), q);
		}
		if (is(p, "city", "genericFilters") && p.length >= 4 && subcategory(sub(p[3])) != null) {
			return genericFilters(p[2], sub(p[3]));
		}
		return null;
	}

	// ---- S1: results of the vertical lists -----------------------------------------------------

	private JSONObject results(String vertical, String city, int page, Map<String, String> q) throws JSONException {
		List<JSONObject> found = search(city, vertical, null, q);
		JSONArray matches = new JSONArray();
		for (JSONObject place : page(found, page, PAGE)) {
			matches.put(match(place, q));
		}
		JSONObject answer = new JSONObject().put("matches", matches);
		if (vertical.equals("3")) {
			answer.put("wanobj", new JSONObject().put("searchid", city + "-" + (++hotelSearches)));
		}
		return answer;
	}

	private JSONObject match(JSONObject place, Map<String, String> q) throws JSONException {
		JSONObject order = orderTerms(place);
		JSONObject rewards = place.optJSONObject("search_rewards");
		JSONArray whatsGood = place.optJSONArray("search_whats_good");
		String dishes = join(whatsGood, ",");
		JSONObject onlineOrder = new JSONObject().put("status", "" + place.optBoolean("online_order"))
				.put("discount", order != null && order.optBoolean("discount"))
				.put("online_order", "" + hasMenu(place))
				.put("menu_count", "" + (whatsGood == null ? 0 : whatsGood.length()));
		if (place.optBoolean("online_order") && order != null) {
			onlineOrder.put("min_amount", order.optString("min_amount")).put("delivery_time", order.optString("delivery_time"));
		}
		return new JSONObject().put("id", place.getString("id"))
				.put("title", place.optString("name"))
				.put("line1", place.optString("address"))
				.put("line2", place.optString("cuisines"))
				.put("rating", place.optString("rating"))
				.put("x_coordinate", "" + place.optDouble("lat"))
				.put("y_coordinate", "" + place.optDouble("lng"))
				.put("image", place.optString("image"))
				.put("cost", place.optString("cost"))
				.put("serves", place.optString("serves"))
				.put("cards", place.optString("search_cards"))
				.put("phone", place.optString("phone"))
				.put("distance", distanceText(place, q))
				.put("slots", new JSONObject().put("whats_good", dishes).put("whats_good_data", dishes)
						.put("whats_good_tags", dishes))
				.put("tabs", new JSONObject().put("whats_good", "" + (whatsGood == null ? 0 : whatsGood.length()))
						.put("photos", place.optString("image").isEmpty() ? "0" : "1")
						.put("call", place.optString("phone").isEmpty() ? "0" : "1")
						.put("events", "0")
						.put("deals", rewards == null ? "0" : "1"))
				.put("rewards", new JSONObject().put("status", "" + (rewards != null))
						.put("members", rewards == null ? "0" : rewards.optString("members"))
						.put("offer", rewards == null ? "" : rewards.optString("offer"))
						.put("registered", "false").put("total_points", "0").put("credit_points", "0"))
				.put("online_order", onlineOrder)
				.put("table_booking", new JSONObject().put("status", "" + place.optBoolean("book_table"))
						.put("discount", place.optBoolean("search_table_discount")));
	}

	// ---- S2: filter definitions of the vertical lists ------------------------------------------

	private JSONObject filters(String vertical, String city) throws JSONException {
		List<JSONObject> places = places(city, vertical, null);
		JSONObject config = vertical(vertical);
		JSONArray groups = groups(places, config.getString("tag_group"), "title", "data", "name", "count");
		boolean services = false;
		for (JSONObject place : places) {
			services |= place.has("search_rewards") || place.optBoolean("online_order") || place.optBoolean("book_table");
		}
		String sign = currencySign(city);
		JSONArray costs = new JSONArray();
		JSONArray ranges = config.getJSONArray("cost_ranges");
		for (int i = 0; i < ranges.length(); i++) {
			JSONObject range = ranges.getJSONObject(i);
			costs.put(new JSONObject().put("title", range.getString("title")).put("sign", sign.length() == 1 ? repeat(sign, i + 1) : sign)
					.put("data", range.getString("data")));
		}
		JSONArray popular = new JSONArray();
		JSONArray rules = config.getJSONArray("popular");
		for (int i = 0; i < rules.length(); i++) {
			popular.put(new JSONObject().put("title", rules.getJSONObject(i).getString("title"))
					.put("data", rules.getJSONObject(i).getString("data")));
		}
		return new JSONObject().put("filterby", new JSONObject().put("filters", groups))
				.put("zootoutcard", new JSONObject().put("status", "" + services))
				.put("filterbycost", new JSONObject().put("filters", costs))
				.put("popularfilters", new JSONObject().put("status", "" + (popular.length() > 0)).put("filters", popular));
	}

	// ---- S3: suggestions -----------------------------------------------------------------------

	private JSONArray suggestions(String city, String vertical, String sub, String tag) throws JSONException {
		String text = tag.trim().toLowerCase(Locale.ROOT);
		JSONArray answer = new JSONArray();
		if (text.isEmpty()) {
			return answer;
		}
		List<JSONObject> places = places(city, vertical.equals("0") ? null : vertical, sub.equals("0") ? null : sub);
		JSONObject verticals = data().getJSONObject("search_verticals");
		for (String v : sorted(verticals)) {
			if ((vertical.equals("0") || vertical.equals(v)) && sub.equals("0") && !places(city, v, null).isEmpty()
					&& starts(verticals.getJSONObject(v).getString("label"), text)) {
				answer.put(suggestion("SEARCH", "0", v, verticals.getJSONObject(v).getString("label"), "",
						generalSubcategory(v)));
			}
		}
		JSONObject subs = data().getJSONObject("search_subcategories");
		for (String s : sorted(subs)) {
			JSONObject subcategory = subs.getJSONObject(s);
			String v = subcategory.getString("vertical_id");
			if (subcategory.has("tag") && (vertical.equals("0") || vertical.equals(v)) && (sub.equals("0") || sub.equals(s))
					&& !places(city, v, s).isEmpty() && starts(subcategory.getString("title"), text)) {
				answer.put(suggestion("SEARCH", "0", v, subcategory.getString("title"), "", s));
			}
		}
		Map<String, Integer> tagKeys = new TreeMap<String, Integer>();
		Map<String, String> localityKeys = new TreeMap<String, String>();
		for (JSONObject place : places) {
			for (String t : tags(place)) {
				if (starts(t, text)) {
					String key = place.getString("vertical_id") + "\n" + t;
					tagKeys.put(key, tagKeys.containsKey(key) ? tagKeys.get(key) + 1 : 1);
				}
			}
			if (starts(place.optString("subzone"), text)) {
				localityKeys.put(place.getString("vertical_id") + "\n" + place.optString("subzone"), place.optString("zone"));
			}
		}
		for (Map.Entry<String, Integer> key : tagKeys.entrySet()) {
			String[] parts = key.getKey().split("\n");
			answer.put(suggestion("SEARCH", "0", parts[0], parts[1], key.getValue() + (key.getValue() == 1 ? " place" : " places"),
					subcategoryOf(parts[0], parts[1])));
		}
		for (Map.Entry<String, String> key : localityKeys.entrySet()) {
			String[] parts = key.getKey().split("\n");
			answer.put(suggestion("SEARCH", "0", parts[0], parts[1], key.getValue(), generalSubcategory(parts[0])));
		}
		for (JSONObject place : places) {
			if (starts(place.optString("name"), text)) {
				String v = place.getString("vertical_id");
				answer.put(suggestion("OUTLET", place.getString("id"), v, place.optString("name"), place.optString("subzone"),
						generalSubcategory(v)));
			}
		}
		if (vertical.equals("0") && sub.equals("0")) {
			JSONArray topics = data().getJSONArray("search_chat_topics");
			for (int i = 0; i < topics.length(); i++) {
				JSONObject topic = topics.getJSONObject(i);
				boolean said = starts(topic.getString("title"), text);
				JSONArray words = topic.getJSONArray("words");
				for (int j = 0; j < words.length(); j++) {
					said |= starts(words.getString(j), text);
				}
				if (said) {
					answer.put(new JSONObject().put("entity_id", topic.getString("entity_id"))
							.put("vertical_id", topic.getString("vertical_id")).put("title", topic.getString("title"))
							.put("type", topic.getString("type")).put("component_1", "Chat").put("vertical", "")
							.put("subcategory_id", "0"));
				}
			}
		}
		return answer;
	}

	private JSONObject suggestion(String type, String entityId, String vertical, String title, String line, String sub)
			throws JSONException {
		return new JSONObject().put("entity_id", entityId).put("vertical_id", vertical).put("title", title).put("type", type)
				.put("component_1", line).put("vertical", vertical(vertical).getString("label")).put("subcategory_id", sub);
	}

	// ---- S4 and S5: the generic list and its filter groups -------------------------------------

	private JSONObject genericResults(String city, String vertical, String sub, int page, Map<String, String> q)
			throws JSONException {
		JSONObject subcategory = subcategory(sub);
		JSONArray results = new JSONArray();
		if (sub.equals("0") || (subcategory != null && subcategory.getString("vertical_id").equals(vertical))) {
			for (JSONObject place : page(search(city, vertical, sub.equals("0") ? null : sub, q), page, GENERIC_PAGE)) {
				results.put(new JSONObject().put("id", place.getString("id")).put("name", place.optString("name"))
						.put("address", place.optString("address")).put("line_1", place.optString("cuisines"))
						.put("rating", place.optString("rating")).put("distance", distanceText(place, q)));
			}
		}
		return new JSONObject().put("results", results);
	}

	private JSONArray genericFilters(String city, String sub) throws JSONException {
		String vertical = subcategory(sub).getString("vertical_id");
		List<JSONObject> places = places(city, vertical, sub);
		return groups(places, vertical(vertical).getString("tag_group"), "filter_title", "attribute_values", "attribute_value", "id");
	}

	/** The tag and locality filter groups of the places, under the key names that the call's answer uses. */
	private JSONArray groups(List<JSONObject> places, String tagGroup, String title, String data, String name, String count)
			throws JSONException {
		JSONArray groups = new JSONArray();
		JSONArray tags = new JSONArray();
		for (Map.Entry<String, Integer> tag : tagCounts(places).entrySet()) {
			tags.put(new JSONObject().put(name, tag.getKey()).put(count, "" + tag.getValue()));
		}
		if (tags.length() > 0) {
			groups.put(new JSONObject().put(title, tagGroup).put(data, tags));
		}
		JSONArray localities = new JSONArray();
		for (Map.Entry<String, Map<String, Integer>> zone : localities(places).entrySet()) {
			localities.put(new JSONObject().put(name, zone.getKey()).put(count, "$$"));
			for (Map.Entry<String, Integer> subzone : zone.getValue().entrySet()) {
				localities.put(new JSONObject().put(name, subzone.getKey()).put(count, "" + subzone.getValue()));
			}
		}
		if (localities.length() > 0) {
			groups.put(new JSONObject().put(title, "Locality").put(data, localities));
		}
		return groups;
	}

	// ---- searching -----------------------------------------------------------------------------

	/** Interface for one condition a place must meet (Java 8 source level, no lambdas needed). */
	private interface Condition {
		boolean holds(JSONObject place) throws JSONException;
	}

	/** The places of the city and vertical (and subcategory) matching the query, in the asked sort. */
	private List<JSONObject> search(String city, String vertical, String sub, Map<String, String> q) throws JSONException {
		List<JSONObject> places = places(city, vertical, sub);
		List<List<Condition>> conditions = parse(value(q, "query"), vertical);
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (conditions == null) {
			return found;
		}
		for (JSONObject place : places) {
			boolean all = true;
			for (List<Condition> meanings : conditions) {
				boolean any = false;
				for (Condition c : meanings) {
					any |= c.holds(place);
				}
				all &= any;
			}
			if (all) {
				found.add(place);
			}
		}
		final String sort = value(q, "sortby");
		final double[] from = location(q);
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				if (sort.equals("popular")) {
					return Double.compare(b.optDouble("rating", 0), a.optDouble("rating", 0));
				}
				if (sort.equals("nearby") && from != null) {
					return Double.compare(km(from[0], from[1], a.optDouble("lat"), a.optDouble("lng")),
							km(from[0], from[1], b.optDouble("lat"), b.optDouble("lng")));
				}
				return 0;
			}
		});
		return found;
	}

	/**
	 * Reads the query as known phrases, longest first, each with its meanings; null when a word
	 * is not part of any known phrase.
	 */
	private List<List<Condition>> parse(String query, String vertical) throws JSONException {
		Map<String, List<Condition>> known = phrases(vertical);
		int longest = 1;
		for (String phrase : known.keySet()) {
			longest = Math.max(longest, phrase.split(" ").length);
		}
		List<String> words = new ArrayList<String>();
		for (String word : query.toLowerCase(Locale.ROOT).split("[\\s,]+")) {
			if (!word.isEmpty()) {
				words.add(word);
			}
		}
		List<List<Condition>> conditions = new ArrayList<List<Condition>>();
		for (int i = 0; i < words.size();) {
			int end = Math.min(words.size(), i + longest);
			while (end > i && !known.containsKey(join(words.subList(i, end)))) {
				end--;
			}
			if (end == i) {
				return null;
			}
			conditions.add(known.get(join(words.subList(i, end))));
			i = end;
		}
		return conditions;
	}

	/** Every known phrase (lower case) with the conditions it may mean. */
	private Map<String, List<Condition>> phrases(String vertical) throws JSONException {
		Map<String, List<Condition>> known = new LinkedHashMap<String, List<Condition>>();
		JSONObject verticals = data().getJSONObject("search_verticals");
		for (final String v : sorted(verticals)) {
			JSONArray names = verticals.getJSONObject(v).getJSONArray("names");
			for (int i = 0; i < names.length(); i++) {
				add(known, names.getString(i), new Condition() {
					public boolean holds(JSONObject place) throws JSONException {
						return place.getString("vertical_id").equals(v);
					}
				});
			}
		}
		JSONObject all = data().getJSONObject("places");
		for (String id : sorted(all)) {
			JSONObject place = all.getJSONObject(id);
			for (final String tag : tags(place)) {
				add(known, tag, new Condition() {
					public boolean holds(JSONObject place) throws JSONException {
						return containsIgnoreCase(tags(place), tag);
					}
				});
			}
			for (final String field : new String[] { "zone", "subzone", "name" }) {
				final String value = place.optString(field);
				add(known, value, new Condition() {
					public boolean holds(JSONObject place) {
						return place.optString(field).equalsIgnoreCase(value);
					}
				});
			}
		}
		JSONObject services = data().getJSONObject("search_services");
		for (String phrase : sorted(services)) {
			final String field = services.getString(phrase);
			add(known, phrase, new Condition() {
				public boolean holds(JSONObject place) {
					return place.optBoolean(field) || place.optJSONObject(field) != null;
				}
			});
		}
		JSONObject config = vertical(vertical);
		JSONArray ranges = config.getJSONArray("cost_ranges");
		for (int i = 0; i < ranges.length(); i++) {
			final JSONObject range = ranges.getJSONObject(i);
			final JSONObject below = i == 0 ? null : ranges.getJSONObject(i - 1).optJSONObject("max");
			add(known, range.getString("data"), new Condition() {
				public boolean holds(JSONObject place) throws JSONException {
					String currency = currency(place.optString("city"));
					double cost = place.optDouble("cost", Double.NaN);
					JSONObject max = range.optJSONObject("max");
					return (below == null || cost >= below.optDouble(currency, Double.NaN))
							&& (max == null || cost < max.optDouble(currency, Double.NaN));
				}
			});
		}
		JSONArray popular = config.getJSONArray("popular");
		for (int i = 0; i < popular.length(); i++) {
			final JSONObject rule = popular.getJSONObject(i);
			add(known, rule.getString("data"), new Condition() {
				public boolean holds(JSONObject place) throws JSONException {
					String value = place.optString(rule.getString("field"));
					return rule.has("equals") ? value.equalsIgnoreCase(rule.getString("equals"))
							: place.optDouble(rule.getString("field"), 0) >= rule.getDouble("min");
				}
			});
		}
		JSONObject subs = data().getJSONObject("search_subcategories");
		for (final String s : sorted(subs)) {
			add(known, subs.getJSONObject(s).getString("title"), new Condition() {
				public boolean holds(JSONObject place) throws JSONException {
					return inSubcategory(place, s);
				}
			});
		}
		return known;
	}

	private static void add(Map<String, List<Condition>> known, String phrase, Condition condition) {
		String key = join(java.util.Arrays.asList(phrase.toLowerCase(Locale.ROOT).trim().split("[\\s,]+")));
		if (key.isEmpty()) {
			return;
		}
		if (!known.containsKey(key)) {
			known.put(key, new ArrayList<Condition>());
		}
		known.get(key).add(condition);
	}

	// ---- data helpers --------------------------------------------------------------------------

	/** The places of the city, of the vertical and subcategory when given, by id; each carries its id. */
	private List<JSONObject> places(String city, String vertical, String sub) throws JSONException {
		JSONObject all = data().getJSONObject("places");
		List<JSONObject> places = new ArrayList<JSONObject>();
		for (String id : sorted(all)) {
			JSONObject place = all.getJSONObject(id);
			if (place.optString("city").equalsIgnoreCase(city)
					&& (vertical == null || place.optString("vertical_id").equals(vertical))
					&& (sub == null || inSubcategory(place, sub))) {
				places.add(new JSONObject(place.toString()).put("id", id).putOpt("search_rewards", rewards(place)));
			}
		}
		return places;
	}

	private boolean inSubcategory(JSONObject place, String sub) throws JSONException {
		JSONObject subcategory = subcategory(sub);
		return subcategory != null && place.optString("vertical_id").equals(subcategory.getString("vertical_id"))
				&& (!subcategory.has("tag") || containsIgnoreCase(tags(place), subcategory.getString("tag")));
	}

	/** The subcategory of a vertical whose tag is the given one, else the vertical's general one. */
	private String subcategoryOf(String vertical, String tag) throws JSONException {
		String found = subcategoryWithTag(vertical, tag);
		return found != null ? found : generalSubcategory(vertical);
	}

	/** The vertical's subcategory without a tag (all its places), else "0". */
	private String generalSubcategory(String vertical) throws JSONException {
		String found = subcategoryWithTag(vertical, "");
		return found != null ? found : "0";
	}

	private String subcategoryWithTag(String vertical, String tag) throws JSONException {
		JSONObject subs = data().getJSONObject("search_subcategories");
		for (String s : sorted(subs)) {
			JSONObject subcategory = subs.getJSONObject(s);
			if (subcategory.getString("vertical_id").equals(vertical) && subcategory.optString("tag").equalsIgnoreCase(tag)) {
				return s;
			}
		}
		return null;
	}

	/**
	 * The subcategory a list is asked for. A chat with a place hands the place's own id on as the
	 * subcategory of its "more like this" search; it stands for the general subcategory of the
	 * place's vertical.
	 */
	private String sub(String id) throws JSONException {
		JSONObject place = data().getJSONObject("places").optJSONObject(id);
		return subcategory(id) == null && place != null ? generalSubcategory(place.getString("vertical_id")) : id;
	}

	/**
	 * The place's rewards as the lists show them, from its loyalty programme (the place page's),
	 * so that they are the ones its page shows: the members and the first
	 * offer; null without one.
	 */
	private static JSONObject rewards(JSONObject place) throws JSONException {
		JSONObject page = place.optJSONObject("place_page");
		JSONObject loyalty = page == null ? null : page.optJSONObject("loyalty");
		JSONArray offers = loyalty == null ? null : loyalty.optJSONArray("offers");
		if (offers == null || offers.length() == 0) {
			return null;
		}
		JSONObject members = loyalty.optJSONObject("members");
		return new JSONObject().put("members", String.valueOf(members == null ? 0 : members.length()))
				.put("offer", offers.getJSONObject(0).getString("title"));
	}

	/**
	 * The place's delivery terms: the ordering area's (order_delivery) where it
	 * delivers, so that the list shows what its menu asks; else this area's search_order.
	 */
	private JSONObject orderTerms(JSONObject place) throws JSONException {
		JSONObject delivery = place.optJSONObject("order_delivery");
		if (delivery == null) {
			return place.optJSONObject("search_order");
		}
		boolean codes = false;
		JSONArray promos = data().getJSONArray("order_promo_codes");
		for (int i = 0; i < promos.length(); i++) {
			codes |= containsIgnoreCase(toList(promos.getJSONObject(i).getJSONArray("places")), place.getString("id"));
		}
		return new JSONObject().put("min_amount", delivery.getString("min_delivery_amount"))
				.put("delivery_time", delivery.getString("delivery_time")).put("discount", codes);
	}

	/** Whether the place has a menu to order from online: the ordering area's menus. */
	private static boolean hasMenu(JSONObject place) {
		JSONObject delivery = place.optJSONObject("order_delivery");
		return delivery != null && delivery.optJSONArray("menus") != null && delivery.optJSONArray("menus").length() > 0;
	}

	private JSONObject vertical(String id) {
		return data().optJSONObject("search_verticals") == null ? null : data().optJSONObject("search_verticals").optJSONObject(id);
	}

	private JSONObject subcategory(String id) {
		return data().optJSONObject("search_subcategories") == null ? null
				: data().optJSONObject("search_subcategories").optJSONObject(id);
	}

	/** The tags of a place: its cuisines (or speciality) and its search_tags. */
	private static List<String> tags(JSONObject place) {
		List<String> tags = new ArrayList<String>();
		for (String cuisine : place.optString("cuisines").split(",")) {
			if (!cuisine.trim().isEmpty()) {
				tags.add(cuisine.trim());
			}
		}
		JSONArray more = place.optJSONArray("search_tags");
		for (int i = 0; more != null && i < more.length(); i++) {
			tags.add(more.optString(i));
		}
		return tags;
	}

	private static Map<String, Integer> tagCounts(List<JSONObject> places) {
		Map<String, Integer> counts = new TreeMap<String, Integer>();
		for (JSONObject place : places) {
			for (String tag : tags(place)) {
				counts.put(tag, counts.containsKey(tag) ? counts.get(tag) + 1 : 1);
			}
		}
		return counts;
	}

	/** Zones with their subzones and the count of places in each. */
	private static Map<String, Map<String, Integer>> localities(List<JSONObject> places) {
		Map<String, Map<String, Integer>> zones = new TreeMap<String, Map<String, Integer>>();
		for (JSONObject place : places) {
			String zone = place.optString("zone");
			String subzone = place.optString("subzone");
			if (!zones.containsKey(zone)) {
				zones.put(zone, new TreeMap<String, Integer>());
			}
			Map<String, Integer> subzones = zones.get(zone);
			subzones.put(subzone, subzones.containsKey(subzone) ? subzones.get(subzone) + 1 : 1);
		}
		return zones;
	}

	private String currency(String city) throws JSONException {
		JSONObject c = GuideServer.find(data().getJSONArray("cities"), "title", city.toLowerCase(Locale.ROOT));
		JSONObject country = c == null ? null : GuideServer.find(data().getJSONArray("countries"), "title", c.optString("country"));
		return country == null ? "INR" : country.optString("currency");
	}

	private String currencySign(String city) throws JSONException {
		return data().getJSONObject("search_currency_signs").optString(currency(city), currency(city));
	}

	/** The request's location (x, y), or null when it is missing or 0,0. */
	private static double[] location(Map<String, String> q) {
		try {
			double x = Double.parseDouble(q.get("x"));
			double y = Double.parseDouble(q.get("y"));
			return x == 0 && y == 0 ? null : new double[] { x, y };
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String distanceText(JSONObject place, Map<String, String> q) {
		double[] from = location(q);
		return from == null ? "" : String.format(Locale.ROOT, "%.1f km", km(from[0], from[1], place.optDouble("lat"), place.optDouble("lng")));
	}

	private static List<JSONObject> page(List<JSONObject> found, int page, int size) {
		int start = (page - 1) * size;
		return start < 0 || start >= found.size() ? new ArrayList<JSONObject>()
				: found.subList(start, Math.min(found.size(), start + size));
	}

	private static int page(String segment) {
		try {
			return Integer.parseInt(segment);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The keys of an object, numbers in numeric order and other text after them. */
	private static List<String> sorted(JSONObject object) {
		List<String> keys = new ArrayList<String>();
		for (java.util.Iterator<String> it = object.keys(); it.hasNext();) {
			keys.add(it.next());
		}
		Collections.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				boolean na = a.matches("\\d+"), nb = b.matches("\\d+");
				return na && nb ? Long.compare(Long.parseLong(a), Long.parseLong(b)) : na != nb ? (na ? -1 : 1) : a.compareTo(b);
			}
		});
		return keys;
	}

	/** True when the text, or one of its words, starts with the typed text. */
	private static boolean starts(String text, String typed) {
		String lower = text.toLowerCase(Locale.ROOT);
		return !lower.isEmpty() && (lower.startsWith(typed) || lower.contains(" " + typed));
	}

	private static List<String> toList(JSONArray items) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < items.length(); i++) {
			list.add(items.optString(i));
		}
		return list;
	}

	private static boolean containsIgnoreCase(List<String> values, String value) {
		for (String v : values) {
			if (v.equalsIgnoreCase(value)) {
				return true;
			}
		}
		return false;
	}

	private static String join(List<String> words) {
		StringBuilder text = new StringBuilder();
		for (String word : words) {
			text.append(text.length() == 0 ? "" : " ").append(word);
		}
		return text.toString();
	}

	private static String join(JSONArray items, String separator) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; items != null && i < items.length(); i++) {
			text.append(i == 0 ? "" : separator).append(items.optString(i));
		}
		return text.toString();
	}

	private static String repeat(String text, int times) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < times; i++) {
			out.append(text);
		}
		return out.toString();
	}
}
