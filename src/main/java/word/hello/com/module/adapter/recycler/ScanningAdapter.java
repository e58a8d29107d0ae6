/*
 * Lists Bluetooth devices, one per row of the scanner item layout, writing each device's name and
 * hardware address into two text views; a null name shows as empty because setText passes it
 * through nullToEmpty.
 */
package word.hello.com.module.adapter.recycler;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.selviro.timingspray.R;

import java.util.List;

public class ScanningAdapter extends CommonRecyclerAdapter<BluetoothDevice> {
    public ScanningAdapter(Context context, List<BluetoothDevice> list) {
        super(context, R.layout.item_scanner, list);
    }

    public void convert(RecyclerHolder holder, BluetoothDevice item, int position) {
        holder.setText(R.id.item_equip_name, item.getName());
        holder.setText(R.id.item_equip_uuid, item.getAddress());
    }
}
