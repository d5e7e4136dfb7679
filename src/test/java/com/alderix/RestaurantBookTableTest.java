/*
 * Books tables and asks for party bookings through the booking screen, then checks the result in
 * the chat that the server writes to. The helpers find views of a type anywhere in the tree, tap
 * chips by their exact text and pick tomorrow in the calendar dialog, so each test acts the way a
 * user would. A table booking needs a chosen time slot: the book button stays unclickable until
 * one is tapped, and picking another day clears the slot. Slots that are taken disappear the next
 * time the screen opens, and a stopped server or a place without bookings gives a toast instead.
 */
package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldetec.constant.Utiities;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** E6: booking a table and asking for a party booking. */
public class RestaurantBookTableTest extends ChatTestBase {

	/** As RestaurantDetails (type "1") or a chat (type "") starts it. */
	private RestaurantBookTableActivity book(String outlet, String name, String type) {
		// In these tests, OUTLET_TYPE 1 makes a finished booking start the place's chat, while an
		// empty type finishes the screen.
		return start(RestaurantBookTableActivity.class, new Intent().putExtra("OUTLET_NAME", name)
				.putExtra("OUTLET_ID", outlet).putExtra("OUTLET_TYPE", type).putExtra("OUTLET_ADDRESS", "Address"));
	}

	private static List<String> slotTexts(RestaurantBookTableActivity book) {
		// Collects every text in the slots layout, so when no slot is left the notice appears as
		// the single entry.
		return texts(book.findViewById(R.id.chat_book_table_timings_layout));
	}

	private static void tap(RestaurantBookTableActivity book, int layout, String text) {
		// Clicks each chip whose text matches exactly; if no text matches, nothing is clicked and
		// no error is raised.
		for (TextView chip : find(book.findViewById(layout), TextView.class)) {
			if (chip.getText().toString().equals(text)) {
				chip.performClick();
			}
		}
	}

	private static String day(int fromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, fromToday);
		// Day and month are always two digits, the same format as the date field, so day 7 gives
		// 07.
		return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(day.getTime());
	}

	/** Taps tomorrow in the calendar dialog. */
	private static void pickTomorrow(RestaurantBookTableActivity book, int selector) {
		book.findViewById(selector).performClick();
		View root = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		CalendarPickerView picker = find(root, CalendarPickerView.class).get(0);
		// The picker is measured and laid out by hand at a fixed size so that its day cells exist
		// before the search below.
		picker.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		picker.layout(0, 0, 1080, 5000);
		// Drops the leading zero, so 07 becomes 7, to match the text of a cell.
		String tomorrow = String.valueOf(Integer.parseInt(day(1).substring(0, 2)));
		for (CalendarCellView cell : find(picker, CalendarCellView.class)) {
			// Only selectable cells of the shown month count and today is skipped, so a day number
			// that repeats from a neighbouring month cannot match.
			if (cell.isSelectable() && cell.isCurrentMonth() && !cell.isToday()
					&& cell.getDayOfMonthTextView().getText().toString().equals(tomorrow)) {
				cell.performClick();
				return;
			}
		}
		throw new AssertionError("tomorrow is not in the calendar");
	}

	/**
	 * Walks the view tree depth first, parent before children, and includes the starting view
	 * itself when it matches.
	 */
	private static <T> List<T> find(View view, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		// The loop runs zero times for a view that is not a group, which ends the recursion.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found.addAll(find(((ViewGroup) view).getChildAt(i), type));
		}
		return found;
	}

	@Test
	public void booksATableOnAPickedDayWithTheSlotsOffers() throws Exception {
		RestaurantBookTableActivity book = book("101", "Spice Garden", "");
		// Opening the screen checks with the server whether bookings are possible, and the answer
		// comes as a toast.
		assertEquals("Booking is available in this restaurant", ShadowToast.getTextOfLatestToast());
		EditText date = (EditText) book.findViewById(R.id.chat_book_table_date_edittext);
		// The date field starts at today.
		assertEquals(day(0), date.getText().toString());
		assertEquals("Tables are held for 15 minutes.", text(book, R.id.chat_book_table_note_desc_textview));
		assertEquals(Arrays.asList("12:00 PM", "12:30 PM", "01:00 PM", "07:30 PM", "08:00 PM", "08:30 PM"), slotTexts(book));
		View bookButton = book.findViewById(R.id.chat_book_table_fragment_book_textview);
		// The book button stays unclickable until a slot is picked.
		assertFalse(bookButton.isClickable());

		EditText people = (EditText) book.findViewById(R.id.chat_book_table_members_edittext);
		// Subtracting at the minimum of two leaves two; the two adds then take the count to four.
		book.findViewById(R.id.chat_book_table_members_substract_textview).performClick();
		assertEquals("never fewer than 2", "2", people.getText().toString());
		book.findViewById(R.id.chat_book_table_members_add_textview).performClick();
		book.findViewById(R.id.chat_book_table_members_add_textview).performClick();
		assertEquals("4", people.getText().toString());

		tap(book, R.id.chat_book_table_timings_layout, "01:00 PM");
		assertTrue(bookButton.isClickable());
		// A new day reloads the slots and drops the one chosen, so a slot must be tapped again.
		pickTomorrow(book, R.id.chat_book_table_date_selector_imageview);
		assertEquals(day(1), date.getText().toString());
		assertFalse("the picked slot went with the day", bookButton.isClickable());
		tap(book, R.id.chat_book_table_timings_layout, "12:30 PM");
		assertTrue(bookButton.isClickable());
		// Tapping a slot that has offers opens this popup, and its done button makes the booking
		// without a separate book click.
		PopupWindow offers = shadowOf((android.app.Application) context).getLatestPopupWindow();
		assertTrue(offers.isShowing());
		assertEquals(Arrays.asList("20% off the food bill", "Free dessert"),
				texts(offers.getContentView().findViewById(R.id.menu_item_add_on_container_linear_layout)));
		offers.getContentView().findViewById(R.id.menu_item_add_on_container_done_textview).performClick();
		runBackgroundWork();
		assertTrue("back to the chat that opened it", book.isFinishing());
		// The confirmation is the last chat message, and element 1 of its texts holds the
		// confirmation line.
		assertTrue(texts(lastMessage(chat("1", "101", "OUTLET"))).get(1)
				.startsWith("Your table for 4 at Spice Garden is booked for " + day(1) + " at 12:30 PM."));
	}

	@Test
	public void theTickedOfferIsBookedWithTheTable() throws Exception {
		RestaurantBookTableActivity book = book("101", "Spice Garden", "");
		tap(book, R.id.chat_book_table_timings_layout, "12:30 PM");
		// The second row of the offers popup is ticked before done, so the booking names that
		// offer.
		View offers = shadowOf((android.app.Application) context).getLatestPopupWindow().getContentView();
		((ViewGroup) offers.findViewById(R.id.menu_item_add_on_container_linear_layout)).getChildAt(1)
				.findViewById(R.id.search_filter_popular_checkedtextview).performClick();
		offers.findViewById(R.id.menu_item_add_on_container_done_textview).performClick();
		runBackgroundWork();
		// With the count and the date left alone, the booking is for two people today.
		assertTrue(texts(lastMessage(chat("1", "101", "OUTLET"))).get(1)
				.startsWith("Your table for 2 at Spice Garden is booked for " + day(0) + " at 12:30 PM with Free dessert."));
	}

	@Test
	public void bookedOutSlotsGoAndAPartyBookingIsAsked() throws Exception {
		Utiities.SaveStringPreferences(context, "CITY_TITLE", "bhopal");
		RestaurantBookTableActivity book = book("104", "Lake View Grill", "1");
		tap(book, R.id.chat_book_table_timings_layout, "07:00 PM");
		book.findViewById(R.id.chat_book_table_fragment_book_textview).performClick();
		runBackgroundWork();
		// With type 1 the booking starts the place's chat instead of finishing.
		Intent chat = shadowOf(book).getNextStartedActivity();
		assertEquals("104", chat.getStringExtra("ENTITY_ID"));

		book = book("104", "Lake View Grill", "1");
		// Each booking removes its slot: after one, a single time is left; after both, only the
		// notice remains.
		assertEquals("07:00 PM is taken", Arrays.asList("08:00 PM"), slotTexts(book));
		tap(book, R.id.chat_book_table_timings_layout, "08:00 PM");
		book.findViewById(R.id.chat_book_table_fragment_book_textview).performClick();
		runBackgroundWork();
		book = book("104", "Lake View Grill", "1");
		assertEquals(Arrays.asList("No tables are available for the day you requested"), slotTexts(book));

		book.findViewById(R.id.restaurant_book_party_layout).performClick();
		View partyButton = book.findViewById(R.id.chat_book_party_fragment_book_textview);
		tap(book, R.id.chat_book_party_ocassion_layout, "Corporate");
		tap(book, R.id.chat_book_party_session_layout, "Dinner");
		// The party button needs an occasion, a session and a food type, so two of the three still
		// leave it unclickable.
		assertFalse(partyButton.isClickable());
		tap(book, R.id.chat_book_party_food_type_layout, "Veg only");
		assertTrue(partyButton.isClickable());
		pickTomorrow(book, R.id.chat_book_party_date_selector_imageview);
		// The party count starts at 20, so one add gives the 21 guests in the request.
		book.findViewById(R.id.chat_book_party_members_add_textview).performClick();
		((EditText) book.findViewById(R.id.chat_book_party_comments_edittext)).setText("Team dinner");
		partyButton.performClick();
		runBackgroundWork();
		// The chat opened after the party request holds both table bookings and the request, so
		// all three reached the same chat.
		String said = texts(start(RestaurantChatScreen.class, shadowOf(book).getNextStartedActivity())
				.findViewById(R.id.restaurant_chat_linear_layout)).toString();
		assertTrue(said, said.contains("Your table for 2 at Lake View Grill is booked for " + day(0) + " at 07:00 PM."));
		assertTrue(said, said.contains("Your table for 2 at Lake View Grill is booked for " + day(0) + " at 08:00 PM."));
		assertTrue(said, said.contains("We have your party booking request for 21 guests at Lake View Grill on " + day(1)
				+ " (Corporate, Dinner, Veg only)."));
	}

	@Test
	public void failedRequestsAreToldAndStayOnTheScreen() throws Exception {
		RestaurantBookTableActivity book = book("101", "Spice Garden", "1");
		tap(book, R.id.chat_book_table_timings_layout, "01:00 PM");
		// The server is stopped after the screen has loaded, so only the booking request fails.
		server.stop();
		book.findViewById(R.id.chat_book_table_fragment_book_textview).performClick();
		runBackgroundWork();
		assertEquals("The booking could not be made. Please try again.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(book).getNextStartedActivity());
		assertFalse(book.isFinishing());

		// Reopening while the server is still down fails the load: a general toast shows and the
		// container stays empty.
		book = book("101", "Spice Garden", "1");
		assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewGroup) book.findViewById(R.id.restaurant_book_table_container_layout)).getChildCount());
	}

	@Test
	public void placesWithoutBookings() throws Exception {
		RestaurantBookTableActivity book = book("102", "Pizza Point", "1");
		// A place without bookings gets a toast and no form at all.
		assertEquals("Booking is not available in this restaurant", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewGroup) book.findViewById(R.id.restaurant_book_table_container_layout)).getChildCount());
	}
}
