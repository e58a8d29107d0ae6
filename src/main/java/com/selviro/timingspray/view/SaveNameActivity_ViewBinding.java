/*
 * Binds SaveNameActivity's name field and keyboard layout by id, and sends taps on the back and
 * save views to its onClick through a DebouncingOnClickListener. unbind nulls those fields,
 * detaches both listeners and releases the activity.
 */
package com.selviro.timingspray.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selviro.timingspray.R;

import word.hello.com.module.view.ClearableViewEditText;
import word.hello.com.module.view.KeyboardLayout;

public class SaveNameActivity_ViewBinding implements Unbinder {
  private SaveNameActivity target;

  private View leftBackView;
  private View saveNameDeviceView;

  public SaveNameActivity_ViewBinding(SaveNameActivity target) {
    // The decor view serves as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SaveNameActivity_ViewBinding(SaveNameActivity target, View source) {
    this.target = target;

    // The lookup fails, naming the quoted field, when the id is absent or the view has the wrong
    // type.
    target.saveDeviceName = Utils.findRequiredViewAsType(source, R.id.save_device_name, "field 'saveDeviceName'", ClearableViewEditText.class);
    target.keyboardLayout = Utils.findRequiredViewAsType(source, R.id.keyboard_layout, "field 'keyboardLayout'", KeyboardLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.left_back, "method 'onClick'");
    leftBackView = view;
    // The back and save views share one onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_name_device, "method 'onClick'");
    saveNameDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SaveNameActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.saveDeviceName = null;
    target.keyboardLayout = null;

    // Removing the listeners stops the views from holding the activity after unbinding.
    leftBackView.setOnClickListener(null);
    leftBackView = null;
    saveNameDeviceView.setOnClickListener(null);
    saveNameDeviceView = null;
  }
}
