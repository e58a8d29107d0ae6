/*
 * Binds HelpFragment's single ImageView from the inflated layout, and unbind clears it. Unbinding
 * twice throws.
 */
package com.selviro.timingspray.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selviro.timingspray.R;

public class HelpFragment_ViewBinding implements Unbinder {
  private HelpFragment target;

  public HelpFragment_ViewBinding(HelpFragment target, View source) {
    this.target = target;

    // Throws if iv_help is missing from the layout or cannot be cast to ImageView.
    target.iv_help = Utils.findRequiredViewAsType(source, R.id.iv_help, "field 'iv_help'", ImageView.class);
  }

  @Override
  public void unbind() {
    HelpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the field, so a second unbind always fails at the check above.
    this.target = null;

    target.iv_help = null;
  }
}
