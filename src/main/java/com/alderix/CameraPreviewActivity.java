/*
 * Lets the user take one photo with the device's back camera and returns the saved file's path to
 * the caller. onCreate asks for camera permission on M and later. The camera is then opened by
 * onResume, or by onRequestPermissionsResult after a grant, and released in onPause; the field
 * camera is shared by all of these. The preview is tied to the SurfaceView through its holder,
 * both when the camera opens and again when the surface is created. A tap on the capture button
 * takes the picture, writes it and finishes the activity.
 */
package com.alderix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one picture for the chat: the camera's preview with a Capture button. The JPEG is written
 * into the app's files dir and its path is handed back as the "IMAGE_PATH" extra with RESULT_OK.
 */
@SuppressWarnings("deprecation")
public class CameraPreviewActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

	/**
	 * Holder of the preview SurfaceView. It is given to the camera in openCamera and again in
	 * surfaceCreated, whichever runs later.
	 */
	private SurfaceHolder surfaceHolder;
	/**
	 * Non-null only between a successful Camera.open and onPause. It keeps openCamera from opening
	 * twice and onClick from capturing with no camera.
	 */
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default result, so back, a permission denial or a camera failure all return
		// RESULT_CANCELED; only a saved picture changes it.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.camera_preview);
		findViewById(R.id.camera_preview_capture_button).setOnClickListener(this);
		surfaceHolder = ((SurfaceView) findViewById(R.id.camera_preview_surfaceview)).getHolder();
		surfaceHolder.addCallback(this);
		// While the request is pending, onResume skips opening, and the grant callback opens the
		// camera or finishes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Below M the permission is granted at install, so the camera opens on every resume.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults, as when the request is interrupted, counts as a denial and closes
		// the screen.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing on every pause frees the camera for other apps; the next onResume reopens it.
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	private void openCamera() {
		// Both onResume and the permission callback can reach this, and the camera must not be
		// opened twice.
		if (camera != null) {
			return;
		}
		try {
			// Camera.open returns null when the device has no back camera; the next line then
			// throws into the catch below.
			camera = Camera.open();
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (Exception e) {
			Log.e("CameraPreviewActivity", "camera :- " + e.toString());
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (camera != null) {
			// Disabled so that a second tap cannot start another takePicture before the first
			// callback finishes the screen.
			v.setEnabled(false);
			camera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					// The millisecond timestamp makes each name distinct, e.g.
					// IMG_1700000000000.jpg.
					File picture = new File(getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
					try {
						FileOutputStream out = new FileOutputStream(picture);
						out.write(data);
						out.close();
						// Set only after the bytes are written. On an IOException the result stays
						// cancelled, but the screen finishes either way.
						setResult(RESULT_OK, new Intent().putExtra("IMAGE_PATH", picture.getAbsolutePath()));
					} catch (IOException e) {
						Log.e("CameraPreviewActivity", "save :- " + e.toString());
					}
					finish();
				}
			});
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The camera is still null when permission has not yet been granted; openCamera then
		// attaches the holder itself.
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				Log.e("CameraPreviewActivity", "preview :- " + e.toString());
			}
		}
	}

	/**
	 * The preview is not restarted when the surface size changes.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * Nothing to undo here, because onPause releases the camera.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
