/*
 * Lets the user choose the app language from sixteen rows and marks the current one with a check
 * icon. A click maps the row id to a LanguageManager code, stores it in MainActivity.language and
 * AppSettings, and applies it to the Resources configuration. It then refreshes the icons and
 * reports the page to MainPageHelper. updateLanguageIcons turns the saved language into a list
 * position, which must match the order the icons are added in onCreateView. Configuration changes
 * for this page reapply the saved language and rebuild the view in place.
 */
package app.settings;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Locale;

import app.analytics.MainPageHelper;
import app.config.LanguageManager;
import app.config.PageChecker;
import app.core2.AppConstants;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

public class LanguageFragment extends Fragment implements View.OnClickListener {

    /**
     * Recreated by each onCreateView; an icon's position in this list is the idx that
     * updateLanguageIcons computes for its language.
     */
    public ArrayList<ImageView> languageIcons;

    @Override
    public void onClick(View v) {
        String languageCode = "";

        // Each row id maps to one LanguageManager getter; only the sixteen ids registered in
        // onCreateView reach this method.
        switch (v.getId()) {
            case R.id.tv_language_ko:
                languageCode = LanguageManager.getKo();
                break;
            case R.id.tv_language_en:
                languageCode = LanguageManager.getEn();
                break;
            case R.id.tv_language_de:
                languageCode = LanguageManager.getDe();
                break;
            case R.id.tv_language_zh:
                languageCode = LanguageManager.getZh();
                break;
            case R.id.tv_language_fr:
                languageCode = LanguageManager.getFr();
                break;
            case R.id.tv_language_ja:
                languageCode = LanguageManager.getJa();
                break;
            case R.id.tv_language_ru:
                languageCode = LanguageManager.getRu();
                break;
            case R.id.tv_language_pl:
                languageCode = LanguageManager.getPl();
                break;
            case R.id.tv_language_uk:
                languageCode = LanguageManager.getUk();
                break;
            case R.id.tv_language_es:
                languageCode = LanguageManager.getEs();
                break;
            case R.id.tv_language_pt:
                languageCode = LanguageManager.getPt();
                break;
            case R.id.tv_language_it:
                languageCode = LanguageManager.getIt();
                break;
            case R.id.tv_language_hi:
                languageCode = LanguageManager.getHi();
                break;
            case R.id.tv_language_vi:
                languageCode = LanguageManager.getVi();
                break;
            case R.id.tv_language_th:
                languageCode = LanguageManager.getTh();
                break;
            case R.id.tv_language_tr:
                languageCode = LanguageManager.getTr();
                break;
        }

        // A static field, so other code reading MainActivity.language sees the new code at once,
        // before the value is saved.
        MainActivity.language = languageCode;

        // The locale is built from the bare code (e.g. "fr" gives Locale("fr")) and set on the
        // shared Resources, so strings loaded afterwards use it. Views already inflated are not
        // re-read here.
        Locale myLocale = new Locale(languageCode);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

        // Must come before updateLanguageIcons, which reads the language back from AppSettings to
        // pick the icon.
        AppSettings.setLanguage(getContext(), languageCode);

        updateLanguageIcons();

        // Reports the page straight away, without the isOnResumeEnabled check that onResume
        // applies.
        MainPageHelper.setPageNum(FragmentPage.LanguageFragment.ordinal(), FragmentPage.LanguageFragment.name());
    }

    public final void updateLanguageIcons() {
        // current language
        String currentLanguage = LanguageManager.findLanguage(AppSettings.getLanguage(getContext()));
        int idx = 0;

        if (currentLanguage.equals(LanguageManager.getKo())) {
            idx = 0;
        } else if (currentLanguage.equals(LanguageManager.getEn())) {
            idx = 1;
        } else if (currentLanguage.equals(LanguageManager.getDe())) {
            idx = 2;
        } else if (currentLanguage.equals(LanguageManager.getZh())) {
            idx = 3;
        } else if (currentLanguage.equals(LanguageManager.getFr())) {
            idx = 4;
        } else if (currentLanguage.equals(LanguageManager.getJa())) {
            idx = 5;
        } else if (currentLanguage.equals(LanguageManager.getRu())) {
            idx = 6;
        } else if (currentLanguage.equals(LanguageManager.getPl())) {
            idx = 7;
        } else if (currentLanguage.equals(LanguageManager.getUk())) {
            idx = 8;
        } else if (currentLanguage.equals(LanguageManager.getEs())) {
            idx = 9;
        } else if (currentLanguage.equals(LanguageManager.getPt())) {
            idx = 10;
        } else if (currentLanguage.equals(LanguageManager.getIt())) {
            idx = 11;
        } else if (currentLanguage.equals(LanguageManager.getHi())) {
            idx = 12;
        } else if (currentLanguage.equals(LanguageManager.getVi())) {
            idx = 13;
        } else if (currentLanguage.equals(LanguageManager.getTh())) {
            idx = 14;
        } else if (currentLanguage.equals(LanguageManager.getTr())) {
            idx = 15;
        }

        // Shows exactly the icon at idx and hides the rest. INVISIBLE rather than GONE keeps each
        // row's space, so the layout does not shift.
        for (int i = 0; i < languageIcons.size(); i++) {
            if (i == idx) {
                languageIcons.get(i).setVisibility(View.VISIBLE);
            } else {
                languageIcons.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Nothing runs unless PageChecker.configurationChanged is true for this page's ordinal.
        // The locale steps below reapply the saved language so the rebuilt rows use it rather than
        // the one in the new configuration.
        if (PageChecker.configurationChanged(FragmentPage.LanguageFragment.ordinal())) {

            String lang = AppSettings.getLanguage(getContext());

            Locale locale = new Locale(lang);
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);

            // Only portrait and landscape rebuild; any other orientation value keeps the current
            // views.
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                case Configuration.ORIENTATION_LANDSCAPE:

                    // The root is cast to ViewGroup and refilled by calling onCreateView directly,
                    // which re-registers listeners, recreates languageIcons and refreshes the
                    // check icon.
                    ViewGroup frameLayout = (ViewGroup) getView();
                    frameLayout.removeAllViews();
                    frameLayout.addView(onCreateView(getActivity().getLayoutInflater(), frameLayout, null));
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the caller (the framework or onConfigurationChanged) attaches
        // the returned view.
        View rootView = inflater.inflate(R.layout.fragment_language, container, false);

        ((TextView) rootView.findViewById(R.id.tv_language_ko)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_language_en)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_language_de)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_language_zh)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_language_fr)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_language_ja)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_language_ru)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_language_pl)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_language_uk)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_language_es)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_language_pt)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_language_it)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_language_hi)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_language_vi)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_language_th)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_language_tr)).setOnClickListener(this);

        // 아이콘 객체 셋팅
        languageIcons = new ArrayList<>();

        // This order defines the idx mapping in updateLanguageIcons. A new language has to be
        // added at the same position in both places, or the wrong icon will show.
        languageIcons.add(rootView.findViewById(R.id.iv_language_ko));
        languageIcons.add(rootView.findViewById(R.id.iv_language_en));
        languageIcons.add(rootView.findViewById(R.id.iv_language_de));
        languageIcons.add(rootView.findViewById(R.id.iv_language_zh));
        languageIcons.add(rootView.findViewById(R.id.iv_language_fr));
        languageIcons.add(rootView.findViewById(R.id.iv_language_ja));
        languageIcons.add(rootView.findViewById(R.id.iv_language_ru));
        languageIcons.add(rootView.findViewById(R.id.iv_language_pl));
        languageIcons.add(rootView.findViewById(R.id.iv_language_uk));
        languageIcons.add(rootView.findViewById(R.id.iv_language_es));
        languageIcons.add(rootView.findViewById(R.id.iv_language_pt));
        languageIcons.add(rootView.findViewById(R.id.iv_language_it));
        languageIcons.add(rootView.findViewById(R.id.iv_language_hi));
        languageIcons.add(rootView.findViewById(R.id.iv_language_vi));
        languageIcons.add(rootView.findViewById(R.id.iv_language_th));
        languageIcons.add(rootView.findViewById(R.id.iv_language_tr));

        // 아이콘 업데이트
        updateLanguageIcons();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the page, by enum ordinal and name, only when AppConstants.isOnResumeEnabled()
        // is true.
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.LanguageFragment.ordinal(), FragmentPage.LanguageFragment.name());
        }
    }
}
