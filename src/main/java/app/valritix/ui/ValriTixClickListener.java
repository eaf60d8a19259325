/*
 * Routes every click on the driving-log export screen to one handler and picks the action by the
 * kind fixed at construction. It reads and writes the fragment's public state directly
 * (selectedPurposes, purposeViews, isStartDate, selectedIndex, exportDisposable), then asks the
 * fragment to refresh its icons and save state. The export runs BackgroundTask on an io thread and
 * returns to the main thread to switch screens, with loadingHandler messages 1 and 2 opening and
 * closing the loading dialog around it.
 */
package app.valritix.ui;

import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import app.alert.DialogShower;
import app.calendar.ReplayBottomSheet;
import app.config.ToastUtils;
import app.core2.AppContextHolder;
import app.jaltetra.edit.DrvPurpose;
import app.tasks.BackgroundTask;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import renvatia.RenvaTiaFragment;

/**
 * Clicks of the driving-log export screen. Kind 0 exports the log to Excel, 1 toggles one purpose,
 * 2 opens the calendar for the start or finish date, 3 opens the personal / vehicle info page, and
 * any other kind toggles all purposes.
 */
public final class ValriTixClickListener implements View.OnClickListener {
    public final ValriTixFragment fragment;
    public final int kind;

    public ValriTixClickListener(ValriTixFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                // 엑셀 저장 후 저장 기록 화면으로 이동
                MainActivity.loadingHandler.obtainMessage(1).sendToTarget();
                // The task's result is read as a file path, and only its file name is passed to
                // the saved-records screen. The Disposable is kept on the fragment and disposed
                // once the success handler has run.
                fragment.exportDisposable = Single.fromCallable((Callable<Object>) new BackgroundTask(fragment, 9))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(path -> {
                            MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                            AppContextHolder.getMainActivity().mainChangeMenu(RenvaTiaFragment.getRenvaTiaFragment(fragment, new File(path.toString()).getName()));
                            ToastUtils.normal(AppContextHolder.getMainContext(), R.string.popup_msg_excel_save_done);
                            fragment.exportDisposable.dispose();
                        }, error -> {
                            // 저장 실패 (경로 없음 포함)
                            error.printStackTrace();
                            // Both paths send message 2, so the loading dialog is closed after an
                            // error as well as after success.
                            MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                            ToastUtils.normal(AppContextHolder.getMainContext(), R.string.popup_msg_excel_save_fail);
                        });
                break;
            case 1: {
                // The clicked view's tag holds its DrvPurpose, and the click toggles membership,
                // so a second click undoes the first.
                DrvPurpose purpose = (DrvPurpose) view.getTag();
                if (fragment.selectedPurposes.contains(purpose)) fragment.selectedPurposes.remove(purpose);
                else fragment.selectedPurposes.add(purpose);
                showPurpose((TextView) view);
                fragment.updatePurposeIcons();
                fragment.setSave();
                break;
            }
            case 2:
                // Both date rows share this kind. The fragment records whether the start row was
                // clicked, and any other id counts as the finish date.
                fragment.isStartDate = view.getId() == R.id.cl_valriTix_startDate;
                DialogShower.show(new ReplayBottomSheet(fragment, ReplayBottomSheet.Mode.CALENDAR),
                        fragment.getActivity().getSupportFragmentManager(), "ValriTixFragment");
                break;
            case 3:
                // 0: 개인정보, 1: 차량정보
                fragment.selectedIndex = view.getId() == R.id.rl_valriTix_privacyInfo ? 0 : 1;
                AppContextHolder.getMainActivity().mainChangeMenu(ValriTixMoreInfoFragment.getValriTixMoreInfoFragment(fragment));
                break;
            default:
                // 전체 선택 / 해제
                boolean all = fragment.selectedPurposes.size() == fragment.purposeViews.size();
                fragment.selectedPurposes.clear();
                if (!all) fragment.selectedPurposes.addAll(Arrays.asList(DrvPurpose.values()));
                for (TextView tv : fragment.purposeViews) showPurpose(tv);
                fragment.updatePurposeIcons();
                fragment.setSave();
                break;
        }
    }

    /**
     * Colours one purpose view from the current set: selected views get the selected background
     * and clr_00b3ff text, and the others get the unselected background and clr_a3a3a3_a09bb0
     * text.
     */
    public final void showPurpose(TextView tv) {
        boolean selected = fragment.selectedPurposes.contains((DrvPurpose) tv.getTag());
        tv.setBackgroundResource(selected ? R.drawable.bg_valritix_selected : R.drawable.bg_valritix_unselected);
        tv.setTextColor(fragment.getContext().getResources().getColor(selected ? R.color.clr_00b3ff : R.color.clr_a3a3a3_a09bb0, null));
    }
}
