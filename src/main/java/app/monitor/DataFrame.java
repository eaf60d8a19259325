/*
 * Holds one sensor's definition and latest reading: the formula and byte position used to convert
 * it, its range and unit, and the current value and active flag, which the stores mutate in place.
 * compareTo orders frames by res_system read as hex, which is the ordering the PriorityQueue
 * copies in SensorDataReader use.
 */
package app.monitor;

public final class DataFrame implements Comparable<DataFrame> {

    /**
     * equation uses the letters A to E for response bytes counted from pos, as DataConverter
     * substitutes them.
     */
    public String name, req_system, res_system, t_id, p_id, equation, unit;

    public double min, max;

    public int pos, size;

    /**
     * Overwritten in place with each new reading; the readers skip 255 as no data.
     */
    public float value;

    public boolean isActive;

    public DataFrame(String name, String req_system, String res_system,
                     String t_id, String p_id, String equation,
                     double min, double max, String unit, int pos,
                     int size, float value, boolean isActive) {
        this.name = name;
        this.req_system = req_system;
        this.res_system = res_system;
        this.t_id = t_id;
        this.p_id = p_id;
        this.equation = equation;
        this.min = min;
        this.max = max;
        this.unit = unit;
        this.pos = pos;
        this.size = size;
        this.value = value;
        this.isActive = isActive;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DataFrame{");
        sb.append("name='").append(name).append('\'');
        sb.append(", req_system='").append(req_system).append('\'');
        sb.append(", res_system='").append(res_system).append('\'');
        sb.append(", t_id='").append(t_id).append('\'');
        sb.append(", p_id='").append(p_id).append('\'');
        sb.append(", equation='").append(equation).append('\'');
        sb.append(", min=").append(min);
        sb.append(", max=").append(max);
        sb.append(", unit='").append(unit).append('\'');
        sb.append(", pos=").append(pos);
        sb.append(", size=").append(size);
        sb.append(", value=").append(value);
        sb.append(", isActive=").append(isActive);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int compareTo(DataFrame dataFrame) {
        try {
            int fromRes = Integer.parseInt(res_system, 16);
            int toRes = Integer.parseInt(dataFrame.res_system, 16);
            // Example: "0A" against "0F" gives 10 - 15 = -5. If either string is not hex, the
            // exception is printed and the frames compare as equal (0).
            return fromRes - toRes;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
