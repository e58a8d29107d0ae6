/*
 * Static helpers for screen size, dp-to-pixel conversion, GPS state, list dividers, time
 * formatting and placing a drawable above text.
 */
package word.hello.com.module.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Tools {

    public static boolean checkGpsIsOpen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // False when there is no location service or when its GPS provider is off.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 makes the int cast round to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // The current width in pixels, which follows the screen's orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A vertical list with the given drawable as the line between rows.
     */
    public static void setRecyclerLine(Context context, RecyclerView recyclerView, int lineRes) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // VERTICAL draws a line between rows, and setDrawable replaces the default divider with
        // lineRes.
        DividerItemDecoration line = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        line.setDrawable(context.getResources().getDrawable(lineRes));
        recyclerView.addItemDecoration(line);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" of the given time (now when null) in the zone GMT+zoneHours.
     */
    public static String timeInMillsTransToDate(Long millis, int zoneHours) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // A zoneHours of 8 builds GMT+8, so 0 ms prints as 1970-01-01 08:00:00.
        format.setTimeZone(TimeZone.getTimeZone("GMT+" + zoneHours));
        // A new formatter is built on each call, so concurrent calls share no formatter state.
        return format.format(new Date(millis == null ? System.currentTimeMillis() : millis));
    }

    /**
     * Puts the drawable above the text.
     */
    public static void setImgTop(Context context, TextView textView, int drawableRes) {
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        // Uses the drawable's own size as its bounds and clears the left, right and bottom
        // drawables.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }
}
