/*
 * Shows currency rows with check icons and saves the tapped row's index string as the currency
 * setting. onCreateView builds the rows (0 none, 1 typed-in, then arrCurrency from its second
 * item), tags each with its index, and showChecked marks the row whose index equals the saved
 * value. Taps go through AppConstants.checkSkipUser to currencyClick. Row 1 opens an input dialog
 * and saves only a non-empty symbol; other rows save at once. onConfigurationChanged applies the
 * saved language again and rebuilds the page.
 */
package app.settings2;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import app.analytics.MainPageHelper;
import app.config.PageChecker;
import app.core2.AppConstants;
import app.dialog.DialogManager;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import nortatia.obdproject.R;

/**
 * Settings page for the currency shown with fuel prices: "0" none, "1" a currency the user types
 * (InputCurrency), "2".."n" the symbols of R.array.arrCurrency from its second item.
 */
public class CurrencySettingFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {

    public LinearLayout currencyList;
    /**
     * One icon per row, indexed the same way as the row tags.
     */
    public ImageView[] checkIcons;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (PageChecker.configurationChanged(FragmentPage.Currency_SettingFragment.ordinal())) {
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources res = getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();

            // Forces the saved language into the resources, so getString in the rebuilt rows uses
            // it.
            conf.locale = locale;
            res.updateConfiguration(conf, metrics);

            int ori = newConfig.orientation;
            // For either orientation the old views are removed and a new onCreateView result is
            // added to the fragment's root, so currencyList and checkIcons now point at the new
            // rows.
            if (ori == Configuration.ORIENTATION_PORTRAIT || ori == Configuration.ORIENTATION_LANDSCAPE) {
                ViewGroup viewGroup = (ViewGroup) getView();
                viewGroup.removeAllViews();
                View newView = onCreateView(getActivity().getLayoutInflater(), viewGroup, null);
                viewGroup.addView(newView);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_currency__setting, container, false);
        currencyList = view.findViewById(R.id.ll_currency_list);

        // 0: 없음, 1: 직접 입력, 2..: arrCurrency 의 두 번째 항목부터
        String[] symbols = getResources().getStringArray(R.array.arrCurrency);
        // One slot more than symbols, because none and typed-in take two slots while arrCurrency's
        // first item is skipped. Example: 5 symbols give 6 labels: none, typed-in, then symbols[1]
        // to symbols[4].
        String[] labels = new String[symbols.length + 1];
        labels[0] = getString(R.string.setting_currency_none);
        labels[1] = getString(R.string.setting_currency_custom);
        // Copies symbols.length - 1 items from symbols[1] into labels[2] onward.
        System.arraycopy(symbols, 1, labels, 2, symbols.length - 1);

        checkIcons = new ImageView[labels.length];
        for (int i = 0; i < labels.length; i++) {
            View row = inflater.inflate(R.layout.currency_item, currencyList, false);
            TextView nameText = row.findViewById(R.id.tv_currency_name);
            // The typed-in row shows the saved symbol in brackets after its label, but only when
            // one has been saved.
            nameText.setText(i == 1 && !AppSettings.getInputCurrency(getContext()).equals("")
                    ? labels[i] + " (" + AppSettings.getInputCurrency(getContext()) + ")" : labels[i]);
            // This index string is the exact value saved and later compared by showChecked.
            row.setTag(String.valueOf(i));
            row.setOnClickListener(this);
            checkIcons[i] = row.findViewById(R.id.iv_currency_check);
            currencyList.addView(row);
        }
        // A saved value that matches no index leaves every icon hidden.
        showChecked(AppSettings.getCurrency(getContext()));

        return view;
    }

    public final void showChecked(String currency) {
        for (int i = 0; i < checkIcons.length; i++) {
            // INVISIBLE rather than GONE, so rows keep their layout when the check moves.
            checkIcons[i].setVisibility(String.valueOf(i).equals(currency) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.Currency_SettingFragment.ordinal(), "Currency_SettingFragment");
        }
    }

    @Override
    public void onClick(View v) {
        // The click reaches currencyClick only through checkSkipUser's callback.
        AppConstants.checkSkipUser(() -> currencyClick(v));
    }

    /** Currency choice: a typed-in symbol, taken from the input dialog, is saved as InputCurrency. */
    public final void currencyClick(View v) {
        final String currency = (String) v.getTag();
        if (currency.equals("1")) {
            DialogManager.DirectInputDialog inputDialog = new DialogManager.DirectInputDialog(getContext(), 1,
                    getString(R.string.setting_currency_custom), AppSettings.getInputCurrency(getContext()), null,
                    new Handler(msg -> {
                        // The dialog's handler gets the EditText in msg.obj; its text is trimmed
                        // before the check.
                        String input = ((EditText) msg.obj).getText().toString().trim();
                        // Empty input changes nothing, and the earlier choice stays checked.
                        if (!input.equals("")) {
                            AppSettings.setInputCurrency(getContext(), input);
                            // The symbol is saved before the currency value "1" that points to it.
                            AppSettings.setCurrency(getContext(), currency);
                            ((TextView) v.findViewById(R.id.tv_currency_name)).setText(getString(R.string.setting_currency_custom) + " (" + input + ")");
                            showChecked(currency);
                        }
                        return false;
                    }), false, null, true);
            try {
                // The dialog shows only while the hosting Activity isn't finishing. Any exception,
                // including a failed cast of the context, is printed and the dialog is skipped.
                if (!((Activity) getContext()).isFinishing()) inputDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppSettings.setCurrency(getContext(), currency);
            showChecked(currency);
        }
    }
}
