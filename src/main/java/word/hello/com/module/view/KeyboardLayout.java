/*
 * Decides whether the soft keyboard is showing on every global layout pass by comparing the bottom
 * of the window's visible frame with the root view's height. isActive keeps the last reported
 * state, so the listener hears only changes, not every layout. When the keyboard hides, the
 * listener gets a height of 0.
 */
package word.hello.com.module.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Tells its listener when the soft keyboard shows or hides, judged by how much of the window's
 * height the visible frame has lost.
 */
public class KeyboardLayout extends FrameLayout {
    private KeyboardLayoutListener listener;
    private boolean isActive;

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect frame = new Rect();
            getWindowVisibleDisplayFrame(frame);
            int screenHeight = getRootView().getHeight();
            int keyboardHeight = screenHeight - frame.bottom;
            // A gap of more than a quarter of the root height counts as a keyboard. For example,
            // with a root of 2000 px, a frame bottom of 1200 gives a gap of 800, which is over
            // 500, so the keyboard counts as shown; a bottom of 1900 gives 100, so it counts as
            // hidden.
            boolean active = keyboardHeight > screenHeight / 4;
            if (active != isActive) {
                isActive = active;
                if (listener != null) {
                    listener.onKeyboardStateChanged(active, active ? keyboardHeight : 0);
                }
            }
        });
    }

    public void setKeyboardLayoutListener(KeyboardLayoutListener listener) {
        this.listener = listener;
    }

    public interface KeyboardLayoutListener {
        void onKeyboardStateChanged(boolean isActive, int keyboardHeight);
    }
}
