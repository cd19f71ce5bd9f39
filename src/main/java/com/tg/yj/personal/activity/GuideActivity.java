/*
 * Launch screen that waits out a one-second splash, then either shows swipeable guide pages or
 * hands off to login. onCreate reads the first-launch flag, the stored version and the last saved
 * account from preferences. When both account and password are present, it starts a LoginHelper
 * tied to this screen's handler. LaunchTask picks the launch type off the main thread and then, on
 * the main thread, either builds the guide pager or logs in with the saved credentials. Login
 * outcomes arrive as handler messages and end this activity by starting MainActivity or
 * LoginActivity.
 */
package com.tg.yj.personal.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.utils.LoginHelper;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

@TargetApi(19)
public class GuideActivity extends BaseActivity {
    /**
     * One guide page is built per drawable here, and initViews adds one indicator button per
     * entry, so a page index is also its indicator's child index.
     */
    final int[] guideImages = {R.drawable.pic_guide_a, R.drawable.pic_guide_b
            , R.drawable.pic_guide_c, R.drawable.pic_guide_d};
    /**
     * Minimum splash time in milliseconds, which doInBackground pads out by sleeping.
     */
    private final int splashDelay = 1000;
    public static final int LUNCH_TYPE_GUIDE = 0;
    public static final int LUNCH_TYPE_MAIN = 1;
    private int launchType = LUNCH_TYPE_GUIDE;
    String versionName;
    PreferencesHelper preferences;
    /**
     * Set from the stored first-launch flag and version check, then assigned true before
     * LaunchTask runs; LaunchTask reads it to choose guide or main.
     */
    private boolean alreadyLaunched;
    /**
     * Inflated guide pages, filled once by initGuideViews and handed to GuidePagerAdapter as the
     * same list.
     */
    private List guideViews;
    private GuidePagerAdapter pagerAdapter;
    private View guideLayout;
    private ViewPager viewPager;
    TextView gotoAppButton;
    RadioGroup indicatorGroup;
    /**
     * Null unless a saved account and password both exist; each login path checks it and falls
     * back to LoginActivity when it is null.
     */
    LoginHelper loginHelper;
    private String lastAccount;
    private String lastPassword;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // A successful login opens the main screen, a failed one the login screen.
            case LoginHelper.EVENT_DO_LOGIN:
                loginHelper.requestLogin();
                break;
            case LoginHelper.EVENT_LOGIN_SUCCESS:
                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                startActivity(intent);
                // finish takes the splash off the back stack, so Back from the main screen does
                // not come here again.
                finish();
                break;
            case LoginHelper.EVENT_DISMISS_DIALOG:
                // no reason given: the platform's error was shown already
                if (msg.obj != null) {
                    // A non-null obj is cast to Integer before the tip is shown, so senders must
                    // put a resource id there.
                    ToolUtils.showTip(GuideActivity.this, (Integer) msg.obj);
                }
                loginHelper.dismissDialog();
                // The singleton is closed before leaving, so LoginActivity does not get a helper
                // still holding this activity and its handler.
                LoginHelper.closeHelper();
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                finish();
                break;
            default:
                break;
            }
        }
    };

    private void initGuideViews() {
        LayoutInflater inflater = LayoutInflater.from(this);

        // The null check makes repeated calls reuse the same pages instead of inflating them
        // again.
        if (guideViews == null) {
            guideViews = new ArrayList();
            for (int i = 0; i < guideImages.length; i++) {
                // Inflated without a parent; the ViewPager attaches each view later in
                // instantiateItem.
                View view = inflater.inflate(R.layout.view_guide_imageview, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
                imageView.setImageResource(guideImages[i]);
                guideViews.add(view);
            }
        }
    }

    private void initViews() {
        guideLayout = findViewById(R.id.rl_guide);
        guideLayout.setVisibility(View.VISIBLE);
        gotoAppButton = (TextView) findViewById(R.id.tv_goto_app);
        indicatorGroup = (RadioGroup) findViewById(R.id.rg_guide);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        pagerAdapter = new GuidePagerAdapter(guideViews);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(pageChangeListener);

        // The indicators are rebuilt from scratch, so a second call leaves no extra buttons in the
        // group.
        indicatorGroup.removeAllViews();
        for (int i = 0; i < guideImages.length; i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setButtonDrawable(R.drawable.radiobuttom_select);
            radioButton.setPadding(2, 2, 2, 2);
            indicatorGroup.addView(radioButton);
        }

        ((RadioButton) (indicatorGroup.getChildAt(0))).setChecked(true);
        // Leaving the guide logs in with the saved credentials when onCreate created a helper,
        // otherwise it opens LoginActivity or PhoneRegisterActivity and finishes.
        gotoAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (android.os.Build.VERSION.SDK_INT >= 8 || !TextUtils.isEmpty(lastAccount)) {
                    if (loginHelper != null) {
                        loginHelper.login(lastAccount, lastPassword, "");
                    } else {
                        LoginHelper.closeHelper();
                        intent = new Intent(GuideActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    intent = new Intent(GuideActivity.this, PhoneRegisterActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Keeps the indicator in step with swipes; this depends on the group's children being in page
     * order, as initViews adds them.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            ((RadioButton) indicatorGroup.getChildAt(arg0)).setChecked(true);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        setContentView(R.layout.activity_guide);

        preferences = new PreferencesHelper(this);
        versionName = ToolUtils.getVersionName(this);

        // A set first-launch flag only counts if the version stored with it equals the running
        // versionName; an empty or different stored version gives false.
        alreadyLaunched = preferences.getBoolean("FIRST_LUNCH", false);
        if (alreadyLaunched) {
            String currentVersion = preferences.getString("CURRENT_VERSION");
            alreadyLaunched = (TextUtils.isEmpty(currentVersion) ? false : currentVersion
                    .equals(versionName));
        }

        lastAccount = preferences.getString("lately_account");
        lastPassword = preferences.getString("lately_password");

        // From here alreadyLaunched is true whatever the check above found, so doInBackground
        // always returns LUNCH_TYPE_MAIN.
        alreadyLaunched = true;
        LogUtil.e("areadyLaunch = " + alreadyLaunched + ", strAccount = " + lastAccount);
        // The helper and its service are created only when both saved values are present;
        // otherwise loginHelper stays null.
        if (!TextUtils.isEmpty(lastAccount) && !TextUtils.isEmpty(lastPassword)) {
            // getInstance keeps the first caller's context and handler; drop a helper left by another screen.
            LoginHelper.closeHelper();
            loginHelper = LoginHelper.getInstance(this, handler);
            loginHelper.startService();
        }

        // Started after loginHelper is set up, because onLaunchDecided reads it on the main thread
        // when the task finishes.
        new LaunchTask().execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding follows the visible lifecycle, bound here and unbound in onStop, and is skipped
        // when no helper was created.
        if (loginHelper != null) {
            loginHelper.bindService();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loginHelper != null) {
            loginHelper.unBindService();
        }
    }

    /**
     * Waits out the splash time on a background thread, then applies the decided launch type on
     * the main thread in onPostExecute.
     */
    private class LaunchTask extends AsyncTask<Void, Void, Integer> {

        /**
         * The guide type builds the pager; the main type logs in with the saved account, whose
         * result comes back through handler, or opens LoginActivity when there is no helper.
         */
        protected void onLaunchDecided(Integer launchType) {
            switch (launchType) {
            case LUNCH_TYPE_GUIDE:

                initGuideViews();
                initViews();
                break;
            case LUNCH_TYPE_MAIN:
                if (loginHelper != null) {
                    loginHelper.login(lastAccount, lastPassword, "");
                } else {
                    LoginHelper.closeHelper();
                    Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

                break;

            default:
                break;
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Example: if deciding takes 3 ms, costTime is 3 and the thread sleeps 997 ms, so the
            // result arrives about 1000 ms after start; at 1000 ms or more there is no sleep.
            long startTime = System.currentTimeMillis();
            if (alreadyLaunched) {
                launchType = LUNCH_TYPE_MAIN;
            } else {
                launchType = LUNCH_TYPE_GUIDE;
            }
            long costTime = System.currentTimeMillis() - startTime;
            if (costTime < splashDelay) {
                try {
                    Thread.sleep(splashDelay - costTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return launchType;
        }

        @Override
        protected void onPostExecute(Integer launchType) {
            onLaunchDecided(launchType);
        }
    }

    /**
     * Serves the pre-inflated guide views, using each view itself as its page's key object.
     */
    class GuidePagerAdapter extends PagerAdapter {
        private List views;

        public GuidePagerAdapter(List views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instance that instantiateItem added, found again by position.
            container.removeView((View) views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView((View) views.get(position));
            // Returning the view as the key lets isViewFromObject match pages by identity.
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
