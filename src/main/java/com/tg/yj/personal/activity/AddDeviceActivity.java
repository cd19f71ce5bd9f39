/*
 * Form for binding a device to the user by serial number and name. Input is checked in order:
 * serial, then name, then network. A DeviceRequest is then filled with fixed node and channel
 * values and sent through PersonManager. The result code chooses the tip. Codes 0 and 4 also
 * return to MainActivity with a refresh extra and close this screen; every other code keeps the
 * form open.
 */
package com.tg.yj.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.PDialogListener;
import com.tg.yj.personal.request.DeviceRequest;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.LogUtil;
import com.tg.yj.personal.utils.ToolUtils;

import java.util.Locale;

/**
 * 添加设备
 *
 */

public class AddDeviceActivity extends BaseActivity {
    /**
     * Log tag for the request trace written just before sending.
     */
    private static final String TAG = "AddDevice";
    private ImageView backBtn;
    private TextView titleTV;
    //设备编号，设备名称
    private EditText seriesET, nameET;
    //添加设备按钮
    private Button addBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_device);

        initView();
    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.iv_inner_title_left);
        titleTV = (TextView) findViewById(R.id.tv_inner_title_center);
        titleTV.setText(R.string.adddevice_dialog_title);

        seriesET = (EditText) findViewById(R.id.device_series);
        nameET = (EditText) findViewById(R.id.device_name);

        addBtn = (Button) findViewById(R.id.confirm_add);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Final so the values can be used inside the listener code below.
                final String seriesNum = seriesET.getText().toString();
                final String devName = nameET.getText().toString();
                // Serial is checked first, so with both fields empty only the serial hint is
                // shown.
                if (TextUtils.isEmpty(seriesNum)) {
                    ToolUtils.showTip(AddDeviceActivity.this, R.string.addevice_input_series_hint);
                } else if (TextUtils.isEmpty(devName)) {
                    ToolUtils.showTip(AddDeviceActivity.this, R.string.addevice_dialog_namehint);
                }  else {
                    // No request is built without a network; the tip uses the string-key form of
                    // showTip.
                    if (ToolUtils.isNetworkAvailable(AddDeviceActivity.this)) {
                        LogUtil.i(TAG, String.format(Locale.getDefault(), "设备编号===>%s 设备名称===>%s", seriesNum, devName));
                        DeviceRequest request = new DeviceRequest();
                        request.setSerrialNum(seriesNum);
                        request.setDeviceName(devName);

                        // Node id 0L and channel 0 are always sent, whatever the user typed.
                        request.setNodeId(0L);
                        request.setChnId(0);

                        // The listener is built with this activity; its onPostExecute gets the
                        // server's int result code.
                        PersonManager.getPersonManager().doAddUserDevice(request, new PDialogListener(AddDeviceActivity.this) {
                            @Override
                            public void onPostExecute(int result) {
                                // The parent handler runs before the result is read.
                                super.onPostExecute(result);
                                // Code 0 means success: MainActivity gets extra "device"="refresh"
                                // with FLAG_ACTIVITY_CLEAR_TOP, so an existing MainActivity below
                                // is reused and the screens above it close.
                                if (result == 0) {
                                    ToolUtils.showTip(AddDeviceActivity.this, R.string.addevice_tip_success);

                                    Intent mIntent = new Intent(AddDeviceActivity.this, MainActivity.class);
                                    mIntent.putExtra("device", "refresh");
                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    AddDeviceActivity.this.startActivity(mIntent);

                                    AddDeviceActivity.this.finish();
                                } else if (result == 1) {
                                    ToolUtils.showTip(AddDeviceActivity.this, R.string.addevice_tip_user_not_exist);

                                } else if (result == 2) {
                                    ToolUtils.showTip(AddDeviceActivity.this, R.string.addevice_tip_device_not_exist);

                                } else if (result == 3) {
                                    ToolUtils.showTip(AddDeviceActivity.this, R.string.addevice_tip_device_binded);

                                } else if (result == 4) {
                                    ToolUtils.showTip(AddDeviceActivity.this, R.string.addevice_tip_no_owner_permission);

                                    Intent mIntent = new Intent(AddDeviceActivity.this, MainActivity.class);
                                    mIntent.putExtra("device", "refresh");
                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    AddDeviceActivity.this.startActivity(mIntent);
                                    AddDeviceActivity.this.finish();

                                } else {
                                    ToolUtils.showTip(AddDeviceActivity.this, R.string.addevice_tip_failed);
                                }
                            }
                        });

                    } else {
                        ToolUtils.showTip(AddDeviceActivity.this, "family_networkconnent", false);
                    }
                }
            }
        });

        // Back only finishes; no request is cancelled.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
