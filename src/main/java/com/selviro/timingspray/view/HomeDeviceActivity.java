/*
 * Main screen listing the saved diffusers. It loads DevicesDto rows from LitePal into the list
 * that DevicesAdapter shows and handles the adapter's device and schedule callbacks. When BleUtil
 * reports a link ready, it sets the clock and sends queries; each notify packet is then decoded by
 * its command byte into the matching DevicesDto, which is saved and its row redrawn. It registers
 * with BleUtil and EventBus in initView and unregisters in onDestroy.
 */
package com.selviro.timingspray.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.timingspray.R;
import com.selviro.timingspray.adapter.DevicesAdapter;
import com.selviro.timingspray.adapter.TaskAdapter;
import com.selviro.timingspray.blue.BleUtil;
import com.selviro.timingspray.blue.BlueEvent;
import com.selviro.timingspray.blue.SendDataUtils;
import com.selviro.timingspray.blue.TaskDataUtil;
import com.selviro.timingspray.dialog.AddEventDialog;
import com.selviro.timingspray.dialog.BottomShopDialogFragment;
import com.selviro.timingspray.dialog.HintDialog;
import com.selviro.timingspray.dialog.TopPopHomeWindow;
import com.selviro.timingspray.enums.TaskType;
import com.selviro.timingspray.lite.TaskDto;
import com.selviro.timingspray.lite.TaskLiteUtil;
import com.selviro.timingspray.lite.TaskSendUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import java.util.List;

import word.hello.com.module.base.activity.BaseActivity;
import word.hello.com.module.config.AppConfig;
import word.hello.com.module.dialog.RemoveDeviceDialog;
import word.hello.com.module.dialog.UpdatNameDialog;
import word.hello.com.module.dto.DevicesDto;
import word.hello.com.module.utils.ActivityCollectorUtils;
import word.hello.com.module.utils.DeviceUtil;
import word.hello.com.module.utils.FirebaseLog;
import word.hello.com.module.utils.OtaHelper;
import word.hello.com.module.utils.SpUtils;

/**
 * The saved devices, each row controlling its diffuser. Device replies (the command byte at [1],
 * values from [3]) are saved into the row's DevicesDto.
 */
public class HomeDeviceActivity extends BaseActivity implements DevicesAdapter.OnConnectedListener,
        TaskAdapter.TaskClick, BleUtil.BleConnectListener {

    /**
     * Refilled in place by onEvent and shrunk by removeDevice, with the adapter notified after
     * each change; adapter positions index into this list.
     */
    private List<DevicesDto> devices;
    private DevicesAdapter adapter;
    /**
     * Message 1 carries the MAC whose schedules changed.
     */
    private final Handler taskHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 1) {
            adapter.update((String) msg.obj);
        }
        return true;
    });

    @Override
    protected int setLayoutId() {
        return R.layout.activity_home_device;
    }

    @Override
    protected void initView() {
        ActivityCollectorUtils.finishAll();
        RecyclerView recyclerView = findViewById(R.id.recycler_home);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        devices = LitePal.findAll(DevicesDto.class);
        adapter = new DevicesAdapter(this, devices);
        adapter.setListener(this);
        adapter.setTaskClick(this);
        recyclerView.setAdapter(adapter);
        // Menu choice 0 reloads the list, 1 opens help, 2 opens the consent page, and any other
        // choice opens the privacy page in a browser.
        findViewById(R.id.home_menu).setOnClickListener(view -> new TopPopHomeWindow(this) {
            @Override
            public void onChoiceAbout(int choice) {
                if (choice == 0) {
                    onEvent(null);
                } else if (choice == 1) {
                    showActivity(HelpActivity.class);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(choice == 2 ? AppConfig.CONSENT_URL : AppConfig.PRIVACY_URL)));
                }
            }
        }.showAtBottom(view));
        findViewById(R.id.home_shop).setOnClickListener(
                view -> new BottomShopDialogFragment().show(getSupportFragmentManager(), "shop"));
        findViewById(R.id.home_add).setOnClickListener(view -> showActivity(ScannerActivity.class));
        // Once the list has shown, a newly saved device comes back to it (SaveDeviceActivity).
        SpUtils.putString(this, AppConfig.GUIDE, AppConfig.GUIDE);
        // Paired with the removals in onDestroy; without them, BleUtil and EventBus would keep
        // calling this activity after it has finished.
        BleUtil.get().addBleListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BleUtil.get().removeBleListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads the saved devices, e.g. after a naming screen saved one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BlueEvent event) {
        // The menu also calls this with null; the event itself is never read.
        devices.clear();
        devices.addAll(LitePal.findAll(DevicesDto.class));
        adapter.notifyDataSetChanged();
    }

    /**
     * Linear search by MAC. It returns -1 when the address is not in the list, and onNotify then
     * drops the packet.
     */
    private int indexOf(String address) {
        for (int i = 0; i < devices.size(); i++) {
            if (address.equals(devices.get(i).getAddress())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onConnect(String address, boolean connect) {
        // Redraws every row; neither address nor connect is used to pick one.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onReady(String address) {
        // Sets the clock first, then queries switch, power, minute and spray count; onNotify
        // decodes the replies by command byte.
        TaskDataUtil.setTime();
        SendDataUtils.querySwitch();
        SendDataUtils.queryPower();
        SendDataUtils.queryMinute();
        SendDataUtils.querySprayNumber();
        // Only a device that keeps several schedules answers the all-slots query.
        TaskDataUtil.sendTask(0);
    }

    @Override
    public void onNotify(String address, byte[] notify) {
        int index = indexOf(address);
        // At least 6 bytes are needed because the version case reads notify[5]; shorter packets
        // are dropped.
        if (index < 0 || notify.length < 6) {
            return;
        }
        DevicesDto dto = devices.get(index);
        // Byte 3 is read unsigned, so 0xC8 gives 200, not -56.
        int value = notify[3] & 0xff;
        switch (notify[1]) {
            case 0x10:
            case 0x0d:
                dto.setSwitchState(value == 1);
                break;
            case 0x22:
                // The stored power is read before it is overwritten, so each prompt fires only on
                // a transition. A drop to 0 from non-zero shows hint 0, and a rise above 1 from 0
                // or 1 (for example, 1 to 3) asks with type 4.
                int before = dto.getPower();
                dto.setPower(value);
                if (value == 0 && before != 0) {
                    new HintDialog().builder(this, 0).show();
                } else if (value > 1 && before <= 1) {
                    ask(dto, 4);
                }
                break;
            case 0x04:
            case 0x0f:
                dto.setMinute(value);
                break;
            case 0x08:
            case 0x09:
            case 0x0b:
                // The spray count is big-endian across bytes 3 and 4: bytes 0x07 and 0x9E give
                // 7*256+158 = 1950.
                int count = value << 8 | notify[4] & 0xff;
                // Hint 2 shows only when the count is at least 1950 and differs from the stored
                // one, so a repeated reply does not reopen it.
                boolean red = count >= 1950 && !String.valueOf(count).equals(dto.getNumber());
                dto.setNumber(String.valueOf(count));
                if (red) {
                    new HintDialog().builder(this, 2).show();
                }
                break;
            case 0x24:
                // The version text is the three unsigned bytes joined by dots, for example 1.2.3.
                adapter.deviceVersion.put(address, value + "." + (notify[4] & 0xff) + "." + (notify[5] & 0xff));
                // Packs the same bytes into one int (1.2.3 becomes 0x010203 = 66051) and asks with
                // type 3 when it is below OtaHelper.otaVersion.
                if ((value << 16 | (notify[4] & 0xff) << 8 | notify[5] & 0xff) < OtaHelper.otaVersion) {
                    ask(dto, 3);
                }
                break;
            case 0x27:
                if (notify[4] != 0) {
                    new HintDialog().builder(this, 1).show();
                }
                break;
            case 0x28:
                DeviceUtil.get().add(address);
                // Byte 4 is the number of schedules the device keeps; it is stored per MAC and
                // read back by TaskLiteUtil.taskDtoCount.
                TaskLiteUtil.setTaskDtoCount(address, notify[4] & 0xff);
                break;
            default:
                // Unknown commands return here, so nothing is saved or redrawn.
                return;
        }
        // Every handled command persists the DevicesDto and redraws only its own row.
        dto.save();
        adapter.notifyItemChanged(index);
    }

    /**
     * Opens the RemoveDeviceDialog of the given type for one device.
     */
    private void ask(DevicesDto dto, int type) {
        // The caller chooses the type: 0 from remove, 1 from reset, 2 from power, 3 after a
        // version reply below otaVersion, and 4 after power rises above 1.
        RemoveDeviceDialog dialog = new RemoveDeviceDialog().builder(this, type).setListener(new DeviceAction(dto));
        if (type == 3) {
            dialog.setHint(OtaHelper.otaMessage(this));
        }
        dialog.show();
    }

    @Override
    public void switchState(boolean state, int position) {
        SendDataUtils.switchMachine(state);
    }

    @Override
    public void power(int position) {
        ask(devices.get(position), 2);
    }

    @Override
    public void spray(int position) {
        SendDataUtils.sendSpray();
    }

    @Override
    public void reconnect(int position) {
        BleUtil.get().connect(devices.get(position).getAddress());
    }

    @Override
    public void reset(int position) {
        ask(devices.get(position), 1);
    }

    @Override
    public void remove(int position, String address) {
        ask(devices.get(position), 0);
    }

    @Override
    public void close(int position, String address) {
        // BleUtil.disconnect takes no address, so it is called only when this address is the
        // connected one.
        if (BleUtil.get().isConnect(address)) {
            BleUtil.get().disconnect();
        }
    }

    @Override
    public void minute(int time, int position) {
        SendDataUtils.timingShutdown(true, time);
        devices.get(position).save();
    }

    @Override
    public void ota(int position) {
        OtaHelper.create(this, devices.get(position).getAddress()).start();
    }

    @Override
    public void name(int position, String address) {
        new UpdatNameDialog().builder(this).setListener(name -> {
            DevicesDto dto = devices.get(position);
            dto.setName(name);
            dto.save();
            adapter.notifyItemChanged(position);
            FirebaseLog.device(address, name);
        }).show();
    }

    @Override
    public void addEvent(TaskAdapter taskAdapter, String address) {
        // A new schedule defaults to 8:00 to 9:00; the unset fields stay 0, so no weekday is
        // chosen and isOpen is off.
        TaskDto task = new TaskDto();
        task.setMac(address);
        task.setStartHour(8);
        task.setEndHour(9);
        new AddEventDialog(this, taskHandler, task).show();
    }

    @Override
    public void event(int type, TaskAdapter taskAdapter, int position) {
        TaskDto task = taskAdapter.getList().get(position);
        String mac = task.getMac();
        boolean connected = BleUtil.get().isConnect(mac);
        if (type == TaskType.TASK_UPDATE) {
            // The dialog changes the row in place; closing it reloads the stored rows.
            AddEventDialog dialog = new AddEventDialog(this, taskHandler, task);
            dialog.setOnDismissListener(d -> adapter.update(mac));
            dialog.show();
            return;
        }
        if (type == TaskType.TASK_DELETE) {
            // A cancel goes out only while connected. A multi-schedule device always gets one for
            // the task's serId; a single-schedule device gets one for slot 1, and only if the task
            // is open.
            if (connected && (!DeviceUtil.get().isSingleTask(mac) || task.getIsOpen() == 1)) {
                TaskDataUtil.cancelTask(DeviceUtil.get().isSingleTask(mac) ? 1 : task.getSerId());
            }
            TaskLiteUtil.deleteTask(task);
            // The row is already deleted; -1 marks the in-memory task that is still passed to
            // FirebaseLog.schedule.
            task.setIsOpen(-1);
        } else {
            // TASK_OPEN sets 1; any other type that is neither update nor delete sets 0.
            task.setIsOpen(type == TaskType.TASK_OPEN ? 1 : 0);
            // Opening is refused when taskCycle finds an overlapping open schedule on a shared
            // weekday. In that case the flag returns to 0 and nothing is saved or sent. For
            // example, Monday 8:00-9:00 against Monday 8:30-10:00 overlaps, but 9:00-10:00 does
            // not, because the end times are exclusive.
            if (task.getIsOpen() == 1 && TaskSendUtil.taskCycle(task)) {
                task.setIsOpen(0);
                Toast.makeText(this, R.string.task_cycle, Toast.LENGTH_SHORT).show();
                return;
            }
            TaskLiteUtil.updateTask(task);
            if (connected) {
                TaskDataUtil.sendTask(task);
            }
        }
        // Reloads this device's schedule rows after any delete or toggle.
        adapter.update(mac);
        FirebaseLog.schedule(task);
    }

    /**
     * What the buttons of one device's RemoveDeviceDialog do.
     */
    private class DeviceAction implements RemoveDeviceDialog.OnRemoveListener {
        private final DevicesDto dto;

        DeviceAction(DevicesDto dto) {
            this.dto = dto;
        }

        @Override
        public void removeDevice() {
            String mac = dto.getAddress();
            if (BleUtil.get().isConnect(mac)) {
                BleUtil.get().disconnect();
            }
            // Deletes the device's schedules by MAC first, then the device row, so no TaskDto is
            // left for a removed device.
            LitePal.deleteAll(TaskDto.class, "mac = ?", mac);
            dto.delete();
            devices.remove(dto);
            adapter.notifyDataSetChanged();
            // With no device left, NewDeviceActivity replaces this screen.
            if (devices.isEmpty()) {
                showActivity(NewDeviceActivity.class);
                finish();
            }
        }

        @Override
        public void resetDevice() {
            SendDataUtils.resetRecord();
        }

        @Override
        public void resetBattery() {
            FirebaseLog.newBattery(dto.getAddress(), true, System.currentTimeMillis());
        }

        @Override
        public void otaUpdate() {
            // Looks up the device's current position, since the list may have changed after the
            // dialog opened.
            ota(devices.indexOf(dto));
        }

        @Override
        public void onDismiss(int selectType) {
            // Dismissing the type 4 (power rise) dialog logs newBattery with false, while
            // resetBattery logs true.
            if (selectType == 4) {
                FirebaseLog.newBattery(dto.getAddress(), false, System.currentTimeMillis());
            }
        }
    }
}
