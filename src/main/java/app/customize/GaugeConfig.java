/*
 * Plain style holder with no logic. The no-argument constructor leaves the colour strings null,
 * the sizes and range 0 and every def flag false. The full constructor stores every value as
 * given, with no checks or defaults.
 */
package app.customize;

/**
 * Style options of one dashboard gauge, as stored in the GAUGE_V2 style columns (colours as
 * "#RRGGBB" text, sizes in sp/dp, the value range and the def* flags that keep a part's default
 * look). Gauge views read and the customize screen changes the public fields directly.
 */
public final class GaugeConfig {
    public String bgColor;
    public String bdrColor;
    public int bdrSize;
    public String title;
    public String titleColor;
    public int titleSize;
    public String valueFormat;
    public String valueColor;
    public int valueSize;
    public String unitColor;
    public int unitSize;
    public String graphLnColor;
    public String graphLblColor;
    public String gaugeBgColor;
    public String gaugeValueColor;
    public int gaugeCornerRadius;
    /**
     * The range is stored as given. Nothing here checks that minRange is below maxRange.
     */
    public int maxRange;
    public int minRange;
    /**
     * The def flags are independent, one per gauge part.
     */
    public boolean defBackground;
    public boolean defTitle;
    public boolean defValue;
    public boolean defUnit;
    public boolean defGraph;
    public boolean defBar;
    public boolean isDigitFont;

    /**
     * Left empty, so the caller must fill the fields. Otherwise readers see null colours and zero
     * sizes.
     */
    public GaugeConfig() {
    }

    /**
     * Arguments follow GaugeDao.fillGaugeList, which reads them in GAUGE_V2 column order.
     */
    public GaugeConfig(String bgColor,
            String bdrColor,
            int bdrSize,
            String title,
            String titleColor,
            int titleSize,
            String valueFormat,
            String valueColor,
            int valueSize,
            String unitColor,
            int unitSize,
            String graphLnColor,
            String graphLblColor,
            String gaugeBgColor,
            String gaugeValueColor,
            int gaugeCornerRadius,
            int maxRange,
            int minRange,
            boolean defBackground,
            boolean defTitle,
            boolean defValue,
            boolean defUnit,
            boolean defGraph,
            boolean defBar,
            boolean isDigitFont) {
        // The arguments are positional, and several share a type (String colours, int sizes).
        // Swapping two neighbours still compiles but mixes up the style.
        this.bgColor = bgColor;
        this.bdrColor = bdrColor;
        this.bdrSize = bdrSize;
        this.title = title;
        this.titleColor = titleColor;
        this.titleSize = titleSize;
        this.valueFormat = valueFormat;
        this.valueColor = valueColor;
        this.valueSize = valueSize;
        this.unitColor = unitColor;
        this.unitSize = unitSize;
        this.graphLnColor = graphLnColor;
        this.graphLblColor = graphLblColor;
        this.gaugeBgColor = gaugeBgColor;
        this.gaugeValueColor = gaugeValueColor;
        this.gaugeCornerRadius = gaugeCornerRadius;
        this.maxRange = maxRange;
        this.minRange = minRange;
        this.defBackground = defBackground;
        this.defTitle = defTitle;
        this.defValue = defValue;
        this.defUnit = defUnit;
        this.defGraph = defGraph;
        this.defBar = defBar;
        this.isDigitFont = isDigitFont;
    }
}
