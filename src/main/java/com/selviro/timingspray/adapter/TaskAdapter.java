/*
 * Binds each TaskDto into an item_event row showing a padded time range, a duration label, seven
 * weekday markers and an on/off switch, and reports taps through TaskClick with a TaskType code
 * and the row position. isDelete picks one of two modes. Normal mode shows the switch. Delete mode
 * hides the switch and uses selectPosition for a two-step delete: a tap on a row's delete icon
 * marks that row, and a tap on its confirm view fires TASK_DELETE. Each change to the mode or to
 * the marked row redraws the whole list.
 */
package com.selviro.timingspray.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selviro.timingspray.R;
import com.selviro.timingspray.enums.TaskType;
import com.selviro.timingspray.lite.TaskDto;

import java.util.List;

import word.hello.com.module.adapter.recycler.CommonRecyclerAdapter;
import word.hello.com.module.adapter.recycler.RecyclerHolder;

public class TaskAdapter extends CommonRecyclerAdapter<TaskDto> {
    /**
     * May be null; every click handler checks it before calling.
     */
    TaskClick taskClick;
    /**
     * -1 means no row is marked for delete confirmation.
     */
    private int selectPosition = -1;

    private boolean isDelete;

    public TaskAdapter(Context context, List<TaskDto> datas, boolean isDelete, TaskClick taskClick) {
        super(context, R.layout.item_event, datas);
        this.isDelete = isDelete;
        this.taskClick = taskClick;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
        // Clears any pending confirmation, so a row marked earlier doesn't reappear with its
        // confirm view when delete mode is entered again.
        selectPosition = -1;
        notifyDataSetChanged();
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    public void convert(RecyclerHolder holder, final TaskDto model, final int position) {
        // Each part is padded by tranTwo, so hours and minutes 8, 5, 9 and 30 give "08:05-09:30".
        holder.setText(R.id.tv_start_time, tranTwo(model.getStartHour()) + ":" + tranTwo(model.getStartMinute()) + "-" + tranTwo(model.getEndHour()) + ":" + tranTwo(model.getEndMinute()));


        // The stored duration code goes through time(), so code 1 shows as "20" followed by the
        // min string.
        holder.setText(R.id.tv_time, time(model.getTime()) + context.getString(R.string.min));

        // An isOpen of exactly 1 counts as on. cycle is the weekday bitmask that setWeek decodes,
        // and the seven labels are passed in order, so bit 0 goes to tv_week_1.
        setWeek(model.getIsOpen() == 1, model.getCycle(), holder.getView(R.id.iv_left), holder.getView(R.id.iv_switch), holder.getView(R.id.tv_week_1), holder.getView(R.id.tv_week_2), holder.getView(R.id.tv_week_3), holder.getView(R.id.tv_week_4), holder.getView(R.id.tv_week_5), holder.getView(R.id.tv_week_6), holder.getView(R.id.tv_week_7));

        // Both delete views are hidden first because holders are reused between rows; the branch
        // below shows at most one of them again.
        holder.getView(R.id.iv_delete).setVisibility(View.GONE);
        holder.getView(R.id.tv_delete_config).setVisibility(View.GONE);


        if (isDelete) {
            holder.getView(R.id.iv_switch).setVisibility(View.GONE);
            holder.getView(R.id.iv_next).setVisibility(View.VISIBLE);
            // Only the single marked row shows its confirm view; every other row in delete mode
            // shows the plain delete icon.
            if (position == selectPosition) {
                holder.getView(R.id.tv_delete_config).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
            }
        } else {
            holder.getView(R.id.iv_switch).setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_next).setVisibility(View.GONE);
        }


        holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one position is stored, so marking this row and redrawing also turns any
                // row marked before back to its delete icon.
                selectPosition = position;
                notifyDataSetChanged();
            }
        });
        holder.getView(R.id.tv_delete_config).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskClick != null) {
                    // position is the value captured when this row was bound; each bind replaces
                    // the listener with one holding the current position.
                    taskClick.event(TaskType.TASK_DELETE, TaskAdapter.this, position);
                }
            }
        });
        holder.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskClick != null) {
                    // The row tap is wired in both modes, so it fires TASK_UPDATE in delete mode
                    // as well.
                    taskClick.event(TaskType.TASK_UPDATE, TaskAdapter.this, position);
                }
            }
        });

        // The event code depends on the switch's current selected state: TASK_CLOSE when selected,
        // TASK_OPEN when not. TASK_DELETE and TASK_UPDATE come from the confirm view and the row.
        holder.getView(R.id.iv_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state read here was set from isOpen by setWeek during binding.
                if (holder.getView(R.id.iv_switch).isSelected()) {
                    if (taskClick != null) {
                        taskClick.event(TaskType.TASK_CLOSE, TaskAdapter.this, position);
                    }
                } else {
                    if (taskClick != null) {
                        taskClick.event(TaskType.TASK_OPEN, TaskAdapter.this, position);
                    }
                }
            }
        });


    }

    public interface TaskClick {
        /**
         * type is a TaskType code, and adapter is this instance.
         */
        void event(int type, TaskAdapter adapter, int position);
    }


    /**
     * Maps a duration code to a minutes label: 0 gives "10", 1 gives "20", and any other code,
     * including 2 or a negative value, gives "40".
     */
    public String time(int code) {
        String time = "40";
        switch (code) {
            case 0:
                time = "10";
                break;
            case 1:
                time = "20";
                break;
        }
        return time;
    }

    /**
     * Pads only values up to 9: 7 gives "07", and 12 stays "12".
     */
    public String tranTwo(int value) {
        String time=value+"";
        if (value<=9){
            time="0"+time;
        }
        return time;
    }


    /**
     * switchStatus sets the selected state of the left icon and the switch and picks the blue or
     * gray background for every weekday label. Bit n of data selects textView[n]; for example,
     * 0x05 selects the first and third labels. At least seven labels must be passed, because
     * indexes 0 to 6 are read.
     */
    public void setWeek(boolean switchStatus, int data, View view, View switchView, TextView... textView) {
        view.setSelected(switchStatus);
        switchView.setSelected(switchStatus);
        for (TextView t : textView) {
            t.setBackgroundResource(switchStatus ? R.drawable.blue_bg : R.drawable.gray_bg);
        }

        textView[0].setSelected((data & 0x01) != 0);
        textView[1].setSelected((data & 0x02) != 0);
        textView[2].setSelected((data & 0x04) != 0);
        textView[3].setSelected((data & 0x08) != 0);
        textView[4].setSelected((data & 0x10) != 0);
        textView[5].setSelected((data & 0x20) != 0);
        textView[6].setSelected((data & 0x40) != 0);

    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public boolean isDelete() {
        return isDelete;
    }
}
