/*
 * Plugs a custom ad network into the Google Mobile Ads mediation layer by extending its Adapter
 * class. The mediation layer asks for the SDK and adapter versions, calls initialize, and then
 * calls one load method per ad request. Each load method builds a fresh loader from the Ud package
 * with that request's configuration and callback, and starts it with loadAd. Nothing is kept
 * between requests except the two version constants.
 */
package nortatia.obdproject.Tools.AD.YandexAdsEvent;

import Ud.BannerAdLoader;
import Ud.InterstitialAdLoader;
import Ud.NativeAdLoader;
import Ud.RewardedAdLoader;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.NativeAdMapper;

import java.util.List;

@Keep
public class CustomEvent extends Adapter {

    /**
     * Needs at least four dot-separated parts for getVersionInfo, and every part read there must
     * parse as an int.
     */
    private static final String ADAPTER_VERSION = "7.12.1.0"; //어댑터 버전. 광고 SDK 버전과 동일
    private static final String SDK_VERSION = "7.12.1"; //참조하는 광고 SDK 버전.

    public CustomEvent() {
    }

    @NonNull
    @Override
    public VersionInfo getSDKVersionInfo() {
        // Splits on a literal dot, escaped because split takes a regex, so "7.12.1" gives
        // VersionInfo(7, 12, 1). Fewer than three parts falls back to 0.0.0, and a non-numeric
        // part throws NumberFormatException from parseInt.
        String[] splits = SDK_VERSION.split("\\.");

        if (splits.length >= 3) {
            int major = Integer.parseInt(splits[0]);
            int minor = Integer.parseInt(splits[1]);
            int micro = Integer.parseInt(splits[2]);
            return new VersionInfo(major, minor, micro);
        } else {
            return new VersionInfo(0, 0, 0);
        }
    }

    @NonNull
    @Override
    public VersionInfo getVersionInfo() {
        String[] splits = ADAPTER_VERSION.split("\\.");

        if (splits.length >= 4) {
            int major = Integer.parseInt(splits[0]);
            int minor = Integer.parseInt(splits[1]);
            int micro = Integer.parseInt(splits[2]) * 100 + Integer.parseInt(splits[3]);
            return new VersionInfo(major, minor, micro);
        } else {
            return new VersionInfo(0, 0, 0);
        }
    }

    @Override
    public void initialize(@NonNull Context context, @NonNull InitializationCompleteCallback initializationCompleteCallback, @NonNull List<MediationConfiguration> list) {
        // Reports success at once without using the context or the configuration list, so the
        // loaders get nothing from initialization.
        initializationCompleteCallback.onInitializationSucceeded();
    }

    @Override
    public void loadBannerAd(@NonNull MediationBannerAdConfiguration mediationBannerAdConfiguration, @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
        // A new loader is built for each request and the adapter keeps no reference to it; the
        // configuration and callback are passed on unchanged, the same way in all four load
        // methods.
        new BannerAdLoader(mediationBannerAdConfiguration, mediationAdLoadCallback).loadAd();
    }

    @Override
    public void loadInterstitialAd(@NonNull MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration, @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
        new InterstitialAdLoader(mediationInterstitialAdConfiguration, mediationAdLoadCallback).loadAd();
    }

    @Override
    public void loadNativeAdMapper(@NonNull MediationNativeAdConfiguration mediationNativeAdConfiguration, @NonNull MediationAdLoadCallback<NativeAdMapper, MediationNativeAdCallback> mediationAdLoadCallback) {
        new NativeAdLoader(mediationNativeAdConfiguration, mediationAdLoadCallback).loadAd();
    }

    @Override
    public void loadRewardedAd(@NonNull MediationRewardedAdConfiguration mediationRewardedAdConfiguration, @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        new RewardedAdLoader(mediationRewardedAdConfiguration, mediationAdLoadCallback).loadAd();
    }
}
