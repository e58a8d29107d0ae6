package word.hello.com.module.utils.permission;

import android.Manifest;

/**
 * Permission names, grouped as the screens ask for them.
 */
public class Permission {
    public static class Group {
        /**
         * Location and Bluetooth, needed to scan for and connect to the diffuser.
         */
        public static final String[] PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT};
        public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
