package com.selviro.timingspray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.timingspray.blue.BleUtil;
import com.selviro.timingspray.blue.SendDataUtils;
import com.selviro.timingspray.view.HomeDeviceActivity;
import com.selviro.timingspray.view.NewDeviceActivity;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Diffuser;
import word.hello.com.module.dto.DevicesDto;

/**
 * Job 7: the device list connects to the diffuser, controls it and shows its replies and alerts.
 */
public class DeviceListTest extends AppTestBase {
    /**
     * Shared with LoggingTest, which connects to the same address.
     */
    static final String MAC = "AA:00:00:00:00:01";

    /**
     * The first row of the device list, laid out.
     */
    static View row(HomeDeviceActivity home) {
        RecyclerView list = home.findViewById(R.id.recycler_home);
        // The width is exactly 480 and the height at most 4000, so every row can be laid out.
        // Callers call row() again after each change because rows are rebound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.getChildAt(0);
    }

    static DevicesDto stored() {
        // Each test saves a single device, so index 0 is that device.
        return LitePal.findAll(DevicesDto.class).get(0);
    }

    static HomeDeviceActivity connected(Diffuser diffuser) {
        saveDevice(diffuser.address);
        HomeDeviceActivity home = start(HomeDeviceActivity.class);
        click(row(home).findViewById(R.id.item_device_reconnect));
        // A non-null count means the diffuser's reply has been stored, not just that the link is
        // up.
        waitFor(() -> BleUtil.get().isConnect(diffuser.address) && stored().getNumber() != null);
        return home;
    }

    /**
     * The GATT links opened to the device, oldest first.
     */
    static List<BluetoothGatt> links(String mac) {
        ShadowBluetoothDevice device = Shadow.extract(((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter().getRemoteDevice(mac));
        // This is a copy of the shadow's list, with one entry per connectGatt call.
        return new ArrayList<>(device.getBluetoothGatts());
    }

    static boolean closed(BluetoothGatt link) {
        return ((ShadowBluetoothGatt) Shadow.extract(link)).isClosed();
    }

    static boolean lastLinkClosed(String mac) {
        List<BluetoothGatt> links = links(mac);
        // Returns false while no link exists, so waitFor keeps polling.
        return !links.isEmpty() && closed(links.get(links.size() - 1));
    }

    static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void connectFillsTheRowAndTheControlsReachTheDevice() {
        Diffuser diffuser = new Diffuser(MAC, "Stella Smart", 0);
        // The count and version are expected back on the row as "1200" and "1.2.3", and the
        // reconnect button is expected to be hidden.
        diffuser.count = 1200;
        diffuser.version = new int[]{1, 2, 3};
        HomeDeviceActivity home = connected(diffuser);
        DevicesDto dto = stored();
        assertTrue(dto.isSwitchState());
        assertEquals(3, dto.getPower());
        assertEquals("1200", dto.getNumber());
        View row = row(home);
        assertEquals(View.GONE, row.findViewById(R.id.item_device_reconnect).getVisibility());
        assertEquals("1.2.3", ((TextView) row.findViewById(R.id.devices_version)).getText().toString());

        click(row.findViewById(R.id.linear_minute));
        // Picking the third option in the interval popup is expected to set the diffuser's
        // interval and the stored minute to 2, and the row to show "40".
        click(popup().getContentView().findViewById(R.id.tv_three));
        waitFor(() -> diffuser.interval == 2 && stored().getMinute() == 2);
        assertEquals("40", ((TextView) row(home).findViewById(R.id.item_device_minute)).getText().toString());

        click(row(home).findViewById(R.id.item_device_ins));
        // An instant spray raises the count from 1200 to 1201 and logs instant_spray.
        waitFor(() -> "1201".equals(stored().getNumber()));
        assertTrue(events().contains("instant_spray"));

        click(row(home).findViewById(R.id.item_device_switch));
        // The switch turns the diffuser off, and the stored state follows.
        waitFor(() -> !diffuser.on && !stored().isSwitchState());

        click(row(home).findViewById(R.id.item_device_close));
        // Asserted without waiting: the close button drops the link at once.
        assertFalse(BleUtil.get().isConnect(MAC));
    }

    @Test
    public void resetRenameAndRemoveGoThroughTheirDialogs() {
        Diffuser diffuser = new Diffuser(MAC, "Stella Smart", 0);
        diffuser.count = 700;
        HomeDeviceActivity home = connected(diffuser);
        // Reset asks for confirmation first; confirming clears the count from 700 to 0 both on the
        // diffuser and in the stored row.
        click(row(home).findViewById(R.id.item_device_reset));
        click(dialog().findViewById(R.id.dialog_remove));
        waitFor(() -> "0".equals(stored().getNumber()));
        assertEquals(0, diffuser.count);

        click(row(home).findViewById(R.id.item_device_name));
        Dialog rename = dialog();
        // Saving an empty name shows a toast and leaves the same dialog open, so the next name is
        // typed into it.
        click(rename.findViewById(R.id.name_save));
        assertEquals(app().getString(R.string.update_name_null), ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.name_edit)).setText("Hall");
        click(rename.findViewById(R.id.name_save));
        assertEquals("Hall", stored().getName());
        assertEquals("Hall", lastEvent("device_name").getString("device_name"));

        // Confirmed removal deletes the row and the link, and with no devices left the home screen
        // moves to the new-device screen.
        click(row(home).findViewById(R.id.item_device_delete));
        click(dialog().findViewById(R.id.dialog_remove));
        assertTrue(LitePal.findAll(DevicesDto.class).isEmpty());
        assertFalse(BleUtil.get().isConnect(MAC));
        assertEquals(NewDeviceActivity.class.getName(), nextIntent(home).getComponent().getClassName());
    }

    @Test
    public void repliesRaiseTheAlerts() {
        Diffuser diffuser = new Diffuser(MAC, "Stella Smart", 0);
        // With a battery of 0 and a count of 1950, the connect raises two dialogs in this order:
        // the battery-low alert and then the refill-low alert.
        diffuser.battery = 0;
        diffuser.count = 1950;
        HomeDeviceActivity home = connected(diffuser);
        List<Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        assertEquals(app().getString(R.string.battery_low_title), title(shown.get(shown.size() - 2)));
        assertEquals(app().getString(R.string.refill_low_title), title(shown.get(shown.size() - 1)));

        click(row(home).findViewById(R.id.item_device_power));
        assertEquals(app().getString(R.string.power_hint),
                ((TextView) dialog().findViewById(R.id.dialog_hint)).getText().toString());

        // Each close and reconnect reports a new battery level. Going to 3 brings up a dialog that
        // is confirmed, logging user_confirm true. The later 1 then 2 cycle brings one up again,
        // and dismissing it with dialog_return logs false.
        diffuser.battery = 3;
        click(row(home).findViewById(R.id.item_device_close));
        click(row(home).findViewById(R.id.item_device_reconnect));
        waitFor(() -> stored().getPower() == 3);
        Dialog newBattery = dialog();
        click(newBattery.findViewById(R.id.dialog_remove));
        assertTrue(lastEvent("battery_new").getBoolean("user_confirm"));

        diffuser.battery = 1;
        click(row(home).findViewById(R.id.item_device_close));
        click(row(home).findViewById(R.id.item_device_reconnect));
        waitFor(() -> stored().getPower() == 1);
        diffuser.battery = 2;
        click(row(home).findViewById(R.id.item_device_close));
        click(row(home).findViewById(R.id.item_device_reconnect));
        waitFor(() -> stored().getPower() == 2);
        click(dialog().findViewById(R.id.dialog_return));
        assertFalse(lastEvent("battery_new").getBoolean("user_confirm"));
    }

    @Test
    public void aDoubleTapOnReconnectLeavesOneOpenLink() {
        new Diffuser(MAC, "Stella Smart", 0);
        saveDevice(MAC);
        HomeDeviceActivity home = start(HomeDeviceActivity.class);
        View reconnect = row(home).findViewById(R.id.item_device_reconnect);
        // Two taps with no idling between them, so both are in before either connect attempt
        // completes.
        reconnect.performClick();
        reconnect.performClick();
        // The wait ends only once both links exist, and then exactly one of them must still be
        // open.
        waitFor(() -> BleUtil.get().isConnect(MAC) && stored().getNumber() != null && links(MAC).size() == 2);
        assertEquals(1, links(MAC).stream().filter(link -> !closed(link)).count());
    }

    @Test
    public void aFrameSentBeforeDiscoveryDoesNotStopTheLink() {
        new Diffuser(MAC, "Stella Smart", 0);
        saveDevice(MAC);
        HomeDeviceActivity home = start(HomeDeviceActivity.class);
        row(home).findViewById(R.id.item_device_reconnect).performClick();
        // A spray frame is sent right after the tap, before services can be discovered; the test
        // passes if the connection still completes.
        SendDataUtils.sendSpray();
        waitFor(() -> BleUtil.get().isConnect(MAC) && stored().getNumber() != null);
    }

    @Test
    public void aDeviceWithoutTheDiffuserServiceIsShownNotConnected() {
        Diffuser diffuser = new Diffuser(MAC, "Stella Smart", 0);
        // Without the diffuser service, the test expects the app to close the link it opened.
        diffuser.offered.remove(Diffuser.SERVICE);
        saveDevice(MAC);
        HomeDeviceActivity home = start(HomeDeviceActivity.class);
        click(row(home).findViewById(R.id.item_device_reconnect));
        waitFor(() -> lastLinkClosed(MAC));
        // One more idle runs the main-thread updates posted after the close before the row is
        // checked.
        idle();
        assertFalse(BleUtil.get().isConnect(MAC));
        assertEquals(View.VISIBLE, row(home).findViewById(R.id.item_device_reconnect).getVisibility());
    }
}
