/*
 * Collects a serial number and a device name in a dialog and submits them to add a device for the
 * user. A scanned code passed to setResultCode before the dialog is built prefills the serial
 * field. On confirm, an empty field or no network shows a tip and stops. Otherwise a DeviceRequest
 * with node 0 and channel 0 goes to PersonManager. The asynchronous result code then chooses a tip
 * and, for codes 0 and 4, a return to MainActivity.
 */
package com.tg.yj.personal.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.StyleRes;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.MainActivity;
import com.tg.yj.personal.adapter.PDialogListener;
import com.tg.yj.personal.request.DeviceRequest;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.LogUtil;
import com.tg.yj.personal.utils.ToolUtils;

import java.util.Locale;

public class InputDeviceInfoDialog extends MyDialogFragment {
    public static final String TAG = "input_device_info";
    private Context context;
    private EditText seriesET;
    private EditText deviceET;
    private Button confirmBtn;
    private String qrCode;

    public InputDeviceInfoDialog() {
    }

    /**
     * Stores the context used by show and by inflation. The theme comes from the MyDialogFragment
     * default.
     */
    public InputDeviceInfoDialog(Context context) {
        this.context=context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Refreshes context on every attach. This way a fragment recreated through the no-argument
        // constructor still has a context before getContentView inflates with it.
        this.context = activity;
    }

    public InputDeviceInfoDialog(Context context, @StyleRes int dialogstyle) {
        super(dialogstyle);
        this.context = context;
    }

    @SuppressLint("InflateParams")
    @Override
    View getContentView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_deviceinfo_input, null, false);
        seriesET= (EditText) view.findViewById(R.id.serial_num);
        deviceET= (EditText) view.findViewById(R.id.dev_name);
        confirmBtn=(Button) view.findViewById(R.id.confirm_add);
        // qrCode must be set before the view is created, because a later setResultCode does not
        // update the field. A null code leaves the field empty.
        seriesET.setText(qrCode);
        confirmBtn.setOnClickListener(confirmListener);
        return view;
    }

    @Override
    public void show() {
        show(((FragmentActivity) context).getSupportFragmentManager(), TAG);
    }

    /**
     * Stores the code only; it takes effect the next time getContentView runs.
     */
    public void setResultCode(String code) {
        qrCode=code;
    }

    private View.OnClickListener confirmListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String serieNum=seriesET.getText().toString();
            String deviceName=deviceET.getText().toString();
            // Checks run in this order: serial, then name, then network, so only the first failing
            // one is reported.
            if(TextUtils.isEmpty(serieNum)){
                ToolUtils.showTip(getActivity(),R.string.addevice_input_series_hint);
            }else if(TextUtils.isEmpty(deviceName)){
                ToolUtils.showTip(getActivity(),R.string.addevice_dialog_namehint);
            }
           else if (ToolUtils.isNetworkAvailable(context)) {
                LogUtil.i(TAG,String.format(Locale.getDefault(),"设备编号===>%s 设备名称===>%s",serieNum,deviceName));
                DeviceRequest request = new DeviceRequest();
                request.setSerrialNum(serieNum);
                request.setDeviceName(deviceName);
                request.setNodeId(0L);
                request.setChnId(0);
                PersonManager.getPersonManager().doAddUserDevice(request,new PDialogListener(getActivity()){
                    @Override
                    public void onPostExecute(int result) {
                        super.onPostExecute(result);
                        Activity activity=getActivity();
                        // The callback arrives after the request finishes. If the fragment has
                        // lost its activity by then, nothing is shown.
                        if (activity == null) {
                            return;
                        }
                        // Codes 1 to 3 show tips named for a missing user, a missing device and an
                        // already bound device. Any code other than 0 to 4 shows the generic
                        // failure tip.
                        if (result == 0) {
                            ToolUtils.showTip(activity,R.string.addevice_tip_success);
                            Intent mIntent = new Intent(context, MainActivity.class);
                            mIntent.putExtra("device", "refresh");
                            // Clear-top brings an existing MainActivity forward and drops the
                            // activities above it. The intent carries device=refresh, and the
                            // current activity is then finished.
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mIntent);
                            activity.finish();
                        } else if(result==1){
                            ToolUtils.showTip(activity, R.string.addevice_tip_user_not_exist);
                        } else if(result==2){
                            ToolUtils.showTip(activity, R.string.addevice_tip_device_not_exist);
                        }else if(result==3){
                            ToolUtils.showTip(activity, R.string.addevice_tip_device_binded);
                        }else if(result==4){
                            ToolUtils.showTip(activity, R.string.addevice_tip_no_owner_permission);
                            Intent mIntent = new Intent(context, MainActivity.class);
                            mIntent.putExtra("device", "refresh");
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mIntent);
                            activity.finish();
                        }else {
                            ToolUtils.showTip(activity, R.string.addevice_tip_failed);
                        }
                    }
                });
            }else{
                ToolUtils.showTip(getActivity(),"family_networkconnent",false);
            }
        }
    };
}
