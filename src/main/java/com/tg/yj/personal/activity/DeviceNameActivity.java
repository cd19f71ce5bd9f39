/*
 * Collects a display name for a newly scanned device and submits it as an add-device request.
 * onCreate reads the QR code, device type and device id from the launching intent, then initViews
 * wires the header back button and the finish button. onClick checks the name and the network
 * connection, and only then hands a DeviceRequest to PersonManager, with an AddDeviceCallback
 * built around this activity to receive the outcome.
 */
package com.tg.yj.personal.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.dialog.LoadingDialog;
import com.tg.yj.personal.utils.LogUtil;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.request.DeviceRequest;

public class DeviceNameActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backButton;
	private TextView titleView;
	private Button finishButton;
	private EditText nameEdit;
	
	/**
	 * Defaults to 1 when the intent carries no device_type extra; only a value of 6 triggers the
	 * serial prefix strip in onClick.
	 */
	private int deviceType;
	private String qrCode;
	/**
	 * Sent as the node id of the request; it is 0 when the extra is absent.
	 */
	private long deviceId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_name);
		qrCode = getIntent().getStringExtra("qr_code");
		deviceType = getIntent().getIntExtra("device_type",1);
		deviceId = getIntent().getLongExtra("device_id",0);
		initViews();
	}

	private void initViews()
	{
		backButton=(ImageView)findViewById(R.id.iv_head_title_left);
		backButton.setOnClickListener(this);
		
		titleView=(TextView)findViewById(R.id.tv_head_title_center);
		titleView.setText(getString(R.string.device_add_name));
		
		finishButton = (Button)findViewById(R.id.btn_finish);
		finishButton.setOnClickListener(this);
		
		nameEdit = (EditText)findViewById(R.id.et_device_name);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.iv_head_title_left:
			finish();
			break;
		case R.id.btn_finish:
			
			LogUtil.d("qrCode = "+qrCode);
			LogUtil.d("device type "+deviceType);
			LogUtil.d("device id "+deviceId);
			
			// An empty or null field stops here with a tip, so no request is built.
			if(TextUtils.isEmpty(nameEdit.getText()))
			{
				ToolUtils.showTip(this, R.string.device_name_null);
				break;
			}
			
			if(ToolUtils.isNetworkAvailable(this))
			{
				DeviceRequest motion = new DeviceRequest();
				// Type 6 devices carry an "AS" prefix in the QR code that is not part of the serial
				if (deviceType == 6 && qrCode.startsWith("AS")) {
					// This overwrites the field itself, so a second tap does not strip again:
					// AS123 becomes 123, and 123 then stays 123.
					qrCode = qrCode.substring(2);
					LogUtil.d("qrCode = "+qrCode);
				}
				motion.setSerrialNum(qrCode);
				motion.setDeviceName(nameEdit.getText().toString());
				motion.setNodeId(deviceId);
				// The channel is always 0 when a device is added.
				motion.setChnId(0);
				motion.setDeviceType(deviceType);
				motion.setLoadingDialog(LoadingDialog.getInstance(getActivity()));
				motion.setRequestCallback(new AddDeviceCallback(this));
				PersonManager.getPersonManager().doAddUserDevice(motion);
			}
			else
			{
				ToolUtils.showTip(getActivity(), "family_networkconnent", false);
			}
			
			break;
		}
	}
	
}
