/*
 * Runs the realboard screen: a ViewPager2 over gauge pages whose order is kept as a digit string
 * under the "slide" key in the "slide" shared preferences, plus static helpers the gauge pages
 * call. The helpers add or remove pages in that string, open dialogs for tapped gauges, lay gauge
 * containers out in pairs, and run move and popup modes. Those modes place a numbered overlay as
 * the second child of each gauge container. Shared state lives in static fields (pager, selected
 * gauge id, mode flags, open dialogs), and the helpers read the current page from MainPageHelper's
 * page number. Most changes end by asking MainActivity to show a new host at a position stored in
 * RealBoardState.position.
 */
package app.gauge.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.Locale;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

import app.alert.DotsIndicator;
import app.analytics.MainPageHelper;
import app.common.MessageCodes;
import app.config.PageChecker;
import app.config.StyledDialog;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.GaugeRepository;
import app.customize.GaugeCustomizeFragments;
import app.dialog.DialogManager;
import app.drive2.EventDetector;
import renvatia.ValriTixDeleteListener;
import app.gauge.DataType;
import app.gauge.GaugeView;
import app.gauge3.RealGaugeFragmentA;
import app.gauge3.RealGaugeFragmentB;
import app.gauge3.RealCFragment;
import app.gauge3.RealDFragment;
import app.log.DebugLog;
import app.menu.MenuDialog;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.receiver.AccSensorManager;
import display.DisplayUtil;

public class RealBoardHostFragment extends Fragment  {
    public static final int LIMIT_GAUGE_SIZE = 15;

    /**
     * Id of the gauge last picked by a tap, long press or popup pick; move mode swaps this gauge
     * with the one tapped next.
     */
    public static int selectedId;
    /**
     * True from gaugeMoveMode until an overlay is tapped or the orientation changes; pager swiping
     * is locked for that span.
     */
    public static boolean isMoveMode = false;
    /**
     * Set by gaugePopupMode and cleared on each popup pick except the first pick of a swap pair,
     * and again by either delete-dialog button.
     */
    public static boolean isPopupMode = false;

    /**
     * Gauge ids picked in popup swap mode; created on first use, holds at most two, and a pick
     * made while it holds two starts a new pair.
     */
    public static ArrayList<Integer> swapSelection;
    /**
     * Pager from the latest onCreateView; the mode helpers lock and unlock its swiping through
     * this field.
     */
    public static ViewPager2 real_viewPager;

    /**
     * Both are reset by saveGauge after a gauge is stored.
     */
    public static String gaugeType = "";
    public static DataType dataType;

    /**
     * While either dialog field is non-null, the tap and long-press handlers open no new dialog,
     * so whatever closes one has to set the field back to null.
     */
    public static MenuDialog menuDialog;
    public static DialogManager.DashboardItemDialog dashBoardItemDialog;

    /**
     * Replaced each time delete is picked in popup mode; both of its button listeners dismiss it
     * through this field.
     */
    public static DialogManager.PositiveNegativeDialog deleteDialog;
    /**
     * Returns a new host and stores position in the static RealBoardState.position, which
     * onCreateView passes to setCurrentItem; the instance keeps no position, so a later call
     * before the view is built overrides it.
     */
    public static RealBoardHostFragment getMain_RealBoardFragment(int position) {
        RealBoardHostFragment fragment = new RealBoardHostFragment();
        RealBoardState.position = position;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.real_main_activity, container, false);
        try {
            real_viewPager = layout.findViewById(R.id.real_viewPager);
            // Child 0 of a ViewPager2 is its internal RecyclerView; setting its overscroll mode
            // removes the edge glow when swiping past the first or last page.
            real_viewPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
            real_viewPager.setAdapter(new RealBoardState(getActivity()));
            real_viewPager.registerOnPageChangeCallback(new PageChangeListener());
            // With the slide string capped at four pages by addRealboardPage, a limit of three
            // keeps every page created and retained whichever one is shown.
            real_viewPager.setOffscreenPageLimit(3);
            new EventDetector().initSetData();
            // The indicator is built for the stored position before the pager jumps there; a
            // failure in either step is caught here, leaving the adapter and page callback in
            // place.
            try {
                new DotsIndicator(getActivity(), real_viewPager, layout).AddDotsIndicator(RealBoardState.position);
                real_viewPager.setCurrentItem(RealBoardState.position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered on every view creation, including the rebuild in onConfigurationChanged;
        // onDestroy removes it.
        try {
            new AccSensorManager().setAccSensorLitener(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout;
    }

    /**
     * Inserts a new page into the slide string right after the current page, then shows it; a
     * string of four digits already holds every page, so only a notice dialog is shown.
     */
    public static void addRealboardPage() {
        try {
            SharedPreferences sharedPreferences = AppContextHolder.getMainContext().getSharedPreferences("slide", Context.MODE_PRIVATE);
            String slide = sharedPreferences.getString("slide", "1");
            String s = "";

            // Maps the current page to its digit: A to "1", B to "2", C to "3", D to "4".
            if (MainPageHelper.getPageNum() == FragmentPage.RealBoardFragment_A.ordinal()) {
                s = "1";
            } else if (MainPageHelper.getPageNum() ==  FragmentPage.RealBoardFragment_B.ordinal()) {
                s = "2";
            } else if (MainPageHelper.getPageNum() ==  FragmentPage.RealBoardFragment_C.ordinal()) {
                s = "3";
            } else if (MainPageHelper.getPageNum() ==  FragmentPage.RealBoardFragment_D.ordinal()) {
                s = "4";
            }

            if (slide.length() == 4) {
                StyledDialog dialog = new DialogManager.MessageDialog(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getResources().getString(R.string.basic_notice), AppContextHolder.getMainContext().getResources().getString(R.string.popup_realboard_slide_add_deny_message));
                try {
                    if (!((Activity) AppContextHolder.getMainContext()).isFinishing()) {
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Picks the lowest digit from 1 to 4 not yet used and inserts it after the current
                // page's digit. Example: slide "13" on page A gives s "1"; "2" is missing, so "1"
                // becomes "12" and slide becomes "123".
                if (!slide.contains("1")) {
                    slide = slide.replace(s, s + "1");
                } else if (!slide.contains("2")) {
                    slide = slide.replace(s, s + "2");
                } else if (!slide.contains("3")) {
                    slide = slide.replace(s, s + "3");
                } else if (!slide.contains("4")) {
                    slide = slide.replace(s, s + "4");
                }

                // commit writes synchronously, so the host built next reads the new string.
                sharedPreferences.edit().putString("slide", slide).commit();
                // Moves to the position after the current one, where the new page was inserted,
                // capped at 3, the last index of a four-page string.
                if (RealBoardState.position < 3) {
                    ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(getMain_RealBoardFragment(RealBoardState.position + 1));
                } else {
                    ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(getMain_RealBoardFragment(3));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the current page's digit from the slide string, commits it, deletes that page's
     * stored gauges for the current user, and shows the previous position. Example: slide "123" on
     * page B at position 1 becomes "13" and the host reopens at position 0.
     */
    public static void deleteRealboardPage() {
        try {
            SharedPreferences sharedPreferences = AppContextHolder.getMainContext().getSharedPreferences("slide", Context.MODE_PRIVATE);
            String slide = sharedPreferences.getString("slide", "1");

            String s = "1";
            if (MainPageHelper.getPageNum() == FragmentPage.RealBoardFragment_A.ordinal()) {
                s = "1";
            } else if (MainPageHelper.getPageNum() == FragmentPage.RealBoardFragment_B.ordinal()) {
                s = "2";
            } else if (MainPageHelper.getPageNum() == FragmentPage.RealBoardFragment_C.ordinal()) {
                s = "3";
            } else if (MainPageHelper.getPageNum() == FragmentPage.RealBoardFragment_D.ordinal()) {
                s = "4";
            } else {
                // With the current page none of A to D, s is empty: replace leaves the string
                // unchanged, parseInt below throws, and the catch skips the gauge removal and
                // navigation.
                s = "";
            }

            slide = slide.replace(s, "");
            sharedPreferences.edit().putString("slide", slide).commit();

            // The page digit doubles as the page number passed to GaugeRepository.removePage.
            GaugeRepository.removePage(AppContextHolder.getMainContext(), CarInfoManager.getUserSN(), Integer.parseInt(s));

            // Position 0 stays at 0 because there is no page before it.
            if (RealBoardState.position - 1 < 0) {
                ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(getMain_RealBoardFragment(0));
            } else {
                ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(getMain_RealBoardFragment(RealBoardState.position - 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Ignored while an item dialog is open; otherwise records the pressed gauge's id and opens its
     * dialog for the current page. Pages A to D map to MessageCodes.code(2) to code(5), the same
     * codes setGaugeLayout matches; any other page passes 0.
     */
    public static void onGaugeItemLongClick(Context ctx, GaugeView gaugeView) {
        try {
            if (dashBoardItemDialog == null) {
                selectedId = gaugeView.get_id();

                int pageId = 0;

                if (MainPageHelper.getPageNum() == FragmentPage.RealBoardFragment_A.ordinal()) {
                    pageId = MessageCodes.code(2);
                } else if (MainPageHelper.getPageNum() == FragmentPage.RealBoardFragment_B.ordinal()) {
                    pageId = MessageCodes.code(3);
                } else if (MainPageHelper.getPageNum() == FragmentPage.RealBoardFragment_C.ordinal()) {
                    pageId = MessageCodes.code(4);
                } else if (MainPageHelper.getPageNum() == FragmentPage.RealBoardFragment_D.ordinal()) {
                    pageId = MessageCodes.code(5);
                }
                showDashBoardItemDialog(ctx, pageId);
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Builds the item dialog with four listeners, two of them the same class with variants 0 and
     * 1. The field is set before showing, so even when the dialog is not shown it still blocks
     * further item dialogs.
     */
    public static void showDashBoardItemDialog(Context ctx, int pageId) {
        try {
            dashBoardItemDialog = new DialogManager.DashboardItemDialog(AppContextHolder.getMainContext(), new DashBoardItemClickListener(pageId, ctx, 0), new TrialClickListener(ctx,0), new DashBoardItemClickListener(pageId, ctx, 1), new ValriTixDeleteListener(ctx, pageId, 1));
            try {
                // The main context must be an Activity that is not finishing; otherwise the cast
                // throws or the check fails, and the dialog stays hidden.
                if(!((Activity) AppContextHolder.getMainContext()).isFinishing()) {
                    dashBoardItemDialog.show();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener for one gauge slot, a RelativeLayout container: a filled slot opens the item dialog
     * for its gauge, and an empty slot opens the menu dialog marked as empty with the add-gauge
     * title. Other view types are ignored and any exception is dropped without a trace.
     */
    public static View.OnClickListener getGaugeItemClickListener(Context ctx, int pageId) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (view instanceof RelativeLayout) {
                        if (((RelativeLayout) view).getChildCount() != 0) {
                            // The gauge is child 0 of the slot; in move or popup mode the overlay
                            // is child 1, so the cast still finds the gauge.
                            if (dashBoardItemDialog == null) {
                                selectedId = ((GaugeView) ((RelativeLayout) view).getChildAt(0)).get_id();
                                showDashBoardItemDialog(ctx, pageId);
                            }
                        } else if (menuDialog == null) {
                            // code(11) is passed to MenuDialog as the page to show; menuDialog
                            // stays set until something puts it back to null, blocking further
                            // menus.
                            int pageShow = MessageCodes.code(11);
                            String title = ctx.getResources().getString(R.string.popup_dashboard_gauge_edit_dashAdd_title);

                            menuDialog = new MenuDialog(ctx, pageId, pageShow);
                            if (title != null) {
                                menuDialog.setTitle(title);
                            }
                            menuDialog.setIsEmpty(true);
                            try {
                                if(!((Activity) ctx).isFinishing()) {
                                    menuDialog.show();
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
    }

    /**
     * Posts an empty message to the layout handler of the page whose code matches pageId (code(2)
     * to code(5) for A to D); the page handles it later on the handler's thread, and an unknown id
     * posts nothing.
     */
    public static void setGaugeLayout(int pageId) {

        if (pageId == MessageCodes.code(2)) {
            RealGaugeFragmentA.setGaugeLayoutHandler.obtainMessage().sendToTarget();
        } else if (pageId == MessageCodes.code(3)) {
            RealGaugeFragmentB.setGaugeLayoutHandler.obtainMessage().sendToTarget();
        } else if (pageId == MessageCodes.code(4)) {
            RealCFragment.setGaugeLayoutHandler.obtainMessage().sendToTarget();
        } else if (pageId == MessageCodes.code(5)) {
            RealDFragment.setGaugeLayoutHandler.obtainMessage().sendToTarget();
        }
    }

    // Lays gauges out in pairs; leftover gauges are appended to the rows or as a last row
    public static void setAutoLayout(Fragment fr, RelativeLayout parent, ArrayList<RelativeLayout> gaugeViews, LinearLayout.LayoutParams layoutParams, int gaugeSize, int orientation) {
        try {
            LinearLayout linearLayout = new LinearLayout(fr.getContext());
            // In portrait the outer layout stacks rows vertically and each row holds gauges side
            // by side; landscape swaps both directions, so rows become columns.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                linearLayout.setOrientation(LinearLayout.VERTICAL);
            } else {
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // pairedSize is how many gauges are placed as pairs: 9 becomes 8 and anything above 10
            // becomes 10, leaving the rest as extras. Example: 13 gauges give five pairs, indices
            // 0 to 9, with 10, 11 and 12 left over.
            int pairedSize = gaugeSize;
            if (gaugeSize == 9) {
                pairedSize = 8;
            } else if (gaugeSize > 10) {
                pairedSize = 10;
            }

            for (int i = 0; i < pairedSize / 2; i++) {
                LinearLayout layout = new LinearLayout(fr.getContext());

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
                } else {
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                }
                // Every row after the first gets a 10 dp gap before it.
                if (i > 0 && i < pairedSize / 2) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        layoutParams.setMargins(0, (int) DisplayUtil.convertDpToPixel(10), 0, 0);
                    } else {
                        layoutParams.setMargins((int) DisplayUtil.convertDpToPixel(10), 0, 0, 0);
                    }
                }
                layout.setLayoutParams(layoutParams);

                // Row i takes gauges 2i and 2i+1, each with weight 1, and a 10 dp spacer follows
                // the even one, giving gauge, spacer, gauge.
                for (int j = i * 2; j <= i * 2 + 1; j++) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    } else {
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
                    }
                    gaugeViews.get(j).setLayoutParams(layoutParams);
                    layout.addView(gaugeViews.get(j));

                    if (j % 2 == 0) {
                        RelativeLayout margin = new RelativeLayout(fr.getContext());
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            margin.setLayoutParams(new LinearLayout.LayoutParams((int) DisplayUtil.convertDpToPixel(10), LinearLayout.LayoutParams.MATCH_PARENT));
                        } else {
                            margin.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) DisplayUtil.convertDpToPixel(10)));
                        }
                        layout.addView(margin);
                    }
                    // With 11 or more gauges, each row can take a third gauge after its pair.
                    if (gaugeSize >= 11) {
                        if (j == i * 2 + 1) {
                            // n counts down by one per row: rows 0 to 4 get indices 14, 13, 12, 11
                            // and 10. With 13 gauges only rows 2, 3 and 4 get an extra (12, 11,
                            // 10), so extras fill from the last row upward and no index above 14
                            // is placed.
                            int n = (Math.abs(i - 4) * 4 - 2) + i * 3;
                            if (n < gaugeSize) {
                                addGaugeWithSpacer(fr, layout, gaugeViews, n, orientation);
                            }
                        }
                    }
                }
                // With 9 gauges the fourth row, i = 3, gets gauge 8 as its third member.
                if (gaugeSize == 9) {
                    if (i == 3) {
                        addGaugeWithSpacer(fr, layout, gaugeViews, gaugeSize - 1, orientation);
                    }
                }
                linearLayout.addView(layout);
            }

            // For 1, 3, 5 or 7 gauges the last one gets a row of its own with the same 10 dp gap.
            // Example: 5 gauges give rows 0-1 and 2-3, then gauge 4 across the full width; a
            // single gauge gets only that row.
            if (gaugeSize < 11 && gaugeSize != 9 && gaugeSize % 2 == 1) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
                    layoutParams.setMargins(0, (int) DisplayUtil.convertDpToPixel(10), 0, 0);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    layoutParams.setMargins((int) DisplayUtil.convertDpToPixel(10), 0, 0, 0);
                }
                gaugeViews.get(gaugeSize - 1).setLayoutParams(layoutParams);
                linearLayout.addView(gaugeViews.get(gaugeSize - 1));
            }
            // gaugeViews must hold at least gaugeSize entries; a missing index throws inside the
            // try, and the outer layout is then never added to parent.
            parent.addView(linearLayout);
            parent.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips the overlay (child 1) and animation from every gauge container of the current page,
     * ending the move or popup look. It must run while page A to D is current: otherwise list
     * stays null and the loop throws NullPointerException to the caller.
     */
    public static void refresh() {
        ArrayList<RelativeLayout> list = null;

        if (MainPageHelper.getPageNum() == FragmentPage.RealBoardFragment_A.ordinal()) {
            list = RealGaugeFragmentA.gauges;
        } else if (MainPageHelper.getPageNum() == FragmentPage.RealBoardFragment_B.ordinal()) {
            list = RealGaugeFragmentB.gauges;
        } else if (MainPageHelper.getPageNum() == FragmentPage.RealBoardFragment_C.ordinal()) {
            list = RealCFragment.gauges;
        } else if (MainPageHelper.getPageNum() == FragmentPage.RealBoardFragment_D.ordinal()) {
            list = RealDFragment.gauges;
        }

        for (RelativeLayout gauge : list) {
            gauge.removeView(gauge.getChildAt(1));
            gauge.clearAnimation();
        }
    }

    /**
     * Stores the gauge for the page, then clears the pending gauge type and data type.
     */
    public static void saveGauge(Context ctx, GaugeView gaugeView, int pageId) {
        GaugeRepository.saveGauge(ctx, gaugeView, pageId);
        gaugeType = "";
        dataType = null;
    }

    /**
     * Enters move mode: locks swiping and lays a numbered overlay over each container,
     * highlighting and animating the container of selectedId. gaugeViewList and parentViewList
     * must be index-aligned, with each gauge as child 0 of its container.
     */
    public static void gaugeMoveMode(Context ctx, ArrayList<GaugeView> gaugeViewList, ArrayList<RelativeLayout> parentViewList, int pageId) {
        try {
            isMoveMode = true;
            real_viewPager.setUserInputEnabled(false);

            for (int i = 0; i < gaugeViewList.size(); i++) {
                GaugeView gaugeView = gaugeViewList.get(i);

                RelativeLayout layout = new RelativeLayout(ctx);
                layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                if (gaugeView.get_id() == selectedId) {
                    layout.setBackground(ctx.getResources().getDrawable(R.drawable.move_mode_select, null));
                    Animation anim = AnimationUtils.loadAnimation(ctx, R.anim.gauge_move);
                    parentViewList.get(i).startAnimation(anim);
                } else {
                    layout.setBackground(ctx.getResources().getDrawable(R.drawable.move_mode_none, null));
                }

                TextView tv = new TextView(ctx);
                tv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                tv.setGravity(Gravity.CENTER);
                // Overlays are numbered from 1 in list order.
                tv.setText(String.valueOf(i + 1));
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(ctx.getResources().getDimension(R.dimen.settingTextSize5));

                layout.addView(tv);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tapped overlay's parent is the container, whose child 0 is the
                        // target gauge; it is swapped with selectedId in storage (tapping the
                        // selected gauge swaps it with itself), and the host is rebuilt at the
                        // same position to show the new order.
                        GaugeView child = (GaugeView) ((RelativeLayout) view.getParent()).getChildAt(0);
                        DebugLog.e(selectedId + ", " + child.get_id());
                        GaugeRepository.swapGauge(ctx, CarInfoManager.getUserSN(), pageId, selectedId, child.get_id());
                        isMoveMode = false;
                        real_viewPager.setUserInputEnabled(true);
                        ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(getMain_RealBoardFragment(RealBoardState.position));
                    }
                });
                parentViewList.get(i).addView(layout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters popup mode with a plain numbered overlay on each container; what a tap on an overlay
     * does depends on mode, matched against MessageCodes.code(59), code(60) and code(61). The two
     * lists must be index-aligned as in gaugeMoveMode.
     */
    public static void gaugePopupMode(Context ctx, ArrayList<GaugeView> gaugeViewList, ArrayList<RelativeLayout> parentViewList, int mode) {
        try {
            isPopupMode = true;
            real_viewPager.setUserInputEnabled(false);

            for (int i = 0; i < gaugeViewList.size(); i++) {
                GaugeView gaugeView = gaugeViewList.get(i);

                RelativeLayout layout = new RelativeLayout(ctx);
                layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                layout.setBackground(ctx.getResources().getDrawable(R.drawable.move_mode_none, null));

                TextView tv = new TextView(ctx);
                tv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                tv.setGravity(Gravity.CENTER);
                tv.setText(String.valueOf(i + 1));
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(DisplayUtil.convertDpToPixel(15));

                layout.addView(tv);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewGroup parent = (RelativeLayout) view.getParent();
                        GaugeView child = (GaugeView) parent.getChildAt(0);
                        // Cleared before branching; the swap branch sets it back while waiting for
                        // a second pick.
                        isPopupMode = false;
                        // code(59): detaches the gauge from its container and opens the customize
                        // screen for it.
                        if (mode == MessageCodes.code(59)) {
                            selectedId = child.get_id();

                            ((ViewGroup) child.getParent()).removeView(child);
                            ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(GaugeCustomizeFragments.getGaugeCustomizeFragment(child));
                        } else if (mode == MessageCodes.code(60)) {
                            if (swapSelection == null) {
                                swapSelection = new ArrayList<>();
                            }
                            // A leftover full pair, which the static list can keep across hosts,
                            // is dropped so this pick starts a new one.
                            if (swapSelection.size() == 2) {
                                swapSelection.clear();
                            }
                            isPopupMode = true;
                            selectedId = child.get_id();
                            swapSelection.add(selectedId);

                            // First pick: highlight its overlay and animate its container. Second
                            // pick: swap the two ids on the current page and rebuild the host at
                            // the same position. Picking the same gauge twice swaps it with
                            // itself.
                            if (swapSelection.size() == 1) {
                                for (int i = 0; i < gaugeViewList.size(); i++) {
                                    if (gaugeViewList.get(i).get_id() == selectedId) {
                                        parentViewList.get(i).getChildAt(1).setBackground(ctx.getResources().getDrawable(R.drawable.move_mode_select, null));

                                        Animation anim = AnimationUtils.loadAnimation(ctx, R.anim.gauge_move);
                                        parentViewList.get(i).startAnimation(anim);
                                    }
                                }
                            } else {
                                // Same page-to-code mapping as onGaugeItemLongClick; any other
                                // page passes 0.
                                int pageId = 0;
                                int pageNum = MainPageHelper.getPageNum();
                                if (pageNum == FragmentPage.RealBoardFragment_A.ordinal()) {
                                    pageId = MessageCodes.code(2);
                                } else if (pageNum == FragmentPage.RealBoardFragment_B.ordinal()) {
                                    pageId = MessageCodes.code(3);
                                } else if (pageNum == FragmentPage.RealBoardFragment_C.ordinal()) {
                                    pageId = MessageCodes.code(4);
                                } else if (pageNum == FragmentPage.RealBoardFragment_D.ordinal()) {
                                    pageId = MessageCodes.code(5);
                                }

                                GaugeRepository.swapGauge(ctx, CarInfoManager.getUserSN(), pageId, swapSelection.get(0), swapSelection.get(1));
                                isPopupMode = false;
                                real_viewPager.setUserInputEnabled(true);
                                ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(getMain_RealBoardFragment(RealBoardState.position));
                            }
                        } else if (mode == MessageCodes.code(61)) {
                            // code(61): confirm dialog whose first listener leaves popup mode
                            // without deleting, and whose second removes the gauge.
                            deleteDialog = new DialogManager.PositiveNegativeDialog(ctx, ctx.getResources().getString(R.string.basic_delete), ctx.getResources().getString(R.string.delete_gauge_message),
                                    new DeleteConfirmListener(),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                isPopupMode = false;
                                                real_viewPager.setUserInputEnabled(true);
                                                // Removes the gauge by id, then posts to the current
                                                // page's layout handler, as setGaugeLayout does but
                                                // keyed by page number instead of page code.
                                                GaugeRepository.removeGauge(ctx, child.get_id());
                                                int pageNum = MainPageHelper.getPageNum();
                                                if (pageNum == FragmentPage.RealBoardFragment_A.ordinal()) {
                                                    RealGaugeFragmentA.setGaugeLayoutHandler.obtainMessage().sendToTarget();
                                                } else if (pageNum == FragmentPage.RealBoardFragment_B.ordinal()) {
                                                    RealGaugeFragmentB.setGaugeLayoutHandler.obtainMessage().sendToTarget();
                                                } else if (pageNum == FragmentPage.RealBoardFragment_C.ordinal()) {
                                                    RealCFragment.setGaugeLayoutHandler.obtainMessage().sendToTarget();
                                                } else if (pageNum == FragmentPage.RealBoardFragment_D.ordinal()) {
                                                    RealDFragment.setGaugeLayoutHandler.obtainMessage().sendToTarget();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Outside the try, so the dialog closes even if
                                            // removal or the post throws.
                                            deleteDialog.dismiss();
                                        }
                                    });
                            deleteDialog.changeButtonText(ctx.getResources().getString(R.string.basic_cancel), ctx.getResources().getString(R.string.basic_delete));
                            deleteDialog.setDelete();
                            deleteDialog.setCancelColor();
                            try {
                                if (!((Activity) ctx).isFinishing()) {
                                    deleteDialog.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                parentViewList.get(i).addView(layout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a 10 dp spacer and then gauge n with weight 1 to a row, making it the row's third
     * member; the spacer is a width in portrait and a height in landscape. If index n is missing,
     * the spacer is still added before the throw is caught.
     */
    public static void addGaugeWithSpacer(Fragment fr, LinearLayout parent, ArrayList<RelativeLayout> gaugeViews, int n, int orientation) {
        try {
            RelativeLayout margin = new RelativeLayout(fr.getContext());

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                margin.setLayoutParams(new LinearLayout.LayoutParams((int) DisplayUtil.convertDpToPixel(10), LinearLayout.LayoutParams.MATCH_PARENT));

            } else {
                margin.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) DisplayUtil.convertDpToPixel(10)));
            }
            parent.addView(margin);

            LinearLayout.LayoutParams layout = null;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            } else {
                layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
            }
            gaugeViews.get(n).setLayoutParams(layout);
            parent.addView(gaugeViews.get(n));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Acts only when PageChecker reports a change for one of the four realboard pages or the
        // HUD or fuel pages.
        if (PageChecker.configurationChanged(FragmentPage.RealBoardFragment_A.ordinal())
                || PageChecker.configurationChanged(FragmentPage.RealBoardFragment_B.ordinal())
                || PageChecker.configurationChanged(FragmentPage.RealBoardFragment_C.ordinal())
                || PageChecker.configurationChanged(FragmentPage.RealBoardFragment_D.ordinal())
                || PageChecker.configurationChanged(FragmentPage.HUD_RealBoardFragment.ordinal())
                || PageChecker.configurationChanged(FragmentPage.Fuel_RealBoardFragment.ordinal())) {
            try {
                AppConstants.setIsChangeOrientation(true);
                // Reapplies the saved language to the resources before views are rebuilt, so new
                // text uses it.
                Locale locale = new Locale(AppSettings.getLanguage(getContext()));
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);

                // Detaches the static gauge views of all four pages from their containers, since
                // Android throws when adding a view that still has a parent. Clearing a container
                // also removes any overlay in it.
                for (GaugeView gaugeView :  RealGaugeFragmentA.gaugeArrayList) {
                    ViewParent parent = gaugeView.getParent();
                    if(parent != null) {
                        ((ViewGroup) parent).removeAllViews();
                    }
                }

                for (GaugeView gaugeView :  RealGaugeFragmentB.gaugeArrayList) {
                    ViewParent parent = gaugeView.getParent();
                    if(parent != null) {
                        ((ViewGroup) parent).removeAllViews();
                    }
                }

                for (GaugeView gaugeView :  RealCFragment.gaugeArrayList) {
                    ViewParent parent = gaugeView.getParent();
                    if(parent != null) {
                        ((ViewGroup) parent).removeAllViews();
                    }
                }

                for (GaugeView gaugeView :  RealDFragment.gaugeArrayList) {
                    ViewParent parent = gaugeView.getParent();
                    if(parent != null) {
                        ((ViewGroup) parent).removeAllViews();
                    }
                }

                // The overlays are gone, so move mode ends and the selection resets; pending swap
                // picks are cleared, but isPopupMode itself keeps its value.
                if (isMoveMode) {
                    isMoveMode = false;
                    selectedId = 0;
                }
                if (isPopupMode && swapSelection != null) {
                    swapSelection.clear();
                }

                // Rebuilds in place: the root is emptied and a fresh layout from onCreateView is
                // nested inside it, which also makes a new pager and adapter and registers the
                // sensor listener again. onCreateView inflates without attaching, so addView is
                // needed.
                ViewGroup vg = (ViewGroup) (getView());

                vg.removeAllViews();

                View view = onCreateView(getActivity().getLayoutInflater(), vg, null);
                vg.addView(view);

                // Open dialogs are asked to adapt to the new orientation rather than being closed.
                if (menuDialog != null) {
                    menuDialog.changedOrientation();
                }
                if (dashBoardItemDialog != null) {
                    dashBoardItemDialog.changeOrientation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Removes the sensor listener registered in onCreateView.
            new AccSensorManager().removeAccSensorLitener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When AppConstants allows it, restores the current page number for the stored position,
        // using the same mapping as PageChangeListener.
        if (AppConstants.isOnResumeEnabled()) {
            int layout = 0;
            SharedPreferences sharedPreferences = AppContextHolder.getMainContext().getSharedPreferences("slide", Context.MODE_PRIVATE);
            String slide = sharedPreferences.getString("slide", "1");
            // RealBoardState.position must index into the slide string; otherwise charAt throws
            // here, outside any try.
            Fragment fragment = (RealBoardState.getSlide(slide.charAt(RealBoardState.position)));

            if (fragment instanceof RealGaugeFragmentA) {
                layout = FragmentPage.RealBoardFragment_A.ordinal();
                MainPageHelper.setPageNum(layout, "RealBoardFragment_A");

            } else if (fragment instanceof RealGaugeFragmentB) {
                layout = FragmentPage.RealBoardFragment_B.ordinal();
                MainPageHelper.setPageNum(layout, "RealBoardFragment_B");

            } else if (fragment instanceof RealCFragment) {
                layout = FragmentPage.RealBoardFragment_C.ordinal();
                MainPageHelper.setPageNum(layout, "RealBoardFragment_C");

            } else {
                layout = FragmentPage.RealBoardFragment_D.ordinal();
                MainPageHelper.setPageNum(layout, "RealBoardFragment_D");
            }
        }
    }
}
