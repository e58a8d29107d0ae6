/*
 * Reads and writes strings and ints in one private preferences file named config, opened by name
 * from the given context on every call.
 */
package word.hello.com.module.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings kept in the app's shared preferences.
 */
public class SpUtils {
    private static final String NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply commits to memory at once and writes to disk in the background, so a read right
        // afterwards already sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * 0 when nothing is saved.
     */
    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }
}
