/*
 * Exercises the firmware update path: a FirmwareServer serves the version info and image,
 * OtaHelper fetches and parses the info, and a Diffuser connected through the device list gets the
 * prompt, the transfer and the result shown in UpdateDialog. Each test gets a fresh server whose
 * info URL goes in through the ota.info.url system property, and the server is closed after the
 * test. The failure tests change one part of the Diffuser or the server and wait for the matching
 * hint text.
 */
package com.selviro.timingspray;

import static com.selviro.timingspray.DeviceListTest.connected;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selviro.timingspray.blue.BleUtil;
import com.selviro.timingspray.view.HomeDeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.Diffuser;
import standin.FirmwareServer;
import word.hello.com.module.dialog.UpdateDialog;
import word.hello.com.module.utils.OtaHelper;
import word.hello.com.module.utils.SpUtils;

/**
 * Job 9: the firmware version info, and an update from the prompt to the device.
 */
public class OtaTest extends AppTestBase {
    private FirmwareServer server;

    /**
     * The URL is passed as a system property before each test body so the code under test fetches
     * from this test's server.
     */
    @Before
    public void serve() throws Exception {
        server = new FirmwareServer();
        System.setProperty("ota.info.url", server.url("/ota_info.json"));
    }

    @After
    public void stopServing() {
        server.close();
    }

    /**
     * Builds a version info JSON with fixed messages "m" and "mi" so otaMessage can be checked for
     * each language.
     */
    private static String info(String version, String url) {
        return "{\"version\":\"" + version + "\",\"firmware_url\":\"" + url + "\",\"message\":\"m\",\"message_in\":\"mi\"}";
    }

    @Test
    public void versionInfoRules() {
        // Two-part and non-numeric versions, a URL without a scheme, and an empty object are each
        // refused, and none of them moves otaVersion from 0.
        assertFalse(OtaHelper.setOtaInfo(info("1.2", "http://127.0.0.1/f.bin")));
        assertFalse(OtaHelper.setOtaInfo(info("1.x.3", "http://127.0.0.1/f.bin")));
        assertFalse(OtaHelper.setOtaInfo(info("1.2.3", "f.bin")));
        assertFalse(OtaHelper.setOtaInfo("{}"));
        assertEquals(0, OtaHelper.otaVersion);
        assertTrue(OtaHelper.setOtaInfo(info("2.1.0", "http://127.0.0.1/f.bin")));
        // "2.1.0" packs one byte per part, 2, 1 and 0, into 0x020100.
        assertEquals(0x020100, OtaHelper.otaVersion);
        assertEquals("m", OtaHelper.otaMessage(app()));
        // With the language setting "ind", the second message is returned.
        SpUtils.putString(app(), "language", "ind");
        assertEquals("mi", OtaHelper.otaMessage(app()));
    }

    private static String hint(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Fetches the version info, connects an older device and accepts its update prompt.
     */
    private UpdateDialog update(Diffuser diffuser) {
        // The fetch must finish before connecting: waitFor holds until the server's "1.0.1" is
        // parsed as 0x010001, so the prompt can appear when the device connects.
        OtaHelper.processOtaVersion();
        waitFor(() -> OtaHelper.otaVersion == 0x010001);
        connected(diffuser);
        Dialog prompt = dialog();
        assertEquals("New firmware 1.0.1", hint(prompt, R.id.dialog_hint));
        prompt.findViewById(R.id.dialog_remove).performClick();
        // Up to the progress dialog's showing, before any progress reaches it.
        while (!(dialog() instanceof UpdateDialog)) {
            // Running one task per pass, rather than idling the looper, leaves later progress
            // posts queued.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return (UpdateDialog) dialog();
    }

    private static TextView step(Dialog progress, int index) {
        // The grid holds label and value pairs, so the value view of step i is child 2i+1, and
        // step 0 is child 1.
        return (TextView) ((ViewGroup) progress.findViewById(R.id.grid_layout)).getChildAt(index * 2 + 1);
    }

    @Test
    public void olderDeviceIsPromptedAndUpdated() {
        server.version = "1.0.1";
        server.image = new byte[9000];
        // Seeding Random with 1 gives the same image on every run, and the bytes are later
        // compared one by one with what the Diffuser stored.
        new Random(1).nextBytes(server.image);
        Diffuser diffuser = new Diffuser(DeviceListTest.MAC, "Stella Smart", 0);
        UpdateDialog progress = update(diffuser);
        List<String> download = new ArrayList<>();
        // Records each text the download step shows, so the 100.0% value is found even if a later
        // text replaces it.
        step(progress, 0).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                download.add(s.toString());
            }
        });
        waitFor(() -> app().getString(R.string.device_update_success).equals(hint(progress, R.id.hint_info)));
        // The format "%.1f%%" turns 100f into "100.0%" in the default locale.
        assertTrue(download.toString(), download.contains(String.format("%.1f%%", 100f)));
        assertArrayEquals(server.image, diffuser.firmware);
        assertTrue(progress.findViewById(R.id.btn_ok).isEnabled());
        click(progress.findViewById(R.id.btn_ok));
        assertFalse(progress.isShowing());
    }

    @Test
    public void imageRejectedByTheDeviceIsShownAsAnError() {
        server.version = "1.0.1";
        server.image = new byte[9000];
        // Flips the low bit of byte 1 in each segment whose first byte is 1, so the data the
        // device gets differs from the served image, and diffuser.firmware stays null.
        Diffuser diffuser = new Diffuser(DeviceListTest.MAC, "Stella Smart", 0) {
            @Override
            protected synchronized byte[] segment(BluetoothGattCharacteristic data, byte[] value) {
                if (value[0] == 1) {
                    value[1] ^= 1;
                }
                return super.segment(data, value);
            }
        };
        UpdateDialog progress = update(diffuser);
        waitFor(() -> app().getString(R.string.device_update_rejected).equals(hint(progress, R.id.hint_info)));
        assertNull(diffuser.firmware);
    }

    @Test
    public void serverErrorIsShown() {
        server.version = "1.0.1";
        Diffuser diffuser = new Diffuser(DeviceListTest.MAC, "Stella Smart", 0);
        OtaHelper.processOtaVersion();
        waitFor(() -> OtaHelper.otaVersion == 0x010001);
        // Status 500 is set only after the info was fetched, so the prompt still appears and the
        // later request is the one that gets the error.
        server.status = 500;
        UpdateDialog progress = update(diffuser);
        waitFor(() -> "server error".equals(hint(progress, R.id.hint_info)));
    }

    @Test
    public void anUnansweredAckEndsTheUpdate() throws Exception {
        server.version = "1.0.1";
        server.image = new byte[9000];
        // A one-element array lets the anonymous Diffuser set a flag that the lambda below can
        // read.
        boolean[] sending = {false};
        Diffuser diffuser = new Diffuser(DeviceListTest.MAC, "Stella Smart", 0) {
            @Override
            protected synchronized byte[] segment(BluetoothGattCharacteristic data, byte[] value) {
                // It stops answering: the ack read gets no reply.
                sending[0] = true;
                data.setValue((byte[]) null);
                return null;
            }
        };
        UpdateDialog progress = update(diffuser);
        waitFor(() -> sending[0]);
        // The read waits 10 s for its reply.
        Thread.sleep(9000);
        waitFor(() -> "No answer from the device.".equals(hint(progress, R.id.hint_info)));
    }

    @Test
    public void anImageFromAStreamThatReportsNothingAvailableIsSentWhole() {
        byte[] image = new byte[5000];
        new Random(2).nextBytes(image);
        Uri uri = Uri.parse("content://files/image.bin");
        // Because available() reports 0, the whole image arrives only if updateFile reads to the
        // end of the stream instead of sizing the read by available().
        shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image) {
            @Override
            public synchronized int available() {
                return 0;
            }
        });
        Diffuser diffuser = new Diffuser(DeviceListTest.MAC, "Stella Smart", 0);
        HomeDeviceActivity home = connected(diffuser);
        // updateFile is given the content Uri directly, without going through the prompt.
        OtaHelper.create(home, diffuser.address).updateFile(uri);
        waitFor(() -> diffuser.firmware != null);
        assertArrayEquals(image, diffuser.firmware);
    }

    @Test
    public void anUpdateLinkThatNeverConnectsIsClosed() {
        server.version = "1.0.1";
        server.image = new byte[100];
        Diffuser diffuser = new Diffuser(DeviceListTest.MAC, "Stella Smart", 0) {
            // Leaving a second connection unanswered while BleUtil is already connected means only
            // the update link gets no reply, so it times out with "Connected timeout" and must
            // then be closed.
            @Override
            protected void connected(BluetoothGatt gatt) {
                // Only the device list's link is answered.
                if (!BleUtil.get().isConnect()) {
                    super.connected(gatt);
                }
            }
        };
        UpdateDialog progress = update(diffuser);
        waitFor(() -> "Connected timeout".equals(hint(progress, R.id.hint_info)));
        waitFor(() -> DeviceListTest.lastLinkClosed(diffuser.address));
    }

    @Test
    public void aDeviceWithoutTheUpdateServiceShowsAnError() {
        server.version = "1.0.1";
        server.image = new byte[100];
        Diffuser diffuser = new Diffuser(DeviceListTest.MAC, "Stella Smart", 0);
        // Taking Diffuser.OTA out of the offered services leaves the device without the update
        // service.
        diffuser.offered.remove(Diffuser.OTA);
        UpdateDialog progress = update(diffuser);
        waitFor(() -> "No update service.".equals(hint(progress, R.id.hint_info)));
    }
}
