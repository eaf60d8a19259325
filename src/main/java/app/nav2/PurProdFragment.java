/*
 * Shows the product purchase screen, with the app name tinted inside the title and two footer
 * buttons: one opens a store page picked from the country code, the other swaps the main activity
 * to the subscription screen. The static getShopUrl and moveToPurchasePage need no fragment
 * instance and run through the main context held by AppContextHolder. onCreateView builds two
 * ConstraintSets from the footer: an untouched portrait copy and a landscape copy that puts the
 * buttons side by side. onConfigurationChanged reapplies the saved language and applies the set
 * that matches the new orientation, so onCreateView must have run first.
 */
package app.nav2;

import app.text.CommonUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import java.util.Locale;
import java.util.Objects;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;

import app.config.CountryCodes;
import app.config.ToastUtils;
import app.config.PageChecker;

import app.prefs.AppSettings;

import app.core2.AppConstants;
import app.core2.AppContextHolder;

import app.nav.FragmentPage;

import app.analytics.MainPageHelper;

public class PurProdFragment extends Fragment implements View.OnClickListener {

    public TextView titleView, obdButton, subsButton;
    public static boolean isOnceEntered = false;
    public static FragmentPage prePage;
    /**
     * portraitSet keeps the footer constraints as inflated, and landscapeSet is rewired for a
     * side-by-side layout; both stay null until onCreateView runs.
     */
    public ConstraintSet landscapeSet, portraitSet;
    public ConstraintLayout footerLayout;
    public static final String defaultStoreURL = "https://shop.example/products/5600877377";

    /**
     * Picks a store link from the country code; the result is null when the code matches no case,
     * or when there is no code and the app language is not Korean.
     */
    public static String getShopUrl() {
        String url = null;
        String country = SplashActivity.getCountyCode();
        // A switch on a null String throws, so the missing-code case is split out first.
        if (country != null) {
            switch (country) {
                case CountryCodes.KOREA:
                    url = defaultStoreURL;
                    break;
                case CountryCodes.US:
                case "CO":
                    url = "https://www.amazon.com/dp/B089NFZ81P?ref=myi_losg_title_dp";
                    break;
                case "MX":
                    url = "https://www.amazon.com.mx/dp/B089NFZ81P?ref=myi_losg_title_dp";
                    break;
                case CountryCodes.CANADA:
                case CountryCodes.GERMANY:
                case "AT":
                case CountryCodes.ITALY:
                case "FR":
                case "ES":
                case "NL":
                case "PL":
                    // The country code is passed as the middle part of the link exactly as
                    // received, so for "FR" the upper-case code sits between the fixed prefix and
                    // suffix.
                    url = CommonUtils.concatThreeStrings("https://www.amazon.", country, "/dp/B089NFZ81P?ref=myi_losg_title_dp");
                    break;
                case CountryCodes.UK:
                    url = "https://www.amazon.co.uk/dp/B089NFZ81P?ref=myi_losg_title_dp";
                    break;
            }
        } else {
            // 국가 코드가 없으면 한국어 설정일 때만 구매 페이지 링크를 준다.
            if (AppSettings.isKorean(AppContextHolder.getMainContext())) {
                url = defaultStoreURL;
            }
        }
        return url;
    }

    /**
     * A null link gives a popup_ready toast instead of an intent, so tapping the button never
     * starts a view intent with no address.
     */
    public static void moveToPurchasePage() {
        String url = getShopUrl();
        if (url == null) {
            ToastUtils.normal(AppContextHolder.getMainContext(), AppContextHolder.getMainContext().getResources().getString(R.string.popup_ready));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            AppContextHolder.getMainContext().startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pur_prod, container,false);

        // 타이틀의 앱 이름 글자만 색상을 다르게 준다.
        titleView = rootView.findViewById(R.id.tv_purProd_title);
        String strTitle = titleView.getText().toString();
        String appName = getContext().getResources().getString(R.string.app_name);
        // The colour span covers only the first occurrence of the app name within the title text.
        int start = strTitle.indexOf(appName);
        int end = start + appName.length();

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(strTitle);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.clr_13b5ff, null)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(spannableStringBuilder);

        // 푸터 제약조건 설정용
        footerLayout = rootView.findViewById(R.id.cl_purProd_footer);

        // 구매 버튼
        obdButton = rootView.findViewById(R.id.tv_purProd_obd);
        obdButton.setOnClickListener(this);

        // 구독버튼
        subsButton = rootView.findViewById(R.id.tv_purProd_subs);
        subsButton.setOnClickListener(this);

        // 세로모드 레이아웃
        portraitSet = new ConstraintSet();
        // Both sets clone the same inflated footer; only landscapeSet is altered afterwards.
        portraitSet.clone(footerLayout);

        // 가로모드 레이아웃
        landscapeSet = new ConstraintSet();
        landscapeSet.clone(footerLayout);

        // 기존 것 지우기 
        clearConstraints(obdButton);
        // The old anchors must be removed before the new ones are added, or the inflated
        // constraints would conflict with the side-by-side links.
        clearConstraints(subsButton);

        int verticalSpace = getContext().getResources().getDimensionPixelSize(R.dimen.valdaRixContentsSpace);
        // 상단 과 하단 연결
        int parentId = ConstraintLayout.LayoutParams.PARENT_ID;
        // Tying both top and bottom to the parent centres each button vertically in the footer.
        landscapeSet.connect(obdButton.getId(), ConstraintSet.TOP, parentId, ConstraintSet.TOP);
        landscapeSet.connect(obdButton.getId(), ConstraintSet.BOTTOM, parentId, ConstraintSet.BOTTOM);
        landscapeSet.connect(subsButton.getId(), ConstraintSet.TOP, parentId, ConstraintSet.TOP);
        landscapeSet.connect(subsButton.getId(), ConstraintSet.BOTTOM, parentId, ConstraintSet.BOTTOM);

        // 좌우로 버튼 배치
        landscapeSet.connect(obdButton.getId(), ConstraintSet.START, parentId, ConstraintSet.START);
        // The buttons link to each other and to the parent's edges, forming a horizontal chain
        // with verticalSpace as the margin on each inner link.
        landscapeSet.connect(obdButton.getId(), ConstraintSet.END, subsButton.getId(), ConstraintSet.START, verticalSpace);

        landscapeSet.connect(subsButton.getId(), ConstraintSet.START, obdButton.getId(), ConstraintSet.END, verticalSpace);
        landscapeSet.connect(subsButton.getId(), ConstraintSet.END, parentId, ConstraintSet.END);

        // onConfigurationChanged does not run for the orientation the screen starts in, so a
        // fragment created in landscape applies its set here.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeSet.applyTo(footerLayout);
        }

        return rootView;
    }

    /**
     * Changes only landscapeSet, not the layout itself, which is why portraitSet keeps the
     * original anchors.
     */
    public final void clearConstraints(TextView view){
        landscapeSet.clear(view.getId(), ConstraintSet.START);
        landscapeSet.clear(view.getId(), ConstraintSet.END);
        landscapeSet.clear(view.getId(), ConstraintSet.TOP);
        landscapeSet.clear(view.getId(), ConstraintSet.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        // 구매 페이지 또는 구독 페이지로 이동
        switch (v.getId()) {
            case R.id.tv_purProd_obd:
                moveToPurchasePage();
                break;
            case R.id.tv_purProd_subs:
                // 구독 페이지 진입
                Context mainContext = AppContextHolder.getMainContext();
                // Fails fast on a null main context; the cast below then requires that context to
                // be a MainActivity.
                Objects.requireNonNull(mainContext);
                MainActivity activity = (MainActivity) mainContext;
                activity.mainChangeMenu(new SubscriptionFragment());
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The language reset and the layout swap happen only when PageChecker accepts this page's
        // ordinal.
        if (PageChecker.configurationChanged(FragmentPage.PurProdFragment.ordinal())) {
            Configuration config;
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources rs = getResources();
            DisplayMetrics metrics = rs.getDisplayMetrics();
            config = rs.getConfiguration();
            config.locale = locale;
            // The saved language is pushed back into the resources before the layout changes, so
            // strings keep the app's chosen locale.
            rs.updateConfiguration(config, metrics);

            // 레이아웃 바꾸기
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    portraitSet.applyTo(footerLayout);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    landscapeSet.applyTo(footerLayout);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is reported to MainPageHelper only while AppConstants allows onResume handling.
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.PurProdFragment.ordinal(), "PurProdFragment");
        }
    }
}
