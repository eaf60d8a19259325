/*
 * Holds one model-detail choice for a menu: a row id, an info table name, a model-detail code,
 * Korean and English names and a next step value. All fields are public, mutable strings that can
 * be reached directly or through the getter and setter pairs. The label comes from toString.
 */
package app.menu.model;

import app.core2.AppContextHolder;

import app.prefs.AppSettings;

public final class ModelDetailMenuItem {
    /**
     * The constructor assigns each argument unchanged, with no checks, so a null argument stays
     * null in the matching field.
     */
    public String id, infoTable, modelDetailCode, nameKo, nameEn, nextStep;

    public ModelDetailMenuItem(String id, String infoTable, String modelDetailCode, String nameKo, String nameEn, String nextStep) {
        this.id = id;
        this.infoTable = infoTable;
        this.modelDetailCode = modelDetailCode;
        this.nameKo = nameKo;
        this.nameEn = nameEn;
        this.nextStep = nextStep;
    }

    public String getInfo_table() {
        return infoTable;
    }

    public String getModel_detail_code() {
        return modelDetailCode;
    }

    public String getName_en() {
        return nameEn;
    }

    public String getName_ko() {
        return nameKo;
    }

    public String getNext_step() {
        return nextStep;
    }

    public String get_id() {
        return id;
    }

    public void setInfo_table(String infoTable) {
        this.infoTable = infoTable;
    }

    public void setModel_detail_code(String modelDetailCode) {
        this.modelDetailCode = modelDetailCode;
    }

    public void setName_en(String nameEN) {
        this.nameEn = nameEN;
    }

    public void setName_ko(String nameKO) {
        this.nameKo = nameKO;
    }

    public void setNext_step(String nextStep) {
        this.nextStep = nextStep;
    }

    public void set_id(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Picks the Korean or English name from the app language setting, read from the main
        // context on each call, so a language change shows on the next redraw; the result may be
        // null.
        return AppSettings.isKorean(AppContextHolder.getMainContext()) ? nameKo : nameEn;
    }
}
