/*
 * Process-wide setup that runs once at startup: messaging, Bluetooth, logging, the local database
 * with its upgrade step, and the Facebook SDK. It also keeps a static handle to itself and can
 * swap a Typeface constant through reflection.
 */
package word.hello.com.module;

import android.content.Context;
import android.graphics.Typeface;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.github.solon_foot.TLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.selviro.timingspray.blue.BleUtil;
import com.selviro.timingspray.lite.TaskDto;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;
import org.litepal.Operator;
import org.litepal.tablemanager.callback.DatabaseListener;

import word.hello.com.module.base.MyBaseApplication;
import word.hello.com.module.utils.FirebaseLog;

public  class MyApplication extends MyBaseApplication {

    /**
     * Set at the start of onCreate; getApplication returns null before that.
     */
    static MyApplication instance;



    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseLog.init(getApplicationContext());



        TLog.e(FirebaseMessaging.getInstance().isAutoInitEnabled(), FirebaseMessaging.getInstance().isNotificationDelegationEnabled());
        // Subscribes to the fixed topic "topic". The outcome is only logged, and the exception
        // from a failed task is caught.
        FirebaseMessaging.getInstance().subscribeToTopic(
                "topic").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                try {
                    TLog.e("register topic", task.getResult());
                } catch (Exception e) {
                    TLog.e(e);
                }
            }
        })
        ;
        // The FCM registration token is fetched only to be logged.
        FirebaseMessaging.getInstance()
                .getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            TLog.e("Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        TLog.e("token", task.getResult());
                    }
                });

        BleUtil.get().init(getApplicationContext());


        TLog.init("=>", 7);
        // Registered before LitePal.initialize so the listener is in place when the database is
        // opened and upgraded.
        Operator.registerDatabaseListener(new DatabaseListener() {
            @Override
            public void onCreate() {

            }

            @Override
            public void onUpgrade(int oldVersion, int newVersion) {
                TLog.e(oldVersion, newVersion);
                // Only the step from version 1 to 2 migrates data; other version pairs are just
                // logged.
                if (oldVersion == 1 && newVersion == 2) {
                    // Assign per-device serial ids to tasks created before version 2
                    new Thread(() -> {
                        Map<String, Integer> map = new HashMap<>();
                        List<TaskDto> all = LitePal.findAll(TaskDto.class);
                        for (TaskDto one : all) {
                            // Rows that already have a serId or lack a MAC are left unchanged and
                            // do not advance the counter.
                            if (one.getSerId() == 0 && null != one.getMac()) {
                                TLog.e("update");
                                Integer serId = map.get(one.getMac());
                                if (null == serId) {
                                    serId = 1;
                                }
                                one.setSerId(serId);
                                one.save();
                                // Stores the next id to hand out for this MAC.
                                map.put(one.getMac(), serId + 1);
                            }
                        }

                    }).start();
                }
            }
        });
        LitePal.initialize(this);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }




    /**
     * Replaces the MONOSPACE system typeface with a font loaded from assets.
     *
     * @param context            context used to access the assets
     * @param assetsFontFileName path of the font file in assets (e.g. fonts/xxx.ttf)
     */
    public void replaceSystemDefaultFont(Context context, String assetsFontFileName) {
        // Typeface.createFromAsset throws if the asset cannot be loaded, before any field is
        // replaced.
        replaceTypefaceField("MONOSPACE", Typeface.createFromAsset(
                context.getAssets(), assetsFontFileName));
    }


    /**
     * Overwrites a static field of Typeface via reflection.
     *
     * @param fieldName name of the Typeface field
     * @param value     new value for the field
     */
    private void replaceTypefaceField(String fieldName, Object value) {
        try {
            // getDeclaredField also finds non-public fields, and setAccessible allows writing
            // them. Null works as the target because the field is static.
            Field defaultField = Typeface.class.getDeclaredField(fieldName);
            defaultField.setAccessible(true);
            defaultField.set(null, value);
        } catch (NoSuchFieldException e) {
            // Failures are only printed, which leaves the existing typeface in place.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }




    public static MyApplication getApplication() {
        return instance;
    }

}
