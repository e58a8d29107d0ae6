/*
 * A dialog for creating, editing or deleting one TaskDto schedule. It shows a start and end time,
 * a choice among three time options and seven weekday toggles, and edits the times with an hour
 * wheel and a minute wheel. Save turns the day toggles into a bitmask on the task. For an existing
 * task it may send the task to the device through TaskDataUtil when connected, then stores it
 * through TaskLiteUtil. Save and delete both post a message with what 1 and the device MAC to the
 * handler, then dismiss. initData reads taskDto, so the dialog needs the constructor that supplies
 * the handler and the task.
 */
package com.selviro.timingspray.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.github.solon_foot.TLog;
import com.selviro.timingspray.R;
import com.selviro.timingspray.blue.BleUtil;
import com.selviro.timingspray.blue.TaskDataUtil;
import com.selviro.timingspray.lite.TaskDto;
import com.selviro.timingspray.lite.TaskLiteUtil;
import com.selviro.timingspray.lite.TaskSendUtil;

import java.util.ArrayList;
import java.util.List;

import word.hello.com.module.utils.DeviceUtil;
import word.hello.com.module.utils.FirebaseLog;

public class AddEventDialog extends Dialog {

    @BindView(R.id.ll_select_time)
    View ll_select_time;
    @BindView(R.id.ll_start_time)
    View ll_start_time;
    @BindView(R.id.tv_start_time)
    TextView tv_start_time;
    @BindView(R.id.view_start_time)
    View view_start_time;
    @BindView(R.id.ll_end_time)
    View ll_end_time;
    @BindView(R.id.tv_end_time)
    TextView tv_end_time;
    @BindView(R.id.view_end_time)
    View view_end_time;
    @BindView(R.id.time1)
    TextView time1;
    @BindView(R.id.time2)
    TextView time2;
    @BindView(R.id.time3)
    TextView time3;
    @BindView(R.id.tv_week_1)
    TextView tv_week_1;
    @BindView(R.id.tv_week_2)
    TextView tv_week_2;
    @BindView(R.id.tv_week_3)
    TextView tv_week_3;
    @BindView(R.id.tv_week_4)
    TextView tv_week_4;
    @BindView(R.id.tv_week_5)
    TextView tv_week_5;
    @BindView(R.id.tv_week_6)
    TextView tv_week_6;
    @BindView(R.id.tv_week_7)
    TextView tv_week_7;
    @BindView(R.id.view_all_select)
    View view_all_select;

    @BindView(R.id.options1)
    WheelView options1;
    @BindView(R.id.options2)
    WheelView options2;
    @BindView(R.id.ll_bottom)
    View ll_bottom;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_delete_schedule)
    LinearLayout ll_delete_schedule;

    /**
     * Tracks which picker is open: -1 for none, 1 for the start time, 2 for the end time. Only
     * showSelect changes it.
     */
    private int selectTime = -1;
    /**
     * These lists are filled in onCreate with "00" to "23" and "00" to "59", so a wheel index
     * equals the number it shows.
     */
    List<String> hourTime = new ArrayList<>();
    List<String> minTime = new ArrayList<>();

    /**
     * Mirrors whether all seven day toggles are selected. It is refreshed by isAllWeekTrue after
     * every toggle change and is read by the select-all click.
     */
    private boolean isAllWeek = false;

    /**
     * Receives a message with what 1 and the task's MAC after a successful save or a delete.
     */
    Handler handler;

    /**
     * The task is edited in place. An id below 1 marks a task not yet stored.
     */
    TaskDto taskDto;


    public AddEventDialog(Context context) {
        super(context);
    }

    public AddEventDialog(Context context, Handler handler, TaskDto taskDto) {
        super(context);
        this.handler = handler;
        this.taskDto = taskDto;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_event);
        // Binding must happen before initData because it uses the bound views.
        ButterKnife.bind(this);

        setCanceledOnTouchOutside(false);

        // The lists are built before initData gives them to the wheel adapters.
        for (int i = 0; i < 24; i++) {
            hourTime.add(tranTwo(i));
        }
        for (int i = 0; i < 60; i++) {
            minTime.add(tranTwo(i));
        }

        initData();

    }

    private void initData() {
        // Stores the time choice and highlights its button; a value outside 0 to 2 leaves none
        // highlighted.
        time(taskDto.getTime());
        tv_start_time.setText(tranTwo(taskDto.getStartHour()) + ":" + tranTwo(taskDto.getStartMinute()));
        tv_end_time.setText(tranTwo(taskDto.getEndHour()) + ":" + tranTwo(taskDto.getEndMinute()));

        // Starts with no picker open and the bottom buttons showing.
        showSelect(-1);

        // Indexes 0 to 6 are read, so the array must hold at least seven entries.
        boolean[] weekSelected = taskDto.getweekInfo();

        tv_week_1.setSelected(weekSelected[0]);
        tv_week_2.setSelected(weekSelected[1]);
        tv_week_3.setSelected(weekSelected[2]);
        tv_week_4.setSelected(weekSelected[3]);
        tv_week_5.setSelected(weekSelected[4]);
        tv_week_6.setSelected(weekSelected[5]);
        tv_week_7.setSelected(weekSelected[6]);

        isAllWeekTrue();


        options1.setAdapter(new ArrayWheelAdapter<>(hourTime));
        options2.setAdapter(new ArrayWheelAdapter<>(minTime));
        options1.setCurrentItem(taskDto.getStartHour());
        options2.setCurrentItem(taskDto.getStartMinute());

        // A new task hides the delete row and shows the create title.
        if (taskDto.getId() < 1) {
            ll_delete_schedule.setVisibility(View.GONE);
            tv_title.setText(R.string.create_schedule);
        } else {
            ll_delete_schedule.setVisibility(View.VISIBLE);
            tv_title.setText(R.string.edit_schedule);
        }

    }

    @OnClick({R.id.time1, R.id.time2, R.id.time3, R.id.ll_all_time
            , R.id.tv_week_1, R.id.tv_week_2, R.id.tv_week_3, R.id.tv_week_4, R.id.tv_week_5, R.id.tv_week_6, R.id.tv_week_7
            , R.id.btn_cancel, R.id.btn_save, R.id.ll_start_time, R.id.ll_end_time, R.id.btn_time_cancel, R.id.btn_set, R.id.ll_delete_schedule})
    void click(View view) {
        switch (view.getId()) {
            case R.id.time1:
                time(0);
                break;
            case R.id.time2:
                time(1);
                break;
            case R.id.time3:
                time(2);
                break;
            case R.id.ll_all_time:
                // If every day is selected the click clears all of them; otherwise it selects all
                // seven. For example, with five days on, one click turns all seven on.
                if (isAllWeek) {
                    tv_week_1.setSelected(false);
                    tv_week_2.setSelected(false);
                    tv_week_3.setSelected(false);
                    tv_week_4.setSelected(false);
                    tv_week_5.setSelected(false);
                    tv_week_6.setSelected(false);
                    tv_week_7.setSelected(false);
                } else {
                    tv_week_1.setSelected(true);
                    tv_week_2.setSelected(true);
                    tv_week_3.setSelected(true);
                    tv_week_4.setSelected(true);
                    tv_week_5.setSelected(true);
                    tv_week_6.setSelected(true);
                    tv_week_7.setSelected(true);
                }
                isAllWeekTrue();
                break;
            case R.id.tv_week_1:
                tv_week_1.setSelected(!tv_week_1.isSelected());
                isAllWeekTrue();
                break;
            case R.id.tv_week_2:
                tv_week_2.setSelected(!tv_week_2.isSelected());
                isAllWeekTrue();
                break;
            case R.id.tv_week_3:
                tv_week_3.setSelected(!tv_week_3.isSelected());
                isAllWeekTrue();
                break;
            case R.id.tv_week_4:
                tv_week_4.setSelected(!tv_week_4.isSelected());
                isAllWeekTrue();
                break;
            case R.id.tv_week_5:
                tv_week_5.setSelected(!tv_week_5.isSelected());
                isAllWeekTrue();
                break;
            case R.id.tv_week_6:
                tv_week_6.setSelected(!tv_week_6.isSelected());
                isAllWeekTrue();
                break;
            case R.id.tv_week_7:
                tv_week_7.setSelected(!tv_week_7.isSelected());
                isAllWeekTrue();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.ll_delete_schedule:
                // A cancel frame is sent only when the task belongs to the connected device. The
                // local record is deleted in every case.
                if (taskDto.getMac().equals(BleUtil.get().getAddress())) {
                    if (DeviceUtil.get().isSingleTask(taskDto.getMac())) {
                        // On a single-task device only an open task is cancelled, always in slot
                        // 1, which matches how sendTask addresses it.
                        if (taskDto.getIsOpen() == 1) {
                            TaskDataUtil.cancelTask(1);
                            TLog.e("schedule", "delete");
                        }
                    } else {
                        TaskDataUtil.cancelTask(taskDto.getSerId());

                    }
                }

                TaskLiteUtil.deleteTask(taskDto);
                Message message = new Message();
                message.what = 1;
                message.obj = taskDto.getMac();
                handler.sendMessage(message);

                dismiss();

                // The state is set to -1 after the delete, so the schedule log records the task as
                // deleted.
                taskDto.setIsOpen(-1);

                FirebaseLog.schedule(taskDto);
                break;
            case R.id.ll_start_time:
                // A picker opens only when none is already open; tapping the other time while one
                // is open does nothing.
                if (selectTime == -1) {
                    showSelect(1);
                }
                break;
            case R.id.ll_end_time:
                if (selectTime == -1) {
                    showSelect(2);
                }
                break;
            case R.id.btn_time_cancel:
                showSelect(-1);
                break;
            case R.id.btn_set:
                if (selectTime == 1) {
                    // Converts the wheels to minutes since midnight; for example, 08:30 gives 510.
                    int time = Integer.valueOf(hourTime.get(options1.getCurrentItem())) * 60 + Integer.valueOf(minTime.get(options2.getCurrentItem()));
                    // 23:59 is refused as a start time because the end must be at least one minute
                    // later.
                    if (time == 23 * 60 + 59) {
                        Toast.makeText(getContext(), R.string.vaild_start_time, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int endTime = taskDto.getEndHour() * 60 + taskDto.getEndMinute();
                    // A start at or after the end pushes the end to one minute past the start. For
                    // example, start 10:00 (600) with end 09:30 gives end 601, which is 10:01.
                    if (time >= endTime) {
                        time++;
                        taskDto.setEndHour(time / 60);
                        taskDto.setEndMinute(time % 60);
                        tv_end_time.setText(tranTwo(taskDto.getEndHour()) + ":" + tranTwo(taskDto.getEndMinute()));
                    }
                    // The start is read again from the wheels because time may already have been
                    // incremented.
                    taskDto.setStartHour(Integer.valueOf(hourTime.get(options1.getCurrentItem())));
                    taskDto.setStartMinute(Integer.valueOf(minTime.get(options2.getCurrentItem())));
                    tv_start_time.setText(tranTwo(taskDto.getStartHour()) + ":" + tranTwo(taskDto.getStartMinute()));

                } else {
                    // This branch sets the end time. Midnight (0) is refused because the start
                    // must be at least one minute earlier.
                    int time = Integer.valueOf(hourTime.get(options1.getCurrentItem())) * 60 + Integer.valueOf(minTime.get(options2.getCurrentItem()));
                    if (time == 0) {
                        Toast.makeText(getContext(), R.string.vaild_end_time, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int startTime = taskDto.getStartHour() * 60 + taskDto.getStartMinute();
                    // An end at or before the start pulls the start back to one minute before the
                    // end. For example, end 07:00 (420) with start 08:00 gives start 419, which is
                    // 06:59.
                    if (time <= startTime) {
                        time--;
                        taskDto.setStartHour(time / 60);
                        taskDto.setStartMinute(time % 60);
                        tv_start_time.setText(tranTwo(taskDto.getStartHour()) + ":" + tranTwo(taskDto.getStartMinute()));
                    }
                    taskDto.setEndHour(Integer.valueOf(hourTime.get(options1.getCurrentItem())));
                    taskDto.setEndMinute(Integer.valueOf(minTime.get(options2.getCurrentItem())));
                    tv_end_time.setText(tranTwo(taskDto.getEndHour()) + ":" + tranTwo(taskDto.getEndMinute()));
                }
                // Reached only after a valid set; the early returns leave the picker open for
                // another try.
                showSelect(-1);
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }

    /**
     * Sets isAllWeek and shows the select-all icon when all seven days are on, or a plain
     * background color otherwise.
     */
    private void isAllWeekTrue() {
        if (tv_week_1.isSelected() && tv_week_2.isSelected() && tv_week_3.isSelected()
                && tv_week_4.isSelected() && tv_week_5.isSelected() && tv_week_6.isSelected() && tv_week_7.isSelected()) {
            isAllWeek = true;
            view_all_select.setBackgroundResource(R.mipmap.ico_select);
        } else {
            isAllWeek = false;
            view_all_select.setBackgroundColor(getContext().getResources().getColor(R.color.delete_bg_color));
        }
    }

    /**
     * Mode 1 highlights the start time and loads the wheels from it, and mode 2 does the same for
     * the end time. Any other value highlights both, hides the picker and shows the bottom buttons
     * again.
     */
    private void showSelect(int i) {
        selectTime = i;
        switch (i) {
            case 1:
                ll_start_time.setSelected(true);
                tv_start_time.setSelected(true);
                view_start_time.setSelected(true);
                ll_end_time.setSelected(false);
                tv_end_time.setSelected(false);
                view_end_time.setSelected(false);

                ll_select_time.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.GONE);

                // Loading the wheels from the task makes the picker open on the current value.
                options1.setCurrentItem(taskDto.getStartHour());
                options2.setCurrentItem(taskDto.getStartMinute());
                break;
            case 2:
                ll_start_time.setSelected(false);
                tv_start_time.setSelected(false);
                view_start_time.setSelected(false);
                ll_end_time.setSelected(true);
                tv_end_time.setSelected(true);
                view_end_time.setSelected(true);

                ll_select_time.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.GONE);

                options1.setCurrentItem(taskDto.getEndHour());
                options2.setCurrentItem(taskDto.getEndMinute());
                break;
            default:
                ll_start_time.setSelected(true);
                tv_start_time.setSelected(true);
                view_start_time.setSelected(true);
                ll_end_time.setSelected(true);
                tv_end_time.setSelected(true);
                view_end_time.setSelected(true);

                ll_select_time.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the weekday bitmask with tv_week_1 as bit 0 through tv_week_7 as bit 6. For example,
     * days 1, 3 and 5 give 1 + 4 + 16 = 21, and all seven give 127.
     */
    private void save() {
        int week = tv_week_1.isSelected() ? 1 : 0;
        week += tv_week_2.isSelected() ? 2 : 0;
        week += tv_week_3.isSelected() ? 4 : 0;
        week += tv_week_4.isSelected() ? 8 : 0;
        week += tv_week_5.isSelected() ? 16 : 0;
        week += tv_week_6.isSelected() ? 32 : 0;
        week += tv_week_7.isSelected() ? 64 : 0;

        // With no day selected, a toast is shown and nothing is stored or sent; the cycle is left
        // as it was.
        if (week == 0) {
            Toast.makeText(getContext(), R.string.select_day, Toast.LENGTH_SHORT).show();
            return;
        }
        taskDto.setCycle(week);
        // This is the path for an existing task: the device is contacted only when it is connected
        // to this task's MAC.
        if (taskDto.getId() >= 1) {
            if (BleUtil.get().isConnect(taskDto.getMac())) {
                // Only an open task is checked with taskCycle.
                if (taskDto.getIsOpen() == 1) {
                    // When taskCycle returns true the save stops with a message and nothing is
                    // stored.
                    if (TaskSendUtil.taskCycle(taskDto)) {
                        Toast.makeText(getContext(), R.string.task_cycle, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // a closed task on a single-task device is not sent to the device
                if (!(DeviceUtil.get().isSingleTask(taskDto.getMac()) && taskDto.getIsOpen() == 0)) {
                    // A failed send returns before updateTask, so the stored record keeps its old
                    // values.
                    if (!TaskDataUtil.sendTask(taskDto)) {
                        Toast.makeText(getContext(), R.string.opration_progess_text, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            // Stored after a successful or skipped send, and always while the device is not
            // connected.
            TaskLiteUtil.updateTask(taskDto);
        } else {
            // A new task on a single-task device takes the fixed slot 1 and is only stored. On
            // other devices, the object returned by addTaskUpdate replaces taskDto, and that
            // object is sent, posted and logged.
            if (DeviceUtil.get().isSingleTask(taskDto.getMac())) {
                taskDto.setSerId(1);
                TaskLiteUtil.addTask(taskDto);
            } else {
                taskDto = TaskLiteUtil.addTaskUpdate(taskDto);
                TaskDataUtil.sendTask(taskDto);
            }
        }
        // Reached only when none of the checks above returned early.
        Message message = new Message();
        message.what = 1;
        message.obj = taskDto.getMac();
        handler.sendMessage(message);
        dismiss();

        FirebaseLog.schedule(taskDto);
    }

    /**
     * Records the time choice on the task and leaves exactly one of the three buttons selected for
     * 0, 1 or 2.
     */
    private void time(int i) {
        taskDto.setTime(i);
        time1.setSelected(false);
        time2.setSelected(false);
        time3.setSelected(false);
        switch (i) {

            case 1:
                time2.setSelected(true);
                break;
            case 0:
                time1.setSelected(true);
                break;
            case 2:
                time3.setSelected(true);
                break;
        }

    }

    /**
     * Pads numbers 0 to 9 with a leading zero; for example, 7 becomes "07" and 15 stays "15". The
     * wheel lists use the same format, so Integer.valueOf turns a wheel string back into its
     * number.
     */
    public String tranTwo(int minute) {
        return minute <= 9 ? ("0" + minute) : "" + minute;

    }

}
