/*
 * Describes one ECU parameter row: how to request it (headers, command, timing), how to extract
 * and convert its bytes, its limits and unit, and a runtime value slot. Lombok supplies accessors,
 * toString, a builder and an all-arguments constructor, while equality covers only
 * ecu_system_code, request_header and request_cmd. getKey gives a separate identity: a hash of the
 * extraction fields for a non-negative _id, or the _id itself when it is negative, as it is after
 * the no-argument constructor sets it to -1. The copy constructor duplicates every field and
 * copies value through deepCopyValue.
 */
package nortatia.obdproject.MOBD_Data.Extended_DB.Parameter;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;

import nortatia.obdproject.DataManager.SharedPref.SettingShared;

import app.AppContext;

@Data
@Builder
@AllArgsConstructor
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class Parameter implements Serializable {

    /* ============================================================
     *  COLUMN DEFAULT VALUE PROVIDERS (@Default)
     * ============================================================ */

    // Primary key
    @Builder.Default public int _id = 0;

    // ECU identifier
    @EqualsAndHashCode.Include
    @Builder.Default public String ecu_system_code = null;

    // Localized names
    @Builder.Default public String name_ko = null;
    @Builder.Default public String name_en = null;

    // Request info
    @EqualsAndHashCode.Include
    @Builder.Default public String request_header = null;
    @Builder.Default public String response_header = null;
    @EqualsAndHashCode.Include
    @Builder.Default public String request_cmd = null;
    @Builder.Default public String comm_func_type = null;
    @Builder.Default public String negative_func_type = null; // 실패 처리 방식

    // Timing control parameters
    @Builder.Default public int request_delay_time = 0;
    @Builder.Default public int response_waiting_time = 0;  // ECU 응답 대기
    @Builder.Default public int waiting_time_after_response = 0;    // 응답 후 대기

    // Data extraction and parsing
    @Builder.Default public String data_pid = null;
    @Builder.Default public int data_pos = 0;
    @Builder.Default public int calc_type = 0;
    @Builder.Default public int data_size_type = 0;
    @Builder.Default public int data_size = 0;

    @Builder.Default public int bit_type = 0;

    // Conversion and display options
    @Builder.Default public String conv_rule = null; // 변환식 문자열
    @Builder.Default public int conv_opt = 0;

    @Builder.Default public String min = null;
    @Builder.Default public String max = null;

    @Builder.Default public String unit = null;
    @Builder.Default public int point = 0;

    // Metadata
    @Builder.Default public String data_index = null;
    @Builder.Default public String update_time = null;
    @Builder.Default public int supported = 0;

    // UI visibility flag
    @Builder.Default public int hidden = 0;

    /**
     * Current value of the parameter. The copy constructor duplicates it rather than sharing the
     * reference, except for the immutable types listed in deepCopyValue.
     */
    @Builder.Default public Object value = null;


    /* ============================================================
     *  MAIN METHODS
     * ============================================================ */

    public int getKey() {
        // DB상 파라미터
        if(_id >= 0)
            return Objects.hash(data_pos, data_pid, request_cmd, conv_rule, ecu_system_code);

        // Reached only for negative ids, such as the -1 from the no-argument constructor, which
        // are used as keys directly. Rows with _id 0 or above use the hash of data_pos, data_pid,
        // request_cmd, conv_rule and ecu_system_code, a different field set from the one equals
        // compares.
        return _id;
    }

    public String getName() {
        // Picks name_ko or name_en from the current language setting on each call; the chosen
        // field may be null if it was never set.
        return SettingShared.isKorean(AppContext.getMainContext()) ? this.name_ko : this.name_en;
    }

    // _id가 음수이면 getKey()는 _id를 그대로 키로 사용
    public Parameter() {
        this._id = -1;
    }

    public Parameter(int _id, String name_ko) {
        // Only the id and Korean name are set; name_en stays null, so getName returns null
        // whenever the setting is not Korean.
        this._id = _id;
        this.name_ko = name_ko;
    }

    public Parameter(Parameter other) {
        // Field-by-field copy: a field added to the class must also be copied here, or copies will
        // hold its default instead.
        this._id = other._id;
        this.ecu_system_code = other.ecu_system_code;
        this.name_ko = other.name_ko;
        this.name_en = other.name_en;
        this.request_header = other.request_header;
        this.response_header = other.response_header;
        this.request_cmd = other.request_cmd;
        this.comm_func_type = other.comm_func_type;
        this.negative_func_type = other.negative_func_type;
        this.request_delay_time = other.request_delay_time;
        this.response_waiting_time = other.response_waiting_time;
        this.waiting_time_after_response = other.waiting_time_after_response;
        this.data_pid = other.data_pid;
        this.data_pos = other.data_pos;
        this.calc_type = other.calc_type;
        this.data_size_type = other.data_size_type;
        this.data_size = other.data_size;
        this.bit_type = other.bit_type;
        this.conv_rule = other.conv_rule;
        this.conv_opt = other.conv_opt;
        this.min = other.min;
        this.max = other.max;
        this.unit = other.unit;
        this.point = other.point;
        this.data_index = other.data_index;
        this.update_time = other.update_time;
        this.supported = other.supported;
        this.hidden = other.hidden;
        // Routed through deepCopyValue so that a mutable value is not shared between the two
        // instances.
        this.value = deepCopyValue(other.value);
    }

    private Object deepCopyValue(Object value) {
        // Float, Double, Integer and String are immutable and returned as they are. Anything else
        // is written to JSON with Gson and parsed back as Object, which yields Gson's generic
        // types rather than the original class: a Long 5 comes back as the Double 5.0, and a
        // custom object comes back as a map of its fields.
        if (value instanceof Float || value instanceof Double || value instanceof Integer || value instanceof String) {
            return value;
        }

        // Complex Object는 JSON 변환/복구 방식
        Gson gson = new Gson();
        // A null value becomes the JSON text null and parses back to null.
        return gson.fromJson(gson.toJson(value), Object.class);
    }
}
