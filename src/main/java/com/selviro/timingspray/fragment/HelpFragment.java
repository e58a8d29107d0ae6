/*
 * Displays one help image whose background the caller supplies before the view is built. The
 * chained setBackground stores the drawable, and initView applies it once the ImageView is bound.
 * A layout listener then logs the image's measured size.
 */
package com.selviro.timingspray.fragment;

import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import butterknife.BindView;

import com.github.solon_foot.TLog;
import com.selviro.timingspray.R;

import word.hello.com.module.base.activity.BaseFragment;

public class HelpFragment extends BaseFragment {

    /**
     * Set through setBackground before initView runs. If it stays null, setBackground(null)
     * leaves the image with no background.
     */
    Drawable background;
    @BindView(R.id.iv_help)
    ImageView iv_help;
    @Override
    protected void initView() {
        iv_help.setBackground(background);
      // The listener is never removed, so it logs the size on every layout pass of the tree, not
      // only the first one.
      iv_help.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
             @Override
             public void onGlobalLayout() {
                 int width =iv_help.getWidth();
                 int height = iv_help.getHeight();
                 TLog.e("width::"+width+"height::"+height);
             }
         });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_help;
    }

    /**
     * Returns this so the call can be chained right after construction and before the fragment's
     * view is created.
     */
    public HelpFragment setBackground(Drawable background) {
        this.background = background;
        return this;
    }

}
