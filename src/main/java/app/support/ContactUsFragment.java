/*
 * Builds a contact form. The user picks a category from a bottom sheet, types a title and a body,
 * and pressing send hands a mail intent to another app. The chosen category, set through
 * setCategory, drives the send button colour, the subject prefix, the recipients and the category
 * label in the body, and send does nothing until one is chosen. The body is a localized format
 * string filled with stored vehicle data, app and device versions and scanner details. The zipped
 * log folder is attached through a FileProvider URI, or a single log text file if zipping reports
 * failure.
 */
package app.support;

import app.text.CommonUtils;

import app.alert.DialogShower;
import app.alert.KeyboardHeightPopup;
import app.calendar.ReplayBottomSheet;
import app.config.FuelTypes;
import app.config.PageChecker;
import app.config.ThemeUtils;
import app.config.ZipCompressor;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.core2.WmiMakerRepository;
import app.core2.WmiModelRepository;
import app.listener.TouchFeedbackListener;
import app.maker.Maker;
import app.model2.ModelRecord;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.prefs.CarPrefs;
import app.analytics.MainPageHelper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import nortatia.obdproject.R;

/**
 * 문의 카테고리와 내용을 입력받아 차량 정보, 로그 파일과 함께 메일 앱으로 보내는 프래그먼트.
 */
public class ContactUsFragment extends Fragment implements View.OnFocusChangeListener, View.OnClickListener {

    public View rootView;

    public ConstraintLayout categoryLayout;  // 카테고리 레이아웃
    public TextView categoryText;
    public EditText titleInput;
    public EditText contentInput;
    public TextView sendButton;

    public int selectedIndex;
    /**
     * Null until a category is picked. While it is null, send is ignored and the send button stays
     * grey. Its ordinal indexes the list from getContactCategories.
     */
    public ContactCategory category;

    /**
     * Records which screen opened the form. After a send, SETTING returns to the basic settings
     * screen and FAQ to the shared FAQ fragment, while DRAWER stays put.
     */
    public enum ContactEnterFlag {
        SETTING,
        FAQ,
        DRAWER
    }
    /**
     * The declaration order must match getContactCategories, because ordinals index that list and
     * setCategory maps a list index back through values().
     */
    public enum ContactCategory {
        SCANNER_CONNECTION,   // 스캐너 및 앱 연결 문제
        APP_FEATURE,          // 앱 사용 및 기능 문의
        SUPPORT_VEHICLE,      // 지원 차종 추가 요청
        PARTNERSHIP,          // 비즈니스 및 제휴, 광고
        ORDER_SHIPPING,       // 주문/배송
        ETC,   // 기타
    }

    /**
     * Holds the fragment made by the most recent factory call with a flag. The no-argument
     * getInstance returns it, or null before any such call.
     */
    public static ContactUsFragment instance = null;
    public ContactEnterFlag enterFlag;

    public static ContactUsFragment getInstance() { return instance; }

    /**
     * Always creates a new fragment and replaces the static one, starting with no category and the
     * given entry flag.
     */
    public static ContactUsFragment getInstance(ContactEnterFlag enterFlag) {
        instance = new ContactUsFragment();
        instance.category = null;
        instance.enterFlag = enterFlag;
        return instance;
    }

    public ContactUsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is a plain field rather than an argument, so when the system recreates the
        // fragment it comes back from the key written in onSaveInstanceState.
        if (enterFlag == null && savedInstanceState != null)
            enterFlag = (ContactEnterFlag) savedInstanceState.getSerializable("enterFlag");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("enterFlag", enterFlag);
    }

    /**
     * Shared by both text inputs to swap their background between the focused and unfocused
     * drawables.
     */
    @Override
    public void onFocusChange(View v, boolean isFocus) {
        if (isFocus)
            v.setBackgroundResource(R.drawable.bg_et_focus);
        else
            v.setBackgroundResource(R.drawable.bg_legend_unselect);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cl_contactUs_category) {
            // Opens the bottom sheet in contact mode with the localized category labels and this
            // fragment.
            DialogShower.show(new ReplayBottomSheet(getContactCategories(), this, ReplayBottomSheet.Mode.CONTACT_US),
                    getActivity().getSupportFragmentManager(), "ContactUsFragment");
        } else if (id == R.id.tv_send_contact_us) {
            // A category is required, because getTitle and the recipient switches below switch on
            // it.
            if (category == null) return;

            //이전 화면으로 복귀
            if (getEnterFlag() == ContactEnterFlag.SETTING)
                AppContextHolder.getMainActivity().mainChangeMenu(new BasicSettingFragment());
            else if (getEnterFlag() == ContactEnterFlag.FAQ)
                AppContextHolder.getMainActivity().mainChangeMenu(FaqFragment.getInstance());

            // Navigation has already been requested at this point, but the inputs are still read
            // afterwards through this fragment's fields. The zip name is only a starting value and
            // is reassigned once the compression result is known.
            String savedLogFilePath = "LOG.zip";
            // Stays null if building the body throws, and the mail is then still started with a
            // null text extra.
            String messageBody = null;
            try {
                Context context = AppContextHolder.getMainContext();
                // Heading for the body: a localized title, then " / ", then the category. Korean
                // uses the localized label at the category's ordinal; other languages use a fixed
                // English word, so PARTNERSHIP gives "<title> / Partnership".
                String mailFormat = context.getResources().getString(R.string.contactus_contents_title) + " / ";
                if (AppSettings.isKorean(context)) {
                    mailFormat += getContactCategories().get(category.ordinal());
                } else {
                    switch (category) {
                        case PARTNERSHIP:
                            mailFormat += "Partnership";
                            break;
                        case SCANNER_CONNECTION:
                            mailFormat += "Scanner";
                            break;
                        case APP_FEATURE:
                            mailFormat += "App";
                            break;
                        case SUPPORT_VEHICLE:
                            mailFormat += "Support";
                            break;
                        case ORDER_SHIPPING:
                            mailFormat += "Order";
                            break;
                        case ETC:
                            mailFormat += "etc";
                            break;
                    }
                }

                //Contents 내부에 담아야 할 것들 : 문의 사항, VIN, 제조사, 모델, 연식, 연료, 배기량, 엔진스톱유무, 애플리케이션버전, 안드로이드버전, 스캐너, mac 주소
                String questionContents = contentInput.getText().toString();
                // A format string whose placeholders are filled in order by the thirteen values at
                // the String.format call below. If the string needs more arguments than that,
                // format throws and the outer catch leaves the body null.
                String messageData = AppContextHolder.getMainContext().getResources().getString(R.string.popup_setting_contactDeveloper_message_android);

                String vin = AppConstants.checkEmptyCarData(CarInfoManager.getCarVIN());
                String makerRaw = AppConstants.checkEmptyCarData(CarInfoManager.getCarMaker());
                String modelRaw = AppConstants.checkEmptyCarData(CarInfoManager.getCarModel());
                String year = AppConstants.checkEmptyCarData(CarInfoManager.getCarYear());

                //매칭되는 메이커가 있는지
                Maker matchedMaker = null;
                // Linear scan for the first maker whose Korean or English name equals the stored
                // maker, so that it can be shown in the UI language. With no match, the stored
                // text is used unchanged.
                for (Maker maker : new WmiMakerRepository().getMakerAllData(AppContextHolder.getMainContext())) {
                    if (makerRaw.equals(maker.makerNameKo) || makerRaw.equals(maker.makerNameEn)) {
                        matchedMaker = maker;
                        break;
                    }
                }
                //매칭되는 모델이 있는지
                ModelRecord matchedModel = null;
                // Matched on its own, without regard to the maker, so a model name that appears
                // more than once resolves to the first record in repository order.
                for (ModelRecord model : new WmiModelRepository().getModelAllData(AppContextHolder.getMainContext())) {
                    if (modelRaw.equals(model.modelKo) || modelRaw.equals(model.modelEn)) {
                        matchedModel = model;
                        break;
                    }
                }

                String maker;
                String model;
                // For example, with a Korean UI and a stored English maker name that matches a
                // record, the record's Korean name is used.
                if(AppSettings.isKorean(AppContextHolder.getMainContext())) {
                    maker = (matchedMaker != null) ? matchedMaker.makerNameKo : makerRaw;
                    model = (matchedModel != null) ? matchedModel.modelKo : modelRaw;
                } else {
                    maker = (matchedMaker != null) ? matchedMaker.makerNameEn : makerRaw;
                    model = (matchedModel != null) ? matchedModel.modelEn : modelRaw;
                }

                String fuelType = AppConstants.checkEmptyCarData(FuelTypes.getFuelTypeString(AppContextHolder.getMainContext()));
                String engineCapacity = AppConstants.checkEmptyCarData(CarInfoManager.getCarCC());
                // An auto-stop value of 1 becomes "Y", and any other value becomes "N".
                String engineStop = AppConstants.checkEmptyCarData(String.valueOf((CarInfoManager.getCarAutoStop() == 1) ? "Y" : "N"));

                String version;
                // A failed package lookup writes "error" into the body instead of abandoning it.
                try {
                    version = AppContextHolder.getMainContext().getPackageManager().getPackageInfo(AppContextHolder.getMainContext().getPackageName(), 0).versionName;
                } catch (Exception e) {
                    version = "error";
                }
                // Device model and OS release, for example "Android (<model>, <release>)".
                String androidVer = "Android (" + Build.MODEL + ", " + Build.VERSION.RELEASE + ")";
                String obdName = new CarPrefs().getOBDName(AppContextHolder.getMainContext());
                String obdMac = new CarPrefs().getOBDLastMacAddress(AppContextHolder.getMainContext());

                messageBody = String.format(messageData, mailFormat, questionContents, vin, maker, model, year, fuelType, engineCapacity, engineStop, version, androidVer, obdName, obdMac);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //log 압축
            String appContext = AppContextHolder.getMainContext().getFilesDir().getAbsolutePath() + "/";
            try {
                // Compresses the LOG folder under the app's files directory into LOG.zip in that
                // directory. A false result switches the attachment to a single text file in LOG,
                // named from DateUtil's log time.
                if (!new ZipCompressor().compress(appContext + "LOG/", appContext, "LOG.zip")) {
                    savedLogFilePath = "LOG/" + new DateUtil().getLogNameTime() + ".txt";
                }
                else savedLogFilePath = "LOG.zip";

                File attachedFile = new File(appContext, savedLogFilePath);
                // The authority has to match a FileProvider configuration covering this path.
                // Otherwise getUriForFile throws, the outer catch takes over and no mail app is
                // started.
                Uri fileUri = FileProvider.getUriForFile(AppContextHolder.getMainContext(),
                        "nortatia.obdproject.fileprovider", attachedFile);
                try {
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // Needed because the intent may be started from a context outside a task.
                    emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    emailIntent.setType("text/plain");
                    // PARTNERSHIP goes to the partnership address with the support address in CC.
                    // Every other category goes only to the support address.
                    switch (category) {
                        case PARTNERSHIP:
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"partnership@contact.example"});
                            emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{"support@contact.example"});
                            break;
                        default:
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@contact.example"});
                            break;
                    }
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getTitle());
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageBody);
                    emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    // Restricting the intent to one package makes startActivity throw when that
                    // app is absent, which sends control to the fallback below.
                    emailIntent.setPackage("com.google.android.gm"); //gmail 앱으로 우선 전송
                    AppContextHolder.getMainActivity().startActivity(emailIntent);

                } catch (Exception e) {
                    e.printStackTrace();

                    //일반 메일로
                    Intent i = new Intent(Intent.ACTION_SEND);
                    // The fallback has no package, so any app handling the mail type can take it.
                    // It carries the same recipients, subject, body and attachment as the first
                    // attempt.
                    i.setType("message/rfc822");

                    switch (category) {
                        case PARTNERSHIP:
                            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"partnership@contact.example"});
                            i.putExtra(Intent.EXTRA_CC, new String[]{"support@contact.example"});
                            break;
                        default:
                            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@contact.example"});
                            break;
                    }

                    i.putExtra(Intent.EXTRA_SUBJECT, getTitle());
                    i.putExtra(Intent.EXTRA_TEXT, messageBody);
                    i.putExtra(Intent.EXTRA_STREAM, fileUri);
                    try {
                        // If no app can handle it, the failure is only printed and the user stays
                        // on the screen chosen above.
                        AppContextHolder.getMainActivity().startActivity(i);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Throwable throwable) {
                // Catches failures from compression or the FileProvider. In that case no mail
                // intent is started at all.
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the resize mode set in onResume, so the window no longer resizes for the keyboard
        // after this fragment is gone.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page registration and keyboard resizing happen only while AppConstants allows resume
        // handling. Resizing keeps the inputs above the keyboard.
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.ContactUsFragment.ordinal(),"ContactUsFragment");
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Also called from onConfigurationChanged to rebuild the screen, so each call rebinds
        // every view field and listener to the newly inflated views.
        rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);

        categoryLayout = rootView.findViewById(R.id.cl_contactUs_category);
        categoryText = rootView.findViewById(R.id.tv_contactUs_category);
        titleInput = rootView.findViewById(R.id.et_contactUs_title);
        contentInput = rootView.findViewById(R.id.et_contactUs_content);
        sendButton = rootView.findViewById(R.id.tv_send_contact_us);

        categoryLayout.setOnClickListener(this);
        categoryLayout.setOnTouchListener(new TouchFeedbackListener(this, 2));
        titleInput.setOnFocusChangeListener(this);
        contentInput.setOnFocusChangeListener(this);
        sendButton.setOnClickListener(this);

        // With no category yet, this paints the send button grey.
        applyThemeColor();

        // A keyboard height listener is registered on every view creation, including the rebuild
        // in onConfigurationChanged.
        // Hiding the keyboard (height 0) removes focus from both inputs, so neither keeps a cursor.
        new KeyboardHeightPopup(getActivity()).init().setHeightListener(height -> {
            if (height == 0) {
                titleInput.clearFocus();
                contentInput.clearFocus();
            }
        });
        return rootView;
    }

    public final void applyThemeColor() {
        final int color = (category == null) ? R.color.clr_c4c4c4 : R.color.clr_009fe8;

        sendButton.setBackgroundColor(AppContextHolder.getMainContext().getResources().getColor(color, null));
        // The navigation bar takes the same colour as the send button.
        ThemeUtils.setNavigationBarColor(color);
    }

    /**
     * Index -1 clears the category and shows the hint in grey. Any other index must lie within
     * values(); for example, 3 selects PARTNERSHIP and shows its label in the dark text colour.
     * The method always ends by recolouring the send button.
     */
    public void setCategory(int index) {
        Context context = AppContextHolder.getMainContext();
        if (index != -1) {
            category = ContactCategory.values()[index];
            categoryText.setText(getContactCategories().get(index));
            //글자가 검은색으로 변경
            try {
                categoryText.setTextColor(context.getResources().getColor(R.color.clr_343434_ffffff, null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            category = null;
            categoryText.setText(context.getResources().getString(R.string.contactus_category_hint));
            //글자가 회색으로 변경
            try {
                categoryText.setTextColor(context.getResources().getColor(R.color.clr_c7c7c7_7f7992, null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        applyThemeColor();
    }

    /**
     * Builds the mail subject from a bracketed tag chosen by category, a space, then the typed
     * title or a localized default when the title is empty. SCANNER_CONNECTION, APP_FEATURE and
     * ETC share the default tag. The category must be non-null, since switching on null throws.
     */
    public final String getTitle() {
        String title = titleInput.getText().toString();
        String identifier = "[Infocar-Tech / And]";

        switch (category) {
            case PARTNERSHIP:
                identifier = "[Infocar-New / And]";
                break;
            case SUPPORT_VEHICLE:
                identifier = "[Infocar-Support / And]";
                break;
            case ORDER_SHIPPING:
                identifier = "[Infocar-Market / And]";
                break;
        }

        final boolean noTitle = (title == null) || title.equals("");   // 제목이 없으면 기본 제목을 붙인다.
        if (noTitle)
            title = AppContextHolder.getMainContext().getResources().getString(R.string.setting_contactDeveloper_userFeedback);
        return CommonUtils.concatThreeStrings(identifier, " ", title);
    }

    /**
     * Builds a fresh list in the current locale on each call. Positions match the ContactCategory
     * ordinals.
     */
    public final ArrayList<String> getContactCategories() {
        Context context = AppContextHolder.getMainContext();
        String[] contactCategories = new String[]{
                context.getResources().getString(R.string.contactus_category_scanner),   //SCANNER_CONNECTION
                context.getResources().getString(R.string.contactus_category_app),   //APP_FEATURE
                context.getResources().getString(R.string.contactus_category_support),   //SUPPORT_VEHICLE
                context.getResources().getString(R.string.contactus_category_partnership),   //PARTNERSHIP
                context.getResources().getString(R.string.contactus_category_market),   //ORDER_SHIPPING
                context.getResources().getString(R.string.contactus_category_etc),   //ETC
        };
        return new ArrayList<>(Arrays.asList(contactCategories));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 이미 해당 페이지를 보고 있지 않다면, 기기 환경설정 변경시 갱신하지 않는다
        if (!PageChecker.configurationChanged(FragmentPage.ContactUsFragment.ordinal())) return;

        //변경된 값을 불러옵니다.
        String tempLanguage = AppSettings.getLanguage(getContext());
        // 위에서 값을 불러왔다면, resource를 업데이트를 시킵니다.
        Locale locale = new Locale(tempLanguage);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        conf.locale = locale;
        resources.updateConfiguration(conf, dm);

        // 화면 방향에 따라 뷰를 다시 만든다
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_UNDEFINED:
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                ViewGroup vg = (ViewGroup) getView();
                // The typed text is saved first, because onCreateView inflates empty inputs and
                // repoints the fields. The category is reapplied through setCategory so that the
                // label and colours match again.
                String savedTitle = titleInput.getText().toString();
                String savedContent = contentInput.getText().toString();
                vg.removeAllViews();
                vg.addView(onCreateView(getActivity().getLayoutInflater(), vg, null));
                titleInput.setText(savedTitle);
                contentInput.setText(savedContent);
                setCategory(category == null ? -1 : category.ordinal());
                break;
            case Configuration.ORIENTATION_SQUARE:
                break;
        }
    }
    public ContactCategory getCategory() { return category; }
    public ContactEnterFlag getEnterFlag() { return enterFlag; }
}
