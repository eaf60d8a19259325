/*
 * Extends the appcompat edit text with an opt-in flag. Once the flag is set, the back-key release
 * that this view sees before the input method handles it also drops the view's focus.
 */
package nortatia.obdproject.Tools.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that can give up its focus when the back key closes the soft keyboard, so the focus
 * listeners of the form run as they do after an IME action.
 */
public class BackPressEditText extends AppCompatEditText {
    /**
     * False by default. Nothing here resets it, so once set it stays on for the view's life.
     */
    public boolean clearFocusOnBack;

    public BackPressEditText(Context context) {
        super(context);
    }

    public BackPressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackPressEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Closing the keyboard with back also clears the focus */
    public void setOnBackPressListener() {
        clearFocusOnBack = true;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release is acted on, so one press clears focus once. The event still goes to
        // super, so the keyboard closes as it normally would.
        if (clearFocusOnBack && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
