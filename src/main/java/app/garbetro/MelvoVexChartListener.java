/*
 * Keeps the centre of MelvoVexFragment's pie chart showing the total cost whenever the chart's
 * selection changes. Each callback builds a two-line HTML text: a heading in one theme colour,
 * then the currency unit and MelvoVexFragment.totalCost in larger bold type and a second colour.
 * The cost uses the same locale-based number format as the list rows. The text is set on the
 * static MelvoVexFragment.pieChart, so fragment.getContext() must be non-null whenever a callback
 * fires. Because both callbacks build the same text, selecting or clearing a slice leaves the
 * total on display.
 */
package app.garbetro;

import app.prefs.AppSettings;
import app.mivalin.UnitConverter;
import nortatia.obdproject.Charting.data.Entry;
import nortatia.obdproject.Charting.data.PieEntry;
import nortatia.obdproject.Charting.highlight.Highlight;
import nortatia.obdproject.Charting.listener.OnChartValueSelectedListener;

import android.text.Html;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import nortatia.obdproject.R;

public final class MelvoVexChartListener implements OnChartValueSelectedListener {

    public final MelvoVexFragment fragment;

    public MelvoVexChartListener(MelvoVexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        for (int i = 0; i < MelvoVexFragment.legendLabels.size(); i++) {
            if (((PieEntry) e).getLabel().contains(MelvoVexFragment.legendLabels.get(i).split(",")[0])) {
                String label = MelvoVexFragment.legendLabels.get(i).split(",")[0];
                float cost = 0F;
                try {
                    cost = Float.parseFloat(MelvoVexFragment.legendLabels.get(i).split(",")[1]);
                } catch (Exception nfe) {
                    nfe.printStackTrace();
                }
            }
        }

        // Korean settings show whole numbers; other locales keep up to two decimals, so 1234.5
        // prints as 1,234 or 1,234.5.
        NumberFormat formatter;
        if (AppSettings.isKorean(fragment.getContext())) {
            formatter = new DecimalFormat("#,###");
        } else {
            formatter = new DecimalFormat("#,##0.##");
        }
        // Masking with 0xffffff keeps only the RGB bits of the resolved colour and drops alpha, so
        // 0xFF123456 becomes #123456 for the font tag.
        String centerText =
                "<big><font color='" + String.format("#%06X", (0xffffff & fragment.getContext().getResources().getColor(R.color.clr_00a0e9_e7b941, null))) + "'>" + fragment.getContext().getString(R.string.carManagement_log_totalAccount) + "</font></big>" +
                        "<br><big><big><big><b><font color='" + String.format("#%06X", (0xffffff & fragment.getContext().getResources().getColor(R.color.clr_004e74_ffffff, null))) + "'>" + UnitConverter.getCurrencyUnit(fragment.getContext()) + " " + formatter.format(MelvoVexFragment.totalCost) + "</font></b></big></big></big>";
        // Html.fromHtml turns the big, b and font tags into styled spans on the chart's centre
        // text.
        MelvoVexFragment.pieChart.setCenterText(Html.fromHtml(centerText));
        // The font tags carry their own colours, so this colour applies only to parts of the text
        // without one.
        MelvoVexFragment.pieChart.setCenterTextColor(fragment.getContext().getResources().getColor(R.color.clr_004e74, null));
    }

    @Override
    public void onNothingSelected() {
        // Builds the same text as onValueSelected, so clearing the selection shows the total
        // again.
        NumberFormat formatter;
        if (AppSettings.isKorean(fragment.getContext())) {
            formatter = new DecimalFormat("#,###");
        } else {
            formatter = new DecimalFormat("#,##0.##");
        }
        String centerText =
                "<big><font color='" + String.format("#%06X", (0xffffff & fragment.getContext().getResources().getColor(R.color.clr_00a0e9_e7b941, null))) + "'>" + fragment.getContext().getString(R.string.carManagement_log_totalAccount) + "</font></big>" +
                        "<br><big><big><big><b><font color='" + String.format("#%06X", (0xffffff & fragment.getContext().getResources().getColor(R.color.clr_004e74_ffffff, null))) + "'>" + UnitConverter.getCurrencyUnit(fragment.getContext()) + " " + formatter.format(MelvoVexFragment.totalCost) + "</font></b></big></big></big>";
        MelvoVexFragment.pieChart.setCenterText(Html.fromHtml(centerText));
        MelvoVexFragment.pieChart.setCenterTextColor(fragment.getContext().getResources().getColor(R.color.clr_004e74, null));
    }
}
