/*
 * Shows a two-option dropdown popup and reports the user's pick. The flow is the same as the
 * three-option popup: the constructor inflates dialog_top, binds the views, sets the window size
 * and installs a dismiss listener that restores the host's opacity. Nothing is preselected here. A
 * tap on tv_eng reports 0 and a tap on tv_ind reports 1, which is the reverse of the order the
 * fields are declared in.
 */
package com.selviro.timingspray.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selviro.timingspray.R;

import word.hello.com.module.base.activity.BaseActivity;

public abstract class TopPopWindow extends PopupWindow {

    /**
     * Must be both a BaseActivity and a FragmentActivity, because backgroundAlpha casts it to each
     * type when the popup is shown and dismissed.
     */
    private Context context;

    @BindView(R.id.tv_ind)
    View tv_ind;
    @BindView(R.id.tv_eng)
    View tv_eng;

    public TopPopWindow(Context c) {
        super(c);
        this.context = c;

        initialize();
    }

    //初始化
    private void initialize() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_top, null);
        //绑定到当前视图
        this.setContentView(view);
        // Binding must come before initWindow so that the views exist when the window is
        // configured.
        ButterKnife.bind(this, view);
        initWindow();
    }

    private void initWindow() {
        // 设置弹出窗体的宽
        this.setWidth((int) (context.getResources().getDimension(R.dimen.dimen_67)));
        // 设置弹出窗体的高
        this.setHeight((int) (context.getResources().getDimension(R.dimen.dimen_65)));
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0xffffff);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.8 dimming from showAtBottom on every dismissal path.
                backgroundAlpha(1.f);
                dismiss();
            }
        });
    }


    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((BaseActivity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;   // 0.0–1.0
        ((FragmentActivity) context).getWindow().setAttributes(lp);
    }

    public void showAtBottom(View view) {
        // Anchors the popup 10 px below the view and dims the host window only after it is shown.
        showAsDropDown(view, 0, 10, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        backgroundAlpha(0.8f);
    }

    @OnClick({R.id.tv_eng, R.id.tv_ind})
    public void onViewClicked(View view) {
        // The popup closes and the host window is undimmed before the subclass reacts to the
        // choice.
        dismiss();
        switch (view.getId()) {
            case R.id.tv_eng:
                onChoice(0);
                break;
            case R.id.tv_ind:
                onChoice(1);
                break;

        }
    }

    /**
     * 0 means tv_eng and 1 means tv_ind.
     */
    public abstract void onChoice(int index);
}
