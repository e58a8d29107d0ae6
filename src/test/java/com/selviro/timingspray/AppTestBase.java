package com.selviro.timingspray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.facebook.AccessToken;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selviro.timingspray.blue.BleUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import word.hello.com.module.dto.DevicesDto;
import word.hello.com.module.utils.DeviceUtil;
import word.hello.com.module.utils.FirebaseLog;
import word.hello.com.module.utils.OtaHelper;

/**
 * What the job tests share: the machine's switches, waiting on the app's threads, starting screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void machine() {
        // Every test begins with both switches on and no logged events, so events() and
        // lastEvent() see only that test's entries.
        bluetooth(true);
        gps(true);
        FirebaseAnalytics.LOGGED.clear();
    }

    /**
     * Static state outlives a test in Robolectric's sandbox: the next application starts afresh.
     */
    @After
    public void forget() throws Exception {
        // Only static fields typed as their own class, that is the singleton instances, are reset;
        // other static fields of these classes keep their values.
        for (Class<?> c : new Class<?>[]{BleUtil.class, DeviceUtil.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // clientId is looked up by name, so renaming that field makes every test's teardown throw
        // NoSuchFieldException.
        Field clientId = FirebaseLog.class.getDeclaredField("clientId");
        clientId.setAccessible(true);
        clientId.set(null, null);
        AccessToken.setCurrentAccessToken(null);
        OtaHelper.otaVersion = 0;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void bluetooth(boolean on) {
        // Shadow.extract reaches the Robolectric shadow behind the system adapter so its enabled
        // state can be set.
        ShadowBluetoothAdapter adapter = Shadow.extract(
                ((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter());
        adapter.setEnabled(on);
    }

    protected static void gps(boolean on) {
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    protected static void idle() {
        // idle() runs only tasks already due; delayed tasks wait until later() moves the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (the app's Bluetooth and network threads post
     * to it), for at most 10 s.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // Wall-clock time is used because the background threads run in real time, while the
        // looper's clock moves only through idleFor. The 10 ms sleep gives those threads room
        // between rounds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked so callers need not declare it.
                throw new IllegalStateException(e);
            }
        }
        // Reached only after 10 s of polling without the condition holding.
        fail("timed out");
    }

    /**
     * Runs what the main looper has due within the next ms milliseconds.
     */
    protected static void later(long ms) {
        // This advances the looper's clock, so later(14000) followed by later(1000) runs a task
        // posted 15 s ahead.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    protected static void click(View view) {
        view.performClick();
        // Idling after the click lets the dialogs and activity starts it posts happen before the
        // caller asserts.
        idle();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        // setup() takes the screen through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Starts the screen that from asked for, checking that it is of the expected class.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // This consumes the next started intent, so a second call for the same activity returns
        // the one after it.
        Intent intent = nextIntent(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The same intent, extras included, starts the new screen, so it sees what the previous
        // screen put in.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * The next screen the activity started, passing over the system's permission prompt.
     */
    protected static Intent nextIntent(Activity from) {
        // getNextStartedActivity removes the intent from the queue and returns null once none are
        // left.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // Recursion skips each permission request in turn until another intent or null turns
            // up.
            return nextIntent(from);
        }
        return intent;
    }

    protected static Dialog dialog() {
        // This is the latest dialog shown anywhere in the app, not only by one activity.
        return ShadowDialog.getLatestDialog();
    }

    protected static PopupWindow popup() {
        return shadowOf(app()).getLatestPopupWindow();
    }

    protected static DevicesDto saveDevice(String mac) {
        // Every device saved this way is named "Stella Smart" with power 2.
        DevicesDto dto = new DevicesDto();
        dto.setName("Stella Smart");
        dto.setAddress(mac);
        dto.setPower(2);
        dto.save();
        return dto;
    }

    /**
     * The names of the analytics events logged so far.
     */
    protected static List<String> events() {
        List<String> names = new ArrayList<>();
        for (Object[] event : FirebaseAnalytics.LOGGED) {
            // Each LOGGED entry holds the event name at index 0 and its Bundle at index 1.
            names.add((String) event[0]);
        }
        return names;
    }

    protected static Bundle lastEvent(String name) {
        Bundle found = null;
        // The loop runs to the end, so the latest matching event wins; the result is null if none
        // matched.
        for (Object[] event : FirebaseAnalytics.LOGGED) {
            if (event[0].equals(name)) {
                found = (Bundle) event[1];
            }
        }
        return found;
    }

    /**
     * The documents the Firestore stand-in keeps in a collection.
     */
    protected static List<JSONObject> documents(String collection) throws Exception {
        List<JSONObject> docs = new ArrayList<>();
        File file = new File(app().getFilesDir(), "firestore/" + collection + ".json");
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath())) {
                docs.add(new JSONObject(line));
            }
        }
        return docs;
    }
}
