/*
 * Builds and shows a fixed warning dialog. builder inflates the layout, picks the icon, title and
 * text for type 0, 1 or 2, and creates a dialog that only its close button can dismiss, sized to
 * 80% of the screen width. Call builder before show: show does nothing until then, and it skips a
 * dialog already on screen.
 */
package com.selviro.timingspray.dialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selviro.timingspray.R;

import word.hello.com.module.base.activity.BaseActivity;
import word.hello.com.module.utils.Tools;

public class HintDialog {

    private Dialog dialog;
    private BaseActivity mContext;

    private OnRemoveListener listener;

    public HintDialog builder(BaseActivity context,int type) {
        mContext = context;

        View view = LayoutInflater.from(mContext).inflate(R.layout.hint_dialog, null);

        ImageView iv_title = view.findViewById(R.id.iv_title);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_content = view.findViewById(R.id.tv_content);

        // Any type other than 0, 1 or 2 keeps whatever icon and text the layout declares.
        if (type == 0){
            iv_title.setImageResource(R.mipmap.battery_low);
            tv_title.setText(R.string.battery_low_title);
            tv_content.setText(R.string.battery_low_content);
        }else if (type == 1){
            iv_title.setImageResource(R.mipmap.event_alarm);
            tv_title.setText(R.string.event_low_title);
            tv_content.setText(R.string.event_low_content);
        }else if (type == 2){
            iv_title.setImageResource(R.mipmap.refill_red);
            tv_title.setText(R.string.refill_low_title);
            tv_content.setText(R.string.refill_low_content);
        }

        // The lambda reads the dialog field when tapped, which happens after the field is assigned
        // below.
        view.findViewById(R.id.dialog_close).setOnClickListener(v -> dialog.dismiss());

        dialog = new Dialog(mContext, R.style.AlertDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For example, a 1080-pixel-wide screen gives 864; the cast truncates any fraction.
        lp.width = (int) (Tools.getScreenWidth(mContext) * 0.8); // 宽度
        dialogWindow.setAttributes(lp);

        return this;
    }


    public void show() {
        if (dialog != null && !dialog.isShowing())
            dialog.show();
    }

    public interface OnRemoveListener{

        void removeDevice();

        void resetDevice();
    }

    /**
     * Returns this so the call can be chained after builder.
     */
    public HintDialog setListener(OnRemoveListener listener) {
        this.listener = listener;
        return this;
    }
}
