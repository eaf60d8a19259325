/*
 * Draws outlined text by letting the text view paint its text twice on each frame: first as a
 * stroke with round joins and caps in the outline colour, then filled in the view's own text
 * colours on top. The outline colour and width come from XML attributes, with resource defaults,
 * and can be changed through the setters.
 */
package nortatia.obdproject.Tools.View;

import nortatia.obdproject.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * 외곽선 있는 텍스트뷰
 */
public class OutlineTextView extends AppCompatTextView {
    //outline color and size
    public int outlineColor;
    public float outlineSize;

    public OutlineTextView(Context context) {
        this(context, null);
    }

    public OutlineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 생성자
     */
    public OutlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        //read custom attributes
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.OutlineTextView);
        // Missing attributes fall back to the outline colour and outline size resources.
        outlineColor = a.getColor(R.styleable.OutlineTextView_outlineColor,
                ContextCompat.getColor(context, R.color.outline_text_outline));
        outlineSize = a.getDimension(R.styleable.OutlineTextView_outlineSize,
                getResources().getDimension(R.dimen.outline_text_outline_size));
        a.recycle();

        // Drops font padding and forces bold, so the outline hugs the glyphs.
        setIncludeFontPadding(false);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public float getOutlineSize() {
        return outlineSize;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        //get properties
        Paint textPaint = getPaint();
        // Saved before the outline pass replaces the colours, so the fill pass can restore them
        // together with their state colours.
        ColorStateList textColor = getTextColors();

        //outline text
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(outlineSize);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke pass goes first; the fill drawn after it covers the inner half of the stroke,
        // leaving only the outer edge visible.
        setTextColor(outlineColor);
        super.onDraw(canvas);

        //normal text
        textPaint.setStyle(Paint.Style.FILL);
        setTextColor(textColor);
        super.onDraw(canvas);
    }

    /**
     * Nothing is redrawn here; the new colour shows on the next draw.
     */
    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setOutlineScale(float scale) {
        // Multiplies the current width, so calls compound: a size of 4 scaled twice by 1.5 becomes
        // 9.
        this.outlineSize *= scale;
        requestLayout();
    }

    public void setOutlineSize(float outlineSize) {
        this.outlineSize = outlineSize;
        requestLayout();
    }
}
