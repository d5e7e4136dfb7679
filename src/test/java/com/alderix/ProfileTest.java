/*
 * Checks the profile screen, its sign-out and the edit screen against the test server, reading
 * results from the views, the saved preferences and the server. The sign-in helper writes the
 * preference values that these screens read at start, so each test begins with a known name,
 * phone, city and lock flags. An edit makes a round trip: the edit screen sends it, the profile
 * shows it again on resume, and the server is then asked for the user through its social-login
 * lookup to see what it stored. A changed phone number must pass a code dialog before it is saved,
 * and a stopped server must leave the session, the saved fields and the open screen as they were.
 */
package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.constant.Utiities;
import com.eldetec.network.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ProfileTest extends ServerTestBase {

	/** Saves what a login of Ravi (a Facebook user whose e-mail is locked) leaves in the prefs. */
	private void signInRavi() {
		// The base sign-in sets the user id and city, and the fields saved after it are the ones
		// the profile and edit screens read back.
		signIn("8", "bhopal");
		Utiities.SaveStringPreferences(context, "USER_NAME", "Ravi Mehta");
		Utiities.SaveStringPreferences(context, "USER_PHONE", "9123456780");
		Utiities.SaveStringPreferences(context, "USER_EMAIL", "ravi@mail.example");
		// An empty image path makes the profile show the default user drawable, which the first
		// test checks.
		Utiities.SaveStringPreferences(context, "USER_IMAGE", "");
		Utiities.SaveStringPreferences(context, "USER_CITY", "Bhopal");
		// With this flag set, the edit screen makes the e-mail field not focusable.
		Utiities.SaveBooleanPreferences(context, "EMAIL_LOCKED", true);
	}

	/**
	 * Compares only the target class and one string extra; the intent's other extras and its flags
	 * are not checked.
	 */
	private static void assertOpens(Intent intent, Class<?> screen, String extra, String value) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(value, intent.getStringExtra(extra));
	}

	/** The user as the server now has it, through the Facebook lookup. */
	private static JSONObject serverUser(String fbId) throws Exception {
		// Reads the server's copy straight over HTTP, without going through the app, and takes the
		// first object of the returned array.
		return new JsonParser().getJSONFromUrl("http://api4.guideapp.example/profile/getFacebookDetails/" + fbId)
				.getJSONObject(0);
	}

	@Test
	public void profileShowsUserAndItsRowsOpenTheirScreens() {
		signInRavi();
		ProfileActivity profile = start(ProfileActivity.class, new Intent());
		assertEquals("Ravi Mehta", text(profile, R.id.me_profile_user_name_textview));
		assertEquals("9123456780", text(profile, R.id.me_profile_user_phone_textview));
		ImageView picture = (ImageView) profile.findViewById(R.id.me_profile_user_imageview);
		assertEquals(R.drawable.user_default_image, shadowOf(picture.getDrawable()).getCreatedFromResId());

		// Orders, payments and the business-owner row all open the same orders screen and differ
		// only in the TYPE extra; the business row passes a link as its type.
		assertOpens(clickOpens(profile, R.id.me_profile_online_orders_layout), MyOnlineOrders.class, "TYPE", "order");
		assertOpens(clickOpens(profile, R.id.me_profile_payments_layout), MyOnlineOrders.class, "TYPE", "payment");
		assertOpens(clickOpens(profile, R.id.me_profile_business_owner_layout), MyOnlineOrders.class, "TYPE",
				"http://connect.cityguide.example");
		// The address book is opened with an empty outlet id, so it is not tied to any outlet.
		assertOpens(clickOpens(profile, R.id.me_profile_address_book_layout), RestaurantMenuAddressActivity.class,
				"OUTLET_ID", "");
		assertOpens(clickOpens(profile, R.id.me_profile_my_rewards_layout), RewardsOfferActivity.class, "REWARDS_TYPE",
				"all");
		assertEquals(MeEditProfile.class.getName(),
				clickOpens(profile, R.id.me_profile_edit_imageview).getComponent().getClassName());
		assertEquals("http://www.cityguide.example/aboutus/",
				clickOpens(profile, R.id.me_profile_about_us_layout).getDataString());
		assertEquals("market://details?id=com.alderix", clickOpens(profile, R.id.me_profile_rate_us_layout).getDataString());

		// Once activity resolution is checked, the market intent finds no handler, so the rate-us
		// click starts nothing and shows a toast instead.
		shadowOf(profile.getApplication()).checkActivities(true);
		assertNull(clickOpens(profile, R.id.me_profile_rate_us_layout));
		assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myRewardsListsTheUsersSpecials() {
		inCity("indore", 22.72, 75.85);
		ProfileActivity profile = start(ProfileActivity.class, new Intent());
		RewardsOfferActivity rewards = start(RewardsOfferActivity.class,
				clickOpens(profile, R.id.me_profile_my_rewards_layout));
		ListView list = (ListView) rewards.findViewById(R.id.home_screen_special_offer_listview);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Footer views are subtracted, so only the user's two special rows are counted.
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
	}

	@Test
	public void signOutLogsOutOnServerAndClearsSession() {
		signInRavi();
		ProfileActivity profile = start(ProfileActivity.class, new Intent());
		profile.findViewById(R.id.me_profile_sign_out_layout).performClick();
		// Sign-out calls the server in the background, so the checks run only after that work is
		// done.
		runBackgroundWork();

		Intent next = shadowOf(profile).getNextStartedActivity();
		assertEquals(LoginScreen.class.getName(), next.getComponent().getClassName());
		// The login screen starts as a new task with the old task cleared, so back cannot return
		// to the profile.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
		// The session flag reads false and the user fields read back as empty strings.
		assertFalse(Utiities.loadBooleanPreference(context, "SESSION_VALID"));
		assertEquals("", Utiities.loadStringPreference(context, "USER_ID"));
		assertEquals("", Utiities.loadStringPreference(context, "USER_NAME"));
		assertEquals("", Utiities.loadStringPreference(context, "USER_PHONE"));
	}

	@Test
	public void signOutRefusedOrFailingKeepsSession() {
		signInRavi();
		// The server does not know user id 99, so it refuses the logout and nothing is cleared.
		Utiities.SaveStringPreferences(context, "USER_ID", "99");
		ProfileActivity profile = start(ProfileActivity.class, new Intent());
		profile.findViewById(R.id.me_profile_sign_out_layout).performClick();
		runBackgroundWork();
		assertNull("an unknown user is not logged out", nextScreen(profile));
		// The progress dialog is dismissed even when the logout is refused.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Utiities.SaveStringPreferences(context, "USER_ID", "8");
		profile = start(ProfileActivity.class, new Intent());
		// A stopped server makes the logout request fail; the session flag and the saved name
		// stay, and a toast asks the user to retry.
		server.stop();
		profile.findViewById(R.id.me_profile_sign_out_layout).performClick();
		runBackgroundWork();
		assertNull(nextScreen(profile));
		assertEquals("Unable to sign out, please check your internet connection and try again.", ShadowToast.getTextOfLatestToast());
		assertTrue(Utiities.loadBooleanPreference(context, "SESSION_VALID"));
		assertEquals("Ravi Mehta", Utiities.loadStringPreference(context, "USER_NAME"));
	}

	/**
	 * Pausing the profile here lets a later resume make it read back whatever the edit saved.
	 */
	private MeEditProfile edit(ActivityController<ProfileActivity> profile) {
		Intent open = clickOpens(profile.get(), R.id.me_profile_edit_imageview);
		profile.pause();
		return start(MeEditProfile.class, open);
	}

	private void setField(MeEditProfile edit, int id, String value) {
		((TextView) edit.findViewById(id)).setText(value);
	}

	@Test
	public void editedProfileIsSavedOnServerAndShown() throws Exception {
		start(SplashScreen.class, new Intent());
		signInRavi();
		// A controller is used so the test can resume this profile after the edit screen finishes.
		ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class).setup();
		MeEditProfile edit = edit(profile);
		assertEquals("Ravi Mehta", text(edit, R.id.me_edit_profile_name_edittext));
		assertEquals("9123456780", text(edit, R.id.me_edit_profile_phone_edittext));
		assertEquals("Bhopal", text(edit, R.id.me_edit_profile_city_edittext));
		assertFalse("a locked e-mail is not editable", edit.findViewById(R.id.me_edit_profile_email_id_edittext).isFocusable());

		edit.findViewById(R.id.me_edit_profile_city_edittext).performClick();
		ListView cities = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.venue_details_listview);
		// The city dialog lists four cities, and clicking item 2 writes the third one into the
		// city field.
		assertEquals(4, cities.getAdapter().getCount() - cities.getFooterViewsCount());
		shadowOf(cities).performItemClick(2);
		assertEquals("Mumbai", text(edit, R.id.me_edit_profile_city_edittext));
		setField(edit, R.id.me_edit_profile_name_edittext, "Ravi K Mehta");
		setField(edit, R.id.me_edit_profile_about_me_edittext, "Chai & samosa");
		// Done sends the form in the background; on success the edit screen finishes with
		// RESULT_OK.
		edit.findViewById(R.id.me_edit_profile_done_imageview).performClick();
		runBackgroundWork();

		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// Resuming makes the profile read the saved name again.
		profile.resume();
		assertEquals("Ravi K Mehta", text(profile.get(), R.id.me_profile_user_name_textview));
		assertEquals("Mumbai", Utiities.loadStringPreference(context, "USER_CITY"));
		// The server's copy confirms that the name, city and about text were stored, the ampersand
		// included.
		JSONObject user = serverUser("100200300");
		assertEquals("Ravi K Mehta", user.getString("name"));
		assertEquals("Mumbai", user.getString("city"));
		assertEquals("Chai & samosa", user.getString("about"));
	}

	@Test
	public void changedPhoneIsVerifiedByCodeFirst() throws Exception {
		signInRavi();
		ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class).setup();
		MeEditProfile edit = edit(profile);
		setField(edit, R.id.me_edit_profile_phone_edittext, "9000000002");
		edit.findViewById(R.id.me_edit_profile_done_imageview).performClick();
		// A new phone number is not saved right away: a code is sent and the code dialog opens.
		runBackgroundWork();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("We have sent a 6 digit verification code on 9000000002 via SMS. please enter it below, and you're done !",
				((TextView) dialog.findViewById(R.id.edit_profile_verification_code_textview)).getText().toString());
		// Reads the activity's private code field to learn the code it expects, since the code
		// itself only goes out by SMS.
		String first = ReflectionHelpers.getField(edit, "code");

		dialog.findViewById(R.id.edit_profile_verification_resend_txtview).performClick();
		runBackgroundWork();
		dialog = ShadowDialog.getLatestDialog();
		String code = ReflectionHelpers.getField(edit, "code");
		// Resend makes a new code, so the first one is no longer accepted.
		assertNotEquals(first, code);
		((TextView) dialog.findViewById(R.id.edit_profile_verification_code_editext)).setText(first);
		dialog.findViewById(R.id.edit_profile_verification_done_txtview).performClick();
		runBackgroundWork();
		assertEquals("The code you enterend is not valid.", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// After a wrong code the edit screen stays open and the server keeps the old number.
		assertEquals("9123456780", serverUser("100200300").getString("mobile_no"));

		((TextView) dialog.findViewById(R.id.edit_profile_verification_code_editext)).setText(code);
		// The current code completes the save: the edit screen finishes and the server and the
		// profile show the new number.
		dialog.findViewById(R.id.edit_profile_verification_done_txtview).performClick();
		runBackgroundWork();
		assertTrue(edit.isFinishing());
		profile.resume();
		assertEquals("9000000002", text(profile.get(), R.id.me_profile_user_phone_textview));
		assertEquals("9000000002", serverUser("100200300").getString("mobile_no"));
	}

	@Test
	public void editWithFailingServerKeepsProfileAndScreen() {
		signInRavi();
		// The edit screen is started on its own, with no profile behind it, and fills its fields
		// from the saved preferences.
		MeEditProfile edit = start(MeEditProfile.class, new Intent());
		server.stop();
		setField(edit, R.id.me_edit_profile_name_edittext, "Ravi K Mehta");
		edit.findViewById(R.id.me_edit_profile_done_imageview).performClick();
		runBackgroundWork();
		assertFalse(edit.isFinishing());
		assertEquals("Unable to update your profile, please try again.", ShadowToast.getTextOfLatestToast());
		assertEquals("Ravi Mehta", Utiities.loadStringPreference(context, "USER_NAME"));

		// With the server still down, a phone change fails at the code-sending step, so the code
		// dialog is closed and a different toast shows.
		setField(edit, R.id.me_edit_profile_phone_edittext, "9000000002");
		edit.findViewById(R.id.me_edit_profile_done_imageview).performClick();
		runBackgroundWork();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Unable to send the verification code, please try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editChecksDetailsAndLockedPhone() {
		signIn("7", "indore");
		Utiities.SaveStringPreferences(context, "USER_NAME", "Asha Rao");
		Utiities.SaveStringPreferences(context, "USER_PHONE", "9876543210");
		Utiities.SaveBooleanPreferences(context, "PHONE_LOCKED", true);
		MeEditProfile edit = start(MeEditProfile.class, new Intent());
		// A locked phone makes the phone field not focusable, as the e-mail lock does for the
		// e-mail field.
		assertFalse(edit.findViewById(R.id.me_edit_profile_phone_edittext).isFocusable());
		// No about text is saved for this user, so the field starts empty.
		assertEquals("", text(edit, R.id.me_edit_profile_about_me_edittext));

		// A name of only a space counts as missing: a toast asks for all details and the screen
		// stays open.
		setField(edit, R.id.me_edit_profile_name_edittext, " ");
		edit.findViewById(R.id.me_edit_profile_done_imageview).performClick();
		runBackgroundWork();
		assertEquals("Please enter all the details before proceed. ", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}
}
