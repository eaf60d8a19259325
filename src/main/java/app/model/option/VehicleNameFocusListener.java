/*
 * Focus listener for the vehicle name field. Gaining focus clears the text, and every focus
 * change, gained or lost, sets the text colour.
 */
package app.model.option;

import android.view.View;

import app.core2.AppContextHolder;
import nortatia.obdproject.R;

/**
 * <h1>주요 역할</h1>
 * 차량 추가기능 메인화면 차량이름 객체
 */
public final class VehicleNameFocusListener implements View.OnFocusChangeListener {

    public final AddMyCarFragment owner;
    public VehicleNameFocusListener(AddMyCarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            owner.nameEdit.setText("");
        }
        owner.nameEdit.setTextColor(AppContextHolder.getMainContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
    }

}
