/*
 * Lists the Bluetooth devices found by a scan, one item_scanner row per BluetoothDevice, showing
 * its name and its hardware address.
 */
package com.selviro.timingspray.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.selviro.timingspray.R;

import java.util.List;

import word.hello.com.module.adapter.recycler.CommonRecyclerAdapter;
import word.hello.com.module.adapter.recycler.RecyclerHolder;

public class ScanningAdapter extends CommonRecyclerAdapter<BluetoothDevice> {
    public ScanningAdapter(Context context, List<BluetoothDevice> datum) {
        super(context, R.layout.item_scanner, datum);
    }

    @Override
    public void convert(RecyclerHolder holder, BluetoothDevice item, int position) {
        // getName returns null for a device that reported no name.
        holder.setText(R.id.item_equip_name,item.getName());
        holder.setText(R.id.item_equip_uuid,item.getAddress());
    }
}
