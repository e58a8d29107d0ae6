/*
 * Sets the activity window's status bar to the given color.
 */
package word.hello.com.module.utils;

import android.app.Activity;

public class StatusBarUtil {
    public static void setColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
