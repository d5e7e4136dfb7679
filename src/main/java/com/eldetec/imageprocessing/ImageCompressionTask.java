package com.eldetec.imageprocessing;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes a smaller JPEG copy of a picture before it is sent in the chat. The picture is decoded
 * scaled down by a power of two until neither side is over MAX_SIZE, then written at quality 80
 * into the app's cache dir. The result is the copy's path. The dialog passed in is dismissed when
 * the task ends.
 */
public class ImageCompressionTask extends AsyncTask<Void, Void, String> {

	private static final int MAX_SIZE = 1024;
	private static final int JPEG_QUALITY = 80;

	private Context context;
	private String imagePath;
	private Dialog dialog;

	public ImageCompressionTask(Context context, String imagePath, Dialog dialog) {
		this.context = context;
		this.imagePath = imagePath;
		this.dialog = dialog;
	}

	@Override
	protected String doInBackground(Void... params) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int sampleSize = 1;
		while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		File outFile = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(outFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outFile.getAbsolutePath();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		dialog.dismiss();
	}
}
