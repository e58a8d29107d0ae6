/*
 * Binds each device (DevicesDto) to a card that shows its name, colour, power, refill level, spray
 * interval, switch state and connection state, with a nested list of its scheduled tasks. Each
 * device's TaskAdapter is cached in mAdapterMap under its address: it is loaded from TaskLiteUtil
 * on first bind and reused afterwards, so its delete mode survives rebinds, and update(address)
 * reloads its tasks. Most taps are passed to the OnConnectedListener with the row position, the
 * address or both. The click lambdas call the listener directly, so setListener must be called
 * before rows are clicked. taskClick must also be set before a device's first bind, because it is
 * handed only to newly created TaskAdapters.
 */
package com.selviro.timingspray.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.solon_foot.TLog;
import com.selviro.timingspray.R;
import com.selviro.timingspray.blue.BleUtil;
import com.selviro.timingspray.dialog.TopPopTimeWindow;
import com.selviro.timingspray.lite.TaskDto;
import com.selviro.timingspray.lite.TaskLiteUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import word.hello.com.module.adapter.recycler.CommonRecyclerAdapter;
import word.hello.com.module.adapter.recycler.RecyclerHolder;
import word.hello.com.module.base.activity.BaseActivity;
import word.hello.com.module.dto.DevicesDto;
import word.hello.com.module.utils.StringUtils;

public class DevicesAdapter extends CommonRecyclerAdapter<DevicesDto> {
    private BaseActivity  mContext;

    /**
     * Keyed by device address; holds one task adapter per device across rebinds and recycling.
     */
    private HashMap<String, TaskAdapter> mAdapterMap = new HashMap<>();
    TaskAdapter.TaskClick taskClick;


    private OnConnectedListener listener;

    /**
     * Maps a device address to its version text; an address with no entry shows empty text.
     */
    public final Map<String,String> deviceVersion = new HashMap<>();

    public DevicesAdapter(BaseActivity context ,List<DevicesDto> list) {
        super(context, R.layout.item_devices, list);
        this.mContext = context;
    }


    @Override
    public void convert(RecyclerHolder holder , DevicesDto item, int position) {



        final TextView deviceVersionTv = holder.getView(R.id.devices_version);
        // The version label starts hidden on every bind; tapping the colour image toggles it.
        deviceVersionTv.setVisibility(View.INVISIBLE);
        deviceVersionTv.setText(deviceVersion.get(item.getAddress()));



        ImageView colorImg = holder.getView(R.id.item_device_color_img);

        colorImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceVersionTv.getVisibility() == View.VISIBLE) {
                    deviceVersionTv.setVisibility(View.INVISIBLE);
                } else {
                    deviceVersionTv.setVisibility(View.VISIBLE);
                }
            }
        });

        if (item.isColor()) {
            colorImg.setImageResource(R.drawable.white_bg);
        } else {
            colorImg.setImageResource(R.drawable.black_bg);
        }

        TextView nameTv = holder.getView(R.id.item_device_name); //名字
        nameTv.setText(StringUtils.nullToEmpty(item.getName()));

        LinearLayout minuteLayout = holder.getView(R.id.linear_minute); //分钟

        RecyclerView taskRecyclerView = holder.getView(R.id.rv_list); //任务列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        taskRecyclerView.setLayoutManager(layoutManager);


        TaskAdapter adapter;
        // A cached adapter is reused as is, so storage is read only on a device's first bind or
        // through update.
        if (mAdapterMap.containsKey(item.getAddress())) {
            adapter = mAdapterMap.get(item.getAddress());
            taskRecyclerView.setAdapter(adapter);

        } else {

            List<TaskDto> taskList = TaskLiteUtil.findAll(item.getAddress());

            TLog.e("taskList::" + taskList.size());

            adapter = new TaskAdapter(mContext,
                    taskList
                    , false, taskClick);
            // The adapter captures whatever taskClick holds now; setting it later does not reach
            // adapters already in the map.
            mAdapterMap.put(item.getAddress(), adapter);
            taskRecyclerView.setAdapter(adapter);
        }


        // With no tasks, delete mode is switched off and only the add-first button is shown; the
        // edit button, the add button and the list are hidden.
        if (adapter.getItemCount() == 0) {
            adapter.setDelete(false);
            holder.getView(R.id.btn_et).setVisibility(View.GONE);
            holder.getView(R.id.btn_add).setVisibility(View.GONE);
            holder.getView(R.id.btn_add_undata).setVisibility(View.VISIBLE);

            taskRecyclerView.setVisibility(View.GONE);
        } else {
            holder.getView(R.id.btn_et).setVisibility(View.VISIBLE);
            holder.getView(R.id.btn_add).setVisibility(View.VISIBLE);
            holder.getView(R.id.btn_add_undata).setVisibility(View.GONE);
            taskRecyclerView.setVisibility(View.VISIBLE);
        }


        // The edit button's background shows the current mode: done while deleting, edit
        // otherwise.
        if (adapter.isDelete()) {
            holder.getView(R.id.btn_et).setBackgroundResource(R.drawable.done_text);
        } else
            holder.getView(R.id.btn_et).setBackgroundResource(R.drawable.edit_text);

        holder.getView(R.id.btn_et).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter is looked up by address at click time, so the toggle acts on the
                // cached instance for this device.
                TaskAdapter taskAdapter = mAdapterMap.get(item.getAddress());
                taskAdapter.setDelete(!taskAdapter.isDelete());

                if (taskAdapter.isDelete()) {
                    holder.getView(R.id.btn_et).setBackgroundResource(R.drawable.done_text);
                } else
                    holder.getView(R.id.btn_et).setBackgroundResource(R.drawable.edit_text);

            }
        });

        holder.getView(R.id.btn_add_undata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TaskAdapter taskAdapter = mAdapterMap.get(item.getAddress());
                int size = taskAdapter.getItemCount();


                int count = TaskLiteUtil.taskDtoCount(item.getAddress());

                // Adding is refused once the list holds taskDtoCount(address) tasks; for example,
                // with a limit of 20 and 20 tasks a toast showing 20 appears and addEvent is not
                // called.
                if(size >= count){
                    Toast.makeText(context, context.getString(R.string.max_20,count), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (listener != null && taskAdapter != null) {
                    listener.addEvent(taskAdapter , item.getAddress());
                }
            }
        });

        // Same limit check as the add-first button, for rows that already have tasks.
        holder.getView(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TaskAdapter taskAdapter = mAdapterMap.get(item.getAddress());
                int size = taskAdapter.getItemCount();

                int count = TaskLiteUtil.taskDtoCount(item.getAddress());
                if(size >= count){
                    Toast.makeText(context, context.getString(R.string.max_20,count), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (listener != null && taskAdapter != null) {
                    listener.addEvent(taskAdapter, item.getAddress());
                }
            }
        });


        ImageView switchImg = holder.getView(R.id.item_device_switch); //开关状态

        if (item.isSwitchState()) {
            switchImg.setBackgroundResource(R.drawable.home_shape);
        } else {
            switchImg.setBackgroundResource(R.drawable.home_unshape);
        }

        TextView reconnectTv = holder.getView(R.id.item_device_reconnect); //重连开关按钮
        LinearLayout linearLayout = holder.getView(R.id.linear_device_bg); //连接时 状态图关闭了

        ImageView deleteImg = holder.getView(R.id.item_device_delete); //删除按钮
        ImageView closeImg = holder.getView(R.id.item_device_close); //关闭按钮

        ImageView refreshImg = holder.getView(R.id.item_device_reset); //重置次数
        ImageView powerImg = holder.getView(R.id.item_device_power); //电量更新

        LinearLayout insLinearLayout = holder.getView(R.id.item_device_ins); //立即出雾


        // Power code 0 shows the red icon, 1 the yellow one, and any other value the normal level
        // icon.
        if (item.getPower() == 0) {
            powerImg.setImageResource(R.drawable.power_plred_bg);
        } else if (item.getPower() == 1) {
            powerImg.setImageResource(R.drawable.power_yellow_bg);
        } else {
            powerImg.setImageResource(R.drawable.power_level_bg);
        }

        ImageView refillImg = holder.getView(R.id.item_device_refill); //补充液中状态



        String number = item.getNumber();

        int refillBg = R.drawable.refill_level_bg;
        if (!StringUtils.isEmpty(number)) {
            // The refill number must be a decimal integer, since Integer.parseInt throws on any
            // other text.
            int value = Integer.parseInt(number);
            if (value >= 1950) {
                refillBg = R.drawable.refill_rlred_bg;

            } else if(value >= (1950 * 2 / 3)){
                refillBg = R.drawable.refill_yrl_bg;
            }
            TLog.e("value：" + value);
        }

        refillImg.setImageResource(refillBg);  //补充液状态改这里

        TextView equipMinuteTv = holder.getView(R.id.item_device_minute);
        // Minute codes 0, 1 and 2 show 10, 20 and 40; any other code leaves the label's text
        // unchanged.
        switch (item.getMinute()) {
            case 0:
                equipMinuteTv.setText("10");
                break;
            case 1:
                equipMinuteTv.setText("20");
                break;
            case 2:
                equipMinuteTv.setText("40");
                break;
        }

        // A row without an address is shown as disconnected, and the method returns before the
        // listeners below are attached.
        if (StringUtils.isEmpty(item.getAddress())) {
            reconnectTv.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            return;
        }

        // A connected device hides both the reconnect button and the overlay; otherwise both are
        // shown.
        if (BleUtil.get().isConnect(item.getAddress())) {
            reconnectTv.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        } else {
            reconnectTv.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
        }

        // These lambdas capture the position from this bind, so they depend on the list being
        // rebound after items move.
        nameTv.setOnClickListener(view -> listener.name(position , item.getAddress()));


        refreshImg.setOnClickListener(view -> listener.reset(position));


        powerImg.setOnClickListener(view -> listener.power(position));

        insLinearLayout.setOnClickListener(view -> listener.spray(position));

        reconnectTv.setOnClickListener(view -> listener.reconnect(position));

        deleteImg.setOnClickListener(view -> {
            listener.remove(position , item.getAddress());
            TLog.e("点击的item：" + item.getAddress());
            TLog.e("点击的item：" + item.getUuid());
        });


        // After asking the listener to close the device, the disconnected views are shown at once
        // rather than waiting for a rebind.
        closeImg.setOnClickListener(view -> {
            listener.close(position , item.getAddress());
            TLog.e("点击的item：" + item.getAddress());
            TLog.e("点击的item：" + item.getUuid());

            reconnectTv.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);

        });

        minuteLayout.setOnClickListener(view -> {

            // The interval picker opens only when the device is switched on and connected.
            if (!item.isSwitchState() || !BleUtil.get().isConnect(item.getAddress())) {
                return;
            }
            new TopPopTimeWindow(mContext, item.getMinute()) {
                @Override
                public void onChoice(int data) {
                    // The chosen code is written into the list entry, and the label is then
                    // refreshed from item.getMinute() before the listener is told.
                    DevicesAdapter.this.getList().get(position).setMinute(data);

                    //修改分钟数
                    switch (item.getMinute()) {
                        case 0:
                            equipMinuteTv.setText("10");
                            break;
                        case 1:
                            equipMinuteTv.setText("20");
                            break;
                        case 2:
                            equipMinuteTv.setText("40");
                            break;
                    }
                    listener.minute(data , position);
                }




            }.showAtBottom(minuteLayout);

            TLog.e("分钟：" + item.getMinute());

        });


        // Sends the opposite of the current state; the item is not changed here, so the icon only
        // changes after the data is updated and the row is rebound.
        switchImg.setOnClickListener(view -> {
            if (item.isSwitchState()) {
                listener.switchState(false, position);
            } else {
                listener.switchState(true, position);
            }

            TLog.e("开关机状态：" + item.isSwitchState());


        });

    }

    /**
     * Calls notifyDataSetChanged once for each non-null entry, which rebinds every row and so
     * redraws the connection views; an empty list triggers no refresh.
     */
    public void showReconnectAndLinearViews() {
        for (int i = 0; i < getItemCount(); i++) {
            DevicesDto deviceDto = getList().get(i);

            if (deviceDto != null) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * For a cached device the tasks are reloaded from storage before the refresh; for any other
     * address a refresh alone is enough, because the next bind loads the tasks from storage.
     */
    public void update(String address) {
        if (mAdapterMap.containsKey(address)) {

            List<TaskDto> list = TaskLiteUtil.findAll(address);

            TaskAdapter taskAdapter = mAdapterMap.get(address);

            taskAdapter.setList(list);

            notifyDataSetChanged();

        } else {
            notifyDataSetChanged();
        }
    }


    public void setListener(OnConnectedListener listener) {
        this.listener = listener;
    }

    public TaskAdapter.TaskClick getTaskClick() {
        return taskClick;
    }

    public void setTaskClick(TaskAdapter.TaskClick taskClick) {
        this.taskClick = taskClick;
    }


    /**
     * Each callback receives the row position from the moment of binding, and some also receive
     * the device address.
     */
    public interface OnConnectedListener {
        void switchState(boolean state, int position);
        void power(int position);

        void spray(int position);

        void reconnect(int position);

        void reset(int position);

        void remove(int position , String address);
        void close(int position , String address);
        void minute(int time, int position);
        void ota(int position);

        void name(int position , String address);

        /**
         * Receives the device's cached task adapter so that the new task can be added to that
         * list.
         */
        void addEvent(TaskAdapter adapter , String address);
    }

}
