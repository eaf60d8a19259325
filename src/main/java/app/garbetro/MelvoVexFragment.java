/*
 * Shows the expense entries of a date range as a list and as a pie chart grouped by category.
 * onCreateView reads the saved legend codes and, if CalendarFragment2.melvovexDays is empty, fills
 * it with the month of the newest entry or else the current month. It then binds the views and
 * chooses a path: a fresh load (updatePeriodText, setRecycler, setPieGraph) or a redraw from the
 * existing carbooks. State is shared through static fields such as carbooks, pieChart, emptyText,
 * legendCodes and totalCost, so the static methods need onCreateView to have bound the views
 * first. setMelvoVexList only appends to carbooks, so a reload must start from an empty list.
 */
package app.garbetro;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.Collator;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import app.analytics.MainPageHelper;
import app.calendar2.CalendarDialog;
import app.calendar2.CalendarFragment;
import app.calendar2.CalendarFragment2;
import app.melvovex.Melvovex;
import app.config.PageChecker;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.MelvovexManager;
import app.core2.DateUtil;
import app.mivalin.UnitConverter;
import app.nav.FragmentPage;
import app.prefs.AppSettings;

import app.touch.ButtonTouchListener2;

import nortatia.obdproject.Charting.charts.PieChart;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

import nortatia.obdproject.Charting.components.Description;
import nortatia.obdproject.Charting.components.Legend;

import nortatia.obdproject.Charting.data.Entry;
import nortatia.obdproject.Charting.data.PieEntry;
import nortatia.obdproject.Charting.data.PieData;
import nortatia.obdproject.Charting.data.PieDataSet;

import nortatia.obdproject.Charting.formatter.PercentFormatter;

import nortatia.obdproject.Charting.highlight.Highlight;

import nortatia.obdproject.Charting.listener.OnChartValueSelectedListener;

import nortatia.obdproject.Charting.utils.ColorTemplate;
import display.DisplayUtil;

public class MelvoVexFragment extends Fragment implements View.OnClickListener
{
    /**
     * Set in onCreateView and used by onClick to show AddMelvoVexDialog.
     */
    public static FragmentManager fragmentManager;

    /**
     * Static so the static setRecycler can attach an adapter; bound in onCreateView.
     */
    public static RecyclerView rv_melvoVex;
    public ImageView filterButton;

    /**
     * Read by showCenterText and setPieGraph, which both need it bound by onCreateView before they
     * run.
     */
    public static PieChart pieChart;
    /**
     * Rebuilt by each setPieGraph call, one "label,cost" string per slice in descending cost
     * order.
     */
    public static ArrayList<String> legendLabels;

    /**
     * Filtered, time-sorted entries of the current range, shared by the list adapter and the pie
     * chart. Being static, it outlives a fragment instance; it is null only before the first
     * onCreateView.
     */
    public static ArrayList<Melvovex> carbooks;
    /**
     * Created in onCreateView; any message it receives reruns updatePeriodText on that fragment
     * instance.
     */
    public static Handler reloadHandler;

    public TextView periodText;
    /**
     * Period text saved in onConfigurationChanged and put back on the reuse path of onCreateView
     * when periodIdx is not a preset.
     */
    public String periodLabel;

    /**
     * setPieGraph sets it to the no-data string when carbooks is empty, and to "" otherwise.
     */
    public static TextView emptyText;  //데이터 없을시 표시되는 텍스트

    /**
     * When non-null, it is told about orientation changes after the view is rebuilt.
     */
    public static CategorySelectDialog changeLegendDialog;

    /**
     * The value "1234567" is a shortcut that accepts every entry without checking its category
     * code.
     */
    public static String legendCodes;  //저장된 legend 카테고리 ('1'~'7')

    public static int year, month;
    /**
     * Sum of melvovexRealExpendCost over carbooks, computed by setPieGraph and used for slice
     * percentages and the center text.
     */
    public static float totalCost;

    // 소모품 코드
    public static final String suppliesCodes[] = {"CD040010", "CD040011", "CD040012", "CD040013", "CD040014",
            "CD040016", "CD040017", "CD040018", "CD040019", "CD040020",
            "CD040021", "CD040022"};
    // 정비 코드
    public static final String maintenanceCodes[] = {"CD040101", "CD040102", "CD040103", "CD040104", "CD040105",
            "CD040106", "CD040107", "CD040108", "CD040109"};


    /**
     * Empty public constructor, which Android needs to recreate the fragment.
     */
    public MelvoVexFragment()
    {
    }

    /**
     * Builds the chart's center text in two lines, the label in one color, then the currency unit
     * and the value in bold at a larger size. Korean drops decimals and other languages keep up to
     * two, so 12345.678 shows as "12,346" or "12,345.68". pieChart must already be bound.
     */
    public static void showCenterText(Context context, String label, float value)
    {

        NumberFormat format;

        // 1 selects the Korean number pattern and 2 selects the other one.
        int language = AppSettings.isKorean(context)? 1 : 2;

        String text = "";

        if(language== 1){
            format = new DecimalFormat("#,###");
        }else{
            format = new DecimalFormat("#,##0.##");
        }

        // 텍스트 크기 변경(< big >) , 색상 변경(< font color ='blue' >) (일반적인 html,
        text = "<big><font color='"+String.format("#%06X", (0xFFFFFF& context.getResources().getColor(R.color.clr_00a0e9_e7b941,null)))+"'>"+label+"</font></big><br>";
        // As in the line above, masking with 0xFFFFFF drops the alpha byte, so the color prints as
        // six hex digits for the font tag.
        text += "<big><big><big><b><font color='"+String.format("#%06X", (0xFFFFFF& context.getResources().getColor(R.color.clr_004e74_ffffff,null)))+"'>"+
                (UnitConverter.getCurrencyUnit(context))+" "+format.format(value)+"</font></b></big></big></big>";

        // Parses the tags into a styled Spanned for the chart to draw.
        Spanned result = Html.fromHtml(text);

        //가운데 텍스트
        pieChart.setCenterText(result);


    }

    /**
     * Appends the entries in the melvovexDays range that match the saved legend categories. It
     * never clears carbooks, so callers must supply a fresh or empty list to avoid duplicates.
     */
    public static void setMelvoVexList() {

        // Any exception is printed and swallowed, which leaves carbooks with whatever had been
        // appended so far.
        try {
            ArrayList<Melvovex> melvovex = new ArrayList<>();
            MelvovexManager melvovexManager = new MelvovexManager();
            // melvovexDays holds the start and end as yyyyMMdd integers at index 0 and 1. It must
            // already have both entries, which onCreateView provides.
            melvovex = melvovexManager.getMelvovexList(String.valueOf(CalendarFragment2.melvovexDays.get(0)), String.valueOf(CalendarFragment2.melvovexDays.get(1)));



            // A null result adds nothing, but the sort below still runs.
            if(melvovex != null) {
                for (Melvovex data : melvovex) {

                    // This shortcut also adds entries whose codes match none of the cases below.
                    if(legendCodes.equals("1234567")){
                        carbooks.add(data);
                        continue;
                    }
                    // Each digit of legendCodes selects one category. An entry is added once for
                    // each digit it matches, so a digit given twice adds the entry twice.
                    for (int index = 0; index < legendCodes.length(); index++) {

                        switch (legendCodes.charAt(index)) {

                            // Digits '1' to '5' each match exactly one code, CD040001 to CD040005.
                            case '1': {

                                if (data.melvovexCategoryCode.equals("CD040001")) {
                                    carbooks.add(data);
                                // 유류비
                                }

                            }
                            break;

                            case '2': {

                                if (data.melvovexCategoryCode.equals("CD040002")) {
                                    carbooks.add(data);

                                    //주차비
                                }

                            }
                            break;

                            case '3': {

                                if (data.melvovexCategoryCode.equals("CD040003")) {
                                    carbooks.add(data);

                                    //통행권
                                }
                            }
                            break;

                            case '4': {

                                if (data.melvovexCategoryCode.equals("CD040004")) {
                                    carbooks.add(data);

                                    //보험
                                }
                            }
                            break;

                            case '5': {

                                if (data.melvovexCategoryCode.equals("CD040005")) {
                                    carbooks.add(data);

                                    //세차
                                }
                            }
                            break;

                            // '6' matches any of the twelve supplies codes; the bound 12 equals
                            // the array length.
                            case '6': {
                                for (int i = 0; i < 12; i++) {
                                    if (data.melvovexCategoryCode.equals(suppliesCodes[i])) {
                                        carbooks.add(data);
                                        //소모품
                                    }
                                }
                            }
                            break;

                            // '7' matches any of the nine maintenance codes.
                            case '7': {
                                for (int i = 0; i < 9; i++) {
                                    if (data.melvovexCategoryCode.equals(maintenanceCodes[i])) {
                                        carbooks.add(data);
                                        //정비
                                    }
                                }
                            }
                            break;

                        }


                    }

                }
            }


            // Sorts by the expend time string with the default-locale Collator. For digit strings
            // of equal length this puts the oldest entries first.
            Collections.sort(carbooks, new Comparator<Melvovex>() {
                @Override
                public int compare(Melvovex a, Melvovex b) {


                    return Collator.getInstance().compare(a.melvovexExpendTime, b.melvovexExpendTime);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Groups carbooks into labelled slices, sums each slice's cost, orders the slices by cost and
     * styles the chart. It then sets the center text, the empty message and a selection listener.
     * carbooks must be non-null, and pieChart and emptyText must be bound.
     */
    public static void setPieGraph(Context context){
        try{

        ArrayList<PieEntry> entries = new ArrayList<>();

        ArrayList<String> labels = new ArrayList<>();

        // Reset so that repeated calls do not add up across redraws.
        totalCost = 0;
        float melvovexCost[];

        // Collects distinct labels. Their order comes from the set until the cost sort below.
        HashSet<String> hash = new HashSet<>();

        //중복 걸러주기 위해 일단 넣은다음에 뺌

            for (Melvovex melvovex : carbooks) {

                if (melvovex == null) {
                    continue;
                }

                // Each non-null entry adds to the total, even one whose code maps to no label.
                totalCost += melvovex.melvovexRealExpendCost;

                String melvovexCategory = melvovex.getMelvovexCategoryCode();

                // Codes outside the switch keep this empty label and so share one unnamed slice.
                String label = "";

                switch (melvovexCategory){

                    case "CD040001":{  // 유류

                        label = context.getResources().getString(R.string.carManagement_log_fuelCost);

                    }
                    break;

                    case "CD040002":{  // 주차

                        label = context.getResources().getString(R.string.carManagement_log_parkingFee);

                    }
                    break;

                    case "CD040003":{  // 통행권

                        label = context.getResources().getString(R.string.carManagement_log_tollFee);

                    }
                    break;

                    case "CD040004":{  // 보험

                        label = context.getResources().getString(R.string.carManagement_log_insurance);

                    }
                    break;

                    case "CD040005":{  // 세차

                        label = context.getResources().getString(R.string.carManagement_log_carWash);

                    }
                    break;

                    // All twelve supplies codes share one label, so they form a single slice.
                    case "CD040010":
                    case "CD040011":
                    case "CD040012":
                    case "CD040013":
                    case "CD040014":
                    case "CD040016":
                    case "CD040017":
                    case "CD040018":
                    case "CD040019":
                    case "CD040020":
                    case "CD040021":
                    case "CD040022": {  //소모품

                        label = context.getResources().getString(R.string.carManagement_log_supplies);

                    }
                    break;

                    // All nine maintenance codes likewise share a single label.
                    case "CD040101":
                    case "CD040102":
                    case "CD040103":
                    case "CD040104":
                    case "CD040105":
                    case "CD040106":
                    case "CD040107":
                    case "CD040108":
                    case "CD040109": {  // 차량 정비(정비)

                        label = context.getResources().getString(R.string.carManagement_log_maintenance);

                    }
                    break;

                }
                hash.add(label);

            }

        // Copies the distinct labels into an indexable list; melvovexCost[i] belongs to
        // labels.get(i).
        labels.addAll(hash);

        // 중복값 제거 후 리스트 초기화

        melvovexCost = new float[labels.size()];

        // Second pass: each label is mapped back to a code or marker, and the entry's cost goes to
        // every slot it matches.
        for(Melvovex melvovex : carbooks) {
            String lebelCode;

            if (melvovex == null) {
                continue;
            }

            for (int index = 0; index < labels.size(); index++) {

                    // The mapping works by comparing label text, so it relies on the category
                    // resource strings being distinct.
                    if (labels.get(index).equals(context.getResources().getString(R.string.carManagement_log_fuelCost))) {
                        lebelCode = "CD040001";
                    }else if (labels.get(index).equals(context.getResources().getString(R.string.carManagement_log_parkingFee))) {
                        lebelCode = "CD040002";
                    }else if (labels.get(index).equals(context.getResources().getString(R.string.carManagement_log_tollFee))) {
                        lebelCode = "CD040003";
                    }else if (labels.get(index).equals(context.getResources().getString(R.string.carManagement_log_insurance))) {
                        lebelCode = "CD040004";
                    }else if (labels.get(index).equals(context.getResources().getString(R.string.carManagement_log_carWash))) {
                        lebelCode = "CD040005";
                    }else if (labels.get(index).equals(context.getResources().getString(R.string.carManagement_log_supplies))) {
                        // For supplies the marker is the supplies label itself, which the first
                        // branch below checks for.
                        lebelCode = context.getResources().getString(R.string.carManagement_log_supplies);
                    }else if (labels.get(index).equals(context.getResources().getString(R.string.carManagement_log_maintenance))) {
                        // "CD04010" is the common prefix of CD040101 to CD040109, so the contains
                        // check below matches every maintenance code.
                        lebelCode = "CD04010";
                    }else {
                        lebelCode = "";
                    }

                    // contains("CD04001") or contains("CD04002") matches codes such as CD040013 or
                    // CD040022, but not CD040001 or CD040002, whose seven-character runs are
                    // "CD04000" and "D04000x".
                    if (lebelCode.equals(context.getResources().getString(R.string.carManagement_log_supplies))){

                        if (melvovex.melvovexCategoryCode.contains("CD04001") || melvovex.melvovexCategoryCode.contains("CD04002")){
                            melvovexCost[index] += melvovex.melvovexRealExpendCost;
                        }

                    }else if (lebelCode.isEmpty()){
                        // The unnamed slot collects only codes that the label switch does not list.
                        if (!melvovex.melvovexCategoryCode.matches("CD04000[1-5]")
                                && !Arrays.asList(suppliesCodes).contains(melvovex.melvovexCategoryCode)
                                && !Arrays.asList(maintenanceCodes).contains(melvovex.melvovexCategoryCode)){
                            // Applies the same test as the label switch, so this slot receives
                            // exactly the entries that gave the empty label.
                            melvovexCost[index] += melvovex.melvovexRealExpendCost;
                        }
                    }else if (melvovex.melvovexCategoryCode.contains(lebelCode)){
                        melvovexCost[index] += melvovex.melvovexRealExpendCost;
                    }

            }

        }

        // 정렬
        for(int i=0; i < labels.size(); i++){
            // A swap sort on cost: each later slot with a larger cost is swapped into slot i, and
            // the labels are swapped alongside. For costs [5,9,7], i=0 swaps with j=1 to give
            // [9,5,7], then i=1 swaps with j=2 to give [9,7,5].
            for(int j=i; j < labels.size(); j++){
                float tmpCost;
                String tempLabel;

                if(melvovexCost[i] < melvovexCost[j]){
                    tmpCost = melvovexCost[i];
                    melvovexCost[i] = melvovexCost[j];
                    melvovexCost[j] = tmpCost;

                    tempLabel = labels.get(i);
                    labels.set(i, labels.get(j));
                    labels.set(j, tempLabel);
                }
            }
        }

        // A new list is made on each call, so old entries never carry over.
        legendLabels = new ArrayList<>();

        for(int i=0; i< labels.size(); i++)
        {

            // Stores the cost through float's string form, such as "…,3000.0". The slice label
            // adds the rounded percentage, so a cost of 3000 out of a 12000 total reads "label
            // 25%".
            legendLabels.add(labels.get(i) +","+ melvovexCost[i]);

            // 비율 계산
            entries.add(new PieEntry(melvovexCost[i], labels.get(i) +" "+ Math.round(melvovexCost[i]/totalCost*100)+"%"));

        }

        // A placeholder slice with value 1 and an empty label makes the chart draw a full ring.
        // The selection listener below recognizes it by those two values.
        if(labels.size() == 0)//데이터가 없을때 원형그래프가 기본형태로 표시되도록
            entries.add(new PieEntry(1, ""));

        PieDataSet dataSet = new PieDataSet(entries, "");

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        pieChart.setData(data);

        // An empty description stops the chart from drawing any description text.
        final Description description = new Description();
        description.setText("");
        pieChart.setDescription(description);
        Legend legend = pieChart.getLegend();
        // The legend is hidden while only the placeholder slice exists.
        legend.setEnabled(!(labels.size() == 0));
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setTextColor(context.getResources().getColor(R.color.clr_000000_ffffff,null));
        // The dimension resource is read in pixels and converted with DisplayUtil before it is
        // used as the legend text size.
        legend.setTextSize(DisplayUtil.convertPixelsToDp(context.getResources().getDimension(R.dimen.graphAxisTextSize)));

        // The hole and the transparent circle share radius 82, so the chart is a thin ring with
        // room for the center text.
        pieChart.setDrawHoleEnabled(true);
        pieChart.setTransparentCircleRadius(82);
        pieChart.setHoleRadius(82);
        pieChart.setHoleColor(Color.TRANSPARENT);

        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f); //항목 누르면 거리


        // add a lot of colors
        List<Integer> colors = new ArrayList<Integer>();

        // The placeholder ring gets a single theme color.
        if(labels.size() == 0) //데이터가 없을때
        {
            colors.add(context.getResources().getColor(R.color.clr_ffffff_6c5b76, null));
        }
        else
        {
            // Palettes are appended in a fixed order, so the costliest slices always take the
            // first colors.
            for (int c : ColorTemplate.VORDIPLOM_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.JOYFUL_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.COLORFUL_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.LIBERTY_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.PASTEL_COLORS)
                colors.add(c);


            colors.add(ColorTemplate.getHoloBlue());
        }


        dataSet.setColors(colors);

        data.setValueTextSize(0.0f);//항목 값 텍스트는 표시하지 않음

        // Slice names are not drawn on the ring; they appear in the legend and in the center text
        // when a slice is tapped.
        pieChart.setDrawEntryLabels(false);

        //그래프 중심부분의 추가설명  (일반적인 html TEXT 스타일)

        showCenterText(context, context.getString(R.string.carManagement_log_totalAccount), totalCost);


        // The chart is told its data changed before it is invalidated, so the redraw uses the new
        // data.
        pieChart.notifyDataSetChanged();

        try {
            pieChart.invalidate();
        }catch (Exception ee){
            ee.printStackTrace();
        }

        //데이터값 없을때 텍스트
        if (MelvoVexFragment.carbooks.size() == 0){

            // Checks carbooks rather than labels, and takes the string from AppContextHolder's
            // context.
            emptyText.setText(AppContextHolder.getMainContext().getResources().getString(R.string.carManagement_log_nodata));

        }else{
            emptyText.setText("");
        }

        // 원형그래프 항목 선택시
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener()
        {

            // Replaces the MelvoVexChartListener set in onCreateView each time the graph is built.
            @Override
            public void onValueSelected(Entry e, Highlight h)
            {

                PieEntry pce = (PieEntry) e;
                // Keeps the text before the first space, which drops the percentage: "Fuel 25%"
                // gives "Fuel". A label with spaces keeps only its first word.
                String label =  ( pce.getLabel().split(" ") )[0];
                // The entry value is the slice's summed cost, shown with the label in the center.
                float value = pce.getValue();

                // Empty label with value 1 is the placeholder slice, so the total is shown
                // instead.
                if(label.equals("") && value == 1){ //초기상태
                    showCenterText(context, context.getString(R.string.carManagement_log_totalAccount), totalCost);
                }
                else{ //탭했을때
                    showCenterText(context, label, value);
                }
            }


            @Override
            public void onNothingSelected()
            {
                // Clearing the selection goes back to the total.
                showCenterText(context, context.getString(R.string.carManagement_log_totalAccount), totalCost);
            }

        });

    }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Appends into the current carbooks and then shows that list. The caller must reset carbooks
     * first, or a reload duplicates the entries.
     */
    public static void setRecycler(Context context){
        setMelvoVexList();
        MelvoVexAdapter adapter = new MelvoVexAdapter(carbooks, context);
        rv_melvoVex.setAdapter(adapter);
    }

    /**
     * Shows the preset name for periodIdx 0 to 3, or the formatted start to end range otherwise.
     * It also saves a snapshot of the range.
     */
    public final void updatePeriodText(){
        try {

            String startDay = String.valueOf(CalendarFragment2.melvovexDays.get(0));
            String endDay = String.valueOf(CalendarFragment2.melvovexDays.get(1));

            // A separate copy of the current range is kept in initMelvovexDays, so later edits to
            // melvovexDays do not change it.
            CalendarFragment2.initMelvovexDays = new ArrayList<>();
            CalendarFragment2.initMelvovexDays.addAll(CalendarFragment2.melvovexDays);

            // The range text is built every time but shown only when periodIdx is not a preset.
            String tryString = new DateUtil().getDate(startDay, 3) + " - " + new DateUtil().getDate(endDay, 3);

            if (CalendarFragment.periodIdx == 0) { //1주
                periodText.setText(getContext().getResources().getString(R.string.popup_date_week));
            } else if (CalendarFragment.periodIdx == 1) { //1달
                periodText.setText(getContext().getResources().getString(R.string.popup_date_1month));
            } else if (CalendarFragment.periodIdx == 2) { //3달
                periodText.setText(getContext().getResources().getString(R.string.popup_date_3month));
            } else if (CalendarFragment.periodIdx == 3) { //6달
                periodText.setText(getContext().getResources().getString(R.string.popup_date_6month));
            } else {
                periodText.setText(tryString);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v)
    {
        // Only iv_melvoVex is handled; the add dialog is passed to AppConstants.checkSkipUser as a
        // callback.
        switch(v.getId())
        {
            case R.id.iv_melvoVex:
                {
                    AppConstants.checkSkipUser(() -> AddMelvoVexDialog.display(fragmentManager));
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Nothing happens unless PageChecker accepts the change for this page.
        if(!PageChecker.configurationChanged(FragmentPage.MelvoVexFragment.ordinal())) {
            return;
        }

        // Puts the saved app language back into the resources so the rebuilt view uses its
        // strings.
        Locale miniLocale = new Locale(AppSettings.getLanguage(getContext()));
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = miniLocale;
        res.updateConfiguration(conf, dm);
        // Saved before the rebuild so that the reuse path of onCreateView can restore a custom
        // range label.
        periodLabel = periodText.getText().toString();

        // Both orientations rebuild the same way: the old children are removed and onCreateView
        // inflates a new tree into the fragment's root view.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                {
                    ViewGroup view = (ViewGroup) this.getView();
                    view.removeAllViews();
                    view.addView(this.onCreateView(this.getActivity().getLayoutInflater(), view, null));

                    if (AddMelvoVexDialog.dialog != null)
                        AddMelvoVexDialog.dialog.changedOrientation();
                    if (changeLegendDialog != null)
                        changeLegendDialog.changedOrientation();
                }
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //저장된 legend정보 가져옴
        legendCodes = AppSettings.getMelvovexLegend(getContext());
        fragmentManager = getActivity().getSupportFragmentManager();


        int iYear, iMonth, iDay;
        Calendar cal = Calendar.getInstance();
        Calendar calendarMelvovexFirstDay = Calendar.getInstance();
        Calendar calendarMelvovexLastDay = Calendar.getInstance();
        // yyyyMMdd matches the integer form stored in melvovexDays.
        SimpleDateFormat toDate = new SimpleDateFormat("yyyyMMdd");

        //******필터 처리 시작*****
        try {
            ArrayList<Melvovex> carbooks2 = new ArrayList<>();
            MelvovexManager melvovexManager = new MelvovexManager();
            // The unfiltered list is used only to choose the default range.
            carbooks2 = melvovexManager.getMelvovexList();

            // The default range is set only when melvovexDays exists and is empty. An existing
            // range is left alone.
            if (CalendarFragment2.melvovexDays != null && CalendarFragment2.melvovexDays.isEmpty()) {
                if (carbooks2 == null || carbooks2.isEmpty()) {

                    calendarMelvovexFirstDay.set(cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.getActualMinimum(Calendar.DATE));

                    calendarMelvovexLastDay.set(cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.getActualMaximum(Calendar.DATE));

                }else {

                    // Newest first, so index 0 holds the latest day.
                    Collections.sort(carbooks2, new DateDescComparator());

                    String latestDate = carbooks2.get(0).melvovexExpendTime;

                    // Reads the year, month and day from characters 0–4, 4–6 and 6–8 of the expend
                    // time.
                    iYear = Integer.parseInt(latestDate.substring(0, 4));
                    // Calendar months count from zero, hence the minus one.
                    iMonth = Integer.parseInt(latestDate.substring(4, 6)) - 1;
                    iDay = Integer.parseInt(latestDate.substring(6, 8));

                    // Moves cal to the newest entry's day, so the default range covers that whole
                    // month.
                    cal.set(iYear, iMonth, iDay);

                    calendarMelvovexFirstDay.set(cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.getActualMinimum(Calendar.DATE));

                    calendarMelvovexLastDay.set(cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.getActualMaximum(Calendar.DATE));
                }

                String from = toDate.format(calendarMelvovexFirstDay.getTime());
                String to = toDate.format(calendarMelvovexLastDay.getTime());


                //날자 범위 설정방법 (yyyyMMdd)
                CalendarFragment2.melvovexDays.add(Integer.parseInt(from));
                // Order matters: the start goes at index 0 and the end at index 1, which is how
                // setMelvoVexList and updatePeriodText read them.
                CalendarFragment2.melvovexDays.add(Integer.parseInt(to));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        //******필터 처리 끝*****


        View rootView = inflater.inflate(R.layout.fragment_car_book, container, false);


        try {
            // 캘린더 기간
            periodText = rootView.findViewById(R.id.tv_melvovex_period);
            // 원형 그래프
            pieChart = rootView.findViewById(R.id.pc_melvovex);
            pieChart.setRotationEnabled(false);
            pieChart.setUsePercentValues(true);
            // This listener is replaced once setPieGraph runs.
            pieChart.setOnChartValueSelectedListener(new MelvoVexChartListener(this));

            // 목록
            rv_melvoVex = rootView.findViewById(R.id.rv_melvoVex);
            filterButton = rootView.findViewById(R.id.iv_melvoVex);
            filterButton.setOnClickListener(this);
            filterButton.setOnTouchListener(new ButtonTouchListener2());

            emptyText = rootView.findViewById(R.id.tv_melvovex_empty);
        }catch (Exception ee){
            ee.printStackTrace();
        }

        periodText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts message code 3 with this context to CalendarFragment's handler.
                CalendarFragment.periodBtnHandler.obtainMessage(3, getContext()).sendToTarget();
            }
        });
        periodText.setOnTouchListener(new ButtonTouchListener2());

        // Recreated in each onCreateView, so it always updates the current instance. Returning
        // false lets the Handler's own handleMessage run too.
        reloadHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                updatePeriodText();
                return false;
            }
        });

        rv_melvoVex.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_melvoVex.setItemAnimator(new DefaultItemAnimator());
        // carbooks is static, so this only happens on the first creation.
        if (carbooks == null) { //페이지 처음 조회시
            carbooks = new ArrayList<>();

        }

        // A new range was confirmed: the list is rebuilt from scratch and the flag is cleared, so
        // later creations take the reuse path.
        if (CalendarDialog.isConfirm) { //새 기간 요청
            carbooks = new ArrayList<>();
            updatePeriodText();
            setRecycler((MainActivity) getActivity());
            setPieGraph(getContext());
            CalendarDialog.isConfirm = false;

        } else { //동일 기간 화면 재진입

            // An empty list is treated as a first visit and reloaded; a range with no matches also
            // lands here.
            if (carbooks.isEmpty()) { //새 페이지 최초 진입

                updatePeriodText();
                setRecycler((MainActivity) getActivity());
                setPieGraph(getContext());

            } else {//동일 기간 화면 재진입

                // Reuse path: no query is made; the period text comes from the preset or from
                // periodLabel.
                if (CalendarFragment.periodIdx == 0) { //1주
                    periodText.setText(getContext().getResources().getString(R.string.popup_date_week));
                } else if (CalendarFragment.periodIdx == 1) { //1달
                    periodText.setText(getContext().getResources().getString(R.string.popup_date_1month));
                } else if (CalendarFragment.periodIdx == 2) { //3달
                    periodText.setText(getContext().getResources().getString(R.string.popup_date_3month));
                } else if (CalendarFragment.periodIdx == 3) { //6달
                    periodText.setText(getContext().getResources().getString(R.string.popup_date_6month));
                } else {
                    periodText.setText(periodLabel);
                }
                // A new adapter is made over the same list.
                rv_melvoVex.setAdapter(new MelvoVexAdapter(carbooks, getContext()));

                setPieGraph(getContext());
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The page number is recorded only while AppConstants allows onResume handling.
        if(AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.MelvoVexFragment.ordinal(), "MelvoVexFragment");
        }
    }

    @Override
    public void onStop(){
        super.onStop();

    }

}
