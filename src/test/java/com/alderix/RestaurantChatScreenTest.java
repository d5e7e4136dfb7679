/*
 * Exercises the chat screen against the test server: what an opened chat shows, sending text,
 * pictures and addresses, the agent's typing and answers, offline copies and failures. Sent
 * messages are checked twice, as the last row of the message list and as chats stored on the
 * server. Pictures come either from the camera screen's result or from a gallery provider
 * registered here, whose one row points at a JPEG written by photo. Background work and the step
 * helper run the screen's queued tasks, so the checks that follow a send wait for them before
 * reading the list.
 */
package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** E1-E4: opening a chat, sending a text, a picture or an address, the agent's answers. */
public class RestaurantChatScreenTest extends ChatTestBase {

	/**
	 * Every query returns one row whose data column is the static path, whatever the uri, so a
	 * gallery lookup resolves to the test file.
	 */
	public static class Gallery extends ContentProvider {
		/**
		 * Kept static because the provider instance is created by the framework, not by the test;
		 * it is set before each gallery pick.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		/**
		 * onCreate returns true so the provider counts as loaded.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * The camera icon opens an options dialog, and clicking one option gives back the intent that
	 * option starts.
	 */
	private static Intent choose(RestaurantChatScreen chat, int option) {
		chat.findViewById(R.id.restaurant_chat_camera_imageview).performClick();
		return click(chat, ShadowDialog.getLatestDialog().findViewById(option));
	}

	private String photo() throws Exception {
		File file = new File(context.getFilesDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(file);
		// A 2000 by 1500 bitmap, large enough for the gallery path to write a scaled-down copy.
		Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getPath();
	}

	@Test
	public void opensAnOutletChatWithDetailsButtonsFaqAndHistory() throws Exception {
		// A chat is opened and a message said on the server before the screen starts, so the
		// history and the agent's answer are there when it loads.
		String id = open("indore", "1", "OUTLET", "101");
		say(id, "what is the COST for two");
		RestaurantChatScreen chat = start(RestaurantChatScreen.class, chatIntent("1", "101", "OUTLET", id));

		assertEquals("Spice Garden", text(chat, R.id.restaurant_chat_name_textview));
		assertEquals("indore", text(chat, R.id.restaurant_chat_subzone_textview));
		assertEquals(Arrays.asList("View details", "What's good", "Book a table", "Order online", "My rewards",
				"Get directions", "More North Indian places"), texts(chat.findViewById(R.id.restaurant_chat_button_layout)));
		List<String> faq = texts(chat.findViewById(R.id.restaurant_chat_faq_layout));
		// Only the first three questions are compared; the list may hold more.
		assertEquals(Arrays.asList("Can I book a table?", "Do you deliver?", "What is the cost for two?"), faq.subList(0, 3));
		assertEquals("Spice Garden usually replies within 5 minutes.", text(chat, R.id.restaurant_chat_service_message_textview));
		ViewGroup messages = (ViewGroup) chat.findViewById(R.id.restaurant_chat_linear_layout);
		// The history starts with a date header row, followed by the user's message.
		assertEquals(Arrays.asList("Today"), texts(messages.getChildAt(0)));
		assertEquals(Arrays.asList("Me", "what is the COST for two"), texts(messages.getChildAt(1)).subList(0, 2));
		// The answer matches the question even though the question's case differs.
		assertEquals(Arrays.asList("Support Agent", "About Rs. 600 for two people.", "Rs. 600"), texts(lastMessage(chat)).subList(0, 3));

		((ViewGroup) chat.findViewById(R.id.restaurant_chat_faq_layout)).getChildAt(2)
				.findViewById(R.id.search_screen_list_item_textvieww).performClick();
		// Tapping a question copies it into the text box and hides the question list.
		assertEquals(faq.get(2), text(chat, R.id.restaurant_chat_edittext));
		assertEquals(View.GONE, vis(chat, R.id.restaurant_chat_faq_scrollview));
	}

	@Test
	public void homeBarChatsOfflineCopyAndFailures() throws Exception {
		// Vertical and entity 0 with type FREE open the general live chat.
		RestaurantChatScreen live = chat("0", "0", "FREE");
		assertEquals("Live Chat", text(live, R.id.restaurant_chat_name_textview));
		assertEquals("Our agents answer from 9 AM to 11 PM.", text(live, R.id.restaurant_chat_service_message_textview));
		RestaurantChatScreen delivery = start(RestaurantChatScreen.class,
				chatIntent("1200", "1057", "SEARCH", "0").putExtra("SEARCH_TAG", "delivery"));
		assertEquals("the search term picks the questions", Arrays.asList("How long does delivery take?"),
				texts(delivery.findViewById(R.id.restaurant_chat_faq_layout)));

		RestaurantChatScreen order = start(RestaurantChatScreen.class,
				chatIntent("1", "103", "OUTLET", "0").putExtra("ONLINE_ORDER_AVAILABLE", "true"));
		assertEquals("Sarafa Sweets does not take online orders yet. Tell us what you would like and we will arrange it.",
				texts(lastMessage(order)).get(1));

		Intent noId = chatIntent("1", "101", "OUTLET", "0");
		// Without a chat id the screen still loads the outlet by its vertical and entity ids.
		noId.removeExtra("CHAT_ID");
		assertEquals("Spice Garden", text(start(RestaurantChatScreen.class, noId), R.id.restaurant_chat_name_textview));
		RestaurantChatScreen unknown = chat("1", "999", "OUTLET");
		// An unknown place shows the error layout in place of the chat.
		assertEquals(View.VISIBLE, vis(unknown, R.id.chat_detail_no_connection_layout));
		assertEquals("Something Went Wrong", text(unknown, R.id.chat_detail_no_internet_connection_title_textview));
		// Offline, a chat is filled from a copy saved on an earlier load; the last load under chat
		// id 0 was a place's, so that name shows.
		offline();
		assertEquals("the last copy stored under CHAT_ID 0", "Sarafa Sweets",
				text(chat("0", "0", "FREE"), R.id.restaurant_chat_name_textview));
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		assertEquals("no copy without a chat id", "", text(start(RestaurantChatScreen.class, noId), R.id.restaurant_chat_name_textview));
	}

	@Test
	public void sendsATextAndTheAgentTypesThenAnswers() throws Exception {
		RestaurantChatScreen chat = chat("1", "101", "OUTLET");
		View typing = chat.findViewById(R.id.restaurant_chat_type_indicator_view);
		EditText box = (EditText) chat.findViewById(R.id.restaurant_chat_edittext);
		box.setText("Do you deliver?");
		chat.findViewById(R.id.restaurant_chat_sent_textview).performClick();
		// Sending clears the box and adds the user's row at once, before any answer arrives.
		assertEquals("", box.getText().toString());
		assertEquals(Arrays.asList("Me", "Do you deliver?"), texts(lastMessage(chat)).subList(0, 2));
		// Steps up to four times until the typing indicator shows, so the test does not depend on
		// the exact number of queued steps.
		for (int i = 0; i < 4 && typing.getVisibility() != View.VISIBLE; i++) {
			step();
		}
		assertEquals("the agent is shown typing", View.VISIBLE, typing.getVisibility());
		// One more step hides the indicator and adds the agent's answer.
		step();
		assertEquals(View.GONE, typing.getVisibility());
		assertEquals(Arrays.asList("Support Agent", "Yes, you can order food from Spice Garden online.", "Order Food"),
				texts(lastMessage(chat)).subList(0, 3));

		box.setText("Table for four tonight");
		// The keyboard's send action sends just as the send button does.
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		runBackgroundWork();
		assertEquals("no FAQ matches: no answer", Arrays.asList("Me", "Table for four tonight"), texts(lastMessage(chat)).subList(0, 2));
		assertEquals("Table for four tonight", chats().getJSONObject(0).getString("message"));
		// The previous send cleared the box, so this sends an empty text, which fails with a
		// toast.
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		runBackgroundWork();
		assertEquals("an empty message is refused", "Your message could not be sent. Please try again.",
				ShadowToast.getTextOfLatestToast());

		// Offline, sending is blocked with the no-connection toast and the text stays in the box.
		offline();
		box.setText("Hello?");
		chat.findViewById(R.id.restaurant_chat_sent_textview).performClick();
		assertEquals(chat.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		assertEquals("Hello?", box.getText().toString());
	}

	@Test
	public void picturesFromCameraAndGalleryAreShownAndSent() throws Exception {
		RestaurantChatScreen chat = chat("1", "101", "OUTLET");
		Intent cameraIntent = choose(chat, R.id.chat_camera_layout);
		assertEquals(CameraPreviewActivity.class.getName(), cameraIntent.getComponent().getClassName());
		// The camera permission is granted first so the preview screen can take a picture, and the
		// second child of its content root is clicked to take it.
		shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
		CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class, cameraIntent).setup().get();
		((ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		assertTrue(new File(shadowOf(camera).getResultIntent().getStringExtra("IMAGE_PATH")).exists());
		assertTrue(camera.isFinishing());
		// The camera screen's own result goes back to the chat; its picture is empty, so nothing
		// is stored on the server and a failure toast shows.
		shadowOf(chat).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
		runBackgroundWork();
		assertEquals("the stand-in camera's picture is empty: not stored", 0, chats().length());
		assertEquals("Your message could not be sent. Please try again.", ShadowToast.getTextOfLatestToast());

		// With a real JPEG the row shows a progress bar until the upload ends and then shows the
		// picture.
		shadowOf(chat).receiveResult(cameraIntent, Activity.RESULT_OK, new Intent().putExtra("IMAGE_PATH", photo()));
		View picture = lastMessage(chat);
		assertEquals(View.VISIBLE, vis(picture, R.id.chat_item_sender_progressbar));
		runBackgroundWork();
		assertEquals(View.GONE, vis(picture, R.id.chat_item_sender_progressbar));
		assertEquals(View.VISIBLE, vis(picture, R.id.chat_item_sender_imageview));
		assertEquals("Picture", chats().getJSONObject(0).getString("message"));
		// The only toast is the earlier failure, so a successful send shows none.
		assertEquals("no notice when it is sent", 1, ShadowToast.shownToastCount());

		shadowOf(chat).receiveResult(cameraIntent, Activity.RESULT_CANCELED, null);
		assertEquals(" Picture was not taken ", ShadowToast.getTextOfLatestToast());

		// Registers the provider under the media authority so the picked content uri resolves to
		// the test file.
		Robolectric.setupContentProvider(Gallery.class, "media");
		Gallery.path = photo();
		Intent pick = choose(chat, R.id.chat_gallery_layout);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// the main thread does not wait for the compression (with the paused tasks it would wait for ever)
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		runBackgroundWork();

		// The scaled copies go to the cache directory with the IMG_ prefix, and this single pick
		// makes exactly one.
		File[] copies = context.getCacheDir().listFiles((dir, name) -> name.startsWith("IMG_"));
		assertEquals(1, copies.length);
		assertEquals("2000 x 1500 halved twice", 750, BitmapFactory.decodeFile(copies[0].getPath()).getHeight());
		assertEquals(View.VISIBLE, vis(lastMessage(chat), R.id.chat_item_sender_imageview));
		// The server's history for this chat now holds both pictures, the camera one and the
		// gallery one.
		assertEquals(2, get("/chat/conversationParameters/indore/1/OUTLET/101/" + USER + "?search=")
				.getJSONArray("chat_history").getJSONObject(0).getJSONArray("data").length());
	}

	@Test
	public void detailsReloadedFromTheDetailsScreenKeepOneReceiver() throws Exception {
		String id = open("indore", "1", "OUTLET", "101");
		RestaurantChatScreen chat = chat("1", "101", "OUTLET");
		// The second button opens the details screen, whose result brings back an intent for the
		// same chat and reloads it.
		Intent details = click(chat, ((ViewGroup) chat.findViewById(R.id.restaurant_chat_button_layout)).getChildAt(1));
		shadowOf(chat).receiveResult(details, Activity.RESULT_OK, chatIntent("1", "101", "OUTLET", "0"));
		step();
		say(id, "Do you deliver?");
		// After the reload the answer must appear once; a second registered receiver would add it
		// twice.
		for (int i = 0; i < 4; i++) {
			step();
		}
		ViewGroup messages = (ViewGroup) chat.findViewById(R.id.restaurant_chat_linear_layout);
		int answers = 0;
		for (int i = 0; i < messages.getChildCount(); i++) {
			answers += texts(messages.getChildAt(i)).contains("Yes, you can order food from Spice Garden online.") ? 1 : 0;
		}
		assertEquals(1, answers);
	}

	@Test
	public void sharesASavedAddress() throws Exception {
		RestaurantChatScreen chat = chat("1", "101", "OUTLET");
		Intent addresses = choose(chat, R.id.chat_share_address_layout);
		assertEquals(RestaurantMenuAddressActivity.class.getName(), addresses.getComponent().getClassName());
		// An empty outlet id with vertical 1 opens the user's address book instead of an outlet's.
		assertEquals("", addresses.getStringExtra("OUTLET_ID"));
		assertEquals("1", addresses.getStringExtra("VERTICAL_ID"));
		// the user's address book (the ordering area's): the first address is handed back
		RestaurantMenuAddressActivity book = start(RestaurantMenuAddressActivity.class, addresses);
		((ViewGroup) book.findViewById(R.id.restaurant_menu_address_delivery_non_avaibility_container_layout)).getChildAt(0).performClick();
		// The address screen's result is fed back, so the address row shows at once and is stored
		// after the background send.
		shadowOf(chat).receiveResult(addresses, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
		assertEquals(Arrays.asList("Me", "Flat 4, Shanti Apartments, Vijay Nagar, Indore"), texts(lastMessage(chat)).subList(0, 2));
		runBackgroundWork();
		assertEquals("Flat 4, Shanti Apartments, Vijay Nagar, Indore", chats().getJSONObject(0).getString("message"));
	}
}
