/*
 * Exercises the offers list screen, RewardsOfferActivity, under Robolectric for member specials
 * and local offers, opened with REWARDS_TYPE and QUERY extras. A @Before step puts the member in
 * indore; each test then reads the list through names() and row() and refines it with the search
 * field, filter menu, sort or suggestion popup. runBackgroundWork() follows every action that
 * reloads or checks something, before the list or toast is read again. Further tests cover opening
 * an outlet's offers and redeeming one, binding rows by hand, adding a special by its
 * twelve-character code, and the empty and offline cases.
 */
package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.PopupWindow;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.adpater.EldetecCardOffersAdapter;
import com.eldetec.adpater.SpecialOffersAdapter;
import com.eldetec.constant.Utiities;
import com.eldetec.objects.OEG;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.Test;

public class RewardsOfferTest extends ServerTestBase {

	/**
	 * These are all of indore's local outlets in list order; the local list should match this
	 * string once its query is cleared or when an outlet suggestion is picked.
	 */
	private static final String ALL_LOCAL = "Spice Garden,Sarafa Sweets,Green Park Inn,Glow Salon,Dr. Meera Joshi Clinic";

	@Before
	public void signInIndore() {
		// Runs before every test, so each one starts in indore at a fixed position; tests that
		// need another city or member change the preferences afterwards.
		inCity("indore", 22.72, 75.85);
	}

	/** The screen as the chat's MYSPECIAL / LOCALOFFER buttons open it. */
	private RewardsOfferActivity open(String type, String query) {
		Intent intent = new Intent(context, RewardsOfferActivity.class);
		intent.putExtra("REWARDS_TYPE", type);
		// ADD_OFFER is passed as an empty string in every test.
		intent.putExtra("ADD_OFFER", "");
		intent.putExtra("QUERY", query);
		return start(RewardsOfferActivity.class, intent);
	}

	private static ListView list(RewardsOfferActivity screen) {
		return (ListView) screen.findViewById(R.id.home_screen_special_offer_listview);
	}

	private static View row(RewardsOfferActivity screen, int i) {
		ListView list = list(screen);
		// Passing null as the convertView makes the adapter build a new row on each call, so no
		// recycled view is read.
		return list.getAdapter().getView(i, null, list);
	}

	/** The outlet names the list shows, in order. */
	private static String names(RewardsOfferActivity screen) {
		StringBuilder names = new StringBuilder();
		ListView list = list(screen);
		// A hidden list counts as no outlets, so the empty and offline cases both give the empty
		// string.
		if (list.getVisibility() != View.VISIBLE) {
			return "";
		}
		// The adapter's count includes footer rows, so they are subtracted; names are joined by a
		// comma with no space, matching ALL_LOCAL.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			names.append(names.length() == 0 ? "" : ",").append(text(row(screen, i), R.id.offers_list_item_outlet_txt_name));
		}
		return names.toString();
	}

	/** The filter rows of the filter menu: its container. */
	private static LinearLayout filterRows(RewardsOfferActivity screen) {
		return (LinearLayout) screen.findViewById(R.id.hotel_filter_filter_by_linear_continer);
	}

	private void pickFilter(RewardsOfferActivity screen, String title, String value) {
		LinearLayout rows = filterRows(screen);
		// Every row whose title equals the given one is clicked, which is expected to fill
		// search_list_view with that filter's values.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (text(rows.getChildAt(i), R.id.genric_search_filter_title_textview).equals(title)) {
				rows.getChildAt(i).performClick();
			}
		}
		ListView values = (ListView) screen.findViewById(R.id.search_list_view);
		// Values are compared with equals against the adapter's items, so each item must equal the
		// plain string; position and id are both given i.
		for (int i = 0; i < values.getAdapter().getCount(); i++) {
			if (values.getAdapter().getItem(i).equals(value)) {
				values.performItemClick(values.getAdapter().getView(i, null, values), i, i);
			}
		}
	}

	@Test
	public void mySpecialsListShowsOutletsAndFiltersAndSortRefine() {
		RewardsOfferActivity screen = open("special", "");

		assertEquals("Spice Garden,Style Studio", names(screen));
		View first = row(screen, 0);
		assertEquals("12 AB Road, Vijay Nagar", text(first, R.id.offers_list_item_outlet_address));
		assertEquals("Food", text(first, R.id.offers_list_item_title_textview));
		assertEquals("1 Offers available", text(first, R.id.list_row_member_textview));
		assertEquals("4.2", text(first, R.id.offers_list_item_rating_textview));
		assertEquals("5.8 km", text(first, R.id.offers_list_item_distance_textview));
		// This view is VISIBLE for specials and GONE for local offers, as the next test checks.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.asdadasfsadgghfdhfjhghj).getVisibility());

		screen.findViewById(R.id.home_screen_deal_filter_imageview).performClick();
		// The specials filter menu holds two rows; Area is then found by its title text.
		assertEquals(2, filterRows(screen).getChildCount());
		pickFilter(screen, "Area", "Palasia");
		screen.findViewById(R.id.search_vertical_filter_linear_done).performClick();
		// Done reloads in the background, so the search text and list are read only after
		// runBackgroundWork.
		runBackgroundWork();
		assertEquals("Palasia", ((EditText) screen.findViewById(R.id.home_screen_deal_view_edittext)).getText().toString());
		// Filtering by Palasia leaves only Style Studio, whose address is 9 Palasia Square.
		assertEquals("Style Studio", names(screen));

		screen.findViewById(R.id.home_screen_deal_filter_imageview).performClick();
		screen.findViewById(R.id.search_vertical_filter_linear_clear).performClick();
		runBackgroundWork();
		// Clear drops the area and brings back both specials.
		assertEquals("Spice Garden,Style Studio", names(screen));
		screen.findViewById(R.id.home_screen_deal_filter_imageview).performClick();
		screen.findViewById(R.id.search_vertical_sort_check_box_1).performClick();
		screen.findViewById(R.id.search_vertical_filter_linear_done).performClick();
		runBackgroundWork();
		// The first sort box orders by rating: Style Studio at 4.3 comes before Spice Garden at
		// 4.2.
		assertEquals("popular: the higher rating first", "Style Studio,Spice Garden", names(screen));
	}

	@Test
	public void localOffersFromChatStartWithItsQueryAndShowNoneForACityWithout() {
		RewardsOfferActivity screen = open("local", "Food");

		// Query Food keeps two of the five local outlets and is shown in the search field with its
		// cross.
		assertEquals("Spice Garden,Sarafa Sweets", names(screen));
		assertEquals("Food", ((EditText) screen.findViewById(R.id.home_screen_deal_view_edittext)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.home_screen_deal_view_cross_imageview).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.asdadasfsadgghfdhfjhghj).getVisibility());

		screen.findViewById(R.id.home_screen_deal_view_cross_imageview).performClick();
		runBackgroundWork();
		// The cross clears the query, and the reload brings back all five local outlets.
		assertEquals(ALL_LOCAL, names(screen));

		// Changing CITY_TITLE affects the screen opened next; for bhopal the list is hidden and
		// the no-offer message shows.
		Utiities.SaveStringPreferences(context, "CITY_TITLE", "bhopal");
		screen = open("local", "");
		assertEquals("", names(screen));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.eldetec_card_no_special_offer_layout).getVisibility());
		assertEquals("Sorry. There are no local offers available in your city.", text(screen, R.id.eldetec_card_no_special_offer_textview));
	}

	@Test
	public void typedTextSuggestsAndAPickedCategoryBecomesTheQuery() {
		RewardsOfferActivity screen = open("local", "");
		screen.findViewById(R.id.home_screen_deal_view_edittext).performClick();
		// Tapping the search field opens a popup instead of letting the user type in place; it is
		// fetched as the application's latest popup.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		((EditText) content.findViewById(R.id.chat_search_vertical_list_edittext)).setText("Sa");
		// Typing starts a background search, so suggestions are counted only after
		// runBackgroundWork.
		runBackgroundWork();
		ListView suggestions = (ListView) content.findViewById(R.id.chat_search_vertical_listview);
		// Sa yields two suggestions: the outlet Sarafa Sweets, with Sarafa as its sub name, and
		// Glow Salon.
		assertEquals(2, suggestions.getAdapter().getCount());
		View outlet = suggestions.getAdapter().getView(0, null, suggestions);
		assertEquals("Sarafa Sweets", text(outlet, R.id.chat_vertical_list_item_name_textview));
		assertEquals("Sarafa", text(outlet, R.id.chat_vertical_list_item_sub_name_textview));
		assertEquals("Glow Salon", text(suggestions.getAdapter().getView(1, null, suggestions), R.id.chat_vertical_list_item_name_textview));

		suggestions.performItemClick(outlet, 0, 0);
		assertTrue("an outlet only closes the popup", !popup.isShowing());
		// Picking an outlet only closes the popup and leaves the full local list as it was.
		assertEquals(ALL_LOCAL, names(screen));

		// The second search is driven through the content view kept from the first popup, so the
		// test expects the same popup to be shown again.
		screen.findViewById(R.id.home_screen_deal_view_edittext).performClick();
		((EditText) content.findViewById(R.id.chat_search_vertical_list_edittext)).setText("bea");
		runBackgroundWork();
		assertEquals(1, suggestions.getAdapter().getCount());
		// bea matches a single suggestion, a category; picking it sets the query and reloads the
		// list.
		suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
		runBackgroundWork();
		assertEquals("Glow Salon", names(screen));
		assertEquals("Beauty", ((EditText) screen.findViewById(R.id.home_screen_deal_view_edittext)).getText().toString());
		// The picked category also fills the second filter row (index 1), Category, with Beauty.
		LinearLayout category = (LinearLayout) filterRows(screen).getChildAt(1);
		assertEquals("Category", text(category, R.id.genric_search_filter_title_textview));
		assertEquals("Beauty", text(category, R.id.genric_search_filter_item_textview));

		((EditText) content.findViewById(R.id.chat_search_vertical_list_edittext)).setText("zzz");
		runBackgroundWork();
		// zzz, typed into the same field, leaves the suggestion list empty.
		assertEquals(0, suggestions.getAdapter().getCount());
	}

	@Test
	public void anOfferRowOpensTheOutletsOffers() {
		RewardsOfferActivity screen = open("special", "");
		// Row 1 is Style Studio; the click goes to its main layout, not the row root.
		row(screen, 1).findViewById(R.id.offers_list_item_main_layout).performClick();

		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(PlaceWhatsGoodActivity.class.getName(), next.getComponent().getClassName());
		// The launch carries the outlet's id, name, address and rating as strings, along with
		// place type 4 and offer type special.
		assertEquals("401", next.getStringExtra("ID"));
		assertEquals("Style Studio", next.getStringExtra("PLACE_NAME"));
		assertEquals("9 Palasia Square", next.getStringExtra("PLACE_ADDRESS"));
		assertEquals("4.3", next.getStringExtra("PLACE_RATING"));
		assertEquals("4", next.getStringExtra("PLACE_TYPE"));
		assertEquals("special", next.getStringExtra("OFFER_TYPE"));

		// the outlet's offers show the special, whose details redeem it with the outlet's PIN
		PlaceWhatsGoodActivity offers = start(PlaceWhatsGoodActivity.class, next);
		((LinearLayout) offers.findViewById(R.id.place_whats_good_back_linear_layout)).getChildAt(0).performClick();
		// The first child of the offers container opens the details of the outlet's special.
		RestaurantLoyaltyOfferDetails details = start(RestaurantLoyaltyOfferDetails.class, shadowOf(offers).getNextStartedActivity());
		assertEquals("Haircut at 199", text(details, R.id.loyalty_offer_title_txtview));
		((EditText) details.findViewById(R.id.loyalty_offer_terms_edittext)).setText("2222");
		details.findViewById(R.id.loyalty_offer_redeem_textview).performClick();
		// 2222 is entered as the outlet's PIN; the redeem request runs in the background before
		// the dialog message is read.
		runBackgroundWork();
		assertEquals("Haircut at 199 redeemed at Style Studio.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void offerRowsShowTheirOwnRatingAndTitle() {
		RewardsOfferActivity screen = open("special", "");
		OEG unrated = new OEG();
		unrated.setOegPlaceName("New Place");
		// A hand-built OEG with rating "0" and a title but no address or distance.
		unrated.setOegPlaceRating("0");
		unrated.setOegTitle("Free dessert");
		ArrayList<OEG> offers = new ArrayList<OEG>(Arrays.asList(unrated));
		// the row that showed a rated place is bound again to an unrated one
		View row = new SpecialOffersAdapter(screen, offers, "special").getView(0, row(screen, 0), list(screen));
		assertEquals("New Place", text(row, R.id.offers_list_item_outlet_txt_name));
		assertEquals("", text(row, R.id.offers_list_item_rating_textview));
		// The card offers adapter, given position 0.0, 0.0, puts the offer's title in the title
		// field.
		row = new EldetecCardOffersAdapter(screen, offers, 0.0, 0.0).getView(0, null, list(screen));
		assertEquals("Free dessert", text(row, R.id.offers_list_item_title_textview));
	}

	private void typeCode(RewardsOfferActivity screen, String a, String b, String c) {
		((EditText) screen.findViewById(R.id.eldetec_card_add_offer_edittext1)).setText(a);
		((EditText) screen.findViewById(R.id.eldetec_card_add_offer_edittext2)).setText(b);
		((EditText) screen.findViewById(R.id.eldetec_card_add_offer_edittext3)).setText(c);
		// Fills the three code fields and taps done; the background check runs before returning,
		// so callers can read the toast and list right away.
		screen.findViewById(R.id.eldetec_card_add_offer_done_layout).performClick();
		runBackgroundWork();
	}

	private static String toast() {
		// Reads the second text line of the custom toast layout; if no toast was shown,
		// getLatestToast returns null and this throws.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_line2_imageview)).getText().toString();
	}

	@Test
	public void aSpecialAddedByItsCodeJoinsMySpecials() {
		RewardsOfferActivity screen = open("special", "");
		// The special offer text opens the add-offer panel with its three code fields.
		screen.findViewById(R.id.eldetec_card_special_offer_textview).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.eldetec_card_add_offer_layout).getVisibility());

		// Four characters per field make the twelve-character code PIZZ4FREEBRD.
		typeCode(screen, "PIZZ", "4FRE", "EBRD");

		assertEquals("Free garlic bread at Pizza Point is now yours.", toast());
		// Success shows the toast's icon; the refusal in the next test leaves it INVISIBLE.
		assertEquals(View.VISIBLE, ShadowToast.getLatestToast().getView().findViewById(R.id.toast_imageview).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.eldetec_card_add_offer_layout).getVisibility());
		// The new special is listed between the two specials already held.
		assertEquals("Spice Garden,Pizza Point,Style Studio", names(screen));
	}

	@Test
	public void aWrongShortOrHeldCodeIsRefused() {
		// Member 8 is set before opening, so the screen starts with no specials and shows the
		// no-offer layout.
		Utiities.SaveStringPreferences(context, "USER_ID", "8");
		RewardsOfferActivity screen = open("special", "");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.eldetec_card_no_special_offer_layout).getVisibility());
		screen.findViewById(R.id.eldetec_card_special_offer_textview).performClick();

		typeCode(screen, "SPGA", "20DI", "NNE");
		// 4+4+3 = 11 characters, so nothing is sent and no toast appears at all.
		assertNull("a code not 12 long is not sent", ShadowToast.getLatestToast());

		typeCode(screen, "SPGA", "20DI", "NNEX");
		// Twelve characters but unknown: the toast names the joined code, the panel stays open and
		// the first field keeps its text.
		assertEquals("Sorry, SPGA20DINNEX is not a valid code.", toast());
		assertEquals(View.INVISIBLE, ShadowToast.getLatestToast().getView().findViewById(R.id.toast_imageview).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.eldetec_card_add_offer_layout).getVisibility());
		assertEquals("SPGA", ((EditText) screen.findViewById(R.id.eldetec_card_add_offer_edittext1)).getText().toString());

		typeCode(screen, "spga", "20di", "nner");
		// Lower-case spga20dinner is accepted and Spice Garden joins; the upper-case retry is then
		// refused as already held, so case does not matter to the code.
		assertEquals("Spice Garden", names(screen));
		screen.findViewById(R.id.eldetec_card_special_offer_textview).performClick();
		typeCode(screen, "SPGA", "20DI", "NNER");
		assertEquals("You already have this special.", toast());
	}

	@Test
	public void unknownTermShowsNoOffersAndOfflineLoadsNothing() {
		RewardsOfferActivity screen = open("special", "sushi");
		// An unknown term empties the list and shows the no-offer layout.
		assertEquals("", names(screen));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.eldetec_card_no_special_offer_layout).getVisibility());

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the list stays empty while the no-offer layout stays GONE, which
		// tells offline apart from a search with no results.
		shadowOf(cm).setActiveNetworkInfo(null);
		screen = open("special", "");
		assertEquals("", names(screen));
		assertEquals(View.GONE, screen.findViewById(R.id.eldetec_card_no_special_offer_layout).getVisibility());
	}
}
