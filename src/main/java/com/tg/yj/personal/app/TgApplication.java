/*
 * Keeps process-wide static state: the running Application, the signed-in user, a dial flag and a
 * cookie string. onCreate stores the instance first, and getContext, getCurrentUser and
 * setCurrentUser rely on that having happened. getCurrentUser loads the user lazily from the
 * database, under the last-used account name read from preferences. setCurrentUser also saves the
 * user and switches push delivery on or off from that account's stored setting.
 */
package com.tg.yj.personal.app;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tg.yj.personal.db.DatabaseStore;
import com.tg.yj.personal.entity.UserInfo;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tg.yj.personal.utils.CrashHandler;
import com.umeng.socialize.PlatformConfig;

public class TgApplication extends Application {

    private static Application application;

    private static UserInfo currentUser;

    private static boolean dialing = false;

    private static String cookie = "";

    {
        // Instance initializer: it runs when the object is constructed, before onCreate, so the
        // Weixin platform configuration is in place first.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    }

    /**
     * 获取全局变量的上下文
     */
    public static Application getContext() {
        return application;
    }

    public static String getCookie() {
        return cookie;
    }

    /**
     * 获取当前用户
     */
    public static UserInfo getCurrentUser() {
        // A null lookup result is not cached, so each call retries the database until a user is
        // found.
        if (null == currentUser) {
            String lately_account = PreferencesHelper.getInstance(application).getString("lately_account");

            currentUser = DatabaseStore.getInstance(application).getUser(lately_account);
        }
        return currentUser;
    }

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        ImageLoader.getInstance().init(config);
    }

    public static boolean isDial() {
        return dialing;
    }

    /**
     * 保存cookie
     */
    public static void setCookie(String c) {
        cookie = c;
    }

    public static void setCurrentUser(UserInfo newUser) {
        currentUser = newUser;
        DatabaseStore.getInstance(application).addUser(currentUser);

        // The key is the prefix plus the account; the default of true keeps push on for accounts
        // that never saved a choice.
        boolean isOpenNotifi=PreferencesHelper.getInstance(application).getBoolean("open_nitifi_"+newUser.getAccount(),true);
        if(isOpenNotifi){
            //开启推送
            JPushInterface.resumePush(application);
        }else{
            JPushInterface.stopPush(application);
        }
    }

    /**
     * 更改通话状态
     */
    public static void setDial(boolean b) {
        dialing = b;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before anything that calls the static accessors, since they read this field.
        application = this;

        // 注册全局异常处理
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        JPushInterface.resumePush(application);

        JPushInterface.init(this);
        JPushInterface.setDebugMode(true);
        // Only the most recent notification is kept on screen.
        JPushInterface.setLatestNotificationNumber(this, 1);

        initImageLoader(getApplicationContext());
    }

}
