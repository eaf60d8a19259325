/*
 * Holds two-letter ISO 3166-1 alpha-2 country codes as named string constants; the class has no
 * logic of its own and only exposes these values.
 */
package app.config;


public final class CountryCodes {
    public static final String KOREA = "KR";
    public static final String GERMANY = "DE";
    public static final String ITALY = "IT";
    /**
     * The ISO code for the United Kingdom is GB, not UK.
     */
    public static final String UK = "GB";
    public static final String US = "US";
    public static final String COLOMBIA = "CO";
    public static final String MEXICO = "MX";
    public static final String FRANCE = "FR";
    public static final String SPAIN = "ES";
    public static final String AUSTRIA = "AT";
    public static final String CANADA = "CA";
    public static final String POLAND = "PL";
    public static final String NETHERLANDS = "NL";
}
