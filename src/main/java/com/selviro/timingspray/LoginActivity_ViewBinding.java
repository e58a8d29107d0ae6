/*
 * Attaches debounced click listeners from the layout's Google and Facebook buttons to
 * LoginActivity's loginGoogle and loginFacebook, and removes them again in unbind. The
 * one-argument constructor binds against the activity window's decor view. Binding is meant to be
 * undone only once.
 */
package com.selviro.timingspray;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View loginGoogleView;

  private View loginFacebookView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout, and the text names the method
    // in that error.
    view = Utils.findRequiredView(source, R.id.login_google, "method 'loginGoogle'");
    loginGoogleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.loginGoogle();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_facebook, "method 'loginFacebook'");
    loginFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.loginFacebook();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, since target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    loginGoogleView.setOnClickListener(null);
    loginGoogleView = null;
    loginFacebookView.setOnClickListener(null);
    loginFacebookView = null;
  }
}
