/*
 * Compound view that shows a bullet image beside a text. It inflates item_textview_bullet into
 * itself and takes the text from the bulletText styled attribute. The bullet can be recoloured at
 * runtime, and the text view is exposed for further changes.
 */
package nortatia.obdproject.Tools.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import nortatia.obdproject.R;

public class BulletTextView extends FrameLayout {
    public String bulletText;

    public BulletTextView(@NonNull Context context) {
        this(context, null);
    }

    public BulletTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BulletTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BulletTextView, defStyleAttr, 0);
        initByAttributes(attributes);

        // inflate custom layout
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout_ attributes are not applied; addView
        // then gives it the FrameLayout's default layout params.
        View boxView = layoutInflater.inflate(R.layout.item_textview_bullet, null);
        addView(boxView);

        // Has to run after addView because getTextView searches this view's children.
        getTextView().setText(bulletText);
    }

    /**
     * Expects a colour resource id, not a colour value.
     */
    public void changeBulletColor(@ColorRes int color) {
        ImageView bulletSign = findViewById(R.id.bulletImageView);
        Drawable backgroundDrawable = ContextCompat.getDrawable(getContext(), R.drawable.bullet);
        if (backgroundDrawable != null) {
            // mutate keeps the colour filter out of the drawable's shared state, so other users of
            // the bullet drawable keep their colour. SRC_IN recolours only the opaque pixels.
            backgroundDrawable.mutate();
            PorterDuffColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.SRC_IN);
            backgroundDrawable.setColorFilter(filter);
            bulletSign.setImageDrawable(backgroundDrawable);
        }
    }

    /**
     * Looked up anew on each call rather than cached.
     */
    public TextView getTextView() {
        return findViewById(R.id.bulletTextView);
    }

    public void initByAttributes(TypedArray attributes) {
        // Null when the attribute is absent, which leaves the text view empty.
        this.bulletText = attributes.getString(R.styleable.BulletTextView_bulletText);
    }
}
