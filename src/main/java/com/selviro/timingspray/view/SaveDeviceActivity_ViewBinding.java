/*
 * Connects SaveDeviceActivity's annotated fields to views in a root view by id, and routes taps on
 * the save and back views to its onClick. Listeners go through DebouncingOnClickListener, which
 * filters rapid repeat clicks. unbind reverses every assignment, nulling the activity's view
 * fields and removing both listeners. The two kept view references exist only so unbind can detach
 * those listeners.
 */
package com.selviro.timingspray.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selviro.timingspray.R;

import word.hello.com.module.view.ClearableViewEditText;
import word.hello.com.module.view.KeyboardLayout;

public class SaveDeviceActivity_ViewBinding implements Unbinder {
  private SaveDeviceActivity target;

  private View saveDeviceView;
  private View leftBackView;

  public SaveDeviceActivity_ViewBinding(SaveDeviceActivity target) {
    // The window decor view is used as the root, so this constructor finds the views only after
    // the activity's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public SaveDeviceActivity_ViewBinding(SaveDeviceActivity target, View source) {
    this.target = target;

    // If an id is missing or the view has another type, this fails with a message naming the
    // quoted field.
    target.saveDeviceName = Utils.findRequiredViewAsType(source, R.id.save_device_name, "field 'saveDeviceName'", ClearableViewEditText.class);
    target.saveDeviceWhite = Utils.findRequiredViewAsType(source, R.id.save_device_white, "field 'saveDeviceWhite'", ImageView.class);
    target.saveDeviceBlack = Utils.findRequiredViewAsType(source, R.id.save_device_black, "field 'saveDeviceBlack'", ImageView.class);
    target.keyboardLayout = Utils.findRequiredViewAsType(source, R.id.keyboard_layout, "field 'keyboardLayout'", KeyboardLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.save_device, "method 'onClick'");
    saveDeviceView = view;
    // Both tap targets call the same onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.left_back, "method 'onClick'");
    leftBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SaveDeviceActivity target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners drops every reference this binding holds to the activity.
    target.saveDeviceName = null;
    target.saveDeviceWhite = null;
    target.saveDeviceBlack = null;
    target.keyboardLayout = null;

    saveDeviceView.setOnClickListener(null);
    saveDeviceView = null;
    leftBackView.setOnClickListener(null);
    leftBackView = null;
  }
}
