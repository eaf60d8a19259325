/*
 * Holds one vehicle model choice for a menu: a row id, an info table name, a model code, Korean
 * and English names and a next step value. All fields are public, mutable strings that can be
 * reached directly or through the getter and setter pairs. The displayed label comes from
 * toString.
 */
package app.menu.model;

import app.core2.AppContextHolder;

import app.prefs.AppSettings;

public final class ModelMenuItem {
    /**
     * The constructor copies its arguments in without checks, so any field may be null.
     */
    public String id, infoTable, modelCode, nameKo, nameEn, nextStep;

    public ModelMenuItem(String id, String infoTable, String modelCode, String nameKo, String nameEn, String nextStep) {
        this.id = id;
        this.infoTable = infoTable;
        this.modelCode = modelCode;
        this.nameKo = nameKo;
        this.nameEn = nameEn;
        this.nextStep = nextStep;
    }

    public String getInfo_table() {
        return infoTable;
    }

    public String getModel_code() {
        return modelCode;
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

    public void setModel_code(String modelCode) {
        this.modelCode = modelCode;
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
        // The language setting is read from the main context on each call, so the label follows a
        // language change on the next redraw; returns nameKo or nameEn, which may be null.
        return AppSettings.isKorean(AppContextHolder.getMainContext()) ? nameKo : nameEn;
    }
}
