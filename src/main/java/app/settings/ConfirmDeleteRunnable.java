package app.settings;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.auth.TokenStore;
import app.config.ToastUtils;
import app.core2.CarInfoManager;
import app.dialog.DialogManager;
import app.prefs.CarPrefs;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

/** 회원 탈퇴하기 > 탈퇴하기 버튼 > 팝업 확인 버튼 */
public final class ConfirmDeleteRunnable implements Runnable {

    public final DeleteAccountFragment popup;

    public ConfirmDeleteRunnable(DeleteAccountFragment dialog) {
        this.popup = dialog;
    }

    @Override
    public void run() {
        // The dialog is stored in popup.callback so both button handlers can dismiss it.
        popup.callback = new DialogManager.ConfirmDialog(popup.getContext(), popup.getContext().getResources().getString(R.string.popup_setting_leaveInfocar_title), popup.getContext().getResources().getString(R.string.popup_withdrawal_check_message),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Message 1 starts the loading screen. The failure paths send 2 to end it.
                        MainActivity.loadingHandler.obtainMessage(1).sendToTarget();
                        try {
                            //회원탈퇴 API
                            String userId = CarInfoManager.getUserId();
                            String userKey = TokenStore.getAccessUserKey();
                            // Withdrawal proceeds only when both the user id and the access key
                            // are present. Otherwise a failure toast is shown.
                            if (userId != null && userKey != null) {
                                //회원탈퇴API를 호출합니다.
                                popup.new DeleteAccountThread(userId, userKey).start();
                                //회원탈퇴 인증여부를 초기화합니다.
                                new CarPrefs().setUserRecovery(popup.getContext(), userId, false);

                                //로그아웃을 위해 저장된 사용자의 상태를 초기화
                                new CarPrefs().initMOBD(popup.getContext(), userId);
                            } else {
                                //fail 로딩화면 종료
                                MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                                // The toast is posted to the main looper so it runs on the UI
                                // thread.
                                Handler mHandler = new Handler(Looper.getMainLooper());
                                mHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run() {
                                        ToastUtils.normal(popup.getContext(), popup.getContext().getResources().getString(R.string.popup_withdrawal_fail));
                                    }
                                });
                            }
                        } catch (Exception e) {
                            //fail 로딩화면 종료
                            MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                            e.printStackTrace();
                        }
                        // Dismissed on every path, including after an exception.
                        popup.callback.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling clears the agreement: the radio is unchecked and the button
                        // turns gray, so the user must agree again.
                        popup.agreed = false;
                        popup.agreeImage.setImageDrawable(popup.getContext().getResources().getDrawable(R.drawable.ic_radiobtn_none, null));
                        popup.confirmButton.setBackground(popup.getContext().getResources().getDrawable(R.drawable.btn_gray, null));
                        popup.callback.dismiss();
                    }
                });
        popup.callback.changeBtnText(popup.getContext().getResources().getString(R.string.withdrawal_title_btn), popup.getContext().getResources().getString(R.string.basic_cancel), true);
        try {
            // The cast assumes the context is an Activity. Showing is skipped while it is
            // finishing.
            if (!((Activity)popup.getContext()).isFinishing()) {
                popup.callback.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
