/*
 * Connects an AddEventDialog to the views in its layout and routes their taps back to it. The
 * constructor looks up each id in a source view, stores the found views in the dialog's fields,
 * and attaches a debouncing listener that passes the tapped view to the dialog's single
 * click(View) method. The binding keeps its own reference to every view that gets a listener, so
 * that unbind can detach those listeners later. unbind clears the dialog's fields and listeners
 * and may be called only once per binding; a second call throws.
 */
package com.selviro.timingspray.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.pickerview.lib.WheelView;
import com.selviro.timingspray.R;

public class AddEventDialog_ViewBinding implements Unbinder {
  /**
   * Dialog whose fields are filled in. unbind sets this to null, and that is how a repeated unbind
   * is detected.
   */
  private AddEventDialog target;

  /**
   * Each ...ClickView field holds a view that got a listener here. This includes ll_all_time and
   * the four buttons, which the dialog has no field for, so unbind can still reach them.
   */
  private View time1ClickView;

  private View time2ClickView;

  private View time3ClickView;

  private View week1ClickView;

  private View week2ClickView;

  private View week3ClickView;

  private View week4ClickView;

  private View week5ClickView;

  private View week6ClickView;

  private View week7ClickView;

  private View startTimeClickView;

  private View endTimeClickView;

  private View deleteScheduleClickView;

  private View allTimeClickView;

  private View cancelClickView;

  private View saveClickView;

  private View timeCancelClickView;

  private View setClickView;

  /**
   * Uses the dialog window's decor view as the search root, so every id below must be present in
   * the dialog's current content; a missing one makes the lookup throw.
   */
  public AddEventDialog_ViewBinding(AddEventDialog target) {
    this(target, target.getWindow() .getDecorView());
  }

  /**
   * Each required lookup throws IllegalStateException when the id is absent, naming the field or
   * method from its description string. Each castView throws when the view is not of the expected
   * class. A layout change that drops or retypes one of these views therefore fails here rather
   * than later with a null field.
   */
  public AddEventDialog_ViewBinding(final AddEventDialog target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // Reused for every view that needs both a field and a listener, since the same found view goes
    // into the dialog field and into this binding's ...ClickView slot.
    View view;
    view = Utils.findRequiredView(source, R.id.time1, "field 'time1' and method 'click'");
    target.time1 = Utils.castView(view, R.id.time1, "field 'time1'", TextView.class);
    time1ClickView = view;
    // DebouncingOnClickListener drops a tap that arrives before the previous debounced click's
    // main-thread frame has passed, so a double tap calls click once. The flag is shared by all
    // such listeners, so quick taps on two different views here also collapse to one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.time2, "field 'time2' and method 'click'");
    target.time2 = Utils.castView(view, R.id.time2, "field 'time2'", TextView.class);
    time2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.time3, "field 'time3' and method 'click'");
    target.time3 = Utils.castView(view, R.id.time3, "field 'time3'", TextView.class);
    time3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // The seven week-day views share the same handler; the only thing click receives is the tapped
    // view itself.
    view = Utils.findRequiredView(source, R.id.tv_week_1, "field 'tv_week_1' and method 'click'");
    target.tv_week_1 = Utils.castView(view, R.id.tv_week_1, "field 'tv_week_1'", TextView.class);
    week1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_week_2, "field 'tv_week_2' and method 'click'");
    target.tv_week_2 = Utils.castView(view, R.id.tv_week_2, "field 'tv_week_2'", TextView.class);
    week2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_week_3, "field 'tv_week_3' and method 'click'");
    target.tv_week_3 = Utils.castView(view, R.id.tv_week_3, "field 'tv_week_3'", TextView.class);
    week3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_week_4, "field 'tv_week_4' and method 'click'");
    target.tv_week_4 = Utils.castView(view, R.id.tv_week_4, "field 'tv_week_4'", TextView.class);
    week4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_week_5, "field 'tv_week_5' and method 'click'");
    target.tv_week_5 = Utils.castView(view, R.id.tv_week_5, "field 'tv_week_5'", TextView.class);
    week5ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_week_6, "field 'tv_week_6' and method 'click'");
    target.tv_week_6 = Utils.castView(view, R.id.tv_week_6, "field 'tv_week_6'", TextView.class);
    week6ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_week_7, "field 'tv_week_7' and method 'click'");
    target.tv_week_7 = Utils.castView(view, R.id.tv_week_7, "field 'tv_week_7'", TextView.class);
    week7ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // These two, like view_start_time, view_end_time, options1, options2 and view_all_select, are
    // bound only as fields and get no listener, so unbind has nothing to detach for them.
    target.ll_select_time = Utils.findRequiredView(source, R.id.ll_select_time, "field 'll_select_time'");
    target.ll_bottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    // The start and end rows are stored as plain View, so no cast is needed and no type check
    // happens.
    view = Utils.findRequiredView(source, R.id.ll_start_time, "field 'll_start_time' and method 'click'");
    target.ll_start_time = view;
    startTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.view_start_time = Utils.findRequiredView(source, R.id.view_start_time, "field 'view_start_time'");
    view = Utils.findRequiredView(source, R.id.ll_end_time, "field 'll_end_time' and method 'click'");
    target.ll_end_time = view;
    endTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.tv_end_time = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
    target.view_end_time = Utils.findRequiredView(source, R.id.view_end_time, "field 'view_end_time'");
    // Both wheels must be the picker library's WheelView; any other class in the layout makes the
    // typed lookup throw.
    target.options1 = Utils.findRequiredViewAsType(source, R.id.options1, "field 'options1'", WheelView.class);
    target.options2 = Utils.findRequiredViewAsType(source, R.id.options2, "field 'options2'", WheelView.class);
    view = Utils.findRequiredView(source, R.id.ll_delete_schedule, "field 'll_delete_schedule' and method 'click'");
    target.ll_delete_schedule = Utils.castView(view, R.id.ll_delete_schedule, "field 'll_delete_schedule'", LinearLayout.class);
    deleteScheduleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.view_all_select = Utils.findRequiredView(source, R.id.view_all_select, "field 'view_all_select'");
    // From here on the views are bound for taps only: the dialog has no field for them, and the
    // binding's own reference is the only one kept.
    view = Utils.findRequiredView(source, R.id.ll_all_time, "method 'click'");
    allTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'click'");
    cancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'click'");
    saveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_time_cancel, "method 'click'");
    timeCancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_set, "method 'click'");
    setClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target into a local and clears the field before any other work. A second unbind then
    // sees null and throws, instead of failing on the already-cleared click views.
    AddEventDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any access to these dialog fields yields null, so dialog code that runs after
    // unbind has to check for null.
    target.tv_title = null;
    target.time1 = null;
    target.time2 = null;
    target.time3 = null;
    target.tv_week_1 = null;
    target.tv_week_2 = null;
    target.tv_week_3 = null;
    target.tv_week_4 = null;
    target.tv_week_5 = null;
    target.tv_week_6 = null;
    target.tv_week_7 = null;
    target.ll_select_time = null;
    target.ll_bottom = null;
    target.ll_start_time = null;
    target.tv_start_time = null;
    target.view_start_time = null;
    target.ll_end_time = null;
    target.tv_end_time = null;
    target.view_end_time = null;
    target.options1 = null;
    target.options2 = null;
    target.ll_delete_schedule = null;
    target.view_all_select = null;

    // Removing each listener stops the view from calling click on an unbound dialog; the reference
    // is then dropped.
    time1ClickView.setOnClickListener(null);
    time1ClickView = null;
    time2ClickView.setOnClickListener(null);
    time2ClickView = null;
    time3ClickView.setOnClickListener(null);
    time3ClickView = null;
    week1ClickView.setOnClickListener(null);
    week1ClickView = null;
    week2ClickView.setOnClickListener(null);
    week2ClickView = null;
    week3ClickView.setOnClickListener(null);
    week3ClickView = null;
    week4ClickView.setOnClickListener(null);
    week4ClickView = null;
    week5ClickView.setOnClickListener(null);
    week5ClickView = null;
    week6ClickView.setOnClickListener(null);
    week6ClickView = null;
    week7ClickView.setOnClickListener(null);
    week7ClickView = null;
    startTimeClickView.setOnClickListener(null);
    startTimeClickView = null;
    endTimeClickView.setOnClickListener(null);
    endTimeClickView = null;
    deleteScheduleClickView.setOnClickListener(null);
    deleteScheduleClickView = null;
    allTimeClickView.setOnClickListener(null);
    allTimeClickView = null;
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    saveClickView.setOnClickListener(null);
    saveClickView = null;
    timeCancelClickView.setOnClickListener(null);
    timeCancelClickView = null;
    setClickView.setOnClickListener(null);
    setClickView = null;
  }
}
