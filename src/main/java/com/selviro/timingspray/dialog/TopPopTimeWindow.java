/*
 * Shows a small dropdown popup with three options and reports which option the user tapped. The
 * constructor stores the preselected index, inflates dialog_top_time, binds the option views
 * through ButterKnife, and then sizes the window and marks the preselected option. showAtBottom
 * anchors the popup under a view and dims the host activity, and the dismiss listener restores it.
 * Tapping an option dismisses the popup first and then passes 0, 1 or 2 to the abstract onChoice,
 * which each subclass implements.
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

public abstract class TopPopTimeWindow extends PopupWindow {
    /**
     * Must be an activity that is both a BaseActivity and a FragmentActivity, because
     * backgroundAlpha casts it to both types; any other Context throws ClassCastException when the
     * popup is shown or dismissed.
     */
    private Context context;
    @BindView(R.id.tv_one)
    View tv_one;
    @BindView(R.id.tv_two)
    View tv_two;
    @BindView(R.id.tv_three)
    View tv_three;

    /**
     * Only 0, 1 and 2 mark an option; any other value leaves every option unselected.
     */
    int select =0;
    public TopPopTimeWindow(Context c, int index) {
        super(c);
        this.context = c;
        // select must be set before initialize(), because initWindow reads it to mark the
        // preselected option.
        this.select=index;
        initialize();
    }

    //初始化
    private void initialize() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_top_time, null);
        //绑定到当前视图
        this.setContentView(view);
        // Binding must happen before initWindow, which calls setSelected on the bound fields;
        // without it those fields are still null.
        ButterKnife.bind(this, view);
        initWindow();
    }


    private void initWindow() {
        // 设置弹出窗体的宽
        this.setWidth((int) (context.getResources().getDimension(R.dimen.dimen_101)));
        // 设置弹出窗体的高
        this.setHeight((int) (context.getResources().getDimension(R.dimen.dimen_98)));
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // With focusable true and a background drawable set, a touch outside the popup dismisses
        // it and fires the dismiss listener below.
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0xffffff);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every kind of dismissal (outside tap, back key, option click), so the
                // host window always returns to full opacity.
                backgroundAlpha(1.f);
                dismiss();
            }
        });
        // There is no default branch, so an index outside 0–2 silently preselects nothing.
        switch (select){
            case 0:
                tv_one.setSelected(true);
                break;
            case 1:
                tv_two.setSelected(true);
                break;
            case 2:
                tv_three.setSelected(true);
                break;
        }
    }


    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((BaseActivity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;   // 0.0–1.0
        ((FragmentActivity) context).getWindow().setAttributes(lp);
    }

    public void showAtBottom(View view) {
        // Places the popup 10 px below the anchor and dims the host window to 0.8 only after
        // showing it.
        showAsDropDown(view, 0, 10, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        backgroundAlpha(0.8f);
    }

    @OnClick({R.id.tv_one, R.id.tv_two, R.id.tv_three})
    public void onViewClicked(View view) {
        // Dismissing first means the dismiss listener has already restored the host opacity by the
        // time the subclass handles onChoice.
        dismiss();
        switch (view.getId()) {
            case R.id.tv_one:
                onChoice(0);
                break;
            case R.id.tv_two:
                onChoice(1);
                break;
            case R.id.tv_three:
                onChoice(2);
                break;
        }
    }

    /**
     * Uses the same 0–2 indexes as the constructor, so a caller can pass the last choice back in
     * to preselect it.
     */
    public abstract void onChoice(int index);
}
