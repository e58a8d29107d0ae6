package com.selviro.timingspray.view;

import com.selviro.timingspray.R;

import word.hello.com.module.base.activity.BaseActivity;

/**
 * Shown while no device is saved; its one button opens the scanner.
 */
public class NewDeviceActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_new_device;
    }

    @Override
    protected void initView() {
        findViewById(R.id.new_device_add).setOnClickListener(v -> showActivity(ScannerActivity.class));
    }
}
