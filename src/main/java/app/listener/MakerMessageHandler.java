/*
 * Handles messages posted to the maker list screen's handler. Message 1 carries the chosen
 * ProfileVehicle. It colors the main activity's option-menu text with the highlight color and
 * gives it a MenuClickListener that opens the model list for that vehicle. Message 2 carries an
 * int row index and scrolls the fragment's list to that row. Any other what value is ignored, and
 * failures are printed and swallowed.
 */
package app.listener;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.core2.AppContextHolder;
import app.profile.ProfileVehicle;
import nortatia.obdproject.R;

/**
 * 제조사 Fragment 화면 메세지 처리
 */
final public class MakerMessageHandler implements Handler.Callback {

    final public ProfileMakerFragment fragment;

    public MakerMessageHandler(ProfileMakerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        try {
            switch (msg.what) {
                // Message 1: msg.obj must be a ProfileVehicle, otherwise the cast throws and is
                // caught below.
                case 1:
                    try {
                        // 전달된 데이터 세팅
                        final ProfileVehicle profileVehicle = (ProfileVehicle) msg.obj;

                        // 다음 페이지 메뉴 버튼 활성화
                        AppContextHolder.getMainActivity().tv_txtOptionMenu.setTextColor(fragment.getContext().getResources().getColor(R.color.clr_00b3ff, null));

                        // 다음 버튼 클릭 리스너 세팅
                        AppContextHolder.getMainActivity().tv_txtOptionMenu.setOnClickListener(new MenuClickListener(profileVehicle));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    try {
                          int position = (int) msg.obj;
                          // The new manager gets the scroll before it is attached, so the list
                          // lays out with that row at the top, offset 0.
                          LinearLayoutManager manager = new LinearLayoutManager(fragment.getContext());
                          manager.scrollToPositionWithOffset(position, 0);
                          fragment.vehicleList.setLayoutManager(manager);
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
