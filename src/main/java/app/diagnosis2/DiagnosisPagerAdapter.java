/*
 * Supplies the two pages behind the diagnosis tabs. Position 0 builds a DiagnosisFragment for the
 * stored session, and any other position builds a RemoveDtcFragment from
 * DiagnosisFragment.lastDiagnosisEcuCode, read at the moment that page is created. The static
 * position holds the last page shown, and DiagnosisMainFragment writes and reads it.
 */
package app.diagnosis2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.diagnosis.DiagnosisRecord;
import diagnosis.DiagnosisFragment;
import app.diagnosis4.RemoveDtcFragment;

public final class DiagnosisPagerAdapter extends FragmentStateAdapter {

    public static final int Diagnosis_Read = 0;
    public static final int Diagnosis_Remove = 1;

    public DiagnosisRecord session;
    public static int position = 0;

    public DiagnosisPagerAdapter(@NonNull FragmentActivity fm, DiagnosisRecord session) {
        super(fm);
        this.session = session;
    }

    @NonNull
    @Override
    public Fragment createFragment(int pos) {
        if (pos == Diagnosis_Read) {
            return DiagnosisFragment.newInstance(session);
        } else {
            return RemoveDtcFragment.getRemoveDtcFragment(DiagnosisFragment.lastDiagnosisEcuCode);
        }
    }

    @Override
    public int getItemCount() {
        return 2;
    }

}
