/*
 * Dispatches touches by mode. Mode 0 clears the model search field and resets its filter when a
 * release lands on the delete icon at the right end. Mode 1 dims a TextView's text while it is
 * pressed and restores it on release or cancel. Every other mode consumes all touches and asks the
 * main activity for the last diagnosis on release.
 */
package app.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.valritix.ui.ValriTixFragment;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

/**
 * Touch handling chosen by mode; target must be a ProfileModelFragment for 0, a ValriTixFragment for
 * 1 and a MainActivity otherwise, or the cast throws.
 */
final public class SearchTouchListener implements View.OnTouchListener {

    public final int mode;
    public final Object target;

    public SearchTouchListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        switch(mode){
            // 모델 리스트
            case 0 :
                ProfileModelFragment controller = (ProfileModelFragment) target;

                // Index 2 is the right-hand compound drawable, which ModelSearchWatcher sets only
                // while the field has text.
                int deleteButtonWidth = controller.searchEdit.getCompoundDrawables()[2].getBounds().width();
                int iconMargin = controller.getContext().getResources().getDimensionPixelSize(R.dimen.replayIconMargin);

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Worked example: right edge 1000, icon 48 and margin 16 give 936, so a
                    // release at raw x 950 clears the field.
                    if (event.getRawX() >= (controller.searchEdit.getRight() - (deleteButtonWidth + iconMargin))) {
                        controller.searchEdit.setText("");
                        controller.adapter.getFilter().filter("");
                        return true;
                    }
                }

                // Returning false lets the EditText handle the touch as usual.
                return false;
            // 누르는 동안 글자색을 반투명하게 표시
            case 1 :
                ValriTixFragment valriTixFragment = (ValriTixFragment) target;
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        TextView textView = (TextView) v;
                        valriTixFragment.pendingState = textView.getCurrentTextColor();
                        // Keeps the RGB and sets alpha to 0x77. For example, 0xFF3366CC becomes
                        // 0x773366CC, about 47% opaque.
                        textView.setTextColor(0x77000000 | (valriTixFragment.pendingState & 0x00FFFFFF));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ((TextView) v).setTextColor(valriTixFragment.pendingState);
                }
                return false;

            default :
                MainActivity activity = (MainActivity) target;
                // 터치 이벤트는 항상 소비
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    activity.getLastDiagnosisFromDevice();
                }
                return true;
        }
    }
}
