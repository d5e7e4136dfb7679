package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.app.Dialog;

import com.eldetec.constant.Utiities;
import com.eldetec.objects.SearchObject;
import com.squareup.timessquare.CalendarCellView;
import com.eldetec.widgets.LoadMoreListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class EventsTest extends ServerTestBase {

	@Before
	public void signInIndore() {
		signIn("u1", "indore");
		Utiities.SaveStringPreferences(context, "CURRENT_LATTITUDE", "22.7533");
		Utiities.SaveStringPreferences(context, "CURRENT_LONGITUDE", "75.8937");
	}

	/** The chat's EVENT button opens the list with its data as the FILTER extra. */
	private EventSearchScreen openEvents(String filter) {
		return start(EventSearchScreen.class, new Intent(context, EventSearchScreen.class).putExtra("FILTER", filter));
	}

	/** The text each row of the list shows in the given view, headers and footers left out. */
	private static List<String> rows(ListView list, int viewId) {
		List<String> texts = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(viewId)).getText().toString());
		}
		return texts;
	}

	private static List<String> titles(EventSearchScreen screen) {
		return rows((ListView) screen.findViewById(R.id.vertical_search_listview), R.id.event_name_textview);
	}

	/** Scrolls the list to its end as a user's drag does. */
	private void scrollToEnd(LoadMoreListView list) {
		int total = list.getAdapter().getCount();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		list.onScroll(list, 0, total, total);
		runBackgroundWork();
	}

	private View popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView();
	}

	private void click(View view) {
		view.performClick();
		runBackgroundWork();
	}

	@Test
	public void browseEventsPageByPageAndNarrowThem() {
		EventSearchScreen screen = openEvents("");
		assertEquals(Arrays.asList("Jazz Night", "Weekend Flea Market", "Stand-up Evening", "Food Truck Fest",
				"Pottery Workshop", "Photography Walk", "Open Mic", "Classical Concert", "Street Food Trail",
				"Sufi Music Night"), titles(screen));

		scrollToEnd((LoadMoreListView) screen.findViewById(R.id.vertical_search_listview));
		assertEquals(12, titles(screen).size());
		assertEquals("Rock Band Live", titles(screen).get(11));

		click(screen.findViewById(R.id.home_screen_offer_today_linear_layout));
		click(popup().findViewById(R.id.offer_filter_sort_layout_today_textview));
		assertEquals(Arrays.asList("Jazz Night", "Weekend Flea Market"), titles(screen));

		click(screen.findViewById(R.id.home_screen_offer_filter_imageview));
		ViewGroup categories = (ViewGroup) popup().findViewById(R.id.deal_filter_catagory_linear_layout);
		for (int i = 0; i < categories.getChildCount(); i++) {
			TextView row = (TextView) categories.getChildAt(i).findViewById(R.id.search_filter_popular_checkedtextview);
			if (row.getText().toString().equals("Music")) {
				click(row);
			}
		}
		click(popup().findViewById(R.id.home_screen_slider_deals_done_txtview));
		assertEquals(Arrays.asList("Jazz Night"), titles(screen));

		click(screen.findViewById(R.id.home_screen_offer_filter_imageview));
		click(popup().findViewById(R.id.home_screen_slider_deals_clear_txtview));
		assertEquals(10, titles(screen).size());
		pickLocation("Rajwada");
		click(popup().findViewById(R.id.home_screen_slider_deals_done_txtview));
		assertEquals(Arrays.asList("Weekend Flea Market", "Photography Walk"), titles(screen));

		ListView list = (ListView) screen.findViewById(R.id.vertical_search_listview);
		list.getAdapter().getView(2, null, list).findViewById(R.id.event_list_item_relative_layout).performClick();
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(EventDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("807", details.getStringExtra("EVENT_ID"));
		assertEquals("indore", details.getStringExtra("OUTLET_CITY"));
	}

	/** Opens the filter's location panel and taps the named location. */
	private void pickLocation(String name) {
		click(popup().findViewById(R.id.deal_filter_location_relative));
		ListView locations = (ListView) popup().findViewById(R.id.offer_filter_location_listview);
		for (int i = 0; i < locations.getAdapter().getCount(); i++) {
			if (((SearchObject) locations.getAdapter().getItem(i)).getSearchObjectName().equals(name)) {
				locations.performItemClick(locations.getAdapter().getView(i, null, locations), i, i);
			}
		}
	}

	@Test
	public void nearbyAndCalendarDateNarrowTheList() {
		EventSearchScreen screen = openEvents("");
		click(screen.findViewById(R.id.home_screen_offer_nearby_textview));
		assertEquals(Arrays.asList("Jazz Night", "Open Mic", "Rock Band Live", "Kids Art Camp", "Pottery Workshop"),
				titles(screen));
		click(screen.findViewById(R.id.home_screen_offer_nearby_textview));

		click(screen.findViewById(R.id.home_screen_offer_filter_imageview));
		click(popup().findViewById(R.id.deal_filter_select_date_checkedtextview));
		Dialog calendar = ShadowDialog.getLatestDialog();
		findToday(calendar.getWindow().getDecorView()).performClick();
		Calendar now = Calendar.getInstance();
		String date = now.get(Calendar.DATE) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.YEAR);
		assertEquals(date, ((TextView) popup().findViewById(R.id.deal_filter_select_date_checkedtextview)).getText().toString());
		click(popup().findViewById(R.id.home_screen_slider_deals_done_txtview));
		assertEquals(Arrays.asList("Jazz Night", "Weekend Flea Market"), titles(screen));
	}

	private static View findToday(View view) {
		if (view instanceof CalendarCellView && ((CalendarCellView) view).isToday() && ((CalendarCellView) view).isCurrentMonth()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findToday(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void noEventsOffersTheChat() {
		signIn("u1", "dubai");
		EventSearchScreen screen = openEvents("comedy");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_results_relative_layout).getVisibility());
		assertEquals(0, titles(screen).size());

		screen.findViewById(R.id.vertical_search_no_result_chat_textview).performClick();
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(RestaurantChatScreen.class.getName(), chat.getComponent().getClassName());
		assertEquals("FREE", chat.getStringExtra("ENTITY_TYPE"));
		assertEquals("dubai", chat.getStringExtra("CHAT_CITY"));
		assertEquals("0", chat.getStringExtra("CHAT_ID"));
	}
}
