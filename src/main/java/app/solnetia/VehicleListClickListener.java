/*
 * Opens the model picker for the maker chosen earlier. The click reads the maker code that
 * VehicleMessageHandler stored in the fragment's static field. It loads that maker's models from
 * WmiModelRepository in Korean or English, following the app language, sorts them by name and pads
 * them with blank rows. The padded list goes to VehiclePickerDialog as its model list, and
 * confirming a row there posts the model back through the fragment's vehicle handler. Any
 * exception is only logged, and the click then does nothing more.
 */
package app.solnetia;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import app.config.ToastUtils;
import app.core2.WmiModelRepository;
import app.model.option.ModelItem;
import app.prefs.AppSettings;
import nortatia.obdproject.R;

public final class VehicleListClickListener implements View.OnClickListener {
    public final MonitoringCustomDownloadFragment fragment;

    public VehicleListClickListener(MonitoringCustomDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            if (fragment.makerText.getText().toString() != null) {
                String makerCode = MonitoringCustomDownloadFragment.currentMakerCode;
                ArrayList<ModelItem> CustomModelList = new ArrayList<>();

                ArrayList<ModelItem> modelList = new ArrayList<>();
                // Only the language value "ko" selects the Korean list; any other value falls back
                // to English. The maker code is lower-cased before the lookup.
                if (AppSettings.getLanguage(fragment.getContext()).equals("ko")) {
                    WmiModelRepository repository = new WmiModelRepository();
                    modelList = repository.getModelListKo(fragment.getContext(), makerCode.toLowerCase());
                } else {
                    WmiModelRepository repository = new WmiModelRepository();
                    modelList = repository.getModelListEn(fragment.getContext(), makerCode.toLowerCase());
                }

                // Sorting happens before padding, so the blank rows stay at both ends.
                Collections.sort(modelList, new ModelNameComparator());

                // blank rows before and after the real models
                CustomModelList.add(new ModelItem(null, null));
                CustomModelList.add(new ModelItem(null, null));
                CustomModelList.add(new ModelItem(null, null));
                CustomModelList.addAll(modelList);
                // The picker's scroll handler derives the chosen row from the visible positions
                // offset by 4, so changing these padding counts shifts which model confirm posts.
                CustomModelList.add(new ModelItem(null, null));
                CustomModelList.add(new ModelItem(null, null));
                CustomModelList.add(new ModelItem(null, null));
                CustomModelList.add(new ModelItem(null, null));

                // A null maker list makes the dialog's onCreate skip the maker picker, and the
                // padding keeps the model list non-empty, so the model picker is the one shown.
                VehiclePickerDialog dialog = new VehiclePickerDialog(fragment.getContext(), null, CustomModelList);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                try {
                    // The cast assumes the fragment is attached to an Activity. The dialog is not
                    // shown on a finishing activity, and any exception here is only logged.
                    if (!((Activity) fragment.getContext()).isFinishing()) {
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            } else {
                ToastUtils.normal(fragment.getContext(), fragment.getContext().getResources().getString(R.string.popup_vehicle_input_mycar_maker_message));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
