/*
 * Part of the stand-in for the city guide's backend (see GuideServer): events, movies, cinemas and show times.
 */
package guide;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events run from "start_day" (days from today) for "days" days; a show runs on the days from
 * "first_day" to "last_day" (days from today). Dates the app sends are read against the server's
 * today, so every answer follows the calendar.
 */
class EventApi extends Api {

	private static final int EVENT_PAGE = 10;
	private static final int MOVIE_PAGE = 10;
	private static final int CINEMA_PAGE = 10;
	private static final int SHOW_DAYS = 3;
	private static final double NEARBY_KM = 3;
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEE d MMM", Locale.ENGLISH);
	private static final DateTimeFormatter SHORT_DAY = DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH);
	private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH);

	EventApi(GuideServer server) {
		super(server);
	}


	@Override
	Object answer(String[] p, Map<String, String> q, byte[] body, String contentType) throws JSONException {
		if (is(p, "main", "events")) {
			return events(seg(p, 2), (int) number(seg(p, 3)), (int) number(seg(p, 4)), q);
		} else if (is(p, "main", "filter_events_alt")) {
			return eventFilters(seg(p, 2));
		} else if (is(p, "main", "eventdetails")) {
			return eventDetails(seg(p, 3));
		} else if (is(p, "main", "eventImages")) {
			return eventImages(seg(p, 2), seg(p, 3));
		} else if (is(p, "movies", "nowShowing")) {
			return nowShowing(seg(p, 2), (int) number(seg(p, 3)));
		} else if (is(p, "movies", "cinemas")) {
			return cinemas(seg(p, 2), (int) number(seg(p, 3)), q);
		} else if (is(p, "movies", "filters_cinema")) {
			return cinemaFilters(seg(p, 2));
		} else if (is(p, "movies", "details")) {
			return movieDetails(seg(p, 2), seg(p, 3), q);
		} else if (is(p, "movies", "movie_cinemahalls")) {
			return showDays(seg(p, 2), seg(p, 3), q);
		} else if (is(p, "movies", "movieTimings")) {
			return movieTimings(seg(p, 3), seg(p, 4), seg(p, 5));
		} else if (is(p, "movies", "cinemaHall")) {
			return cinemaHall(seg(p, 3));
		}
		return null;
	}

	// ---- events -------------------------------------------------------------------------------

	/**
	 * One page of the city's events that have not ended, filtered by date ("", today, tomorrow,
	 * weekend or d-M-yyyy), category, location (zone or subzone name) and nearby (within 3 km of
	 * x, y, nearest first; otherwise by start date).
	 */
	private JSONArray events(String city, int size, int offset, Map<String, String> q) throws JSONException {
		LocalDate today = LocalDate.now();
		List<LocalDate> days = filterDays(value(q, "filter"), today);
		String vertical = value(q, "vertical").trim();
		String location = value(q, "location").trim();
		boolean nearby = "true".equals(value(q, "nearby"));
		double x = number(value(q, "x")), y = number(value(q, "y"));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject event : all("events")) {
			JSONObject venue = venue(event);
			LocalDate start = today.plusDays(event.getInt("start_day"));
			LocalDate end = start.plusDays(event.getInt("days") - 1);
			boolean onDay = days == null;
			for (int i = 0; days != null && i < days.size(); i++) {
				onDay |= !days.get(i).isBefore(start) && !days.get(i).isAfter(end);
			}
			if (event.getString("city").equals(city) && onDay && !end.isBefore(today)
					&& (vertical.isEmpty() || vertical.equalsIgnoreCase(event.getString("category")))
					&& (location.isEmpty() || location.equalsIgnoreCase(venue.getString("subzone"))
							|| location.equalsIgnoreCase(venue.getString("zone")))
					&& (!nearby || km(x, y, venue.getDouble("lat"), venue.getDouble("lng")) <= NEARBY_KM)) {
				found.add(event);
			}
		}
		Comparator<JSONObject> order = nearby
				? Comparator.comparingDouble(e -> km(x, y, venue(e).optDouble("lat"), venue(e).optDouble("lng")))
				: Comparator.comparingInt(e -> e.optInt("start_day"));
		found.sort(order.thenComparing(e -> e.optString("title")));
		JSONArray page = new JSONArray();
		for (int i = Math.max(offset, 0); i < found.size() && i < offset + size; i++) {
			JSONObject event = found.get(i);
			JSONObject venue = venue(event);
			page.put(new JSONObject().put("id", event.getString("id")).put("title", event.getString("title"))
					.put("image", event.getString("image")).put("vertical", categoryTitle(event.getString("category")))
					.put("place", venue.getString("place")).put("location", venue.getString("subzone"))
					.put("date", eventDate(event, today)).put("x_coordinate", String.valueOf(venue.getDouble("lat")))
					.put("y_coordinate", String.valueOf(venue.getDouble("lng"))));
		}
		return page;
	}

	/** The days a date filter stands for, or null for no date filter; an unknown one gives no days. */
	private static List<LocalDate> filterDays(String filter, LocalDate today) {
		List<LocalDate> days = new ArrayList<>();
		if (filter.isEmpty()) {
			return null;
		} else if (filter.equals("today")) {
			days.add(today);
		} else if (filter.equals("tomorrow")) {
			days.add(today.plusDays(1));
		} else if (filter.equals("weekend")) {
			// the coming Saturday and Sunday (only Sunday on a Sunday)
			for (LocalDate d = today; days.isEmpty() || d.getDayOfWeek() == DayOfWeek.SUNDAY; d = d.plusDays(1)) {
				if (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
					days.add(d);
				}
			}
		} else {
			try {
				days.add(LocalDate.parse(filter, DateTimeFormatter.ofPattern("d-M-yyyy")));
			} catch (DateTimeParseException e) {
				// no such day: nothing matches
			}
		}
		return days;
	}

	/** The city's event categories and locations (zones, then subzones), each with its count of events. */
	private JSONObject eventFilters(String city) throws JSONException {
		List<JSONObject> current = new ArrayList<>();
		for (JSONObject event : all("events")) {
			if (event.getString("city").equals(city) && event.getInt("start_day") + event.getInt("days") > 0) {
				current.add(event);
			}
		}
		JSONArray categories = new JSONArray();
		JSONArray cats = data().getJSONArray("event_categories");
		for (int i = 0; i < cats.length(); i++) {
			int count = 0;
			for (JSONObject event : current) {
				count += event.getString("category").equals(cats.getJSONObject(i).getString("data")) ? 1 : 0;
			}
			if (count > 0) {
				categories.put(new JSONObject().put("count", String.valueOf(count))
						.put("title", cats.getJSONObject(i).getString("title")).put("data", cats.getJSONObject(i).getString("data")));
			}
		}
		JSONArray locations = new JSONArray();
		for (String level : new String[] { "zone", "subzone" }) {
			Map<String, Integer> counts = new java.util.TreeMap<>();
			for (JSONObject event : current) {
				counts.merge(venue(event).getString(level), 1, Integer::sum);
			}
			locations.put(new JSONObject().put("count", "$$").put("title", level.equals("zone") ? "Zones" : "Areas").put("data", ""));
			for (Map.Entry<String, Integer> e : counts.entrySet()) {
				locations.put(new JSONObject().put("count", String.valueOf(e.getValue())).put("title", e.getKey())
						.put("data", e.getKey().toLowerCase(Locale.ENGLISH).replace(' ', '-')));
			}
		}
		return new JSONObject().put("categories", categories).put("location", locations);
	}

	private JSONObject eventDetails(String id) throws JSONException {
		JSONObject event = item("events", id);
		if (event == null) {
			return new JSONObject().put("error", "no such event");
		}
		JSONObject venue = venue(event);
		JSONArray photos = new JSONArray();
		for (int i = 0; i < event.getJSONArray("photos").length(); i++) {
			photos.put(new JSONObject().put("image", event.getJSONArray("photos").getString(i)));
		}
		JSONArray people = new JSONArray();
		for (int i = 0; i < event.getJSONArray("people").length(); i++) {
			people.put(new JSONObject().put("picture", event.getJSONArray("people").getString(i)));
		}
		StringBuilder phones = new StringBuilder();
		for (int i = 0; i < venue.getJSONArray("phones").length(); i++) {
			phones.append(i == 0 ? "" : ",").append(venue.getJSONArray("phones").getString(i));
		}
		String outlet = event.optString("outlet_id");
		return new JSONObject().put("id", id).put("title", event.getString("title"))
				.put("description", event.getString("description"))
				.put("categories", categoryTitle(event.getString("category")))
				.put("image", event.getString("image")).put("vertical", categoryTitle(event.getString("category")))
				.put("date", eventDate(event, LocalDate.now())).put("time", event.getString("time"))
				.put("place", venue.getString("place")).put("location", venue.getString("subzone"))
				.put("x_coordinate", String.valueOf(venue.getDouble("lat")))
				.put("y_coordinate", String.valueOf(venue.getDouble("lng"))).put("phone", phones.toString())
				.put("outlet_id", outlet)
				.put("vertical_id", outlet.isEmpty() ? "" : data().getJSONObject("places").getJSONObject(outlet).getString("vertical_id"))
				.put("cover", event.getString("cover")).put("going_count", String.valueOf(people.length()))
				.put("photos", photos).put("people", people);
	}

	/** The photos of an event of the city (none for an event of another city). */
	private JSONArray eventImages(String city, String id) throws JSONException {
		JSONArray images = new JSONArray();
		JSONObject event = item("events", id);
		if (event != null && !event.getString("city").equalsIgnoreCase(city)) {
			event = null;
		}
		for (int i = 0; event != null && i < event.getJSONArray("photos").length(); i++) {
			images.put(new JSONObject().put("image", event.getJSONArray("photos").getString(i)));
		}
		return images;
	}

	/** Where an event takes place: the shared place it names by outlet_id, or its own venue fields. */
	private JSONObject venue(JSONObject event) {
		try {
			if (!event.optString("outlet_id").isEmpty()) {
				JSONObject place = data().getJSONObject("places").getJSONObject(event.getString("outlet_id"));
				JSONArray phones = new JSONArray().put(place.getString("phone"));
				return new JSONObject().put("place", place.getString("name")).put("zone", place.getString("zone"))
						.put("subzone", place.getString("subzone")).put("lat", place.getDouble("lat"))
						.put("lng", place.getDouble("lng")).put("phones", phones);
			}
			return event;
		} catch (JSONException e) {
			throw new IllegalStateException("event venue: " + e.getMessage());
		}
	}

	private static String eventDate(JSONObject event, LocalDate today) throws JSONException {
		LocalDate start = today.plusDays(event.getInt("start_day"));
		if (event.getInt("days") == 1) {
			return start.format(DAY);
		}
		return start.format(SHORT_DAY) + " - " + start.plusDays(event.getInt("days") - 1).format(SHORT_DAY);
	}

	private String categoryTitle(String data) throws JSONException {
		JSONObject cat = GuideServer.find(data().getJSONArray("event_categories"), "data", data);
		return cat == null ? data : cat.getString("title");
	}

	// ---- movies and cinemas -------------------------------------------------------------------

	/** The movies with a show today in the city, by name, page by page (pages count from 1). */
	private JSONArray nowShowing(String city, int page) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject movie : all("movies")) {
			if (!cinemasShowing(city, movie.getString("id"), 0).isEmpty()) {
				found.add(movie);
			}
		}
		found.sort(Comparator.comparing(m -> m.optString("name")));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * MOVIE_PAGE; i >= 0 && i < found.size() && i < page * MOVIE_PAGE; i++) {
			JSONObject movie = found.get(i);
			list.put(new JSONObject().put("id", movie.getString("id")).put("name", movie.getString("name"))
					.put("tags", movie.getString("tags"))
					.put("duration", movie.has("duration") ? movie.getString("duration") : JSONObject.NULL)
					.put("genre", movie.getString("genre")).put("image", movie.getString("image"))
					.put("rating", movie.getString("rating")));
		}
		return list;
	}

	/**
	 * One page of the city's cinemas: search in name and address, location as a subzone name
	 * (the route the filter list gives) or area as a zone name, sortby nearby (from x, y) or
	 * popular (rating), otherwise by name.
	 */
	private JSONArray cinemas(String city, int page, Map<String, String> q) throws JSONException {
		String search = value(q, "search").trim().toLowerCase(Locale.ENGLISH);
		String location = value(q, "location").trim();
		String area = value(q, "area").trim();
		String sort = value(q, "sortby");
		double x = number(value(q, "x")), y = number(value(q, "y"));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject cinema : all("cinemas")) {
			if (cinema.getString("city").equals(city)
					&& (search.isEmpty() || (cinema.getString("name") + " " + cinema.getString("address"))
							.toLowerCase(Locale.ENGLISH).contains(search))
					&& (location.isEmpty() || location.equalsIgnoreCase(cinema.getString("subzone")))
					&& (area.isEmpty() || area.equalsIgnoreCase(cinema.getString("zone")))) {
				found.add(cinema);
			}
		}
		Comparator<JSONObject> order = Comparator.comparing(c -> c.optString("name"));
		if (sort.equals("nearby")) {
			order = Comparator.comparingDouble(c -> km(x, y, c.optDouble("lat"), c.optDouble("lng")));
		} else if (sort.equals("popular")) {
			order = Comparator.comparingDouble(c -> -c.optDouble("rating"));
		}
		found.sort(order.thenComparing(c -> c.optString("name")));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * CINEMA_PAGE; i >= 0 && i < found.size() && i < page * CINEMA_PAGE; i++) {
			JSONObject cinema = found.get(i);
			list.put(new JSONObject().put("cinema_id", cinema.getString("id")).put("name", cinema.getString("name"))
					.put("address", cinema.getString("address")).put("rating", cinema.getString("rating"))
					.put("x_coordinate", String.valueOf(cinema.getDouble("lat")))
					.put("y_coordinate", String.valueOf(cinema.getDouble("lng"))));
		}
		return list;
	}

	/** The zones of the city's cinemas, each with its subzones and their cinema counts. */
	private JSONObject cinemaFilters(String city) throws JSONException {
		Map<String, Map<String, Integer>> zones = new java.util.TreeMap<>();
		for (JSONObject cinema : all("cinemas")) {
			if (cinema.getString("city").equals(city)) {
				zones.computeIfAbsent(cinema.getString("zone"), z -> new java.util.TreeMap<>())
						.merge(cinema.getString("subzone"), 1, Integer::sum);
			}
		}
		JSONArray location = new JSONArray();
		for (Map.Entry<String, Map<String, Integer>> zone : zones.entrySet()) {
			JSONArray subzones = new JSONArray();
			for (Map.Entry<String, Integer> sub : zone.getValue().entrySet()) {
				subzones.put(new JSONObject().put("count", String.valueOf(sub.getValue())).put("route", sub.getKey())
						.put("title", sub.getKey()));
			}
			location.put(new JSONObject().put("zone", zone.getKey()).put("subzone", subzones));
		}
		return new JSONObject().put("location", location);
	}

	private JSONObject movieDetails(String city, String id, Map<String, String> q) throws JSONException {
		JSONObject movie = item("movies", id);
		if (movie == null) {
			return new JSONObject().put("error", "no such movie");
		}
		JSONObject info = new JSONObject().put("name", movie.getString("name")).put("tags", movie.getString("tags"))
				.put("Cast", movie.getString("cast")).put("Director", movie.getString("director"))
				.put("Duration", movie.optString("duration")).put("Genre", movie.getString("genre"))
				.put("Language", movie.getString("language")).put("Release Date", movie.getString("release_date"))
				.put("plot", movie.getString("plot")).put("Writer", movie.getString("writer"));
		JSONObject rating = new JSONObject().put("critics_rating", movie.getString("critics_rating"))
				.put("critics_line", movie.getString("critics_line")).put("reviews", movie.getJSONArray("reviews"));
		return new JSONObject().put("data", new JSONObject().put("image", movie.getString("image")))
				.put("tabs", new JSONObject().put("info", new JSONObject().put("data", info))
						.put("rating", new JSONObject().put("data", rating))
						.put("shows", new JSONObject().put("data", showDays(city, id, q).getJSONArray("cinemas"))));
	}

	/** The cinemas of the city that show the movie, today and the next two days, each day with its labels. */
	private JSONObject showDays(String city, String movieId, Map<String, String> q) throws JSONException {
		LocalDate today = LocalDate.now();
		double x = number(value(q, "x")), y = number(value(q, "y"));
		JSONArray days = new JSONArray();
		for (int day = 0; day < SHOW_DAYS; day++) {
			List<JSONObject> cinemas = cinemasShowing(city, movieId, day);
			if (x != 0 || y != 0) {
				cinemas.sort(Comparator.comparingDouble(c -> km(x, y, c.optDouble("lat"), c.optDouble("lng"))));
			}
			JSONArray timings = new JSONArray();
			for (JSONObject cinema : cinemas) {
				timings.put(new JSONObject().put("cinema_id", cinema.getString("id")).put("name", cinema.getString("name"))
						.put("subzone", cinema.getString("subzone")).put("zone", cinema.getString("zone"))
						.put("rating", cinema.getString("rating")).put("time", times(show(cinema.getString("id"), movieId), day)));
			}
			LocalDate date = today.plusDays(day);
			days.put(new JSONObject().put("date", date.format(SHORT_DAY))
					.put("day", day == 0 ? "Today" : day == 1 ? "Tomorrow" : date.format(DateTimeFormatter.ofPattern("EEEE", Locale.ENGLISH)))
					.put("timings", timings));
		}
		return new JSONObject().put("cinemas", days);
	}

	/** The movie's shows at the cinema on one date (yyyy-M-d), each with its period and prices (a fifth off before noon). */
	private JSONArray movieTimings(String cinemaId, String movieId, String date) throws JSONException {
		JSONArray list = new JSONArray();
		JSONObject cinema = item("cinemas", cinemaId);
		JSONObject show = show(cinemaId, movieId);
		LocalDate day;
		try {
			day = LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy-M-d"));
		} catch (DateTimeParseException e) {
			return list;
		}
		int offset = (int) java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(), day);
		if (cinema == null || show == null || !runsOn(show, offset)) {
			return list;
		}
		String currency = currency(cinema.getString("city"));
		for (int i = 0; i < show.getJSONArray("times").length(); i++) {
			String time = show.getJSONArray("times").getString(i);
			int hour = LocalTime.parse(time, CLOCK).getHour();
			JSONArray prices = new JSONArray();
			for (int j = 0; j < cinema.getJSONArray("prices").length(); j++) {
				JSONObject price = cinema.getJSONArray("prices").getJSONObject(j);
				int value = price.getInt("value") * (hour < 12 ? 80 : 100) / 100;
				prices.put(new JSONObject().put("price_title", price.getString("title")).put("price_value", currency + value));
			}
			list.put(new JSONObject().put("time", time)
					.put("period", hour < 12 ? "Morning" : hour < 16 ? "Afternoon" : hour < 20 ? "Evening" : "Night")
					.put("price", prices));
		}
		return list;
	}

	/** A cinema's details, phones and the movies it shows today and the next two days. */
	private JSONObject cinemaHall(String id) throws JSONException {
		JSONObject cinema = item("cinemas", id);
		if (cinema == null) {
			return new JSONObject().put("error", "no such cinema");
		}
		JSONArray days = new JSONArray();
		for (int day = 0; day < SHOW_DAYS; day++) {
			JSONArray timings = new JSONArray();
			for (JSONObject show : all("movie_shows")) {
				if (show.getString("cinema").equals(id) && runsOn(show, day)) {
					JSONObject movie = item("movies", show.getString("movie"));
					timings.put(new JSONObject().put("movie_id", movie.getString("id")).put("name", movie.getString("name"))
							.put("image", movie.getString("image")).put("rating", movie.getString("rating"))
							.put("tags", movie.getString("tags")).put("genre", movie.getString("genre"))
							.put("duration", movie.has("duration") ? movie.getString("duration") : JSONObject.NULL)
							.put("time", times(show, day)));
				}
			}
			days.put(new JSONObject().put("timings", timings));
		}
		JSONObject data = new JSONObject().put("id", id).put("name", cinema.getString("name"))
				.put("subzone", cinema.getString("subzone")).put("zone", cinema.getString("zone"))
				.put("rating", cinema.getString("rating")).put("x_coordinate", String.valueOf(cinema.getDouble("lat")))
				.put("y_coordinate", String.valueOf(cinema.getDouble("lng")));
		JSONObject info = new JSONObject().put("address", cinema.getString("address"))
				.put("services", cinema.getString("services")).put("website", cinema.getString("website"));
		return new JSONObject().put("data", data).put("bookmark", "false").put("loved", "false")
				.put("tabs", new JSONObject().put("info", new JSONObject().put("data", info))
						.put("shows", new JSONObject().put("data", days))
						.put("call", new JSONObject().put("data", new JSONObject().put("contact", cinema.getJSONArray("phones")))));
	}

	/** The city's cinemas that show the movie on the given day (days from today), by name. */
	private List<JSONObject> cinemasShowing(String city, String movieId, int day) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject show : all("movie_shows")) {
			JSONObject cinema = item("cinemas", show.getString("cinema"));
			if (show.getString("movie").equals(movieId) && runsOn(show, day) && cinema.getString("city").equals(city)) {
				found.add(cinema);
			}
		}
		found.sort(Comparator.comparing(c -> c.optString("name")));
		return found;
	}

	private JSONObject show(String cinemaId, String movieId) throws JSONException {
		for (JSONObject show : all("movie_shows")) {
			if (show.getString("cinema").equals(cinemaId) && show.getString("movie").equals(movieId)) {
				return show;
			}
		}
		return null;
	}

	private static boolean runsOn(JSONObject show, int day) throws JSONException {
		return day >= show.getInt("first_day") && day <= show.getInt("last_day");
	}

	/** The show's times on a day, a time "false" when that show is full. */
	private static JSONArray times(JSONObject show, int day) throws JSONException {
		JSONArray times = new JSONArray();
		JSONArray full = show.optJSONArray("full");
		for (int i = 0; i < show.getJSONArray("times").length(); i++) {
			String time = show.getJSONArray("times").getString(i);
			boolean available = true;
			for (int j = 0; full != null && j < full.length(); j++) {
				available &= !(full.getJSONObject(j).getInt("day") == day && full.getJSONObject(j).getString("time").equals(time));
			}
			times.put(new JSONObject().put("time", time).put("available", String.valueOf(available)));
		}
		return times;
	}

	private String currency(String city) throws JSONException {
		JSONObject c = GuideServer.find(data().getJSONArray("cities"), "title", city);
		JSONObject country = GuideServer.find(data().getJSONArray("countries"), "title", c.getString("country"));
		return country.getString("currency").equals("INR") ? "Rs " : country.getString("currency") + " ";
	}

	// ---- helpers ------------------------------------------------------------------------------

	/** The items of one of this area's collections, each with its key as "id", in key order. */
	private List<JSONObject> all(String kind) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		Object collection = data().get(kind);
		if (collection instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) collection).length(); i++) {
				items.add(((JSONArray) collection).getJSONObject(i));
			}
			return items;
		}
		List<String> keys = new ArrayList<>();
		for (Iterator<String> it = ((JSONObject) collection).keys(); it.hasNext();) {
			keys.add(it.next());
		}
		java.util.Collections.sort(keys);
		for (String key : keys) {
			items.add(((JSONObject) collection).getJSONObject(key).put("id", key));
		}
		return items;
	}

	private JSONObject item(String kind, String id) throws JSONException {
		JSONObject item = data().getJSONObject(kind).optJSONObject(id);
		return item == null ? null : item.put("id", id);
	}
}
