package app.jaltetra.edit;

import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import nortatia.obdproject.R;
import nortatia.obdproject.Tools.View.BackPressEditText;

/**
 * Focus handler for the odometer fields. Each field's parent must be a ConstraintLayout whose
 * first child is the field's label TextView.
 */
public final class LabelFocusListener implements View.OnFocusChangeListener {
    public final CustomJaltetraFragment owner;

    public LabelFocusListener(CustomJaltetraFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View arg, boolean z) {
        CustomJaltetraFragment fragment = owner;
        InputMethodManager inputMethodManager = (InputMethodManager) fragment.getContext().getSystemService("input_method");
        BackPressEditText editText = (BackPressEditText) arg;
        int backgroundRes = R.drawable.bg_et_focus;
        if (z) {
            InputMethodManager finalImm = inputMethodManager;
            arg.post(() -> finalImm.showSoftInput(arg, InputMethodManager.SHOW_IMPLICIT));
            fragment.moveCursorToEnd(editText);
        } else {
            backgroundRes = R.drawable.bg_legend_unselect;
            // onOdometerChanged runs on focus loss, before the label is restyled.
            fragment.onOdometerChanged(editText);
        }
        ConstraintLayout parent = (ConstraintLayout) arg.getParent();
        TextView textView = (TextView) parent.getChildAt(0);
        parent.setBackgroundResource(backgroundRes);
        // The hint style is used only when the field loses focus while empty. An empty field gets
        // settingTextSize5 and the valdaRixMarginBottom margin. A filled or focused field gets
        // settingTextSize3 and replayIconMargin.
        boolean toFloatingHint = !z && ((BackPressEditText) arg).getText().toString().equals("");
        int marginPx = fragment.getContext().getResources().getDimensionPixelSize(R.dimen.replayIconMargin);
        ConstraintSet sets = new ConstraintSet();
        sets.clone(parent);
        String getMargin = fragment.getHintText(textView.getId(), toFloatingHint);
        float marginA = fragment.getContext().getResources().getDimension(R.dimen.settingTextSize3);
        if(toFloatingHint) {
            marginA = fragment.getContext().getResources().getDimension(R.dimen.settingTextSize5);
            marginPx = fragment.getContext().getResources().getDimensionPixelSize(R.dimen.valdaRixMarginBottom);
        }
        /* 입력 주행거리 폰트 설정 */
        sets.setMargin(textView.getId(), 3, marginPx);
        // Sides 3 and 6, set above and here, are ConstraintSet.TOP and ConstraintSet.START, and
        // both get the same margin.
        sets.setMargin(textView.getId(), 6, marginPx);
        sets.applyTo(parent);
        textView.setText(getMargin);
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, marginA);
    }
}
