/*
 * Handles clicks inside ReplayBottomSheet, branching on the index code fixed at construction. Code
 * 3 confirms a picked date and code 1 confirms a picked time. Each writes a digit string and a
 * formatted label into the target fragment, which is a CustomJaltetraFragment for both codes or a
 * ValriTixFragment for dates. Code 0 restores the time field background and closes the sheet, code
 * 2 only closes it, and any other code restores the date field background and closes it. The
 * sheet's year, month, day, hour and minute fields must be filled before a confirm click.
 */
package app.calendar;

import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import nortatia.obdproject.R;

import app.text.DataSetItemMapper;
import app.prefs.AppSettings;
import app.core2.DateUtil;
import app.jaltetra.edit.CustomJaltetraFragment;
import app.valritix.ui.ValriTixFragment;

public final class DateClickListener implements View.OnClickListener {
  public final int index;
  public final ReplayBottomSheet bottomSheetDialog;

  public DateClickListener(ReplayBottomSheet bottomSheetDialog, int index) {
    this.index = index;
    this.bottomSheetDialog = bottomSheetDialog;
  }

  @Override
  public final void onClick(View view) {
    switch (index) {
      case 3: { // 날자정보 수정
        if (bottomSheetDialog.targetFragment instanceof CustomJaltetraFragment) {
          CustomJaltetraFragment f = (CustomJaltetraFragment) bottomSheetDialog.targetFragment;

          // A zero year, month or day means no date has been picked. The click is ignored and the
          // sheet stays open. Only this branch has the check; the ValriTixFragment branch below does
          // not.
          if ((bottomSheetDialog.year == 0 || bottomSheetDialog.month == 0 || bottomSheetDialog.day == 0)) return;
          // Each part is zero-padded and concatenated into an eight-digit yyyyMMdd key. For
          // example, month 7 and day 5 become "07" and "05", and the year is padded to four
          // digits.
          String drvDate = String.format("%04d", bottomSheetDialog.year) +
            String.format("%02d", bottomSheetDialog.month) +
            String.format("%02d", bottomSheetDialog.day);

          // strTime is built exactly like drvDate. It is only used as input to
          // DateUtil.convertDateStringToCalendar for the visible label.
          String strTime = String.format("%04d", bottomSheetDialog.year) + String.format("%02d", bottomSheetDialog.month) + String.format("%02d", bottomSheetDialog.day);

          // This pattern is the fallback if reading the language or the date_all string throws. On
          // success, the try block replaces it with the date_all pattern in the app language's
          // locale.
          SimpleDateFormat format = new SimpleDateFormat("MMM/dd/yyyy");

          try {
            String lang = AppSettings.getLanguage(bottomSheetDialog.getContext());
            Locale l = new Locale(lang);
            format = new SimpleDateFormat(bottomSheetDialog.getContext().getResources().getString(R.string.date_all), l);
          } catch (Exception e) {
            e.printStackTrace();
          }

          // depInfoFlag chooses departure or arrival fields. Only the departure branch also calls
          // initArrDate on the fragment.
          if (f.depInfoFlag) {
            f.strDepDate = drvDate;
            f.tv_customJaltetra_depDate.setText(format.format(new DateUtil().convertDateStringToCalendar(strTime).getTime()));
            f.tv_customJaltetra_depDate.setTextColor(bottomSheetDialog.getContext().getResources().getColor(R.color.clr_343434_ffffff, null));
            f.tv_customJaltetra_depDate.setBackgroundResource(R.drawable.bg_legend_unselect);
            f.tv_customJaltetra_depAlertMsg.setVisibility(View.INVISIBLE);
            f.initArrDate();
          } else {
            f.strArrDate = drvDate;
            f.tv_customJaltetra_arrDate.setText(format.format(new DateUtil().convertDateStringToCalendar(strTime).getTime()));
            f.tv_customJaltetra_arrDate.setTextColor(bottomSheetDialog.getContext().getResources().getColor(R.color.clr_343434_ffffff, null));
            f.tv_customJaltetra_arrDate.setBackgroundResource(R.drawable.bg_legend_unselect);
            f.tv_customJaltetra_arrAlertMsg.setVisibility(View.INVISIBLE);
          }

          // Both branches then run initArrTime and setSave before the sheet closes.
          f.initArrTime();
          f.setSave();
          bottomSheetDialog.dismiss();
        } else if (bottomSheetDialog.targetFragment instanceof ValriTixFragment) {
          // This branch stores only the digit string. The label comes from setPeriodText, and
          // isStartDate picks the start or finish field.
          ValriTixFragment f = (ValriTixFragment) bottomSheetDialog.targetFragment;
          String drvDate = String.format("%04d", bottomSheetDialog.year) +
            String.format("%02d", bottomSheetDialog.month) +
            String.format("%02d", bottomSheetDialog.day);
          if (f.isStartDate) f.strStartDate = drvDate;
          else f.strFinishDate = drvDate;

          f.setPeriodText();
          f.setSave();

          bottomSheetDialog.dismiss();
        }
      }
      break;
      // Code 0 restores the unselected background on the departure or arrival time field and
      // closes the sheet without storing anything.
      case 0: {
        if (bottomSheetDialog.targetFragment instanceof CustomJaltetraFragment) {
          CustomJaltetraFragment f = (CustomJaltetraFragment) bottomSheetDialog.targetFragment;
          if (f.depInfoFlag) {
            f.tv_customJaltetra_depTime.setBackgroundResource(R.drawable.bg_legend_unselect);
          } else {
            f.tv_customJaltetra_arrTime.setBackgroundResource(R.drawable.bg_legend_unselect);
          }
        }

        bottomSheetDialog.dismiss();
      }
      break;
      case 1: {
        if (bottomSheetDialog.targetFragment instanceof CustomJaltetraFragment) {
          CustomJaltetraFragment f = (CustomJaltetraFragment) bottomSheetDialog.targetFragment;
          String strDate = null;
          TextView timeTextView = null;
          if (f.depInfoFlag) {
            // For a departure time, initArrInfo runs on the fragment first, and the departure
            // alert is hidden.
            f.initArrInfo();
            strDate = f.strDepDate;
            timeTextView = f.tv_customJaltetra_depTime;
            f.tv_customJaltetra_depAlertMsg.setVisibility(View.INVISIBLE);
          } else {
            strDate = f.strArrDate;
            timeTextView = f.tv_customJaltetra_arrTime;
          }

          // If no date has been stored yet, the first eight characters of DateUtil.getRealTime
          // stand in as the date part. These are then joined with the time below.
          if (strDate == null) {
            String currentTime = new DateUtil().getRealTime();
            strDate = currentTime.substring(0, 8);
          }

          timeTextView.setBackgroundResource(R.drawable.bg_legend_unselect);

          // With Korean settings the AM/PM marker comes before the time ("a h:mm"); otherwise it
          // comes after ("h:mm a"). This formatter uses the default locale, not the app language.
          String strTimePattern = "h:mm";
          if (AppSettings.isKorean(bottomSheetDialog.getContext())) {
            strTimePattern = "a " + strTimePattern;
          } else {
            strTimePattern = strTimePattern + " " + "a";
          }
          SimpleDateFormat format = new SimpleDateFormat(strTimePattern);

          // Hour and minute are padded and given "00" seconds. For example, hour 14 and minute 5
          // give "140500".
          String time = String.format("%02d", bottomSheetDialog.hour) + String.format("%02d", bottomSheetDialog.minute) + "00";
          if (f.depInfoFlag) f.strDepTime = time;
          else f.strArrTime = time;

          // The stored date and the new time are joined into one string, which the converter turns
          // into the Calendar used for the label.
          String strTime = DataSetItemMapper.concatStrings(strDate, time);

          timeTextView.setText(format.format(new DateUtil().convertDateStringToCalendar(strTime).getTime()));
          timeTextView.setTextColor(bottomSheetDialog.getContext().getResources().getColor(R.color.clr_343434_ffffff, null));
          f.setSave();
        }

        bottomSheetDialog.dismiss();
      }
      break;
      // Code 2 closes the sheet without touching any fragment.
      case 2: {
        bottomSheetDialog.dismiss();
      }
      break;
      // Any code other than 0 to 3 restores the unselected background on the departure or arrival
      // date field, then closes the sheet.
      default: {
        if (bottomSheetDialog.targetFragment instanceof CustomJaltetraFragment) {
          CustomJaltetraFragment f = (CustomJaltetraFragment) bottomSheetDialog.targetFragment;
          if (f.depInfoFlag) {
            f.tv_customJaltetra_depDate.setBackgroundResource(R.drawable.bg_legend_unselect);
          } else {
            f.tv_customJaltetra_arrDate.setBackgroundResource(R.drawable.bg_legend_unselect);
          }
        }

        bottomSheetDialog.dismiss();
      }
      break;
    }
  }
}
