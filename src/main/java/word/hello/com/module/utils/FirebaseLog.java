/*
 * Records device and account events to Firebase Analytics and to Firestore. Each event method
 * builds a Bundle, sets the device address through bindMac, logs it to the shared
 * FirebaseAnalytics instance and hands it to db, which writes a document to the user_data
 * collection. db and saveUser both need the shared clientId; while it is null they start
 * reloadClientId on a background thread and call themselves again from its callback. init must run
 * first, since the event methods and reloadClientId use firebaseAnalytics.
 */
package word.hello.com.module.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.github.solon_foot.TLog;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.selviro.timingspray.blue.BleUtil;
import com.selviro.timingspray.lite.MyAccount;
import com.selviro.timingspray.lite.TaskDto;

import java.util.HashMap;
import java.util.Map;

public class FirebaseLog {
    /**
     * Set only by init and null until then.
     */
    static FirebaseAnalytics firebaseAnalytics;

    /**
     * Filled by reloadClientId from the analytics instance id and written into every document by
     * db and saveUser.
     */
    private static String clientId;

    public static void init(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Starts fetching the client id at once, with a no-op callback, so later events usually
        // find it already set.
        reloadClientId(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private static void reloadClientId(final Runnable runnable) {
        // The fetch runs on a new thread, so the caller returns at once and the callback also runs
        // on that thread.
        new Thread(() -> {
            // Up to three attempts with a one-second sleep after each failure; if all three come
            // back empty the thread ends after about three seconds.
            int i = 3;
            // If clientId is already set the loop is skipped and the callback runs straight away.
            while (TextUtils.isEmpty(clientId) && i > 0) {
                --i;
                long current = System.currentTimeMillis();
                clientId = firebaseAnalytics.getFirebaseInstanceId();
                TLog.e(System.currentTimeMillis() - current);
                TLog.e(clientId);
                if (!TextUtils.isEmpty(clientId)) {
                    break;
                }
                // An empty result is turned back into null because db and saveUser test for null,
                // not for empty.
                clientId = null;

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The callback runs even when every attempt failed, so db and saveUser start another
            // round and keep retrying in rounds of three attempts until an id arrives.
            if (runnable != null) {
                runnable.run();
            }
        }).start();
    }

    /**
     * Bundle keys; db lifts DEVICE_ADDRESS out into the document's top-level device field.
     */
    public interface Param {
        /**
         * 设备地址
         */
        String DEVICE_ADDRESS = "device_address";
        /**
         * 电源状态
         */
        String POWER_STATE = "power_state";
        /**
         * 喷洒间隔
         */
        String SPRAY_INTERVAL = "spray_interval";
        String USER_CONFIRM = "user_confirm";
        /**
         * 时间戳
         */
        String DATE_TIME = "date_time";

        String DEVICE_NAME = "device_name";
    }

    /**
     * Event names, used both as the analytics event name and as the action field in db.
     */
    public interface Event {
        /**
         * 定时器
         */
        String SCHEDULE = "schedule";
        /**
         * 喷洒间隔
         */
        String SPRAY_INTERVAL = "spray_interval";
        /**
         * 即时喷洒
         */
        String INSTANT_SPRAY = "instant_spray";
        /**
         * 电源
         */
        String POWER = "power";

        /**
         * No method here logs this event. sprayInterval logs SPRAY_INTERVAL, and instantSpray logs
         * INSTANT_SPRAY.
         */
        String SPRAY = "spray";
        /**
         * 重置
         */
        String RESET = "new_refill";
        /**
         * 购买补充装
         */
        String BUY_REFILL = "buy_refill";
        /**
         * 新电池
         */
        String BATTERY_NEW = "battery_new";
        /**
         * 设备名
         */
        String DEVICE = "device_name";
        String EMPTY = "";
    }




    /**
     * Times are joined as hour:minute without zero padding; for example hour 8 and minute 5 give
     * "8:5".
     */
    public static void schedule(TaskDto value){
        final Bundle bundle = new Bundle();
        bindMac(bundle,value.getMac());
        bundle.putString(Param.DEVICE_ADDRESS,value.getMac());
        bundle.putInt("ser_id",value.getSerId());
        bundle.putString("start_time",value.getStartHour()+":"+value.getStartMinute());
        bundle.putString("end_time",value.getEndHour()+":"+value.getEndMinute());
        bundle.putInt("week",value.getCycle());
        // Only the low two bits of getTime pick the interval: 0 gives 10, 1 gives 20, 2 gives 40
        // and 3 gives 0; for example 6 (binary 110) masks to 2 and logs 40.
        bundle.putInt(Param.SPRAY_INTERVAL,new int[]{10,20,40,0,0}[value.getTime() & 3]);
        bundle.putInt("is_open",value.getIsOpen());
        TLog.e("schedule", bundle);
        firebaseAnalytics.logEvent(Event.SCHEDULE, bundle);
        db(Event.SCHEDULE, bundle);
    }

    /**
     * Logs a power change; the overload below also stores a timestamp under DATE_TIME.
     */
    public static void power(String mac,boolean powerState) {
        final Bundle bundle = new Bundle();
        bindMac(bundle,mac);
        bundle.putBoolean(Param.POWER_STATE, powerState);
        firebaseAnalytics.logEvent(Event.POWER, bundle);
        db(Event.POWER, bundle);
    }

    public static void power(String mac,boolean powerState,long dateTime){
        final Bundle bundle = new Bundle();
        bindMac(bundle,mac);
        bundle.putBoolean(Param.POWER_STATE, powerState);
        bundle.putLong(Param.DATE_TIME, dateTime);
        firebaseAnalytics.logEvent(Event.POWER, bundle);
        db(Event.POWER, bundle);

    }

    public static void newBattery(String mac, boolean userConfirm, long dateTime) {
        final Bundle bundle = new Bundle();
        bindMac(bundle,mac);
        bundle.putBoolean(Param.USER_CONFIRM, userConfirm);
        bundle.putLong(Param.DATE_TIME, dateTime);
        firebaseAnalytics.logEvent(Event.BATTERY_NEW, bundle);
        db(Event.BATTERY_NEW, bundle);
    }

    /**
     * With null, bindMac takes the address from BleUtil.get().getAddress().
     */
    public static void buy() {
        final Bundle bundle = new Bundle();
        bindMac(bundle,null);
        firebaseAnalytics.logEvent(Event.BUY_REFILL, bundle);
        db(Event.BUY_REFILL, bundle);
    }

    public static void reset(String mac) {
        final Bundle bundle = new Bundle();
        bindMac(bundle,mac);
        firebaseAnalytics.logEvent(Event.RESET, bundle);
        db(Event.RESET, bundle);
    }

    public static void sprayInterval(String mac,int time) {
        // Unlike schedule there is no bit mask: indices 0, 1 and 2 give 10, 20 and 40, and
        // anything above 2 gives 0; for example time 1 logs 20.
        int interval = time > 2 ? 0 : new int[]{10, 20, 40}[time];
        final Bundle bundle = new Bundle();
        bundle.putInt(Param.SPRAY_INTERVAL, interval);
        bindMac(bundle, mac);
        firebaseAnalytics.logEvent(Event.SPRAY_INTERVAL, bundle);
        db(Event.SPRAY_INTERVAL, bundle);
    }
    public static void instantSpray(String mac) {
        final Bundle bundle = new Bundle();
        bindMac(bundle,mac);
        firebaseAnalytics.logEvent(Event.INSTANT_SPRAY, bundle);
        db(Event.INSTANT_SPRAY, bundle);
    }

    public static void device(String address, String deviceName) {
        final Bundle bundle = new Bundle();
        bindMac(bundle,address);
        bundle.putString(Param.DEVICE_NAME, deviceName);
        firebaseAnalytics.logEvent(Event.DEVICE, bundle);
        db(Event.DEVICE, bundle);
    }

    /**
     * Uses the given MAC when non-null, otherwise BleUtil.get().getAddress(), so every bundle
     * built here has a DEVICE_ADDRESS entry.
     */
    private static void bindMac(Bundle bundle,String mac){
        if(mac != null){
            bundle.putString(Param.DEVICE_ADDRESS, mac);
        }else{
            bundle.putString(Param.DEVICE_ADDRESS, BleUtil.get().getAddress());
        }
    }

    public static void log(String value){

    }

    /**
     * Writes the account map to user_account with the client id, time and platform; on success the
     * generated document id becomes account.userId and the account is made the default.
     */
    public static void saveUser(MyAccount account){
        // Without a client id the call is deferred and repeated from reloadClientId's callback on
        // its background thread.
        if(clientId == null){
            reloadClientId(new Runnable() {
                @Override
                public void run() {


                    saveUser(account);
                }
            });
            return;
        }
        Map<String, Object> map = account.toMap();
        // A null map from toMap means no document is written.
        if(map == null) {
            return;
        }

        Map<String, Object> created = new HashMap<String, Object>();
        created.put("clientId", clientId);

        created.put("createDateTime", System.currentTimeMillis());

        created.put("type", "android");
        created.put("value",map);
        FirebaseFirestore.getInstance().collection("user_account")
                .add(created)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        account.userId = documentReference.getId();
                        MyAccount.setDefaultAccount(account);
                        TLog.e("DocumentSnapshot added with ID: " + documentReference.getId());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        TLog.e("Error adding document", e);
                    }
                });
    }

    private static void db(String action, Bundle params){
        if(clientId == null){
            reloadClientId(new Runnable() {
                @Override
                public void run() {
                    db(action, params);
                }
            });
            return;
        }
        Map<String, Object> created = new HashMap<String, Object>();
        created.put("clientId", clientId);
        // userId is included only once the default account has one, as set by saveUser's success
        // handler.
        MyAccount account = MyAccount.defaultAccount();
        if (account != null && account.userId != null){
            created.put("userId", account.userId);
        }
        // The address becomes the top-level device field and is left out of the nested value map
        // below.
        created.put("device", params.get(Param.DEVICE_ADDRESS));
        created.put("action", action);

        created.put("createDateTime", System.currentTimeMillis());

        created.put("type", "android");
        Map<String, Object> value = new HashMap<>();
        // Every other bundle entry is copied as-is; for example the two-argument power bundle
        // yields value {power_state: true}.
        for (String key:params.keySet()) {
            if(key.equals(Param.DEVICE_ADDRESS)){
                continue;
            }
            value.put(key, params.get(key));
        }
        created.put("value", value);
        final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        TLog.e("created", firestore);
        // Add a new document with a generated ID
        firestore.collection("user_data")
                .add(created)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        TLog.e("DocumentSnapshot added with ID: " + documentReference.getId());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        TLog.e("Error adding document", e);
                    }
                });
    }
}
