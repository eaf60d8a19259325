/*
 * Shows one sensor value as a vertical progress bar with a title, a formatted number and a unit,
 * all inside a ScalableLayout inflated from a layout resource. Readings arrive as GaugeMessage
 * objects on the static verticalBarGaugeHandler, which passes each one to the gauge named in the
 * message. setData converts the raw reading to the user's units, writes the text, picks a normal
 * or warning bar drawable and animates the bar on a 0–180 scale. Styling arrives separately
 * through customizeHandler, and initView reapplies the stored GaugeConfig options once after the
 * first layout pass. setData and several setters read customizeOption, and the size setters
 * multiply textScale, which setAutoScaling sets.
 */
package gauge;

import app.text.DataSetItemMapper;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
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
import app.customize.GaugeConfig;
import app.drive2.SensorReading;
import app.mivalin.UnitConverter;
import app.gauge.DataType;
import app.gauge.GaugeMessage;
import app.gauge.GaugeView;
import app.gauge.UnitHelper;
import app.prefs.AppSettings;
import app.core2.AppContextHolder;
import app.core2.FontProvider;

import java.text.DecimalFormat;

import nortatia.obdproject.R;

import display.DisplayUtil;

public final class VerticalBarGauge extends GaugeView {

    /**
     * These views are looked up by id in initView, and every constructor calls initView, so they
     * are set once construction ends.
     */
    public ScalableLayout scalableLayout;
    public TextView titleView;
    public TextView dataView;
    public TextView unitView;
    public ProgressBar gaugeBar;

    /**
     * setAutoScaling sets this to a tenth of the smaller of width and height in dp. setTitleSize,
     * setValueSize and setUnitSize multiply it, so setAutoScaling must run first for their sizes
     * to be non-zero.
     */
    public float textScale;

    /**
     * Shared by all instances. Each message's obj must be a GaugeMessage whose gague field is a
     * VerticalBarGauge, so one handler can serve every bar gauge on screen. Built without a Looper
     * argument, it uses the Looper of the thread that initializes this class.
     */
    public static Handler verticalBarGaugeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message inMessage) {
            GaugeMessage update = (GaugeMessage) inMessage.obj;
            updateData((VerticalBarGauge) update.gague, update);
            // Returning false lets the Handler go on to its own handleMessage, which is not
            // overridden here and does nothing.
            return false;
        }
    });

    /**
     * Goes through the target gauge taken from the message rather than any fixed instance, so
     * setData runs on the gauge the update is addressed to.
     */
    public static void updateData(VerticalBarGauge verticalBarGauge, GaugeMessage update) {
        verticalBarGauge.setData(update);
    }

    /**
     * Each message code maps to one setter, and obj must match that setter's type: String for
     * colors, the title and the format, Integer for sizes and the corner radius, Boolean for the
     * font. Any other type fails on the cast. Codes not listed here are ignored.
     */
    public Handler customizeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message inMessage) {
            if (inMessage.what == MessageCodes.codeOf(3)) {
                setBgColor((String) inMessage.obj);
            } else if (inMessage.what == MessageCodes.codeOf(4)) {
                setBdrColor((String) inMessage.obj);
            } else if (inMessage.what == MessageCodes.codeOf(5)) {
                setBdrSize((Integer) inMessage.obj);
            } else if (inMessage.what == MessageCodes.codeOf(6)) {
                setTitle((String) inMessage.obj);
            } else if (inMessage.what == MessageCodes.codeOf(7)) {
                setTitleColor((String) inMessage.obj);
            } else if (inMessage.what == MessageCodes.codeOf(8)) {
                setTitleSize((Integer) inMessage.obj);
            } else if (inMessage.what == MessageCodes.codeOf(9)) {
                setFont((Boolean) inMessage.obj);
            } else if (inMessage.what == MessageCodes.codeOf(10)) {
                setValueFormat((String) inMessage.obj);
            } else if (inMessage.what == MessageCodes.codeOf(11)) {
                setValueColor((String) inMessage.obj);
            } else if (inMessage.what == MessageCodes.codeOf(12)) {
                setValueSize((Integer) inMessage.obj);
            } else if (inMessage.what == MessageCodes.codeOf(13)) {
                setUnitColor((String) inMessage.obj);
            } else if (inMessage.what == MessageCodes.codeOf(14)) {
                setUnitSize((Integer) inMessage.obj);
            } else if (inMessage.what == MessageCodes.codeOf(15)) {
                setGaugeBackground((String) inMessage.obj);
            }else if (inMessage.what == MessageCodes.codeOf(16)) {
                setGaugeValueColor((String) inMessage.obj);
            }else if (inMessage.what == MessageCodes.codeOf(17)) {
                setGaugeCornerRadius((Integer) inMessage.obj);
            }
            return false;
        }
    });

    /**
     * dataType is assigned before initView because setDataLabel, called inside initView, switches
     * on it to choose the title and unit text.
     */
    public VerticalBarGauge(Context context, DataType dataType) {
        super(context);
        this.dataType = dataType;
        initView();
    }

    /**
     * customizeOption is assigned before initView so the one-time layout listener registered there
     * can apply its stored styles.
     */
    public VerticalBarGauge(Context context, DataType dataType, GaugeConfig customizeOption) {
        super(context);
        this.dataType = dataType;
        this.customizeOption = customizeOption;
        initView();
    }

    /**
     * This constructor does not assign dataType, so setDataLabel switches on whatever value
     * GaugeView already holds.
     */
    public VerticalBarGauge(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Turns one reading into display text and bar progress. The value is converted to the user's
     * units per data type, formatted, mapped onto 0–180 and clamped. It is then compared with a
     * threshold to choose the normal or warning drawable before the animation starts.
     */
    private void setData(GaugeMessage update) {

        VerticalBarGauge verticalBarGauge = (VerticalBarGauge) update.gague;
        SensorReading data = update.srcData;
        DataType dataType = update.dataType;

        // Drops a message whose data type differs from the one this gauge was built for, so a
        // stray update cannot overwrite another sensor's display.
        if(verticalBarGauge.dataType.equals(dataType) == false){
            return;
        }

        // Defaults for data types that set nothing. Aps, Tps and Dpf enable warnings without
        // setting a threshold, so they warn against 70.
        float barPercent = 0.0f;
        boolean isZeroStart = false;
        boolean isWarning = false;
        int warningThreshold = 70;

        float displayValue = 0.0f;

        // Each case converts the raw value with UnitConverter. Cases that warn also convert their
        // raw threshold with the same function, so the comparison stays in one unit. isZeroStart
        // chooses the warning direction: true warns at or above the threshold, false warns below
        // it, as FuelLevel does under 30.
        switch (dataType) {
            case AmbientAirTemp:
                displayValue = UnitConverter.getTemp(getContext(), data.data);
                break;
            case CoolantTemp:
                isZeroStart = true;
                displayValue = UnitConverter.getTemp(getContext(), data.data);
                warningThreshold = (int) UnitConverter.getTemp(getContext(), 100.0f);
                isWarning = true;
                break;
            case EngineOilTemp:
                isZeroStart = true;
                displayValue = UnitConverter.getTemp(getContext(), data.data);
                warningThreshold = (int) UnitConverter.getTemp(getContext(), 115.0f);
                isWarning = true;
                break;
            case EngineLoad:
                isZeroStart = true;
                isWarning = true;
                displayValue = data.data;
                warningThreshold = 99;
                break;
            case Rpm:
                isWarning = true;
                isZeroStart = true;
                displayValue = data.data;
                warningThreshold = 4000;
                break;
            case DrvDist:
                displayValue = UnitConverter.getDistance(getContext(), data.data);
                break;
            case Speed:
                displayValue = UnitConverter.getSpeed(getContext(), data.data);
                break;
            case Aps:
                isZeroStart = true;
                isWarning = true;
                displayValue = data.data;
                break;
            case Tps:
                isZeroStart = true;
                isWarning = true;
                displayValue = data.data;
                break;
            case IntakePress:
                displayValue = UnitConverter.getPress(getContext(), data.data);
                break;
            case AbsolutePress:
                displayValue = UnitConverter.getPress(getContext(), data.data);
                break;
            case IntakeTemp:
                displayValue = UnitConverter.getTemp(getContext(), data.data);
                break;
            case Torque:
                isZeroStart = true;
                isWarning = true;
                displayValue = UnitConverter.getTorque(getContext(), data.data);
                warningThreshold = (int) UnitConverter.getTorque(getContext(), 529.0f);
                break;
            case MomentEconomy:
                displayValue = UnitConverter.getLiquidAndDistance(getContext(), data.data);
                break;
            case AvgSpeed:
                displayValue = UnitConverter.getSpeed(getContext(), data.data);
                break;
            case Maf:
                isZeroStart = false;
                isWarning = false;
                displayValue = data.data;
                break;
            case FuelConsumed:
                displayValue = UnitConverter.getLiquid(getContext(), data.data);
                break;
            case StartingEconomy:
                displayValue = UnitConverter.getLiquidAndDistance(getContext(), data.data);
                break;
            case FuelFuelRate:
                displayValue = UnitConverter.getLiquid(getContext(), data.data);
                break;
            case IdleFuelConsumed:
                displayValue = UnitConverter.getLiquid(getContext(), data.data);
                break;
            case FuelLevel:
                isZeroStart = false;
                isWarning = true;
                displayValue = data.data;
                warningThreshold = 30;
                break;
            case Hybrid:
                displayValue = data.data;
                break;
            case Rps:
                // When AppSettings.getPress returns "0", the value and a threshold of 529 are used
                // unconverted. Otherwise both are multiplied by 1000 before getPress converts
                // them.
                if (AppSettings.getPress(getContext()).equals("0")) {
                    isZeroStart = true;
                    isWarning = true;
                    displayValue = data.data;
                    warningThreshold = 529;
                } else {
                    isZeroStart = true;
                    isWarning = true;
                    displayValue = UnitConverter.getPress(getContext(), data.data * 1000.0f);
                    warningThreshold = (int) UnitConverter.getPress(getContext(), 529.0f * 1000.0f);
                }
                break;
            case Dpf:
                isZeroStart = true;
                isWarning = true;
                displayValue = data.data;
                break;
            case DpfTemp:
                displayValue = UnitConverter.getTemp(getContext(), data.data);
                break;
            case Egt1:
                displayValue = UnitConverter.getTemp(getContext(), data.data);
                break;
            case Egt2:
                displayValue = UnitConverter.getTemp(getContext(), data.data);
                break;
            case RealHybrid:
                isZeroStart = true;
                isWarning = false;
                displayValue = data.data;
                break;
            // For an unlisted type the value is 0 and the threshold is 0. With isZeroStart true, 0
            // < 0 is false, so the warning drawable is shown.
            default:
                displayValue = 0.0f;
                warningThreshold = 0;
                isZeroStart = true;
                isWarning = true;
                break;
        }

        // The DecimalFormat is built on every update from customizeOption.valueFormat, so a
        // pattern stored by setValueFormat shows on the next reading. When find_flag is false the
        // text becomes "-", but the bar is still driven by displayValue.
        if (data.find_flag) {
            DecimalFormat decimalFormat = new DecimalFormat(customizeOption.valueFormat);
            dataView.setText(decimalFormat.format(displayValue));
        } else {
            dataView.setText("-");
        }

        // Maps the value linearly onto 0–180, matching gaugeBar.setMax(180) in initView. For
        // example, minRange 0, maxRange 8000 and an rpm of 2000 give 2000*180/8000 = 45. Values
        // outside the range are then pinned to 0 or 180.
        barPercent = (displayValue - customizeOption.minRange) * 180 / (customizeOption.maxRange - customizeOption.minRange);
        if(displayValue > customizeOption.maxRange) {
            barPercent = 180;
        } else if(displayValue < customizeOption.minRange) {
            barPercent = 0;
        }

        // When defBar is false, the configured corner radius is passed to setGaugeStyle in place
        // of the default.
        int cornerRadius = 15;
        if(customizeOption.defBar == false) {
            cornerRadius = customizeOption.gaugeCornerRadius;
        }
        // Each branch installs a freshly mutated drawable, which drops earlier color and radius
        // changes. So when defBar is false, setGaugeStyle is run again after the swap. On warning
        // it passes a fixed color string in place of the configured value color.
        if (isWarning == true) {
            if(isZeroStart == true){
                if (displayValue < warningThreshold) {
                    gaugeBar.setProgressDrawable(getResources().getDrawable(R.drawable.vertical_progress_bar, null).mutate());
                    if(customizeOption.defBar == false) {
                        setGaugeStyle(customizeOption.gaugeBgColor, customizeOption.gaugeValueColor, cornerRadius);
                    }
                } else {
                    gaugeBar.setProgressDrawable(getResources().getDrawable(R.drawable.vertical_warning_progress_bar, null).mutate());
                    if(customizeOption.defBar == false) {
                        setGaugeStyle(customizeOption.gaugeBgColor, "#FF0084", cornerRadius);
                    }
                }
            } else {
                if (displayValue < warningThreshold) {
                    gaugeBar.setProgressDrawable(getResources().getDrawable(R.drawable.vertical_warning_progress_bar, null).mutate());
                    if(customizeOption.defBar == false) {
                        setGaugeStyle(customizeOption.gaugeBgColor, "#FF0084", cornerRadius);
                    }
                } else {
                    gaugeBar.setProgressDrawable(getResources().getDrawable(R.drawable.vertical_progress_bar, null).mutate());
                    if(customizeOption.defBar == false) {
                        setGaugeStyle(customizeOption.gaugeBgColor, customizeOption.gaugeValueColor, cornerRadius);
                    }
                }
            }
        } else {
            gaugeBar.setProgressDrawable(getResources().getDrawable(R.drawable.vertical_progress_bar, null).mutate());
            if(customizeOption.defBar == false) {
                setGaugeStyle(customizeOption.gaugeBgColor, customizeOption.gaugeValueColor, cornerRadius);
            }
        }

        // The cast truncates toward zero, so 45.9 becomes progress 45.
        setProgressWithAnimate((int) barPercent);
    }

    /**
     * All three setters edit whatever progress drawable is installed at that moment, so this must
     * run after setProgressDrawable or the styles land on a drawable that is about to be replaced.
     */
    public final void setGaugeStyle(String gaugeBgColor, String gaugeValueColor, int gaugeCornerRadius) {
        setGaugeBackground(gaugeBgColor);
        setGaugeValueColor(gaugeValueColor);
        setGaugeCornerRadius(gaugeCornerRadius);
    }

    /**
     * Inflates the layout, caches the child views and tags the view with gaugeId. It sets the
     * title and unit text right away, then defers applying customizeOption until the first global
     * layout. addView comes last, so it still runs if the try block fails.
     */
    public final void initView() {

        gaugeType = String.valueOf("VerticalBarGauge");

        View gaugeView = LayoutInflater.from(getContext()).inflate(R.layout.verticalbar_gauge, null);
        scalableLayout = gaugeView.findViewById(R.id.sl_verticalBarGauge);
        gaugeBar = gaugeView.findViewById(R.id.pb_verticalBarGauge);
        // 180 is the full scale that setData and setAutoScaling's bar assume. Changing it also
        // means changing the 180 in setData.
        gaugeBar.setMax(180);
        titleView = gaugeView.findViewById(R.id.tv_verticalBarGaugeTitle);
        titleView.setMaxLines(1);
        dataView = gaugeView.findViewById(R.id.tv_verticalBarGaugeData);
        dataView.setMaxLines(1);
        unitView = gaugeView.findViewById(R.id.tv_verticalBarGaugeUnit);
        unitView.setMaxLines(1);
        setTag("VerticalBarGauge" + String.valueOf(gaugeId));

        try {
            setDataLabel();
            this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself before doing any work, so the stored styles are
                    // applied exactly once and not on every later layout pass.
                    VerticalBarGauge.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Each group of styles is applied only when its def flag is false. A group
                    // left at its default keeps the inflated layout's appearance.
                    if (customizeOption != null) {
                        if (customizeOption.defBackground == false) {
                            setBgColor(customizeOption.bgColor);
                            setBdrColor(customizeOption.bdrColor);
                            setBdrSize(customizeOption.bdrSize);
                        }
                        if (customizeOption.defTitle == false) {
                            setTitle(customizeOption.title);
                            setTitleColor(customizeOption.titleColor);
                            setTitleSize(customizeOption.titleSize);
                        }
                        if (customizeOption.defValue == false) {
                            setFont(customizeOption.isDigitFont);
                            setValueFormat(customizeOption.valueFormat);
                            setValueColor(customizeOption.valueColor);
                            setValueSize(customizeOption.valueSize);
                        }
                        if (customizeOption.defUnit == false) {
                            setUnitColor(customizeOption.unitColor);
                            setUnitSize(customizeOption.unitSize);
                        }
                        if (customizeOption.defBar == false) {
                            setGaugeStyle(customizeOption.gaugeBgColor, customizeOption.gaugeValueColor, customizeOption.gaugeCornerRadius);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // An exception from setDataLabel or from registering the listener is only printed, and
            // the gauge is still added below.
            e.printStackTrace();
        }

        addView(gaugeView);
    }

    /**
     * Sets the title from a string resource via DataSetItemMapper according to dataType. A type
     * with no case keeps whatever title the layout had.
     */
    public final void setDataLabel() {

        switch (dataType) {
            case AmbientAirTemp:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_barometricTemp, titleView);
                break;

            case CoolantTemp:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_engineCoolantTemp, titleView);
                break;

            case EngineOilTemp:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_engineOilTemp, titleView);
                break;

            case EngineLoad:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_engineLoad, titleView);
                break;

            case Rpm:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_rpm, titleView);
                break;

            case DrvDist:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_distance, titleView);
                break;

            case Speed:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_speed, titleView);
                break;

            case Aps:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_aps, titleView);
                break;

            case Tps:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_tps, titleView);
                break;

            case AbsolutePress:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_barometricPress, titleView);
                break;

            case IntakePress:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_intakePress, titleView);
                break;

            case IntakeTemp:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_intakeTemp, titleView);
                break;

            case Torque:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_engineTorque, titleView);
                break;

            case MomentEconomy:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_momentFuelEffciency, titleView);
                break;

            case StartingEconomy:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_fuelEffciency, titleView);
                break;

            case AvgSpeed:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_avgSpeed, titleView);
                break;

            case Maf:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_maf, titleView);
                break;

            case FuelConsumed:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_fuelConsumed, titleView);
                break;

            case FuelLevel:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_fuelLevel, titleView);
                break;

            case FuelFuelRate:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_momentFuelConsumed, titleView);
                break;

            case IdleFuelConsumed:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_idlingFuelConsumed, titleView);
                break;

            case Hybrid:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_batteryVoltage, titleView);
                break;

            case Rps:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_rps, titleView);
                break;

            case Dpf:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_dpf, titleView);
                break;

            case DpfTemp:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_dpfTemp, titleView);
                break;

            case Egt1:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_egt1Temp, titleView);
                break;

            case Egt2:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_egt2Temp, titleView);
                break;

            case RealHybrid:
                DataSetItemMapper.setTextFromResourceFragment(this, R.string.data_hybrid, titleView);
                break;

            default:
                break;
        }

        // The unit text is set for every type, including those that fall to the default case.
        unitView.setText(UnitHelper.getUnit(dataType));

    }

    /**
     * ObjectAnimator drives the bar's "progress" property from its current value to the target
     * over 500 ms at a constant rate. setAutoCancel(true) cancels an animator still running on the
     * same bar and property, so rapid readings replace each other instead of competing.
     */
    public synchronized void setProgressWithAnimate(int progress) {

        ObjectAnimator animator = ObjectAnimator.ofInt(gaugeBar, "progress", progress);
        animator.setAutoCancel(true);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    public void setAutoScaling(int widthDp, int heightDp) {

        scalableLayout.setScaleSize(widthDp, heightDp);
        scalableLayout.moveChildView(gaugeBar, widthDp * 0.5f - widthDp * 0.25f / 2, heightDp*0.15f, widthDp*0.25f, heightDp*0.7f);
        scalableLayout.moveChildView(titleView, 0, heightDp*0.03f, widthDp, heightDp*0.15f);
        scalableLayout.moveChildView(dataView, 0, 0, widthDp, heightDp);
        scalableLayout.moveChildView(unitView, 0, 0, widthDp, heightDp);

        // Using the smaller side keeps text from overflowing a wide, short gauge or a tall, narrow
        // one.
        if (widthDp > heightDp) {
            textScale = heightDp * 0.1f;
        } else {
            textScale = widthDp * 0.1f;
        }

        int titleLength = 0;

        // The title length feeds AppContextHolder.getTitleTextSize, which gives the factor applied
        // to the title size. It stays 0 if the title view or its text is missing.
        try {
            if (titleView != null && titleView.getText() != null) {
                titleLength = titleView.getText().length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        scalableLayout.setScale_TextSize(titleView, AppContextHolder.getTitleTextSize(titleLength) * (textScale * 1.1f));
        scalableLayout.setScale_TextSize(dataView, textScale);
        scalableLayout.setScale_TextSize(unitView, textScale * 1.2f);

    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, and this
     * applies to every color setter below.
     */
    public void setTitleColor(String titleColor) {
        titleView.setTextColor(Color.parseColor(titleColor));
    }

    /**
     * With the digital typeface turned off, a null typeface with BOLD makes TextView fall back to
     * the default family in bold.
     */
    public void setFont(boolean isDigitFont) {
        if (isDigitFont) {
            dataView.setTypeface(FontProvider.getDjbgetdigitalTypeFace(getContext()), Typeface.BOLD);
        } else {
            dataView.setTypeface(null, Typeface.BOLD);
        }
    }

    /**
     * Only stores the pattern in the shared customizeOption. The displayed text changes when
     * setData next builds a DecimalFormat from it.
     */
    public void setValueFormat(String valueFormat) {
        customizeOption.valueFormat = valueFormat;
    }

    public void setValueColor(String valueColor) {
        dataView.setTextColor(Color.parseColor(valueColor));
    }

    public void setUnitColor(String unitColor) {
        unitView.setTextColor(Color.parseColor(unitColor));
    }

    /**
     * The bar's progress drawable is expected to be a LayerDrawable whose layer 0 is a
     * GradientDrawable track. mutate() gives this bar its own state, so recoloring does not reach
     * other views loaded from the same resource.
     */
    public void setGaugeBackground(String gaugeBgColor) {

        LayerDrawable layerDrawable = (LayerDrawable) gaugeBar.getProgressDrawable().mutate();
        GradientDrawable gd = (GradientDrawable) layerDrawable.getDrawable(0).mutate();
        gd.setColor(Color.parseColor(gaugeBgColor));
    }

    /**
     * Scales a radius of 3.75 dp by gaugeCornerRadius/15 and applies it to both the track and the
     * fill. A setting of 15 gives 3.75 dp. When defBar is true the setting is forced to 100,
     * giving 3.75*100/15 = 25 dp.
     */
    public void setGaugeCornerRadius(int gaugeCornerRadius) {

        LayerDrawable layerDrawable = (LayerDrawable) gaugeBar.getProgressDrawable().mutate();
        GradientDrawable backgroundDrawable = (GradientDrawable) layerDrawable.getDrawable(0).mutate();
        // Layer 1 is expected to be a ClipDrawable around a GradientDrawable. Rounding the inner
        // shape as well keeps the fill's corners matching the track.
        GradientDrawable valueDrawable = (GradientDrawable) ((ClipDrawable) layerDrawable.getDrawable(1).mutate()).getDrawable().mutate();

        if(customizeOption.defBar == true){
            gaugeCornerRadius = 100;
        }

        DisplayUtil.init(getContext());
        float radius = DisplayUtil.convertDpToPixel(3.75f);
        radius *= gaugeCornerRadius;

        radius /= 15;

        backgroundDrawable.setCornerRadius(radius);
        valueDrawable.setCornerRadius(radius);
    }

    /**
     * Colors the GradientDrawable inside the layer-1 ClipDrawable, which is the filled part of the
     * bar, leaving the track unchanged.
     */
    public void setGaugeValueColor(String gaugeValueColor) {

        LayerDrawable layerDrawable = (LayerDrawable) gaugeBar.getProgressDrawable().mutate();
        ClipDrawable clipDrawable = (ClipDrawable) layerDrawable.getDrawable(1).mutate();
        GradientDrawable gd = (GradientDrawable) clipDrawable.getDrawable().mutate();
        gd.setColor(Color.parseColor(gaugeValueColor));
    }

    /**
     * A titleSize of 22 reproduces setAutoScaling's title box height and text size, and 11 halves
     * both. The expressions are evaluated left to right in float, so no integer division truncates
     * the ratio.
     */
    public void setTitleSize(int titleSize) {
        scalableLayout.moveChildView(titleView, 0, scalableLayout.getScaleHeight() * 0.03f, scalableLayout.getScaleWidth(), scalableLayout.getScaleHeight() * 0.15f * titleSize / 22);
        scalableLayout.setScale_TextSize(titleView, AppContextHolder.getTitleTextSize(titleView.getText().length()) * (textScale * 1.1f) * titleSize / 22);
        scalableLayout.requestLayout();
    }

    /**
     * A valueSize of 15 gives textScale unchanged, and 30 doubles it. The float product comes
     * before the division, so the ratio is not truncated.
     */
    public void setValueSize(int valueSize) {
        scalableLayout.setScale_TextSize(dataView, textScale * valueSize / 15);
        scalableLayout.requestLayout();
    }

    /**
     * A unitSize of 15 keeps setAutoScaling's 1.2 × textScale.
     */
    public void setUnitSize(int unitSize) {
        scalableLayout.setScale_TextSize(unitView, textScale * 1.2f * unitSize / 15);
        scalableLayout.requestLayout();
    }

    /**
     * The layout background is expected to be a StateListDrawable. The StateListDrawable is
     * mutated first so that recoloring its first child drawable through the constant state does
     * not change other views sharing the resource.
     */
    public void setBgColor(String bgColor) {
        StateListDrawable background = (StateListDrawable) scalableLayout.getBackground().mutate();
        GradientDrawable gradientDrawable = (GradientDrawable) ((DrawableContainer.DrawableContainerState) background.getConstantState()).getChildren()[0].mutate();
        gradientDrawable.setColor(Color.parseColor(bgColor));
    }

    /**
     * Recolors the layer with id drawable_dashboard_background in the parent FrameLayout's
     * background. That color shows in the margin that setBdrSize leaves around the layout.
     */
    public void setBdrColor(String bdrColor) {
        LayerDrawable dashboard_background = (LayerDrawable) ((FrameLayout) scalableLayout.getParent()).getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) dashboard_background.findDrawableByLayerId(R.id.drawable_dashboard_background);
        gradientDrawable.setColor(Color.parseColor(bdrColor));
    }

    /**
     * Sets the border width as equal margins, in dp converted to pixels, around the layout inside
     * its FrameLayout parent. It then shrinks the inner corner radius to 20 − bdrSize dp, so a
     * border of 5 gives 15 dp corners: the wider the border, the tighter the corners.
     */
    public void setBdrSize(int bdrSize) {
        float defaultSize = 20.0f;
        int margin = (int) DisplayUtil.convertDpToPixel(bdrSize);
        FrameLayout.LayoutParams scalableLayoutParams = (FrameLayout.LayoutParams) scalableLayout.getLayoutParams();
        scalableLayoutParams.setMargins(margin, margin, margin, margin);
        scalableLayout.setLayoutParams(scalableLayoutParams);

        StateListDrawable background = (StateListDrawable) scalableLayout.getBackground().mutate();
        GradientDrawable gradientDrawable = (GradientDrawable) ((DrawableContainer.DrawableContainerState) background.getConstantState()).getChildren()[0].mutate();
        gradientDrawable.setCornerRadius(DisplayUtil.convertDpToPixel(defaultSize - bdrSize));
    }
}
