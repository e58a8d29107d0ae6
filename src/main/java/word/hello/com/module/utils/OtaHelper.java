/*
 * Pushes a firmware image to a BLE device over a custom GATT service, after loading the image from
 * a content URI or downloading it from a URL published in a JSON version file. One worker thread
 * runs every blocking GATT step in order: connect, notification setup, the SHA-256 digest and
 * start request, then the sector-by-sector transfer. Each step arms the shared latch and waits,
 * and the GATT callbacks count it down, so only one request is in flight at a time. Notifications
 * on the control characteristic move the update from the start request to data transfer and then
 * to completion. Listener calls are posted to the main thread, and close() stops the worker, so
 * work posted after it is not run.
 */
package word.hello.com.module.utils;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.github.solon_foot.TLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import org.json.JSONException;
import org.json.JSONObject;

import word.hello.com.module.base.activity.BaseActivity;
import word.hello.com.module.dialog.UpdateDialog;

/**
 * Acts as its own GATT callback: connectGatt registers this instance, so the overrides below both
 * release the latch a worker step waits on and react to device notifications.
 */
public class OtaHelper extends BluetoothGattCallback {

    /**
     * 7000 carries commands and device replies by notification; 7001 carries sector segments and
     * is read back for the acknowledgement bitmap.
     */
    private static final UUID ota_service_uuid = UUID.fromString("00002600-0000-1000-8000-00805f9b34fb");
    private static final UUID fota_ctrl_char_uuid = UUID.fromString("00007000-0000-1000-8000-00805f9b34fb");
    private static final UUID fota_data_char_uuid = UUID.fromString("00007001-0000-1000-8000-00805f9b34fb");
    /**
     * Standard Client Characteristic Configuration descriptor, written to enable notifications.
     */
    private static final UUID client_config_uuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * 517 is the largest ATT MTU; the device may grant less, and onMtuChanged adapts to the
     * granted value.
     */
    final int MTU_SIZE_TO_REQ = 517;
    private static final int ota_addr = 0x18020000;
    private static final String URL_OTA_VERSION_INFO = "https://firmware.example/ota/ota_info.json";
    /**
     * Packed as major<<16 | minor<<8 | patch by setOtaInfo; 0 until a version file is accepted.
     */
    public static int otaVersion = 0;
    private static String otaMessage = "Find a new firmware.";
    private static String otaMessageIn = "Find a new firmware.";
    /**
     * Null until setOtaInfo accepts a version file; start() refuses to run without it.
     */
    private static String otaUrl = null;
    private static final int SECTOR_SIZE = 4096;
    /**
     * First byte of each control packet; START_RSP and INTEGRITY_CHECK_RSP arrive as
     * notifications, while DIGEST, START_REQ, NEW_SECTOR and INTEGRITY_CHECK_REQ are written by
     * this class.
     */
    private static final int SIGNATURE = 0x00;
    private static final int DIGEST = 0x01;
    private static final int START_REQ = 0x02;
    private static final int START_RSP = 0x03;
    private static final int NEW_SECTOR = 0x04;
    private static final int INTEGRITY_CHECK_REQ = 0x05;
    private static final int INTEGRITY_CHECK_RSP = 0x06;
    private final OtaHelperListener listener;
    private final Context context;
    private final BluetoothDevice bluetoothDevice;
    /**
     * Worker handler; every step that blocks on the latch runs here, in posting order.
     */
    Handler handler;
    Handler uiHandler;
    HandlerThread thread;
    /**
     * 19 fits the default MTU of 23 (19 + 1 index byte = 23 - 3); onMtuChanged replaces it.
     */
    int seg_data_length_max = 19;
    private BluetoothGattService otaService;
    private BluetoothGatt bluetoothGatt;
    /**
     * Replaced before each wait, and whichever callback fires next counts it down, so waiting
     * steps must not overlap.
     */
    CountDownLatch latch;
    /**
     * Filled by localSend or by the download, then read by digestSend and sendData.
     */
    private byte[] imageData;
    private Uri uri;

    /**
     * Fetches the version JSON asynchronously and hands the body to setOtaInfo; a network failure
     * is dropped, leaving the static version data as it was.
     */
    public static void processOtaVersion() {
        final Request.Builder builder = new Request.Builder();
        // The "ota.info.url" system property points it at another server, e.g. one on this machine.
        builder.url(System.getProperty("ota.info.url", URL_OTA_VERSION_INFO));
        final OkHttpClient client = new OkHttpClient();
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                setOtaInfo(response.body().string());
            }
        });
    }

    /**
     * Resolves the device from its MAC through the default adapter and starts this instance's own
     * worker thread.
     */
    public OtaHelper(Context context, String mac, OtaHelperListener listener) {
        this.context = context;
        this.listener = listener;
        this.bluetoothDevice = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getRemoteDevice(mac);
        if (thread == null) {
            thread = new HandlerThread("OtaHelper");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
    }

    public OtaHelper(Context context, BluetoothDevice bluetoothDevice, OtaHelperListener listener) {
        this.context = context;
        this.listener = listener;
        this.bluetoothDevice = bluetoothDevice;
        if (this.thread == null) {
            this.thread = new HandlerThread("OtaHelper");
            this.thread.start();
            this.handler = new Handler(this.thread.getLooper());
        }
        if (this.uiHandler == null) {
            this.uiHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Keeps GATT waits off the main thread and off the callback that must release them.
     */
    private void runOnHandler(Runnable r) {
        handler.post(r);
    }

    private void runOnUiThread(Runnable r) {
        uiHandler.post(r);
    }


    /**
     * The wait ends when onConnectionStateChange reports STATE_CONNECTED; e.g. with connect(3000),
     * no connection within 3 s reports a TimeoutException and closes. An interrupt also falls
     * through to that error.
     */
    public void connect(int timeout) {
        runOnHandler(() -> {
            latch = new CountDownLatch(1);
            // autoConnect is true, so the connection may be made whenever the device becomes
            // available.
            bluetoothGatt = this.bluetoothDevice.connectGatt(context, true, this);
            try {
                if (latch.await(timeout, TimeUnit.MILLISECONDS)) {
                    return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            onError(new TimeoutException("Connected timeout"));
        });
    }

    /**
     * The error is posted before close() posts onDisConnect, so the listener sees them in that
     * order.
     */
    private void onError(Exception e) {
        runOnUiThread(() -> listener.onError(e));
        close();
    }

    /**
     * HandlerThread.quit discards messages still queued on the worker, so pending GATT steps are
     * dropped.
     */
    public void close() {
        if (bluetoothGatt != null) bluetoothGatt.close();
        bluetoothGatt = null;
        this.thread.quit();
        runOnUiThread(() -> listener.onDisConnect());
    }

    /**
     * Reads the URI on a fresh thread; localSend then stores the bytes and calls connect, and an
     * open or read failure is reported through onError.
     */
    public void updateFile(Uri uri) {
        this.uri = uri;
        runOnUiThread(listener::onUpdateStart);
        new Thread(() -> {
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                localSend(inputStream);
            } catch (IOException e) {
                onError(e);
            }
        }).start();
    }

    /**
     * A connection releases connect()'s wait and asks for a bigger MTU, whose reply triggers
     * service discovery; any other state only notifies the listener and does not close.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            if (this.latch != null) this.latch.countDown();
            gatt.requestMtu(this.MTU_SIZE_TO_REQ);
            runOnUiThread(this.listener::onConnected);
            return;
        }
        runOnUiThread(this.listener::onDisConnect);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        // One byte holds the segment index and ATT takes 3 bytes, so a segment fills the whole
        // write payload; e.g. a granted MTU of 517 gives 513 data bytes.
        this.seg_data_length_max = mtu - 4;
        // Discovery is started only when no services are known yet.
        if (gatt.getServices().isEmpty()) gatt.discoverServices();
    }

    /**
     * Fails the update when the OTA service is missing; otherwise queues one descriptor write per
     * characteristic on the worker, then digestSend, which therefore runs after all of them.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        this.otaService = gatt.getService(ota_service_uuid);
        if (this.otaService == null) {
            onError(new RuntimeException("No update service."));
            return;
        }
        for (BluetoothGattCharacteristic c : this.otaService.getCharacteristics()) {
            gatt.setCharacteristicNotification(c, true);
            // The device notifies only once the client configuration is written, one write at a time.
            BluetoothGattDescriptor config = c.getDescriptor(client_config_uuid);
            if (config != null) this.runOnHandler(() -> writeDescriptor(config));
        }
        this.runOnHandler(this::digestSend);
    }

    /**
     * Releases read(), which then takes the value from the characteristic.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        TLog.e("7001=>", characteristic.getValue());
        if (latch != null) latch.countDown();
    }

    /**
     * Byte 0 of a notification is the opcode and byte 1 a status or result.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);

        byte[] value = characteristic.getValue();
        TLog.e("7000=>", value);
        switch (value[0] & 0xff) {
            case START_RSP:
                if (value[1] == 0x00) {
                    runOnUiThread(() -> listener.onProgress(1, 0, 0));
                    // Posted to the worker so this callback returns and sendData's waits can be
                    // released by later callbacks.
                    this.runOnHandler(() -> sendData(this.imageData));
                } else {
                    onError(new RuntimeException("未知错误"));
                }
                break;
            case INTEGRITY_CHECK_RSP:
                runOnUiThread(() -> {
                    listener.onProgress(3, 0, 0);
                    // The device's result byte is passed on unsigned, 0 to 255.
                    listener.onComplete(value[1] & 0xff);
                });
                close();
                break;
            default:
                TLog.e("error indication type");
                break;

        }
    }

    /**
     * Releases the waiting sendBytes; the status is not inspected, so a failed write still counts
     * as answered.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        if (latch != null) latch.countDown();
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        if (latch != null) latch.countDown();
    }

    /**
     * Returns false when the write cannot be started or no onDescriptorWrite arrives within 10 s.
     */
    private boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        latch = new CountDownLatch(1);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!bluetoothGatt.writeDescriptor(descriptor)) return false;
        try {
            return latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns false when the write cannot be started or onCharacteristicWrite does not follow
     * within 10 s; the finally block logs the wait in milliseconds.
     */
    private boolean sendBytes(UUID uuid, byte[] data) {
        latch = new CountDownLatch(1);
        BluetoothGattCharacteristic characteristic = otaService.getCharacteristic(uuid);
        if (uuid == fota_ctrl_char_uuid) {
            TLog.e("7000", data);
        } else {
            TLog.e("7001", data);
        }
        characteristic.setValue(data);
        long now = System.nanoTime();
        if (!bluetoothGatt.writeCharacteristic(characteristic)) return false;
        try {
            return latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        } finally {
            TLog.e(uuid.toString(), (System.nanoTime() - now) / 1000000);
        }
    }

    /**
     * Returns null when the read cannot be started, times out after 10 s or is interrupted.
     */
    private byte[] read(UUID uuid) {
        BluetoothGattCharacteristic characteristic = otaService.getCharacteristic(uuid);
        latch = new CountDownLatch(1);
        if (!bluetoothGatt.readCharacteristic(characteristic)) return null;
        try {
            if (latch.await(10, TimeUnit.SECONDS)) return characteristic.getValue();
        } catch (InterruptedException ignored) {
        }
        return null;
    }

    /**
     * For each 4096-byte sector: announce it, write its segments, read the acknowledgement and
     * either move on or resend the sector; finally request the integrity check.
     */
    private void sendData(byte[] data) {
        final byte[] sectorBuf = new byte[3];
        int index = 0;
        sectorBuf[index] = NEW_SECTOR;

        // Bytes needed for one bit per segment; e.g. with 181-byte segments, ceil(4096/181) = 23
        // segments, so 3 bytes.
        int ackLength = (int) Math.ceil(Math.ceil((double) SECTOR_SIZE / seg_data_length_max) / 8);
        // Image length rounded up to whole sectors; e.g. 10000 bytes gives 3 sectors, 12288.
        int totalSize = (int) (Math.ceil(data.length / (double) SECTOR_SIZE) * SECTOR_SIZE);

        runOnUiThread(() -> listener.onProgress(2, 0, totalSize));
        for (int offset = 0, sectorNumber = 0; offset < data.length; ) {
            // Sector number as two little-endian bytes after the opcode.
            sectorBuf[1] = (byte) sectorNumber;
            sectorBuf[2] = (byte) (sectorNumber >> 8);
            this.sendBytes(fota_ctrl_char_uuid, sectorBuf);

            // Real image bytes in this sector; fewer than 4096 only for the last one.
            int m = Math.min(SECTOR_SIZE, data.length - offset);
            // Segments cover the whole sector even past the image end; those bytes stay zero
            // because each segment array is new.
            for (int i = 0, segNumber = 0; i < SECTOR_SIZE; segNumber++, i += seg_data_length_max) {
                // The last segment takes what remains; e.g. with 181-byte segments, 22 × 181 =
                // 3982, so segment 22 carries 114 bytes.
                byte[] segment = i + seg_data_length_max < SECTOR_SIZE ? new byte[seg_data_length_max + 1] : new byte[SECTOR_SIZE + 1 - i];
                segment[0] = (byte) segNumber;
                // Zero or negative once i passes the real data, in which case nothing is copied.
                int n = Math.min(segment.length - 1, m - i);
                if (n > 0) System.arraycopy(data, offset + i, segment, 1, n);
                this.sendBytes(fota_data_char_uuid, segment);
            }
            // the sector is resent until the device acknowledges every segment; an unanswered ack
            // read ends the update
            byte[] ack;
            if ((ack = this.read(fota_data_char_uuid)) == null) {
                onError(new TimeoutException("No answer from the device."));
                return;
            }
            // Without a full acknowledgement the same sector number and data are sent again.
            if (!this.ackCheck(ack, ackLength)) continue;

            offset += SECTOR_SIZE;
            sectorNumber++;
            int finalOffset = offset;
            runOnUiThread(() -> listener.onProgress(2, finalOffset, totalSize));
        }
        // Closes the transfer phase; the device answers the following request with an
        // INTEGRITY_CHECK_RSP notification.
        runOnUiThread(() -> listener.onProgress(2, 0, 0));
        byte[] bytes = new byte[]{INTEGRITY_CHECK_REQ};
        this.sendBytes(fota_ctrl_char_uuid, bytes);
    }

    /**
     * Each full byte must be 0xff, and when the segment count is not a multiple of 8 the last byte
     * must have exactly its low k bits set; e.g. 23 segments need ff ff 7f.
     */
    private boolean ackCheck(byte[] ack, int ackLength) {
        for (int i = 0; i < ack.length; i++) {
            if (i >= ackLength) break;
            if (i == ackLength - 1) {
                // Segments in the final, partly used byte.
                int k = (int) Math.ceil(SECTOR_SIZE / (double) seg_data_length_max) % 8;
                if (k != 0) {
                    if (((1 << k) - 1) != (ack[i] & 0xff)) return false;
                    break;
                }
            }
            if ((ack[i] & 0xff) != 0xff) return false;

        }
        return true;
    }


    /**
     * Collects the whole image in memory, then starts the connection; used both for a content URI
     * and for a cached file.
     */
    private void localSend(InputStream inputStream) {
        runOnUiThread(() -> listener.onProgress(0, 0, 100));
        try {
            // available() can be short of the whole stream (a content URI), so it is read to the end
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = inputStream.read(buffer)) != -1; ) out.write(buffer, 0, n);
            imageData = out.toByteArray();
            runOnUiThread(() -> listener.onProgress(0, 0, 0));
        } catch (IOException e) {
            onError(e);
            return;
        }
        connect(3000);
    }

    /**
     * Runs on the worker after the notification setup; sends the 32-byte SHA-256 as two 16-byte
     * halves, then the start request, whose reply arrives as START_RSP.
     */
    private void digestSend() {
        runOnUiThread(() -> listener.onProgress(1, 0, 100));
        final byte[] digest;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(imageData);
            digest = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            onError(e);
            return;
        }
        //len 18
        runOnUiThread(() -> listener.onProgress(1, 25, 100));
        // Packet layout: opcode, half index (0 or 1), 16 digest bytes.
        byte[] digestSendData = new byte[18];
        digestSendData[0] = DIGEST;
        digestSendData[1] = (byte) 0x00;

        System.arraycopy(digest, 0, digestSendData, 2, 16);
        UUID uuid = fota_ctrl_char_uuid;
        if (!this.sendBytes(uuid, digestSendData)) {
            onError(new TimeoutException("No answer from the device."));
            return;
        }
        runOnUiThread(() -> listener.onProgress(1, 40, 100));
        digestSendData[1] = (byte) 0x01;
        System.arraycopy(digest, 16, digestSendData, 2, 16);
        if (!this.sendBytes(uuid, digestSendData)) {
            onError(new TimeoutException("No answer from the device."));
            return;
        }
        runOnUiThread(() -> listener.onProgress(1, 60, 100));
        //len 13
        byte[] startInfo = new byte[13];
        startInfo[0] = START_REQ;
        //写死
        this.int4Bytes(ota_addr, startInfo, 1);
        this.int4Bytes(imageData.length, startInfo, 1 + 4);
        this.int4Bytes(this.seg_data_length_max, startInfo, 1 + 4 + 4);
        this.sendBytes(uuid, startInfo);
    }

    /**
     * Little-endian; e.g. 0x18020000 is written as 00 00 02 18.
     */
    void int4Bytes(int v, byte[] buf, int offset) {
        buf[offset] = (byte) v;
        buf[offset + 1] = (byte) (v >> 8);
        buf[offset + 2] = (byte) (v >> 16);
        buf[offset + 3] = (byte) (v >> 24);
    }


    /**
     * Returns the message_in text when BaseActivity.getLang returns true, otherwise the message
     * text.
     */
    public static String otaMessage(Context context) {
        if (BaseActivity.getLang(context)) return otaMessageIn;
        return otaMessage;
    }

    /**
     * Accepts only a three-part version and a URL that OkHttp can parse; the statics change only
     * after both checks pass, so a rejected file leaves them untouched.
     */
    public static boolean setOtaInfo(String json) {
        try {
            final JSONObject jsonObject = new JSONObject(json);
            final String[] parts = jsonObject.getString("version").split("\\.");
            if (parts.length != 3) return false;
            int version = 0;
            try {
                for (int index = 0; index < parts.length; index++) {
                    // Each part is shifted into its own byte; e.g. "1.2.3" gives 0x010203 = 66051.
                    version = version | (Integer.parseInt(parts[index]) << ((2 - index) * 8));
                }
            } catch (Exception e) {
                TLog.e(e);
                return false;
            }
            String url = jsonObject.getString("firmware_url");
            try {
                if (HttpUrl.parse(url) == null) return false;
            } catch (Exception e) {
                TLog.e(e);
                return false;
            }
            otaVersion = version;
            otaUrl = url;
            otaMessage = jsonObject.optString("message", otaMessage);
            // A missing message_in falls back to the message just stored.
            otaMessageIn = jsonObject.optString("message_in", otaMessage);
            return true;
        } catch (JSONException e) {
            TLog.e(e);
            return false;
        }
    }


    /**
     * Downloads the image named by otaUrl, caches it as <otaVersion>.bin in the app-private
     * ota_file directory, then connects; progress is reported as phase 0.
     */
    public void start() {
        runOnUiThread(listener::onUpdateStart);
        if (otaUrl == null) {
            // The error is posted, so it reaches the listener after onUpdateStart.
            runOnUiThread(() -> onError(new RuntimeException("Invalid download url.")));
            return;
        }
        File file = context.getDir("ota_file", Context.MODE_PRIVATE);
        File otaVersionFile = new File(file, otaVersion + ".bin");
        TLog.e(otaVersionFile.delete());
        // When the versioned file is present, it is loaded and the download is skipped.
        if (otaVersionFile.exists()) {
            try (InputStream inputStream = new FileInputStream(otaVersionFile)) {
                localSend(inputStream);
            } catch (IOException e) {
                onError(e);
            }
            return;
        }
        //删除本地所有文件
        if (!file.exists()) {
            file.mkdir();
        } else {
            final File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // deleteOnExit only marks the files; they are removed when the process exits,
                    // not now.
                    f.deleteOnExit();
                }
            }
        }
        // A network interceptor wraps the body so the bytes() read below reports download
        // progress.
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body()) {
                            @Override
                            public void onProgress(long totalBytes, long contentLength, boolean done) {
                                TLog.e(totalBytes, contentLength, done);
                                runOnUiThread(() -> listener.onProgress(0, totalBytes, contentLength));
                            }
                        }).build();
            }
        }).build();
        final Call call = client.newCall(new Request.Builder().url(otaUrl).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status ends the update with an error before any bytes are stored.
                if (!response.isSuccessful()) {
                    onError(new RuntimeException("server error"));
                    return;
                }
                TLog.e(Thread.currentThread().getName());
                imageData = response.body().bytes();

                //写入文件
                FileOutputStream os = null;
                try {
                    os = new FileOutputStream(otaVersionFile);
                    os.write(imageData);
                    os.flush();
                } catch (Exception e) {
                    // A partly written file is marked for removal at exit, while the update goes
                    // on with the image already in memory.
                    otaVersionFile.deleteOnExit();
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (Exception ignored) {
                        }
                    }
                }

                runOnUiThread(() -> listener.onProgress(0, 0, 0));
                connect(3000);
            }
        });
    }

    /**
     * Uses an UpdateDialog on the given activity as the listener.
     */
    public static OtaHelper create(Activity activity, String mac) {
        return new OtaHelper(activity, mac, new UpdateDialog(activity));
    }

    /**
     * Every call is posted to the main thread by OtaHelper.
     */
    public interface OtaHelperListener {

        void onUpdateStart();

        /**
         * action 0 loading or downloading the image, 1 digest and start request (current out of
         * 100), 2 sector transfer in bytes out of the padded total, 3 integrity result received;
         * calls with total 0 close a phase.
         */
        void onProgress(int action, long current, long total);

        /**
         * code is the device's integrity-check result byte.
         */
        void onComplete(int code);

        void onError(Exception e);

        void onConnected();

        void onDisConnect();
    }

    /**
     * Passes type and length through and reports the running byte count on every read of the
     * wrapped source.
     */
    public abstract static class ProgressResponseBody extends ResponseBody {
        //实际的待包装响应体
        private final ResponseBody responseBody;
        //包装后的BufferedSource
        private BufferedSource bufferedSource;

        /*
         * 构造函数，赋值
         * */
        public ProgressResponseBody(ResponseBody responseBody) {
            this.responseBody = responseBody;
        }

        /*
         * 重写调用实际的响应体的contentType
         * */
        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        /*
         * 重写调用实际的响应体的contentLength
         * */
        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        /*
         * 重写进行包装source
         * */
        @Override
        public BufferedSource source() {
            // Wrapped only once, so every reader shares one running counter.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        /*
         * 读取，回调进度接口
         * */
        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // The -1 returned at end of stream is not added, and that call reports done;
                    // e.g. reads of 8192, 8192 and 1000 report 8192, 16384, 17384, then 17384 with
                    // done.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    //回调，如果contentLength()不知道长度，会返回-1
                    onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }

        public abstract void onProgress(long totalBytes, long contentLength, boolean done);
    }
}
