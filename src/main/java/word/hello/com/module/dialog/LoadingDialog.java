/*
 * Holds a dialog with only a layout, which reports each closing through one callback. Either
 * constructor applies the theme and calls init, which sets the content, outside-touch cancelling
 * and the dismiss hook. showDialog then shows the dialog only when it is not already visible. flag
 * is plain state that callers read and write.
 */
package word.hello.com.module.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.selviro.timingspray.R;

public class LoadingDialog extends Dialog {

    private Context context;
    private boolean isCancel;
    private OnConnectListener listener;

    public interface OnConnectListener {
        void connect();
    }

    private TextView mProgressText;

    private boolean flag;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init();
    }

    public LoadingDialog(Context context, boolean cancel) {
        super(context, R.style.MyAlertDialog);
        this.context = context;
        this.isCancel = cancel;
        init();
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    private void init() {
        setContentView(R.layout.dialog_loading);
        // isCancel is still false when the theme constructor runs, so outside touches close only a
        // dialog built with cancel set to true.
        setCanceledOnTouchOutside(isCancel);//是否可以点击外部取消
        // Every dismissal calls connect, including a cancel by back or outside touch, so
        // setListener must run before the dialog can close.
        setOnDismissListener(dialogInterface -> listener.connect());
    }

    public void showDialog() {
        // The context must be an Activity, and the dialog is not shown over an Activity that is
        // finishing.
        if (context != null && !((Activity)context).isFinishing()) {
            if (!isShowing()) {
                show();
            }
        }
    }

    public void setListener(OnConnectListener listener) {
        this.listener = listener;
    }
}
