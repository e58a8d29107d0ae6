package com.selviro.timingspray.lite;

import org.litepal.LitePal;

import java.util.List;

import word.hello.com.module.MyApplication;
import word.hello.com.module.utils.SpUtils;

/**
 * Stored schedules of each device, and how many a device may keep.
 */
public class TaskLiteUtil {
    private static final String TASK_COUNT = "task_count_";

    public static List<TaskDto> findAll(String mac) {
        return LitePal.where("mac = ?", mac).order("serId").find(TaskDto.class);
    }

    public static void addTask(TaskDto taskDto) {
        taskDto.save();
    }

    /**
     * Gives the task the lowest serial id its device does not use yet, then saves it.
     */
    public static TaskDto addTaskUpdate(TaskDto taskDto) {
        int serId = 1;
        for (TaskDto one : findAll(taskDto.getMac())) {
            if (one.getSerId() == serId) {
                serId++;
            }
        }
        taskDto.setSerId(serId);
        taskDto.save();
        return taskDto;
    }

    public static void updateTask(TaskDto taskDto) {
        taskDto.save();
    }

    public static void deleteTask(TaskDto taskDto) {
        taskDto.delete();
    }

    /**
     * The schedule limit the device reported, else 1.
     */
    public static int taskDtoCount(String mac) {
        int count = SpUtils.getInt(MyApplication.getApplication(), TASK_COUNT + mac);
        return count > 0 ? count : 1;
    }

    public static void setTaskDtoCount(String mac, int count) {
        SpUtils.putInt(MyApplication.getApplication(), TASK_COUNT + mac, count);
    }
}
