/*
 * Robolectric tests for adding a camera: typing or scanning its serial number, sending Wi-Fi
 * details by sound, and the connect intro. Scans are faked by handing the camera's preview
 * callback a frame holding a QR code drawn with ZXing. Sound output is captured by an AudioTrack
 * listener into played, and tones recovers the frequency of each 100 ms slice by measuring signal
 * power at each candidate frequency. The tests log in and add devices through the AppHost harness,
 * then check toasts, the next activity and the text shown in the device list.
 */
package com.tg.yj.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tg.yj.personal.activity.AddDeviceActivity;
import com.tg.yj.personal.activity.CheckDeviceActivity;
import com.tg.yj.personal.activity.DeviceNameActivity;
import com.tg.yj.personal.activity.DeviceNearActivity;
import com.tg.yj.personal.activity.MainActivity;
import com.tg.yj.personal.activity.MipcaActivityCapture;
import com.tg.yj.personal.activity.SendSoundActivity;
import com.tg.yj.personal.activity.SendSoundFinishActivity;
import com.tg.yj.personal.activity.SetWifiActivity;
import com.tg.yj.personal.camera.CameraManager;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tg.yj.personal.view.dialog.HintHelpDialog;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Adding a camera: by serial number, by QR code, its Wi-Fi by sound wave, the connect intro. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every PCM byte written to any AudioTrack, appended in order, for the assertions on sound.
     */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();

    @Before
    public void setUp() {
        AppHost.pointAtLoopback();
        AppHost.createMsgService();
        // as on Android: unbinding does not call onServiceDisconnected (only the service's death does)
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // what the phone's speaker is given
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            // The audio thread writes here while the test thread reads, so both sides lock played.
            synchronized (played) {
                played.write(data, 0, data.length);
            }
        });
    }

    @Test
    public void serialNumberBindsTheCameraAndTheListShowsIt() {
        Activity main = login("i6a8");
        addDialog(main).findViewById(R.id.dialog_input).performClick();
        // addDevice returns the message the add screen showed for this serial and name.
        assertEquals(app.getString(R.string.addevice_tip_success), host.addDevice(host.runUntil(AddDeviceActivity.class, 2000), "I6A8CAM", "Porch"));
        Activity back = host.runUntil(MainActivity.class, 3000);
        // Gives the returning list time to refresh before its texts are read.
        host.run(300);
        assertTrue(AppHost.visibleTexts(back.getWindow().getDecorView()).contains("Porch"));
    }

    @Test
    public void scannedSerialIsNamedAndBound() throws Exception {
        Activity main = login("i6a7");
        addDialog(main).findViewById(R.id.dialog_scanner).performClick();
        scan(host.runUntil(MipcaActivityCapture.class, 2000), "I6A7CAM");
        Activity name = host.runUntil(DeviceNameActivity.class, 3000);
        ((EditText) name.findViewById(R.id.et_device_name)).setText("Garden");
        name.findViewById(R.id.btn_finish).performClick();
        Activity back = host.runUntil(MainActivity.class, 5000);
        host.run(300);
        assertTrue(AppHost.visibleTexts(back.getWindow().getDecorView()).contains("Garden"));
    }

    @Test
    public void soundWaveSendsThePhonesWifiThenGoesToNaming() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The Wi-Fi screen fills in the SSID of the current connection.
        shadowOf(wifi.getConnectionInfo()).setSSID("Home");
        // the scanner opens Wi-Fi setup for a code holding "HK"
        Activity set = host.start(new Intent(app, SetWifiActivity.class).putExtra("qr_code", "HKI6A9"));
        assertEquals("Home", text(set, R.id.et_wifi_ssid));
        ((EditText) set.findViewById(R.id.et_wifi_pwd)).setText("secret9");
        set.findViewById(R.id.btn_wifi_next).performClick();
        host.runUntil(DeviceNearActivity.class, 2000).findViewById(R.id.btn_device_next).performClick();
        Activity send = host.runUntil(SendSoundActivity.class, 2000);
        send.findViewById(R.id.iv_circle).performClick();
        assertEquals(app.getString(R.string.sending_sound), text(send, R.id.tv_sending));
        // Waits up to 100 steps of 100 ms for the next button that appears when sending ends.
        for (int i = 0; i < 100 && send.findViewById(R.id.btn_next).getVisibility() != View.VISIBLE; i++) {
            host.run(100);
        }
        assertEquals(app.getString(R.string.send_sound_finish), text(send, R.id.tv_sending));
        // the tones play on their own thread, which a loaded machine may start after the finish shows
        for (int i = 0; i < 50 && played.size() == 0; i++) {
            host.run(100);
        }
        assertTrue(played.size() > 0);
        // The ring's private progress field is read by reflection; above 0 means it moved.
        assertTrue((int) ReflectionHelpers.getField(send.findViewById(R.id.round_progress), "progress") > 0);
        send.findViewById(R.id.btn_next).performClick();
        host.runUntil(SendSoundFinishActivity.class, 2000).findViewById(R.id.btn_finish).performClick();
        Activity name = host.runUntil(DeviceNameActivity.class, 2000);
        // The scanned code is passed along every screen up to naming.
        assertEquals("HKI6A9", name.getIntent().getStringExtra("qr_code"));
        assertEquals("secret9", PreferencesHelper.getInstance(app).getString("wifi_pwd"));
    }

    @Test
    public void connectDeviceIntroHelpsAndOpensTheScanner() {
        Activity intro = host.start(new Intent(app, CheckDeviceActivity.class));
        intro.findViewById(R.id.txt_device_error).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof HintHelpDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        intro.findViewById(R.id.btn_check_device).performClick();
        assertTrue(host.runUntil(MipcaActivityCapture.class, 2000) instanceof MipcaActivityCapture);
    }

    @Test
    public void codesHoldingHkOrVsGoToWifiSetupOthersToNaming() throws Exception {
        // The last code shows the match is case-sensitive: lowercase "hk" goes to naming.
        assertEquals(SetWifiActivity.class, scanned("HK7781"));
        assertEquals(SetWifiActivity.class, scanned("A1VS2"));
        assertEquals(DeviceNameActivity.class, scanned("hk7782"));
    }

    /**
     * "ab" / "3": bytes 02 61 62 33 and checksum f8 -> digits 0 2 6 1 6 2 3 3 f 8, framed by start and end,
     * the second of two equal digits sent as repeat; tone i is the i-th of the screen's frequencies.
     */
    @Test
    public void ssidAndPasswordAreSentAsTheDocumentedTones() {
        Activity send = host.start(new Intent(app, SendSoundActivity.class).putExtra("ssid", "ab").putExtra("password", "3"));
        send.findViewById(R.id.iv_circle).performClick();
        int[] expected = {7400, 4000, 4600, 5400, 4200, 5400, 4600, 4800, 7800, 7200, 5800, 7600};
        // Each tone lasts 100 ms, which is 4410 samples of 2 bytes, or 8820 bytes. The loop waits
        // for twelve tones' worth, up to 5 s.
        for (int i = 0; i < 50 && played.size() < expected.length * 8820; i++) {
            host.run(100);
        }
        assertArrayEquals(expected, tones(expected.length));
    }

    @Test
    public void addResultsAreWordedAsTheAddScreenSays() {
        // another account bound this camera first: it is its owner
        int owner = TGClientSDK.getInstance().TGClient_AsyncLogin("127.0.0.1", 13000, "i6owner", "pw", "n", null, 1);
        TGClientSDK.getInstance().TGClient_AddUserDevice(owner, 0, 0, "I6OWNED", "Theirs");
        login("i6codes");
        // In order: an empty serial, an unknown serial, a new one, the same one again, and one
        // bound by another account. Only the last sends the user back to the main screen.
        assertEquals(app.getString(R.string.addevice_input_series_hint), host.addDevice(addScreen(), "", "Cam"));
        assertEquals(app.getString(R.string.addevice_tip_device_not_exist), host.addDevice(addScreen(), "I6-BAD", "Cam"));
        assertTrue(host.current() instanceof AddDeviceActivity);
        assertEquals(app.getString(R.string.addevice_tip_success), host.addDevice(addScreen(), "I6MINE", "Cam"));
        assertEquals(app.getString(R.string.addevice_tip_device_binded), host.addDevice(addScreen(), "I6MINE", "Cam"));
        assertTrue(host.current() instanceof AddDeviceActivity);
        assertEquals(app.getString(R.string.addevice_tip_no_owner_permission), host.addDevice(addScreen(), "I6OWNED", "Cam"));
        assertTrue(host.runUntil(MainActivity.class, 2000) instanceof MainActivity);
    }

    private Activity login(String user) {
        return host.logIn(user, "pw1");
    }

    /** The "+" of the camera tab: the add-device choice. */
    private android.app.Dialog addDialog(Activity main) {
        // The "+" opens a dialog fragment tagged "add_device".
        main.findViewById(R.id.iv_title_right).performClick();
        host.run(100);
        return ((DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("add_device")).getDialog();
    }

    private Activity addScreen() {
        // Lets the previous screen settle before a fresh add screen is started.
        host.run(50);
        return host.start(new Intent(app, AddDeviceActivity.class));
    }


    private Class<?> scanned(String code) throws Exception {
        scan(host.start(new Intent(app, MipcaActivityCapture.class)), code);
        // Waits up to 60 steps of 50 ms for the scanner to hand the code on.
        for (int i = 0; i < 60 && host.current() instanceof MipcaActivityCapture; i++) {
            host.run(50);
        }
        assertEquals(code, host.current().getIntent().getStringExtra("qr_code"));
        return host.current().getClass();
    }

    /** Android makes the preview surface; then the camera's next frame shows the code inside the viewfinder square. */
    private void scan(Activity capture, String code) throws Exception {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // Iterates over a copy so a callback that changes the callback list cannot disturb the
        // loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        Rect square = CameraManager.get().getFramingRectInPreview();
        // The code fills 90% of the framing square's shorter side. For example, a 600x400 square
        // gives a side of 360.
        int side = Math.min(square.width(), square.height()) * 9 / 10;
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        // YUV 4:2:0 frame: a full-size luma plane followed by half as many chroma bytes. Filled
        // with 255 it is white, and dark modules set 0 in the luma plane only.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // The code is centered in the preview frame.
        int left = (size.width - side) / 2, top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** The loudest of 4000..7800 Hz (200 Hz apart) in each 100 ms of what was played (44.1 kHz, 16-bit). */
    private int[] tones(int count) {
        byte[] pcm;
        synchronized (played) {
            pcm = played.toByteArray();
        }
        int[] out = new int[count];
        // For each 100 ms window of 4410 samples, the signal is correlated against each of the 20
        // candidate frequencies, and the one with the largest power wins.
        for (int t = 0; t < count; t++) {
            double best = -1;
            for (int f = 4000; f <= 7800; f += 200) {
                double re = 0, im = 0;
                for (int i = 0; i < 4410; i++) {
                    // Each sample takes two bytes.
                    int at = 2 * (t * 4410 + i);
                    // Little-endian 16-bit: the low byte is masked and the high byte keeps the
                    // sign. For example, bytes 0x34, 0x12 give 0x1234 = 4660.
                    short s = (short) ((pcm[at] & 0xff) | (pcm[at + 1] << 8));
                    re += s * Math.cos(2 * Math.PI * f * i / 44100.0);
                    im += s * Math.sin(2 * Math.PI * f * i / 44100.0);
                }
                // Strictly greater, so on a tie the lower frequency is kept.
                if (re * re + im * im > best) {
                    best = re * re + im * im;
                    out[t] = f;
                }
            }
        }
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
