/*
 * Sets the dialog's title text to the string form of each message's obj;
 * CalendarFragment.updateTitle posts these messages. A null title view is skipped, a null obj
 * shows as "null", and returning false lets the Handler's own handleMessage run.
 */
package app.calendar2;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import androidx.annotation.NonNull;

// 전달받은 문자열로 다이얼로그 타이틀을 갱신
public final class TitleUpdateCallback implements Handler.Callback {
    public final CalendarDialog dialog;

    public TitleUpdateCallback(CalendarDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        try {
            String title = String.valueOf(msg.obj);
            TextView titleText = this.dialog.titleText;
            if(titleText != null)
                titleText.setText(title);
        }
        catch(Exception e) { e.printStackTrace(); }
        return false;
    }
}
