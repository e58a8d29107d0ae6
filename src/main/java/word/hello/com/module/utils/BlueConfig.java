/*
 * Holds shared Bluetooth settings: a mutable reconnect flag, a preferences name, the UUIDs of one
 * service and of its notify and write characteristics, and a broadcast action string.
 */
package word.hello.com.module.utils;

public class BlueConfig {
    public static boolean isOpenReconnectScanner = true; // 重连蓝牙

    public static final String SP_BLUE = "sp_blue";


    public static final String SERVICE_UUID = "0000FFF0-0000-1000-8000-00805F9B34FB";

    public static final String CHA_NOTIFY = "0000FFF1-0000-1000-8000-00805F9B34FB";//通知

    public static final String CHA_WRITE = "0000FFF2-0000-1000-8000-00805F9B34FB";//写


    public final static String RECONNECT_SCANNER_STATE_CHANGLE = "com.selviro.lixunleveldistribution.RECONNECT_SCANNER_STATE_CHANGLE";

}
