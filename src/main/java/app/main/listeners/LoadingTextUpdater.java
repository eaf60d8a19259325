/*
 * Builds the status line shown in the loading dialog while diagnosing or clearing trouble codes.
 * The message's obj names an ECU code, which is matched against the ECU systems of the selected
 * car. The system's Korean or English name is then put into a diagnosing or clearing string,
 * chosen by the current page. With no obj, the standard-OBD label is used in place of a system
 * name.
 */
package app.main.listeners;

import android.annotation.SuppressLint;
import android.os.Message;

import app.analytics.MainPageHelper;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.diagnostic.DiagnosisDataHelper;
import app.ecu.model.EcuSystem;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

/**
 *  진단/DTC 삭제 중 로딩 문구 갱신 Runnable
 */
public final class LoadingTextUpdater implements Runnable {

    public final MainActivity activity;
    public final Message message;

    public LoadingTextUpdater(MainActivity activity, Message msg) {
        this.activity = activity; this.message = msg;
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void run() {
        // Returns before any lookup when there is no dialog to update.
        if (activity.loadingDialog == null) return;

        try {
            // String.valueOf turns a null obj into the text "null", which is why the check below
            // compares against that literal. An obj whose own toString gives "null" takes the same
            // branch.
            String detail = String.valueOf(message.obj);
            String str = null;

            if (!detail.equals("null")) {
                // Only the first system whose ecu_code matches is used, because of the break
                // below. If none matches, str stays null and null is passed to setTextShow.
                for (EcuSystem m : new DiagnosisDataHelper()
                        .getSharedMOBdInfo(
                                AppContextHolder.getMainContext(),
                                CarInfoManager.getCarSelectedMOBD())) {

                    if (m.ecu_code.equals(detail)) {
                        // The Korean setting picks name_ko and any other setting picks name_en;
                        // both branches use the same format strings.
                        if (AppSettings.isKorean(AppContextHolder.getMainContext())) {
                            // On any page other than Diagnosis or RemoveDtc, str stays null even
                            // when a system matched.
                            if (MainPageHelper.getPageNum() == FragmentPage.DiagnosisFragment.ordinal()) {
                                str = String.format(
                                        AppContextHolder.getMainContext()
                                                .getResources().getString(R.string.diagnosis_mobd_diagnosing),
                                        m.name_ko);
                            } else if (MainPageHelper.getPageNum() == FragmentPage.RemoveDtcFragment.ordinal()) {
                                str = String.format(
                                        AppContextHolder.getMainContext()
                                                .getResources().getString(R.string.diagnosis_mobd_clear),
                                        m.name_ko);
                            }
                        } else {
                            if (MainPageHelper.getPageNum() == FragmentPage.DiagnosisFragment.ordinal()) {
                                str = String.format(
                                        AppContextHolder.getMainContext()
                                                .getResources().getString(R.string.diagnosis_mobd_diagnosing),
                                        m.name_en);
                            } else if (MainPageHelper.getPageNum() == FragmentPage.RemoveDtcFragment.ordinal()) {
                                str = String.format(
                                        AppContextHolder.getMainContext()
                                                .getResources().getString(R.string.diagnosis_mobd_clear),
                                        m.name_en);
                            }
                        }
                        break;
                    }
                }
            } else {
                // detail 이 "null"
                if (MainPageHelper.getPageNum() == FragmentPage.DiagnosisFragment.ordinal()) {
                    str = String.format(
                            AppContextHolder.getMainContext()
                                    .getResources().getString(R.string.diagnosis_mobd_diagnosing),
                            AppContextHolder.getMainContext()
                                    .getResources().getString(R.string.sobd_standard));
                } else if (MainPageHelper.getPageNum() == FragmentPage.RemoveDtcFragment.ordinal()) {
                    str = String.format(
                            AppContextHolder.getMainContext()
                                    .getResources().getString(R.string.diagnosis_mobd_clear),
                            AppContextHolder.getMainContext()
                                    .getResources().getString(R.string.sobd_standard));
                }
            }
            // Any exception above, such as a null ecu_code, is printed, and setTextShow is then
            // skipped for this message.
            activity.loadingDialog.setTextShow(str);
        } catch (Exception e) { e.printStackTrace(); }
    }
}
