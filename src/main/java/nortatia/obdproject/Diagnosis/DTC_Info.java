/*
 * Holds one diagnostic trouble code with a Korean and an English name. Lombok generates the
 * accessors, toString and both constructors, and getName returns whichever name matches the app's
 * language setting.
 */
package nortatia.obdproject.Diagnosis;

import app.AppContext;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import nortatia.obdproject.DataManager.SharedPref.SettingShared;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class DTC_Info {
    String dtc_code;
    String name_ko;
    String name_en;

    public String getName() {
        return SettingShared.isKorean(AppContext.getMainContext()) ? getName_ko() : getName_en();
    }
}
