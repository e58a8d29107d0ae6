package com.github.solon_foot;

import android.util.Log;

/** Stand-in for solon_foot's TLog: joins its arguments and logs them with Log.e. */
public class TLog {
    private static String tag = "TLog";

    public static void init(String t, int level) {
        tag = t;
    }

    public static void e(Object... args) {
        StringBuilder sb = new StringBuilder();
        if (args != null) {
            for (Object a : args) {
                if (sb.length() > 0) sb.append(' ');
                if (a instanceof byte[]) {
                    for (byte b : (byte[]) a) sb.append(String.format("%02X", b));
                } else if (a instanceof Throwable) {
                    sb.append(a.getClass().getSimpleName()).append(": ").append(((Throwable) a).getMessage());
                } else {
                    sb.append(a);
                }
            }
        }
        Log.e(tag, sb.toString());
    }
}
