/*
 * Drives schedules through the device list rows and the AddEventDialog editor, then checks both
 * the local records through TaskLiteUtil and the slots a Diffuser received. The multi-task test is
 * one long sequence: its slot numbers, list indexes and the editor reused at the end all follow
 * from what earlier steps added, switched and deleted. Overlap refusals follow
 * TaskSendUtil.taskCycle, which compares open schedules that share a weekday by minutes since
 * midnight.
 */
package com.selviro.timingspray;

import static com.selviro.timingspray.DeviceListTest.connected;
import static com.selviro.timingspray.DeviceListTest.row;
import static com.selviro.timingspray.DeviceListTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.lib.WheelView;
import com.selviro.timingspray.dialog.AddEventDialog;
import com.selviro.timingspray.lite.TaskDto;
import com.selviro.timingspray.lite.TaskLiteUtil;
import com.selviro.timingspray.view.HomeDeviceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Diffuser;
import word.hello.com.module.utils.DeviceUtil;

/**
 * Job 8: schedules added, edited, switched and deleted from the device list, on multi-task and
 * single-task diffusers, and the editor's own rules.
 */
public class ScheduleTest extends AppTestBase {
    static final String MAC = DeviceListTest.MAC;

    /**
     * Finds the view with the given id inside the index-th item of the first row's task list.
     */
    private static View task(HomeDeviceActivity home, int index, int id) {
        RecyclerView tasks = row(home).findViewById(R.id.rv_list);
        return tasks.getChildAt(index).findViewById(id);
    }

    /**
     * Adds a schedule on Monday through the list's add button and the editor.
     */
    private static void add(HomeDeviceActivity home, int button) {
        click(row(home).findViewById(button));
        Dialog editor = dialog();
        click(editor.findViewById(R.id.tv_week_1));
        click(editor.findViewById(R.id.btn_save));
        assertFalse(editor.isShowing());
    }

    /**
     * Opens a schedule's editor and sets its start or end time to the hour.
     */
    private static Dialog edit(HomeDeviceActivity home, int index, int field, int hour) {
        click(task(home, index, R.id.rl_item));
        Dialog editor = dialog();
        click(editor.findViewById(field));
        ((WheelView) editor.findViewById(R.id.options1)).setCurrentItem(hour);
        ((WheelView) editor.findViewById(R.id.options2)).setCurrentItem(0);
        // btn_set applies the wheels, set to the given hour and minute 0, to the chosen start or
        // end field.
        click(editor.findViewById(R.id.btn_set));
        return editor;
    }

    @Test
    public void multiTaskDeviceKeepsEachScheduleInItsSlot() {
        Diffuser diffuser = new Diffuser(MAC, "Stella Smart", 3);
        HomeDeviceActivity home = connected(diffuser);
        // Waits until the device's slot count is stored, so it counts as multi-task and
        // taskDtoCount gives 3 instead of the default 1.
        waitFor(() -> !DeviceUtil.get().isSingleTask(MAC));
        assertEquals(3, TaskLiteUtil.taskDtoCount(MAC));

        add(home, R.id.btn_add_undata);
        // addTaskUpdate gives the first schedule the lowest free serial id, 1, and the device
        // keeps it under that key.
        waitFor(() -> diffuser.schedules.containsKey(1));
        assertEquals(1, diffuser.schedules.get(1)[3]);
        assertEquals(1, TaskLiteUtil.findAll(MAC).get(0).getSerId());
        assertEquals("schedule", events().get(events().size() - 1));
        // Switching the schedule rewrites slot 1 in place; the test expects its byte 3 to change
        // from 1 to 0x81.
        click(task(home, 0, R.id.iv_switch));
        waitFor(() -> diffuser.schedules.get(1)[3] == (byte) 0x81);

        click(task(home, 0, R.id.rl_item));
        Dialog editor = dialog();
        assertEquals(app().getString(R.string.edit_schedule), ((TextView) editor.findViewById(R.id.tv_title)).getText());
        // Choosing time3 in the editor is expected to set byte 9 of slot 1 to 2.
        click(editor.findViewById(R.id.time3));
        click(editor.findViewById(R.id.btn_save));
        waitFor(() -> diffuser.schedules.get(1)[9] == 2);

        // A second Monday 08:00-09:00 is added off; switched on it overlaps the first.
        add(home, R.id.btn_add);
        waitFor(() -> diffuser.schedules.containsKey(2));
        // Both schedules are Monday 480 to 540 minutes, so 480 < 540 holds both ways, taskCycle
        // returns true, the toast shows, and isOpen stays 0.
        click(task(home, 1, R.id.iv_switch));
        assertEquals(app().getString(R.string.task_cycle), ShadowToast.getTextOfLatestToast());
        assertEquals(0, TaskLiteUtil.findAll(MAC).get(1).getIsOpen());
        // A start of 09:00, which is 540, meets the first schedule's end of 540; the test 540 <
        // 540 fails, so the two only touch and the switch is allowed.
        edit(home, 1, R.id.ll_start_time, 9);
        click(dialog().findViewById(R.id.btn_save));
        click(task(home, 1, R.id.iv_switch));
        waitFor(() -> diffuser.schedules.get(2)[3] == (byte) 0x82);

        // An edit that overlaps is refused and not stored; Cancel drops it from the list too.
        editor = edit(home, 0, R.id.ll_end_time, 10);
        click(editor.findViewById(R.id.btn_save));
        assertEquals(app().getString(R.string.task_cycle), ShadowToast.getTextOfLatestToast());
        assertEquals(9, TaskLiteUtil.findAll(MAC).get(0).getEndHour());
        click(editor.findViewById(R.id.btn_cancel));
        // Switching the first schedule off sends it again, and end hour 9 on the device shows that
        // the refused edit never reached it.
        click(task(home, 0, R.id.iv_switch));
        waitFor(() -> diffuser.schedules.get(1)[3] == 1);
        assertEquals(9, diffuser.schedules.get(1)[6]);

        // A delete takes btn_et on the row, then iv_delete, then tv_delete_config to confirm.
        click(row(home).findViewById(R.id.btn_et));
        click(task(home, 0, R.id.iv_delete));
        click(task(home, 0, R.id.tv_delete_config));
        waitFor(() -> !diffuser.schedules.containsKey(1));
        assertEquals(1, TaskLiteUtil.findAll(MAC).size());
        // The event logged for a deletion carries is_open -1.
        assertEquals(-1, lastEvent("schedule").getInt("is_open"));

        // With one schedule left and the limit lowered to 2, the second add goes past it; last
        // copies editor because the lambda needs an effectively final variable.
        diffuser.slots = 2;
        add(home, R.id.btn_add);
        add(home, R.id.btn_add);
        Dialog last = editor;
        waitFor(() -> dialog() != last && title(dialog()).equals(app().getString(R.string.event_low_title)));
    }

    @Test
    public void singleTaskDeviceUsesSlotOneAndOneSchedule() {
        // A slot count of 0 is not stored as a limit, so taskDtoCount falls back to 1 and the
        // device keeps one schedule in slot 1.
        Diffuser diffuser = new Diffuser(MAC, "Stella Smart", 0);
        HomeDeviceActivity home = connected(diffuser);
        add(home, R.id.btn_add_undata);
        List<TaskDto> tasks = TaskLiteUtil.findAll(MAC);
        assertEquals(1, tasks.get(0).getSerId());
        assertEquals(0, tasks.get(0).getIsOpen());
        // On a single-task device a new schedule is stored off and is not sent until it is
        // switched on.
        assertTrue(diffuser.schedules.isEmpty());

        click(task(home, 0, R.id.iv_switch));
        waitFor(() -> diffuser.schedules.containsKey(1));
        click(task(home, 0, R.id.iv_switch));
        // The switch-off is checked through the last command's second byte, 0x29, and not through
        // the slot map.
        waitFor(() -> diffuser.received.get(diffuser.received.size() - 1)[1] == 0x29);

        click(row(home).findViewById(R.id.btn_add));
        // With the limit of 1 reached, the add button shows max_20 filled in with 1.
        assertEquals(app().getString(R.string.max_20, 1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editorRules() {
        // No device is connected here; only the editor and the store are checked.
        saveDevice(MAC);
        HomeDeviceActivity home = start(HomeDeviceActivity.class);
        TaskDto task = new TaskDto();
        task.setMac(MAC);
        task.setIsOpen(1);
        task.setStartHour(8);
        task.setEndHour(9);
        Handler handler = new Handler(Looper.getMainLooper());
        AddEventDialog editor = new AddEventDialog(home, handler, task);
        editor.show();
        WheelView hours = editor.findViewById(R.id.options1);
        WheelView minutes = editor.findViewById(R.id.options2);
        TextView start = editor.findViewById(R.id.tv_start_time);
        TextView end = editor.findViewById(R.id.tv_end_time);

        click(editor.findViewById(R.id.ll_start_time));
        hours.setCurrentItem(23);
        minutes.setCurrentItem(59);
        click(editor.findViewById(R.id.btn_set));
        // 23:59 is refused as a start; 10:30 is then accepted and the end moves to one minute
        // after it, 10:31.
        assertEquals(app().getString(R.string.vaild_start_time), ShadowToast.getTextOfLatestToast());
        minutes.setCurrentItem(30);
        hours.setCurrentItem(10);
        click(editor.findViewById(R.id.btn_set));
        assertEquals("10:30", start.getText().toString());
        assertEquals("10:31", end.getText().toString());

        click(editor.findViewById(R.id.ll_end_time));
        hours.setCurrentItem(0);
        minutes.setCurrentItem(0);
        click(editor.findViewById(R.id.btn_set));
        // 00:00 is refused as an end; 07:00 is accepted and the start, 10:30 being later, moves to
        // one minute before it, 06:59.
        assertEquals(app().getString(R.string.vaild_end_time), ShadowToast.getTextOfLatestToast());
        hours.setCurrentItem(7);
        click(editor.findViewById(R.id.btn_set));
        assertEquals("06:59", start.getText().toString());
        assertEquals("07:00", end.getText().toString());

        // With no weekday chosen, save shows select_day, keeps the editor open and stores nothing.
        click(editor.findViewById(R.id.btn_save));
        assertEquals(app().getString(R.string.select_day), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isShowing());
        assertTrue(TaskLiteUtil.findAll(MAC).isEmpty());
    }
}
