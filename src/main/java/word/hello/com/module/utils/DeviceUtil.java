/*
 * Lazily created singleton holding a set of MAC address strings. isSingleTask is true only while a
 * MAC is absent, so add marks it as taken and remove frees it again.
 */
package word.hello.com.module.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * 设备连接，用于判断连接是否重复
 */
public class DeviceUtil {
    private static DeviceUtil instance;

    /**
     * Being a set, adding the same MAC twice keeps one entry, and a single remove clears it.
     */
    final Set<String> singleMac = new HashSet<>();

    public static DeviceUtil get() {
        if (instance == null) {
            instance = new DeviceUtil();
        }
        return instance;
    }

    private DeviceUtil() {

    }
    public void remove(String mac) {
        singleMac.remove(mac);
    }
    public void add(String mac) {
        singleMac.add(mac);
    }
    public boolean isSingleTask(String mac) {
        return !singleMac.contains(mac);
    }


}
