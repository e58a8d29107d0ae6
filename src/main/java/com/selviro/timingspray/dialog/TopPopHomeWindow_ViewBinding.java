/*
 * Binds the four menu views of a TopPopHomeWindow from a given root view, stores them in the
 * popup's fields and forwards their debounced taps to onViewClicked. unbind clears those fields,
 * detaches the listeners and may be called only once.
 */
package com.selviro.timingspray.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selviro.timingspray.R;

public class TopPopHomeWindow_ViewBinding implements Unbinder {
  private TopPopHomeWindow target;

  /**
   * Kept apart from the popup's fields so unbind can still reach the views after clearing those
   * fields.
   */
  private View helpClickView;

  private View homeClickView;

  private View consentClickView;

  private View privacyClickView;

  /**
   * No constructor here finds the root by itself, so the caller passes the inflated content view;
   * a missing id throws IllegalStateException.
   */
  public TopPopHomeWindow_ViewBinding(TopPopHomeWindow target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_help, "field 'tv_help' and method 'onViewClicked'");
    target.tv_help = view;
    helpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_home, "field 'tv_home' and method 'onViewClicked'");
    target.tv_home = view;
    homeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_consent, "field 'tv_consent' and method 'onViewClicked'");
    target.tv_consent = view;
    consentClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "field 'tv_privacy' and method 'onViewClicked'");
    target.tv_privacy = view;
    privacyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    TopPopHomeWindow target = this.target;
    // The target is cleared before anything else, so a second call fails here rather than on the
    // already-cleared click views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_help = null;
    target.tv_home = null;
    target.tv_consent = null;
    target.tv_privacy = null;

    // Detaching the listeners keeps later taps from reaching a popup that is no longer bound.
    helpClickView.setOnClickListener(null);
    helpClickView = null;
    homeClickView.setOnClickListener(null);
    homeClickView = null;
    consentClickView.setOnClickListener(null);
    consentClickView = null;
    privacyClickView.setOnClickListener(null);
    privacyClickView = null;
  }
}
