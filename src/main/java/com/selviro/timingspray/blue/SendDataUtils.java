/*
 * Builds fixed 10-byte command frames and sends them over BleUtil's shared link. Each method sets
 * byte 0 to the same leading value, byte 1 to its command code and byte 2 to the same fixed value.
 * Some methods also set byte 3 as a parameter. IssDataUtil then writes the check byte into index
 * 9, and the frame is logged. Some methods also record the action through FirebaseLog. When no
 * link exists, send returns false and nothing is sent; no method checks that result.
 */
package com.selviro.timingspray.blue;

import com.github.solon_foot.TLog;

import word.hello.com.module.utils.FirebaseLog;

/**
 * 各种发送指令
 */
public class SendDataUtils {

    /**
     * 复位记录
     */
    public static void resetRecord() {
        // Bytes 3 to 8 stay zero here, so the check byte comes out as 0.
        byte[] bytes = new byte[10];
        bytes[0] = (byte) 0xAA;
        // This frame is identical to the one sprayReset sends; only this method also records a
        // reset through FirebaseLog.
        bytes[1] = (byte) 0x0b;
        bytes[2] = (byte) 0x07;

        bytes = IssDataUtil.issUtil(bytes);
        BleUtil.get().send(bytes);
        FirebaseLog.reset(null);
        TLog.e("复位香水喷的记录：", bytes);
    }

    /**
     * 查询电量
     */
    public static void queryPower() {
        byte[] bytes = new byte[10];
        bytes[0] = (byte) 0xAA;
        bytes[1] = (byte) 0x22;
        bytes[2] = (byte) 0x07;

        bytes = IssDataUtil.issUtil(bytes);
        BleUtil.get().send(bytes);
        TLog.e("查询电量：", bytes);
    }

    /**
     * 查询分钟数
     */
    public static void queryMinute() {
        byte[] bytes = new byte[10];
        bytes[0] = (byte) 0xAA;
        bytes[1] = (byte) 0x04;
        bytes[2] = (byte) 0x07;

        bytes = IssDataUtil.issUtil(bytes);
        BleUtil.get().send(bytes);
        TLog.e("查询分钟数：", bytes);
    }

    /**
     * 查询小时数
     */
    public static void queryHour() {
        byte[] bytes = new byte[10];
        bytes[0] = (byte) 0xAA;
        bytes[1] = (byte) 0x06;
        bytes[2] = (byte) 0x07;

        bytes = IssDataUtil.issUtil(bytes);
        BleUtil.get().send(bytes);
        TLog.e("查询小时数：", bytes);
    }

    /**
     * 立马喷一次
     */
    public static void sendSpray() {
        byte[] bytes = new byte[10];
        bytes[0] = (byte) 0xAA;
        bytes[1] = (byte) 0x08;
        bytes[2] = (byte) 0x07;

        bytes = IssDataUtil.issUtil(bytes);
        BleUtil.get().send(bytes);
        FirebaseLog.instantSpray(null);
        TLog.e("立马喷一次：", bytes);
    }

    /**
     * 查询喷的次数
     */
    public static void querySprayNumber() {
        byte[] bytes = new byte[10];
        bytes[0] = (byte) 0xAA;
        bytes[1] = (byte) 0x09;
        bytes[2] = (byte) 0x07;

        bytes = IssDataUtil.issUtil(bytes);
        BleUtil.get().send(bytes);
        TLog.e("查询喷的次数：", bytes);
    }

    /**
     * 喷的次数复位
     */
    public static void sprayReset() {
        byte[] bytes = new byte[10];
        bytes[0] = (byte) 0xAA;
        bytes[1] = (byte) 0x0b;
        bytes[2] = (byte) 0x07;

        bytes = IssDataUtil.issUtil(bytes);
        BleUtil.get().send(bytes);
        TLog.e("喷的次数复位：", bytes);
    }

    /**
     * 开、关机标识
     */
    public static void switchMachine(boolean isOn) {
        byte[] bytes = new byte[10];
        bytes[0] = (byte) 0xAA;
        bytes[1] = (byte) 0x0d;
        bytes[2] = (byte) 0x07;

        // Byte 3 is the only non-zero byte in the checked range, so the check byte equals it:
        // switching on puts 01 at index 9.
        if (isOn)
            bytes[3] = (byte) 0x01;
        else
            bytes[3] = (byte) 0x00;

        bytes = IssDataUtil.issUtil(bytes);
        BleUtil.get().send(bytes);
        FirebaseLog.power(null, isOn);
        TLog.e("开、关机：", bytes);
    }

    /**
     * 定时关机
     */
    public static void timingShutdown(boolean isOn, int time) {
        byte[] bytes = new byte[10];
        bytes[0] = (byte) 0xAA;
        // isOn chooses between two command codes; the time parameter goes into byte 3 either way.
        if (isOn)
            bytes[1] = (byte) 0x0f;
        else
            bytes[1] = (byte) 0x0e;
        bytes[2] = (byte) 0x07;

        // Only 0 to 3 are written. Any other time leaves byte 3 at 0, so the frame matches time 0,
        // while FirebaseLog still records the value given. With time 2, byte 3 and the check byte
        // are both 02.
        if (time == 0)
            bytes[3] = (byte) 0x00;
        else if (time == 1)
            bytes[3] = (byte) 0x01;
        else if (time == 2)
            bytes[3] = (byte) 0x02;
        else if (time == 3)
            bytes[3] = (byte) 0x03;

        bytes = IssDataUtil.issUtil(bytes);
        BleUtil.get().send(bytes);
        FirebaseLog.sprayInterval(null, time);
        TLog.e("设置分钟、小时数值：", bytes);
    }

    /**
     * 查询开关机状态
     */
    public static void querySwitch() {
        byte[] bytes = new byte[10];
        bytes[0] = (byte) 0xAA;
        bytes[1] = (byte) 0x10;
        bytes[2] = (byte) 0x07;

        bytes = IssDataUtil.issUtil(bytes);
        BleUtil.get().send(bytes);
        TLog.e("查询开关机状态：", bytes);
    }

}
