/*
 * Holds one consumable record with its title code, change cycle and change-tracking values.
 * ExpendableDao builds it from a cursor in table column order, and the field order here follows
 * that order.
 */
package expendable;

public final class Expendable {
    /**
     * EXPENDABLE 테이블의 한 행
     */
    public int _id;
    public int userSN;
    public String expendableTitle;
    /**
     * Distances and cycle terms are kept as text. ExpendableDao writes them from string values,
     * for example "10000" and "12".
     */
    public String expendableCycleDist;
    public String expendableCycleTerm;
    public String expendableAfterDist;
    /**
     * Dates written by ExpendableDao use the yyyyMMdd pattern, eight digits with year, month and
     * day.
     */
    public String expendableChangeDate;
    public String expendablePreAfterDist;
    public String expendablePreChangeDate;
    public int expendableIsChange;

    /**
     * Copies each argument into the field of the same name. The id argument fills _id, which is
     * column 0 when read by ExpendableDao.getExpendableList.
     */
    public Expendable(
            int id, int userSN, String expendableTitle,
            String expendableCycleDist, String expendableCycleTerm,
            String expendableAfterDist, String expendableChangeDate, String expendablePreAfterDist,
            String expendablePreChangeDate, int expendableIsChange) {

        this._id = id;
        this.userSN = userSN;
        this.expendableTitle = expendableTitle;
        this.expendableCycleDist = expendableCycleDist;
        this.expendableCycleTerm = expendableCycleTerm;
        this.expendableAfterDist = expendableAfterDist;
        this.expendableChangeDate = expendableChangeDate;
        this.expendablePreAfterDist = expendablePreAfterDist;
        this.expendablePreChangeDate = expendablePreChangeDate;
        this.expendableIsChange = expendableIsChange;

    }
}
