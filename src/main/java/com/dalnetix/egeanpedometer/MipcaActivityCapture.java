/*
 * Drives a camera preview into a SurfaceView and tries to read a QR code from every preview frame.
 * The camera is opened in onResume once the surface exists, either directly or through
 * surfaceCreated, and released in onPause or as soon as a code is decoded.
 */
package com.dalnetix.egeanpedometer;

import java.io.IOException;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 二维码扫描: shows the camera preview and decodes each preview frame until a QR code is read;
 * then beeps and returns its text as "result".
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	Camera camera;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; onResume checks it to open the camera
	 * now or wait for the callback.
	 */
	private boolean hasSurface = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxing);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated callback from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
			finish();
			return;
		}
		// Rotates only the on-screen preview by 90 degrees; the frame bytes passed to
		// onPreviewFrame keep the sensor's orientation.
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed before stopping so no frame reaches a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	// Frames are NV21: the luminance plane comes first, which is all the decoder needs.
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Uses the whole frame, from offset 0,0 at full preview size, without mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		Result result;
		try {
			result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return; // 这一帧没有二维码
		}
		// The camera closes first so no later frame reaches the decoder while the activity
		// finishes.
		closeCamera();
		MediaPlayer beep = MediaPlayer.create(this, R.raw.beep);
		if (beep != null) {
			// The player releases itself when the beep ends; if create returns null the result is
			// still delivered, just without sound.
			beep.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			beep.start();
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", result.getText());
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
