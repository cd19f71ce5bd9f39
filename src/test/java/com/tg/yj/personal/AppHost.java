package com.tg.yj.personal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tg.yj.personal.activity.LoginActivity;
import com.tg.yj.personal.activity.MainActivity;
import com.tg.yj.personal.service.MsgService;
import com.tg.yj.personal.utils.Constants;
import com.tg.yj.personal.utils.PreferencesHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host side of a run under Robolectric, shared by the start command and the tests: it does what
 * Android would do around the app (create the bound service, start the activities the app asks for,
 * run its main looper) and reads what is on screen.
 */
public final class AppHost {
    private ActivityController<? extends Activity> current;
    /** Activities the app started others over (stopped, not finished), lowest first. */
    private final List<ActivityController<? extends Activity>> below = new ArrayList<>();
    /** Activities started for a result and not yet answered (read by back()). */
    private final List<org.robolectric.shadows.ShadowActivity.IntentForResult> askedForResult = new ArrayList<>();

    /**
     * The machine's side of a run: the host's network is Wi-Fi, the web API replacement runs on
     * loopback, and the app's server settings point at this machine.
     */
    public static void pointAtLoopback() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The Wi-Fi address the app reads (LAN search broadcasts to its .255) is on loopback.
        android.net.wifi.WifiInfo wifiInfo = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(java.net.InetAddress.getLoopbackAddress());
        shadowOf((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        // The host's Wi-Fi scan finds its own network (named as on the emulator); a test sets others in range.
        shadowOf((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(java.util.Collections.singletonList(
                org.robolectric.shadows.ShadowScanResult.newInstance("AndroidWifi", "02:00:00:00:01:00", "[ESS]", -50, 2437)));
        try {
            // Must run before hostPort() is read below.
            WebApiServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Every server address the app uses points at the local web API server.
        Constants.WSIP = WebApiServer.hostPort();
        Constants.CLOUD_STORAGE_IP = WebApiServer.hostPort();
        PreferencesHelper.getInstance(app).put("login_ip_addr", "127.0.0.1");
        // the oldest screens' camera, its identify service and alarm service (FfmpegJni stand-in)
        com.tg.yj.personal.ipc.IPCConstants.IPC_IP_ADDR = "127.0.0.1";
        com.tg.yj.personal.ipc.IPCConstants.IPC_SERVICE_IP = "127.0.0.1";
        com.tg.yj.personal.ipc.IPCConstants.ALARM_SERVICE_IP = "127.0.0.1";
    }

    /** Android creates a service when it is bound: create MsgService and hand its binder to binds. */
    public static MsgService createMsgService() {
        Application app = RuntimeEnvironment.getApplication();
        MsgService service = Robolectric.buildService(MsgService.class).create().get();
        // Later binds by the app get this one instance's binder; onBind runs only once, here.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MsgService.class), service.onBind(new Intent(app, MsgService.class)));
        // as on Android, unbinding does not call onServiceDisconnected (only a service that dies does)
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        return service;
    }

    /** Starts the manifest's launcher activity, as the launcher would. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Fails in start() with a NullPointerException when the manifest has no launcher activity.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts an activity by an explicit intent, as `am start` would. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            // Needs an explicit component whose class is on the test classpath.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity reused = bringToFront(cls, intent);
            if (reused != null) {
                return reused;
            }
            if (current != null) {
                if (current.get().isFinishing()) {
                    // A finishing current one is destroyed, not kept below, so back() never
                    // returns to it.
                    current.pause().stop().destroy();
                } else {
                    current.pause().stop();
                    below.add(current);
                }
            }
            // setup() runs create, start, resume and makes the window visible.
            current = Robolectric.buildActivity(cls, intent).setup();
            return current.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What Android does with the activities already open when an intent is started: those the app finished go away
     * (all of them under NEW_TASK|CLEAR_TASK); one of the intent's class comes back to the front when it is singleTask,
     * singleTop and on top, or named with CLEAR_TOP: those above it are closed and it gets the intent through
     * onNewIntent (a standard one under CLEAR_TOP alone is closed and made anew). Returns the activity brought back,
     * or null when a new one is to be made.
     */
    private Activity bringToFront(Class<? extends Activity> cls, Intent intent) {
        List<ActivityController<? extends Activity>> stack = new ArrayList<>(below);
        if (current != null) {
            stack.add(current);
        }
        int flags = intent.getFlags();
        for (ActivityController<? extends Activity> c : stack) {
            // Under NEW_TASK together with CLEAR_TASK every open activity is finished, the current
            // one included; start() destroys that one once this returns null.
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
                c.get().finish();
            }
        }
        for (int i = below.size() - 1; i >= 0; i--) {
            if (below.get(i).get().isFinishing()) {
                // destroy() hands back the same controller, so it leaves both lists in one step;
                // walking down from the top keeps the unvisited indexes stable.
                stack.remove(below.remove(i).destroy());
            }
        }
        int at = -1;
        // Scans from the top and stops at the first match, so the newest live instance of the
        // class is the one reused.
        for (int i = stack.size() - 1; i >= 0 && at < 0; i--) {
            if (stack.get(i).get().getClass() == cls && !stack.get(i).get().isFinishing()) {
                at = i;
            }
        }
        if (at < 0) {
            return null;
        }
        int mode;
        try {
            Application app = RuntimeEnvironment.getApplication();
            mode = app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // A class the manifest does not list is treated as a standard activity.
            mode = android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
        }
        boolean singleTask = mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
                || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP
                || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        // Standard launch without CLEAR_TOP, or singleTop not on top: a new instance goes over the
        // existing one.
        if (!singleTask && !clearTop && !(singleTop && at == stack.size() - 1)) {
            return null;
        }
        for (int i = stack.size() - 1; i > at; i--) {
            close(stack.get(i));
        }
        ActivityController<? extends Activity> target = stack.get(at);
        // Taken before the activities above are closed and the lists rebuilt.
        boolean onTop = target == current;
        below.clear();
        // The target itself is in neither list here; it becomes current again below, or is closed.
        below.addAll(stack.subList(0, at));
        if (!singleTask && !singleTop) {
            close(target);
            // Cleared so start() does not pause and stop a controller that is already destroyed
            // before making the new one.
            current = null;
            return null;
        }
        current = null;
        if (onTop) {
            // On top it is resumed, so Android pauses it around onNewIntent; a stopped one gets
            // the intent, then restarts.
            target.pause().newIntent(intent).resume();
        } else {
            target.newIntent(intent).restart().resume();
        }
        current = target;
        return target.get();
    }

    private void close(ActivityController<? extends Activity> c) {
        c.get().finish();
        // Only the current one is resumed; those below are already stopped and only need
        // destroying.
        if (c == current) {
            c.pause().stop();
        }
        c.destroy();
    }

    /** Hosts a fragment in a plain FragmentActivity, as its tab activity would, over the current one, and makes it current. */
    public <F extends android.support.v4.app.Fragment> F hostFragment(F fragment) {
        // Unlike start(), a finishing current one is still kept below.
        if (current != null) {
            current.pause().stop();
            below.add(current);
        }
        ActivityController<android.support.v4.app.FragmentActivity> c =
                Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
        // commitNow attaches the fragment before it is returned.
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        current = c;
        return fragment;
    }

    /**
     * Back to the activity under the current one, as Android does when the current one finishes:
     * the current one is destroyed, and its result goes to the one below if that one asked for it.
     */
    public Activity back() {
        Activity done = current.get();
        if (!done.isFinishing()) {
            done.finish();
        }
        current.pause().stop().destroy();
        if (below.isEmpty()) {   // it was the last one: nothing is on screen now
            current = null;
            return null;
        }
        current = below.remove(below.size() - 1);
        Activity under = current.get();
        // Restarted before onActivityResult and resumed after, the order Android uses.
        current.restart();
        org.robolectric.shadows.ShadowActivity.IntentForResult r, latest = null;
        // Requests are collected across calls, since the one below may have asked before others
        // were started over it.
        while ((r = shadowOf(under).getNextStartedActivityForResult()) != null) {
            askedForResult.add(r);
        }
        for (org.robolectric.shadows.ShadowActivity.IntentForResult a : askedForResult) {
            // The last matching request wins; it is removed once answered, so a later screen of
            // the same class does not get it again.
            if (a.intent.getComponent() != null && a.intent.getComponent().getClassName().equals(done.getClass().getName())) {
                latest = a;
            }
        }
        if (latest != null) {
            askedForResult.remove(latest);
            shadowOf(under).callOnActivityResult(latest.requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        current.resume();
        return under;
    }

    public Activity current() {
        return current == null ? null : current.get();
    }

    /** Runs the main looper (and background work) for up to the given time, following each activity the app starts. */
    public Activity run(long millis) {
        long end = System.currentTimeMillis() + millis, last = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            // the looper's clock moves with the time that passed, so delayed messages run when due
            long now = System.currentTimeMillis();
            // The first pass moves the clock by about 0 ms; later ones by the real time spent,
            // including the 20 ms sleeps.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
            last = now;
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An implicit intent is taken off the queue and dropped; an explicit one is started
            // with no sleep, so chained starts follow at once.
            if (next != null && next.getComponent() != null) {
                start(next);
                continue;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Catching the interrupt clears the thread's flag; the run just ends early.
                break;
            }
        }
        // Runs what is already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        return current();
    }

    /** Types the account and password on the login screen and taps Log in, as a person would; runs until the main screen. */
    public Activity logIn(String user, String password) {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_login_account)).setText(user);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login_logbutton).performClick();
        Activity main = runUntil(MainActivity.class, 5000);
        // Lets the main screen's first work run before it is returned; main is null when the 5 s
        // run out.
        run(300);
        return main;
    }

    /** Fills in the add-device screen and sends it, as a person would; returns the tip shown. */
    public String addDevice(Activity add, String serial, String name) {
        // Clears earlier toasts, so only one caused by this tap counts.
        ShadowToast.reset();
        ((EditText) add.findViewById(R.id.device_series)).setText(serial);
        ((EditText) add.findViewById(R.id.device_name)).setText(name);
        add.findViewById(R.id.confirm_add).performClick();
        // Up to 100 × 50 ms, about 5 s of looper time, before giving up with null.
        for (int i = 0; i < 100 && latestToast() == null; i++) {
            run(50);
        }
        return latestToast();
    }

    /** Runs until the current activity is of the given class, or the time is out. */
    public Activity runUntil(Class<? extends Activity> cls, long millis) {
        long end = System.currentTimeMillis() + millis;
        // A null current() is never an instance, so waiting goes on until the time is out.
        while (System.currentTimeMillis() < end && !cls.isInstance(current())) {
            run(50);
        }
        return current();
    }

    /** The back key pressed and let go on the activity, as the device sends it. */
    public static void pressBack(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both halves are sent, as the device sends them.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a person sees: every shown TextView's text (or its hint when empty), top to bottom. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden or gone view hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText();
            // A hint is shown in brackets to tell it from typed text; empty text with no hint adds
            // nothing.
            if ((s == null || s.length() == 0) && t.getHint() != null) {
                s = "[" + t.getHint() + "]";
            }
            // An EditText whose input type is exactly 0x81 is left out even when filled.
            if (s != null && s.length() > 0 && !(v instanceof EditText && t.getInputType() == 0x81)) {
                out.add(s.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero size, as for a window not yet laid out, so each
        // side is at least 1 px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file needs a parent directory; a bare name has none and fails here.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The newest shown window (popup, dialog, activity) holding a view with this id, or null. */
    public static View shownWindowWith(int id) {
        android.view.WindowManagerGlobal wm = android.view.WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        // Names are read newest last, so the backwards scan finds the topmost matching window
        // first.
        for (int i = names.length - 1; i >= 0; i--) {
            View root = wm.getRootView(names[i]);
            if (root != null && root.isShown() && root.findViewById(id) != null) {
                return root;
            }
        }
        return null;
    }

    /**
     * Robolectric's own TabHost shadows fake addTab, so no tab indicator is there to see or click.
     * These empty shadows let the real TabHost work:
     * {@code @Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})}.
     */
    @org.robolectric.annotation.Implements(android.widget.TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    @org.robolectric.annotation.Implements(android.widget.TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * Robolectric's Wi-Fi service keeps the phone on its network when the app calls disconnect();
     * Android leaves it (until the app joins another): {@code @Config(shadows = AppHost.WifiLeaves.class)}.
     */
    @org.robolectric.annotation.Implements(android.net.wifi.WifiManager.class)
    public static class WifiLeaves extends org.robolectric.shadows.ShadowWifiManager {
        @org.robolectric.annotation.Implementation
        protected boolean disconnect() {
            // With no active network the app sees itself offline, as after a real disconnect.
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(null);
            return true;
        }
    }
}
