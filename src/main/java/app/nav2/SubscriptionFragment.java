/*
 * Shows the subscription screen in one of two layouts, chosen by the billing state read once when
 * the fragment object is built. The subscribed layout shows a highlighted message and the expiry
 * date; the other lists plans through SubsAdapter and starts a purchase through BillingManager for
 * the checked SKU. Four underlined footer links open the terms or privacy page, restore purchases
 * on a background thread with RxJava, or open the store's subscription page. When the
 * configuration changes, the saved language is reapplied and a subscribed screen is rebuilt by
 * calling onCreateView again.
 */
package app.nav2;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tasks.BackgroundTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

import app.settings.DetailAppInfoFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.config.BillingManager;
import app.config.PageChecker;
import app.config.ToastUtils;

import app.prefs.AppSettings;
import app.prefs.CarPrefs;

import app.core2.AppConstants;
import app.core2.AppContextHolder;

import app.analytics.MainPageHelper;

import app.nav.FragmentPage;

import app.subscription.SubsAdapter;

import app.dialog.DialogManager;

import app.alert.CenteredImageSpan;


public class SubscriptionFragment extends Fragment implements View.OnClickListener {
    // 이미 구독했을 때
    public boolean g_isBillEnabled = BillingManager.isBilling();
    public TextView alreadyMsgView, expiryDateView;

    // -- 공통 --
    public TextView titleView, tv_subsBtn, termsOfUseView, privacyPolicyView, restorePurchaseView, cancelSubsView;

    // 구독 산품 목록 리스트
    public RecyclerView subsItemsList;

    /**
     * Kept as a field so the confirm lambda can dismiss the dialog that owns it.
     */
    public DialogManager.ConfirmDialog noticeDialog;

    /** 구독 항목 어댑터 */
    public SubsAdapter stAdapter;

    /**
     * Index of the plan preselected on the button when the list first appears.
     */
    public static final int INITIAL_ZERO = 0;

    /**
     * Holds the restore subscription started from the footer link.
     */
    public Disposable m_disposable;

    /**
     * Tints the first match and, when asked, draws the icon over the space added after it; for
     * content "Try Foo today" and "Foo" the text becomes "Try Foo  today", the colour spans 4 to 7
     * and the icon covers index 7.
     */
    public final void highlightText(TextView textView, String highlightText, boolean includeIcon) {
        String content = textView.getText().toString();
        // 강조할 글자 뒤에 공백을 넣고 그 글자만 색상을 다르게 준다.
        String addingWhiteSpace = content.replace(highlightText, highlightText + " ");
        int start = addingWhiteSpace.indexOf(highlightText);
        int end = start + highlightText.length();

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(addingWhiteSpace);
        // 강조 글자에 주어질 파란색
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.clr_13b5ff, null)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 강조 글자 뒤 공백을 아이콘으로 대체하는 작업
        if (includeIcon) {
            spannableStringBuilder.setSpan(new CenteredImageSpan(getContext(), R.drawable.ic_pro),
                    end, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableStringBuilder);
    }

    /**
     * 화면 만들기
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        // -- 공통 --
        // 구독 여부에 따라 레이아웃 선택
        if (!g_isBillEnabled) {
            rootView = inflater.inflate(R.layout.fragment_subscription, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_subscription_already, container, false);
        }
        // 구독후 타이틀
        alreadyMsgView = rootView.findViewById(R.id.tv_subsAlready_msg);

        // 구독 타이틀
        titleView = rootView.findViewById(R.id.tv_subs_title);

        // 구독 산품 목록 리스트
        subsItemsList = rootView.findViewById(R.id.rv_subs_items);

        // 구독버튼
        tv_subsBtn = rootView.findViewById(R.id.tv_subsBtn);

        // 하단 텍스트 안내메시지
        termsOfUseView = rootView.findViewById(R.id.tv_subs_termsOfUse);
        privacyPolicyView = rootView.findViewById(R.id.tv_subs_privacyPolicy);
        restorePurchaseView = rootView.findViewById(R.id.tv_subs_restorePurchase);
        cancelSubsView = rootView.findViewById(R.id.tv_subs_cancelSubs);

        // 구독했을 때 -- 텍스트뷰 처리
        if (g_isBillEnabled) {
            // 앱 이름 + PRO 글자에 파란색
            highlightText(alreadyMsgView, getContext().getResources().getString(R.string.app_name) + " PRO", false);
            // 만료일 텍스트뷰
            expiryDateView = rootView.findViewById(R.id.tv_subsAlready_expiryDate);
            // Korean uses a fixed pattern and other languages use the DateFormatter_04 resource;
            // the locale comes from the current configuration, so month names follow it.
            DateFormat format = new SimpleDateFormat(AppSettings.isKorean(getContext()) ? "yyyy\ub144 MMM dd\uc77c"
                    : getContext().getResources().getString(R.string.DateFormatter_04),
                    getContext().getResources().getConfiguration().locale);
            Date expiryDate = BillingManager.getExpiryDate();
            if (expiryDate != null) {
                String doneDateText = getContext().getResources().getString(R.string.done_date_and);
                expiryDateView.setText(String.format(doneDateText, format.format(expiryDate)));
            } else {
                // With no expiry date from BillingManager, the not-internet message takes the
                // place of the date.
                expiryDateView.setText(R.string.popup_error_not_internet_message);
            }
        }
        // 구독안할 때
        else {
            // 앱 이름 글자에 파란색 & 뒤에 PRO 아이콘
            highlightText(titleView, getContext().getString(R.string.app_name), true);
            // 구독 항목별 목록
            setSubsItems();
            // 첫번째 아이템을 결제 선택하고 textview에 반영한다
            tv_subsBtn.setText(stAdapter.getStrSubsPeriod(true, INITIAL_ZERO));
            // 버튼 처리
            tv_subsBtn.setOnClickListener(this);
        }

        // 하단 메시지용 텍스트뷰 클릭리스너 설정
        TextView[] textViews = {termsOfUseView, privacyPolicyView, restorePurchaseView, cancelSubsView};
        // Both layouts must contain all four footer views, since a listener and an underline are
        // set on each one.
        for (TextView textView : textViews) {
            textView.setOnClickListener(this);
        }

        // 안드로이드 밑줄 처리
        for (TextView textView : textViews) {
            // Rebuilding from the plain string drops any earlier spans and underlines the whole
            // text from 0 to its length.
            SpannableString spannableString = new SpannableString(textView.getText().toString());
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            textView.setText(spannableString);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConstants.isOnResumeEnabled()) {
            MainPageHelper.setPageNum(FragmentPage.SubscriptionFragment.ordinal(), "SubscriptionFragment");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        String url;
        switch (v.getId()) {
            case R.id.tv_subsBtn:
                // 구독: 선택된 리스트아이템이 있을 경우
                if (stAdapter.getCheckedSku() != null) {
                    CarPrefs prefs = new CarPrefs();
                    // 스캐너 모드 경우
                    if (prefs.getOBDName(getContext()).toLowerCase().contains("infocar")) {
                        noticeDialog = new DialogManager.ConfirmDialog(getContext(), getContext().getResources().getString(R.string.basic_notice), getContext().getResources().getString(R.string.popup_used_scanner),
                                view -> {
                                    // 스캐너 사용자 안내 확인 후 구매 진행
                                    noticeDialog.dismiss();
                                    // The dialog is dismissed before the purchase flow starts.
                                    BillingManager.getInstance(getContext()).purchase(stAdapter.getCheckedSku(), getActivity());
                                }, null);
                        noticeDialog.show();
                    } else {
                        BillingManager.getInstance(getContext()).purchase(stAdapter.getCheckedSku(), getActivity());
                    }
                } else {
                    ToastUtils.normal(getContext(), R.string.popup_error_not_internet_message);
                }
                break;
            case R.id.tv_subs_termsOfUse:
                // 이용약관 페이지 열기
                DetailAppInfoFragment.isEnterSubsPage = true;
                // The page to show is passed through static fields, so they must be set before
                // mainChangeMenu creates and shows the new fragment.
                DetailAppInfoFragment.viewData = "service_termsofuse";
                ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new DetailAppInfoFragment());
                break;
            case R.id.tv_subs_privacyPolicy:
                // 개인정보 보호정책 페이지 열기
                DetailAppInfoFragment.isEnterSubsPage = true;
                DetailAppInfoFragment.viewData = "user_termsofuse";
                ((MainActivity) AppContextHolder.getMainContext()).mainChangeMenu(new DetailAppInfoFragment());
                break;
            case R.id.tv_subs_restorePurchase:
                // 로딩창 열기
                MainActivity.loadingHandler.obtainMessage(1).sendToTarget();

                try {
                    // Rxandroid error 처리 등록
                    RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);

                    // The task runs on the io scheduler and delivers on the main thread;
                    // onErrorReturn turns any failure into false, so the empty subscriber never
                    // receives an error.
                    m_disposable = Single.fromCallable(new BackgroundTask(this, 10))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .onErrorReturn(throwable -> false)
                            .subscribe(result -> {
                                // 복원 결과는 PurchaseRestoreCallback 이 로딩창을 닫고 알린다.
                            });
                } catch (Exception ex) {
                    // Reached only by exceptions thrown while the chain is being set up; it logs
                    // the failure, shows a toast and closes the loading window itself.
                    ex.printStackTrace();
                    BillingManager.saveLog("===Fail Restore===");
                    BillingManager.saveLog(ex.getMessage());
                    ToastUtils.normal(getContext(), getContext().getResources().getString(R.string.popup_restore_fail));
                    //------ 로딩창 닫기 ------
                    MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                }
                break;
            case R.id.tv_subs_cancelSubs:
                intent = new Intent(Intent.ACTION_VIEW);
                url = "https://play.google.com/store/account/subscriptions";
                // 구독 해지 관리 페이지 열기
                try {
                    if (g_isBillEnabled) {
                        String pkgName = getContext().getPackageName();
                        // When subscribed, the SKU is built from the package name, "_pro_" and the
                        // billing period; for a period "month" it becomes the package name
                        // followed by "_pro_month".
                        url += "?sku=" + pkgName + "_pro_" + BillingManager.getPeriod() + "&package=" + pkgName;
                    }
                } finally {
                    // In finally, so the intent still opens with the base address if building the
                    // SKU throws; the exception then continues after startActivity.
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 언어설정 변경 이벤트
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (PageChecker.configurationChanged(FragmentPage.SubscriptionFragment.ordinal())) {
            Configuration config;
            Locale locale = new Locale(AppSettings.getLanguage(getContext()));
            Resources rs = getResources();
            DisplayMetrics metrics = rs.getDisplayMetrics();
            config = rs.getConfiguration();
            config.locale = locale;
            rs.updateConfiguration(config, metrics);

            if (g_isBillEnabled) {
                // Only a subscribed screen is rebuilt; the plan list screen keeps its existing
                // views.
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ViewGroup viewGroup = ((ViewGroup) getView());
                    // The old children are cleared and a fresh layout is added under the current
                    // root view; onCreateView also resets every view field to the new views.
                    viewGroup.removeAllViews();
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    viewGroup.addView(onCreateView(inflater, viewGroup, null));
                }
            }
        }
    }

    /**
     * Lays out the plans in a vertical list; the adapter gets this fragment as well as the
     * context.
     */
    public void setSubsItems() {
        subsItemsList.setLayoutManager(new LinearLayoutManager(getContext()));

        stAdapter = new SubsAdapter(getContext(), this);

        subsItemsList.setAdapter(stAdapter);
    }
}
