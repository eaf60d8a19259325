/*
 * Shows one vehicle data value as a title, a formatted number and a scrolling line chart of the
 * most recent readings, with look options applied from a customization object. Each constructor
 * runs initViews, setupChart and seedChart in that order: initViews finds the chart view,
 * setupChart gives it an empty LineData, and seedChart creates the single data set. Readings
 * arrive as GaugeMessage objects through the static graphGaugeHandler. setData filters them by
 * data type, converts units, updates the text and appends to the chart through addValue.
 * Customization changes arrive either once after the first layout pass or later as messages on
 * customizeHandler.
 */
package gauge;

import app.text.CommonUtils;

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
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ssomai.android.scalablelayout.ScalableLayout;

import app.common.MessageCodes;
import app.customize.GaugeConfig;
import app.core2.AppContextHolder;
import app.core2.FontProvider;
import app.drive2.SensorReading;
import app.mivalin.UnitConverter;
import app.gauge.DataType;
import app.gauge.GaugeMessage;
import app.gauge.GaugeView;
import app.prefs.AppSettings;

import nortatia.obdproject.Charting.charts.LineChart;
import nortatia.obdproject.R;

import nortatia.obdproject.Charting.components.YAxis;

import nortatia.obdproject.Charting.data.Entry;
import nortatia.obdproject.Charting.data.LineData;
import nortatia.obdproject.Charting.data.LineDataSet;

import nortatia.obdproject.Charting.interfaces.datasets.ILineDataSet;

import display.DisplayUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 그래프 게이지
 */
public final class GraphGauge extends GaugeView {

    // 레이아웃
    public ScalableLayout layout;

    /**
     * Title shows the data type name or a custom title; value shows the latest reading formatted
     * with customizeOption.valueFormat.
     */
    public TextView titleView, valueView;

    /**
     * Chart holding one LineDataSet at index 0, created by the first addValue call and used by
     * setGraphLnColor.
     */
    public LineChart chart;

    /**
     * Base text size, 10% of the smaller gauge side, computed in setAutoScaling; it stays 0 until
     * then, so setTitleSize and setValueSize called earlier would compute zero text sizes.
     */
    public float scale;

    public GraphGauge(Context context, DataType dataType) {
        super(context);
        // dataType must be assigned before initViews, because its title switch reads it.
        this.dataType = dataType;
        initViews();
        setupChart();
        seedChart();
    }

    public GraphGauge(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        setupChart();
        seedChart();
    }

    public GraphGauge(Context context, DataType dataType, GaugeConfig customizeOption) {
        super(context);
        this.dataType = dataType;
        // Stored before initViews so the layout listener it registers can read the options when
        // the first layout pass happens.
        this.customizeOption = customizeOption;
        initViews();
        setupChart();
        seedChart();
    }

    // handler
    public static Handler graphGaugeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            GaugeMessage gaugeMessage = (GaugeMessage) message.obj;
            GraphGauge.pushData((GraphGauge) gaugeMessage.gague, gaugeMessage);
            // Returning false lets the Handler's own handleMessage run afterward, which adds
            // nothing here.
            return false;
        }
    });

    public static void pushData(GraphGauge gauge, GaugeMessage msg) {
        gauge.setData(msg);
    }

    /**
     * The type check reads the gauge stored in the message, while the switch reads this instance;
     * when pushData passes the message's own gauge, both are the same object. Readings without
     * find_flag are dropped, leaving text and chart unchanged.
     */
    private void setData(GaugeMessage msg) {
        GraphGauge gauge = (GraphGauge) msg.gague;
        SensorReading sensorData = msg.srcData;
        DataType dataType = msg.dataType;
        if (gauge.dataType.equals(dataType) && sensorData.find_flag) {
            // Built from customizeOption.valueFormat on every reading, so a pattern stored by
            // setValueFormat takes effect on the next message.
            DecimalFormat df = new DecimalFormat(customizeOption.valueFormat);
            // Raw value shown first; branches that convert units overwrite it, so the text and the
            // chart point always use the same converted number.
            valueView.setText(df.format(sensorData.data));

            switch (this.dataType) {
                case Rpm:
                    addValue(sensorData.data);
                    break;
                case EngineLoad:
                    addValue(sensorData.data);
                    break;
                case CoolantTemp:
                    valueView.setText(df.format(UnitConverter.getTemp(getContext(), sensorData.data)));
                    addValue(UnitConverter.getTemp(getContext(), sensorData.data));
                    break;
                case Maf:
                    addValue(sensorData.data);
                    break;
                case Rps:
                    // With the pressure setting "0" the raw reading is shown and charted as is;
                    // otherwise it is multiplied by 1000 before getPress, so a raw 1.5 is passed
                    // in as 1500.
                    if (AppSettings.getPress(getContext()).equals("0")) {
                        addValue(sensorData.data);
                    } else {
                        valueView.setText(df.format(UnitConverter.getPress(getContext(), sensorData.data * 1000)));
                        addValue(UnitConverter.getPress(getContext(), sensorData.data * 1000));
                    }
                    break;
                case Speed:
                    valueView.setText(df.format(UnitConverter.getSpeed(getContext(), sensorData.data)));
                    addValue(UnitConverter.getSpeed(getContext(), sensorData.data));
                    break;
                case IdleFuelConsumed:
                    valueView.setText(df.format(UnitConverter.getLiquid(getContext(), sensorData.data)));
                    addValue(UnitConverter.getLiquid(getContext(), sensorData.data));
                    break;
                case MomentEconomy:
                    valueView.setText(df.format(UnitConverter.getLiquidAndDistance(getContext(), sensorData.data)));
                    addValue(UnitConverter.getLiquidAndDistance(getContext(), sensorData.data));
                    break;
                case Torque:
                    valueView.setText(df.format(UnitConverter.getTorque(getContext(), sensorData.data)));
                    addValue(UnitConverter.getTorque(getContext(), sensorData.data));
                    break;
                case FuelLevel:
                    addValue(sensorData.data);
                    break;
                case AmbientAirTemp:
                    valueView.setText(df.format(UnitConverter.getTemp(getContext(), sensorData.data)));
                    addValue(UnitConverter.getTemp(getContext(), sensorData.data));
                    break;
                case EngineOilTemp:
                    valueView.setText(df.format(UnitConverter.getTemp(getContext(), sensorData.data)));
                    addValue(UnitConverter.getTemp(getContext(), sensorData.data));
                    break;
                case Tps:
                    addValue(sensorData.data);
                    break;
                case Aps:
                    addValue(sensorData.data);
                    break;
                case FuelConsumed:
                    valueView.setText(df.format(UnitConverter.getLiquid(getContext(), sensorData.data)));
                    addValue(UnitConverter.getLiquid(getContext(), sensorData.data));
                    break;
                case StartingEconomy:
                    valueView.setText(df.format(UnitConverter.getLiquidAndDistance(getContext(), sensorData.data)));
                    addValue(UnitConverter.getLiquidAndDistance(getContext(), sensorData.data));
                    break;
                case DrvDist:
                    valueView.setText(df.format(UnitConverter.getDistance(getContext(), sensorData.data)));
                    addValue(UnitConverter.getDistance(getContext(), sensorData.data));
                    break;
                case AvgSpeed:
                    valueView.setText(df.format(UnitConverter.getSpeed(getContext(), sensorData.data)));
                    addValue(UnitConverter.getSpeed(getContext(), sensorData.data));
                    break;
                case FuelFuelRate:
                    valueView.setText(df.format(UnitConverter.getLiquid(getContext(), sensorData.data)));
                    addValue(UnitConverter.getLiquid(getContext(), sensorData.data));
                    break;
                case Acceleration_X:
                case Acceleration_Y:
                case Acceleration_Z:
                    // A fresh format with RoundingMode.DOWN truncates toward zero instead of
                    // rounding half-even: with a pattern such as "0.0", 1.27 shows as "1.2" and
                    // -1.27 as "-1.2". The chart still gets the unrounded value.
                    df = new DecimalFormat(customizeOption.valueFormat);
                    df.setRoundingMode(RoundingMode.DOWN);
                    String result = df.format(sensorData.data);
                    valueView.setText(result);
                    addValue(sensorData.data);
                    break;
                case IntakeTemp:
                    valueView.setText(df.format(UnitConverter.getTemp(getContext(), sensorData.data)));
                    addValue(UnitConverter.getTemp(getContext(), sensorData.data));
                    break;
                case IntakePress:
                    valueView.setText(df.format(UnitConverter.getPress(getContext(), sensorData.data)));
                    addValue(UnitConverter.getPress(getContext(), sensorData.data));
                    break;
                case DpfTemp:
                    valueView.setText(df.format(UnitConverter.getTemp(getContext(), sensorData.data)));
                    addValue(UnitConverter.getTemp(getContext(), sensorData.data));
                    break;
                case Dpf:
                    addValue(sensorData.data);
                    break;
                case AbsolutePress:
                    valueView.setText(df.format(UnitConverter.getPress(getContext(), sensorData.data)));
                    addValue(UnitConverter.getPress(getContext(), sensorData.data));
                    break;
                case Hybrid:
                    addValue(sensorData.data);
                    break;
                case RealHybrid:
                    addValue(sensorData.data);
                    break;
                case Egt1:
                    valueView.setText(df.format(UnitConverter.getTemp(getContext(), sensorData.data)));
                    addValue(UnitConverter.getTemp(getContext(), sensorData.data));
                    break;
                case Egt2:
                    valueView.setText(df.format(UnitConverter.getTemp(getContext(), sensorData.data)));
                    addValue(UnitConverter.getTemp(getContext(), sensorData.data));
                    break;
            }
        }
    }

    /**
     * Appends one point to a 100-point sliding window and scrolls the chart to it. Does nothing
     * when the chart has no LineData, so setupChart must run first.
     */
    public final void addValue(final float f_val) {
        LineData data = chart.getData();
        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);
            // First call only: creates the data set on the left axis with the default orange line,
            // hidden circles and no value labels.
            if (set == null) {
                set = new LineDataSet(null, dataType.name());
                ((LineDataSet) set).setAxisDependency(YAxis.AxisDependency.LEFT);
                ((LineDataSet) set).setColor(getContext().getResources().getColor(R.color.clr_ff5a00, null));
                ((LineDataSet) set).setCircleColor(Color.TRANSPARENT);
                ((LineDataSet) set).setDrawCircleHole(false);
                ((LineDataSet) set).setDrawValues(false);
                data.addDataSet(set);
            } else {
                // Every later call registers a one-shot layout listener that recolors the line
                // from customizeOption.graphLnColor, so the custom color appears after the next
                // layout pass rather than at once.
                ILineDataSet finalSet = set;
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so each listener runs once, even though a new one is added
                        // per reading.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ((LineDataSet) finalSet).setColor(Color.parseColor(customizeOption.graphLnColor));
                    }
                });
            }

            // Keeps X values 0..99: with 100 points at X 0..99, the oldest is removed, the
            // remaining 99 are shifted to X 0..98, and the new point below gets X 99.
            if (set.getEntryCount() == 100) {
                set.removeFirst();
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry entry = set.getEntryForIndex(i);
                    entry.setX(entry.getX() - 1);
                }
            }

            // The new X equals the current entry count, so points stay contiguous from 0 with no
            // gaps.
            data.addEntry(new Entry(set.getEntryCount(), f_val), 0);
            data.notifyDataChanged();
            chart.notifyDataSetChanged();
            // Shows at most 100 X units at once and scrolls to the newest point, giving a moving
            // time strip.
            chart.setVisibleXRangeMaximum(100);
            chart.moveViewToX(data.getEntryCount());
        }
    }

    public final void initViews() {
        // Type tag kept by the GaugeView base class to identify this gauge kind.
        gaugeType = "GraphGagueType";

        // Inflated without a parent and attached at the end with addView, so the listener below is
        // registered on this gauge before the content is added.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.graph_gauge, null);
        layout = v.findViewById(R.id.sl_graphGauge);
        titleView = v.findViewById(R.id.tv_title);
        // Single-line title and value keep long text from pushing the scaled layout out of place.
        titleView.setMaxLines(1);
        valueView = v.findViewById(R.id.tv_data);
        valueView.setMaxLines(1);

        // The acceleration types set plain strings from getString; every other listed type goes
        // through CommonUtils.setTextFromResourceC. A type not listed leaves the layout's default
        // title.
        switch (dataType) {
            case Rpm:
                CommonUtils.setTextFromResourceC(this, R.string.data_rpm, titleView);
                break;
            case EngineLoad:
                CommonUtils.setTextFromResourceC(this, R.string.data_engineLoad, titleView);
                break;
            case CoolantTemp:
                CommonUtils.setTextFromResourceC(this, R.string.data_engineCoolantTemp, titleView);
                break;
            case Maf:
                CommonUtils.setTextFromResourceC(this, R.string.data_maf, titleView);
                break;
            case Rps:
                CommonUtils.setTextFromResourceC(this, R.string.data_rps, titleView);
                break;
            case Speed:
                CommonUtils.setTextFromResourceC(this, R.string.data_speed, titleView);
                break;
            case IdleFuelConsumed:
                CommonUtils.setTextFromResourceC(this, R.string.data_idlingFuelConsumed, titleView);
                break;
            case MomentEconomy:
                CommonUtils.setTextFromResourceC(this, R.string.data_momentFuelEffciency, titleView);
                break;
            case Torque:
                CommonUtils.setTextFromResourceC(this, R.string.data_engineTorque, titleView);
                break;
            case FuelLevel:
                CommonUtils.setTextFromResourceC(this, R.string.data_fuelLevel, titleView);
                break;
            case AmbientAirTemp:
                CommonUtils.setTextFromResourceC(this, R.string.data_barometricTemp, titleView);
                break;
            case EngineOilTemp:
                CommonUtils.setTextFromResourceC(this, R.string.data_engineOilTemp, titleView);
                break;
            case Tps:
                CommonUtils.setTextFromResourceC(this, R.string.data_tps, titleView);
                break;
            case Aps:
                CommonUtils.setTextFromResourceC(this, R.string.data_aps, titleView);
                break;
            case FuelConsumed:
                CommonUtils.setTextFromResourceC(this, R.string.data_fuelConsumed, titleView);
                break;
            case StartingEconomy:
                CommonUtils.setTextFromResourceC(this, R.string.data_fuelEffciency, titleView);
                break;
            case DrvDist:
                CommonUtils.setTextFromResourceC(this, R.string.data_distance, titleView);
                break;
            case AvgSpeed:
                CommonUtils.setTextFromResourceC(this, R.string.data_avgSpeed, titleView);
                break;
            case FuelFuelRate:
                CommonUtils.setTextFromResourceC(this, R.string.data_momentFuelConsumed, titleView);
                break;
            case Acceleration_X:
                titleView.setText(getContext().getString(R.string.data_acceler_x));
                break;
            case Acceleration_Y:
                titleView.setText(getContext().getString(R.string.data_acceler_y));
                break;
            case Acceleration_Z:
                titleView.setText(getContext().getString(R.string.data_acceler_z));
                break;
            case IntakeTemp:
                CommonUtils.setTextFromResourceC(this, R.string.data_intakeTemp, titleView);
                break;
            case IntakePress:
                CommonUtils.setTextFromResourceC(this, R.string.data_intakePress, titleView);
                break;
            case DpfTemp:
                CommonUtils.setTextFromResourceC(this, R.string.data_dpfTemp, titleView);
                break;
            case Dpf:
                CommonUtils.setTextFromResourceC(this, R.string.data_dpf, titleView);
                break;
            case AbsolutePress:
                CommonUtils.setTextFromResourceC(this, R.string.data_barometricPress, titleView);
                break;
            case Hybrid:
                CommonUtils.setTextFromResourceC(this, R.string.data_batteryVoltage, titleView);
                break;
            case RealHybrid:
                CommonUtils.setTextFromResourceC(this, R.string.data_hybrid, titleView);
                break;
            case Egt1:
                CommonUtils.setTextFromResourceC(this, R.string.data_egt1Temp, titleView);
                break;
            case Egt2:
                CommonUtils.setTextFromResourceC(this, R.string.data_egt2Temp, titleView);
                break;
        }

        chart = v.findViewById(R.id.lc_graphGauge);

        try {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // One-shot: customization from the stored options is applied once, after the
                    // first layout pass, when the views and their backgrounds are attached and
                    // measured.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Each group is applied only when its def flag is false; otherwise the layout
                    // defaults remain. The line color is not handled here but by addValue's
                    // listeners.
                    if (customizeOption != null) {
                        if (!customizeOption.defBackground) {      // 기본 값이 아닐 때만 적용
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

                        if (!customizeOption.defGraph) {
                            setGraphLblColor(customizeOption.graphLblColor);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Adding the inflated content is the last step, after all child references and the
        // listener are set up.
        addView(v);
    }

    /**
     * Chart is display only: touch, drag and zoom are off, and the legend, description and X axis
     * are hidden.
     */
    public final void setupChart() {
        chart.getLegend().setEnabled(false);
        chart.setDescription(null);
        chart.setOnChartValueSelectedListener(null);

        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setBackgroundColor(Color.TRANSPARENT);

        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);
        // An empty LineData is set here so addValue finds non-null data; the data set itself is
        // added later by addValue.
        chart.setData(data);

        chart.getLegend().setEnabled(false);

        chart.getXAxis().setEnabled(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(getContext().getResources().getColor(R.color.clr_595a5a_ffffff, null));

        leftAxis.setDrawGridLines(true);

        leftAxis.setEnabled(true);

        YAxis rightAxis = chart.getAxisRight();
        // Only the left Y axis shows labels and grid lines, so addValue places the data set on the
        // left axis.
        rightAxis.setEnabled(false);
    }

    // 그래프가 선으로 그려지도록 초기 값 두 개를 넣는다
    public final void seedChart() {
        // The first call creates the data set, and the second takes the existing-set path and
        // registers the first color listener.
        addValue(0);
        addValue(0);
    }

    @Override
    public void setAutoScaling(int width, int height) {
        // Children are placed in a coordinate space equal to the given size: title in the top band
        // from 3% to 15% of the height, chart from 15% to 85%, and the value offset left and up
        // and spanning the whole area.
        layout.setScaleSize(width, height);
        layout.moveChildView(titleView, 0, height*0.03f, width, height*0.15f);

        layout.moveChildView(chart, 0, height*0.15f, width, height*0.85f);

        layout.moveChildView(valueView, -width*0.1f, -(height*0.025f), width, height);

        // 글자 크기 기준값 설정
        if (width > height) {
            scale = height * 0.1f;
        } else {
            scale = width * 0.1f;
        }

        // Title length picks the size factor from AppContextHolder, so longer titles can get a
        // different factor; it stays 0 if the title is missing.
        int resolution = 0;
        try {
            if (titleView != null && titleView.getText() != null) {
                resolution = titleView.getText().length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        layout.setScale_TextSize(titleView, AppContextHolder.getTitleTextSize(resolution) * (scale * 1.1f));
        // Value text uses the same base as the title scaled by 0.77.
        layout.setScale_TextSize(valueView, AppContextHolder.getTitleTextSize(resolution) * (scale * 1.1f) * 0.77f);
    }

    /**
     * The border is the parent FrameLayout's background showing around the gauge, so its color is
     * set on the parent's layered background. The parent must use a LayerDrawable with the
     * dashboard background layer.
     */
    public void setBdrColor(String clr) {
        LayerDrawable layerDrawable = (LayerDrawable) ((FrameLayout) layout.getParent()).getBackground();
        GradientDrawable dashboardGradient = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.drawable_dashboard_background);
        dashboardGradient.setColor(Color.parseColor(clr));
    }

    public void setBdrSize(int size) {
        // Border width comes from equal margins that inset the gauge inside its parent, exposing
        // that many dp of the parent's background on each side.
        int px = (int) DisplayUtil.convertDpToPixel((float) size);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.setMargins(px, px, px, px);
        layout.setLayoutParams(layoutParams);

        // mutate() gives this view its own drawable state, so changing the shape does not alter
        // other views loaded from the same resource.
        StateListDrawable shapeSlt = ((StateListDrawable) layout.getBackground().mutate());
        DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) shapeSlt.getConstantState();
        Drawable[] children = drawableContainerState.getChildren();
        GradientDrawable gradientDrawable = (GradientDrawable) children[0].mutate();
        // Corner radius shrinks as the border grows so the inner shape fits the outer rounding:
        // size 4 gives 16 dp corners.
        gradientDrawable.setCornerRadius(DisplayUtil.convertDpToPixel(20f - (float) size));
    }

    public void setBgColor(String clr) {
        StateListDrawable shapeSlt = ((StateListDrawable) layout.getBackground().mutate());
        DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) shapeSlt.getConstantState();
        Drawable[] children = drawableContainerState.getChildren();
        // Recolors the first state's shape of the gauge's own background, the same child that
        // setBdrSize rounds.
        GradientDrawable gradientDrawable = (GradientDrawable) children[0].mutate();
        gradientDrawable.setColor(Color.parseColor(clr));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(String clr) {
        titleView.setTextColor(Color.parseColor(clr));
    }

    public void setTitleSize(int size) {
        // Size 22 is the baseline, giving the same band height and text size as setAutoScaling;
        // size 11 halves both.
        layout.moveChildView(titleView, 0, layout.getScaleHeight() * 0.03f, layout.getScaleWidth(), layout.getScaleHeight() * 0.15f * (float) size / 22);
        layout.setScale_TextSize(titleView, AppContextHolder.getTitleTextSize(titleView.getText().length()) * (scale * 1.1f) * (float) size / 22);
        layout.requestLayout();
    }

    public void setFont(boolean isDigital) {
        if (isDigital) {
            // The bold style is applied in both branches; only the typeface changes between the
            // digital font and the default.
            valueView.setTypeface(FontProvider.getDjbgetdigitalTypeFace(getContext()), Typeface.BOLD);
        }
        else {
            valueView.setTypeface(null, Typeface.BOLD);
        }
    }

    public void setValueFormat(String format) {
        // Stores the pattern only; the shown value changes when setData formats the next reading.
        customizeOption.valueFormat = format;
    }

    public void setValueColor(String clr) {
        valueView.setTextColor(Color.parseColor(clr));
    }

    public void setValueSize(int size) {
        // Size 17 is the baseline, matching setAutoScaling's value text size; size 34 doubles it.
        float textSize = AppContextHolder.getTitleTextSize(titleView.getText().length()) * (scale * 1.1f) * 0.77f * (float) size / 17;
        layout.setScale_TextSize(valueView, textSize);
        // Uses the measured pixel size rather than the scale size, and shifts the value down by a
        // quarter of the text size: a text size of 40 moves it 10 units lower.
        layout.moveChildView(valueView, -layout.getWidth() * 0.1f, -(layout.getHeight() * 0.025f) + (textSize == 17 ? 0 : textSize) / 4);
        layout.requestLayout();
    }

    /**
     * Index 0 must already exist, which seedChart ensures. The change lasts only until a pending
     * layout listener from addValue applies customizeOption.graphLnColor again.
     */
    public void setGraphLnColor(String clr) {
        ((LineDataSet) chart.getData().getDataSetByIndex(0)).setColor(Color.parseColor(clr));
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    public void setGraphLblColor(String clr) {
        // invalidate redraws the axis labels at once; no data change is involved.
        chart.getAxisLeft().setTextColor(Color.parseColor(clr));
        chart.invalidate();
    }

    /** customize handler */
    public Handler customizeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == MessageCodes.codeOf(3)) {       // Background color
                setBgColor((String) message.obj);
            } else if (message.what == MessageCodes.codeOf(4)) {       // Border color
                setBdrColor((String) message.obj);
            } else if (message.what == MessageCodes.codeOf(5)) {       // Border size
                setBdrSize((Integer) message.obj);
            } else if (message.what == MessageCodes.codeOf(6)) {       // Title text
                setTitle((String) message.obj);
            } else if (message.what == MessageCodes.codeOf(7)) {       // Title text color
                setTitleColor((String) message.obj);
            } else if (message.what == MessageCodes.codeOf(8)) {       // Title text size
                setTitleSize((Integer) message.obj);
            } else if (message.what == MessageCodes.codeOf(9)) {       // Value font
                setFont((Boolean) message.obj);
            } else if (message.what == MessageCodes.codeOf(10)) {       // Value format
                setValueFormat((String) message.obj);
            } else if (message.what == MessageCodes.codeOf(11)) {      // Value color
                setValueColor((String) message.obj);
            } else if (message.what == MessageCodes.codeOf(12)) {      // Value size
                setValueSize((Integer) message.obj);
            }
            else if(message.what == MessageCodes.codeOf(18)) {          // GraphGauge Graph line color
                setGraphLnColor((String) message.obj);
            }
            else if(message.what == MessageCodes.codeOf(19)) {          // GraphGauge Graph Label Color
                setGraphLblColor((String) message.obj);
            }
            // False lets the Handler's own handleMessage also run, which adds nothing here.
            return false;
        }
    });
}
