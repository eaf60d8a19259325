/*
 * Hosts a floating popup whose content exists only after setFragment, which inflates a layout
 * holding a main button, a scroll-to-top button and three labelled action buttons. The constructor
 * reads the action icons and texts from XML. With a FloatingFragment, setFragment applies those
 * icons and texts, sends the three buttons' clicks to onClick and builds two ConstraintSets from
 * the inflated layout; for any other fragment the actions and labels are hidden. onClick wraps the
 * button's number, 1 to 3, in a ClickAction and passes it to AppFlags.checkSkipUser. loadData
 * builds a stream from a LoadCallable and delivers its result to a ResultConsumer together with
 * the caller's callback. Both onClick and loadData do nothing unless a FloatingFragment has been
 * set.
 */
package nortatia.obdproject.Tools.View;

import floating.FloatingFragment;

import W9.j;

import styleable.GaugeStyleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

import viewhelper.ClickAction;
import viewhelper.LoadCallable;
import viewhelper.PopClickListener;
import viewhelper.PopSmoothScroller;

import subscriber.ResultConsumer;

import touch.HelpTouchListener;

import callback.DataCallback;

import app.AppFlags;

import u9.E_2;

import handler.ErrorHandler;

/**
 * OnPop 팝업 커스텀 뷰
 */
public class PopFloatingView extends FrameLayout implements View.OnClickListener {
    /**
     * getResourceId returns this value for attributes that are absent.
     */
    public static final int NO_RES_ID = 0;
    public ImageView iv_popFloatingView, iv_popFloatingView_1, iv_popFloatingView_2, iv_popFloatingView_3, iv_popFloatingView_scrollTop;
    public TextView tv_popFloatingView_1, tv_popFloatingView_2, tv_popFloatingView_3;
    public View view;
    public View vw_popFloatingView_blur;
    public ConstraintLayout cl_popFloatingView;
    public RecyclerView.SmoothScroller smoothScroller;
    public ConstraintSet cs_spread, cs_compact;
    public boolean isAttached;
    /**
     * Kept for inflating the layout and building the scroller in setFragment.
     */
    public final Context context;
    public Fragment fragment;
    public final int resIdScrollTop;
    public final int iconResId_1;
    public final int textResId_1;
    public final int iconResId_2;
    public final int textResId_2;
    public final int iconResId_3;
    public final int textResId_3;

    public boolean isLoaded;

    public PopFloatingView(@NonNull Context context) {
        this(context, null);
    }

    public PopFloatingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 생성자 (Fragment 연결 해야 사용 가능!)
     */
    public PopFloatingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fragment = null;
        this.context = context;
        // Reads through the theme, so a default style passed as defStyleAttr can supply the
        // values.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, GaugeStyleables.PopFloatingView, defStyleAttr, 0);
        typedArray.getBoolean(3, false);
        // Stored here but applied to views only in setFragment, and only for a FloatingFragment.
        resIdScrollTop = typedArray.getResourceId(4, NO_RES_ID);
        iconResId_1 = typedArray.getResourceId(0, NO_RES_ID);
        textResId_1 = typedArray.getResourceId(5, NO_RES_ID);
        iconResId_2 = typedArray.getResourceId(1, NO_RES_ID);
        textResId_2 = typedArray.getResourceId(6, NO_RES_ID);
        iconResId_3 = typedArray.getResourceId(2, NO_RES_ID);
        textResId_3 = typedArray.getResourceId(7, NO_RES_ID);
        typedArray.recycle();
    }

    /* Floating btn 이벤트 관리 로직 */
    public final void loadData(DataCallback mListener) {
        try {
            // Skipped until a FloatingFragment is set; any exception during setup is printed and
            // swallowed.
            if (fragment != null && fragment instanceof FloatingFragment) {
                U9.a_2.setErrorHandler(new ErrorHandler(22));
                E_2.fromCallable(new LoadCallable(this, 0))
                        .subscribeOn(j.io())
                        .observeOn(t9.b_2.mainThread())
                        .subscribe(new ResultConsumer(2, this, mListener));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (fragment != null && fragment instanceof FloatingFragment) {
                // Each action button maps to a fixed ClickAction number; clicks on any other id
                // are ignored.
                switch (v.getId()) {
                    // Floating btn 이벤트 관리 로직
                    case R.id.iv_popFloatingView_1:
                        AppFlags.checkSkipUser(new ClickAction(this, 1));
                        break;
                    case R.id.iv_popFloatingView_2:
                        AppFlags.checkSkipUser(new ClickAction(this, 2));
                        break;
                    case R.id.iv_popFloatingView_3:
                        AppFlags.checkSkipUser(new ClickAction(this, 3));
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set floatingFragment and read id from layout
     *
     * @param fragment FloatingFragment
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
        // Each call builds a new scroller and inflates and adds another copy of the layout.
        this.smoothScroller = new PopSmoothScroller(context, 1);
        // Inflated without a parent, so layout params from the XML root are not applied until
        // addView.
        this.view = LayoutInflater.from(context).inflate(2131559026, null);
        this.vw_popFloatingView_blur = view.findViewById(R.id.vw_popFloatingView_blur);
        this.cl_popFloatingView = view.findViewById(R.id.cl_popFloatingView);

        this.iv_popFloatingView_scrollTop = view.findViewById(R.id.iv_popFloatingView_scrollTop);
        // The scroll-top button gets a touch listener as well as a click listener; the main button
        // gets its own PopClickListener, which differs only in the number passed.
        this.iv_popFloatingView_scrollTop.setOnTouchListener(new HelpTouchListener());
        this.iv_popFloatingView_scrollTop.setOnClickListener(new PopClickListener(this, 0));

        this.iv_popFloatingView = view.findViewById(R.id.iv_popFloatingView);
        this.iv_popFloatingView.setOnClickListener(new PopClickListener(this, 1));

        this.iv_popFloatingView_1 = view.findViewById(R.id.iv_popFloatingView_1);
        this.tv_popFloatingView_1 = view.findViewById(R.id.tv_popFloatingView_1);
        this.iv_popFloatingView_2 = view.findViewById(R.id.iv_popFloatingView_2);
        this.tv_popFloatingView_2 = view.findViewById(R.id.tv_popFloatingView_2);
        this.iv_popFloatingView_3 = view.findViewById(R.id.iv_popFloatingView_3);
        this.tv_popFloatingView_3 = view.findViewById(R.id.tv_popFloatingView_3);
        // Only a FloatingFragment gets the icons, texts and click handling for the three actions.
        if (fragment instanceof FloatingFragment) {
            this.iv_popFloatingView_1.setImageResource(this.iconResId_1);
            this.tv_popFloatingView_1.setText(this.textResId_1);
            this.iv_popFloatingView_2.setImageResource(this.iconResId_2);
            this.tv_popFloatingView_2.setText(this.textResId_2);
            this.iv_popFloatingView_3.setImageResource(this.iconResId_3);
            this.tv_popFloatingView_3.setText(this.textResId_3);
            this.iv_popFloatingView_1.setOnClickListener(this);
            this.iv_popFloatingView_2.setOnClickListener(this);
            this.iv_popFloatingView_3.setOnClickListener(this);
        } else {
            this.tv_popFloatingView_1.setVisibility(GONE);
            this.tv_popFloatingView_2.setVisibility(GONE);
            this.tv_popFloatingView_3.setVisibility(GONE);
            this.iv_popFloatingView_1.setVisibility(GONE);
            this.iv_popFloatingView_2.setVisibility(GONE);
            this.iv_popFloatingView_3.setVisibility(GONE);
        }

        addView(this.view);

        // Both sets start as copies of the inflated layout's constraints and are then edited
        // separately.
        if (fragment instanceof FloatingFragment) {
            this.cs_spread = new ConstraintSet();
            this.cs_spread.clone(this.cl_popFloatingView);
            this.cs_compact = new ConstraintSet();
            this.cs_compact.clone(this.cl_popFloatingView);

            int one = this.iv_popFloatingView.getId();
            int headerSettings = this.iv_popFloatingView_1.getId();
            int faqBtn = this.iv_popFloatingView_2.getId();
            int theme = this.iv_popFloatingView_3.getId();
            int marginPx = getContext().getResources().getDimensionPixelSize(2131165639);

            int headerSettingsTxt = this.tv_popFloatingView_1.getId();
            int faqBtnTxt = this.tv_popFloatingView_2.getId();
            int themeTxt = this.tv_popFloatingView_3.getId();

            // Compact: each action is pinned top and bottom to the main button, so all three sit
            // on top of it.
            this.cs_compact.connect(headerSettings, ConstraintSet.BOTTOM, one, ConstraintSet.BOTTOM);
            this.cs_compact.connect(headerSettings, ConstraintSet.TOP, one, ConstraintSet.TOP);

            this.cs_compact.connect(faqBtn, ConstraintSet.BOTTOM, one, ConstraintSet.BOTTOM);
            this.cs_compact.connect(faqBtn, ConstraintSet.TOP, one, ConstraintSet.TOP);

            this.cs_compact.connect(theme, ConstraintSet.BOTTOM, one, ConstraintSet.BOTTOM);
            this.cs_compact.connect(theme, ConstraintSet.TOP, one, ConstraintSet.TOP);

            this.cs_compact.setVisibility(headerSettingsTxt, View.VISIBLE);
            this.cs_compact.setVisibility(faqBtnTxt, View.VISIBLE);
            this.cs_compact.setVisibility(themeTxt, View.VISIBLE);

            // Spread: chains the actions upward from the main button, with the third above it, the
            // second above the third and the first above the second, each separated by marginPx.
            this.cs_spread.connect(headerSettings, ConstraintSet.BOTTOM, faqBtn, ConstraintSet.TOP);
            this.cs_spread.setMargin(headerSettings, ConstraintSet.BOTTOM, marginPx);

            this.cs_spread.connect(faqBtn, ConstraintSet.BOTTOM, theme, ConstraintSet.TOP);
            this.cs_spread.setMargin(faqBtn, ConstraintSet.BOTTOM, marginPx);

            this.cs_spread.connect(theme, ConstraintSet.BOTTOM, one, ConstraintSet.TOP);
            this.cs_spread.setMargin(theme, ConstraintSet.BOTTOM, marginPx);

            // These later calls override the VISIBLE settings above, so the labels end up
            // invisible in the compact set.
            this.cs_compact.setVisibility(headerSettingsTxt, View.INVISIBLE);
            this.cs_compact.setVisibility(faqBtnTxt, View.INVISIBLE);
            this.cs_compact.setVisibility(themeTxt, View.INVISIBLE);

            // The popup starts in the compact arrangement.
            this.cs_compact.applyTo(this.cl_popFloatingView);
        }
    }
}
