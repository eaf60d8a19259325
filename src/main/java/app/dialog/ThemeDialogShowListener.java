/*
 * Sets up the theme selection dialog when it appears. It binds the views, wires the close button,
 * the confirm button and the three option rows, marks the stored theme, and limits sizes. The
 * dialog itself listens to the option rows and holds the chosen value in its theme field. Confirm
 * saves and applies that value, closes the dialog, then starts the dialog's runner if one is set.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import nortatia.obdproject.R;

import app.prefs.AppSettings;

import app.text.CommonUtils;

import app.config.ThemeUtils;

public final class ThemeDialogShowListener implements DialogInterface.OnShowListener {
    public final DialogManager.ThemeSelectDialog dialog;

    public ThemeDialogShowListener(DialogManager.ThemeSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        DialogManager.ThemeSelectDialog instance = this.dialog;
        // 레이아웃 초기화
        instance.closeLayout = instance.findViewById(R.id.ll_themeDialogContents_parent);
        instance.imageSelectDialog = instance.findViewById(R.id.ll_theme_background);
        instance.titleText = instance.findViewById(R.id.tv_dialogPositive_theme_title);
        instance.systemOption = instance.findViewById(R.id.ll_dialogImage_system);
        instance.darkOption = instance.findViewById(R.id.ll_dialogImage_dark);
        instance.lightOption = instance.findViewById(R.id.ll_dialogImage_light);
        instance.confirmButton = instance.findViewById(R.id.btn_theme_dialogPositive);
        instance.separator = instance.findViewById(R.id.v_line);
        instance.imageOption = instance.findViewById(R.id.iv_close);

        RelativeLayout closeButton = instance.findViewById(R.id.rl_diag_cls_image);
        // Closing only dismisses the dialog; it neither saves the theme nor starts the runner.
        closeButton.setOnClickListener(v -> instance.dismiss());
        // 레이아웃 초기화 끝
        instance.titleText.setText(instance.getContext().getResources().getString(R.string.setting_theme));
        CommonUtils.setTouchListenerButton(instance.confirmButton);
        instance.confirmButton.setOnClickListener(v -> {
            // 선택한 테마 저장 후 적용, 이어서 할 작업(runner) 실행
            AppSettings.setTheme(instance.themeContext, instance.theme);
            ThemeUtils.applyTheme(instance.theme);
            instance.dismiss();
            // The runner starts only after the dialog is dismissed and is skipped when null.
            if (instance.runner != null) instance.runner.start();
        });
        instance.systemOption.setOnClickListener(instance);
        instance.darkOption.setOnClickListener(instance);
        instance.lightOption.setOnClickListener(instance);
        instance.tintPreviewIcon(instance.systemOption);
        instance.tintPreviewIcon(instance.lightOption);
        instance.tintPreviewIcon(instance.darkOption);

        // Reading the stored theme means that confirming without a tap saves the current theme
        // again.
        instance.theme = AppSettings.getTheme(instance.themeContext);
        // A null stored theme highlights Light while instance.theme stays null. An unrecognized
        // value highlights no option.
        if (instance.theme != null) {
            if (instance.theme.equals("Dark")) {
                instance.applyDarkTheme();
            } else if (instance.theme.equals("Light")) {
                instance.applyLightTheme();
            } else if (instance.theme.equals("System")) {
                instance.applySystemTheme();
            }
        } else {
            instance.applyLightTheme();
        }
        // 콘텐츠 레이아웃 높이 제한
        int dialogMaxHeight = instance.getContext().getResources().getDimensionPixelSize(R.dimen.themDialog_contents_height);
        // Shrinks the content area only when it is taller than the limit; a shorter area keeps its
        // size.
        if (instance.closeLayout.getHeight() > dialogMaxHeight) {
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) instance.closeLayout.getLayoutParams();
            layoutParam.height = dialogMaxHeight;
            instance.closeLayout.setLayoutParams(layoutParam);
        }
        // Each option's first child gets one sixth of the limit in landscape, e.g. a 600-pixel
        // limit gives 100-pixel items. Portrait keeps the layout's own heights.
        int themeItemHeight = dialogMaxHeight/6;

        if (instance.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The first child of each row must use LinearLayout parameters, or the cast throws.
            LinearLayout.LayoutParams systemLayoutParam = (LinearLayout.LayoutParams) instance.systemOption.getChildAt(0).getLayoutParams();
            systemLayoutParam.height = themeItemHeight;
            instance.systemOption.getChildAt(0).setLayoutParams(systemLayoutParam);
            LinearLayout.LayoutParams lightLayoutParam = (LinearLayout.LayoutParams) instance.lightOption.getChildAt(0).getLayoutParams();
            lightLayoutParam.height = themeItemHeight;
            instance.lightOption.getChildAt(0).setLayoutParams(lightLayoutParam);
            LinearLayout.LayoutParams darkLayoutParam = (LinearLayout.LayoutParams) instance.darkOption.getChildAt(0).getLayoutParams();
            darkLayoutParam.height = themeItemHeight;
            instance.darkOption.getChildAt(0).setLayoutParams(darkLayoutParam);
        }
    }
}
