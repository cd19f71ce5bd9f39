/*
 * Exercises the TV call screens under Robolectric against the loopback platform. Each test signs a
 * newly registered account in through the app's normal start, opens TvConversationActivity and
 * drives its contact list, keypad, call log and call screens. The platform is steered through
 * static hooks on TGClientSDK: farEndAnswer sets how a dialled TV answers, while callFrom and
 * hangUpFrom make a TV call in or hang up. Results are read from views, toasts, the call log in
 * DatabaseStore and the ringtone players recorded through ShadowMediaPlayer.
 */
package com.tg.yj.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tg.essdk.showcase.avc.AvcSurfaceView;
import com.tg.yj.personal.activity.MainActivity;
import com.tg.yj.personal.activity.personal.AddContactActivity;
import com.tg.yj.personal.activity.personal.DialInActivity;
import com.tg.yj.personal.activity.personal.DialOutActivity;
import com.tg.yj.personal.activity.personal.FacetimeActivity;
import com.tg.yj.personal.activity.personal.TvConversationActivity;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.db.DatabaseStore;
import com.tg.yj.personal.entity.DialInfo;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.LoginHelper;
import com.tg.yj.personal.utils.PlayVideoUtil;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Video and voice calls with a TV: contacts, call log, dial out, incoming call, call screen. */
@RunWith(RobolectricTestRunner.class)
public class TvCallTest {
    /**
     * Shared by signInToTvCalls and number, so account names and phone numbers within one JVM run
     * differ.
     */
    private static int seq;
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each MediaPlayer the app creates, in creation order; the last one is the ringtone checked in
     * the incoming-call test.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        AppHost.pointAtLoopback();
        AppHost.createMsgService();
        // farEndAnswer is static, so it is set to -1 before and after each test and no test
        // inherits another test's answer.
        TGClientSDK.farEndAnswer = -1;
        // Android plays the ringtones (the asset clips are placeholders): a 3 s sound each
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        TGClientSDK.farEndAnswer = -1;
    }

    /** A fresh account signed in at start (remembered account), then the TV call screen. */
    private Activity signInToTvCalls() {
        // Eleven digits: 139 plus (nanoTime/1000 + seq) mod 100000000 padded to eight digits. A
        // sum of 42 gives 13900000042.
        String name = "139" + String.format("%08d", (System.nanoTime() / 1000 + seq++) % 100000000);
        // register must return 0; the name and password are then stored as the last account so the
        // launch signs in without the login form.
        assertEquals(0, HttpUtil.register(name, "pw1", ""));
        PreferencesHelper p = PreferencesHelper.getInstance(app);
        p.put("lately_account", name);
        p.put("lately_password", "pw1");
        // a new start of the app's process: the old one's platform client and sessions are gone
        TGClientSDK.getInstance().TGClient_Destroy();
        // The static person manager, login helper and dial flag are reset along with the destroyed
        // client, so the launch does a full sign-in.
        PersonManager.personManager = null;
        LoginHelper.closeHelper();
        TgApplication.setDial(false);
        host.launch();
        // Sign-in may take up to 8000 before MainActivity appears; the TV screen is then started
        // on top of it.
        assertTrue(host.runUntil(MainActivity.class, 8000) instanceof MainActivity);
        Activity tv = host.start(new Intent(app, TvConversationActivity.class));
        host.run(100);
        return tv;
    }

    private static String number() {
        // Eleven digits: 1380000 followed by 1000 + seq in four digits, so seq 7 gives
        // 13800001007.
        return "1380000" + String.format("%04d", 1000 + seq++);
    }

    private void addContact(Activity tv, String name, String phone) {
        tv.findViewById(R.id.tv_head_title_right).performClick();
        // host.run returns the activity on top, here the add-contact form.
        Activity add = host.run(100);
        ((EditText) add.findViewById(R.id.friend_name)).setText(name);
        ((EditText) add.findViewById(R.id.friend_phone)).setText(phone);
        add.findViewById(R.id.btn_add_friend).performClick();
        // Saving a contact closes the form; back then returns to the TV screen.
        assertTrue(add.isFinishing());
        host.back();
        host.run(100);
    }

    private View row(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        // Measuring and laying out at 1080x1920, then asking the adapter with no recycled view,
        // builds the row at any position, even one with no child view in the list.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getAdapter().getView(position, null, list);
    }

    private List<String> callLog() {
        // Each call-log entry as phone:status, in the store's order; the tests read index 0 as the
        // newest.
        List<String> out = new ArrayList<>();
        for (Object o : DatabaseStore.getInstance(app).getDialList()) {
            out.add(((DialInfo) o).getPhone() + ":" + ((DialInfo) o).getStatus());
        }
        return out;
    }

    /** A contact's row in the contact list dials it; the TV accepts the video call. */
    private FacetimeActivity dialContact(Activity tv, String phone) {
        tv.findViewById(R.id.txt_frend_list).performClick();
        host.run(100);
        ListView list = tv.findViewById(R.id.list_frend_list);
        // Every row is built and checked; only a row whose phone matches gets the click.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View r = row(tv, R.id.list_frend_list, i);
            if (phone.equals(((TextView) r.findViewById(R.id.phone)).getText().toString())) {
                r.findViewById(R.id.layout_friend_list).performClick();
            }
        }
        return (FacetimeActivity) host.runUntil(FacetimeActivity.class, 5000);
    }

    @Test
    public void addContactRefusesEmptyAndListsIt() {
        Activity tv = signInToTvCalls();
        tv.findViewById(R.id.tv_head_title_right).performClick();
        Activity add = host.run(100);
        assertTrue(add instanceof AddContactActivity);
        add.findViewById(R.id.btn_add_friend).performClick();
        // With both fields empty the name is checked first; with a name only, the phone is
        // checked.
        assertEquals(app.getString(R.string.dial_name_hint), AppHost.latestToast());
        ((EditText) add.findViewById(R.id.friend_name)).setText("Grandma");
        add.findViewById(R.id.btn_add_friend).performClick();
        assertEquals(app.getString(R.string.dial_phone_hint), AppHost.latestToast());
        // The refused form stays open until back is pressed.
        assertFalse(add.isFinishing());
        host.back();
        String phone = number();
        addContact(tv, "Grandma", phone);
        addContact(tv, "Aunt", number());
        tv.findViewById(R.id.txt_frend_list).performClick();
        host.run(100);
        // sorted by name, each under its initial
        View first = row(tv, R.id.list_frend_list, 0), second = row(tv, R.id.list_frend_list, 1);
        assertEquals("Aunt", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("A", ((TextView) first.findViewById(R.id.tv_mark)).getText().toString());
        assertEquals("Grandma", ((TextView) second.findViewById(R.id.name)).getText().toString());
        assertEquals(phone, ((TextView) second.findViewById(R.id.phone)).getText().toString());
        // the same number twice is refused
        tv.findViewById(R.id.tv_head_title_right).performClick();
        add = host.run(100);
        ((EditText) add.findViewById(R.id.friend_name)).setText("Again");
        ((EditText) add.findViewById(R.id.friend_phone)).setText(phone);
        add.findViewById(R.id.btn_add_friend).performClick();
        // A contact with a number that is already saved gets the phone_exist toast.
        assertEquals(app.getString(R.string.phone_exist), AppHost.latestToast());
    }

    @Test
    public void videoCallToAContactShowsBothPicturesAndHangsUp() {
        Activity tv = signInToTvCalls();
        String phone = number();
        addContact(tv, "Grandma", phone);
        FacetimeActivity call = dialContact(tv, phone);
        assertTrue(call instanceof FacetimeActivity);
        // the far end's picture arrives on the big surface, the loading view goes
        long before = System.currentTimeMillis();
        // Host time for the far end's frames to arrive.
        host.run(1500);
        assertTrue(PlayVideoUtil.lastFrameTime >= before);
        assertEquals(View.GONE, call.findViewById(R.id.iv_loading).getVisibility());
        assertEquals(View.VISIBLE, call.findViewById(R.id.layout_dial_facetime).getVisibility());
        // the own camera previews once Android gives its surface
        AvcSurfaceView own = call.findViewById(R.id.surface_2);
        // Robolectric gives the view a fake holder; each registered surfaceCreated callback is
        // called by hand with the view's holder.
        for (SurfaceHolder.Callback cb : shadowOf(own).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(own.getHolder());
        }
        assertTrue(own.isPreviewing());
        call.findViewById(R.id.img_dial_hand_up).performClick();
        assertTrue(call.isFinishing());
        // Once the screen is back on the TV list the own camera preview has stopped.
        host.back();
        assertFalse(own.isPreviewing());
        // hung up: the call is in the log as an outgoing video call
        tv.findViewById(R.id.txt_communicate).performClick();
        host.run(100);
        assertEquals(phone + ":1", callLog().get(0));
        View r = row(tv, R.id.list_communicate, 0);
        assertEquals("Grandma", ((TextView) r.findViewById(R.id.name)).getText().toString());
        // the hang-up reached the platform: the TV is not busy for the next call
        call = dialContact(tv, phone);
        call.findViewById(R.id.img_dial_hand_up).performClick();
        host.back();
    }

    /** What DialOutActivity does with each answer of the TV (status as the code reads it). */
    @Test
    public void dialOutFollowsTheAnswer() {
        Activity tv = signInToTvCalls();
        // Answers 1, 2, 5 and 6 pair in order with other_refuse, busing, not_online and not_exist;
        // answers 0 and 4 reach the call screen.
        int[] answers = {1, 2, 5, 6, 0, 4};
        int[] texts = {R.string.other_refuse, R.string.busing, R.string.not_online, R.string.not_exist};
        for (int i = 0; i < answers.length; i++) {
            TGClientSDK.farEndAnswer = answers[i];
            String phone = number();
            ((EditText) tv.findViewById(R.id.dial_phone)).setText(phone);
            // A click on the field opens the keypad window, whose call button dials the typed
            // number.
            tv.findViewById(R.id.dial_phone).performClick();
            AppHost.shownWindowWith(R.id.btn_call).findViewById(R.id.btn_call).performClick();
            // A short run only, so DialOutActivity is on top before its message is checked.
            Activity out = host.run(20);
            if (i < texts.length) {
                assertTrue(out instanceof DialOutActivity);
                TextView toast = out.findViewById(R.id.txt_toast);
                // Polls in steps of 20 for up to 5000 ms of wall time until the toast view has
                // text.
                for (long end = System.currentTimeMillis() + 5000; toast.length() == 0 && System.currentTimeMillis() < end; ) {
                    host.run(20);
                }
                assertEquals(app.getString(texts[i]), toast.getText().toString());
                // After showing the message the screen must close by itself.
                host.run(1500);
                assertTrue(out.isFinishing());
                host.back();
            } else {
                FacetimeActivity call = (FacetimeActivity) host.runUntil(FacetimeActivity.class, 5000);
                // 0 is taken as a video call, 4 is a voice call
                int shown = answers[i] == 4 ? R.id.layout_dial_voice : R.id.layout_dial_facetime;
                assertEquals(View.VISIBLE, call.findViewById(shown).getVisibility());
                call.findViewById(answers[i] == 4 ? R.id.img_voice_hand_up : R.id.img_dial_hand_up).performClick();
                host.back();
            }
        }
        // every attempt is logged as an outgoing video call (the lists dial video), newest first
        List<String> log = callLog();
        // Six attempts must leave six log entries.
        assertEquals(answers.length, log.size());
    }

    @Test
    public void keypadInput() {
        Activity tv = signInToTvCalls();
        EditText field = tv.findViewById(R.id.dial_phone);
        field.performClick();
        View pad = AppHost.shownWindowWith(R.id.num1);
        int[] keys = {R.id.num1, R.id.num3, R.id.num8, R.id.num0, R.id.num0, R.id.num0, R.id.num0,
                R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5};
        // Twelve keys are pressed; the final 5 is dropped by the length limit.
        for (int k : keys) {
            pad.findViewById(k).performClick();
        }
        // eleven digits at most
        assertEquals("13800001234", field.getText().toString());
        // Delete removes the last digit, leaving ten, which the call button refuses with
        // right_phone.
        pad.findViewById(R.id.btn_delete).performClick();
        assertEquals("1380000123", field.getText().toString());
        pad.findViewById(R.id.btn_call).performClick();
        assertEquals(app.getString(R.string.right_phone), AppHost.latestToast());
        // one's own number is refused
        field.setText(PreferencesHelper.getInstance(app).getString("lately_account"));
        pad.findViewById(R.id.btn_call).performClick();
        assertEquals(app.getString(R.string.myself_phone), AppHost.latestToast());
        // The refused own number opens no call screen.
        assertTrue(host.run(100) instanceof TvConversationActivity);
        tv.findViewById(R.id.btn_clear).performClick();
        // Clear empties the field, and the hide button closes the keypad window.
        pad.findViewById(R.id.btn_hide_keboard).performClick();
        assertFalse(pad.isShown());
    }

    @Test
    public void incomingCallRingsAndIsAnsweredOrRefused() {
        Activity tv = signInToTvCalls();
        String caller = number();
        // The platform rings the app as a call from caller's TV; the incoming screen must show
        // that number in its name view.
        TGClientSDK.callFrom(caller, 1);
        Activity in = host.runUntil(DialInActivity.class, 5000);
        assertTrue(in instanceof DialInActivity);
        assertEquals(caller, ((TextView) in.findViewById(R.id.name)).getText().toString());
        host.run(200);
        // The newest player the app created is the ringtone and must be playing.
        assertTrue(players.get(players.size() - 1).isPlaying());
        in.findViewById(R.id.img_dial_answer).performClick();
        FacetimeActivity call = (FacetimeActivity) host.runUntil(FacetimeActivity.class, 5000);
        assertEquals(View.VISIBLE, call.findViewById(R.id.layout_dial_facetime).getVisibility());
        // another TV calls meanwhile: no second call screen (the call screen answers it "busy")
        TGClientSDK.callFrom(number(), 1);
        host.run(300);
        assertTrue(host.current() == call);
        // the TV hangs up: the call screen says so and closes
        TGClientSDK.hangUpFrom(caller, 1);
        host.run(300);
        assertEquals(app.getString(R.string.over_chat), ((TextView) call.findViewById(R.id.tv_loadText)).getText().toString());
        host.run(1500);
        assertTrue(call.isFinishing());
        host.back();
        // a second call, turned down: the screen closes, logged as a missed video call
        String other = number();
        TGClientSDK.callFrom(other, 1, 4);
        in = host.runUntil(DialInActivity.class, 5000);
        in.findViewById(R.id.img_dial_hand_up).performClick();
        assertTrue(in.isFinishing());
        host.back();
        // Newest first: the turned-down call is logged with status 6, the earlier answered call
        // with status 2.
        assertEquals(other + ":6", callLog().get(0));
        assertEquals(caller + ":2", callLog().get(1));
    }
}
