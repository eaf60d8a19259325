/*
 * Reacts to focus changes on the trip form's text fields, and mode picks one of two behaviours. In
 * mode 0 the fields are the departure and arrival address boxes. On focus the parent box is
 * highlighted and the cursor moves to the end. On blur the text is read, a literal "null" entry is
 * cleared, and the result goes through nullIfEmpty into the owning fragment's address field. The
 * departure warning and the arrival field's editability are updated, and then setSave runs. Any
 * other mode handles the cost fields: the number is formatted on blur and the matching box in
 * costLayouts is restyled.
 */
package app.jaltetra.edit;

import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.log.DebugLog;
import nortatia.obdproject.R;
import nortatia.obdproject.Tools.View.BackPressEditText;

public final class FormFieldFocusListener implements View.OnFocusChangeListener {
    /**
     * Mode 0 selects the address handling; every other value falls to the default branch for the
     * cost fields.
     */
    public final int mode;
    public final CustomJaltetraFragment owner;

    public FormFieldFocusListener(CustomJaltetraFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (mode) {
            case 0: {
                CustomJaltetraFragment fragment = owner;
                // Focus gain returns early, so an address is read and stored only when a field
                // loses focus.
                if (hasFocus) {
                    ((ConstraintLayout) view.getParent()).setBackgroundResource(R.drawable.bg_et_focus);
                    /* 출발지 포커스 시 출발 일시 선택 표시 해제 및 경고 숨김 */
                    if (view.getId() == R.id.et_customJaltetra_depAddress) {
                        fragment.tv_customJaltetra_depDate.setBackgroundResource(R.drawable.bg_legend_unselect);
                        fragment.tv_customJaltetra_depTime.setBackgroundResource(R.drawable.bg_legend_unselect);
                        fragment.tv_customJaltetra_depAlertMsg.setVisibility(View.INVISIBLE);
                        // Any view whose id is not the departure field is treated as the arrival
                        // field, both here and in the blur branch.
                        fragment.moveCursorToEnd(fragment.et_customJaltetra_depAddress);
                    } else {
                        fragment.moveCursorToEnd(fragment.et_customJaltetra_arrAddress);
                    }
                    return;
                }
                // Mode 0 must only be attached to BackPressEditText views, because this cast
                // throws ClassCastException for any other view type.
                BackPressEditText editText = (BackPressEditText) view;
                String text = editText.getText().toString();
                ((ConstraintLayout) view.getParent()).setBackgroundResource(R.drawable.bg_legend_unselect);
                /* 출발지 없음 경고  */
                String addr = "";
                if (view.getId() == R.id.et_customJaltetra_depAddress) {
                    if (text != null) {
                        try {
                            // The comparison ignores letter case. For example, "NULL" empties the
                            // field and leaves addr as "", so the empty string, not the typed
                            // text, goes to nullIfEmpty.
                            if (text.toLowerCase().equals("null")) {
                                fragment.et_customJaltetra_depAddress.setText(addr);
                            } else {
                                addr = text;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        addr = text;
                    }
                    fragment.depAddress = fragment.nullIfEmpty(addr);
                    /* 출발지 입력시 도착지 입력 가능 */
                    if (fragment.depAddress != null) {
                        fragment.tv_customJaltetra_depAlertMsg.setVisibility(View.INVISIBLE);
                    } else {
                        // The alert outline is set on depAddressLayout, a fragment field, and not
                        // on the parent box that was restyled above.
                        fragment.depAddressLayout.setBackgroundResource(R.drawable.bg_det_jaltetra_alert);
                        fragment.tv_customJaltetra_depAlertMsg.setVisibility(View.VISIBLE);
                    }
                    // The arrival field is editable exactly when depAddress is non-null, so
                    // clearing the departure address locks the arrival field again.
                    fragment.setArrAddressEditable(fragment.depAddress == null ? false : true);
                } else {
                    if (text != null) {
                        try {
                            if (text.toLowerCase().equals("null")) {
                                fragment.et_customJaltetra_arrAddress.setText("");
                            } else {
                                addr = text;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        addr = text;
                    }
                    // The arrival address has no warning and no effect on other fields; only the
                    // stored value changes.
                    fragment.arrAddress = fragment.nullIfEmpty(addr);
                }
                // setSave runs after every blur in mode 0, for either field, and only once the
                // stored address is updated.
                fragment.setSave();
                break;
            }
            default: {
                CustomJaltetraFragment fragment = owner;
                // Starts as the focused style; only the blur branch switches it to the unselected
                // style.
                int backgroundRes = R.drawable.bg_et_focus;
                if (hasFocus) {
                    DebugLog.error(view.getId());
                    fragment.moveCursorToEnd((EditText) view);
                } else {
                    DebugLog.error(view.getId());
                    EditText editText = (EditText) view;
                    // Formatting happens only on blur, so the raw text stays untouched while the
                    // user is typing.
                    fragment.formatNumberField(editText);
                    backgroundRes = R.drawable.bg_legend_unselect;
                }
                /* 정비정보,유지비 박스 처리 */
                int layoutIndex = view.getId() == R.id.et_customJaltetra_oilingCost ? 0 : view.getId() == R.id.et_customJaltetra_tollFee ? 1 : 2;
                // oilingCost maps to box 0, tollFee to box 1, and any other id to box 2, so
                // costLayouts must hold at least three entries.
                fragment.costLayouts.get(layoutIndex).setBackgroundResource(backgroundRes);
                break;
            }
        }
    }
}
