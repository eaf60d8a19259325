/*
 * Builds a clickable horizontal bar entirely in code: an icon followed by a text label, both
 * centred, with padding, elevation and a background drawable from resources. A click anywhere on
 * the bar runs a ToolbarClickListener made from this view and its context. setProfileId stores an
 * index, and isAutoSearch is a static flag shared by every instance.
 */
package nortatia.obdproject.Tools.View;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import listener.ToolbarClickListener;

/**
 * 전체 ECU 조회 컬럼 커스텀뷰
 */
public class SearchEcuView extends LinearLayout {

    public static boolean isAutoSearch = false;
    public int profileId = 0;

    public SearchEcuView(@NonNull Context context) {
        this(context, null);
    }

    public SearchEcuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 생성자
     */
    public SearchEcuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 레이아웃 매개변수 정의
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The end margin gives the icon a gap before the label.
        lp.setMarginEnd(context.getResources().getDimensionPixelSize(2131166641));
        lp.gravity = Gravity.CENTER;

        // 이미지뷰 아이콘 생성 및 설정
        ImageView iv = new ImageView(context);
        iv.setBackgroundResource(2131231996);
        iv.setLayoutParams(lp);

        // 텍스트뷰 생성 및 설정
        LayoutParams tvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvLp.gravity = Gravity.CENTER;
        TextView tv = new TextView(context);
        tv.setText(2131953588);
        tv.setTextColor(ContextCompat.getColor(context, 2131099884));
        // Uses pixel units because getDimensionPixelSize already converted the dimension to
        // pixels.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(2131166730));
        // The label takes lp as well, so it also gets the end margin.
        tv.setLayoutParams(lp);

        // The click listener is set on the whole bar, not on its children.
        setOnClickListener(new ToolbarClickListener(28, this, context));

        int verticalPadding = context.getResources().getDimensionPixelSize(2131165594);
        int horizontalPadding = context.getResources().getDimensionPixelSize(2131166689);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // The elevation reuses the dimension that sets the end margin.
        setElevation(context.getResources().getDimensionPixelSize(2131166641));
        setBackground(ContextCompat.getDrawable(context, 2131231220));


        // SearchEcuView 설정
        addView(iv);
        addView(tv);
    }

    public void setProfileId(int index) {
        this.profileId = index;
    }
}
