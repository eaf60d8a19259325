/*
 * Shows the gauges stored for group code 5 inside a scaled frame and rebuilds them on request.
 * onCreateView sizes the frame, keeps it and a new container list in static fields, reloads once,
 * and creates a static Handler that reloads again on each message. A reload detaches the previous
 * views, fetches the GaugeView list from GaugeRepository, builds 15 empty containers and lays them
 * out by gauge count and screen orientation. RealDScaleListener reads the static gaugeArrayList by
 * index to fit each gauge to its measured container.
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
 * 적용된 그룹에 속한 위젯(계기판)들만 띄위는 Fragment <br>
 * 현재 적용된 그룹(D)
 */
public class RealDFragment extends Fragment {

    /**
     * Swapped for a newly loaded list on each reload; RealDScaleListener indexes into whatever
     * list is current when it fires.
     */
    public static ArrayList<GaugeView> gaugeArrayList = new ArrayList<GaugeView>();
    public static RelativeLayout displayFrameLayout;
    public static ArrayList<RelativeLayout> gauges;
    /**
     * Assigned in onCreateView; each message it receives reruns reloadGauges on the creating
     * thread.
     */
    public static Handler setGaugeLayoutHandler;

    /**
     * 계기판 뷰들을 담을 레이아웃들을 만든다
     */
    public final void createGaugeViews() {

        // Uses displayFrameLayout and gauges, so onCreateView must assign both before the first
        // call.
        displayFrameLayout.removeAllViews();

        gauges.clear();

        // Always 15 containers; how many are placed depends on the loaded gauge count, capped at
        // 15.
        for(int i = 0; i < 15; i++) {
            RelativeLayout relativeLayout = new RelativeLayout(getContext());

            // 리스너
            relativeLayout.setOnTouchListener(new ButtonTouchListener2());
            // Every container gets a click listener built for group code 5 plus a touch listener.
            relativeLayout.setOnClickListener(RealBoardHostFragment.getGaugeItemClickListener(getContext(), MessageCodes.groupCode(5)));

            relativeLayout.setGravity(Gravity.CENTER);
            gauges.add(relativeLayout);
        }

        // Initialised before layoutGauges converts the 10 dp gap to pixels.
        DisplayUtil.init(getContext());
    }

    /**
     * 저장된 설정값을 다시 불러와서, 계기판 뷰들, 레이아웃들을 다시 배치한다.
     */
    public final void reloadGauges() {
        if (gaugeArrayList != null) {
            for (GaugeView gaugeView : gaugeArrayList) {
                // A gauge can still be attached to an old container; addView would throw for a
                // view with a parent, so its parent is emptied first.
                ViewParent parent = gaugeView.getParent();
                if (parent != null) {
                    ((ViewGroup)parent).removeAllViews();
                }
            }
        }

        // Containers live either directly in displayFrameLayout or in the LinearLayout of the
        // two-slot layout; both cases are emptied here.
        for (RelativeLayout gauge : gauges) {
            ViewParent parent = gauge.getParent();
            if (parent != null) {
                ((ViewGroup)parent).removeAllViews();
            }
        }

        if (gaugeArrayList != null) {
            gaugeArrayList.clear();
        }

        // A null result skips layout below, leaving only the freshly built but unplaced
        // containers.
        gaugeArrayList = GaugeRepository.loadGauge(getContext(), MessageCodes.groupCode(5));

        // Exceptions from building or placing views are printed and not rethrown.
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
     * 계기판 갯수와 비율(화면 방향)에 따라 계기판들을 배치한다.
     */
    public final void layoutGauges(int displayCount) {
        // Orientation picks the split direction for two gauges and is passed on for larger counts.
        int orientation = getResources().getConfiguration().orientation;

        LinearLayout.LayoutParams params = null;

        switch (displayCount) {
            // With no gauges the frame itself takes the group click, so the empty area still
            // responds.
            case 0:
                // 그룹 이벤트
                displayFrameLayout.setOnClickListener(RealBoardHostFragment.getGaugeItemClickListener(getContext(), MessageCodes.groupCode(5)));
                break;
            case 1:
                // One gauge fills the whole frame.
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                gauges.get(0).setLayoutParams(params);
                displayFrameLayout.addView(gauges.get(0));
                displayFrameLayout.invalidate();
                break;
            case 2:
                // Removes the frame's context-menu listener before the two-slot layout is built.
                unregisterForContextMenu(displayFrameLayout);
                LinearLayout linearLayout = new LinearLayout(getContext());
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                } else {
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                }

                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Weight 1.0 with a 0 size along the split axis gives each slot half the
                    // space, vertical in portrait and horizontal in landscape.
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
                } else {
                    params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                }

                gauges.get(0).setLayoutParams(params);

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // The 10 dp gap is placed above the second slot in portrait and to its left in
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

        // Counts above 2 leave params null, since only cases 1 and 2 assign it.
        if (displayCount > 2) {
            RealBoardHostFragment.setAutoLayout(this, displayFrameLayout, gauges, params, displayCount, orientation);
        }

        if (gaugeArrayList != null) {
            for(int i = 0; i < gaugeArrayList.size(); i++) {
                // With more than 15 gauges only the first 15 get a container.
                if (i < 15) {
                    final RelativeLayout layout = gauges.get(i);

                    ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();
                    // After the next layout pass this listener fits gauge i to container i's size.
                    viewTreeObserver.addOnGlobalLayoutListener(new RealDScaleListener(layout, i));

                    layout.addView(gaugeArrayList.get(i));
                    layout.invalidate();
                }
            }
        }

        displayFrameLayout.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.real_d_activity, container, false);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        float dw = dm.widthPixels;
        float dh = dm.heightPixels;

        ScalableLayout sl = view.findViewById(R.id.sl_real);
        RelativeLayout relativeLayout = view.findViewById(R.id.displayFrameLayout);

        // 세로
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The factors cancel, 1080F * (dw / 1080F) being dw; on a 1080x2340 portrait screen
            // the frame sits at 40, about 42.7, and is 1000 by about 2127.9.
            sl.setScaleSize(1080F * (dw / 1080F), 1920F * (dh / 1920F));
            sl.moveChildView(relativeLayout, 40F * (dw / 1080F), 35F * (dh / 1920F), 1000F * (dw / 1080F), 1746F * (dh / 1920F));
        }
        // 가로
        else {
            // Landscape uses a 1920x1080 base; on 2340x1080 the frame is about 2315.6 wide and 906
            // high.
            sl.setScaleSize(1920F * (dw / 1920F), 1080F * (dh / 1080F));
            sl.moveChildView(relativeLayout, 10F * (dw / 1920F), 35F * (dh / 1080F), 1900F * (dw / 1920F), 906F * (dh / 1080F));
        }

        displayFrameLayout = view.findViewById(R.id.displayFrameLayout);
        // Created before reloadGauges, which loops over and fills it.
        gauges = new ArrayList<>();

        reloadGauges();

        // 그룹 화면 리로드(Send Message 세팅)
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
