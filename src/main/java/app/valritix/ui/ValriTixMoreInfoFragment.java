/*
 * Edit screen for either the personal or the vehicle details of a ValriTixFragment, chosen by that
 * fragment's selectedIndex. onCreateView builds one EditText per field at runtime, five personal
 * or four vehicle, fills each from LogSettings and keeps them in the static et_valriTix_contents
 * list. setValriTixPref later writes each field's text back to LogSettings, mapping list position
 * to InfoField with the same offset rule onCreateView used. The fields share the focus and
 * editor-action singletons, so pressing Done clears focus and the field falls back to its
 * unselected background.
 */
package app.valritix.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.MessageCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import nortatia.obdproject.R;
import nortatia.obdproject.Tools.View.BackPressEditText;

import app.config.PageChecker;
import app.config.ThemeUtils;

import app.core2.AppConstants;

import app.analytics.MainPageHelper;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.prefs.LogSettings;

public class ValriTixMoreInfoFragment extends Fragment {
    /**
     * These static fields are shared by every instance. settingBits and the field list are set in
     * onCreateView, so setValriTixPref must run after the view has been built.
     */
    public static int settingBits;
    public static ValriTixFragment valriTixFragment;
    public static ArrayList<EditText> et_valriTix_contents;
    public Context context;
    public View rootView;

    public static ValriTixMoreInfoFragment getValriTixMoreInfoFragment(ValriTixFragment valriTixFragment) {
        ValriTixMoreInfoFragment fragment = new ValriTixMoreInfoFragment();
        // This sets a static field, so the fragment created last decides valriTixFragment for all
        // instances and both listeners.
        ValriTixMoreInfoFragment.valriTixFragment = valriTixFragment;
        return fragment;
    }

    /**
     * Reads through the context field, which is set in onCreateView, so this only works once the
     * view has been built.
     */
    public final String getResString(final int ref) {
        return context.getResources().getString(ref);
    }

    // 입력한 정보를 항목별로 저장한다.
    public static void setValriTixPref(Context context) {
        // 입력한 EditText 개수
        for (int i = 0; i < et_valriTix_contents.size(); i++) {
            // 실제 설정할 키 값 설정정보
            int settingIdx;
            // When settingBits matches 2, list position i maps to InfoField i + 5, so positions 0
            // to 3 land on VEHICLE_NAME to VEHICLE_DISPLACEMENT; otherwise position i maps
            // directly to USER_NAME onward. This test must stay the same as the one in
            // onCreateView, or text is written under a different key than it was loaded from.
            if (MessageCodes.matches(settingBits, 2)) settingIdx = i + 5;
            else settingIdx = i;

            InfoField infoField = InfoField.values()[settingIdx];
            // getText().toString() gives the current text, an empty string when the field was
            // cleared.
            String info = et_valriTix_contents.get(i).getText().toString(); // 사용자가 입력한 정보
            switch (infoField) {
                case USER_NAME : LogSettings.setUserName(context, info); break;
                case COMPANY_NAME : LogSettings.setCompanyName(context, info); break;
                case COMPANY_NUMBER : LogSettings.setCompanyNumber(context, info); break;
                case DEPARTMENT : LogSettings.setCompanyDepartment(context, info); break;
                case POSITION : LogSettings.setCompanyPosition(context, info); break;
                case VEHICLE_NAME : LogSettings.setVehicleName(context, info); break;
                case VEHICLE_NUMBER : LogSettings.setVehicleNumber(context, info); break;
                case VEHICLE_REG_DATE : LogSettings.setVehicleRegDate(context, info); break;
                case VEHICLE_DISPLACEMENT : LogSettings.setVehicleDisplacement(context, info); break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same rebuild as in ValriTixFragment, except that Locale.setDefault isn't called and
        // nothing is caught. The rebuild reruns onCreateView, which replaces et_valriTix_contents
        // with new fields refilled from LogSettings, so text not yet saved through setValriTixPref
        // is not carried over.
        if (PageChecker.configurationChanged(FragmentPage.ValriTixMoreInfoFragment.ordinal())) {
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();

            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ||
                    newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ViewGroup rootView = (ViewGroup) getView();
                rootView.removeAllViews();
                rootView.addView(onCreateView(getActivity().getLayoutInflater(), rootView, null));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_drv_log_more_info, container, false);
        if (ThemeUtils.isLightTheme(getContext())){
            LinearLayout llMain = rootView.findViewById(R.id.ll_valriTixMoreInfo);
            llMain.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // Must be set before getResString is used for the hint strings below.
        context = getContext();
        // The selectedIndex of the parent fragment chooses which entry is used. This value also
        // becomes settingBits, which setValriTixPref reads later.
        int settingIdx = MessageCodes.values(2)[valriTixFragment.selectedIndex];
        settingBits = settingIdx;
        int contentCount;
        String subTitle;

        // Title and field count come from testing settingIdx against 1, while the index offset
        // tests settingBits against 2; the counts five and four together cover the nine InfoField
        // values.
        if (MessageCodes.matches(settingIdx, 1)) {
            subTitle = context.getResources().getString(R.string.driving_log_personal_info);
            contentCount = 5; // 개인정보 정보 개수
        } else {
            subTitle = context.getResources().getString(R.string.driving_log_vehicle_info);
            contentCount = 4; // 차량정보 정보 개수
        }
        TextView tvTitle = rootView.findViewById(R.id.tv_valriTixMoreInfo_title);
        tvTitle.setText(subTitle);

        // The list is replaced on every build, so setValriTixPref only sees fields from the most
        // recent view.
        et_valriTix_contents = new ArrayList<>();

        // The generated fields are appended to the same LinearLayout whose background is set
        // above, after the views it already holds from the layout.
        LinearLayout llContents = rootView.findViewById(R.id.ll_valriTixMoreInfo);

        // infoFields and the hint array are both indexed by InfoField ordinal, so the hints must
        // stay in enum order; for example index 6, VEHICLE_NUMBER, takes
        // driving_log_vehicle_number.
        ArrayList<InfoField> infoFields = new ArrayList<>(Arrays.asList(InfoField.values()));
        String[] inspection_strValues = new String[] {
                getResString(R.string.driving_log_user_name),
                getResString(R.string.driving_log_corporation_name),
                getResString(R.string.driving_log_corporate_number),
                getResString(R.string.driving_log_corporation_department),
                getResString(R.string.driving_log_corporation_title),
                getResString(R.string.vehicle_vehicleName),
                getResString(R.string.driving_log_vehicle_number),
                getResString(R.string.driving_log_vehicle_regist_date),
                getResString(R.string.driving_log_vehicle_displacement)
        };

        // Dimensions are rounded to whole pixels; paddingMarginTB becomes each field's top margin
        // and marginBottom its padding on all four sides.
        int paddingMarginTB = Math.round(getContext().getResources().getDimension(R.dimen.myCarItemMarginTB)); // 상하 여백
        int marginBottom = Math.round(getContext().getResources().getDimension(R.dimen.valdaRixMarginBottom));

        // Shadows the context field with the same getContext() value.
        Context context = getContext();
        for (int i = 0; i < contentCount; i++) {
            // 차량정보는 개인정보 항목 다음부터 시작
            int infoFieldIndex;
            // Same offset rule as setValriTixPref: in vehicle mode loop index 0 reads InfoField 5,
            // VEHICLE_NAME.
            if (MessageCodes.matches(settingBits, 2)) infoFieldIndex = i + 5;
            else infoFieldIndex = i;
            InfoField infoField = infoFields.get(infoFieldIndex);

            BackPressEditText et = new BackPressEditText(getContext());

            // 레이아웃 설정
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 상단 여백 설정
            layout.setMargins(0, paddingMarginTB, 0, 0);
            et.setLayoutParams(layout);

            et.setPadding(marginBottom, marginBottom, marginBottom, marginBottom);

            et.setBackgroundResource(R.drawable.bg_legend_unselect);
            // Both listeners are singletons with no fields, so one instance can serve every
            // generated field.
            et.setOnFocusChangeListener(FocusBackgroundListener.INSTANCE);
            et.setOnEditorActionListener(ClearFocusOnActionListener.INSTANCE);
            // Done goes through ClearFocusOnActionListener, which clears focus, and
            // FocusBackgroundListener then restores bg_legend_unselect.
            et.setImeOptions(EditorInfo.IME_ACTION_DONE);
            et.setInputType(InputType.TYPE_CLASS_TEXT);
            // The tag records which InfoField this field edits.
            et.setTag(infoField);
            et.setHint(inspection_strValues[infoFieldIndex]);
            et.setHintTextColor(context.getResources().getColor(R.color.clr_a3a3a3_a09bb0, null));
            et.setTextColor(context.getResources().getColor(R.color.clr_343434_ffffff, null));
            // The size is given in raw pixels from the dimension's pixel size, so it is not scaled
            // a second time as sp.
            et.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.settingTextSize5));
            et.setOnBackPressListener();

            // 저장된 정보를 에디트에 표시.
            String text = "";
            switch (infoField) {
                case USER_NAME : text = LogSettings.getUserName(context); break;
                case COMPANY_NAME : text = LogSettings.getCompanyName(context); break;
                case COMPANY_NUMBER : text = LogSettings.getCompanyNumber(context); break;
                case DEPARTMENT : text = LogSettings.getCompanyDepartment(context); break;
                case POSITION : text = LogSettings.getCompanyPosition(context); break;
                case VEHICLE_NAME : text = LogSettings.getVehicleName(context); break;
                case VEHICLE_NUMBER : text = LogSettings.getVehicleNumber(context);  break;
                case VEHICLE_REG_DATE : text = LogSettings.getVehicleRegDate(context);  break;
                case VEHICLE_DISPLACEMENT : text = LogSettings.getVehicleDisplacement(context);  break;
            }
            et.setText(text);

            // 목록과 화면에 추가
            et_valriTix_contents.add(et);
            llContents.addView(et);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 페이지 번호 설정
        if(AppConstants.isOnResumeEnabled())
            MainPageHelper.setPageNum(FragmentPage.ValriTixMoreInfoFragment.ordinal(), "ValriTixMoreInfoFragment");
    }

    /**
     * Order is significant: the first five are personal fields and the last four vehicle fields,
     * matching the offset of 5 used in both methods and the order of the hint strings in
     * onCreateView.
     */
    public enum InfoField {
        USER_NAME,
        COMPANY_NAME,
        COMPANY_NUMBER,
        DEPARTMENT,
        POSITION,
        VEHICLE_NAME,
        VEHICLE_NUMBER,
        VEHICLE_REG_DATE,
        VEHICLE_DISPLACEMENT
    }
}
