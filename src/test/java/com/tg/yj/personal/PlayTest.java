/*
 * Drives the app under Robolectric against a platform reached at the loopback address. Each test
 * binds a freshly named camera through a second login of the same account, signs the app in and
 * opens the camera from the list. It then checks screens, files on the emulated storage and the
 * camera record that TGClientSDK.camera returns. setUp must run first, since it points the host at
 * loopback, creates the message service, mounts storage and picks new names. openCamera,
 * openSettings and playFromList chain the navigation, and the static PlayVideoUtil fields are read
 * across all tests.
 */
package com.tg.yj.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tg.yj.personal.activity.BackplayActivity;
import com.tg.yj.personal.activity.CaldroidSampleActivity;
import com.tg.yj.personal.activity.CloudVideoActivity;
import com.tg.yj.personal.activity.CloudplayActivity;
import com.tg.yj.personal.activity.ImageListActivity;
import com.tg.yj.personal.activity.MainActivity;
import com.tg.yj.personal.activity.PlayVideoActivity;
import com.tg.yj.personal.activity.AutomaticallyRemindActivity;
import com.tg.yj.personal.activity.PhotoSettingActivity;
import com.tg.yj.personal.activity.ReNameActivity;
import com.tg.yj.personal.utils.PlayVideoUtil;
import com.tg.yj.personal.utils.ToolUtils;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Live video and recordings of the main version. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class PlayTest {
    // Counts set-ups in this JVM, so two tests whose nanoTime remainders coincide still get
    // different user names.
    private static int serial;
    private final AppHost host = new AppHost();
    // One platform client from TGClientSDK.getInstance; the extra logins made here and the destroy
    // in tearDown all go through it.
    private final TGClientSDK platform = TGClientSDK.getInstance();
    private String user, cam;

    @Before
    public void setUp() {
        AppHost.pointAtLoopback();
        AppHost.createMsgService();
        // Snapshots and recordings are written under ToolUtils.getSDPath, so storage is marked
        // mounted before any screen opens.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // For example, a nanoTime ending in 48213 with serial 2 gives user pl482132 and camera
        // CAMpl482132; the remainder keeps the name short and the counter keeps it unique.
        user = "pl" + System.nanoTime() % 100000 + (serial++);
        cam = "CAM" + user;
    }

    /** The app's process ends with the test: its platform client goes, with the streams it left running. */
    @After
    public void tearDown() {
        platform.TGClient_Destroy();
    }

    /** Another phone of the account binds the camera. */
    private int otherPhoneBinds() {
        // A second session of the same user and password binds cam under the name Hall, so the app
        // finds it on its list at login. The handle is returned so callers can bind more cameras
        // through the same session.
        int h = platform.TGClient_AsyncLogin("127.0.0.1", 13000, user, "pw1", "n", null, 1);
        platform.TGClient_AddUserDevice(h, 0, 1, cam, "Hall");
        return h;
    }

    private MainActivity login() {
        // The result is cast to MainActivity, so a login that lands on another screen fails here
        // with a ClassCastException.
        return (MainActivity) host.logIn(user, "pw1");
    }

    private PlayVideoActivity openCamera() {
        // Binds only when the platform has no record for cam yet, so a binding made beforehand by
        // the test itself is kept.
        if (camera() == null) {
            otherPhoneBinds();
        }
        ListView list = (ListView) login().findViewById(R.id.lv_camera);
        // Row 0 is the camera bound above; the click goes straight to the list, with no touch
        // events.
        list.performItemClick(list.getChildAt(0), 0, 0);
        PlayVideoActivity play = (PlayVideoActivity) host.runUntil(PlayVideoActivity.class, 3000);
        // Extra host time after the player appears lets the stream start before callers check
        // frames or the loading view.
        host.run(800);
        return play;
    }

    private JSONObject camera() {
        // The platform's record for cam as JSON, or null once it is unbound. Tests read ptz,
        // devicestatus, cloudstate, ipcname, nid, vodstart and vodend from it.
        return TGClientSDK.camera(cam);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A text the code shows by resource name (ToolUtils.showBlackBG): the string, or the name when there is none. */
    private static String named(Activity a, String name) {
        // getIdentifier returns 0 when the package has no string of that name; the name itself is
        // then the expected text.
        int id = a.getResources().getIdentifier(name, "string", a.getPackageName());
        return id == 0 ? name : a.getString(id);
    }

    private static void touch(View v, int action) {
        // The event is sent straight to the view at its centre, with the down time and the event
        // time both set to now.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    /** A tap on a camera of the list opens live video; frames reach the view and the loading ends. */
    @Test
    public void tappingACameraPlaysItLive() {
        // Taken before opening, so the check below proves a frame arrived during this test;
        // lastFrameTime is static and can hold an earlier test's value.
        long before = System.currentTimeMillis();
        PlayVideoActivity play = openCamera();
        assertEquals("Hall", text(play, R.id.tv_inner_title_center));
        assertEquals(View.GONE, play.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.errortext).getVisibility());
        assertTrue(PlayVideoUtil.lastFrameTime >= before);
        // The decoded frame width is read from the same static helper and must be 320.
        assertEquals(320, PlayVideoUtil.imgWidth);
    }

    /** The PTZ pad moves the camera in the button's direction while held. */
    @Test
    public void ptzPadMovesTheCameraWhileHeld() throws Exception {
        PlayVideoActivity play = openCamera();
        play.findViewById(R.id.iv_menu_ptz).performClick();
        View left = play.findViewById(R.id.btn_ptz_left);
        assertEquals(View.VISIBLE, play.findViewById(R.id.rl_ptz_menu).getVisibility());
        // The ptz field is read while the button is still held down, and again after the up event,
        // which must bring it back to 0.
        touch(left, MotionEvent.ACTION_DOWN);
        host.run(300);
        assertEquals(23, camera().getInt("ptz"));
        touch(left, MotionEvent.ACTION_UP);
        host.run(300);
        assertEquals(0, camera().getInt("ptz"));
    }

    /** A snapshot is a picture in the user's picture folder, shown by the local album. */
    @Test
    public void snapshotWritesAPictureIntoThePictureFolder() throws Exception {
        PlayVideoActivity play = openCamera();
        play.findViewById(R.id.tv_take_photo).performClick();
        host.run(500);
        // getUserParh with false gives the picture folder; the recording test passes true for the
        // video folder.
        File dir = new File(ToolUtils.getSDPath(play) + ToolUtils.getUserParh(play, false));
        File[] files = dir.listFiles();
        // Exactly one file, because the folder belongs to a user created for this test alone.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("\\d{17}\\.bmp"));
        byte[] head = new byte[2];
        // A BMP file starts with the two ASCII bytes BM, so this checks the content and not just
        // the name.
        new FileInputStream(files[0]).read(head);
        assertEquals("BM", new String(head));
        // The last broadcast the application sent must be the media-scanner request for the new
        // picture.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The album is started directly rather than through the player's menus, and it must list
        // exactly the one snapshot.
        Activity album = host.start(new Intent(play, ImageListActivity.class));
        host.run(500);
        assertEquals(1, ((GridView) album.findViewById(R.id.gv_image)).getAdapter().getCount());
    }

    /** A recording is a video file in the user's video folder. */
    @Test
    public void recordWritesAVideoIntoTheVideoFolder() throws Exception {
        PlayVideoActivity play = openCamera();
        play.findViewById(R.id.cb_record_video).performClick();
        // The time label is checked while recording is still on; the second click turns recording
        // off and must hide it again.
        host.run(1200);
        assertEquals(View.VISIBLE, play.findViewById(R.id.tv_record_time).getVisibility());
        play.findViewById(R.id.cb_record_video).performClick();
        host.run(300);
        assertEquals(View.GONE, play.findViewById(R.id.tv_record_time).getVisibility());
        File dir = new File(ToolUtils.getSDPath(play) + ToolUtils.getUserParh(play, true));
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("\\d{17}Hall\\.mp4"));
        byte[] head = new byte[9];
        new FileInputStream(files[0]).read(head);
        // The file has an .mp4 name but a YUV4MPEG2 header, which starts with those nine ASCII
        // bytes.
        assertEquals("YUV4MPEG2", new String(head));
        // One 320x240 frame at 1.5 bytes per pixel is 320*240*3/2 = 115200 bytes. The file must
        // exceed five such frames, 576000 bytes, so frames were written after the header.
        assertTrue(files[0].length() > 320 * 240 * 3 / 2 * 5);
    }

    /** Press-and-hold talk records the microphone into the audio stream file. */
    @Test
    public void holdingTalkRecordsTheMicrophone() {
        PlayVideoActivity play = openCamera();
        // The talk button first reveals the press-to-talk panel; recording starts only with the
        // touch down on ib_press_talk.
        play.findViewById(R.id.tv_record_audio).performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.rl_press_talk).getVisibility());
        View talk = play.findViewById(R.id.ib_press_talk);
        touch(talk, MotionEvent.ACTION_DOWN);
        host.run(300);
        assertEquals(play.getString(R.string.record_release_end_talk), text(play, R.id.duijiangtext));
        // The microphone stream goes to a fixed hidden folder under the storage root, not to the
        // per-user folders.
        assertTrue(new File(ToolUtils.getSDPath(play) + "/.audiostream/audiostream.aac").exists());
        touch(talk, MotionEvent.ACTION_UP);
        host.run(500);
        assertEquals(play.getString(R.string.record_press_talk), text(play, R.id.duijiangtext));
    }

    /** Share opens the system chooser. */
    @Test
    public void shareOpensTheSystemChooser() {
        PlayVideoActivity play = openCamera();
        play.findViewById(R.id.tv_share).performClick();
        // getNextStartedActivity takes the intent the player started; the chooser carries the
        // ACTION_SEND intent as EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
    }

    /** The day's cloud recordings, then another day's from the date screen. */
    @Test
    public void historyListsTheDaysCloudRecordingsAndAnotherDays() throws Exception {
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis() / 1000;
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        // before is noon three days ago. With midnight at 1,000,000 s it is 1,000,000 - 259,200 +
        // 43,200 = 784,000.
        long midnight = c.getTimeInMillis() / 1000, before = midnight - 3 * 86400 + 12 * 3600;
        otherPhoneBinds();
        // Today's span ends a second before now and starts 1200 s earlier, but never before
        // midnight. Just after midnight it therefore stays inside today.
        TGClientSDK.addCloudSpan(cam, Math.max(midnight, now - 1200), now - 1);
        TGClientSDK.addCloudSpan(cam, before, before + 1800);
        PlayVideoActivity play = openCamera();
        play.findViewById(R.id.btn_history_video).performClick();
        Activity cloud = host.runUntil(CloudVideoActivity.class, 3000);
        host.run(800);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The list opens on today, shown as yyyy-MM-dd.
        assertEquals(day.format(new Date()), text(cloud, R.id.list_item_cloud_video_day));
        cloud.findViewById(R.id.tv_inner_title_right).performClick();
        Activity cal = host.runUntil(CaldroidSampleActivity.class, 3000);
        c.setTimeInMillis(before * 1000);
        ((DatePicker) cal.findViewById(R.id.cv_date)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // host.back returns the activity now on top, which must be the cloud list again.
        assertTrue(host.back() instanceof CloudVideoActivity);
        host.run(800);
        assertEquals(day.format(new Date(before * 1000)), text(cloud, R.id.list_item_cloud_video_day));
        // The earlier day's 1800 s span must give three rows in the list.
        assertEquals(3, ((ListView) cloud.findViewById(R.id.lv_cloud_video)).getAdapter().getCount());
    }

    /** A cloud recording plays, seeks and stops. */
    @Test
    public void cloudRecordingPlaysSeeksAndStops() throws Exception {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        // a ten-minute span of today, also just after midnight
        long start = Math.max(c.getTimeInMillis() / 1000, System.currentTimeMillis() / 1000 - 700);
        otherPhoneBinds();
        // 600 s is ten minutes, so the player's end label must read 10:00.
        TGClientSDK.addCloudSpan(cam, start, start + 600);
        PlayVideoActivity play = openCamera();
        play.findViewById(R.id.btn_history_video).performClick();
        Activity cloud = host.runUntil(CloudVideoActivity.class, 3000);
        host.run(800);
        ListView rows = cloud.findViewById(R.id.lv_cloud_video);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity cp = host.runUntil(CloudplayActivity.class, 3000);
        host.run(1500);
        assertEquals(View.GONE, cp.findViewById(R.id.loading).getVisibility());
        assertEquals("10:00", text(cp, R.id.tv_menu_progress_end));
        View bar = cp.findViewById(R.id.sb_menu_progress);
        // The bottom menu holding the seek bar is shown by a touch on the video area only when it
        // is hidden; a menu already shown is left alone.
        if (cp.findViewById(R.id.ll_bottom_menu).getVisibility() != View.VISIBLE) {
            touch(cp.findViewById(R.id.rl_play_video), MotionEvent.ACTION_DOWN);
        }
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the bar's middle seek to half of the 600 s span, 300 s,
        // so the position label must then start with 05:0.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        host.run(2500);
        assertTrue(text(cp, R.id.tv_menu_progress_start).startsWith("05:0"));
        // Turning play off must stop new frames.
        cp.findViewById(R.id.cb_menu_play).performClick();
        long last = 0;
        // Runs the host in steps of 500, at most ten rounds, until a round passes with no new
        // frame. The assert below fails if frames were still arriving after ten rounds.
        for (int i = 0; i < 10 && last != PlayVideoUtil.lastFrameTime; i++) {
            last = PlayVideoUtil.lastFrameTime;
            host.run(500);
        }
        assertEquals(last, PlayVideoUtil.lastFrameTime);
        assertEquals(View.VISIBLE, cp.findViewById(R.id.play).getVisibility());
    }

    /** An alarm's recording plays from 10 s before the alarm to 109 s after it. */
    @Test
    public void alarmRecordingPlaysFromTenSecondsBeforeTheAlarm() throws Exception {
        otherPhoneBinds();
        MainActivity main = login();
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        host.run(800);
        View row = ((ListView) main.findViewById(R.id.lv_alarm)).getChildAt(0);
        String time = ((TextView) row.findViewById(R.id.list_item_tv_alarm_time)).getText().toString();
        row.findViewById(R.id.list_item_cb_alarm_expand).performClick();
        row.findViewById(R.id.list_item_btn_alarm_record).performClick();
        Activity back = host.runUntil(BackplayActivity.class, 3000);
        host.run(1500);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Example: an alarm at 12:00:00 gives vodstart 11:59:50 and vodend 12:01:49, 119 s in all,
        // which the end label shows as 01:59.
        long alarm = f.parse(time).getTime();
        assertEquals(f.format(new Date(alarm - 10000)), camera().getString("vodstart"));
        assertEquals(f.format(new Date(alarm + 109000)), camera().getString("vodend"));
        assertEquals(View.GONE, back.findViewById(R.id.loading).getVisibility());
        assertEquals("01:59", text(back, R.id.tv_menu_progress_end));
    }

    // Opens the player, then its settings from the title bar's right button, so each settings test
    // starts with cam bound and the player underneath.
    private Activity openSettings() {
        PlayVideoActivity play = openCamera();
        play.findViewById(R.id.tv_inner_title_right).performClick();
        return host.runUntil(PhotoSettingActivity.class, 3000);
    }

    /** The camera and its cloud recording are switched on the platform; the player and the camera tab show the camera off. */
    @Test
    public void settingsSwitchTheCameraAndItsCloud() throws Exception {
        Activity set = openSettings();
        // Each switch is written to the platform: devicestatus becomes 0 for the camera and
        // cloudstate 1 for cloud storage. The first is also confirmed by the set_successfully
        // toast.
        set.findViewById(R.id.cbx_camera_storage).performClick();
        host.run(300);
        assertEquals(0, camera().getInt("devicestatus"));
        assertEquals(set.getString(R.string.set_successfully), AppHost.latestToast());
        set.findViewById(R.id.cbx_cloud_storage).performClick();
        host.run(300);
        assertEquals(1, camera().getInt("cloudstate"));
        Activity play = host.back();
        // Play tapped after the camera was switched off must show cam_off instead of starting a
        // stream.
        play.findViewById(R.id.play).performClick();
        assertEquals(play.getString(R.string.cam_off), text(play, R.id.errortext));
        Activity main = host.back();
        host.run(300);
        // Back on the list, after some host time, the row's status text reads close_status.
        assertEquals(main.getString(R.string.close_status), ((TextView) ((ListView) main.findViewById(R.id.lv_camera))
                .getChildAt(0).findViewById(R.id.list_item_tv_camera_status)).getText().toString());
    }

    /** The owner renames the camera and is back on the list, which shows the new name. */
    @Test
    public void renameGoesBackToTheListWithTheNewName() throws Exception {
        Activity set = openSettings();
        set.findViewById(R.id.change_camera_layout).performClick();
        Activity rename = host.runUntil(ReNameActivity.class, 3000);
        ((EditText) rename.findViewById(R.id.inpunewname)).setText("Porch");
        rename.findViewById(R.id.tv_inner_title_right).performClick();
        Activity main = host.runUntil(MainActivity.class, 3000);
        host.run(800);
        // The new name is checked both in the platform record and in the refreshed list row.
        assertEquals("Porch", camera().getString("ipcname"));
        assertEquals("Porch", ((TextView) ((ListView) main.findViewById(R.id.lv_camera)).getChildAt(0)
                .findViewById(R.id.list_item_tv_camera_name)).getText().toString());
    }

    /** A camera another account owns can't be renamed. */
    @Test
    public void renamingAnotherOwnersCameraSaysNoPermission() throws Exception {
        // Account user+o binds cam first and owns it; this user binds it afterwards through
        // otherPhoneBinds, so openCamera does not bind again.
        int h = platform.TGClient_AsyncLogin("127.0.0.1", 13000, user + "o", "pw1", "n", null, 1);
        platform.TGClient_AddUserDevice(h, 0, 1, cam, "Hall");
        otherPhoneBinds();
        Activity set = openSettings();
        set.findViewById(R.id.change_camera_layout).performClick();
        Activity rename = host.runUntil(ReNameActivity.class, 3000);
        ((EditText) rename.findViewById(R.id.inpunewname)).setText("Porch");
        rename.findViewById(R.id.tv_inner_title_right).performClick();
        host.run(500);
        assertEquals(rename.getString(R.string.no_rename_permission), AppHost.latestToast());
        // The refusal leaves the platform name unchanged.
        assertEquals("Hall", camera().getString("ipcname"));
    }

    /** The alarm reminder switch shows its time rows; the camera itself stays on. */
    @Test
    public void alarmReminderShowsItsRows() throws Exception {
        Activity set = openSettings();
        set.findViewById(R.id.alarmrelativelayout).performClick();
        Activity remind = host.runUntil(AutomaticallyRemindActivity.class, 3000);
        // The switch reveals the time rows and the day row expands to everyday_layout;
        // devicestatus staying 1 shows the reminder does not switch the camera off.
        remind.findViewById(R.id.alarmswitch).performClick();
        host.run(300);
        assertEquals(View.VISIBLE, remind.findViewById(R.id.alarm_time_layout).getVisibility());
        remind.findViewById(R.id.alarm_day_layout).performClick();
        assertEquals(View.VISIBLE, remind.findViewById(R.id.everyday_layout).getVisibility());
        assertEquals(1, camera().getInt("devicestatus"));
    }

    /** Delete, confirmed, unbinds the camera and goes back to the refreshed list. */
    @Test
    public void deleteGoesBackToTheRefreshedList() throws Exception {
        Activity set = openSettings();
        set.findViewById(R.id.confirm_delete).performClick();
        // The confirm button lives in the latest dialog, which is found through ShadowDialog and
        // not through the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_delete_confirm).performClick();
        Activity main = host.runUntil(MainActivity.class, 3000);
        host.run(800);
        // Unbinding removes the platform record, so camera() is null and the empty-list view
        // shows.
        assertEquals(null, camera());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_camera).getVisibility());
    }

    private PlayVideoActivity playFromList(MainActivity main, int row) {
        ListView list = main.findViewById(R.id.lv_camera);
        // The row serves as both the position and the id; no touch is involved.
        list.performItemClick(list.getChildAt(row), row, row);
        PlayVideoActivity play = (PlayVideoActivity) host.runUntil(PlayVideoActivity.class, 3000);
        host.run(800);
        return play;
    }

    /**
     * The player follows the camera's state: switched off or offline on the list shows that text and
     * starts nothing; switched off since the list was read asks to retry; unbound since then, es_not_exist.
     */
    @Test
    public void playStateFollowsTheCamera() throws Exception {
        int h = otherPhoneBinds();
        int owner = platform.TGClient_AsyncLogin("127.0.0.1", 13000, user + "o", "pw1", "n", null, 1);
        // Suffixes F, A, L and G give four more cameras, named Off, Away, Late and Gone, expected
        // in rows 1 to 4 after cam in row 0.
        String[] serials = {cam + "F", cam + "A", cam + "L", cam + "G"};
        platform.TGClient_AddUserDevice(h, 0, 1, serials[0], "Off");
        platform.TGClient_AddUserDevice(h, 0, 1, serials[1], "Away");
        platform.TGClient_AddUserDevice(h, 0, 1, serials[2], "Late");
        // Gone is bound first by the separate account user+o, so that account can unbind it later
        // with DelUserDevice.
        platform.TGClient_AddUserDevice(owner, 0, 1, serials[3], "Gone");
        platform.TGClient_AddUserDevice(h, 0, 1, serials[3], "Gone");
        // Off is switched and Away set offline before login, so the list read at login already
        // carries their state.
        platform.TGClient_SwitchCamer(h, 1, TGClientSDK.camera(serials[0]).getLong("nid"));
        TGClientSDK.setOnline(serials[1], false);
        MainActivity main = login();
        // Late is switched and Gone unbound after login, when the list has already been read, so
        // only the player meets the new state.
        platform.TGClient_SwitchCamer(h, 1, TGClientSDK.camera(serials[2]).getLong("nid"));
        platform.TGClient_DelUserDevice(owner, TGClientSDK.camera(serials[3]).getLong("nid"), 1);
        // texts[i] is the message for row i+1: cam_off, camera_offline, Re_request, then
        // es_not_exist through named.
        String[] texts = {main.getString(R.string.cam_off), main.getString(R.string.camera_offline),
                main.getString(R.string.Re_request), named(main, "es_not_exist")};
        for (int i = 0; i < 4; i++) {
            long before = System.currentTimeMillis();
            PlayVideoActivity play = playFromList(main, i + 1);
            assertEquals(texts[i], text(play, R.id.errortext));
            assertEquals(View.VISIBLE, play.findViewById(R.id.errortext).getVisibility());
            // No frame may arrive while this row's player is open.
            assertTrue(PlayVideoUtil.lastFrameTime < before);
            host.back();
        }
    }

    /** Each snapshot gets a new time-stamped name; leaving the player keeps its last frame as <ipc id>.bmp. */
    @Test
    public void snapshotsAreNamedByTimeAndTheLastFrameByCamera() throws Exception {
        PlayVideoActivity play = openCamera();
        play.findViewById(R.id.tv_take_photo).performClick();
        host.run(100);
        play.findViewById(R.id.tv_take_photo).performClick();
        host.run(300);
        // Leaving through the title's left button is what writes the last-frame file.
        play.findViewById(R.id.iv_inner_title_left).performClick();
        host.run(500);
        List<String> names = new ArrayList<>(Arrays.asList(
                new File(ToolUtils.getSDPath(play) + ToolUtils.getUserParh(play, false)).list()));
        // remove returns true only if <nid>.bmp existed; the two snapshot names must be all that
        // is left.
        assertTrue(names.remove(camera().getLong("nid") + ".bmp"));
        assertEquals(2, names.size());
        assertTrue(names.get(0).matches("\\d{17}\\.bmp") && names.get(1).matches("\\d{17}\\.bmp"));
    }
}
