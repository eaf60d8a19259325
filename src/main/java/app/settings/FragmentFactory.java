/*
 * Shows a color picker page made of a preview circle, a row of tappable sample swatches read from
 * AppSettings, and a ColorPickerView tied to a brightness slider. Each color the picker reports is
 * written to the static selectColor and painted on the preview. Tapping a swatch paints the
 * preview and moves the picker to that swatch's color. getInstance sets the static handler and
 * page fields plus the instance's initialColor, which is also kept in the arguments bundle so
 * onCreateView can recover it. On rotation the whole view is inflated again through onCreateView.
 */
package app.settings;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;

import java.util.ArrayList;
import java.util.Locale;

import app.analytics.MainPageHelper;
import app.config.PageChecker;
import app.core2.AppConstants;
import app.log.DebugLog;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.touch.ButtonTouchListener2;
import display.DisplayUtil;
import nortatia.obdproject.R;

public class FragmentFactory extends Fragment implements View.OnClickListener {
    public ImageView previewImage;
    public com.skydoves.colorpickerview.ColorPickerView colorPickerView;
    public com.skydoves.colorpickerview.sliders.BrightnessSlideBar brightnessSlideBar;

    public LinearLayout colorSampleLayout;
    /**
     * Color string passed to Color.parseColor. A null or malformed value makes onCreateView throw.
     */
    public String initialColor;
    /**
     * Static, so the last color picked on any instance is the value every reader sees.
     */
    public static String selectColor; //선택된 색상정보
    public static Handler handler; //헨들러
    /**
     * Static list shared by every instance and replaced on each onCreateView. onClick indexes it
     * with a swatch's tag.
     */
    public static ArrayList<String> colorSample; //색상 샘플 목록
    public static FragmentPage pageNumber; //페이지정보

    /**
     * The static fields are written through the new instance, so a later call replaces the handler
     * and page seen by all instances.
     */
    public static FragmentFactory getInstance(FragmentPage pageNum, String initialColor, Handler _handler) {
        FragmentFactory fragment = new FragmentFactory();
        fragment.handler = _handler;
        fragment.initialColor = initialColor;
        fragment.pageNumber = pageNum;
        Bundle args = new Bundle();
        args.putString("initialColor", initialColor);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs onCreateView to have bound previewImage to a view whose drawable is a
     * GradientDrawable. mutate() gives this drawable its own state, so recoloring it does not
     * change other views using the same resource.
     */
    public final void setSampleColor(String code) {
        GradientDrawable sampleBg = (GradientDrawable) previewImage.getDrawable();
        sampleBg.mutate();
        sampleBg.setColor(Color.parseColor(code));
    }

    @Override
    public void onClick(View v) {
        DebugLog.error("test 1111");
        ImageView view  = (ImageView) v;
        // The tag is the Integer index set in onCreateView, read back through its string form.
        int idx = Integer.parseInt(view.getTag().toString());
        String hexCode = colorSample.get(idx);
        setSampleColor(hexCode);
        // Moves the picker so its position matches the swatch just shown in the preview.
        colorPickerView.setInitialColor(Color.parseColor(hexCode));
    }

    /**
     * 화면 회전 처리
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rotation is handled only when PageChecker.configurationChanged accepts this page's
        // ordinal.
        if (PageChecker.configurationChanged(FragmentPage.ColorPicker_SettingFragment.ordinal())) {
            // 언어 설정
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration conf = resources.getConfiguration();
            // The saved language is reapplied before inflating again, so the new views load
            // strings for that locale.
            conf.locale = locale;
            resources.updateConfiguration(conf, dm);

            //Only change rootView and its children
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                case Configuration.ORIENTATION_LANDSCAPE:
                    ViewGroup rootView = (ViewGroup) getView();
                    rootView.removeAllViews();
                    // onCreateView rebinds every view field and rebuilds the swatch row in the new
                    // layout. It starts again from initialColor, not from selectColor.
                    rootView.addView(onCreateView(getActivity().getLayoutInflater(), rootView, null));
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View _rootView = inflater.inflate(R.layout.fragment_color_picker__setting, container, false);

        previewImage = _rootView.findViewById(R.id.iv_colorPicker);
        colorPickerView = _rootView.findViewById(R.id.cpv_colorPicker);
        colorSampleLayout = _rootView.findViewById(R.id.ll_colorPicker_colorSample);
        brightnessSlideBar = _rootView.findViewById(R.id.bsb_colorPicker);

        // Falls back to the arguments bundle when the field is null, as in an instance not made
        // through getInstance.
        if (initialColor == null && getArguments() != null) {
            initialColor = getArguments().getString("initialColor");
        }
        setSampleColor(initialColor);

        DisplayUtil.init(getContext());
        // Swatches are 50dp squares with a 10dp edge margin, converted to pixels after
        // DisplayUtil.init.
        int colorSampleSize = Math.round(DisplayUtil.convertDpToPixel(50.0F));
        int margin = Math.round(DisplayUtil.convertDpToPixel(10.0F));
        colorSample = AppSettings.getColorSample(getContext());

        // 컬러 샘플 이미지 생성
        for(int idx = 0 ; idx < colorSample.size() ; idx++) {
            ImageView image = new ImageView(getContext());
            image.setTag(idx);

            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(colorSampleSize, colorSampleSize);
            // Outer edges get the full margin and inner sides get half, so neighbors sit a full
            // margin apart. With three swatches the left/right margins are 10/5, 5/5 and 5/10 dp.
            // A single swatch is both first and last, so it gets 10 on both sides.
            imageParams.setMargins(idx == 0 ? margin : margin / 2, 0, idx == colorSample.size() - 1 ? margin : margin / 2, 0);

            image.setLayoutParams(imageParams);
            image.setImageResource(R.drawable.hud_setting_circle);
            image.setOnTouchListener(new ButtonTouchListener2());
            image.setOnClickListener(this);

            // Each swatch's drawable is mutated before coloring, so swatches sharing the circle
            // resource keep separate colors.
            GradientDrawable sampleBg = (GradientDrawable) image.getDrawable();
            sampleBg.mutate();
            sampleBg.setColor(Color.parseColor(colorSample.get(idx)));

            colorSampleLayout.addView(image);
        }

        ColorEnvelopeListener listener = new ColorEnvelopeListener() {
            @Override
            public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                // The hex code is prefixed with '#' so setSampleColor can parse it. fromUser is
                // not checked, so every reported color is stored.
                selectColor = "#" + envelope.getHexCode();
                setSampleColor(selectColor);
            }
        };
        colorPickerView.setColorListener(listener);

        colorPickerView.setInitialColor(Color.parseColor(initialColor));
        // The slider is attached after the listener and starting color are set on the picker.
        colorPickerView.attachBrightnessSlider(brightnessSlideBar);

        return _rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this page to MainPageHelper only when AppConstants.isOnResumeEnabled() allows
        // it.
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.ColorPicker_SettingFragment.ordinal(), "Basic_SettingFragment");
        }
    }
}
