package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** E3: a picture from the camera or the gallery is shown and uploaded into the chat. */
public class ChatPictureTest extends ChatTestBase {

	/** The gallery's media store: every picture is the one file the test made. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A 2000 x 1500 photo. */
	private String photo() throws Exception {
		File file = new File(context.getFilesDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getPath();
	}

	private RestaurantChatScreen chat() {
		return start(RestaurantChatScreen.class, chatIntent("1", "101", "OUTLET", "0"));
	}

	private static Intent choose(RestaurantChatScreen chat, int option) {
		chat.findViewById(R.id.restaurant_chat_camera_imageview).performClick();
		ShadowDialog.getLatestDialog().findViewById(option).performClick();
		return shadowOf(chat).getNextStartedActivity();
	}

	private static View lastMessage(RestaurantChatScreen chat) {
		ViewGroup messages = (ViewGroup) chat.findViewById(R.id.restaurant_chat_linear_layout);
		return messages.getChildAt(messages.getChildCount() - 1);
	}

	private JSONArray chats() throws Exception {
		return get("/chat/chatHistory/" + USER + "/1").getJSONArray("data");
	}

	@Test
	public void cameraPictureIsShownUploadingThenSent() throws Exception {
		RestaurantChatScreen chat = chat();
		Intent cameraIntent = choose(chat, R.id.chat_camera_layout);
		assertEquals(CameraPreviewActivity.class.getName(), cameraIntent.getComponent().getClassName());

		shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
		CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class, cameraIntent).setup().get();
		((ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		String taken = shadowOf(camera).getResultIntent().getStringExtra("IMAGE_PATH");
		assertTrue(new File(taken).exists());
		assertTrue(camera.isFinishing());
		shadowOf(chat).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
		runBackgroundWork();
		assertEquals("the stand-in camera's picture is empty: not stored", 0, chats().length());

		shadowOf(chat).receiveResult(cameraIntent, Activity.RESULT_OK, new Intent().putExtra("IMAGE_PATH", photo()));
		View picture = lastMessage(chat);
		assertEquals(View.VISIBLE, picture.findViewById(R.id.chat_item_sender_imageview_layout).getVisibility());
		assertEquals(View.GONE, picture.findViewById(R.id.chat_item_sender_layout).getVisibility());
		assertEquals(View.VISIBLE, picture.findViewById(R.id.chat_item_sender_progressbar).getVisibility());
		assertEquals(View.GONE, picture.findViewById(R.id.chat_item_sender_imageview).getVisibility());
		runBackgroundWork();
		assertEquals(View.GONE, picture.findViewById(R.id.chat_item_sender_progressbar).getVisibility());
		assertEquals(View.VISIBLE, picture.findViewById(R.id.chat_item_sender_imageview).getVisibility());
		assertEquals("Picture", chats().getJSONObject(0).getString("message"));

		shadowOf(chat).receiveResult(cameraIntent, Activity.RESULT_CANCELED, null);
		assertEquals(" Picture was not taken ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void galleryPictureIsCompressedAndSent() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "media");
		Gallery.path = photo();
		RestaurantChatScreen chat = chat();
		Intent pick = choose(chat, R.id.chat_gallery_layout);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		// the screen waits for the compression on the main thread, so here tasks run at once
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowPausedAsyncTask.overrideExecutor(executor);
		shadowOf(Looper.getMainLooper()).idle();

		File[] copies = context.getCacheDir().listFiles((dir, name) -> name.startsWith("IMG_"));
		assertEquals(1, copies.length);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(copies[0].getPath(), bounds);
		assertEquals(1000, bounds.outWidth);
		assertEquals(750, bounds.outHeight);
		assertEquals(View.VISIBLE, lastMessage(chat).findViewById(R.id.chat_item_sender_imageview).getVisibility());
		assertEquals("Picture", chats().getJSONObject(0).getString("message"));
	}
}
