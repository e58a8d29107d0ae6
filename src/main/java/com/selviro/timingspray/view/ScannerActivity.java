/*
 * Scans for BLE devices and lists the ones with a matching advertised name whose address is not
 * already stored as a DevicesDto. Each address appears once, via the bleSet and saveList checks. A
 * one-second Handler timer, started with the scan, stops scanning and closes the loading dialog
 * after its sixteenth tick, showing the no-devices panel if the list is still empty. Tapping a
 * listed device stops scanning and the timer, then opens SaveDeviceActivity with that device's
 * address.
 */
package com.selviro.timingspray.view;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.solon_foot.TLog;
import com.selviro.timingspray.R;
import com.selviro.timingspray.adapter.ScanningAdapter;
import com.selviro.timingspray.blue.BleUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.LitePal;

import word.hello.com.module.base.activity.BaseActivity;
import word.hello.com.module.dialog.LoadingDialog;
import word.hello.com.module.dto.DevicesDto;
import word.hello.com.module.utils.ActivityCollectorUtils;
import word.hello.com.module.utils.BlueConfig;
import word.hello.com.module.utils.Tools;

public class ScannerActivity extends BaseActivity {
    @BindView(R.id.recycler_devices)
    RecyclerView recyclerDevices;
    @BindView(R.id.linear_no_found)
    LinearLayout linearNoFound;

    private ScanningAdapter adapter;
    /**
     * Addresses already added to list during this screen's life, used to drop repeat scan results.
     */
    private Set<String> bleSet;
    private List<BluetoothDevice> list;
    /**
     * Addresses of stored devices, filled by initList, so already-saved devices are never offered
     * again.
     */
    private List<String> saveList;

    /**
     * Counts timer ticks; closeTime resets it to 0.
     */
    private int secondCount;
    private Handler handlerTimer = new Handler();
    private Runnable runnableTimer;

    private LoadingDialog dialog;
    @BindView(R.id.devices_empty_img)
    ImageView devicesEmptyImg;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_scanner;
    }

    @Override
    protected void initView() {
        if (bleSet == null) {
            bleSet = new HashSet<>();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        if (saveList == null) {
            saveList = new ArrayList<>();
        }
        //语言处理
        if (getLang()){
            // getLang picks which language's empty-state image to show.
            devicesEmptyImg.setImageResource(R.drawable.klik_untuk_bg);
        }else{
            devicesEmptyImg.setImageResource(R.drawable.clicktoretry_bg);
        }

        // The adapter must exist before scanning starts, because the scan callback calls
        // adapter.setList. initList then clears the lists and loads saved addresses.
        initAdapter();
        startScanner();
        initList();
    }

    private void initList() {
        saveList.clear();
        bleSet.clear();
        list.clear();
        List<DevicesDto> devicesDtos = LitePal.findAll(DevicesDto.class);
        if (devicesDtos != null && devicesDtos.size() > 0) {
            for (int i = 0; i < devicesDtos.size(); i++) {
                saveList.add(devicesDtos.get(i).getAddress());
            }
        }
        TLog.e("devicesDtos的大小："+devicesDtos.size());
    }


    private void startScanner() {
        ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BluetoothDevice device = result.getDevice();
                String deviceName = device.getName();
                //过滤设备
                if (!"stella Smart".equals(deviceName) && !"Stella Smart".equals(deviceName)) {
                    return;
                }

                String deviceAddress = device.getAddress();
                // With no saved devices, only the bleSet check is needed; both branches add the
                // device the same way.
                if (saveList != null && saveList.size() > 0) {
                    if (bleSet.contains(deviceAddress) || saveList.contains(deviceAddress)) {
                        return;
                    }
                    // The same list object is handed to the adapter each time, so it always holds
                    // every accepted device.
                    bleSet.add(deviceAddress);
                    list.add(device);
                    adapter.setList(list);
                } else {
                    if (bleSet.contains(deviceAddress)) {
                        return;
                    }
                    bleSet.add(deviceAddress);
                    list.add(device);
                    adapter.setList(list);
                }

            }
        };

        // With Bluetooth off, this call only asks BleUtil to turn it on; no scan, timer or dialog
        // is started.
        if (!BleUtil.get().isEnable()) {
            BleUtil.get().open();
        } else {
            BleUtil.get().scan(callback);
            startTimer();
            showDialog();//只有在蓝牙开启时 才显示弹窗
        }
    }

    private void initAdapter() {
        adapter = new ScanningAdapter(this, list);
        Tools.setRecyclerLine(this, recyclerDevices, R.drawable.recycler_line_1);
        recyclerDevices.setAdapter(adapter);

        // Picking a device stops scanning and the timer before SaveDeviceActivity opens with that
        // device's address.
        adapter.setOnItemClickListener((view, itemView, position) -> {
            // Registers this activity with ActivityCollectorUtils before moving on.
            ActivityCollectorUtils.addActivity(this);
            BleUtil.get().stopScan();
            sendBroadcast(new Intent(BlueConfig.RECONNECT_SCANNER_STATE_CHANGLE));
            closeTime();
            showActivity(SaveDeviceActivity.class, getString(R.string.input_new_name), list.get(position).getAddress());
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops scanning and sends the same broadcast as a device tap when the screen is
        // destroyed.
        BleUtil.get().stopScan();
        sendBroadcast(new Intent(BlueConfig.RECONNECT_SCANNER_STATE_CHANGLE));
    }

    private void startTimer() {
        // The null check keeps a second startScanner call from starting a second timer; closeTime
        // nulls the runnable so a later start can create one again.
        if (runnableTimer == null) {
            runnableTimer = () -> {
                secondCount++;
                TLog.e("秒数：" + secondCount);
                // First run is immediate and sets 1; each run then reschedules in 1000 ms. Run 16,
                // about 15 s after start, is the first with secondCount > 15 and ends the scan.
                if (secondCount > 15) {
                    //查看是否有数据，如果没有就显示未找到的提示
                    if (adapter.getItemCount() == 0) {
                        linearNoFound.setVisibility(View.VISIBLE);
                    }
                    closeTime();
                    BleUtil.get().stopScan();
                    closeDialog();
                } else {
                    handlerTimer.postDelayed(runnableTimer, 1000);
                }
            };
            handlerTimer.postDelayed(runnableTimer, 0);
        }
    }

    private void closeTime() {
        // Resetting to 0 makes the next timer count a full 16 runs again.
        secondCount = 0;
        if (null != handlerTimer) {
            handlerTimer.removeCallbacks(runnableTimer);
            runnableTimer = null;
        }
    }


    @OnClick({R.id.left_back, R.id.no_found_devices})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_back:
                finish();
                break;
            case R.id.no_found_devices:
                // Retrying keeps earlier results in list and bleSet, so found devices stay shown
                // and are not added twice.
                linearNoFound.setVisibility(View.GONE);
                startScanner();
                break;
        }
    }

    // 显示加载的弹窗
    private void showDialog() {
        // A dialog is created and shown only when none is open; the listener is set on each call.
        if (dialog == null) {
            dialog = new LoadingDialog(this, true);
            dialog.show();
        }
        // The listener stops the timer and the scan, then closes the dialog.
        dialog.setListener(() -> {
            closeTime();
            BleUtil.get().stopScan();
            closeDialog();
        });
    }

    private void closeDialog() {
        if (null != dialog) {
            dialog.dismiss();
            // Nulling lets the next showDialog create and show a fresh dialog.
            dialog = null;
        }
    }
}
