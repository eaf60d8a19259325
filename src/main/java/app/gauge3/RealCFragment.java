/*
 * Shows the gauges stored for group code 4 inside a scaled frame and rebuilds them on request.
 * onCreateView sizes the frame, puts it and a fresh container list in static fields, runs
 * reloadGauges once, and installs a static Handler whose messages each trigger another reload.
 * reloadGauges detaches old views, reloads the GaugeView list from GaugeRepository, then
 * createGaugeViews builds 15 containers and layoutGauges places them by gauge count and
 * orientation. The static gaugeArrayList is shared with RealCScaleListener, which reads it by
 * index once a container is measured.
 */
package app.gauge3;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ssomai.android.scalablelayout.ScalableLayout;

import app.touch.ButtonTouchListener2;

import app.common.MessageCodes;

import java.util.ArrayList;

import nortatia.obdproject.R;

import app.core2.GaugeRepository;

import app.gauge.GaugeView;

import app.gauge.ui.RealBoardHostFragment;

import display.DisplayUtil;

/**
 * 현재 적용된 그룹(C)의 계기판들을 띄우는 Fragment
 */
public class RealCFragment extends Fragment {

    /**
     * Replaced on every reload, so the index each RealCScaleListener holds refers to the list
     * loaded by that same reload.
     */
    public static ArrayList<GaugeView> gaugeArrayList = new ArrayList<>();
    public static RelativeLayout displayFrameLayout;
    public static ArrayList<RelativeLayout> gauges;
    /**
     * Set in onCreateView; a message sent to it reruns reloadGauges on the thread that created it.
     */
    public static Handler setGaugeLayoutHandler;

    /**
     * Relies on displayFrameLayout and gauges already being set, which onCreateView does before
     * its first reload.
     */
    public final void createGaugeViews() {

        displayFrameLayout.removeAllViews();

        gauges.clear();

        // Builds 15 containers whatever the gauge count; layoutGauges uses only as many as there
        // are gauges, up to 15.
        for(int i = 0; i < 15; i++) {
            RelativeLayout relativeLayout = new RelativeLayout(getContext());

            // 리스너
            relativeLayout.setOnTouchListener(new ButtonTouchListener2());
            relativeLayout.setOnClickListener(RealBoardHostFragment.getGaugeItemClickListener(getContext(), MessageCodes.groupCode(4)));

            relativeLayout.setGravity(Gravity.CENTER);
            gauges.add(relativeLayout);
        }

        // DisplayUtil is initialised here so the dp-to-pixel margin conversion in layoutGauges has
        // a context.
        DisplayUtil.init(getContext());
    }

    public final void reloadGauges() {
        if (gaugeArrayList != null) {
            for (GaugeView gaugeView : gaugeArrayList) {
                // A GaugeView may still sit in a container from the last layout; ViewGroup.addView
                // throws for a child that already has a parent, so it is detached first.
                ViewParent parent = gaugeView.getParent();
                if (parent != null) {
                    ((ViewGroup)parent).removeAllViews();
                }
            }
        }

        // A container's parent is either displayFrameLayout or a LinearLayout row built by
        // layoutGauges; emptying it frees the container before the list is rebuilt.
        for (RelativeLayout gauge : gauges) {
            ViewParent parent = gauge.getParent();
            if (parent != null) {
                ((ViewGroup)parent).removeAllViews();
            }
        }

        if (gaugeArrayList != null) {
            gaugeArrayList.clear();
        }

        // The loaded list may be null, in which case nothing is laid out below.
        gaugeArrayList = GaugeRepository.loadGauge(getContext(), MessageCodes.groupCode(4));

        // Any exception while building or placing views is printed and swallowed, leaving the
        // frame as far as it got.
        try {
            createGaugeViews();

            if (gaugeArrayList != null) {
                layoutGauges(gaugeArrayList.size());
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places containers by count: 0 makes the empty frame itself clickable, 1 fills the frame, 2
     * splits it through a weighted LinearLayout, and more than 2 is handed to
     * RealBoardHostFragment.setAutoLayout; then each gauge is put in its container.
     */
    public final void layoutGauges(int displayCount) {
        int orientation = getResources().getConfiguration().orientation;

        LinearLayout.LayoutParams params = null;

        switch (displayCount) {
            case 0:
                // 그룹 이벤트
                displayFrameLayout.setOnClickListener(RealBoardHostFragment.getGaugeItemClickListener(getContext(), MessageCodes.groupCode(4)));
                break;
            case 1:
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                gauges.get(0).setLayoutParams(params);
                displayFrameLayout.addView(gauges.get(0));
                displayFrameLayout.invalidate();
                break;
            case 2:
                // Two slots get weight 1.0 with size 0 along the row's axis, so they share the
                // space equally: stacked in portrait, side by side in landscape.
                LinearLayout linearLayout = new LinearLayout(getContext());
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                } else {
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                }

                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
                } else {
                    params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                }

                gauges.get(0).setLayoutParams(params);

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // A 10 dp gap goes above the second slot in portrait and to its left in
                    // landscape.
                    params.setMargins(0, (int) DisplayUtil.convertDpToPixel(10), 0, 0);
                } else {
                    params.setMargins((int) DisplayUtil.convertDpToPixel(10), 0, 0, 0);
                }

                gauges.get(1).setLayoutParams(params);

                linearLayout.addView(gauges.get(0));
                linearLayout.addView(gauges.get(1));

                displayFrameLayout.addView(linearLayout);
                displayFrameLayout.invalidate();
                break;
            default:
                break;
        }

        // For counts above 2 the switch built no params, so null is passed here.
        if (displayCount > 2) {
            RealBoardHostFragment.setAutoLayout(this, displayFrameLayout, gauges, params, displayCount, orientation);
        }

        if (gaugeArrayList != null) {
            for(int i = 0; i < gaugeArrayList.size(); i++) {
                // Gauges past index 14 have no container and are skipped.
                if (i < 15) {
                    final RelativeLayout layout = gauges.get(i);

                    ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();
                    // After the next layout pass the listener scales gauge i to container i's
                    // measured width and height.
                    viewTreeObserver.addOnGlobalLayoutListener(new RealCScaleListener(layout, i));

                    layout.addView(gaugeArrayList.get(i));
                    layout.invalidate();
                }
            }
        }

        displayFrameLayout.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.real_c_activity, container, false);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        float dw = dm.widthPixels;
        float dh = dm.heightPixels;

        ScalableLayout sl = view.findViewById(R.id.sl_real);
        RelativeLayout relativeLayout = view.findViewById(R.id.displayFrameLayout);

        // 세로
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Each factor cancels, since 1080F * (dw / 1080F) is dw, so the scale size equals the
            // screen in pixels; for a 1080x2340 screen the frame starts at 40 by 35 * 2340 / 1920
            // ≈ 42.7 and is 1000 wide by about 2127.9 high.
            sl.setScaleSize(1080F * (dw / 1080F), 1920F * (dh / 1920F));
            sl.moveChildView(relativeLayout, 40F * (dw / 1080F), 35F * (dh / 1920F), 1000F * (dw / 1080F), 1746F * (dh / 1920F));
        }
        // 가로
        else {
            // Same scheme on a 1920x1080 base; a 2340x1080 screen gives a frame 1900 * 2340 / 1920
            // ≈ 2315.6 wide and 906 high.
            sl.setScaleSize(1920F * (dw / 1920F), 1080F * (dh / 1080F));
            sl.moveChildView(relativeLayout, 10F * (dw / 1920F), 35F * (dh / 1080F), 1900F * (dw / 1920F), 906F * (dh / 1080F));
        }

        displayFrameLayout = view.findViewById(R.id.displayFrameLayout);
        // Must exist before reloadGauges, which iterates and fills it.
        gauges = new ArrayList<>();

        reloadGauges();

        // Any message, whatever its contents, causes a full reload; returning false lets the
        // Handler's own handleMessage run after this callback.
        setGaugeLayoutHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                reloadGauges();

                return false;
            }
        });

        return view;
    }
}
