/*
 * Builds and binds the rows of the app's popup menus as a RecyclerView adapter. The constructor
 * picks a fixed row list from menuType, and for some types also from the current page or the data
 * type chosen earlier. Each bound row's click handler carries out that row's action. Rows with a
 * title are section headers and cannot be clicked; rows without one are actions identified by
 * their item id. Adding a gauge is a chain of MenuDialogs held in the static
 * RealBoardHostFragment.menuDialog: the gauge edit menu opens a data picker, the picker's confirm
 * button opens a gauge-type picker, and that picker's confirm builds the gauge, saves it and asks
 * the board to relayout. The steps pass state through statics (RealBoardHostFragment.dataType and
 * gaugeType, and this class's selectedItemId), so each must be set before the next dialog is
 * constructed.
 */
package app.welrizo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.analytics.MainPageHelper;
import app.calendar2.CalendarDialog;
import app.calendar2.CalendarFragment;
import code.MenuCode;
import app.config.StyledDialog;
import app.config.ToastUtils;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.GaugeRepository;
import app.customize.GaugeCustomizeFragments;
import app.diagnostic.DiagnosisController;
import app.dialog.DialogManager;
import app.gauge.DataType;
import app.gauge.GaugeView;
import app.gauge.ui.RealBoardHostFragment;
import app.gauge2.HudFragment;
import app.gauge3.RealCFragment;
import app.gauge3.RealDFragment;
import app.gauge3.RealGaugeFragmentA;
import app.gauge3.RealGaugeFragmentB;
import app.jaltetra.replay.ReplayJaltetraFragment;
import app.menu.MenuDialog;
import app.menu.MenuItem;
import app.monitoring2.MonitoringAdapter;
import app.monitoring2.RealTimeDiagnosisFragment;
import app.nav.FragmentPage;
import app.settings.BlackBoxSettingFragment;
import app.settings.EventAlertSettingFragment;
import app.settings.HudSettingFragment;
import app.solnetia.ValdaRixListFragment;
import app.tasks.CacheTask;
import app.text.CommonUtils;
import app.text.DataSetItemMapper;
import app.colorpicker.UiTask;
import comm.ObdResponseHandler;
import display.DisplayUtil;
import gauge.ArcGauge;
import gauge.DashboardGauge;
import gauge.GraphGauge;
import gauge.HorizontalBarGauge;
import gauge.HudGaugeView;
import gauge.VerticalBarGauge;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

public final class WelriZoAdapter extends RecyclerView.Adapter<ListItemViewHolder> {
    /**
     * Item id of the last row picked in the data picker (menu type MenuCode.value(11)). It is
     * static, so it outlives the adapter that set it, and the next adapter's constructor reads it
     * when building the gauge-type list. It starts at -1 before any pick.
     */
    public static int selectedItemId = -1;
    /**
     * Confirmation shown by the remove row. It is kept in a field so that its own button listeners
     * can dismiss it.
     */
    public DialogManager.PositiveNegativeDialog deleteDialog;
    // confirm dialog for deleting the current realboard page
    public StyledDialog dialog;
    /**
     * Subscription of the recheck task started from the monitoring data-setting row; its success
     * callback disposes it.
     */
    public Disposable disposable;
    /**
     * Adapter position of the row picked in one of the two picker lists, or -1 when nothing is
     * picked yet. It drives the highlight and the divider visibility in onBindViewHolder.
     */
    public int selectedPosition = -1;
    /**
     * Used for resources, the theme and as the owner of every dialog opened here. The click code
     * casts it to Activity, so it must be one.
     */
    public Context context;
    /**
     * Board the menu acts on. MenuCode.value(2) to MenuCode.value(5) select RealGaugeFragmentA,
     * RealGaugeFragmentB, RealCFragment and RealDFragment in that order; any other value makes
     * refreshGaugeLayout do nothing.
     */
    public int boardIndex;
    /**
     * Chooses which row list the constructor builds and how rows are styled and handled; nothing
     * here changes it after construction.
     */
    public int menuType;
    /**
     * Rows in display order. A row with a title is a section header; a row without one is an
     * action whose item id decides what a click does.
     */
    public ArrayList<MenuItem> menuItems;
    // last item of every section in the data list, used for the divider margins
    public ArrayList<MenuItem> sectionLastItems;

    /**
     * Fills menuItems once, from menuType. A menuType that matches none of the branches leaves the
     * list empty, so the menu shows no rows. The gauge-type branch also reads
     * RealBoardHostFragment.dataType and selectedItemId, so both must be set before this runs.
     */
    public WelriZoAdapter(Context context, int boardIndex, int menuType) {
        this.context = context;
        this.boardIndex = boardIndex;
        this.menuType = menuType;
        // Shared by every sorted group below. It compares descriptions, which are localized
        // strings, so the order inside each group follows the current language.
        DescriptionComparator comparator = new DescriptionComparator();
        menuItems = new ArrayList<>();
        // Gauge edit menu of a board: the add, edit, move and remove rows, in that fixed order and
        // without headers.
        if (menuType == MenuCode.value(6)) {
            menuItems.add(new MenuItem(null, MenuCode.value(7), context.getResources().getString(R.string.popup_dashboard_gauge_edit_add)));
            menuItems.add(new MenuItem(null, MenuCode.value(8), context.getResources().getString(R.string.basic_edit)));
            menuItems.add(new MenuItem(null, MenuCode.value(9), context.getResources().getString(R.string.popup_dashboard_gauge_edit_move)));
            menuItems.add(new MenuItem(null, MenuCode.value(10), context.getResources().getString(R.string.popup_dashboard_gauge_edit_remove)));
        } else if (menuType == MenuCode.value(11)) {
            // Data picker with five sections. Each is a header row (a title, id -1 and no
            // description) followed by its data rows sorted by description. list is a scratch
            // buffer reused for each section.
            ArrayList<MenuItem> list = new ArrayList<>();
            sectionLastItems = new ArrayList<>();
            menuItems.add(new MenuItem(context.getResources().getString(R.string.popup_dashboard_gauge_edit_dashAdd_drive), -1, null));
            list.add(new MenuItem(null, MenuCode.value(37), context.getResources().getString(R.string.data_avgSpeed)));
            list.add(new MenuItem(null, MenuCode.value(23), context.getResources().getString(R.string.data_speed)));
            list.add(new MenuItem(null, MenuCode.value(15), context.getResources().getString(R.string.data_idleTime)));
            list.add(new MenuItem(null, MenuCode.value(26), context.getResources().getString(R.string.data_fuelcutTime)));
            list.add(new MenuItem(null, MenuCode.value(35), context.getResources().getString(R.string.data_distance)));
            list.add(new MenuItem(null, MenuCode.value(36), context.getResources().getString(R.string.data_drivingTime)));
            Collections.sort(list, comparator);
            // Records whichever row sorts last, not the row added last. For example, rows added as
            // average speed, speed, idle time and so on end up ordered by their localized text,
            // and the final one here later gets the full-width divider.
            sectionLastItems.add(list.get(list.size() - 1));
            menuItems.addAll(list);
            // Clearing is needed because list is reused; without it the next section would repeat
            // these rows.
            list.clear();
            // Headers are added straight to menuItems and not to the sorted buffer, so sorting
            // never moves them.
            menuItems.add(new MenuItem(context.getResources().getString(R.string.popup_dashboard_gauge_edit_dashAdd_engine), -1, null));
            list.add(new MenuItem(null, MenuCode.value(13), context.getResources().getString(R.string.data_engineLoad)));
            list.add(new MenuItem(null, MenuCode.value(21), context.getResources().getString(R.string.data_rpm)));
            list.add(new MenuItem(null, MenuCode.value(28), context.getResources().getString(R.string.data_engineTorque)));
            list.add(new MenuItem(null, MenuCode.value(29), context.getResources().getString(R.string.data_engineCoolantTemp)));
            list.add(new MenuItem(null, MenuCode.value(30), context.getResources().getString(R.string.data_engineOilTemp)));
            list.add(new MenuItem(null, MenuCode.value(32), context.getResources().getString(R.string.data_tps)));
            list.add(new MenuItem(null, MenuCode.value(33), context.getResources().getString(R.string.data_aps)));
            list.add(new MenuItem(null, MenuCode.value(18), context.getResources().getString(R.string.data_rps)));
            list.add(new MenuItem(null, MenuCode.value(42), context.getResources().getString(R.string.data_batteryVoltage)));
            list.add(new MenuItem(null, MenuCode.value(44), context.getResources().getString(R.string.data_hybrid)));
            Collections.sort(list, comparator);
            // Same pattern as the first section: sort the group, record its last row, append it
            // and clear the buffer.
            sectionLastItems.add(list.get(list.size() - 1));
            menuItems.addAll(list);
            list.clear();
            menuItems.add(new MenuItem(context.getResources().getString(R.string.popup_dashboard_gauge_edit_dashAdd_fuel), -1, null));
            list.add(new MenuItem(null, MenuCode.value(31), context.getResources().getString(R.string.data_fuelConsumed)));
            list.add(new MenuItem(null, MenuCode.value(25), context.getResources().getString(R.string.data_momentFuelConsumed)));
            list.add(new MenuItem(null, MenuCode.value(16), context.getResources().getString(R.string.data_idlingFuelConsumed)));
            list.add(new MenuItem(null, MenuCode.value(27), context.getResources().getString(R.string.data_fuelEffciency)));
            list.add(new MenuItem(null, MenuCode.value(24), context.getResources().getString(R.string.data_momentFuelEffciency)));
            list.add(new MenuItem(null, MenuCode.value(22), context.getResources().getString(R.string.data_fuelCost)));
            list.add(new MenuItem(null, MenuCode.value(14), context.getResources().getString(R.string.data_maf)));
            list.add(new MenuItem(null, MenuCode.value(34), context.getResources().getString(R.string.data_fuelLevel)));
            Collections.sort(list, comparator);
            sectionLastItems.add(list.get(list.size() - 1));
            menuItems.addAll(list);
            list.clear();
            menuItems.add(new MenuItem(context.getResources().getString(R.string.popup_dashboard_gauge_edit_dashAdd_air), -1, null));
            list.add(new MenuItem(null, MenuCode.value(17), context.getResources().getString(R.string.data_barometricTemp)));
            list.add(new MenuItem(null, MenuCode.value(43), context.getResources().getString(R.string.data_barometricPress)));
            list.add(new MenuItem(null, MenuCode.value(39), context.getResources().getString(R.string.data_intakeTemp)));
            list.add(new MenuItem(null, MenuCode.value(38), context.getResources().getString(R.string.data_intakePress)));
            list.add(new MenuItem(null, MenuCode.value(19), context.getResources().getString(R.string.data_egt1Temp)));
            list.add(new MenuItem(null, MenuCode.value(20), context.getResources().getString(R.string.data_egt2Temp)));
            list.add(new MenuItem(null, MenuCode.value(41), context.getResources().getString(R.string.data_dpf)));
            list.add(new MenuItem(null, MenuCode.value(40), context.getResources().getString(R.string.data_dpfTemp)));
            Collections.sort(list, comparator);
            sectionLastItems.add(list.get(list.size() - 1));
            menuItems.addAll(list);
            list.clear();
            // The last section reuses a diagnosis string as its header and holds the current time
            // and the three acceleration rows.
            menuItems.add(new MenuItem(context.getResources().getString(R.string.diagnosis_ect), -1, null));
            list.add(new MenuItem(null, MenuCode.value(73), context.getResources().getString(R.string.data_current_time)));
            list.add(new MenuItem(null, MenuCode.value(74), context.getResources().getString(R.string.data_acceler_x)));
            list.add(new MenuItem(null, MenuCode.value(75), context.getResources().getString(R.string.data_acceler_y)));
            list.add(new MenuItem(null, MenuCode.value(76), context.getResources().getString(R.string.data_acceler_z)));
            Collections.sort(list, comparator);
            sectionLastItems.add(list.get(list.size() - 1));
            menuItems.addAll(list);
            list.clear();
        } else if (menuType == MenuCode.value(12)) {
            // time, cost and acceleration data only offer a reduced set of gauge types
            if (selectedItemId != MenuCode.value(15) && selectedItemId != MenuCode.value(26)
                    && selectedItemId != MenuCode.value(36) && selectedItemId != MenuCode.value(22)
                    && !RealBoardHostFragment.dataType.equals(DataType.StartingIdleTime) && !RealBoardHostFragment.dataType.equals(DataType.FuelCutTime)
                    && !RealBoardHostFragment.dataType.equals(DataType.DrvTime) && !RealBoardHostFragment.dataType.equals(DataType.FuelCost)
                    && !RealBoardHostFragment.dataType.equals(DataType.CurrentTime) && !RealBoardHostFragment.dataType.equals(DataType.Acceleration_X)
                    && !RealBoardHostFragment.dataType.equals(DataType.Acceleration_Y) && !RealBoardHostFragment.dataType.equals(DataType.Acceleration_Z)) {
                // The header carries MenuCode.value(45), the same id as the first gauge-type row.
                // Because it has a title it is still bound as a header, but the id also makes the
                // margin block in onBindViewHolder lay it out.
                menuItems.add(new MenuItem(context.getResources().getString(R.string.popup_dashBoard_gauge_title), MenuCode.value(45), null));
                menuItems.add(new MenuItem(null, MenuCode.value(45),
                        this.context.getResources().getString(R.string.popup_dashBoard_gauge_list_item_instrument)));
                addTextItem();
                menuItems.add(new MenuItem(null, MenuCode.value(47),
                        this.context.getResources().getString(R.string.popup_dashBoard_gauge_list_item_semicircle)));
                menuItems.add(new MenuItem(null, MenuCode.value(48),
                        this.context.getResources().getString(R.string.popup_dashBoard_gauge_list_item_horizontal)));
                menuItems.add(new MenuItem(null, MenuCode.value(49),
                        this.context.getResources().getString(R.string.popup_dashBoard_gauge_list_item_vertical)));
                addGraphItem();
                // The whole list is sorted, header included. The header has no description, so the
                // comparator reports it as equal to every row, and only rows that have
                // descriptions are ordered against each other.
                Collections.sort(menuItems, comparator);
            } else {
                // Reduced set: the header and the text row, plus the graph row only for the three
                // acceleration data types.
                menuItems.add(new MenuItem(context.getResources().getString(R.string.popup_dashBoard_gauge_title), MenuCode.value(45), null));
                addTextItem();
                if (RealBoardHostFragment.dataType.equals(DataType.Acceleration_X) || RealBoardHostFragment.dataType.equals(DataType.Acceleration_Y)
                        || RealBoardHostFragment.dataType.equals(DataType.Acceleration_Z)) {
                    addGraphItem();
                }
            }
        } else if (menuType == MenuCode.value(51)) {
            // Options menu of the current page. Which rows appear depends on the page number from
            // MainPageHelper, and for the legends page also on one monitoring flag.
            int pageNum = MainPageHelper.getPageNum();
            if (pageNum != FragmentPage.RealBoardFragment_A.ordinal() && pageNum != FragmentPage.RealBoardFragment_B.ordinal()
                    && pageNum != FragmentPage.RealBoardFragment_C.ordinal()
                    && pageNum != FragmentPage.RealBoardFragment_D.ordinal()) {
                // The HUD page gets its settings row and the screen flip row.
                if (pageNum == FragmentPage.HUD_RealBoardFragment.ordinal()) {
                    menuItems.add(new MenuItem(null, MenuCode.value(54), context.getResources().getString(R.string.menu_hudSetting)));
                    menuItems.add(new MenuItem(null, MenuCode.value(77), context.getResources().getString(R.string.hud_screen_flip)));
                } else if (pageNum == FragmentPage.ReplayJaltetraFragment.ordinal()) {
                    // Replay and MelvoVex pages both offer only the legend row. Its click branches
                    // on the page again.
                    menuItems.add(new MenuItem(null, MenuCode.value(55), context.getResources().getString(R.string.menu_changeLegend)));
                } else if (pageNum == FragmentPage.MelvoVexFragment.ordinal()) {
                    menuItems.add(new MenuItem(null, MenuCode.value(55), context.getResources().getString(R.string.menu_changeLegend)));
                } else {
                    FragmentPage monitoringList = FragmentPage.MonitoringListFragment;
                    if (pageNum != monitoringList.ordinal() && pageNum != FragmentPage.MonitoringMultipleFragment.ordinal()
                            && pageNum != FragmentPage.MonitoringComplexFragment.ordinal()) {
                        // Any other page that matches none of the checks here leaves the menu
                        // empty.
                        if (pageNum == FragmentPage.BlackBox_RealBoardFragment.ordinal()) {
                            menuItems.add(new MenuItem(null, MenuCode.value(56),
                                    context.getResources().getString(R.string.menu_blackboxSetting)));
                        } else if (pageNum == FragmentPage.MonitoringLegendsFragment.ordinal()) {
                            // The select-all row appears only when RealTimeDiagnosisFragment.flag
                            // holds the monitoring list page number, which the data-setting click
                            // stores. The deselect-all row is always added.
                            menuItems.add(new MenuItem(null, MenuCode.value(72), context.getResources().getString(R.string.custom_pid_title)));
                            if (RealTimeDiagnosisFragment.flag == monitoringList.ordinal()) {
                                menuItems.add(new MenuItem(null, MenuCode.value(62),
                                        context.getResources().getString(R.string.basic_all_selected)));
                            }
                            menuItems.add(new MenuItem(null, MenuCode.value(63),
                                    context.getResources().getString(R.string.basic_all_not_selected)));
                        } else if (pageNum == FragmentPage.EventDetailFragment.ordinal()) {
                            menuItems.add(new MenuItem(null, MenuCode.value(78), context.getResources().getString(R.string.setting_eventAlert)));
                        }
                    } else {
                        // The three monitoring pages share the data-setting row, which has the
                        // same id as the legend row on replay. Only the multiple view adds a move
                        // row.
                        menuItems.add(new MenuItem(null, MenuCode.value(55), context.getResources().getString(R.string.dashboard_setting_data)));
                        if (pageNum == FragmentPage.MonitoringMultipleFragment.ordinal()) {
                            menuItems.add(new MenuItem(null, MenuCode.value(60), context.getResources().getString(R.string.menu_itemMove)));
                        }
                    }
                }
            } else {
                // The four realboard pages get page add and delete and item add, edit, move and
                // remove rows.
                menuItems.add(new MenuItem(null, MenuCode.value(52), context.getResources().getString(R.string.menu_pageAdd)));
                menuItems.add(new MenuItem(null, MenuCode.value(53), context.getResources().getString(R.string.menu_pageDelete)));
                menuItems.add(new MenuItem(null, MenuCode.value(58), context.getResources().getString(R.string.menu_itemAdd)));
                menuItems.add(new MenuItem(null, MenuCode.value(59), context.getResources().getString(R.string.menu_itemEdit)));
                menuItems.add(new MenuItem(null, MenuCode.value(60), context.getResources().getString(R.string.menu_itemMove)));
                menuItems.add(new MenuItem(null, MenuCode.value(61), context.getResources().getString(R.string.menu_itemRemove)));
            }
        } else if (menuType == MenuCode.value(66)) {
            // Number-format menu. Each row's text is the pattern itself, from no fraction digits
            // up to three optional ones, and a click forwards the row id to the customize screen.
            menuItems.add(new MenuItem(null, MenuCode.value(67), "0"));
            menuItems.add(new MenuItem(null, MenuCode.value(68), "0.#"));
            menuItems.add(new MenuItem(null, MenuCode.value(69), "0.##"));
            menuItems.add(new MenuItem(null, MenuCode.value(70), "0.###"));
        }
    }

    /**
     * Appends the graph gauge row. Both the full and the reduced gauge-type lists use it, so the
     * id and label stay the same in both.
     */
    public final void addGraphItem() {
        menuItems.add(new MenuItem(null, MenuCode.value(50), context.getResources().getString(R.string.popup_dashBoard_gauge_list_item_graph)));
    }

    /**
     * Appends the text gauge row, which every gauge-type list contains.
     */
    public final void addTextItem() {
        menuItems.add(new MenuItem(null, MenuCode.value(46), context.getResources().getString(R.string.popup_dashBoard_gauge_list_item_text)));
    }

    /**
     * Asks the board named by boardIndex to rebuild its gauge layout by posting an empty message
     * to that board fragment's static handler. The message is handled later on the handler's
     * thread, not inside this call. It is called after a gauge is saved or removed.
     */
    public final void refreshGaugeLayout() {
        if (boardIndex == MenuCode.value(2)) {
            RealGaugeFragmentA.setGaugeLayoutHandler.obtainMessage().sendToTarget();
        } else if (boardIndex == MenuCode.value(3)) {
            RealGaugeFragmentB.setGaugeLayoutHandler.obtainMessage().sendToTarget();
        } else if (boardIndex == MenuCode.value(4)) {
            RealCFragment.setGaugeLayoutHandler.obtainMessage().sendToTarget();
        } else if (boardIndex == MenuCode.value(5)) {
            RealDFragment.setGaugeLayoutHandler.obtainMessage().sendToTarget();
        }
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        // Every row, header or action, uses the same menu_item layout. All styling happens in
        // onBindViewHolder, so viewType is not used.
        View view = CommonUtils.inflateLayout(group, R.layout.menu_item, group, false);
        return new ListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder holder, int position) {
        // Only the final row hides its divider here. The picker and header branches below may set
        // the divider visibility again for their rows.
        if (position == menuItems.size() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        }
        // Captured once, so the click listener, which runs later, acts on the id this row was
        // bound with.
        int itemId = menuItems.get(position).getItemId();
        if (menuItems.get(position).getTitle() == null) {
            TypedValue value = new TypedValue();
            // Resolves the theme's selectableItemBackground so action rows give touch feedback;
            // headers get a flat colour instead.
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            holder.layout.setBackgroundResource(value.resourceId);
            holder.textView.setText(menuItems.get(position).getDescription());
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.settingTextSize5));
            // Menu types MenuCode.value(6) and MenuCode.value(66) use a different text colour
            // resource from the other menus.
            int textColor = menuType != MenuCode.value(6) && menuType != MenuCode.value(66)
                    ? context.getResources().getColor(R.color.clr_595a5a, null)
                    : context.getResources().getColor(R.color.clr_595a5a_ffffff, null);
            holder.textView.setTextColor(textColor);
            // In the two picker lists the chosen row is highlighted and every other row is reset.
            // The reset is needed because a recycled view may still carry an earlier highlight.
            if (menuType == MenuCode.value(11) || menuType == MenuCode.value(12)) {
                if (position == selectedPosition) {
                    holder.layout.setBackgroundColor(context.getResources().getColor(R.color.clr_009fe8_13b5ff, null));
                    TextView textView = holder.textView;
                    DataSetItemMapper.setTextColorFromResource(context, R.color.clr_ffffff, null, textView);
                } else {
                    holder.layout.setBackgroundColor(context.getResources().getColor(R.color.clr_ffffff_202141, null));
                    TextView textView = holder.textView;
                    DataSetItemMapper.setTextColorFromResource(context, R.color.clr_595a5a_ffffff, null, textView);
                }
                // Hides the divider under the selected row and under the row above it, so no line
                // touches the highlight. With selectedPosition 4, rows 3 and 4 lose their divider
                // and all others show it. With -1 no position matches, so every divider shows.
                int selected = selectedPosition;
                if (position != selected && position != selected - 1) {
                    holder.divider.setVisibility(View.VISIBLE);
                } else {
                    holder.divider.setVisibility(View.GONE);
                }
            }
            // An ItemHolder is used instead of a plain listener because the helper objects created
            // below with this reach the adapter through its outer field.
            holder.layout.setOnClickListener(new ItemHolder() {
                @Override
                public void onClick(View view) {
                    try {
                        // isEmpty and isEdit are copied from the current dialog before anything
                        // else runs, because RealBoardHostFragment.menuDialog is dismissed below and may be
                        // replaced by a new dialog. The nested confirm listeners use these copies,
                        // not the dialog's later state.
                        boolean isEmpty = RealBoardHostFragment.menuDialog.getIsEmpty();
                        boolean isEdit = RealBoardHostFragment.menuDialog.getIsEdit();
                        // The two picker lists keep their dialog open until its confirm button is
                        // pressed; every other menu closes it at once.
                        if (menuType != MenuCode.value(12) && menuType != MenuCode.value(11)) {
                            RealBoardHostFragment.menuDialog.dismiss();
                        }
                        ArrayList<GaugeView> list = null;
                        // Add row, checked by id before the menu-type branches. With fewer than 15
                        // gauges on the board the data picker opens: a board holding 14 can still
                        // add one, while 15 shows the refusal notice.
                        if (itemId == MenuCode.value(7)) {
                            if (boardIndex == MenuCode.value(2)) {
                                list = RealGaugeFragmentA.gaugeArrayList;
                            } else if (boardIndex == MenuCode.value(3)) {
                                list = RealGaugeFragmentB.gaugeArrayList;
                            } else if (boardIndex == MenuCode.value(4)) {
                                list = RealCFragment.gaugeArrayList;
                            } else if (boardIndex == MenuCode.value(5)) {
                                list = RealDFragment.gaugeArrayList;
                            }
                            if (list.size() < 15) {
                                // Replaces the shared dialog reference, so later code that reads
                                // RealBoardHostFragment.menuDialog gets the picker and not the
                                // closed edit menu.
                                RealBoardHostFragment.menuDialog = new MenuDialog(context, boardIndex, MenuCode.value(11));
                                RealBoardHostFragment.menuDialog.setTitle(context.getResources()
                                        .getString(R.string.popup_dashboard_gauge_edit_dashAdd_title));
                                try {
                                    // show() is skipped while the activity is finishing. Any
                                    // exception from it is printed instead of ending the click
                                    // handler.
                                    if (!((Activity) context).isFinishing()) {
                                        RealBoardHostFragment.menuDialog.show();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                // Notice dialog with only a message; nothing else happens on this
                                // path.
                                StyledDialog noticeDialog = new DialogManager.MessageDialog(context,
                                        context.getResources().getString(R.string.basic_notice),
                                        context.getResources()
                                        .getString(R.string.popup_realboard_item_add_deny_message));
                                try {
                                    if (!((Activity) context).isFinishing()) {
                                        noticeDialog.show();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        } else if (menuType == MenuCode.value(11)) {
                            // Maps the picked row's id to the data type the new gauge will show.
                            // The gauge-type list's constructor and the gauge constructors both
                            // read this static later, so it has to be set here before confirm
                            // opens the next dialog.
                            if (itemId == MenuCode.value(13)) {
                                RealBoardHostFragment.dataType = DataType.EngineLoad;
                            } else if (itemId == MenuCode.value(14)) {
                                RealBoardHostFragment.dataType = DataType.Maf;
                            } else if (itemId == MenuCode.value(15)) {
                                RealBoardHostFragment.dataType = DataType.StartingIdleTime;
                            } else if (itemId == MenuCode.value(16)) {
                                RealBoardHostFragment.dataType = DataType.IdleFuelConsumed;
                            } else if (itemId == MenuCode.value(17)) {
                                RealBoardHostFragment.dataType = DataType.AmbientAirTemp;
                            } else if (itemId == MenuCode.value(18)) {
                                RealBoardHostFragment.dataType = DataType.Rps;
                            } else if (itemId == MenuCode.value(19)) {
                                RealBoardHostFragment.dataType = DataType.Egt1;
                            } else if (itemId == MenuCode.value(20)) {
                                RealBoardHostFragment.dataType = DataType.Egt2;
                            } else if (itemId == MenuCode.value(21)) {
                                RealBoardHostFragment.dataType = DataType.Rpm;
                            } else if (itemId == MenuCode.value(22)) {
                                RealBoardHostFragment.dataType = DataType.FuelCost;
                            } else if (itemId == MenuCode.value(23)) {
                                RealBoardHostFragment.dataType = DataType.Speed;
                            } else if (itemId == MenuCode.value(24)) {
                                RealBoardHostFragment.dataType = DataType.MomentEconomy;
                            } else if (itemId == MenuCode.value(25)) {
                                RealBoardHostFragment.dataType = DataType.FuelFuelRate;
                            } else if (itemId == MenuCode.value(26)) {
                                RealBoardHostFragment.dataType = DataType.FuelCutTime;
                            } else if (itemId == MenuCode.value(27)) {
                                RealBoardHostFragment.dataType = DataType.StartingEconomy;
                            } else if (itemId == MenuCode.value(28)) {
                                RealBoardHostFragment.dataType = DataType.Torque;
                            } else if (itemId == MenuCode.value(29)) {
                                RealBoardHostFragment.dataType = DataType.CoolantTemp;
                            } else if (itemId == MenuCode.value(30)) {
                                RealBoardHostFragment.dataType = DataType.EngineOilTemp;
                            } else if (itemId == MenuCode.value(31)) {
                                RealBoardHostFragment.dataType = DataType.FuelConsumed;
                            } else if (itemId == MenuCode.value(32)) {
                                RealBoardHostFragment.dataType = DataType.Tps;
                            } else if (itemId == MenuCode.value(33)) {
                                RealBoardHostFragment.dataType = DataType.Aps;
                            } else if (itemId == MenuCode.value(34)) {
                                RealBoardHostFragment.dataType = DataType.FuelLevel;
                            } else if (itemId == MenuCode.value(35)) {
                                RealBoardHostFragment.dataType = DataType.DrvDist;
                            } else if (itemId == MenuCode.value(36)) {
                                RealBoardHostFragment.dataType = DataType.DrvTime;
                            } else if (itemId == MenuCode.value(37)) {
                                RealBoardHostFragment.dataType = DataType.AvgSpeed;
                            } else if (itemId == MenuCode.value(38)) {
                                RealBoardHostFragment.dataType = DataType.IntakePress;
                            } else if (itemId == MenuCode.value(39)) {
                                RealBoardHostFragment.dataType = DataType.IntakeTemp;
                            } else if (itemId == MenuCode.value(40)) {
                                RealBoardHostFragment.dataType = DataType.DpfTemp;
                            } else if (itemId == MenuCode.value(41)) {
                                RealBoardHostFragment.dataType = DataType.Dpf;
                            } else if (itemId == MenuCode.value(42)) {
                                RealBoardHostFragment.dataType = DataType.Hybrid;
                            } else if (itemId == MenuCode.value(43)) {
                                RealBoardHostFragment.dataType = DataType.AbsolutePress;
                            } else if (itemId == MenuCode.value(44)) {
                                RealBoardHostFragment.dataType = DataType.RealHybrid;
                            } else if (itemId == MenuCode.value(73)) {
                                RealBoardHostFragment.dataType = DataType.CurrentTime;
                            } else if (itemId == MenuCode.value(74)) {
                                RealBoardHostFragment.dataType = DataType.Acceleration_X;
                            } else if (itemId == MenuCode.value(75)) {
                                RealBoardHostFragment.dataType = DataType.Acceleration_Y;
                            } else if (itemId == MenuCode.value(76)) {
                                RealBoardHostFragment.dataType = DataType.Acceleration_Z;
                            }
                            // Also stored statically for the gauge-type list's constructor, which
                            // checks it next to dataType.
                            WelriZoAdapter.selectedItemId = itemId;
                            selectedPosition = position;
                            // The confirm button is only turned blue and armed once a row is
                            // picked. Each later click replaces its listener, so the most recent
                            // selection is the one confirmed. The listener reads
                            // RealBoardHostFragment.menuDialog when it runs, and at that point it is still
                            // the dialog showing this list.
                            RealBoardHostFragment.menuDialog.btn_menu_dialog.setBackgroundResource(R.drawable.btn_round_blue);
                            RealBoardHostFragment.menuDialog.btn_menu_dialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View buttonView) {
                                    try {
                                        RealBoardHostFragment.menuDialog.dismiss();
                                        // When the chain was started for editing, confirm skips
                                        // the gauge-type step and notifies the customize screen
                                        // through its handler.
                                        if (!isEdit) {
                                            // next step: choose the gauge type for the selected data
                                            RealBoardHostFragment.menuDialog = new MenuDialog(context, boardIndex, MenuCode.value(12));
                                            // The flags captured at click time are handed on, so
                                            // the gauge-type dialog continues the same add or edit
                                            // flow.
                                            RealBoardHostFragment.menuDialog.setIsEmpty(isEmpty);
                                            RealBoardHostFragment.menuDialog.setIsEdit(isEdit);
                                            RealBoardHostFragment.menuDialog.setTitle(context.getResources()
                                                    .getString(R.string.popup_dashboard_gauge_edit_dashAdd_title));
                                            try {
                                                if (!((Activity) context).isFinishing()) {
                                                    RealBoardHostFragment.menuDialog.show();
                                                }
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }
                                        } else {
                                            GaugeCustomizeFragments.customizeHander.obtainMessage(MenuCode.value(8)).sendToTarget();
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            });
                            // Rebinds every row so the new selectedPosition moves the highlight
                            // and the dividers around it.
                            notifyDataSetChanged();
                        } else if (menuType == MenuCode.value(12)) {
                            if (itemId == MenuCode.value(45)) {
                                // The gauge type is stored as a string key. The confirm listener
                                // below compares against these exact strings, so both places must
                                // change together.
                                RealBoardHostFragment.gaugeType = "DashboardGauge";
                            } else if (itemId == MenuCode.value(46)) {
                                RealBoardHostFragment.gaugeType = "HudGauge";
                            } else if (itemId == MenuCode.value(47)) {
                                RealBoardHostFragment.gaugeType = "ArcGauge";
                            } else if (itemId == MenuCode.value(48)) {
                                RealBoardHostFragment.gaugeType = "HorizontalBarGauge";
                            } else if (itemId == MenuCode.value(49)) {
                                RealBoardHostFragment.gaugeType = "VerticalBarGauge";
                            } else if (itemId == MenuCode.value(50)) {
                                RealBoardHostFragment.gaugeType = "GraphGagueType";
                            }
                            selectedPosition = position;
                            RealBoardHostFragment.menuDialog.btn_menu_dialog.setBackgroundResource(R.drawable.btn_round_blue);
                            RealBoardHostFragment.menuDialog.btn_menu_dialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View buttonView) {
                                    try {
                                        RealBoardHostFragment.menuDialog.dismiss();
                                        if (!isEdit) {
                                            GaugeView gauge = null;
                                            // The gauge is created only on confirm, from gaugeType
                                            // and dataType as they are at that moment, which are
                                            // the latest picks in both lists.
                                            if (RealBoardHostFragment.gaugeType.equals("DashboardGauge")) {
                                                gauge = new DashboardGauge(context, RealBoardHostFragment.dataType);
                                            } else if (RealBoardHostFragment.gaugeType.equals("HudGauge")) {
                                                gauge = new HudGaugeView(context, RealBoardHostFragment.dataType);
                                            } else if (RealBoardHostFragment.gaugeType.equals("ArcGauge")) {
                                                gauge = new ArcGauge(context, RealBoardHostFragment.dataType);
                                            } else if (RealBoardHostFragment.gaugeType.equals("HorizontalBarGauge")) {
                                                gauge = new HorizontalBarGauge(context, RealBoardHostFragment.dataType);
                                            } else if (RealBoardHostFragment.gaugeType.equals("VerticalBarGauge")) {
                                                gauge = new VerticalBarGauge(context, RealBoardHostFragment.dataType);
                                            } else if (RealBoardHostFragment.gaugeType.equals("GraphGagueType")) {
                                                gauge = new GraphGauge(context, RealBoardHostFragment.dataType);
                                            }
                                            // The relayout request is posted only after saveGauge
                                            // returns, so it follows the stored gauge.
                                            RealBoardHostFragment.saveGauge(context, gauge, boardIndex);
                                            refreshGaugeLayout();
                                        } else {
                                            GaugeCustomizeFragments.customizeHander.obtainMessage(MenuCode.value(8)).sendToTarget();
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            });
                            // Rebinds the rows so that only the newly picked gauge type is
                            // highlighted.
                            notifyDataSetChanged();
                        } else if (itemId == MenuCode.value(8)) {
                            // Edit opens the customize screen for the gauge whose id is in
                            // RealBoardHostFragment.selectedId.
                            GaugeView gauge = GaugeRepository.getGauge(context, RealBoardHostFragment.selectedId);
                            ((MainActivity) AppContextHolder.getMainContext())
                                    .mainChangeMenu(GaugeCustomizeFragments.getGaugeCustomizeFragment(gauge));
                        } else if (itemId == MenuCode.value(9)) {
                            // Move row: collects the chosen board's gauge list and view list and
                            // passes both to the move mode. For an unknown boardIndex both stay
                            // null.
                            ArrayList<RelativeLayout> gauges;
                            if (boardIndex == MenuCode.value(2)) {
                                list = RealGaugeFragmentA.gaugeArrayList;
                                gauges = RealGaugeFragmentA.gauges;
                            } else if (boardIndex == MenuCode.value(3)) {
                                list = RealGaugeFragmentB.gaugeArrayList;
                                gauges = RealGaugeFragmentB.gauges;
                            } else if (boardIndex == MenuCode.value(4)) {
                                list = RealCFragment.gaugeArrayList;
                                gauges = RealCFragment.gauges;
                            } else if (boardIndex == MenuCode.value(5)) {
                                list = RealDFragment.gaugeArrayList;
                                gauges = RealDFragment.gauges;
                            } else {
                                gauges = null;
                            }
                            RealBoardHostFragment.gaugeMoveMode(context, list, gauges, boardIndex);
                        } else if (itemId == MenuCode.value(10)) {
                            // Remove row: asks for confirmation first. The first listener only
                            // closes the dialog; the second removes the gauge whose id is
                            // RealBoardHostFragment.selectedId and requests a relayout.
                            deleteDialog = new DialogManager.PositiveNegativeDialog(context,
                                    context.getResources().getString(R.string.basic_delete),
                                    context.getResources().getString(R.string.delete_gauge_message),
                                    new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        deleteDialog.dismiss();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        GaugeRepository.removeGauge(context, RealBoardHostFragment.selectedId);
                                        refreshGaugeLayout();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    // Dismissed after the try block, so the dialog closes even
                                    // when the removal or the relayout request throws.
                                    deleteDialog.dismiss();
                                }
                            });
                            // Relabels the two buttons as cancel and delete after construction,
                            // then applies the delete and cancel styling.
                            deleteDialog.changeButtonText(context.getResources().getString(R.string.basic_cancel),
                                    context.getResources().getString(R.string.basic_delete));
                            deleteDialog.setDelete();
                            deleteDialog.setCancelColor();
                            try {
                                if (!((Activity) context).isFinishing()) {
                                    deleteDialog.show();
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else if (itemId == MenuCode.value(52)) {
                            // Page add goes through AppConstants.checkSkipUser, which receives the
                            // action to run, like the other gated rows here.
                            AppConstants.checkSkipUser(RealBoardHostFragment::addRealboardPage);
                        } else if (itemId == MenuCode.value(53)) {
                            // Asks before the current realboard page is deleted.
                            AppConstants.checkSkipUser(() -> {
                                // Inside this lambda, this is the row's ItemHolder, not the
                                // adapter. Both listeners receive it and can reach the adapter
                                // through outer. The dialog is stored in the adapter's dialog
                                // field.
                                dialog = new DialogManager.PositiveNegativeDialog(context,
                                        context.getResources().getString(R.string.menu_pageDelete),
                                        context.getResources().getString(R.string.popup_realboard_slide_delete_message),
                                        new DismissDialogListener(this), new DeleteRealboardPageListener(this));
                                ((DialogManager.PositiveNegativeDialog) dialog).changeButtonText(context.getResources().getString(R.string.basic_cancel),
                                        context.getResources().getString(R.string.basic_delete));
                                ((DialogManager.PositiveNegativeDialog) dialog).setDelete();
                                ((DialogManager.PositiveNegativeDialog) dialog).setCancelColor();
                                try {
                                    if (!((Activity) context).isFinishing()) {
                                        dialog.show();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            });
                        } else if (itemId == MenuCode.value(54)) {
                            // isPopup is set unconditionally, before checkSkipUser is given the
                            // screen change.
                            MainActivity.isPopup = true;
                            AppConstants.checkSkipUser(() -> ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new HudSettingFragment()));
                        } else if (itemId == MenuCode.value(77)) {
                            MainActivity.isPopup = true;
                            // The flip is requested by posting an empty message to HudFragment's
                            // static handler.
                            AppConstants.checkSkipUser(() -> HudFragment.viewFlipHandler.obtainMessage().sendToTarget());
                        } else {
                            // tag stays empty unless the calendar branch below picks one for its
                            // page.
                            String tag = "";
                            if (itemId == MenuCode.value(55)) {
                                if (MainPageHelper.getPageNum() == FragmentPage.MelvoVexFragment.ordinal()) {
                                    // Here too, this is the ItemHolder. The runnable gets mode 0
                                    // here and mode 1 for the item-add row.
                                    AppConstants.checkSkipUser(new ShowDialogRunnable(this, 0));
                                } else if (MainPageHelper.getPageNum() == FragmentPage.ReplayJaltetraFragment.ordinal()) {
                                    // The replay page opens the legend sheet of its graph's own legend button.
                                    ((ReplayJaltetraFragment) MainActivity.getCurrentFragment()).graphFragment.getView()
                                            .findViewById(R.id.ll_replayGraph_selectLegend).performClick();
                                } else if (MainPageHelper.getPageNum() == FragmentPage.MonitoringListFragment.ordinal()
                                        || MainPageHelper.getPageNum() == FragmentPage.MonitoringMultipleFragment.ordinal()
                                        || MainPageHelper.getPageNum() == FragmentPage.MonitoringComplexFragment.ordinal()) {
                                    // The monitoring flow starts only when
                                    // AppConstants.getConnectedBtAndFinishSetting() is true;
                                    // otherwise only a toast is shown.
                                    if (AppConstants.getConnectedBtAndFinishSetting()) {
                                        // Records which monitoring page started the legend flow.
                                        // The legends page's options menu compares against this
                                        // value when deciding on the select-all row.
                                        RealTimeDiagnosisFragment.flag = MainPageHelper.getPageNum();
                                        try {
                                            new DiagnosisController().extendedDataFinish("", false);
                                            // Message 1 is the counterpart of message 2 sent by
                                            // HideLoadingRunnable, which is posted here to run
                                            // after 10000 ms. new Handler() binds to the looper of
                                            // the current thread, which is the main thread because
                                            // click handlers run there.
                                            MainActivity.loadingHandler.obtainMessage(1).sendToTarget();
                                            new Handler().postDelayed(new HideLoadingRunnable(), 10000L);
                                            RealTimeDiagnosisFragment.isMonitoringLegend = true;
                                            ObdResponseHandler.isSettingCommand = true;
                                            AppConstants.BluetoothPushProtocol = "";
                                            // Installs a process-wide RxJava error handler that
                                            // only prints. The subscribe below has no error
                                            // callback, so a failing recheck reaches this handler
                                            // instead of RxJava's default, which passes the error
                                            // to the thread's uncaught-exception handler.
                                            RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
                                            // The recheck runs on the io scheduler and its result
                                            // is delivered on the main thread. The click also runs
                                            // on the main thread, so the callback cannot run
                                            // before disposable has been assigned here.
                                            disposable = Single.fromCallable(CacheTask.RECHECK_TASK).subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(result -> disposable.dispose());
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    } else {
                                        ToastUtils.normal(AppContextHolder.getMainContext(),
                                                AppContextHolder.getMainContext().getString(R.string.diagnosis_error_message_3));
                                    }
                                }
                            } else if (itemId == MenuCode.value(56)) {
                                MainActivity.isPopup = true;
                                ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new BlackBoxSettingFragment());
                            } else if (itemId == MenuCode.value(67)) {
                                // Each number-format row sends its own id as the message code, so
                                // the customize handler can tell the four formats apart.
                                GaugeCustomizeFragments.customizeHander.obtainMessage(MenuCode.value(67)).sendToTarget();
                            } else if (itemId == MenuCode.value(68)) {
                                GaugeCustomizeFragments.customizeHander.obtainMessage(MenuCode.value(68)).sendToTarget();
                            } else if (itemId == MenuCode.value(69)) {
                                GaugeCustomizeFragments.customizeHander.obtainMessage(MenuCode.value(69)).sendToTarget();
                            } else if (itemId == MenuCode.value(70)) {
                                GaugeCustomizeFragments.customizeHander.obtainMessage(MenuCode.value(70)).sendToTarget();
                            } else if (itemId == MenuCode.value(57)) {
                                FragmentManager supportFragmentManager = ((MainActivity) AppContextHolder.getMainContext())
                                        .getSupportFragmentManager();
                                // Opens the calendar only while CalendarFragment.calendarDialog is
                                // null. The engine detail and MelvoVex pages set flag 4 or 6 and
                                // the tag; from any other page the flag is left unchanged and the
                                // tag stays empty.
                                if (CalendarFragment.calendarDialog == null) {
                                    if (MainPageHelper.getPageNum() == FragmentPage.EngineDetailDiagnosisFragment.ordinal()) {
                                        CalendarFragment.setFlag(4);
                                        tag = "calendarDialog";
                                    } else if (MainPageHelper.getPageNum() == FragmentPage.MelvoVexFragment.ordinal()) {
                                        CalendarFragment.setFlag(6);
                                        tag = "calendarDialog";
                                    }
                                    CalendarFragment.calendarDialog = new CalendarDialog();
                                    CalendarFragment.calendarDialog.show(supportFragmentManager, tag);
                                }
                            } else if (itemId == MenuCode.value(58)) {
                                AppConstants.checkSkipUser(new ShowDialogRunnable(this, 1));
                            } else if (itemId != MenuCode.value(59) && itemId != MenuCode.value(60) && itemId != MenuCode.value(61)) {
                                if (itemId != MenuCode.value(62) && itemId != MenuCode.value(63)) {
                                    if (itemId == MenuCode.value(72)) {
                                        ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(ValdaRixListFragment.getInstance(true));
                                    } else if (itemId == MenuCode.value(78)) {
                                        ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(EventAlertSettingFragment.getInstance(false));
                                    }
                                } else {
                                    // Select-all and deselect-all are forwarded with the row id as
                                    // the message code, so the monitoring adapter's handler
                                    // receives which of the two was pressed.
                                    MonitoringAdapter.selectHandler.obtainMessage(itemId).sendToTarget();
                                }
                            } else {
                                // UiTask receives the ItemHolder, the row id and mode 4.
                                AppConstants.checkSkipUser(new UiTask(this, itemId, 4));
                            }
                        }
                    } catch (Exception e1) {
                        // Any exception from an action is printed and the app keeps running. The
                        // menu dialog may already have been dismissed above.
                        e1.printStackTrace();
                    }
                }
            });
        } else {
            // section header
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.clr_ffffff_202141, null));
            // Headers show the title instead of the description, in a larger size resource and
            // their own colour.
            holder.textView.setText(menuItems.get(position).getTitle());
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.settingTextSize7));
            TextView textView = holder.textView;
            DataSetItemMapper.setTextColorFromResource(context, R.color.clr_808080_c3c4c9, null, textView);
            // Clearing the listener matters because the view may have been an action row before it
            // was recycled; it also makes headers inert. A header's divider is always shown.
            holder.layout.setOnClickListener(null);
            holder.divider.setVisibility(View.VISIBLE);
        }
        // Margins are adjusted for the data picker and for gauge-type rows. Menu types
        // MenuCode.value(6) and MenuCode.value(51) are centred instead, and other types such as
        // the number-format menu keep the layout's defaults.
        if (menuType != MenuCode.value(6) && menuType != MenuCode.value(51)) {
            if (menuType == MenuCode.value(11) || itemId == MenuCode.value(45) || itemId == MenuCode.value(47)
                    || itemId == MenuCode.value(50) || itemId == MenuCode.value(48)
                    || itemId == MenuCode.value(49) || itemId == MenuCode.value(46)) {
                // All values are in dp. Headers get 7 dp side margins for their text and action
                // rows 15 dp; every header after position 0 gets 30 dp above it.
                float textMargin = 7.0F;
                String title = menuItems.get(position).getTitle();
                float topMargin = 0.0F;
                float dividerMargin;
                if (title == null) {
                    // sectionLastItems exists only for the data picker. The loop leaves
                    // dividerMargin at 0 for the last row of a section and at 15 otherwise. A row
                    // matching entry 0 breaks at once with 0, a later match resets it to 0 before
                    // breaking, and a row matching no entry ends with 15 from its last step, which
                    // gives an inset divider.
                    if (sectionLastItems != null) {
                        // the last item of a section keeps a full-width divider
                        dividerMargin = 0.0F;
                        int index = 0;
                        while (index < sectionLastItems.size()) {
                            // Matching is by item id, which works because each data id appears in
                            // only one section.
                            if (itemId == sectionLastItems.get(index).getItemId()) {
                                dividerMargin = 0.0F;
                                break;
                            }
                            index++;
                            dividerMargin = 15.0F;
                        }
                        textMargin = 15.0F;
                    } else {
                        // Gauge-type lists have no section data, so their action rows get
                        // full-width dividers.
                        textMargin = 15.0F;
                        dividerMargin = 0.0F;
                    }
                } else if (position != 0) {
                    // The extra space separates each later section from the one above it; the
                    // first header stays flush with the top.
                    topMargin = 30.0F;
                    dividerMargin = 0.0F;
                } else {
                    dividerMargin = 0.0F;
                }
                // DisplayUtil is initialised with this context before converting. The (int) casts
                // drop any fraction of a pixel.
                DisplayUtil.init(context);
                // These casts need the row root to be a direct RecyclerView child and the divider
                // and text to sit in a LinearLayout; with any other parent type they throw
                // ClassCastException. The top margin is written for every row in these menus, so a
                // recycled header's 30 dp does not stay on an action row.
                ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.layout.getLayoutParams();
                layoutParams.setMargins(0, (int) DisplayUtil.convertDpToPixel(topMargin), 0, 0);
                holder.layout.setLayoutParams(layoutParams);
                ViewGroup.MarginLayoutParams dividerParams = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
                dividerParams.setMargins((int) DisplayUtil.convertDpToPixel(dividerMargin), 0, (int) DisplayUtil.convertDpToPixel(dividerMargin), 0);
                holder.divider.setLayoutParams(dividerParams);
                ViewGroup.MarginLayoutParams textParams = (LinearLayout.LayoutParams) holder.textView.getLayoutParams();
                textParams.setMargins((int) DisplayUtil.convertDpToPixel(textMargin), 0, (int) DisplayUtil.convertDpToPixel(textMargin), 0);
                holder.textView.setLayoutParams(textParams);
            }
        } else {
            // The edit and options menus centre their text, with gravity set on both the text and
            // its container.
            holder.textView.setGravity(Gravity.CENTER);
            holder.layout.setGravity(Gravity.CENTER);
            // The remove row gets its own text colour, which replaces the colour set earlier in
            // this bind.
            if (itemId == MenuCode.value(10)) {
                TextView textView = holder.textView;
                DataSetItemMapper.setTextColorFromResource(context, R.color.clr_f75353, null, textView);
            }
            // Options-menu rows stretch to the full width while the text wraps its content, and
            // they use the same text size as other action rows.
            if (menuType == MenuCode.value(51)) {
                ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.layout.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.layout.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) holder.textView.getLayoutParams();
                textParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.textView.setLayoutParams(textParams);
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.settingTextSize5));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Headers count as rows, so adapter positions include them.
        return menuItems.size();
    }

    /** Click listener of a menu row; outer is the adapter that bound the row. */
    public abstract class ItemHolder implements View.OnClickListener {
        /**
         * Captures the enclosing adapter when the listener is created; helpers built with the
         * listener as an argument use it to reach the adapter.
         */
        public final WelriZoAdapter outer = WelriZoAdapter.this;
    }

    /** Orders menu items by description; items without one compare as equal. */
    public static final class DescriptionComparator implements Comparator<MenuItem> {
        @Override
        public int compare(MenuItem first, MenuItem second) {
            if (first.getDescription() != null && second.getDescription() != null) {
                return first.getDescription().compareTo(second.getDescription());
            }
            return 0;
        }
    }

    /** Hides the loading indicator. */
    public static final class HideLoadingRunnable implements Runnable {
        @Override
        public void run() {
            try {
                MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
