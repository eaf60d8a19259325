/*
 * Handles messages posted to the model list screen's handler. Message 1 carries the maker
 * ProfileVehicle. It highlights the main activity's next button and gives it a click listener.
 * That listener stores the vehicle's makerID for the current user, switches to the diagnosis main
 * screen and shows a DiagnosisControllerDialog built with ProfileModelFragment.isDiagnosis.
 * Message 2 carries an int row index and scrolls the list to that row. Errors are printed and
 * swallowed.
 */
package app.listener;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.core2.AppContextHolder;
import app.diagnosis2.DiagnosisMainFragment;
import diagnosis.DiagnosisFragment;
import app.alert.DialogShower;
import app.prefs.CarPrefs;
import app.profile.ProfileVehicle;
import diagnosis2.DiagnosisControllerDialog;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

import app.core2.CarInfoManager;

/**
 * 모델 Fragment 화면 메세지 처리
 */
final public class ProfileModelMessageHandler implements Handler.Callback {

    final public ProfileModelFragment fragment;

    public ProfileModelMessageHandler(ProfileModelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        try {
            switch (msg.what) {
                // Message 1 has no inner try, so a bad cast or a missing main activity falls
                // through to the outer catch.
                case 1:

                    // 전달된 데이터 세팅
                    final ProfileVehicle profileVehicle = (ProfileVehicle) msg.obj;

                    // 다음 페이지 메뉴 버튼 활성화
                    AppContextHolder.getMainActivity().tv_txtOptionMenu.setTextColor(fragment.getContext().getResources().getColor(R.color.clr_00b3ff, null));

                    // 다음 버튼 클릭 리스너 세팅
                    AppContextHolder.getMainActivity().tv_txtOptionMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                // MakerID 넣기
                                new CarPrefs().setDetailDiagnosisVehicleID(fragment.getContext(), CarInfoManager.getUserSN(), profileVehicle.makerID);

                                // 진단 화면 변경
                                DiagnosisMainFragment diagnosisMainFragment = DiagnosisMainFragment.getInstance(null);
                                ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(diagnosisMainFragment);


                                // Kept in a static field of DiagnosisMainFragment so other code
                                // can reach the dialog, then shown through DiagnosisFragment's
                                // static fragment manager.
                                DiagnosisMainFragment.diagnosisRemoveBottomSheet = new DiagnosisControllerDialog(ProfileModelFragment.isDiagnosis);
                                DialogShower.show(DiagnosisMainFragment.diagnosisRemoveBottomSheet, DiagnosisFragment.fragmentManager, "DiagnosisFragment");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                case 2:
                    try {
                        int position = (int) msg.obj;
                        LinearLayoutManager manager = new LinearLayoutManager(this.fragment.getContext());
                        // The scroll is set on a new manager before it is attached, so the row
                        // appears at the top once the list lays out.
                        manager.scrollToPositionWithOffset(position, 0);
                        this.fragment.vehicleList.setLayoutManager(manager);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
