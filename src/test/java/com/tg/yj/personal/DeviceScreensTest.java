package com.tg.yj.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tg.yj.personal.activity.AlarmListActivity;
import com.tg.yj.personal.activity.DeviceInfoActivity;
import com.tg.yj.personal.activity.DeviceRenameActivity;
import com.tg.yj.personal.activity.DeviceSetActivity;
import com.tg.yj.personal.activity.DeviceWifiActivity;
import com.tg.yj.personal.activity.MainActivity;
import com.tg.yj.personal.activity.PlayAlarmActivity;
import com.tg.yj.personal.activity.SetUserActivity;
import com.tg.yj.personal.activity.SetWifiActivity;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.fragment.DeviceFragment;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.request.AlarmInfoRequest;
import com.tg.yj.personal.request.DeviceUsersRequest;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.LoginHelper;
import com.tg.yj.personal.utils.PlayVideoUtil;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMVideo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import webapi.WebApiServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Newer device screens on the web API: device list, share, settings and users, info, Wi-Fi, event reminders. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();
    private static int seq = (int) (System.nanoTime() % 100000);

    @Before
    public void setUp() {
        AppHost.pointAtLoopback();
        AppHost.createMsgService();
    }

    // ---------------------------------------------------------------- the jobs

    @Test
    public void deviceListShowsEachCameraWithItsMarkAndPagesWithoutRepeating() {
        String me = signIn();
        camera(me, "Hall");
        WebApiServer.setDeviceState(camera(me, "Garden")[0], true, false);
        WebApiServer.setDeviceState(camera(me, "Attic")[0], false, true);
        DeviceFragment list = deviceList(3);
        String shown = String.join("|", AppHost.visibleTexts(list.getView()));
        assertTrue(shown, shown.contains(app.getString(R.string.online) + "|Hall"));
        assertTrue(shown, shown.contains(app.getString(R.string.close_status) + "|Garden"));
        assertTrue(shown, shown.contains(app.getString(R.string.not_online) + "|Attic"));
        // pulling up asks for the next page, which adds nothing: the first page is not repeated
        list.onFooterRefresh(null);
        host.run(1000);
        assertEquals(3, rows(list).getAdapter().getCount());
    }

    @Test
    public void shareSendsThePlayerLinkOfTheDevicesStream() {
        String me = signIn();
        int id = camera(me, "Porch")[0];
        DeviceFragment list = deviceList(1);
        row(list, 0).findViewById(R.id.ll_share).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.wechat));
        String expected = "http://hlsplayer.streaming.example/hls.htm?hls=" + "http://" + WebApiServer.hostPort()
                + "/TGWebAPI/hls/" + id + "/index.m3u8?expired=7";
        waitFor(() -> ShareAction.lastShared != null && ShareAction.lastShared.getMedia() instanceof UMVideo
                && expected.equals(((UMVideo) ShareAction.lastShared.getMedia()).toUrl()));
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShared.getPlatform());
    }

    @Test
    public void managerAloneSeesFullSettingsAndUnbindTakesHimBackToARefreshedMain() {
        String me = signIn();
        int id = camera(me, "Den")[0];
        Activity set = settings(deviceList(1));
        assertTrue(set.findViewById(R.id.iv_set_user).isShown());
        assertTrue(set.findViewById(R.id.btn_unbind).isShown());
        assertFalse(set.findViewById(R.id.btn_common_unbind).isShown());
        set.findViewById(R.id.btn_unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_delete_confirm).performClick();
        Activity main = host.runUntil(MainActivity.class, 8000);
        assertTrue(main instanceof MainActivity);
        assertEquals("refresh", main.getIntent().getStringExtra("device"));
        assertEquals(0, users(id).length());
    }

    @Test
    public void deviceUsersAreListedAndAnotherUserIsRemoved() {
        String other = account();
        String me = signIn();
        int[] cam = camera(me, "Shed");
        bindAs(other, cam);
        settings(deviceList(1)).findViewById(R.id.iv_set_user).performClick();
        Activity users = host.runUntil(SetUserActivity.class, 3000);
        ListView lv = (ListView) users.findViewById(R.id.lv_user);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            shown.addAll(AppHost.visibleTexts(lv.getAdapter().getView(i, null, lv)));
        }
        assertEquals(List.of(me, app.getString(R.string.set_user_admin), other, app.getString(R.string.set_user_customer)), shown);
        assertFalse(lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE);
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_delete).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 1);
        // the other user went, not the one who asked
        JSONArray left = users(cam[0]);
        assertEquals(1, left.length());
        assertEquals(me, left.optJSONObject(0).optString("accountName"));
    }

    @Test
    public void deviceInfoShowsTheCameraAndRenameReachesThePlatform() throws Exception {
        String me = signIn();
        String serial = "RN" + (seq++);
        long nid = platformCamera(me, serial, "Kitchen");
        WebApiServer.bindDevice(me, nid + "_1", serial, "Kitchen");
        settings(deviceList(1)).findViewById(R.id.iv_set_info).performClick();
        Activity info = host.runUntil(DeviceInfoActivity.class, 3000);
        assertEquals("Kitchen", text(info, R.id.tv_device_name));
        assertEquals(serial, text(info, R.id.tv_serial_number));
        info.findViewById(R.id.iv_device_name).performClick();
        Activity rename = host.runUntil(DeviceRenameActivity.class, 3000);
        ((EditText) rename.findViewById(R.id.et_device_name)).setText("Pantry");
        rename.findViewById(R.id.btn_finish).performClick();
        assertTrue(host.runUntil(MainActivity.class, 8000) instanceof MainActivity);
        assertEquals("Pantry", platformDevices(me).get(String.valueOf(nid)).getString("ipcname"));
    }

    @Test
    public void deviceWifiOpensTheWifiFlowAsAChange() {
        Activity wifi = host.start(new Intent(app, DeviceWifiActivity.class));
        wifi.findViewById(R.id.btn_change_wifi).performClick();
        assertTrue(wifi.isFinishing());
        Activity next = host.runUntil(SetWifiActivity.class, 3000);
        assertTrue(next instanceof SetWifiActivity);
        assertTrue(next.getIntent().getBooleanExtra("changeWifi", false));
    }

    @Test
    public void eventRemindersAreDeletedAndOnePlaysAndSeeks() throws Exception {
        String me = signIn();
        String serial = "EV" + (seq++);
        long nid = platformCamera(me, serial, "Yard");
        int id = WebApiServer.bindDevice(me, nid + "_1", serial, "Yard");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        WebApiServer.addAlarm(id, 1, "motion", now);
        int gone = WebApiServer.addAlarm(id, 1, "sound", now.substring(0, 11) + "00:00:00");
        row(deviceList(1), 0).findViewById(R.id.ll_event).performClick();
        Activity alarms = host.runUntil(AlarmListActivity.class, 3000);
        ListView lv = (ListView) alarms.findViewById(R.id.lv_list);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_delete).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertFalse(alarmIds(id).contains(gone));

        lv.getAdapter().getView(0, null, lv).findViewById(R.id.paly).performClick();
        Activity play = host.runUntil(PlayAlarmActivity.class, 3000);
        waitFor(() -> PlayVideoUtil.isPlaying && !play.findViewById(R.id.tv_player_loadText).isShown());
        SeekBar bar = (SeekBar) play.findViewById(R.id.seekbar);
        bar.setProgress(bar.getMax() / 2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // the clip runs from 15 s before the alarm to 45 s after: half of it is 30 s in
        waitFor(() -> PlayVideoUtil.getInstance().playTime >= 30);
    }

    // ---------------------------------------------------------------- the rules

    @Test
    public void withoutManageRightsOnlyUnbindShowsAndItIsRefusedWhileOthersRemain() {
        String owner = account();
        String me = signIn();
        int[] cam = camera(owner, "Gate");
        bindAs(me, cam);
        Activity set = settings(deviceList(1));
        assertFalse(set.findViewById(R.id.iv_set_user).isShown());
        assertFalse(set.findViewById(R.id.iv_set_info).isShown());
        assertFalse(set.findViewById(R.id.btn_unbind).isShown());
        assertTrue(set.findViewById(R.id.btn_common_unbind).isShown());
        Dialog before = ShadowDialog.getLatestDialog();
        set.findViewById(R.id.btn_common_unbind).performClick();
        host.run(300);
        // refused by the app itself: no confirmation, no request
        assertEquals(app.getString(R.string.unbind_user), AppHost.latestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(2, users(cam[0]).length());
    }

    @Test
    public void eventRemindersGetOneHeaderPerDayTodayFirst() {
        String me = signIn();
        int id = camera(me, "Drive")[0];
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String earlier = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 3 * 86400000L));
        WebApiServer.addAlarm(id, 1, "a", today + " 00:00:01");
        WebApiServer.addAlarm(id, 1, "b", earlier + " 10:00:00");
        WebApiServer.addAlarm(id, 1, "c", today + " 00:00:02");
        WebApiServer.addAlarm(id, 1, "d", earlier + " 09:00:00");
        Intent intent = new Intent(app, AlarmListActivity.class).putExtra(AlarmListActivity.EXTRA_DEVICE_ID, id);
        Activity alarms = host.start(intent);
        ListView lv = (ListView) alarms.findViewById(R.id.lv_list);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            headers.add(row.findViewById(R.id.rl_title).getVisibility() == View.VISIBLE ? text(row, R.id.txt_date_time) : "-");
        }
        assertEquals(List.of(app.getString(R.string.today), "-", earlier.substring(5), "-"), headers);
    }

    // ---------------------------------------------------------------- helpers

    /** An account registered on the web API earlier (by another phone). */
    private String account() {
        String name = "dev" + (seq++);
        assertEquals(0, HttpUtil.register(name, "pw1", ""));
        return name;
    }

    /** A fresh account, signed in at start the way the app signs in with a remembered account. */
    private String signIn() {
        String name = account();
        PreferencesHelper p = PreferencesHelper.getInstance(app);
        p.put("lately_account", name);
        p.put("lately_password", "pw1");
        // a new start of the app's process: no platform session nor login helper left from before
        PersonManager.personManager = null;
        LoginHelper.closeHelper();
        host.launch();
        assertTrue(host.runUntil(MainActivity.class, 8000) instanceof MainActivity);
        assertEquals(name, TgApplication.getCurrentUser().getAccount());
        return name;
    }

    /** A camera bound to the account elsewhere: {web id, node id}. */
    private int[] camera(String acc, String name) {
        int nid = 700000 + (seq++);
        return new int[] {WebApiServer.bindDevice(acc, nid + "_1", "S" + nid, name), nid};
    }

    private void bindAs(String acc, int[] cam) {
        WebApiServer.bindDevice(acc, cam[1] + "_1", "S" + cam[1], "");
    }

    /** A camera bound to the account on the platform by another phone; its node id. */
    private long platformCamera(String acc, String serial, String name) throws Exception {
        assertEquals(0, TGClientSDK.getInstance().TGClient_AddUserDevice(platformLogin(acc, null), 0, 1, serial, name));
        for (JSONObject d : platformDevices(acc).values()) {
            if (serial.equals(d.getString("serial"))) {
                return d.getLong("nid");
            }
        }
        throw new AssertionError("not bound");
    }

    private int platformLogin(String acc, LinkedBlockingQueue<String> out) {
        return TGClientSDK.getInstance().TGClient_AsyncLogin("127.0.0.1", 13000, acc, "pw1", "other",
                out == null ? null : (json, ctx) -> out.add(json), 1);
    }

    /** The account's cameras as the platform lists them, by node id. */
    private Map<String, JSONObject> platformDevices(String acc) throws Exception {
        LinkedBlockingQueue<String> out = new LinkedBlockingQueue<>();
        platformLogin(acc, out);
        JSONArray list = new JSONObject(out.poll(5, TimeUnit.SECONDS)).getJSONArray("data").getJSONObject(0)
                .getJSONObject("JSON").getJSONArray("ipcinfo");
        Map<String, JSONObject> byNid = new HashMap<>();
        for (int i = 0; i < list.length(); i++) {
            byNid.put(list.getJSONObject(i).getString("nid"), list.getJSONObject(i));
        }
        return byNid;
    }

    /** The device list, hosted as its tab activity would, once it shows n cameras. */
    private DeviceFragment deviceList(int n) {
        DeviceFragment list = host.hostFragment(new DeviceFragment());
        waitFor(() -> rows(list).getAdapter().getCount() == n);
        return list;
    }

    private static ListView rows(DeviceFragment list) {
        return (ListView) list.getView().findViewById(R.id.lv_device);
    }

    private static View row(DeviceFragment list, int i) {
        ListView lv = rows(list);
        return lv.getAdapter().getView(i, null, lv);
    }

    /** Settings of the first camera, once the rights are known. */
    private Activity settings(DeviceFragment list) {
        row(list, 0).findViewById(R.id.ll_set).performClick();
        Activity set = host.runUntil(DeviceSetActivity.class, 3000);
        waitFor(() -> set.findViewById(R.id.ll_show).getVisibility() == View.VISIBLE);
        return set;
    }

    private JSONArray users(int deviceId) {
        DeviceUsersRequest r = new DeviceUsersRequest();
        r.setDeviceId("" + deviceId);
        r.setAccId("0");
        try {
            return new JSONObject(HttpUtil.queryDeviceUsers(r)).getJSONObject("msg").getJSONArray("recordList");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private List<Integer> alarmIds(int deviceId) throws Exception {
        AlarmInfoRequest r = new AlarmInfoRequest();
        r.setCurrentPersonId((int) TgApplication.getCurrentUser().getId());
        r.setDeviceId(deviceId);
        JSONArray a = new JSONObject(HttpUtil.getAlarmInfo(r)).getJSONObject("msg").getJSONArray("recordList");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            ids.add(a.getJSONObject(i).getInt("id"));
        }
        return ids;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void click(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                click(g.getChildAt(i), label);
            }
        }
    }

    private void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            host.run(50);
        }
    }
}
