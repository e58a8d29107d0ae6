/*
 * Holds integer codes for task operations: delete, close, open, update and add, numbered 1 through
 * 5. The class has only these constants and no behavior.
 */
package com.selviro.timingspray.enums;

public class TaskType {

    //任务操作
    //删除任务
    public final static int TASK_DELETE =1;
    //关闭任务
    public final static int TASK_CLOSE =2;
    //开启任务
    public final static int TASK_OPEN =3;
    //更改任务
    public final static int TASK_UPDATE =4;
    //添加任务
    public final static int TASK_ADD =5;
}
