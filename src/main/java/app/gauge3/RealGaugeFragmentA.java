/*
 * Fragment that builds the first real-time gauge page and keeps its state in static fields that
 * the listeners and other classes reach directly. onCreateView scales the frame to the screen,
 * then calls reloadGauges. reloadGauges detaches old views, loads this page's GaugeView list from
 * GaugeRepository, builds 15 empty touchable containers in initGaugeViews, and places them with
 * layoutGauges. layoutGauges arranges one or two containers itself and passes larger counts to
 * RealBoardHostFragment.setAutoLayout. Static helpers seed default gauge rows in InfoCar.db for a
 * page that has none. Any message sent to setGaugeLayoutHandler reruns the reload.
 */
package app.gauge3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.monitor.DataDispatcher;

import com.ssomai.android.scalablelayout.ScalableLayout;

import app.touch.ButtonTouchListener2;

import app.common.MessageCodes;

import java.util.ArrayList;

import nortatia.obdproject.R;

import display.DisplayUtil;

import app.core2.GaugeRepository;
import app.core2.AppContextHolder;
import app.prefs.CarPrefs;
import app.db.GaugeDao;
import app.gauge.DataType;
import app.gauge.GaugeView;
import app.gauge.ui.RealBoardHostFragment;

public class RealGaugeFragmentA extends Fragment {

   /**
    * Frame that receives the arranged containers. It is reassigned on each onCreateView and must
    * be set before reloadGauges runs.
    */
   public static RelativeLayout displayFrameLayout;
   /**
    * Pool of containers rebuilt by initGaugeViews. Container i hosts gaugeArrayList entry i.
    */
   public static ArrayList<RelativeLayout> gauges;

   /**
    * GaugeView list for this page, kept index-aligned with gauges. Each reload replaces it with
    * the result of GaugeRepository.loadGauge, which the code allows to be null.
    */
   @SuppressLint("StaticFieldLeak")
   public static ArrayList<GaugeView> gaugeArrayList = new ArrayList<>();

   /**
    * A message sent here reloads the page on the thread that created the handler. The callback
    * returns false, so Handler.handleMessage also runs afterwards.
    */
   public static Handler setGaugeLayoutHandler;

   /**
    * DB 관련 : 기본 위치 게이지
    *
    * @param con        context
    * @param pageType   실시간 페이지
    * @param position   실시간 게이지 위치
    * @param gaugeType  6가지 게이지 유형
    * @param gStateName 게이지 데이터 종류
    */
   public static void insertDefaultGauge(Context con,
         int pageType, int position, String gaugeType, String gStateName) {
      // A GaugeDao is obtained for InfoCar.db with version 1 on every call, and one default row is
      // inserted for the given page, position, gauge type and data name.
      GaugeDao.getInstance(con, "InfoCar.db", null, 1)
            .Gauge_DefaultInsert(con, pageType, position, gaugeType, gStateName);
   }


   /**
    * 게이지 재설치 요청 설정
    */
   public static void gaugeDesignRenewal(Context con) {
      // The preference works as a done marker. The renewal runs only while it reads false, and
      // setting it afterwards makes later calls skip it. If the renewal throws, the marker stays
      // unset, so the renewal is tried again next time.
      boolean gaugeDesignRenewal = new CarPrefs().isGaugeDesignRenewal(con);
      if (!gaugeDesignRenewal) {
         GaugeRepository.gaugeDesignRenewal(con);
         new CarPrefs().setGaugeDesignRenewal(con);
      }
   }

   /**
    * DB 관련 : 실시간 기본 세팅
    */
   public static void setDefaultPage(Context con, int pageType, @Nullable String mPid) {
      try {
         // Defaults are seeded only when the page reports no gauge data, so calling this again on
         // a seeded page inserts nothing.
         boolean isData = isExistDefaultGauge(con, pageType);
         if (!isData) {
            // A null mPid falls back to the fuel_gasoline string resource. That text then picks
            // the branch in the switch below.
            String pid = (mPid == null) ? con.getResources().getString(R.string.fuel_gasoline) : mPid;

            // Position 1 gets twelve rows in this order: two dashboards, two horizontal bars, two
            // arcs and six HUD entries.
            insertDefaultGauge(con, pageType, 1, "DashboardGauge", DataType.Speed.name());
            insertDefaultGauge(con, pageType, 1, "DashboardGauge", DataType.Rpm.name());

            insertDefaultGauge(con, pageType, 1, "HorizontalBarGauge", DataType.CoolantTemp.name());
            insertDefaultGauge(con, pageType, 1, "HorizontalBarGauge", DataType.IntakeTemp.name());

            insertDefaultGauge(con, pageType, 1, "ArcGauge", DataType.EngineLoad.name());
            insertDefaultGauge(con, pageType, 1, "ArcGauge", DataType.IntakePress.name());

            insertDefaultGauge(con, pageType, 1, "HudGauge", DataType.DrvDist.name());
            insertDefaultGauge(con, pageType, 1, "HudGauge", DataType.DrvTime.name());
            insertDefaultGauge(con, pageType, 1, "HudGauge", DataType.StartingIdleTime.name());
            insertDefaultGauge(con, pageType, 1, "HudGauge", DataType.MomentEconomy.name());
            insertDefaultGauge(con, pageType, 1, "HudGauge", DataType.FuelFuelRate.name());
            insertDefaultGauge(con, pageType, 1, "HudGauge", DataType.AvgSpeed.name());

            // Position 2 gets thirteen rows: these four, one chosen by pid, then eight more after
            // the switch.
            insertDefaultGauge(con, pageType, 2, "VerticalBarGauge", DataType.CoolantTemp.name());
            insertDefaultGauge(con, pageType, 2, "GraphGagueType", DataType.EngineLoad.name());
            insertDefaultGauge(con, pageType, 2, "VerticalBarGauge", DataType.IntakeTemp.name());
            insertDefaultGauge(con, pageType, 2, "GraphGagueType", DataType.Rpm.name());

            // pid is matched against the literal labels below. The first group and any unmatched
            // value add a Tps dashboard gauge, while the second group adds an Rps one. An unlisted
            // label therefore behaves like the first group.
            switch (pid) {
               case "Gasolina":
               case "Gasoline":
               case "Essence":
               case "Benzin":
               case "Benzina":
               case "Benzyna":
               case "पेट्रोल":
               case "ガソリン":
               case "汽油":
               case "휘발유":
               case "Бензин":
               case "LPG":
               case "GPL":
               case "रसोई गैस":
                  insertDefaultGauge(con, pageType, 2, "DashboardGauge", DataType.Tps.name());
                  break;

               case "Diesel":
               case "Gasolio":
               case "Diésel":
               case "Дизель":
               case "\u0921\u0940\u091c\u093c\u0932":
               case "경유":
               case "軽油":
               case "轻油":
               case "煤油":
                  insertDefaultGauge(con, pageType, 2, "DashboardGauge", DataType.Rps.name());
                  break;

               default:
                  insertDefaultGauge(con, pageType, 2, "DashboardGauge", DataType.Tps.name());
                  break;
            }

            insertDefaultGauge(con, pageType, 2, "DashboardGauge", DataType.Speed.name());
            insertDefaultGauge(con, pageType, 2, "ArcGauge", DataType.Hybrid.name());
            insertDefaultGauge(con, pageType, 2, "ArcGauge", DataType.Maf.name());
            insertDefaultGauge(con, pageType, 2, "HudGauge", DataType.Acceleration_X.name());
            insertDefaultGauge(con, pageType, 2, "HudGauge", DataType.Acceleration_Y.name());
            insertDefaultGauge(con, pageType, 2, "HudGauge", DataType.Acceleration_Z.name());
            insertDefaultGauge(con, pageType, 2, "ArcGauge", DataType.IntakePress.name());
            insertDefaultGauge(con, pageType, 2, "DashboardGauge", DataType.Aps.name());

            // 기본 슬라이딩 적용
            SharedPreferences sharedPreferences = AppContextHolder.getMainContext().getSharedPreferences("slide", Context.MODE_PRIVATE);
            String slideValue = sharedPreferences.getString("slide", "12");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("slide", slideValue).commit();
         }
      } catch (Exception e) {
         // Exceptions are printed and swallowed, so the caller is not told whether seeding
         // finished.
         e.printStackTrace();
      }
   }

   /**
    * DB 관련 : 기본 위치 게이지 존재 여부
    *
    * @param con      context
    * @param pageType 실시간 페이지
    */
   public static boolean isExistDefaultGauge(Context con, int pageType) {
      boolean isExist = true;
      // The answer comes straight from GaugeDao.isGaugeData for this page, using the same database
      // name and version as insertDefaultGauge.
      isExist = GaugeDao.getInstance(con, "InfoCar.db", null, 1).isGaugeData(pageType);
      return isExist;
   }

   public final void initGaugeViews() {
      // This clears the frame and the pool, then makes exactly 15 centered containers, each with a
      // touch listener and a page click listener. Both displayFrameLayout and gauges must already
      // be assigned, which onCreateView does before the first reload.
      displayFrameLayout.removeAllViews();
      gauges.clear();

      for (int key = 0; key < 15; key++) {
         RelativeLayout gauge = new RelativeLayout(getContext());
         gauge.setOnTouchListener(new ButtonTouchListener2());
         gauge.setOnClickListener(RealBoardHostFragment.getGaugeItemClickListener(getContext(), MessageCodes.of(2)));
         gauge.setGravity(Gravity.CENTER);
         gauges.add(gauge);
      }
      // DisplayUtil is initialized here, before layoutGauges calls DisplayUtil.convertDpToPixel
      // for the two-gauge margin.
      DisplayUtil.init(getContext());
   }

   public final void reloadGauges() {
      // Every old gauge and container is detached first, because a view can have only one parent
      // and the containers are about to be refilled. removeAllViews on a parent also drops any
      // siblings held in that parent.
      if (gaugeArrayList != null) {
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
      if (gaugeArrayList != null) gaugeArrayList.clear();
      else {
         gaugeArrayList = new ArrayList<>();
      }

      // The loaded list replaces the field. If it is null, layoutGauges is skipped and the frame
      // stays empty after initGaugeViews.
      gaugeArrayList = GaugeRepository.loadGauge(getContext(), MessageCodes.of(2));
      try {
         initGaugeViews();
         if (gaugeArrayList != null) {
            layoutGauges(gaugeArrayList.size());
         }

      } catch (Exception e) {
         e.printStackTrace();
      }

      // The board refresh has its own try, so a layout failure above does not prevent it.
      try {
         new DataDispatcher().updateRealBoard(0, true, DataType.CurrentTime);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * 게이지 좌표 값 재설정
    */
   public final void layoutGauges(int count) {
      // Places count containers into displayFrameLayout, then puts gauge i into container i. With
      // 0 the frame itself becomes clickable for this page. With 1 container 0 fills the frame.
      // With 2 a LinearLayout holds containers 0 and 1.
      int orientation = getResources().getConfiguration().orientation;

      LinearLayout.LayoutParams params = null;
      if (count == 0) {
         displayFrameLayout.setOnClickListener(RealBoardHostFragment.getGaugeItemClickListener(getContext(), MessageCodes.of(2)));
      } else if (count == 1) {
         params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
         gauges.get(0).setLayoutParams(params);

         displayFrameLayout.addView(gauges.get(0));
         displayFrameLayout.invalidate();
      } else if (count == 2) {
         LinearLayout linearLayout = new LinearLayout(getContext());

         // In portrait the two containers are stacked vertically; in landscape they sit side by
         // side.
         if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            linearLayout.setOrientation(LinearLayout.VERTICAL);
         } else {
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
         }

         linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
         if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // A zero size with weight 1 on each container splits the free space evenly. For
            // example, 1000 px of height in portrait gives each container 500 px, less the margin.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
         } else {
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
         }

         gauges.get(0).setLayoutParams(params);

         if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The 10 dp gap is converted to pixels and applied to the top edge in portrait and the
            // left edge in landscape.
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

      // For counts above 2 none of the branches above ran, so the params passed here is always
      // null.
      if (count > 2) {
         RealBoardHostFragment.setAutoLayout(this, displayFrameLayout, gauges, params, count, orientation);
      }

      if (gaugeArrayList != null) {
         for (int i = 0; i < gaugeArrayList.size(); i++) {
            // Indexes from 15 up are skipped because initGaugeViews makes only 15 containers.
            // gauges.get would otherwise go past the end of the pool.
            if (i < 15) {
               RelativeLayout gauge = gauges.get(i);
               // The listener is attached before the gauge is added. After the next layout pass it
               // passes this container's size to gauge i.
               gauge.getViewTreeObserver().addOnGlobalLayoutListener(new GaugeAutoScaleListenerA(gauge, i));
               gauge.addView(gaugeArrayList.get(i));
               gauge.invalidate();
            }
         }
      }

      displayFrameLayout.invalidate();
   }

   @Override
   public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

      // Inflates the page, sizes the frame to the screen, publishes the static frame and pool,
      // loads the gauges, and then installs the reload handler.
      View v = layoutInflater.inflate(R.layout.real_a_activity, viewGroup, false);

      DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
      float w = dm.widthPixels;
      float h = dm.heightPixels;

      ScalableLayout sl = v.findViewById(R.id.sl_real);
      RelativeLayout frameLayout = v.findViewById(R.id.displayFrameLayout);
      boolean isPortrait = (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

      if (isPortrait) {

         float standardWidth = 1080;
         float standardHeight = 1920;

         // The factors map a 1080x1920 portrait design onto the screen, so setScaleSize receives
         // the raw pixel size. For example, 720x1280 gives 0.667 for both, placing the frame at
         // 26.7, 23.3 with size 666.7 by 1164.
         float factor_w = (float) w / standardWidth;
         float factor_h = (float) h / standardHeight;

         sl.setScaleSize(factor_w * standardWidth, factor_h * standardHeight);
         sl.moveChildView(frameLayout, 40 * factor_w, 35 * factor_h, 1000 * factor_w, 1746 * factor_h);
      } else {

         float standardWidth2 = 1920;
         float standardHeight2 = 1080;

         // Landscape uses a 1920x1080 design. For example, 1280x720 gives 0.667 for both, placing
         // the frame at 6.7, 23.3 with size 1266.7 by 604.
         float factor_w = (float) w / standardWidth2;
         float factor_h = (float) h / standardHeight2;

         sl.setScaleSize(factor_w * standardWidth2, factor_h * standardHeight2);
         sl.moveChildView(frameLayout, 10 * factor_w, 35 * factor_h, 1900 * factor_w, 906 * factor_h);
      }

      // This finds the same view as frameLayout by id. The static field must be set here because
      // reloadGauges and layoutGauges read it.
      displayFrameLayout = v.findViewById(R.id.displayFrameLayout);
      // A new empty pool is created on each view creation, so the detach loop in the first reload
      // has nothing to visit.
      gauges = new ArrayList<>();

      // The reload must run after both statics are assigned, since initGaugeViews clears them and
      // layoutGauges adds to them.
      reloadGauges();

      // The handler is created after the first reload, so it only serves later reloads. It binds
      // to the looper of the thread running onCreateView.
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
