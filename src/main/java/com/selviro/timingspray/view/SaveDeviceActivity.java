/*
 * Saves the BLE device picked in ScannerActivity as a new DevicesDto row, under a name the user
 * types. initView prefills the name field and clears it the first time the soft keyboard appears.
 * A save tap is throttled in onClick, checked against the stored-device limit in saveDeviceInfo,
 * and then written by addDefaultData. On success, addDefaultData opens HomeDeviceActivity and logs
 * the device through FirebaseLog.
 */
package com.selviro.timingspray.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.solon_foot.TLog;
import com.selviro.timingspray.R;
import com.selviro.timingspray.blue.BlueEvent;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import word.hello.com.module.base.activity.BaseActivity;
import word.hello.com.module.config.AppConfig;
import word.hello.com.module.dto.DevicesDto;
import word.hello.com.module.utils.FirebaseLog;
import word.hello.com.module.utils.SpUtils;
import word.hello.com.module.utils.StringUtils;
import word.hello.com.module.utils.Tools;
import word.hello.com.module.view.ClearableViewEditText;
import word.hello.com.module.view.KeyboardLayout;

public class SaveDeviceActivity extends BaseActivity {
    @BindView(R.id.save_device_name)
    ClearableViewEditText saveDeviceName;
    @BindView(R.id.save_device_white)
    ImageView saveDeviceWhite;
    @BindView(R.id.save_device_black)
    ImageView saveDeviceBlack;
    @BindView(R.id.keyboard_layout)
    KeyboardLayout keyboardLayout;

    private boolean selectColor=true;
    /**
     * Set on the first keyboard show, so the prefilled text is wiped only once; later keyboard
     * shows keep what the user has typed.
     */
    private boolean isFirst;
    private long lastClickTime = 0;
    private static final int FAST_CLICK_DELAY_TIME = 1000;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_save_device;
    }

    @Override
    protected void initView() {
        //如果没有选择颜色，就设置默认额提示
        if (TextUtils.isEmpty(getStringValue())){
            // The hint is written as real text, not as a hint, so saving without ever opening the
            // keyboard stores this text as the device name.
            saveDeviceName.setText(R.string.select_color_hint);
        }else{
            saveDeviceName.setText(StringUtils.nullToEmpty(getStringValue()));
        }
        //键盘显示 刷新界面
        keyboardLayout.setKeyboardLayoutListener((isActive, softKeyboardHeight) -> {
            if (isActive) {
                if (!isFirst) {
                    // The flag is raised before clearing, so a second keyboard event cannot erase
                    // typed input.
                    isFirst = true;
                    saveDeviceName.setText("");
                }
            }
        });

    }


    @OnClick({R.id.save_device, R.id.left_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_device:
                // 双重控制 防止在短时间内多次出发保存事件
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    // Example: a save at 5000 ms stores 5000; a tap at 5600 ms gives 600 < 1000
                    // and is dropped, while one at 6100 ms goes through. lastClickTime starts at
                    // 0, so the first tap always passes.
                    break;
                }
                lastClickTime = System.currentTimeMillis();
                saveDeviceInfo();
                break;
            case R.id.left_back:
                finish();
                break;
        }
    }


    /**
     * Saving is refused once DEVICE_MAX_COUNT rows exist. Every row is loaded just to count
     * them.
     */
    private void saveDeviceInfo() {
        // 获取数据库中所有的数据
        if (LitePal.findAll(DevicesDto.class).size() >= AppConfig.DEVICE_MAX_COUNT) {
            // The limit value is formatted into the toast message; no row is written.
            showToast(getString(R.string.up_to_12_devices, AppConfig.DEVICE_MAX_COUNT));
            return;
        }
        addDefaultData();

    }

    private void addDefaultData() {
        // Whatever the field holds is used, including prefilled text; an empty field falls back to
        // a fixed default name on the next line.
        String deviceName = saveDeviceName.getText().toString();
        // UUID.toString gives 36 characters with 4 hyphens, so the stored id is 32 hex characters.
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        DevicesDto devicesDto = new DevicesDto();
        devicesDto.setName(StringUtils.isEmpty(deviceName) ? "Stella Smart" : deviceName);
        // The address is the one this screen was opened with; ScannerActivity passes the tapped
        // device's address.
        devicesDto.setAddress(getStringData());
        devicesDto.setColor(false);
        devicesDto.setPower(2);
        devicesDto.setUuid(uuid);
        devicesDto.setTime(Tools.timeInMillsTransToDate(null, 8));
        TLog.e("address："+getStringData());
        // save() returns false on failure, which only shows a toast and leaves this screen open.
        if (devicesDto.save()) {
            // Both branches open HomeDeviceActivity. Only when the GUIDE preference is non-empty
            // does this screen also post a BlueEvent and finish itself.
            if (StringUtils.isEmpty(SpUtils.getString(this, AppConfig.GUIDE))) {
                showActivity(HomeDeviceActivity.class);
            } else {
                showActivity(HomeDeviceActivity.class);
                EventBus.getDefault().post(new BlueEvent());
                finish();
            }
            // Runs only after a successful save, whichever branch was taken.
            FirebaseLog.device(devicesDto.getAddress(),devicesDto.getName());
        } else {
            showToast(getString(R.string.save_error));
        }
    }


}
