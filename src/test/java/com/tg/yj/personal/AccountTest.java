/*
 * Robolectric tests drive the app's account screens through the AppHost harness and check results
 * against the web API called by HttpUtil. Most tests create accounts straight through HttpUtil,
 * then click through screens and check toasts, the next activity, stored preferences and what the
 * server accepts. fresh gives each test its own account names so repeated runs do not collide.
 * type, touch and waitFor stand in for user input and for running the main looper until the app
 * reaches a state. setUp runs the same AppHost preparation and LoginHelper.closeHelper before
 * every test.
 */
package com.tg.yj.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tg.yj.personal.activity.GuideActivity;
import com.tg.yj.personal.activity.LoginActivity;
import com.tg.yj.personal.activity.MainActivity;
import com.tg.yj.personal.activity.PhoneRegisterActivity;
import com.tg.yj.personal.activity.SetPassWordActivity;
import com.tg.yj.personal.activity.SetPwdActivity;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.db.DatabaseStore;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.utils.LoginHelper;
import com.tg.yj.personal.utils.MD5Util;
import com.tg.yj.personal.utils.PreferencesHelper;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.smssdk.SMSSDK;

import org.json.JSONObject;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiServer;

/** Account jobs of the web API: auto-login at start, register, third-party login, password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The counter is static so it keeps counting across the new instance JUnit makes for each
     * test.
     */
    private static int serial;
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.pointAtLoopback();
        AppHost.createMsgService();
        LoginHelper.closeHelper();
    }

    private static String fresh(String prefix) {
        // For example, prefix "a1", nanoTime % 1000000 = 123456 and serial 0 give "a11234560". The
        // counter keeps two calls in the same tick distinct.
        return prefix + System.nanoTime() % 1000000 + (serial++);
    }

    /** Saved account and password: splash, platform login, web login, MainActivity, user stored, logged in. */
    @Test
    public void startLogsInWithTheSavedAccount() {
        String name = fresh("a1");
        // A result of 0 means the server accepted the registration.
        assertEquals(0, HttpUtil.register(name, "pw123456", ""));
        saveLogin(name, "pw123456");
        // The static flag is cleared so the assertion below shows that this start set it.
        LoginActivity.isLoginSuccess = false;
        // The first screen launched is the splash.
        assertTrue(host.launch() instanceof GuideActivity);
        assertTrue(host.runUntil(MainActivity.class, 10000) instanceof MainActivity);
        assertTrue(LoginActivity.isLoginSuccess);
        assertEquals(name, TgApplication.getCurrentUser().getAccount());
        assertEquals(name, DatabaseStore.getInstance(app).getUser(name).getAccount());
    }

    /** The splash's auto-login refused by the platform (wrong saved password) or by the web API (an account it does not know): the login screen, saying why. */
    @Test
    public void startGoesToTheLoginScreenAndSaysWhyWhenRefused() {
        String name = fresh("a1w");
        assertEquals(0, HttpUtil.register(name, "pw123456", ""));
        // A known account with a wrong password and an account never registered must give
        // different messages.
        assertEquals(app.getString(R.string.erro_account_or_psw_2), refusedStart(name, "wrong999"));
        assertEquals(app.getString(R.string.no_user), refusedStart(fresh("platformonly"), "pw123456"));
    }

    private String refusedStart(String account, String password) {
        // Helper state and toasts are cleared so the message returned belongs to this start only.
        LoginHelper.closeHelper();
        ShadowToast.reset();
        saveLogin(account, password);
        host.launch();
        assertTrue(host.runUntil(LoginActivity.class, 10000) instanceof LoginActivity);
        return AppHost.latestToast();
    }

    private void saveLogin(String account, String password) {
        PreferencesHelper.getInstance(app).put("lately_account", account);
        PreferencesHelper.getInstance(app).put("lately_password", password);
    }

    /** Pattern, SMS code, password, account created and handed back to login, which logs in. */
    @Test
    public void registerWithPhoneThenLogIn() {
        // Builds "139" plus eight zero-padded digits, an 11-digit number in the accepted pattern.
        // For example, 12345678 gives "13912345678".
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000 + serial++) % 100000000);
        Activity login = host.start(new Intent(app, LoginActivity.class));
        // Sends a real down/up pair rather than performClick.
        touch(login.findViewById(R.id.btn_login_register));
        Activity reg = host.run(200);
        assertTrue(reg instanceof PhoneRegisterActivity);
        reg.findViewById(R.id.tv_register_location).performClick();
        Activity list = host.run(200);
        type(list, R.id.cet_search_country, "China");        // row 0 of the filtered list; unfiltered, row 0 is Australia
        ((ListView) list.findViewById(R.id.lv_country_list)).performItemClick(null, 0, 0);
        // Going back returns to the register screen with the chosen country filled in.
        assertTrue(host.back() instanceof PhoneRegisterActivity);
        assertEquals("China +86", text(reg, R.id.tv_register_location) + " " + text(reg, R.id.tv_register_area_code));
        type(reg, R.id.et_register_phone_num, phone);
        reg.findViewById(R.id.btn_get_verification_code).performClick();
        host.run(200);
        assertEquals(reg.getString(R.string.send_successful), AppHost.latestToast());
        // SMSSDK.lastCode gives the code the SMS SDK last sent, so the test can type it as a user
        // would.
        type(reg, R.id.et_register_verification_code, SMSSDK.lastCode());
        reg.findViewById(R.id.btn_register_next).performClick();
        Activity set = host.run(200);
        assertTrue(set instanceof SetPwdActivity);
        type(set, R.id.et_set_pwd_1, "pw654321");
        type(set, R.id.et_set_pwd_2, "pw654321");
        set.findViewById(R.id.btn_register_submit).performClick();
        // The password screen finishes once the server has answered.
        waitFor(() -> host.current().isFinishing());
        assertEquals(set.getString(R.string.register_success), AppHost.latestToast());
        // The first back lands on the register screen, which is already finishing, and the second
        // reaches login.
        assertTrue(host.back().isFinishing());
        assertTrue(host.back() instanceof LoginActivity);
        // Login was handed the new phone number as its account.
        assertEquals(phone, text(login, R.id.et_login_account));
        login.findViewById(R.id.btn_login_logbutton).performClick();
        assertTrue(host.runUntil(MainActivity.class, 10000) instanceof MainActivity);

        // Registering the same phone a second time must be refused with the already-registered
        // message.
        Activity again = host.start(new Intent(app, SetPwdActivity.class).putExtra("phone", phone));
        type(again, R.id.et_set_pwd_1, "other123");
        type(again, R.id.et_set_pwd_2, "other123");
        again.findViewById(R.id.btn_register_submit).performClick();
        // waitFor only stops waiting and never fails, so the assertion after it is what fails the
        // test.
        waitFor(() -> again.getString(R.string.phone_registed).equals(AppHost.latestToast()));
        assertEquals(again.getString(R.string.phone_registed), AppHost.latestToast());
    }

    /** The phone pattern (1 then 3x, 45, 47, 5x but 54, 70 or 8x, 11 digits) and the 60 s wait before another code. */
    @Test
    public void registrationAsksACodeOnlyForNumbersOfThePattern() {
        Activity reg = host.start(new Intent(app, PhoneRegisterActivity.class));
        // These cover, in order, the excluded 154, prefixes outside the pattern (146, 171, 120),
        // 10 and 12 digits, and a leading space.
        String[] bad = {"15412345678", "14612345678", "17112345678", "12012345678", "1391234567", "139123456789", " 13912345678"};
        for (String n : bad) {
            assertEquals(n, reg.getString(R.string.right_phone), askCode(reg, n));
        }
        // One number for each accepted prefix family.
        String[] good = {"13012345678", "14512345678", "14712345678", "15912345678", "17012345678", "18912345678"};
        for (String n : good) {
            assertEquals(n, reg.getString(R.string.send_successful), askCode(reg, n));
            View send = reg.findViewById(R.id.btn_get_verification_code);
            assertFalse(send.isEnabled());
            // Moves the looper clock past the 60 s wait, after which the button must be enabled
            // again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertTrue(send.isEnabled());
        }
    }

    private String askCode(Activity reg, String number) {
        // The toast and enabled checks make sure an earlier message or an unfinished wait cannot
        // pass for this request's result.
        ShadowToast.reset();
        type(reg, R.id.et_register_phone_num, number);
        View send = reg.findViewById(R.id.btn_get_verification_code);
        assertTrue(send.isEnabled());
        send.performClick();
        host.run(10);
        return AppHost.latestToast();
    }

    /** Sign in on QQ through the popup: the platform user id is registered, then logs in. */
    @Test
    public void thirdPartyLoginRegistersThePlatformUserThenLogsIn() {
        String id = fresh("qq");
        // Makes the social-login SDK sign in as this platform user id.
        ShareSDK.setTestUser(QQ.NAME, id, "Qiu");
        Activity login = host.start(new Intent(app, LoginActivity.class));
        touch(login.findViewById(R.id.btn_login_third));
        // The third-party choices appear in a popup window, and the first grid cell is the
        // platform just set.
        GridView grid = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_gv_third_login);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(host.runUntil(MainActivity.class, 10000) instanceof MainActivity);
        // The platform user is registered on the server under its id with the default password
        // tg123456.
        assertEquals(Boolean.TRUE, WebApiServer.checkPassword(id, "tg123456"));
        assertEquals("Qiu", PreferencesHelper.getInstance(app).getString("lately_nickname"));
        // Clears the test user so later tests sign in normally.
        ShareSDK.setTestUser(QQ.NAME, null, null);
    }

    /** Change the password: the new one logs in, the old one no longer does; it is the old one of the next change and the one the next start uses. */
    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        String name = fresh("b20");
        assertEquals(0, HttpUtil.register(name, "111111", ""));
        saveLogin(name, "111111");
        // The screen checks the old password against the saved one, so saveLogin must come first.
        Activity a = host.start(passwordScreen(name, SetPassWordActivity.TYPE_UPDATE_PSW));
        type(a, R.id.et_old_pass_word, "111111");
        submitPassword(a, "222222");
        assertEquals(a.getString(R.string.psw_set_finish), AppHost.latestToast());
        assertEquals(0, webLogin(name, "222222"));
        // 900 is the result code the server gives for a wrong password.
        assertEquals(900, webLogin(name, "111111"));
        // The second change accepts 222222 as the old password, which shows the saved password was
        // updated by the first change.
        Activity b = host.start(passwordScreen(name, SetPassWordActivity.TYPE_UPDATE_PSW));
        type(b, R.id.et_old_pass_word, "222222");
        submitPassword(b, "333333");
        assertEquals(0, webLogin(name, "333333"));
        // The auto-login at start uses the saved password, which is now 333333.
        host.launch();
        assertTrue(host.runUntil(MainActivity.class, 10000) instanceof MainActivity);
    }

    /** Find password: no old password asked; an unknown account is refused (902) and the screen closes. */
    @Test
    public void findPasswordSetsANewOneAndRefusesAnUnknownAccount() throws Exception {
        String name = fresh("b20f");
        assertEquals(0, HttpUtil.register(name, "111111", ""));
        Activity a = host.start(passwordScreen(name, SetPassWordActivity.TYPE_FIND_PSW));
        // A find-password screen has no old-password field, so only the new one is typed.
        submitPassword(a, "333333");
        assertEquals(0, webLogin(name, "333333"));

        // An account name that was never registered.
        Activity b = host.start(passwordScreen(fresh("nobody"), SetPassWordActivity.TYPE_FIND_PSW));
        submitPassword(b, "333333");
        assertEquals(b.getString(R.string.login_rror_no_account), AppHost.latestToast());
    }

    /** The password screen's own rules: digits only, 6-20, twice the same, old one as saved, new one different. */
    @Test
    public void passwordScreenChecksItsInputBeforeSending() {
        // The saved password that the old-password check compares against.
        PreferencesHelper.getInstance(app).put("lately_password", "111111");
        Activity a = host.start(passwordScreen("anyone", SetPassWordActivity.TYPE_UPDATE_PSW));
        TextView tip = a.findViewById(R.id.tv_psw_tip);
        // In order: non-digits, five digits, wrong old password, two entries that differ, and new
        // equal to old. Each row gives old, new, repeated new and the expected tip.
        String[][] cases = {
                {"111111", "abc123", "abc123", a.getString(R.string.tv_psw_tip)},
                {"111111", "12345", "12345", a.getString(R.string.tv_psw_tip)},
                {"999999", "222222", "222222", a.getString(R.string.tv_psw_tip_3)},
                {"111111", "222222", "222223", a.getString(R.string.tv_psw_tip_2)},
                {"111111", "111111", "111111", a.getString(R.string.tv_psw_tip_4)}};
        for (String[] c : cases) {
            type(a, R.id.et_old_pass_word, c[0]);
            type(a, R.id.et_pass_word, c[1]);
            type(a, R.id.et_again_pass_word, c[2]);
            a.findViewById(R.id.tv_login).performClick();
            // The failure message shows which pair of entries failed.
            assertEquals(c[1] + "/" + c[2], c[3], tip.getText().toString());
        }
        // No case was sent, so the screen must still be open after the looper runs.
        host.run(300);
        assertTrue(!a.isFinishing());
    }

    /** Registration on the password screen (LoginHelper.regist) creates the account, logs in and goes on to MainActivity. */
    @Test
    public void registerOnThePasswordScreenLogsIn() throws Exception {
        // A numeric-looking account, in the form a phone registration would pass in.
        String name = fresh("1380");
        Activity a = host.start(passwordScreen(name, SetPassWordActivity.TYPE_REGIST));
        type(a, R.id.et_pass_word, "445566");
        type(a, R.id.et_again_pass_word, "445566");
        a.findViewById(R.id.tv_login).performClick();
        assertTrue(host.runUntil(MainActivity.class, 10000) instanceof MainActivity);
        assertEquals("445566", PreferencesHelper.getInstance(app).getString("lately_password"));
        assertEquals(0, webLogin(name, "445566"));
    }

    /** What the client sends: passwords as lowercase MD5 hex of UTF-8, plainTexts as HMAC-SHA1 hex keyed with HEX_KEY. */
    @Test
    public void passwordsAreMd5AndRequestsAreSignedWithHmacSha1() throws Exception {
        // Fixed digests of known inputs. The third input is non-ASCII and checks that its UTF-8
        // bytes are what gets hashed.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.getMD5String("123456"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", MD5Util.getMD5String("a"));
        assertEquals("a8105204604a0b11e916f3879aae3b0b", MD5Util.getMD5String("\u5bc6\u7801"));
        // The signature covers the account followed by the password's MD5.
        assertEquals("2b76badfb0dba956cbe26e7856d8890be0abd6de",
                HttpUtil.HmacSHA1Encrypt("alice" + MD5Util.getMD5String("123456")));
    }

    private void submitPassword(Activity a, String password) {
        type(a, R.id.et_pass_word, password);
        type(a, R.id.et_again_pass_word, password);
        a.findViewById(R.id.tv_login).performClick();
        // Waits until the server's answer has closed the screen.
        waitFor(() -> host.current().isFinishing());
    }

    private Intent passwordScreen(String account, int type) {
        // Extra keys spelled as the password screen reads them.
        return new Intent(app, SetPassWordActivity.class).putExtra("EXART_ACCOUNT", account)
                .putExtra(SetPassWordActivity.EXART_ACTIVITY_TYPE, type);
    }

    private static int webLogin(String name, String pwd) throws Exception {
        // The server's reply is JSON whose int field "result" is 0 on success.
        return new JSONObject(HttpUtil.login(name, pwd, "")).getInt("result");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void touch(View v) {
        // A down and an up at (1, 1) with the same time form a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Runs the app until the condition holds, at most 10 s. */
    private void waitFor(java.util.function.BooleanSupplier condition) {
        // Runs the app in 50 ms steps for up to 10 s of wall-clock time, returning early once the
        // condition holds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            host.run(50);
        }
    }
}
