/*
 * Handles focus changes on fields whose parent ConstraintLayout has a TextView label as its first
 * child. On focus the soft keyboard is requested and the cursor moves to the end. On blur the
 * fragment's onOdometerChanged runs. In both cases the box background is set, and the label's
 * text, size and top and start margins are recomputed from the fragment's getHintText.
 */
package app.jaltetra.edit;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import nortatia.obdproject.R;
import nortatia.obdproject.Tools.View.BackPressEditText;

public final class LabelFocusListener implements View.OnFocusChangeListener {
    public final CustomJaltetraFragment owner;

    public LabelFocusListener(CustomJaltetraFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        CustomJaltetraFragment fragment = owner;
        InputMethodManager inputMethodManager = (InputMethodManager) fragment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The cast requires every view given this listener to be a BackPressEditText.
        BackPressEditText editText = (BackPressEditText) view;
        int backgroundRes = R.drawable.bg_et_focus;
        if (hasFocus) {
            // The keyboard request is posted to the view's queue rather than made directly inside
            // the focus callback.
            view.post(() -> inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT));
            fragment.moveCursorToEnd(editText);
        } else {
            backgroundRes = R.drawable.bg_legend_unselect;
            fragment.onOdometerChanged(editText);
        }
        ConstraintLayout parent = (ConstraintLayout) view.getParent();
        // The label must be the parent's first child, because its id selects the hint text and
        // receives the margins.
        TextView textView = (TextView) parent.getChildAt(0);
        parent.setBackgroundResource(backgroundRes);
        // The hint style is used only when the field loses focus while empty. An empty field gets
        // settingTextSize5 and the valdaRixMarginBottom margin. A filled or focused field gets
        // settingTextSize3 and replayIconMargin.
        boolean toFloatingHint = !hasFocus && editText.getText().toString().equals("");
        int marginPx = fragment.getContext().getResources().getDimensionPixelSize(R.dimen.replayIconMargin);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(parent);
        // The same flag that picks the text size and margin is passed to getHintText.
        String hintText = fragment.getHintText(textView.getId(), toFloatingHint);
        float textSize = fragment.getContext().getResources().getDimension(R.dimen.settingTextSize3);
        if(toFloatingHint) {
            textSize = fragment.getContext().getResources().getDimension(R.dimen.settingTextSize5);
            marginPx = fragment.getContext().getResources().getDimensionPixelSize(R.dimen.valdaRixMarginBottom);
        }
        /* 입력 주행거리 폰트 설정 */
        constraintSet.setMargin(textView.getId(), ConstraintSet.TOP, marginPx);
        // Top and start get the same margin, and the constraint set is applied to the parent
        // before the text and size change.
        constraintSet.setMargin(textView.getId(), ConstraintSet.START, marginPx);
        constraintSet.applyTo(parent);
        textView.setText(hintText);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
