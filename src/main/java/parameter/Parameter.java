/*
 * Holds one row of the Parameter table as public fields, in the same order ParameterDao reads and
 * writes its columns, plus a value field that is not stored. Equality and hashing use request_cmd
 * alone, so two objects from different ECU systems or rows count as the same parameter when their
 * commands match. The toString output lists every field with its label for logging.
 */
package parameter;

import app.text.CommonUtils;
import app.text.DataSetItemMapper;

import java.util.Objects;

/**
 * Parameter data model class
 */
public final class Parameter {

    // Fields
    public int _id;
    /**
     * Filtered on by ParameterDao.getParameter_where_ecuSystemCode and isParameterExists.
     */
    public String ecu_system_code; // ecu system code
    public String name_ko; // korean name of parameter
    public String name_en; // english name of parameter
    public String request_header; // request header
    public String response_header; // response header
    /**
     * The only field that equals and hashCode look at.
     */
    public String request_cmd; // request command
    public String comm_func_type; // communication function type
    public String negative_func_type; // negative function type
    public int request_delay_time; // request delay time
    public int response_waiting_time; // time for waiting to response
    public int waiting_time_after_response; // waiting time after response
    public int data_pos; // data position
    public int calc_type; // calculation type
    public int data_size_type; // data size type
    public int data_size; // data size
    public int bit_type; // bit type
    public String conv_rule; // conversion rule
    public int conv_opt; // conversion option
    public float min; // minimum value of parameter
    public float max; // maximum value of parameter
    public String unit; // unit of parameter
    public int point;
    /**
     * Not a table column: ParameterDao.loadParameters fills it with 0 and neither insert writes
     * it.
     */
    public Object value; // value of parameter
    public String create_time; // creation time

    // Constructor
    public Parameter(int _id, String ecu_system_code, String name_ko, String name_en, String request_header,
                     String response_header, String request_cmd, String comm_func_type, String negative_func_type,
                     int request_delay_time, int response_waiting_time, int waiting_time_after_response,
                     int data_pos, int calc_type, int data_size_type, int data_size, int bit_type, String conv_rule,
                     int conv_opt, float min, float max, String unit, int point, Object value, String create_time) {
        // The constructor parameters follow cursor columns 0 through 22, then value, then
        // create_time from column 23, so any column change must be mirrored here and in
        // ParameterDao.
        this._id = _id;
        this.ecu_system_code = ecu_system_code;
        this.name_ko = name_ko;
        this.name_en = name_en;
        this.request_header = request_header;
        this.response_header = response_header;
        this.request_cmd = request_cmd;
        this.comm_func_type = comm_func_type;
        this.negative_func_type = negative_func_type;
        this.request_delay_time = request_delay_time;
        this.response_waiting_time = response_waiting_time;
        this.waiting_time_after_response = waiting_time_after_response;
        this.data_pos = data_pos;
        this.calc_type = calc_type;
        this.data_size_type = data_size_type;
        this.data_size = data_size;
        this.bit_type = bit_type;
        this.conv_rule = conv_rule;
        this.conv_opt = conv_opt;
        this.min = min;
        this.max = max;
        this.unit = unit;
        this.point = point;
        this.value = value;
        this.create_time = create_time;
    }

    // Equals
    @Override
    public boolean equals(Object o) {
        // A shortcut for the same reference; the instanceof check also makes a null argument
        // return false.
        if (this == o) {
            return true;
        } else if (!(o instanceof Parameter)) {
            return false;
        } else {
            Parameter parameter = (Parameter) o;
            // Objects.equals treats two null commands as equal, so two parameters without a
            // command match each other. Example: rows with _id 3 and 9 that both have request_cmd
            // "X" are equal, and a HashSet keeps only one of them.
            return Objects.equals(request_cmd, parameter.request_cmd);
        }
    }

    // toString
    @Override
    public String toString() {
        // Each label carries the opening quote of its string value. The closing quote is passed to
        // CommonUtils together with the next label.
        StringBuilder builder = DataSetItemMapper.newStringBuilder("Parameter{_id=");
        builder.append(_id);
        builder.append(", ecu_system_code='");
        CommonUtils.appendCharAndString(builder, ecu_system_code, '\'', ", name_ko='");
        CommonUtils.appendCharAndString(builder, name_ko, '\'', ", name_en='");
        CommonUtils.appendCharAndString(builder, name_en, '\'', ", request_header='");
        CommonUtils.appendCharAndString(builder, request_header, '\'', ", response_header='");
        CommonUtils.appendCharAndString(builder, response_header, '\'', ", request_cmd='");
        CommonUtils.appendCharAndString(builder, request_cmd, '\'', ", comm_func_type='");
        CommonUtils.appendCharAndString(builder, comm_func_type, '\'', ", negative_func_type='");
        CommonUtils.appendCharAndString(builder, negative_func_type, '\'', ", request_delay_time=");
        builder.append(request_delay_time);
        builder.append(", response_waiting_time=");
        builder.append(response_waiting_time);
        builder.append(", waiting_time_after_response=");
        builder.append(waiting_time_after_response);
        builder.append(", data_pos=");
        builder.append(data_pos);
        builder.append(", calc_type=");
        builder.append(calc_type);
        builder.append(", data_size_type=");
        builder.append(data_size_type);
        builder.append(", data_size=");
        builder.append(data_size);
        builder.append(", bit_type=");
        builder.append(bit_type);
        builder.append(", conv_rule='");
        CommonUtils.appendCharAndString(builder, conv_rule, '\'', ", conv_opt=");
        builder.append(conv_opt);
        builder.append(", min=");
        builder.append(min);
        builder.append(", max=");
        builder.append(max);
        builder.append(", unit='");
        CommonUtils.appendCharAndString(builder, unit, '\'', ", point=");
        builder.append(point);
        builder.append(", value=");
        // value goes through StringBuilder.append(Object), so a null value prints as "null".
        builder.append(value);
        builder.append(", create_time='");
        // create_time is the last field; its closing quote and the final brace are passed
        // together, and the call returns the finished String.
        return CommonUtils.appendCharsAndBuild(builder, create_time, '\'', '}');
    }

    // Hashcode
    @Override
    public int hashCode() {
        // Hashes only request_cmd so that equal objects always share a hash code; every null
        // command gets the same fixed hash.
        return Objects.hash(request_cmd);
    }
}
