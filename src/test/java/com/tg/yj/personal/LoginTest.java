package com.tg.yj.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.tg.yj.personal.activity.FunctionSetActivity;
import com.tg.yj.personal.activity.LoginActivity;
import com.tg.yj.personal.activity.MainActivity;
import com.tg.yj.personal.adapter.CameraInfo;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.service.MsgService;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.IPCListUtils;
import com.tg.yj.personal.utils.NetReceiver;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

/** Log in to the main screen and its camera list; remembered accounts, auto-login; log out, exit, forced logout. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppHost.RealTabHost.class, AppHost.RealTabSpec.class })
public class LoginTest {
    // A new host for each test, so screens started by one test are not driven by the next.
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();
    private final TGClientSDK platform = TGClientSDK.getInstance();

    @Before
    public void setUp() {
        AppHost.pointAtLoopback();
        AppHost.createMsgService();
        // as on Android: unbinding does not call onServiceDisconnected (only the service's death does)
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** Another phone logs in to the platform with the account and binds cameras; returns its session. */
    private int otherPhone(String user, String pwd) {
        return platform.TGClient_AsyncLogin("127.0.0.1", 13000, user, pwd, "other-phone", null, 1);
    }

    private void typeAndLogIn(String user, String pwd) {
        Activity login = host.start(new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_login_account)).setText(user);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(pwd);
        login.findViewById(R.id.btn_login_logbutton).performClick();
    }

    private Activity logIn(String user) {
        typeAndLogIn(user, "pw1");
        // The login goes over the platform, so this waits up to 5 s for the main screen instead of
        // checking at once.
        Activity main = host.runUntil(MainActivity.class, 5000);
        assertTrue(main instanceof MainActivity);
        // Gives the camera list time to fill before callers read the screen's texts.
        host.run(300);
        return main;
    }

    /** Logs in and waits for the tip the login screen shows. */
    private String logInRefused(String user, String pwd) {
        // Clears earlier toasts; otherwise a tip left by a previous test would end the wait below
        // at once.
        ShadowToast.reset();
        typeAndLogIn(user, pwd);
        for (long end = System.currentTimeMillis() + 5000; AppHost.latestToast() == null && System.currentTimeMillis() < end;) {
            host.run(50);
        }
        // An extra 200 ms, so a late switch to the main screen would still fail the next
        // assertion.
        host.run(200);
        assertTrue(host.current() instanceof LoginActivity);
        return AppHost.latestToast();
    }

    private static List<String> texts(Activity a) {
        return AppHost.visibleTexts(a.getWindow().getDecorView());
    }

    private PreferencesHelper prefs() {
        return PreferencesHelper.getInstance(app);
    }

    /** Account and password → the main screen on its camera tab, listing the account's camera; the web API's user is the account typed. */
    @Test
    public void loginOpensTheCameraTab() {
        // a2first logs in and out first, so the checks below prove the remembered account and the
        // web API's user move on to a2user rather than keeping the earlier account.
        HttpUtil.register("a2first", "pw1", "");
        HttpUtil.register("a2user", "pw1", "");
        logOut(logIn("a2first"));
        host.run(500);
        // The cameras are bound before the app logs in, so the login reply already lists Hall.
        platform.TGClient_AddUserDevice(otherPhone("a2user", "pw1"), 0, 1, "SERA2001", "Hall");
        Activity main = logIn("a2user");
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        assertEquals(main.getString(R.string.tab_indicator_mycam), tabs.getCurrentTabTag());
        assertTrue(texts(main).contains("Hall"));
        assertEquals("a2user", prefs().getString("lately_account"));
        // The web API's user is set asynchronously after the main screen appears, so this polls
        // for up to 5 s.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && !"a2user".equals(TgApplication.getCurrentUser().getAccount());) {
            host.run(50);
        }
        assertEquals("a2user", TgApplication.getCurrentUser().getAccount());
    }

    /** The login reply's branches: returncode ≠ 0 gives the error text, Flag ≠ 1 "account stopped"; neither is remembered. */
    @Test
    public void loginReplyBranches() {
        otherPhone("brUser", "right");
        assertEquals(app.getString(R.string.erro_account_or_psw_2), logInRefused("brUser", "wrong"));
        TGClientSDK.stopAccount("brStopped");
        otherPhone("brStopped", "pw1");
        assertEquals(app.getString(R.string.family_account_stop), logInRefused("brStopped", "pw1"));
        // Refused logins leave no trace: the account count stays 0 and no latest account is saved.
        assertEquals(0, prefs().getInt("accountcount", 0));
        assertNull(prefs().getString("lately_account"));
    }

    /** The camera tab shows each camera's on/off state; device=refresh (after add, rename, delete) reloads the list. */
    @Test
    public void cameraTabShowsStateAndReloadsOnRefresh() {
        int other = otherPhone("a6user", "pw1");
        platform.TGClient_AddUserDevice(other, 0, 1, "SERA6001", "Hall");
        platform.TGClient_AddUserDevice(other, 0, 1, "SERA6002", "Door");
        Activity main = logIn("a6user");
        List<String> shown = texts(main);
        // In the visible texts, a camera's state follows right after its name.
        assertEquals(main.getString(R.string.online), shown.get(shown.indexOf("Door") + 1));

        // Index 1 is Door, the second camera added; the check after the refresh expects Door to
        // show as closed.
        platform.TGClient_SwitchCamer(other, 1, IPCListUtils.getCameraList().get(1).getId());
        platform.TGClient_AddUserDevice(other, 0, 1, "SERA6003", "Garden");
        Intent refresh = new Intent(app, MainActivity.class).putExtra("device", "refresh");
        // With CLEAR_TOP, the running main screen takes the intent itself, so no second
        // MainActivity is created.
        assertTrue(host.start(refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)) == main);
        host.run(500);
        shown = texts(main);
        assertEquals(main.getString(R.string.close_status), shown.get(shown.indexOf("Door") + 1));
        assertEquals(main.getString(R.string.online), shown.get(shown.indexOf("Garden") + 1));
    }

    /** The camera list's parsing of the login JSON: states as 1 = yes, a missing cid is 1, a bad node id is skipped. */
    @Test
    public void cameraListParsing() throws Exception {
        // Three nodes go in, but "bad" is not a number and is skipped, so two come out; B has no
        // cid and is found under cid 1.
        IPCListUtils.parseLoginJson(new JSONObject("{\"ipcinfo\":["
                + "{\"nid\":\"7001\",\"cid\":2,\"ipcname\":\"A\",\"online\":1,\"devicestatus\":0,\"cloudstate\":1,\"ptz\":1},"
                + "{\"nid\":\"bad\",\"cid\":1,\"ipcname\":\"X\",\"online\":1,\"devicestatus\":1},"
                + "{\"nid\":\"7002\",\"ipcname\":\"B\",\"online\":0,\"devicestatus\":1,\"cloudstate\":0,\"ptz\":0}]}"));
        List<CameraInfo> list = IPCListUtils.getCameraList();
        assertEquals(2, list.size());
        CameraInfo a = IPCListUtils.getCameraInfoById("7001", 2), b = IPCListUtils.getCameraInfoById("7002", 1);
        assertTrue(a.isOnline() && !a.isOpen() && a.isCloudStorageOpen());
        assertEquals("B", b.getName());
        assertTrue(!b.isOnline() && b.isOpen() && !b.isCloudStorageOpen());
        // A reply without ipcinfo empties the list rather than keeping the previous cameras.
        IPCListUtils.parseLoginJson(new JSONObject("{}"));
        assertTrue(IPCListUtils.getCameraList().isEmpty());
    }

    /**
     * The remembered accounts and their five-account rules: a sixth account pushes out the oldest, logging in again moves an account to
     * the end; the drop-down picks one, and deleting the one typed forgets its saved password.
     */
    @Test
    public void rememberedAccountsKeepTheLatestFive() {
        // Worked: r1..r5 fill the five places; r6 pushes out r1, giving r2..r6; logging in r3
        // again moves it to the end, giving r2 r4 r5 r6 r3.
        for (String u : new String[] { "r1", "r2", "r3", "r4", "r5", "r6", "r3" }) {
            otherPhone(u, "pw1");
            logIn(u);
        }
        assertEquals(5, prefs().getInt("accountcount", 0));
        String[] kept = new String[5];
        // The keys are 1-based, account_1 to account_5, oldest first.
        for (int i = 1; i <= 5; i++) {
            kept[i - 1] = prefs().getString("account_" + i);
        }
        assertEquals("r2 r4 r5 r6 r3", String.join(" ", kept));

        Activity login = host.start(new Intent(app, LoginActivity.class));
        // The login screen fills in the latest account, r3.
        assertEquals("r3", ((EditText) login.findViewById(R.id.et_login_account)).getText().toString());
        // Robolectric does not deliver window focus by itself, so it is given here before the
        // drop-down opens.
        login.onWindowFocusChanged(true);
        login.findViewById(R.id.iv_login_dropdown_account).performClick();
        host.run(300);
        ListView rows = (ListView) AppHost.shownWindowWith(R.id.lv_dropDown).findViewById(R.id.lv_dropDown);
        assertEquals(5, rows.getChildCount());
        // the delete mark of r3 (last row): r3 is the account typed, so its saved password goes too
        ((ViewGroup) rows.getChildAt(4)).getChildAt(1).performClick();
        host.run(100);
        // Deleting a row lowers the saved count from 5 to 4.
        assertEquals(4, prefs().getInt("accountcount", 0));
        assertNull(prefs().getString("lately_password"));
        // pick r4 (second row)
        ((ViewGroup) rows.getChildAt(1)).getChildAt(0).performClick();
        host.run(100);
        assertEquals("r4", ((EditText) login.findViewById(R.id.et_login_account)).getText().toString());
    }

    /**
     * Auto-login: with "autologin" ticked in the function settings the login screen logs in once the service binds,
     * once a start of the app and only when no login has succeeded in it yet.
     */
    @Test
    public void autoLoginAfterTheServiceBinds() {
        LoginActivity.isFistStart = true;   // a new start of the app's process
        otherPhone("a3auto", "pw1");
        Activity main = logIn("a3auto");
        host.start(new Intent(app, FunctionSetActivity.class)).findViewById(R.id.cbx_auto_login).performClick();
        // Back to the main screen, so logOut can reach its More tab.
        host.back();
        logOut(main);
        // autologin is now on, but a login already succeeded in this start, so the login screen
        // stays after 2.5 s.
        assertTrue(host.run(2500) instanceof LoginActivity);
        LoginActivity.isFistStart = true;
        assertTrue(host.start(new Intent(app, LoginActivity.class)) instanceof LoginActivity);
        // Nothing is typed; the main screen can only come from the auto-login once the service
        // binds.
        main = host.runUntil(MainActivity.class, 5000);
        assertTrue(main instanceof MainActivity);
        logOut(main);
        // The auto-login fired once in this start, so after this log out the login screen stays.
        assertTrue(host.run(2500) instanceof LoginActivity);
    }

    /** More tab → log out → confirm. */
    private void logOut(Activity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        host.run(100);
        main.findViewById(R.id.btn_more_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * More tab → log out → confirm: the login screen, the platform session ended and the camera list gone;
     * Exit from the More tab ends it too. After either, a new start logs in afresh and lists the cameras.
     * With auto-login on, a log out after the splash's login stays on the login screen.
     */
    @Test
    public void logoutReturnsToLogin() {
        HttpUtil.register("a30user", "pw1", "");
        platform.TGClient_AddUserDevice(otherPhone("a30user", "pw1"), 0, 1, "SERA30001", "Hall");
        Activity main = logIn("a30user");
        // The handle is kept to check afterwards that the platform ended this very session.
        int session = PersonManager.getPersonManager().getLoginHandle();
        logOut(main);
        assertTrue(host.run(1500) instanceof LoginActivity);   // past the login screen's auto-login check
        assertTrue(main.isFinishing());
        assertTrue(IPCListUtils.getCameraList().isEmpty());
        // -1 from the platform means the session no longer exists.
        assertEquals(-1, platform.TGClient_GetDeviceList(session));
        prefs().put("autologin", true);
        LoginActivity.isFistStart = true;   // a new start of the app's process
        // With autologin on and a fresh start, the launcher logs in by itself; the log out after
        // it must still stay on the login screen.
        logOut(newStart());
        assertTrue(host.run(2500) instanceof LoginActivity);
        main = newStart();
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        host.run(100);
        main.findViewById(R.id.btn_more_exit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(500);
        assertTrue(main.isFinishing());
        // After Exit, a new start must still log in and list Hall.
        newStart();
    }

    /** The launcher's start with the saved account: the main screen listing the account's camera. */
    private Activity newStart() {
        host.launch();
        // The launcher's path passes through more screens than a typed login, hence the longer 8 s
        // wait.
        Activity main = host.runUntil(MainActivity.class, 8000);
        assertTrue(main instanceof MainActivity);
        host.run(300);
        // On failure, the message lists what the screen shows.
        assertTrue(texts(main).toString(), texts(main).contains("Hall"));
        return main;
    }

    /** Back on the login screen stops MsgService and closes the app's screens, unbinding the service once. */
    @Test
    public void backOnLoginStopsTheService() {
        Activity login = host.start(new Intent(app, LoginActivity.class));
        host.run(100);
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MsgService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // Launching again must not unbind any connection a second time; a repeated connection
        // would make the set smaller than the list.
        host.launch();
        List<ServiceConnection> unbound = shadowOf(app).getUnboundServiceConnections();
        assertEquals(unbound.size(), new HashSet<>(unbound).size());
    }

    /** The broadcast "account logged in elsewhere" for this package ends the session and opens the login screen, also with auto-login on. */
    @Test
    public void loginElsewhereForcesLogout() {
        LoginActivity.isFistStart = true;
        otherPhone("a32user", "pw1");
        Activity main = logIn("a32user");
        int session = PersonManager.getPersonManager().getLoginHandle();
        // A broadcast naming another package is ignored: after 1 s the main screen is still in
        // front.
        app.sendBroadcast(new Intent("action_account_login_in_other_place").putExtra("package_name", "other.app"));
        assertTrue(host.run(1000) == main);   // past the login screen's auto-login check
        prefs().put("autologin", true);
        // The same broadcast for this package logs out even though autologin is on.
        app.sendBroadcast(new Intent("action_account_login_in_other_place").putExtra("package_name", app.getPackageName()));
        Activity login = host.run(2500);
        assertTrue(login instanceof LoginActivity);
        assertEquals(app.getString(R.string.account_login_in_other_place), AppHost.latestToast());
        assertTrue(main.isFinishing());
        assertEquals(-1, platform.TGClient_GetDeviceList(session));
    }

    /** A connectivity change shows the new network state's name on the screen in front, also after it was covered. */
    @Test
    public void connectivityChangeShowsTheNetworkState() {
        NetReceiver.listeners.clear();   // screens of earlier tests that were never covered
        host.start(new Intent(app, LoginActivity.class));
        host.start(new Intent(app, FunctionSetActivity.class));
        // Covering and uncovering the login screen checks that it still gets the network state
        // when it is back in front.
        assertTrue(host.back() instanceof LoginActivity);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.run(100);
        // Mobile LTE is reported as "NET_4G".
        assertEquals("NET_4G", AppHost.latestToast());
    }
}
