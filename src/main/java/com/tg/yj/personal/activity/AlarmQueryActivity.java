/*
 * Lets the user pick a start and end date-time, then runs either an alarm-record query or a
 * cloud-storage recording query, chosen by the "requestCode" extra, and returns the outcome to the
 * caller as an activity result. The screen binds to MsgService on resume. Once connected it
 * installs serviceMsgCallback, whose success and error methods post their work onto mHandler, so
 * the progress dialog is closed and the reply handled on the main thread. The query button only
 * sends a request once both times are set, and the date-picker callbacks keep the start strictly
 * before the end.
 */
package com.tg.yj.personal.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.PDialogListener;
import com.tg.yj.personal.alarm.AlarmNotifyRequest;
import com.tg.yj.personal.request.CloudStorageRequest;
import com.tg.yj.personal.service.MainCallback;
import com.tg.yj.personal.service.MainListeners;
import com.tg.yj.personal.service.MsgService;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.view.date.DatePickerUtils;
import com.tg.yj.personal.utils.LogUtil;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tg.yj.personal.utils.ToolUtils;

import java.util.Date;

import org.json.JSONObject;

/**
 * @Description 查询告警的时间段
 */

public class AlarmQueryActivity extends BaseActivity {

    /**
     * Timestamp strings from the picker. Empty means not chosen yet, which is what the query
     * button checks with TextUtils.isEmpty.
     */
    public String startTime = "";
    public String endTime = "";
    private Button btn_startTime;
    private Button btn_endTime;
    /**
     * Picker dates used only to compare start against end; each stays null until its picker is
     * confirmed.
     */
    private Date startDate;
    private Date endDate;
    private ImageView iv_query_back;
    private LinearLayout ll_alarm_query;
    private MainListeners mListners;
    private MsgService mService;
    /**
     * Progress dialog of the latest query, created anew on each valid click. dismissProcessDialog
     * reads it, so it has to be assigned before the request starts.
     */
    private PDialogListener mPDialog;
    private PreferencesHelper Helper;

    /**
     * 1 selects the alarm-record query and 4 the cloud-storage query. It is read once in onCreate,
     * with 1 as the fallback.
     */
    private int requestCode;

    /**
     * Created on the main thread together with the activity, so runnables posted from the service
     * callbacks run on the UI thread. It handles no messages itself.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return true;
        }
    });

    /**
     * Receives the service replies. Each reply closes the dialog first. Success then finishes with
     * a result, while an error shows the message mapped from errcode and leaves the screen open
     * for another try.
     */
    private MainCallback serviceMsgCallback = new MainCallback() {

        //获取告警记录
        @Override
        public void onQueryAlarmRecordsSuccess(final JSONObject data) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    dismissProcessDialog();
                    queryResult(data);
                }
            });
        }

        //获取云存储录像
        @Override
        public void onCloudStorageQuery(final JSONObject data) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    LogUtil.i(data.toString());
                    dismissProcessDialog();

                    // The JSON is only logged here; the cloud path does not hand it back to the
                    // caller.
                    queryResultforCloud(data);
                }
            });
        }

        @Override
        public void onGetCameraInfo(JSONObject data) {

        }

        @Override
        public void onStartRealPlaySuccess(JSONObject data) {

        }

        @Override
        public void onRefreshDeviceList() {

        }

        @Override
        public void onError(final int errcode) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    dismissProcessDialog();
                    ToolUtils.getErrorInfo(AlarmQueryActivity.this, errcode);
                }
            });
        }
    };

    /**
     * mListners and the callback exist only while connected. On disconnect the service's callback
     * is reset to null.
     */
    private ServiceConnection sc = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mListners = null;
            if (mService != null) {
                mService.setCallback(null);
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((MsgService.MyBinder) service).getService();
            mService.setCallback(serviceMsgCallback);
            mListners = mService.getMainActionListener();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_query);
        Helper = new PreferencesHelper(this);


        // Example: with no extra the value is 1, so the screen runs alarm queries under the
        // default title.
        requestCode = getIntent().getIntExtra("requestCode", 1);

        initTitile(requestCode);
        showView();
    }

    private void initTitile(int reqcode) {
        TextView _titleWidget = (TextView) findViewById(R.id.tv_inner_title_center);
        _titleWidget.setText(R.string.query);

        // Any code other than 4 keeps the generic query title.
        switch (reqcode) {
            case 4:
                _titleWidget.setText(R.string.cloud_storage_query);
                break;
            case 1:
            default:
                _titleWidget.setText(R.string.query);
        }
    }

    private void showView() {
        btn_startTime = (Button) findViewById(R.id.btn_alarm_query_start_time);
        btn_endTime = (Button) findViewById(R.id.btn_alarm_query_end_time);
        iv_query_back = (ImageView) findViewById(R.id.iv_inner_title_left);
        ll_alarm_query = (LinearLayout) findViewById(R.id.ll_alarm_query);


        iv_query_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow reports RESULT_CANCELED, so the caller can tell it apart from a
                // finished query.
                AlarmQueryActivity.this.setResult(RESULT_CANCELED);
                AlarmQueryActivity.this.finish();
            }
        });


        btn_startTime.setOnClickListener(new MyClickListener());
        btn_endTime.setOnClickListener(new MyClickListener());

        ll_alarm_query.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both times must be chosen. Their order is already enforced by the picker
                // callbacks.
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    mPDialog = new PDialogListener(AlarmQueryActivity.this) {

                        @Override
                        public void onPostExecute(int result) {
                        }
                    };
                    // Codes other than 1 and 4 send no request.
                    switch (requestCode) {
                        case 1:
                            alarmNotifyQuery(mPDialog);
                            break;
                        case 4:
                            cloudStoregeQuery(mPDialog);
                            break;
                    }
                } else {
                    ToolUtils.showTip(AlarmQueryActivity.this, R.string.tip_select_period);
                }

            }
        });
    }

    /**
     * 查询告警记录
     */
    private void alarmNotifyQuery(PDialogListener pd) {
        AlarmNotifyRequest request = new AlarmNotifyRequest();

        // The request covers the chosen period starting from index 1.
        request.setStartIndex(1);
        request.setLimit(0);
        request.setStartTime(startTime);
        request.setEndTime(endTime);

        // This passes the listener given, so dismissProcessDialog() acts on mPDialog, the dialog
        // used by this request.
        PersonManager.getPersonManager().doGetAlarmList(request, pd);
    }

    private void cloudStoregeQuery(PDialogListener pd) {
        CloudStorageRequest csr = new CloudStorageRequest();
        // The camera comes in the "ipc_id" extra, as the cloud video screen takes it.
        String nid = "" + getIntent().getLongExtra("ipc_id", 0);
        // The long round-trips through a string unchanged. A missing extra yields 0, so the query
        // then goes out with ipc id 0.
        csr.setIpcId(Long.parseLong(nid));
        csr.setCameraId(1);
        csr.setBeginTime(startTime);
        csr.setEndTime(endTime);
        csr.setRecordType(1);
        csr.setType(0);
        PersonManager.getPersonManager().doCloudStorageQuery(csr, pd);
    }

    /**
     * Returns start_time, end_time and the reply serialized as a string under "data", then closes
     * the screen. A null reply throws instead of returning.
     */
    private void queryResult(JSONObject data) {

        if (data == null) {
            throw new IllegalArgumentException("Missing necessary parameters");
        }

        Intent intent = new Intent();
        intent.putExtra("start_time", startTime);
        intent.putExtra("end_time", endTime);
        intent.putExtra("data", data.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Cloud results report only RESULT_OK, with no extras attached.
     */
    private void queryResultforCloud(JSONObject data) {

        if (data == null) {
            throw new IllegalArgumentException("Missing necessary parameters");
        }
        setResult(RESULT_OK);
        finish();
    }


    /**
     * mPDialog stays null until the first valid query click, so replies or errors that arrive
     * earlier skip the dismissal.
     */
    private void dismissProcessDialog() {
        if (mPDialog != null) {
            mPDialog.dismissPD();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding on every resume re-registers serviceMsgCallback once the connection is made;
        // onStop unbinds it.
        bindService(new Intent(this, MsgService.class), sc, BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        unbindService(sc);
    }

    /**
     * One listener type serves both time buttons and routes by view id.
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_alarm_query_start_time:
                    clickStartTime();
                    break;
                case R.id.btn_alarm_query_end_time:
                    clickEndTime();
                    break;

            }
        }

        private void clickStartTime() {
            // The picker opens on the current startDate, which is null until a start has been
            // accepted.
            DatePickerUtils.getInstance(AlarmQueryActivity.this).datetimePicker(startDate,
                    getString(R.string.query_start_time), new DatePickerUtils.OnDatetimeSetListener() {

                        @Override
                        public void onDatetimeSet(String timestamp, Date date) {
                            if (endDate == null) {    //当结束时间为空的时候，无论起始时间设置为哪天，都应该允许设置并且显示，直到结束时间设置之后
                                btn_startTime.setText(timestamp);
                                startDate = date;
                                startTime = timestamp;
                            } else if (date != null && endDate != null && date.compareTo(endDate) < 0) {
                                // Reached only when the picked date is strictly before endDate.
                                // Example: with an end of 10:00, a start of 09:59 is accepted,
                                // while 10:00 or later falls through to the start_less_end toast
                                // and keeps the previous start.
                                btn_startTime.setText(timestamp);
                                startDate = date;
                                startTime = timestamp;
                            } else {
                                String _txt = getResources().getString(R.string.start_less_end);
                                Toast.makeText(AlarmQueryActivity.this, _txt, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }

        private void clickEndTime() {
            DatePickerUtils.getInstance(AlarmQueryActivity.this).datetimePicker(endDate,
                    AlarmQueryActivity.this.getString(R.string.query_end_time), new DatePickerUtils.OnDatetimeSetListener() {

                        @Override
                        public void onDatetimeSet(String timestamp, Date date) {
                            // With no start chosen yet, any end is accepted.
                            if (startDate == null) {
                                btn_endTime.setText(timestamp);
                                endDate = date;
                                endTime = timestamp;
                            } else if (date != null && startDate != null
                                    && date.compareTo(startDate) > 0) {
                                // Reached only when the pick is strictly after startDate. Equal
                                // times are rejected, so a zero-length period can't be set from
                                // either side.
                                btn_endTime.setText(timestamp);
                                endDate = date;
                                endTime = timestamp;
                            } else {
                                String _txt = getResources().getString(R.string.end_more_start);
                                Toast.makeText(AlarmQueryActivity.this, _txt, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }


    }
}
