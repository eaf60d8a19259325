package app.gauge.ui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.gauge3.RealCFragment;
import app.gauge3.RealDFragment;
import app.gauge3.RealGaugeFragmentA;
import app.gauge3.RealGaugeFragmentB;

/**
 * 실시간 계기판 뷰페이저 어댑터. 페이지 순서는 prefs "slide" 문자열의 숫자 순서 ('1' A, '2' B,
 * '3' C, '4' D) 이고, position 은 지금 보이는 페이지 (PageChangeListener 가 갱신한다).
 */
public class RealBoardState extends FragmentStateAdapter {

    public static int position = 0;

    public final FragmentActivity activity;

    public RealBoardState(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * 페이지 숫자에 맞는 계기판 페이지. '1'..'4' 이외는 D.
     */
    public static Fragment getSlide(char slideNum) {
        switch (slideNum) {
            case '1':
                return new RealGaugeFragmentA();
            case '2':
                return new RealGaugeFragmentB();
            case '3':
                return new RealCFragment();
            default:
                return new RealDFragment();
        }
    }

    public final String getSlideString() {
        return activity.getSharedPreferences("slide", Context.MODE_PRIVATE).getString("slide", "1");
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return getSlide(getSlideString().charAt(position));
    }

    @Override
    public int getItemCount() {
        return getSlideString().length();
    }
}
