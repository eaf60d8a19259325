/*
 * Ad slot that picks a banner ad or a native ad when it is created, based on the fragment
 * MainActivity reports as current, and shows a loading text until a native ad is bound. The whole
 * slot is hidden when the new advertising terms apply or there is no internet connection. It is
 * also hidden under MOBD on the dashboard and the chart, setting, report and manual screens.
 * AD_TYPE_BANNER records which kind was chosen. setBannerAd creates and requests a banner at most
 * once per instance, guarded by adView and adRequested.
 */
package nortatia.obdproject.Tools.View;

import network.NetworkUtils;

import dashboard.DashboardFragment;

import databinding.BannerAdBinding;

import ads.AdManager;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import config.AdConfig;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

import helper.BannerAdListener;
import helper.SpanUtils;

import home.HomeFragment;

import listener.FragmentClickListener;

import nortatia.obdproject.Dashboard.DashboardSubFragment;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import nortatia.obdproject.Tools.Manager.Dashboard.DashboardManager;

import chart.ChartFragment;
import setting.SettingFragment;
import report.ReportFragment;
import setting.ManualFragment;

import logging.Logger;

/**
 * 광고 요청 방법 : {@link AdManager#loadAds}
 *
 * <p> 기기 광고 표출 상태값 : {@link #AD_TYPE_BANNER}
 * <p>
 * 1) true : 배너광고
 * <p>
 * 2) false : 네이티브 광고
 */
public class CustomAdmobBannerView extends FrameLayout {
    /**
     * Generated binding for the inflated layout, which is attached to this view.
     */
    public BannerAdBinding binding;

    public static final int DEFAULT_VALUE = 0;
    public AdView adView;
    public boolean adRequested = false;

    /**
     * Set true when setBannerAd creates a banner and false when the native-ad path runs.
     */
    public boolean AD_TYPE_BANNER = false;

    public CustomAdmobBannerView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CustomAdmobBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * A present ad replaces the loading text with the native ad view and puts an icon image span
     * before the headline. A null ad starts a new main-page load through AdManager and hides this
     * slot.
     */
    private void setNativeAd(@Nullable final NativeAd nativeAd) {
        AD_TYPE_BANNER = false;

        if (nativeAd != null) {
            // headline text 앞에 아이콘 부착
            binding.adHeadline.setText(SpanUtils.getFirstImageSpan(nativeAd.getHeadline(), R.drawable.splash_nativead_ic_512));

            binding.tvLoadingView.setVisibility(GONE);
            binding.nvBanner.setVisibility(VISIBLE);
            binding.nvBanner.setHeadlineView(binding.adHeadline);
            binding.nvBanner.setNativeAd(nativeAd);
        } else {
            AdManager.loadAds(null, AdManager.AdPosition.MAIN_PAGE);
            setVisibility(GONE);
        }
    }

    public final void initView(Context context) {
        try {
            // xml 뷰와 data binding
            final LayoutInflater inflater = LayoutInflater.from(context);
            // attachToParent true makes this FrameLayout the parent of the inflated root.
            binding = BannerAdBinding.inflate(inflater, this, true);

            // 새 광고 약관 대상이거나, 인터넷 연결이 안되어 있다면
            if (AdManager.NewAdvertisingTerms() || !NetworkUtils.isInterNetConnect()) {
                // 광고 영역 전체 숨김처리
                setVisibility(View.GONE);
                // Returns before the loading text is set up and before any ad is chosen, so the
                // slot stays hidden.
                return;
            }

            // Loading text that stays visible until a native ad is bound.
            SpannableStringBuilder loadingViewSpannable = SpanUtils.getImageSpanWithForegroundColorSpan(context.getString(R.string.space), ContextCompat.getString(context, R.string.ADS_text_dont_worry), R.color.colorAccent_two, R.drawable.splash_nativead_textview_background);
            binding.tvLoadingView.setText(loadingViewSpannable);
            binding.tvLoadingView.setVisibility(VISIBLE);

            // 로딩 뷰 클릭 이벤트 추가
            final Fragment currentFragment = MainActivity.getCurrentFragment();
            // Clicks on the loading text go to FragmentClickListener with the current fragment,
            // which may be null.
            binding.tvLoadingView.setOnClickListener(new FragmentClickListener(currentFragment, 19));

            // NOTE. fragment에 따라서 배너광고 or 네이티브 광고 결정
            if (currentFragment != null) {
                // 계기판화면
                if (currentFragment instanceof DashboardFragment) {
                    // MOBD 사용시 광고 영역 숨김처리
                    if (DashboardManager.isMOBD()) {
                        setVisibility(View.GONE);
                    } else {
                        // 계기판 광고 타입 설정에 따라 배너광고 or 네이티브 광고
                        if (AdConfig.isAND_DASHBOARD_AD_TYPE()) {
                            // The AdConfig flag picks the dashboard ad kind: true for a banner,
                            // false for the main-page native ad.
                            setBannerAd(context);
                        } else {
                            setNativeAd(AdManager.getNativeAd(AdManager.AdPosition.MAIN_PAGE));
                        }
                    }
                }
                // 차트화면 or 설정화면 or 레포트화면
                else if (currentFragment instanceof ChartFragment || currentFragment instanceof SettingFragment || currentFragment instanceof ReportFragment || currentFragment instanceof ManualFragment) {
                    // MOBD 사용시 광고 영역 숨김처리
                    if (DashboardManager.isMOBD()) {
                        setVisibility(View.GONE);
                    } else {
                        setBannerAd(context);
                    }
                } else if (currentFragment instanceof HomeFragment) {
                    // The home screen always gets the main-page native ad; MOBD is not checked
                    // here.
                    setNativeAd(AdManager.getNativeAd(AdManager.AdPosition.MAIN_PAGE));
                } else {
                    // Any other fragment gets a banner. With no current fragment no ad is set up,
                    // and only the loading text shows.
                    setBannerAd(context);
                }
            }
        } catch (Exception e) {
            // Any failure during setup is logged and swallowed, leaving the view in whatever state
            // it had reached.
            Logger.e(e.toString());
        }
    }

    public boolean isAdVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing once adView exists, so repeated calls never create a second AdView. Dashboard
     * fragments get their own ad unit ID, and BannerAdListener receives the load events for this
     * view.
     */
    public void setBannerAd(Context context) {
        if (adView == null) {
            AD_TYPE_BANNER = true;

            adView = new AdView(context);
            AdSize adSize = AdSize.BANNER;
            adView.setAdSize(adSize);

            String adUnitID;
            // 계기판 fragment 인경우만 별도로 ID 분기 처리
            if (MainActivity.getCurrentFragment() instanceof DashboardSubFragment || MainActivity.getCurrentFragment() instanceof DashboardFragment) {
                adUnitID = "YOUR_DASHBOARD_BANNER_AD_UNIT_ID";
            } else {
                adUnitID = "YOUR_BANNER_AD_UNIT_ID";
            }
            adView.setAdUnitId(adUnitID);
            adView.setAdListener(new BannerAdListener(this));

            if (adView != null && !(adRequested)) {
                // The flag is set before loadAd so that this view issues only one request.
                adRequested = true;
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
    }
}
