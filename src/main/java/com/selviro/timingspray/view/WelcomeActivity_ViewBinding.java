/*
 * Binds WelcomeActivity's views by id and routes taps on the language row to its onClick; unbind
 * clears those fields and the listener again.
 */
package com.selviro.timingspray.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selviro.timingspray.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  private View llSelsectLanguageView;

  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // The one-argument form looks views up in the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.tv_language = Utils.findRequiredViewAsType(source, R.id.tv_language, "field 'tv_language'", TextView.class);
    target.welcomeImg = Utils.findRequiredViewAsType(source, R.id.welcome_img, "field 'welcomeImg'", ImageView.class);
    target.selectLang = Utils.findRequiredViewAsType(source, R.id.select_lang, "field 'selectLang'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_selsect_language, "field 'll_selsect_language' and method 'onClick'");
    target.ll_selsect_language = view;
    llSelsectLanguageView = view;
    // Debouncing drops rapid repeat taps, so a double tap does not open two popups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    // A second unbind fails instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_language = null;
    target.welcomeImg = null;
    target.selectLang = null;
    target.ll_selsect_language = null;

    // Removing the listener drops its reference to the activity.
    llSelsectLanguageView.setOnClickListener(null);
    llSelsectLanguageView = null;
  }
}
