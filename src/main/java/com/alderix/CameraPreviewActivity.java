package com.alderix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Takes one picture for the chat. It shows the back camera's preview with a Capture button, writes
 * the JPEG into the app's external files dir (or its files dir when there is no external storage)
 * and returns its path as the "IMAGE_PATH" extra with RESULT_OK. Back, a refused permission or a
 * camera error return RESULT_CANCELED.
 */
@SuppressWarnings("deprecation")
public class CameraPreviewActivity extends Activity implements SurfaceHolder.Callback,
		View.OnClickListener {

	private static final String TAG = "CameraPreviewActivity";
	private static final int CAMERA_PERMISSION_REQUEST = 1;
	/**
	 * The chat decodes the file at full size to show it, so pictures are kept to about 1280 on
	 * their long side.
	 */
	private static final int MAX_PICTURE_SIDE = 1280;

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private Button captureButton;
	private Camera camera;
	private int cameraId;
	private boolean hasSurface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(0xFF000000);
		surfaceView = new SurfaceView(this);
		root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		captureButton = new Button(this);
		captureButton.setText("Capture");
		captureButton.setOnClickListener(this);
		FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		buttonParams.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
		root.addView(captureButton, buttonParams);
		setContentView(root);

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, CAMERA_PERMISSION_REQUEST);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT < 23
				|| checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != CAMERA_PERMISSION_REQUEST) {
			return;
		}
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			cancel();
		}
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	@Override
	public void onClick(View v) {
		if (v == captureButton && camera != null) {
			captureButton.setEnabled(false);
			try {
				camera.takePicture(null, null, pictureCallback);
			} catch (RuntimeException e) {
				Log.e(TAG, "takePicture failed", e);
				cancel();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera == null) {
			return;
		}
		try {
			camera.stopPreview();
		} catch (RuntimeException e) {
			// The preview was not running yet.
		}
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		if (camera != null) {
			camera.stopPreview();
		}
	}

	private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			File dir = getExternalFilesDir(null);
			if (dir == null) {
				dir = getFilesDir();
			}
			File pictureFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(pictureFile);
				out.write(data);
				out.close();
				out = null;
			} catch (IOException e) {
				Log.e(TAG, "could not write " + pictureFile, e);
				Toast.makeText(CameraPreviewActivity.this, "Could not save the picture",
						Toast.LENGTH_SHORT).show();
				cancel();
				return;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			Intent result = new Intent();
			result.putExtra("IMAGE_PATH", pictureFile.getAbsolutePath());
			setResult(RESULT_OK, result);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
	};

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			cameraId = 0;
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					cameraId = i;
					break;
				}
			}
			camera = Camera.open(cameraId);
		} catch (RuntimeException e) {
			Log.e(TAG, "could not open the camera", e);
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, "Camera is not available", Toast.LENGTH_SHORT).show();
			cancel();
			return;
		}
		setUpCamera();
		captureButton.setEnabled(true);
		if (hasSurface) {
			startPreview();
		}
	}

	/**
	 * Turns preview and picture to match the portrait screen and picks a picture size no larger
	 * than MAX_PICTURE_SIDE on its long side (or the smallest one when none is).
	 */
	private void setUpCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = 0;
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		int displayOrientation;
		int pictureRotation;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			displayOrientation = (360 - (info.orientation + degrees) % 360) % 360;
			pictureRotation = (info.orientation - degrees + 360) % 360;
		} else {
			displayOrientation = (info.orientation - degrees + 360) % 360;
			pictureRotation = (info.orientation + degrees) % 360;
		}
		try {
			camera.setDisplayOrientation(displayOrientation);
			Camera.Parameters params = camera.getParameters();
			params.setRotation(pictureRotation);
			Camera.Size best = null;
			Camera.Size smallest = null;
			List<Camera.Size> sizes = params.getSupportedPictureSizes();
			if (sizes != null) {
				for (Camera.Size size : sizes) {
					int longSide = Math.max(size.width, size.height);
					if (longSide <= MAX_PICTURE_SIDE
							&& (best == null || size.width * size.height > best.width * best.height)) {
						best = size;
					}
					if (smallest == null || size.width * size.height < smallest.width * smallest.height) {
						smallest = size;
					}
				}
			}
			if (best == null) {
				best = smallest;
			}
			if (best != null) {
				params.setPictureSize(best.width, best.height);
			}
			List<String> focusModes = params.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			camera.setParameters(params);
		} catch (RuntimeException e) {
			// The camera keeps its own defaults.
			Log.e(TAG, "could not set camera parameters", e);
		}
	}

	private void startPreview() {
		if (camera == null || !hasSurface) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "could not start the preview", e);
		} catch (RuntimeException e) {
			Log.e(TAG, "could not start the preview", e);
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void cancel() {
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
}
