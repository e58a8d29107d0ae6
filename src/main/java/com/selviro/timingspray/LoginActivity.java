/*
 * Lets the user sign in with Google or Facebook, or continue anonymously, and then opens the home
 * screen. initView sets up the Facebook callback manager and registers the Google result launcher,
 * and the two button handlers start each flow. Google results come back through the launcher
 * callback, and also through onActivityResult under request code 100; either way a MyAccount is
 * built and stored as the default account. Facebook results come back through onActivityResult,
 * which hands them to callbackManager, and its success callback updates the Facebook user first.
 * Every successful path, and the anonymous choice, ends in loginAccount.
 */
package com.selviro.timingspray;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginConfiguration;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.github.solon_foot.TLog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.selviro.timingspray.lite.MyAccount;
import com.selviro.timingspray.view.WelcomeActivity;

import java.util.Arrays;

import word.hello.com.module.base.activity.BaseActivity;
import word.hello.com.module.utils.FirebaseLog;

public class LoginActivity extends BaseActivity {

	/**
	 * Created in initFacebook; onActivityResult forwards Facebook login results to it, so
	 * initFacebook must run before any such result arrives.
	 */
	CallbackManager callbackManager;

	/**
	 * EMAIL and PUBLIC_PROFILE are the two permissions loginFacebook asks for.
	 */
	private static final String EMAIL = "email";
	private static final String PUBLIC_PROFILE = "public_profile";

	private static final String AUTH_TYPE = "rerequest";
	private static final String USER_POSTS = "user_posts";

	@Override
	protected int setLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initView() {
		// The Google launcher has to be registered here, because the AndroidX result API only
		// accepts registration before the activity is started.
		initFacebook();
		initGoogleSign();
	}

    @OnClick(R.id.login_google)
	void loginGoogle(){

		// Asks for the user's email on top of the default sign-in data.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.build();

		GoogleSignInClient client = GoogleSignIn.getClient(this, gso);

		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
		Intent signInIntent = client.getSignInIntent();


		// The outcome is delivered to the callback registered in initGoogleSign, not to
		// onActivityResult.
		googleSignInLauncher.launch(signInIntent);

	}


	private void initFacebook(){
		callbackManager = CallbackManager.Factory.create();

		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						TLog.e(loginResult);

						// loginAccount is passed as the completion callback, so navigation waits
						// until MyAccount has processed the access token.
						MyAccount.updateFbUser(loginResult.getAccessToken(), () -> loginAccount());

					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException exception) {
						// Errors are only logged, and the screen stays open for another try.
						TLog.e("onError", exception.getMessage());
					}
				});
	}

	@OnClick(R.id.login_facebook)
	void loginFacebook(){
		LoginConfiguration configuration = new LoginConfiguration(Arrays.asList(EMAIL, PUBLIC_PROFILE));

		TLog.e(LoginManager.getInstance().isFamilyLogin());



		// The result returns through onActivityResult, where the Facebook request code is routed
		// to callbackManager.
		LoginManager.getInstance().logIn(this,
				configuration);
	}

	private void initGoogleSign(){

		//谷歌登录的回调
		googleSignInLauncher = registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(),
				new ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {
				// Any result other than RESULT_OK, such as the user backing out, is ignored.
				if (result.getResultCode() == Activity.RESULT_OK) {
					Intent data = result.getData();

					Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
					try {
						// getResult throws ApiException when sign-in failed; that is caught below
						// and only printed.
						GoogleSignInAccount account = task.getResult(ApiException.class);

						if(account == null){
							return;
						}
						// The account must become the default before loginAccount, because
						// loginAccount reads MyAccount.defaultAccount().
						MyAccount googleAccount = MyAccount.create(account);
						//保存默认帐号
						MyAccount.setDefaultAccount(googleAccount);

						TLog.e(googleAccount);
						loginAccount();
					} catch (ApiException e) {
						// The ApiException status code indicates the detailed failure reason.
						e.printStackTrace();
					}


				}
			}

		});
	}

	private ActivityResultLauncher<Intent> googleSignInLauncher;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the Facebook login request code is forwarded, so other results never reach
		// callbackManager.
		if(requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()){
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}

		// Request code 100 gets the same handling as the launcher callback in initGoogleSign.
		if (requestCode == 100) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			try {
				GoogleSignInAccount account = task.getResult(ApiException.class);

				if(account == null){
					return;
				}

				MyAccount googleAccount = MyAccount.create(account);
				//保存默认帐号
				MyAccount.setDefaultAccount(googleAccount);

				TLog.e(googleAccount);
				loginAccount();
			} catch (ApiException e) {
				// The ApiException status code indicates the detailed failure reason.
				e.printStackTrace();
			}
		}

	}

	/**
	 * Callers must set the default account first; finish() removes the login screen so Back does
	 * not return to it.
	 */
	private void loginAccount(){

		FirebaseLog.saveUser(MyAccount.defaultAccount());

		WelcomeActivity.gotoHome(this);
		finish();
	}


	/**
	 * Reuses the current default account object and marks it ANONYMOUS with LOGIN_TYPE as its id
	 * before continuing to the home screen.
	 */
	public void cancelLogin(View view){
		MyAccount account = MyAccount.defaultAccount();
		account.accountType = MyAccount.AccountType.ANONYMOUS;
		account.id = MyAccount.LOGIN_TYPE;
		MyAccount.setDefaultAccount(account);

		loginAccount();
	}


	public void view_policy(View view){
		// The PolicyDialog constructor shows itself, so creating it is enough.
		new PolicyDialog(this);
	}
}
