/*
 * Part of the stand-in for the city guide's backend (see GuideServer): conversations, messages, the agent's answers and table bookings.
 */
package guide;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A conversation belongs to a user and an outlet (type OUTLET, one of the shared places) or a
 * channel of (live chat, offers, delivery; one per city). Opening one creates it or
 * finds it; the history holds the user's messages and the agent's. The agent answers a text that
 * matches one of the conversation's FAQ questions with that FAQ's answer, and confirms bookings.
 * An agent message waits to be fetched by the receive call: the first call after it arrives
 * reports the agent typing, the next one hands it over. With nothing waiting, the receive call
 * waits up to guide.chat.wait milliseconds (system property, default 3000) before answering with
 * no messages, so the app's polling loop does not spin.
 */
class ChatApi extends Api {

	private static final int PAGE_SIZE = 20;
	private static final int BOOKING_DAYS = 7;

	private final List<Conversation> conversations = new ArrayList<>();
	private final List<JSONObject> tableBookings = new ArrayList<>();
	private final List<JSONObject> partyBookings = new ArrayList<>();
	/** Uploaded pictures by message id. */
	private final Map<Integer, byte[]> pictures = new HashMap<>();
	private int lastId;

	ChatApi(GuideServer server) {
		super(server);
	}


	@Override
	synchronized Object answer(String[] p, Map<String, String> q, byte[] body, String contentType) throws JSONException {
		if (is(p, "chat", "conversationParameters") && p.length >= 7) {
			return parameters(p[2], p[3], p[4], p[5], p[6], q);
		} else if (is(p, "chat", "sendChat") && p.length >= 3) {
			Conversation c = conversation(p[2]);
			if (c == null) {
				return null;
			} else if (!c.user.equals(String.valueOf(q.get("user_id")))) {
				return refused("Not your conversation");
			}
			return contentType != null && contentType.startsWith("multipart/form-data") ? picture(c, body, contentType)
					: text(c, q.get("question"));
		} else if (is(p, "chat", "receiver") && p.length >= 3) {
			return receive(conversation(p[2]));
		} else if (is(p, "chat", "chatHistory") && p.length >= 3) {
			return list(p[2], (int) Math.max(1, number(seg(p, 3))));
		} else if (is(p, "chat", "clearConversation") && p.length >= 3) {
			Conversation c = conversation(p[2]);
			if (c != null) {
				c.messages.clear();
				c.pending.clear();
			}
			return new JSONObject().put("status", c != null);
		} else if (is(p, "chat", "booking") && seg(p, 3).equals("restaurant") && p.length >= 5) {
			return bookingData(p[2], p[4]);
		} else if (is(p, "feat", "sendTableBookingDetails") && p.length >= 5) {
			return bookTable(p[2], p[3], p[4], json(body));
		} else if (is(p, "feat", "sendPartyBooking") && p.length >= 5) {
			return bookParty(p[2], p[3], p[4], json(body));
		}
		return null;
	}

	// ---- conversations ------------------------------------------------------------------------

	private static class Conversation {
		int id;
		String user, city, vertical, type, entity;
		final List<Msg> messages = new ArrayList<>();
		/** Agent messages not yet fetched by the receive call. */
		final List<Msg> pending = new ArrayList<>();
		/** Whether the receive call has already reported the agent typing the pending messages. */
		boolean announced;
	}

	private static class Msg {
		int id;
		boolean user;
		long time = System.currentTimeMillis();
		String text = "", image = "", highlight = "";
		JSONObject action = link("", null, null);
		boolean card;
		String cardTitle = "", cardSubtitle = "", cardIcon = "", cardType = "";
		JSONObject cardData = cardData("", "", "", "", "", "");
	}

	private Conversation conversation(String id) {
		for (Conversation c : conversations) {
			if (String.valueOf(c.id).equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** The user's conversation with the outlet or channel, created when there is none. */
	private Conversation open(String user, String city, String vertical, String type, String entity) {
		for (Conversation c : conversations) {
			if (c.user.equals(user) && c.type.equals(type) && c.entity.equals(entity)
					&& (type.equals("OUTLET") || c.city.equals(city) && c.vertical.equals(vertical))) {
				return c;
			}
		}
		Conversation c = new Conversation();
		c.id = ++lastId;
		c.user = user;
		c.city = city;
		c.vertical = vertical;
		c.type = type;
		c.entity = entity;
		conversations.add(c);
		return c;
	}

	private JSONObject place(String id) throws JSONException {
		return data().getJSONObject("places").optJSONObject(id);
	}

	private JSONObject channel(String type, String entity) throws JSONException {
		JSONObject channel = data().getJSONObject("chat").getJSONObject("channels").optJSONObject(entity);
		return channel != null && channel.getString("type").equals(type) ? channel : null;
	}

	private JSONObject city(String title) throws JSONException {
		return GuideServer.find(data().getJSONArray("cities"), "title", title);
	}

	/** S1: opens the conversation and gives its details, buttons, FAQ and history. */
	private JSONObject parameters(String city, String vertical, String type, String entity, String user,
			Map<String, String> q) throws JSONException {
		JSONObject named = data().getJSONObject("chat").getJSONObject("channels").optJSONObject(entity);
		if (type.equals("CHAT") && named != null) {
			type = named.getString("type"); // a chat topic suggested by the search names its channel by id alone
		}
		JSONObject place = type.equals("OUTLET") ? place(entity) : null;
		JSONObject channel = type.equals("OUTLET") ? null : channel(type, entity);
		if (place == null && (channel == null || city(city) == null)) {
			return null;
		}
		Conversation c = place != null ? open(user, place.getString("city"), place.getString("vertical_id"), type, entity)
				: open(user, city, vertical, type, entity);
		JSONObject cityData = city(c.city);
		String cityName = cityData == null ? c.city : cityData.getString("name");
		if (place != null && "true".equals(q.get("sendOnlineOrderMessage"))) {
			String text = fill(flag(place, "order_menu") ? "You can order from {name} online: tap Order online."
					: "{name} does not take online orders yet. Tell us what you would like and we will arrange it.", place, cityName);
			if (c.messages.isEmpty() || !c.messages.get(c.messages.size() - 1).text.equals(text)) {
				store(c, agentMessage(text));
			}
		}
		c.pending.clear();
		c.announced = false;

		JSONObject source = place != null ? place : cityData;
		String verticalName = data().getJSONObject("verticals").optString(c.vertical, "places").toLowerCase(Locale.ENGLISH);
		JSONArray buttons = new JSONArray();
		JSONArray buttonSpecs = place != null
				? data().getJSONObject("chat").getJSONObject("outlet_buttons").optJSONArray(place.getString("vertical_id"))
				: channel.getJSONArray("buttons");
		for (int i = 0; buttonSpecs != null && i < buttonSpecs.length(); i++) {
			JSONObject spec = buttonSpecs.getJSONObject(i);
			if (applies(spec, place)) {
				buttons.put(new JSONObject().put("title", fill(spec.getString("title"), place, cityName))
						.put("type", spec.getString("type")).put("data", fill(spec.getString("data"), place, cityName)));
			}
		}
		JSONArray faq = new JSONArray();
		for (JSONObject spec : faq(c, place, channel)) {
			Msg answer = faqAnswer(spec, c, place, cityName);
			faq.put(new JSONObject().put("question", spec.getString("question")).put("highlight", answer.highlight)
					.put("answer", answer.text));
		}
		return new JSONObject()
				.put("next_placeholder", "Search " + verticalName + " in " + cityName)
				.put("parameters", new JSONObject().put("coordinates", new JSONObject()
						.put("x_coordinate", String.valueOf(source.getDouble("lat")))
						.put("y_coordinate", String.valueOf(source.getDouble("lng")))))
				.put("conversation_id", String.valueOf(c.id))
				.put("details", new JSONObject().put("title", place != null ? place.getString("name") : channel.getString("title"))
						.put("subtitle", place != null ? place.getString("subzone") : cityName))
				.put("buttons", buttons)
				.put("popular_questions", narrow(faq, q.get("search")))
				.put("chat_history", history(c))
				.put("service", new JSONObject().put("msg", place != null ? place.optString("chat_service_msg")
						: channel.getString("service_msg")));
	}

	/** The FAQ entries that apply to the conversation's outlet or channel. */
	private List<JSONObject> faq(Conversation c, JSONObject place, JSONObject channel) throws JSONException {
		JSONArray specs = place != null
				? data().getJSONObject("chat").getJSONObject("outlet_faq").optJSONArray(place.getString("vertical_id"))
				: channel.getJSONArray("faq");
		List<JSONObject> result = new ArrayList<>();
		for (int i = 0; specs != null && i < specs.length(); i++) {
			if (applies(specs.getJSONObject(i), place)) {
				result.add(specs.getJSONObject(i));
			}
		}
		return result;
	}

	/** With a search term, only the questions that hold one of its words (all when none does). */
	private static JSONArray narrow(JSONArray faq, String search) throws JSONException {
		if (search == null || search.trim().isEmpty()) {
			return faq;
		}
		JSONArray result = new JSONArray();
		for (int i = 0; i < faq.length(); i++) {
			String question = faq.getJSONObject(i).getString("question").toLowerCase(Locale.ENGLISH);
			for (String word : search.toLowerCase(Locale.ENGLISH).split("\\W+")) {
				if (word.length() > 2 && question.contains(word)) {
					result.put(faq.getJSONObject(i));
					break;
				}
			}
		}
		return result.length() == 0 ? faq : result;
	}

	private static boolean applies(JSONObject spec, JSONObject place) throws JSONException {
		return (!spec.has("when") || place != null && flag(place, spec.getString("when")))
				&& (!spec.has("unless") || place == null || !flag(place, spec.getString("unless")));
	}

	/**
	 * A yes/no field of the place; "order_menu": it has a menu to order from online (the ordering
	 * area's menus), which the menu screen that Order online opens needs.
	 */
	private static boolean flag(JSONObject place, String name) throws JSONException {
		if (name.equals("order_menu")) {
			JSONObject delivery = place.optJSONObject("order_delivery");
			return delivery != null && delivery.getJSONArray("menus").length() > 0;
		}
		return place.getBoolean(name);
	}

	/** Fills {field} with the place's field, {cuisine} with its first cuisine, {city} with the city's name. */
	private static String fill(String template, JSONObject place, String cityName) throws JSONException {
		String text = template.replace("{city}", cityName);
		if (place != null) {
			text = text.replace("{cuisine}", place.getString("cuisines").split(",")[0]);
			for (String key : new String[] { "name", "cost", "cuisines", "address", "phone", "subzone", "zone", "rating" }) {
				text = text.replace("{" + key + "}", place.getString(key));
			}
		}
		return text;
	}

	private JSONArray history(Conversation c) throws JSONException {
		String agent = data().getJSONObject("chat").getString("agent");
		JSONArray days = new JSONArray();
		String lastDay = null;
		JSONArray day = null;
		for (Msg m : c.messages) {
			String label = dayLabel(m.time);
			if (!label.equals(lastDay)) {
				day = new JSONArray();
				days.put(new JSONObject().put("date", label).put("data", day));
				lastDay = label;
			}
			day.put(new JSONObject().put("type", m.user ? "USER" : agent).put("message", m.text)
					.put("time", format("hh:mm a", m.time)).put("highlight", m.highlight).put("image", m.image)
					.put("action", m.action).put("attachment", new JSONObject().put("status", m.card)
							.put("title", m.cardTitle).put("subtitle", m.cardSubtitle).put("icon", m.cardIcon)
							.put("type", m.cardType).put("data", m.cardData)));
		}
		return days;
	}

	private static String dayLabel(long time) {
		Calendar day = Calendar.getInstance();
		String today = format("yyyyMMdd", day.getTimeInMillis());
		day.add(Calendar.DAY_OF_MONTH, -1);
		String label = format("yyyyMMdd", time);
		return label.equals(today) ? "Today" : label.equals(format("yyyyMMdd", day.getTimeInMillis())) ? "Yesterday"
				: format("dd MMM yyyy", time);
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(time));
	}

	// ---- messages -----------------------------------------------------------------------------

	private static Msg agentMessage(String text) {
		Msg m = new Msg();
		m.text = text;
		return m;
	}

	private void store(Conversation c, Msg m) {
		m.id = ++lastId;
		c.messages.add(m);
	}

	/** Stores an agent message and hands it to the receive call. */
	private void agentSays(Conversation c, Msg m) {
		store(c, m);
		c.pending.add(m);
		notifyAll();
	}

	private JSONObject text(Conversation c, String question) throws JSONException {
		String text = question == null ? "" : question.trim();
		if (text.isEmpty()) {
			return refused("Empty message");
		}
		Msg m = new Msg();
		m.user = true;
		m.text = text;
		store(c, m);
		JSONObject place = c.type.equals("OUTLET") ? place(c.entity) : null;
		JSONObject channel = place == null ? channel(c.type, c.entity) : null;
		JSONObject cityData = city(c.city);
		for (JSONObject spec : faq(c, place, channel)) {
			if (words(spec.getString("question")).equals(words(text))) {
				agentSays(c, faqAnswer(spec, c, place, cityData == null ? c.city : cityData.getString("name")));
				break;
			}
		}
		return new JSONObject().put("status", true).put("message_id", String.valueOf(m.id));
	}

	private static String words(String text) {
		return text.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9]+", " ").trim();
	}

	/** The agent's answer to an FAQ entry: its text, and the action link or card it names. */
	private Msg faqAnswer(JSONObject spec, Conversation c, JSONObject place, String cityName) throws JSONException {
		Msg m = agentMessage("");
		if (spec.has("action") && place != null) {
			String value = spec.getString("action");
			String id = c.entity;
			String data = value.equals("Call") ? place.getString("phone")
					: value.equals("Get Directions") ? "http://maps.google.com/maps?daddr=" + place.getDouble("lat") + "," + place.getDouble("lng")
					: value.equals("View Menu") ? "http://www.cityguide.example/" + place.getString("city") + "/menu/" + id : "";
			m.action = link(value, place, data).put("outlet", id);
		}
		if (spec.has("card")) {
			card(m, spec.getJSONObject("card"), c.city, cityName);
		}
		m.text = fill(spec.getString("answer"), place, cityName).replace("{card_title}", m.cardTitle);
		m.highlight = fill(spec.getString("highlight"), place, cityName);
		return m;
	}

	private static JSONObject link(String value, JSONObject place, String data) {
		try {
			boolean shown = !value.isEmpty();
			return new JSONObject().put("action", value).put("type", shown ? "LINK" : "").put("value", value)
					.put("outlet", "").put("title", shown ? place.getString("name") : "")
					.put("subtitle", shown ? place.getString("subzone") : "")
					.put("vertical", shown ? place.getString("vertical_id") : "")
					.put("city", shown ? place.getString("city") : "").put("data", shown ? data : "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject cardData(String vertical, String entity, String url, String subcategory, String address,
			String filter) {
		try {
			return new JSONObject().put("vertical_id", vertical).put("entity_id", entity).put("url", url)
					.put("subcategory_id", subcategory).put("address", address).put("filter", filter);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Makes the message a card: "pick":"top_rated" gives the details of the best rated place of the
	 * vertical in the city; otherwise a search of the vertical in the city by "filter".
	 */
	private void card(Msg m, JSONObject spec, String city, String cityName) throws JSONException {
		String vertical = spec.getString("vertical_id");
		String filter = spec.optString("filter");
		List<JSONObject> found = new ArrayList<>();
		List<String> ids = new ArrayList<>();
		JSONObject places = data().getJSONObject("places");
		for (java.util.Iterator<String> keys = places.keys(); keys.hasNext();) {
			String id = keys.next();
			JSONObject place = places.getJSONObject(id);
			String text = (place.getString("name") + " " + place.getString("cuisines") + " "
					+ data().getJSONObject("verticals").optString(vertical)).toLowerCase(Locale.ENGLISH);
			if (place.getString("vertical_id").equals(vertical) && place.getString("city").equals(city)
					&& text.contains(filter.toLowerCase(Locale.ENGLISH))) {
				found.add(place);
				ids.add(id);
			}
		}
		m.card = true;
		m.cardType = "INTERNAL";
		m.cardIcon = "vertical_" + vertical + ".png";
		if (spec.optString("pick").equals("top_rated")) {
			int best = -1;
			for (int i = 0; i < found.size(); i++) {
				if (best < 0 || found.get(i).getDouble("rating") > found.get(best).getDouble("rating")) {
					best = i;
				}
			}
			if (best >= 0) {
				m.cardTitle = found.get(best).getString("name");
				m.cardSubtitle = found.get(best).getString("subzone");
				m.cardData = cardData(vertical, ids.get(best), "", "", "DETAILS", "");
				return;
			}
		}
		m.cardTitle = filter.isEmpty() ? cityName : filter + " in " + cityName;
		m.cardSubtitle = vertical.equals("1300") ? "Offers" : found.size() + (found.size() == 1 ? " place" : " places");
		m.cardData = cardData(vertical, "", "", spec.optString("subcategory_id"), "", filter);
	}

	/** S3: the picture in the multipart part "file" becomes a message of the user. */
	private JSONObject picture(Conversation c, byte[] body, String contentType) throws JSONException {
		byte[] file = filePart(body, contentType);
		if (file == null || file.length == 0) {
			return refused("No picture");
		}
		Msg m = new Msg();
		m.user = true;
		store(c, m);
		m.image = "http://api5.cityguide.example/chat/picture/" + m.id + ".jpg";
		pictures.put(m.id, file);
		return new JSONObject().put("status", true).put("message_id", String.valueOf(m.id)).put("size", file.length);
	}

	/** The content of the form-data part named "file", or null. */
	private static byte[] filePart(byte[] body, String contentType) {
		int b = contentType.indexOf("boundary=");
		if (b < 0) {
			return null;
		}
		try {
			String delimiter = "--" + contentType.substring(b + 9).replace("\"", "").trim();
			String text = new String(body, "ISO-8859-1");
			for (int start = text.indexOf(delimiter); start >= 0;) {
				int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
				int headersEnd = text.indexOf("\r\n\r\n", start);
				if (next < 0 || headersEnd < 0 || headersEnd > next) {
					return null;
				}
				if (text.substring(start, headersEnd).contains("name=\"file\"")) {
					return text.substring(headersEnd + 4, next).getBytes("ISO-8859-1");
				}
				start = next + 2;
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return null;
	}

	/** S4: waits for an agent message; reports the agent typing first, then hands the messages over. */
	private JSONObject receive(Conversation c) throws JSONException {
		long deadline = System.currentTimeMillis() + Long.getLong("guide.chat.wait", 3000);
		try {
			for (long left; (c == null || c.pending.isEmpty()) && (left = deadline - System.currentTimeMillis()) > 0;) {
				wait(left);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		JSONArray messages = new JSONArray();
		if (c == null || c.pending.isEmpty()) {
			return new JSONObject().put("typing_status", false).put("messages", messages);
		} else if (!c.announced) {
			c.announced = true;
			return new JSONObject().put("typing_status", true).put("messages", messages);
		}
		for (Msg m : c.pending) {
			messages.put(new JSONObject().put("time", format("hh:mm a", m.time))
					.put("data", new JSONObject().put("answer", m.text).put("image", m.image).put("highlight", m.highlight)
							.put("action", m.action).put("attachment", new JSONObject().put("status", m.card)
									.put("title", m.cardTitle).put("subtitle", m.cardSubtitle).put("icon", m.cardIcon)
									.put("type", m.cardType).put("data", m.cardData))));
		}
		c.pending.clear();
		c.announced = false;
		return new JSONObject().put("typing_status", false).put("messages", messages);
	}

	/** H1: the user's conversations that hold messages, the latest first, one page. */
	private JSONObject list(String user, int page) throws JSONException {
		List<Conversation> mine = new ArrayList<>();
		for (Conversation c : conversations) {
			if (c.user.equals(user) && !c.messages.isEmpty()) {
				mine.add(c);
			}
		}
		mine.sort((a, b) -> Integer.compare(b.messages.get(b.messages.size() - 1).id, a.messages.get(a.messages.size() - 1).id));
		JSONArray rows = new JSONArray();
		JSONArray cities = data().getJSONArray("cities");
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
			Conversation c = mine.get(i);
			Msg last = c.messages.get(c.messages.size() - 1);
			JSONObject place = c.type.equals("OUTLET") ? place(c.entity) : null;
			JSONObject channel = place == null ? channel(c.type, c.entity) : null;
			JSONObject city = city(c.city);
			int cityId = 0;
			while (cityId < cities.length() && cities.getJSONObject(cityId) != city) {
				cityId++;
			}
			rows.put(new JSONObject().put("id", String.valueOf(c.id)).put("entity_id", c.entity)
					.put("city_id", String.valueOf(cityId + 1)).put("city", c.city)
					.put("name", place != null ? place.getString("name") : channel.getString("title"))
					.put("subzone", place != null ? place.getString("subzone") : city == null ? c.city : city.getString("name"))
					.put("zone", place != null ? place.getString("zone") : "")
					.put("message", !last.text.isEmpty() ? last.text : !last.image.isEmpty() ? "Picture" : last.cardTitle)
					.put("date", format("dd MMM", last.time)).put("time", format("hh:mm a", last.time))
					.put("type", c.type).put("vertical_id", c.vertical)
					.put("notification_count", String.valueOf(c.pending.size()))
					.put("icon", place != null ? place.getString("image") : channel.getString("icon")));
		}
		return new JSONObject().put("data", rows);
	}

	// ---- bookings -----------------------------------------------------------------------------

	/**
	 * The restaurant's booking data when it takes bookings in that city, else null; a restaurant
	 * that takes bookings without booking data of its own has the default ones.
	 */
	private JSONObject booking(String city, String outlet) throws JSONException {
		JSONObject place = place(outlet);
		if (place == null || !place.getString("vertical_id").equals("1") || !place.getBoolean("book_table")
				|| !place.getString("city").equals(city)) {
			return null;
		}
		return place.has("chat_booking") ? place.getJSONObject("chat_booking")
				: data().getJSONObject("chat").getJSONObject("default_booking");
	}

	/** The booking days from today, as dd-MM-yyyy. */
	private static List<String> bookingDays() {
		List<String> days = new ArrayList<>();
		Calendar day = Calendar.getInstance();
		for (int i = 0; i < BOOKING_DAYS; i++) {
			days.add(format("dd-MM-yyyy", day.getTimeInMillis()));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	/** The slots of the day that still have a free table. */
	private JSONArray freeSlots(JSONObject booking, String outlet, String date) throws JSONException {
		JSONArray free = new JSONArray();
		JSONArray slots = booking.getJSONArray("slots");
		for (int i = 0; i < slots.length(); i++) {
			int taken = 0;
			for (JSONObject b : tableBookings) {
				if (b.getString("outlet").equals(outlet) && b.getString("date").equals(date)
						&& b.getString("time").equals(slots.getString(i))) {
					taken++;
				}
			}
			if (taken < booking.getInt("tables")) {
				free.put(slots.getString(i));
			}
		}
		return free;
	}

	/** S5: for each booking day the note, the free slots and the offers. */
	private JSONObject bookingData(String city, String outlet) throws JSONException {
		JSONObject booking = booking(city, outlet);
		if (booking == null) {
			return new JSONObject().put("status", "false").put("data", new JSONObject());
		}
		JSONObject days = new JSONObject();
		for (String date : bookingDays()) {
			days.put(date, new JSONObject().put("note", booking.getString("note"))
					.put("time_range", freeSlots(booking, outlet, date)).put("offers", booking.getJSONArray("offers")));
		}
		return new JSONObject().put("status", "true").put("data", days);
	}

	/** S6: books a table at a free slot of a booking day; the agent confirms it in the outlet's chat. */
	private JSONObject bookTable(String city, String outlet, String user, JSONObject request) throws JSONException {
		JSONObject booking = booking(city, outlet);
		if (booking == null || request == null) {
			return refused("Booking is not available at this restaurant");
		}
		String date = request.optString("date");
		String time = request.optString("time");
		int people = request.optInt("no_of_people", 0);
		if (!bookingDays().contains(date)) {
			return refused("Bookings are taken for the next " + BOOKING_DAYS + " days only");
		} else if (!contains(freeSlots(booking, outlet, date), time)) {
			return refused("No table is free at this time");
		} else if (people < 1) {
			return refused("Give the number of people");
		}
		JSONObject b = new JSONObject().put("id", String.valueOf(++lastId)).put("user", user).put("outlet", outlet)
				.put("date", date).put("time", time).put("no_of_people", String.valueOf(people))
				.put("offer_id", request.optString("offer_id"));
		tableBookings.add(b);
		JSONObject place = place(outlet);
		Conversation c = open(user, place.getString("city"), place.getString("vertical_id"), "OUTLET", outlet);
		JSONObject offer = GuideServer.find(booking.getJSONArray("offers"), "id", b.getString("offer_id"));
		agentSays(c, agentMessage("Your table for " + people + " at " + place.getString("name") + " is booked for "
				+ date + " at " + time + (offer == null ? "" : " with " + offer.getString("title")) + ". Booking id "
				+ b.getString("id") + "."));
		return new JSONObject().put("status", true).put("booking_id", b.getString("id"));
	}

	/** S7: stores a party booking request; the agent acknowledges it in the outlet's chat. */
	private JSONObject bookParty(String city, String outlet, String user, JSONObject request) throws JSONException {
		if (booking(city, outlet) == null || request == null) {
			return refused("Booking is not available at this restaurant");
		}
		String date = request.optString("date");
		int members = request.optInt("members", 0);
		String[] choices = { request.optString("occassion"), request.optString("session"), request.optString("food_type") };
		if (!bookingDays().contains(date)) {
			return refused("Bookings are taken for the next " + BOOKING_DAYS + " days only");
		} else if (members < 2 || choices[0].isEmpty() || choices[1].isEmpty() || choices[2].isEmpty()) {
			return refused("Give the members, occasion, session and food type");
		}
		JSONObject b = new JSONObject(request.toString()).put("id", String.valueOf(++lastId)).put("user", user)
				.put("outlet", outlet);
		partyBookings.add(b);
		JSONObject place = place(outlet);
		Conversation c = open(user, place.getString("city"), place.getString("vertical_id"), "OUTLET", outlet);
		agentSays(c, agentMessage("We have your party booking request for " + members + " guests at "
				+ place.getString("name") + " on " + date + " (" + choices[0] + ", " + choices[1] + ", " + choices[2]
				+ "). We will call you to confirm. Request id " + b.getString("id") + "."));
		return new JSONObject().put("status", true).put("request_id", b.getString("id"));
	}

	// ---- helpers ------------------------------------------------------------------------------

	private static JSONObject json(byte[] body) {
		try {
			return new JSONObject(new String(body, "UTF-8"));
		} catch (JSONException | UnsupportedEncodingException e) {
			return null;
		}
	}

	private static JSONObject refused(String message) throws JSONException {
		return new JSONObject().put("status", false).put("message", message);
	}
}
