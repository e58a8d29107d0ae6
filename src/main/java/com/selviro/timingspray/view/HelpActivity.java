/*
 * Shows three help images as pages of a swipeable pager with a looping page transform; the back
 * button closes the screen.
 */
package com.selviro.timingspray.view;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selviro.timingspray.R;
import com.selviro.timingspray.adapter.PageAdapter;
import com.selviro.timingspray.fragment.HelpFragment;

import java.util.ArrayList;
import java.util.List;

import word.hello.com.module.base.activity.BaseActivity;
import word.hello.com.module.utils.LoopTransformer;

/**
 * Help pages, one image each, swiped in a pager.
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initView() {
        List<Fragment> pages = new ArrayList<>();
        for (int image : new int[]{R.drawable.help_1, R.drawable.help_2, R.drawable.help_3}) {
            // Each drawable becomes one HelpFragment page, in the array's order.
            pages.add(new HelpFragment().setBackground(getResources().getDrawable(image)));
        }
        ViewPager pager = findViewById(R.id.help_pager);
        // false keeps the pager's normal page drawing order.
        pager.setPageTransformer(false, new LoopTransformer());
        pager.setAdapter(new PageAdapter(getSupportFragmentManager(), new ArrayList<>(), pages));
        findViewById(R.id.left_back).setOnClickListener(v -> finish());
    }
}
