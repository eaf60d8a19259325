/*
 * Builds one dot image for each ViewPager2 page inside the root's dotsIndicator container, keeping
 * the selected page's dot blue and the rest gray. AddDotsIndicator reads the page count from the
 * pager's adapter, so an adapter must already be set. It then registers a page-change callback
 * that repaints the dots on every selection. The container's parent is hidden when there is
 * exactly one page. Exceptions are printed and swallowed, so a failure part-way leaves the
 * indicator partly built.
 */
package app.alert;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import nortatia.obdproject.R;

public final class DotsIndicator {
    public Context context;
    public ViewPager2 viewPager;
    /**
     * Dot i stands for pager page i.
     */
    public ImageView[] dots;
    public LinearLayout dotsIndicator;
    public int dotCount;

    public View root;

    public DotsIndicator(Context context, ViewPager2 viewPager, View root) {
        this.context = context;
        this.viewPager = viewPager;
        this.root = root;
    }

    /**
     * position picks the dot highlighted at first. A value outside 0..dotCount-1 throws, and the
     * catch then skips the remaining setup. Each call appends new dots to the container and
     * registers one more callback.
     */
    public void AddDotsIndicator(int position) {
        try {
            dotsIndicator = (LinearLayout) root.findViewById(R.id.dotsIndicator);
            dotCount = viewPager.getAdapter().getItemCount();

            dots = new ImageView[dotCount];

            int width = Math.round(context.getResources().getDimension(R.dimen.dotsIndicatorDotSize));
            // One LayoutParams object is shared by all dots: each dot is a square of the dimen
            // size with horizontal margins only.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            int margin = Math.round(context.getResources().getDimension(R.dimen.dotsIndicatorDotMargin));
            params.setMargins(margin, 0, margin, 0);

            for (int i = 0; i < dotCount; i++) {
                dots[i] = new ImageView(context);
                dots[i].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.circle_indicate_gray));

                dotsIndicator.addView(dots[i], params);
            }

            if(dots[position] != null) {
                dots[position].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.circle_blue));
            }

            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int i) {
                    super.onPageSelected(i);
                    try {
                        // Every dot is reset to gray before page i is highlighted, so exactly one
                        // dot is blue after each selection.
                        for (int index = 0; index < dotCount; index++) {
                            dots[index].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.circle_indicate_gray));
                        }
                        dots[i].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.circle_blue));
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            });

            // Keeps up to three pages on each side of the current page alive offscreen.
            viewPager.setOffscreenPageLimit(3);

            LinearLayout parentLayout = (LinearLayout) dotsIndicator.getParent();
            // A single page gets no indicator, so the whole parent row is hidden; with more pages
            // it is shown again.
            if (dotCount == 1) {
                parentLayout.setVisibility(View.GONE);
            } else {
                parentLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public LinearLayout getDotsIndicator() {
        return dotsIndicator;
    }
}
