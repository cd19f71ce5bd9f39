/*
 * Robolectric tests of the cloud album, the video square with its sharing and search, and the
 * players, run against local platform and web API servers (WebApiServer). signIn registers one
 * account the first time it is called and then starts the app through its auto-login. bindCamera
 * acts as a second phone that binds a camera and returns its node id. publish creates shares
 * through VideoShareActivity. The helpers shares, count and cloudPictures read the server through
 * the app's own HttpUtil, so each test can check both the screen and the stored data. waitFor runs
 * the app and the main looper in 50 ms steps against a real-time deadline and fails on timeout;
 * tearDown closes whatever screen a test leaves open.
 */
package com.tg.yj.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tg.yj.personal.activity.HotLiveActivity;
import com.tg.yj.personal.activity.MainActivity;
import com.tg.yj.personal.activity.OfficeActivity;
import com.tg.yj.personal.activity.PlayURLVideoActivity;
import com.tg.yj.personal.activity.SearchActivity;
import com.tg.yj.personal.activity.VideoLookBackAcitivity;
import com.tg.yj.personal.activity.VideoShareActivity;
import com.tg.yj.personal.activity.album.AlbumImageListActivity2;
import com.tg.yj.personal.activity.album.AlbumVideoListActivity;
import com.tg.yj.personal.activity.album.ViewPagerActivity2;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.entity.LiveInfo;
import com.tg.yj.personal.entity.album.CloudFileRequest;
import com.tg.yj.personal.fragment.AlbumFragment;
import com.tg.yj.personal.fragment.ShareFragment;
import com.tg.yj.personal.fragment.SquareFragment;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.request.OpreaShareVideoRequest;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.request.VideoListRequest;
import com.tg.yj.personal.utils.FileUtils;
import com.tg.yj.personal.utils.LoginHelper;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tg.yj.personal.view.PullToRefreshView;
import com.tg.yj.personal.view.dialog.ShareDialog;
import com.tg.yj.personal.view.dialog.VideoShareHintDialog;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import webapi.WebApiServer;

/** Cloud album, video square and sharing, and the newer player. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // pictures shown from files (the album's cells) need real decoding
public class AlbumSquareTest {
    /** Every test of a run signs in with one account, made on the first call. */
    private static String account;
    /**
     * Raised on each camera bind and each cover file, so serials and cover names differ between
     * calls.
     */
    private static int serial = 0;
    private final AppHost host = new AppHost();
    /**
     * Set in setUp; used as the context for intents, preferences and files.
     */
    private Application app;
    /**
     * Set by square(tab); tests click its other tabs and find its child fragments through it.
     */
    private SquareFragment square;

    @Before
    public void setUp() {
        AppHost.pointAtLoopback();
        AppHost.createMsgService();
        app = RuntimeEnvironment.getApplication();
    }

    /** The screen left open is closed, as Back would (a player stops its stream). */
    @After
    public void tearDown() {
        // Nothing is closed when no screen is open or the main screen is on top; otherwise Back is
        // pressed and the app runs 300 ms so players can stop.
        if (host.current() != null && !(host.current() instanceof MainActivity)) {
            host.back();
            host.run(300);
        }
    }

    /** Signs in through the splash's auto-login (platform and web API). */
    private String signIn() {
        if (account == null) {
            // A name such as "i9u" plus up to six digits of nanoTime; register must return 0,
            // otherwise every test that signs in fails here.
            account = "i9u" + (System.nanoTime() % 1000000);
            assertEquals(0, HttpUtil.register(account, "pw9", ""));
        }
        PreferencesHelper prefs = PreferencesHelper.getInstance(app);
        // The splash reads these two keys to log in by itself.
        prefs.put("lately_account", account);
        prefs.put("lately_password", "pw9");
        // a new start of the app's process: no platform session nor login helper left from before
        PersonManager.personManager = null;
        LoginHelper.closeHelper();
        host.launch();
        // Auto-login goes through both the platform and the web API, hence the 8 s limit.
        assertTrue(host.runUntil(MainActivity.class, 8000) instanceof MainActivity);
        return account;
    }

    /** Another phone of the account binds a camera on the platform; returns its node id. */
    private long bindCamera(String account) throws Exception {
        // For example, serial 3 and nanoTime ending in 04217 give "I9CAM34217".
        String ser = "I9CAM" + (++serial) + (System.nanoTime() % 100000);
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        TGClientSDK sdk = TGClientSDK.getInstance();
        // The callback queues every reply of this session: the login answer and the later
        // device-list answer both arrive here.
        int h = sdk.TGClient_AsyncLogin("127.0.0.1", 13000, account, "pw9", "phone2", (json, c) -> replies.add(json), 1);
        assertEquals(0, sdk.TGClient_AddUserDevice(h, 0, 1, ser, "Hall"));
        // Asks for the list again so that a reply sent after the add includes the new camera.
        sdk.TGClient_GetDeviceList(h);
        // Each reply is scanned for the serial; the loop ends once 5 s pass with no new reply.
        for (String json; (json = replies.poll(5, TimeUnit.SECONDS)) != null; ) {
            JSONArray ipcs = new JSONObject(json).getJSONArray("data").getJSONObject(0).getJSONObject("JSON").getJSONArray("ipcinfo");
            for (int i = 0; i < ipcs.length(); i++) {
                if (ser.equals(ipcs.getJSONObject(i).optString("serial"))) {
                    return ipcs.getJSONObject(i).getLong("nid");
                }
            }
        }
        throw new AssertionError("camera not bound");
    }

    /** Runs the app until the condition holds (asserted); the main looper's clock moves on with real time. */
    private void waitFor(BooleanSupplier c, long ms) {
        long end = System.currentTimeMillis() + ms;
        // The deadline is wall-clock time, so a slow machine gets fewer rounds, not a longer wait.
        while (!c.getAsBoolean() && System.currentTimeMillis() < end) {
            host.run(50);
            // The looper clock is moved on as well, so delayed posts on the main thread come due.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Fails with "timed out" when the condition is still false at the end.
        assertTrue("timed out", c.getAsBoolean());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of every row of a list, as its adapter shows them. */
    private static String rows(AdapterView<?> list) {
        StringBuilder sb = new StringBuilder();
        // Builds each row from the adapter with a null convertView, so every item counts, not only
        // the rows on screen.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            sb.append(AppHost.visibleTexts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return sb.toString();
    }

    /** Waits for a row showing the text; returns that row's view. */
    private View row(AdapterView<?> list, String text) {
        waitFor(() -> rows(list).contains(text), 5000);
        // The row index is the number of newline-ended rows before the text. For "A\nB\nC\n" and
        // text "C": the prefix is "A\nB\n", the split gives ["A", "B", ""], length 3, so the index
        // is 2.
        int at = rows(list).substring(0, rows(list).indexOf(text)).split("\n", -1).length - 1;
        return list.getAdapter().getView(at, null, list);
    }

    /** The cells of the first day of an album list. */
    private static GridView firstDay(ListView days) {
        // Each day row of the album list holds a grid of that day's cells.
        return days.getAdapter().getView(0, null, days).findViewById(R.id.gv_album);
    }

    /** The first cell of the first day of an album list. */
    private static View firstCell(ListView days) {
        GridView cells = firstDay(days);
        return cells.getAdapter().getView(0, null, cells);
    }

    /** The square tab host with the given tab picked; returns its activity. */
    private Activity square(int tab) {
        // Hosts the fragment in its own activity; the tab id (e.g. R.id.txt_splendid) picks the
        // page.
        square = host.hostFragment(new SquareFragment());
        host.run(200);
        square.getView().findViewById(tab).performClick();
        host.run(200);
        return host.current();
    }

    /** The cloud pictures of the signed-in account, as the app's own client reads them. */
    private static int cloudPictures() throws Exception {
        CloudFileRequest r = new CloudFileRequest();
        r.accountId = String.valueOf(TgApplication.getCurrentUser().getId());
        // File type "1" is pictures; the count comes from msg.pageBean.recordCount, not from the
        // page's rows.
        r.fileType = "1";
        return new JSONObject(HttpUtil.getCloudFileList(r)).getJSONObject("msg").getJSONObject("pageBean").getInt("recordCount");
    }

    /** The shares whose name, tags or description hold the word, as the app's own client reads them (search type 3). */
    private static JSONArray shares(String shareType, String word) {
        try {
            VideoListRequest r = new VideoListRequest();
            r.setShareType(shareType);
            // Search type 3 matches the word in name, tags or description, so a unique word finds
            // only this test's shares.
            r.setSearchType("3");
            r.setKeyWord(word);
            return new JSONObject(HttpUtil.queryVideoList(r)).getJSONObject("msg").getJSONArray("recordList");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the (only) recorded share holding the word has the count. */
    private void count(String word, String key, int n) {
        // Shares are read as share type "1"; key is a counter field such as "hits" or
        // "collection".
        waitFor(() -> shares("1", word).optJSONObject(0).optInt(key) == n, 4000);
    }

    private File picture(File f, int w, int h, long time) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank bitmap of the given size, saved as JPEG at quality 90.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The album groups and orders pictures by this time, so tests can place a picture on an
        // earlier day.
        f.setLastModified(time);
        return f;
    }

    /** Publishes a video to the square through VideoShareActivity (type from the popup, tags clicked); returns the share. */
    private JSONObject publish(String brief, int sourceType, long deviceId, int fileId, int type, int... tags) throws Exception {
        // The cover is 1600×1200 so the upload can be checked to be scaled down below 1600 px
        // wide.
        File cover = picture(new File(app.getCacheDir(), "cover" + (++serial) + ".jpg"), 1600, 1200, System.currentTimeMillis());
        Activity a = host.start(new Intent(app, VideoShareActivity.class).putExtra("imagePath", cover.getPath())
                .putExtra("fileId", fileId).putExtra("source_type", sourceType).putExtra("deviceId", deviceId));
        ((EditText) a.findViewById(R.id.et_video_brief)).setText(brief);
        ((EditText) a.findViewById(R.id.video_name)).setText("name of " + brief);
        for (int t : tags) {
            // Each tag view is clicked once, so it is selected before sharing.
            a.findViewById(t).performClick();
        }
        a.findViewById(R.id.pull_down).performClick();
        // The type is chosen in the popup opened by pull_down; type is the popup item's view id.
        Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(type).performClick();
        a.findViewById(R.id.bt_share).performClick();
        // Success is shown by a VideoShareHintDialog, whose text the next line checks.
        waitFor(() -> dialog() instanceof VideoShareHintDialog && dialog().isShowing(), 8000);
        assertTrue(AppHost.visibleTexts(dialog().getWindow().getDecorView()).contains("\u5206\u4eab\u6210\u529f"));
        // Source type 0 is a live share, listed under share type "0"; any other value is listed
        // under "1".
        JSONArray found = shares(sourceType == 0 ? "0" : "1", brief);
        assertEquals(1, found.length());
        return found.getJSONObject(0);
    }

    private JSONObject publish(String brief, int sourceType, long deviceId) throws Exception {
        // Defaults: file id 0, pet category, no tags.
        return publish(brief, sourceType, deviceId, 0, R.id.type_pet);
    }

    /** Android's side of a video view: the decoder knows the clip at this URL, and the window makes the surface. */
    private static void showVideo(Activity a, int surfaceId, String url, int millis) {
        // Gives the shadow media player a clip of the given length at this URL, so the player can
        // report a duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf((SurfaceView) a.findViewById(surfaceId)).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that changes the holder's list does not
        // break the loop.
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
            c.surfaceCreated(holder);
        }
    }

    // ---------------------------------------------------------------- jobs

    private Activity office(long nid) {
        // The intent extras the live player reads: camera node id, display name and channel 1.
        return host.start(new Intent(app, OfficeActivity.class).putExtra("ipc_id", nid).putExtra("ipc_name", "Hall").putExtra("cid", 1));
    }

    @Test
    public void livePlayerShowsFramesTakesASnapshotAndSetsTheVolume() throws Exception {
        Activity a = office(bindCamera(signIn()));
        TextView loading = a.findViewById(R.id.loadText);
        // The loading text appears first, then hides once frames arrive.
        waitFor(() -> a.getString(R.string.video_loading).equals(loading.getText().toString()), 3000);
        waitFor(() -> loading.getVisibility() == View.GONE, 5000);
        a.findViewById(R.id.ib_take_photo).performClick();
        waitFor(() -> a.getString(R.string.save_img).equals(AppHost.latestToast()), 3000);
        int before = ((android.widget.SeekBar) a.findViewById(R.id.sb_volume)).getProgress();
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(0, KeyEvent.KEYCODE_VOLUME_UP));
        // Volume up raises the music stream by exactly one step.
        assertEquals(before + 1, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void recordButtonSetsATwoHourCloudTaskAndStopsIt() throws Exception {
        long nid = bindCamera(signIn());
        Activity a = office(nid);
        TextView label = a.findViewById(R.id.tv_video_recording);
        waitFor(() -> a.findViewById(R.id.loadText).getVisibility() == View.GONE, 5000);
        a.findViewById(R.id.cb_record_video).performClick();
        // The label shows the stop text once the cloud task is set.
        waitFor(() -> a.getString(R.string.stop).equals(label.getText().toString()), 5000);
        // The task stored on the web server for this device, listed by day.
        JSONArray days = WebApiServer.task(String.valueOf(nid), "1");
        assertNotNull(days);
        int from = Integer.parseInt(days.getJSONObject(0).getJSONArray("time").getJSONObject(0).getString("StartTime").substring(0, 2));
        String end = days.getJSONObject(days.length() - 1).getJSONArray("time").getJSONObject(0).getString("EndTime");
        // The task lasts two hours: a start at 14 must end at "16". A start at 22 or later expects
        // "00", the end falling on the next day's entry, which is why the last day is read.
        assertEquals(from >= 22 ? "00" : String.valueOf(from + 2), end.substring(0, end.indexOf(':')));
        a.findViewById(R.id.cb_record_video).performClick();
        waitFor(() -> a.getString(R.string.video_recording).equals(label.getText().toString()), 5000);
        // After the second press the device has no task left.
        assertNull(WebApiServer.task(String.valueOf(nid), "1"));
    }

    @Test
    public void playbackListsTheDevicesCloudFilesAndPlaysTheCardByTime() throws Exception {
        long nid = bindCamera(signIn());
        long uid = TgApplication.getCurrentUser().getId();
        int rec = WebApiServer.addCloudFile(uid, nid, "0", "rec1.mp4", new byte[] {1}, today() + " 10:00:00");
        // A file of another device (nid + 1000) must not be listed, hence the count of 1.
        WebApiServer.addCloudFile(uid, nid + 1000, "0", "other.mp4", new byte[] {1}, today() + " 11:00:00");
        Activity a = host.start(new Intent(app, VideoLookBackAcitivity.class).putExtra("ipc_id", nid).putExtra("cid", 1)
                .putExtra("ipc_name", "Hall").putExtra("deviceId", nid));
        ListView list = a.findViewById(R.id.lv);
        waitFor(() -> list.getAdapter().getCount() > 0, 5000);
        assertEquals(1, list.getAdapter().getCount());
        // Rows show only the time part of the file's date.
        assertEquals("10:00:00", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.back_date)).getText().toString());
        list.performItemClick(null, 0, 0);                                      // the recording plays
        Activity player = host.runUntil(PlayURLVideoActivity.class, 3000);
        assertEquals(rec, player.getIntent().getIntExtra("fileId", -1));
        // Without the clip info and surface the player cannot show its length; 10000 ms is
        // displayed as "/00:10".
        showVideo(player, R.id.paly_surfaceView, player.getIntent().getStringExtra("EXTRA_VIDEO_PATH"), 10000);
        waitFor(() -> ((TextView) player.findViewById(R.id.paly_time)).getText().toString().endsWith("/00:10"), 3000);
        host.back();

        // Switches the screen to playing from the camera's card.
        a.findViewById(R.id.sd_card).performClick();
        host.run(100);
        TextView play = a.findViewById(R.id.tv_play);
        TextView state = a.findViewById(R.id.tv_player_loadText);
        play.performClick();
        // Playing has begun once the button is clickable again and the state text is hidden.
        waitFor(() -> play.isClickable() && state.getVisibility() == View.GONE, 5000);
        assertEquals(a.getString(R.string.stop_play), play.getText().toString());
        // The snapshot toast also shows that the account's folders were made.
        a.findViewById(R.id.ib_menu_take_photo).performClick();                // the account's folders are made
        waitFor(() -> a.getString(R.string.save_img).equals(AppHost.latestToast()), 3000);
        a.findViewById(R.id.cb_menu_record_video).performClick();
        waitFor(() -> a.findViewById(R.id.tv_player_record_time).getVisibility() == View.VISIBLE, 3000);
    }

    @Test
    public void albumUploadsTwoPicturesShowsThemSharesAndDeletesThem() throws Exception {
        signIn();
        int before = cloudPictures();
        long now = System.currentTimeMillis();
        // The account's local picture folder, where the album looks for files.
        File dir = new File(FileUtils.getUserPath(app, false));
        // Two pictures a second apart, both dated today.
        File pic = picture(new File(dir, "tg_" + now + ".jpg"), 64, 48, now), pic2 = picture(new File(dir, "tg_" + (now - 1000) + ".jpg"), 64, 48, now - 1000);
        AlbumFragment album = host.hostFragment(new AlbumFragment());
        ((GridView) album.getView().findViewById(R.id.gridview_album)).performItemClick(null, 1, 1);
        Activity list = host.runUntil(AlbumImageListActivity2.class, 3000);
        ListView days = list.findViewById(R.id.lv_album);
        waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() == 1, 5000);
        // Both pictures fall on today, so the list has a single day group.
        assertEquals(today(), days.getAdapter().getItem(0));

        list.findViewById(R.id.tv_head_title_right).performClick();            // edit
        dialog().findViewById(R.id.ll_butoom_2).performClick();                 // upload
        // In edit mode the same title button selects all.
        list.findViewById(R.id.tv_head_title_right).performClick();            // select all
        list.findViewById(R.id.tv_delete).performClick();
        dialog().findViewById(R.id.tv_dialog_buttom1).performClick();           // sure
        // upload_result with 2 uploaded and 0 failed; the cloud mark on the first cell shows it
        // has been uploaded.
        waitFor(() -> list.getString(R.string.upload_result, 2, 0).equals(AppHost.latestToast())
                && firstCell(days).findViewById(R.id.iv_cloud).getVisibility() == View.VISIBLE, 5000);
        assertEquals(before + 2, cloudPictures());

        // Back in edit mode ends editing instead of closing the screen.
        AppHost.pressBack(list);                                                // done editing
        assertFalse(list.isFinishing());
        host.run(500);
        list.findViewById(R.id.tv_head_title_right).performClick();            // edit
        dialog().findViewById(R.id.ll_butoom_1).performClick();                 // delete
        firstCell(days).findViewById(R.id.iv_picture).performClick();          // the newest
        // A fresh getView draws the cell again; it still shows as selected.
        assertEquals(View.VISIBLE, firstCell(days).findViewById(R.id.iv_select).getVisibility());   // drawn again, still checked
        list.findViewById(R.id.tv_delete).performClick();
        dialog().findViewById(R.id.tv_dialog_buttom1).performClick();           // sure
        // The deleted picture leaves both the grid and the disk, and one cloud picture is removed.
        waitFor(() -> firstDay(days).getAdapter().getCount() == 1 && !pic.exists(), 5000);
        assertEquals(before + 1, cloudPictures());

        list.findViewById(R.id.tv_head_title_left).performClick();             // done editing
        host.run(500);
        firstCell(days).findViewById(R.id.iv_picture).performClick();
        Activity viewer = host.runUntil(ViewPagerActivity2.class, 3000);
        viewer.findViewById(R.id.iv_head_title_right).performClick();          // share to moments
        dialog().getWindow().getDecorView().findViewWithTag(ShareDialog.TYPE_WECHAT_MOMENTS).performClick();
        // The newest picture is gone, so the viewer opens pic2 and shares it as a file.
        assertEquals(pic2, ((UMImage) ShareAction.lastShared.getMedia()).asFile());
        viewer.findViewById(R.id.iv_picture_delete).performClick();
        dialog().findViewById(R.id.tv_dialog_buttom1).performClick();
        host.back();
        // A failing server read counts as not yet done, so the wait goes on.
        waitFor(() -> { try { return cloudPictures() == before; } catch (Exception e) { return false; } }, 5000);
        assertTrue(!pic2.exists());

        // a picture of the network (type 1) is shared by its address
        String url = "http://" + WebApiServer.hostPort() + "/picture.jpg";
        // Type 1 tells the viewer the list holds network addresses, not file paths.
        Activity remote = host.start(new Intent(app, ViewPagerActivity2.class).putExtra("type", 1)
                .putStringArrayListExtra("filelist", new ArrayList<>(Arrays.asList(url))));
        remote.findViewById(R.id.iv_head_title_right).performClick();
        dialog().getWindow().getDecorView().findViewWithTag(ShareDialog.TYPE_WECHAT_MOMENTS).performClick();
        assertEquals(url, ((UMImage) ShareAction.lastShared.getMedia()).toUrl());
    }

    @Test
    public void albumListsCloudVideosByDateAndPlaysOne() throws Exception {
        signIn();
        // Device id 77 need not be bound: the video list shows the account's cloud files.
        WebApiServer.addCloudFile(TgApplication.getCurrentUser().getId(), 77, "0", "clip.mp4", new byte[] {0}, today() + " 09:30:00");
        AlbumFragment album = host.hostFragment(new AlbumFragment());
        ((GridView) album.getView().findViewById(R.id.gridview_album)).performItemClick(null, 2, 2);
        Activity list = host.runUntil(AlbumVideoListActivity.class, 3000);
        ListView days = list.findViewById(R.id.lv_album);
        waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() > 0, 5000);
        assertEquals(today(), days.getAdapter().getItem(0));
        firstCell(days).findViewById(R.id.iv_picture).performClick();
        Activity player = host.runUntil(PlayURLVideoActivity.class, 3000);
        showVideo(player, R.id.paly_surfaceView, player.getIntent().getStringExtra("EXTRA_VIDEO_PATH"), 10000);
        TextView time = player.findViewById(R.id.paly_time);
        waitFor(() -> time.getText().toString().endsWith("/00:10"), 3000);
        player.findViewById(R.id.paly_share).performClick();
        dialog().getWindow().getDecorView().findViewWithTag(ShareDialog.TYPE_WECHAT).performClick();
        // Sharing a cloud video passes its URL, the same one the player was started with.
        assertEquals(player.getIntent().getStringExtra("EXTRA_VIDEO_PATH"), ((UMVideo) ShareAction.lastShared.getMedia()).toUrl());
    }

    @Test
    public void publishingAVideoSendsTheTypeTagsAndACompressedCover() throws Exception {
        signIn();
        // A nanoTime suffix keeps the brief unique, so the search finds only this share.
        JSONObject share = publish("sunset over the farm " + System.nanoTime(), 1, 0, 5, R.id.type_trip, R.id.video_sight);
        assertEquals(5, share.getInt("type"));
        // The name is built in publish from the brief, which the server stores as description.
        assertEquals("name of " + share.getString("description"), share.getString("name"));
        assertEquals("Scenery", share.getString("shareTags"));
        byte[] cover = new URL(share.getString("shareThumb")).openStream().readAllBytes();
        BitmapFactory.Options o = new BitmapFactory.Options();
        BitmapFactory.decodeByteArray(cover, 0, cover.length, o);
        // Width is read from the downloaded thumbnail; it must be smaller than the 1600 px cover.
        assertTrue(o.outWidth > 0 && o.outWidth < 1600);
    }

    @Test
    public void squareListsFeaturedVideosAndMySharesAndDeletesOneOfMine() throws Exception {
        signIn();
        String word = "farm" + System.nanoTime();
        publish("recorded " + word, 1, 0);
        // Live share of device 4242; the featured list must show only the recorded one.
        publish("live " + word, 0, 4242);
        Activity a = square(R.id.txt_splendid);
        row(a.findViewById(R.id.lv_splendid), "recorded " + word);
        assertTrue(!rows(a.findViewById(R.id.lv_splendid)).contains("live " + word));

        square.getView().findViewById(R.id.txt_share).performClick();
        ListView mine = a.findViewById(R.id.lv_share);
        View item = row(mine, "live " + word);
        ((android.widget.CheckBox) a.findViewById(R.id.cb_edit_video)).setChecked(true);
        item.findViewById(R.id.ll_item).performClick();
        ((android.widget.CheckBox) a.findViewById(R.id.cb_edit_video)).setChecked(false);
        waitFor(() -> !rows(mine).contains("live " + word), 5000);
        assertEquals(0, shares("0", word).length());
        // Only the live share is deleted; the recorded one stays.
        assertEquals(1, shares("1", word).length());
    }

    @Test
    public void aCategorysNewListShowsTheNewestFirstAndItsHotListTheMostWatched() throws Exception {
        signIn();
        String word = "pets" + System.nanoTime();
        JSONObject watched = publish("older " + word, 0, 7001);
        publish("newer " + word, 0, 7002);
        OpreaShareVideoRequest view = new OpreaShareVideoRequest();
        view.setType(2);
        view.setShareId(watched.getInt("id"));
        // Operation type 2 on the older share, sent outside the app, raises its view count.
        HttpUtil.getOperaShareVideo(view);   // someone else watched the older one
        Activity a = square(R.id.txt_live);
        a.findViewById(R.id.tv_pet).performClick();
        Activity hot = host.runUntil(HotLiveActivity.class, 3000);
        AdapterView<?> fresh = hot.findViewById(R.id.lv_new_live);
        waitFor(() -> rows(fresh).contains("older " + word) && rows(fresh).contains("newer " + word), 5000);
        // The new list puts the newer share first.
        assertTrue(rows(fresh).contains("older " + word) && rows(fresh).indexOf("newer " + word) < rows(fresh).indexOf("older " + word));
        hot.findViewById(R.id.btn_hot).performClick();
        host.run(200);
        ViewGroup tabs = hot.findViewById(R.id.id_content);
        // The hot page is whichever of the two content children is visible.
        AdapterView<?> most = (tabs.getChildAt(0).getVisibility() == View.VISIBLE ? tabs.getChildAt(0) : tabs.getChildAt(1)).findViewById(R.id.lv_new_live);
        waitFor(() -> rows(most).contains("older " + word) && rows(most).contains("newer " + word), 5000);
        // The hot list puts the watched, older share first.
        assertTrue(rows(most).contains("newer " + word) && rows(most).indexOf("older " + word) < rows(most).indexOf("newer " + word));
    }

    @Test
    public void searchFindsSharesByKeywordAndKeepsTheHistory() throws Exception {
        signIn();
        String word = "kinder" + System.nanoTime();
        publish("garden " + word, 1, 0);
        square(R.id.txt_live);
        square.getView().findViewById(R.id.img_search).performClick();
        Activity search = host.runUntil(SearchActivity.class, 3000);
        // Searches the featured (recorded) shares.
        search.findViewById(R.id.tv_splendid).performClick();
        ((EditText) search.findViewById(R.id.edit_search)).setText(word);
        search.findViewById(R.id.iv_search).performClick();
        row(search.findViewById(R.id.lv_search), "garden " + word);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search).getVisibility());

        host.back();
        square.getView().findViewById(R.id.img_search).performClick();
        ListView history = host.runUntil(SearchActivity.class, 3000).findViewById(R.id.list_search_history);
        waitFor(() -> rows(history).contains(word), 3000);
        // The latest keyword heads the history; a row's texts read as "[...]".
        assertTrue(rows(history).startsWith("[" + word + "]"));

        // the field taking focus again empties the results; a search with no match shows none of the last
        Activity again = host.current();
        EditText field = again.findViewById(R.id.edit_search);
        ListView results = again.findViewById(R.id.lv_search);
        again.findViewById(R.id.tv_splendid).performClick();
        field.setText(word);
        again.findViewById(R.id.iv_search).performClick();
        row(results, "garden " + word);
        field.clearFocus();
        // Focus returning to the field clears the earlier results.
        field.requestFocus();
        host.run(100);
        assertEquals(0, results.getCount());
        field.setText(word);
        again.findViewById(R.id.iv_search).performClick();
        row(results, "garden " + word);
        field.setText("none" + word);
        again.findViewById(R.id.iv_search).performClick();
        // A keyword with no match leaves no rows from the previous search.
        waitFor(() -> results.getCount() == 0, 5000);
    }

    @Test
    public void watchingASharedRecordingCountsTheViewAndTogglesTheCollection() throws Exception {
        signIn();
        String word = "crossroad" + System.nanoTime();
        int file = WebApiServer.addCloudFile(TgApplication.getCurrentUser().getId(), 0, "0", "cross.mp4", new byte[] {0}, today() + " 08:00:00");
        String url = publish("rec " + word, 1, 0, file, R.id.type_pet).getString("hls");
        Activity a = square(R.id.txt_splendid);
        View item = row(a.findViewById(R.id.lv_splendid), "rec " + word);
        // the window makes the player's surface at its first layout, before any reply from the network
        Application.ActivityLifecycleCallbacks surface = new Application.ActivityLifecycleCallbacks() {
            public void onActivityPostCreated(Activity created, Bundle b) {
                showVideo(created, R.id.paly_surfaceView, url, 20000);
            }
            public void onActivityCreated(Activity x, Bundle b) { }
            public void onActivityStarted(Activity x) { }
            public void onActivityResumed(Activity x) { }
            public void onActivityPaused(Activity x) { }
            public void onActivityStopped(Activity x) { }
            public void onActivitySaveInstanceState(Activity x, Bundle b) { }
            public void onActivityDestroyed(Activity x) { }
        };
        app.registerActivityLifecycleCallbacks(surface);
        item.findViewById(R.id.ll_item).performClick();
        // The player is started from the intent the row click sent.
        Activity player = host.start(Shadows.shadowOf(app).getNextStartedActivity());
        // Removed so later screens get no fake surface.
        app.unregisterActivityLifecycleCallbacks(surface);
        waitFor(() -> player.findViewById(R.id.progressBar).getVisibility() == View.GONE, 5000);
        // Opening the share adds one hit on the server.
        count(word, "hits", 1);
        player.findViewById(R.id.paly_collect).performClick();
        count(word, "collection", 1);
        host.run(200);
        player.findViewById(R.id.paly_collect).performClick();
        count(word, "collection", 0);
        host.run(200);
        // Collect, remove, collect again: the count follows each press, ending at 1.
        player.findViewById(R.id.paly_collect).performClick();   // and collects again
        count(word, "collection", 1);
    }

    @Test
    public void aLiveShareOfADeviceThatIsNotOnlineSaysSo() throws Exception {
        signIn();
        String word = "kindergarten" + System.nanoTime();
        // Device 98765 is not bound, so it is never online.
        publish("cam " + word, 0, 98765);
        Activity a = square(R.id.txt_share);
        row(a.findViewById(R.id.lv_share), "cam " + word).findViewById(R.id.ll_item).performClick();
        Activity player = host.start(Shadows.shadowOf(app).getNextStartedActivity());
        View offline = player.findViewById(R.id.tv_not_online);
        waitFor(() -> offline.getVisibility() == View.VISIBLE, 5000);
        // Once the not-online text is shown, the progress bar is hidden.
        assertEquals(View.GONE, player.findViewById(R.id.progressBar).getVisibility());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void albumGroupsPicturesByDayNewestDayAndNewestPictureFirst() throws Exception {
        signIn();
        // Three days earlier: 3 × 24 × 3600 × 1000 = 259200000 ms.
        long now = System.currentTimeMillis(), older = now - 3 * 24 * 3600 * 1000L;
        File dir = new File(FileUtils.getUserPath(app, false));
        File early = picture(new File(dir, "tg_" + (now - 1000) + ".jpg"), 8, 8, now - 1000);
        File late = picture(new File(dir, "tg_" + now + ".jpg"), 8, 8, now);
        File before = picture(new File(dir, "tg_" + older + ".jpg"), 8, 8, older);
        Activity list = host.start(new Intent(app, AlbumImageListActivity2.class));
        ListView days = list.findViewById(R.id.lv_album);
        // Two day groups: today and three days ago.
        waitFor(() -> days.getAdapter().getCount() == 2, 5000);
        assertEquals(today(), days.getAdapter().getItem(0));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(older)), days.getAdapter().getItem(1));
        // The list's static path list is newest first across all days.
        assertEquals(Arrays.asList(late.getPath(), early.getPath(), before.getPath()), AlbumImageListActivity2.pathList);
        for (File f : new File[] {early, late, before}) {
            // Removed so later album tests do not see these files.
            f.delete();
        }
    }

    @Test
    public void mySharesStopPagingAfterAnEmptyPageAndKeepTheirRows() throws Exception {
        signIn();
        String word = "page" + System.nanoTime();
        publish("one " + word, 0, 7101);
        Activity a = square(R.id.txt_share);
        ListView mine = a.findViewById(R.id.lv_share);
        row(mine, "one " + word);
        String shown = rows(mine);
        ShareFragment shares = null;
        // ShareFragment sits among the child fragments of SquareFragment, so it is looked up
        // there.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (!(f instanceof SquareFragment)) continue;
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (page instanceof ShareFragment) shares = (ShareFragment) page;
            }
        }
        PullToRefreshView pull = a.findViewById(R.id.pull_to_refresh_view);
        // Called directly, as a pull at the footer would.
        shares.onFooterRefresh(pull);                       // the next page is empty
        host.run(1000);
        // An empty page leaves the shown rows unchanged.
        assertEquals(shown, rows(mine));
        shares.onFooterRefresh(pull);                       // no more pages
        assertEquals(a.getString(R.string.not_data), AppHost.latestToast());

        publish("two " + word, 0, 7102);                    // a new share: after a refresh, pages go on
        host.back();
        shares.onHeaderRefresh(pull);
        host.run(1000);
        // Cleared so that a null toast below proves no "no data" toast was shown.
        ShadowToast.reset();
        shares.onFooterRefresh(pull);
        host.run(1000);
        // After a header refresh, paging goes on: no "no data" toast.
        assertNull(AppHost.latestToast());
        assertTrue(rows(mine).contains("one " + word) && rows(mine).contains("two " + word));

        // the screen is left while a delete is on its way
        ((android.widget.CheckBox) a.findViewById(R.id.cb_edit_video)).setChecked(true);
        row(mine, "two " + word).findViewById(R.id.ll_item).performClick();
        ((android.widget.CheckBox) a.findViewById(R.id.cb_edit_video)).setChecked(false);
        // Waits up to 250 × 20 ms = 5 s for the server to drop the share, before the app has
        // handled the reply.
        for (int i = 0; i < 250 && shares("0", "two " + word).length() > 0; i++) {
            Thread.sleep(20);                               // the platform deletes it; the app is not told yet
        }
        // Leaving the screen with the reply still pending must not undo the delete.
        host.back();
        host.run(500);
        assertEquals(0, shares("0", "two " + word).length());
    }

    @Test
    public void collectingFromTheFeaturedListCountsOnceAndShowsInFavouritesUntilRemoved() throws Exception {
        signIn();
        String word = "moment" + System.nanoTime();
        publish("best " + word, 1, 0);
        Activity a = square(R.id.txt_splendid);
        ListView featured = a.findViewById(R.id.lv_splendid);
        row(featured, "best " + word).findViewById(R.id.iv_collect).performClick();
        // Row index counted as in row(), to reach the adapter's LiveInfo.
        int at = rows(featured).substring(0, rows(featured).indexOf("best " + word)).split("\n", -1).length - 1;
        LiveInfo item = (LiveInfo) featured.getAdapter().getItem(at);
        // The item's collected flag becomes 1 after the server confirms.
        waitFor(() -> item.isCollected() == 1, 5000);
        assertEquals(1, item.getCollection());
        count(word, "collection", 1);

        square.getView().findViewById(R.id.txt_collect).performClick();
        host.run(200);
        // The favourites of recorded shares are on this sub-tab.
        a.findViewById(R.id.wonderful_moment).performClick();
        ListView favourites = a.findViewById(R.id.lv_Wonderful_moment);
        // The zan button on a favourite removes it from the list and lowers the count to 0.
        row(favourites, "best " + word).findViewById(R.id.zan).performClick();
        waitFor(() -> !rows(favourites).contains("best " + word), 5000);
        count(word, "collection", 0);
    }
}
