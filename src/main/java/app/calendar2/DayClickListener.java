/*
 * Handles a tap on a day cell. In the two selection modes, the first tap circles one day and the
 * second forms a range, with the ends ordered so the earlier day comes first. A tap after a
 * complete range clears it and starts a new selection. In add-dialog mode, the tapped date is
 * written into AddMelvoVexDialog's static fields, and only the matching cell among the shared
 * dayViews is circled.
 */
package app.calendar2;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import app.garbetro.AddMelvoVexDialog;
import nortatia.obdproject.R;

public final class DayClickListener implements View.OnClickListener {
    public final CalendarFragment2.DayAdapter adapter;
    public final CalendarFragment2.DayHolder holder;
    public final int position;

    public DayClickListener(CalendarFragment2.DayAdapter adapter, CalendarFragment2.DayHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // 4: 엔진상세진단 달력, 6: 카북 달력, 5: 카북 추가 달력
        if (CalendarFragment.flag == CalendarFragment.ENGINE_DETAIL_DIAG_FLAG || CalendarFragment.flag == CalendarFragment.MELVOVEX_FLAG) {
            // Tags are 8-digit yyyyMMdd integers, so their strings sort in date order.
            // setPeriodColor depends on this order when it walks the cells.
            Collections.sort(CalendarFragment2.dayViews, new TagComparator());
            ArrayList<Integer> selectedDays = new ArrayList<>();

            if (CalendarFragment.flag == CalendarFragment.ENGINE_DETAIL_DIAG_FLAG) {
                selectedDays = CalendarFragment2.engineDetailDiagnosisDays;
            } else if (CalendarFragment.flag == CalendarFragment.MELVOVEX_FLAG) {
                selectedDays = CalendarFragment2.melvovexDays;
            }
            try {
                // Any preset period choice is cleared, and every preset button is restyled as
                // unselected.
                CalendarFragment.periodIdx = -1;
                CalendarFragment.tempPeriodIdx = -1;

                for (Button button : CalendarFragment.buttons) {
                    button.setBackgroundResource(R.drawable.btn_round_blue_line);
                    button.setTextColor(adapter.fragment.getContext().getResources().getColor(R.color.clr_009fe8_13b5ff, null));
                }

                // 2개 선택(기간) 상태일경우, 선택했었던 모든 날짜 초기화.
                if (selectedDays.size() == 2) {
                    CalendarFragment2.refreshPeriod(selectedDays);
                }

                CalendarFragment2.selectedPositions.add(position);

                // 2개 선택(기간) 상태라면?
                if (CalendarFragment2.selectedPositions.size() == 2) {
                    CalendarFragment2.rangeEnds[1] = holder.dayText;
                    selectedDays.add(adapter.fragment.getDateAt(CalendarFragment2.selectedPositions.get(1)));

                    // If the first tap was later, both ends swap together. A first tap on day 9
                    // and a second on day 5 end up as [5, 9], with rangeEnds[0] on the day-5 cell.
                    if (selectedDays.get(0).compareTo(selectedDays.get(1)) > 0) {
                        try {
                            Collections.swap(CalendarFragment2.selectedPositions, 0, 1);
                            TextView tempRange = CalendarFragment2.rangeEnds[0];
                            CalendarFragment2.rangeEnds[0] = CalendarFragment2.rangeEnds[1];
                            CalendarFragment2.rangeEnds[1] = tempRange;
                            Collections.swap(selectedDays, 0, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    adapter.setPeriodColor(selectedDays);
                }
                // 기간 1개 or 없음 상태
                else {
                    if (selectedDays.size() == 2) {
                        selectedDays.clear();
                    }
                    // First tap of a selection: its date is stored, the cell is circled and
                    // recorded as the start of a possible range.
                    selectedDays.add(adapter.fragment.getDateAt(CalendarFragment2.selectedPositions.get(0)));
                    holder.dayText.setTextColor(Color.WHITE);
                    holder.dayText.setBackground(adapter.fragment.getResources().getDrawable(R.drawable.calendar_selected_circle, null));
                    CalendarFragment2.rangeEnds[0] = holder.dayText;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (CalendarFragment.flag == CalendarFragment.MELVOVEX_DIAG_FLAG) {
            // Splits the 8-digit yyyyMMdd value by position: characters 0 to 3 are the year, 4 to
            // 5 the month, and the rest the day.
            adapter.fragment.calendarDate = adapter.fragment.getDateAt(position);
            String yearText = String.valueOf(adapter.fragment.calendarDate).substring(0, 4);
            String monthText = String.valueOf(adapter.fragment.calendarDate).substring(4, 6);
            String dayText = String.valueOf(adapter.fragment.calendarDate).substring(6);
            AddMelvoVexDialog.year = yearText;
            AddMelvoVexDialog.month = monthText;
            AddMelvoVexDialog.day = dayText;

            holder.dayText.setTag(adapter.fragment.getDateAt(position));
            for (int i = 0; i < CalendarFragment2.dayViews.size(); i++) {
                //선택한 날짜와 같은 날짜가 있으면 처리. 없다면 패스
                if (CalendarFragment2.dayViews.get(i).getTag().equals(adapter.fragment.calendarDate)) {
                    CalendarFragment2.dayViews.get(i).setTextColor(Color.WHITE);
                    CalendarFragment2.dayViews.get(i).setBackground(adapter.fragment.getResources().getDrawable(R.drawable.calendar_selected_circle, null));
                    // Stores the tag as a string, which markAddMelvoVexDate compares when cells
                    // are bound again.
                    AddMelvoVexDialog.tv_addMelvoVex_date.setTag(CalendarFragment2.dayViews.get(i).getTag().toString());
                } else {
                    //원상태로
                    CalendarFragment2.dayViews.get(i).setBackground(null);
                    CalendarFragment2.dayViews.get(i).setTextColor(adapter.fragment.getContext().getResources().getColor(R.color.clr_595a5a_ffffff, null));
                }
            }
        }
    }
}
