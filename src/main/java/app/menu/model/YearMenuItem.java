/*
 * Holds one year choice for a menu: a row id, an info table name, a year code, the year text and a
 * next step value. All fields are public, mutable strings. Unlike the name-based items, the label
 * does not depend on language.
 */
package app.menu.model;

public final class YearMenuItem {
    /**
     * No field is checked, so null or empty values pass through unchanged.
     */
    public String id, infoTable, yearCode, year, nextStep;

    public YearMenuItem(String id, String infoTable, String yearCode, String year, String nextStep) {
        this.id = id;
        this.infoTable = infoTable;
        this.yearCode = yearCode;
        this.year = year;
        this.nextStep = nextStep;
    }

    public String getInfo_table() {
        return infoTable;
    }

    public String getNext_step() {
        return nextStep;
    }

    public String getYear() {
        return year;
    }

    public String getYear_code() {
        return yearCode;
    }

    public String get_id() {
        return id;
    }

    public void setInfo_table(String infoTable) {
        this.infoTable = infoTable;
    }

    public void setNext_step(String nextStep) {
        this.nextStep = nextStep;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setYear_code(String yearCode) {
        this.yearCode = yearCode;
    }

    public void set_id(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Returns the year text as it was stored, so the list shows null if year was never set.
        return year;
    }
}
