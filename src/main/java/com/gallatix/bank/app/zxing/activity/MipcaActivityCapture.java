/*
 * Scans a QR code in an activity. onResume, or surfaceCreated once the preview surface exists,
 * opens the camera through the CameraManager singleton, starts preview and asks for one frame.
 * Each frame is decoded off the main thread. A miss asks for the next frame; a hit finishes the
 * activity with the text. The camera is closed in onPause, and the decoding flag lets only one
 * frame be decoded at a time.
 */
package com.gallatix.bank.app.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.app.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫二维码：摄像头预览，逐帧解码，扫到后以 RESULT_OK 返回，结果文字放在 extras 的 "result" 里；
 * 按返回键或打不开摄像头时以 RESULT_CANCELED 返回。
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean hasSurface;
	private boolean decoding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_zxing_capture);
		// Creates the manager only on the first call, so later captures reuse it.
		CameraManager.init(getApplication());
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Only QR codes are searched for, with text decoded as UTF-8.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
		findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.capture_preview_view)).getHolder();
		// After a pause the surface may still exist, and surfaceCreated will not fire again, so
		// the camera is started here.
		if (hasSurface) {
			startCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing the camera on pause lets onResume reopen it on the surface that is still
		// alive.
		CameraManager.getInstance().closeDriver();
	}

	private void startCamera(SurfaceHolder holder) {
		try {
			CameraManager.getInstance().openDriver(holder);
		} catch (IOException | RuntimeException e) {
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		CameraManager.getInstance().startPreview();
		CameraManager.getInstance().requestPreviewFrame(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against starting the camera twice if the callback is added again across resumes.
		if (!hasSurface) {
			hasSurface = true;
			startCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		final Camera.Size size = CameraManager.getInstance().getPreviewSize();
		// Frames that arrive while a decode is running are dropped, as are frames that arrive when
		// no camera is open.
		if (decoding || size == null) {
			return;
		}
		decoding = true;
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return decode(data, size.width, size.height);
			}

			@Override
			protected void onPostExecute(String text) {
				// Cleared on the main thread, before the next frame is requested.
				decoding = false;
				if (text != null) {
					handleDecode(text);
				} else if (!isFinishing()) {
					// The next frame is requested only after a miss, so frames are pulled one at a
					// time, and none are pulled once the activity is finishing.
					CameraManager.getInstance().requestPreviewFrame(MipcaActivityCapture.this);
				}
			}
		}.execute();
	}

	/**
	 * 解码一帧预览（NV21），没有码时返回 null
	 */
	String decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = CameraManager.getInstance().buildLuminanceSource(data, width, height);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (NotFoundException e) {
			return null;
		} finally {
			// The reader is reset after every frame, hit or miss, so no state carries into the
			// next decode.
			reader.reset();
		}
	}

	/**
	 * 扫到结果：交回给调用的页面
	 */
	void handleDecode(String text) {
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", text);
		data.putExtras(bundle);
		setResult(RESULT_OK, data);
		finish();
	}
}
