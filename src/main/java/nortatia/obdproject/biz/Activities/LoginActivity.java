/*
 * Runs the login screen in one of three modes: company-code entry, ID/password entry, or a web
 * banner shown when the launching intent carries a non-empty "pushUri". onCreate reads the user
 * type from the intent and defaults the mode to CODE. It then wires listeners, lays out the fields
 * for the mode and sets up the banner, in that order, because the later steps read binding,
 * loginMode and userType. In CODE mode the button sends the upper-cased, trimmed code to a
 * company-code check whose handler callback holds this activity. In ID_PW mode the button reads
 * trimmed credentials and, for employees, loads stored employees through a callback.
 * onLoginSuccess makes the employee current, reloads the current car and saves the auto-login
 * choice; restoreSession records restore state and starts a restore sync.
 */
package nortatia.obdproject.biz.Activities;

import api.ApiServiceRepository;
import api.LoginService;
import api.RestoreManager;

import sync.RestoreCallback;
import sync.SyncTask;

import databinding.LoginBinding;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import web.BannerBridge;

import util.KeyboardHelper;
import util.SpanUtils;

import java.util.Locale;

import callback.HandlerCallback;
import core.AppContext;
import dialog.CustomDialog;
import listener.ViewClickListener;
import log.Logger;
import lombok.Getter;
import middleware.BluetoothConnection.Wifi.ResultCallback;
import nortatia.obdproject.Dashboard.Gauge.GaugeClickListener;
import nortatia.obdproject.R;
import nortatia.obdproject.Tools.BaseApplication;
import nortatia.obdproject.biz.DB.BIZ.Entities.Company;
import nortatia.obdproject.biz.DB.BIZ.Entities.Employee;
import prefs.CompanyCodeStore;

import task.EmployeeListCallback;
import task.LoginActivityTask;
import task.LoginCallback;
import task.LoginSuccessTask;
import task.ShowToastTask;

import repository.AutoDiagnosisDaoHolder;
import repository.CompanyRepository;
import repository.EmployeeDaoHolder;
import theme.ThemeHelper;
import toast.ToastUtil;
import type.UserType;

/**
 * 로그인 화면 Activity
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, View.OnKeyListener {

    /**
     * Sid used when the data is not an Employee or the user type is not EMPLOYEE; it still goes to
     * the restore sync and the car lookup.
     */
    public static final int DEFAULT_SID = 0;

    /**
     * Lombok generates getBinding(); it is null until onCreate inflates it, and every view method
     * here reads it.
     */
    @Getter
    public LoginBinding binding;
    /**
     * Not created in this class; onDestroy dismisses it only if it exists and is showing.
     */
    public CustomDialog.LoadingDialog loadingDialog;
    /**
     * Null both when the extra is missing and when it is empty; non-null selects the banner layout
     * and makes onConfigurationChanged reload the page.
     */
    public String pushUri;
    public LoginCallback loginCallback;
    /**
     * Must be non-null whenever loginMode is not CODE, because updateLoginMode and the ID_PW
     * branch of onClick dereference it.
     */
    public Company company;
    /**
     * Read from the launching intent and null if the extra is absent; login and onLoginSuccess
     * switch on it or call name() on it.
     */
    public UserType userType;
    /**
     * Changing it does not refresh the screen by itself; updateLoginMode has to run again
     * afterwards.
     */
    public LoginMode loginMode;

    /**
     * CODE shows only the code field, ID_PW shows the ID, password and auto-login views, and URI
     * shows neither and moves focus nowhere.
     */
    public enum LoginMode {
        CODE, ID_PW, URI
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure during setup is only printed, which can leave a partly built screen.
        try {
            setOnBackPress();
            binding = LoginBinding.inflate(getLayoutInflater());
            View view = binding.getRoot();
            setContentView(view);
            AppContext.setMainContext(this);
            userType = (UserType) getIntent().getSerializableExtra(UserType.class.getName());
            // On a fresh instance the field is always null here, so the screen always opens in
            // CODE mode.
            if (loginMode == null) {
                loginMode = LoginMode.CODE;
            }
            initView();
            updateLoginMode();
            setupPushBanner();
            ThemeHelper.applyTheme("Light");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with activityResumed in onResume so BaseApplication is told about each pause and
        // resume of this screen.
        BaseApplication.activityPaused();
    }

    @Override
    public final void onResume() {
        super.onResume();
        BaseApplication.activityResumed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ToastUtil.removeAnimationToast(this);
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void setOnBackPress() {
        // Passing this as lifecycle owner keeps the callback active only while the activity is
        // started and removes it on destroy.
        getOnBackPressedDispatcher().addCallback(this, new LoginBackPressedCallback(this));
    }

    public final void initView() {
        binding.ivLoginBack.setOnClickListener(new GaugeClickListener(this, 14));
        // The keyboard only suggests capitals; onClick upper-cases the code as well, so lower-case
        // input still matches.
        binding.etLoginCode.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        // The IME Done key acts like a tap on the login button; returning true consumes the action
        // so the keyboard skips its default handling.
        binding.etLoginCode.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                this.onClick(binding.tvLoginBtn);
                return true;
            }
            return false;
        });
        binding.etLoginPw.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                this.onClick(binding.tvLoginBtn);
                return true;
            }
            return false;
        });
        binding.ctvLoginAuto.setOnClickListener(this);
        // Restores the checkbox from the stored auto-login flag; the ctv_login_auto branch of
        // onClick keeps that flag in step.
        binding.ctvLoginAuto.setChecked(CompanyCodeStore.getCheckedAutoLogin(this));
        binding.tvLoginBtn.setOnClickListener(this);
        binding.clLoginRestore.setOnClickListener(new ViewClickListener(9));
    }

    public final void setupPushBanner() {
        try {
            // Empty and missing are both turned into null, so the later checks only need to test
            // for null.
            pushUri = getIntent().getStringExtra("pushUri");
            if (TextUtils.isEmpty(pushUri)) {
                pushUri = null;
            }
            binding.clLoginInfoView.setVisibility(pushUri == null ? View.GONE : View.VISIBLE);
            binding.svLogin.setVisibility(pushUri == null ? View.VISIBLE : View.GONE);
            binding.tvLoginBtn.setVisibility(pushUri == null ? View.VISIBLE : View.GONE);
            if (pushUri != null) {
                // Settings and the key listener are applied before loadUrl so the first page
                // already loads with them.
                BannerBridge.setSettings(binding.wvEventBanner, binding.pbEventBanner);
                binding.wvEventBanner.setOnKeyListener(this);
                binding.wvEventBanner.loadUrl(pushUri);
                binding.wvEventBanner.addJavascriptInterface(new BannerBridge(), "newbrowse");
                binding.wvEventBanner.addJavascriptInterface(new BannerBridge(), "inapp");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateLoginMode() {
        String companyName;
        String loginStateStr;
        String subStateStr;
        if (loginMode == LoginMode.CODE) {
            // Example: for EMPLOYEE the highlighted name is "임직원 로그인" and the title is that name,
            // a line break and "회사코드 입력".
            companyName = (userType == UserType.EMPLOYEE ? "임직원" : "고객") + " 로그인";
            loginStateStr = companyName;
            subStateStr = loginStateStr + "\n" + "회사코드 입력";
        } else {
            companyName = company.getName();
            loginStateStr = companyName + "\n" + (userType == UserType.EMPLOYEE ? "직원" : "고객") + "이신가요?";
            subStateStr = loginStateStr;
        }
        Logger.e(subStateStr);
        String loginSubStateStr = loginMode == LoginMode.CODE ? "먼저 회사코드를 입력해 주세요." : "아이디와 비밀번호를 입력해주세요.";
        binding.clLoginCode.setVisibility(loginMode == LoginMode.CODE ? View.VISIBLE : View.GONE);
        // The stored code is prefilled in every mode, but only when one has been saved.
        String companyCode = CompanyCodeStore.getCompanyCode(this);
        if (companyCode != null) {
            binding.etLoginCode.setText(companyCode);
        }
        binding.clLoginId.setVisibility(loginMode == LoginMode.ID_PW ? View.VISIBLE : View.GONE);
        binding.clLoginPw.setVisibility(loginMode == LoginMode.ID_PW ? View.VISIBLE : View.GONE);
        binding.ctvLoginAuto.setVisibility(loginMode == LoginMode.ID_PW ? View.VISIBLE : View.GONE);
        // The title is subStateStr, with companyName passed to be coloured biz_main_1.
        binding.tvLoginTitle.setText(SpanUtils.getForegroundColorSpan(
                subStateStr,
                companyName,
                R.color.biz_main_1
        ));
        binding.tvLoginSubTitle.setText(loginSubStateStr);
        // The button label resource is chosen by mode: one for CODE and another for both other
        // modes.
        binding.tvLoginBtn.setText(loginMode == LoginMode.CODE ? 2131951790 : 2131954847);
        // Focus goes to the first visible field; URI mode requests none because both forms are
        // hidden.
        if (loginMode != LoginMode.URI) {
            if (loginMode == LoginMode.CODE) {
                binding.etLoginCode.requestFocus();
            } else {
                binding.etLoginId.requestFocus();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only CODE and ID_PW have cases, so in URI mode a tap on the login button does nothing.
        if (id == R.id.tv_login_btn) {
            switch (loginMode) {
                case CODE: {
                    // Locale.ROOT keeps upper-casing the same on every device locale. The code is
                    // null only when getText() returns null; an empty field still goes to the
                    // check.
                    String code = binding.etLoginCode.getText() != null ? binding.etLoginCode.getText().toString().toUpperCase(Locale.ROOT) : null;
                    if (code == null) {
                        ToastUtil.removeAnimationToast(this);
                        runOnUiThread(new ShowToastTask(1));
                        return;
                    }
                    // The handler callback receives the upper-cased code before trimming, while
                    // the server check gets the trimmed form.
                    Handler loginHandler = new Handler(
                            new HandlerCallback(3, this
                                    , code));
                    ApiServiceRepository.checkInvalidCompanyCode(trimWhitespace(code), loginHandler);
                }
                break;
                case ID_PW: {
                    // The button listener is removed so further taps do nothing while this login
                    // is in progress.
                    binding.tvLoginBtn.setOnClickListener(null);
                    new KeyboardHelper().keyBoardHide(this);
                    String id_str = binding.etLoginId.getText() != null ? trimWhitespace(binding.etLoginId.getText().toString()) : null;
                    String password = binding.etLoginPw.getText() != null ? trimWhitespace(binding.etLoginPw.getText().toString()) : null;
                    // Requires company to be set; its code is sent as the company code for the
                    // login.
                    login(id_str, password, company.getCode());
                }
                break;
            }
        } else if (id == R.id.ctv_login_auto) {
            // A CheckedTextView does not toggle itself on click, so it is toggled here and the new
            // state is saved at once.
            binding.ctvLoginAuto.toggle();
            CompanyCodeStore.setCheckedAutoLogin(this, binding.ctvLoginAuto.isChecked());
        }
    }

    // Strips leading and trailing whitespace code points
    private static String trimWhitespace(String text) {
        int start = 0;
        int end = text.length();
        int codePointAt;
        // Walks by code point so a surrogate pair is skipped as one unit. Character.isWhitespace
        // also covers ideographic space (U+3000), which String.trim keeps. Example: "  AB1 " stops
        // with start at 2.
        for (; start < end; start += Character.charCount(codePointAt)) {
            codePointAt = text.codePointAt(start);
            if (!Character.isWhitespace(codePointAt)) {
                break;
            }
        }
        int codePointBefore;
        // Stops at start, so all-whitespace or empty input gives "". Example: "  AB1 " ends with
        // end at 5, so the result is substring(2, 5), which is "AB1".
        for (; end > start; end -= Character.charCount(codePointBefore)) {
            codePointBefore = Character.codePointBefore(text, end);
            if (!Character.isWhitespace(codePointBefore)) {
                break;
            }
        }
        return text.substring(start, end);
    }

    /**
     * The lower-cased enum name is sent as the user type. Success and failure tasks are passed as
     * Thread objects that are not started here.
     */
    public void login(String loginId, String password, String code, Object object) {
        LoginService.login(
                this,
                loginId,
                password,
                code,
                userType.name().toLowerCase(),
                new Thread(new LoginSuccessTask(this, object, loginId, code)),
                new Thread(new LoginActivityTask(this, 6))
        );
    }

    public void login(String loginId, String password, String code) {
        try {
            // The login type is stored before branching, so it is saved even for user types that
            // have no case below.
            CompanyCodeStore.setLoginType(this, userType.name());
            switch (userType) {
                case EMPLOYEE:
                    // Note the argument order: password, code, then loginId, which differs from
                    // this method's parameters.
                    EmployeeDaoHolder.getAll(this, new EmployeeListCallback(1, password, code, loginId, this));
                    return;
            }
        } catch (Exception e) {
            // Any exception, including one from a null userType, ends in an error toast instead of
            // crashing.
            e.printStackTrace();
            ToastUtil.getErrorToast();
        }
    }

    public final void restoreSession(Object data, LoginCallback callback) {
        int sid = DEFAULT_SID;
        String companyCode = null;
        String id = null;
        // Only an Employee supplies sid, ID and company code; any other data leaves sid 0 and both
        // strings null.
        if (data instanceof Employee) {
            Employee employee = (Employee) data;
            sid = employee.getSID();
            id = employee.getUserID();
            companyCode = employee.getCompanyCode();
        }
        // Restore state is written only when both the ID and the company code are known.
        if (id != null && companyCode != null) {
            CompanyCodeStore.setRestoreState(this, id, companyCode, true);
        }
        SyncTask.RestoreType restoreType = SyncTask.RestoreType.RESTORE;
        // The callback is passed twice: inside the RestoreCallback and directly to restoreSync.
        RestoreManager.restoreSync(this, restoreType, sid, new RestoreCallback(this, restoreType, sid, companyCode, id, data, callback), callback);
    }

    public final void onLoginSuccess(Object data) {
        int sid = DEFAULT_SID;
        switch (userType) {
            case EMPLOYEE:
                // For EMPLOYEE the data must be an Employee, or this cast throws.
                Employee employee = (Employee) data;
                EmployeeDaoHolder.update(this, employee);
                EmployeeDaoHolder.setCurrentEmployee(employee);
                CompanyRepository.getCurrentCompany(new ResultCallback(11));
                sid = employee.getSID();
                break;
        }
        Logger.e("LoginActivity");
        // Clears any cached car first so the lookup below loads the car for this sid.
        if (AutoDiagnosisDaoHolder.getCurrentCar() != null) {
            AutoDiagnosisDaoHolder.setCurrentCar(null);
        }
        AutoDiagnosisDaoHolder.getCurrentCar(this, new Thread(new LoginActivityTask(this, 3)), Integer.valueOf(sid));
        boolean checked = binding.ctvLoginAuto.isChecked();
        CompanyCodeStore.setIsAutoLogin(this, checked);
        // Without auto-login, the stored password for this sid is cleared by setting it to null.
        if (!checked) {
            CompanyCodeStore.PasswordStore.setPassword(this, String.valueOf(sid), null);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (binding.wvEventBanner.canGoBack()) {
                        binding.wvEventBanner.goBack();
                    } else {
                        // onBackPressed goes through the back dispatcher, so the
                        // LoginBackPressedCallback handles it.
                        onBackPressed();
                    }
                    result = true;
                }
                break;
            default:
                result = true;
                break;
        }
        return (result);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Runs only if the activity handles configuration changes itself; it reloads the banner,
        // which restarts the page.
        super.onConfigurationChanged(newConfig);
        if (pushUri != null) {
            binding.wvEventBanner.loadUrl(pushUri);
        }
    }
}
