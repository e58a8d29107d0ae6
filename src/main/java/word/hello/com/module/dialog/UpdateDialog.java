/*
 * Displays the progress of each OTA step, fed by OtaHelper callbacks. The constructor collects the
 * grid's text views in order, clears the hint and disables OK. onUpdateStart shows the dialog, and
 * onProgress updates one step's pair of views. onComplete or onError writes the result to the hint
 * and enables OK.
 */
package word.hello.com.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.TextView;

import com.selviro.timingspray.R;

import word.hello.com.module.utils.OtaHelper;
import word.hello.com.module.utils.Tools;

/**
 * OTA progress dialog. It is shown on onUpdateStart and can only be closed with OK, which stays
 * disabled until onComplete or onError.
 */
public class UpdateDialog extends Dialog implements OtaHelper.OtaHelperListener {
    int currentStep;
    TextView[] textViews;
    TextView hint;
    TextView btnOk;

    public UpdateDialog(Context context) {
        super(context, R.style.AlertDialogStyle);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_update_ota);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (Tools.getScreenWidth(context) * 0.9); // 宽度
        window.setAttributes(lp);

        // 每个步骤占两个子视图：名称和进度
        GridLayout layout = findViewById(R.id.grid_layout);
        // Child order matters: step i uses child 2i for its name and child 2i+1 for its progress,
        // so the grid must hold two views per step.
        textViews = new TextView[layout.getChildCount()];
        for (int i = 0; i < textViews.length; i++) {
            textViews[i]  = (TextView)layout.getChildAt(i);
        }

        hint = findViewById(R.id.hint_info);
        hint.setText(null);

        btnOk = findViewById(R.id.btn_ok);
        btnOk.setEnabled(false);
        // The reduced alpha marks OK as unusable until a result arrives.
        btnOk.setAlpha(0.4f);
        btnOk.setOnClickListener(view -> {
            dismiss();
        });
    }

    /**
     * Connection changes do not alter the display.
     */
    @Override
    public void onConnected() {
    }
    @Override
    public void onDisConnect() {

    }
    @Override
    public void onUpdateStart() {

        show();
    }

    @Override
    public void onProgress(int index, long current, long total) {


        // A total of 0 marks the step as finished: its name is selected and both views turn grey,
        // with 100% shown.
        if (total == 0) {
            textViews[index * 2].setSelected(true);
            textViews[index * 2].setTextColor(0xff999999);
            textViews[index * 2 + 1].setTextColor(0xff999999);
            textViews[index * 2 + 1].setText("100%");
        }
        else {
            // E.g. index 1, current 512 and total 2048 put 25.0% in child 3.
            textViews[index * 2+1].setText(String.format("%.1f%%", current * 100f / total));
        }
    }

    @Override
    public void onComplete(int code) {
        // The device's answer to the integrity check: 0 is a success, any other code a rejection.
        if (code != 0) {
            onError(new RuntimeException(getContext().getString(R.string.device_update_rejected)));
            return;
        }
        hint.setText(R.string.device_update_success);
        btnOk.setEnabled(true);
        btnOk.setAlpha(1);
    }

    @Override
    public void onError(Exception e) {
        // Nothing in this class sets the hint colour back, so the hint stays red once an error is
        // shown.
        hint.setTextColor(getContext().getResources().getColor(R.color.red_color));
        hint.setText(e.getMessage());
        btnOk.setEnabled(true);
        btnOk.setAlpha(1);
    }
}
