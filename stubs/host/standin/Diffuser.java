package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.selviro.timingspray.blue.IssDataUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the scent diffuser (a device: a plain stand-in, not a rebuild), living on
 * Robolectric's Bluetooth shadows. It advertises to running LE scans and answers connectGatt.
 *
 * Replies are notified only on a characteristic whose client configuration (2902) the app has
 * written. Reply format (HomeDeviceActivity parses the same): each frame the app writes on FFF2 is
 * answered on the notify characteristic FFF1 with a frame of the same shape: 0xAA, the same command
 * at [1], the same length byte at [2], values from [3], XOR checksum last (IssDataUtil).
 * <ul>
 * <li>0x10 query switch, 0x0d switch: [3] 1 on, 0 off</li>
 * <li>0x22 query power: [3] battery level (0 empty, 1 low, 2 or more good)</li>
 * <li>0x04 query interval, 0x0f set interval: [3] interval code (0, 1, 2 = 10, 20, 40 min)</li>
 * <li>0x08 spray, 0x09 query count, 0x0b reset count: [3]-[4] spray count, big-endian</li>
 * <li>0x24 set clock: [3], [4], [5] firmware version major, minor, patch</li>
 * <li>0x27 set schedule: [3] the slot byte sent, [4] 0 kept, 1 refused (slot past the device's
 * limit)</li>
 * <li>0x28 query all schedules ([3] 0xF0): [3] 0xF0, [4] how many schedules it keeps; a
 * single-task device (slots 0) does not answer</li>
 * <li>0x29 cancel schedule: [3] the slot</li>
 * </ul>
 * Firmware update (service 2600): digest (01), start request (02, answered 03 00 on 7000), a new
 * sector (04 nn nn) then its segments on 7001 (segment number first); reading 7001 gives the bitmap
 * of the sector's segments received; the integrity check (05) is answered 06 00 when the SHA-256 of
 * the image equals the digest (then {@link #firmware} holds it), 06 01 otherwise.
 */
public class Diffuser {
    public static final UUID SERVICE = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");
    static final UUID NOTIFY = UUID.fromString("0000FFF1-0000-1000-8000-00805F9B34FB");
    static final UUID WRITE = UUID.fromString("0000FFF2-0000-1000-8000-00805F9B34FB");
    public static final UUID OTA = UUID.fromString("00002600-0000-1000-8000-00805f9b34fb");
    static final UUID OTA_CTRL = UUID.fromString("00007000-0000-1000-8000-00805f9b34fb");
    static final UUID OTA_DATA = UUID.fromString("00007001-0000-1000-8000-00805f9b34fb");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String address;
    public volatile boolean on = true;
    public volatile int interval;
    public volatile int count;
    public volatile int battery = 3;
    public volatile int[] version = {1, 0, 0};
    /**
     * How many schedules it keeps; 0 for a single-task device.
     */
    public volatile int slots;
    /**
     * Schedule frames kept, by slot.
     */
    public final Map<Integer, byte[]> schedules = new ConcurrentHashMap<>();
    /**
     * Every frame the app wrote on FFF2.
     */
    public final List<byte[]> received = new CopyOnWriteArrayList<>();
    public volatile byte[] firmware;
    /**
     * The services it offers on a connection (SERVICE and OTA); a test may take one away.
     */
    public final Set<UUID> offered = new HashSet<>(Arrays.asList(SERVICE, OTA));

    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable advertising = this::advertiseOnce;
    private final byte[] digest = new byte[32];
    private byte[] image;
    private int segment;
    private int sector;
    private byte[] ack;

    public Diffuser(String address, String name, int slots) {
        this.address = address;
        this.slots = slots;
        Context context = RuntimeEnvironment.getApplication();
        device = adapter(context).getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(this::connected);
    }

    private static BluetoothAdapter adapter(Context context) {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Starts advertising: every 300 ms (main looper clock) each running scan hears this device.
     */
    public Diffuser advertise() {
        main.post(advertising);
        return this;
    }

    private void advertiseOnce() {
        BluetoothLeScanner scanner = adapter(RuntimeEnvironment.getApplication()).getBluetoothLeScanner();
        if (scanner != null) {
            ShadowBluetoothLeScanner shadow = Shadow.extract(scanner);
            for (ScanCallback callback : shadow.getScanCallbacks()) {
                callback.onScanResult(1, new ScanResult(device, null, -50, SystemClock.elapsedRealtimeNanos()));
            }
        }
        main.postDelayed(advertising, 300);
    }

    protected void connected(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattService ota = new BluetoothGattService(OTA, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int props = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        int permissions = BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE;
        BluetoothGattCharacteristic ctrl = new BluetoothGattCharacteristic(OTA_CTRL, props, permissions);
        ota.addCharacteristic(ctrl);
        ota.addCharacteristic(new BluetoothGattCharacteristic(OTA_DATA, props, permissions));
        for (BluetoothGattCharacteristic c : new BluetoothGattCharacteristic[]{notify, ctrl, ota.getCharacteristic(OTA_DATA)}) {
            c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        if (offered.contains(SERVICE)) {
            shadow.addDiscoverableService(service);
        }
        if (offered.contains(OTA)) {
            shadow.addDiscoverableService(ota);
        }
        Set<UUID> notifying = ConcurrentHashMap.newKeySet();
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                app.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
                app.onCharacteristicRead(g, c, value, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    notifying.add(d.getCharacteristic().getUuid());
                }
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] value = c.getValue();
                byte[] reply = c.getUuid().equals(OTA_DATA) ? segment(c, value) : c.getUuid().equals(OTA_CTRL)
                        ? control(value) : answer(value);
                app.onCharacteristicWrite(g, c, status);
                BluetoothGattCharacteristic to = c.getUuid().equals(WRITE) ? notify : ctrl;
                if (reply != null && notifying.contains(to.getUuid())) {
                    to.setValue(reply);
                    app.onCharacteristicChanged(g, to, reply);
                }
            }
        });
        // A device answers after connectGatt has returned.
        main.post(() -> shadow.notifyConnection(address));
    }

    /**
     * The reply to one command frame, or null for none.
     */
    synchronized byte[] answer(byte[] frame) {
        received.add(frame.clone());
        byte[] reply = new byte[frame.length];
        reply[0] = (byte) 0xAA;
        reply[1] = frame[1];
        reply[2] = frame[2];
        int slot = frame[3] & 0x7f;
        switch (frame[1]) {
            case 0x0d:
                on = frame[3] == 1;
            case 0x10:
                reply[3] = (byte) (on ? 1 : 0);
                break;
            case 0x22:
                reply[3] = (byte) battery;
                break;
            case 0x0f:
                interval = frame[3];
            case 0x04:
                reply[3] = (byte) interval;
                break;
            case 0x08:
                count++;
                break;
            case 0x0b:
                count = 0;
                break;
            case 0x09:
                break;
            case 0x24:
                reply[3] = (byte) version[0];
                reply[4] = (byte) version[1];
                reply[5] = (byte) version[2];
                break;
            case 0x27:
                reply[3] = frame[3];
                if (slot < 1 || slot > Math.max(slots, 1)) {
                    reply[4] = 1;
                } else {
                    schedules.put(slot, frame.clone());
                }
                break;
            case 0x28:
                if (slots == 0) {
                    return null;
                }
                reply[3] = (byte) 0xF0;
                reply[4] = (byte) slots;
                break;
            case 0x29:
                schedules.remove(slot);
                reply[3] = frame[3];
                break;
            default:
                return null;
        }
        if (frame[1] == 0x08 || frame[1] == 0x09 || frame[1] == 0x0b) {
            reply[3] = (byte) (count >> 8);
            reply[4] = (byte) count;
        }
        return IssDataUtil.issUtil(reply);
    }

    private synchronized byte[] control(byte[] value) {
        switch (value[0]) {
            case 0x01:
                System.arraycopy(value, 2, digest, value[1] * 16, 16);
                return null;
            case 0x02:
                image = new byte[le(value, 5)];
                segment = le(value, 9);
                return new byte[]{0x03, 0x00};
            case 0x04:
                sector = (value[1] & 0xff) | (value[2] & 0xff) << 8;
                ack = new byte[((4096 + segment - 1) / segment + 7) / 8];
                return null;
            case 0x05:
                try {
                    boolean same = Arrays.equals(MessageDigest.getInstance("SHA-256").digest(image), digest);
                    if (same) {
                        firmware = image;
                    }
                    return new byte[]{0x06, (byte) (same ? 0 : 1)};
                } catch (Exception e) {
                    return new byte[]{0x06, 0x01};
                }
            default:
                return null;
        }
    }

    /**
     * Keeps one segment of the current sector; the data characteristic then reads as the sector's
     * bitmap of received segments.
     */
    protected synchronized byte[] segment(BluetoothGattCharacteristic data, byte[] value) {
        int number = value[0] & 0xff;
        int offset = sector * 4096 + number * segment;
        int length = Math.min(value.length - 1, image.length - offset);
        if (length > 0) {
            System.arraycopy(value, 1, image, offset, length);
        }
        ack[number / 8] |= (byte) (1 << (number % 8));
        data.setValue(ack.clone());
        return null;
    }

    private static int le(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }
}
