/*
 * A base Dialog that sets its content from a layout resource in onCreate. It then makes the window
 * full width, as tall as its content and centred, over a transparent background so the layout
 * draws its own shape.
 */
package app.config;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * The app's common dialog: shows the layoutId screen with no title over a transparent background.
 * Subclasses look their views up after super.onCreate, which has set the content view.
 */
public class StyledDialog extends Dialog {

    public final int layoutId;

    public StyledDialog(@NonNull Context context, @LayoutRes int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android throws
        // AndroidRuntimeException if it is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);

        final Window win = getWindow();
        // getWindow can return null, and then the styling is skipped while the content stays set.
        if (win != null) {
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final WindowManager.LayoutParams params = win.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // WRAP_CONTENT lets the layout decide the height. Because the width is MATCH_PARENT,
            // any side margins must come from the layout itself.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            win.setAttributes(params);
            win.setGravity(Gravity.CENTER);
        }
    }
}
