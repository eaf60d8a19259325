/*
 * Shows one vehicle reading as a horizontal bar with title, value and unit text, inflated from a
 * layout into this GaugeView. Readings arrive on the static handler, which passes each
 * GaugeMessage through updateGauge to setData. setData converts the raw number into the user's
 * units, writes the value text, maps it onto the bar's 0–190 range, picks a normal or warning bar
 * drawable against a per-type threshold and animates the bar. Style changes come either as coded
 * messages on the instance handler or once, after first layout, from the GaugeConfig; both routes
 * end in the same setters, and the text-size setters depend on the scale computed in
 * setAutoScaling.
 */
package gauge;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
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
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ssomai.android.scalablelayout.ScalableLayout;

import app.common.MessageCodes;
import app.core2.AppContextHolder;
import app.core2.FontProvider;
import app.customize.GaugeConfig;
import app.drive2.SensorReading;
import app.mivalin.UnitConverter;
import app.gauge.DataType;
import app.gauge.GaugeMessage;
import app.gauge.GaugeView;
import app.gauge.UnitHelper;
import app.prefs.AppSettings;
import app.text.DataSetItemMapper;
import display.DisplayUtil;

import java.text.DecimalFormat;

import nortatia.obdproject.R;

public final class HorizontalBarGauge extends GaugeView {

    /**
     * The views are found in the inflated layout by initView; layout is the ScalableLayout that
     * positions the other three and sizes their text.
     */
    public ProgressBar progressBar;
    public ScalableLayout layout;
    public TextView titleView, dataView, unitView;
    /**
     * Base text-size unit, 10% of the gauge's shorter side, set in setAutoScaling; it stays 0
     * until that runs, so size setters called earlier pass 0-based sizes.
     */
    public float scale;

    /**
     * Routes customization messages to setters by comparing msg.what with MessageCodes.codeOf(3)
     * through codeOf(17); msg.obj must be the type the matching setter takes (String for colors,
     * titles and formats, Integer for sizes, Boolean for the font), or the cast throws. Codes
     * outside that range are ignored. Built with no Looper argument, so it runs on the looper of
     * the thread that constructs the gauge.
     */
    @SuppressLint("HandlerLeak")
    public Handler customizeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == MessageCodes.codeOf(3)) {
                setBgColor((String) msg.obj);
            } else if (msg.what == MessageCodes.codeOf(4)) {
                setBdrColor((String) msg.obj);
            } else if (msg.what == MessageCodes.codeOf(5)) {
                setBdrSize((Integer) msg.obj);
            } else if (msg.what == MessageCodes.codeOf(6)) {
                setTitle((String) msg.obj);
            } else if (msg.what == MessageCodes.codeOf(7)) {
                setTitleColor((String) msg.obj);
            } else if (msg.what == MessageCodes.codeOf(8)) {
                setTitleSize((Integer) msg.obj);
            } else if (msg.what == MessageCodes.codeOf(9)) {
                setFont((Boolean) msg.obj);
            } else if (msg.what == MessageCodes.codeOf(10)) {
                setValueFormat((String) msg.obj);
            } else if (msg.what == MessageCodes.codeOf(11)) {
                setValueColor((String) msg.obj);
            } else if (msg.what == MessageCodes.codeOf(12)) {
                setValueSize((Integer) msg.obj);
            } else if (msg.what == MessageCodes.codeOf(13)) {
                setUnitColor((String) msg.obj);
            } else if (msg.what == MessageCodes.codeOf(14)) {
                setUnitSize((Integer) msg.obj);
            } else if (msg.what == MessageCodes.codeOf(15)) {
                setGaugeBackground((String) msg.obj);
            } else if (msg.what == MessageCodes.codeOf(16)) {
                setGaugeValueColor((String) msg.obj);
            } else if (msg.what == MessageCodes.codeOf(17)) {
                setGaugeCornerRadius((Integer) msg.obj);
            }
            // Returning false lets the Handler's own handleMessage run afterwards as well.
            return false;
        }
    });

    @SuppressLint("HandlerLeak")
    public static Handler horizontalBarGaugeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            GaugeMessage message = (GaugeMessage) msg.obj;
            updateGauge((HorizontalBarGauge) message.gague, message);
            return false;
        }
    });

    /**
     * dataType is set before initView because setTitleResource switches on it to choose the title.
     */
    public HorizontalBarGauge(Context context, DataType type) {
        super(context);
        this.dataType = type;
        initView();
    }

    /**
     * Keeps the config so the first-layout listener registered in initView can apply it; setData
     * also reads customizeOption without a null check.
     */
    public HorizontalBarGauge(android.content.Context context, DataType type, GaugeConfig gaugeConfig) {
        super(context);
        this.dataType = type;
        this.customizeOption = gaugeConfig;
        initView();
    }

    /**
     * Does not assign dataType, so initView's title lookup uses whatever value GaugeView supplies;
     * a failure there is caught inside initView and the view is still added.
     */
    public HorizontalBarGauge(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Config and animation go through the gauge carried in the message, while text and drawables
     * go through this instance; updateGauge passes the same object for both.
     */
    private void setData(GaugeMessage msg) {
        HorizontalBarGauge gauge = (HorizontalBarGauge) msg.gague;
        SensorReading srcData = msg.srcData;
        DataType dataType = msg.dataType;
        // Messages for a different reading type are ignored, so one message may be offered to many
        // gauges.
        if (this.dataType.equals(dataType)) {
            // check: the value is compared against stdValue;
            // firstPriority: warn at or above stdValue, otherwise warn below it
            boolean check = false;
            boolean firstPriority = true;
            // Types that never set stdValue keep 0 and are not checked, except the default branch
            // below.
            float value = 0, stdValue = 0, progress = 0;
            // Each case converts the raw reading into the user's chosen unit through
            // UnitConverter; checked types convert their threshold the same way so value and
            // threshold are compared in one unit. The converted thresholds are truncated to whole
            // numbers by the int cast.
            switch (dataType) {
                case EngineLoad:
                    value = srcData.data;
                    stdValue = 99;
                    check = true;
                    break;
                case Rpm:
                    value = srcData.data;
                    stdValue = 4000;
                    check = true;
                    break;
                case CoolantTemp:
                    value = UnitConverter.getTemp(getContext(), srcData.data);
                    stdValue = (int) UnitConverter.getTemp(getContext(), 100);
                    check = true;
                    break;
                case Speed:
                    value = UnitConverter.getSpeed(getContext(), srcData.data);
                    break;
                case IntakeTemp:
                    value = UnitConverter.getTemp(getContext(), srcData.data);
                    break;
                case Maf:
                    value = srcData.data;
                    break;
                case Torque:
                    value = UnitConverter.getTorque(getContext(), srcData.data);
                    stdValue = (int) UnitConverter.getTorque(getContext(), 529);
                    check = true;
                    break;
                case Tps:
                    value = srcData.data;
                    stdValue = 70;
                    check = true;
                    break;
                case FuelFuelRate:
                    value = UnitConverter.getLiquid(getContext(), srcData.data);
                    break;
                case MomentEconomy:
                    value = UnitConverter.getLiquidAndDistance(getContext(), srcData.data);
                    break;
                case StartingEconomy:
                    value = UnitConverter.getLiquidAndDistance(getContext(), srcData.data);
                    break;
                case FuelConsumed:
                    value = UnitConverter.getLiquid(getContext(), srcData.data);
                    break;
                case DrvDist:
                    value = UnitConverter.getDistance(getContext(), srcData.data);
                    break;
                case AvgSpeed:
                    value = UnitConverter.getSpeed(getContext(), srcData.data);
                    break;
                case IntakePress:
                    value = UnitConverter.getPress(getContext(), srcData.data);
                    break;
                case Dpf:
                    value = srcData.data;
                    stdValue = 70;
                    check = true;
                    break;
                case DpfTemp:
                    value = UnitConverter.getTemp(getContext(), srcData.data);
                    break;
                case Hybrid:
                    value = srcData.data;
                    break;
                case EngineOilTemp:
                    value = UnitConverter.getTemp(getContext(), srcData.data);
                    stdValue = (int) UnitConverter.getTemp(getContext(), 115);
                    check = true;
                    break;
                case IdleFuelConsumed:
                    value = UnitConverter.getLiquid(getContext(), srcData.data);
                    break;
                case AmbientAirTemp:
                    value = UnitConverter.getTemp(getContext(), srcData.data);
                    break;
                case AbsolutePress:
                    value = UnitConverter.getPress(getContext(), srcData.data);
                    break;
                case Egt1:
                    value = UnitConverter.getTemp(getContext(), srcData.data);
                    break;
                case Egt2:
                    value = UnitConverter.getTemp(getContext(), srcData.data);
                    break;
                case RealHybrid:
                    value = srcData.data;
                    break;
                case Rps:
                    // When the pressure setting is anything other than "0", both reading and the
                    // 529 threshold are multiplied by 1000 before conversion; with "0" both stay
                    // raw.
                    if (!AppSettings.getPress(getContext()).equals("0")) {
                        value = UnitConverter.getPress(getContext(), srcData.data * 1000);
                        stdValue = (int) UnitConverter.getPress(getContext(), 529 * 1000);
                    } else {
                        value = srcData.data;
                        stdValue = 529;
                    }
                    check = true;
                    break;
                case Aps:
                    value = srcData.data;
                    stdValue = 70;
                    check = true;
                    break;
                case FuelLevel:
                    value = srcData.data;
                    stdValue = 30;
                    check = true;
                    // Fuel level inverts the test: the warning bar shows below 30, the normal one
                    // at 30 or above.
                    firstPriority = false;
                    break;
                // Unlisted types are checked against stdValue 0 with firstPriority true, so any
                // value of 0 or more takes the warning drawable and only negatives take the normal
                // one.
                default:
                    check = true;
                    break;
            }

            // find_flag false shows "-" but the bar below is still driven by value. The pattern
            // comes from customizeOption.valueFormat; DecimalFormat rejects a malformed pattern
            // with an exception.
            if (srcData.find_flag) {
                dataView.setText(new DecimalFormat(gauge.customizeOption.valueFormat).format(value));
            } else {
                dataView.setText("-");
            }

            // Linear map from [minRange, maxRange] onto 0–190, the maximum set on the bar in
            // initView. Example: min 0, max 8000, value 4000 gives 4000 × 190 / 8000 = 95.
            // Out-of-range values are then clamped to 0 or 190.
            progress = (value - gauge.customizeOption.minRange) * 190 / (float) (gauge.customizeOption.maxRange - gauge.customizeOption.minRange);
            if (value > gauge.customizeOption.maxRange) {
                progress = 190f;
            } else if (value < gauge.customizeOption.minRange) {
                progress = 0f;
            }

            // With the default bar the 15 here is never used, because setGaugeStyle is only called
            // when defBar is false.
            int cornerRadius = 15;
            if (gauge.customizeOption.defBar == true) {
                cornerRadius = 15;
            } else {
                cornerRadius = gauge.customizeOption.gaugeCornerRadius;
            }

            // Every branch installs a fresh mutated copy of a bar drawable from resources, which
            // discards any colors set on the previous one; that is why the custom style is applied
            // again right after, and why it must come after setProgressDrawable. Warning bars keep
            // the custom track color but use a fixed fill color.
            if (check == false) {
                progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.horizontal_progress_bar, null).mutate());
                if (gauge.customizeOption.defBar == false) {
                    setGaugeStyle(gauge.customizeOption.gaugeBgColor, gauge.customizeOption.gaugeValueColor, cornerRadius);
                }
            } else {
                // Example with Rpm (threshold 4000): 3999 takes the normal bar, 4000 and above the
                // warning bar.
                if (firstPriority) {
                    if (value < stdValue) {
                        progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.horizontal_progress_bar, null).mutate());
                        if (gauge.customizeOption.defBar == false) {
                            setGaugeStyle(gauge.customizeOption.gaugeBgColor, gauge.customizeOption.gaugeValueColor, cornerRadius);
                        }
                    } else {
                        progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.horizontal_warning_progress_bar, null).mutate());
                        if (gauge.customizeOption.defBar == false) {
                            setGaugeStyle(gauge.customizeOption.gaugeBgColor, "#FF0084", cornerRadius);
                        }
                    }
                } else if (value < stdValue) {
                    progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.horizontal_warning_progress_bar, null).mutate());
                    if (gauge.customizeOption.defBar == false) {
                        setGaugeStyle(gauge.customizeOption.gaugeBgColor, "#FF0084", cornerRadius);
                    }
                } else {
                    progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.horizontal_progress_bar, null).mutate());
                    if (gauge.customizeOption.defBar == false) {
                        setGaugeStyle(gauge.customizeOption.gaugeBgColor, gauge.customizeOption.gaugeValueColor, cornerRadius);
                    }
                }
            }
            // Animation starts after the drawable swap so the new drawable is the one shown
            // filling.
            gauge.setProgressWithAnimate((int) progress);
        }
    }

    /**
     * Builds the child views, sets the title and unit, and defers applying the saved config until
     * the first layout pass; the inflated view is added last, outside the try, so it is attached
     * even if the title lookup throws.
     */
    public final void initView() {
        this.gaugeType = "HorizontalBarGauge";
        // Inflated with a null root, so the inflated root's XML layout params are not applied;
        // addView below gives it defaults.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.horizontalbar_gauge, null);

        layout = view.findViewById(R.id.sl_horizontalBarGauge);
        progressBar = view.findViewById(R.id.pb_horizontalBarGauge);
        // 190 is the same full-scale value setData maps readings onto.
        progressBar.setMax(190);

        titleView = view.findViewById(R.id.tv_horizontalBarGaugeTitle);
        titleView.setMaxLines(1);
        dataView = view.findViewById(R.id.tv_horizontalBarGaugeData);
        dataView.setMaxLines(1);
        unitView = view.findViewById(R.id.tv_horizontalBarGaugeUnit);
        unitView.setMaxLines(1);

        // Uses gaugeId as it stands at construction time.
        this.setTag("HorizontalBarGauge" + this.gaugeId);

        try {
            setTitleResource();

            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the saved config is applied once, not on every later layout
                    // pass.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    HorizontalBarGauge gauge = (HorizontalBarGauge) HorizontalBarGauge.this;

                    // Each group is applied only when its def flag is false; a null config skips
                    // everything and leaves the layout's styling.
                    if (gauge.customizeOption != null) {
                        if (gauge.customizeOption.defBackground == false) {
                            gauge.setBgColor(gauge.customizeOption.bgColor);
                            gauge.setBdrColor(gauge.customizeOption.bdrColor);
                            gauge.setBdrSize(gauge.customizeOption.bdrSize);
                        }
                        if (gauge.customizeOption.defTitle == false) {
                            gauge.setTitle(gauge.customizeOption.title);
                            gauge.setTitleColor(gauge.customizeOption.titleColor);
                            gauge.setTitleSize(gauge.customizeOption.titleSize);
                        }
                        if (gauge.customizeOption.defValue == false) {
                            gauge.setFont(gauge.customizeOption.isDigitFont);
                            gauge.setValueFormat(gauge.customizeOption.valueFormat);
                            gauge.setValueColor(gauge.customizeOption.valueColor);
                            gauge.setValueSize(gauge.customizeOption.valueSize);
                        }
                        if (gauge.customizeOption.defUnit == false) {
                            gauge.setUnitColor(gauge.customizeOption.unitColor);
                            gauge.setUnitSize(gauge.customizeOption.unitSize);
                        }
                        if (gauge.customizeOption.defBar == false) {
                            gauge.setGaugeStyle(gauge.customizeOption.gaugeBgColor, gauge.customizeOption.gaugeValueColor, gauge.customizeOption.gaugeCornerRadius);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.addView(view);
    }

    /**
     * All three setters edit the bar's current progress drawable, so this must run after any
     * setProgressDrawable call.
     */
    public final void setGaugeStyle(String gaugeBgColor, String gaugeValueColor, int cornerRadius) {
        setGaugeBackground(gaugeBgColor);
        setGaugeValueColor(gaugeValueColor);
        setGaugeCornerRadius(cornerRadius);
    }

    /**
     * Maps each reading type to its title string; a type not listed leaves the title untouched,
     * while the unit text is set for every type from UnitHelper.
     */
    public final void setTitleResource() {
        switch (this.dataType) {
            case EngineLoad:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_engineLoad, titleView);
                break;
            case Rpm:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_rpm, titleView);
                break;
            case CoolantTemp:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_engineCoolantTemp, titleView);
                break;
            case Speed:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_speed, titleView);
                break;
            case IntakeTemp:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_intakeTemp, titleView);
                break;
            case Maf:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_maf, titleView);
                break;
            case Torque:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_engineTorque, titleView);
                break;
            case Tps:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_tps, titleView);
                break;
            case FuelFuelRate:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_momentFuelConsumed, titleView);
                break;
            case MomentEconomy:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_momentFuelEffciency, titleView);
                break;
            case StartingEconomy:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_fuelEffciency, titleView);
                break;
            case FuelConsumed:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_fuelConsumed, titleView);
                break;
            case DrvDist:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_distance, titleView);
                break;
            case AvgSpeed:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_avgSpeed, titleView);
                break;
            case IntakePress:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_intakePress, titleView);
                break;
            case Dpf:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_dpf, titleView);
                break;
            case DpfTemp:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_dpfTemp, titleView);
                break;
            case Hybrid:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_batteryVoltage, titleView);
                break;
            case EngineOilTemp:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_engineOilTemp, titleView);
                break;
            case IdleFuelConsumed:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_idlingFuelConsumed, titleView);
                break;
            case AmbientAirTemp:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_barometricTemp, titleView);
                break;
            case AbsolutePress:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_barometricPress, titleView);
                break;
            case Egt1:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_egt1Temp, titleView);
                break;
            case Egt2:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_egt2Temp, titleView);
                break;
            case RealHybrid:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_hybrid, titleView);
                break;
            case Rps:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_rps, titleView);
                break;
            case Aps:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_aps, titleView);
                break;
            case FuelLevel:
                DataSetItemMapper.setTextFromResourceHost(this, R.string.data_fuelLevel, titleView);
                break;
        }
        unitView.setText(UnitHelper.getUnit(this.dataType));
    }

    /**
     * Example for 400 × 200: the bar is 360 × 50 at (20, 75), centered; the title sits at y 6 with
     * height 30; value and unit views each span the whole area. scale becomes 20, so value text is
     * 20, unit text 24, and title text 22 times the factor AppContextHolder gives for the title's
     * length.
     */
    @Override
    public void setAutoScaling(int newW, int newH) {
        this.layout.setScaleSize(newW, newH);
        this.layout.moveChildView(progressBar, newW * 0.5f - (newW * 0.9f) / 2, newH * 0.5f - (newH * 0.25f) / 2, newW * 0.9f, newH * 0.25f);
        this.layout.moveChildView(titleView, 0, newH * 0.03f, newW, newH * 0.15f);
        this.layout.moveChildView(dataView, 0, 0, newW, newH);
        this.layout.moveChildView(unitView, 0, 0, newW, newH);

        if (newW > newH) {
            this.scale = newH * 0.1f;
        } else {
            this.scale = newW * 0.1f;
        }

        // Title length stays 0 if the view or its text is missing, and any error while reading it
        // is only printed.
        int titleLength = 0;
        try {
            if (this.titleView != null && this.titleView.getText() != null) {
                titleLength = this.titleView.getText().length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.layout.setScale_TextSize(this.titleView, this.scale * 1.1f * AppContextHolder.getTitleTextSize(titleLength));
        this.layout.setScale_TextSize(this.dataView, this.scale);
        this.layout.setScale_TextSize(this.unitView, this.scale * 1.2f);
    }

    /**
     * The border color lives in the parent FrameLayout's layered background, in the layer with id
     * drawable_dashboard_background; setBdrSize controls the margin through which that layer
     * shows.
     */
    public void setBdrColor(String color) {
        FrameLayout frameLayout = (FrameLayout) layout.getParent();
        LayerDrawable layerDrawable = (LayerDrawable) frameLayout.getBackground();
        GradientDrawable shape = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.drawable_dashboard_background);
        shape.setColor(Color.parseColor(color));
    }

    /**
     * The size in dp becomes the inner layout's margin on all four sides. The inner background's
     * corner radius is 20 − size dp, so a thicker border gives tighter inner corners: size 5 gives
     * 15 dp. mutate keeps the edit off other views sharing the drawable's constant state.
     */
    public void setBdrSize(int size) {
        int px = (int) DisplayUtil.convertDpToPixel(size);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        params.setMargins(px, px, px, px);
        layout.setLayoutParams(params);

        StateListDrawable drawable = (StateListDrawable) layout.getBackground().mutate();
        DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) drawable.getConstantState();
        Drawable[] children = drawableContainerState.getChildren();
        GradientDrawable gridItemDrawable = (GradientDrawable) children[0].mutate();
        gridItemDrawable.setCornerRadius(DisplayUtil.convertDpToPixel(20 - size));
    }

    /**
     * Recolors the first state of the inner layout's StateListDrawable; mutate first so other
     * users of the same resource keep their color. Color.parseColor throws on a string it cannot
     * read.
     */
    public void setBgColor(String color) {
        StateListDrawable drawable = (StateListDrawable) layout.getBackground().mutate();
        DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) drawable.getConstantState();
        Drawable[] children = drawableContainerState.getChildren();
        GradientDrawable gridItemDrawable = (GradientDrawable) children[0].mutate();
        gridItemDrawable.setColor(Color.parseColor(color));
    }

    /**
     * The value text is bold in both cases; only the typeface changes, null meaning the default
     * one.
     */
    public void setFont(boolean isDigitFont) {
        if (isDigitFont) {
            dataView.setTypeface(FontProvider.getDjbgetdigitalTypeFace(getContext()), Typeface.BOLD);
        } else {
            dataView.setTypeface(null, Typeface.BOLD);
        }
    }

    /**
     * Layer 0 of the bar's LayerDrawable is the track behind the fill.
     */
    public void setGaugeBackground(String color) {
        LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable().mutate();
        Drawable backgroundDrawable = layerDrawable.getDrawable(0);
        GradientDrawable gradientDrawable = (GradientDrawable) backgroundDrawable.mutate();
        gradientDrawable.setColor(Color.parseColor(color));
    }

    /**
     * Track and fill get the same radius. The default bar forces 100, otherwise the given value is
     * used; pixels = radius × dp(3.75) / 15, i.e. radius / 4 dp, so 15 gives 3.75 dp and 100 gives
     * 25 dp. DisplayUtil.init runs first so the dp conversion has the context.
     */
    public void setGaugeCornerRadius(int cornerRadius) {
        LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable().mutate();
        Drawable backgroundDrawable = layerDrawable.getDrawable(0);
        GradientDrawable gradientDrawable = (GradientDrawable) backgroundDrawable.mutate();
        Drawable progressDrawable = layerDrawable.getDrawable(1);
        ClipDrawable clipDrawable = (ClipDrawable) progressDrawable.mutate();
        Drawable progressDrawable2 = clipDrawable.getDrawable();
        GradientDrawable progressGradientDrawable = (GradientDrawable) progressDrawable2.mutate();
        int radiusValue = customizeOption.defBar ? 100 : cornerRadius;
        DisplayUtil.init(getContext());
        float floatValue = (radiusValue * DisplayUtil.convertDpToPixel(3.75f)) / 15;
        gradientDrawable.setCornerRadius(floatValue);
        progressGradientDrawable.setCornerRadius(floatValue);
    }

    /**
     * Layer 1 is a ClipDrawable that reveals its wrapped fill shape in proportion to progress; the
     * color is set on that inner shape.
     */
    public void setGaugeValueColor(String color) {
        LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable().mutate();
        Drawable progressDrawable = layerDrawable.getDrawable(1);
        ClipDrawable clipDrawable = (ClipDrawable) progressDrawable.mutate();
        Drawable progressDrawable2 = clipDrawable.getDrawable();
        GradientDrawable progressGradientDrawable = (GradientDrawable) progressDrawable2.mutate();
        progressGradientDrawable.setColor(Color.parseColor(color));
    }

    /**
     * Animates the bar's progress property from its current value to the target over 500 ms at
     * constant speed. setAutoCancel makes a new animator cancel one already running on the same
     * property, so rapid readings do not pile up.
     */
    public synchronized void setProgressWithAnimate(int progess) {
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progess);
        animation.setAutoCancel(true);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.start();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(String color) {
        titleView.setTextColor(Color.parseColor(color));
    }

    /**
     * 22 is the baseline size: both the title box height and its text scale by size / 22, so 11
     * halves them and 22 matches setAutoScaling. Box dimensions come from the layout's scale width
     * and height.
     */
    public void setTitleSize(int size) {
        this.layout.moveChildView(this.titleView, 0, this.layout.getScaleHeight() * 0.03f, this.layout.getScaleWidth(), this.layout.getScaleHeight() * 0.15f * size / 22);
        this.layout.setScale_TextSize(this.titleView, this.scale * 1.1f * AppContextHolder.getTitleTextSize(this.titleView.getText().length()) * size / 22);
        this.layout.requestLayout();
    }

    public void setUnitColor(String color) {
        unitView.setTextColor(Color.parseColor(color));
    }

    /**
     * 15 is the baseline: size 15 gives scale × 1.2, as in setAutoScaling, and 30 doubles it.
     */
    public void setUnitSize(int size) {
        this.layout.setScale_TextSize(this.unitView, this.scale * 1.2f * size / 15);
        this.layout.requestLayout();
    }

    public void setValueColor(String color) {
        dataView.setTextColor(Color.parseColor(color));
    }

    /**
     * Only stores the pattern; the displayed text changes on the next setData call.
     */
    public void setValueFormat(String format) {
        this.customizeOption.valueFormat = format;
    }

    /**
     * 15 is the baseline: size 15 gives exactly scale, the value setAutoScaling uses.
     */
    public void setValueSize(int size) {
        this.layout.setScale_TextSize(this.dataView, this.scale * size / 15);
        this.layout.requestLayout();
    }

    /**
     * Static entry point for the shared handler; setData then drops the message if its type does
     * not match the gauge.
     */
    public static void updateGauge(HorizontalBarGauge gauge, GaugeMessage msg) {
        gauge.setData(msg);
    }
}
