/*
 * When run, shows the dialog held in CalendarFragment.calendarDialog again, using the given
 * FragmentManager and the tag calendarDialog.
 */
package app.calendar2;

import androidx.fragment.app.FragmentManager;

// 캘린더 다이얼로그를 다시 띄운다
public final class ShowDialogRunnable implements Runnable {
    public final FragmentManager manager;

    public ShowDialogRunnable(FragmentManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        CalendarFragment.calendarDialog.show(this.manager, "calendarDialog");
    }
}
