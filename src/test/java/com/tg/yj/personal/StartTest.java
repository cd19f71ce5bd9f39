/*
 * Covers the first screens under Robolectric: a launch must show GuideActivity and then reach
 * LoginActivity, and a login with only the account filled must stay on LoginActivity with the
 * empty-field toast. setUp points the host at loopback and creates the message service before each
 * test.
 */
package com.tg.yj.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tg.yj.personal.activity.GuideActivity;
import com.tg.yj.personal.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start path: splash, then the login screen and its field checks. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() {
        AppHost.pointAtLoopback();
        AppHost.createMsgService();
    }

    @Test
    public void freshInstallGoesFromSplashToLogin() {
        assertTrue(host.launch() instanceof GuideActivity);
        assertTrue(host.runUntil(LoginActivity.class, 5000) instanceof LoginActivity);
    }

    @Test
    public void emptyPasswordIsRefusedWithTheCodesMessage() {
        // LoginActivity is started directly, skipping the splash, and the password field is left
        // empty.
        Activity login = host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_login_account)).setText("alice");
        login.findViewById(R.id.btn_login_logbutton).performClick();
        host.run(100);
        assertEquals(login.getString(R.string.account_or_password_null), AppHost.latestToast());
        assertTrue(host.current() instanceof LoginActivity);
    }
}
