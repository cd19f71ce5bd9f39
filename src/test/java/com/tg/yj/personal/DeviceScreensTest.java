/*
 * Robolectric tests that drive the app's newer device screens against the loopback web API and the
 * platform client, checking both what is on screen and what the web API then holds. Each test
 * signs a fresh account in through the app's own remembered-login path. It makes cameras through
 * separate platform sessions of an account, as another phone would, then moves through screens
 * with AppHost. Waits go through waitFor, which keeps the main looper running in 50 ms steps, so
 * asynchronous requests, toasts and newly started activities can happen between checks. The static
 * seq counter keeps account names and camera serials distinct.
 */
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

import com.tg.yj.personal.activity.AddDeviceActivity;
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
import com.tg.yj.personal.entity.EventReminderInfo;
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
import java.util.List;
import java.util.function.BooleanSupplier;

/** Newer device screens on the web API, whose cameras, users and alarms are the platform's: device list, share, settings and users, info, Wi-Fi, event reminders. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with its own empty
     * activity stack.
     */
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Seeded from the clock so names differ between runs, then raised by account() and camera();
     * e.g. seq 4211 gives account "dev4211", and the next camera gets serial "DS4212".
     */
    private static int seq = (int) (System.nanoTime() % 100000);

    /**
     * Runs before each test: the web API starts on loopback with the app's server settings
     * pointing at it, and MsgService's binder is registered for the app's bindService calls.
     */
    @Before
    public void setUp() {
        AppHost.pointAtLoopback();
        AppHost.createMsgService();
    }

    // ---------------------------------------------------------------- the jobs

    @Test
    public void camerasAddedOnTheAddScreenAreListedWithTheirMarkAndPagesWithoutRepeating() {
        // The account name is appended to each serial, e.g. "Hall" + "dev4211", so serials from
        // different tests never collide.
        String me = signIn();
        for (String name : List.of("Hall", "Garden", "Attic")) {
            // Each camera goes through the add-device screen, whose tip must be the success one.
            assertEquals(app.getString(R.string.addevice_tip_success), add(name + me, name));
        }
        // switched off on the platform (as the camera tab's settings do), and gone offline
        TGClientSDK.getInstance().TGClient_SwitchCamer(platformLogin(me), 1, nid("Garden" + me));
        TGClientSDK.setOnline("Attic" + me, false);
        // Hosts the list and waits until exactly three rows are shown.
        DeviceFragment list = deviceList(3);
        // visibleTexts walks top to bottom, so within a row the status text comes just before the
        // name; joining with "|" lets each pair be matched as neighbours.
        String shown = String.join("|", AppHost.visibleTexts(list.getView()));
        assertTrue(shown, shown.contains(app.getString(R.string.online) + "|Hall"));
        assertTrue(shown, shown.contains(app.getString(R.string.close_status) + "|Garden"));
        assertTrue(shown, shown.contains(app.getString(R.string.not_online) + "|Attic"));
        // pulling up asks for the next page, which adds nothing: the first page is not repeated
        list.onFooterRefresh(null);
        host.run(1000);
        // After a second of looper time the adapter still holds the three cameras of the first
        // page.
        assertEquals(3, rows(list).getAdapter().getCount());
    }

    @Test
    public void shareSendsThePlayerLinkOfTheDevicesStream() {
        String me = signIn();
        // The node id is the device id the share link is built from.
        int id = nid(camera(me, "Porch"));
        DeviceFragment list = deviceList(1);
        row(list, 0).findViewById(R.id.ll_share).performClick();
        // The share dialog's items are matched by their label text, not by id.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.wechat));
        String expected = "http://hlsplayer.streaming.example/hls.htm?hls=" + "http://" + WebApiServer.hostPort()
                + "/TGWebAPI/hls/" + id + "/index.m3u8?expired=7";
        // Sharing happens after looper work, so the test polls until the last share is a video
        // whose URL is the expected link.
        waitFor(() -> ShareAction.lastShared != null && ShareAction.lastShared.getMedia() instanceof UMVideo
                && expected.equals(((UMVideo) ShareAction.lastShared.getMedia()).toUrl()));
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShared.getPlatform());
    }

    @Test
    public void managerAloneSeesFullSettingsAndUnbindTakesHimBackToARefreshedMain() {
        String me = signIn();
        add("Den" + me, "Den");
        // Adding returns to the main screen, whose camera tab must show the new camera before the
        // list is checked.
        Activity main = host.runUntil(MainActivity.class, 3000);
        waitFor(() -> shows(main, "Den"));
        int id = nid("Den" + me);
        Activity set = settings(deviceList(1));
        // The owner sees the users entry and the owner's unbind button, not the shared user's one.
        assertTrue(set.findViewById(R.id.iv_set_user).isShown());
        assertTrue(set.findViewById(R.id.btn_unbind).isShown());
        assertFalse(set.findViewById(R.id.btn_common_unbind).isShown());
        set.findViewById(R.id.btn_unbind).performClick();
        // Unbinding needs the confirmation in the dialog that the button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_delete_confirm).performClick();
        // The same MainActivity instance must come back, not a new one.
        assertEquals(main, host.runUntil(MainActivity.class, 8000));
        // refreshed from the platform, where it is unbound too: the camera tab lists it no more
        waitFor(() -> !shows(main, "Den"));
        // The web API holds no users for the device after the unbind.
        assertEquals(0, users(id).length());
    }

    @Test
    public void deviceUsersAreListedAndAnotherUserIsRemoved() {
        // Registered before signIn, so the app's signed-in user is the account made afterwards.
        String other = account();
        String me = signIn();
        String cam = camera(me, "Shed");
        // another account that adds it is told only the owner can do this (4), and shares it
        assertEquals(4, bind(other, cam, "Shed"));
        settings(deviceList(1)).findViewById(R.id.iv_set_user).performClick();
        Activity users = host.runUntil(SetUserActivity.class, 3000);
        ListView lv = (ListView) users.findViewById(R.id.lv_user);
        // Both the owner and the account that shared the camera are listed.
        waitFor(() -> lv.getAdapter().getCount() == 2);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            shown.addAll(AppHost.visibleTexts(lv.getAdapter().getView(i, null, lv)));
        }
        // The owner comes first with the admin label, then the other account with the customer
        // label.
        assertEquals(List.of(me, app.getString(R.string.set_user_admin), other, app.getString(R.string.set_user_customer)), shown);
        // The owner's own row offers no delete.
        assertFalse(lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE);
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_delete).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 1);
        // the other user went, not the one who asked
        JSONArray left = users(nid(cam));
        assertEquals(1, left.length());
        assertEquals(me, left.optJSONObject(0).optString("accountName"));
    }

    @Test
    public void deviceInfoShowsTheCameraAndRenameShowsOnBothLists() {
        // The serial is kept to check the info screen shows it.
        String serial = camera(signIn(), "Kitchen");
        settings(deviceList(1)).findViewById(R.id.iv_set_info).performClick();
        Activity info = host.runUntil(DeviceInfoActivity.class, 3000);
        assertEquals("Kitchen", text(info, R.id.tv_device_name));
        assertEquals(serial, text(info, R.id.tv_serial_number));
        info.findViewById(R.id.iv_device_name).performClick();
        Activity rename = host.runUntil(DeviceRenameActivity.class, 3000);
        ((EditText) rename.findViewById(R.id.et_device_name)).setText("Pantry");
        rename.findViewById(R.id.btn_finish).performClick();
        // Finishing the rename leads back to the main screen.
        Activity main = host.runUntil(MainActivity.class, 8000);
        waitFor(() -> shows(main, "Pantry"));   // the camera tab
        // A freshly hosted device list loads the cameras again and shows the new name too.
        assertEquals("Pantry", text(row(deviceList(1), 0), R.id.tv_camera));
    }

    @Test
    public void deviceWifiOpensTheWifiFlowAsAChange() {
        // Started directly, with no one signed in.
        Activity wifi = host.start(new Intent(app, DeviceWifiActivity.class));
        wifi.findViewById(R.id.btn_change_wifi).performClick();
        // The screen finishes at once on the click, before any looper work.
        assertTrue(wifi.isFinishing());
        Activity next = host.runUntil(SetWifiActivity.class, 3000);
        assertTrue(next instanceof SetWifiActivity);
        // SetWifiActivity is told, through the changeWifi extra, that this is a change of network.
        assertTrue(next.getIntent().getBooleanExtra("changeWifi", false));
    }

    @Test
    public void eventRemindersListTheAlarmsOfTheBindAndSwitchAndAreDeletedAndOnePlaysAndSeeks() throws Exception {
        String me = signIn();
        // Binding gives the camera one alarm and switching it gives another, so the list waits for
        // two rows.
        String serial = camera(me, "Yard");
        TGClientSDK.getInstance().TGClient_SwitchCamer(platformLogin(me), 1, nid(serial));
        row(deviceList(1), 0).findViewById(R.id.ll_event).performClick();
        Activity alarms = host.runUntil(AlarmListActivity.class, 3000);
        ListView lv = (ListView) alarms.findViewById(R.id.lv_list);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // The id of the row to be deleted is read before the delete, to check later that the web
        // API lost exactly that one.
        int gone = ((EventReminderInfo) lv.getAdapter().getItem(1)).getId();
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_delete).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals(1, alarmIds(nid(serial)).size());
        assertFalse(alarmIds(nid(serial)).contains(gone));

        lv.getAdapter().getView(0, null, lv).findViewById(R.id.paly).performClick();
        Activity play = host.runUntil(PlayAlarmActivity.class, 3000);
        // Playback counts as started once the player reports it is playing and the loading text
        // has gone.
        waitFor(() -> PlayVideoUtil.isPlaying && !play.findViewById(R.id.tv_player_loadText).isShown());
        SeekBar bar = (SeekBar) play.findViewById(R.id.seekbar);
        bar.setProgress(bar.getMax() / 2);
        // Setting progress from code does not call onStopTrackingTouch, which is where the seek is
        // sent, so the listener is called directly.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // the clip runs from 15 s before the alarm to 45 s after: half of it is 30 s in
        waitFor(() -> PlayVideoUtil.getInstance().playTime >= 30);
    }

    // ---------------------------------------------------------------- the rules

    @Test
    public void withoutManageRightsOnlyUnbindShowsAndItIsRefusedWhileOthersRemain() {
        // The camera belongs to another account, registered before this one signs in.
        String cam = camera(account(), "Gate");
        signIn();
        // Adding someone else's camera shows the no-owner tip, yet the device list still shows the
        // camera for this account.
        assertEquals(app.getString(R.string.addevice_tip_no_owner_permission), add(cam, "Gate"));
        Activity set = settings(deviceList(1));
        // Without manage rights the users, info and owner-unbind entries are hidden and only the
        // shared user's unbind is shown.
        assertFalse(set.findViewById(R.id.iv_set_user).isShown());
        assertFalse(set.findViewById(R.id.iv_set_info).isShown());
        assertFalse(set.findViewById(R.id.btn_unbind).isShown());
        assertTrue(set.findViewById(R.id.btn_common_unbind).isShown());
        // Kept to show that the click opens no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        set.findViewById(R.id.btn_common_unbind).performClick();
        host.run(300);
        // refused by the app itself: no confirmation, no request
        assertEquals(app.getString(R.string.unbind_user), AppHost.latestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
        // Both accounts still hold the camera on the web API.
        assertEquals(2, users(nid(cam)).length());
    }

    @Test
    public void eventRemindersGetOneHeaderPerDayTodayFirst() {
        String me = signIn();
        String serial = camera(me, "Drive");   // an alarm today, of the bind
        // Three days ago, as yyyy-MM-dd.
        String earlier = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 3 * 86400000L));
        // alarms the camera raised days ago: a state the app can't make
        TGClientSDK.alarmAt(serial, earlier + " 10:00:00");
        TGClientSDK.getInstance().TGClient_SwitchCamer(platformLogin(me), 1, nid(serial));   // one more today
        TGClientSDK.alarmAt(serial, earlier + " 09:00:00");
        // Opened directly with the camera's device id rather than from the device list.
        Intent intent = new Intent(app, AlarmListActivity.class).putExtra(AlarmListActivity.EXTRA_DEVICE_ID, nid(serial));
        Activity alarms = host.start(intent);
        ListView lv = (ListView) alarms.findViewById(R.id.lv_list);
        // Two alarms today (the bind and the switch) and two three days ago make four rows.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // Only the first row of each day shows its date header; other rows are recorded as
            // "-".
            headers.add(row.findViewById(R.id.rl_title).getVisibility() == View.VISIBLE ? text(row, R.id.txt_date_time) : "-");
        }
        // substring(5) drops the "yyyy-" part, so an older day's header reads MM-dd.
        assertEquals(List.of(app.getString(R.string.today), "-", earlier.substring(5), "-"), headers);
    }

    @Test
    public void eventRemindersLeaveEditModeOnBackAndAfterADelete() {
        String me = signIn();
        String serial = camera(me, "Porch");
        TGClientSDK.getInstance().TGClient_SwitchCamer(platformLogin(me), 1, nid(serial));
        Activity alarms = host.start(new Intent(app, AlarmListActivity.class).putExtra(AlarmListActivity.EXTRA_DEVICE_ID, nid(serial)));
        ListView lv = (ListView) alarms.findViewById(R.id.lv_list);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        TextView edit = alarms.findViewById(R.id.tv_head_title_right);
        // Enters edit mode.
        edit.performClick();
        AppHost.pressBack(alarms);                       // leaves edit mode, the screen stays
        assertFalse(alarms.isFinishing());
        assertEquals(app.getString(R.string.edit), edit.getText().toString());
        edit.performClick();
        // In edit mode, clicking a row selects it for the delete button.
        lv.performItemClick(null, 0, 0);
        alarms.findViewById(R.id.delete).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 1);
        edit.performClick();                             // edit mode again, not select all
        assertEquals(app.getString(R.string.selectAll), edit.getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** An account registered on the web API earlier (by another phone). */
    private String account() {
        // register returns 0 on success; every account uses the password "pw1", which
        // platformLogin relies on.
        String name = "dev" + (seq++);
        assertEquals(0, HttpUtil.register(name, "pw1", ""));
        return name;
    }

    /** A fresh account, signed in at start the way the app signs in with a remembered account. */
    private String signIn() {
        String name = account();
        PreferencesHelper p = PreferencesHelper.getInstance(app);
        // A remembered account and password make the launched app sign in by itself and go on to
        // the main screen.
        p.put("lately_account", name);
        p.put("lately_password", "pw1");
        // a new start of the app's process: no platform session nor login helper left from before
        PersonManager.personManager = null;
        // Cleared so this start does not reuse a session or helper left by an earlier test.
        LoginHelper.closeHelper();
        host.launch();
        assertTrue(host.runUntil(MainActivity.class, 8000) instanceof MainActivity);
        // The app's current user must be the new account, not one from an earlier test.
        assertEquals(name, TgApplication.getCurrentUser().getAccount());
        return name;
    }

    /** Another phone of the account adds the camera on the platform: 0 bound as its owner, 4 another account owns it. */
    private int bind(String acc, String serial, String name) {
        // The value from platformLogin is passed as the session for the add.
        return TGClientSDK.getInstance().TGClient_AddUserDevice(platformLogin(acc), 0, 1, serial, name);
    }

    /** A camera another phone of the account adds; its serial. */
    private String camera(String acc, String name) {
        String serial = "DS" + (seq++);
        // The platform must answer 0, meaning the account now owns the camera.
        assertEquals(0, bind(acc, serial, name));
        return serial;
    }

    /** The camera's node id on the platform, its device id on the web API. */
    private static int nid(String serial) {
        // optInt gives 0 when the camera's JSON has no "nid".
        return TGClientSDK.camera(serial).optInt("nid");
    }

    private int platformLogin(String acc) {
        // A separate platform session for the account on loopback port 13000, apart from the app's
        // own.
        return TGClientSDK.getInstance().TGClient_AsyncLogin("127.0.0.1", 13000, acc, "pw1", "other", null, 1);
    }

    /** Adds the camera on the app's add-device screen; returns the tip shown. */
    private String add(String serial, String name) {
        // Lets pending looper work run first, so the add screen starts on top of whatever the app
        // has already opened.
        host.run(50);
        return host.addDevice(host.start(new Intent(app, AddDeviceActivity.class)), serial, name);
    }

    private static boolean shows(Activity a, String text) {
        // True only when one visible text equals the given text exactly.
        return AppHost.visibleTexts(a.getWindow().getDecorView()).contains(text);
    }

    /** The device list, hosted as its tab activity would, once it shows n cameras. */
    private DeviceFragment deviceList(int n) {
        // Each call puts a new FragmentActivity over the current one, so every call gets a fresh
        // fragment that loads its list anew.
        DeviceFragment list = host.hostFragment(new DeviceFragment());
        // Waits for exactly n rows; any other count fails by timeout.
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
        // The settings content becomes visible only once the rights are known, so the tests check
        // button visibility after it.
        waitFor(() -> set.findViewById(R.id.ll_show).getVisibility() == View.VISIBLE);
        return set;
    }

    private JSONArray users(int deviceId) {
        DeviceUsersRequest r = new DeviceUsersRequest();
        r.setDeviceId("" + deviceId);
        r.setAccId("0");
        try {
            // The web API is asked directly, so the check does not depend on the app's screens;
            // any parse or request failure fails the test as an AssertionError.
            return new JSONObject(HttpUtil.queryDeviceUsers(r)).getJSONObject("msg").getJSONArray("recordList");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private List<Integer> alarmIds(int deviceId) throws Exception {
        AlarmInfoRequest r = new AlarmInfoRequest();
        // Alarms are asked for as the app's signed-in user.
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

    /**
     * Recurses through the whole tree and clicks every TextView whose text equals the label, not
     * just the first one.
     */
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
        // The condition is checked before any waiting, so an already-true condition returns at
        // once; otherwise the test fails with "timed out" after 8 seconds of looper steps.
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            host.run(50);
        }
    }
}
