/*
 * Builds a permission request by chaining with, permission and request. request checks each
 * collected name: when all are held it answers at once, and otherwise it launches the system
 * dialog for just the missing ones. The result callback checks the full list again, so names that
 * were already held count as granted, and a mixed answer calls both hasPermission and
 * noPermission.
 */
package word.hello.com.module.utils.permission;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Asks the system for the permissions not granted yet and reports the answer: hasPermission with
 * the granted ones (all = nothing denied), noPermission with the denied ones (never = the system
 * will not ask again for one of them).
 */
public class RequestPermissions {
    private final FragmentActivity activity;
    /**
     * Names accumulate across permission calls, and duplicates are kept.
     */
    private final List<String> permissions = new ArrayList<>();

    private RequestPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static RequestPermissions with(FragmentActivity activity) {
        return new RequestPermissions(activity);
    }

    public RequestPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public void request(OnPermission callback) {
        List<String> missing = new ArrayList<>();
        for (String name : permissions) {
            if (activity.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            // With nothing missing, the whole list goes to hasPermission with all set to true, and
            // noPermission is not called.
            callback.hasPermission(permissions, true);
            return;
        }
        // The one-slot array lets the callback reach the launcher it belongs to, so it can
        // unregister it.
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // Registering directly on the registry, without a lifecycle owner, works even after the
        // activity has started. hashCode in the key gives each RequestPermissions instance its own
        // key.
        launcher[0] = activity.getActivityResultRegistry().register("permissions" + hashCode(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    List<String> granted = new ArrayList<>();
                    List<String> denied = new ArrayList<>();
                    boolean never = false;
                    for (String name : permissions) {
                        // The result map is not read; each name's grant state is read again from
                        // the activity instead.
                        if (activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED) {
                            granted.add(name);
                        } else {
                            denied.add(name);
                            never |= !activity.shouldShowRequestPermissionRationale(name);
                        }
                    }
                    if (!granted.isEmpty()) {
                        callback.hasPermission(granted, denied.isEmpty());
                    }
                    if (!denied.isEmpty()) {
                        callback.noPermission(denied, never);
                    }
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }

    public interface OnPermission {
        void hasPermission(List<String> permissions, boolean all);

        void noPermission(List<String> permissions, boolean never);
    }
}
