/*
 * A settings-screen fragment that shows a development menu as a vertical RecyclerView list backed
 * by DevelopMenuAdapter. It is created through getInstance, which stores the given SettingFragment
 * in a public field. On resume it may record its page type with SubAdapter.
 */
package nortatia.obdproject.Tools;

import Pd.DevelopMenuAdapter;

import Uc.PageType;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;
import nortatia.obdproject.Setting.SettingFragment;
import nortatia.obdproject.SubAdapter;

import rc.AppFlags;

public class DevelopMenuFragment extends Fragment {

    public SettingFragment settingFragment;

    /**
     * The SettingFragment is set straight on the field rather than passed in the arguments Bundle,
     * so only instances made here carry it.
     */
    public static DevelopMenuFragment getInstance(SettingFragment settingFragment) {
        DevelopMenuFragment fragment = new DevelopMenuFragment();
        fragment.settingFragment = settingFragment;

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_list, container, false);

        // The list is set up only when the inflated root of setting_list is itself a RecyclerView;
        // otherwise the view is returned as it is, with no adapter.
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            final Context context = view.getContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(new DevelopMenuAdapter());
        }

        return view;
    }

    @Override
    public void onResume() {
        // The page number is written only while AppFlags.isOnResumeEnabled() is true; otherwise
        // resuming leaves SubAdapter's page untouched.
        super.onResume();

        //리스너 방식으로 프래그먼트를 변경하는 경우
        //현재 자신의 탭의 페이지(프래그먼트) 값을 입력해준다.
        if (AppFlags.isOnResumeEnabled()) SubAdapter.setPageNum(PageType.DevelopMenuFragment);
    }
}
