/*
 * Keeps one Bluetooth LE link to a device and relays its traffic. connect opens a GATT connection
 * on a new thread and waits up to 15 s. Service discovery then stores the write characteristic and
 * turns on notifications. send queues frames onto a background HandlerThread, and notifications
 * and connection changes are posted to the main thread for each registered BleConnectListener. The
 * shared instance from get needs init with a Context before it can scan or connect, because the
 * adapter and the context for connectGatt are set only there. Connecting again or disconnecting
 * closes the previous link.
 */
package com.selviro.timingspray.blue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.github.solon_foot.TLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import word.hello.com.module.utils.BlueConfig;

public class BleUtil implements BluetoothAdapter.LeScanCallback {
    private static final UUID SERVICE_UUID = UUID.fromString(BlueConfig.SERVICE_UUID);
    private static final UUID CHA_WRITE = UUID.fromString(BlueConfig.CHA_WRITE);
    private static final UUID CHA_NOTIFY = UUID.fromString(BlueConfig.CHA_NOTIFY);
    /**
     * The descriptor on the notify characteristic that writeDescriptor sets to the
     * enable-notification value.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    private BluetoothAdapter bluetoothAdapter;
    private static BleUtil instance;
    /**
     * The current link, or null; connect replaces it and disconnect clears it.
     */
    Ble ble;
    HandlerThread thread;
    /**
     * Work posted here runs one task at a time on the single BleUtil thread, so the queued
     * descriptor write and later sends never overlap, and each waits for its own write callback.
     */
    Handler handler;
    /**
     * Bound to the main looper, so every BleConnectListener method runs on the main thread.
     */
    Handler uiHandler;
    /**
     * Called in the order they were added; a listener added twice is called twice.
     */
    List<BleConnectListener> listeners = new ArrayList<>();

    private BleUtil() {

        if (thread == null) {
            thread = new HandlerThread("BleUtil");
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }

    }

    public boolean isConnect() {
        if (ble == null) {
            return false;
        }
        return ble.isConnect;
    }

    /**
     * Returns "" when there is no link; otherwise the address of the current link, even before it
     * has connected.
     */
    public String getAddress() {
        if (ble == null) {
            return "";
        }
        return ble.bluetoothDevice.getAddress();
    }


    /**
     * The stored context is the one connectGatt uses later.
     */
    public void init(Context context) {
        this.context = context;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        manager = bluetoothManager;
        bluetoothAdapter = bluetoothManager.getAdapter();
        backendScan();
    }

    Context context;
    BluetoothManager manager;


    private void backendScan() {
        isEnable();
    }

    public static BleUtil get() {
        if (instance == null) {
            instance = new BleUtil();
        }

        return instance;
    }

    public boolean isEnable() {
        if (bluetoothAdapter == null) {
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }

    /**
     * If init has not run, the null adapter throws, and this returns false.
     */
    public boolean open() {
        try {
            return bluetoothAdapter.enable();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {

    }

    ScanCallback scanCallback;

    public void scan(ScanCallback cb) {
        bluetoothAdapter.startLeScan(this);
        stopScan();
        this.scanCallback = cb;
        bluetoothAdapter.getBluetoothLeScanner().startScan(cb);
    }

    /**
     * The ScanCallback is stopped only if one was started through scan, and it is then forgotten.
     */
    public void stopScan() {
        bluetoothAdapter.stopLeScan(this);
        if (scanCallback != null) {
            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            scanCallback = null;
        }
    }

    /**
     * Any earlier link is closed first, which marks it closed and releases its waiting thread. The
     * new link blocks in connect on its own thread, so the 15 s wait holds up neither the caller
     * nor writes queued on the handler thread.
     */
    public void connect(String address) {

        if (ble != null) {
            ble.close();
        }

        bluetoothAdapter.stopLeScan(this);
        Ble link = new Ble(bluetoothAdapter.getRemoteDevice(address));
        // Assigned before the thread starts, so send accepts frames for the new link at once;
        // sendBytes returns false for them until discovery has stored writeCha.
        this.ble = link;
        new Thread(() -> {
            TLog.e("begin connect");
            link.connect(15000);
        }).start();
    }

    public boolean send(byte[] val) {
        // Works on a local copy, so a disconnect that clears ble after the null check cannot
        // change which link gets the frame.
        Ble link = ble;
        if (link == null) {
            return false;
        }
        TLog.e("send", val);
        // true only means the frame was queued; the result of sendBytes is not passed back.
        runOnHandler(() -> link.sendBytes(val));
        return true;
    }

    private void notifyValue(String address, byte[] val) {
        TLog.e("notify", val);
        runOnUiThread(() -> {
            for (BleConnectListener b : listeners) {
                b.onNotify(address, val);
            }
        });
    }

    private void notifyConnect(String address, boolean connect) {
        runOnUiThread(() -> {
            for (BleConnectListener b : listeners) {
                b.onConnect(address, connect);
            }
        });
    }

    private void notifyReady(String address) {
        runOnUiThread(() -> {
            for (BleConnectListener b : listeners) {
                b.onReady(address);
            }
        });
    }

    private void runOnHandler(Runnable run) {
        handler.post(run);
    }

    private void runOnUiThread(Runnable run) {
        uiHandler.post(run);
    }


    public void addBleListener(BleConnectListener listener) {
        listeners.add(listener);
    }

    public void removeBleListener(BleConnectListener listener) {
        listeners.remove(listener);
    }

    public void setLowPower() {
        if (ble != null) {
            ble.setLowPower();
        }
    }

    public boolean isConnect(String address) {
        if (ble == null) {
            return false;
        }
        // True only when the current link is connected and its device has exactly this address.
        return ble.isConnect && ble.bluetoothDevice.getAddress().equals(address);
    }

    public void disconnect() {
        if (ble != null) {
            ble.close();
        }
        ble = null;
    }

    /**
     * One GATT link. The latch is reused: connect waits on it for the connection, and each
     * descriptor or characteristic write then installs a fresh latch that its callback counts
     * down. closed is volatile because close can run on another thread while connect's thread
     * checks it.
     */
    private class Ble extends BluetoothGattCallback implements BluetoothAdapter.LeScanCallback {
        private BluetoothGatt bluetoothGatt;
        BluetoothAdapter adapter;
        String deviceMac;
        private CountDownLatch latch;
        BluetoothDevice bluetoothDevice;
        private boolean isConnect;
        private volatile boolean closed;
        BluetoothGattCharacteristic writeCha;

        /**
         * With only a MAC address, connect scans, and onLeScan opens the GATT when a device with
         * that address is seen.
         */
        public Ble(BluetoothAdapter adapter, String deviceMac) {
            this.adapter = adapter;
            this.deviceMac = deviceMac;
        }

        public Ble(BluetoothDevice bluetoothDevice) {
            this.bluetoothDevice = bluetoothDevice;
        }

        /**
         * Blocks the calling thread for up to timeout ms, until onConnectionStateChange reports a
         * connection or close counts the latch down.
         */
        public void connect(int timeout) {
            latch = new CountDownLatch(1);
            if (bluetoothDevice == null) {
                adapter.startLeScan(this);
            } else {
                TLog.e(1);
                // autoConnect is false here, so the connection attempt is made directly.
                this.bluetoothGatt = bluetoothDevice.connectGatt(context, false, this);
                TLog.e(2);
                if (bluetoothGatt == null) {
                    TLog.e(1);
                }
            }
            // A link closed before its GATT was opened (disconnect, or a newer connect) lets it go.
            if (closed) {
                close();
                return;
            }

            try {
                boolean did = latch.await(timeout, TimeUnit.MILLISECONDS);
                // On a timeout the listeners get the current isConnect, which is still false, and
                // the link is closed.
                if (!did) {
                    TLog.e(4, isConnect);
                    notifyConnect(bluetoothDevice.getAddress(), isConnect);
                    close();
                } else {
                    TLog.e(3);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                if (bluetoothDevice != null) {
                    notifyConnect(bluetoothDevice.getAddress(), isConnect);
                } else {
                    notifyConnect(deviceMac, isConnect);
                }
                close();
            }
        }

        /**
         * Counting down releases any thread waiting in connect or awaitWrite. Once bluetoothGatt
         * is null, later sendBytes, writeDescriptor and setLowPower calls return false.
         */
        public void close() {
            closed = true;
            isConnect = false;
            if (latch != null) {
                latch.countDown();
            }

            if (adapter != null) {
                adapter.stopLeScan(this);

            }
            if (bluetoothGatt != null) {
                bluetoothGatt.close();
                bluetoothGatt = null;

            }
        }


        /**
         * When connected, the link records it, releases connect, starts discovery (which leads to
         * onServicesDiscovered) and reports the connection. For any other state, a drop from
         * connected is reported once; if the link never connected, it asks the same GATT to
         * connect again.
         */
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                this.isConnect = true;
                if (latch != null) {
                    latch.countDown();
                }
                gatt.discoverServices();
                notifyConnect(bluetoothDevice.getAddress(), isConnect);
            } else {
                TLog.e("11111111111111111", isConnect);
                if (isConnect) {
                    this.isConnect = false;
                    notifyConnect(bluetoothDevice.getAddress(), isConnect);
                } else {
                    boolean yes = bluetoothGatt.connect();
                    TLog.e("11111222222", yes);
                }

            }
        }


        /**
         * Ready is reported only after the write characteristic is stored, and sendBytes depends
         * on writeCha being set here. Without the service the link is closed and reported as not
         * connected.
         */
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                close();
                notifyConnect(bluetoothDevice.getAddress(), false);
                return;
            }
            BluetoothGattCharacteristic notify = service.getCharacteristic(CHA_NOTIFY);
            gatt.setCharacteristicNotification(notify, true);
            // The device notifies only once its client configuration is written. The write is
            // queued before any frame that is sent after ready.
            BluetoothGattDescriptor config = notify.getDescriptor(CLIENT_CONFIG);
            runOnHandler(() -> writeDescriptor(config));

            writeCha = service.getCharacteristic(CHA_WRITE);

            notifyReady(bluetoothDevice.getAddress());

        }

        /**
         * Per link: a new Ble starts with it false, so each connection may request low power once.
         */
        boolean isSet;

        /**
         * The low-power priority is requested once per link; later calls, and calls once the link
         * is closed, return false.
         */
        public boolean setLowPower() {
            if (isSet || bluetoothGatt == null) {
                return false;
            }
            isSet = true;
            bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_LOW_POWER);
            return true;
        }


        /**
         * This and the two write callbacks below ignore status, so any callback releases whichever
         * latch is current.
         */
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            if (latch != null) {
                latch.countDown();
            }
        }

        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Each notification goes out with this link's address through notifyValue, which posts
            // it to the main thread.
            notifyValue(bluetoothDevice.getAddress(), characteristic.getValue());
        }

        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (latch != null) {
                latch.countDown();
            }
        }

        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            if (latch != null) {
                latch.countDown();
            }
        }

        /**
         * Turns on the device's notifications; like sendBytes, it waits for the write callback.
         */
        private boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
            // The latch is replaced before the write is started, so the descriptor callback counts
            // down this latch and not the one connect used.
            latch = new CountDownLatch(1);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            BluetoothGatt gatt = bluetoothGatt;
            if (gatt == null || !gatt.writeDescriptor(descriptor)) {
                return false;
            }
            return awaitWrite();
        }

        /**
         * A fresh latch is used for each write. Returns false if the write cannot start (before
         * discovery, or once the link is closed), otherwise whether the write callback came within
         * 10 s.
         */
        private boolean sendBytes(byte[] values) {
            latch = new CountDownLatch(1);
            BluetoothGatt gatt = bluetoothGatt;
            if (writeCha == null || gatt == null) {
                return false;
            }

            // The value is set on the shared characteristic just before the write; writes stay
            // serial because they run only on the handler thread.
            writeCha.setValue(values);

            if (!gatt.writeCharacteristic(writeCha)) {
                return false;
            }
            return awaitWrite();
        }

        /**
         * Whether the write callback came within 10 s.
         */
        private boolean awaitWrite() {
            try {
                return latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
        }


        /**
         * Matches on exact address, stops scanning, and connects with autoConnect true.
         */
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            if (deviceMac.equals(bluetoothDevice.getAddress())) {
                adapter.stopLeScan(this);
                this.bluetoothDevice = bluetoothDevice;
                this.bluetoothGatt = bluetoothDevice.connectGatt(context, true, this);
            }
        }
    }

    //定义接口
    public interface BleConnectListener {
        /**
         * connect is false after a timeout, an interrupt, a drop from connected or a failed
         * discovery.
         */
        void onConnect(String address, boolean connect);

        /**
         * Sent after discovery, once the write characteristic is stored, so sends from this point
         * can reach the device.
         */
        void onReady(String address);

        void onNotify(String address, byte[] notify);

    }

}
