/*
 * Holds one engine choice for a menu: a row id, an info table name, an engine code, Korean and
 * English names and a next step value. All fields are public, mutable strings that can be reached
 * directly or through the getter and setter pairs. The list label comes from toString.
 */
package app.menu.model;

import app.core2.AppContextHolder;

import app.prefs.AppSettings;

public final class EngineMenuItem {
    /**
     * The constructor stores each argument as given, with no checks, so any of these may be null.
     */
    public String id, infoTable, engineCode, nameKo, nameEn, nextStep;

    public EngineMenuItem(String id, String infoTable, String engineCode, String nameKo, String nameEn, String nextStep) {
        this.id = id;
        this.infoTable = infoTable;
        this.engineCode = engineCode;
        this.nameKo = nameKo;
        this.nameEn = nameEn;
        this.nextStep = nextStep;
    }

    public String getEngine_code() {
        return engineCode;
    }

    public String getInfo_table() {
        return infoTable;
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

    public void setEngine_code(String engineCode) {
        this.engineCode = engineCode;
    }

    public void setInfo_table(String infoTable) {
        this.infoTable = infoTable;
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
        // Reads the language setting from the main context on every call, so a language change
        // shows the next time the label is drawn; returns nameKo or nameEn, either of which may be
        // null.
        return AppSettings.isKorean(AppContextHolder.getMainContext()) ? nameKo : nameEn;
    }
}
