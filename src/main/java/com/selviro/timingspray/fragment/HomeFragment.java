/*
 * Renders a single device card from the DevicesDto returned by getValue. initView fills every view
 * once: color image, name, timer, on/off state, power and refill icons, minute label and
 * connection overlay. Of all the ids registered for clicks, only the name does anything: it opens
 * a rename dialog when BleUtil reports that device as connected. No view is refreshed after
 * initView.
 */
package com.selviro.timingspray.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.solon_foot.TLog;
import com.selviro.timingspray.R;
import com.selviro.timingspray.blue.BleUtil;

import word.hello.com.module.base.activity.BaseFragment;
import word.hello.com.module.dialog.UpdatNameDialog;
import word.hello.com.module.dto.DevicesDto;
import word.hello.com.module.utils.StringUtils;
import word.hello.com.module.utils.Tools;

public class HomeFragment extends BaseFragment {


    @BindView(R.id.item_device_switch)
    TextView itemDeviceSwitch;
    @BindView(R.id.item_device_ins)
    ImageView itemDeviceIns;
    @BindView(R.id.item_device_hint)
    TextView itemDeviceHint;
    @BindView(R.id.item_device_name)
    TextView itemDeviceName;
    @BindView(R.id.item_device_power)
    TextView itemDevicePower;
    @BindView(R.id.item_device_refill)
    TextView itemDeviceRefill;
    @BindView(R.id.item_device_hour)
    TextView itemDeviceHour;
    @BindView(R.id.item_device_minute)
    TextView itemDeviceMinute;
    @BindView(R.id.item_device_reset)
    TextView itemDeviceReset;
    @BindView(R.id.item_device_reconnect)
    TextView itemDeviceReconnect;
    @BindView(R.id.item_device_color_img)
    ImageView itemDeviceColorImg;
    @BindView(R.id.item_device_close)
    ImageView itemDeviceClose;
    @BindView(R.id.item_device_delete)
    ImageView itemDeviceDelete;
    @BindView(R.id.linear_minute)
    LinearLayout linearMinute;
    @BindView(R.id.linear_device_bg)
    LinearLayout linearDeviceBg;
    @BindView(R.id.item_device_jam)
    TextView itemDeviceJam;
    @BindView(R.id.linear_jam)
    LinearLayout linearJam;

    /**
     * This stays null when getValue returns null; the views then keep their layout defaults and
     * name clicks do nothing.
     */
    private DevicesDto item;

    @Override
    protected void initView() {
        initData();
    }

    private void initData() {
        // getValue must return a DevicesDto or null, otherwise this cast throws
        // ClassCastException.
        item = (DevicesDto) getValue();
        if (item != null) {
            if (item.isColor()) {
                itemDeviceColorImg.setImageResource(R.drawable.device_white_bg3x);
            } else {
                itemDeviceColorImg.setImageResource(R.drawable.device_black_bg3x);
            }
            itemDeviceName.setText(StringUtils.nullToEmpty(item.getName()));
            String timer = item.getTimer();
            if (!StringUtils.isEmpty(timer)) {
                // For "X", both the hour and jam views show X with the round_unshape background
                // and the hint is hidden, while other visibilities stay as the layout set them.
                if (timer.equals("X")) {
                    itemDeviceHour.setText(timer);
                    itemDeviceJam.setText(timer);
                    itemDeviceHint.setVisibility(View.GONE);
                    itemDeviceHour.setBackgroundResource(R.drawable.round_unshape);
                    linearJam.setBackgroundResource(R.drawable.round_unshape);
                } else {
                    // When getLang is true, the bare timer appears in the jam row and the hour
                    // view is hidden; otherwise the hour view shows it with a suffix, so "8"
                    // becomes "8hr".
                    if (getLang()) {
                        itemDeviceHint.setVisibility(View.VISIBLE);
                        linearJam.setVisibility(View.VISIBLE);
                        itemDeviceHour.setVisibility(View.GONE);
                        itemDeviceJam.setText(timer);
                        linearJam.setBackgroundResource(R.drawable.round_shape);
                    } else {
                        itemDeviceHour.setBackgroundResource(R.drawable.round_shape);
                        linearJam.setVisibility(View.GONE);
                        itemDeviceHour.setVisibility(View.VISIBLE);
                        itemDeviceHour.setText(timer + "hr");
                    }
                }
            }
            if (item.isSwitchState()) {
                itemDeviceSwitch.setText(getString(R.string.on));
                itemDeviceSwitch.setBackgroundResource(R.drawable.round_shape);
            } else {
                itemDeviceSwitch.setText(getString(R.string.off));
                itemDeviceSwitch.setBackgroundResource(R.drawable.round_unshape);
            }
            // Power 0 maps to power_plred_bg and 1 to power_yellow_bg; every other value,
            // including negatives, gets power_level_bg.
            if (item.getPower() == 0) {
                Tools.setImgTop(mActivity, itemDevicePower, R.drawable.power_plred_bg);
            } else if (item.getPower() == 1) {
                Tools.setImgTop(mActivity, itemDevicePower, R.drawable.power_yellow_bg);
            } else {
                Tools.setImgTop(mActivity, itemDevicePower, R.drawable.power_level_bg);
            }
            String number = item.getNumber();
            // This default applies when number is empty or below 2100.
            int refill = R.drawable.refill_level_bg;
            if (!StringUtils.isEmpty(number)) {
                // A non-numeric number throws NumberFormatException. For example, "2000" keeps the
                // default, "2100" through "2599" give refill_yrl_bg, and "2600" or more give
                // refill_rlred_bg.
                int value = Integer.parseInt(number);
                if (value >= 2600) {
                    refill = R.drawable.refill_rlred_bg;
                } else if (value >= 2100) {
                    refill = R.drawable.refill_yrl_bg;
                }
                TLog.e("value：" + value);
            }
            Tools.setImgTop(mActivity, itemDeviceRefill, refill);
            int minute = item.getMinute();
            // Index 0, 1 or 2 shows "10", "20" or "40"; any other value leaves the label text as
            // the layout set it.
            switch (minute) {
                case 0:
                    itemDeviceMinute.setText("10");
                    break;
                case 1:
                    itemDeviceMinute.setText("20");
                    break;
                case 2:
                    itemDeviceMinute.setText("40");
                    break;
            }
            // With no address, the overlay shows and reconnect stays hidden; when the address
            // matches BleUtil's current one, both are hidden; otherwise both show. The comparison
            // calls equals on BleUtil's address, so that address must not be null.
            if (StringUtils.isEmpty(item.getAddress())) {
                itemDeviceReconnect.setVisibility(View.GONE);
                linearDeviceBg.setVisibility(View.VISIBLE);
            } else if (BleUtil.get().getAddress().equals(item.getAddress())) {
                itemDeviceReconnect.setVisibility(View.GONE);
                linearDeviceBg.setVisibility(View.GONE);
            } else {
                itemDeviceReconnect.setVisibility(View.VISIBLE);
                linearDeviceBg.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick({R.id.item_device_delete, R.id.item_device_name, R.id.item_device_hour, R.id.item_device_jam,
            R.id.item_device_minute, R.id.item_device_color_img, R.id.item_device_refill, R.id.item_device_power,
            R.id.item_device_switch, R.id.item_device_reconnect})
    public void onClick(View view) {
        // Only the name case is handled; the other bound ids fall through and do nothing.
        switch (view.getId()) {
            case R.id.item_device_name: {
                // Without braces, only the dialog creation depends on this condition, which
                // requires an item and a connection for its address.
                if (item != null && BleUtil.get().isConnect(item.getAddress()))
                    new UpdatNameDialog().builder(mActivity).setListener(name -> {

                    }).show();
            }
            break;

        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_home_fragment;
    }
}
