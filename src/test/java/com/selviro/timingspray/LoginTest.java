/*
 * Tests the login screen's choices and the policy dialog, then the welcome screen's routing by
 * saved account. Sign-in answers are fed back with receiveResult on the intent the login screen
 * started, and the account is read back through MyAccount.defaultAccount(). forwardedTo relaunches
 * the welcome screen as a later launch and reports where it sends the user. The destination
 * depends on the account type and id, the Facebook token and whether any device is saved.
 */
package com.selviro.timingspray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.selviro.timingspray.lite.MyAccount;
import com.selviro.timingspray.view.HomeDeviceActivity;
import com.selviro.timingspray.view.NewDeviceActivity;
import com.selviro.timingspray.view.WelcomeActivity;

import org.junit.Test;

import java.lang.reflect.Field;


import word.hello.com.module.utils.SpUtils;

/**
 * Jobs 3 and 4: the login choices, the policy text, the welcome screen's account check and the
 * home routing.
 */
public class LoginTest extends AppTestBase {

    /**
     * The view whose android:onClick names the method.
     */
    private static View onClickView(View root, String text) {
        // Searches depth first in child order and returns the first TextView whose text matches
        // exactly, or null.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = onClickView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent signInAnswer(String id) {
        return new Intent().putExtra("id", id).putExtra("email", id + "@example.org").putExtra("displayName", "Ann");
    }

    @Test
    public void continueWithoutAccountGoesToTheNewDeviceScreen() {
        LoginActivity login = start(LoginActivity.class);
        // The no-account button is found by its text rather than by an id.
        click(onClickView(login.getWindow().getDecorView(), app().getString(R.string.no_account)));
        MyAccount account = MyAccount.defaultAccount();
        assertEquals(MyAccount.AccountType.ANONYMOUS, account.accountType);
        // The anonymous account's id is LOGIN_TYPE; with no device saved the login screen finishes
        // and opens the new-device screen.
        assertEquals(MyAccount.LOGIN_TYPE, account.id);
        assertEquals(NewDeviceActivity.class.getName(), nextIntent(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void googleSignInSavesTheAccountAndGoesToTheDeviceList() {
        saveDevice("AA:00:00:00:00:01");
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.login_google));
        Intent asked = nextIntent(login);
        // Google sign-in is asked for through the GOOGLE_SIGN_IN action.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", asked.getAction());
        // An answer with no extras starts no screen; only the full answer that follows saves the
        // account.
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, new Intent());
        assertNull(nextIntent(login));
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, signInAnswer("g1"));
        MyAccount account = MyAccount.defaultAccount();
        assertEquals(MyAccount.AccountType.GOOGLE, account.accountType);
        assertEquals("g1@example.org", account.email);
        // The device saved at the start sends a Google user to the device list.
        assertEquals(HomeDeviceActivity.class.getName(), nextIntent(login).getComponent().getClassName());
    }

    @Test
    public void facebookLoginIsKeptForLaterLaunches() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.login_facebook));
        // The Facebook answer carries token "t" and user "f1"; with no device saved it leads to
        // the new-device screen.
        shadowOf(login).receiveResult(nextIntent(login), Activity.RESULT_OK,
                new Intent().putExtra("access_token", "t").putExtra("user_id", "f1"));
        MyAccount account = MyAccount.defaultAccount();
        assertEquals(MyAccount.AccountType.FACEBOOK, account.accountType);
        assertEquals("f1", account.id);
        assertEquals(NewDeviceActivity.class.getName(), nextIntent(login).getComponent().getClassName());
        // A later launch, with the token that was in memory gone.
        Field memory = AccessToken.class.getDeclaredField("current");
        memory.setAccessible(true);
        memory.set(null, null);
        saveDevice("AA:00:00:00:00:03");
        // With a device now saved, the welcome screen still routes to the device list.
        assertEquals(HomeDeviceActivity.class.getName(), forwardedTo());
    }

    @Test
    public void policyOpensAndCloses() {
        LoginActivity login = start(LoginActivity.class);
        click(onClickView(login.getWindow().getDecorView(), app().getString(R.string.privacy)));
        Dialog policy = dialog();
        assertTrue(policy.isShowing());
        // More than 100 characters shows the policy text has been loaded into the dialog.
        assertTrue(((TextView) policy.findViewById(R.id.policy_detail)).getText().length() > 100);
        click(policy.findViewById(R.id.dialog_close));
        assertFalse(policy.isShowing());
    }

    private static String forwardedTo() {
        // "first" set to 1 marks a later launch, and 100 ms of looper time lets the welcome
        // screen's routing run before its intent is read.
        SpUtils.putInt(app(), "first", 1);
        WelcomeActivity welcome = start(WelcomeActivity.class);
        later(100);
        return nextIntent(welcome).getComponent().getClassName();
    }

    @Test
    public void welcomeForwardsBySavedAccount() {
        // With no account, an unknown id, or a Google or Facebook type without a token, the user
        // goes to the login screen. An id of LOGIN_TYPE goes to the new-device screen. A Facebook
        // token plus a saved device goes to the device list and sets the account id to the token's
        // user "f2".
        assertEquals(LoginActivity.class.getName(), forwardedTo());
        MyAccount account = new MyAccount();
        account.id = "someone";
        MyAccount.setDefaultAccount(account);
        assertEquals(LoginActivity.class.getName(), forwardedTo());
        account.id = MyAccount.LOGIN_TYPE;
        MyAccount.setDefaultAccount(account);
        assertEquals(NewDeviceActivity.class.getName(), forwardedTo());
        account.accountType = MyAccount.AccountType.GOOGLE;
        MyAccount.setDefaultAccount(account);
        assertEquals(LoginActivity.class.getName(), forwardedTo());
        account.accountType = MyAccount.AccountType.FACEBOOK;
        MyAccount.setDefaultAccount(account);
        assertEquals(LoginActivity.class.getName(), forwardedTo());
        AccessToken.setCurrentAccessToken(new AccessToken("t", "f2"));
        saveDevice("AA:00:00:00:00:02");
        assertEquals(HomeDeviceActivity.class.getName(), forwardedTo());
        assertEquals("f2", MyAccount.defaultAccount().id);
    }
}
