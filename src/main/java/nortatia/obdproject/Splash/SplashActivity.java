/*
 * Launcher activity that either resumes the last saved user or offers sign-in. onCreate reads the
 * last login user from CarPrefs and, unless LOGOUT_FLAG is set, goes straight to MainActivity;
 * otherwise it stays on the sign-in buttons. A completed sign-in goes through handleLogin.
 * handleLogin reuses a user stored on this device, or stores the account as a new local user and
 * asks the server whether it exists, then either restores its backup or sends it through the terms
 * to car registration. The account is kept in static fields for later screens, and
 * moveToMainActivity saves the user id so the next start resumes it.
 */
package nortatia.obdproject.Splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.Locale;
import java.util.concurrent.Callable;

import app.auth.RecoveryImporter;
import app.auth.TokenStore;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.obd.user.UserInfo;
import app.prefs.CarPrefs;
import app.tasks.BackgroundTask;
import app.touch.ButtonTouchListener2;
import app.zenmevio.RecoveryRestorer;
import app.zenmevio.TokenService;
import app.zenmevio.UserRequest;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

/**
 * 앱 시작 화면 (런처)
 * 저장된 로그인 사용자가 있으면 바로 메인으로, 없으면 로그인(Google / Facebook / Apple / 게스트)을 보여준다.
 * 새 사용자는 약관 동의 후 차량 등록으로 이동한다.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    // 로그인한 계정 정보 (차량 등록 화면에서 사용자 정보로 저장된다)
    public static String userId, email, name;
    /**
     * Set by handleLogin, or from the saved user's userType on auto-login.
     */
    public static String loginType;
    public static GoogleSignInAccount acct;
    // 로그아웃 / 약관 뒤로가기로 돌아온 경우: 저장된 사용자로 자동 로그인하지 않는다
    public static boolean LOGOUT_FLAG;
    // 복원(RecoveryImporter) 진행 메시지
    public static Handler recoveryHandler;

    public View splashLayout;
    private ActivityResultLauncher<Intent> googleSignInLauncher;

    public static String getLoginType() {
        return loginType;
    }

    public static GoogleSignInAccount getAcct() {
        return acct;
    }

    /**
     * Country of the default locale; isKorea is true only for "KR".
     */
    public static String getCountyCode() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isKorea() {
        return getCountyCode().equals("KR");
    }

    /**
     * New user: goes through the terms of use to the car registration (MainActivity, RegisterCar).
     * Agreeing on the terms screen calls this method again, which then opens the car registration.
     */
    public static void moveToRegisterCarMainActivity(Activity activity) {
        Intent intent;
        // Called from the splash, it opens the terms screen. Called again from TermsOfUseActivity,
        // it opens MainActivity with registerCarTag set, on top of a cleared task. Either way the
        // calling activity finishes.
        if (activity instanceof TermsOfUseActivity) {
            intent = new Intent(activity, MainActivity.class);
            intent.putExtra(MainActivity.registerCarTag, true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(activity, TermsOfUseActivity.class);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        // DAO 들이 사용하는 컨텍스트 (MainActivity 가 시작되면 MainActivity 로 바뀐다)
        if (AppContextHolder.getMainContext() == null) {
            AppContextHolder.setMainContext(getApplicationContext());
        }
        splashLayout = findViewById(R.id.ll_splash);
        // Each button gets the click handler and ButtonTouchListener2 touch handling.
        int[] buttons = {R.id.btn_googleLogin, R.id.btn_facebookLogin, R.id.btn_appleLogin, R.id.btn_guestLogin};
        for (int id : buttons) {
            View button = findViewById(id);
            button.setOnClickListener(this);
            button.setOnTouchListener(new ButtonTouchListener2());
        }
        // 복원(RecoveryImporter)이 시작되면 로그인 버튼을 스플래시 화면으로 가린다
        recoveryHandler = new Handler(Looper.getMainLooper(), msg -> {
            // Only what 0 has an effect; other messages are consumed without one.
            if (msg.what == 0) {
                splashLayout.setVisibility(View.VISIBLE);
            }
            return true;
        });
        // Registered in onCreate because the Activity Result API requires registration before the
        // activity starts.
        googleSignInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            GoogleSignInAccount lastSignedInAccount;
            // 취소 / 실패 / 계정 없음은 메시지 없이 무시한다
            if (result.getResultCode() == RESULT_OK && (lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(this)) != null) {
                try {
                    // Any failure in the login steps shows the no-internet message.
                    handleGoogleLogin(lastSignedInAccount);
                } catch (Exception e) {
                    e.printStackTrace();
                    app.config.ToastUtils.normal(getBaseContext(), getBaseContext().getResources().getString(R.string.popup_error_not_internet_message));
                }
            }
        });

        // 저장된 로그인 사용자가 있으면 메인으로
        String lastUser = new CarPrefs().getLoginUser(getBaseContext());
        // The early return skips the sign-in screen. The flag blocks this only once, because it is
        // cleared below.
        if (!LOGOUT_FLAG && lastUser != null) {
            UserInfo userInfo = new CarInfoManager().getUserinfoLastDrivingFromUserId(getBaseContext(), lastUser);
            if (userInfo != null) {
                new CarInfoManager().setUserInfoOnActivity(userInfo);
                loginType = userInfo.userType;
                moveToMainActivity();
                return;
            }
        }
        // The next start may resume the saved user again.
        LOGOUT_FLAG = false;
        // SplashMessageCallback receives an empty what 0 message one second later.
        new Handler(Looper.getMainLooper(), new SplashMessageCallback(this)).sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_googleLogin) {
            // Requests the e-mail scope so that handleLogin gets account.getEmail().
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
            googleSignInLauncher.launch(GoogleSignIn.getClient(this, options).getSignInIntent());
        } else if (id == R.id.btn_facebookLogin) {
            new app.login.FacebookLoginCallback(this).login(this);
        } else if (id == R.id.btn_appleLogin) {
            new app.login.AppleLogin().login(this);
        } else if (id == R.id.btn_guestLogin) {
            // Runs BackgroundTask 11 on an io thread; errors are only printed.
            Single.fromCallable((Callable<Object>) new BackgroundTask(this, 11)).subscribeOn(Schedulers.io()).subscribe(result -> { }, e -> e.printStackTrace());
        }
    }

    /**
     * A new guest account: like a new signed-in account (prepareSignInUser), as "GUEST".
     */
    public void prepareGuestLogin() {
        // The static fields are set after the local user row has been written.
        prepareSignInUser("GUEST", "GUEST", "GUEST", "Guest");
        userId = "GUEST";
        email = "GUEST";
        name = "GUEST";
    }

    public void handleGoogleLogin(GoogleSignInAccount account) {
        acct = account;
        handleLogin(account.getId(), account.getDisplayName(), account.getEmail(), "Google");
    }

    /**
     * 로그인 성공: 이 기기에 등록된 사용자면 메인으로 이동한다.
     * 이 기기에 없는 사용자는 서버에 가입되어 있으면 기록을 복원하고, 처음이면 약관 / 차량 등록으로 이동한다.
     */
    public void handleLogin(String id, String userName, String userEmail, String type) {
        // The static fields are set first, so later screens see this account whichever path
        // follows.
        userId = id;
        name = userName;
        email = userEmail;
        loginType = type;
        // A user known on this device goes straight to main. Otherwise the account is stored
        // locally before the server check.
        if (!moveToSavedUser(id)) {
            prepareSignInUser(id, userName, userEmail, type);
            // isExistUser gets two Thread objects. The first restores the server data; the second
            // goes through the terms to car registration on the UI thread.
            new UserRequest().isExistUser(getBaseContext(), userEmail, id, type,
                    new Thread(() -> restoreUserData(id, userEmail, type)),
                    new Thread(() -> runOnUiThread(() -> moveToRegisterCarMainActivity(this))));
        }
    }

    /**
     * 이 기기에 저장된 사용자면 그 사용자로 메인 화면에 들어간다.
     */
    public boolean moveToSavedUser(String id) {
        CarInfoManager carInfoManager = new CarInfoManager();
        // Returns false without changing anything when no stored user info exists for the id.
        UserInfo userInfo = carInfoManager.getUserinfoLastDrivingFromUserId(getBaseContext(), id);
        if (userInfo == null) {
            return false;
        }
        carInfoManager.setUserInfoOnActivity(userInfo);
        moveToMainActivity();
        return true;
    }

    /**
     * A user new to this device: clears the previous user and makes the signed-in account the
     * current user (password: the account id, as AddMyCarFragment.saveUserInfo sets it), stores its
     * row without a car (VIN "bin"), from which the car registration takes the password and the
     * type, and keeps the user signed in for the next start.
     */
    public void prepareSignInUser(String id, String userName, String userEmail, String type) {
        // Clearing first keeps the previous user's fields out of the new row.
        new CarInfoManager().setClearUserinfoData(getBaseContext());
        CarInfoManager.setUserEmail(userEmail);
        CarInfoManager.setUserName(userName);
        CarInfoManager.setUserId(id);
        CarInfoManager.setUserPasswd(id);
        CarInfoManager.setUserType(type);
        CarInfoManager.setUserOS(new CarInfoManager().getDeviceOS());
        // Writes the fields set above, so they must be set before this call.
        new CarInfoManager().saveUserInfoToDataBase();
        new CarInfoManager().userinfoInsert(getBaseContext(), id, "bin", id);
        // Marks the id as the login user for the next start.
        new CarPrefs().loginUser(getBaseContext(), id);
    }

    /**
     * 서버에 저장된 사용자 기록 복원: 토큰 발급 -> 백업 파일 다운로드(RecoveryRestorer) -> DB 저장(RecoveryImporter).
     * 복원된 차량이 있으면 메인으로, 없으면 차량 등록으로 이동한다.
     */
    public void restoreUserData(String id, String userEmail, String type) {
        Context context = getBaseContext();
        // One Thread object serves as both the success and the failure path. A Thread can be
        // started only once, so only one of the paths may start it.
        Thread moveThread = new Thread(() -> runOnUiThread(() -> {
            // After an import, moveToSavedUser finds the restored user and opens main; otherwise
            // car registration opens.
            if (!moveToSavedUser(id)) {
                moveToRegisterCarMainActivity(this);
            }
        }));
        // The token callback reads TokenStore.getAccessUserKey() only after the token request. It
        // then fetches the backup and, on success, imports it for this id before moving on.
        new TokenService().requestToken(context, userEmail, id, id, type, new Thread(() ->
                new RecoveryRestorer().getRecoveryData(context, TokenStore.getAccessUserKey(), new Thread(() -> {
                    new RecoveryImporter().transferCsvToDB(context, id);
                    moveThread.start();
                }), moveThread)));
    }

    public void moveToMainActivity() {
        // Saves the current user id so the next start resumes it.
        new CarPrefs().loginUser(getBaseContext(), CarInfoManager.getUserId());
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with NEW_TASK, plus finish, leaves no splash behind for Back to return to.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
