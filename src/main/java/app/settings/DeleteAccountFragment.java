/*
 * Shows an account-deletion page whose confirm button acts only after the user ticks an agreement
 * row, and holds the worker thread that asks the server to hide the account and then clears local
 * data. onCreateView binds the agreement row and the confirm button to onClick. onClick toggles
 * the agreed flag together with the matching image, button background and touch listener. A
 * confirm tap while agreed posts ConfirmDeleteRunnable to the main thread. DeleteAccountThread
 * checks connectivity before sending its request and signals loadingHandler on the offline, error
 * and success-callback paths.
 */
package app.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import app.analytics.MainPageHelper;
import app.zenmevio.UserRequest;
import app.core2.AppConstants;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.config.PageChecker;
import app.config.ToastUtils;
import app.dialog.DialogManager;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.touch.ButtonTouchListener2;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

public class DeleteAccountFragment extends Fragment implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Starts false and is flipped only by taps on the agreement row; onClick uses it to gate the
     * confirm button.
     */
    public boolean agreed = false;
    /**
     * Set in onCreateView and replaced whenever the views are rebuilt, so onClick updates the
     * views currently shown.
     */
    public Button confirmButton;
    public DialogManager.ConfirmDialog confirmDialog;
    public ImageView agreeImage;

    @Override
    public void onClick(View v) {
        // Both cases match IDs bound in onCreateView; any other view ID falls through with no
        // effect.
        switch (v.getId()) {
            case R.id.btn_deleteAccount_confirm: {
                // Without agreement a confirm tap is ignored, even though the button still
                // receives clicks.
                if (!agreed) break;
                // Posting to the main looper runs the runnable after the current click handling
                // returns, not inside it.
                new Handler(Looper.getMainLooper()).post(new ConfirmDeleteRunnable(this));
                break;
            }
            case R.id.ll_deleteAccount_agree: {
                if (!agreed) {
                    try {
                        // agreed is set only after both drawables load, so if getContext() or a
                        // lookup throws, the catch leaves the fragment in the not-agreed state.
                        agreeImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_radiobtn_check, null));
                        confirmButton.setBackground(getContext().getResources().getDrawable(R.drawable.btn_red, null));
                        agreed = true;

                        // 회원탈퇴 - 확인 버튼
                        confirmButton.setOnTouchListener(new ButtonTouchListener2());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Cleared before the drawable updates, so a failure below still blocks the
                        // confirm button, even if its look stays red.
                        agreed = false;
                        agreeImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_radiobtn_none, null));
                        confirmButton.setBackground(getContext().getResources().getDrawable(R.drawable.btn_gray, null));
                        confirmButton.setOnTouchListener(null);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reacts only when PageChecker reports a change for the Refresh_SettingFragment page
        // index; otherwise nothing is reloaded.
        if(PageChecker.configurationChanged(FragmentPage.Refresh_SettingFragment.ordinal())){
            // 언어 변경시 xml을 다시 불러옴.
            final Locale settingLocale = new Locale(AppSettings.getLanguage(getContext())); //language code
            final Resources res = getResources();
            final Configuration config =res.getConfiguration();
            final DisplayMetrics dm = res.getDisplayMetrics();

            // Setting the locale before updateConfiguration makes later resource lookups,
            // including the inflation below, use the saved app language instead of the device one.
            config.locale = settingLocale;

            res.updateConfiguration(config, dm);

            // Any other orientation value skips the rebuild and keeps the old views.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ViewGroup view=(ViewGroup) getView();
                // The existing root is reused as the container, and the new layout rebinds
                // agreeImage and confirmButton; agreed itself is not reset.
                view.removeAllViews();

                View rootView = onCreateView(getActivity().getLayoutInflater(), view, null);
                view.addView(rootView);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the caller, the framework or onConfigurationChanged, adds
        // the returned view itself.
        View root = inflater.inflate(R.layout.setting_deleteaccount_activity, container, false);

        // The whole agreement row is clickable, so tapping its text or image toggles agreement.
        LinearLayout deleteAccountAgreeLayout = (LinearLayout) root.findViewById(R.id.ll_deleteAccount_agree);
        TextView deleteAccountAgreeText = (TextView) root.findViewById(R.id.tv_deleteAccount_agree);
        agreeImage = (ImageView) root.findViewById(R.id.iv_deleteAccount_agree);
        confirmButton = (Button) root.findViewById(R.id.btn_deleteAccount_confirm);

        deleteAccountAgreeLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page number is recorded only when AppConstants allows it.
        if(AppConstants.isOnResumeEnabled()) {
            // 회원탈퇴 페이지
            MainPageHelper.setPageNum(FragmentPage.DeleteAccount_SettingFragment.ordinal(),
                    "Refresh_SettingFragment");
        }
    }

    /**
     * 회원 정보 초기화 Thread
     * userId는 사용자 고유 아이디, token은 현재 로그인 되어있는 계정의 token.
     */
    public final class DeleteAccountThread extends Thread {
        /**
         * Passed to CarInfoManager.deleteUserInfo inside the callback handed to userHiddenRequest.
         */
        public String userId;
        /**
         * A null token makes run do nothing at all, not even the loadingHandler message.
         */
        public String token;
        public DeleteAccountThread(String userId, String token) {
            this.userId = userId;
            this.token = token;
        }
        @Override
        public void run() {
            try {
                if (token != null) {
                    // The request, callback and toast use the app-wide main context; only the
                    // connectivity lookup below uses the fragment's context.
                    final Context mainContext = AppContextHolder.getMainContext();
                    // 네트워크 연결 상태 확인
                    ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Both a missing service and no active network count as offline.
                    NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;
                    boolean netIsConnected = networkInfo != null && networkInfo.isConnected();
                    if (netIsConnected) {
                        // The callback is a Thread object passed to userHiddenRequest, and
                        // UserRequest decides when it runs.
                        new UserRequest().userHiddenRequest(mainContext, token,
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Sent before the local delete, so the loading signal goes
                                        // out even when deleteUserInfo returns false.
                                        MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                                        /** local db 초기화 */
                                        if (new CarInfoManager().deleteUserInfo(mainContext, userId)) {
                                            // 로그아웃 요청
                                            Handler logoutHandler = MainActivity.logoutHandler;
                                            // logoutHandler is a static field on MainActivity and
                                            // may be null; the logout message is then dropped
                                            // while local data stays deleted.
                                            if (logoutHandler != null) {
                                                logoutHandler.obtainMessage(2, null).sendToTarget();
                                            }
                                        }
                                    }
                                }));
                    } else { //인터넷 연결 오류 문구
                        // This runs on the worker thread, so the toast is posted to the main
                        // looper rather than shown here.
                        MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                        Handler pairingErrorHandler = new Handler(Looper.getMainLooper());
                        pairingErrorHandler
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.normal(mainContext, mainContext.getResources().getString(R.string.popup_error_not_internet_message));
                                    }
                                });
                    }
                }
            } catch (Exception e) {
                // Any exception, including one from the connectivity lookup, still sends the same
                // loadingHandler message as the other paths.
                MainActivity.loadingHandler.obtainMessage(2).sendToTarget();
                e.printStackTrace();
            }
        }
    }
}
