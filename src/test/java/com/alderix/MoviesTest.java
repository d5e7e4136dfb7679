/*
 * Exercises the movie and cinema screens against the shared test server, with the user placed in
 * indore before each test. MovieSearch is driven through its tabs, search box, location filter and
 * paging. MovieDetails, CinemaDetails, MovieTimingDetails and RecentSearchActivity are started
 * directly with the extras their callers send, then followed through the intents they start. Small
 * helpers read the text of list or container rows and tap rows, running background work after taps
 * so assertions see loaded data. The last tests cover double taps, main-thread delivery of paged
 * rows, failed and offline loads, and a one-off local HTTP server.
 */
package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.objects.SearchObject;
import com.eldetec.widgets.LoadMoreListView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MoviesTest extends ServerTestBase {

	@Before
	public void signInIndore() {
		// These coordinates come back as the start point of the cinema directions checked in
		// cinemaPageWithDirectionsPhonesAndMovies; tests that need another city sign in again.
		inCity("indore", 22.7533, 75.8937);
	}

	/**
	 * Header and footer rows are in the adapter's count, so only positions between them are read;
	 * with one header, a count of 12 and one footer, positions 1 to 10 give ten names. Each row is
	 * built fresh with no view to reuse, and a list with no adapter yields an empty list.
	 */
	private static List<String> rows(ListView list, int viewId) {
		List<String> texts = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			texts.add(text(adapter.getView(i, null, list), viewId));
		}
		return texts;
	}

	/** The given text of each child row of a container. */
	private static List<String> rows(ViewGroup container, int viewId) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < container.getChildCount(); i++) {
			texts.add(text(container.getChildAt(i), viewId));
		}
		return texts;
	}

	/**
	 * A tap may start a request, so background work is run before the caller asserts on the
	 * result.
	 */
	private void click(View view) {
		view.performClick();
		runBackgroundWork();
	}

	/**
	 * The position doubles as the row id and is an adapter position, header rows included; a fresh
	 * row view is built for the click.
	 */
	private static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Calendar months are zero-based, hence the plus one; nothing is zero-padded, so March 9 comes
	 * out as 3 and 9 after the year. The DATE extras the screens send are compared against this
	 * same form.
	 */
	private static String ymd(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		return day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
	}

	/** The chat's MOVIES and CINEMAHALL buttons open MovieSearch this way. */
	private MovieSearch openMovieSearch(String text) {
		// TEXT chooses the starting tab: Movie opens on the movie list, Cinema on the cinema list.
		return start(MovieSearch.class, new Intent(context, MovieSearch.class).putExtra("SEARCH_TYPE", "nearby").putExtra("TEXT", text));
	}

	@Test
	public void moviesNowShowingAndCinemasPageByPage() {
		MovieSearch search = openMovieSearch("Movie");
		LoadMoreListView movies = (LoadMoreListView) search.findViewById(R.id.movie_search_listview);
		// The first page holds ten movies in name order; the eleventh arrives only after
		// scrolling.
		assertEquals(Arrays.asList("Cricket Dreams", "Desert Rose", "Ghost of Rajwada", "Iron Valley", "Laugh Riot",
				"Little Astronaut", "Midnight Harbour", "Silent Notes", "Skyline Chase", "The Last Orbit"),
				rows(movies, R.id.movie_name_textview));
		View cricket = movies.getAdapter().getView(0, null, movies);
		assertEquals(View.GONE, cricket.findViewById(R.id.movie_list_item_linear_3).getVisibility());
		View ghost = movies.getAdapter().getView(2, null, movies);
		assertEquals(View.GONE, ghost.findViewById(R.id.movie_list_item_linear_4).getVisibility());
		// Scrolling to the end loads the next page, which adds one movie; its row opens
		// MovieDetails with id m01.
		scrollToEnd(movies);
		assertEquals(11, rows(movies, R.id.movie_name_textview).size());
		assertEquals("The Monsoon Letter", rows(movies, R.id.movie_name_textview).get(10));
		clickRow(movies, 10);
		Intent details = shadowOf(search).getNextStartedActivity();
		assertEquals(MovieDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("m01", details.getStringExtra("MOVIE_ID"));

		click(search.findViewById(R.id.movie_search_cinema_tab_linear));
		LoadMoreListView cinemas = (LoadMoreListView) search.findViewById(R.id.cinema_search_listview);
		// Cinemas come nearest first, ten to a page.
		List<String> nearest = rows(cinemas, R.id.cinema_list_item_name_textview);
		assertEquals(Arrays.asList("Grand Cinema", "Regal Screens", "Sunrise Cinema"), nearest.subList(0, 3));
		assertEquals(10, nearest.size());
		scrollToEnd(cinemas);
		// The eleventh cinema comes from the second page, together with its own address text.
		assertEquals("Moonlight Drive-In", rows(cinemas, R.id.cinema_list_item_name_textview).get(10));
		assertEquals("Rau Bypass", rows(cinemas, R.id.cinema_list_item_address_textview).get(10));
		// Row 1 is Regal Screens, so the intent carries that cinema's id, c04.
		clickRow(cinemas, 1);
		Intent cinema = shadowOf(search).getNextStartedActivity();
		assertEquals(CinemaDetails.class.getName(), cinema.getComponent().getClassName());
		assertEquals("c04", cinema.getStringExtra("CINEMA_ID"));
	}

	@Test
	public void cinemaSearchLocationAndSortFilters() {
		MovieSearch search = openMovieSearch("Cinema");
		ListView cinemas = (ListView) search.findViewById(R.id.cinema_search_listview);
		assertEquals(10, rows(cinemas, R.id.cinema_list_item_name_textview).size());

		EditText box = (EditText) search.findViewById(R.id.movie_search_edittext);
		box.setText("palasia");
		// The search runs on the keyboard's search action, so the action is fired by hand after
		// setting the text.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		runBackgroundWork();
		assertEquals(Arrays.asList("Star Multiplex", "Orbit Cinemas"), rows(cinemas, R.id.cinema_list_item_name_textview));

		box.setText("nowhere");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		runBackgroundWork();
		// When nothing matches, the list is hidden and the no-results panel is shown instead.
		assertEquals(View.VISIBLE, search.findViewById(R.id.cinema_no_results_relative).getVisibility());
		assertEquals(View.GONE, cinemas.getVisibility());

		// Clearing the text first means only the location and sort filters shape the list; the
		// South zone with popular sort gives these three cinemas in this order.
		click(search.findViewById(R.id.movie_clear_txtview));
		click(search.findViewById(R.id.movie_filter_location_relative));
		pickLocation(search, "South");
		click(search.findViewById(R.id.movie_filter_popular_checkedtextview));
		click(search.findViewById(R.id.movie_done_txtview));
		assertEquals(Arrays.asList("Moonlight Drive-In", "Metro Movies", "Galaxy Theatre"),
				rows(cinemas, R.id.cinema_list_item_name_textview));

		// Typing vij narrows the location list to one row, Vijay Nagar, which becomes the filter
		// label once picked.
		click(search.findViewById(R.id.movie_filter_location_relative));
		((EditText) search.findViewById(R.id.search_filter_list_edit_text)).setText("vij");
		ListView locations = (ListView) search.findViewById(R.id.search_list_view);
		assertEquals(1, locations.getAdapter().getCount());
		clickRow(locations, 0);
		assertEquals("Vijay Nagar", text(search, R.id.movie_filter_location_textview));
		click(search.findViewById(R.id.movie_done_txtview));
		assertEquals(Arrays.asList("Grand Cinema", "Sunrise Cinema", "Regal Screens"),
				rows(cinemas, R.id.cinema_list_item_name_textview));
	}

	/**
	 * Finds the row by name rather than by position, so the order of the zone list does not matter
	 * to callers; a missing name fails with an AssertionError that names it.
	 */
	private static void pickLocation(MovieSearch search, String name) {
		ListView locations = (ListView) search.findViewById(R.id.search_list_view);
		for (int i = 0; i < locations.getAdapter().getCount(); i++) {
			if (((SearchObject) locations.getAdapter().getItem(i)).getSearchObjectName().equals(name)) {
				clickRow(locations, i);
				return;
			}
		}
		throw new AssertionError("no location " + name);
	}

	@Test
	public void movieDetailsReviewsAndTodaysShows() {
		MovieDetails movie = start(MovieDetails.class, new Intent(context, MovieDetails.class).putExtra("MOVIE_ID", "m01"));
		// m01 is the movie that appeared on the second page of the search list.
		assertEquals("The Monsoon Letter", text(movie, R.id.movie_details_name_textview));
		assertEquals("U", text(movie, R.id.movie_details_certificate_textview));
		assertEquals("Asha Rao, Vikram Sen", text(movie, R.id.movie_linear_cast_textview));
		assertEquals("Meera Kapoor", text(movie, R.id.movie_linear_director_textview));
		assertEquals("2 hrs 15 mins", text(movie, R.id.movie_linear_duration_textview));
		assertEquals("Hindi", text(movie, R.id.movie_linear_language_textview));
		assertEquals("1 Dec 2026", text(movie, R.id.movie_linear_release_date_textview));
		assertEquals(View.VISIBLE, movie.findViewById(R.id.movie_linear_plot_layout).getVisibility());
		ViewGroup reviews = (ViewGroup) movie.findViewById(R.id.movie_rating_review_layout);
		assertEquals(Arrays.asList("City Times", "Film Weekly"), rows(reviews, R.id.rating_layout_name_textview));
		// Tapping the second review opens that review's page with a plain ACTION_VIEW intent.
		reviews.getChildAt(1).performClick();
		Intent review = shadowOf(movie).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals("http://reviews.cityguide.example/m01/2", review.getDataString());

		ViewGroup shows = (ViewGroup) movie.findViewById(R.id.movie_details_show_timing_linear);
		assertEquals(Arrays.asList("Grand Cinema", "Orbit Cinemas"), rows(shows, R.id.show_time_list_item_cinema_textview));
		assertEquals("Vijay Nagar, East", text(shows.getChildAt(0), R.id.show_time_list_item_cinema_address_textview));
		// A cinema's shows sit in one container: child 2 is the full show and is drawn dark grey,
		// while child 0 is drawn green.
		ViewGroup times = (ViewGroup) shows.getChildAt(0).findViewById(R.id.show_timing_list_textview);
		assertEquals("1:30 PM", ((TextView) times.getChildAt(1)).getText().toString());
		assertEquals("the full show is greyed", movie.getResources().getColor(R.color.dark_grey), ((TextView) times.getChildAt(2)).getCurrentTextColor());
		assertEquals(movie.getResources().getColor(R.color.green), ((TextView) times.getChildAt(0)).getCurrentTextColor());

		// The cinema part of a show row opens that cinema, c01; a tap on the times opens the
		// timing screen instead.
		shows.getChildAt(0).findViewById(R.id.show_time_movie_layout).performClick();
		assertEquals("c01", shadowOf(movie).getNextStartedActivity().getStringExtra("CINEMA_ID"));
		times.performClick();
		Intent timing = shadowOf(movie).getNextStartedActivity();
		assertEquals(MovieTimingDetails.class.getName(), timing.getComponent().getClassName());
		// The timing intent carries today's date in ymd form and the cinema name joined with its
		// area: Grand Cinema plus Vijay Nagar, East.
		assertEquals(ymd(0), timing.getStringExtra("DATE"));
		assertEquals("Grand Cinema, Vijay Nagar, East", timing.getStringExtra("CINEMA_NAME"));
		assertEquals("The Monsoon Letter", timing.getStringExtra("MOVIE_NAME"));

		movie.findViewById(R.id.movie_details_view_show_timing_layout).performClick();
		Intent days = shadowOf(movie).getNextStartedActivity();
		// The show-timing link goes to RecentSearchActivity with the movie's id and name, where
		// the show day is chosen.
		assertEquals(RecentSearchActivity.class.getName(), days.getComponent().getClassName());
		assertEquals("m01", days.getStringExtra("MOVIE_ID"));
		assertEquals("The Monsoon Letter", days.getStringExtra("MOVIE_NAME"));
	}

	@Test
	public void movieWithoutReviewsOrShowsHereHidesThem() {
		// Signing in to dubai replaces the indore setting from signInIndore, so only Dubai cinemas
		// are listed.
		signIn("7", "dubai");
		MovieDetails movie = start(MovieDetails.class, new Intent(context, MovieDetails.class).putExtra("MOVIE_ID", "m05"));
		assertEquals("Little Astronaut", text(movie, R.id.movie_details_name_textview));
		assertEquals("no cast given", View.GONE, movie.findViewById(R.id.movie_linear_cast_layout).getVisibility());
		assertEquals(View.GONE, movie.findViewById(R.id.movie_rating_review_header_layout).getVisibility());
		assertEquals(Arrays.asList("Deira Picture House"),
				rows((ViewGroup) movie.findViewById(R.id.movie_details_show_timing_linear), R.id.show_time_list_item_cinema_textview));

		// m04 is not shown in Dubai, so the whole show container is hidden rather than left empty.
		movie = start(MovieDetails.class, new Intent(context, MovieDetails.class).putExtra("MOVIE_ID", "m04"));
		assertEquals("Midnight Harbour", text(movie, R.id.movie_details_name_textview));
		assertEquals("not shown in Dubai", View.GONE, movie.findViewById(R.id.movie_details_show_timing_linear).getVisibility());
	}

	@Test
	public void showTimesAndPricesAtACinema() {
		MovieTimingDetails timing = start(MovieTimingDetails.class, new Intent(context, MovieTimingDetails.class)
				.putExtra("CINEMA_ID", "c01").putExtra("MOVIE_ID", "m01").putExtra("DATE", ymd(0))
				.putExtra("MOVIE_NAME", "The Monsoon Letter").putExtra("CINEMA_NAME", "Grand Cinema, Vijay Nagar, East"));
		assertEquals("The Monsoon Letter", text(timing, R.id.movie_timing_details_name_textview));
		assertEquals("Grand Cinema, Vijay Nagar, East", text(timing, R.id.movie_timing_details_theater_textview));
		GridView grid = (GridView) timing.findViewById(R.id.movie_timing_details_flowlayout);
		// Three shows today at c01, each labelled by part of day: the first Morning, the third
		// Evening.
		assertEquals(3, grid.getAdapter().getCount());
		View morning = grid.getAdapter().getView(0, null, grid);
		assertEquals("10:00 AM", text(morning, R.id.movie_timing_detail_item_time_textview));
		assertEquals("Morning", text(morning, R.id.movie_timing_detail_item_timezone_textview));
		assertEquals("Evening", text(grid.getAdapter().getView(2, null, grid), R.id.movie_timing_detail_item_timezone_textview));

		// Each show opens a dialog of seat classes, whose container is looked up by the id it
		// uses. Prices differ per show: 360, 200 and 120 for the first, 450, 250 and 150 for the
		// second.
		morning.performClick();
		ViewGroup prices = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.fjsdbnjfkdnslfns);
		assertEquals(Arrays.asList("Recliner", "Gold", "Silver"), rows(prices, R.id.movie_timing_pricing_value));
		assertEquals(Arrays.asList("Rs 360", "Rs 200", "Rs 120"), rows(prices, R.id.movie_timing_pricing_price));
		grid.getAdapter().getView(1, null, grid).performClick();
		prices = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.fjsdbnjfkdnslfns);
		assertEquals(Arrays.asList("Rs 450", "Rs 250", "Rs 150"), rows(prices, R.id.movie_timing_pricing_price));

		// c03 has no show for m01 today, so the grid is empty; this start leaves out the name
		// extras.
		timing = start(MovieTimingDetails.class, new Intent(context, MovieTimingDetails.class)
				.putExtra("CINEMA_ID", "c03").putExtra("MOVIE_ID", "m01").putExtra("DATE", ymd(0)));
		assertEquals("Central Pictures starts showing it tomorrow", 0,
				((GridView) timing.findViewById(R.id.movie_timing_details_flowlayout)).getAdapter().getCount());
	}

	/** Lets the cinema page's row-building thread post its rows. */
	private void awaitRows(ViewGroup container) throws InterruptedException {
		for (int i = 0; i < 250 && container.getChildCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void cinemaPageWithDirectionsPhonesAndMovies() throws InterruptedException {
		CinemaDetails cinema = start(CinemaDetails.class, new Intent(context, CinemaDetails.class).putExtra("CINEMA_ID", "c01"));
		assertEquals("Grand Cinema", text(cinema, R.id.cinema_details_name_textview));
		assertEquals("Vijay Nagar, East", text(cinema, R.id.cinema_details_subzone_textview));
		assertEquals("4.2", text(cinema, R.id.cinema_details_rating_textview_1));
		assertEquals("1 AB Road, Vijay Nagar", text(cinema, R.id.cinema_linear_address_textview));

		click(cinema.findViewById(R.id.cinema_linear_address_layout));
		// The route starts at the coordinates set for the user and ends at the cinema's own
		// position.
		assertEquals("http://maps.google.com/maps?saddr=22.7533,75.8937&daddr=22.751,75.895",
				shadowOf(cinema).getNextStartedActivity().getDataString());
		// Opening the call row lists each phone number; tapping one starts a dial intent with a
		// tel: URI for that number.
		click(cinema.findViewById(R.id.cinema_linear_call_layout));
		ViewGroup phones = (ViewGroup) cinema.findViewById(R.id.cinema_linear_call_container_layout);
		assertEquals(Arrays.asList("07312220001", "9800000001"), rows(phones, R.id.restaurant_phone_item_textview));
		phones.getChildAt(1).performClick();
		Intent dial = shadowOf(cinema).getNextStartedActivity();
		assertEquals("tel:9800000001", dial.getDataString());

		ViewGroup movies = (ViewGroup) cinema.findViewById(R.id.cinema_details_show_timing_linear);
		// The movie rows here come from a separate thread, so the container is awaited before it
		// is read.
		awaitRows(movies);
		assertEquals("today's movies only", Arrays.asList("The Monsoon Letter", "Skyline Chase"), rows(movies, R.id.movie_name_textview));
		// The first movie lists its three show times at this cinema.
		assertEquals(3, ((ViewGroup) movies.getChildAt(0).findViewById(R.id.movie_list_item_cinema_layout_flow_layout)).getChildCount());
		movies.getChildAt(1).performClick();
		Intent details = shadowOf(cinema).getNextStartedActivity();
		assertEquals(MovieDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("m02", details.getStringExtra("MOVIE_ID"));

		cinema = start(CinemaDetails.class, new Intent(context, CinemaDetails.class).putExtra("CINEMA_ID", "c06"));
		assertEquals("Silver Screen", text(cinema, R.id.cinema_details_name_textview));
		// A cinema with no phone hides the call row altogether.
		assertEquals("no phone, no call row", View.GONE, cinema.findViewById(R.id.cinema_linear_call_layout).getVisibility());
	}

	@Test
	public void cinemasAndShowTimesOverThreeDays() {
		RecentSearchActivity days = start(RecentSearchActivity.class, new Intent(context, RecentSearchActivity.class)
				.putExtra("MOVIE_ID", "m01").putExtra("MOVIE_NAME", "The Monsoon Letter"));
		// Expected labels use the same calendar and an English format, so the dates and weekday
		// follow the day the test runs.
		SimpleDateFormat label = new SimpleDateFormat("d MMM", Locale.ENGLISH);
		Calendar day = Calendar.getInstance();
		assertEquals(label.format(day.getTime()), text(days, R.id.movie_show_date_textview_1));
		assertEquals("Today", text(days, R.id.movie_show_day_textview_1));
		assertEquals("Tomorrow", text(days, R.id.movie_show_day_textview_2));
		// The third tab is two days ahead and shows its weekday name instead of Today or Tomorrow.
		day.add(Calendar.DATE, 2);
		assertEquals(label.format(day.getTime()), text(days, R.id.movie_show_date_textview_3));
		assertEquals(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(day.getTime()), text(days, R.id.movie_show_daye_textview_3));

		ViewGroup cinemas = (ViewGroup) days.findViewById(R.id.show_timings_listview);
		assertEquals(Arrays.asList("Grand Cinema", "Orbit Cinemas"), rows(cinemas, R.id.show_time_list_item_cinema_textview));
		// Tomorrow adds Central Pictures ahead of the others; the weekend tab then narrows to two
		// cinemas.
		click(days.findViewById(R.id.movie_show_layout_tomorrow_linear));
		assertEquals(Arrays.asList("Central Pictures", "Grand Cinema", "Orbit Cinemas"),
				rows(cinemas, R.id.show_time_list_item_cinema_textview));
		click(days.findViewById(R.id.movie_show_layout_weekend_linear));
		assertEquals(Arrays.asList("Central Pictures", "Grand Cinema"), rows(cinemas, R.id.show_time_list_item_cinema_textview));

		// Back on tomorrow, the first row is Central Pictures, c03, and its timing intent carries
		// tomorrow's date.
		click(days.findViewById(R.id.movie_show_layout_tomorrow_linear));
		cinemas.getChildAt(0).findViewById(R.id.show_time_movie_layout).performClick();
		assertEquals("c03", shadowOf(days).getNextStartedActivity().getStringExtra("CINEMA_ID"));
		cinemas.getChildAt(0).findViewById(R.id.show_timing_list_textview).performClick();
		Intent timing = shadowOf(days).getNextStartedActivity();
		assertEquals(ymd(1), timing.getStringExtra("DATE"));
		assertEquals("Central Pictures, Rajwada, Central", timing.getStringExtra("CINEMA_NAME"));
		MovieTimingDetails shows = start(MovieTimingDetails.class, timing);
		GridView grid = (GridView) shows.findViewById(R.id.movie_timing_details_flowlayout);
		assertEquals("3:00 PM", text(grid.getAdapter().getView(0, null, grid), R.id.movie_timing_detail_item_time_textview));
		// Tomorrow at Central Pictures has two shows, the first at 3:00 PM.
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void movieNotShownInTheCityHasNoShowInformation() {
		// In bhopal m04 has no shows, so the no-information panel replaces the list.
		signIn("7", "bhopal");
		RecentSearchActivity days = start(RecentSearchActivity.class, new Intent(context, RecentSearchActivity.class)
				.putExtra("MOVIE_ID", "m04").putExtra("MOVIE_NAME", "Midnight Harbour"));
		assertEquals(View.VISIBLE, days.findViewById(R.id.cinema_show_timing_no_information_layout).getVisibility());
		assertEquals(View.GONE, days.findViewById(R.id.show_timings_listview).getVisibility());
	}

	/**
	 * The toast text that every failed movie or cinema load is expected to show.
	 */
	private static final String FAILED = "Could not load the data. Please try again.";

	@Test
	public void movieRowsReachTheListOnceAndOnTheMainThread() {
		MovieSearch search = openMovieSearch("Movie");
		LoadMoreListView movies = (LoadMoreListView) search.findViewById(R.id.movie_search_listview);
		// Two quick taps on the movie tab must not load the first page twice: ten rows, not
		// twenty.
		search.findViewById(R.id.movie_search_movie_tab_linear).performClick();
		search.findViewById(R.id.movie_search_movie_tab_linear).performClick();
		runBackgroundWork();
		assertEquals("the tab tapped twice", 10, rows(movies, R.id.movie_name_textview).size());

		int shown = movies.getAdapter().getCount();
		// A touch scroll whose visible range reaches the last row makes the list ask for its next
		// page.
		movies.onScrollStateChanged(movies, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		movies.onScroll(movies, 0, shown, shown);
		// Running the executor completes the fetch, but the rows must reach the adapter through
		// the main looper. The count stays the same until the looper is idled and then grows by
		// the one movie on the second page.
		executor.runAll();
		assertEquals("the next page is fetched, not yet shown", shown, movies.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown + 1, movies.getAdapter().getCount());
	}

	@Test
	public void locationListPicksTheRowItShows() {
		MovieSearch search = openMovieSearch("Cinema");
		ListView locations = (ListView) search.findViewById(R.id.search_list_view);
		EditText filter = (EditText) search.findViewById(R.id.search_filter_list_edit_text);
		click(search.findViewById(R.id.movie_filter_location_relative));
		// Typing vij and then reopening the location list may change which rows are shown;
		// whatever row 0 shows now is what the pick must return.
		filter.setText("vij");
		click(search.findViewById(R.id.movie_filter_location_relative));
		String first = ((SearchObject) locations.getAdapter().getItem(0)).getSearchObjectName();
		clickRow(locations, 0);
		assertEquals("reopened without a choice", first, text(search, R.id.movie_filter_location_textview));

		click(search.findViewById(R.id.movie_filter_location_relative));
		filter.setText("vij");
		// The same check runs after the list's own clear button resets its filter.
		click(search.findViewById(R.id.search_list_filter_clear_linear));
		first = ((SearchObject) locations.getAdapter().getItem(0)).getSearchObjectName();
		clickRow(locations, 0);
		assertEquals("after the list's Clear", first, text(search, R.id.movie_filter_location_textview));
	}

	@Test
	public void failedMovieAndCinemaLoadsSaySo() {
		// Unknown ids m99 and c99 make the loads fail: each screen shows the toast and hides its
		// progress bar.
		MovieDetails movie = start(MovieDetails.class, new Intent(context, MovieDetails.class).putExtra("MOVIE_ID", "m99"));
		assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, movie.findViewById(R.id.movie_details_progress_bar).getVisibility());
		ShadowToast.reset();
		CinemaDetails cinema = start(CinemaDetails.class, new Intent(context, CinemaDetails.class).putExtra("CINEMA_ID", "c99"));
		assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, cinema.findViewById(R.id.cinema_details_progress_bar).getVisibility());
		// Messages logged under the cinema screen's tag must not contain a question mark, since by
		// the assertion's message that would carry the user id or location.
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("CinemaDetails.java")) {
			assertEquals("no user id or location in the log: " + log.msg, false, log.msg.contains("?"));
		}

		// With the shared server stopped, every request fails; the timing screen must report the
		// failure rather than show an empty grid.
		server.stop();
		ShadowToast.reset();
		start(CinemaDetails.class, new Intent(context, CinemaDetails.class).putExtra("CINEMA_ID", "c01"));
		assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		start(MovieTimingDetails.class, new Intent(context, MovieTimingDetails.class)
				.putExtra("CINEMA_ID", "c01").putExtra("MOVIE_ID", "m01").putExtra("DATE", ymd(0)));
		assertEquals("not an empty grid as if there were no shows", FAILED, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineMovieScreensSaySo() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, MovieSearch shows its own wording, while the detail screens use
		// the no_internet_connection string and leave their names empty.
		shadowOf(cm).setActiveNetworkInfo(null);
		openMovieSearch("Movie");
		assertEquals("The Internet connection might be slow or unavailable in your mobile. please check it.",
				ShadowToast.getTextOfLatestToast());
		MovieDetails movie = start(MovieDetails.class, new Intent(context, MovieDetails.class).putExtra("MOVIE_ID", "m01"));
		assertEquals(context.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(movie, R.id.movie_details_name_textview));
		ShadowToast.reset();
		CinemaDetails cinema = start(CinemaDetails.class, new Intent(context, CinemaDetails.class).putExtra("CINEMA_ID", "c01"));
		assertEquals(context.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(cinema, R.id.cinema_details_name_textview));
	}

	@Test
	public void oneShowDayOrNoneStopsTheSpinner() throws Exception {
		// A local server on the loopback address with port 0, so the system picks a free port; it
		// answers every path with a single day that has no timings.
		HttpServer oneDay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		oneDay.createContext("/", exchange -> {
			byte[] body = "{\"cinemas\":[{\"date\":\"1 Jan\",\"day\":\"Today\",\"timings\":[]}]}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		oneDay.start();
		// The next screen is expected to load from this server once guide.server points at its
		// port.
		System.setProperty("guide.server", "http://127.0.0.1:" + oneDay.getAddress().getPort());
		RecentSearchActivity days = start(RecentSearchActivity.class, new Intent(context, RecentSearchActivity.class).putExtra("MOVIE_ID", "m01"));
		// Stopped at once with no delay: this screen has already loaded, and the second start
		// below finds nothing listening.
		oneDay.stop(0);
		assertEquals("Today", text(days, R.id.movie_show_day_textview_1));
		assertEquals(View.GONE, days.findViewById(R.id.movie_details_show_layout_progress_bar).getVisibility());
		// One day without timings still fills the first tab, ends the spinner and shows the
		// no-information panel.
		assertEquals(View.VISIBLE, days.findViewById(R.id.cinema_show_timing_no_information_layout).getVisibility());
		// the server is gone: nothing comes
		days = start(RecentSearchActivity.class, new Intent(context, RecentSearchActivity.class).putExtra("MOVIE_ID", "m01"));
		// Even with no answer at all, the spinner must not be left showing.
		assertEquals(View.GONE, days.findViewById(R.id.movie_details_show_layout_progress_bar).getVisibility());
	}
}
