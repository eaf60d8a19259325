/*
 * Names of the main-menu entries as kept in the stored sequence; DISABLE marks the split.
 */
package ui.editmain;

public enum MainMenuItemType {
    MONITORING, DIAGNOSIS, DASHBOARD, FUEL, RECORD, DRV_LOG, HUD, STYLE,
    EXPENDABLE, MELVOVEX,
    FAQ, SETTING,
    PARKING, BLACKBOX, SHOP, ENGINE,
    DISABLE;
}
