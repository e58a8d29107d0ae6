/*
 * Entry screen that sets the display language, checks Google Play services, GPS and Bluetooth, and
 * then forwards the user to login or to a device screen. initView shows the language-specific
 * artwork and label and decides whether to forward automatically. On a repeat launch with
 * Bluetooth on, it queues the forward after 100 ms; otherwise it shows a Bluetooth hint dialog.
 * Choosing a language in the popup saves it, switches the locale and reruns initView. The forward
 * runs through checkLogin, and each of its paths ends in gotoLogin or gotoHome, which both finish
 * this activity.
 */
package com.selviro.timingspray.view;

import android.content.Intent;
import android.provider.Settings;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.LoginStatusCallback;
import com.facebook.login.LoginManager;
import com.github.solon_foot.TLog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.selviro.timingspray.LoginActivity;
import com.selviro.timingspray.R;
import com.selviro.timingspray.blue.BleUtil;
import com.selviro.timingspray.dialog.BleHintDialog;
import com.selviro.timingspray.dialog.TopPopWindow;
import com.selviro.timingspray.lite.MyAccount;

import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

import word.hello.com.module.base.activity.BaseActivity;
import word.hello.com.module.config.AppConfig;
import word.hello.com.module.dto.DevicesDto;
import word.hello.com.module.utils.OtaHelper;
import word.hello.com.module.utils.SpUtils;
import word.hello.com.module.utils.Tools;
import word.hello.com.module.utils.permission.Permission;
import word.hello.com.module.utils.permission.RequestPermissions;

public class WelcomeActivity extends BaseActivity {


    /**
     * Static, so it outlives this instance. While it is true, initView skips the automatic forward
     * and shows the hint dialog instead, and then resets the flag to false.
     */
    public static boolean isGetFromBack = false;

    CallbackManager callbackManager;

    @BindView(R.id.tv_language)
    TextView tv_language;

    /**
     * Its enabled state also acts as a flag: false means a forward to checkLogin is already
     * queued.
     */
    @BindView(R.id.ll_selsect_language)
    View ll_selsect_language;
    @BindView(R.id.select_lang)
    TextView selectLang;
    @BindView(R.id.welcome_img)
    ImageView welcomeImg;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {
        // Asks Play services to fix a missing or outdated install. The result is only logged, and
        // getResult's exception on a failed task is caught so it cannot crash the screen.
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        try {
                            TLog.e("????", task.getResult());
                        } catch (Exception e) {
                            TLog.e(e);
                        }
                    }
                });


        // A true getLang() selects the IND artwork and label; false selects the ENG ones.
        if (getLang()) {
            welcomeImg.setImageResource(R.drawable.selamat_bg);
            tv_language.setText("IND");
        } else {
            welcomeImg.setImageResource(R.drawable.welcome_bg);
            tv_language.setText("ENG");
        }
        selectLang.setText(R.string.choose_your_language);
        // Permissions are requested only when GPS is already on. Otherwise the location settings
        // screen opens and this run requests none, so they are asked for on a later initView call.
        if (Tools.checkGpsIsOpen(this)) {
            requestPermission();
        } else {
            // Open the location settings so the user can turn on GPS
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
            showToast(getString(R.string.please_turn_GPS_permissions));
        }

        OtaHelper.processOtaVersion();

        // A non-zero FIRST value means the first-run dialog was confirmed earlier. Only then, and
        // only while isGetFromBack is false, does the screen forward on its own.
        if (SpUtils.getInt(this, AppConfig.FIRST) != 0 && !isGetFromBack) {
            if (BleUtil.get().isEnable()) {
                // Disabling the row first lets a language choice see that a forward is already
                // queued. The 100 ms delay posts the forward after initView returns instead of
                // navigating in the middle of it.
                ll_selsect_language.setEnabled(false);
                ll_selsect_language.postDelayed(() -> openActivity(), 100);
            } else {
                new BleHintDialog()
                        .builder(this)
                        .setMessage(Html.fromHtml(getString(R.string.hint_first_open)))
                        .setOnOkListener((view) -> {
                            // The forward happens only when open() reports success; otherwise the
                            // user stays here and can retry through the language row.
                            if (BleUtil.get().open()) {
                                openActivity();
                            }
                        }).show();
                isGetFromBack = false;

            }
        } else {
            // Runs on first launch or when isGetFromBack is set. Confirming the dialog only
            // records FIRST = 1 and does not forward, so the user moves on by picking a language.
            new BleHintDialog()
                    .builder(this)
                    .setMessage(Html.fromHtml(getString(R.string.hint_first_open)))
                    .setOnOkListener((view) -> {
                        SpUtils.putInt(this, AppConfig.FIRST, 1);
                    }).show();
            isGetFromBack = false;
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of finishing this screen.
        // super.onKeyDown is never called, for this key or any other.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
        }
        return false;
    }

    @OnClick(value = {
            R.id.ll_selsect_language})
    public void onClick(View view) {

        // With Bluetooth off, a tap only offers to turn it on and returns without opening the
        // picker, so the user must tap again.
        if (!BleUtil.get().isEnable()) {
            new BleHintDialog()
                    .builder(this)
                    .setMessage(Html.fromHtml(getString(R.string.hint_first_open)))
                    .setOnOkListener((view1) -> {
                        BleUtil.get().open();
                    }).show();
            return;
        }
        switch (view.getId()) {

            case R.id.ll_selsect_language:
                TopPopWindow topPopWindow = new TopPopWindow(this) {

                    @Override
                    public void onChoice(int id) {

                        // Popup index 0 is English and 1 is Indonesian; any other index does
                        // nothing.
                        switch (id) {
                            case 0:

                                tv_language.setText("ENG");
                                SpUtils.putString(WelcomeActivity.this, AppConfig.LANGUAGE,
                                        AppConfig.ENG);
                                forceLocale(Locale.ENGLISH);
                                // Rerunning initView refreshes the artwork and repeats the GPS,
                                // OTA and Bluetooth checks. For example, with FIRST = 1,
                                // isGetFromBack false and Bluetooth still on, it disables the row
                                // and queues the forward, so the check below is false and
                                // openActivity does not run twice.
                                initView();

                                // initView disables the picker when it has already scheduled
                                // the forward.
                                if (ll_selsect_language.isEnabled()) {
                                    openActivity();
                                }
                                break;
                            case 1:
                                tv_language.setText("IND");
                                SpUtils.putString(WelcomeActivity.this, AppConfig.LANGUAGE,
                                        AppConfig.IND);

                                forceLocale(AppConfig.LOCALE_IND);


                                // Follows the English sequence: save, switch locale, rerun
                                // initView, then forward directly only if initView did not already
                                // queue it.
                                initView();
                                if (ll_selsect_language.isEnabled()) {
                                    openActivity();
                                }

                                break;

                        }
                    }
                };

                topPopWindow.showAtBottom(ll_selsect_language);

                break;


        }
    }

    /**
     * Routes by the stored default account's type; a type other than the three handled here
     * navigates nowhere.
     */
    private void checkLogin() {

        MyAccount defaultAccount = MyAccount.defaultAccount();
        switch (defaultAccount.accountType) {
            case GOOGLE:
                checkGoogle();
                break;
            case FACEBOOK:
                checkFacebook();
                break;
            case ANONYMOUS:
                // An anonymous account whose id is LOGIN_TYPE goes straight home; any other
                // anonymous account must log in.
                if (MyAccount.LOGIN_TYPE.equals(defaultAccount.id)) {
                    gotoHome();
                    return;
                }
                gotoLogin();
                break;
        }

    }

    private void checkFacebook() {



        // Asks the Facebook SDK for the current login status instead of relying only on a cached
        // token.
        LoginManager.getInstance().retrieveLoginStatus(WelcomeActivity.this, new LoginStatusCallback() {
            @Override
            public void onCompleted(AccessToken accessToken) {
                // Navigation waits for updateFbUser's callback, so the home screen sees the
                // refreshed account.
                MyAccount.updateFbUser(accessToken, () -> {
                    TLog.e(1, MyAccount.defaultAccount());

                    gotoHome();
                });
            }

            @Override
            public void onFailure() {
                // When the status check fails, a cached token is still enough to go home; only a
                // missing token sends the user to login.
                if (AccessToken.getCurrentAccessToken() == null) {
                    gotoLogin();
                } else {
                    gotoHome();
                }
            }

            @Override
            public void onError(Exception exception) {
                // Errors are only logged, so the user stays on this screen.
                TLog.e(exception);
            }
        });
    }

    private void checkGoogle() {
        // A previously signed-in Google account becomes the default account before going home; if
        // there is none, the user goes to login.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            MyAccount.setDefaultAccount(MyAccount.create(account));
            gotoHome();
            return;
        }
        gotoLogin();
    }

    private void gotoLogin() {
        showActivity(LoginActivity.class);
        // Finishing keeps back from returning to the welcome screen.
        finish();
    }

    private void gotoHome() {
        TLog.e(MyAccount.defaultAccount());
        gotoHome(this);
    }

    /**
     * Public and static so any BaseActivity can reuse the routing. At least one saved DevicesDto
     * row opens HomeDeviceActivity, an empty or null result opens NewDeviceActivity, and the
     * caller is finished either way.
     */
    public static void gotoHome(BaseActivity context) {
        List<DevicesDto> all = LitePal.findAll(DevicesDto.class);

        if (all != null && all.size() > 0) {
            context.showActivity(HomeDeviceActivity.class);
        } else {
            context.showActivity(NewDeviceActivity.class);
        }
        context.finish();
    }

    private void openActivity() {
        checkLogin();
    }

    /**
     * Requests the PERMISSION and STORAGE groups. Both result callbacks are empty, so granting or
     * refusing does not change the flow.
     */
    private void requestPermission() {
        RequestPermissions.with(this)
                .permission(Permission.Group.PERMISSION)
                .permission(Permission.Group.STORAGE)
                .request(new RequestPermissions.OnPermission() {
                    @Override
                    public void hasPermission(List<String> permissions, boolean all) {


                    }

                    @Override
                    public void noPermission(List<String> permissions, boolean never) {
                    }
                });
    }

}
