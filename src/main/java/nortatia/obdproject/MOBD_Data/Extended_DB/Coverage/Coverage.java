/*
 * Holds one diagnosis-coverage record. Each record carries the vehicle model, model year and
 * engine type in Korean and English, the ECU system code it applies to, its display names, an
 * update time and a supported flag. Records are built through the twelve-argument constructor,
 * either directly or by getStandardDiagnosisCoverage, which fills one from a VehicleProfile and
 * tags it with the STANDARD code. The localized getters read the shared language setting through
 * the main application context on every call and pick the Korean or English field. Two records
 * count as the same coverage when model year and ECU code match and the engine type matches in
 * either language.
 */
package nortatia.obdproject.MOBD_Data.Extended_DB.Coverage;

import androidx.core.content.ContextCompat;

import com.yandex.mobile.ads.impl.A1_2;

import java.io.Serializable;
import java.util.Objects;

import nortatia.obdproject.DataManager.SharedPref.SettingShared;

import nortatia.obdproject.MOBD_Data.Profile.VehicleProfile;

import nortatia.obdproject.R;

import app.AppContext;

public class Coverage implements Serializable {
    int _id;
    public String region_name;
    String model_name_en;
    String model_name_ko;
    int model_year;
    String engine_type_ko;
    String engine_type_en;
    String name_en;
    String name_ko;
    String ecu_system_code;
    String update_time;
    /**
     * Stored as an int flag; the standard coverage sets it to 1.
     */
    int supported;

    /**
     * Marker ECU system code: getName checks for it and returns the standard diagnosis string
     * resource instead of the stored names.
     */
    public static final String STANDARD = "STANDARD";

    /**
     * Builds the standard-diagnosis entry for the profile with _id 0 and supported 1, copying
     * region, model names and engine types from it. modelYear goes through Integer.parseInt, so a
     * year string such as "2019a" throws NumberFormatException. A null model or engineType throws
     * NullPointerException.
     */
    public static Coverage getStandardDiagnosisCoverage(VehicleProfile vehicleProfile) {
        // The same result is used for both name_en and name_ko, so both localized names match.
        String standardName = A1_2.h(R.string.standard_diagnosis);

        // Arguments follow the constructor's order, where engine_type_en comes before
        // engine_type_ko, the reverse of the field declaration order.
        return new Coverage(
                0,
                vehicleProfile.regionName,
                vehicleProfile.model.modelName_en,
                vehicleProfile.model.modelName_ko,
                Integer.parseInt(vehicleProfile.modelYear),
                vehicleProfile.engineType.engineType_en,
                vehicleProfile.engineType.engineType_ko,
                standardName,
                standardName,
                STANDARD,
                A1_2.g(),
                1);
    }

    public Coverage(int _id, String region_name, String model_name_en, String model_name_ko, int model_year, String engine_type_en, String engine_type_ko, String name_en, String name_ko, String ecu_system_code, String update_time, int supported) {
        this._id = _id;
        this.region_name = region_name;
        this.model_name_en = model_name_en;
        this.model_name_ko = model_name_ko;
        this.model_year = model_year;
        this.engine_type_en = engine_type_en;
        this.engine_type_ko = engine_type_ko;
        this.name_en = name_en;
        this.name_ko = name_ko;
        this.ecu_system_code = ecu_system_code;
        this.update_time = update_time;
        this.supported = supported;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Coverage coverage = (Coverage) o;
        // Model year and ECU code must both match, but only one engine type pair has to. For
        // example, year 2020 and code "X" with engine_type_en both "2.0" but different
        // engine_type_ko still compare equal. _id, names, region, update time and supported are
        // ignored.
        return model_year == coverage.model_year
                && (Objects.equals(engine_type_ko, coverage.engine_type_ko) || Objects.equals(engine_type_en, coverage.engine_type_en))
                && Objects.equals(ecu_system_code, coverage.ecu_system_code);
    }

    @Override
    public int hashCode() {
        // Hashes only the two fields that equals always requires to match, so equal records get
        // equal hashes even when they matched through different engine type languages.
        return Objects.hash(model_year, ecu_system_code);
    }

    @Override
    public String toString() {
        return "Coverage{" +
                "_id=" + _id +
                ", model_detail_name_en='" + model_name_en + '\'' +
                ", model_detail_name_ko='" + model_name_ko + '\'' +
                ", model_year=" + model_year +
                ", engine_type_ko='" + engine_type_ko + '\'' +
                ", engine_type_en='" + engine_type_en + '\'' +
                ", name_en='" + name_en + '\'' +
                ", name_ko='" + name_ko + '\'' +
                ", ecu_system_code='" + ecu_system_code + '\'' +
                ", update_time='" + update_time + '\'' +
                '}';
    }

    public String getName_ko() {
        return name_ko;
    }

    public String getName_en() {
        return name_en;
    }

    public String getEcu_system_code() {
        return ecu_system_code;
    }

    public String getEngine_type_ko() {
        return engine_type_ko;
    }

    public String getEngine_type_en() {
        return engine_type_en;
    }

    public String getEngine_type() {
        // The setting is read again on each call, so the result follows the current language
        // rather than the one in effect at construction.
        return SettingShared.isKorean(AppContext.getMainContext()) ? getEngine_type_ko() : getEngine_type_en();
    }

    public void setEngine_type_en(String engine_type_en) {
        this.engine_type_en = engine_type_en;
    }

    public void setEngine_type_ko(String engine_type_ko) {
        this.engine_type_ko = engine_type_ko;
    }

    public void setModel_name_en(String model_detail_name_en) {
        this.model_name_en = model_detail_name_en;
    }

    public void setModel_name_ko(String model_detail_name_ko) {
        this.model_name_ko = model_detail_name_ko;
    }

    public String getModel_name_en() {
        return model_name_en;
    }

    public String getModel_name_ko() {
        return model_name_ko;
    }

    public String getModel_detail_name() {
        return SettingShared.isKorean(AppContext.getMainContext()) ? getModel_name_ko() : getModel_name_en();
    }

    public void setName_ko(String name_ko) {
        this.name_ko = name_ko;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public void setModel_year(int model_year) {
        this.model_year = model_year;
    }

    public int getModel_year() {
        return model_year;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void setEcu_system_code(String ecu_system_code) {
        this.ecu_system_code = ecu_system_code;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getName() {
        // ecu_system_code must be non-null here because equals is called on it. The STANDARD check
        // comes first, so the standard entry shows the current string resource rather than the
        // names stored when it was built.
        if(ecu_system_code.equals(STANDARD)) {
            return ContextCompat.getString(AppContext.getMainContext(), R.string.standard_diagnosis);
        }
        
        return SettingShared.isKorean(AppContext.getMainContext()) ? getName_ko() : getName_en();
    }
}
