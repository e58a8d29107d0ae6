/*
 * Builds fixed-length byte frames for the connected Bluetooth device and sends them. The frames
 * set the device clock and set, query or cancel a scheduled task. Each method fills a zeroed
 * array: three leading bytes, then a slot or id byte and any payload. It then passes the array
 * through IssDataUtil.issUtil, logs the result and sends it with BleUtil.get().send. The task
 * methods return the send result.
 */
package com.selviro.timingspray.blue;

import com.github.solon_foot.TLog;
import com.selviro.timingspray.lite.TaskDto;

import java.util.Calendar;

import word.hello.com.module.utils.DeviceUtil;

public class TaskDataUtil {

    public static void setTime() {
        byte[] bytes = new byte[10];
        bytes[0] = (byte) 0xAA;
        bytes[1] = (byte) 0x24;
        bytes[2] = (byte) 0x07;
        Calendar calendar = Calendar.getInstance();
        // The year is stored as years past 2000 so that it fits in a single byte.
        int year = calendar.get(Calendar.YEAR) - 2000;
        // Calendar.MONTH counts from zero, so adding 1 gives the range 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // Each field is cast to a byte, and the last byte of the 10-byte frame stays zero.
        bytes[3] = (byte) year;
        bytes[4] = (byte) month;
        bytes[5] = (byte) day;
        bytes[6] = (byte) hour;
        bytes[7] = (byte) minute;
        bytes[8] = (byte) second;

        byte[] iss = IssDataUtil.issUtil(bytes);
        BleUtil.get().send(iss);

        TLog.e("设置当前时间：", iss);
    }

    /**
     * 计算设置定时闹钟
     *
     * @param taskDto
     */
    public static boolean sendTask(TaskDto taskDto) {
        byte[] bytes = new byte[11];
        bytes[0] = (byte) 0xAA;
        bytes[1] = (byte) 0x27;
        bytes[2] = (byte) 0x08;
        // On a single-task device the slot byte is always 1. A closed task switches the command
        // byte to the one cancelTask uses, so disabling it sends a cancel for slot 1.
        if (DeviceUtil.get().isSingleTask(taskDto.getMac())) {
            if (taskDto.getIsOpen() == 1) {
                bytes[3] = 1;
            } else {
                bytes[1] = (byte) 0x29;
                bytes[3] = 1;
            }
        } else {
            // On a multi-task device the serial id and an open flag share one byte, with 128 added
            // when the task is open. For example, serId 3 gives 3 when closed and 131 (0x83) when
            // open.
            bytes[3] = (byte) (taskDto.getSerId() + (taskDto.getIsOpen() == 1 ? 128 : 0));
        }

        bytes[4] = (byte) taskDto.getStartHour();
        bytes[5] = (byte) taskDto.getStartMinute();
        bytes[6] = (byte) taskDto.getEndHour();
        bytes[7] = (byte) taskDto.getEndMinute();
        // The cycle is the weekday bitmask built in AddEventDialog.save, one bit per day.
        bytes[8] = (byte) taskDto.getCycle();
        // The time choice is the 0 to 2 option index set by AddEventDialog.time.
        bytes[9] = (byte) taskDto.getTime();

        byte[] iss = IssDataUtil.issUtil(bytes);
        TLog.e("设置定时闹钟：" + taskDto.toString());

        TLog.e("设置定时闹钟：", iss);
        // Callers treat false as a failed send.
        return BleUtil.get().send(iss);
    }

    /**
     * 计算查询定时闹钟
     * AA 28 08 F0 00 00 00 00 00 00 00
     *
     * @param index
     */
    public static boolean sendTask(final int index) {
        byte[] bytes = new byte[11];
        bytes[0] = (byte) 0xAA;
        bytes[1] = (byte) 0x28;
        bytes[2] = (byte) 0x08;
        bytes[3] = (byte) (0xF0);


        byte[] iss = IssDataUtil.issUtil(bytes);

        TLog.e("查询定时闹钟：", iss);
        return BleUtil.get().send(iss);
    }

    /**
     * 计算查询定时闹钟
     * AA 28 08 01 00 00 00 00 00 00 00
     */
    public static boolean sendSingleTask() {
        byte[] bytes = new byte[11];
        bytes[0] = (byte) 0xAA;
        bytes[1] = (byte) 0x28;
        bytes[2] = (byte) 0x08;
        // Queries slot 1, the fixed slot that sendTask uses on single-task devices.
        bytes[3] = 1;


        byte[] iss = IssDataUtil.issUtil(bytes);

        TLog.e("查询定时闹钟：", iss);
        return BleUtil.get().send(iss);
    }

    /**
     * 取消闹钟
     * AA 29 08 01 00 00 00 00 00 00 00
     *
     * @param index
     */
    public static boolean cancelTask(final int index) {
        byte[] bytes = new byte[11];
        bytes[0] = (byte) 0xAA;
        bytes[1] = (byte) 0x29;
        bytes[2] = (byte) 0x08;
        // The dialog passes 1 on single-task devices and the task's serId otherwise; the value is
        // truncated to a byte.
        bytes[3] = (byte) index;


        byte[] iss = IssDataUtil.issUtil(bytes);

        TLog.e("取消定时闹钟：", iss);
        return BleUtil.get().send(iss);
    }
}
