/*
 * Connects TopPopWindow's two option views. Each view is looked up as required, stored in the
 * popup's field and in a local field, and given a debouncing listener that calls onViewClicked.
 * unbind clears the fields and listeners, and a second call throws.
 */
package com.selviro.timingspray.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selviro.timingspray.R;

public class TopPopWindow_ViewBinding implements Unbinder {
  private TopPopWindow target;

  private View tvEngView;
  private View tvIndView;

  public TopPopWindow_ViewBinding(TopPopWindow target, View source) {
    this.target = target;

    View view;
    // This throws with the quoted description if the layout lacks tv_eng.
    view = Utils.findRequiredView(source, R.id.tv_eng, "field 'tv_eng' and method 'onViewClicked'");
    target.tv_eng = view;
    tvEngView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ind, "field 'tv_ind' and method 'onViewClicked'");
    target.tv_ind = view;
    tvIndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    TopPopWindow target = this.target;
    // Nulling the target first makes any repeated unbind fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_eng = null;
    target.tv_ind = null;

    // Clearing the listeners breaks the reference chain from the views to the popup.
    tvEngView.setOnClickListener(null);
    tvEngView = null;
    tvIndView.setOnClickListener(null);
    tvIndView = null;
  }
}
