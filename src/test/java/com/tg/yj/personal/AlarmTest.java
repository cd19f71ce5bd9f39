/*
 * Robolectric tests of the app's info tab, where a signed-in account sees its cameras' alarms.
 * Each test first uses a second platform session (otherPhoneBinds) to bind cameras to a fresh
 * account; each binding produces an alarm. It then signs in through AppHost, opens tab 1 and waits
 * for rows with waitFor. The helpers titles, row and pressRowButton read the alarm ListView's
 * laid-out children and click a row's buttons. Other tests drive AlarmQueryActivity's date and
 * time dialogs through pick, or send the alarm broadcast, and check what the list shows
 * afterwards.
 */
package com.tg.yj.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tg.yj.personal.activity.AlarmQueryActivity;
import com.tg.yj.personal.activity.BackplayActivity;
import com.tg.yj.personal.activity.MainActivity;
import com.tg.yj.personal.activity.PlayVideoActivity;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.Calendar;
import java.util.List;

/** The info tab: the account's alarms from the platform, opening them, searching them, alarm pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class AlarmTest {
    // JUnit builds a new instance for every test, so each test drives the app through its own
    // AppHost.
    private final AppHost host = new AppHost();
    // The same client singleton the app uses; tests call it directly to act as another phone of
    // the account.
    private final TGClientSDK platform = TGClientSDK.getInstance();

    @Before
    public void setUp() {
        // Must run before any login so that every platform and web call in the test reaches the
        // local servers.
        AppHost.pointAtLoopback();
        AppHost.createMsgService();
    }

    /** Another phone of the account binds cameras: each binding makes the camera report an alarm. */
    private int otherPhoneBinds(String user, String... serialAndName) {
        // The callback is null because only the session handle is needed; the handle tags each
        // AddUserDevice call as coming from this second session.
        int h = platform.TGClient_AsyncLogin("127.0.0.1", 13000, user, "pw", "n", null, 1);
        // Arguments come in serial/name pairs, e.g. ("AL18A", "Garden", "AL18B", "Gate") binds two
        // cameras; i steps by 2 and reads i + 1 as the name.
        for (int i = 0; i < serialAndName.length; i += 2) {
            platform.TGClient_AddUserDevice(h, 0, 1, serialAndName[i], serialAndName[i + 1]);
        }
        return h;
    }

    /** The platform's node id of a bound camera, from the device list a login answers with. */
    private long nidOf(String user, String serial) throws Exception {
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        // The login reply carries the account's device list, so one answer is enough and no
        // separate list request is made.
        platform.TGClient_AsyncLogin("127.0.0.1", 13000, user, "pw", "n", (json, ctx) -> answers.add(json), 1);
        // The cameras sit under data[0].JSON.ipcinfo; the poll waits at most 5 s for the reply.
        JSONArray cams = new JSONObject(answers.poll(5, TimeUnit.SECONDS))
                .getJSONArray("data").getJSONObject(0).getJSONObject("JSON").getJSONArray("ipcinfo");
        for (int i = 0; i < cams.length(); i++) {
            if (serial.equals(cams.getJSONObject(i).getString("serial"))) {
                return cams.getJSONObject(i).getLong("nid");
            }
        }
        // Fails the test with the serial as message when no listed camera has it.
        throw new AssertionError(serial);
    }

    private MainActivity login(String user) {
        return (MainActivity) host.logIn(user, "pw");
    }

    /** Logs in through the login screen and opens the info tab. */
    private MainActivity loginToInfoTab(String user) {
        MainActivity main = login(user);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        // Returns only once at least one row is laid out, so callers can read titles at once.
        waitFor(() -> !titles(main).isEmpty());
        return main;
    }

    /** Runs the app until the condition holds (generous limit, so slow machines pass too). */
    private void waitFor(java.util.function.BooleanSupplier done) {
        // Polls at most 200 times, 50 ms of app time each (10 s in all). On timeout it returns
        // quietly and the caller's next assertion reports the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            host.run(50);
        }
    }

    private static List<String> titles(Activity main) {
        // Null until the info tab's layout exists, which is why the loop below checks lv before
        // reading it.
        ListView lv = main.findViewById(R.id.lv_alarm);
        List<String> out = new ArrayList<>();
        // Reads only the list's child views, i.e. the rows laid out on screen, not every adapter
        // item.
        for (int i = 0; lv != null && i < lv.getChildCount(); i++) {
            out.add(((TextView) lv.getChildAt(i).findViewById(R.id.list_item_tv_alarm_title)).getText().toString());
        }
        return out;
    }

    private static View row(Activity main, String title) {
        ListView lv = main.findViewById(R.id.lv_alarm);
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.list_item_tv_alarm_title)).getText().toString())) {
                return row;
            }
        }
        // The message lists the visible titles, so a failure shows what was there instead.
        throw new AssertionError(title + " not in " + titles(main));
    }

    private Intent pressRowButton(Activity main, String title, int button) {
        View row = row(main, title);
        // The row's action buttons are only reachable after its expand checkbox is clicked.
        row.findViewById(R.id.list_item_cb_alarm_expand).performClick();
        row.findViewById(button).performClick();
        // The intent the button started, or null when it started no activity (used for the offline
        // camera).
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void infoTabListsTodaysAlarmsUnreadAndOpeningOneConfirmsIt() {
        otherPhoneBinds("al17", "AL17A", "Porch");
        MainActivity main = loginToInfoTab("al17");
        assertEquals(List.of("Porch"), titles(main));
        View read = row(main, "Porch").findViewById(R.id.list_item_iv_alarm_is_read);
        assertEquals(View.VISIBLE, read.getVisibility());

        Intent live = pressRowButton(main, "Porch", R.id.list_item_btn_alarm_live);
        assertEquals(PlayVideoActivity.class.getName(), live.getComponent().getClassName());
        assertTrue(live.getBooleanExtra("is_live", false));
        // The unread marker changes only after the platform confirms the alarm as read, so the
        // test waits for it rather than checking right away.
        waitFor(() -> row(main, "Porch").findViewById(R.id.list_item_iv_alarm_is_read).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(main, "Porch").findViewById(R.id.list_item_iv_alarm_is_read).getVisibility());
    }

    @Test
    public void alarmOpensItsRecordingWhenTheCameraIsOnlineAndSaysOfflineOtherwise() throws Exception {
        int other = otherPhoneBinds("al18", "AL18A", "Garden", "AL18B", "Gate");
        // the owner unbinds Gate: its alarm stays, the camera is no longer the account's
        platform.TGClient_DelUserDevice(other, nidOf("al18", "AL18B"), 1);
        MainActivity main = loginToInfoTab("al18");

        // A null intent proves no playback screen was started for the unbound camera.
        assertNull(pressRowButton(main, "Gate", R.id.list_item_btn_alarm_record));
        assertEquals(main.getString(R.string.camera_offline), AppHost.latestToast());
        Intent rec = pressRowButton(main, "Garden", R.id.list_item_btn_alarm_record);
        assertEquals(BackplayActivity.class.getName(), rec.getComponent().getClassName());
        // The time extra is the alarm's time, which begins with today's date in yyyy-MM-dd form.
        assertTrue(rec.getStringExtra("time").startsWith(
                new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        host.start(rec);
        // The playback screen is run for 500 ms before its texts are read; the camera name must be
        // among them.
        Activity playback = host.run(500);
        assertTrue(AppHost.visibleTexts(playback.getWindow().getDecorView()).contains("Garden"));
    }

    /** A finger pulls the list up from near the bottom of the pull view. */
    private static void pullUp(View v) {
        long t = SystemClock.uptimeMillis();
        // The gesture starts 20 px above the bottom edge, at mid-width.
        int x = v.getWidth() / 2, y = v.getHeight() - 20;
        // Absolute y positions of down and moves. For a height of 800: 780, 720, 380, 180, an
        // upward drag of 600 px.
        int[] ys = {y, y - 60, y - 400, y - 600};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // One down, then moves 20 ms apart, all sharing down time t.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, ys[i], 0));
        }
        // The finger lifts at the last position 100 ms after the down, ending the gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ys[3], 0));
    }

    @Test
    public void pullUpLoadsTheNextPageAndSelectAllDeletesFromTheList() {
        // 22 cameras as serial/name pairs ("AL17P0", "Cam0", ...), which produce 22 alarms, two
        // more than one page.
        String[] cams = new String[44];
        for (int i = 0; i < 22; i++) {
            cams[2 * i] = "AL17P" + i;
            cams[2 * i + 1] = "Cam" + i;
        }
        otherPhoneBinds("al17p", cams);
        MainActivity main = loginToInfoTab("al17p");
        ListView lv = main.findViewById(R.id.lv_alarm);
        // The first page holds 20 alarms.
        assertEquals(20, lv.getCount());
        // Scrolling to the last row lets the pull-up reach the list's footer, which loads the next
        // page.
        lv.setSelection(19);
        waitFor(() -> lv.getLastVisiblePosition() == 19);
        pullUp(main.findViewById(R.id.ptrv_alarm_list));
        // The remaining two alarms are appended to the list.
        waitFor(() -> lv.getCount() == 22);
        assertEquals(22, lv.getCount());

        // Checking one row opens the top and bottom selection popups.
        lv.getChildAt(0).findViewById(R.id.list_item_cb_alarm_check).performClick();
        host.run(100);
        View top = AppHost.shownWindowWith(R.id.pop_top_tv_title), bottom = AppHost.shownWindowWith(R.id.pop_bottom_tv_delete);
        // The top popup's title counts the checked rows: the choosed string formatted with 1.
        assertEquals(main.getString(R.string.choosed, 1), ((TextView) top.findViewById(R.id.pop_top_tv_title)).getText().toString());
        top.findViewById(R.id.pop_top_cbx_select_all).performClick();
        // Select-all followed by delete removes all 22 alarms from the list.
        bottom.findViewById(R.id.pop_bottom_tv_delete).performClick();
        host.run(100);
        assertEquals(0, lv.getCount());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps a time button of the search screen and sets the date and time picker it opens. */
    private void pick(Activity query, int button, int dayOffset, int hour) {
        // The button opens an AlertDialog holding a DatePicker and a TimePicker. The date is today
        // plus dayOffset days, the time is hour:00, and the positive button confirms. For example,
        // (-1, 0) gives yesterday 00:00.
        query.findViewById(button).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        find(d.getWindow().getDecorView(), DatePicker.class).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        TimePicker time = find(d.getWindow().getDecorView(), TimePicker.class);
        time.setHour(hour);
        time.setMinute(0);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the screen handle the confirmation (button text or toast) before the caller checks
        // it.
        host.run(50);
    }

    @Test
    public void searchByTimeRangeShowsTheResultOnTheInfoTab() throws Exception {
        int other = otherPhoneBinds("al19", "AL19A", "Hall");
        long hall = nidOf("al19", "AL19A");
        MainActivity main = loginToInfoTab("al19");
        assertEquals(List.of("Hall"), titles(main));
        // Yard's alarm arises after the tab has loaded, so only the search brings it into the
        // list.
        platform.TGClient_AddUserDevice(other, 0, 1, "AL19B", "Yard");

        main.findViewById(R.id.iv_title_right).performClick();
        Activity query = host.runUntil(AlarmQueryActivity.class, 2000);
        // The range runs from yesterday 00:00 to tomorrow 23:00, so it covers both of today's
        // alarms.
        pick(query, R.id.btn_alarm_query_start_time, -1, 0);
        pick(query, R.id.btn_alarm_query_end_time, 1, 23);
        query.findViewById(R.id.ll_alarm_query).performClick();
        waitFor(query::isFinishing);
        // Back from the finished search lands on MainActivity, whose info tab then shows the
        // result.
        assertTrue(host.back() instanceof MainActivity);
        waitFor(() -> titles(main).size() == 2);
        // The result is newest first: Yard, bound later, comes before Hall.
        assertEquals(List.of("Yard", "Hall"), titles(main));

        // in its cloud storage mode the screen asks for the camera's cloud recordings of the period
        Activity cloud = host.start(new Intent(RuntimeEnvironment.getApplication(), AlarmQueryActivity.class)
                .putExtra("requestCode", 4).putExtra("ipc_id", hall));
        // The cloud mode uses the same range; the test only requires the screen to finish after
        // the query.
        pick(cloud, R.id.btn_alarm_query_start_time, -1, 0);
        pick(cloud, R.id.btn_alarm_query_end_time, 1, 23);
        cloud.findViewById(R.id.ll_alarm_query).performClick();
        waitFor(cloud::isFinishing);
        assertTrue(cloud.isFinishing());
    }

    @Test
    public void searchRefusesAStartNotBeforeTheEndAndAnEmptyRange() {
        // Started without a sign-in: the rules checked here need no network.
        Activity query = host.start(new Intent(RuntimeEnvironment.getApplication(), AlarmQueryActivity.class));
        // Querying with no times chosen shows the tip_select_period toast.
        query.findViewById(R.id.ll_alarm_query).performClick();
        assertEquals(query.getString(R.string.tip_select_period), AppHost.latestToast());
        Button start = query.findViewById(R.id.btn_alarm_query_start_time);
        String untouched = start.getText().toString();

        pick(query, R.id.btn_alarm_query_end_time, 0, 10);
        // A start equal to the end (both today 10:00) is refused with start_less_end.
        pick(query, R.id.btn_alarm_query_start_time, 0, 10);
        assertEquals(query.getString(R.string.start_less_end), AppHost.latestToast());
        // A start after the end is refused, and the button keeps the text it had before any pick.
        pick(query, R.id.btn_alarm_query_start_time, 0, 12);
        assertEquals(untouched, start.getText().toString());
        pick(query, R.id.btn_alarm_query_start_time, 0, 8);
        // An accepted start shows its time as " 08:00:00" at the end of the button text.
        assertTrue(start.getText().toString().endsWith(" 08:00:00"));
        // An end of 07:00, before the 08:00 start, is refused with end_more_start.
        pick(query, R.id.btn_alarm_query_end_time, 0, 7);
        assertEquals(query.getString(R.string.end_more_start), AppHost.latestToast());
    }

    @Test
    public void alarmPushSwitchesToTheInfoTabAndRefreshesIt() {
        int other = otherPhoneBinds("al20", "AL20A", "Door");
        MainActivity main = login("al20");
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // The app opens on tab 0, so the tab switch below comes from the broadcast.
        assertEquals(0, tabs.getCurrentTab());
        platform.TGClient_AddUserDevice(other, 0, 1, "AL20B", "Shed");

        // The alarm push is simulated by this broadcast alone; MainActivity switches to tab 1 and
        // reloads the list.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MainActivity.ALARM_NOTIFY_ACTION));
        waitFor(() -> titles(main).size() == 2);
        assertEquals(1, tabs.getCurrentTab());
        assertEquals(List.of("Shed", "Door"), titles(main));
    }

    @Test
    public void searchWithNoAlarmInTheRangeEmptiesTheList() {
        otherPhoneBinds("al19e", "AL19E", "Attic");
        MainActivity main = loginToInfoTab("al19e");
        main.findViewById(R.id.iv_title_right).performClick();
        Activity query = host.runUntil(AlarmQueryActivity.class, 2000);
        // Two days ago 00:00 to yesterday 23:00 leaves out today's Attic alarm.
        pick(query, R.id.btn_alarm_query_start_time, -2, 0);
        pick(query, R.id.btn_alarm_query_end_time, -1, 23);
        query.findViewById(R.id.ll_alarm_query).performClick();
        waitFor(query::isFinishing);
        host.back();
        host.run(300);
        assertEquals(0, ((ListView) main.findViewById(R.id.lv_alarm)).getCount());
        // With no rows the ll_no_alarm placeholder is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_alarm).getVisibility());
    }
}
