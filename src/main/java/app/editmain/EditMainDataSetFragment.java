/*
 * Shows the saved main data set as a reorderable list, with a header that tells whether the
 * scrolled-to position is in the active or the disabled part. The order lives in the static
 * MainDataAdapter.items. saveMainDataSet joins that list into a comma string, stores it through
 * AppSettings and redraws the static rv_editMain, so onCreateView must run before any save. Drags
 * go through the ItemTouchHelper built in onCreateView, and a rotation rebuilds the whole view
 * after re-applying the saved language.
 */
package app.editmain;

import app.text.DataSetItemMapper;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import nortatia.obdproject.R;

import app.config.PageChecker;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.analytics.MainPageHelper;
import dragdrop.DragStartListener;
import dragdrop.ItemTouchCallback;

import app.core2.AppConstants;
import app.core2.AppContextHolder;

public class EditMainDataSetFragment extends Fragment implements DragStartListener {

    // 스크롤 하면 현재 보고 있는 위치가 active인지 disabled인지 써주는 TextView
    public TextView headerText;

    /**
     * Static so saveMainDataSet and other classes reach it without an instance; each onCreateView,
     * including the rebuild on rotation, replaces it with the newest view.
     */
    public static RecyclerView rv_editMain;

    public ItemTouchHelper touchHelper;

    /**
     * Static, so the value from the last getEditMainDataSetFragment call holds for every instance.
     */
    public static boolean isBasicSettingView; // 기본 설정 화면에서 접근한 경우 true, 아닌 경우 false

    public static EditMainDataSetFragment getEditMainDataSetFragment(boolean isBasicSetting){
        EditMainDataSetFragment editMainDataSetFragment = new EditMainDataSetFragment();
        isBasicSettingView = isBasicSetting;
        return editMainDataSetFragment;
    }

    // 현재 items 순서를 ',' 로 이어 저장하고 adapter 에 다시 적용
    public static void saveMainDataSet(){
        // Joins without a trailing comma: items [A, B, C] give "A,B,C". An empty list gives "",
        // which splits back into a one-element list holding an empty string.
        String compensatedDataSet = "";
        for(int i=0; i<MainDataAdapter.items.size(); i++){
            compensatedDataSet = DataSetItemMapper.concatStrings(compensatedDataSet, MainDataAdapter.items.get(i));
            if(i != MainDataAdapter.items.size() -1){
                compensatedDataSet = DataSetItemMapper.concatStrings(compensatedDataSet, ",");
            }
        }
        AppSettings.setMainDataSet(AppContextHolder.getMainContext(), compensatedDataSet);
        //수정된 순서를 adapter 에 적용
        MainDataAdapter.items = new ArrayList<>(Arrays.asList(compensatedDataSet.split(",")));

        // Posted so the adapter refresh runs later on the view's thread rather than inside the
        // current callback.
        rv_editMain.post(new Runnable() {
            @Override
            public void run() {
                rv_editMain.getAdapter().notifyDataSetChanged();
                rv_editMain.invalidate();
            }
        });

    }

    /**
     * 화면회전시 RecyclerView를 새로 만들어준다.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds only when PageChecker reports a change for this page. The saved language is
        // applied to the resources first, so text inflated below uses it.
        if(PageChecker.configurationChanged(FragmentPage.EditMainDataSetFragment.ordinal())) {
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration,displayMetrics);
            switch (newConfig.orientation){
                case Configuration.ORIENTATION_LANDSCAPE:
                case Configuration.ORIENTATION_PORTRAIT:
                    // The layout is inflated again into the same root and the children are
                    // swapped, which points headerText, rv_editMain and touchHelper at the new
                    // views. Orientations other than landscape or portrait leave the old view in
                    // place.
                    ViewGroup rootView =(ViewGroup) getView();
                    rootView.removeAllViews();
                    View fragmentView = onCreateView(getActivity().getLayoutInflater(), rootView, null);
                    rootView.addView(fragmentView);
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_main_data_set, container, false);

        headerText = v.findViewById(R.id.tv_editMain_header);

        rv_editMain = v.findViewById(R.id.rv_editMain);
        LinearLayoutManager editMainDataSetLayoutManager = new LinearLayoutManager(getContext());
        rv_editMain.setLayoutManager(editMainDataSetLayoutManager);

        // The adapter gets a fresh list split from the stored comma string, with this fragment as
        // its drag listener.
        ArrayList<String> dataSet = new ArrayList<>(Arrays.asList((AppSettings.getMainDataSet(getContext())).split(",")));
        final MainDataAdapter mainDataSetAdapter = new MainDataAdapter(getContext(), dataSet, this, editMainDataSetLayoutManager);
        rv_editMain.setAdapter(mainDataSetAdapter);
        rv_editMain.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Positions at or after disabledIndex form the disabled part. For example, with
                // disabledIndex 3, first visible position 2 shows the active header and 3 shows
                // the disabled one.
                if (((LinearLayoutManager) rv_editMain.getLayoutManager()).findFirstVisibleItemPosition() >= mainDataSetAdapter.disabledIndex) {
                    headerText.setText(R.string.basic_disabled);
                } else {
                    headerText.setText(R.string.basic_active);
                }
            }

        });

        ItemTouchHelper.Callback mainDataSetCallback = new ItemTouchCallback(mainDataSetAdapter);
        touchHelper = new ItemTouchHelper(mainDataSetCallback);
        touchHelper.attachToRecyclerView(rv_editMain);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is skipped when AppConstants reports onResume as disabled.
        if(AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.EditMainDataSetFragment.ordinal(), "EditMainDataSetFragment");
        }
    }

    public static boolean getIsBasicSettingView(){ return isBasicSettingView; }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Needs the touchHelper set in onCreateView; before that it is null.
        touchHelper.startDrag(viewHolder);
    }
}
