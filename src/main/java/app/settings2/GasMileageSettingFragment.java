/*
 * Shows seven fuel economy units as tappable rows, each with a check icon, and shows the icon that
 * matches the stored setting. onCreateView reads the stored code "0" to "6" from AppSettings and
 * shows the matching icon. A tap reaches onClick, either directly or through SettingClickListener,
 * and then gasMileageClick. That method moves the icon, saves the new code and copies the stored
 * value into UnitConverter.gasMileageSetting. The icon fields are shared by these paths, so
 * gasMileageClick depends on onCreateView having run first.
 */
package app.settings2;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import app.analytics.MainPageHelper;
import app.config.PageChecker;
import app.core2.AppConstants;
import app.mivalin.UnitConverter;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import nortatia.obdproject.R;

/**
 * The fragment is its own click listener for four of the rows. The seven ImageView fields hold the
 * check icons and are reassigned on every onCreateView call, so after a rebuild they point at the
 * new views rather than the discarded ones.
 */
public class GasMileageSettingFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {

    public static final int DEFAULT = 0;
    /**
     * The stored codes map to icons as follows: kplIcon "0", mpgIcon "1", lp100kIcon "2",
     * imperialMpgIcon "3", kpuqIcon "4", kpiqIcon "5" and mplIcon "6". Both switches below use
     * this mapping.
     */
    public ImageView kplIcon;
    public ImageView mpgIcon;
    public ImageView lp100kIcon;
    public ImageView imperialMpgIcon;
    public ImageView kpuqIcon;
    public ImageView kpiqIcon;
    public ImageView mplIcon;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The rebuild runs only when PageChecker.configurationChanged accepts this page's
        // FragmentPage ordinal; otherwise only the superclass handling happens.
        if (PageChecker.configurationChanged(FragmentPage.GasMileage_SettingFragment.ordinal())) {
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources res = getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();

            // A Locale built from the saved language code is written into the shared Resources
            // configuration. This makes the strings of the rebuilt view use that language instead
            // of the system one.
            conf.locale = locale;
            res.updateConfiguration(conf, metrics);

            int ori = newConfig.orientation;
            // Only portrait and landscape trigger a rebuild. An undefined orientation value leaves
            // the current view in place, although the locale update above has already been
            // applied.
            if(ori == Configuration.ORIENTATION_PORTRAIT || ori == Configuration.ORIENTATION_LANDSCAPE){
                ViewGroup viewGroup = (ViewGroup) getView();
                // The old children are removed first, so the freshly inflated layout is not
                // stacked on top of the previous one inside the fragment's root view.
                viewGroup.removeAllViews();
                // onCreateView is called directly with a null Bundle. It re-reads the stored unit,
                // wires the listeners again and reassigns all seven icon fields.
                View newView = onCreateView(getActivity().getLayoutInflater(), viewGroup, null);
                viewGroup.addView(newView);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching because the caller adds it: the framework
        // normally, or onConfigurationChanged on a rebuild. KPL, MPG, LP100K and imperial MPG
        // route to this fragment. KPUQ, KPIQ and MPL go through SettingClickListener, which also ends in
        // onClick.
        final View view = inflater.inflate(R.layout.fragment_gas_mileage__setting, container, false);

        ((TextView)view.findViewById(R.id.tv_gasMileage_KPL)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tv_gasMileage_MPG)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tv_gasMileage_LP100K)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tv_gasMileage_ImperialMPG)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tv_gasMileage_KPUQ)).setOnClickListener(new SettingClickListener(this, 0));
        ((TextView)view.findViewById(R.id.tv_gasMileage_KPIQ)).setOnClickListener(new SettingClickListener(this, 2));
        ((TextView)view.findViewById(R.id.tv_gasMileage_MPL)).setOnClickListener(new SettingClickListener(this, 1));

        // These references are read later by gasMileageClick; each rebuild replaces them.
        kplIcon = view.findViewById(R.id.iv_gasMileage_KPL);
        mpgIcon = view.findViewById(R.id.iv_gasMileage_MPG);
        lp100kIcon = view.findViewById(R.id.iv_gasMileage_LP100K);
        imperialMpgIcon = view.findViewById(R.id.iv_gasMileage_ImperialMPG);
        kpuqIcon = view.findViewById(R.id.iv_gasMileage_KPUQ);
        kpiqIcon = view.findViewById(R.id.iv_gasMileage_KPIQ);
        mplIcon = view.findViewById(R.id.iv_gasMileage_MPL);

        // The stored code decides which icon starts visible. A value outside "0" to "6" matches no
        // case, so every icon keeps the visibility defined in the layout file. For example, a
        // stored "4" leaves only kpuqIcon visible.
        switch (AppSettings.getGasMileage(getContext())) {
            case "0":
                kplIcon.setVisibility(View.VISIBLE);
                mpgIcon.setVisibility(View.INVISIBLE);
                lp100kIcon.setVisibility(View.INVISIBLE);
                imperialMpgIcon.setVisibility(View.INVISIBLE);
                kpuqIcon.setVisibility(View.INVISIBLE);
                kpiqIcon.setVisibility(View.INVISIBLE);
                mplIcon.setVisibility(View.INVISIBLE);
                break;
            case "1":
                kplIcon.setVisibility(View.INVISIBLE);
                mpgIcon.setVisibility(View.VISIBLE);
                lp100kIcon.setVisibility(View.INVISIBLE);
                imperialMpgIcon.setVisibility(View.INVISIBLE);
                kpuqIcon.setVisibility(View.INVISIBLE);
                kpiqIcon.setVisibility(View.INVISIBLE);
                mplIcon.setVisibility(View.INVISIBLE);
                break;
            case "2":
                kplIcon.setVisibility(View.INVISIBLE);
                mpgIcon.setVisibility(View.INVISIBLE);
                lp100kIcon.setVisibility(View.VISIBLE);
                imperialMpgIcon.setVisibility(View.INVISIBLE);
                kpuqIcon.setVisibility(View.INVISIBLE);
                kpiqIcon.setVisibility(View.INVISIBLE);
                mplIcon.setVisibility(View.INVISIBLE);
                break;
            case "3":
                kplIcon.setVisibility(View.INVISIBLE);
                mpgIcon.setVisibility(View.INVISIBLE);
                lp100kIcon.setVisibility(View.INVISIBLE);
                imperialMpgIcon.setVisibility(View.VISIBLE);
                kpuqIcon.setVisibility(View.INVISIBLE);
                kpiqIcon.setVisibility(View.INVISIBLE);
                mplIcon.setVisibility(View.INVISIBLE);
                break;
            case "4":
                kplIcon.setVisibility(View.INVISIBLE);
                mpgIcon.setVisibility(View.INVISIBLE);
                lp100kIcon.setVisibility(View.INVISIBLE);
                imperialMpgIcon.setVisibility(View.INVISIBLE);
                kpuqIcon.setVisibility(View.VISIBLE);
                kpiqIcon.setVisibility(View.INVISIBLE);
                mplIcon.setVisibility(View.INVISIBLE);
                break;
            case "5":
                kplIcon.setVisibility(View.INVISIBLE);
                mpgIcon.setVisibility(View.INVISIBLE);
                lp100kIcon.setVisibility(View.INVISIBLE);
                imperialMpgIcon.setVisibility(View.INVISIBLE);
                kpuqIcon.setVisibility(View.INVISIBLE);
                kpiqIcon.setVisibility(View.VISIBLE);
                mplIcon.setVisibility(View.INVISIBLE);
                break;
            case "6":
                kplIcon.setVisibility(View.INVISIBLE);
                mpgIcon.setVisibility(View.INVISIBLE);
                lp100kIcon.setVisibility(View.INVISIBLE);
                imperialMpgIcon.setVisibility(View.INVISIBLE);
                kpuqIcon.setVisibility(View.INVISIBLE);
                kpiqIcon.setVisibility(View.INVISIBLE);
                mplIcon.setVisibility(View.VISIBLE);
                break;
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is recorded as current only while AppConstants.isOnResumeEnabled returns true.
        // When it returns false, resuming leaves the recorded page unchanged.
        if(AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.GasMileage_SettingFragment.ordinal(), "GasMileage_SettingFragment");
        }
    }

    @Override
    public void onClick(View v) {
        // Click handling goes through AppConstants.checkSkipUser, then gasMileageClick.
        AppConstants.checkSkipUser(() -> gasMileageClick(v));
    }

    /** Fuel economy unit choice: changes the check icon, the saved value and UnitConverter's copy together. */
    public final void gasMileageClick(View v) {
        // Each case hides six icons, shows the tapped row's icon and saves that row's code. The
        // cases follow resource ids, not code order. For example, a tap on the MPL row shows
        // mplIcon and saves "6". An unknown id falls to default, which changes neither the icons
        // nor the stored value.
        switch (v.getId()) {
            case R.id.tv_gasMileage_ImperialMPG:
                kplIcon.setVisibility(View.INVISIBLE);
                mpgIcon.setVisibility(View.INVISIBLE);
                lp100kIcon.setVisibility(View.INVISIBLE);
                imperialMpgIcon.setVisibility(View.VISIBLE);
                kpuqIcon.setVisibility(View.INVISIBLE);
                kpiqIcon.setVisibility(View.INVISIBLE);
                mplIcon.setVisibility(View.INVISIBLE);
                AppSettings.setGasMileage(getContext(), "3");
                break;
            case R.id.tv_gasMileage_KPIQ:
                kplIcon.setVisibility(View.INVISIBLE);
                mpgIcon.setVisibility(View.INVISIBLE);
                lp100kIcon.setVisibility(View.INVISIBLE);
                imperialMpgIcon.setVisibility(View.INVISIBLE);
                kpuqIcon.setVisibility(View.INVISIBLE);
                kpiqIcon.setVisibility(View.VISIBLE);
                mplIcon.setVisibility(View.INVISIBLE);
                AppSettings.setGasMileage(getContext(), "5");
                break;
            case R.id.tv_gasMileage_KPL:
                kplIcon.setVisibility(View.VISIBLE);
                mpgIcon.setVisibility(View.INVISIBLE);
                lp100kIcon.setVisibility(View.INVISIBLE);
                imperialMpgIcon.setVisibility(View.INVISIBLE);
                kpuqIcon.setVisibility(View.INVISIBLE);
                kpiqIcon.setVisibility(View.INVISIBLE);
                mplIcon.setVisibility(View.INVISIBLE);
                AppSettings.setGasMileage(getContext(), "0");
                break;
            case R.id.tv_gasMileage_KPUQ:
                kplIcon.setVisibility(View.INVISIBLE);
                mpgIcon.setVisibility(View.INVISIBLE);
                lp100kIcon.setVisibility(View.INVISIBLE);
                imperialMpgIcon.setVisibility(View.INVISIBLE);
                kpuqIcon.setVisibility(View.VISIBLE);
                kpiqIcon.setVisibility(View.INVISIBLE);
                mplIcon.setVisibility(View.INVISIBLE);
                AppSettings.setGasMileage(getContext(), "4");
                break;
            case R.id.tv_gasMileage_LP100K:
                kplIcon.setVisibility(View.INVISIBLE);
                mpgIcon.setVisibility(View.INVISIBLE);
                lp100kIcon.setVisibility(View.VISIBLE);
                imperialMpgIcon.setVisibility(View.INVISIBLE);
                kpuqIcon.setVisibility(View.INVISIBLE);
                kpiqIcon.setVisibility(View.INVISIBLE);
                mplIcon.setVisibility(View.INVISIBLE);
                AppSettings.setGasMileage(getContext(), "2");
                break;
            case R.id.tv_gasMileage_MPG:
                kplIcon.setVisibility(View.INVISIBLE);
                mpgIcon.setVisibility(View.VISIBLE);
                lp100kIcon.setVisibility(View.INVISIBLE);
                imperialMpgIcon.setVisibility(View.INVISIBLE);
                kpuqIcon.setVisibility(View.INVISIBLE);
                kpiqIcon.setVisibility(View.INVISIBLE);
                mplIcon.setVisibility(View.INVISIBLE);
                AppSettings.setGasMileage(getContext(), "1");
                break;
            case R.id.tv_gasMileage_MPL:
                kplIcon.setVisibility(View.INVISIBLE);
                mpgIcon.setVisibility(View.INVISIBLE);
                lp100kIcon.setVisibility(View.INVISIBLE);
                imperialMpgIcon.setVisibility(View.INVISIBLE);
                kpuqIcon.setVisibility(View.INVISIBLE);
                kpiqIcon.setVisibility(View.INVISIBLE);
                mplIcon.setVisibility(View.VISIBLE);
                AppSettings.setGasMileage(getContext(), "6");
                break;
            default:
                break;
        }
        // The value is read back from AppSettings rather than taken from the matched case.
        // UnitConverter therefore always receives the stored value, even when the tapped id
        // matched nothing.
        UnitConverter.gasMileageSetting = AppSettings.getGasMileage(getContext());
        return;
    }
}
