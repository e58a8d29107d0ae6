package com.selviro.timingspray.lite;

/**
 * Rules checked before a schedule goes to the device.
 */
public class TaskSendUtil {

    /**
     * True when another open schedule of the same device shares a weekday with this one and their
     * times overlap.
     */
    public static boolean taskCycle(TaskDto task) {
        int start = task.getStartHour() * 60 + task.getStartMinute();
        int end = task.getEndHour() * 60 + task.getEndMinute();
        for (TaskDto other : TaskLiteUtil.findAll(task.getMac())) {
            if (other.getId() == task.getId() || other.getIsOpen() != 1 || (other.getCycle() & task.getCycle()) == 0) {
                continue;
            }
            int otherStart = other.getStartHour() * 60 + other.getStartMinute();
            int otherEnd = other.getEndHour() * 60 + other.getEndMinute();
            if (start < otherEnd && otherStart < end) {
                return true;
            }
        }
        return false;
    }
}
