/*
 * Shows alarm notifications for a time range in a pull-to-refresh list, where items can be checked
 * and deleted, expanded, and opened as playback or live video of their camera. onCreate sends a
 * query for today's full day; results come back through getAlarmSuccess or getAlarmFail, which
 * post to the handler. Those results are parsed into AlarmInfo objects and merged into lai by
 * fillAlarmList. A footer pull requests the page at alarmIndex within the static startTime/endTime
 * and sets isRefresh, so the next result is prepended rather than replacing the list. A range
 * picked in another activity comes back through onActivityResult, which resets the range, the
 * paging and the list.
 */
package com.tg.yj.personal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.AlarmInfo;
import com.tg.yj.personal.adapter.CameraInfo;
import com.tg.yj.personal.adapter.PDialogListener;
import com.tg.yj.personal.view.PullToRefreshView;
import com.tg.yj.personal.alarm.AlarmListUtils;
import com.tg.yj.personal.alarm.AlarmNotifyRequest;
import com.tg.yj.personal.request.ConfirmAlarmNotifyRequest;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.IPCListUtils;
import com.tg.yj.personal.utils.LogUtil;
import com.tg.yj.personal.utils.ToolUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inner adapter reads lai directly, so every change to lai must be followed by
 * notifyDataSetChanged on ala before the ListView sees it.
 */
public class InfoFragment extends TabFragment implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    private Context             context;
    /**
     * Backing list for the adapter and for the check, delete and refresh logic; delectSelected,
     * fillAlarmList and onActivityResult replace the object outright, so no other reference to it
     * stays current.
     */
    private List<AlarmInfo>     lai             = new ArrayList<AlarmInfo>();
    private PullToRefreshView   ptrv_refresh;
    private ListView            lv_alarm;
    /**
     * Built with the looper of the thread that constructs the fragment; result callbacks post
     * through it so that view updates run on that thread.
     */
    Handler                     handler         = new Handler();
    private AlarmListAdapter    ala;
    /**
     * Start index for the next footer request. The first query uses 1, so this starts at 2, is set
     * back to 2 when a new range arrives, and goes up by one for each footer page merged in
     * fillAlarmList.
     */
    private int                 alarmIndex      = 2;
    /**
     * True from the moment a footer request is sent until its result is handled; it tells
     * fillAlarmList to prepend and page forward, and tells getAlarmFail to close the footer.
     */
    private boolean             isRefresh       = false;
    /**
     * Static, so every instance and the static alarmNotifyQuery share one range; footer pulls use
     * whichever range was written last.
     */
    private static String       startTime, endTime;
    private LinearLayout        ll_alarmMessage, ll_noAlarm;
    private PDialogListener     mPDialog;
    /**
     * Per-instance guard, so the initial query runs once per fragment object even if onCreate runs
     * again on it.
     */
    private boolean             IsOne           = true;

    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_page, null);
        ll_noAlarm = (LinearLayout) view.findViewById(R.id.ll_no_alarm);
        ll_alarmMessage = (LinearLayout) view.findViewById(R.id.ll_alarm_message);
        // Both layouts must be looked up first, since hasAlarm toggles their visibility.
        hasAlarm();
        ptrv_refresh = (PullToRefreshView) view.findViewById(R.id.ptrv_alarm_list);
        // Only the footer pull is wired to this fragment; the header listener is passed null.
        ptrv_refresh.setOnHeaderRefreshListener(null);
        ptrv_refresh.setOnFooterRefreshListener(this);
        lv_alarm = (ListView) view.findViewById(R.id.lv_alarm);
        // ala is created in onCreate, which the fragment lifecycle runs before onCreateView, so it
        // is non-null here.
        lv_alarm.setAdapter(ala);
        return view;
    }

    /**
     * An empty lai shows the no-alarm layout and hides the list layout; any item reverses that.
     */
    public void hasAlarm() {
        if (lai.size() > 0) {
        	ll_alarmMessage.setVisibility(View.VISIBLE);
			ll_noAlarm.setVisibility(View.GONE);
        } else {
        	ll_alarmMessage.setVisibility(View.GONE);
			ll_noAlarm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    LogUtil.i("aaaaaaaaaaa  info : onCreate");

        context = getActivity();
        ala = new AlarmListAdapter();
        if (IsOne) {
            IsOne = false;
            alarmNotifyQuery();
        }
    }
    /**
     * Builds the range from today's date in the device locale, from day 00:00:00 to day 23:59:59,
     * and stores it in the static fields for later footer pulls. The request uses its own
     * PDialogListener, not the mPDialog field.
     */
    public static void alarmNotifyQuery(){
        AlarmNotifyRequest req = new AlarmNotifyRequest();
        String dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        startTime = dateStr + " 00:00:00";
        endTime = dateStr + " 23:59:59";

        PDialogListener mPDialog = new PDialogListener();
        req.setStartIndex(1);
        req.setLimit(0);
        req.setStartTime(startTime);
        req.setEndTime(endTime);
        PersonManager.getPersonManager().doGetAlarmList(req, mPDialog);

    }

    /**
     * Only items whose state differs are changed, and the adapter is refreshed once after the
     * whole loop.
     */
    public void selectAllOrNone(boolean ischeck) {
        for (AlarmInfo ai : lai) {
            if (ai.isCheck() != ischeck) {
                ai.setCheck(ischeck);
            }
        }
        ala.notifyDataSetChanged();
    }

    /**
     * Keeps the unchecked items in a new list; for example, five items with two checked leave
     * three. The host is told of a zero checked count only when nothing remains.
     */
    public void delectSelected() {
        List<AlarmInfo> _tmpList = new ArrayList<AlarmInfo>();
        for (AlarmInfo ai : lai) {
            if (!ai.isCheck()) {
                _tmpList.add(ai);
            }
        }
        lai = _tmpList;
        if (lai.size() == 0) {
            actAction.onNotifyCheckedCount(0);
        }
        ala.notifyDataSetChanged();
    }

    private int getCheckedCount() {
        int count = 0;
        for (AlarmInfo ai : lai) {
            if (ai.isCheck()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Matches the node id against the string form of each camera id; a missing camera or an empty
     * camera list gives false, which callers treat as offline.
     */
    public boolean getIPCStatus(String nodeId) {
        boolean status = false;
        List<CameraInfo> lci = IPCListUtils.getCameraList();
        for (int i = 0; i < lci.size(); i++) {
            CameraInfo ci = lci.get(i);
            if (nodeId.equals(ci.getId() + "")) {
                status = ci.isOnline();
                break;
            }
        }
        return status;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; the extras carry the new range and the
        // first page as a JSON string.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            startTime = data.getStringExtra("start_time");
            endTime = data.getStringExtra("end_time");
            try {
                JSONObject json = new JSONObject(data.getStringExtra("data"));
                // Paging restarts for the new range: the next footer pull asks for index 2.
                alarmIndex = 2;
                lai = new ArrayList<AlarmInfo>();
                // the list is told at once: a range without alarms leaves it empty
                ala.notifyDataSetChanged();
                hasAlarm();
                // isRefresh is normally false here, so fillAlarmList replaces the list instead of
                // prepending.
                getAlarmSuccess(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The request is built when the runnable runs, so it uses the alarmIndex and range current
        // at that moment.
        ptrv_refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlarmListUtils.getAlarmListUtils();
                AlarmNotifyRequest req = new AlarmNotifyRequest();
                Log.i("aaaaaaaaaa ", "aaaaaaaaa  alarmIndex" + alarmIndex);
                req.setStartIndex(alarmIndex);
                req.setLimit(8259);
                req.setStartTime(startTime);
                req.setEndTime(endTime);
                // The flag is set before the request is sent, so that the result path knows this
                // is a footer page.
                isRefresh = true;
                PersonManager.getPersonManager().doGetAlarmList(req, null);
            }
        }, 1);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        ptrv_refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A header pull only closes its indicator after a second; it loads no data.
                ptrv_refresh.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    public void getAlarmSuccess(final JSONObject data) {
    LogUtil.i("aaaaaaaaaaaaa main getAlarmSuccess" + data.toString());
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissProcessDialog();
                try {
                    // A missing or zero total leaves lai unchanged; clearing isRefresh makes the
                    // next result replace the list rather than prepend.
                    if (!data.isNull("total") && data.getInt("total") > 0) {
                        queryResult(data);
                        ptrv_refresh.onFooterRefreshComplete();
                    } else {
                        isRefresh = false;
                        ptrv_refresh.onFooterRefreshComplete();
                    }
                } catch (JSONException e) {
                    isRefresh = false;
                    ptrv_refresh.onFooterRefreshComplete();
                }
            }
        });
    }
    public void getAlarmFail(final int errcode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissProcessDialog();
                // The footer is closed only when a pull is pending; the error tip is shown in
                // every case.
                if (isRefresh) {
                    isRefresh = false;
                    ptrv_refresh.onFooterRefreshComplete();
                }

                ToolUtils.getErrorInfo(getActivity(), errcode);
            }
        });
    }

    /**
     * Order matters: the list is merged before hasAlarm runs, so the visibility toggle sees the
     * new contents.
     */
    private void queryResult(JSONObject data) {
        if (data == null) {
            throw new IllegalArgumentException("Missing necessary parameters");
        }
        List<AlarmInfo> tempList = parseAlarmListJson(data);
        fillAlarmList(tempList);
        hasAlarm();
        ala.notifyDataSetChanged();
    }

    /**
     * A flag of 0 marks an item as read, and new items start collapsed and unchecked. A
     * JSONException stops the loop but keeps what was parsed, so a bad third element yields two
     * items, and a missing data array yields an empty list.
     */
    public List<AlarmInfo> parseAlarmListJson(JSONObject data) {
        List<AlarmInfo> tempList = new ArrayList<AlarmInfo>();
        try {
            JSONArray alarmArray = data.getJSONArray("data");
            for (int i = 0; i < alarmArray.length(); i++) {
                JSONObject alarm = alarmArray.getJSONObject(i);
                AlarmInfo ai = new AlarmInfo();
                ai.setId(alarm.getString("id"));
                ai.setNid(alarm.getString("nid"));
                ai.setCid(alarm.getInt("cid"));
                ai.setRead((alarm.getInt("flag") == 0));
                ai.setTime(alarm.getString("time"));
                ai.setType(alarm.getInt("type"));
                ai.setTitle(alarm.getString("context"));
                ai.setExpand(false);
                ai.setCheck(false);
                tempList.add(ai);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tempList;
    }

    /**
     * Footer page: five shown items plus three fetched give eight, with the three new ones first,
     * and alarmIndex moves from 2 to 3. Any other result replaces lai with the parsed list.
     */
    public void fillAlarmList(List<AlarmInfo> tempList) {
        if (isRefresh) {
            isRefresh = false;
            alarmIndex++;
            if (lai == null) {
                lai = new ArrayList<AlarmInfo>();
            }
            lai.addAll(0, tempList);
        } else {
            lai = tempList;
        }

    }

    private void dismissProcessDialog() {
        if (mPDialog != null) {
            mPDialog.dismissPD();
        }
    }

    /**
     * Reads lai by position at bind time and inside each listener, so the listeners see whatever
     * list the field holds when they fire.
     */
    class AlarmListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return lai.size();
        }

        @Override
        public Object getItem(int position) {
            return lai.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_alarm, null);
                holder = new ViewHolder();
                holder.cb_check = (CheckBox) convertView.findViewById(R.id.list_item_cb_alarm_check);
                holder.cb_expand = (CheckBox) convertView.findViewById(R.id.list_item_cb_alarm_expand);
                holder.tv_title = (TextView) convertView.findViewById(R.id.list_item_tv_alarm_title);
                holder.iv_read = (ImageView) convertView.findViewById(R.id.list_item_iv_alarm_is_read);
                holder.tv_time = (TextView) convertView.findViewById(R.id.list_item_tv_alarm_time);
                holder.btn_record = (Button) convertView.findViewById(R.id.list_item_btn_alarm_record);
                holder.btn_live = (Button) convertView.findViewById(R.id.list_item_btn_alarm_live);
                holder.ll_operation = (LinearLayout) convertView.findViewById(R.id.list_item_ll_operation);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final int itemIndex = position;
            final ViewHolder holderRef = holder;
            // Each listener is replaced before setChecked, so the recycled row's old listener,
            // which is bound to another position, cannot write this row's state into that item.
            holder.cb_expand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    lai.get(itemIndex).setExpand(isChecked);
                    if (isChecked) {
                        holderRef.ll_operation.setVisibility(View.VISIBLE);
                    } else {
                        holderRef.ll_operation.setVisibility(View.GONE);
                    }
                }
            });
            // CompoundButton calls the listener only when the state actually changes, so rebinding
            // an item with the same state leaves ll_operation as it was.
            holder.cb_expand.setChecked(lai.get(itemIndex).isExpand());
            holder.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    lai.get(itemIndex).setCheck(isChecked);
                    // the host shows its select-all / delete bar and the checked count
                    actAction.onCheckedChanged(buttonView, isChecked, getCheckedCount());
                }
            });
            holder.cb_check.setChecked(lai.get(itemIndex).isCheck());
            holder.tv_title.setText(lai.get(itemIndex).getTitle());
            // The unread marker is shown only while the item is not read.
            holder.iv_read.setVisibility((lai.get(itemIndex).isRead()) ? View.GONE : View.VISIBLE);
            holder.tv_time.setText(lai.get(itemIndex).getTime());
            holder.btn_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons act only when the alarm's camera is online; otherwise they show
                    // a tip and start nothing.
                    if (getIPCStatus(lai.get(itemIndex).getNid())) {
                        // The processed confirmation is sent before the activity starts, and its
                        // result arrives independently of playback.
                        alarmprocessNotify(position);
                        Intent intent = new Intent(getActivity(), BackplayActivity.class);
                        intent.putExtra("alarm_position", position);
                        intent.putExtra("ipc_id", Long.parseLong(lai.get(itemIndex).getNid()));
                        intent.putExtra("ipc_name", lai.get(itemIndex).getTitle());
                        intent.putExtra("ipc_cid", lai.get(itemIndex).getCid());
                        // PlayVideoActivity, which BackplayActivity extends, looks the camera up by "cid".
                        intent.putExtra("cid", lai.get(itemIndex).getCid());
                        intent.putExtra("time", lai.get(itemIndex).getTime());
                        startActivity(intent);
                    } else {
                        ToolUtils.showTip(getActivity(), R.string.camera_offline);
                    }
                }
            });
            holder.btn_live.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getIPCStatus(lai.get(itemIndex).getNid())) {
                        alarmprocessNotify(position);
                        Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
                        intent.putExtra("ipc_id", Long.parseLong(lai.get(itemIndex).getNid()));
                        intent.putExtra("ipc_name", lai.get(itemIndex).getTitle());
                        intent.putExtra("cid", lai.get(itemIndex).getCid());
                        intent.putExtra("is_live", true);
                        startActivity(intent);
                    } else {
                        ToolUtils.showTip(getActivity(), R.string.camera_offline);
                    }
                }
            });
            return convertView;
        }

        /**
         * The alarm id string is parsed as an int for the request. A result of 0 marks the item at
         * that position as read, using lai as it stands when the callback fires, and rebinds the
         * list.
         */
        private void alarmprocessNotify(final int position) {
            ConfirmAlarmNotifyRequest req = new ConfirmAlarmNotifyRequest();
            req.setMsgId(Integer.parseInt(lai.get(position).getId()));
            PersonManager.getPersonManager().doConfirmAlarmProcessed(req, new PDialogListener() {
                @Override
                public void onPostExecute(int result) {
                    super.onPostExecute(result);
                    if (result == 0) {
                        LogUtil.i("消息处理发送确认成功");
                        lai.get(position).setRead(true);
                        notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Caches the row's views in the row's tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            CheckBox    cb_check, cb_expand;
            TextView    tv_title, tv_time;
            ImageView   iv_read;
            Button      btn_record, btn_live;
            LinearLayout ll_operation;
        }
    }

    @Override
    public void onResume() {

            LogUtil.i("aaaaaaaaaaa  info : onResume");

        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
