/*
 * Runs the entry screen that offers landing-banner, employee and customer choices. It stacks two
 * views in portrait and puts them side by side in landscape, and passes push extras from the
 * launching intent to FMService. The landing and employee buttons both open LoginActivity as
 * EMPLOYEE; only landing passes a banner URI, and the customer option just shows a "not ready"
 * toast. moveToActivity carries the user type and push URI as extras, starts the target with no
 * animation and finishes this screen. Before it moves to MainActivity, login and
 * loadCarAndNavigate go through the current-employee and current-car lookups. onResume and onPause
 * set the visibility flag that moveToActivity reads to pick intent flags.
 */
package nortatia.obdproject.biz.Activities;

import theme.ThemeHelper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import web.CurrentEmployeeCallback;

import util.SpanUtils;

import report.ErrorReporter;

import action.ActivityRunnable;
import core.AppContext;
import databinding.SplashBinding;
import db.AssetDbInitializer;
import fcm.FcmMessageBuilder;
import listener.ViewClickListener;
import log.Logger;
import middleware.BluetoothConnection.Wifi.ResultCallback;
import nortatia.obdproject.AutoConnect.AutoConnectService;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import nortatia.obdproject.Tools.BaseApplication;
import nortatia.obdproject.Tools.FCM.FMService;

import task.SplashBackPressedCallback;
import task.SplashCarTask;

import repository.AutoDiagnosisDaoHolder;
import repository.CompanyRepository;
import repository.EmployeeDaoHolder;
import toast.ToastUtil;
import type.UserType;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Read from the "isSaveInstanceState" extra and false when it is missing; the name matches the
     * onCreate parameter, so that method writes it through this.
     */
    public boolean savedInstanceState;
    public SplashBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(this, new SplashBackPressedCallback(this));
        Intent intent = getIntent();
        if (intent != null) {
            this.savedInstanceState = intent.getBooleanExtra("isSaveInstanceState", false);
        }
        ThemeHelper.applyTheme("Light");
        binding = SplashBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        AppContext.setMainContext(this);
        // The navigation bar takes the brand colour while the splash is up; hideSplashBackground
        // switches it to white.
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.biz_main_1));
        binding.clBizSplash.setOnClickListener(new ViewClickListener(10));
        // The phrase is coloured biz_relase_title when BaseApplication.DEBUG is set and biz_main_1
        // otherwise.
        binding.tvBizSplashTitle.setText(SpanUtils.getForegroundColorSpan(binding.tvBizSplashTitle.getText().toString(), "인포카 비즈", BaseApplication.DEBUG ? R.color.biz_relase_title : R.color.biz_main_1));
        binding.tvBizSplashLoginLanding.setOnClickListener(this);
        binding.tvBizSplashLoginEmployee.setOnClickListener(this);
        binding.tvBizSplashLoginCustomer.setOnClickListener(this);
        // Also runs again from onConfigurationChanged, so the layout follows each rotation.
        adjustLayout();
        new AssetDbInitializer().setAssetDB();
        // Any extras at all produce a message; keys that are absent simply stay null in it.
        Bundle tempIntent = getIntent().getExtras();
        if (tempIntent != null) {
            String actionType = tempIntent.getString("action_type");
            String pageId = tempIntent.getString("page_id");
            String url = tempIntent.getString("url");
            String title = tempIntent.getString("popup_title");
            String message = tempIntent.getString("popup_message");
            FMService.getInstance().setFcmMessageData(new FcmMessageBuilder()
                    .actionType(actionType)
                    .pageId(pageId)
                    .url(url)
                    .popupTitle(title)
                    .popupMessage(message)
                    .build());
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // moveToActivity reads this flag through isActivityVisible.
        BaseApplication.setActivityVisible(false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        BaseApplication.setActivityVisible(true);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ToastUtil.removeAnimationToast(this);
    }

    /**
     * Tags by the new fragment's class simple name, so an earlier instance with that tag is
     * removed first and only one copy exists. The current fragment is hidden, not removed, and
     * back pops the addition. A commit after state is saved throws; that is caught and printed.
     */
    public void addFragment(Fragment fragment, Fragment fragment2) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            String simpleName = fragment2.getClass().getSimpleName();
            Fragment addFragment = fm.findFragmentByTag(simpleName);
            if (addFragment != null) {
                ft.remove(addFragment);
            }
            if (fragment != null) {
                ft.hide(fragment);
            }
            ft.add(2131362729, fragment2, simpleName);
            ft.addToBackStack(simpleName);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void login(UserType userType) {
        // Stops the auto-connect check timer before the current-employee lookup, whose callback
        // carries the user type.
        AutoConnectService.stopAutoConnectCheckTimer();
        EmployeeDaoHolder.getCurrentEmployee(new CurrentEmployeeCallback(
                6, this, userType),
                new ActivityRunnable(this, 24));
    }

    /**
     * Refreshes the current company. A cached car goes straight to MainActivity; otherwise the car
     * is fetched for the given sid and SplashCarTask takes the result.
     */
    public final void loadCarAndNavigate(int sid) {
        CompanyRepository.getCurrentCompany(new ResultCallback(11));
        if (AutoDiagnosisDaoHolder.getCurrentCar() != null) {
            moveToActivity(MainActivity.class, UserType.getLoinType(this), null);
        } else {
            AutoDiagnosisDaoHolder.getCurrentCar(this, new SplashCarTask(this, 4), Integer.valueOf(sid));
        }
    }

    /**
     * The user type goes under the UserType class name and the URI under "pushUri", the keys
     * LoginActivity reads.
     */
    public final void moveToActivity(Class mainClass, UserType userType, String pushUri) {
        try {
            Logger.e("moveToActivity : " + mainClass.getSimpleName());
            Intent intent = new Intent(this, mainClass);
            if (userType != null) {
                intent.putExtra(UserType.class.getName(), userType);
            }
            // When this screen is not visible, for example after onPause, the target starts with
            // CLEAR_TOP and NEW_TASK.
            if (!BaseApplication.isActivityVisible()) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (pushUri != null) {
                intent.putExtra("pushUri", pushUri);
            }
            startActivity(intent);
            // Passing 0, 0 turns off the transition animation.
            overridePendingTransition(0, 0);
            ToastUtil.removeAnimationToast(this);
            // Finishing keeps the splash out of the back stack; any exception is sent to
            // ErrorReporter instead of being thrown.
            finish();
        } catch (Exception e) {
            ErrorReporter.e(e.toString());
        }
    }

    public final void hideSplashBackground() {
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
        binding.clBizSplash.setVisibility(View.GONE);
    }

    public final void adjustLayout() {
        // ConstraintLayout 을 얻어온다
        ConstraintLayout layout = (ConstraintLayout) findViewById(2131362416);
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning copies the layout's current constraints, so only the sides set below change.
        constraintSet.clone(layout);

        // In portrait the two views form a vertical pair sharing the same horizontal extent; in
        // landscape they split the width and each fills the height.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 세로 모드일 때 ConstraintSet 을 설정한다
            constraintSet.connect(2131363336, ConstraintSet.START, 2131363335, ConstraintSet.START);
            constraintSet.connect(2131363336, ConstraintSet.END, 2131363335, ConstraintSet.END);
            constraintSet.connect(2131363336, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP); // Override the default constraint
            constraintSet.connect(2131363336, ConstraintSet.BOTTOM, 2131363335, ConstraintSet.TOP); // Override the default constraint
            constraintSet.connect(2131363335, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.connect(2131363335, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.connect(2131363335, ConstraintSet.TOP, 2131363336, ConstraintSet.BOTTOM); // Override the default constraint
            constraintSet.connect(2131363335, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        } else {
            // 가로 모드일 때 ConstraintSet 을 설정한다
            constraintSet.connect(2131363336, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.connect(2131363336, ConstraintSet.END, 2131363335, ConstraintSet.START);
            constraintSet.connect(2131363336, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(2131363336, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.connect(2131363335, ConstraintSet.START, 2131363336, ConstraintSet.END);
            constraintSet.connect(2131363335, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.connect(2131363335, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(2131363335, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        }
        constraintSet.applyTo(layout);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any other view with this listener, the customer button included, only gets the toast.
        if (id == R.id.tv_biz_splash_login_landing) {
            moveToActivity(LoginActivity.class, UserType.EMPLOYEE, "https://banner.example//");
        } else if (id == R.id.tv_biz_splash_login_employee) {
            moveToActivity(LoginActivity.class, UserType.EMPLOYEE, null);
        } else {
            ToastUtil.showAnimatedToast("서비스 준비 중 입니다.");
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Runs only if the activity handles configuration changes itself; otherwise the activity
        // is recreated and onCreate lays it out again.
        super.onConfigurationChanged(newConfig);
        adjustLayout();
    }
}
