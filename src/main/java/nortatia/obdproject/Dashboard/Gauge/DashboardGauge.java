/*
 * Serializable description of one dashboard gauge built from a Parameter: display type, titles,
 * units, value range and number format. The constructor copies the names, parses the range and
 * resolves the source unit. setGaugeValue then reads the parameter's current value, converts it
 * when a UnitType matches, truncates it to the format's decimals and keeps the formatted text in
 * value. Titles and unit labels come from app resources through the main context, falling back to
 * the Korean or English name.
 */
package nortatia.obdproject.Dashboard.Gauge;

import logging.Logger;

import debug.ErrorLogger;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import format.StringFormatter;

import currency.CurrencyUtil;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.IntStream;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import nortatia.obdproject.Dashboard.unit.UnitType;
import nortatia.obdproject.DataManager.SharedPref.SettingShared;
import nortatia.obdproject.MOBD_Data.Extended_DB.Parameter.Parameter;
import nortatia.obdproject.R;
import nortatia.obdproject.Tools.Manager.Dashboard.DashboardManager;
import nortatia.obdproject.Tools.Manager.Dashboard.STD_Dashboard.StandardParameter;
import nortatia.obdproject.Tools.Manager.Dashboard.STD_Dashboard.extra.ExtraParameter;

import app.AppContext;

@Getter
@Setter
@ToString
public class DashboardGauge implements Serializable {
    ViewType viewType;

    String title_en;
    String title_ko;
    String title_display;
    String fromUnit;
    String toUnit;
    String valueFormat;
    boolean isAccent;
    boolean isWarning;
    boolean isCenterValue = true;
    boolean isYaxis;
    boolean isGraphValue;

    Integer min;
    Integer max;
    Integer minThreshold;
    Integer maxThreshold;
    Parameter parameter;
    String value;


    /**
     * min and max default to 0 and 100 and change only when both strings are present; they are
     * parsed as doubles and truncated, so "12.7" gives 12. If max fails to parse after min
     * succeeded, min keeps its parsed value while max stays 100.
     */
    public DashboardGauge(ViewType type, Parameter parameter) {
        this.viewType = type;
        this.parameter = parameter;
        title_en = parameter.name_en;
        title_ko = parameter.name_ko;
        this.min = 0;
        this.max = 100;
        if (!(parameter.min == null || parameter.min.isEmpty())
                && !(parameter.max == null || parameter.max.isEmpty())) {
            try {
                this.min = (int) Double.parseDouble(parameter.min);
                this.max = (int) Double.parseDouble(parameter.max);
            } catch (Exception e) {
                Logger.e(e.toString());
            }
        }
        setFromUnit();
    }

    /**
     * Returns the number to plot and rewrites value as display text. A null parameter value yields
     * "-" and the gauge minimum. Text that is neither "-" nor a plain decimal returns 0 and is
     * shown unchanged.
     */
    public float setGaugeValue() {

        float res = 0f;
        value = getParameterValue();
        if (value.equals("-")) {
            res = (float) Optional.ofNullable(getMin()).orElse(0);
        }
        // Example: "12.345" with no matching unit type and format "0.##" gives power 100,
        // floor(1234.5)/100 = 12.34 and text "12.34"; floor rounds negatives down, so -1.235
        // becomes -1.24.
        if (value.matches("-?\\d+(?:[.,]\\d+)?")) {
            try {
                NumberFormat nf = NumberFormat.getInstance(Locale.US);
                Number number = nf.parse(value);
                // When fromUnit names a known unit type, the number is converted from fromUnit to
                // toUnit; otherwise it is used as is.
                res = (Float) Optional.ofNullable(UnitType.getUnitType(fromUnit))
                        .map((o) -> {
                            return convertGaugeValue(this, number, o);
                        })
                        .orElse(number.floatValue());
                double power = Math.pow(10, getValueFormatPoint());
                res = (float) (Math.floor(res*power) / power);
                value = StringFormatter.getDecimalFormat(getValueFormat()).format(res);
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.e(e.toString());
            }
        }
        return res;
    }

    private static Float convertGaugeValue(DashboardGauge item, Number value, UnitType unitType) {
        return (float) unitType.convert(value.floatValue()
                , item.getFromUnit(), item.getToUnit());
    }

    /**
     * Resolves a unit label. A string resource named param wins, then the currency unit for the
     * standard fuel-cost parameter, then the ℃ symbol for "C"; any other text is returned
     * unchanged.
     */
    public String checkStringRes(String param) {
        Context context = AppContext.getMainContext();
        int parameterName = context.getResources()
                .getIdentifier(param, "string", context.getPackageName());
        if (parameterName != 0)
            return context.getString(parameterName);
        else if (this.parameter._id == ExtraParameter.Type._fuel_cost.getId()
                && "STANDARD".equals(this.parameter.ecu_system_code))
            return CurrencyUtil.getCurrencyUnit(context);
        else
            return Optional.ofNullable(param)
                    .filter(DashboardGauge::isCelsius)
                    .map(DashboardGauge::getCelsiusSymbol)
                    .orElse(param);
    }

    private static String getCelsiusSymbol(String unit) {
        return "\u2103";
    }

    private static boolean isCelsius(String s) {
        return s.equals("C");
    }

    /**
     * A set title_display overrides everything. In MOBD mode the parameter's own name is used.
     * Otherwise a title resource is chosen by id, with negative ids belonging to extra parameters,
     * and the name is the fallback when no resource exists.
     */
    public String getTitle() {
        if (this.title_display == null) {
            if(DashboardManager.isMOBD())
                return getDefaultTitle();

            Resources res = AppContext.getMainContext().getResources();
            int titleRes;
            if (this.parameter._id < 0)
                titleRes = ExtraParameter.getTitleRes(this.parameter._id);
            else
                titleRes = StandardParameter.getTitleRes(this.parameter._id);

            if (titleRes != 0)
                return res.getString(titleRes);

            return getDefaultTitle();
        }
        return title_display;
    }

    /**
     * Any value type becomes text through String.valueOf; null becomes "-", which setGaugeValue
     * treats as no reading.
     */
    public String getParameterValue() {
        return Optional.ofNullable(this.parameter.value)
                .map(String::valueOf)
                .orElse("-");
    }

    public String getDefaultTitle() {
        Context context = AppContext.getMainContext();
        return SettingShared.isKorean(context) ? this.title_ko : this.title_en;
    }

    /**
     * Prefers the target unit, then the source unit (recomputed once when unset), then the
     * parameter's raw unit; each passes through checkStringRes for display.
     */
    public String getStrUnit() {
        if (this.toUnit != null)
            return checkStringRes(this.toUnit);
        else if (this.fromUnit == null) {
            setFromUnit();
            if (this.fromUnit == null)
                return checkStringRes(this.parameter.unit);
            return checkStringRes(this.fromUnit);
        } else
            return checkStringRes(this.fromUnit);
    }

    public String getDefaultUnit() {
        return this.parameter.unit;
    }

    /**
     * Outside MOBD mode the unit text goes through checkStringRes before UnitType.getStrUnit sees
     * it.
     */
    public void setFromUnit() {
        String strUnit = DashboardManager.isMOBD() ?
                this.parameter.unit : checkStringRes(this.parameter.unit);

        // This calls the Lombok-generated setter for the field, not this no-argument method.
        this.setFromUnit(UnitType.getStrUnit(strUnit));
    }

    /**
     * The first call with no format stores the one derived from the parameter's decimal places, so
     * later calls reuse it.
     */
    public String getValueFormat() {
        return Optional.ofNullable(this.valueFormat).orElseGet(() -> getValueFormatOf(this));
    }

    /**
     * A format's index in getValueFormats equals its number of decimals, e.g. "0.##" is index 2; a
     * format not in the table counts as 0.
     */
    public int getValueFormatPoint() {
        return IntStream.range(0, getValueFormats().length)
                .filter((i) -> isValueFormatAt(i, this))
                .findFirst()
                .orElse(0);
    }

    /**
     * True when conv_rule contains "bit" or "value" in any case; a null rule never matches.
     */
    public boolean isTextOnly() {
        return Optional.ofNullable(this.parameter.conv_rule).orElse("").toLowerCase()
                .matches(".*(bit|value).*");
    }

    // region valueFormats
    private static boolean isValueFormatAt(int i, DashboardGauge item) {
        return getValueFormats()[i].equals(item.getValueFormat());
    }

    private static String getValueFormatOf(DashboardGauge item) {
        try {
            if (item.parameter.point >= 0 && item.parameter.point < getValueFormats().length)
                item.valueFormat = getValueFormats()[item.parameter.point];
            else
                // 범위 밖의 자릿수는 가장 긴 형식을 사용
                item.valueFormat = getValueFormats()[getValueFormats().length-1];
        } catch (Exception e) {
            // Both this fallback and the chosen format are stored on the item, so the lookup runs
            // once.
            item.valueFormat = "0";
            ErrorLogger.e(e.toString());
        }
        return item.valueFormat;
    }

    /**
     * Built on first use as "0", "0.#", "0.##", "0.###", "0.####".
     */
    static String[] valueFormats;

    public static String[] getValueFormats() {
        if (valueFormats == null) {
            valueFormats = IntStream.rangeClosed(0, 4)
                    .mapToObj(DashboardGauge::buildValueFormat)
                    .toArray(DashboardGauge::createStringArray);
        }
        return valueFormats;
    }

    private static String[] createStringArray(int size) {
        return new String[size];
    }

    private static String buildValueFormat(int i) {
        StringBuilder format = new StringBuilder("0");
        if (i > 0) format.append(".").append("#".repeat(i));
        return format.toString();
    }
    // endregion

    public enum ViewType {
        TEXT, GRAPH, CIRCLE, SEMI_CIRCLE, VERTICAL_BAR, HORIZONTAL_BAR;

        @StringRes
        public int getTypeNameRes() {
            switch (this) {
                case GRAPH:
                    return R.string.graph;
                case TEXT:
                    return R.string.text;
                case SEMI_CIRCLE:
                    return R.string.semi_circle;
                case CIRCLE:
                    return R.string.circle;
                case VERTICAL_BAR:
                    return R.string.vertical_bar;
                case HORIZONTAL_BAR:
                    return R.string.horizontal_bar;
            }
            // Every constant returns above, so this throw runs only if a constant is added without
            // a case.
            throw new IncompatibleClassChangeError();
        }

        @DrawableRes
        public int getPreviewRes() {
            switch (this) {
                case GRAPH:
                    return R.drawable.dashboard_preview_graph;
                case TEXT:
                    return R.drawable.dashboard_preview_text;
                case SEMI_CIRCLE:
                    return R.drawable.dashboard_preview_semicircle;
                case CIRCLE:
                    return R.drawable.dashboard_preview_circle;
                case VERTICAL_BAR:
                    return R.drawable.dashboard_preview_vbar;
                case HORIZONTAL_BAR:
                    return R.drawable.dashboard_preview_hbar;
            }
            throw new IncompatibleClassChangeError();
        }
    }
}
