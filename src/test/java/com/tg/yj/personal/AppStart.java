package com.tg.yj.personal;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see the README): starts the app as Android would, follows the activities it
 * opens, then prints the one on screen with its visible texts and writes a PNG of it.
 * -Dactivity=CLASS starts that activity by an explicit intent instead, with -Dextras=k=v,k2=v2.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost.pointAtLoopback();
        AppHost.createMsgService();
        AppHost host = new AppHost();
        // With no activity property the app is started from its launcher entry, as Android would
        // start it.
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            host.launch();
        } else {
            Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
            // An empty extras property splits to one empty pair, which is skipped. Only the first
            // '=' splits a pair, so "k=a=b" gives the value "a=b". A pair with no key or no '=' is
            // dropped.
            for (String pair : System.getProperty("extras", "").split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            host.start(intent);
        }
        // Run time defaults to 3 seconds, so 3 × 1000 = 3000 ms of main-looper time.
        Activity shown = host.run(Long.getLong("seconds", 3) * 1000);
        System.out.println("On screen: " + shown.getClass().getName());
        for (String text : AppHost.visibleTexts(shown.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        // The message line is printed only if some toast was shown during the run.
        if (AppHost.latestToast() != null) {
            System.out.println("Last message: " + AppHost.latestToast());
        }
        System.out.println("Picture: " + AppHost.screenshot(shown, new File("target/screen.png")).getAbsolutePath());
    }
}
