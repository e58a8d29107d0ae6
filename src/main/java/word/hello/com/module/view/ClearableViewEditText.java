package word.hello.com.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of the naming screens.
 */
public class ClearableViewEditText extends EditText {
    public ClearableViewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
