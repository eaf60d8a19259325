/*
 * Fragment that builds the second real-time gauge page with the same static frame, container pool
 * and gauge list pattern as the first page, using MessageCodes.of(3). onCreateView scales the
 * frame, assigns the statics and calls reloadGauges. reloadGauges detaches old views, loads this
 * page's gauges, builds 15 containers and places them with layoutGauges. Each placed gauge gets a
 * GaugeAutoScaleListenerB. Messages sent to setGaugeLayoutHandler rerun the reload.
 */
package app.gauge3;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ssomai.android.scalablelayout.ScalableLayout;

import app.touch.ButtonTouchListener2;

import app.common.MessageCodes;

import java.util.ArrayList;

import nortatia.obdproject.R;

import display.DisplayUtil;

import app.core2.GaugeRepository;
import app.gauge.GaugeView;
import app.gauge.ui.RealBoardHostFragment;

public class RealGaugeFragmentB extends Fragment {

   /**
    * Frame that receives the arranged containers. It is reassigned on each onCreateView and must
    * be set before reloadGauges runs.
    */
   public static RelativeLayout displayFrameLayout;
   public static ArrayList<RelativeLayout> gauges;

   @SuppressLint("StaticFieldLeak")
   public static ArrayList<GaugeView> gaugeArrayList = new ArrayList<>();

   public static Handler setGaugeLayoutHandler;

   public final void initGaugeViews() {
      // Clears the frame and pool, then builds exactly 15 centered containers with touch and page
      // click listeners. This relies on displayFrameLayout and gauges being assigned first.
      displayFrameLayout.removeAllViews();
      gauges.clear();

      for (int key = 0; key < 15; key++) {
         RelativeLayout gauge = new RelativeLayout(getContext());
         gauge.setOnTouchListener(new ButtonTouchListener2());
         gauge.setOnClickListener(RealBoardHostFragment.getGaugeItemClickListener(getContext(), MessageCodes.of(3)));
         gauge.setGravity(Gravity.CENTER);
         gauges.add(gauge);
      }
      DisplayUtil.init(getContext());
   }

   public final void reloadGauges() {
      if (gaugeArrayList != null) {
         // Old gauges and containers are detached so the containers can be refilled. A view can
         // have only one parent, and removeAllViews also drops siblings held in the same parent.
         for (GaugeView gauge : gaugeArrayList) {
            ViewParent gaugeParent = gauge.getParent();

            if (gaugeParent != null)
               ((ViewGroup) gaugeParent).removeAllViews();
         }
      }
      for (RelativeLayout gaugeLayout : gauges) {
         ViewParent layoutParent = gaugeLayout.getParent();

         if (layoutParent != null)
            ((ViewGroup) layoutParent).removeAllViews();
      }


      if (gaugeArrayList != null)
         gaugeArrayList.clear();

      // No new list is made for a null field above, because the field is reassigned here. A null
      // result skips layout and leaves the frame empty.
      gaugeArrayList = GaugeRepository.loadGauge(getContext(), MessageCodes.of(3));
      try {
         initGaugeViews();
         if (gaugeArrayList != null) {
            layoutGauges(gaugeArrayList.size());
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void layoutGauges(int count) {
      // Zero gauges makes the frame itself clickable, one fills the frame, and two share a
      // LinearLayout with equal weights. Counts above 2 go to setAutoLayout.
      int orientation = getResources().getConfiguration().orientation;

      LinearLayout.LayoutParams params = null;
      if (count == 0) {
         displayFrameLayout.setOnClickListener(RealBoardHostFragment.getGaugeItemClickListener(getContext(), MessageCodes.of(3)));
      } else if (count == 1) {
         params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
         gauges.get(0).setLayoutParams(params);

         displayFrameLayout.addView(gauges.get(0));
         displayFrameLayout.invalidate();
      } else if (count == 2) {
         LinearLayout linearLayout = new LinearLayout(getContext());

         if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            linearLayout.setOrientation(LinearLayout.VERTICAL);
         } else {
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
         }

         linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
         if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
         } else {
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
         }

         gauges.get(0).setLayoutParams(params);

         if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The 10 dp gap goes on the top edge in portrait and the left edge in landscape.
            params.setMargins(0, (int) DisplayUtil.convertDpToPixel(10), 0, 0);
         } else {
            params.setMargins((int) DisplayUtil.convertDpToPixel(10), 0, 0, 0);
         }

         gauges.get(1).setLayoutParams(params);

         linearLayout.addView(gauges.get(0));
         linearLayout.addView(gauges.get(1));

         displayFrameLayout.addView(linearLayout);
         displayFrameLayout.invalidate();
      }

      if (count > 2) {
         // For counts above 2 none of the branches above ran, so params is always null here.
         RealBoardHostFragment.setAutoLayout(this, displayFrameLayout, gauges, params, count, orientation);
      }

      if (gaugeArrayList != null) {
         for (int i = 0; i < gaugeArrayList.size(); i++) {
            // Only indexes below 15 have a container, so any further gauges are not placed.
            if (i < 15) {
               RelativeLayout gauge = gauges.get(i);
               gauge.getViewTreeObserver().addOnGlobalLayoutListener(new GaugeAutoScaleListenerB(gauge, i));
               gauge.addView(gaugeArrayList.get(i));
               gauge.invalidate();
            }
         }
      }

      displayFrameLayout.invalidate();
   }

   @Override
   public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

      View v = layoutInflater.inflate(R.layout.real_b_activity, viewGroup, false);

      DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
      float w = dm.widthPixels;
      float h = dm.heightPixels;

      ScalableLayout sl = v.findViewById(R.id.sl_real);
      RelativeLayout frameLayout = v.findViewById(R.id.displayFrameLayout);
      boolean isPortrait = (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

      if (isPortrait) {

         float standardWidth = 1080;
         float standardHeight = 1920;

         // The factors map a 1080x1920 design onto the screen. For example, 720x1280 yields 0.667
         // for both, so the frame is placed at 26.7, 23.3 with size 666.7 by 1164.
         float factor_w = (float) w / standardWidth;
         float factor_h = (float) h / standardHeight;

         sl.setScaleSize(factor_w * standardWidth, factor_h * standardHeight);
         sl.moveChildView(frameLayout, 40 * factor_w, 35 * factor_h, 1000 * factor_w, 1746 * factor_h);
      } else {

         float standardWidth2 = 1920;
         float standardHeight2 = 1080;

         // Landscape uses a 1920x1080 design. For example, 1280x720 places the frame at 6.7, 23.3
         // with size 1266.7 by 604.
         float factor_w = (float) w / standardWidth2;
         float factor_h = (float) h / standardHeight2;

         sl.setScaleSize(factor_w * standardWidth2, factor_h * standardHeight2);
         sl.moveChildView(frameLayout, 10 * factor_w, 35 * factor_h, 1900 * factor_w, 906 * factor_h);
      }

      displayFrameLayout = v.findViewById(R.id.displayFrameLayout);
      gauges = new ArrayList<>();

      // The reload runs only after displayFrameLayout and gauges are assigned, since it clears and
      // fills both.
      reloadGauges();

      // The handler is installed after the first reload and binds to this thread's looper. Its
      // callback returns false, so Handler.handleMessage also runs.
      setGaugeLayoutHandler = new Handler(new Handler.Callback() {
         @Override
         public boolean handleMessage(Message msg) {
            reloadGauges();
            return false;
         }
      });

      return v;
   }
}
