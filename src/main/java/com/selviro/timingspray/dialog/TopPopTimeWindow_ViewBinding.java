/*
 * Connects the three option views of TopPopTimeWindow to their fields and click handler. The
 * constructor looks up each required view in the inflated layout, stores it both in the popup's
 * field and in its own field, and attaches a click listener that forwards to onViewClicked. unbind
 * reverses all of this and may run only once.
 */
package com.selviro.timingspray.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selviro.timingspray.R;

public class TopPopTimeWindow_ViewBinding implements Unbinder {
  private TopPopTimeWindow target;

  private View tvOneView;
  private View tvTwoView;
  private View tvThreeView;

  public TopPopTimeWindow_ViewBinding(TopPopTimeWindow target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_one, "field 'tv_one' and method 'onViewClicked'");
    target.tv_one = view;
    tvOneView = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks, so a quick double tap
    // reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_two, "field 'tv_two' and method 'onViewClicked'");
    target.tv_two = view;
    tvTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_three, "field 'tv_three' and method 'onViewClicked'");
    target.tv_three = view;
    tvThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    TopPopTimeWindow target = this.target;
    // The target is cleared before anything else, so a second unbind always fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_one = null;
    target.tv_two = null;
    target.tv_three = null;

    // Removing the listeners drops the views' references back to the popup through the anonymous
    // classes.
    tvOneView.setOnClickListener(null);
    tvOneView = null;
    tvTwoView.setOnClickListener(null);
    tvTwoView = null;
    tvThreeView.setOnClickListener(null);
    tvThreeView = null;
  }
}
