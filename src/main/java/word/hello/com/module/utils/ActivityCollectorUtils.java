/*
 * Keeps a shared static list of activities that callers add and remove, and can finish every
 * listed activity or all but the last one added. Both finishing methods walk the list from the
 * end, so removing by index never shifts an entry that has not been visited yet.
 */
package word.hello.com.module.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollectorUtils
{
    /**
     * activity的容器
     */
    public static List<Activity> activities = new ArrayList<>();

    /**
     * 添加Activity
     *
     */
    public static void addActivity(Activity activity)
    {
        activities.add(activity);
    }

    /**
     * remove Activity
     *
     */
    public static void removeActivity(Activity activity)
    {
        activities.remove(activity);
    }

    /**
     * 关闭所有Activity
     */
    public static void finishAll()
    {
        if (activities != null && activities.size() != 0)
        {
            // Going backward means remove(i) only shifts entries already handled, so no entry is
            // skipped.
            for (int i = activities.size() - 1; i >= 0; i--)
            {
                Activity activity = activities.get(i);
                if (activity != null && !activity.isFinishing())
                {
                    activity.finish();
                }
                // Entries are removed whether or not finish was called, so null or
                // already-finishing entries leave the list too.
                activities.remove(i);
            }
        }

    }

    /**
     * 关闭除最后一个以外的Activity
     */
    public static void finishOther()
    {
        if (activities != null && activities.size() != 0)
        {
            // Starting at size - 2 skips the last-added activity, which stays open and listed;
            // with one entry the loop does not run.
            for (int i = activities.size() - 2; i >= 0; i--)
            {
                Activity activity = activities.get(i);
                if (activity != null && !activity.isFinishing())
                {
                    activity.finish();
                }
                activities.remove(i);
            }
        }

    }


}
