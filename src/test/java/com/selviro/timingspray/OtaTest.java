package com.selviro.timingspray;

import static com.selviro.timingspray.DeviceListTest.connected;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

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

    @Before
    public void serve() throws Exception {
        server = new FirmwareServer();
        System.setProperty("ota.info.url", server.url("/ota_info.json"));
    }

    @After
    public void stopServing() {
        server.close();
    }

    private static String info(String version, String url) {
        return "{\"version\":\"" + version + "\",\"firmware_url\":\"" + url + "\",\"message\":\"m\",\"message_in\":\"mi\"}";
    }

    @Test
    public void versionInfoRules() {
        assertFalse(OtaHelper.setOtaInfo(info("1.2", "http://127.0.0.1/f.bin")));
        assertFalse(OtaHelper.setOtaInfo(info("1.x.3", "http://127.0.0.1/f.bin")));
        assertFalse(OtaHelper.setOtaInfo(info("1.2.3", "f.bin")));
        assertFalse(OtaHelper.setOtaInfo("{}"));
        assertEquals(0, OtaHelper.otaVersion);
        assertTrue(OtaHelper.setOtaInfo(info("2.1.0", "http://127.0.0.1/f.bin")));
        assertEquals(0x020100, OtaHelper.otaVersion);
        assertEquals("m", OtaHelper.otaMessage(app()));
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
        OtaHelper.processOtaVersion();
        waitFor(() -> OtaHelper.otaVersion == 0x010001);
        connected(diffuser);
        Dialog prompt = dialog();
        assertEquals("New firmware 1.0.1", hint(prompt, R.id.dialog_hint));
        click(prompt.findViewById(R.id.dialog_remove));
        return (UpdateDialog) dialog();
    }

    @Test
    public void olderDeviceIsPromptedAndUpdated() {
        server.version = "1.0.1";
        server.image = new byte[9000];
        new Random(1).nextBytes(server.image);
        Diffuser diffuser = new Diffuser(DeviceListTest.MAC, "Stella Smart", 0);
        UpdateDialog progress = update(diffuser);
        waitFor(() -> app().getString(R.string.device_update_success).equals(hint(progress, R.id.hint_info)));
        assertArrayEquals(server.image, diffuser.firmware);
        assertTrue(progress.findViewById(R.id.btn_ok).isEnabled());
        click(progress.findViewById(R.id.btn_ok));
        assertFalse(progress.isShowing());
    }

    @Test
    public void serverErrorIsShown() {
        server.version = "1.0.1";
        Diffuser diffuser = new Diffuser(DeviceListTest.MAC, "Stella Smart", 0);
        OtaHelper.processOtaVersion();
        waitFor(() -> OtaHelper.otaVersion == 0x010001);
        server.status = 500;
        UpdateDialog progress = update(diffuser);
        waitFor(() -> "server error".equals(hint(progress, R.id.hint_info)));
    }
}
