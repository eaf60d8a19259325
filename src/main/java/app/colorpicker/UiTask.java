/*
 * Runs one of several UI actions chosen by an int code. Each action casts target to its own type
 * and reads its own meaning from position. Codes 0 to 8 cover selecting a picker color, switching
 * a list fragment into merge or delete mode, and opening a change dialog for one expendable item.
 * They also cover hiding layouts past a count, opening numbered monitor overlays or gauge popup
 * mode, starting gauge move mode, moving a menu item to the end, choosing the home page and
 * reporting a failed record load. Any other code scrolls a recycler view. If the cast of target
 * does not match the code, run throws a ClassCastException.
 */
package app.colorpicker;

import app.text.CommonUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skydoves.colorpickerview.ColorPickerView;

import app.common.MessageCodes;

import java.util.ArrayList;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import nortatia.obdproject.Tools.View.AnchorRecyclerView;

import app.welrizo.WelriZoAdapter;
import app.welrizo.AddMenuItemClickListener;

import app.config.JaltetraLoadThread;
import app.config.StyledDialog;
import app.dialog.DialogManager;

import app.core2.AppContextHolder;

import app.gauge.GaugeView;
import app.gauge.ui.RealBoardHostFragment;
import app.gauge3.RealGaugeFragmentA;
import app.gauge3.RealGaugeFragmentB;
import app.gauge3.RealCFragment;
import app.gauge3.RealDFragment;

import app.jaltetra.edit.CustomJaltetraFragment;
import bradelor.BradeLorFragment;

import app.expendable.ChangeExpendableDialog;
import app.expendable.ExpendableAdapter;

import app.nav.FragmentPage;
import app.analytics.MainPageHelper;
import app.monitoring.MultipleMonitorFragment;
import app.homepage.HomePageAdapter;
import app.prefs.AppSettings;

import ui.editmain.EditMainMenuFragment;
import ui.editmain.MainMenuAdapter;
import ui.editmain.RemoveClickListener;

/**
 * Many callers share this one runnable. Depending on type, position is an index, a count, a color,
 * a view id, a view type or a start index.
 */
public final class UiTask implements Runnable {

    /**
     * Selects the branch of run and fixes what target must be cast to.
     */
    public final int type;
    public final int position;
    public final Object target;

    public UiTask(Object target, int position, int type) {
        this.type = type;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (type) {
            case 7:
                HomePageAdapter adapter = (HomePageAdapter) this.target;
                int page = this.position;
                // The page is stored as its decimal string before the adapter is updated.
                AppSettings.setHomePage(adapter.context, String.valueOf(page));
                int previousPage = adapter.selectedPage; //전에 선택되어있던 페이지
                // previousPage must be read before this assignment, or both notifications would
                // hit the new page.
                adapter.selectedPage = page;
                adapter.notifyItemChanged(previousPage); //이전 포지션 변경해서 체크 없애줌.
                adapter.notifyItemChanged(adapter.selectedPage); //새로선택한 포지션 변경해서 라디오버튼 변경.

                break;
            case 6:
                RemoveClickListener listener = (RemoveClickListener) target;
                int movedPosition = this.position;

                boolean isFirst =  movedPosition == 0; //맨 처음 포지션

                //맨 처음 포지션이면 현재 스크롤 위치를 다시 맞춘다.
                if(isFirst){
                    // Reads the first visible row and its top edge, then scrolls back to that same
                    // spot so the list does not jump when row 0 moves away.
                    int firstVisible = listener.adapter.layoutManager.findFirstVisibleItemPosition();
                    int offset = listener.adapter.layoutManager.findViewByPosition(firstVisible).getTop();
                    listener.adapter.layoutManager.scrollToPositionWithOffset(firstVisible, offset);
                }
                //아이템 순서교환 (맨 뒤로 이동)
                MainMenuAdapter.items.add(MainMenuAdapter.items.size() - 1, MainMenuAdapter.items.remove(movedPosition));

                // The add index is evaluated before remove. With 5 items it is 4, so the removed
                // item is appended last and the move is reported as movedPosition to 4.
                listener.adapter.notifyItemMoved(movedPosition, MainMenuAdapter.items.size() - 1);

                // The new order is saved only after both the list and the adapter reflect the
                // move.
                EditMainMenuFragment.saveMainSequence();
                break;
            case 5:
                Context context = (Context) target;
                // Here position carries a view type, which is compared with MessageCodes.ordinalOf
                // values.
                int viewType = this.position;

                ArrayList<GaugeView> gaugeArrayList = null;
                ArrayList<RelativeLayout> gauges = null;

                // Codes 2 to 5 pick the shared lists of the A, B, C and D gauge fragments. Any
                // other view type leaves both lists null when they are passed on.
                if(viewType==MessageCodes.ordinalOf(2)){
                    gaugeArrayList=RealGaugeFragmentA.gaugeArrayList;
                    gauges=RealGaugeFragmentA.gauges;
                }else if(viewType==MessageCodes.ordinalOf(3)){
                    gaugeArrayList=RealGaugeFragmentB.gaugeArrayList;
                    gauges=RealGaugeFragmentB.gauges;
                }else if(viewType==MessageCodes.ordinalOf(4)){
                    gaugeArrayList=RealCFragment.gaugeArrayList;
                    gauges=RealCFragment.gauges;
                }else if(viewType==MessageCodes.ordinalOf(5)){
                    gaugeArrayList=RealDFragment.gaugeArrayList;
                    gauges=RealDFragment.gauges;
                }

                RealBoardHostFragment.gaugeMoveMode(context, gaugeArrayList, gauges, viewType);
                break;
            case 4:
                WelriZoAdapter.ItemHolder holder = (WelriZoAdapter.ItemHolder) target;
                int gaugePosition = this.position;
                ArrayList<GaugeView> arrayList = null;
                ArrayList<RelativeLayout> gaugeViews = null;

                // On the multiple-monitor page each line chart gets a numbered overlay. On other
                // pages the current board page's gauge lists are used instead.
                if(MainPageHelper.getPageNum() == FragmentPage.MonitoringMultipleFragment.ordinal()){
                    try{
                        // Labels start at 1, so three charts are numbered 1, 2 and 3.
                        int index = 1;
                        ArrayList<RelativeLayout> indexList = new ArrayList<>();

                        for (int i = 0; i < MultipleMonitorFragment.lineCharts.size(); i++) {
                            // The overlay is added to the chart's grandparent as a full-size
                            // layout covering it.
                            RelativeLayout parent = (RelativeLayout)MultipleMonitorFragment.lineCharts.get(i).getParent().getParent();
                            RelativeLayout layout = new RelativeLayout(holder.outer.context);
                            layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            layout.setBackground(holder.outer.context.getResources().getDrawable(R.drawable.move_mode_none, null));

                            TextView tv = new TextView(holder.outer.context);
                            tv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            tv.setGravity(Gravity.CENTER);
                            String idx = String.valueOf(index++);
                            tv.setText(idx);
                            tv.setTextColor(Color.WHITE);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.outer.context.getResources().getDimension(R.dimen.settingTextSize5));
                            layout.addView(tv);

                            // Every overlay's listener gets the same indexList, which starts empty
                            // here.
                            layout.setOnClickListener(new AddMenuItemClickListener(holder, indexList));
                            parent.addView(layout);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }else {
                    int pageNum = MainPageHelper.getPageNum();
                    // Only the four board pages set the lists.
                    if (pageNum == FragmentPage.RealBoardFragment_A.ordinal()) {
                        arrayList = RealGaugeFragmentA.gaugeArrayList;
                        gaugeViews = RealGaugeFragmentA.gauges;
                    } else if (pageNum == FragmentPage.RealBoardFragment_B.ordinal()) {
                        arrayList = RealGaugeFragmentB.gaugeArrayList;
                        gaugeViews = RealGaugeFragmentB.gauges;
                    } else if (pageNum == FragmentPage.RealBoardFragment_C.ordinal()) {
                        arrayList = RealCFragment.gaugeArrayList;
                        gaugeViews = RealCFragment.gauges;
                    } else if (pageNum == FragmentPage.RealBoardFragment_D.ordinal()) {
                        arrayList = RealDFragment.gaugeArrayList;
                        gaugeViews = RealDFragment.gauges;
                    }

                    // An empty gauge list shows a notice dialog instead of entering popup mode.
                    if (arrayList.size() == 0) {
                        StyledDialog dialog = new DialogManager.MessageDialog(AppContextHolder.getMainContext(),
                                CommonUtils.getStringResource(R.string.basic_notice), CommonUtils.getStringResource(R.string.menu_itemNotExist));
                        try {
                            // The dialog is shown only while the activity is not finishing. A
                            // failed cast or show is printed, not thrown.
                            if(!((Activity)holder.outer.context).isFinishing()){
                                dialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        RealBoardHostFragment.gaugePopupMode(holder.outer.context, arrayList, gaugeViews, gaugePosition);
                    }
                }

                break;
            case 3:

                ArrayList<LinearLayout> linearLayouts = (ArrayList<LinearLayout>) this.target;
                // Here position is a count, not an index.
                int visibleCount = this.position;

                // 앞의 visibleCount개만 보이고 나머지는 숨김
                for(int i = 0 ; i < linearLayouts.size() ; ++i) {
                    // With 5 layouts and visibleCount = 2, items 0 and 1 stay visible and 2 to 4
                    // are gone. A count of 0 or less hides all; a count of size or more shows all.
                    if (i >= visibleCount) {
                        linearLayouts.get(i).setVisibility(View.GONE);
                    } else {
                        linearLayouts.get(i).setVisibility(View.VISIBLE);
                    }
                }

                break;
            case 2:
                ExpendableAdapter expendableAdapter = (ExpendableAdapter) this.target;
                int position = this.position;

                // The item at position is read outside the try, so an index outside the list
                // throws from run.
                StyledDialog dialog = new ChangeExpendableDialog(expendableAdapter.context, expendableAdapter.expendableList.get(position));
                try{
                    if(!((Activity)expendableAdapter.context).isFinishing()){
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                BradeLorFragment bradeLorFragment = (BradeLorFragment) this.target;
                int viewId = this.position;
                // Any view id other than these three does nothing.
                if (viewId == R.id.iv_jaltetra_directInput) {
                    // The toolbar blur is hidden before the custom fragment replaces the menu.
                    AppContextHolder.getMainActivity().vw_toolbar_blur.setVisibility(View.GONE);

                    ((MainActivity) bradeLorFragment.getActivity()).mainChangeMenu(CustomJaltetraFragment.getCustomJaltetraFragment(null));
                } else if (viewId == R.id.iv_jaltetra_merge) {
                    // Merge and delete take the same steps and differ only in which adapter flag
                    // is set and in the confirm button label.
                    bradeLorFragment.adapter.customMode = true;
                    bradeLorFragment.adapter.notifyDataSetChanged();
                    bradeLorFragment.toggleFab();
                    bradeLorFragment.btnParentBottomSet.applyTo(bradeLorFragment.contentLayout);
                    bradeLorFragment.hideFloatingButtons();
                    bradeLorFragment.confirmButton.setText(bradeLorFragment.getContext().getResources().getString(R.string.driving_list_func_merge));
                } else if (viewId == R.id.iv_jaltetra_delete) {
                    bradeLorFragment.adapter.selectMode = true;
                    bradeLorFragment.adapter.notifyDataSetChanged();
                    bradeLorFragment.toggleFab();
                    bradeLorFragment.btnParentBottomSet.applyTo(bradeLorFragment.contentLayout);
                    bradeLorFragment.hideFloatingButtons();
                    bradeLorFragment.confirmButton.setText(bradeLorFragment.getContext().getResources().getString(R.string.driving_list_func_delete));
                }
                break;
            case 0:
                ColorPickerView colorPickerView = (ColorPickerView) this.target;
                // Here position carries a color int.
                int color = this.position;

                // color set
                try {
                    // The library method declares IllegalAccessException; it is printed and not
                    // rethrown.
                    colorPickerView.selectByHsvColor(color);
                } catch (IllegalAccessException error) {
                    error.printStackTrace();
                }
                break;
            case 8:
                JaltetraLoadThread jaltetraLoadThread = (JaltetraLoadThread) this.target;
                int startIndex = this.position;

                // The work is posted to the main looper, so it runs later on the main thread
                // rather than inside this run call.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    // 서버에서도 찾지 못한 기록은 실패로 세고, 이벤트만 더해 다음 기록으로 넘어간다.
                    jaltetraLoadThread.failedCount++;
                    // index and drvList are read when the posted code runs, not when it is posted.
                    // An empty list is passed as the loaded records.
                    jaltetraLoadThread.onSrcrecLoaded(jaltetraLoadThread.context, new ArrayList<>(),
                            jaltetraLoadThread.drvList.get(jaltetraLoadThread.index).userSN, startIndex);
                });
                break;
            default:
                // Any code outside 0 to 8 lands here and treats target as a scrollable list.
                AnchorRecyclerView recyclerView = (AnchorRecyclerView) this.target;
                int pos = this.position;
                recyclerView.smoothScrollToPosition(pos);
                break;
        }
    }

    /**
     * Shortcut for type 5, where position is the view type and target is the context. The
     * arguments come in the reverse order from the main constructor.
     */
    public UiTask(int position, Context target) {
        this.type = 5;
        this.position = position;
        this.target = target;
    }
}
