/*
 * Shows the user's devices in three collapsible lists inside a pull-to-refresh container and loads
 * them from the server one page at a time. A header pull requests page 1, and a footer pull
 * requests the page after the one DeviceListUtils reports as current. Each request runs in a
 * DeviceInfoQueryTask. A non-null response is parsed into DeviceListUtils with its page index and
 * then goes through refreshDeviceList, which posts an update to the shared DeviceHandler. That
 * handler also receives message 1 on each resume and message 3 on failure. onCreateView wires
 * every view and listener before starting the first header refresh.
 */
package com.tg.yj.personal.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.AddDeviceActivity;
import com.tg.yj.personal.adapter.DeviceListAdapter;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.request.DeviceInfoListRequest;
import com.tg.yj.personal.utils.DensityUtils;
import com.tg.yj.personal.utils.DeviceListUtils;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.MyListView;
import com.tg.yj.personal.view.PullToRefreshView;
import com.tg.yj.personal.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFragment extends Fragment implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener {

    ImageView addDeviceIcon;
    private TextView titleText;
    private Button addDeviceButton;
    MyListView cloudCameraListView;
    MyListView carcorderListView;
    MyListView sportCameraListView;
    DeviceListAdapter cloudCameraAdapter;
    private DeviceListAdapter carcorderAdapter;
    private DeviceListAdapter sportCameraAdapter;
    CheckBox cloudCameraCheckBox;
    CheckBox carcorderCheckBox;
    CheckBox sportCameraCheckBox;
    PullToRefreshView pullToRefreshView;
    LinearLayout noDeviceLayout;
    LinearLayout deviceListLayout;
    private DeviceInfoListRequest infoListRequest;
    private List carcorderList = new ArrayList();
    List cloudCameraList = new ArrayList();

    /**
     * Being volatile makes each new list reference visible to any thread that reads the field
     * afterwards; the list's contents get no such guarantee.
     */
    volatile List deviceItems = new ArrayList();
    private LinearLayout scrollLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("device onCreateView");
        View view = inflater.inflate(R.layout.fragment_device, container, false);
        addDeviceIcon = (ImageView) view.findViewById(R.id.iv_head_title_left);
        addDeviceIcon.setImageResource(R.drawable.add_device);
        addDeviceIcon.setVisibility(View.GONE);
        addDeviceIcon.setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.tv_head_title_center);
        titleText.setText(getString(R.string.my_divice));
        scrollLayout = (LinearLayout) view.findViewById(R.id.ll_scroll);
        scrollLayout.setFocusable(true);
        scrollLayout.setFocusableInTouchMode(true);
        // Puts focus on the outer container rather than on any child list when the view is built.
        scrollLayout.requestFocus();
        scrollLayout.requestFocusFromTouch();
        noDeviceLayout = (LinearLayout) view.findViewById(R.id.ll_not_device);
        noDeviceLayout.setVisibility(View.VISIBLE);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // The empty-state panel is sized to fill the screen below the fixed bars. On KitKat and
        // later, 109 dp is subtracted; if dp2px gives 327 px for that on a 1920 px screen, the
        // panel is 1593 px tall. On older releases, 86.5 dp and the status bar height are
        // subtracted separately.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) noDeviceLayout.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            param.height = screenHeight - DensityUtils.dp2px(getActivity(), 79+30);
        } else {
            int statusHeight = ToolUtils.getStatusHeight(getActivity());
            param.height = screenHeight - DensityUtils.dp2px(getActivity(), 56 + 30.5f) - statusHeight;
        }
        noDeviceLayout.setLayoutParams(param);
        addDeviceButton = (Button) view.findViewById(R.id.btn_add_device);
        addDeviceButton.setOnClickListener(this);
        deviceListLayout = (LinearLayout) view.findViewById(R.id.ll_device_list);
        deviceListLayout.setVisibility(View.GONE);
        cloudCameraListView = (MyListView) view.findViewById(R.id.lv_device);
        cloudCameraAdapter = new DeviceListAdapter(getActivity(), cloudCameraList);
        cloudCameraListView.setAdapter(cloudCameraAdapter);
        cloudCameraCheckBox = (CheckBox) view.findViewById(R.id.cb_cloud_camera_show);
        cloudCameraCheckBox.setOnCheckedChangeListener(new cloudCameraCheckedListener(this));
        // Each box is checked only after its listener is attached, so the listener sees the change
        // whenever the box starts unchecked.
        cloudCameraCheckBox.setChecked(true);
        carcorderListView = (MyListView) view.findViewById(R.id.lv_carcorder);
        carcorderAdapter = new DeviceListAdapter(getActivity(), carcorderList);
        carcorderListView.setAdapter(carcorderAdapter);
        carcorderCheckBox = (CheckBox) view.findViewById(R.id.cb_carcorder_show);
        carcorderCheckBox.setOnCheckedChangeListener(new carcorderCheckedListener(this));
        carcorderCheckBox.setChecked(true);
        sportCameraListView = (MyListView) view.findViewById(R.id.lv_sport_camera);
        sportCameraAdapter = new DeviceListAdapter(getActivity(), carcorderList);
        sportCameraListView.setAdapter(sportCameraAdapter);
        sportCameraCheckBox = (CheckBox) view.findViewById(R.id.cb_sport_camera_show);
        sportCameraCheckBox.setOnCheckedChangeListener(new sportCameraCheckedListener(this));
        sportCameraCheckBox.setChecked(true);
        ToolUtils.setListViewHeightBasedOnChildren(cloudCameraListView);
        ToolUtils.setListViewHeightBasedOnChildren(carcorderListView);
        ToolUtils.setListViewHeightBasedOnChildren(sportCameraListView);
        pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh_view);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        // Only the cloud camera list gets an item click listener here.
        cloudCameraListView.setOnItemClickListener(new deviceItemClickListener(this));
        // Starts a header refresh once the view is built; onHeaderRefresh answers it by loading
        // page 1.
        pullToRefreshView.headerRefreshing();
        return view;
    }

    /**
     * Lets a host trigger a reload, but only after onCreateView has run, because pullToRefreshView
     * is null before then.
     */
    public void headerRefreshing() {
        pullToRefreshView.headerRefreshing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_device:
            // The header icon shares the add-device action with the button, although onCreateView
            // hides the icon.
            case R.id.iv_head_title_left:
                startActivity(new Intent(getActivity(), AddDeviceActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends message 1 to DeviceHandler 300 ms after every resume; the handler decides what
        // that message does.
        handler.sendEmptyMessageDelayed(1, 300);
        // Repeats the focus grab from onCreateView on each resume; the null check covers a
        // fragment whose view was never created.
        if (scrollLayout != null) {
            scrollLayout.setFocusable(true);
            scrollLayout.setFocusableInTouchMode(true);
            scrollLayout.requestFocus();
            scrollLayout.requestFocusFromTouch();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        getMoreCameraList();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        getRefreshCameraList();
    }

    /**
     * This one handler carries the list updates, the failure message and the resume message, so
     * all of them run as messages in the order they were queued.
     */
    Handler handler = new DeviceHandler(this);

    public void refreshDeviceList() {
        // Posting, rather than updating inline, defers the list update until the current message
        // (such as the onPostExecute that calls this) has returned.
        handler.post(new refreshDeviceListTask(this));
    }

    public void getCameraInfoFail() {
        handler.sendEmptyMessage(3);
    }

    public void getCameraList(int page) {
        // Every call builds a fresh request and task, so overlapping pulls each run their own
        // query and report their own page index. The account id is sent as a string, and the
        // client id comes from the device IMEI helper.
        infoListRequest = new DeviceInfoListRequest();
        infoListRequest.setQueryType("1");
        infoListRequest.setAccId(TgApplication.getCurrentUser().getId() + "");
        infoListRequest.setClientId(ToolUtils.getImei(getActivity()));
        infoListRequest.setPageNum(page);
        new DeviceInfoQueryTask(infoListRequest, page).execute();
    }

    public void getMoreCameraList() {
        // If DeviceListUtils reports page 2 as current, this requests page 3.
        getCameraList(DeviceListUtils.getPageBean().getCurrentPage() + 1);
    }

    public void getRefreshCameraList() {
        getCameraList(1);
    }

    /**
     * Runs the HTTP query in doInBackground and handles the reply in onPostExecute on the main
     * thread.
     */
    class DeviceInfoQueryTask extends AsyncTask<Void, Void, String> {
        DeviceInfoListRequest request;
        int pageIndex;

        public DeviceInfoQueryTask(DeviceInfoListRequest request, int pageIndex) {
            this.request = request;
            this.pageIndex = pageIndex;
        }

        protected String requestDeviceInfo(Void... params) {
            return HttpUtil.queryDeviceInfoList(request);
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            // When the reply is non-null, its "msg" object is parsed for this task's page. A JSON
            // error is only printed, and the list refresh is posted anyway. A null reply shows a
            // no-response tip instead.
            if (result != null) {
                try {
                    DeviceListUtils.parseLoginJson(new JSONObject(result).getJSONObject("msg"), pageIndex);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refreshDeviceList();
            } else {
                ToolUtils.showTip(getActivity(), R.string.no_response);
            }
            // Both indicators are closed on every outcome, so whichever pull started this task
            // stops spinning.
            pullToRefreshView.onHeaderRefreshComplete();
            pullToRefreshView.onFooterRefreshComplete();
        }

        @Override
        protected String doInBackground(Void... params) {
            return requestDeviceInfo(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }
    }
}
