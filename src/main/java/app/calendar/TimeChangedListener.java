/*
 * Copies each TimePicker change into the sheet's hour and minute. When an arrival time is being
 * edited on the same day as the departure, it also switches the done button on or off, so the
 * arrival cannot be set before the departure. Dates are read back from the fragment's displayed
 * labels and reparsed.
 */
package app.calendar;

import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import nortatia.obdproject.R;

import app.core2.DateUtil;
import app.jaltetra.edit.CustomJaltetraFragment;
import app.touch.ButtonTouchListener2;

public final class TimeChangedListener implements TimePicker.OnTimeChangedListener {
  public final ReplayBottomSheet bottomSheetDialog;

  public TimeChangedListener(ReplayBottomSheet bottomSheetDialog) {
    this.bottomSheetDialog = bottomSheetDialog;
  }

  @Override
  public final void onTimeChanged(TimePicker view, int hour, int minute) {
    bottomSheetDialog.hour = hour;
    bottomSheetDialog.minute = minute;

    try {
      if (bottomSheetDialog.targetFragment instanceof CustomJaltetraFragment) {
        CustomJaltetraFragment f = (CustomJaltetraFragment) bottomSheetDialog.targetFragment;
        String depDateTxt = f.tv_customJaltetra_depDate.getText().toString();
        String arrDateTxt = f.tv_customJaltetra_arrDate.getText().toString();

        // Labels are parsed with the date_all pattern in the default locale and rewritten as
        // yyyyMMdd. If parsing fails, the raw label text stays and is compared as is.
        SimpleDateFormat format = new SimpleDateFormat(bottomSheetDialog.getContext().getResources().getString(R.string.date_all));
        SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMdd");
        try {
          Date date = format.parse(depDateTxt);
          depDateTxt = format2.format(date);
          date = format.parse(arrDateTxt);
          arrDateTxt = format2.format(date);
        } catch (Exception e) {
          e.printStackTrace();
        }

        boolean isSameDate = false;
        if (depDateTxt.equals(arrDateTxt)) isSameDate = true;
        if (!f.depInfoFlag && isSameDate) {
          // Both strings are yyyyMMdd plus HHmmss: the departure uses the stored strDepTime, and
          // the arrival uses the picked time with "00" seconds.
          String depTime = depDateTxt + f.strDepTime;
          String arrTime = arrDateTxt + String.format("%02d", bottomSheetDialog.hour) + String.format("%02d", bottomSheetDialog.minute) + "00";

          Calendar c1 = new DateUtil().convertDateStringToCalendar(depTime);
          Calendar c2 = new DateUtil().convertDateStringToCalendar(arrTime);

          // For example, a departure at 09:30 and an arrival at 09:15 on the same day give c2
          // before c1, so the button is greyed and loses its listeners. An equal time counts as
          // not before, so the button is restored with DateClickListener code 1.
          if (c2.before(c1)) {
            bottomSheetDialog.doneButton.setTextColor(bottomSheetDialog.getContext().getResources().getColor(R.color.clr_c7c7c7_7f7992, null));
            bottomSheetDialog.doneButton.setOnTouchListener(null);
            bottomSheetDialog.doneButton.setOnClickListener(null);
          } else {
            bottomSheetDialog.doneButton.setTextColor(bottomSheetDialog.getContext().getResources().getColor(R.color.clr_00b3ff, null));
            bottomSheetDialog.doneButton.setOnTouchListener(new ButtonTouchListener2());
            bottomSheetDialog.doneButton.setOnClickListener(new DateClickListener(
              bottomSheetDialog,
              1)
            );
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
