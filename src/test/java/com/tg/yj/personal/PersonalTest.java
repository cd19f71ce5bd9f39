/*
 * Robolectric tests cover the personal centre. Each one logs a fresh account in through AppHost,
 * then drives PersonalFragment or a personal activity and checks what reaches the server, the
 * message database, preferences, JPush or the cache folder. Account names combine System.nanoTime
 * with a static counter, so accounts on the server do not clash. runUntil replaces fixed waits: it
 * polls the app in 50 ms steps for up to 10 s. The small helpers at the end store messages
 * straight into DatabaseStore, click in the latest dialog, and read or set view text.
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
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.tg.yj.personal.activity.MainActivity;
import com.tg.yj.personal.activity.personal.AboutActivity;
import com.tg.yj.personal.activity.personal.FeedbackActivity;
import com.tg.yj.personal.activity.personal.MessageListActivity;
import com.tg.yj.personal.activity.personal.PersonalInfoSettingActivity;
import com.tg.yj.personal.activity.personal.ProtocolActivity;
import com.tg.yj.personal.activity.personal.SystemSettingActivity;
import com.tg.yj.personal.activity.personal.WebViewActivity;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.db.DatabaseStore;
import com.tg.yj.personal.entity.MessageEntity;
import com.tg.yj.personal.fragment.PersonalFragment;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.utils.FileUtils;
import com.tg.yj.personal.utils.LoginHelper;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Personal centre jobs: profile, system messages, settings, feedback, help and about. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    /**
     * Static, so it keeps counting across the per-test instances that JUnit creates. This makes
     * names unique within one run.
     */
    private static int serial;
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Before each test: loopback server, message service, and LoginHelper closed, so each test's
     * login starts without a helper kept from an earlier test.
     */
    @Before
    public void setUp() {
        AppHost.pointAtLoopback();
        AppHost.createMsgService();
        LoginHelper.closeHelper();
    }

    /** Logs in on the login screen: the login flag, the account saved, and the web API's user stored. */
    private String logIn() {
        // The nanoTime remainder keeps the name short, and the counter is appended to it. For
        // example, 483920 and counter 0 give pc4839200, so two names that share a remainder still
        // differ.
        String name = "pc" + System.nanoTime() % 1000000 + serial++;
        // register returns 0 when the server accepts the new account.
        assertEquals(0, HttpUtil.register(name, "123456", ""));
        assertTrue(host.logIn(name, "123456") instanceof MainActivity);
        // Login completes asynchronously. The wait lasts until TgApplication holds this account as
        // the current user, which later screens read.
        runUntil(() -> TgApplication.getCurrentUser() != null && name.equals(TgApplication.getCurrentUser().getAccount()));
        return name;
    }

    /** The centre shows the server's profile; nickname, sex and age edited are saved there and shown again. */
    @Test
    public void profileEditIsSavedOnTheServerAndShownAgain() {
        String name = logIn();
        // hostFragment shows the fragment inside a host activity. tv_user_account becoming shown
        // marks the profile as loaded.
        PersonalFragment centre = host.hostFragment(new PersonalFragment());
        runUntil(() -> centre.getView().findViewById(R.id.tv_user_account).isShown());
        List<String> shown = AppHost.visibleTexts(centre.getView());
        // The account must appear both alone and after the acount_str label. The list of shown
        // texts is the failure message.
        assertTrue(shown.toString(), shown.contains(name) && shown.contains(app.getString(R.string.acount_str) + name));
        View entry = ((ViewGroup) centre.getView().findViewById(R.id.gv_center)).getChildAt(0);
        // The first centre entry must really be drawn on screen, not just exist in the layout.
        assertTrue(entry.getGlobalVisibleRect(new android.graphics.Rect()));
        centre.getView().findViewById(R.id.tv_go_to).performClick();
        Activity info = host.run(500);
        assertTrue(info instanceof PersonalInfoSettingActivity);
        info.findViewById(R.id.iv_head_title_right).performClick();
        type(info, R.id.et_nick, "Robin");
        type(info, R.id.et_age, "33");
        // Opens the sex drop-down and picks its second option, which the later check expects to
        // read as male.
        info.findViewById(R.id.iv_pull_down).performClick();
        info.findViewById(R.id.tv_sex_2).performClick();
        info.findViewById(R.id.tv_save).performClick();
        // tv_nick being shown again marks the page as back in display mode after the server
        // answers the save.
        runUntil(() -> info.findViewById(R.id.tv_nick).isShown());
        assertEquals(app.getString(R.string.success), AppHost.latestToast());
        assertEquals("Robin", text(info, R.id.tv_nick));

        // A new fragment fetches the profile again, so Robin and male here come back from the
        // server rather than from the earlier view.
        PersonalFragment again = host.hostFragment(new PersonalFragment());
        runUntil(() -> again.getView().findViewById(R.id.tv_user_account).isShown());
        shown = AppHost.visibleTexts(again.getView());
        assertTrue(shown.toString(), shown.contains("Robin") && shown.contains(app.getString(R.string.male)));
        assertEquals("33", text(host.start(new Intent(app, PersonalInfoSettingActivity.class)), R.id.tv_age));
    }

    /** The account's messages with their unread mark, a new one on its broadcast, one opened, then all cleared. */
    @Test
    public void messageListShowsReadStateOpensAndClears() {
        String name = logIn();
        // stored as the push receiver (not in the tree) would
        addMessage(name, 1, "Welcome", "Hello there", 1000L, 1);
        // read 0 means unread. The list puts newest first, so Offer (time 2000) is row 0 with its
        // unread mark, while Welcome (1000, read 1) has the mark gone.
        addMessage(name, 2, "Offer", "Cloud storage", 2000L, 0);
        Activity list = host.start(new Intent(app, MessageListActivity.class));
        host.run(200);
        ListView lv = list.findViewById(R.id.lv_message);
        assertEquals(2, lv.getAdapter().getCount());
        // Measuring and laying out by hand makes the ListView create its rows, so getChildAt has
        // something to return.
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 800);
        assertEquals("Offer", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_message_title)).getText().toString());
        assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.img_read).getVisibility());
        assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.img_read).getVisibility());

        addMessage(name, 3, "Update", "Version 2", 3000L, 0);
        // The broadcast makes the open list reload. Without it, the third message written to the
        // database would not appear.
        app.sendBroadcast(new Intent(MessageListActivity.ACTION_NOTIFI_MESSAGE));
        host.run(200);
        assertEquals(3, lv.getAdapter().getCount());

        // Row 0 is now Update, with time 3000. Opening it shows its title and content in
        // ProtocolActivity.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Activity message = host.run(300);
        assertTrue(message instanceof ProtocolActivity);
        assertTrue(AppHost.visibleTexts(message.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Update", "Version 2")));
        host.back();

        // The title's right text clears all messages once the dialog's first button confirms. Both
        // the adapter and the stored list for this account must then be empty.
        list.findViewById(R.id.tv_head_title_right).performClick();
        clickInLatestDialog(R.id.tv_dialog_buttom1);
        host.run(200);
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(0, DatabaseStore.getInstance(app).getMessageList(name).size());
    }

    /** A user saved on a background thread (the centre's fetch) while the screen reads the unread messages breaks neither. */
    @Test
    public void backgroundUserSaveAndUnreadCheckShareTheDatabase() throws Exception {
        String name = logIn();
        addMessage(name, 1, "Welcome", "Hello there", 1000L, 0);
        java.util.concurrent.atomic.AtomicReference<Throwable> failed = new java.util.concurrent.atomic.AtomicReference<>();
        // Writes the current user back 300 times on its own thread while the test thread keeps
        // querying unread messages from the same database. A throw on either side fails the test.
        Thread saver = new Thread(() -> {
            try {
                for (int i = 0; i < 300; i++) {
                    TgApplication.setCurrentUser(TgApplication.getCurrentUser());
                }
            } catch (Throwable t) {
                failed.set(t);
            }
        });
        saver.start();
        // Loops for as long as the saver runs, so reads overlap the writes. One unread message is
        // expected on every read.
        while (saver.isAlive()) {
            assertEquals(1, DatabaseStore.getInstance(app).hasUnReadMessage(name).size());
        }
        // join waits for the saver to end before its recorded failure is checked.
        saver.join();
        assertEquals(null, failed.get());
    }

    /** The push switch is kept per account and applied to push; clearing the cache empties it. */
    @Test
    public void settingsSwitchPushPerAccountAndClearTheCache() throws Exception {
        String name = logIn();
        // A 4096-byte file in the user cache folder makes sure the size label does not start out
        // as no_cache.
        File cached = new File(FileUtils.getUserCacheParh(app), "old.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        Activity settings = host.start(new Intent(app, SystemSettingActivity.class));
        CheckBox push = settings.findViewById(R.id.cb_message);
        // Push is on for a new account.
        assertTrue(push.isChecked());
        push.performClick();
        // The switch is stored under open_nitifi_ plus the account name, so each account keeps its
        // own value. Turning it off stops JPush, and turning it back on resumes it.
        assertFalse(PreferencesHelper.getInstance(app).getBoolean("open_nitifi_" + name, true));
        assertTrue(JPushInterface.isPushStopped(app));
        push.performClick();
        assertFalse(JPushInterface.isPushStopped(app));

        TextView size = settings.findViewById(R.id.tv_cache_size);
        assertFalse(size.getText().toString().equals(app.getString(R.string.no_cache)));
        // Clearing needs the dialog's first button. Afterwards the file is gone and the label
        // reads no_cache.
        settings.findViewById(R.id.ll_clear_cache).performClick();
        clickInLatestDialog(R.id.tv_dialog_buttom1);
        assertFalse(cached.exists());
        assertEquals(app.getString(R.string.no_cache), size.getText().toString());
    }

    /** The feedback typed reaches the platform, and the screen thanks and closes. */
    @Test
    public void feedbackIsSentToThePlatform() {
        String name = logIn();
        Activity feedback = host.start(new Intent(app, FeedbackActivity.class));
        type(feedback, R.id.et_feedback_content, "Night view is too dark");
        feedback.findViewById(R.id.tv_commit).performClick();
        // The screen finishes only after the platform accepts the feedback, so its finishing is
        // the signal to wait for.
        runUntil(feedback::isFinishing);
        // TGClientSDK.feedback(name) returns the entries recorded for this account. Element 3 of
        // the first entry is the text that was sent.
        assertEquals("Night view is too dark", TGClientSDK.feedback(name).get(0)[3]);
        assertEquals(app.getString(R.string.feedback_send_success), AppHost.latestToast());
        assertTrue(feedback.isFinishing());
    }

    /** Help and the agreements show their texts; about shows the app and links to the documents and the web page. */
    @Test
    public void helpAgreementsAndAboutShowTheirTexts() {
        // TYPE_HELPER selects the help text. Without the extra, the same screen shows the user
        // agreement, as the next check expects.
        Activity help = host.start(new Intent(app, ProtocolActivity.class).putExtra(ProtocolActivity.EXTRA_TYPE_ACTIVITY, ProtocolActivity.TYPE_HELPER));
        assertTrue(text(help, R.id.tv_protocol_content).startsWith("Help"));
        assertEquals(app.getString(R.string.help_center), text(help, R.id.tv_head_title_center));
        Activity register = host.start(new Intent(app, ProtocolActivity.class));
        assertTrue(text(register, R.id.tv_protocol_content).startsWith("User agreement"));

        Activity about = host.start(new Intent(app, AboutActivity.class));
        // Only the end of the label is checked: it must be the version name ToolUtils reads,
        // whatever prefix comes before it.
        assertTrue(text(about, R.id.tv_app_version).endsWith(com.tg.yj.personal.utils.ToolUtils.getVersionName(app)));
        about.findViewById(R.id.tv_app_service_terms).performClick();
        Activity terms = host.run(300);
        assertTrue(terms instanceof ProtocolActivity);
        assertEquals(app.getString(R.string.service_terms), text(terms, R.id.tv_head_title_center));
        host.back();
        // The website link starts an outside activity whose data string must equal the link's own
        // text.
        about.findViewById(R.id.tv_app_website_value).performClick();
        assertEquals(text(about, R.id.tv_app_website_value), shadowOf(app).getNextStartedActivity().getDataString());

        // Title and URL arrive as extras. The URL is checked only as the last one the web view was
        // asked to load.
        Activity page = host.start(new Intent(app, WebViewActivity.class).putExtra(WebViewActivity.EXTRA_TITLE, "Guide")
                .putExtra(WebViewActivity.EXTRA_WEB_URL, "http://127.0.0.1/guide.html"));
        assertEquals("Guide", text(page, R.id.tv_head_title_center));
        assertEquals("http://127.0.0.1/guide.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** Runs the app until the condition holds, at most 10 s. */
    private void runUntil(java.util.function.BooleanSupplier condition) {
        // The 10 s deadline is wall time. The condition is tested before each 50 ms step, so a
        // condition that already holds returns at once without running the app.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            host.run(50);
        }
    }

    /**
     * Builds a stored message the same way the tests read it back: time as decimal milliseconds
     * text, isRead 1 for read and 0 for unread, and account for the per-account lists.
     */
    private void addMessage(String account, long id, String title, String content, long time, int read) {
        MessageEntity m = new MessageEntity();
        m.msgId = id;
        m.account = account;
        m.title = title;
        m.content = content;
        m.time = String.valueOf(time);
        m.isRead = read;
        DatabaseStore.getInstance(app).addMessage(m);
    }

    /**
     * Clicks the view with this id in the dialog Robolectric saw shown last. Callers expect their
     * confirmation dialog to be that one.
     */
    private static void clickInLatestDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
    }

    /**
     * Reads the view's current text as a String for the equality and prefix checks.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events. The screens under test read the field when the
     * button is clicked.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
