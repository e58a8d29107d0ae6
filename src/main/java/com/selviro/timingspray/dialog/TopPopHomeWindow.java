/*
 * A small popup menu of four entries that reports the picked entry to a subclass through
 * onChoiceAbout: home 0, help 1, consent 2, privacy 3. Showing it dims the host activity window to
 * 80% alpha, and the dismiss listener sets it back to full alpha. The context must be an activity
 * that is a BaseActivity, because the dimming casts it.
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

public abstract class TopPopHomeWindow extends PopupWindow {

    private Context context;

    @BindView(R.id.tv_help)
    View tv_help;
    @BindView(R.id.tv_home)
    View tv_home;
    @BindView(R.id.tv_consent)
    View tv_consent;
    @BindView(R.id.tv_privacy)
    View tv_privacy;


    /**
     * Inflation, binding and window setup all run here, so the fields are set as soon as the
     * constructor returns.
     */
    public TopPopHomeWindow(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    private void initialize() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_top_home, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        initWindow();
    }

    private void initWindow() {
        // Width and height both use the same dimension, which makes the popup square.
        setWidth((int) context.getResources().getDimension(R.dimen.dimen_101));
        setHeight((int) context.getResources().getDimension(R.dimen.dimen_101));
        // Focusable and touchable outside, so a tap elsewhere or the back key dismisses it and
        // triggers the alpha reset.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0xffffff));

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                //添加当popuwindow消失的时候，去除背景暗处理
                backgroundAlpha(1f);
                dismiss();
            }
        });
    }


    // 设置屏幕透明度
    private void backgroundAlpha(float bgAlpha) {
        //获取当前正在使用此上下文的Activity当前的窗口属性,进行修改。
        WindowManager.LayoutParams lp = ((BaseActivity) context).getWindow().getAttributes();
        //修改透明度
        lp.alpha = bgAlpha;
        //重新设置
        ((FragmentActivity) context).getWindow().setAttributes(lp);
    }

    public void showAtBottom(View view) {
        showAsDropDown(view, 0, 10, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        backgroundAlpha(0.8f);
    }

    @OnClick({R.id.tv_help, R.id.tv_home, R.id.tv_consent, R.id.tv_privacy})
    public void onViewClicked(View view) {
        // Dismissing first restores the window alpha through the dismiss listener before the
        // subclass handles the choice.
        dismiss();
        switch (view.getId()) {
            case R.id.tv_help:
                onChoiceAbout(1);
                break;
            case R.id.tv_home:
                onChoiceAbout(0);
                break;
            case R.id.tv_consent:
                onChoiceAbout(2);
                break;
            case R.id.tv_privacy:
                onChoiceAbout(3);
                break;

        }
    }

    public abstract void onChoiceAbout(int index);
}
