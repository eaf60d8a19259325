/*
 * Sorts vehicles by model name, Korean or English per the constructor flag, then by year, newest
 * first.
 */
package app.solnetia;

import java.util.Comparator;

public final class LocalizedModelComparator implements Comparator<ValdaRixVehicle> {
    public final boolean korean;

    public LocalizedModelComparator(boolean langKorean) { korean = langKorean; }
    @Override
    public int compare(ValdaRixVehicle lhs, ValdaRixVehicle rhs) {
        if (korean) {
            if (!lhs.model.equals(rhs.model)) return lhs.model.compareTo(rhs.model);
            // Right minus left puts later years first: left 2021 and right 2019 give -2, so 2021
            // comes first.
            return rhs.year - lhs.year;
        }
        if (!lhs.model_en.equals(rhs.model_en)) return lhs.model_en.compareTo(rhs.model_en);
        return rhs.year - lhs.year;
    }
}
