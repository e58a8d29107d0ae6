/*
 * A launch screen that reads the start intent's extras as a push-message data map and routes from
 * it. If there are no extras, no data, or no http/https "link", WelcomeActivity opens. A valid
 * link without both "title" and "message" opens at once in a browsing app. With both present, a
 * confirm dialog offers to open it. Each path finishes this activity, the dialog path when the
 * dialog is dismissed.
 */
package com.selviro.timingspray.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.github.solon_foot.TLog;
import com.google.firebase.messaging.RemoteMessage;
import com.selviro.timingspray.R;

import java.util.Map;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * CancelAdapt tells AndroidAutoSize to leave this activity's screen sizing unadapted.
 */
public class SplashActivity extends Activity implements CancelAdapt {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TLog.e(getIntent().getExtras());
        //notification
        final Bundle data = getIntent().getExtras();
        // A plain launcher start carries no extras and goes straight to the welcome screen.
        if (data == null) {
            openDefault();
            finish();
            return;
        }

        final RemoteMessage remoteMessage = new RemoteMessage(data);
        Map<String, String> message = remoteMessage.getData();
        if (message.isEmpty()) {
            openDefault();
            finish();
            return;
        }
        final String link = getOrDefault(message, "link", null);
        final String title = getOrDefault(message, "title", null);
        final String linkMessage = getOrDefault(message, "message", null);
        if (TextUtils.isEmpty(link) || !isWebLink(link)) {
            openDefault();
            finish();
            return;
        }
        // A link missing either text has nothing to show in a dialog, so it opens directly.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(linkMessage)) {
            openLink(link);
            finish();
            return;
        }
        try {
            // The AppCompat dialog theme comes from a ContextThemeWrapper, because this class
            // extends a plain Activity rather than an AppCompat one.
            new AlertDialog.Builder(new ContextThemeWrapper(this,
                    R.style.Theme_AppCompat_Light_Dialog_Alert), R.style.AlertDialog_AppCompat_Light)
                    .setTitle(title)
                    .setMessage(linkMessage)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openLink(link);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .setCancelable(false)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        // Since setCancelable(false) blocks back-press and outside-tap dismissal,
                        // only the two buttons end the dialog, and both lead here.
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    })
                    .show();
            TLog.e("open web ", link);
        } catch (Exception e) {
            TLog.e(e);
            finish();
        }
    }

    private String getOrDefault(Map<String, String> message, String key, String defaultValue) {
        final String val = message.get(key);
        // A key that is absent or mapped to null yields defaultValue.
        return val != null ? val : defaultValue;
    }

    private boolean isWebLink(String link) {
        // getScheme is null for a link without a scheme, and equalsIgnoreCase(null) is false, so
        // such links are rejected; "HTTP" in any letter case passes.
        final String scheme = Uri.parse(link).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void openLink(String link) {
        final Intent i = new Intent(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.setData(Uri.parse(link));
        // NEW_TASK makes the viewer start in its own task, apart from this activity, which
        // finishes right after.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    private void openDefault() {
        // The only route onward into the app for starts that carry no usable link.
        final Intent i = new Intent(this, WelcomeActivity.class);
        startActivity(i);
    }
}
