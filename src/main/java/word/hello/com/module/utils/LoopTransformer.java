/*
 * Scales ViewPager pages by their distance from the centre: the centred page is full size, pages
 * one or more positions away are at 90 percent, and scale changes linearly in between.
 */
package word.hello.com.module.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class LoopTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        // [-Infinity,-1)
        // [-1,1]
        // (1,+Infinity]
        if (position < -1) {
            // Clamping to [-1, 1] stops far-off pages from shrinking below MIN_SCALE.
            position = -1;
        } else if (position > 1) {
            position = 1;
        }

        float scale;
        if (position < 0) {
            // Both branches give 1 minus the distance from the centre, 1 at position 0 and 0 at
            // either end.
            scale = (1 + position);
        } else {
            scale = (1 - position);
        }

        // Maps the 0..1 closeness onto 0.9..1.0; for example position -0.5 gives 0.5 and then
        // 0.95.
        scale = MIN_SCALE + 0.1f * scale;

        page.setScaleX(scale);
        page.setScaleY(scale);

    }
}
