/*
 * Camera screen that scans a code and routes on its text. The camera opens only once a preview
 * surface exists. onResume opens it at once when hasSurface is true and otherwise waits for
 * surfaceCreated, while onPause stops the decode handler and closes the camera driver. Opening
 * creates a CaptureActivityHandler for this activity. handleDecode takes a decoded Result,
 * vibrates, then opens SetWifiActivity or DeviceNameActivity with the text and finishes.
 */
package com.tg.yj.personal.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.tg.yj.personal.R;
import com.tg.yj.personal.camera.CameraManager;
import com.tg.yj.personal.decode.CaptureActivityHandler;
import com.tg.yj.personal.decode.InactivityTimer;
import com.tg.yj.personal.view.ViewfinderView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MipcaActivityCapture extends FragmentActivity implements
		SurfaceHolder.Callback {

	private CaptureActivityHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; it decides whether onResume can open the
	 * camera at once.
	 */
	private boolean hasSurface;
	private Vector decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	/**
	 * Reset to true on every resume; while true, each decode triggers a 200 ms vibration.
	 */
	private boolean playBeep;

	private List resultList = new ArrayList();
	private ArrayList resultBuffer = new ArrayList();

	private TextView titleView;
	private ImageView backButton;
	private TextView rightButton;


	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_head_title_center);
		backButton = (ImageView) findViewById(R.id.iv_head_title_left);
		rightButton = (TextView) findViewById(R.id.tv_head_title_right);
		titleView.setText(R.string.saomiao);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Drawable drawable = getResources().getDrawable(R.drawable.selector_btn_search);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		rightButton.setCompoundDrawables(null,null,drawable,null);
		rightButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		}
		setContentView(R.layout.activity_scanner_code);

		initViews();
		// Initialized with the application rather than the activity, before any openDriver call in
		// onResume or surfaceCreated.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		// Shut down in onDestroy; handleDecode reports activity to it on each scan.
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handler is stopped and cleared before the driver closes, so the next initCamera
		// builds a new one.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {

			initCamera(surfaceHolder);
		} else {

			// With no surface yet, opening is deferred to the surfaceCreated callback.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		// Nothing else assigns these, so initCamera always passes null formats and a null
		// character set to the handler.
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		MobclickAgent.onResume(this);
	}

	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();

		playBeepAndVibrate();
		String resultString = result.getText();

		// An empty text only shows a toast and leaves the scanner open.
		if (resultString.equals("")) {
			Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
		} else {
			// Text containing "HK" or "VS" anywhere goes to SetWifiActivity, and all other text
			// goes to DeviceNameActivity; both get it as the qr_code extra, and this screen
			// finishes.
			boolean hasHK = resultString.contains("HK");
			boolean hasVS = resultString.contains("VS");
			if (hasHK || hasVS) {
				Intent intent = new Intent(this, SetWifiActivity.class);
				intent.putExtra("qr_code", resultString);
				startActivity(intent);
				finish();
			}
			else{
				Intent resultIntent = new Intent(this, DeviceNameActivity.class);
				resultIntent.putExtra("qr_code", resultString);
				startActivity(resultIntent);
				finish();
			}			
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// An IOException or RuntimeException while opening returns early with no handler, so
		// decoding never starts and the user is not told.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// An existing handler is kept; onPause clears it, so a new one is made after each resume.
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guarded so a repeated callback does not open the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume then registers the callback again and waits for a new surface.
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		// Null before the camera opens and after onPause.
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	private void playBeepAndVibrate() {
		if (playBeep) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200);
		}
	}
}
