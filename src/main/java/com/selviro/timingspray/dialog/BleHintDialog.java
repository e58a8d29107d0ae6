/*
 * Builds a fixed-width Bluetooth hint dialog through chained calls: builder inflates the layout
 * and creates the dialog, setMessage and setOnOkListener fill it, and show opens it. builder must
 * run first, since setMessage and show use the fields it sets.
 */
package com.selviro.timingspray.dialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selviro.timingspray.R;

import word.hello.com.module.base.activity.BaseActivity;
import word.hello.com.module.utils.Tools;

/**
 * Bluetooth hint with one OK button, which closes it and then runs the listener.
 */
public class BleHintDialog {

    private Dialog dialog;
    private TextView message;
    private View.OnClickListener okListener;

    public BleHintDialog builder(BaseActivity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ble_hint, null);
        message = view.findViewById(R.id.hint_message);
        // okListener is read when OK is tapped, not when builder runs, so setOnOkListener works
        // whether it is called before or after builder.
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            dialog.dismiss();
            if (okListener != null) {
                okListener.onClick(v);
            }
        });
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // Neither a tap outside nor Back closes it, so OK is the only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 90% of the screen width in pixels; for example, a 1080 px screen gives 972.
        lp.width = (int) (Tools.getScreenWidth(context) * 0.9);
        window.setAttributes(lp);
        return this;
    }

    public BleHintDialog setMessage(CharSequence text) {
        message.setText(text);
        return this;
    }

    public BleHintDialog setOnOkListener(View.OnClickListener listener) {
        okListener = listener;
        return this;
    }

    public void show() {
        // Skips a second show while the dialog is already on screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
