package app.login;

import android.view.ViewTreeObserver;

import nortatia.obdproject.Splash.TermsOfUseActivity;

/**
 * 약관 화면 배치가 끝나면 세 개의 '자세히 보기' 글자 폭을 가장 넓은 것에 맞춰 한 줄로 정렬한다.
 */
public final class TermsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TermsOfUseActivity activity;

    public TermsLayoutListener(TermsOfUseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.locationDetailText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int width = Math.max(activity.userinfoDetailText.getWidth(),
                Math.max(activity.serviceDetailText.getWidth(), activity.locationDetailText.getWidth()));
        activity.userinfoDetailText.setMinWidth(width);
        activity.serviceDetailText.setMinWidth(width);
        activity.locationDetailText.setMinWidth(width);
    }
}
