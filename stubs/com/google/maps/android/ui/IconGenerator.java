// Stand-in for android-maps-utils com.google.maps.android.ui.IconGenerator (not served): makes a
// marker bitmap of a text drawn over a background drawable.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IconGenerator {
    private final FrameLayout container;
    private final TextView textView;

    public IconGenerator(Context context) {
        this.container = new FrameLayout(context);
        this.textView = new TextView(context);
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        container.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setBackground(Drawable background) {
        container.setBackground(background);
    }

    public void setTextAppearance(int resid) {
        textView.setTextAppearance(resid);
    }

    public Bitmap makeIcon(CharSequence text) {
        textView.setText(text);
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(spec, spec);
        int w = Math.max(1, container.getMeasuredWidth());
        int h = Math.max(1, container.getMeasuredHeight());
        container.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        return bitmap;
    }
}
