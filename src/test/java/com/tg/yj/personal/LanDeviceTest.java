/*
 * Robolectric tests drive the LAN search screen and the recorder settings screens through AppHost,
 * and check wire formats for the find request and reply. Background threads on loopback stand in
 * for a recorder answering the search and for an NTP server. Results posted from network threads
 * reach the UI only while the main looper is pumped, so the tests poll with host.run in small
 * steps until a dialog closes, a toast appears or a text changes, each up to a deadline. The
 * recorder's own state is read back through a separate NetDeviceSDK login (recordingsOnChannel),
 * not through the screens.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tg.sdk.lib.NetDeviceSDK;
import com.tg.yj.personal.activity.AddDeviceActivity;
import com.tg.yj.personal.activity.AppConfig;
import com.tg.yj.personal.activity.LanSearchActivity;
import com.tg.yj.personal.activity.device.AddChannelActivity;
import com.tg.yj.personal.activity.device.ChannelListActivity;
import com.tg.yj.personal.activity.device.DeviceLocalSetActivity;
import com.tg.yj.personal.activity.device.HardDiskActivity;
import com.tg.yj.personal.activity.device.NetWorkConfigActivity;
import com.tg.yj.personal.activity.device.TimeSettingActivity;
import com.tg.yj.personal.inet.protocol.FindDevMsg;
import com.tg.yj.personal.inet.protocol.FindDevReply;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tg.yj.personal.utils.TimeFormat;

import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/** LAN recorders (search, settings): the search's packets and the NTP server stay on loopback. */
@RunWith(RobolectricTestRunner.class)
public class LanDeviceTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() {
        AppHost.pointAtLoopback(); // Wi-Fi address 127.0.0.1: the search goes to 127.0.0.255:8888
        // Runs before every test, so each test starts with the loopback address set and the
        // message service created.
        AppHost.createMsgService();
    }

    @Test
    public void b11SearchListsTheRecorderThatAnswersAndAddOpensAddDevice() throws Exception {
        // The answering thread starts before the screen opens and keeps sending for up to 20 s, so
        // it answers as soon as the search port opens; the name "0012345678" comes back as the
        // row's type text and as the serial extra.
        answerSearch("127.0.0.7", 2, 7001, "0012345678", 8000);
        Activity search = host.start(new Intent(RuntimeEnvironment.getApplication(), LanSearchActivity.class));
        // The loading dialog closing marks the end of the search; awaitGone also pumps 300 ms more
        // so the adapter is filled.
        awaitGone(ShadowDialog.getLatestDialog());
        ListView list = search.findViewById(R.id.lv_device);
        assertEquals(1, list.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row for position 0, so the test does
        // not depend on the list having been laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("127.0.0.7", ((TextView) row.findViewById(R.id.tv_ip)).getText().toString());
        assertEquals("Type: ELVS0012345678", ((TextView) row.findViewById(R.id.tv_serial_number)).getText().toString());
        row.findViewById(R.id.iv_add_device).performClick();
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("127.0.0.7", add.getStringExtra("ip"));
        assertEquals("0012345678", add.getStringExtra(AppConfig.KEY_DEVICE_SERIAL_NAME));
    }

    @Test
    public void b11SearchWithoutAnswerEndsWithAnEmptyList() {
        // Nothing answers here, so the dialog must be showing right after start and the list must
        // stay empty once it closes.
        Activity search = host.start(new Intent(RuntimeEnvironment.getApplication(), LanSearchActivity.class));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        awaitGone(loading);
        assertEquals(0, ((ListView) search.findViewById(R.id.lv_device)).getAdapter().getCount());
    }

    @Test
    public void b10RecorderFoundIsLoggedInAndItsSettingsWork() throws Exception {
        // Device id 8001 and port 8000 are the values recordingsOnChannel logs in with later.
        answerSearch("127.0.0.8", 1, 8001, "NVR", 8000);
        // Channel 3 is the channel whose recordings are counted below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceLocalSetActivity.class).putExtra("cId", 3);
        Activity set = host.start(intent);
        awaitGone(ShadowDialog.getLatestDialog());
        // 24-hour recording on channel 3, then off: the recorder (seen by another admin client) follows
        CheckBox record = set.findViewById(R.id.cb_24_hours_record);
        // Each click toggles the box, so the first click should leave one recording on channel 3
        // and the second click none.
        record.performClick();
        assertEquals("Saved.", nextToast());
        assertEquals(1, recordingsOnChannel(8001, 3));
        record.performClick();
        assertEquals("Saved.", nextToast());
        assertEquals(0, recordingsOnChannel(8001, 3));
        // reboot and clear cache, each after its confirm dialog
        for (int id : new int[] {R.id.ll_restart_device, R.id.ll_root}) {
            set.findViewById(id).performClick();
            // Each of the two rows opens a confirm dialog; only its confirm button sends the
            // command, which answers with "Saved.".
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_delete_confirm).performClick();
            assertEquals("Saved.", nextToast());
        }
        // disk
        set.findViewById(R.id.iv_hard_disk_info).performClick();
        Activity disk = host.runUntil(HardDiskActivity.class, 2000);
        awaitGone(ShadowDialog.getLatestDialog());
        // Total and free size are both expected to equal DISK_MB, so the disk screen must show the
        // SDK's numbers unchanged.
        assertEquals(String.valueOf(NetDeviceSDK.DISK_MB), ((TextView) disk.findViewById(R.id.tv_total_size)).getText().toString());
        assertEquals(String.valueOf(NetDeviceSDK.DISK_MB), ((TextView) disk.findViewById(R.id.tv_surplus_size)).getText().toString());
        // channels: the list, "add" opens an empty form, long-press "modify" opens the channel's form
        set.findViewById(R.id.iv_channel_setting).performClick();
        Activity channels = host.runUntil(ChannelListActivity.class, 2000);
        ListView list = channels.findViewById(R.id.mListView);
        assertEquals(5, list.getAdapter().getCount());
        channels.findViewById(R.id.iv_head_title_right).performClick();
        clickText(latestPopup(), "新增");
        Activity add = host.runUntil(AddChannelActivity.class, 2000);
        assertEquals("", ((EditText) add.findViewById(R.id.et_ip)).getText().toString());
        // Pumps the looper so the list on the channel screen has laid-out children before
        // getChildAt(1) is read.
        host.run(100);
        View row = list.getChildAt(1);
        // Calls the long-click listener directly with position 1 and id 1, without a simulated
        // touch; row 1's form must show 192.168.1.2.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
        clickText(latestPopup(), "修改");
        // host.run returns the screen in front, which must be a second AddChannelActivity and not
        // the empty add form from before.
        Activity modify = host.run(300);
        assertTrue(modify instanceof AddChannelActivity && modify != add);
        assertEquals("192.168.1.2", ((EditText) modify.findViewById(R.id.et_ip)).getText().toString());
        // time from the NTP server (a responder on loopback), then saved on the recorder
        long ntpTime = 1600000000000L;
        DatagramSocket ntp = ntpServer(ntpTime);
        // The "ntp_server" setting takes "host:port", here the loopback address and the port the
        // system picked for the server.
        PreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).put("ntp_server", "127.0.0.1:" + ntp.getLocalPort());
        set.findViewById(R.id.iv_time_setting).performClick();
        Activity time = host.runUntil(TimeSettingActivity.class, 2000);
        TextView deviceTime = time.findViewById(R.id.tv_device_time);
        time.findViewById(R.id.pull_down).performClick();
        clickText(latestPopup(), time.getString(R.string.check_time_ntp));
        // The NTP reply arrives on another thread, so this polls for up to 8 s until the text
        // matches.
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end
                && !TimeFormat.dateTimeLong2String(ntpTime).equals(deviceTime.getText().toString()); ) {
            host.run(50);
        }
        // Closing the socket makes the server thread's receive throw, which ends that thread.
        ntp.close();
        assertEquals(TimeFormat.dateTimeLong2String(ntpTime), deviceTime.getText().toString());
        time.findViewById(R.id.save_time).performClick();
        assertEquals("Saved.", nextToast());
        // network form: edit shows the fields and save, cancel goes back
        set.findViewById(R.id.iv_network_setting).performClick();
        Activity net = host.runUntil(NetWorkConfigActivity.class, 2000);
        // The save button stays hidden until the right-hand icon switches the form to edit mode;
        // the right-hand text then leaves edit mode.
        assertEquals(View.GONE, net.findViewById(R.id.btn_save).getVisibility());
        net.findViewById(R.id.iv_head_title_right).performClick();
        assertEquals(View.VISIBLE, net.findViewById(R.id.et_ip_address).getVisibility());
        assertEquals(View.VISIBLE, net.findViewById(R.id.btn_save).getVisibility());
        net.findViewById(R.id.tv_head_title_right).performClick();
        assertEquals(View.GONE, net.findViewById(R.id.et_ip_address).getVisibility());
        // a recorder that does not answer (after the retries): its settings fail and leave this one alone
        Activity absent = host.start(intent);
        for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end && !"Failed.".equals(AppHost.latestToast()); ) {
            host.run(50);
        }
        absent.findViewById(R.id.cb_24_hours_record).performClick();
        assertEquals("Setting failed.", nextToast());
        // Channel 3 of recorder 8001 still has no recordings, so the failed screen did not reach
        // it.
        assertEquals(0, recordingsOnChannel(8001, 3));
    }

    @Test
    public void findRequestHeaderAndReplyParsing() throws Exception {
        // request: 12-byte header (0x200, 0x1000, body length 48) in native order, zero body
        FindDevMsg msg = new FindDevMsg();
        msg.setMsgType(0x200);
        msg.setVersion(0x1000);
        // The request is read in native byte order, matching how toNetBytes writes it.
        ByteBuffer out = ByteBuffer.wrap(msg.toNetBytes()).order(ByteOrder.nativeOrder());
        // 60 bytes is the 12-byte header plus the 48-byte body.
        assertEquals(60, out.capacity());
        assertEquals(0x200, out.getInt(0));
        assertEquals(0x1000, out.getInt(4));
        assertEquals(48, out.getInt(8));
        for (int i = 12; i < 60; i++) {
            assertEquals(0, out.get(i));
        }
        // reply: the 96-byte form, strings GBK, NUL padding dropped
        FindDevReply reply = new FindDevReply(replyBytes(1, 123456789012L, "客厅录像机", "10.1.2.3", 8081));
        assertEquals(0, reply.getResult());
        assertEquals(1, reply.getDevType());
        assertEquals(123456789012L, reply.getDeviceId());
        assertEquals("客厅录像机", reply.getDeviceName());
        assertEquals("10.1.2.3", reply.getIp());
        assertEquals(8081, reply.getPort());
    }

    @Test
    public void timeComesFromTheNtpSettingAndADeadServerFails() throws Exception {
        Activity time = host.start(new Intent(RuntimeEnvironment.getApplication(), TimeSettingActivity.class));
        TextView deviceTime = time.findViewById(R.id.tv_device_time);
        // manual: the phone's clock at the moment of choosing
        time.findViewById(R.id.pull_down).performClick();
        clickText(latestPopup(), time.getString(R.string.check_time_manual));
        // Parses the shown time at second resolution and accepts up to 5 s of difference from the
        // phone's clock.
        long shown = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(deviceTime.getText().toString()).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - shown) < 5000);
        // no NTP server at the setting's port: the time stays, the user is told
        DatagramSocket dead = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        PreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).put("ntp_server", "127.0.0.1:" + dead.getLocalPort());
        String before = deviceTime.getText().toString();
        time.findViewById(R.id.pull_down).performClick();
        clickText(latestPopup(), time.getString(R.string.check_time_ntp));
        assertEquals("Failed.", nextToast());
        dead.close();
        // The shown time is unchanged after the failure, so a failed request leaves the earlier
        // time in place.
        assertEquals(before, deviceTime.getText().toString());
    }

    // ---- helpers ----

    /** The 96-byte find reply: header, result 0, device type, id, name[32], ip[32], port, reserved. */
    private static byte[] replyBytes(int devType, long deviceId, String name, String ip, int port) {
        // Layout: 0 type, 4 version, 8 body length 84 (96 − 12), 12 result left 0, 16 device type,
        // 20 id (8 bytes), 28 name, 60 ip, 92 port as a short, 94–95 reserved.
        ByteBuffer b = ByteBuffer.allocate(96).order(ByteOrder.nativeOrder());
        // The absolute puts leave the position at 0, so the string fields are placed with explicit
        // positions below.
        b.putInt(0, 0x200).putInt(4, 0x1000).putInt(8, 84).putInt(16, devType).putLong(20, deviceId).putShort(92, (short) port);
        b.position(28);
        // A name longer than 32 bytes would run into the ip field and one longer than 68 bytes
        // would overflow the buffer; the test values stay short.
        b.put(name.getBytes(Charset.forName("GBK")));
        b.position(60);
        b.put(ip.getBytes(Charset.forName("GBK")));
        return b.array();
    }

    /**
     * A recorder at deviceIp on loopback answering the phone's search to the phone's port 8888. The search
     * binds 8888 without address reuse, so no other socket here can hear its broadcast to 127.0.0.255:
     * the recorder answers as soon as the phone's search port is open (its answer is no longer refused).
     */
    private static void answerSearch(final String deviceIp, final int devType, final long deviceId, final String name,
            final int port) {
        new Thread(() -> {
            byte[] reply = replyBytes(devType, deviceId, name, deviceIp, port);
            // Binding to deviceIp makes the reply's source address the recorder's ip, which the
            // list row shows.
            try (DatagramSocket dev = new DatagramSocket(new InetSocketAddress(deviceIp, 0))) {
                // On a connected UDP socket, a refused send makes the next receive throw
                // PortUnreachableException.
                dev.connect(new InetSocketAddress("127.0.0.1", 8888));
                // A 300 ms wait with no refusal counts as delivered, and the thread ends.
                dev.setSoTimeout(300);
                for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
                    dev.send(new DatagramPacket(reply, reply.length));
                    try {
                        dev.receive(new DatagramPacket(new byte[1], 1));
                    } catch (PortUnreachableException notYet) {
                        // The phone's port is not open yet; waits 50 ms and sends again.
                        Thread.sleep(50);
                    } catch (SocketTimeoutException delivered) {
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /** An NTP server on loopback that always gives the same time. */
    private static DatagramSocket ntpServer(final long timeMillis) throws Exception {
        // Port 0 lets the system choose a free port; the caller reads it from getLocalPort.
        final DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                while (true) {
                    // 48 bytes is the size of an NTP packet without extensions.
                    DatagramPacket in = new DatagramPacket(new byte[48], 48);
                    s.receive(in);
                    NtpV3Impl request = new NtpV3Impl();
                    request.setDatagramPacket(in);
                    NtpV3Impl answer = new NtpV3Impl();
                    answer.setMode(NtpV3Packet.MODE_SERVER);
                    answer.setVersion(NtpV3Packet.VERSION_3);
                    answer.setStratum(1);
                    // Copying the request's transmit time into the originate field lets the client
                    // match the reply to its request.
                    answer.setOriginateTimeStamp(request.getTransmitTimeStamp());
                    answer.setReceiveTimeStamp(TimeStamp.getNtpTime(timeMillis));
                    answer.setTransmitTime(TimeStamp.getNtpTime(timeMillis));
                    DatagramPacket out = answer.getDatagramPacket();
                    // Replies to whatever address and port the request came from.
                    out.setSocketAddress(in.getSocketAddress());
                    s.send(out);
                }
            } catch (Exception closed) {
                // socket closed: the server stops
            }
        }).start();
        return s;
    }

    /** Recordings the recorder holds for a channel, as another admin client of it sees them. */
    private static int recordingsOnChannel(long deviceId, int chn) {
        NetDeviceSDK sdk = NetDeviceSDK.getInstance();
        // Logs in as admin to the same loopback port and device id the search reply gave.
        int handle = sdk.NetDevice_Login("127.0.0.1", (short) 8000, "admin", "admin", deviceId);
        // Searches the whole time range from 0 to Long.MAX_VALUE, ignores each result in the
        // callback, and returns what FindFile returns.
        int n = sdk.NetDevice_FindFile(handle, chn, (msg, len) -> { }, 0, Long.MAX_VALUE, 0);
        sdk.NetDevice_Logout(handle);
        return n;
    }

    private void awaitGone(Dialog dialog) {
        // Pumps for up to 15 s while the dialog shows, fails if it is still showing, then pumps
        // 300 ms more for the UI work that follows it.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && dialog.isShowing(); ) {
            host.run(50);
        }
        assertFalse(dialog.isShowing());
        host.run(300);
    }

    private String nextToast() {
        // Counts the toasts shown so far and waits up to 10 s for that count to change, then
        // returns the latest toast's text.
        int count = ShadowToast.shownToastCount();
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && ShadowToast.shownToastCount() == count; ) {
            host.run(20);
        }
        return AppHost.latestToast();
    }

    private static View latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails the test unless the latest popup is still showing, so clicks go to the menu just
        // opened.
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static void clickText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Clicks the first view whose text matches; the assert fails the test when none does.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no view with text " + text, found.isEmpty());
        found.get(0).performClick();
    }
}
