/*
 * Builds the maker rows for VehiclePickerDialog on each click, then shows the dialog unless the
 * hosting activity is finishing. Each real row takes its logo from
 * MonitoringCustomDownloadFragment.getMakerLogo, its code from CUSTOM_MAKERS, and its name from
 * WmiMakerRepository in the app language. Any exception is caught and printed, and then no dialog
 * appears.
 */
package app.solnetia;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import app.core2.WmiMakerRepository;
import app.model.option.CountryItem;
import app.prefs.AppSettings;
import app.maker.Maker;
import nortatia.obdproject.R;

/**
 * Opens the chooser of the makers that have custom data (Hyundai, Kia, SsangYong, Renault Samsung,
 * Chevrolet). Three empty rows before and four after give it the model chooser's scroll arithmetic.
 */
public final class MakerDialogClickListener implements View.OnClickListener {

    public static final String[] CUSTOM_MAKERS = {"hyd", "kia", "ssy", "rss", "chv"};

    public final MonitoringCustomDownloadFragment fragment;

    public MakerDialogClickListener(MonitoringCustomDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            ArrayList<CountryItem> makerList = new ArrayList<>();
            // Rows with all-null fields. With the five codes of CUSTOM_MAKERS the list ends up 3 +
            // 5 + 4 = 12 rows.
            makerList.add(new CountryItem(null, null, null));
            makerList.add(new CountryItem(null, null, null));
            makerList.add(new CountryItem(null, null, null));
            boolean korean = AppSettings.isKorean(fragment.getContext());
            for (String code : CUSTOM_MAKERS) {
                Maker maker = new WmiMakerRepository().getMakerFromCode(fragment.getContext(), code);
                // A code the repository does not know still gets a row, with the code itself shown
                // as its name.
                String name = maker == null ? code : (korean ? maker.makerNameKo : maker.makerNameEn);
                makerList.add(new CountryItem(MonitoringCustomDownloadFragment.getMakerLogo(fragment.getContext(), code), code, name));
            }
            makerList.add(new CountryItem(null, null, null));
            makerList.add(new CountryItem(null, null, null));
            makerList.add(new CountryItem(null, null, null));
            makerList.add(new CountryItem(null, null, null));

            VehiclePickerDialog dialog = new VehiclePickerDialog(fragment.getContext(), makerList, null);
            // The animation style is set on the dialog's window before show is called.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The cast assumes the fragment's context is an Activity.
            if (!((Activity) fragment.getContext()).isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
