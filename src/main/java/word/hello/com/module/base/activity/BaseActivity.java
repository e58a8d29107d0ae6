/*
 * Base for the app's screens: onCreate fixes portrait orientation, sets the subclass's layout,
 * tints the status bar, binds views and only then calls initView. The showActivity overloads start
 * another screen with extras under the keys "value", "data", "id" and "object", which the getters
 * read back on the started side. It also hides the keyboard on pause and decides, from a stored
 * setting or the device locale, whether Indonesian is in use.
 */
package word.hello.com.module.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.selviro.timingspray.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import word.hello.com.module.config.AppConfig;
import word.hello.com.module.utils.SpUtils;
import word.hello.com.module.utils.StatusBarUtil;
import word.hello.com.module.utils.StringUtils;

public abstract class BaseActivity extends FragmentActivity {
    public LocalBroadcastManager lbm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        setStatusBar();
        // Binding must follow setContentView, since the annotated views are looked up in the
        // content just set; initView runs last so subclasses see bound views and lbm.
        ButterKnife.bind(this);
        lbm = LocalBroadcastManager.getInstance(this);
        initView();

    }

    protected abstract void initView();


    protected abstract int setLayoutId();

    private void setStatusBar() {
        int color = getResources().getColor(R.color.trance_color);
        StatusBarUtil.setColor(this, color);
    }


    public void showActivity(Class<?> targetActivity) {
        showActivity(targetActivity, null);
    }

    public void showActivity(Class<?> targetActivity, int value) {
        Intent intent = new Intent(this, targetActivity);
        // Always stored as an int extra, so getStringValue on the started screen returns null for
        // it because the extra is not a String.
        intent.putExtra("value", value);
        startActivity(intent);
    }

    public void showActivity(Class<?> targetActivity, String value) {
        Intent intent = new Intent(this, targetActivity);
        if (null != value) {
            intent.putExtra("value", value);
        }
        this.startActivity(intent);
    }

    public void showActivity(Class<?> targetActivity, String value, String data) {
        Intent intent = new Intent(this, targetActivity);
        intent.putExtra("value", value);
        intent.putExtra("data", data);
        this.startActivity(intent);
    }

    public void showActivity(Class<?> targetActivity, ArrayList<String> extData, String id) {
        Intent intent = new Intent(this, targetActivity);
        if (null != extData) {
            intent.putStringArrayListExtra("value", extData);
            // id is only added when extData is non-null.
            intent.putExtra("id", id);
        }
        this.startActivity(intent);
    }

    public void showActivity(Class<?> targetActivity, Serializable serializable) {
        Intent intent = new Intent(this, targetActivity);
        if (null != serializable) {
            intent.putExtra("object", serializable);
        }
        this.startActivity(intent);
    }
    public void showActivity(Class<?> targetActivity, Serializable serializable,String type) {
        Intent intent = new Intent(this, targetActivity);
        if (null != serializable) {
            intent.putExtra("object", serializable);
            // Both extras are skipped when serializable is null, even if type is set.
            intent.putExtra("value", type);
        }
        this.startActivity(intent);
    }

    /**
     * Returns null when the starting intent has no "object" extra.
     */
    public Serializable getObject() {
        if (getIntent().hasExtra("object")) {
            return getIntent().getSerializableExtra("object");
        } else {
            return null;
        }
    }

    public String getStringValue() {
        return getIntent().getStringExtra("value");
    }
    public String getStringData() {
        return getIntent().getStringExtra("data");
    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Hides the soft keyboard using the decor view's window token, so it does not stay
            // shown once this screen pauses.
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    public boolean getLang() {
        return getLang(this);
    }

    public static boolean getLang(Context context) {
        // A stored choice wins: the stored IND value gives true, any other stored value gives
        // false. Only when nothing is stored does the default locale decide, e.g. "in_ID"
        // uppercases to "IN_ID" and matches "IN", giving true, while "en_US" gives false.
        String language = SpUtils.getString(context, AppConfig.LANGUAGE);
        String locale = Locale.getDefault().toString().toUpperCase();
        if (!StringUtils.isEmpty(language) && language.equals(AppConfig.IND)) {
            return true;
        } else if (StringUtils.isEmpty(language) && (locale.startsWith("ID") || locale.startsWith("IN"))) {
            return true;
        }
        return false;
    }

    public void forceLocale(Locale locale) {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Sets both setLocale and the older locale field, then applies the change to this
        // activity's Resources; only resources looked up afterwards use the new locale.
        conf.setLocale(locale);
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }
}
