/*
 * Robolectric tests drive the main screen's more tab from login to each screen it opens. They
 * check what each screen shows and what it writes to preferences, files or the server. Each test
 * logs in through one AppHost, clicks the third tab, taps a cell of the gv_more grid, and then
 * checks the activity that host.run returns. setUp points the app at the loopback server and
 * creates the message service before every test. userFile plants files in the logged-in user's
 * picture or video folder before the list screens read it, so it must run after login.
 */
package com.tg.yj.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.tg.yj.personal.activity.AccountManagementActivity;
import com.tg.yj.personal.activity.SetPassWordActivity;
import com.tg.yj.personal.activity.FunctionSetActivity;
import com.tg.yj.personal.activity.ImageListActivity;
import com.tg.yj.personal.activity.VideoListActivity;
import com.tg.yj.personal.activity.YuanJianWebViewActivity;
import com.tg.yj.personal.activity.album.ViewPagerActivity2;
import com.tg.yj.personal.activity.personal.AboutActivity;
import com.tg.yj.personal.activity.personal.FeedbackActivity;
import com.tg.yj.personal.activity.personal.ProtocolActivity;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tg.yj.personal.utils.ToolUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** The more tab: account, function settings, local pictures and videos, mall, help, feedback, about. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class MoreTabTest {
    // Every account here logs in with this password. The function-settings test expects it saved
    // as lately_password, and the account test changes it to 654321.
    private static final String PASSWORD = "123456";
    // JUnit builds a new test instance for each test, so each test gets its own AppHost and no
    // host state carries over.
    private final AppHost host = new AppHost();

    // Runs before each test so that logins and HTTP calls reach the loopback server and the
    // message service exists before the main screen starts.
    @Before
    public void setUp() {
        AppHost.pointAtLoopback();
        AppHost.createMsgService();
    }

    /** Logs in through the login screen and opens the more tab. */
    private Activity loginToMoreTab(String user) {
        // host.logIn goes through the login screen and returns the main activity. The more tab is
        // tab index 2 of the TabHost's widget.
        Activity main = host.logIn(user, PASSWORD);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        // Gives the tab switch time to build the more grid, because tap looks that grid up next.
        host.run(300);
        return main;
    }

    /** Taps the more tab's entry number `item`. */
    private Activity tap(Activity main, int item) {
        ((ViewGroup) main.findViewById(R.id.gv_more)).getChildAt(item).findViewById(R.id.grid_item_ll).performClick();
        // The click goes to grid_item_ll inside the cell, not to the cell itself, so the listener
        // on that layout runs. run(500) lets the new screen start and returns it.
        return host.run(500);
    }

    // item is the zero-based cell of gv_more. As the tests below check, 0 is the account page, 1
    // function settings, 2 pictures, 3 videos, 4 mall, 5 help, 6 feedback and 7 about.
    private Activity openFromMoreTab(String user, int item) {
        return tap(loginToMoreTab(user), item);
    }

    /** What ToolUtils.showTip shows for a string named in the code. */
    private static String tip(String name) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 when no string resource has that name. In that case the name
        // itself is returned, so tip("submit_false") gives the resource text when it exists and
        // "submit_false" otherwise.
        int id = c.getResources().getIdentifier(name, "string", c.getPackageName());
        return id == 0 ? name : c.getString(id);
    }

    private static List<String> texts(Activity a) {
        // Reads the texts AppHost finds visible under the decor view, so the checks cover the
        // whole window and not just the content layout.
        return AppHost.visibleTexts(a.getWindow().getDecorView());
    }

    /** A file in the logged-in user's picture (or video) folder, changed at the given time. */
    private static File userFile(boolean video, String name, long modified) throws IOException {
        android.content.Context c = RuntimeEnvironment.getApplication();
        // The folder is the SD path plus the per-user folder from getUserParh, and the boolean
        // chooses the video folder. The folder depends on who is logged in.
        File dir = new File(ToolUtils.getSDPath(c) + ToolUtils.getUserParh(c, video));
        // Creates the folder if it is missing, so the first file written to it can be opened.
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Three bytes give the file a non-zero length. Nothing reads the content back.
            out.write(new byte[] {1, 2, 3});
        }
        // Set after the stream closes, because writing the file changes its modification time. The
        // picture test's expected order rests on these times.
        f.setLastModified(modified);
        return f;
    }

    /** The account page shows the nickname; its password row changes the password: a wrong old one is refused, the right one works. */
    @Test
    public void accountPageShowsTheNicknameAndChangesThePassword() throws Exception {
        // The account is registered first, so the server knows the password that the login inside
        // openFromMoreTab uses.
        HttpUtil.register("mt24", PASSWORD, "");
        Activity account = openFromMoreTab("mt24", 0);
        assertTrue(account instanceof AccountManagementActivity);
        assertEquals("mt24", ((TextView) account.findViewById(R.id.nickname_tv)).getText().toString());
        // layout6 is the account-page row that opens the password screen.
        account.findViewById(R.id.layout6).performClick();
        Activity pwd = host.run(300);
        assertTrue(pwd instanceof SetPassWordActivity);
        EditText old = pwd.findViewById(R.id.et_old_pass_word);
        ((EditText) pwd.findViewById(R.id.et_pass_word)).setText("654321");
        ((EditText) pwd.findViewById(R.id.et_again_pass_word)).setText("654321");
        // The new password is typed the same in both fields, so only the wrong old password can
        // make this first submit fail with tv_psw_tip_3.
        old.setText("999999");
        pwd.findViewById(R.id.tv_login).performClick();
        assertEquals(pwd.getString(R.string.tv_psw_tip_3), ((TextView) pwd.findViewById(R.id.tv_psw_tip)).getText().toString());
        old.setText(PASSWORD);
        pwd.findViewById(R.id.tv_login).performClick();
        // Polls in 50 ms steps, for up to 5 s, until the screen finishes after the server accepts
        // the change.
        for (long end = System.currentTimeMillis() + 5000; !pwd.isFinishing() && System.currentTimeMillis() < end;) {
            host.run(50);
        }
        // Logs in directly with the new password. A result of 0 in the server's JSON shows that
        // the change reached the server.
        assertEquals(0, new JSONObject(HttpUtil.login("mt24", "654321", "")).getInt("result"));
    }

    @Test
    public void functionSettingsKeepTheirSwitchesAndClearTheSavedPassword() {
        Activity set = openFromMoreTab("mt25", 1);
        assertTrue(set instanceof FunctionSetActivity);
        PreferencesHelper prefs = PreferencesHelper.getInstance(set);
        // Logging in stored the password used, which the clear-password row removes further down.
        assertEquals(PASSWORD, prefs.getString("lately_password", null));

        // Each switch is a checkbox whose preference changes on the click itself. autologin goes
        // from off to on.
        set.findViewById(R.id.cbx_auto_login).performClick();
        assertTrue(prefs.getBoolean("autologin", false));
        // The click turns morelogin off. The read uses true as its default, so a key that was
        // never written would fail the check.
        set.findViewById(R.id.cbx_multiuser_login).performClick();
        host.run(300);
        assertFalse(prefs.getBoolean("morelogin", true));
        // Clearing stores an empty string rather than removing the key. The row's label also
        // changes to the cleared_pwd text.
        set.findViewById(R.id.ll_clear_password).performClick();
        assertEquals("", prefs.getString("lately_password", null));
        assertEquals(set.getString(R.string.cleared_pwd), ((TextView) set.findViewById(R.id.tv_clear_login)).getText().toString());
    }

    @Test
    public void picturesShowNewestFirstAndOpenInTheViewer() throws IOException {
        Activity main = loginToMoreTab("mt22");
        long now = System.currentTimeMillis();
        // names sort the other way round than their times
        File oldest = userFile(false, "c.jpg", now - 30000), middle = userFile(false, "b.bmp", now - 20000),
                newest = userFile(false, "a.jpg", now - 10000);
        // The .txt file is not a picture, so the grid shows only 3 of the 4 files.
        userFile(false, "note.txt", now);
        Activity list = tap(main, 2);
        assertTrue(list instanceof ImageListActivity);
        AbsListView grid = list.findViewById(R.id.gv_image);
        assertEquals(3, grid.getCount());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity viewer = host.run(300);
        assertTrue(viewer instanceof ViewPagerActivity2);
        // The viewer receives every path newest first: a.jpg (now−10 s), b.bmp (now−20 s), c.jpg
        // (now−30 s). This is the reverse of name order, which proves the list sorts by time.
        // Tapping cell 0 opens the viewer at position 0.
        assertEquals(List.of(newest.getPath(), middle.getPath(), oldest.getPath()),
                viewer.getIntent().getStringArrayListExtra("filelist"));
        assertEquals(0, viewer.getIntent().getIntExtra("position", -1));

        viewer.findViewById(R.id.iv_picture_delete).performClick();            // the newest leaves the phone and the grid
        // The confirmation counts the pictures to delete, 1 here.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(viewer.getString(R.string.delete_tip, 1), ((TextView) prompt.findViewById(R.id.tv_dialog_content)).getText().toString());
        prompt.findViewById(R.id.tv_dialog_buttom1).performClick();
        // Going back to the list must show the deleted file gone, so the count drops from 3 to 2.
        host.back();
        assertFalse(newest.exists());
        assertEquals(2, grid.getCount());
    }

    @Test
    public void videosListWithTheirCameraAndOpenInAPlayer() throws IOException {
        Activity main = loginToMoreTab("mt23");
        // The camera label comes from the name: the text after the digits, Hall, is expected after
        // the video_from prefix.
        File video = userFile(true, "20261213101500123Hall.mp4", System.currentTimeMillis());
        // A .jpg with the same base name sits in the video folder but must not count as a video,
        // so the list has one row.
        userFile(true, "20261213101500123Hall.jpg", System.currentTimeMillis());
        Activity list = tap(main, 3);
        assertTrue(list instanceof VideoListActivity);
        AbsListView lv = list.findViewById(R.id.lv_video_list);
        assertEquals(1, lv.getCount());
        assertTrue(texts(list).contains(list.getString(R.string.video_from) + "Hall"));

        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(video.getPath(), play.getData().getPath());
    }

    @Test
    public void multiSelectDeleteRemovesOnlyTheCheckedFiles() throws IOException {
        Activity main = loginToMoreTab("mtdel");
        long now = System.currentTimeMillis();
        // Newest first puts g.jpg in cell 0 and k.jpg in cell 1.
        File keep = userFile(false, "k.jpg", now - 20000), gone = userFile(false, "g.jpg", now - 10000);
        File keepVideo = userFile(true, "20261213101500123Door.mp4", now - 20000),
                goneVideo = userFile(true, "20261213101600123Door.mp4", now - 10000);
        Activity list = tap(main, 2);
        AbsListView grid = list.findViewById(R.id.gv_image);
        // The long press on cell 1 enters selection, and the click on cell 0 selects g.jpg.
        // Because only g.jpg is deleted, the long-pressed cell does not end up selected.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        host.run(100);
        // Delete is offered in a bottom popup and then confirmed in a second window. AppHost finds
        // each shown window by the view id it holds.
        AppHost.shownWindowWith(R.id.pop_bottom_tv_delete).findViewById(R.id.pop_bottom_tv_delete).performClick();
        AppHost.shownWindowWith(R.id.dialog_btn_delete_confirm).findViewById(R.id.dialog_btn_delete_confirm).performClick();
        host.run(100);
        assertEquals(1, grid.getCount());
        assertFalse(gone.exists());
        assertTrue(keep.exists());

        // The video list is started straight from an intent, without going back through the more
        // tab.
        Activity videos = host.start(new Intent(list, VideoListActivity.class));
        AbsListView lv = videos.findViewById(R.id.lv_video_list);
        // Same pattern as the pictures: the newer video is row 0 and is the only one deleted.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 0);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        host.run(100);
        AppHost.shownWindowWith(R.id.pop_bottom_tv_delete).findViewById(R.id.pop_bottom_tv_delete).performClick();
        AppHost.shownWindowWith(R.id.dialog_btn_delete_confirm).findViewById(R.id.dialog_btn_delete_confirm).performClick();
        host.run(100);
        assertEquals(1, lv.getCount());
        assertFalse(goneVideo.exists());
        assertTrue(keepVideo.exists());
    }

    @Test
    public void mallOpensTheShopPage() {
        Activity mall = openFromMoreTab("mt26", 4);
        assertTrue(mall instanceof YuanJianWebViewActivity);
        WebView web = mall.findViewById(R.id.webview);
        // The web view must load exactly the URL kept in the yuanjian_website string.
        assertEquals(mall.getString(R.string.yuanjian_website), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void helpShowsTheHelpText() throws IOException {
        Activity help = openFromMoreTab("mt27", 5);
        assertTrue(help instanceof ProtocolActivity);
        List<String> shown = texts(help);
        assertTrue(shown.contains(help.getString(R.string.help_center)));
        // The help body is compared with what ProtocolActivity.getString reads from raw resource
        // helper, so both sides use the same decoding.
        assertTrue(shown.contains(ProtocolActivity.getString(help.getResources().openRawResource(R.raw.helper))));
    }

    @Test
    public void feedbackGoesToThePlatformAndBlankTextIsRefused() {
        Activity feedback = openFromMoreTab("mt28", 6);
        assertTrue(feedback instanceof FeedbackActivity);
        TextView commit = feedback.findViewById(R.id.tv_commit);
        EditText content = feedback.findViewById(R.id.et_feedback_content);
        // With the field still empty, the commit button starts out not clickable.
        assertFalse(commit.isClickable());

        // Text of spaces only must be refused as blank: the submit_false tip appears and the
        // screen stays open.
        content.setText("   ");
        commit.performClick();
        // Waits at most 200 steps of 50 ms, that is 10 s, for the refusal toast.
        for (int i = 0; i < 200 && !tip("submit_false").equals(AppHost.latestToast()); i++) {
            host.run(50);
        }
        assertEquals(tip("submit_false"), AppHost.latestToast());
        assertFalse(feedback.isFinishing());
        content.setText("The night picture is too dark");
        commit.performClick();
        // Real text is sent, and the screen is expected to finish with the success toast once the
        // platform answers.
        for (int i = 0; i < 200 && !feedback.isFinishing(); i++) {
            host.run(50);
        }
        assertEquals(feedback.getString(R.string.feedback_send_success), AppHost.latestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionName() {
        Activity about = openFromMoreTab("mt29", 7);
        assertTrue(about instanceof AboutActivity);
        // The about screen shows the version_namber label followed by the version name, which this
        // test expects to be 1.0.
        assertTrue(texts(about).contains(about.getString(R.string.version_namber) + "1.0"));
    }
}
