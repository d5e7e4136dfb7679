/*
 * Opens RestaurantLoyaltyOfferDetails with the intent extras an offer row passes, then checks what
 * the screen renders and how redeeming behaves against the test server. The helpers fill the pin
 * box, tap the redeem button and wait for background work. Only then do the tests read toasts,
 * alert dialogs or the next started intent. The tests cover HTML stripping, the type and day rows,
 * pin checks, a redemption limit, offers without a pin or instance, and the hand-offs to chat.
 */
package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoyaltyOfferRedeemTest extends ServerTestBase {

	/**
	 * Every test runs as user 7 in indore, which is why the chat intents below carry indore as
	 * CHAT_CITY.
	 */
	@Before
	public void signInIndore() {
		signIn("7", "indore");
	}

	/**
	 * The screen as an offer row of PlaceWhatsGoodActivity opens it, with the values the outlet's
	 * offers call gives for the offer (guide-data.json, offer_specials).
	 */
	private RestaurantLoyaltyOfferDetails open(String instanceId, String outletId, String title, String terms, String types,
			String days, String redeemable) {
		// Title, terms and card rate carry bold tags that the tests expect to come back as plain
		// text on screen.
		Intent intent = new Intent(context, RestaurantLoyaltyOfferDetails.class);
		intent.putExtra("TITLE", title);
		intent.putExtra("DESC", "Twenty percent off the food bill at dinner.");
		intent.putExtra("DEAL_TERMS", terms);
		intent.putExtra("DEAL_TYPE", types);
		intent.putExtra("DEAL_DAY_TYPE", days);
		intent.putExtra("DEAL_TIME", "7 PM - 11 PM");
		intent.putExtra("DEAL_CARD_RATE", "Show this offer at the <b>counter</b>");
		intent.putExtra("VERTICAL_ID", "1");
		intent.putExtra("OUTLET_ID", outletId);
		intent.putExtra("INSTANCE_ID", instanceId);
		intent.putExtra("EXPIRES", "2030-12-31");
		// REDEEMABLE "1" makes the screen ask for a pin; with "0" the button reads GET OFFER and
		// the pin box is hidden, as the third test checks.
		intent.putExtra("REDEEMABLE", redeemable);
		return start(RestaurantLoyaltyOfferDetails.class, intent);
	}

	private RestaurantLoyaltyOfferDetails dinnerOffer() {
		return open("5001", "101", "20% off on <b>dinner</b>", "Valid on bills above <b>500</b>.", "Dine In,Takeaway",
				"Monday,Tuesday,Friday", "1");
	}

	/** The "Offer Redeem" dialogs shown so far (the progress dialogs left out). */
	private static int redeemDialogs() {
		// The shown-dialog list holds progress dialogs too, since ProgressDialog is an
		// AlertDialog. Counting them would tie the number to how many requests showed a spinner.
		// With one progress dialog and one alert shown, n ends at 1.
		int n = 0;
		for (android.app.Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
			n += dialog instanceof ProgressDialog ? 0 : 1;
		}
		return n;
	}

	/**
	 * An empty pin is passed through as is, so the screen's own check on it is what gets tested.
	 */
	private void redeem(RestaurantLoyaltyOfferDetails screen, String pin) {
		((EditText) screen.findViewById(R.id.loyalty_offer_terms_edittext)).setText(pin);
		screen.findViewById(R.id.loyalty_offer_redeem_textview).performClick();
		runBackgroundWork();
	}

	@Test
	public void offerDetailsShowAndTheRightPinRedeemsAndOpensTheOutletChat() {
		RestaurantLoyaltyOfferDetails screen = dinnerOffer();

		assertEquals("20% off on dinner", text(screen, R.id.loyalty_offer_title_txtview));
		assertEquals("Twenty percent off the food bill at dinner.", text(screen, R.id.loyalty_offer_desc_txtview));
		assertEquals("Valid on bills above 500.", text(screen, R.id.loyalty_offer_terms_conditions_linear_layout));
		assertEquals("7 PM - 11 PM", text(screen, R.id.loyalty_offer_timing_txtview));
		assertEquals("Show this offer at the counter", text(screen, R.id.loyalty_offer_how_to_get_txtview));
		assertEquals("2030-12-31", text(screen, R.id.loyalty_offer_expires_txtview));
		LinearLayout types = (LinearLayout) screen.findViewById(R.id.loyalty_offer_dine_in_container_layout);
		// The comma-separated DEAL_TYPE "Dine In,Takeaway" becomes one child per type, with
		// Takeaway second.
		assertEquals(2, types.getChildCount());
		assertEquals("Takeaway", ((TextView) types.getChildAt(1)).getText().toString());
		// Only the days named in DEAL_DAY_TYPE stay visible: Friday is listed, Wednesday and
		// Sunday are not.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.loyalty_offer_friday_textview).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.loyalty_offer_wednesday_textview).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.loyalty_offer_sunday_textview).getVisibility());

		redeem(screen, "1234");
		assertEquals("Wrong pin. Please ask the outlet for its pin.", ShadowToast.getTextOfLatestToast());
		// A wrong pin stops at a toast, and no Offer Redeem dialog is shown.
		assertEquals(0, redeemDialogs());

		redeem(screen, "4321");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Offer Redeem", shadowOf(dialog).getTitle().toString());
		assertEquals("20% off on dinner redeemed at Spice Garden.", shadowOf(dialog).getMessage().toString());
		// Confirming the dialog opens an OUTLET chat for outlet 101 and finishes the offer screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runBackgroundWork();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(RestaurantChatScreen.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("VERTICAL_ID"));
		assertEquals("101", next.getStringExtra("ENTITY_ID"));
		assertEquals("OUTLET", next.getStringExtra("ENTITY_TYPE"));
		assertEquals("indore", next.getStringExtra("CHAT_CITY"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emptyPinIsNotSentAndAnOfferRunsOutAfterItsLimit() {
		RestaurantLoyaltyOfferDetails screen = dinnerOffer();
		redeem(screen, "");
		assertEquals("Please enter valid pin.", ShadowToast.getTextOfLatestToast());

		// Two redemptions with the right pin succeed; the third gets the fully-redeemed toast, and
		// the dialog count stays at 2.
		redeem(screen, "4321");
		redeem(screen, "4321");
		assertEquals(2, redeemDialogs());
		redeem(screen, "4321");
		assertEquals("Sorry, this offer has been fully redeemed.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, redeemDialogs());
	}

	@Test
	public void offerWithoutPinIsGotDirectlyAndOneWithoutInstanceIsRefused() {
		RestaurantLoyaltyOfferDetails screen = open("5005", "101", "Free dessert", null, "Dine In",
				"Monday,Tuesday,Wednesday,Thursday,Friday,Saturday,Sunday", "0");
		assertEquals("GET OFFER", text(screen, R.id.loyalty_offer_redeem_textview));
		assertEquals(View.GONE, screen.findViewById(R.id.loyalty_offer_terms_edittext).getVisibility());
		// With null terms the screen shows a fallback text, and listing all seven days keeps
		// Sunday visible.
		assertEquals("No terms and conditions.", text(screen, R.id.loyalty_offer_terms_conditions_linear_layout));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.loyalty_offer_sunday_textview).getVisibility());
		// No pin is needed, so the tap alone redeems and shows the dialog.
		screen.findViewById(R.id.loyalty_offer_redeem_textview).performClick();
		runBackgroundWork();
		assertEquals("Free dessert redeemed at Spice Garden.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A loyalty reward row of RestaurantDetails sends no instance.
		screen = open("", "101", "Free dessert", null, "Dine In", "Monday", "0");
		screen.findViewById(R.id.loyalty_offer_redeem_textview).performClick();
		runBackgroundWork();
		// An empty INSTANCE_ID is refused with a toast instead of a redemption dialog.
		assertEquals("This offer can't be redeemed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportAProblemOpensAFreeChat() {
		RestaurantLoyaltyOfferDetails screen = dinnerOffer();
		// The chat opens straight from the tap, so no background work runs before the intent is
		// read; the FREE type uses entity 0 instead of the outlet id.
		screen.findViewById(R.id.loyalty_offer_report_problem_textview).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(RestaurantChatScreen.class.getName(), next.getComponent().getClassName());
		assertEquals("FREE", next.getStringExtra("ENTITY_TYPE"));
		assertEquals("0", next.getStringExtra("ENTITY_ID"));
		assertEquals("indore", next.getStringExtra("CHAT_CITY"));
	}
}
