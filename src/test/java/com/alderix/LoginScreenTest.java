/*
 * Robolectric tests of LoginScreen: the onboarding pager, phone sign-up with an SMS code, filling
 * the code in from an incoming SMS, and Facebook sign-in, all against the test server from
 * ServerTestBase. Phone sign-up runs in a fixed order (bottom sign-up button, phone sign-up
 * button, name and number, send); the test then reads the code from the screen's private field and
 * types it back, after which HomeScreen must open and the session be saved. The Facebook account
 * is chosen through the SimpleFacebook.ACCOUNT_PROPERTY system property and cleared after each
 * test, while SMS are built as raw PDUs and broadcast. Failure paths stop the server and check the
 * screen stays with a toast.
 */
package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.constant.Utiities;
import com.sromku.simple.fb.SimpleFacebook;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LoginScreenTest extends ServerTestBase {

	@After
	public void noFacebookAccount() {
		System.clearProperty(SimpleFacebook.ACCOUNT_PROPERTY);
	}

	private LoginScreen login() {
		return start(LoginScreen.class, new Intent());
	}

	private void click(LoginScreen login, int id) {
		// Every click runs queued background work, so server replies are handled before the test
		// goes on.
		login.findViewById(id).performClick();
		runBackgroundWork();
	}

	private static void type(LoginScreen login, int id, String text) {
		((TextView) login.findViewById(id)).setText(text);
	}

	private static boolean shown(LoginScreen login, int id) {
		return login.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The code of the SMS the server sent, as LoginScreen holds it. */
	private static String smsCode(LoginScreen login) {
		// Reads the private field named "code" by reflection; the assertions show it is null until
		// a code has been sent.
		return ReflectionHelpers.getField(login, "code");
	}

	private LoginScreen signUpUntilCode(String name, String phone) {
		LoginScreen login = login();
		// The bottom button reveals the sign-in options, the next button opens the phone form, and
		// only then can name and number be typed.
		click(login, R.id.login_screen_bottom_signup_button);
		click(login, R.id.login_screen_btn_signup);
		type(login, R.id.login_screen_sign_up_name_edittext, name);
		type(login, R.id.login_screen_sign_up_number_editext, phone);
		click(login, R.id.login_screen_sign_up_textview);
		return login;
	}

	private void enterCode(LoginScreen login, String code) {
		type(login, R.id.login_screen_phone_verification_code_editext, code);
		click(login, R.id.login_screen_phone_verification_done_txtview);
	}

	private void assertHomeOpened(LoginScreen login) {
		// An empty VERTICAL_ID means HomeScreen shows itself rather than forwarding to a chat.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
		assertEquals("", next.getStringExtra("VERTICAL_ID"));
		assertTrue(login.isFinishing());
		assertTrue(Utiities.loadBooleanPreference(context, "SESSION_VALID"));
		assertEquals("Your phone number is verified successfully", ShadowToast.getTextOfLatestToast());
	}

	/** Waits for the Facebook lookup, which runs on a thread of its own. */
	private void facebookLogin(LoginScreen login) throws InterruptedException {
		click(login, R.id.login_screen_bottom_signup_button);
		click(login, R.id.login_screen_btn_facebook);
		// Polls up to 400 times with 10 ms sleeps, about four seconds, running main-looper tasks
		// on each turn, until the screen finishes or shows phone verification; on timeout it
		// returns quietly and the assertions that follow report the failure.
		for (int i = 0; i < 400 && !login.isFinishing() && !shown(login, R.id.login_screen_phone_verification_layout); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void onboardingCardsPageThroughWithTheirDot() {
		LoginScreen login = login();
		ViewPager pager = (ViewPager) login.findViewById(R.id.login_screen_pager);
		LinearLayout dots = (LinearLayout) login.findViewById(R.id.login_screen_dot_indicator_layout);
		// Four onboarding cards, with the dot for the first card black at the start.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(Color.BLACK, ((TextView) dots.getChildAt(0)).getCurrentTextColor());

		pager.setCurrentItem(3);
		// Runs the looper so the page-change callback recolours the dots before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 4; i++) {
			assertEquals(i == 3 ? Color.BLACK : Color.WHITE, ((TextView) dots.getChildAt(i)).getCurrentTextColor());
		}
		assertEquals("Order food, make reservation, book appointment, household service and much more.",
				pageText(pager, "ITS DONE"));
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.BLACK, ((TextView) dots.getChildAt(1)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) dots.getChildAt(3)).getCurrentTextColor());
		assertEquals("Select local business or service from our list of verticals.",
				pageText(pager, "SELECT SERVICE/PLACE/STORE"));
	}

	/** The description on the pager's page with the given title, or null. */
	private static String pageText(ViewPager pager, String title) {
		// Measuring at a fixed size makes the pager create page views; it holds only pages near
		// the current one, so a title is found only there, and null is returned for any other.
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewGroup page = (ViewGroup) pager.getChildAt(i);
			if (((TextView) page.findViewById(R.id.login_screen_info_title_textview)).getText().toString().equals(title)) {
				return ((TextView) page.findViewById(R.id.login_screen_info_desc_textview)).getText().toString();
			}
		}
		return null;
	}

	@Test
	public void phoneSignUpWithSmsCodeCreatesUserAndOpensHome() {
		LoginScreen login = signUpUntilCode("Kiran Patel", "9000000001");
		// Once a code has been sent the sign-up form hides and the code step shows.
		assertFalse(shown(login, R.id.login_screen_sign_up_verification_layout));
		assertTrue(shown(login, R.id.login_screen_phone_number_verification_layout_2));

		enterCode(login, smsCode(login));
		assertHomeOpened(login);
		// A new number gets user id 10 from the server, and the phone is locked after
		// verification.
		assertEquals("10", Utiities.loadStringPreference(context, "USER_ID"));
		assertEquals("Kiran Patel", Utiities.loadStringPreference(context, "USER_NAME"));
		assertEquals("9000000001", Utiities.loadStringPreference(context, "USER_PHONE"));
		assertTrue(Utiities.loadBooleanPreference(context, "PHONE_LOCKED"));

		// Signing up again with the same number under another name logs in the existing user,
		// whose saved name does not change.
		LoginScreen again = signUpUntilCode("Someone Else", "9000000001");
		enterCode(again, smsCode(again));
		assertEquals("the same number logs in the same user", "10", Utiities.loadStringPreference(context, "USER_ID"));
		assertEquals("Kiran Patel", Utiities.loadStringPreference(context, "USER_NAME"));
	}

	@Test
	public void signUpChecksNameNumberAndCode() {
		// A name of spaces is refused with a toast; a 9-digit number is refused next, no code is
		// sent and the form stays.
		LoginScreen login = signUpUntilCode("  ", "9000000001");
		assertEquals("Please enter your full name before proceed.", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_screen_sign_up_name_edittext, "Kiran");
		type(login, R.id.login_screen_sign_up_number_editext, "900000001");
		click(login, R.id.login_screen_sign_up_textview);
		assertEquals("Please enter a valid 10 digit mobile number.", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(login, R.id.login_screen_sign_up_verification_layout));
		assertNull(smsCode(login));

		type(login, R.id.login_screen_sign_up_number_editext, "9876543210");
		click(login, R.id.login_screen_sign_up_textview);
		String first = smsCode(login);
		// Edit-number goes back to the number step, and verify then sends a new code that replaces
		// the old one.
		click(login, R.id.login_screen_phone_verification_edit_number_txtview);
		assertTrue(shown(login, R.id.login_screen_phone_number_verification_layout_1));
		click(login, R.id.login_screen_phone_verification_verify_textview);
		assertNotEquals("each request makes a fresh code", first, smsCode(login));
		// The earlier code is now refused, with a toast and no next screen.
		enterCode(login, first);
		assertEquals("The code you entered is invalid.", ShadowToast.getTextOfLatestToast());
		assertNull(nextScreen(login));

		enterCode(login, smsCode(login));
		assertHomeOpened(login);
		// The number typed here already belongs to user 7 on the server, so that user is logged in
		// under the saved name.
		assertEquals("a known number logs in its user", "7", Utiities.loadStringPreference(context, "USER_ID"));
		assertEquals("Asha Rao", Utiities.loadStringPreference(context, "USER_NAME"));
	}

	@Test
	public void signUpFailingServerShowsMessageAndStays() {
		LoginScreen login = signUpUntilCode("Kiran Patel", "9000000001");
		// Stopping the server after the code went out makes the final sign-up request fail.
		server.stop();
		enterCode(login, smsCode(login));
		assertNull(nextScreen(login));
		assertEquals("Their is some issue with your internet connectivity, please press again done button to proceed ",
				ShadowToast.getTextOfLatestToast());
		assertFalse(Utiities.loadBooleanPreference(context, "SESSION_VALID"));

		click(login, R.id.login_screen_phone_verification_edit_number_txtview);
		// Asking for a new code with the server down closes the progress dialog and shows a toast.
		click(login, R.id.login_screen_phone_verification_verify_textview);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Unable to send the verification code, please try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsWithTheCodeFillsItIn() {
		LoginScreen login = signUpUntilCode("Kiran Patel", "9000000001");
		String code = smsCode(login);
		TextView codeField = (TextView) login.findViewById(R.id.login_screen_phone_verification_code_editext);
		// The right code from a phone-number sender, and a wrong code from the alphanumeric
		// sender, both leave the field empty; only the alphanumeric sender with the right code
		// fills it.
		receiveSms("9812345678", code);
		receiveSms("AD-ZOCHAT", "123");
		assertEquals("", codeField.getText().toString());

		receiveSms("AD-ZOCHAT", code);
		assertEquals(code, codeField.getText().toString());
		assertEquals("Please press Done button to continue",
				((TextView) login.findViewById(R.id.login_screen_phone_verification_code_textview)).getText().toString());
		click(login, R.id.login_screen_phone_verification_done_txtview);
		assertHomeOpened(login);
	}

	/** Delivers an SMS to the app as the phone does. */
	private void receiveSms(String sender, String body) {
		// Uses the broadcast action and extras Android uses for incoming SMS, with format "3gpp"
		// so the bytes are read as a GSM PDU.
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu(sender, body) });
		sms.putExtra("format", "3gpp");
		context.sendBroadcast(sms);
		// Runs the looper so the app's receiver handles the broadcast before the test reads the
		// field.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A GSM SMS-DELIVER PDU in the 7-bit alphabet (plain letters, digits, '-'). */
	private static byte[] pdu(String sender, String body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Sender addresses of digits only and those with letters are written differently below.
		boolean digits = sender.matches("[0-9]+");
		out.write(0x00);
		out.write(0x04);
		if (digits) {
			out.write(sender.length());
			out.write(0x81);
			// Digits go two to a byte, the second in the high four bits and the first in the low:
			// "98" becomes 0x89, and an odd count pads the high half of the last byte with 0xF.
			for (int i = 0; i < sender.length(); i += 2) {
				int high = i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 0xF;
				out.write(high << 4 | (sender.charAt(i) - '0'));
			}
		} else {
			byte[] address = pack(sender);
			// An address with letters is written as packed 7-bit text, and its length byte counts
			// the bits in four-bit units, rounded up: 9 characters are 63 bits, giving (63 + 3) /
			// 4 = 16.
			out.write((sender.length() * 7 + 3) / 4);
			out.write(0xD0);
			out.write(address, 0, address.length);
		}
		out.write(new byte[] { 0, 0, 0x52, 0x10, 0x12, 0x01, 0, 0, 0 }, 0, 9);
		// The body length is given in characters, not bytes, since packing puts 8 characters into
		// 7 bytes.
		out.write(body.length());
		byte[] text = pack(body);
		out.write(text, 0, text.length);
		return out.toByteArray();
	}

	private static byte[] pack(String text) {
		// Allocates 7n bits rounded up to whole bytes: "123" needs 21 bits, so (21 + 7) / 8 = 3
		// bytes.
		byte[] packed = new byte[(text.length() * 7 + 7) / 8];
		for (int i = 0; i < text.length(); i++) {
			int bit = i * 7;
			int c = text.charAt(i) & 0x7F;
			// Character i starts at bit 7i; its low bits go into that byte, and the byte cast
			// drops whatever does not fit.
			packed[bit / 8] |= (byte) (c << (bit % 8));
			// From bit offset 2 on, the 7 bits overrun the byte, so the rest goes into the next
			// one: i = 1 starts at bit 7, putting 1 bit in byte 0 and c >> 1 in byte 1, while
			// offsets 0 and 1 fit whole.
			if (bit % 8 > 1) {
				packed[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
			}
		}
		return packed;
	}

	@Test
	public void facebookUserWithPhoneGoesHome() throws Exception {
		// The account string holds id, name and email separated by bars; this id is already known
		// to the server with a phone, so sign-in goes straight home.
		System.setProperty(SimpleFacebook.ACCOUNT_PROPERTY, "100200300|Ravi Mehta|ravi@mail.example");
		LoginScreen login = login();
		facebookLogin(login);
		assertHomeOpened(login);
		assertEquals("8", Utiities.loadStringPreference(context, "USER_ID"));
		assertEquals("9123456780", Utiities.loadStringPreference(context, "USER_PHONE"));
		// A Facebook sign-in locks the email as well as saving the user and phone.
		assertTrue(Utiities.loadBooleanPreference(context, "EMAIL_LOCKED"));
	}

	@Test
	public void newFacebookUserSignsUpAndVerifiesPhone() throws Exception {
		System.setProperty(SimpleFacebook.ACCOUNT_PROPERTY, "555000|Meera Shah|meera@mail.example");
		LoginScreen login = login();
		facebookLogin(login);
		// An id unknown to the server creates user 10 and shows phone verification instead of
		// finishing.
		assertFalse(login.isFinishing());
		assertTrue(shown(login, R.id.login_screen_phone_verification_layout));
		assertEquals("10", Utiities.loadStringPreference(context, "USER_ID"));
		assertEquals("Meera Shah", Utiities.loadStringPreference(context, "USER_NAME"));

		// An 8-digit number is refused before any code is sent.
		type(login, R.id.login_screen_phone_verification_phone_number_editext, "99887766");
		click(login, R.id.login_screen_phone_verification_verify_textview);
		assertEquals("Please enter a valid 10 digit mobile number.", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_screen_phone_verification_phone_number_editext, "9988776655");
		click(login, R.id.login_screen_phone_verification_verify_textview);
		assertFalse(shown(login, R.id.login_screen_phone_number_verification_layout_1));
		enterCode(login, smsCode(login));
		assertHomeOpened(login);
		assertEquals("9988776655", Utiities.loadStringPreference(context, "USER_PHONE"));
		assertEquals("555000", Utiities.loadStringPreference(context, "USER_FACEBOOK_ID"));

		// Ending the session and clearing the saved phone by hand; the second sign-in still
		// finishes because the server now holds the phone.
		Utiities.SaveBooleanPreferences(context, "SESSION_VALID", false);
		Utiities.SaveStringPreferences(context, "USER_PHONE", "");
		LoginScreen again = login();
		facebookLogin(again);
		assertTrue("the server now has the phone", again.isFinishing());
		assertEquals("10", Utiities.loadStringPreference(context, "USER_ID"));
		assertEquals("9988776655", Utiities.loadStringPreference(context, "USER_PHONE"));
	}

	@Test
	public void newFacebookUserWhosePhoneUpdateFailsStays() throws Exception {
		System.setProperty(SimpleFacebook.ACCOUNT_PROPERTY, "555000|Meera Shah|meera@mail.example");
		LoginScreen login = login();
		facebookLogin(login);
		type(login, R.id.login_screen_phone_verification_phone_number_editext, "9988776655");
		click(login, R.id.login_screen_phone_verification_verify_textview);
		// The server stops after the code was sent, so the phone update on Done fails.
		server.stop();
		enterCode(login, smsCode(login));
		assertNull(nextScreen(login));
		assertEquals("Their is some issue with your internet connectivity, please press again done button to proceed ",
				ShadowToast.getTextOfLatestToast());
		assertFalse(Utiities.loadBooleanPreference(context, "SESSION_VALID"));
	}

	@Test
	public void facebookLoginFailureShowsReasonAndServerFailureStays() throws Exception {
		LoginScreen login = login();
		click(login, R.id.login_screen_bottom_signup_button);
		// With no account property set, the sign-in fails at once with the reason in a toast, and
		// the options stay visible.
		click(login, R.id.login_screen_btn_facebook);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(" The Login Failed :- "));
		assertTrue(shown(login, R.id.login_screen_bottom_layout));
		assertFalse(shown(login, R.id.login_screen_phone_verification_layout));

		System.setProperty(SimpleFacebook.ACCOUNT_PROPERTY, "100200300|Ravi Mehta|ravi@mail.example");
		// With an account but the server down, the lookup fails and the screen stays on the
		// sign-in options.
		server.stop();
		facebookLogin(login);
		assertEquals("Unable to sign in with Facebook, please try again.", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(login, R.id.login_screen_phone_verification_layout));
		assertTrue(shown(login, R.id.login_screen_bottom_layout));
		assertFalse(login.isFinishing());
	}
}
