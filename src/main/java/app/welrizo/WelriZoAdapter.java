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

import actions.HudActions;
import actions.PageActions;
import bluetooth.CommandState;
import app.calendar2.CalendarDialog;
import calendar.CalendarManager;
import callables.MonitoringCallables;
import code.MenuCode;
import common.AppState;
import common.ContextHolder;
import app.core2.GaugeRepository;
import consumers.LegendResultConsumer;
import valdarix.ValdaRixFragment;
import customize.GaugeCustomizeFragment;
import dialog.BaseDialog;
import dialog.MessageToast;
import display.DisplayUtil;
import extended.ExtendedDataController;
import app.gauge.DataType;
import gauge.Gauge;
import gaugeedit.GaugeEditor;
import gauge.ArcGauge;
import gauge.DashboardGauge;
import gauge.GraphGauge;
import gauge.HorizontalBarGauge;
import gaugeview.HudGauge;
import gauge.VerticalBarGauge;
import handlers.RxErrorHandlers;
import itemactions.ItemMenuAction;
import app.menu.MenuDialog;
import app.menu.MenuItem;
import monitoring.MonitoringLegendAdapter;
import monitoring.MonitoringLegendFragment;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import navigation.PageNavigator;
import page.PageType;
import popup.dialogs.ConfirmDialog;
import popup.dialogs.NoticeDialog;
import realboard.RealBoardFragmentA;
import realboard.RealBoardFragmentB;
import realboard.RealBoardFragmentC;
import realboard.RealBoardFragmentD;
import app.settings.BlackBoxSettingFragment;
import app.settings.EventAlertSettingFragment;
import ui.TextColors;
import ui.ViewInflater;

public final class WelriZoAdapter extends RecyclerView.Adapter<MenuViewHolder> {
    /**
     * Static so it outlives the dialog that sets it: a click in the data list (menuType 11) stores
     * the chosen id here, and the constructor for the gauge-type list (menuType 12) reads it to
     * decide which gauge types to offer. The data list must therefore be clicked before the
     * gauge-type adapter is built.
     */
    public static int selectedItemId = -1;
    public ConfirmDialog deleteDialog;
    public va.c_2 disposable;
    public int selectedPosition = -1;
    public Context context;
    public int boardIndex;
    public int menuType;
    public ArrayList<MenuItem> menuItems;
    // last item of every section in the data list, used for the divider margins
    public ArrayList<MenuItem> sectionLastItems;

    /**
     * The rows depend on menuType. A menuType that matches no branch leaves menuItems empty, so
     * getItemCount returns 0.
     */
    public WelriZoAdapter(Context context, int boardIndex, int menuType) {
        this.context = context;
        this.boardIndex = boardIndex;
        this.menuType = menuType;
        DescriptionComparator comparator = new DescriptionComparator();
        menuItems = new ArrayList<>();
        if (menuType == MenuCode.value(6)) {
            menuItems.add(new MenuItem(null, MenuCode.value(7), context.getResources().getString(R.string.popup_dashboard_gauge_edit_add)));
            menuItems.add(new MenuItem(null, MenuCode.value(8), context.getResources().getString(R.string.basic_edit)));
            menuItems.add(new MenuItem(null, MenuCode.value(9), context.getResources().getString(R.string.popup_dashboard_gauge_edit_move)));
            menuItems.add(new MenuItem(null, MenuCode.value(10), context.getResources().getString(R.string.popup_dashboard_gauge_edit_remove)));
        } else if (menuType == MenuCode.value(11)) {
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
            // The last entry is taken only after sorting, so sectionLastItems holds the item that
            // is actually shown last in each section. list.get(size - 1) needs a non-empty
            // section, which every section here is.
            sectionLastItems.add(list.get(list.size() - 1));
            menuItems.addAll(list);
            // The scratch list is cleared and reused for the next section. menuItems already holds
            // copies of the references, so clearing does not remove them.
            list.clear();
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
                    && !GaugeEditor.dataType.equals(DataType.StartingIdleTime) && !GaugeEditor.dataType.equals(DataType.FuelCutTime)
                    && !GaugeEditor.dataType.equals(DataType.DrvTime) && !GaugeEditor.dataType.equals(DataType.FuelCost)
                    && !GaugeEditor.dataType.equals(DataType.CurrentTime) && !GaugeEditor.dataType.equals(DataType.Acceleration_X)
                    && !GaugeEditor.dataType.equals(DataType.Acceleration_Y) && !GaugeEditor.dataType.equals(DataType.Acceleration_Z)) {
                // This title row carries MenuCode.value(45), not -1 like the section headers of
                // the data list. Its id therefore passes the itemId test in the margin branch of
                // onBindViewHolder.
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
                // The title row has a null description, and DescriptionComparator returns 0 for it
                // against every item.
                Collections.sort(menuItems, comparator);
            } else {
                menuItems.add(new MenuItem(context.getResources().getString(R.string.popup_dashBoard_gauge_title), MenuCode.value(45), null));
                addTextItem();
                if (GaugeEditor.dataType.equals(DataType.Acceleration_X) || GaugeEditor.dataType.equals(DataType.Acceleration_Y)
                        || GaugeEditor.dataType.equals(DataType.Acceleration_Z)) {
                    addGraphItem();
                }
            }
        } else if (menuType == MenuCode.value(51)) {
            int pageNum = PageNavigator.getPageNum();
            // The four RealBoard pages get page and item editing rows. Every other page gets the
            // rows listed for it, or none if it matches no case.
            if (pageNum != PageType.RealBoardFragment_A.ordinal() && pageNum != PageType.RealBoardFragment_B.ordinal()
                    && pageNum != PageType.RealBoardFragment_C.ordinal()
                    && pageNum != PageType.RealBoardFragment_D.ordinal()) {
                if (pageNum == PageType.HUD_RealBoardFragment.ordinal()) {
                    menuItems.add(new MenuItem(null, MenuCode.value(54), context.getResources().getString(R.string.menu_hudSetting)));
                    menuItems.add(new MenuItem(null, MenuCode.value(77), context.getResources().getString(R.string.hud_screen_flip)));
                } else if (pageNum == PageType.ReplayJaltetraFragment.ordinal()) {
                    menuItems.add(new MenuItem(null, MenuCode.value(55), context.getResources().getString(R.string.menu_changeLegend)));
                } else if (pageNum == PageType.MelvoVexFragment.ordinal()) {
                    menuItems.add(new MenuItem(null, MenuCode.value(55), context.getResources().getString(R.string.menu_changeLegend)));
                } else {
                    PageType monitoringList = PageType.MonitoringListFragment;
                    if (pageNum != monitoringList.ordinal() && pageNum != PageType.MonitoringMultipleFragment.ordinal()
                            && pageNum != PageType.MonitoringComplexFragment.ordinal()) {
                        if (pageNum == PageType.BlackBox_RealBoardFragment.ordinal()) {
                            menuItems.add(new MenuItem(null, MenuCode.value(56),
                                    context.getResources().getString(R.string.menu_blackboxSetting)));
                        } else if (pageNum == PageType.MonitoringLegendsFragment.ordinal()) {
                            menuItems.add(new MenuItem(null, MenuCode.value(72), context.getResources().getString(R.string.custom_pid_title)));
                            // Select-all is offered only when the legend screen was opened from
                            // the monitoring list. Deselect-all is always offered.
                            if (MonitoringLegendFragment.flag == monitoringList.ordinal()) {
                                menuItems.add(new MenuItem(null, MenuCode.value(62),
                                        context.getResources().getString(R.string.basic_all_selected)));
                            }
                            menuItems.add(new MenuItem(null, MenuCode.value(63),
                                    context.getResources().getString(R.string.basic_all_not_selected)));
                        } else if (pageNum == PageType.EventDetailFragment.ordinal()) {
                            menuItems.add(new MenuItem(null, MenuCode.value(78), context.getResources().getString(R.string.setting_eventAlert)));
                        }
                    } else {
                        menuItems.add(new MenuItem(null, MenuCode.value(55), context.getResources().getString(R.string.dashboard_setting_data)));
                        if (pageNum == PageType.MonitoringMultipleFragment.ordinal()) {
                            menuItems.add(new MenuItem(null, MenuCode.value(60), context.getResources().getString(R.string.menu_itemMove)));
                        }
                    }
                }
            } else {
                menuItems.add(new MenuItem(null, MenuCode.value(52), context.getResources().getString(R.string.menu_pageAdd)));
                menuItems.add(new MenuItem(null, MenuCode.value(53), context.getResources().getString(R.string.menu_pageDelete)));
                menuItems.add(new MenuItem(null, MenuCode.value(58), context.getResources().getString(R.string.menu_itemAdd)));
                menuItems.add(new MenuItem(null, MenuCode.value(59), context.getResources().getString(R.string.menu_itemEdit)));
                menuItems.add(new MenuItem(null, MenuCode.value(60), context.getResources().getString(R.string.menu_itemMove)));
                menuItems.add(new MenuItem(null, MenuCode.value(61), context.getResources().getString(R.string.menu_itemRemove)));
            }
        } else if (menuType == MenuCode.value(66)) {
            // The decimal patterns are shown as literal text. A click forwards the matching item
            // id unchanged to customizeHander.
            menuItems.add(new MenuItem(null, MenuCode.value(67), "0"));
            menuItems.add(new MenuItem(null, MenuCode.value(68), "0.#"));
            menuItems.add(new MenuItem(null, MenuCode.value(69), "0.##"));
            menuItems.add(new MenuItem(null, MenuCode.value(70), "0.###"));
        }
    }

    public final void addGraphItem() {
        menuItems.add(new MenuItem(null, MenuCode.value(50), context.getResources().getString(R.string.popup_dashBoard_gauge_list_item_graph)));
    }

    public final void addTextItem() {
        menuItems.add(new MenuItem(null, MenuCode.value(46), context.getResources().getString(R.string.popup_dashBoard_gauge_list_item_text)));
    }

    /**
     * Board indexes MenuCode.value(2) to value(5) map to fragments A to D. Any other index sends
     * nothing.
     */
    public final void refreshGaugeLayout() {
        if (boardIndex == MenuCode.value(2)) {
            RealBoardFragmentA.setGaugeLayoutHandler.obtainMessage().sendToTarget();
        } else if (boardIndex == MenuCode.value(3)) {
            RealBoardFragmentB.setGaugeLayoutHandler.obtainMessage().sendToTarget();
        } else if (boardIndex == MenuCode.value(4)) {
            RealBoardFragmentC.setGaugeLayoutHandler.obtainMessage().sendToTarget();
        } else if (boardIndex == MenuCode.value(5)) {
            RealBoardFragmentD.setGaugeLayoutHandler.obtainMessage().sendToTarget();
        }
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        View view = ViewInflater.inflate(group, R.layout.menu_item, group, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        // The last row has nothing below it, so its divider is hidden.
        if (position == menuItems.size() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        }
        int itemId = menuItems.get(position).getItemId();
        // A null title marks a selectable item. A non-null title marks a header, which is handled
        // in the else branch below.
        if (menuItems.get(position).getTitle() == null) {
            TypedValue value = new TypedValue();
            // Resolves the theme's selectable ripple background. In menus 11 and 12 it is replaced
            // just below by a solid colour that shows the selection.
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            holder.layout.setBackgroundResource(value.resourceId);
            holder.textView.setText(menuItems.get(position).getDescription());
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.settingTextSize5));
            int textColor = menuType != MenuCode.value(6) && menuType != MenuCode.value(66)
                    ? context.getResources().getColor(R.color.clr_595a5a, null)
                    : context.getResources().getColor(R.color.clr_595a5a_ffffff, null);
            holder.textView.setTextColor(textColor);
            if (menuType == MenuCode.value(11) || menuType == MenuCode.value(12)) {
                if (position == selectedPosition) {
                    holder.layout.setBackgroundColor(context.getResources().getColor(R.color.clr_009fe8_13b5ff, null));
                    TextView textView = holder.textView;
                    TextColors.apply(context, R.color.clr_ffffff, null, textView);
                } else {
                    holder.layout.setBackgroundColor(context.getResources().getColor(R.color.clr_ffffff_202141, null));
                    TextView textView = holder.textView;
                    TextColors.apply(context, R.color.clr_595a5a_ffffff, null, textView);
                }
                // The selected row and the row just above it hide their dividers so no line is
                // drawn along the highlight. Example: with selectedPosition 4, rows 3 and 4 get
                // GONE and every other row gets VISIBLE. With selectedPosition -1, no row matches
                // either test, so every divider shows.
                int selected = selectedPosition;
                if (position != selected && position != selected - 1) {
                    holder.divider.setVisibility(View.VISIBLE);
                } else {
                    holder.divider.setVisibility(View.GONE);
                }
            }
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // isEmpty and isEdit are copied from the current dialog before anything
                        // else runs, because GaugeEditor.menuDialog is dismissed below and may be
                        // replaced by a new dialog. The nested confirm listeners use these copies,
                        // not the dialog's later state.
                        boolean isEmpty = GaugeEditor.menuDialog.getIsEmpty();
                        boolean isEdit = GaugeEditor.menuDialog.getIsEdit();
                        // The data list (11) and gauge-type list (12) stay open after a click: the
                        // click only selects a row, and the dialog closes when the confirm button
                        // is pressed. Every other menu closes at once before its action runs.
                        if (menuType != MenuCode.value(12) && menuType != MenuCode.value(11)) {
                            GaugeEditor.menuDialog.dismiss();
                        }
                        // Declared here because both the add branch and the move branch fill it
                        // from the board's gauge list.
                        ArrayList<Gauge> list = null;
                        if (itemId == MenuCode.value(7)) {
                            if (boardIndex == MenuCode.value(2)) {
                                list = RealBoardFragmentA.gaugeArrayList;
                            } else if (boardIndex == MenuCode.value(3)) {
                                list = RealBoardFragmentB.gaugeArrayList;
                            } else if (boardIndex == MenuCode.value(4)) {
                                list = RealBoardFragmentC.gaugeArrayList;
                            } else if (boardIndex == MenuCode.value(5)) {
                                list = RealBoardFragmentD.gaugeArrayList;
                            }
                            // A board holds at most 15 gauges. At 15 or more, a notice is shown
                            // instead of the data list.
                            if (list.size() < 15) {
                                GaugeEditor.menuDialog = new MenuDialog(context, boardIndex, MenuCode.value(11));
                                GaugeEditor.menuDialog.setTitle(context.getResources()
                                        .getString(R.string.popup_dashboard_gauge_edit_dashAdd_title));
                                try {
                                    // No dialog is shown while the activity is finishing. The cast
                                    // requires context to be an Activity, and a failing cast is
                                    // caught by the surrounding catch.
                                    if (!((Activity) context).isFinishing()) {
                                        GaugeEditor.menuDialog.show();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                BaseDialog noticeDialog = new NoticeDialog(context,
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
                            if (itemId == MenuCode.value(13)) {
                                GaugeEditor.dataType = DataType.EngineLoad;
                            } else if (itemId == MenuCode.value(14)) {
                                GaugeEditor.dataType = DataType.Maf;
                            } else if (itemId == MenuCode.value(15)) {
                                GaugeEditor.dataType = DataType.StartingIdleTime;
                            } else if (itemId == MenuCode.value(16)) {
                                GaugeEditor.dataType = DataType.IdleFuelConsumed;
                            } else if (itemId == MenuCode.value(17)) {
                                GaugeEditor.dataType = DataType.AmbientAirTemp;
                            } else if (itemId == MenuCode.value(18)) {
                                GaugeEditor.dataType = DataType.Rps;
                            } else if (itemId == MenuCode.value(19)) {
                                GaugeEditor.dataType = DataType.Egt1;
                            } else if (itemId == MenuCode.value(20)) {
                                GaugeEditor.dataType = DataType.Egt2;
                            } else if (itemId == MenuCode.value(21)) {
                                GaugeEditor.dataType = DataType.Rpm;
                            } else if (itemId == MenuCode.value(22)) {
                                GaugeEditor.dataType = DataType.FuelCost;
                            } else if (itemId == MenuCode.value(23)) {
                                GaugeEditor.dataType = DataType.Speed;
                            } else if (itemId == MenuCode.value(24)) {
                                GaugeEditor.dataType = DataType.MomentEconomy;
                            } else if (itemId == MenuCode.value(25)) {
                                GaugeEditor.dataType = DataType.FuelFuelRate;
                            } else if (itemId == MenuCode.value(26)) {
                                GaugeEditor.dataType = DataType.FuelCutTime;
                            } else if (itemId == MenuCode.value(27)) {
                                GaugeEditor.dataType = DataType.StartingEconomy;
                            } else if (itemId == MenuCode.value(28)) {
                                GaugeEditor.dataType = DataType.Torque;
                            } else if (itemId == MenuCode.value(29)) {
                                GaugeEditor.dataType = DataType.CoolantTemp;
                            } else if (itemId == MenuCode.value(30)) {
                                GaugeEditor.dataType = DataType.EngineOilTemp;
                            } else if (itemId == MenuCode.value(31)) {
                                GaugeEditor.dataType = DataType.FuelConsumed;
                            } else if (itemId == MenuCode.value(32)) {
                                GaugeEditor.dataType = DataType.Tps;
                            } else if (itemId == MenuCode.value(33)) {
                                GaugeEditor.dataType = DataType.Aps;
                            } else if (itemId == MenuCode.value(34)) {
                                GaugeEditor.dataType = DataType.FuelLevel;
                            } else if (itemId == MenuCode.value(35)) {
                                GaugeEditor.dataType = DataType.DrvDist;
                            } else if (itemId == MenuCode.value(36)) {
                                GaugeEditor.dataType = DataType.DrvTime;
                            } else if (itemId == MenuCode.value(37)) {
                                GaugeEditor.dataType = DataType.AvgSpeed;
                            } else if (itemId == MenuCode.value(38)) {
                                GaugeEditor.dataType = DataType.IntakePress;
                            } else if (itemId == MenuCode.value(39)) {
                                GaugeEditor.dataType = DataType.IntakeTemp;
                            } else if (itemId == MenuCode.value(40)) {
                                GaugeEditor.dataType = DataType.DpfTemp;
                            } else if (itemId == MenuCode.value(41)) {
                                GaugeEditor.dataType = DataType.Dpf;
                            } else if (itemId == MenuCode.value(42)) {
                                GaugeEditor.dataType = DataType.Hybrid;
                            } else if (itemId == MenuCode.value(43)) {
                                GaugeEditor.dataType = DataType.AbsolutePress;
                            } else if (itemId == MenuCode.value(44)) {
                                GaugeEditor.dataType = DataType.RealHybrid;
                            } else if (itemId == MenuCode.value(73)) {
                                GaugeEditor.dataType = DataType.CurrentTime;
                            } else if (itemId == MenuCode.value(74)) {
                                GaugeEditor.dataType = DataType.Acceleration_X;
                            } else if (itemId == MenuCode.value(75)) {
                                GaugeEditor.dataType = DataType.Acceleration_Y;
                            } else if (itemId == MenuCode.value(76)) {
                                GaugeEditor.dataType = DataType.Acceleration_Z;
                            }
                            // Read by the next adapter's constructor (menuType 12).
                            WelriZoAdapter.selectedItemId = itemId;
                            selectedPosition = position;
                            // The confirm button is only turned blue and armed once a row is
                            // picked. Each later click replaces its listener, so the most recent
                            // selection is the one confirmed. The listener reads
                            // GaugeEditor.menuDialog when it runs, and at that point it is still
                            // the dialog showing this list.
                            GaugeEditor.menuDialog.btn_menu_dialog.setBackgroundResource(R.drawable.btn_round_blue);
                            GaugeEditor.menuDialog.btn_menu_dialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View buttonView) {
                                    try {
                                        GaugeEditor.menuDialog.dismiss();
                                        // When adding, the flow moves on to the gauge-type list.
                                        // When editing, the customize screen is told through its
                                        // handler instead of a new gauge being built.
                                        if (!isEdit) {
                                            // next step: choose the gauge type for the selected data
                                            GaugeEditor.menuDialog = new MenuDialog(context, boardIndex, MenuCode.value(12));
                                            // The flags are carried over so the gauge-type dialog
                                            // continues the same add or edit flow.
                                            GaugeEditor.menuDialog.setIsEmpty(isEmpty);
                                            GaugeEditor.menuDialog.setIsEdit(isEdit);
                                            GaugeEditor.menuDialog.setTitle(context.getResources()
                                                    .getString(R.string.popup_dashboard_gauge_edit_dashAdd_title));
                                            try {
                                                if (!((Activity) context).isFinishing()) {
                                                    GaugeEditor.menuDialog.show();
                                                }
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }
                                        } else {
                                            GaugeCustomizeFragment.customizeHander.obtainMessage(MenuCode.value(8)).sendToTarget();
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            });
                            // A full refresh is needed, not just this row, because the previously
                            // selected row and the row above the new selection both change
                            // background or divider.
                            notifyDataSetChanged();
                        } else if (menuType == MenuCode.value(12)) {
                            if (itemId == MenuCode.value(45)) {
                                // Each string here must equal, character for character, the string
                                // compared in the confirm listener below. Otherwise no gauge class
                                // matches.
                                GaugeEditor.gaugeType = "DashboardGauge";
                            } else if (itemId == MenuCode.value(46)) {
                                GaugeEditor.gaugeType = "HudGauge";
                            } else if (itemId == MenuCode.value(47)) {
                                GaugeEditor.gaugeType = "ArcGauge";
                            } else if (itemId == MenuCode.value(48)) {
                                GaugeEditor.gaugeType = "HorizontalBarGauge";
                            } else if (itemId == MenuCode.value(49)) {
                                GaugeEditor.gaugeType = "VerticalBarGauge";
                            } else if (itemId == MenuCode.value(50)) {
                                GaugeEditor.gaugeType = "GraphGagueType";
                            }
                            selectedPosition = position;
                            GaugeEditor.menuDialog.btn_menu_dialog.setBackgroundResource(R.drawable.btn_round_blue);
                            GaugeEditor.menuDialog.btn_menu_dialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View buttonView) {
                                    try {
                                        GaugeEditor.menuDialog.dismiss();
                                        if (!isEdit) {
                                            Gauge gauge = null;
                                            if (GaugeEditor.gaugeType.equals("DashboardGauge")) {
                                                gauge = new DashboardGauge(context, GaugeEditor.dataType);
                                            } else if (GaugeEditor.gaugeType.equals("HudGauge")) {
                                                gauge = new HudGauge(context, GaugeEditor.dataType);
                                            } else if (GaugeEditor.gaugeType.equals("ArcGauge")) {
                                                gauge = new ArcGauge(context, GaugeEditor.dataType);
                                            } else if (GaugeEditor.gaugeType.equals("HorizontalBarGauge")) {
                                                gauge = new HorizontalBarGauge(context, GaugeEditor.dataType);
                                            } else if (GaugeEditor.gaugeType.equals("VerticalBarGauge")) {
                                                gauge = new VerticalBarGauge(context, GaugeEditor.dataType);
                                            } else if (GaugeEditor.gaugeType.equals("GraphGagueType")) {
                                                gauge = new GraphGauge(context, GaugeEditor.dataType);
                                            }
                                            // The gauge is saved to this board first and the board
                                            // is redrawn afterwards, so the new gauge appears in
                                            // the refreshed layout.
                                            GaugeEditor.saveGauge(context, gauge, boardIndex);
                                            refreshGaugeLayout();
                                        } else {
                                            GaugeCustomizeFragment.customizeHander.obtainMessage(MenuCode.value(8)).sendToTarget();
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            });
                            notifyDataSetChanged();
                        } else if (itemId == MenuCode.value(8)) {
                            // Edit opens the customize screen for the gauge whose id is in
                            // GaugeEditor.selectedId.
                            Gauge gauge = GaugeRepository.getGauge(context, GaugeEditor.selectedId);
                            ((MainActivity) ContextHolder.getMainContext())
                                    .mainChangeMenu(GaugeCustomizeFragment.getGaugeCustomizeFragment(gauge));
                        } else if (itemId == MenuCode.value(9)) {
                            // The board's gauge data list and its layout views are passed together
                            // to move mode. Both are taken from the same board fragment.
                            ArrayList<RelativeLayout> gauges;
                            if (boardIndex == MenuCode.value(2)) {
                                list = RealBoardFragmentA.gaugeArrayList;
                                gauges = RealBoardFragmentA.gauges;
                            } else if (boardIndex == MenuCode.value(3)) {
                                list = RealBoardFragmentB.gaugeArrayList;
                                gauges = RealBoardFragmentB.gauges;
                            } else if (boardIndex == MenuCode.value(4)) {
                                list = RealBoardFragmentC.gaugeArrayList;
                                gauges = RealBoardFragmentC.gauges;
                            } else if (boardIndex == MenuCode.value(5)) {
                                list = RealBoardFragmentD.gaugeArrayList;
                                gauges = RealBoardFragmentD.gauges;
                            } else {
                                gauges = null;
                            }
                            GaugeEditor.gaugeMoveMode(context, list, gauges, boardIndex);
                        } else if (itemId == MenuCode.value(10)) {
                            // The first listener only closes the dialog. The second removes the
                            // gauge and redraws the board.
                            deleteDialog = new ConfirmDialog(context,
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
                                        GaugeRepository.removeGauge(context, GaugeEditor.selectedId);
                                        refreshGaugeLayout();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    // Dismiss runs after the catch, so the dialog closes even if
                                    // removal or redraw throws.
                                    deleteDialog.dismiss();
                                }
                            });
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
                            AppState.checkSkipUser(PageActions.ADD_PAGE);
                        } else if (itemId == MenuCode.value(53)) {
                            AppState.checkSkipUser(new androidx.activity.d_2(this, 14));
                        } else if (itemId == MenuCode.value(54)) {
                            // isPopup is set before the setting screen is opened.
                            MainActivity.isPopup = true;
                            AppState.checkSkipUser(PageActions.HUD_SETTING);
                        } else if (itemId == MenuCode.value(77)) {
                            MainActivity.isPopup = true;
                            AppState.checkSkipUser(HudActions.FLIP_SCREEN);
                        } else {
                            // The tag stays empty unless the current page sets it below.
                            String tag = "";
                            if (itemId == MenuCode.value(55)) {
                                // The same id opens different screens depending on the current
                                // page. Monitoring pages additionally require the Bluetooth
                                // connection and setup to be finished.
                                if (PageNavigator.getPageNum() == PageType.MelvoVexFragment.ordinal()) {
                                    AppState.checkSkipUser(new MenuItemAction(this, 0));
                                } else if (PageNavigator.getPageNum() == PageType.MonitoringListFragment.ordinal()
                                        || PageNavigator.getPageNum() == PageType.MonitoringMultipleFragment.ordinal()
                                        || PageNavigator.getPageNum() == PageType.MonitoringComplexFragment.ordinal()) {
                                    if (AppState.getConnectedBtAndFinishSetting()) {
                                        // Records which monitoring page opened the legend screen.
                                        // The menuType 51 branch of the constructor compares this
                                        // flag against the MonitoringListFragment ordinal to
                                        // decide whether to offer the select-all row.
                                        MonitoringLegendFragment.flag = PageNavigator.getPageNum();
                                        try {
                                            new ExtendedDataController().extendedDataFinish("", false);
                                            MainActivity.loadingHandler.obtainMessage(1).sendToTarget();
                                            // The loading indicator is hidden after 10 000 ms (10
                                            // s) whatever happens to the legend load started
                                            // below.
                                            new Handler().postDelayed(new HideLoadingRunnable(), 10000L);
                                            MonitoringLegendFragment.isMonitoringLegend = true;
                                            // These flags are set before the load is subscribed,
                                            // so they are already in place when the callable
                                            // starts.
                                            CommandState.isSettingCommand = true;
                                            AppState.BluetoothPushProtocol = "";
                                            sb.a_2.setErrorHandler(RxErrorHandlers.DEFAULT);
                                            // The legend load is subscribed on the io() scheduler
                                            // and observed on mainThread(), so
                                            // LegendResultConsumer runs on the main thread. The
                                            // subscription is kept in the disposable field.
                                            disposable = sa.b0_2.fromCallable(MonitoringCallables.LEGEND_LOAD).subscribeOn(ub.b_2.io())
                                                    .observeOn(ua.a_2.mainThread()).subscribe(new LegendResultConsumer(this, 4));
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    } else {
                                        MessageToast.normal(ContextHolder.getMainContext(),
                                                ContextHolder.getMainContext().getString(R.string.diagnosis_error_message_3));
                                    }
                                }
                            } else if (itemId == MenuCode.value(56)) {
                                MainActivity.isPopup = true;
                                ((MainActivity) ContextHolder.getMainContext()).mainChangeMenu(new BlackBoxSettingFragment());
                            } else if (itemId == MenuCode.value(67)) {
                                GaugeCustomizeFragment.customizeHander.obtainMessage(MenuCode.value(67)).sendToTarget();
                            } else if (itemId == MenuCode.value(68)) {
                                GaugeCustomizeFragment.customizeHander.obtainMessage(MenuCode.value(68)).sendToTarget();
                            } else if (itemId == MenuCode.value(69)) {
                                GaugeCustomizeFragment.customizeHander.obtainMessage(MenuCode.value(69)).sendToTarget();
                            } else if (itemId == MenuCode.value(70)) {
                                GaugeCustomizeFragment.customizeHander.obtainMessage(MenuCode.value(70)).sendToTarget();
                            } else if (itemId == MenuCode.value(57)) {
                                FragmentManager supportFragmentManager = ((MainActivity) ContextHolder.getMainContext())
                                        .getSupportFragmentManager();
                                // The static dialog reference allows only one calendar dialog at a
                                // time. While it is non-null, further clicks do nothing.
                                if (CalendarManager.calendarDialog == null) {
                                    if (PageNavigator.getPageNum() == PageType.EngineDetailDiagnosisFragment.ordinal()) {
                                        CalendarManager.setFlag(4);
                                        tag = "calendarDialog";
                                    } else if (PageNavigator.getPageNum() == PageType.MelvoVexFragment.ordinal()) {
                                        CalendarManager.setFlag(6);
                                        tag = "calendarDialog";
                                    }
                                    CalendarManager.calendarDialog = new CalendarDialog();
                                    CalendarManager.calendarDialog.show(supportFragmentManager, tag);
                                }
                            } else if (itemId == MenuCode.value(58)) {
                                AppState.checkSkipUser(new MenuItemAction(this, 1));
                            } else if (itemId != MenuCode.value(59) && itemId != MenuCode.value(60) && itemId != MenuCode.value(61)) {
                                if (itemId != MenuCode.value(62) && itemId != MenuCode.value(63)) {
                                    if (itemId == MenuCode.value(72)) {
                                        ((MainActivity) ContextHolder.getMainContext()).mainChangeMenu(ValdaRixFragment.getInstance(true));
                                    } else if (itemId == MenuCode.value(78)) {
                                        ((MainActivity) ContextHolder.getMainContext()).mainChangeMenu(EventAlertSettingFragment.getInstance(false));
                                    }
                                } else {
                                    MonitoringLegendAdapter.selectHandler.obtainMessage(itemId).sendToTarget();
                                }
                            } else {
                                AppState.checkSkipUser(new ItemMenuAction(this, itemId, 4));
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } else {
            // section header
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.clr_ffffff_202141, null));
            holder.textView.setText(menuItems.get(position).getTitle());
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.settingTextSize7));
            TextView textView = holder.textView;
            TextColors.apply(context, R.color.clr_808080_c3c4c9, null, textView);
            holder.layout.setOnClickListener(null);
            holder.divider.setVisibility(View.VISIBLE);
        }
        // Menus 6 and 51 show centred rows. Every other menu gets per-row margins, applied only to
        // the data list and the gauge-type rows.
        if (menuType != MenuCode.value(6) && menuType != MenuCode.value(51)) {
            if (menuType == MenuCode.value(11) || itemId == MenuCode.value(45) || itemId == MenuCode.value(47)
                    || itemId == MenuCode.value(50) || itemId == MenuCode.value(48)
                    || itemId == MenuCode.value(49) || itemId == MenuCode.value(46)) {
                float textMargin = 7.0F;
                String title = menuItems.get(position).getTitle();
                float topMargin = 0.0F;
                // The divider inset starts at 0 and becomes 15 dp after every miss in
                // sectionLastItems, then drops back to 0 on a match. Example: if the item matches
                // entry 2, the loop sets 15 after entries 0 and 1, then 0 at entry 2. An item that
                // matches no entry keeps 15 dp, which indents its divider. The last item of each
                // section therefore gets a full-width line.
                float dividerMargin;
                // Items get a 15 dp text inset. Headers after the first get a 30 dp gap above
                // them, and the first header sits flush at the top.
                if (title == null) {
                    if (sectionLastItems != null) {
                        // the last item of a section keeps a full-width divider
                        dividerMargin = 0.0F;
                        int index = 0;
                        while (index < sectionLastItems.size()) {
                            if (itemId == sectionLastItems.get(index).getItemId()) {
                                dividerMargin = 0.0F;
                                break;
                            }
                            index++;
                            dividerMargin = 15.0F;
                        }
                        textMargin = 15.0F;
                    } else {
                        textMargin = 15.0F;
                        dividerMargin = 0.0F;
                    }
                } else if (position != 0) {
                    topMargin = 30.0F;
                    dividerMargin = 0.0F;
                } else {
                    dividerMargin = 0.0F;
                }
                // DisplayUtil is initialised before the dp values are converted to pixels.
                DisplayUtil.init(context);
                // The row is a direct RecyclerView child, while the divider and text sit inside a
                // LinearLayout. The casts rely on this layout structure.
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
            holder.textView.setGravity(Gravity.CENTER);
            holder.layout.setGravity(Gravity.CENTER);
            // The remove action is drawn in red.
            if (itemId == MenuCode.value(10)) {
                TextView textView = holder.textView;
                TextColors.apply(context, R.color.clr_f75353, null, textView);
            }
            // In menu 51 the row fills the width while the text wraps its content, so the centre
            // gravity visibly centres the text.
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
        return menuItems.size();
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
