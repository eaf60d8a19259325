/*
 * Plain data holder for one custom PID: the request to send, which byte of the reply holds its
 * data, the formula and kind of calculation, its unit, the last computed value and the list
 * bookkeeping.
 */
package app.valdarix;

/**
 * A custom PID (typed in, or downloaded from the list per vehicle). Its request header and command
 * are sent, and its value is worked out from byte data_pos of the reply with the conv_rule formula.
 * calc_type 0 and 2 are formula values (minimum / maximum, no graph).
 */
public final class ValdaRix {

    public int _id;
    public String name;
    public String request_header;
    public String request_cmd;
    public int data_pos;
    public String conv_rule;
    public int calc_type;
    public String unit;
    /**
     * Typed as Object, so the computed value can be of any type and readers must cast it.
     */
    public Object value;
    /** Number of the downloaded vehicle in the list (0 when typed in) */
    public int download_idx;
    /** Hidden from the list */
    public boolean hidden;

    public ValdaRix() {
    }

    /**
     * Sets every field except value and hidden, which stay null and false.
     */
    public ValdaRix(int _id, String name, String request_header, String request_cmd, int data_pos,
                    String conv_rule, int calc_type, String unit, int download_idx) {
        this._id = _id;
        this.name = name;
        this.request_header = request_header;
        this.request_cmd = request_cmd;
        this.data_pos = data_pos;
        this.conv_rule = conv_rule;
        this.calc_type = calc_type;
        this.unit = unit;
        this.download_idx = download_idx;
    }
}
