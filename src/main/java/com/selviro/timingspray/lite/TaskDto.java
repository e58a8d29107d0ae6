/*
 * LitePal row for one timed schedule of a device, keyed by mac and a per-device serial id, with
 * start and end kept as separate hour and minute fields. getweekInfo unpacks the cycle bit mask
 * into one flag per weekday; every other member is a plain accessor.
 */
package com.selviro.timingspray.lite;

import org.litepal.crud.LitePalSupport;

/**
 * One schedule of a device, kept by LitePal. cycle holds a bit per weekday (bit 0 = tv_week_1),
 * time the interval code, isOpen 1 for on and 0 for off.
 */
public class TaskDto extends LitePalSupport {
    private long id;
    private String mac;
    /**
     * Slot number on the device; TaskLiteUtil.addTaskUpdate assigns the lowest free one, starting
     * from 1.
     */
    private int serId;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    /**
     * Weekday bit mask; for example, 5 (binary 101) sets bits 0 and 2, which are Monday and
     * Wednesday.
     */
    private int cycle;
    private int time;
    /**
     * Besides 1 and 0, HomeDeviceActivity sets -1 on a task it has just deleted.
     */
    private int isOpen;

    /**
     * Below 1 while the row is not saved.
     */
    public long getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getSerId() {
        return serId;
    }

    public void setSerId(int serId) {
        this.serId = serId;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * Seven flags, Monday (bit 0) first.
     */
    public boolean[] getweekInfo() {
        boolean[] week = new boolean[7];
        for (int i = 0; i < 7; i++) {
            // Tests bit i. With cycle 65 (bits 0 and 6), only week[0] and week[6] are true, and
            // bits above 6 are ignored.
            week[i] = (cycle & (1 << i)) != 0;
        }
        return week;
    }

    @Override
    public String toString() {
        return "TaskDto{id=" + id + ", mac='" + mac + "', serId=" + serId + ", start=" + startHour + ":" + startMinute
                + ", end=" + endHour + ":" + endMinute + ", cycle=" + cycle + ", time=" + time + ", isOpen=" + isOpen + '}';
    }
}
