package com.selviro.timingspray;

import static com.selviro.timingspray.DeviceListTest.connected;
import static com.selviro.timingspray.DeviceListTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selviro.timingspray.lite.MyAccount;
import com.selviro.timingspray.lite.TaskDto;
import com.selviro.timingspray.view.HomeDeviceActivity;
import com.selviro.timingspray.view.WelcomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.litepal.LitePal;

import java.util.List;

import standin.Diffuser;
import word.hello.com.module.utils.SpUtils;

/**
 * Jobs 11 and 12: each action's stored record, the signed-in user's record, and the database
 * upgrade from version 1.
 */
public class LoggingTest extends AppTestBase {

    /**
     * Takes the newest record of the collection; throws when the collection is empty.
     */
    private static JSONObject last(String collection) throws Exception {
        List<JSONObject> docs = documents(collection);
        return docs.get(docs.size() - 1);
    }

    /**
     * Any exception, such as a missing file or no records yet, counts as false, so waitFor keeps
     * polling until the record appears.
     */
    private static boolean lastActionIs(String action) {
        try {
            return action.equals(last("user_data").getJSONObject("data").getString("action"));
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void actionsAreStoredWithDeviceAndUser() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.login_google));
        shadowOf(login).receiveResult(nextIntent(login), Activity.RESULT_OK,
                new Intent().putExtra("id", "g1").putExtra("email", "a@example.org").putExtra("displayName", "Ann"));
        waitFor(() -> MyAccount.defaultAccount().userId != null);
        String userId = MyAccount.defaultAccount().userId;
        JSONObject user = last("user_account");
        assertEquals(userId, user.getString("id"));
        assertEquals("a@example.org", user.getJSONObject("data").getJSONObject("value").getString("email"));

        // A later launch keeps the user id.
        SpUtils.putInt(app(), "first", 1);
        // With "first" set to 1 this runs as a later launch, and 100 ms of looper time lets the
        // welcome screen route.
        start(WelcomeActivity.class);
        later(100);
        Diffuser diffuser = new Diffuser(DeviceListTest.MAC, "Stella Smart", 0);
        HomeDeviceActivity home = connected(diffuser);
        click(row(home).findViewById(R.id.item_device_ins));
        waitFor(() -> lastActionIs("instant_spray"));
        JSONObject spray = last("user_data").getJSONObject("data");
        assertEquals(DeviceListTest.MAC, spray.getString("device"));
        assertEquals(userId, spray.getString("userId"));
        // The record's clientId is the analytics instance id.
        assertEquals(FirebaseAnalytics.getInstance(app()).getFirebaseInstanceId(), spray.getString("clientId"));

        // The schedule dialog's choice is stored with week 2 and start_time "8:0", hour and minute
        // with no zero padding.
        click(row(home).findViewById(R.id.btn_add_undata));
        click(dialog().findViewById(R.id.tv_week_2));
        click(dialog().findViewById(R.id.btn_save));
        waitFor(() -> lastActionIs("schedule"));
        JSONObject value = last("user_data").getJSONObject("data").getJSONObject("value");
        assertEquals(2, value.getInt("week"));
        assertEquals("8:0", value.getString("start_time"));
    }

    @Test
    public void versionOneDatabaseGetsSerialIds() {
        // A version-1 database is built by hand at the app's database path before LitePal opens
        // it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath("timingspray.db"), null);
        old.execSQL("create table taskdto (id integer primary key autoincrement, mac text, starthour integer)");
        for (String mac : new String[]{"A", "B", "A", "A", "B"}) {
            old.execSQL("insert into taskdto (mac, starthour) values (?, 8)", new Object[]{mac});
        }
        // Version 1 makes LitePal treat the file as older and upgrade it on first access.
        old.setVersion(1);
        old.close();
        // Polls until no task has serial id 0, because the ids may be filled off the main thread.
        waitFor(() -> {
            for (TaskDto task : LitePal.findAll(TaskDto.class)) {
                if (task.getSerId() == 0) {
                    return false;
                }
            }
            return true;
        });
        StringBuilder ids = new StringBuilder();
        for (TaskDto task : LitePal.findAll(TaskDto.class)) {
            ids.append(task.getMac()).append(task.getSerId());
        }
        // Serial ids count up per MAC in row order: A,B,A,A,B gives A1, B1, A2, A3, B2; the
        // starting hour survives the upgrade.
        assertEquals("A1B1A2A3B2", ids.toString());
        assertEquals(8, LitePal.findAll(TaskDto.class).get(0).getStartHour());
    }
}
