/*
 * Shows a native-ad banner inside a host fragment, deciding first whether any ad should appear at
 * all. setBannerAD is the entry point: it hides the banner and its loading frame through adGone
 * when there is no host, when SettingShared.checkInfocarObd() is true outside restricted
 * countries, or on a diagnosis screen with the DIAGNOSIS feature enabled. Otherwise it records the
 * fragment, picks a placement string and hands loading to BannerAdLoader with a BannerAdCallback.
 * initBanner colours the backgrounds by the stored fragment's type and sizes the view for the
 * orientation, and onConfigurationChanged reruns it after a rotation.
 */
package nortatia.obdproject.Tools.View;

import ads.BannerAdLoader;

import app.AppContext;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import melvovex.MelvoVexFragment;

import carinfo.CarInfoFragment;

import com.google.android.gms.ads.nativead.NativeAdView;

import diagnosis.DiagnosisState;

import diagnosissub.DiagnosisSubFragment;

import drivelog.RecommendDriveLogFragment;

import drivingstyle.DrivingStyleFragment;

import expendable.ExpendableManager;

import featureflags.FeatureFlags;

import features.FeatureType;

import history.HistoryFragment;

import home.DrawFragment;
import home.HomeFragment;

import listing.ListFragment;

import nortatia.obdproject.DataManager.SharedPref.SettingShared;
import nortatia.obdproject.Expendable.NexExpendableDetailFragment.ConsumableEditFragment;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;

import recommenddrive.RecommendDriveFragment;

import utils.DisplayUtil;

import viewhelper.BannerAdCallback;

/**
 * 네이티브 광고 배너 뷰
 */
public class CustomNativeView extends FrameLayout {

    /**
     * Static, so one value is shared by every CustomNativeView in the process; each setBannerAD
     * call for a listed screen overwrites it for all of them.
     */
    public static String placement = "banner_main";

    public ImageView ivAdIcon;
    public ImageView ivImageStart;
    public ImageView ivImageEnd;

    public FrameLayout flAdContainer;
    /** 광고 배너 배경 view */
    public ConstraintLayout clBannerFrame;
    public ConstraintLayout clAdFrame;
    public NativeAdView nativeAdView;
    public TextView tvAdTitle;
    public TextView tvAdBody;

    /**
     * Set only by setBannerAD after every hide check has passed; while it is null, initBanner
     * skips the recolouring and only adjusts the height.
     */
    public Fragment fragment;
    public ProgressBar progressBar;

    /**
     * Every constructor ends in initViews, so the child views are bound before any other method
     * can use them.
     */
    public CustomNativeView(Context context) {
        super(context);
        initViews(context);
    }

    public CustomNativeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CustomNativeView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * 뷰 초기화
     */
    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's children are added to this FrameLayout and the
        // returned view is this view itself.
        View view = inflater.inflate(R.layout.fragment_custom_native_ad, this, true);

        ivAdIcon = view.findViewById(R.id.ivBannerIcon);

        clAdFrame = view.findViewById(R.id.clAdBannerFrame);
        flAdContainer = view.findViewById(R.id.flAdContainer);

        clBannerFrame = view.findViewById(R.id.clBannerFrame);
        nativeAdView = view.findViewById(R.id.NativeAdView);

        tvAdTitle = view.findViewById(R.id.ivBannerTitle);
        tvAdBody = view.findViewById(R.id.ivBannerContent);


        ivImageStart = view.findViewById(R.id.ivBannerImgStart);
        ivImageEnd = view.findViewById(R.id.ivBannerImgEnd);

        progressBar = view.findViewById(R.id.progressIndicator);
        // The spinner is shown from construction; within this class only adGone hides it.
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * Hides the spinner, this banner and the caller's loading frame together; loadingFrame must be
     * non-null, which setBannerAD checks before any call reaches here.
     */
    public void adGone(View loadingFrame) {
        progressBar.setVisibility(GONE);
        setVisibility(GONE);
        loadingFrame.setVisibility(GONE);
    }

    /**
     * UI 업데이트
     */
    public void initBanner() {
        if(this.fragment != null){
            // Each background is restyled only if it is a GradientDrawable; any other drawable
            // type is left unchanged.
            Drawable bgClMainType = clBannerFrame.getBackground();
            Drawable bgClBaseType = clAdFrame.getBackground();

            Context context = this.fragment.getContext();
            if(context != null){
                if (bgClMainType instanceof GradientDrawable){
                    GradientDrawable shape = (GradientDrawable) bgClMainType;
                    // Home and Draw get a white fill with a 1dp color_g_20 border; the corner is
                    // 20dp on Home and 10dp on Draw.
                    if(fragment instanceof HomeFragment || fragment instanceof DrawFragment){
                        shape.setColor(ContextCompat.getColor(context,R.color.color_w_100));
                        shape.setStroke((int) DisplayUtil.convertDpToPixel(1f), ContextCompat.getColor(context,R.color.color_g_20));
                        shape.setCornerRadius(fragment instanceof HomeFragment
                                ? DisplayUtil.convertDpToPixel(20f)
                                : DisplayUtil.convertDpToPixel(10f));
                    }else{
                        // The remaining screens are all borderless with 10dp corners: color_g_50
                        // for this list, color_g_90 for the two diagnosis screens, and color_g_100
                        // for any other screen.
                        if (fragment instanceof RecommendDriveFragment ||
                                fragment instanceof CarInfoFragment ||
                                fragment instanceof DrivingStyleFragment ||
                                fragment instanceof MelvoVexFragment ||
                                fragment instanceof ConsumableEditFragment ||
                                fragment instanceof ListFragment ||
                                fragment instanceof ExpendableManager ||
                                fragment instanceof HistoryFragment ||
                                fragment instanceof RecommendDriveLogFragment) {
                            shape.setColor(ContextCompat.getColor(context,R.color.color_g_50));
                            // A stroke width of 0 removes a border left over from earlier Home or
                            // Draw styling, since getBackground returns the same drawable on every
                            // call.
                            shape.setStroke(0, 0);
                            shape.setCornerRadius(DisplayUtil.convertDpToPixel(10f));
                        }else if(fragment instanceof DiagnosisState || fragment instanceof DiagnosisSubFragment){
                            shape.setColor(ContextCompat.getColor(context,R.color.color_g_90));
                            shape.setStroke(0, 0);
                            shape.setCornerRadius(DisplayUtil.convertDpToPixel(10f));
                        } else {
                            shape.setColor(ContextCompat.getColor(context, R.color.color_g_100));
                            shape.setStroke(0, 0);
                            shape.setCornerRadius(DisplayUtil.convertDpToPixel(10f));
                        }
                    }
                }

                if (bgClBaseType instanceof GradientDrawable){
                    GradientDrawable shape = (GradientDrawable) bgClBaseType;
                    // The inner frame only tells Home/Draw apart, styling them like the outer
                    // frame; every other screen gets color_g_100 with no border.
                    if(fragment instanceof HomeFragment || fragment instanceof DrawFragment){
                        shape.setColor(ContextCompat.getColor(context,R.color.color_w_100));
                        shape.setStroke((int) DisplayUtil.convertDpToPixel(1f), ContextCompat.getColor(context,R.color.color_g_20));
                        shape.setCornerRadius(fragment instanceof HomeFragment
                                ? DisplayUtil.convertDpToPixel(20f)
                                : DisplayUtil.convertDpToPixel(10f));
                    }else{
                        shape.setColor(ContextCompat.getColor(context, R.color.color_g_100));
                        shape.setStroke(0, 0);
                        shape.setCornerRadius(DisplayUtil.convertDpToPixel(10f));
                    }
                }
            }
        }



        // 뷰 가로 모드 대응
        ViewGroup.LayoutParams params = this.getLayoutParams();
        Configuration configuration = getResources().getConfiguration();
        if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
            int height = params.height;
            AppContext.getMainActivity();
            // The landscape cap is 80dp on phones and 120dp on tablets. If 80dp converts to 240px,
            // a height of 300px or WRAP_CONTENT (-2) becomes 240px, while 200px or MATCH_PARENT
            // (-1) is kept.
            int landScapeHeight = (int) DisplayUtil.convertDpToPixel(MainActivity.isTablet(getContext()) ? 120f : 80f);
            if(height > landScapeHeight || height == ViewGroup.LayoutParams.WRAP_CONTENT){
                params.height = landScapeHeight;
            }
        }else{
            // Portrait always returns the height to WRAP_CONTENT, undoing any cap applied in an
            // earlier landscape pass.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        setLayoutParams(params);

    }

    /**
     * configuration 변경 리스너
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rerunning initBanner reapplies the orientation-dependent height; the colours are
        // recomputed too, but they depend only on the stored fragment.
        initBanner();
    }

    public void setBannerAD(View loadingFrame, Fragment fragment) {
        // Without a loading frame only this view is hidden; adGone is not called because it would
        // dereference the null frame.
        if(loadingFrame == null){
            setVisibility(GONE);
            return;
        }

        try {

            boolean isFeatureRestrictedByCountry = SplashActivity.isFeatureRestrictedByCountry();

            // A missing host hides everything before the fragment field is written, so a
            // previously stored host is kept.
            if(fragment == null){
                adGone(loadingFrame);
                return;
            }

            // 1. 제한국가가 아니고 checkInfocarObd()가 true이면 광고를 제거한다.
            if(isFeatureRestrictedByCountry == false){
                if(SettingShared.checkInfocarObd() == true){
                    adGone(loadingFrame);
                    return;
                }
            }

            // 2. 실시간 진단 사용여부 체크한다음 광고 제거 여부를 결정
            if(fragment instanceof DiagnosisState || fragment instanceof  DiagnosisSubFragment){
                // Only these two diagnosis screens consult the flag, and an enabled DIAGNOSIS
                // feature removes the ad on them.
                if(FeatureFlags.isEnabled(FeatureType.DIAGNOSIS)){
                    adGone(loadingFrame);
                    return;
                }
            }

            // The host is stored only after every hide check has passed; initBanner reads it from
            // here on.
            this.fragment = fragment;
            Context ctx = this.fragment.getContext();

            // 3. 광고 배치 결정 (해당하는 화면이 없으면 이전 값을 유지)
            if(fragment instanceof HomeFragment){
                // DiagnosisSubFragment and the list-type screens have no branch of their own. If
                // one of them is the first host, it loads with "banner_main".
                placement = "banner_main";
            }else if(fragment instanceof MelvoVexFragment){
                placement = "banner_cbook";
            }else if(fragment instanceof DiagnosisState){
                placement = "banner_diagnosis";
            }else if(fragment instanceof DrivingStyleFragment){
                placement = "banner_driving_style";
            }else if(fragment instanceof RecommendDriveFragment){
                placement = "banner_recdrv";
            }else if(fragment instanceof RecommendDriveLogFragment){
                placement = "banner_recdrv_log";
            }

            BannerAdLoader bannerAdManager = new BannerAdLoader(ctx);
            // The callback is given this view, the loading frame and the host, so what happens
            // once the load finishes is up to BannerAdCallback.
            bannerAdManager.getTypeAD(placement, new BannerAdCallback(this, loadingFrame, fragment));

        }catch (Exception e){
            // Any exception thrown by the checks or while starting the load hides the banner and
            // the loading frame instead of propagating.
            adGone(loadingFrame);
        }

    }

}
