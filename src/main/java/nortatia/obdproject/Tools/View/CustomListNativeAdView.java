/*
 * List-item view for a Google native ad. initView inflates item_native_ad into this layout, caches
 * its child views and registers the icon, headline and body views with the NativeAdView.
 * bindNativeAd later fills those views from a loaded NativeAd, with media if asked, and hands the
 * ad to the NativeAdView. setSideAdView either requests a separate side banner through
 * BannerAdLoader or hides the given view.
 */
package nortatia.obdproject.Tools.View;

import adloader.BannerAdLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import helper.SpanUtils;
import helper.SideAdCallback;

import logging.Logger;

import nortatia.obdproject.DataManager.SharedPref.SettingShared;
import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;

/**
 * 광고 요청 방법 : {@link BannerAdLoader#getTypeAD}
 */
public class CustomListNativeAdView extends LinearLayout {
    // 네이티브 광고 구현에 필요한 변수들
    public ImageView actionIcon;
    /**
     * Root of the inflated layout; it tracks the asset views and receives the ad.
     */
    public NativeAdView nativeAdView;
    public MediaView mediaView;
    public ConstraintLayout mediaContainer;
    public ImageView iconView;
    public TextView headlineView;
    public TextView bodyView;
    public FrameLayout adFrame;
    public ProgressBar loadingBar;
    public final static int DEFAULT_VALUE = 0;

    public CustomListNativeAdView(Context context) {
        super(context);
        initView(context);
    }

    public CustomListNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomListNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // attachToRoot true makes the item a child of this LinearLayout, so the findViewById calls
        // below can reach its views.
        LayoutInflater.from(context).inflate(R.layout.item_native_ad, this, true);

        nativeAdView = findViewById(R.id.native_ad_root);
        mediaView = findViewById(R.id.mediaView);
        iconView = findViewById(R.id.iconView);
        headlineView = findViewById(R.id.headlineView);
        bodyView = findViewById(R.id.bodyView);
        adFrame = findViewById(R.id.adFrame);
        loadingBar = findViewById(R.id.loadingBar);
        actionIcon = findViewById(R.id.actionIcon);
        mediaContainer = findViewById(R.id.mediaContainer);

        // Asset views are registered once here and again in bindNativeAd before the ad is set.
        nativeAdView.setIconView(iconView);
        nativeAdView.setHeadlineView(headlineView);
        nativeAdView.setBodyView(bodyView);
    }

    /**
     * A null ad leaves the views untouched. Media is bound only when useMediaView is true and the
     * ad has media content, and only then is the media container shown. The asset views are
     * registered before setNativeAd, which attaches the ad. Any exception is logged and swallowed.
     */
    public void bindNativeAd(NativeAd nativeAd, boolean useMediaView) {
        try {
            if (nativeAd != null) {
                nativeAdView.setVisibility(VISIBLE);

                // 미디어 뷰 안의 이미지 비율 유지
                for (int i = 0; i < mediaView.getChildCount(); i++) {
                    // Turns on adjustViewBounds for image children already inside the MediaView so
                    // that their aspect ratio is kept.
                    View child = mediaView.getChildAt(i);
                    if (child instanceof ImageView) {
                        ((ImageView) child).setAdjustViewBounds(true);
                    }
                }

                // 미디어 콘텐츠 설정
                if (useMediaView) {
                    if (nativeAd.getMediaContent() != null) {
                        mediaView.setMediaContent(nativeAd.getMediaContent());
                        nativeAdView.setMediaView(mediaView);
                        mediaContainer.setVisibility(VISIBLE);
                    }
                }

                // 아이콘 이미지 설정
                NativeAd.Image icon = nativeAd.getIcon();
                if (icon != null) {
                    // The icon is set as a background, so it stretches to the view's bounds.
                    iconView.setBackground(icon.getDrawable());
                }

                // 제목과 설명 텍스트 설정
                headlineView.setText(SpanUtils.getLastImageSpan(nativeAd.getHeadline(), R.drawable.splash_nativead_ic_52));
                bodyView.setText(nativeAd.getBody());

                nativeAdView.setHeadlineView(headlineView);
                nativeAdView.setBodyView(bodyView);
                nativeAdView.setIconView(iconView);
                nativeAdView.setNativeAd(nativeAd);
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 사이드 배너 광고 설정
     */
    public void setSideAdView(View view, Fragment fragment) {
        // 국가제한 여부
        boolean isRestrictedByCountry = SplashActivity.isFeatureRestrictedByCountry();
        // With no fragment there is no context for the loader, so the side view is hidden.
        if (fragment == null) {
            view.setVisibility(GONE);
            return;
        }

        // Ad type key passed to BannerAdLoader.
        String type = "banner_side";

        // 국가제한대상이 아니고, OBD 인증기기 사용시
        if (!isRestrictedByCountry && SettingShared.checkInfocarObd()) {
            view.setVisibility(GONE);
            return;
        }
        BannerAdLoader bannerAdLoader = new BannerAdLoader(fragment.getContext());
        // SideAdCallback receives this view, the side view and the fragment so it can handle the
        // result.
        bannerAdLoader.getTypeAD(type, new SideAdCallback(this, view, fragment));
    }
}
