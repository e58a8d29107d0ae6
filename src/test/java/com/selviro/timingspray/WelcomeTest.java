package com.selviro.timingspray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.provider.Settings;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.TextView;

import com.selviro.timingspray.blue.BleUtil;
import com.selviro.timingspray.view.WelcomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import word.hello.com.module.config.AppConfig;
import word.hello.com.module.utils.SpUtils;

/**
 * Job 2: the welcome screen's language, Bluetooth hint, GPS and permission steps.
 */
public class WelcomeTest extends AppTestBase {

    private static String hint(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.hint_message)).getText().toString();
    }

    @Test
    public void firstLaunchShowsTheHintAndOkRecordsIt() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        assertEquals("ENG", ((TextView) welcome.findViewById(R.id.tv_language)).getText().toString());
        Dialog hint = dialog();
        assertTrue(hint.isShowing());
        assertEquals(Html.fromHtml(app().getString(R.string.hint_first_open)).toString(), hint(hint));
        click(hint.findViewById(R.id.btn_ok));
        assertFalse(hint.isShowing());
        assertEquals(1, SpUtils.getInt(app(), "first"));
        later(1000);
        assertNull(nextIntent(welcome));
        assertTrue(Arrays.asList(shadowOf(welcome).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void laterLaunchForwardsAndBackMovesTheTaskBack() {
        SpUtils.putInt(app(), "first", 1);
        SpUtils.putString(app(), "language", "ind");
        WelcomeActivity welcome = start(WelcomeActivity.class);
        assertEquals("IND", ((TextView) welcome.findViewById(R.id.tv_language)).getText().toString());
        later(100);
        assertEquals(LoginActivity.class.getName(), nextIntent(welcome).getComponent().getClassName());
        welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(welcome).isTaskMovedToBack());
    }

    @Test
    public void bluetoothOffAsksToSwitchItOn() {
        SpUtils.putInt(app(), "first", 1);
        bluetooth(false);
        WelcomeActivity welcome = start(WelcomeActivity.class);
        assertNull(nextIntent(welcome));
        click(dialog().findViewById(R.id.btn_ok));
        assertTrue(BleUtil.get().isEnable());
        assertEquals(LoginActivity.class.getName(), nextIntent(welcome).getComponent().getClassName());
    }

    @Test
    public void gpsOffOpensLocationSettings() {
        gps(false);
        WelcomeActivity welcome = start(WelcomeActivity.class);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextIntent(welcome).getAction());
        assertEquals(app().getString(R.string.please_turn_GPS_permissions), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(welcome).getLastRequestedPermission());
    }

    @Test
    public void pickingALanguageAfterTheHintSavesItAndForwardsOnce() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        click(dialog().findViewById(R.id.btn_ok));
        click(welcome.findViewById(R.id.ll_selsect_language));
        click(popup().getContentView().findViewById(R.id.tv_ind));
        assertEquals("ind", SpUtils.getString(app(), "language"));
        assertEquals(AppConfig.LOCALE_IND.getLanguage(), welcome.getResources().getConfiguration().getLocales().get(0).getLanguage());
        later(100);
        assertEquals(LoginActivity.class.getName(), nextIntent(welcome).getComponent().getClassName());
        assertNull(nextIntent(welcome));
    }
}
