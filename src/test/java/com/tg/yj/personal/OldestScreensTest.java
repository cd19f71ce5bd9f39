/*
 * Robolectric tests drive the app's oldest activities through AppHost: each test starts screens
 * from intents, clicks their views, advances the main looper, then checks the shadowed
 * WifiManager, the PreferencesHelper values and the latest toast. The first four tests follow the
 * camera hotspot flow: the scan list, the connect screen, and the settings screen that sends the
 * home Wi-Fi to the camera. The rest cover the alarm schedule: the history calendar popup, the
 * weekday repeat list and the start/end time window. Each of these is saved under keys that start
 * with "alarm" or "cam" and is read back when the screen reopens. Before every test, setUp calls
 * AppHost's pointAtLoopback and createMsgService, then fetches the WifiManager and a
 * PreferencesHelper that the assertions read.
 */
package com.tg.yj.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tg.yj.personal.activity.HistoryActivity;
import com.tg.yj.personal.activity.ReNameActivity;
import com.tg.yj.personal.activity.RepeatActivity;
import com.tg.yj.personal.activity.SelectTimeActivity;
import com.tg.yj.personal.activity.SettingIPCActivity;
import com.tg.yj.personal.activity.WifiConnectActivity;
import com.tg.yj.personal.activity.WifiListActivity;
import com.tg.yj.personal.utils.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The oldest screens: the camera hotspot setup and the alarm schedule. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.WifiLeaves.class)
public class OldestScreensTest {
    /**
     * JUnit 4 builds a new test instance for each test method, so every test gets its own AppHost.
     */
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();
    private WifiManager wifi;
    private PreferencesHelper prefs;

    @Before
    public void setUp() {
        // The camera test that changes IPCConstants.IPC_IP_ADDR calls this again in its finally
        // block.
        AppHost.pointAtLoopback();
        AppHost.createMsgService();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        prefs = new PreferencesHelper(app);
    }

    /**
     * Extras are read as key/value pairs, so intent(X, "jumpto", "alarm") puts jumpto=alarm. An
     * odd count throws ArrayIndexOutOfBoundsException at extras[i + 1].
     */
    private Intent intent(Class<? extends Activity> cls, String... extras) {
        Intent it = new Intent(app, cls);
        for (int i = 0; i < extras.length; i += 2) {
            it.putExtra(extras[i], extras[i + 1]);
        }
        return it;
    }

    /**
     * getChildAt indexes only the views on screen, so a position matches its child only while the
     * list sits at its top. The position is also passed as the row id.
     */
    private static void clickRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** The configuration the app saved for a network, null when none. */
    private WifiConfiguration saved(String ssid) {
        // WifiConfiguration keeps SSIDs in double quotes, so the name is wrapped before it is
        // compared.
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            if (("\"" + ssid + "\"").equals(c.SSID)) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void hotspotSetupFromTheScannedListSendsTheHomeWifiToTheCamera() {
        // The second result has an empty SSID; the assertion below expects that row to be left out
        // of the list.
        List<ScanResult> found = Arrays.asList(
                ShadowScanResult.newInstance("Home", "00:00:00:00:00:01", "[WPA2-PSK]", -45, 2412),
                ShadowScanResult.newInstance("", "00:00:00:00:00:02", "", -60, 2412),
                ShadowScanResult.newInstance("IPC-CAM01", "00:00:00:00:00:03", "", -75, 2437));
        // If the activity waits on the main thread for results, this thread supplies them after
        // five real seconds, so the start call still returns. If it is interrupted, it returns
        // without setting them.
        shadowOf(wifi).setScanResults(new ArrayList<>());           // nothing found yet: the screen waits
        new Thread(() -> {                                          // (a screen holding the main thread gets them late)
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(wifi).setScanResults(found);
        }).start();
        Activity list = host.start(intent(WifiListActivity.class));
        ListView rows = list.findViewById(R.id.wifilistview);
        // The list is still empty at start, so the activity has not yet set an adapter.
        assertNull(rows.getAdapter());
        shadowOf(wifi).setScanResults(found);
        host.run(1500);
        // The visible texts are the title followed by one row per named network, with the blank
        // SSID dropped.
        assertEquals(Arrays.asList("Set up camera", "Home", "IPC-CAM01"), AppHost.visibleTexts(list.getWindow().getDecorView()));

        // Row 1 is IPC-CAM01, since Home fills row 0.
        clickRow(rows, 1);
        Activity connect = host.runUntil(WifiConnectActivity.class, 2000);
        connect.findViewById(R.id.connect).performClick();
        Activity setting = host.runUntil(SettingIPCActivity.class, 5000);
        assertTrue(setting instanceof SettingIPCActivity);
        // Both the quoted SSID and the open key management follow from the hotspot's empty
        // capabilities string in its scan result.
        assertEquals("\"IPC-CAM01\"", wifi.getConnectionInfo().getSSID());
        assertTrue(saved("IPC-CAM01").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

        // Row 0 of the camera's list is the network it will join; the password then goes with it
        // on send.
        clickRow((ListView) setting.findViewById(R.id.ipc_wifi_list), 0);
        ((EditText) setting.findViewById(R.id.ipc_wifi_pwd)).setText("home-pass");
        setting.findViewById(R.id.ipc_wifi_send).performClick();
        host.run(1000);
        assertEquals("The camera got the Wi-Fi settings", AppHost.latestToast());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void connectScreenJoinsWithTheCodesPasswordOrGoesOnToNaming() {
        ArrayList<String> scanned = new ArrayList<>(Arrays.asList("Home", "IPC-CAM02"));
        // The result extra is split on '&' into uuid, SSID and password. Here uuid-77 is stored
        // under ipc_uuid and IPC-CAM02 is saved with the quoted password cam-pass1.
        Intent code = intent(WifiConnectActivity.class, "jumpto", "apmodel", "result", "uuid-77&IPC-CAM02&cam-pass1");
        code.putStringArrayListExtra("wifiname", scanned);
        host.start(code).findViewById(R.id.connect).performClick();
        Activity next = host.runUntil(SettingIPCActivity.class, 5000);
        assertTrue(next instanceof SettingIPCActivity);
        assertEquals("uuid-77", prefs.getString("ipc_uuid", ""));
        assertEquals("\"cam-pass1\"", saved("IPC-CAM02").preSharedKey);
        // The scanned names given to the connect screen are passed on unchanged to the settings
        // screen.
        assertEquals(scanned, next.getIntent().getStringArrayListExtra("wifiname"));
        // With only two '&' parts the screen finishes during start and shows the parameter error
        // toast. The connect button is never reached.
        Activity bad = host.start(intent(WifiConnectActivity.class, "jumpto", "apmodel", "result", "uuid-78&IPC-CAM03"));
        assertTrue(bad.isFinishing());                              // a code without its password is refused
        assertEquals(app.getString(R.string.tip_param_error), AppHost.latestToast());

        // any other mode joins the given Wi-Fi with its password, then names the camera
        host.start(intent(WifiConnectActivity.class, "jumpto", "wifi", "ssid", "Home", "pwd", "home-pass"))
                .findViewById(R.id.connect).performClick();
        // The "wifi" mode ends on the renaming screen, and the given SSID and password are saved
        // and joined.
        assertTrue(host.runUntil(ReNameActivity.class, 5000) instanceof ReNameActivity);
        assertEquals("\"home-pass\"", saved("Home").preSharedKey);
        assertEquals("\"Home\"", wifi.getConnectionInfo().getSSID());
    }

    @Test
    public void hotspotThatCannotBeJoinedShowsTheFailureAfterTheTimeout() {
        // This makes the shadow's addNetwork fail, so joining the hotspot cannot succeed.
        shadowOf(wifi).setAddNetworkFailure();
        Activity connect = host.start(intent(WifiConnectActivity.class, "jumpto", "aplistmodel", "ssid", "IPC-CAM03"));
        View button = connect.findViewById(R.id.connect);
        button.performClick();
        host.run(300);
        // The button stays disabled while the join attempt runs.
        assertFalse(button.isEnabled());
        // Seventeen seconds of looper time passes the screen's timeout. The failure toast then
        // appears, the button is enabled again and the connect screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
        assertEquals("Could not connect to the camera hotspot", AppHost.latestToast());
        assertTrue(button.isEnabled());
        assertTrue(host.current() instanceof WifiConnectActivity);
    }

    @Test
    public void cameraThatDoesNotAnswerLeavesTheSettingsScreenToTryAgain() {
        // This address is in a block reserved for documentation, so no device answers there and
        // the send fails.
        com.tg.yj.personal.ipc.IPCConstants.IPC_IP_ADDR = "192.0.2.1"; // no camera there
        try {
            Intent it = intent(SettingIPCActivity.class);
            it.putStringArrayListExtra("wifiname", new ArrayList<>(Arrays.asList("Home")));
            Activity setting = host.start(it);
            // Sending before a network is chosen only shows a prompt toast; nothing is sent.
            setting.findViewById(R.id.ipc_wifi_send).performClick();
            assertEquals("Choose the Wi-Fi network for the camera", AppHost.latestToast());
            clickRow((ListView) setting.findViewById(R.id.ipc_wifi_list), 0);
            setting.findViewById(R.id.ipc_wifi_send).performClick();
            host.run(1000);
            assertEquals("The Wi-Fi settings could not be sent to the camera", AppHost.latestToast());
            // On failure the screen stays open so the user can try again.
            assertFalse(setting.isFinishing());
        } finally {
            AppHost.pointAtLoopback();
        }
    }

    // the alarm schedule

    @Test
    public void calendarPicksADayAndOpensOnItAgain() {
        Activity history = host.start(intent(HistoryActivity.class));
        TextView title = history.findViewById(R.id.common_title_text);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1. The title for today has no zero padding,
        // but a picked day below shows a two-digit month.
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH), title.getText().toString());

        title.performClick();
        View popup = AppHost.shownWindowWith(R.id.popupwindow_calendar);
        popup.findViewById(R.id.popupwindow_calendar_next_month).performClick();
        dayCell(popup, "15").performClick();
        Calendar next = Calendar.getInstance();
        // The next month is worked out from the first day, so the current day of the month plays
        // no part in which month it lands on.
        next.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
        next.add(Calendar.MONTH, 1);
        String picked = String.format("%d-%02d-15", next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1);
        assertEquals(picked, title.getText().toString());

        // Reopening the popup shows the picked month rather than the current one. The today button
        // then puts today back in the title.
        history.findViewById(R.id.common_down).performClick();
        popup = AppHost.shownWindowWith(R.id.popupwindow_calendar);
        assertEquals(next.get(Calendar.YEAR) + "-" + (next.get(Calendar.MONTH) + 1),
                ((TextView) popup.findViewById(R.id.popupwindow_calendar_month)).getText().toString());
        popup.findViewById(R.id.today).performClick();
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH), title.getText().toString());
    }

    /** The calendar's cell showing this day number (15 and up stand once in the six rows). */
    private static View dayCell(View popup, String day) {
        ViewGroup calendar = popup.findViewById(R.id.popupwindow_calendar);
        // The loop starts at child 1, so the first child of the calendar grid is never searched
        // for day numbers. The first match scanning top to bottom is returned.
        for (int r = 1; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (day.equals(((TextView) row.getChildAt(c)).getText().toString())) {
                    return row.getChildAt(c);
                }
            }
        }
        // If no cell shows the day, the AssertionError carries that day so the failure names it.
        throw new AssertionError(day);
    }

    /** Which of the seven weekday rows show their tick. */
    private static List<Boolean> ticks(Activity repeat) {
        // Only rows on screen are read. A tick is a visible repeatimage in the row.
        ListView rows = repeat.findViewById(R.id.repeatlist);
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(rows.getChildAt(i).findViewById(R.id.repeatimage).getVisibility() == View.VISIBLE);
        }
        return out;
    }

    @Test
    public void weekdayRepeatIsKeptAndShownAgain() {
        Activity repeat = host.start(intent(RepeatActivity.class, "jumpto", "alarm"));
        // On a fresh install every weekday is ticked for the alarm.
        assertEquals(Arrays.asList(true, true, true, true, true, true, true), ticks(repeat));
        clickRow((ListView) repeat.findViewById(R.id.repeatlist), 1);
        clickRow((ListView) repeat.findViewById(R.id.repeatlist), 6);
        repeat.findViewById(R.id.common_sure).performClick();
        assertTrue(repeat.isFinishing());
        // Unticking rows 1 and 6 leaves 5 days. Each day's key is its row plus one, so row 1 is
        // stored as alarmrepeatweek_2.
        assertEquals(5, prefs.getInt("alarmrepeatcount", -1));
        assertFalse(prefs.getBoolean("alarmrepeatweek_2", true));
        assertTrue(prefs.getBoolean("alarmrepeatweek_3", false));

        repeat = host.start(intent(RepeatActivity.class, "jumpto", "alarm"));
        assertEquals(Arrays.asList(true, false, true, true, true, true, false), ticks(repeat));
    }

    @Test
    public void cameraRepeatWeekIsApartFromTheAlarmsAndBackSavesNothing() {
        // The "cam" mode reads and writes its own camrepeat keys.
        Activity repeat = host.start(intent(RepeatActivity.class, "jumpto", "cam"));
        ListView rows = repeat.findViewById(R.id.repeatlist);
        clickRow(rows, 4);
        // Row 5 is clicked twice and ends up ticked again, so only row 4 is cleared, giving a
        // count of 6.
        clickRow(rows, 5);
        clickRow(rows, 5);
        repeat.findViewById(R.id.common_sure).performClick();
        assertEquals(6, prefs.getInt("camrepeatcount", -1));
        assertFalse(prefs.getBoolean("camrepeatweek_5", true));
        assertTrue(prefs.getBoolean("camrepeatweek_6", false));
        // The -1 default comes back, which shows the alarm count was never written.
        assertEquals(-1, prefs.getInt("alarmrepeatcount", -1));

        // the alarm's days still all ticked; a change left by back is not kept
        repeat = host.start(intent(RepeatActivity.class, "jumpto", "alarm"));
        assertEquals(Arrays.asList(true, true, true, true, true, true, true), ticks(repeat));
        clickRow((ListView) repeat.findViewById(R.id.repeatlist), 0);
        // Back finishes the screen without writing, so the untick of row 0 is lost and the count
        // is still unwritten.
        repeat.findViewById(R.id.common_back).performClick();
        assertTrue(repeat.isFinishing());
        assertEquals(-1, prefs.getInt("alarmrepeatcount", -1));
    }

    /** Opens the picker behind a row of the time screen and sets a time in it. */
    private static void pick(Activity screen, int row, int hour, int minute) {
        screen.findViewById(row).performClick();
        // The row click is expected to have opened a TimePickerDialog as the latest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static List<String> window(Activity screen) {
        return Arrays.asList(((TextView) screen.findViewById(R.id.starttime)).getText().toString(),
                ((TextView) screen.findViewById(R.id.endtime)).getText().toString());
    }

    @Test
    public void timeWindowIsKeptAndShownAgain() {
        Activity time = host.start(intent(SelectTimeActivity.class, "jumpto", "alarm"));
        // With nothing stored, the window shows the whole day, 00:00 to 23:59.
        assertEquals(Arrays.asList("00:00", "23:59"), window(time));
        pick(time, R.id.relativeLayout, 7, 5);
        pick(time, R.id.relativeLayout2, 18, 30);
        time.findViewById(R.id.common_sure).performClick();
        assertTrue(time.isFinishing());
        // Times are stored zero padded, so 7:05 becomes "07:05".
        assertEquals("07:05", prefs.getString("alarmrepeatweek", "")); // the alarm's start, under this name
        assertEquals("18:30", prefs.getString("alarmendtime", ""));

        time = host.start(intent(SelectTimeActivity.class, "jumpto", "alarm"));
        assertEquals(Arrays.asList("07:05", "18:30"), window(time));
    }

    @Test
    public void timeWindowEndMustFollowStartAndOnlyPickedTimesAreSaved() {
        // Without a jumpto extra the screen saves under the cam keys, as the assertions below
        // show.
        Activity time = host.start(intent(SelectTimeActivity.class));
        pick(time, R.id.relativeLayout, 8, 30);
        // An end equal to the start (08:30) or before it (07:59) is refused, and the default end
        // 23:59 stays shown. 08:31 is the first end accepted.
        pick(time, R.id.relativeLayout2, 8, 30);
        pick(time, R.id.relativeLayout2, 7, 59);
        assertEquals(Arrays.asList("08:30", "23:59"), window(time));
        pick(time, R.id.relativeLayout2, 8, 31);
        time.findViewById(R.id.common_sure).performClick();
        assertEquals("08:30", prefs.getString("camstarttime", ""));
        assertEquals("08:31", prefs.getString("camendtime", ""));
        // The alarm start key is never written by the cam screen.
        assertEquals("none", prefs.getString("alarmrepeatweek", "none"));

        // only the end picked: the stored start stays
        time = host.start(intent(SelectTimeActivity.class, "jumpto", "cam"));
        pick(time, R.id.relativeLayout2, 22, 0);
        time.findViewById(R.id.common_sure).performClick();
        // Only a picked time replaces a stored one, so the saved 08:30 start stays.
        assertEquals("08:30", prefs.getString("camstarttime", ""));
        assertEquals("22:00", prefs.getString("camendtime", ""));
    }
}
