/*
 * Renders one data value as a 240-degree arc dial with a big numeric readout, a unit label and
 * nine tick labels, all placed in a ScalableLayout. Sensor messages come through the static
 * handler to deliverData and setData, which convert the value to the user's unit, format it and
 * redraw a two-slice PieChart whose first slice is the filled arc. initView builds the views, sets
 * the title and ticks, and defers the saved styling until the first layout pass. setAutoScaling
 * sizes everything from the smaller side, and the style setters take a GaugeConfig value, either
 * from that first layout or from customizeHandler messages.
 */
package gauge;

import app.text.DataSetItemMapper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ssomai.android.scalablelayout.ScalableLayout;

import app.common.MessageCodes;

import app.analytics.MainPageHelper;
import app.customize.GaugeConfig;
import app.drive2.SensorReading;
import app.mivalin.UnitConverter;
import app.gauge.GaugeMessage;
import app.gauge.GaugeView;
import app.gauge.DataType;
import app.gauge.UnitHelper;
import app.gauge.ui.RealBoardHostFragment;
import app.nav.FragmentPage;
import app.prefs.AppSettings;

import app.core2.AppContextHolder;
import app.core2.FontProvider;
import app.core2.GaugeRepository;

import java.text.DecimalFormat;
import java.util.ArrayList;

import nortatia.obdproject.Charting.charts.PieChart;
import nortatia.obdproject.R;

import nortatia.obdproject.Charting.components.Description;

import nortatia.obdproject.Charting.data.ChartData;
import nortatia.obdproject.Charting.data.PieEntry;
import nortatia.obdproject.Charting.data.PieData;
import nortatia.obdproject.Charting.data.PieDataSet;

import nortatia.obdproject.Charting.interfaces.datasets.IPieDataSet;

import display.DisplayUtil;

public final class DashboardGauge extends GaugeView {
    /**
     * Stored as gaugeType and used as the prefix of the view tag, so a gauge's tag is this string
     * followed by its gaugeId.
     */
    public static final String DashboardGaugeType = "DashboardGauge";
    public ScalableLayout layout;
    public ImageView backgroundView;
    public ImageView dotView;
    public PieChart chart;
    public TextView titleView;
    public TextView dataView;
    public TextView unitView;

    /**
     * Sweep of the filled arc in degrees, from 0 to 240, recomputed by setData on each reading
     * that was found.
     */
    public float gaugeAngle;

    public TextView numView1;
    public TextView numView2;
    public TextView numView3;
    public TextView numView4;
    public TextView numView5;
    public TextView numView6;
    public TextView numView7;
    public TextView numView8;
    public TextView numView9;

    /**
     * The nine tick labels in order from the first to the last tick; setDashboardGaugeRange writes
     * one value into each, using the list position as the step index.
     */
    public ArrayList<TextView> numLabels = new ArrayList<>();
    /**
     * A tenth of the smaller side passed to setAutoScaling; every text size, including those set
     * by the size setters, is a multiple of it, so before setAutoScaling runs those sizes come out
     * as 0.
     */
    public float textScale;

    public DashboardGauge(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DashboardGauge(Context context, DataType dataType) {
        super(context);
        super.dataType = dataType;
        initView();
    }

    public DashboardGauge(Context context, DataType dataType, GaugeConfig config) {
        super(context);
        super.dataType = dataType;
        super.customizeOption = config;
        initView();
    }

    /**
     * Shared by every dashboard gauge: each message's obj must be a GaugeMessage whose gague is a
     * DashboardGauge, or the casts throw. Built with no Looper argument, it binds to the looper of
     * the thread that first loads this class.
     */
    public static Handler dashboardGagueHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            GaugeMessage recvMsg = (GaugeMessage) msg.obj;
            DashboardGauge.deliverData((DashboardGauge) recvMsg.gague, recvMsg);
            return false;
        }
    });

    /**
     * Entry point for the handler; all the work happens in the target gauge's setData.
     */
    public static void deliverData(DashboardGauge gauge, GaugeMessage msg) {
        gauge.setData(msg);
    }

    /**
     * Converts a reading and redraws the dial: it converts the unit, formats the text, clamps the
     * value to the configured range, turns it into an angle and rebuilds the chart data.
     * Exceptions in the drawing part are caught and printed, so a bad format pattern or color
     * string leaves the previous display on screen.
     */
    private void setData(GaugeMessage msg) {
        GaugeView gauge = msg.gague;
        DashboardGauge dbgauge = (DashboardGauge) gauge;
        SensorReading d = msg.srcData;
        DataType dataType = msg.dataType;
        // A message meant for a different data type is dropped, so a gauge never shows another
        // type's reading.
        if(!dbgauge.dataType.equals(dataType))return;

        float data = d.data;

        switch (dbgauge.dataType) {
            case FuelConsumed:
                data = (float) UnitConverter.getLiquid(getContext(), d.data);
                break;
            case MomentEconomy:
                data = (float) UnitConverter.getLiquidAndDistance(getContext(), d.data);
                break;
            case AvgSpeed:
                data = (float) UnitConverter.getSpeed(getContext(), d.data);
                break;
            case Speed:
                data = (float) UnitConverter.getSpeed(getContext(), d.data);
                break;
            case Torque:
                data = (float) UnitConverter.getTorque(getContext(), d.data);
                break;
            case  AmbientAirTemp:
                data = (float) UnitConverter.getTemp(getContext(), d.data);
                break;
            case StartingEconomy:
                data = (float) UnitConverter.getLiquidAndDistance(getContext(), d.data);
                break;
            case CoolantTemp:
                data = (float) UnitConverter.getTemp(getContext(), d.data);
                break;
            case DpfTemp:
                data = (float) UnitConverter.getTemp(getContext(), d.data);
                break;
            case IdleFuelConsumed:
                data = (float) UnitConverter.getLiquid(getContext(), d.data);
                break;
            case EngineOilTemp:
                data = (float) UnitConverter.getTemp(getContext(), d.data);
                break;
            case IntakeTemp:
                data = (float) UnitConverter.getTemp(getContext(), d.data);
                break;
            case DrvDist:
                data = (float) UnitConverter.getDistance(getContext(), d.data);
                break;
            case Egt1:
                data = (float) UnitConverter.getTemp(getContext(), d.data);
                break;
            case Egt2:
                data = (float) UnitConverter.getTemp(getContext(), d.data);
                break;
            case IntakePress:
                data = (float) UnitConverter.getPress(getContext(), d.data);
                break;
            case AbsolutePress:
                data = (float) UnitConverter.getPress(getContext(), d.data);
                break;
            case Rps:
                // Rps is converted only when the pressure setting is "1", and the raw value is
                // first multiplied by 1000 before the pressure conversion; with any other setting
                // the raw value is shown unchanged.
                if (AppSettings.getPress(getContext()).equals("1")) {
                    data = (float) UnitConverter.getPress(getContext(), d.data * 1000);
                }
                break;
            default:
                break;
        }

        GaugeConfig gaugeOption = customizeOption;
        // Without a config there is no range to map onto, so neither the text nor the arc is
        // updated.
        if (gaugeOption == null) return;

        int minValue = gaugeOption.minRange;
        int maxValue = gaugeOption.maxRange;

        // Degrees per unit of value: with minRange 0 and maxRange 8000 this is 240 / 8000 = 0.03,
        // so a reading of 3000 gives a 90-degree arc.
        float scale = 240.0f / (maxValue - minValue);

        try {
            if (d.find_flag) {
                DecimalFormat valueFormat = new DecimalFormat(dbgauge.customizeOption.valueFormat);
                String v = valueFormat.format(data);
                dbgauge.dataView.setText(v);

                int gaugeMin = dbgauge.customizeOption.minRange;
                // Values at or below the minimum pin the arc to 0, and the check below caps it at
                // 240, so a reading outside the range fills the arc fully or not at all. The text
                // above still shows the unclamped value.
                if (data <= gaugeMin) data = gaugeMin;
                dbgauge.gaugeAngle = (data - gaugeMin) * scale;
                if (dbgauge.gaugeAngle > 240) dbgauge.gaugeAngle = 240;

                ArrayList<PieEntry> yVals = new ArrayList<>();
                // The two slices always add up to 360, so the first slice covers exactly
                // gaugeAngle degrees of the full circle that configureChart sets up.
                yVals.add(new PieEntry(dbgauge.gaugeAngle, ""));
                yVals.add(new PieEntry(360 - dbgauge.gaugeAngle, ""));

                PieDataSet dataSet = new PieDataSet(yVals, "");

                ArrayList<Integer> colors = new ArrayList<>();
                if (dbgauge.customizeOption.defGraph) {
                    colors.add(dbgauge.getContext().getResources().getColor(R.color.clr_ff5a00, null));
                } else {
                    colors.add(Color.parseColor(dbgauge.customizeOption.graphLnColor));
                }
                // The rest of the circle is drawn transparent, so only the filled arc can be seen.
                colors.add(Color.TRANSPARENT);

                dataSet.setColors(colors);

                ChartData<IPieDataSet> PieData = new PieData(dataSet);
                // A value text size of 0 keeps the slice values from showing over the arc.
                PieData.setValueTextSize(0);
                dbgauge.chart.setData(PieData);

                dbgauge.chart.notifyDataSetChanged();
                try {
                    dbgauge.chart.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                dbgauge.dataView.setText("-");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets up the PieChart as a plain ring: full 360-degree circle, no touch rotation, no
     * description, legend or entry labels, and a transparent hole so the views behind the chart
     * can be seen.
     */
    public final void configureChart() {
        try {
            chart.setNoDataText("");
            chart.invalidate();
            chart.notifyDataSetChanged();
            chart.setMaxAngle(360f);
            // The first slice starts at 150 degrees. Since the arc sweeps at most 240 degrees, it
            // ends at 390, that is 30 degrees, which leaves a 120-degree gap.
            chart.setRotationAngle(150f);
            chart.setRotationEnabled(false);
            Description description = new Description();
            description.setText("");
            chart.setDescription(description);
            chart.setDrawHoleEnabled(true);
            chart.setHoleColor(Color.TRANSPARENT);
            chart.setDrawEntryLabels(false);
            chart.getLegend().setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the gauge layout, wires up the chart's touch feedback, looks up the views, sets the
     * tag, title, unit and tick labels, and registers the one-time styling pass. The whole build
     * is inside a catch that prints errors, so a failure part-way leaves the later fields null.
     */
    public final void initView() {
        try {
            this.gaugeType = DashboardGaugeType;
            // Inflated with no parent, so the root gets no layout params from this view until
            // addView at the end attaches it.
            View root = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_gague, null);

            this.layout = root.findViewById(R.id.sl_customDashboardGague);
            this.backgroundView = root.findViewById(R.id.iv_customDashboardGaugeBackground);
            this.dotView = root.findViewById(R.id.iv_customDashboardGaugeDot);
            this.chart = root.findViewById(R.id.pc_customDashboardGaugeBar);
            this.chart.setOnClickListener(new GaugeClickListener());
            // Gives press feedback on the gauge's container everywhere except the customize page,
            // and treats a release inside the bounds as a selection. It returns false, so the
            // chart's click listener still receives the events.
            chart.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    if (MainPageHelper.getPageNum() != FragmentPage.GaugeCustomizeFragment.ordinal()) {
                        // Assumes the layout sits three levels below a RelativeLayout; a different
                        // hierarchy makes this cast throw, and that exception is not caught here.
                        RelativeLayout trans = (RelativeLayout)layout.getParent().getParent().getParent();
                        if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                            trans.setScaleX(0.95f); 
                            trans.setScaleY(0.95f);
                        } else if (arg1.getAction() == MotionEvent.ACTION_UP || arg1.getAction() == MotionEvent.ACTION_CANCEL) {
                            trans.setScaleX(1.0f);
                            trans.setScaleY(1.0f);
                            try{
                                // Only fires when the release point lies within this view's width
                                // and height.
                                if (arg1.getAction() == MotionEvent.ACTION_UP && arg1.getX() >= 0 && arg1.getY() >= 0
                                        && arg1.getX() < getWidth() && arg1.getY() < getHeight()) {
                                    RealBoardHostFragment.onGaugeItemLongClick(getContext(), DashboardGauge.this);
                                }
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }return false;
                }
            });

            configureChart();

            this.titleView = root.findViewById(R.id.tv_customDashboardTitle);
            this.titleView.setMaxLines(1);
            this.dataView = root.findViewById(R.id.tv_customDashboardData);
            this.dataView.setMaxLines(1);
            this.unitView = root.findViewById(R.id.tv_customDashboardUnit);
            this.unitView.setMaxLines(1);

            numView1 = root.findViewById(R.id.tv_customDashboardNum1);
            numView2 = root.findViewById(R.id.tv_customDashboardNum2);
            numView3 = root.findViewById(R.id.tv_customDashboardNum3);
            numView4 = root.findViewById(R.id.tv_customDashboardNum4);
            numView5 = root.findViewById(R.id.tv_customDashboardNum5);
            numView6 = root.findViewById(R.id.tv_customDashboardNum6);
            numView7 = root.findViewById(R.id.tv_customDashboardNum7);
            numView8 = root.findViewById(R.id.tv_customDashboardNum8);
            numView9 = root.findViewById(R.id.tv_customDashboardNum9);

            numLabels.add(numView1);
            numLabels.add(numView2);
            numLabels.add(numView3);
            numLabels.add(numView4);
            numLabels.add(numView5);
            numLabels.add(numView6);
            numLabels.add(numView7);
            numLabels.add(numView8);
            numLabels.add(numView9);

            // Tags the view with the type string plus gaugeId, so it can be found by tag later.
            this.setTag(DashboardGaugeType + this.gaugeId);

            // Runs after the title and tick views have been looked up; updateTitle returns at once
            // when either the data type or the title view is missing.
            updateTitle();

            try {
                if(dataType != null && unitView != null)
                    unitView.setText(UnitHelper.getUnit(dataType));

                //Customize
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes the styling run only once, on the
                        // first layout. By then the view is attached and sized, and the setters
                        // read parent views and layout sizes that exist only at that point.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (customizeOption != null) {
                            // Each group is applied only when its def flag is false; otherwise the
                            // layout's own defaults stay in place.
                            if (!customizeOption.defBackground) {
                                setBgColor(customizeOption.bgColor);
                                setBdrColor(customizeOption.bdrColor);
                                setBdrSize(customizeOption.bdrSize);
                            }
                            if (!customizeOption.defTitle) {
                                setTitle(customizeOption.title);
                                setTitleColor(customizeOption.titleColor);
                                setTitleSize(customizeOption.titleSize);
                            }
                            if (!customizeOption.defValue) {
                                setFont(customizeOption.isDigitFont);
                                setValueFormat(customizeOption.valueFormat);
                                setValueColor(customizeOption.valueColor);
                                setValueSize(customizeOption.valueSize);
                            }
                            if (!customizeOption.defUnit) {
                                setUnitColor(customizeOption.unitColor);
                                setUnitSize(customizeOption.unitSize);
                            }
                            if (!customizeOption.defGraph) {
                                setGraphLblColor(customizeOption.graphLblColor);
                            }

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The inflated tree becomes this gauge's only child only at the end, after all lookups
            // and listeners are in place.
            addView(root);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies one live customization change per message: msg.what is matched against
     * MessageCodes.code values, and obj must have the type each branch casts to. Codes with no
     * match are ignored. The range branches keep the other bound from customizeOption, so that
     * config must be set.
     */
    public Handler customizeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MessageCodes.code(1)) {
                setDashboardGaugeRange((Integer) msg.obj, customizeOption.maxRange);
            } else if (msg.what == MessageCodes.code(2)) {
                setDashboardGaugeRange(customizeOption.minRange, (Integer) msg.obj);
            } else if (msg.what == MessageCodes.code(3)) {
                setBgColor((String)msg.obj);
            } else if (msg.what == MessageCodes.code(4)) {
                setBdrColor((String)msg.obj);
            } else if (msg.what == MessageCodes.code(5)) {
                setBdrSize((Integer) msg.obj);
            } else if (msg.what == MessageCodes.code(6)) {
                setTitle((String)msg.obj);
            } else if (msg.what == MessageCodes.code(7)) {
                setTitleColor((String)msg.obj);
            } else if (msg.what == MessageCodes.code(8)) {
                setTitleSize((Integer) msg.obj);
            } else if (msg.what == MessageCodes.code(9)) {
                setFont((boolean) msg.obj);
            } else if (msg.what == MessageCodes.code(10)) {
                setValueFormat((String) msg.obj);
            } else if (msg.what == MessageCodes.code(11)) {
                setValueColor((String) msg.obj);
            } else if (msg.what == MessageCodes.code(12)) {
                setValueSize((Integer) msg.obj);
            } else if (msg.what == MessageCodes.code(13)) {
                setUnitColor((String) msg.obj);
            } else if (msg.what == MessageCodes.code(14)) {
                setUnitSize((Integer) msg.obj);
            } else if (msg.what == MessageCodes.code(19)) {
                setGraphLblColor((String) msg.obj);
            }
            return false;
        }
    });

    @Override
    public void setAutoScaling(int scaledWidth, int scaledHeight) {
        try {
            // n is the smaller side, so the dial stays square and fits the gauge whichever way it
            // is stretched.
            int n = (scaledWidth > scaledHeight) ? scaledHeight : scaledWidth;
            layout.setScaleSize(scaledWidth,scaledHeight);

            // For a 400 x 300 gauge, n = 300, baseLeft = 200 - 112.5 = 87.5 and baseTop = 165 -
            // 127.5 = 37.5. The background and chart then become a 217.5-pixel square at that
            // corner, a little above the vertical middle.
            float baseLeft = (scaledWidth/2.f) - (0.75f * n/2);
            float baseTop = (scaledHeight * 0.55f) - (0.85f * n/2);

            layout.moveChildView(backgroundView, baseLeft, baseTop, n * 0.725f, n * 0.725f);
            layout.moveChildView(chart, baseLeft, baseTop, n * 0.725f, n * 0.725f);

            layout.moveChildView(dotView, (scaledWidth/2.f) - n * 0.65f/2, (scaledHeight*0.55f) - n * 0.90f/2, n * 0.625f, n * 0.625f);

            layout.moveChildView(titleView, 0, scaledHeight * 0.03f, scaledWidth, scaledHeight * 0.15f);
            // The value text gets the same box as the chart, so it lies in the dial's hole.
            layout.moveChildView(dataView, (scaledWidth/2.f) - (0.75f * n/2), (scaledHeight * 0.55f) - (0.85f * n/2), n * 0.725f, n * 0.725f);
            // The unit view covers the whole gauge; its place inside that box depends on how the
            // view is set up in the layout.
            layout.moveChildView(unitView, 0, 0, scaledWidth, scaledHeight);

            float base1 = (scaledWidth/2.f) - ( n * 0.7f/2);
            float base2 = (scaledHeight * 0.53f) - ( n * 0.7f/2);

            layout.moveChildView(numView1, base1 + 0.15f * n * 0.7f, base2 + 0.675f * n * 0.6f, n * 0.2f, n * 0.2f);
            layout.moveChildView(numView2, base1 + 0.07f * n * 0.7f, base2 + 0.44f * n * 0.625f, n * 0.2f, n * 0.2f);
            layout.moveChildView(numView3, base1 + 0.14f * n * 0.7f, base2 + 0.24f * n * 0.6f, n * 0.2f, n * 0.2f);
            layout.moveChildView(numView4, base1 + 0.275f * n * 0.7f, base2 + 0.10f * n * 0.6f, n * 0.2f, n * 0.2f);
            layout.moveChildView(numView6, base1 + 0.45f * n * 0.65f, base2 + 0.105f * n * 0.6f, n * 0.2f, n * 0.2f);
            layout.moveChildView(numView7, base1 + 0.58f * n * 0.65f, base2 + 0.24f * n * 0.6f, n * 0.2f, n * 0.2f);
            layout.moveChildView(numView8, base1 + 0.65f * n * 0.65f, base2 + 0.44f * n * 0.625f, n * 0.2f, n * 0.2f);
            layout.moveChildView(numView9, base1 + 0.66f * n * 0.575f, base2 + 0.675f * n * 0.6f, n * 0.2f, n * 0.2f);

            // Equal to n * 0.1; for the 400 x 300 example this is 30.
            if (scaledWidth > scaledHeight) {
                textScale = scaledHeight * 0.1f;
            } else textScale = scaledWidth * 0.1f;

            int titleLength = 0;
            try{
                if(titleView != null && titleView.getText() != null)
                    titleLength = titleView.getText().length();
            }catch(Exception e){
                e.printStackTrace();
            }
            // The title size depends on its current text length, so this must run after the title
            // text is set.
            layout.setScale_TextSize(titleView, AppContextHolder.getTitleTextSize(titleLength) * textScale * 1.1f);
            layout.setScale_TextSize(dataView, textScale * 1.2f);
            layout.setScale_TextSize(unitView, textScale * 1.2f);
            layout.setScale_TextSize(numView1, textScale * 0.4f);
            layout.setScale_TextSize(numView2, textScale * 0.4f);
            layout.setScale_TextSize(numView3, textScale * 0.4f);
            layout.setScale_TextSize(numView4, textScale * 0.4f);
            layout.setScale_TextSize(numView5, textScale * 0.4f);
            layout.setScale_TextSize(numView6, textScale * 0.4f);
            layout.setScale_TextSize(numView7, textScale * 0.4f);
            layout.setScale_TextSize(numView8, textScale * 0.4f);
            layout.setScale_TextSize(numView9, textScale * 0.4f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Customize
    public void setBgColor(String bgColor) {
        // Recolors the first state of the layout's state-list background. mutate() keeps the
        // change on this view's drawable and not on others built from the same resource. An
        // unparsable color string throws IllegalArgumentException to the caller.
        StateListDrawable stDrawable = (StateListDrawable)layout.getBackground().mutate();
        DrawableContainer.DrawableContainerState drawContainerState = (DrawableContainer.DrawableContainerState)stDrawable.getConstantState();
        Drawable[] drawableItems = drawContainerState.getChildren();
        GradientDrawable rectShape = (GradientDrawable)drawableItems[0].mutate();
        rectShape.setColor(Color.parseColor(bgColor));
    }

    public void setBdrColor(String bdrColor) {
        // The border color is the fill of one layer of the parent FrameLayout's background. It
        // shows as a border only because setBdrSize insets the layout by margins, leaving a strip
        // of the parent visible.
        LayerDrawable ly = (LayerDrawable) ((FrameLayout) layout.getParent()).getBackground();
        GradientDrawable rectShape = (GradientDrawable) ly.findDrawableByLayerId(R.id.drawable_dashboard_background);
        rectShape.setColor(Color.parseColor(bdrColor));
    }

    public void setBdrSize(int bdrSize) {
        //Layout
        int margin = (int)DisplayUtil.convertDpToPixel(bdrSize);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)layout.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        layout.setLayoutParams(params);

        //BackgroundView
        StateListDrawable stateList = (StateListDrawable)layout.getBackground().mutate();
        DrawableContainer.DrawableContainerState drawContainerState = (DrawableContainer.DrawableContainerState)stateList.getConstantState();
        Drawable[] children = drawContainerState.getChildren();
        GradientDrawable drawable = (GradientDrawable)children[0].mutate();
        // The inner corner radius shrinks as the border grows: a border of 4 dp gives 20 - 4 = 16
        // dp.
        float radius = 20f - (float)bdrSize;
        drawable.setCornerRadius(DisplayUtil.convertDpToPixel(radius));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(String titleColor) {
        try {
            titleView.setTextColor(Color.parseColor(titleColor));
        }catch(Exception e){
            // If the color string fails to parse, the title falls back to white, and that value is
            // written into the config and saved through GaugeRepository.
            customizeOption.titleColor = "#FFFFFF";
            titleView.setTextColor(Color.parseColor("#FFFFFF"));
            GaugeRepository.updateGauge(AppContextHolder.getMainContext(), this);
            e.printStackTrace();
        }
    }

    public void setTitleSize(int titleSize) {
        // 22 is the reference size: with titleSize 22 the box and text match setAutoScaling, and
        // 33 makes both 1.5 times larger.
        layout.moveChildView(titleView, 0, layout.getScaleHeight() * 0.03f, layout.getScaleWidth(), layout.getScaleHeight() * 0.15f * titleSize / 22f);
        layout.setScale_TextSize(titleView, AppContextHolder.getTitleTextSize(titleView.getText().length()) * textScale * 1.1f * titleSize / 22f);
        layout.requestLayout();
    }

    public void setFont(boolean isDigitFont) {
        if(isDigitFont){
            // The digital typeface is bold; otherwise the value uses the default bold typeface.
            dataView.setTypeface(FontProvider.getDjbgetdigitalTypeFace(getContext()), Typeface.BOLD);
        }else{
            dataView.setTypeface(null, Typeface.BOLD);
        }
    }

    public void setValueFormat(String valueFormat) {
        // Only stored: setData builds a new DecimalFormat from this pattern, so the change shows
        // with the next reading.
        customizeOption.valueFormat = valueFormat;
    }

    public void  setValueColor(String valueColor) {
        dataView.setTextColor(Color.parseColor(valueColor));
    }

    public void setValueSize(int valueSize) {
        // 27 is the reference value size, so 27 matches setAutoScaling's textScale * 1.2.
        layout.setScale_TextSize(dataView, textScale * 1.2f * valueSize / 27f);
        layout.requestLayout();
    }

    public void setUnitColor(String unitColor) {
        unitView.setTextColor(Color.parseColor(unitColor));
    }

    public void setUnitSize(int unitSize) {
        // 15 is the reference unit size, so 15 matches the default textScale * 1.2.
        layout.setScale_TextSize(unitView, textScale * 1.2f * unitSize / 15f);
        layout.requestLayout();
    }

    //Customize
    public void setGraphLblColor(String graphLblColor) {
        // All nine tick labels take the same color.
        numView1.setTextColor(Color.parseColor(graphLblColor));
        numView2.setTextColor(Color.parseColor(graphLblColor));
        numView3.setTextColor(Color.parseColor(graphLblColor));
        numView4.setTextColor(Color.parseColor(graphLblColor));
        numView5.setTextColor(Color.parseColor(graphLblColor));
        numView6.setTextColor(Color.parseColor(graphLblColor));
        numView7.setTextColor(Color.parseColor(graphLblColor));
        numView8.setTextColor(Color.parseColor(graphLblColor));
        numView9.setTextColor(Color.parseColor(graphLblColor));
    }

    public void setDashboardGaugeRange(int min, int max) {
        try{
            if(numLabels != null
                    && numLabels.get(0) != null) {
                for (int i = 0; i < numLabels.size(); i++) {
                    // The step uses integer division before the offset is added. With min 0 and
                    // max 8000 the labels read 0, 1000, … 8000. With 0 and 100 the step is 100 / 8
                    // = 12, so they read 0, 12, … 96.
                    numLabels.get(i).setText(String.valueOf(((max - min) / 8 * i) + min));
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public final void updateTitle() {
        // Title and tick labels are left untouched until both a data type and the title view
        // exist.
        if(dataType == null || titleView == null) return;

        // Types with no case here keep whatever title text they already have.
        switch (dataType) {
            case FuelConsumed:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_fuelConsumed, titleView);
                break;
            case MomentEconomy:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_momentFuelEffciency, titleView);
                break;
            case AvgSpeed:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_avgSpeed, titleView);
                break;
            case Speed:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_speed, titleView);
                break;
            case Torque:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_engineTorque, titleView);
                break;
            case Maf:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_maf, titleView);
                break;
            case AmbientAirTemp:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_barometricTemp, titleView);
                break;
            case AbsolutePress:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_barometricPress, titleView);
                break;
            case Rpm:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_rpm, titleView);
                break;
            case EngineLoad:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_engineLoad, titleView);
                break;
            case StartingEconomy:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_fuelEffciency, titleView);
                break;
            case CoolantTemp:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_engineCoolantTemp, titleView);
                break;
            case IdleFuelConsumed:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_idlingFuelConsumed, titleView);
                break;
            case FuelFuelRate:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_momentFuelConsumed, titleView);
                break;
            case EngineOilTemp:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_engineOilTemp, titleView);
                break;
            case IntakeTemp:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_intakeTemp, titleView);
                break;
            case DpfTemp:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_dpfTemp, titleView);
                break;
            case Egt1:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_egt1Temp, titleView);
                break;
            case Egt2:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_egt2Temp, titleView);
                break;
            case Rps:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_rps, titleView);
                break;
            case Aps:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_aps, titleView);
                break;
            case Hybrid:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_batteryVoltage, titleView);
                break;
            case IntakePress:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_intakePress, titleView);
                break;
            case DrvDist:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_distance, titleView);
                break;
            case Tps:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_tps, titleView);
                break;
            case Dpf:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_dpf, titleView);
                break;
            case RealHybrid:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_hybrid, titleView);
                break;
            case FuelLevel:
                DataSetItemMapper.setTextFromStringHost(this, R.string.data_fuelLevel, titleView);
                break;
            default:
                break;
        }

        // If customizeOption is null, reading it throws and is caught, so the ticks fall back to a
        // 0–100 range.
        int min = 0;
        int max = 100;

        try {
            min = customizeOption.minRange;
            max = customizeOption.maxRange;
        } catch (Exception e) {
            e.printStackTrace();
        }

        setDashboardGaugeRange(min, max);
    }
}
