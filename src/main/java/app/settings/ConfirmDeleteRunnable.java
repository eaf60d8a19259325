/*
 * When run, builds and shows the account-deletion confirm dialog for a DeleteAccountFragment. The
 * confirm button signals loading through MainActivity.loadingHandler, starts the fragment's
 * DeleteAccountThread with the stored user id and access key, and resets that user's saved prefs.
 * The cancel button puts the fragment's agree radio and confirm button back to their unselected
 * look. The owner must have a non-null context when run, because the dialog's strings are read
 * from it outside any try.
 */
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

    /**
     * Fragment whose dialog field, agree flag, agree image and confirm button the two button
     * handlers read and write.
     */
    public final DeleteAccountFragment owner;

    public ConfirmDeleteRunnable(DeleteAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The dialog is stored in owner.confirmDialog so both button handlers can dismiss it.
        owner.confirmDialog = new DialogManager.ConfirmDialog(owner.getContext(), owner.getContext().getResources().getString(R.string.popup_setting_leaveInfocar_title), owner.getContext().getResources().getString(R.string.popup_withdrawal_check_message),
                new View.OnClickListener() {
                    // Confirm handler: sends what=1 to the loading handler first, then either
                    // starts deletion or reports failure.
                    @Override
                    public void onClick(View v) {
                        MainActivity.loadingHandler.obtainMessage(1).sendToTarget();
                        try {
                            //회원탈퇴 API
                            String userId = CarInfoManager.getUserId();
                            String userKey = TokenStore.getAccessUserKey();
                            // Deletion starts only when both the id and the key are present.
                            // Otherwise what=2 is sent and a failure toast is queued. This branch
                            // sends no what=2 itself. The id is handed to the thread before the
                            // prefs for that id are reset below, and the thread runs concurrently
                            // with those writes.
                            if (userId != null && userKey != null) {
                                //회원탈퇴API를 호출합니다.
                                owner.new DeleteAccountThread(userId, userKey).start();
                                //회원탈퇴 인증여부를 초기화합니다.
                                new CarPrefs().setUserRecovery(owner.getContext(), userId, false);

                                //로그아웃을 위해 저장된 사용자의 상태를 초기화
                                new CarPrefs().initMOBD(owner.getContext(), userId);
                            } else {
                                //fail 로딩화면 종료
                                MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                                // Posting to the main looper runs the toast after this click
                                // handler returns, which is after the dialog has been dismissed.
                                Handler mHandler = new Handler(Looper.getMainLooper());
                                mHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run() {
                                        ToastUtils.normal(owner.getContext(), owner.getContext().getResources().getString(R.string.popup_withdrawal_fail));
                                    }
                                });
                            }
                        } catch (Exception e) {
                            //fail 로딩화면 종료
                            MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                            e.printStackTrace();
                        }
                        // Sits outside the try, so the dialog closes on success, on missing
                        // credentials and after an exception.
                        owner.confirmDialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel undoes the agreement: the flag goes false, and the radio and
                        // confirm button switch to their unselected and gray drawables.
                        owner.agreed = false;
                        owner.agreeImage.setImageDrawable(owner.getContext().getResources().getDrawable(R.drawable.ic_radiobtn_none, null));
                        owner.confirmButton.setBackground(owner.getContext().getResources().getDrawable(R.drawable.btn_gray, null));
                        owner.confirmDialog.dismiss();
                    }
                });
        // Relabels the two buttons with the withdrawal and cancel strings.
        owner.confirmDialog.changeBtnText(owner.getContext().getResources().getString(R.string.withdrawal_title_btn), owner.getContext().getResources().getString(R.string.basic_cancel), true);
        try {
            // The cast assumes the context is an Activity. If the Activity is finishing, the
            // dialog is not shown. If the cast fails, the exception is only printed and no dialog
            // appears.
            if (!((Activity)owner.getContext()).isFinishing()) {
                owner.confirmDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
