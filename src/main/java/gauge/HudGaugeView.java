/*
 * Shows one live vehicle reading as a head-up gauge: a title, a number and a unit inside a
 * ScalableLayout inflated from the hud_gauge layout. Construction runs initView, which finds the
 * three text views, fills title and unit from the data type through bindTitle, and waits for the
 * first global layout to apply any saved customization. Readings arrive as GaugeMessage objects on
 * the static hudGaugeHandler, which calls setData on the target gauge; setData turns the raw float
 * into display text per data type and hands it to Data, which picks the final formatting.
 * Appearance changes arrive on customizeHandler, each message code mapping to one setter.
 * setAutoScaling computes textScale, which every size setter multiplies, so until it runs those
 * setters produce zero text sizes.
 */
package gauge;

import app.common.MessageCodes;
import app.customize.GaugeConfig;
import app.drive2.SensorReading;
import app.gauge.DataType;
import app.gauge.GaugeMessage;
import app.gauge.GaugeView;
import app.gauge.UnitHelper;
import app.prefs.AppSettings;
import app.text.CommonUtils;
import app.text.DataSetItemMapper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ssomai.android.scalablelayout.ScalableLayout;

import app.core2.AppContextHolder;
import app.core2.DateUtil;
import app.core2.FontProvider;

import display.DisplayUtil;

import app.mivalin.UnitConverter;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import nortatia.obdproject.R;

public final class HudGaugeView extends GaugeView {
    /**
     * One handler shared by every instance; each message names its own target gauge, so no
     * per-view handler is needed. It is built in the static initializer with the Callback-only
     * Handler constructor, which binds it to the looper of the thread that loads this class.
     */
    public static Handler hudGaugeHandler;
    public ScalableLayout scalableLayout;
    public TextView valueText;
    public TextView titleText;
    public TextView unitText;
    /**
     * Ten percent of the smaller side, set by setAutoScaling; the base that all title, value and
     * unit text sizes are multiplied from.
     */
    public float textScale;
    // set for time values, which are shown as already formatted text
    public boolean isTimeValue = false;
    /**
     * Set only for FuelCost in bindTitle; makes Data format without truncation and allows the
     * grouped "#,###" pattern.
     */
    public boolean isNeedFormat = false;
    /**
     * Each code from MessageCodes.whatOf maps to exactly one setter, and msg.obj must hold the
     * type that setter casts to: a String for colors, title and format, an Integer for sizes, a
     * Boolean for the font; any other type throws ClassCastException. Unmatched codes are ignored.
     */
    public Handler customizeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            if (msg.what == MessageCodes.whatOf(3)) {
                HudGaugeView.this.setBgColor((String) msg.obj);
            } else if (msg.what == MessageCodes.whatOf(4)) {
                HudGaugeView.this.setBdrColor((String) msg.obj);
            } else if (msg.what == MessageCodes.whatOf(5)) {
                HudGaugeView.this.setBdrSize((int) msg.obj);
            } else if (msg.what == MessageCodes.whatOf(6)) {
                HudGaugeView.this.setTitle((String) msg.obj);
            } else if (msg.what == MessageCodes.whatOf(7)) {
                HudGaugeView.this.setTitleColor((String) msg.obj);
            } else if (msg.what == MessageCodes.whatOf(8)) {
                HudGaugeView.this.setTitleSize((int) msg.obj);
            } else if (msg.what == MessageCodes.whatOf(9)) {
                HudGaugeView.this.setFont((boolean) msg.obj);
            } else if (msg.what == MessageCodes.whatOf(10)) {
                HudGaugeView.this.setValueFormat((String) msg.obj);
            } else if (msg.what == MessageCodes.whatOf(11)) {
                HudGaugeView.this.setValueColor((String) msg.obj);
            } else if (msg.what == MessageCodes.whatOf(12)) {
                HudGaugeView.this.setValueSize((int) msg.obj);
            } else if (msg.what == MessageCodes.whatOf(13)) {
                HudGaugeView.this.setUnitColor((String) msg.obj);
            } else if (msg.what == MessageCodes.whatOf(14)) {
                HudGaugeView.this.setUnitSize((int) msg.obj);
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * Sizes the layout to w by h and places the title in a band from 3% to 18% of the height while
     * value and unit span the whole area. Example with w 400 and h 200: textScale is 20, the title
     * box starts at y 6 with height 30, and the title, value and unit text sizes become 22, 64 and
     * 24, each of the first two further multiplied by its length-based factor.
     */
    @Override
    public void setAutoScaling(final int w, final int h) {
        this.scalableLayout.setScaleSize(w, h);
        this.scalableLayout.moveChildView(this.titleText, 0.0f, 0.03f * h, w, 0.15f * h);
        this.scalableLayout.moveChildView(this.valueText, 0.0f, 0.0f, w, h);
        this.scalableLayout.moveChildView(this.unitText, 0.0f, 0.0f, w, h);

        // Using the smaller side keeps the text proportional in both landscape and portrait
        // shapes.
        if (w > h) {
            this.textScale = h * 0.1f;
        }
        else {
            this.textScale = w * 0.1f;
        }

        // The current text lengths feed AppContextHolder's size factors; a missing view or text
        // leaves the length at 0.
        int titleLength = 0;
        int valueLength = 0;

        // Any failure while reading the text is only logged, and the length stays 0 so the scaling
        // below still runs.
        try {
            if (titleText != null && titleText.getText() != null) {
                titleLength = titleText.getText().length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (valueText != null && valueText.getText() != null) {
                valueLength = valueText.getText().length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.scalableLayout.setScale_TextSize(this.titleText, this.textScale * 1.1f * AppContextHolder.getTitleTextSize(titleLength));
        this.scalableLayout.setScale_TextSize(this.valueText, this.textScale * 3.2f * AppContextHolder.getDataTextSize(valueLength));
        this.scalableLayout.setScale_TextSize(this.unitText, this.textScale * 1.2f);

    }

    /**
     * Changes only the text; the length-based size factor is recomputed only by the next
     * setTitleSize or setAutoScaling.
     */
    public void setTitle(final String title) {
        this.titleText.setText((CharSequence) title);
    }

    public void setTitleColor(final String titleColor) {
        this.titleText.setTextColor(Color.parseColor(titleColor));
    }

    /**
     * Scales the title band height and text size by titleSize divided by 22, so 22 reproduces
     * exactly what setAutoScaling set and 44 doubles both. Example with a scale height of 200 and
     * titleSize 44: the band starts at y 6 and is 60 tall. The scale size is read back from the
     * layout, so setAutoScaling must have run first.
     */
    public void setTitleSize(final int titleSize) {
        this.scalableLayout.moveChildView(this.titleText, 0.0f, 0.03f * this.scalableLayout.getScaleHeight(), this.scalableLayout.getScaleWidth(), 0.15f * this.scalableLayout.getScaleHeight() * titleSize / 22.0f);
        this.scalableLayout.setScale_TextSize(this.titleText, this.textScale * 1.1f * AppContextHolder.getTitleTextSize(this.titleText.getText().length()) * titleSize / 22.0f);
        this.scalableLayout.requestLayout();
    }

    /**
     * Stores the pattern on the shared customizeOption, which must be non-null; the shown text is
     * not reformatted until the next Data call.
     */
    public void setValueFormat(final String valueFormat) {
        this.customizeOption.valueFormat = valueFormat;
    }

    /**
     * Either way the value is bold; false falls back to the default typeface.
     */
    public void setFont(final boolean isCustomFont) {
        if (isCustomFont) {
            this.valueText.setTypeface(FontProvider.getDjbgetdigitalTypeFace(this.getContext()), Typeface.BOLD);
        } else {
            this.valueText.setTypeface(null, Typeface.BOLD);
        }
    }

    public void setValueColor(final String valueColor) {
        this.valueText.setTextColor(Color.parseColor(valueColor));
    }

    /**
     * Multiplies the base value text size by valueSize divided by 65. Example with textScale 20
     * and a length factor of 1: valueSize 65 gives 64, 130 gives 128.
     */
    public void setValueSize(final int valueSize) {
        this.scalableLayout.setScale_TextSize(this.valueText, this.textScale * 3.2f * AppContextHolder.getDataTextSize(this.valueText.getText().length()) * valueSize / 65.0f);
        this.scalableLayout.requestLayout();
    }

    /**
     * Draws the border as an equal margin around scalableLayout, so the parent's background,
     * colored by setBdrColor, shows through it. The inner corner radius is 20 minus bdrSize in dp,
     * so bdrSize 5 gives a 5 dp margin and a 15 dp radius. Layout params must be
     * FrameLayout.LayoutParams, and the background must be a StateListDrawable whose first child
     * is a GradientDrawable; mutate keeps the change off other views sharing that drawable.
     */
    public void setBdrSize(final int bdrSize) {
        // Sizes are given in dp and converted to pixels so the border looks the same on any screen
        // density.
        final int convertDiato = (int) DisplayUtil.convertDpToPixel((float) bdrSize);
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.scalableLayout.getLayoutParams();
        params.setMargins(convertDiato, convertDiato, convertDiato, convertDiato);
        this.scalableLayout.setLayoutParams((ViewGroup.LayoutParams) params);

        ((GradientDrawable) ((DrawableContainer.DrawableContainerState) ((StateListDrawable) this.scalableLayout.getBackground().mutate()).getConstantState()).getChildren()[0].mutate()).setCornerRadius(DisplayUtil.convertDpToPixel(20.0f - (float) bdrSize));
    }

    /**
     * Colors the border area: the parent FrameLayout's background must be a LayerDrawable whose
     * drawable_dashboard_background layer is a GradientDrawable, otherwise the casts throw.
     */
    public void setBdrColor(final String bdrColor) {
        ((GradientDrawable) ((LayerDrawable) ((FrameLayout) this.scalableLayout.getParent()).getBackground()).findDrawableByLayerId(R.id.drawable_dashboard_background)).setColor(Color.parseColor(bdrColor));
    }

    /**
     * Fills the same first-child GradientDrawable whose corners setBdrSize rounds, mutated for the
     * same reason.
     */
    public void setBgColor(final String bgColor) {
        ((GradientDrawable) ((DrawableContainer.DrawableContainerState) ((StateListDrawable) this.scalableLayout.getBackground().mutate()).getConstantState()).getChildren()[0].mutate()).setColor(Color.parseColor(bgColor));
    }

    public void setUnitColor(final String unitColor) {
        this.unitText.setTextColor(Color.parseColor(unitColor));
    }

    /**
     * Multiplies the base unit text size by unitSize divided by 15; with textScale 20, 15 gives 24
     * and 30 gives 48.
     */
    public void setUnitSize(final int unitSize) {
        this.scalableLayout.setScale_TextSize(this.unitText, this.textScale * 1.2f * unitSize / 15.0f);
        this.scalableLayout.requestLayout();
    }

    /**
     * Converts one reading to display text for the gauge carried in the message, not for this
     * view, and does nothing when the message's data type differs from that gauge's. Unit-bearing
     * types go through UnitConverter, time counters become mm:ss, and types absent from the switch
     * leave the shown value unchanged.
     */
    public void setData(final GaugeMessage gaugeMessage) {
        final HudGaugeView hudGaugeView = (HudGaugeView) gaugeMessage.gague;
        final SensorReading sensorReadingDataSet = gaugeMessage.srcData;
        final DataType dataType = gaugeMessage.dataType;
        if (hudGaugeView.dataType.equals(dataType)) {
            final float factor = sensorReadingDataSet.data;
            // String.valueOf of a float always includes a decimal point, for example 1500.0f
            // becomes "1500.0", which Data parses back.
            final String inputNum = String.valueOf(factor);
            switch (hudGaugeView.dataType) {
                case EngineLoad: {
                    Data(hudGaugeView, sensorReadingDataSet, inputNum);
                    break;
                }
                case Maf: {
                    Data(hudGaugeView, sensorReadingDataSet, inputNum);
                    break;
                }
                case StartingIdleTime: {
                    // The cast truncates fractional seconds, so 75.9 becomes 75 and shows as
                    // "01:15".
                    Data(hudGaugeView, sensorReadingDataSet, this.formatSeconds((int) factor));
                    break;
                }
                case IdleFuelConsumed: {
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(UnitConverter.getLiquid(this.getContext(), sensorReadingDataSet.data)));
                    break;
                }
                case AmbientAirTemp: {
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(UnitConverter.getTemp(this.getContext(), sensorReadingDataSet.data)));
                    break;
                }
                case Rps: {
                    final String pressUnit = AppSettings.getPress(this.getContext());
                    // A pressure setting of "0" shows the raw value; any other setting converts it
                    // first.
                    if (pressUnit.equals("0")) {
                        Data(hudGaugeView, sensorReadingDataSet, inputNum);
                        break;
                    }
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(UnitConverter.getPress(this.getContext(), sensorReadingDataSet.data)));
                    break;
                }
                case Egt1:
                case Egt2: {
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(UnitConverter.getTemp(this.getContext(), sensorReadingDataSet.data)));
                    break;
                }
                case Rpm: {
                    Data(hudGaugeView, sensorReadingDataSet, inputNum);
                    break;
                }
                case FuelCost: {
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(factor));
                    break;
                }
                case Speed: {
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(UnitConverter.getSpeed(this.getContext(), sensorReadingDataSet.data)));
                    break;
                }
                case MomentEconomy: {
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(UnitConverter.getLiquidAndDistance(this.getContext(), sensorReadingDataSet.data)));
                    break;
                }
                case FuelFuelRate: {
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(UnitConverter.getLiquid(this.getContext(), sensorReadingDataSet.data)));
                    break;
                }
                case FuelCutTime: {
                    Data(hudGaugeView, sensorReadingDataSet, this.formatSeconds((int) factor));
                    break;
                }
                case StartingEconomy: {
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(UnitConverter.getLiquidAndDistance(this.getContext(), sensorReadingDataSet.data)));
                    break;
                }
                case Torque: {
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(UnitConverter.getTorque(this.getContext(), sensorReadingDataSet.data)));
                    break;
                }
                case CoolantTemp: {
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(UnitConverter.getTemp(this.getContext(), sensorReadingDataSet.data)));
                    break;
                }
                case EngineOilTemp: {
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(UnitConverter.getTemp(this.getContext(), sensorReadingDataSet.data)));
                    break;
                }
                case FuelConsumed: {
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(UnitConverter.getLiquid(this.getContext(), sensorReadingDataSet.data)));
                    break;
                }
                case Tps: {
                    Data(hudGaugeView, sensorReadingDataSet, inputNum);
                    break;
                }
                case Aps: {
                    Data(hudGaugeView, sensorReadingDataSet, inputNum);
                    break;
                }
                case FuelLevel: {
                    Data(hudGaugeView, sensorReadingDataSet, inputNum);
                    break;
                }
                case DrvDist: {
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(UnitConverter.getDistance(this.getContext(), sensorReadingDataSet.data)));
                    break;
                }
                case DrvTime: {
                    Data(hudGaugeView, sensorReadingDataSet, this.formatSeconds((int) factor));
                    break;
                }
                case AvgSpeed: {
                    // Shows the running average from GaugeView's shared sumSpeed and cnt rather
                    // than this reading's value.
                    final float avgSpeed = GaugeView.sumSpeed / GaugeView.cnt;
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(UnitConverter.getSpeed(this.getContext(), avgSpeed)));
                    break;
                }
                case IntakePress: {
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(UnitConverter.getPress(this.getContext(), sensorReadingDataSet.data)));
                    break;
                }
                case IntakeTemp: {
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(UnitConverter.getTemp(this.getContext(), sensorReadingDataSet.data)));
                    break;
                }
                case DpfTemp: {
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(UnitConverter.getTemp(this.getContext(), sensorReadingDataSet.data)));
                    break;
                }
                case Dpf: {
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(sensorReadingDataSet.data));
                    break;
                }
                case Hybrid: {
                    // Rounds to one decimal: 12.34 becomes 123.4, rounds to 123, and shows as
                    // 12.3.
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(Math.round(sensorReadingDataSet.data * 10.0f) / 10.0));
                    break;
                }
                case AbsolutePress: {
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(UnitConverter.getPress(this.getContext(), sensorReadingDataSet.data)));
                    break;
                }
                case RealHybrid: {
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(Math.round(sensorReadingDataSet.data * 10.0f) / 10.0));
                    break;
                }
                case CurrentTime: {
                    // Shows the clock time and ignores the reading's value.
                    Data(hudGaugeView, sensorReadingDataSet, new DateUtil().getCurrentHourMin());
                    break;
                }
                case Acceleration_X:
                case Acceleration_Y:
                case Acceleration_Z: {
                    Data(hudGaugeView, sensorReadingDataSet, String.valueOf(sensorReadingDataSet.data));
                    break;
                }
            }
        }
    }

    /**
     * Writes inputNum into the gauge's value view, or "-" when the reading's find_flag is false.
     * Time values, marked by notFoundResult, are shown as passed, because text like "01:15" cannot
     * be parsed as a float. The isNeedFormat branch uses "#,###" when isWon is true, so 12345.6
     * shows as "12,346", and otherwise the configured pattern with default half-even rounding. The
     * last branch truncates toward zero, so pattern "0.0" shows 12.39 as "12.3" and -3.79 as
     * "-3.7". isNeedFormat and customizeOption are read from this view; through hudGaugeHandler
     * this view and gauge are the same object.
     */
    public void Data(HudGaugeView gauge, SensorReading srcData, String inputNum) {
        if (srcData.find_flag) {
            if (gauge.isTimeValue) {
                gauge.valueText.setText((CharSequence) inputNum);
            }
            else if (isNeedFormat) {
                NumberFormat df = AppSettings.isWon(getContext()) ? new DecimalFormat("#,###") : new DecimalFormat(customizeOption.valueFormat);
                gauge.valueText.setText(df.format(Float.parseFloat(inputNum)));
            }
            else {
                DecimalFormat df = new DecimalFormat(customizeOption.valueFormat);
                df.setRoundingMode(RoundingMode.DOWN);
                gauge.valueText.setText(df.format(Float.parseFloat(inputNum)));
            }
        } else {
            gauge.valueText.setText((CharSequence) "-");
        }
    }

    /**
     * Finds the views before bindTitle, which writes into them, and tags the view with "HudGauge"
     * plus gaugeId. Customization is applied in a global layout listener that removes itself
     * first, so it runs once, on the first layout pass, and later layouts do not reapply it. Each
     * group of settings is applied only when its def flag is false. The try catches failures from
     * bindTitle and registration only; exceptions inside the listener surface during layout.
     */
    public final void initView() {
        this.gaugeType = "HudGauge";
        final View rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.hud_gauge, (ViewGroup) null);
        this.scalableLayout = (ScalableLayout) rootView.findViewById(R.id.sl_customHudGauge);
        this.titleText = (TextView) rootView.findViewById(R.id.tv_hud_gauge_title);
        this.titleText.setMaxLines(1);
        this.valueText = (TextView) rootView.findViewById(R.id.tv_hud_gauge);
        this.valueText.setMaxLines(1);
        this.unitText = (TextView) rootView.findViewById(R.id.tv_hud_gauge_unit);
        this.unitText.setMaxLines(1);
        this.setTag((Object) ("HudGauge" + gaugeId));
        this.addView(rootView);
        try {
            this.bindTitle();
            this.getViewTreeObserver().addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    HudGaugeView.this.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) this);
                    if (HudGaugeView.this.customizeOption != null) {
                        if (!HudGaugeView.this.customizeOption.defBackground) {
                            HudGaugeView.this.setBgColor(HudGaugeView.this.customizeOption.bgColor);
                            HudGaugeView.this.setBdrColor(HudGaugeView.this.customizeOption.bdrColor);
                            HudGaugeView.this.setBdrSize(HudGaugeView.this.customizeOption.bdrSize);
                        }
                        if (!HudGaugeView.this.customizeOption.defTitle) {
                            HudGaugeView.this.setTitle(HudGaugeView.this.customizeOption.title);
                            HudGaugeView.this.setTitleColor(HudGaugeView.this.customizeOption.titleColor);
                            HudGaugeView.this.setTitleSize(HudGaugeView.this.customizeOption.titleSize);
                        }
                        if (!HudGaugeView.this.customizeOption.defValue) {
                            HudGaugeView.this.setFont(HudGaugeView.this.customizeOption.isDigitFont);
                            HudGaugeView.this.setValueFormat(HudGaugeView.this.customizeOption.valueFormat);
                            HudGaugeView.this.setValueColor(HudGaugeView.this.customizeOption.valueColor);
                            HudGaugeView.this.setValueSize(HudGaugeView.this.customizeOption.valueSize);
                        }
                        if (!HudGaugeView.this.customizeOption.defUnit) {
                            HudGaugeView.this.setUnitColor(HudGaugeView.this.customizeOption.unitColor);
                            HudGaugeView.this.setUnitSize(HudGaugeView.this.customizeOption.unitSize);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the title from a string resource per data type, and a type matching no branch leaves
     * the title unchanged. StartingIdleTime, FuelCutTime, DrvTime and CurrentTime call
     * notFoundResult, so Data later shows their preformatted text unparsed; FuelCost turns on
     * isNeedFormat. The unit is set for every type, and dataType must be non-null because equals
     * is called on it.
     */
    public final void bindTitle() {
        if (this.dataType.equals(DataType.EngineLoad)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_engineLoad, this.titleText);
        } else if (this.dataType.equals(DataType.Maf)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_maf, this.titleText);
        } else if (this.dataType.equals(DataType.StartingIdleTime)) {
            final String idleTime = this.getContext().getString(R.string.data_idleTime);
            this.titleText.setText((CharSequence) idleTime);
            notFoundResult();
        } else if (this.dataType.equals(DataType.IdleFuelConsumed)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_idlingFuelConsumed, this.titleText);
        } else if (this.dataType.equals(DataType.AmbientAirTemp)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_barometricTemp, this.titleText);
        } else if (this.dataType.equals(DataType.Rps)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_rps, this.titleText);
        } else if (this.dataType.equals(DataType.Egt1)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_egt1Temp, this.titleText);
        } else if (this.dataType.equals(DataType.Egt2)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_egt2Temp, this.titleText);
        } else if (this.dataType.equals(DataType.Rpm)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_rpm, this.titleText);
        } else if (this.dataType.equals(DataType.FuelCost)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_fuelCost, this.titleText);
            this.isNeedFormat = true;
        } else if (this.dataType.equals(DataType.Speed)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_speed, this.titleText);
        } else if (this.dataType.equals(DataType.MomentEconomy)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_momentFuelEffciency, this.titleText);
        } else if (this.dataType.equals(DataType.FuelFuelRate)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_momentFuelConsumed, this.titleText);
        } else if (this.dataType.equals(DataType.FuelCutTime)) {
            final String cutTime = this.getContext().getString(R.string.data_fuelcutTime);
            this.titleText.setText((CharSequence) cutTime);
            notFoundResult();
        } else if (this.dataType.equals(DataType.StartingEconomy)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_fuelEffciency, this.titleText);
        } else if (this.dataType.equals(DataType.Torque)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_engineTorque, this.titleText);
        } else if (this.dataType.equals(DataType.CoolantTemp)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_engineCoolantTemp, this.titleText);
        } else if (this.dataType.equals(DataType.EngineOilTemp)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_engineOilTemp, this.titleText);
        } else if (this.dataType.equals(DataType.FuelConsumed)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_fuelConsumed, this.titleText);
        } else if (this.dataType.equals(DataType.Tps)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_tps, this.titleText);
        } else if (this.dataType.equals(DataType.Aps)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_aps, this.titleText);
        } else if (this.dataType.equals(DataType.FuelLevel)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_fuelLevel, this.titleText);
        } else if (this.dataType.equals(DataType.DrvDist)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_distance, this.titleText);
        } else if (this.dataType.equals(DataType.DrvTime)) {
            final String drivingTime = this.getContext().getString(R.string.data_drivingTime);
            this.titleText.setText((CharSequence) drivingTime);
            notFoundResult();
        } else if (this.dataType.equals(DataType.AvgSpeed)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_avgSpeed, this.titleText);
        } else if (this.dataType.equals(DataType.IntakePress)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_intakePress, this.titleText);
        } else if (this.dataType.equals(DataType.IntakeTemp)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_intakeTemp, this.titleText);
        } else if (this.dataType.equals(DataType.DpfTemp)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_dpfTemp, this.titleText);
        } else if (this.dataType.equals(DataType.Dpf)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_dpf, this.titleText);
        } else if (this.dataType.equals(DataType.Hybrid)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_batteryVoltage, this.titleText);
        } else if (this.dataType.equals(DataType.RealHybrid)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_hybrid, this.titleText);
        } else if (this.dataType.equals(DataType.AbsolutePress)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_barometricPress, this.titleText);
        } else if (this.dataType.equals(DataType.CurrentTime)) {
            final String currentTime = this.getContext().getString(R.string.data_current_time);
            this.titleText.setText((CharSequence) currentTime);
            notFoundResult();
            // Shows the clock right away instead of the "-" that notFoundResult just wrote.
            this.valueText.setText((CharSequence) new DateUtil().getCurrentHourMin());
        } else if (this.dataType.equals(DataType.Acceleration_X)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_acceler_x, this.titleText);
        } else if (this.dataType.equals(DataType.Acceleration_Y)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_acceler_y, this.titleText);
        } else if (this.dataType.equals(DataType.Acceleration_Z)) {
            CommonUtils.setTextFromStringResource(this, R.string.data_acceler_z, this.titleText);
        }
        this.unitText.setText((CharSequence) UnitHelper.getUnit(this.dataType));
    }

    /**
     * Marks the value as preformatted time text for Data and shows "-" until the first reading
     * arrives.
     */
    public final void notFoundResult() {
        this.isTimeValue = true;
        this.valueText.setText((CharSequence) "-");
    }

    /**
     * Splits a count of seconds into zero-padded minutes and seconds: 125 becomes "02:05". Minutes
     * are not capped, so 3725 becomes "62:05".
     */
    public final String formatSeconds(int time) {
        final int mm = time / 60;
        time -= mm * 60;
        return CommonUtils.concatThreeStrings((mm < 10) ? DataSetItemMapper.concatInt("0", mm) : ("" + mm), ":", (time < 10) ? DataSetItemMapper.concatInt("0", time) : ("" + time));
    }

    /**
     * dataType is assigned before initView because bindTitle reads it.
     */
    public HudGaugeView(final Context context, final DataType dataType) {
        super(context);
        this.dataType = dataType;
        this.initView();
    }

    /**
     * customizeOption is assigned before initView so the layout listener it registers finds the
     * saved settings.
     */
    public HudGaugeView(final Context context, final DataType dataType, final GaugeConfig customizeOption) {
        super(context);
        this.dataType = dataType;
        this.customizeOption = customizeOption;
        this.initView();
    }

    /**
     * Sets neither dataType nor customizeOption before initView.
     */
    public HudGaugeView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    static {
        // msg.obj must be a GaugeMessage whose gague field is a HudGaugeView, or the casts throw.
        HudGaugeView.hudGaugeHandler = (Handler) new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message msg) {
                final GaugeMessage gaugeMessage = (GaugeMessage) msg.obj;
                ((HudGaugeView) gaugeMessage.gague).setData(gaugeMessage);
                return false;
            }
        });
    }
}
