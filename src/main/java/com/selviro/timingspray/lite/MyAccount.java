package com.selviro.timingspray.lite;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import word.hello.com.module.MyApplication;
import word.hello.com.module.utils.SpUtils;

/**
 * The signed-in account, kept in the settings as JSON. userId is the id of its stored user record.
 */
public class MyAccount {
    /**
     * The id of an anonymous account that goes home without asking to log in.
     */
    public static final String LOGIN_TYPE = "nerver_check";
    private static final String KEY = "account";

    public enum AccountType {GOOGLE, FACEBOOK, ANONYMOUS}

    public AccountType accountType = AccountType.ANONYMOUS;
    public String id;
    public String email;
    public String name;
    public String userId;

    /**
     * The saved account; an anonymous one without id when none is saved.
     */
    public static MyAccount defaultAccount() {
        MyAccount account = new MyAccount();
        String json = SpUtils.getString(MyApplication.getApplication(), KEY);
        if (json != null) {
            try {
                JSONObject o = new JSONObject(json);
                account.accountType = AccountType.valueOf(o.getString("type"));
                account.id = o.optString("id", null);
                account.email = o.optString("email", null);
                account.name = o.optString("name", null);
                account.userId = o.optString("userId", null);
            } catch (JSONException e) {
                return new MyAccount();
            }
        }
        return account;
    }

    public static void setDefaultAccount(MyAccount account) {
        try {
            JSONObject o = new JSONObject().put("type", account.accountType.name()).put("id", account.id)
                    .put("email", account.email).put("name", account.name).put("userId", account.userId);
            SpUtils.putString(MyApplication.getApplication(), KEY, o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The Google account, keeping the stored record's id when it is the saved account.
     */
    public static MyAccount create(GoogleSignInAccount googleAccount) {
        MyAccount account = new MyAccount();
        account.accountType = AccountType.GOOGLE;
        account.id = googleAccount.getId();
        account.email = googleAccount.getEmail();
        account.name = googleAccount.getDisplayName();
        keepUserId(account);
        return account;
    }

    /**
     * Gives the account the saved account's userId when both are the same user.
     */
    private static void keepUserId(MyAccount account) {
        MyAccount old = defaultAccount();
        if (old.accountType == account.accountType && account.id.equals(old.id)) {
            account.userId = old.userId;
        }
    }

    /**
     * Saves the token's user as the default Facebook account (keeping the stored record's id when
     * it is the same user), then runs done.
     */
    public static void updateFbUser(AccessToken token, Runnable done) {
        MyAccount account = new MyAccount();
        account.accountType = AccountType.FACEBOOK;
        account.id = token.getUserId();
        keepUserId(account);
        setDefaultAccount(account);
        done.run();
    }

    /**
     * The fields of the stored user record; null for an anonymous account.
     */
    public Map<String, Object> toMap() {
        if (accountType == AccountType.ANONYMOUS) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("accountType", accountType.name());
        map.put("email", email);
        map.put("name", name);
        return map;
    }

    @Override
    public String toString() {
        return "MyAccount{" + accountType + ", id='" + id + "', email='" + email + "', userId='" + userId + "'}";
    }
}
