/*
 * Runs a settings screen that edits one gauge's CustomizeOption and shows a live preview of that
 * gauge. The factory puts the gauge in a static field and copies its data type and gauge type to
 * RealBoardHostFragment. onCreateView then inflates the screen, adds the gauge to the preview box
 * and binds each row to the option. Switches, seek bars, text fields and colour swatches write
 * option fields and post matching codes to GaugeView.customizeHandler, so the preview redraws.
 * Each setDef…Enabled method greys a section out or restores it, while customizeHander receives
 * format, range and rebuild messages.
 */
package app.customize;

import app.gauge.DataType;
import app.gauge.GaugeView;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import gauge.HudGaugeView;
import gauge.DashboardGauge;
import gauge.ArcGauge;
import gauge.HorizontalBarGauge;
import gauge.VerticalBarGauge;
import gauge.GraphGauge;

import app.common.MessageCodes;

import java.util.Locale;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

import app.settings.FragmentFactory;

import app.config.ToastUtils;
import app.config.PageChecker;

import display.DisplayUtil;

import app.core2.AppConstants;
import app.core2.AppContextHolder;

import app.gauge.ui.RealBoardHostFragment;

import app.menu.MenuDialog;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.analytics.MainPageHelper;
import app.db.GaugeDao;

/**
 * One instance is the click, switch and seek-bar listener for every control. onClick,
 * onCheckedChanged and onProgressChanged tell the controls apart by view ID, so a new control
 * needs its own case there as well as its listener.
 */
public class GaugeCustomizeFragments extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Static, so every instance and the colour callback in onClick work on the same gauge.
     * getGaugeCustomizeFragment sets it and the rebuild branch of customizeHander replaces it. It
     * must be set before onCreateView runs, because that method adds it to previewParent at once.
     */
    public static GaugeView gauge;

    /**
     * The inflated root is kept so the rebuild branch of customizeHander can pass it to
     * updateGaugeViews after creation has finished.
     */
    public View rootView;

    /**
     * Side length in pixels of the square preview box. It is half the display width in portrait
     * and half the height in landscape, and it is reused when the gauge is rebuilt.
     */
    public int previewSize;

    /**
     * Holds the preview gauge as its only child. It is emptied before any gauge is added again,
     * because a view that still has a parent cannot be added to another.
     */
    public RelativeLayout previewParent;

    /**
     * The range row and both fields are assigned in onCreateView and read by updateGaugeViews and
     * the range hint methods, so those need onCreateView to have run first.
     */
    public LinearLayout rangeLayout;
    public EditText minRangeEdit;
    public EditText maxRangeEdit;

    public LinearLayout gaugeParentLayout;
    public LinearLayout gaugeBgColorLayout;
    public ImageView gaugeBgColorImage;
    public LinearLayout gaugeValueColorLayout;
    public ImageView gaugeValueColorImage;
    public LinearLayout gaugeCornerRadiusLayout;
    public SeekBar gaugeCornerRadiusBar;
    public TextView gaugeCornerRadiusText;

    public Switch defGraphSwitch;

    public LinearLayout graphParentLayout;
    public LinearLayout graphLineColorLayout;
    public ImageView graphLineColorImage;
    public LinearLayout graphLabelColorLayout;
    public ImageView graphLabelColorImage;

    public Switch defBackgroundSwitch;

    public LinearLayout bgColorLayout;
    public ImageView bgColorImage;
    public LinearLayout bdrColorLayout;
    public ImageView bdrColorImage;
    public LinearLayout bdrSizeLayout;
    public TextView bdrSizeText;
    public SeekBar bdrSizeBar;

    public Switch defTitleSwitch;

    public LinearLayout titleLayout;
    public EditText titleEdit;
    public LinearLayout titleColorLayout;
    public ImageView titleColorImage;
    public LinearLayout titleSizeLayout;
    public SeekBar titleSizeBar;
    public TextView titleSizeText;

    public Switch defValueSwitch;
    public LinearLayout valueFontLayout;
    public Switch valueFontSwitch;
    public LinearLayout valueFormatLayout;
    public TextView valueFormatText;
    public LinearLayout valueColorLayout;
    public ImageView valueColorImage;
    public LinearLayout valueSizeLayout;
    public SeekBar valueSizeBar;
    public TextView valueSizeText;

    public Switch defUnitSwitch;
    public LinearLayout unitColorLayout;
    public ImageView unitColorImage;
    public LinearLayout unitSizeLayout;
    public SeekBar unitSizeBar;
    public TextView unitSizeText;

    public Switch defBarSwitch;

    /**
     * A static Handler created anew in each onCreateView. It handles the value-format codes 67 to
     * 70, range code 71 and rebuild code 8, each compared through MessageCodes.toWhat.
     */
    public static Handler customizeHander;

    public boolean isFirstLayout = false;

    /**
     * Creates a fragment and passes the gauge through static state rather than arguments: the
     * gauge field, plus RealBoardHostFragment.dataType and gaugeType, which the rebuild branch of
     * customizeHander reads later. Because these are static, a second call for another gauge also
     * changes what an earlier instance works on.
     */
    public static GaugeCustomizeFragments getGaugeCustomizeFragment(GaugeView gaugeView){
        GaugeCustomizeFragments fragment = new GaugeCustomizeFragments();

        gauge = gaugeView;

        RealBoardHostFragment.dataType = gaugeView.getDataType();
        RealBoardHostFragment.gaugeType = gaugeView.gaugeType;
        return fragment;
    }

    /**
     * Shows or hides the rows that depend on gauge type and fills the type-specific section.
     * isUpdate true means the gauge was just rebuilt, so the range hints come from GaugeDao for
     * the data type, not from the option. Called once at the end of onCreateView and again after
     * each rebuild.
     */
    public final void updateGaugeViews(View view, boolean isUpdate) {
        // Range rows are shown for every type except HudGauge and GraphGagueType. Showing them
        // also refreshes both hints, which sends codes 1 and 2 to the preview.
        if(!RealBoardHostFragment.gaugeType.equals("HudGauge")
                && !RealBoardHostFragment.gaugeType.equals("GraphGagueType")){
            rangeLayout.setVisibility(View.VISIBLE);
            updateMinRangeHint(isUpdate);
            updateMaxRangeHint(isUpdate);
        }
        else{
            rangeLayout.setVisibility(View.GONE);
        }

        // GraphGagueType has no unit row, so the value row gets a 20dp bottom margin in its place;
        // other types get 0dp. The top margin is 20dp in both cases.
        int bottomMarginDp = 0;
        if(gauge.gaugeType.equals("GraphGagueType")) {
            view.findViewById(R.id.ll_customGauge_unit).setVisibility(View.GONE);
            bottomMarginDp = 20;
        }
        else{
            view.findViewById(R.id.ll_customGauge_unit).setVisibility(View.VISIBLE);
            bottomMarginDp = 0;
        }

        LinearLayout valueLayout = view.findViewById(R.id.ll_customGauge_value);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) valueLayout.getLayoutParams();
        // DisplayUtil is initialised with this fragment's context before the two dp values are
        // converted to pixels.
        DisplayUtil.init(getContext());
        int topMargin = (int) DisplayUtil.convertDpToPixel(20);
        int bottomMargin = (int) DisplayUtil.convertDpToPixel(bottomMarginDp);
        marginLayoutParams.setMargins(0, topMargin, 0, bottomMargin);
        valueLayout.setLayoutParams(marginLayoutParams);

        // The graph and bar switches are looked up on every call so they point into the current
        // view. Their listener is attached before any setChecked below, so a state change there
        // reaches onCheckedChanged.
        defGraphSwitch = view.findViewById(R.id.sw_customGauge_defGraph);
        defGraphSwitch.setOnCheckedChangeListener(this);

        graphParentLayout = view.findViewById(R.id.ll_customGauge_graphParent);

        defBarSwitch = view.findViewById(R.id.sw_customGauge_defBar);
        defBarSwitch.setOnCheckedChangeListener(this);

        gaugeParentLayout = view.findViewById(R.id.ll_customGauge_gaugeParent);

        // Dashboard, arc and graph gauges show the graph colour rows and hide the bar section. The
        // row fields are assigned before setChecked, because a change of checked state runs
        // setDefGraphEnabled through onCheckedChanged, and that method uses these fields.
        if(gauge.gaugeType.equals("DashboardGauge") || gauge.gaugeType.equals("ArcGauge") || gauge.gaugeType.equals("GraphGagueType")) {
            graphLineColorLayout = view.findViewById(R.id.ll_customGauge_graphLineColor);
            graphLineColorImage = view.findViewById(R.id.iv_customGauge_graphLineColor);
            graphLabelColorLayout = view.findViewById(R.id.ll_customGauge_graphLabelColor);
            graphLabelColorImage = view.findViewById(R.id.iv_customGauge_graphLabelColor);

            graphParentLayout.setVisibility(View.VISIBLE);
            gaugeParentLayout.setVisibility(View.GONE);

            // The swatches below are tinted through mutate(), so the colour stays on this
            // ImageView's drawable and does not spread to the state shared by drawables from the
            // same resource. Color.parseColor throws on a malformed string, so the stored colours
            // must be in a form it accepts, such as "#336699".
            boolean isDefGraph = gauge.getCustomizeOption().defGraph;
            defGraphSwitch.setChecked(isDefGraph);

            ((GradientDrawable) graphLineColorImage.getDrawable().mutate()).setColor(Color.parseColor(gauge.getCustomizeOption().graphLnColor));
            ((GradientDrawable) graphLabelColorImage.getDrawable().mutate()).setColor(Color.parseColor(gauge.getCustomizeOption().graphLblColor));

            // Called directly as well, since setChecked only calls the listener when the checked
            // state actually changes.
            setDefGraphEnabled(isDefGraph);
        }
        else if(gauge.gaugeType.equals("HorizontalBarGauge") || gauge.gaugeType.equals("VerticalBarGauge")){
            gaugeBgColorLayout = view.findViewById(R.id.ll_customGauge_gaugeBackgroundColor);
            gaugeBgColorImage = view.findViewById(R.id.iv_customGauge_gaugeBackgroundColor);
            // Swatch listeners are attached now; setDefBarEnabled(true) removes them again when
            // the default is on.
            gaugeBgColorImage.setOnClickListener(this);

            gaugeValueColorLayout = view.findViewById(R.id.ll_customGauge_gaugeValueColor);
            gaugeValueColorImage = view.findViewById(R.id.iv_customGauge_gaugeValueColor);
            gaugeValueColorImage.setOnClickListener(this);

            gaugeCornerRadiusLayout = view.findViewById(R.id.ll_customGauge_gaugeCornerRadius);
            gaugeCornerRadiusBar = view.findViewById(R.id.sb_customGauge_gaugeCornerRadius);
            gaugeCornerRadiusBar.setOnSeekBarChangeListener(this);
            gaugeCornerRadiusText = view.findViewById(R.id.tv_customGauge_gaugeCornerRadius);
            // The seek bar listener is already attached, so this setProgress can call
            // onProgressChanged. With defBar off, it writes the same radius back and resends code
            // 17. With defBar on, it does nothing, because fromUser is false.
            gaugeCornerRadiusBar.setProgress(gauge.getCustomizeOption().gaugeCornerRadius);
            gaugeCornerRadiusText.setText("(" + gauge.getCustomizeOption().gaugeCornerRadius + ")");

            graphParentLayout.setVisibility(View.GONE);
            gaugeParentLayout.setVisibility(View.VISIBLE);

            boolean isDefBar = gauge.getCustomizeOption().defBar;
            defBarSwitch.setChecked(isDefBar);

            ((GradientDrawable) gaugeBgColorImage.getDrawable().mutate()).setColor(Color.parseColor(gauge.getCustomizeOption().gaugeBgColor));
            ((GradientDrawable) gaugeValueColorImage.getDrawable().mutate()).setColor(Color.parseColor(gauge.getCustomizeOption().gaugeValueColor));

            setDefBarEnabled(isDefBar);
        }
        else {
            graphParentLayout.setVisibility(View.GONE);
            gaugeParentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the bar section between default and custom. In default mode the rows are tinted,
     * their swatches stop taking clicks, and the preview gets resource colours and a radius of 100
     * on codes 15, 16 and 17. The stored option values are not touched, so turning the default off
     * later resends the user's values unchanged. Needs the bar fields set by updateGaugeViews.
     */
    public final void setDefBarEnabled(boolean isDefBar){
        if(isDefBar){
            int inactiveColor = getResources().getColor(R.color.customizeRealboard_inactive, null);
            // Keeps the RGB of the resolved text colour and forces the alpha byte to 0x80 for the
            // greyed-out look: 0xFF336699 becomes 0x80336699. The & is applied before the |. The
            // same inactiveTextColor is built this way in every setDef…Enabled method.
            int inactiveTextColor = getResources().getColor(R.color.clr_595a5a_ffffff, null) & 0xFFFFFF | 0x80000000;

            // Tinting with SRC_ATOP paints the inactive colour over the drawn pixels of each row
            // background and swatch while keeping their shapes.
            gaugeBgColorLayout.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            ((TextView)gaugeBgColorLayout.getChildAt(0)).setTextColor(inactiveTextColor);
            gaugeBgColorImage.getDrawable().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            gaugeBgColorImage.setOnClickListener(null);

            gaugeValueColorLayout.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            ((TextView)gaugeValueColorLayout.getChildAt(0)).setTextColor(inactiveTextColor);
            gaugeValueColorImage.getDrawable().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            gaugeValueColorImage.setOnClickListener(null);

            gaugeCornerRadiusLayout.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            gaugeCornerRadiusText.setTextColor(inactiveTextColor);

            // String.format("#%06X", 0xFFFFFF & c) drops the alpha byte and writes the RGB as six
            // upper-case hex digits: 0xFF336699 becomes "#336699", the same form as the stored
            // colour strings. The same conversion is used for every resource colour sent to the
            // preview.
            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(15), String.format("#%06X", (0xFFFFFF & getContext().getResources().getColor(R.color.clr_383f49_000000, null)))).sendToTarget();
            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(16), String.format("#%06X", (0xFFFFFF & getContext().getResources().getColor(R.color.clr_00a0e9, null)))).sendToTarget();
            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(17), 100).sendToTarget();
        }
        else{
            // Clearing each filter restores the row's own look, and the swatches take clicks again
            // with this fragment as listener.
            gaugeValueColorLayout.getBackground().clearColorFilter();
            ((TextView)gaugeValueColorLayout.getChildAt(0)).setTextColor(getResources().getColor(R.color.clr_595a5a_ffffff, null));
            gaugeBgColorImage.getDrawable().clearColorFilter();
            gaugeBgColorImage.setOnClickListener(this);

            gaugeBgColorLayout.getBackground().clearColorFilter();
            ((TextView)gaugeBgColorLayout.getChildAt(0)).setTextColor(getResources().getColor(R.color.clr_595a5a_ffffff, null));
            gaugeValueColorImage.getDrawable().clearColorFilter();
            gaugeValueColorImage.setOnClickListener(this);

            gaugeCornerRadiusLayout.getBackground().clearColorFilter();
            gaugeCornerRadiusText.setTextColor(getResources().getColor(R.color.clr_595a5a_ffffff, null));

            // The stored values go out on the same codes the default branch used, so the preview
            // returns to the user's choices.
            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(15), gauge.getCustomizeOption().gaugeBgColor).sendToTarget();
            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(16), gauge.getCustomizeOption().gaugeValueColor).sendToTarget();
            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(17), gauge.getCustomizeOption().gaugeCornerRadius).sendToTarget();
        }

        // The radius bar is disabled while the default is on. setChecked does not call the
        // listener again when the switch already has this state, as it does when the call came
        // from onCheckedChanged, so there is no loop.
        gaugeCornerRadiusBar.setEnabled(!isDefBar);
        defBarSwitch.setChecked(isDefBar);
    }

    /**
     * Follows the same pattern as setDefBarEnabled for background colour, border colour and border
     * size on codes 3, 4 and 5. The border-size row has no swatch, so only its background and
     * label are greyed, and its seek bar is disabled instead.
     */
    public final void setDefBackgroundEnabled(boolean isDefBackground){
        if(isDefBackground){
            int inactiveColor = getResources().getColor(R.color.customizeRealboard_inactive, null);
            int inactiveTextColor = getResources().getColor(R.color.clr_595a5a_ffffff, null) & 0xFFFFFF | 0x80000000;

            bgColorLayout.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            bdrColorLayout.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            bdrSizeLayout.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            ((TextView)bgColorLayout.getChildAt(0)).setTextColor(inactiveTextColor);
            ((TextView)bdrColorLayout.getChildAt(0)).setTextColor(inactiveTextColor);
            ((TextView)bdrSizeLayout.getChildAt(0)).setTextColor(inactiveTextColor);
            bgColorImage.getDrawable().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            bdrColorImage.getDrawable().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            bgColorImage.setOnClickListener(null);
            bdrColorImage.setOnClickListener(null);

            // Default mode sends two resource colours and a border size of 0. The stored bgColor,
            // bdrColor and bdrSize stay in the option for when the default is turned off.
            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(3), String.format("#%06X", (0xFFFFFF & getContext().getResources().getColor(R.color.clr_ffffff_202141, null)))).sendToTarget();
            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(4), String.format("#%06X", (0xFFFFFF & getContext().getResources().getColor(R.color.clr_cccccc, null)))).sendToTarget();
            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(5), 0).sendToTarget();
        }
        else{
            bgColorLayout.getBackground().clearColorFilter();
            bdrColorLayout.getBackground().clearColorFilter();
            bdrSizeLayout.getBackground().clearColorFilter();
            ((TextView)bgColorLayout.getChildAt(0)).setTextColor(getResources().getColor(R.color.clr_595a5a_ffffff, null));
            ((TextView)bdrColorLayout.getChildAt(0)).setTextColor(getResources().getColor(R.color.clr_595a5a_ffffff, null));
            ((TextView)bdrSizeLayout.getChildAt(0)).setTextColor(getResources().getColor(R.color.clr_595a5a_ffffff, null));
            bgColorImage.getDrawable().clearColorFilter();
            bdrColorImage.getDrawable().clearColorFilter();
            bgColorImage.setOnClickListener(this);
            bdrColorImage.setOnClickListener(this);

            // The stored background values are resent, so the preview matches the swatches and the
            // border-size label again.
            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(3), gauge.getCustomizeOption().bgColor).sendToTarget();
            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(4), gauge.getCustomizeOption().bdrColor).sendToTarget();
            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(5), gauge.getCustomizeOption().bdrSize).sendToTarget();
        }

        bdrSizeBar.setEnabled(!isDefBackground);
        defBackgroundSwitch.setChecked(isDefBackground);
    }

    /**
     * Switches the graph colour section. For ArcGauge the label row is hidden and the line row's
     * background is swapped for a bottom-edge drawable. The original background is saved in the
     * view's tag the first time, so a later non-arc type can get it back.
     */
    public final void setDefGraphEnabled(boolean isDefGraph){
        if(gauge.gaugeType.equals("ArcGauge")){
            graphLabelColorLayout.setVisibility(View.GONE);
            // The null check keeps a repeated call from saving the replacement drawable over the
            // original.
            if(graphLineColorLayout.getTag() == null) graphLineColorLayout.setTag(graphLineColorLayout.getBackground());
            graphLineColorLayout.setBackground(getContext().getDrawable(R.drawable.realboard_background_bottom));
        }
        else{
            graphLabelColorLayout.setVisibility(View.VISIBLE);
            // The instanceof check also covers a tag that was never set, which leaves the
            // background as it is.
            if(graphLineColorLayout.getTag() instanceof Drawable) graphLineColorLayout.setBackground((Drawable) graphLineColorLayout.getTag());
        }
        if(isDefGraph){
            int inactiveColor = getResources().getColor(R.color.customizeRealboard_inactive, null);
            int inactiveTextColor = getResources().getColor(R.color.clr_595a5a_ffffff, null) & 0xFFFFFF | 0x80000000;
            graphLineColorLayout.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            ((TextView)graphLineColorLayout.getChildAt(0)).setTextColor(inactiveTextColor);
            graphLineColorImage.getDrawable().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            graphLineColorImage.setOnClickListener(null);

            graphLabelColorLayout.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            ((TextView)graphLabelColorLayout.getChildAt(0)).setTextColor(inactiveTextColor);
            graphLabelColorImage.getDrawable().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            graphLabelColorImage.setOnClickListener(null);
            // The default line colour is the literal "#FF5A00". The default label colour is one
            // resource for DashboardGauge and another for every other type.
            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(18), "#FF5A00").sendToTarget();
            if(gauge.gaugeType.equals("DashboardGauge")) GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(19), String.format("#%06X", (0xFFFFFF & getContext().getResources().getColor(R.color.clr_ffffff, null)))).sendToTarget();
            else GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(19), String.format("#%06X", (0xFFFFFF & getContext().getResources().getColor(R.color.clr_595a5a_ffffff, null)))).sendToTarget();

        }
        else{
            graphLineColorLayout.getBackground().clearColorFilter();
            ((TextView)graphLineColorLayout.getChildAt(0)).setTextColor(getResources().getColor(R.color.clr_595a5a_ffffff, null));
            graphLineColorImage.getDrawable().clearColorFilter();
            graphLineColorImage.setOnClickListener(this);

            graphLabelColorLayout.getBackground().clearColorFilter();
            ((TextView)graphLabelColorLayout.getChildAt(0)).setTextColor(getResources().getColor(R.color.clr_595a5a_ffffff, null));
            graphLabelColorImage.getDrawable().clearColorFilter();
            graphLabelColorImage.setOnClickListener(this);

            // With the default off, the stored graph line and label colours are resent on codes 18
            // and 19.
            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(18), gauge.getCustomizeOption().graphLnColor).sendToTarget();
            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(19), gauge.getCustomizeOption().graphLblColor).sendToTarget();
        }

        // Keeps the switch in step when the call comes from updateGaugeViews rather than from the
        // switch itself.
        defGraphSwitch.setChecked(isDefGraph);
    }

    /**
     * Switches the title section, and in both modes ends by sending a title on code 6. The default
     * title is chosen by data type from string resources; a data type not listed in the chain
     * leaves it as "".
     */
    public final void setDefTitleEnabled(boolean isDefTitle){
        String title = "";
        if(gauge.getDataType().equals(DataType.EngineLoad)) title = getContext().getString(R.string.data_engineLoad);
        else if(gauge.getDataType().equals(DataType.Maf)) title = getContext().getString(R.string.data_maf);
        else if(gauge.getDataType().equals(DataType.StartingIdleTime)) title = getContext().getString(R.string.data_idleTime);
        else if(gauge.getDataType().equals(DataType.IdleFuelConsumed)) title = getContext().getString(R.string.data_idlingFuelConsumed);
        else if(gauge.getDataType().equals(DataType.AmbientAirTemp)) title = getContext().getString(R.string.data_barometricTemp);
        else if(gauge.getDataType().equals(DataType.Rps)) title = getContext().getString(R.string.data_rps);
        else if(gauge.getDataType().equals(DataType.Egt1)) title = getContext().getString(R.string.data_egt1Temp);
        else if(gauge.getDataType().equals(DataType.Egt2)) title = getContext().getString(R.string.data_egt2Temp);
        else if(gauge.getDataType().equals(DataType.Rpm)) title = getContext().getString(R.string.data_rpm);
        else if(gauge.getDataType().equals(DataType.FuelCost)) title = getContext().getString(R.string.data_fuelCost);
        else if(gauge.getDataType().equals(DataType.Speed)) title = getContext().getString(R.string.data_speed);
        else if(gauge.getDataType().equals(DataType.MomentEconomy)) title = getContext().getString(R.string.data_momentFuelEffciency);
        else if(gauge.getDataType().equals(DataType.FuelFuelRate)) title = getContext().getString(R.string.data_momentFuelConsumed);
        else if(gauge.getDataType().equals(DataType.FuelCutTime)) title = getContext().getString(R.string.data_fuelcutTime);
        else if(gauge.getDataType().equals(DataType.StartingEconomy)) title = getContext().getString(R.string.data_fuelEffciency);
        else if(gauge.getDataType().equals(DataType.Torque)) title = getContext().getString(R.string.data_engineTorque);
        else if(gauge.getDataType().equals(DataType.CoolantTemp)) title = getContext().getString(R.string.data_engineCoolantTemp);
        else if(gauge.getDataType().equals(DataType.EngineOilTemp)) title = getContext().getString(R.string.data_engineOilTemp);
        else if(gauge.getDataType().equals(DataType.FuelConsumed)) title = getContext().getString(R.string.data_fuelConsumed);
        else if(gauge.getDataType().equals(DataType.Tps)) title = getContext().getString(R.string.data_tps);
        else if(gauge.getDataType().equals(DataType.Aps)) title = getContext().getString(R.string.data_aps);
        else if(gauge.getDataType().equals(DataType.FuelLevel)) title = getContext().getString(R.string.data_fuelLevel);
        else if(gauge.getDataType().equals(DataType.DrvDist)) title = getContext().getString(R.string.data_distance);
        else if(gauge.getDataType().equals(DataType.DrvTime)) title = getContext().getString(R.string.data_drivingTime);
        else if(gauge.getDataType().equals(DataType.AvgSpeed)) title = getContext().getString(R.string.data_avgSpeed);
        else if(gauge.getDataType().equals(DataType.IntakePress)) title = getContext().getString(R.string.data_intakePress);
        else if(gauge.getDataType().equals(DataType.IntakeTemp)) title = getContext().getString(R.string.data_intakeTemp);
        else if(gauge.getDataType().equals(DataType.DpfTemp)) title = getContext().getString(R.string.data_dpfTemp);
        else if(gauge.getDataType().equals(DataType.Dpf)) title = getContext().getString(R.string.data_dpf);
        else if(gauge.getDataType().equals(DataType.Hybrid)) title = getContext().getString(R.string.data_batteryVoltage);
        else if(gauge.getDataType().equals(DataType.RealHybrid)) title = getContext().getString(R.string.data_hybrid);
        else if(gauge.getDataType().equals(DataType.AbsolutePress)) title = getContext().getString(R.string.data_barometricPress);

        // In default mode the title field is faded to 0.1 alpha and disabled, the colour swatch
        // stops taking clicks, and the preview gets a resource colour and size 22 on codes 7 and
        // 8.
        if(isDefTitle){
            int inactiveColor = getResources().getColor(R.color.customizeRealboard_inactive, null);
            int inactiveTextColor = getResources().getColor(R.color.clr_595a5a_ffffff, null) & 0xFFFFFF | 0x80000000;
            titleLayout.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            titleEdit.setAlpha(0.1f);
            titleEdit.setHintTextColor(inactiveTextColor);
            titleEdit.setTextColor(inactiveTextColor);

            titleColorLayout.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            ((TextView)titleColorLayout.getChildAt(0)).setTextColor(inactiveTextColor);
            titleColorImage.getDrawable().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            titleColorImage.setOnClickListener(null);

            titleSizeLayout.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            titleSizeText.setTextColor(inactiveTextColor);

            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(7), String.format("#%06X", (0xFFFFFF & getContext().getResources().getColor(R.color.clr_00a0e9_c3c4c9, null)))).sendToTarget();
            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(8), 22).sendToTarget();
        }
        else{
            titleLayout.getBackground().clearColorFilter();
            titleEdit.setAlpha(1.0f);
            // Clears any colour filter on the field's own background as well as on the surrounding
            // row.
            titleEdit.getBackground().clearColorFilter();
            titleEdit.setTextColor(getResources().getColor(R.color.clr_595a5a_ffffff, null));

            titleColorLayout.getBackground().clearColorFilter();
            ((TextView)titleColorLayout.getChildAt(0)).setTextColor(getResources().getColor(R.color.clr_595a5a_ffffff, null));
            titleColorImage.getDrawable().clearColorFilter();
            titleColorImage.setOnClickListener(this);

            titleSizeLayout.getBackground().clearColorFilter();
            titleSizeText.setTextColor(getResources().getColor(R.color.clr_595a5a_ffffff, null));

            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(7), gauge.getCustomizeOption().titleColor).sendToTarget();
            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(8), gauge.getCustomizeOption().titleSize).sendToTarget();

            // A null stored title is sent as "", so code 6 is never sent with null.
            if(gauge.getCustomizeOption().title != null) title = gauge.getCustomizeOption().title;
            else title = "";
        }

        // In default mode this is the data-type title; otherwise it is the stored title.
        GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(6), title).sendToTarget();

        // The field shows the stored title in both modes, so turning the default on keeps the
        // user's text visible but greyed. With a null title, the field keeps whatever text it
        // already had.
        if(gauge.getCustomizeOption().title != null) titleEdit.setText(gauge.getCustomizeOption().title);
        titleEdit.setEnabled(!isDefTitle);
        defTitleSwitch.setChecked(isDefTitle);
        titleSizeBar.setEnabled(!isDefTitle);
    }

    /**
     * Switches the value section: font switch, format row, colour and size. In default mode, the
     * fallback colour and size depend on gauge type and the font code 9 is not sent; the font
     * switch only stops responding and is faded to 0.4. Turning the default off resends the stored
     * font flag, colour and size.
     */
    public final void setDefValueEnabled(boolean isDefValue){
        if(isDefValue){
            int inactiveColor = getResources().getColor(R.color.customizeRealboard_inactive, null);
            int inactiveTextColor = getResources().getColor(R.color.clr_595a5a_ffffff, null) & 0xFFFFFF | 0x80000000;

            valueFontLayout.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            ((TextView)valueFontLayout.getChildAt(0)).setTextColor(inactiveTextColor);
            // setClickable(false) blocks taps without changing the switch's checked state, so the
            // stored isDigitFont stays as it was.
            valueFontSwitch.setClickable(false);

            valueFormatLayout.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            ((TextView)valueFormatLayout.getChildAt(0)).setTextColor(inactiveTextColor);
            // Removing the listener stops the format row from opening its menu dialog in onClick.
            valueFormatLayout.setOnClickListener(null);
            // The format text keeps its accent colour, with the alpha forced to 0x80 in the same
            // way as inactiveTextColor.
            valueFormatText.setTextColor(getResources().getColor(R.color.clr_00a0e9_13b5ff, null) & 0xFFFFFF | 0x80000000);

            valueColorLayout.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            ((TextView)valueColorLayout.getChildAt(0)).setTextColor(inactiveTextColor);
            valueColorImage.getDrawable().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            valueColorImage.setOnClickListener(null);

            valueSizeLayout.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            valueSizeText.setTextColor(inactiveTextColor);

            // Fallback value colour: one resource for GraphGagueType, one for HudGauge and another
            // for all other types.
            if (gauge.gaugeType.equals("GraphGagueType"))
                GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(11), String.format("#%06X", (0xFFFFFF & getContext().getResources().getColor(R.color.clr_134d74_ffffff, null)))).sendToTarget();
            else if (gauge.gaugeType.equals("HudGauge"))
                GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(11), String.format("#%06X", (0xFFFFFF & getContext().getResources().getColor(R.color.clr_595a5a_ffffff, null)))).sendToTarget();
            else
                GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(11), String.format("#%06X", (0xFFFFFF & getContext().getResources().getColor(R.color.clr_ffffff, null)))).sendToTarget();

            // Fallback value size by type: 27 for dashboard and arc, 65 for HUD, 15 for either
            // bar, 17 for graph, and 0 for any other type string.
            if (gauge.gaugeType.equals("DashboardGauge") || gauge.gaugeType.equals("ArcGauge"))
                GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(12), 27).sendToTarget();
            else if (gauge.gaugeType.equals("HudGauge"))
                GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(12), 65).sendToTarget();
            else if (gauge.gaugeType.equals("HorizontalBarGauge") || gauge.gaugeType.equals("VerticalBarGauge"))
                GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(12), 15).sendToTarget();
            else if (gauge.gaugeType.equals("GraphGagueType"))
                GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(12), 17).sendToTarget();
            else
                GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(12), 0).sendToTarget();

            valueFontSwitch.setAlpha(0.4f);
        }
            else{
            valueFontLayout.getBackground().clearColorFilter();
            ((TextView)valueFontLayout.getChildAt(0)).setTextColor(getResources().getColor(R.color.clr_595a5a_ffffff, null));
            // The font switch and format row take input again, and the format text gets back its
            // full accent colour.
            valueFontSwitch.setClickable(true);

            valueFormatLayout.getBackground().clearColorFilter();
            ((TextView)valueFormatLayout.getChildAt(0)).setTextColor(getResources().getColor(R.color.clr_595a5a_ffffff, null));
            valueFormatLayout.setOnClickListener(this);
            valueFormatText.setTextColor(getResources().getColor(R.color.clr_00a0e9_13b5ff, null));

            valueColorLayout.getBackground().clearColorFilter();
            ((TextView)valueColorLayout.getChildAt(0)).setTextColor(getResources().getColor(R.color.clr_595a5a_ffffff, null));
            valueColorImage.getDrawable().clearColorFilter();
            valueColorImage.setOnClickListener(this);

            valueSizeLayout.getBackground().clearColorFilter();
            valueSizeText.setTextColor(getResources().getColor(R.color.clr_595a5a_ffffff, null));

            // The stored font flag is sent only in this branch, so the preview gets back the
            // user's font choice when the default is turned off.
            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(9), gauge.getCustomizeOption().isDigitFont).sendToTarget();
            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(11), gauge.getCustomizeOption().valueColor).sendToTarget();
            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(12), gauge.getCustomizeOption().valueSize).sendToTarget();

            valueFontSwitch.setAlpha(1.0f);
        }

        defValueSwitch.setChecked(isDefValue);
        valueSizeBar.setEnabled(!isDefValue);
    }

    /**
     * Switches the unit section. The default sends a resource colour on code 13 and size 15 on
     * code 14, and turning it off resends the stored unitColor and unitSize.
     */
    public final void setDefUnitEnabled(boolean isDefUnit){
        if(isDefUnit){
            int inactiveColor = getResources().getColor(R.color.customizeRealboard_inactive, null);
            int inactiveTextColor = getResources().getColor(R.color.clr_595a5a_ffffff, null) & 0xFFFFFF | 0x80000000;

            unitColorLayout.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            ((TextView)unitColorLayout.getChildAt(0)).setTextColor(inactiveTextColor);
            unitColorImage.getDrawable().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            unitColorImage.setOnClickListener(null);

            unitSizeLayout.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
            unitSizeText.setTextColor(inactiveTextColor);

            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(13), String.format("#%06X", (0xFFFFFF & getContext().getResources().getColor(R.color.clr_134d74_ffffff, null)))).sendToTarget();
            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(14), 15).sendToTarget();
        }
        else{
            unitColorLayout.getBackground().clearColorFilter();
            ((TextView)unitColorLayout.getChildAt(0)).setTextColor(getResources().getColor(R.color.clr_595a5a_ffffff, null));
            unitColorImage.getDrawable().clearColorFilter();
            unitColorImage.setOnClickListener(this);

            unitSizeLayout.getBackground().clearColorFilter();
            unitSizeText.setTextColor(getResources().getColor(R.color.clr_595a5a_ffffff, null));

            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(13), gauge.getCustomizeOption().unitColor).sendToTarget();
            GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(14), gauge.getCustomizeOption().unitSize).sendToTarget();
        }

        unitSizeBar.setEnabled(!isDefUnit);
        defUnitSwitch.setChecked(isDefUnit);
    }

    /**
     * Sets the minimum field's hint and sends the value on code 1. With isUpdate false, the value
     * is the stored minRange. With true, it is read from GaugeDao by the data type's enum name and
     * is not written into the option.
     */
    public final void updateMinRangeHint(boolean isUpdate) {
        int value = 0;
        if(!isUpdate) value = gauge.getCustomizeOption().minRange;
        else value = GaugeDao.getMinRange(gauge.getDataType().name());
        // Only the hint changes, so text the user has already typed stays in the field.
        minRangeEdit.setHint(String.valueOf(value));
        GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(1), value).sendToTarget();
    }

    /**
     * Counterpart for the maximum, sent on code 2. GaugeDao.getMaxRange also takes the context.
     */
    public final void updateMaxRangeHint(boolean isUpdate) {
        int value = 0;
        if(!isUpdate) value = gauge.getCustomizeOption().maxRange;
        else value = GaugeDao.getMaxRange(getContext(), gauge.getDataType().name());
        maxRangeEdit.setHint(String.valueOf(value));
        GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(2), value).sendToTarget();
    }

    /**
     * Each seek bar updates its option field, its label and the preview only while its section's
     * default is off. When the default is on, a user drag is snapped back to the stored value.
     * That setProgress comes back here with fromUser false and is ignored, so the loop ends after
     * one round.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any exception thrown while handling a change is printed, and that change is dropped.
        try {
            switch (seekBar.getId()) {
                case R.id.sb_customGauge_bdrSize:
                    if(gauge.getCustomizeOption().defBackground){
                        if(fromUser) seekBar.setProgress(gauge.getCustomizeOption().bdrSize);
                    }
                    else{
                        gauge.getCustomizeOption().bdrSize = progress;
                        // The border label joins the localised heading with the number: a progress
                        // of 5 gives the heading followed by " (5)". The other bars show only the
                        // number in brackets.
                        bdrSizeText.setText(getContext().getResources().getString(R.string.dashboard_setting_borderSize) + " (" + progress + ")");
                        GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(5), gauge.getCustomizeOption().bdrSize).sendToTarget();
                    }
                    break;
                case R.id.sb_customGauge_gaugeCornerRadius:
                    if(gauge.getCustomizeOption().defBar){
                        if(fromUser) seekBar.setProgress(gauge.getCustomizeOption().gaugeCornerRadius);
                    }
                    else{
                        gauge.getCustomizeOption().gaugeCornerRadius = progress;
                        gaugeCornerRadiusText.setText("(" + progress + ")");
                        GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(17), gauge.getCustomizeOption().gaugeCornerRadius).sendToTarget();
                    }
                    break;
                case R.id.sb_customGauge_titleSize:
                    if(gauge.getCustomizeOption().defTitle){
                        if(fromUser) seekBar.setProgress(gauge.getCustomizeOption().titleSize);
                    }
                    else{
                        gauge.getCustomizeOption().titleSize = progress;
                        titleSizeText.setText("(" + progress + ")");
                        GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(8), gauge.getCustomizeOption().titleSize).sendToTarget();
                    }
                    break;
                case R.id.sb_customGauge_valueSize:
                    if(gauge.getCustomizeOption().defValue){
                        if(fromUser) seekBar.setProgress(gauge.getCustomizeOption().valueSize);
                    }
                    else{
                        gauge.getCustomizeOption().valueSize = progress;
                        valueSizeText.setText("(" + progress + ")");
                        GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(12), gauge.getCustomizeOption().valueSize).sendToTarget();
                    }
                    break;
                case R.id.sb_customGauge_unitSize:
                    if(gauge.getCustomizeOption().defUnit){
                        if(fromUser) seekBar.setProgress(gauge.getCustomizeOption().unitSize);
                    }
                    else{
                        gauge.getCustomizeOption().unitSize = progress;
                        unitSizeText.setText("(" + progress + ")");
                        GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(14), gauge.getCustomizeOption().unitSize).sendToTarget();
                    }
                    break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is needed at the start or end of a touch, since every step is applied in
     * onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Each default switch stores its flag in the option first, then calls its setter with that
     * stored flag, so the option and the screen agree. The value-font switch has no section to
     * grey out and only sends code 9.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch(compoundButton.getId()){
            case R.id.sw_customGauge_defBackground:
                gauge.getCustomizeOption().defBackground = isChecked;
                setDefBackgroundEnabled(gauge.getCustomizeOption().defBackground);
                break;
            case R.id.sw_customGauge_defTitle:
                gauge.getCustomizeOption().defTitle = isChecked;
                setDefTitleEnabled(gauge.getCustomizeOption().defTitle);
                break;
            case R.id.sw_customGauge_defValue:
                gauge.getCustomizeOption().defValue = isChecked;
                setDefValueEnabled(gauge.getCustomizeOption().defValue);
                break;
            case R.id.sw_customGauge_valueFont:
                gauge.getCustomizeOption().isDigitFont = isChecked;
                GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(9), gauge.getCustomizeOption().isDigitFont).sendToTarget();
                break;
            case R.id.sw_customGauge_defUnit:
                gauge.getCustomizeOption().defUnit = isChecked;
                setDefUnitEnabled(gauge.getCustomizeOption().defUnit);
                break;
            case R.id.sw_customGauge_defBar:
                gauge.getCustomizeOption().defBar = isChecked;
                setDefBarEnabled(gauge.getCustomizeOption().defBar);
                break;
            case R.id.sw_customGauge_defGraph:
                gauge.getCustomizeOption().defGraph = isChecked;
                setDefGraphEnabled(gauge.getCustomizeOption().defGraph);
                break;
        }
    }

    /**
     * Rebuilds the screen when this page is the current one. The app's chosen language is applied
     * to the resources before re-inflating, so the new views load their strings in that language.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // Returns early when PageChecker reports no change for this page.
        if( !PageChecker.configurationChanged(FragmentPage.GaugeCustomizeFragment.ordinal()) ) return;

        // The Locale is built from the language stored in AppSettings and written into the
        // Resources configuration that the re-inflated layout reads from.
        Locale locale = new Locale(AppSettings.getLanguage(getContext()));
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);

        // previewParent is cleared first so the gauge loses its parent; otherwise onCreateView
        // would fail when it adds the same gauge to the new preview box. The fragment's view is
        // emptied and refilled with the new layout, which also recomputes previewSize for the new
        // orientation and replaces customizeHander.
        if(config.orientation == Configuration.ORIENTATION_PORTRAIT ||
                config.orientation == Configuration.ORIENTATION_LANDSCAPE ){
            previewParent.removeAllViews();
            ViewGroup vg = (ViewGroup) getView();
            vg.removeAllViews();
            vg.addView(onCreateView(getActivity().getLayoutInflater(),vg,null));
        }
    }

    /**
     * Records this page with MainPageHelper, but only when AppConstants allows on-resume work.
     */
    @Override
    public void onResume(){
        super.onResume();
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.GaugeCustomizeFragment.ordinal(), "GaugeCustomizeFragment");
        }
    }

    /**
     * Builds the screen and binds every control to the stored option. For each section, the
     * listener is attached, the views are looked up, the switch is set from the option, and then
     * the matching setDef…Enabled runs, so the preview gets the current values at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gauge_customize, container, false);

        previewParent = rootView.findViewById(R.id.rl_previewParent);
        // Example: a 1080×2340 portrait display gives previewSize 540, so the preview box is
        // 540×540 pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            previewSize = dm.widthPixels / 2;
        }
        else {
            previewSize = dm.heightPixels / 2;
        }
        // The params object is changed in place. The box is not laid out yet, so the new size
        // applies at its first layout.
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) previewParent.getLayoutParams();
        relativeLayoutParams.width = previewSize;
        relativeLayoutParams.height = previewSize;

        // The gauge is scaled to the box size before it is added. previewParent must hold no other
        // parent's gauge at this point.
        gauge.setAutoScaling(previewSize, previewSize);
        previewParent.addView(gauge);
        previewParent.invalidate();

        LinearLayout dataTypeLayout = rootView.findViewById(R.id.ll_customGauge_dataType);
        dataTypeLayout.setOnClickListener(this);
        ImageView nextImage = rootView.findViewById(R.id.iv_customGauge_dataType);
        // Both arrow images on the data-type and gauge-type rows get the accent colour through a
        // colour filter.
        nextImage.getDrawable().setColorFilter(getResources().getColor(R.color.clr_00a0e9_13b5ff, null), PorterDuff.Mode.SRC_ATOP);
        LinearLayout gaugeTypeLayout = rootView.findViewById(R.id.ll_customGauge_gaugeType);
        gaugeTypeLayout.setOnClickListener(this);
        nextImage = rootView.findViewById(R.id.iv_customGauge_gaugeType);
        nextImage.getDrawable().setColorFilter(getResources().getColor(R.color.clr_00a0e9_13b5ff, null), PorterDuff.Mode.SRC_ATOP);

        rangeLayout = rootView.findViewById(R.id.ll_customGauge_range);
        minRangeEdit = rootView.findViewById(R.id.et_customGauge_minRange);
        // Signed numbers are allowed, so a negative minimum such as -40 can be typed.
        minRangeEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        minRangeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // On focus loss, a minimum is kept only if it is strictly below the stored maxRange.
        // Example: with maxRange 100, typing 120 puts the old minRange back in the field and shows
        // an error toast, while typing 20 stores 20. Text that does not parse, such as an empty
        // field, throws and is only printed.
        minRangeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) return;

                try {
                    int min = Integer.parseInt(minRangeEdit.getText().toString());
                    if(min < gauge.getCustomizeOption().maxRange) gauge.getCustomizeOption().minRange = min;
                    else {
                        min = gauge.getCustomizeOption().minRange;
                        minRangeEdit.setText(String.valueOf(min));
                        ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.dashboard_setting_error_valueMin));
                    }
                    updateMinRangeHint(false);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The Done action applies the same rule, but here unparsable text also resets the field
        // and shows the toast. Returning false lets the TextView carry out its default handling of
        // the action.
        minRangeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    try {
                        int min = Integer.parseInt(minRangeEdit.getText().toString());
                        if(min < gauge.getCustomizeOption().maxRange) gauge.getCustomizeOption().minRange = min;
                        else {
                            min = gauge.getCustomizeOption().minRange;
                            minRangeEdit.setText(String.valueOf(min));
                            ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.dashboard_setting_error_valueMin));
                        }
                        updateMinRangeHint(false);
                    }
                    catch (Exception e) {
                        int min = gauge.getCustomizeOption().minRange;
                        minRangeEdit.setText(String.valueOf(min));
                        ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.dashboard_setting_error_valueMin));
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        maxRangeEdit = rootView.findViewById(R.id.et_customGauge_maxRange);
        maxRangeEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        maxRangeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Mirrors the minimum check: a maximum is accepted only if it is strictly above the stored
        // minRange. With minRange 0, typing 0 is refused and 10 is kept.
        maxRangeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) return;

                try {
                    int max = Integer.parseInt(maxRangeEdit.getText().toString());
                    if(max > gauge.getCustomizeOption().minRange) gauge.getCustomizeOption().maxRange = max;
                    else {
                        max = gauge.getCustomizeOption().maxRange;
                        maxRangeEdit.setText(String.valueOf(max));
                        ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.dashboard_setting_error_valueMax));
                    }
                    updateMaxRangeHint(false);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Done on the maximum field follows the same rule. Unparsable text there resets the field
        // to the stored maxRange and shows the maximum error toast.
        maxRangeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    try {
                        int max = Integer.parseInt(maxRangeEdit.getText().toString());
                        if(max > gauge.getCustomizeOption().minRange) gauge.getCustomizeOption().maxRange = max;
                        else {
                            max = gauge.getCustomizeOption().maxRange;
                            maxRangeEdit.setText(String.valueOf(max));
                            ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.dashboard_setting_error_valueMax));
                        }
                        updateMaxRangeHint(false);
                    }
                    catch (Exception e) {
                        int max = gauge.getCustomizeOption().maxRange;
                        maxRangeEdit.setText(String.valueOf(max));
                        ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.dashboard_setting_error_valueMax));
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });

        // A GlobalLayoutListener built with this fragment and the root layout is registered on
        // that layout's tree observer.
        View rootLayout = rootView.findViewById(R.id.ll_customGauge_root);
        ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
        GlobalLayoutListener listener = new GlobalLayoutListener(this, rootLayout);
        viewTreeObserver.addOnGlobalLayoutListener(listener);

        defBackgroundSwitch = rootView.findViewById(R.id.sw_customGauge_defBackground);
        defBackgroundSwitch.setOnCheckedChangeListener(this);

        bgColorLayout = rootView.findViewById(R.id.ll_customGauge_bgColor);
        bgColorImage = rootView.findViewById(R.id.iv_customGauge_bgColor);
        bdrColorLayout = rootView.findViewById(R.id.ll_customGauge_bdrColor);
        bdrColorImage = rootView.findViewById(R.id.iv_customGauge_bdrColor);
        bdrSizeLayout = rootView.findViewById(R.id.ll_customGauge_bdrSize);
        bdrSizeText = rootView.findViewById(R.id.tv_customGauge_bdrSize);
        bdrSizeBar = rootView.findViewById(R.id.sb_customGauge_bdrSize);
        // The max is set before setProgress, since progress is clamped to the max. A stored border
        // size of 25 shows as 20, and with the default off, onProgressChanged then stores 20.
        bdrSizeBar.setMax(20);
        bdrSizeBar.setOnSeekBarChangeListener(this);

        // The switch is set only after its listener and the views that listener touches are in
        // place, because a state change runs setDefBackgroundEnabled through onCheckedChanged.
        boolean isDefBackground = gauge.getCustomizeOption().defBackground;
        defBackgroundSwitch.setChecked(isDefBackground);

        ((GradientDrawable) bgColorImage.getDrawable().mutate()).setColor(Color.parseColor(gauge.getCustomizeOption().bgColor));
        ((GradientDrawable) bdrColorImage.getDrawable().mutate()).setColor(Color.parseColor(gauge.getCustomizeOption().bdrColor));
        // The label and bar are filled before the enable call, so the greyed or restored rows
        // already show the stored border size.
        bdrSizeText.setText(getContext().getResources().getString(R.string.dashboard_setting_borderSize) + " (" + gauge.getCustomizeOption().bdrSize + ")");
        bdrSizeBar.setProgress(gauge.getCustomizeOption().bdrSize);

        setDefBackgroundEnabled(isDefBackground);

        defTitleSwitch = rootView.findViewById(R.id.sw_customGauge_defTitle);
        defTitleSwitch.setOnCheckedChangeListener(this);

        titleLayout = rootView.findViewById(R.id.ll_customGauge_title);
        titleEdit = rootView.findViewById(R.id.et_customGauge_title);
        titleEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        titleEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The title is stored and sent only on the Done action. Leaving the field by focus change
        // keeps the option as it was.
        titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    gauge.getCustomizeOption().title = titleEdit.getText().toString();
                    GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(6), gauge.getCustomizeOption().title).sendToTarget();
                }
                return false;
            }
        });

        titleColorLayout = rootView.findViewById(R.id.ll_customGauge_titleColor);
        titleColorImage = rootView.findViewById(R.id.iv_customGauge_titleColor);
        titleColorImage.setOnClickListener(this);
        titleSizeLayout = rootView.findViewById(R.id.ll_customGauge_titleSize);
        titleSizeBar = rootView.findViewById(R.id.sb_customGauge_titleSize);
        titleSizeBar.setOnSeekBarChangeListener(this);
        titleSizeText = rootView.findViewById(R.id.tv_customGauge_titleSize);

        boolean isDefTitle = gauge.getCustomizeOption().defTitle;
        // Title fields, including the size bar and its label, are assigned above this setChecked
        // for the same reason as the background section.
        defTitleSwitch.setChecked(isDefTitle);

        ((GradientDrawable) titleColorImage.getDrawable().mutate()).setColor(Color.parseColor(gauge.getCustomizeOption().titleColor));
        titleSizeText.setText("(" + gauge.getCustomizeOption().titleSize + ")");
        titleSizeBar.setProgress(gauge.getCustomizeOption().titleSize);

        setDefTitleEnabled(isDefTitle);

        defValueSwitch = rootView.findViewById(R.id.sw_customGauge_defValue);
        defValueSwitch.setOnCheckedChangeListener(this);

        valueFontLayout = rootView.findViewById(R.id.ll_customGauge_valueFont);
        valueFontSwitch = rootView.findViewById(R.id.sw_customGauge_valueFont);
        valueFontSwitch.setOnCheckedChangeListener(this);
        valueFormatLayout = rootView.findViewById(R.id.ll_customGauge_valueFormat);
        valueFormatLayout.setOnClickListener(this);
        valueFormatText = rootView.findViewById(R.id.tv_customGauge_valueFormat);
        // The stored format is shown and sent on code 10, so the preview uses it from the start.
        valueFormatText.setText(gauge.getCustomizeOption().valueFormat);
        GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(10), gauge.getCustomizeOption().valueFormat).sendToTarget();
        valueFormatText.setText(gauge.getCustomizeOption().valueFormat);
        valueColorLayout = rootView.findViewById(R.id.ll_customGauge_valueColor);
        valueColorLayout.setOnClickListener(this);
        valueColorImage = rootView.findViewById(R.id.iv_customGauge_valueColor);
        valueColorImage.setOnClickListener(this);
        valueSizeLayout = rootView.findViewById(R.id.ll_customGauge_valueSize);
        valueSizeBar = rootView.findViewById(R.id.sb_customGauge_valueSize);
        // The value size bar runs from 0 to 200; the title and unit bars get no max here.
        valueSizeBar.setMax(200);
        valueSizeBar.setOnSeekBarChangeListener(this);
        valueSizeText = rootView.findViewById(R.id.tv_customGauge_valueSize);

        boolean isDefValue = gauge.getCustomizeOption().defValue;
        // All value-section fields are assigned before this setChecked, since a state change runs
        // setDefValueEnabled on them.
        defValueSwitch.setChecked(isDefValue);

        ((GradientDrawable) valueColorImage.getDrawable().mutate()).setColor(Color.parseColor(gauge.getCustomizeOption().valueColor));
        valueSizeText.setText("(" + gauge.getCustomizeOption().valueSize + ")");
        valueSizeBar.setProgress(gauge.getCustomizeOption().valueSize);

        setDefValueEnabled(isDefValue);

        defUnitSwitch = rootView.findViewById(R.id.sw_customGauge_defUnit);
        defUnitSwitch.setOnCheckedChangeListener(this);

        unitColorLayout = rootView.findViewById(R.id.ll_customGauge_unitColor);

        unitColorImage = rootView.findViewById(R.id.iv_customGauge_unitColor);
        unitColorImage.setOnClickListener(this);

        unitSizeLayout = rootView.findViewById(R.id.ll_customGauge_unitSize);
        unitSizeBar = rootView.findViewById(R.id.sb_customGauge_unitSize);
        unitSizeBar.setOnSeekBarChangeListener(this);
        unitSizeText = rootView.findViewById(R.id.tv_customGauge_unitSize);

        boolean isDefUnit = gauge.getCustomizeOption().defUnit;
        // The unit views are assigned above, so a state change here can safely run
        // setDefUnitEnabled.
        defUnitSwitch.setChecked(isDefUnit);

        unitSizeText.setText("(" + gauge.getCustomizeOption().unitSize + ")");
        unitSizeBar.setProgress(gauge.getCustomizeOption().unitSize);

        ((GradientDrawable) unitColorImage.getDrawable().mutate()).setColor(Color.parseColor(gauge.getCustomizeOption().unitColor));

        setDefUnitEnabled(isDefUnit);

        // Fills the type-specific rows last, with range hints taken from the stored option.
        updateGaugeViews(rootView, false);

        // Created on the thread that runs onCreateView, so its messages are handled on that
        // thread. Codes 67 to 70 set the value format to "0", "0.#", "0.##" or "0.###", show it in
        // the format row and send it on code 10.
        customizeHander = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message message) {
                int messageCode = message.what;
                if(messageCode == MessageCodes.toWhat(67)){
                    gauge.getCustomizeOption().valueFormat = "0";
                    valueFormatText.setText(gauge.getCustomizeOption().valueFormat);
                    GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(10), gauge.getCustomizeOption().valueFormat).sendToTarget();
                }
                else if(messageCode == MessageCodes.toWhat(68)){
                    gauge.getCustomizeOption().valueFormat = "0.#";
                    valueFormatText.setText(gauge.getCustomizeOption().valueFormat);
                    GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(10), gauge.getCustomizeOption().valueFormat).sendToTarget();
                }
                else if(messageCode == MessageCodes.toWhat(69)) {
                    gauge.getCustomizeOption().valueFormat = "0.##";
                    valueFormatText.setText(gauge.getCustomizeOption().valueFormat);
                    GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(10), gauge.getCustomizeOption().valueFormat).sendToTarget();
                }
                else if(messageCode == MessageCodes.toWhat(70)){
                    gauge.getCustomizeOption().valueFormat = "0.###";
                    valueFormatText.setText(gauge.getCustomizeOption().valueFormat);
                    GaugeView.customizeHandler.obtainMessage(MessageCodes.toWhat(10), gauge.getCustomizeOption().valueFormat).sendToTarget();
                }
                else if(messageCode == MessageCodes.toWhat(71)){
                    // Code 71 commits both range fields at once. A field that does not parse falls
                    // back to the stored value, and a pair in the wrong order is swapped: min 50
                    // and max 10 store minRange 10 and maxRange 50. Equal values, such as 30 and
                    // 30, store 30 in both.
                    int min = 0;
                    int max = 0;
                    try {
                        min = Integer.parseInt(minRangeEdit.getText().toString());
                    }
                    catch(Exception e){
                        min = gauge.getCustomizeOption().minRange;
                    }
                    try {
                        max = Integer.parseInt(maxRangeEdit.getText().toString());
                    }
                    catch(Exception e){
                        max = gauge.getCustomizeOption().maxRange;
                    }

                    try {
                        if(max > min) {
                            gauge.getCustomizeOption().maxRange = max;
                            gauge.getCustomizeOption().minRange = min;
                        }
                        else {
                            gauge.getCustomizeOption().maxRange = min;
                            gauge.getCustomizeOption().minRange = max;
                        }
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }

                    // Only this branch reports the message as handled by returning true.
                    return true;
                }
                else if(messageCode == MessageCodes.toWhat(8)) {
                    // For the data types StartingIdleTime, FuelCutTime, DrvTime and FuelCost, the
                    // chosen type is overridden: gaugeType is set to HudGauge and a HudGaugeView
                    // is built. Example: picking ArcGauge for Speed builds an ArcGauge, while
                    // picking it for FuelCost builds a HudGaugeView.
                    if (!(RealBoardHostFragment.dataType.ordinal() == DataType.StartingIdleTime.ordinal())
                            && !(RealBoardHostFragment.dataType.ordinal() == DataType.FuelCutTime.ordinal())
                            && !(RealBoardHostFragment.dataType.ordinal() == DataType.DrvTime.ordinal())
                            && !(RealBoardHostFragment.dataType.ordinal() == DataType.FuelCost.ordinal())) {
                        // A gaugeType that matches none of these names keeps the old gauge, which
                        // is still re-added below.
                        if(RealBoardHostFragment.gaugeType.equals("DashboardGauge")){
                            gauge = new DashboardGauge(getContext(), RealBoardHostFragment.dataType, gauge.getCustomizeOption());
                        }
                        else if(RealBoardHostFragment.gaugeType.equals("HudGauge")){
                            gauge = new HudGaugeView(getContext(), RealBoardHostFragment.dataType, gauge.getCustomizeOption());
                        }
                        else if(RealBoardHostFragment.gaugeType.equals("ArcGauge")){
                            gauge = new ArcGauge(getContext(), RealBoardHostFragment.dataType, gauge.getCustomizeOption());
                        }
                        else if(RealBoardHostFragment.gaugeType.equals("HorizontalBarGauge")){
                            gauge = new HorizontalBarGauge(getContext(), RealBoardHostFragment.dataType, gauge.getCustomizeOption());
                        }
                        else if(RealBoardHostFragment.gaugeType.equals("VerticalBarGauge")){
                            gauge = new VerticalBarGauge(getContext(), RealBoardHostFragment.dataType, gauge.getCustomizeOption());
                        }
                        else if(RealBoardHostFragment.gaugeType.equals("GraphGagueType")){
                            gauge = new GraphGauge(getContext(), RealBoardHostFragment.dataType, gauge.getCustomizeOption());
                        }
                    } else {
                        RealBoardHostFragment.gaugeType = "HudGauge";
                        gauge = new HudGaugeView(getContext(), RealBoardHostFragment.dataType, gauge.getCustomizeOption());
                    }

                    // The box is emptied before adding, so the new gauge, or the same one, has no
                    // parent. updateGaugeViews then runs with isUpdate true and takes the range
                    // hints from GaugeDao.
                    gauge.setAutoScaling(previewSize, previewSize);
                    previewParent.removeAllViews();
                    previewParent.addView(gauge);

                    updateGaugeViews(rootView, true);
                }
                return false;
            }
        });

        return rootView;
    }

    /**
     * Handles the nine colour swatches and the three menu rows; any other ID that reaches here
     * does nothing.
     */
    @Override
    public void onClick(View view) {
        // layoutId is assigned once, so the anonymous Handler below can capture it and later know
        // which swatch was tapped.
        int layoutId = view.getId();
        switch(layoutId) {
            case R.id.iv_customGauge_bdrColor:
            case R.id.iv_customGauge_bgColor:
            case R.id.iv_customGauge_titleColor:
            case R.id.iv_customGauge_valueColor:
            case R.id.iv_customGauge_unitColor:
            case R.id.iv_customGauge_graphLineColor:
            case R.id.iv_customGauge_graphLabelColor:
            case R.id.iv_customGauge_gaugeBackgroundColor:
            case R.id.iv_customGauge_gaugeValueColor:
                // All nine swatch IDs share one path. The current colour string for the tapped
                // swatch is looked up and passed, together with a Handler, to the page that
                // FragmentFactory builds for this page key. That page replaces the current screen
                // through MainActivity.mainChangeMenu.
                String color = null;
                if(layoutId == R.id.iv_customGauge_bgColor) color = gauge.getCustomizeOption().bgColor;
                else if(layoutId == R.id.iv_customGauge_bdrColor) color = gauge.getCustomizeOption().bdrColor;
                else if(layoutId == R.id.iv_customGauge_titleColor) color = gauge.getCustomizeOption().titleColor;
                else if(layoutId == R.id.iv_customGauge_valueColor) color = gauge.getCustomizeOption().valueColor;
                else if(layoutId == R.id.iv_customGauge_unitColor) color = gauge.getCustomizeOption().unitColor;
                else if(layoutId == R.id.iv_customGauge_graphLineColor) color = gauge.getCustomizeOption().graphLnColor;
                else if(layoutId == R.id.iv_customGauge_graphLabelColor) color = gauge.getCustomizeOption().graphLblColor;
                else if(layoutId == R.id.iv_customGauge_gaugeBackgroundColor) color = gauge.getCustomizeOption().gaugeBgColor;
                else if(layoutId == R.id.iv_customGauge_gaugeValueColor) color = gauge.getCustomizeOption().gaugeValueColor;

                ((MainActivity)getActivity()).mainChangeMenu(FragmentFactory.getInstance(FragmentPage.GaugeCustomizeFragment, color, new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(@NonNull Message message) {
                        // The Handler reads message.obj as the chosen colour string. It uses the
                        // captured layoutId to pick the option field, swatch and preview code to
                        // update. The string is then passed to Color.parseColor, so it must be in
                        // a format that method accepts.
                        String color = (String)message.obj;
                        ImageView imageView = null;
                        int code = 0;
                        if(layoutId == R.id.iv_customGauge_bgColor){
                            gauge.getCustomizeOption().bgColor = color;
                            imageView = bgColorImage;
                            code = MessageCodes.toWhat(3);
                        }
                        else if(layoutId == R.id.iv_customGauge_bdrColor){
                            gauge.getCustomizeOption().bdrColor = color;
                            imageView = bdrColorImage;
                            code = MessageCodes.toWhat(4);
                        }
                        else if(layoutId == R.id.iv_customGauge_titleColor){
                            gauge.getCustomizeOption().titleColor = color;
                            imageView = titleColorImage;
                            code = MessageCodes.toWhat(7);
                        }
                        else if(layoutId == R.id.iv_customGauge_valueColor){
                            gauge.getCustomizeOption().valueColor = color;
                            imageView = valueColorImage;
                            code = MessageCodes.toWhat(11);
                        }
                        else if(layoutId == R.id.iv_customGauge_unitColor){
                            gauge.getCustomizeOption().unitColor = color;
                            imageView = unitColorImage;
                            code = MessageCodes.toWhat(13);
                        }
                        else if(layoutId == R.id.iv_customGauge_graphLineColor){
                            gauge.getCustomizeOption().graphLnColor = color;
                            imageView = graphLineColorImage;
                            code = MessageCodes.toWhat(18);
                        }
                        else if(layoutId == R.id.iv_customGauge_graphLabelColor){
                            gauge.getCustomizeOption().graphLblColor = color;
                            imageView = graphLabelColorImage;
                            code = MessageCodes.toWhat(19);
                        }
                        else if(layoutId == R.id.iv_customGauge_gaugeBackgroundColor){
                            gauge.getCustomizeOption().gaugeBgColor = color;
                            imageView = gaugeBgColorImage;
                            code = MessageCodes.toWhat(15);
                        }
                        else if(layoutId == R.id.iv_customGauge_gaugeValueColor){
                            gauge.getCustomizeOption().gaugeValueColor = color;
                            imageView = gaugeValueColorImage;
                            code = MessageCodes.toWhat(16);
                        }

                        // After the preview and swatch are updated, the gauge is detached by
                        // emptying its parent, and a new fragment for the same gauge is shown.
                        // That fragment's onCreateView adds the gauge to its own preview box,
                        // which would fail if the gauge still had a parent.
                        GaugeView.customizeHandler.obtainMessage(code, color).sendToTarget();
                        ((GradientDrawable) imageView.getDrawable().mutate()).setColor(Color.parseColor(color));

                        ((ViewGroup)gauge.getParent()).removeAllViews();
                        ((MainActivity)AppContextHolder.getMainContext()).mainChangeMenu(GaugeCustomizeFragments.getGaugeCustomizeFragment(gauge));
                        return false;
                    }
                })));
                break;
            // Menu dialogs are kept in RealBoardHostFragment.menuDialog. The gauge-type dialog is
            // created with code 12 and the data-type dialog with code 11, and each gets the empty
            // and edit flags and a title.
            case R.id.ll_customGauge_gaugeType:
                RealBoardHostFragment.menuDialog = new MenuDialog(getContext(), -1, MessageCodes.toWhat(12));
                RealBoardHostFragment.menuDialog.setIsEmpty(true);
                RealBoardHostFragment.menuDialog.setIsEdit(true);
                RealBoardHostFragment.menuDialog.setTitle(getContext().getResources().getString(R.string.dashboard_setting_gauge));
                try{
                    // getContext() is cast to Activity. show is skipped while the activity is
                    // finishing, and any exception from show is printed.
                    if(!((Activity)getContext()).isFinishing()) RealBoardHostFragment.menuDialog.show();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.ll_customGauge_dataType:
                RealBoardHostFragment.menuDialog = new MenuDialog(getContext(), -1, MessageCodes.toWhat(11));
                RealBoardHostFragment.menuDialog.setIsEmpty(true);
                RealBoardHostFragment.menuDialog.setIsEdit(true);
                RealBoardHostFragment.menuDialog.setTitle(getContext().getResources().getString(R.string.dashboard_setting_data));
                try{
                    if(!((Activity)getContext()).isFinishing()) RealBoardHostFragment.menuDialog.show();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                break;
            // The value-format dialog uses code 66 and is shown without the empty, edit or title
            // settings of the other two dialogs.
            case R.id.ll_customGauge_valueFormat:
                RealBoardHostFragment.menuDialog = new MenuDialog(getContext(), -1, MessageCodes.toWhat(66));
                try{
                    if(!((Activity)getContext()).isFinishing()) RealBoardHostFragment.menuDialog.show();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }
}
