/*
 * Binds ScannerActivity's device list, empty-state panel and image by id, and passes taps on the
 * back and retry views to its onClick through DebouncingOnClickListener. The binding keeps the two
 * tap views so unbind can remove their listeners after nulling the activity's fields. A second
 * unbind is rejected.
 */
package com.selviro.timingspray.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selviro.timingspray.R;

public class ScannerActivity_ViewBinding implements Unbinder {
  private ScannerActivity target;

  private View leftBackView;
  private View noFoundDevicesView;

  public ScannerActivity_ViewBinding(ScannerActivity target) {
    // Searches the window decor view, which holds views only once the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public ScannerActivity_ViewBinding(ScannerActivity target, View source) {
    this.target = target;

    // A missing id or wrong view type fails here, with the quoted field named in the message.
    target.recyclerDevices = Utils.findRequiredViewAsType(source, R.id.recycler_devices, "field 'recyclerDevices'", RecyclerView.class);
    target.linearNoFound = Utils.findRequiredViewAsType(source, R.id.linear_no_found, "field 'linearNoFound'", LinearLayout.class);
    target.devicesEmptyImg = Utils.findRequiredViewAsType(source, R.id.devices_empty_img, "field 'devicesEmptyImg'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.left_back, "method 'onClick'");
    leftBackView = view;
    // The back and retry views share the activity's onClick, which branches on view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_found_devices, "method 'onClick'");
    noFoundDevicesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ScannerActivity target = this.target;
    // Throws if unbind was already called.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerDevices = null;
    target.linearNoFound = null;
    target.devicesEmptyImg = null;

    // Detaching the listeners releases their references to the activity.
    leftBackView.setOnClickListener(null);
    leftBackView = null;
    noFoundDevicesView.setOnClickListener(null);
    noFoundDevicesView = null;
  }
}
