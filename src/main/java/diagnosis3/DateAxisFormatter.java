/*
 * Turns an x-axis position into a date label. The float is truncated to an index into the
 * fragment's labels list, whose entries are month-day strings built by setChartData, and that
 * string is reformatted for display.
 */
package diagnosis3;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.prefs.AppSettings;

import nortatia.obdproject.Main.MainActivity;

import nortatia.obdproject.Charting.formatter.ValueFormatter;

public final class DateAxisFormatter extends ValueFormatter {
    public final EngineDetailGraphFragment fragment;

    public DateAxisFormatter(EngineDetailGraphFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public String getFormattedValue(float value) {
        int index = (int) value;

        // Indexes outside 0..size-1 and parse failures give an empty label; 2.7 maps to index 2,
        // and the axis minimum -0.2 truncates to index 0.
        if (fragment.labels.size() > index && index >= 0) {
            try {
                String date = fragment.labels.get(index);

                SimpleDateFormat transFormat = new SimpleDateFormat("MMdd");
                Date to = transFormat.parse(date);

                // The Korean setting keeps a numeric month, while other settings use a month
                // abbreviation in the MainActivity.language locale.
                transFormat = AppSettings.isKorean(fragment.getContext()) ? new SimpleDateFormat("MM/dd") : new SimpleDateFormat("MMM/dd", new Locale(MainActivity.language));

                return transFormat.format(to);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
