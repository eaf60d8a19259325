/*
 * Draws a circular gauge: a background arc of arcAngle degrees centred on the top of the view,
 * then a finished arc over it in a solid colour or a horizontal gradient, the whole-number
 * progress with a suffix in the middle, and optional text near the arc's open bottom. The
 * constructor sets the initial values from styled attributes. Each setter stores a field and calls
 * invalidate, which this class overrides to rebuild both paints before the redraw. setProgress
 * rounds the value and clamps it to max, so max has to be set first. onMeasure computes the arc
 * bounds and the bottom-text offset that onDraw reads, and the settings round-trip through a
 * Bundle on save and restore.
 */
package nortatia.obdproject.Tools.View;

import nortatia.obdproject.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;


import helper.DimensionUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ArcProgress extends View {
    /**
     * Also the first colour of arcPaint in initPaints, and the fallback when the unfinished-colour
     * attribute is absent.
     */
    public final int defaultStrokeColor = Color.rgb(72, 106, 176); // unfinished stroke
    /**
     * 100 dp in pixels, returned as both the suggested minimum width and height.
     */
    public final int min_size = (int) DimensionUtils.dp2px(getResources(), 100);

    public int max; // max progress
    /**
     * Integer drawn in the centre and used for the finished sweep; setProgress sets it to the
     * nearest integer of progress, and onDraw steps it up while it is below progress.
     */
    public int currentProgress = 0;
    /**
     * Rounded to two decimals and clamped to max by setProgress; saved and restored through the
     * Bundle.
     */
    public float progress = 0;
    public float strokeWidth;
    public float suffixTextSize;
    public float suffixTextPadding;
    public float bottomTextSize;
    public String bottomText;

    public TextPaint textPaint;
    public float textSize;
    public int textColor;
    public Paint arcPaint;
    public int finishedStrokeColor;
    public int unfinishedStrokeColor;
    /**
     * Oval the arcs are drawn in; onMeasure fills it, inset by half the stroke width.
     */
    public final RectF arcBounds = new RectF();
    /**
     * Total sweep of the gauge in degrees; the default of 288 leaves a 72° gap at the bottom.
     */
    public float arcAngle;
    public String text;
    public boolean isGradient; // 반원 그라데이션 (true : 그라데이션, false : 단색)
    /**
     * Read from an integer-array resource; must be non-null whenever isGradient is true, because
     * onDraw reads its length.
     */
    public int[] finishedGradientColors; // 스트로크 그라디언트

    public Typeface typeface;
    public String suffixText = "%";
    /**
     * Distance from the view bottom to the line through the two arc ends; zero is treated as not
     * yet computed.
     */
    public float bottomOffset;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads each styled attribute with a fallback and then builds the paints. setMax runs before
     * setProgress, so the progress attribute is clamped against the max attribute (100 when
     * absent).
     */
    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int defaultTextColor = Color.rgb(66, 145, 241);
        DimensionUtils.sp2px(getResources(), 18);
        float defaultTextSize = DimensionUtils.sp2px(getResources(), 40);
        float defaultSuffixTextSize = DimensionUtils.sp2px(getResources(), 15);
        float defaultSuffixPadding = DimensionUtils.dp2px(getResources(), 4);
        float defaultBottomTextSize = DimensionUtils.sp2px(getResources(), 10);
        float defaultStrokeWidth = DimensionUtils.dp2px(getResources(), 4);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArcProgress, defStyleAttr, 0);

        finishedStrokeColor = attributes.getColor(R.styleable.ArcProgress_arc_finished_color, Color.WHITE);
        unfinishedStrokeColor = attributes.getColor(R.styleable.ArcProgress_arc_unfinished_color, defaultStrokeColor);
        textColor = attributes.getColor(R.styleable.ArcProgress_arc_text_color, defaultTextColor);

        textSize = attributes.getDimension(R.styleable.ArcProgress_arc_text_size, defaultTextSize);
        arcAngle = attributes.getFloat(R.styleable.ArcProgress_arc_angle, 288f);
        setMax(attributes.getInt(R.styleable.ArcProgress_arc_max, 100));
        setProgress(attributes.getFloat(R.styleable.ArcProgress_arc_progress, 0));
        strokeWidth = attributes.getDimension(R.styleable.ArcProgress_arc_stroke_width, defaultStrokeWidth);

        suffixTextSize = attributes.getDimension(R.styleable.ArcProgress_arc_suffix_text_size, defaultSuffixTextSize);
        // An absent or empty suffix attribute falls back to "%".
        suffixText = TextUtils.isEmpty(attributes.getString(R.styleable.ArcProgress_arc_suffix_text)) ? "%" : attributes.getString(R.styleable.ArcProgress_arc_suffix_text);
        suffixTextPadding = attributes.getDimension(R.styleable.ArcProgress_arc_suffix_text_padding, defaultSuffixPadding);

        bottomTextSize = attributes.getDimension(R.styleable.ArcProgress_arc_bottom_text_size, defaultBottomTextSize);
        bottomText = attributes.getString(R.styleable.ArcProgress_arc_bottom_text);
        isGradient = attributes.getBoolean(R.styleable.ArcProgress_arc_is_gradient, false);
        // Zero means no gradient array resource was given, which leaves finishedGradientColors
        // null.
        int finishedGradientId = attributes.getResourceId(R.styleable.ArcProgress_arc_finished_gradient, 0);
        if (finishedGradientId != 0) {
            finishedGradientColors = getResources().getIntArray(finishedGradientId);
        }

        // TypedArray.getFont needs API 26, so older devices resolve the font resource through
        // ResourcesCompat. A font that fails to load leaves typeface null, and the paint's default
        // face is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            int textFontResId = attributes.getResourceId(R.styleable.ArcProgress_arc_suffix_text_font, 0);
            if (textFontResId != 0) {
                try {
                    typeface = ResourcesCompat.getFont(getContext(), textFontResId);
                } catch (Exception ignored) {
                }
            }
        } else {
            typeface = attributes.getFont(R.styleable.ArcProgress_arc_suffix_text_font);
        }

        // Recycled only after every attribute has been read; the TypedArray must not be used
        // afterwards.
        attributes.recycle();
        initPaints();
    }

    /**
     * Creates new paints from the current fields. A new Paint has no shader, so a gradient set
     * during one draw does not carry over to the next.
     */
    public final void initPaints() {
        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcPaint.setColor(defaultStrokeColor);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

    }

    @Override
    public int getSuggestedMinimumHeight() {
        return min_size;
    }

    @Override
    public int getSuggestedMinimumWidth() {
        return min_size;
    }

    public float getArcAngle() {
        return arcAngle;
    }

    public String getBottomText() {
        return bottomText;
    }

    public float getBottomTextSize() {
        return bottomTextSize;
    }

    public int[] getFinishedGradientColors() {
        return finishedGradientColors;
    }

    public int getFinishedStrokeColor() {
        return finishedStrokeColor;
    }

    public boolean getIsGradient() {
        return isGradient;
    }

    public int getMax() {
        return max;
    }

    public float getProgress() {
        return progress;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public String getSuffixText() {
        return suffixText;
    }

    public float getSuffixTextPadding() {
        return suffixTextPadding;
    }

    public float getSuffixTextSize() {
        return suffixTextSize;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getUnfinishedStrokeColor() {
        return unfinishedStrokeColor;
    }

    @Override
    public void invalidate() {
        // Rebuilding the paints here lets a changed colour, text size or stroke width take effect
        // on the next draw; the setters rely on this and don't touch the paints themselves.
        initPaints();
        super.invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initPaints();
        // 라인
        float startAngle = 270 - arcAngle / 2f;
        // Android angles run clockwise from 3 o'clock, so 270 points straight up. With arcAngle
        // 288 the arc starts at 126° and ends at 54°, symmetric about the top. The finished sweep
        // is the same share of arcAngle as currentProgress is of max: 50 of 100 gives 144°.
        float finishedSweepAngle = (float) currentProgress / (float) getMax() * arcAngle;

        float finishedStartAngle = startAngle;
        // With zero progress the finished arc starts at 0.01° instead of startAngle.
        if (progress == 0) finishedStartAngle = 0.01f;

        // 미완료 라인
        arcPaint.setColor(unfinishedStrokeColor);
        // The full-length background arc is drawn first so that the finished arc paints over it.
        canvas.drawArc(arcBounds, startAngle, arcAngle, false, arcPaint);

        if (isGradient) {
            int length = finishedGradientColors.length;
            float[] positions = new float[length];

            // Gradient stop positions: two colours sit at 0.15 and 0.85, five use a fixed spread,
            // and any other count is spaced by i/length. Four colours therefore land at 0, 0.25,
            // 0.5 and 0.75, so the last stop stays short of the right end.
            if (length == 2) {
                positions = new float[]{0.15f, 0.85f};
            } else if (length == 5) {
                positions = new float[]{0.0f, 0.14f, 0.5f, 0.86f, 1.0f};
            } else {
                for (int i = 0; i < length; i++) {
                    positions[i] = (float) i / length;
                }
            }

            // The gradient runs left to right across the view width, so the colour follows
            // horizontal position on the arc rather than the amount of progress; MIRROR reflects
            // it past the end points.
            LinearGradient linearGradient = new LinearGradient(
                    0, 0, getWidth(), 0, // gradient의 시작점과 끝점 (상하좌우 방향)
                    finishedGradientColors,
                    positions,
                    Shader.TileMode.MIRROR);

            arcPaint.setShader(linearGradient);
        } else {
            arcPaint.setColor(finishedStrokeColor);
        }

        // Drawn with whichever shader or solid colour was set just above.
        canvas.drawArc(arcBounds, finishedStartAngle, finishedSweepAngle, false, arcPaint);


        // 텍스트 설정
        String centerText = String.valueOf(currentProgress);
        if (typeface != null) {
            // Applied only when a font was loaded from the suffix font attribute; otherwise the
            // paint keeps its default face.
            textPaint.setTypeface(typeface);
        }
        // 중앙 숫자 텍스트 그리기
        if (!TextUtils.isEmpty(centerText)) {
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            // ascent is negative, so this sum is negative for ordinary fonts. The baseline is set
            // half of it below the view's middle, which centres the glyphs vertically: height 200,
            // ascent -30 and descent 8 give an offset of -22 and a baseline at 111.
            float centerTextBaselineOffset = textPaint.descent() + textPaint.ascent();
            float centerTextY = (getHeight() - centerTextBaselineOffset) / 2f;

            float centerTextWidth = textPaint.measureText(centerText);
            float centerTextX = (getWidth() - centerTextWidth) / 2f;
            canvas.drawText(centerText, centerTextX, centerTextY, textPaint);

            // %(suffix text) 그리기
            textPaint.setTextSize(suffixTextSize);
            float suffixBaselineOffset = textPaint.descent() + textPaint.ascent();
            // Raises the smaller suffix's baseline by the difference of the two offsets so that
            // its top roughly lines up with the number's top: offsets of -22 and -8 put it 14 px
            // above the number's baseline.
            float suffixTextY = centerTextY + centerTextBaselineOffset - suffixBaselineOffset;
            // Placed after the measured width of the number plus the padding.
            canvas.drawText(suffixText, centerTextX + centerTextWidth + suffixTextPadding, suffixTextY, textPaint);
        }

        // 맨 아랫쪽 텍스트
        if (bottomOffset == 0) {
            // Fallback for when onMeasure hasn't set it. The arc ends sit (360 - arcAngle) / 2
            // degrees either side of the bottom, so they stand radius × (1 - cos of that angle)
            // above the circle's lowest point. For 288° and width 200 that is 100 × (1 - cos 36°),
            // about 19 px.
            bottomOffset = (getWidth() / 2f) * (float) (1 - Math.cos(((360f - arcAngle) / 2f) / 180f * Math.PI));
        }

        if (!TextUtils.isEmpty(getBottomText())) {
            textPaint.setTextSize(bottomTextSize);
            // Centres the bottom text vertically on the line through the arc ends and horizontally
            // in the view.
            float bottomTextBaseline = getHeight() - bottomOffset - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(getBottomText(), (getWidth() - textPaint.measureText(getBottomText())) / 2f, bottomTextBaseline, textPaint);
        }

        // Steps the shown number up by one per frame while it is below progress. setProgress has
        // already rounded it to the nearest integer, so this runs only when rounding went down:
        // progress 42.3 shows 42, then 43 on the next frame.
        if (currentProgress < progress) {
            this.currentProgress = currentProgress + 1;
            invalidate();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        // Uses the spec sizes directly and insets by half the stroke so the full stroke width
        // stays inside the view.
        arcBounds.set(strokeWidth / 2f, (strokeWidth / 2f), MeasureSpec.getSize(widthMeasureSpec) - strokeWidth / 2f, MeasureSpec.getSize(heightMeasureSpec) - strokeWidth / 2f);
        // Same formula as the fallback in onDraw, taken from the measured width.
        bottomOffset = (MeasureSpec.getSize(widthMeasureSpec) / 2f) * (float) (1 - Math.cos(((360f - arcAngle) / 2f) / 180f * Math.PI));
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked here; any other state goes straight to the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            this.strokeWidth = bundle.getFloat("stroke_width");
            this.suffixTextSize = bundle.getFloat("suffix_text_size");
            this.suffixTextPadding = bundle.getFloat("suffix_text_padding");
            this.bottomTextSize = bundle.getFloat("bottom_text_size");
            this.bottomText = bundle.getString("bottom_text");
            this.textSize = bundle.getFloat("text_size");
            this.textColor = bundle.getInt("text_color");
            // max is restored before progress so that setProgress clamps against the saved max,
            // not the current one.
            this.setMax(bundle.getInt("max"));
            this.setProgress(bundle.getFloat("progress"));
            this.finishedStrokeColor = bundle.getInt("finished_stroke_color");
            this.unfinishedStrokeColor = bundle.getInt("unfinished_stroke_color");
            this.suffixText = bundle.getString("suffix");
            this.isGradient = bundle.getBoolean("is_gradient");
            this.finishedGradientColors = bundle.getIntArray("finished_gradient_colors");
            // Rebuilds the paints from the restored sizes and colours.
            this.initPaints();
            // The View's own state was nested under "saved_instance" and is handed back to the
            // superclass.
            super.onRestoreInstanceState(bundle.getParcelable("saved_instance"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is stored under its own key so that onRestoreInstanceState can pass
        // it back.
        bundle.putParcelable("saved_instance", super.onSaveInstanceState());
        bundle.putFloat("stroke_width", this.getStrokeWidth());
        bundle.putFloat("suffix_text_size", this.getSuffixTextSize());
        bundle.putFloat("suffix_text_padding", this.getSuffixTextPadding());
        bundle.putFloat("bottom_text_size", this.getBottomTextSize());
        bundle.putString("bottom_text", this.getBottomText());
        bundle.putFloat("text_size", this.getTextSize());
        bundle.putInt("text_color", this.getTextColor());
        bundle.putFloat("progress", this.getProgress());
        bundle.putInt("max", this.getMax());
        bundle.putInt("finished_stroke_color", this.getFinishedStrokeColor());
        bundle.putInt("unfinished_stroke_color", this.getUnfinishedStrokeColor());
        bundle.putFloat("arc_angle", this.getArcAngle());
        bundle.putString("suffix", this.getSuffixText());
        bundle.putBoolean("is_gradient", this.getIsGradient());
        bundle.putIntArray("finished_gradient_colors", this.getFinishedGradientColors());
        return bundle;
    }

    public void setArcAngle(float arcAngle) {
        this.arcAngle = arcAngle;
        invalidate();
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    public void setBottomTextSize(float bottomTextSize) {
        this.bottomTextSize = bottomTextSize;
        invalidate();
    }

    /**
     * Stores progress as a string, e.g. 42.5f becomes "42.5".
     */
    public void setDefaultText() {
        this.text = String.valueOf(getProgress());
        invalidate();
    }

    /**
     * Unlike the other setters this one does not call invalidate, so new colours appear on the
     * next redraw from another cause.
     */
    public void setFinishedGradientColors(int[] finishedGradientColors) {
        this.finishedGradientColors = finishedGradientColors;
    }

    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.finishedStrokeColor = finishedStrokeColor;
        invalidate();
    }

    public void setIsGradient(boolean isGradient) {
        this.isGradient = isGradient;
        invalidate();
    }

    /**
     * Zero and negative values are ignored, and the previous max stays.
     */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    /**
     * Rounds to two decimals through DecimalFormat with US symbols, so the text always uses '.'
     * and Float.parseFloat reads it back in any locale: 42.346 becomes 42.35. A value above max is
     * clamped to max, and currentProgress takes the nearest integer.
     */
    public void setProgress(float progress) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat df = new DecimalFormat("#.##", symbols);
        String roundingProgress = df.format(progress);
        this.progress = Float.parseFloat(roundingProgress);

        if (this.progress > getMax()) {
            this.progress = getMax();
        }
        this.currentProgress = Math.round(this.progress);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setSuffixText(String suffixText) {
        this.suffixText = suffixText;
        invalidate();
    }

    public void setSuffixTextPadding(float suffixTextPadding) {
        this.suffixTextPadding = suffixTextPadding;
        invalidate();
    }

    public void setSuffixTextSize(float suffixTextSize) {
        this.suffixTextSize = suffixTextSize;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int unfinishedStrokeColor) {
        this.unfinishedStrokeColor = unfinishedStrokeColor;
        invalidate();
    }
}
