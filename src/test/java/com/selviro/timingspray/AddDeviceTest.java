package com.selviro.timingspray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.timingspray.view.HomeDeviceActivity;
import com.selviro.timingspray.view.NewDeviceActivity;
import com.selviro.timingspray.view.SaveDeviceActivity;
import com.selviro.timingspray.view.ScannerActivity;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Diffuser;
import word.hello.com.module.dto.DevicesDto;

/**
 * Jobs 5 and 6: scanning for diffusers, then naming and saving one.
 */
public class AddDeviceTest extends AppTestBase {

    @Test
    public void newDeviceScreenOpensTheScanner() {
        NewDeviceActivity newDevice = start(NewDeviceActivity.class);
        click(newDevice.findViewById(R.id.new_device_add));
        assertEquals(ScannerActivity.class.getName(), nextIntent(newDevice).getComponent().getClassName());
    }

    @Test
    public void deviceListAddsNewDiffusersSeenOnceToTheSameList() {
        // The assertions below expect only the second diffuser to be listed. The first address is
        // already saved and the third has another name, while the lower-case "stella Smart" still
        // counts.
        saveDevice("AA:00:00:00:00:01");
        new Diffuser("AA:00:00:00:00:01", "Stella Smart", 0).advertise();
        new Diffuser("AA:00:00:00:00:02", "stella Smart", 0).advertise();
        new Diffuser("AA:00:00:00:00:03", "Lamp", 0).advertise();
        HomeDeviceActivity home = start(HomeDeviceActivity.class);
        click(home.findViewById(R.id.home_add));
        ScannerActivity scanner = next(home, ScannerActivity.class);
        Dialog loading = dialog();
        assertTrue(loading.isShowing());
        // Two seconds of looper time let the scan deliver its results to the list.
        later(2000);
        RecyclerView list = scanner.findViewById(R.id.recycler_devices);
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring and laying out make the RecyclerView create its rows; without this,
        // getChildAt(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        click(list.getChildAt(0));
        SaveDeviceActivity save = next(scanner, SaveDeviceActivity.class);
        // The scanner hands the naming screen the default name string as "value" and the chosen
        // address as "data".
        assertEquals(app().getString(R.string.input_new_name), save.getIntent().getStringExtra("value"));
        assertEquals("AA:00:00:00:00:02", save.getIntent().getStringExtra("data"));
        click(save.findViewById(R.id.save_device));
        assertTrue(save.isFinishing());
        assertEquals(HomeDeviceActivity.class.getName(), nextIntent(save).getComponent().getClassName());
        // The home list now holds the device saved at the start plus the newly named one.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.recycler_home)).getAdapter().getItemCount());
    }

    @Test
    public void scanGivesUpAfter15SecondsAndRetries() {
        ScannerActivity scanner = start(ScannerActivity.class);
        Dialog loading = dialog();
        View notFound = scanner.findViewById(R.id.linear_no_found);
        // At 14 s the not-found panel is still hidden; the extra second crosses the 15 s timeout,
        // which shows the panel and closes the loading dialog.
        later(14000);
        assertEquals(View.GONE, notFound.getVisibility());
        later(1000);
        assertEquals(View.VISIBLE, notFound.getVisibility());
        assertFalse(loading.isShowing());
        // The diffuser starts advertising before the retry tap, so the second scan finds it within
        // one second.
        new Diffuser("AA:00:00:00:00:04", "Stella Smart", 0).advertise();
        click(scanner.findViewById(R.id.no_found_devices));
        assertEquals(View.GONE, notFound.getVisibility());
        assertTrue(dialog().isShowing());
        later(1000);
        assertEquals(1, ((RecyclerView) scanner.findViewById(R.id.recycler_devices)).getAdapter().getItemCount());
    }

    /**
     * Builds the naming screen as the scanner would, with "My device" as the prefilled name and
     * the given address.
     */
    private static SaveDeviceActivity naming(String mac) {
        Intent intent = new Intent(app(), SaveDeviceActivity.class).putExtra("value", "My device").putExtra("data", mac);
        return Robolectric.buildActivity(SaveDeviceActivity.class, intent).setup().get();
    }

    @Test
    public void namingSavesTheDeviceUpToFifty() {
        SaveDeviceActivity save = naming("AA:00:00:00:00:05");
        ((EditText) save.findViewById(R.id.save_device_name)).setText("");
        click(save.findViewById(R.id.save_device));
        assertEquals(HomeDeviceActivity.class.getName(), nextIntent(save).getComponent().getClassName());
        assertEquals("Stella Smart", LitePal.findAll(DevicesDto.class).get(0).getName());
        assertEquals("AA:00:00:00:00:05", lastEvent("device_name").getString("device_address"));

        // Left untouched, the prefilled "My device" is stored as the second row.
        save = naming("AA:00:00:00:00:06");
        click(save.findViewById(R.id.save_device));
        List<DevicesDto> all = LitePal.findAll(DevicesDto.class);
        assertEquals("My device", all.get(1).getName());
        assertEquals("AA:00:00:00:00:06", all.get(1).getAddress());

        // Indices 2 to 49 add 48 rows, which with the two saved above makes 50.
        for (int i = 2; i < 50; i++) {
            saveDevice("AB:00:00:00:00:" + i);
        }
        save = naming("AA:00:00:00:00:07");
        click(save.findViewById(R.id.save_device));
        // The 51st save is refused with the limit toast formatted with 50, and the table stays at
        // 50 rows.
        assertEquals(app().getString(R.string.up_to_12_devices, 50), ShadowToast.getTextOfLatestToast());
        assertEquals(50, LitePal.findAll(DevicesDto.class).size());
    }
}
