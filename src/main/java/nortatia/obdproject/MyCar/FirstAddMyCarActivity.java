/*
 * Lets a signed-in or guest user add a car. onCreate applies the saved language, inflates the
 * form, fills in placeholders and default fuel and CC values, and wires up pickers, help dialogs
 * and buttons. Picker clicks hand off to CarChoice, and its static choice fields plus this
 * activity's public views are the shared state read back when the register dialog is confirmed.
 * Confirming validates the name, maker, model and year; saveUserInfo then writes login and car
 * details through UserInfo, defaults are created, car data is posted and MainActivity opens. The
 * static messageHandler lets other classes push updates to this screen through setText once
 * onCreate has run.
 */
package nortatia.obdproject.MyCar;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import fh.BaseDialog;
import fh.InputFilters;
import fh.ToastHelper;

import hg.BackTouchListener;
import hg.CarNameWatcher;
import hg.CcInfoTouchListener;
import hg.HybridTouchListener;
import hg.MakerTouchListener;
import hg.MessageCallback;
import hg.ModelTouchListener;

import ih.AppLog;

import java.util.Locale;

import jh.DefaultSetup;

import fe.InfoCarDb;

import ke.AppContext;
import ke.TimeUtil;
import ke.UserInfo;

import lg.PageSettings;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;

import qe.CarDataApi;

import re.LanguageUtil;

import rh.ButtonTouchListener;

import sh.CarChoice;
import sh.Dialogs;

/**
 * The activity is also the click listener for its buttons and help rows, and it passes itself to
 * the touch listeners, watchers and pickers it creates.
 */
public class FirstAddMyCarActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Public so that the static saveUserInfo, and the helpers given this activity, can reach the
     * views directly.
     */
    public EditText carNameEdit;
    public TextView modelText, yearText, whyRegisterText;
    public TextView makerText, fuelTypeText, ccText;

    public Switch isgHybridSwitch;
    public LinearLayout hybridLayout;

    public LinearLayout exitLayout, ccInfoLayout, makerLayout, modelLayout, backLayout;

    public Button addCarButton;
    public Button exitButton;
    public Button addCarFirstButton;
    public ImageView logoImage;
    public TextView titleText;

    /**
     * Shared by every help row; each click replaces it with a new dialog for that row's title and
     * message.
     */
    public Dialogs.HelpDialog helpDialog;
    /**
     * Kept in a field so the dialog's own confirm handler can dismiss it.
     */
    public Dialogs.RegisterDialog registerDialog;

    /**
     * True when the launching intent carries FLAG=true. The screen then shows a title instead of
     * the logo, and back only finishes this screen instead of starting the double-press exit.
     */
    public boolean titleMode;

    //onBackPressed 더블클릭 체크
    public static long lastBackPressTime = 0;



    //AddMyCar 뷰 초기화
    @Override
    public final void onCreate( final Bundle savedInstanceState )
    {
        try {
            //언어 적용 초기화
            Locale locale;
            // Applied before super.onCreate and setContentView so that strings inflated with the
            // layout come out in the saved language.
            locale = new Locale(LanguageUtil.getLanguage(this));
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_add_my_car);

        titleMode = getIntent().getBooleanExtra("FLAG", false);

        // A failure while binding views is printed and setup goes on with setFocus and the
        // handler, so any view not reached stays null.
        try {
            carNameEdit = findViewById(R.id_2.et_firstAddMyCar_name);
            carNameEdit.addTextChangedListener(new CarNameWatcher(this));

            makerText = findViewById(R.id_2.tv_firstAddMyCar_maker);
            modelText = findViewById(R.id_2.tv_firstAddMyCar_model);
            yearText = findViewById(R.id_2.tv_firstAddMyCar_year);
            fuelTypeText = findViewById(R.id_2.tv_firstAddMyCar_fuelType);
            ccText = findViewById(R.id_2.tv_firstAddMyCar_cc);

            isgHybridSwitch = findViewById(R.id_2.sw_isg_hybrid);

            hybridLayout = findViewById(R.id_2.ll_isg_hybrid);
            hybridLayout.setOnClickListener(this);
            hybridLayout.setOnTouchListener(new HybridTouchListener(this));

            exitLayout = findViewById(R.id_2.ll_firstAddMyCar_exit);

            addCarButton = findViewById(R.id_2.btn_firstAddMyCar_addCar);
            exitButton = findViewById(R.id_2.btn_firstAddMyCar_exit);

            addCarFirstButton = findViewById(R.id_2.btn_firstAddMyCar_addCar_first);

            // Grey placeholder text; the register check and the maker picker both treat this exact
            // text as a missing name.
            carNameEdit.setText(getString(R.string.vehicle_enterVehicleName_message));
            carNameEdit.setTextColor(getResources().getColor(R.color.clr_808080_c3c4c9, null));
            carNameEdit.setOnFocusChangeListener(new CarNameFocusListener(this));

            // Maker, model and year start at the 'select' placeholder, which setPickerListeners
            // and the register check take as not yet chosen.
            makerText.setText(getString(R.string.basic_select));
            makerText.setTextColor(getResources().getColor(R.color.clr_808080_c3c4c9, null));

            modelText.setText(getString(R.string.basic_select));
            modelText.setTextColor(getResources().getColor(R.color.clr_808080_c3c4c9, null));

            yearText.setText(getString(R.string.basic_select));
            yearText.setTextColor(getResources().getColor(R.color.clr_808080_c3c4c9, null));

            //초기 연료 타입
            CarChoice.choiceFuelType = getString(R.string.vehicle_gasoline);
            // Fuel type starts as gasoline and is stored in CarChoice, so saveUserInfo has a value
            // even if the fuel picker is never opened. It uses the accent colour because it is a
            // real value, unlike the grey placeholders.
            fuelTypeText.setText(CarChoice.choiceFuelType);
            fuelTypeText.setTextColor(getResources().getColor(R.color.clr_00a0e9_13b5ff, null));

            //초기 배기량
            ccText.setText("2000");
            // The default CC of 2000 is a real value, so it gets the accent colour and parses
            // directly in saveUserInfo.
            ccText.setTextColor(getResources().getColor(R.color.clr_00a0e9_13b5ff, null));

            // Must run after the placeholders are set, because it attaches the maker, model and
            // year listeners only while those fields still show the placeholder, as they do at
            // this point.
            setPickerListeners();

            ArrayAdapter<CharSequence> spinnerFuelType = ArrayAdapter.createFromResource(this,
                    R.array.vehicle_fuelType, R.layout.addmycar_spinner_item);
            ArrayAdapter<CharSequence> spinnerCarCc = ArrayAdapter.createFromResource(this,
                    R.array.vehicle_carcc_array, R.layout.addmycar_spinner_item);

            addCarButton.setOnClickListener(this);
            addCarButton.setOnTouchListener(new ButtonTouchListener());
            exitButton.setOnClickListener(this);
            exitButton.setOnTouchListener(new ButtonTouchListener());

            addCarFirstButton.setOnClickListener(this);
            addCarFirstButton.setOnTouchListener(new ButtonTouchListener());

            logoImage = findViewById(R.id_2.iv_FirstAddMyCar_logo);
            titleText = findViewById(R.id_2.tv_FirstAddMyCar_title);

            if (titleMode) {
                logoImage.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
            }

            // Whether the user already has car data decides the layout; a failed lookup counts as
            // no car.
            boolean carFlag;
            try {
                carFlag = new UserInfo().checkCarData(getBaseContext(), UserInfo.getUserId());
            } catch (Exception ignored) {
                carFlag = false;
            }

            // With a car, only the add button shows. Without one, the exit row, the exit or logout
            // button and the first-add button show.
            if(carFlag) {
                exitLayout.setVisibility(View.GONE);
                addCarButton.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.GONE);
                addCarFirstButton.setVisibility(View.GONE);
            } else {
                String userId = UserInfo.getUserId();

                exitLayout.setVisibility(View.VISIBLE);
                addCarButton.setVisibility(View.GONE);
                exitButton.setVisibility(View.VISIBLE);
                addCarFirstButton.setVisibility(View.VISIBLE);

                // GUEST is the id saveUserInfo stores for guest logins, so guests get the exit
                // label and everyone else the logout label.
                if (userId != null && userId.equals("GUEST")) {
                    exitButton.setText(getBaseContext().getResources().getString(R.string.sideMenu_exit));
                } else {
                    exitButton.setText(getBaseContext().getResources().getString(R.string.sideMenu_logOut));
                }
            }

            ccInfoLayout = findViewById(R.id_2.ll_cc_info);
            ccInfoLayout.setOnClickListener(this);
            ccInfoLayout.setOnTouchListener(new CcInfoTouchListener(this));

            makerLayout = findViewById(R.id_2.ll_maker);
            makerLayout.setOnClickListener(this);
            makerLayout.setOnTouchListener(new MakerTouchListener(this));

            modelLayout = findViewById(R.id_2.ll_model);
            modelLayout.setOnClickListener(this);
            modelLayout.setOnTouchListener(new ModelTouchListener(this));

            whyRegisterText = findViewById(R.id_2.tv_whyRegister);
            whyRegisterText.setOnClickListener(this);
            whyRegisterText.setOnTouchListener(new ButtonTouchListener());
            // OR-ing in the underline flag keeps the paint flags that are already set.
            whyRegisterText.setPaintFlags(whyRegisterText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            backLayout = findViewById(R.id_2.ll_back_first_addmycar);
            ImageView back = findViewById(R.id_2.iv_back_first_addmycar);

            backLayout.setOnClickListener(new BackTouchListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs outside the try above, so the filters are still attempted if view binding stopped
        // early; setFocus catches its own errors.
        setFocus();

        // Created at the end of onCreate, so setText calls made earlier are dropped. The handler
        // uses the looper of the thread running onCreate.
        messageHandler = new Handler(new MessageCallback(this));

        CarChoice.initChoice();

        new UserInfo().setUserLoginData(getBaseContext());
    }

    /**
     * Lets other classes send a command code and a string to this screen. The message is handled
     * by MessageCallback on the thread that created messageHandler; it is silently skipped while
     * messageHandler is null.
     */
    public static void setText(int cmd, String value)
    {
        if(messageHandler != null)
        {
            messageHandler.obtainMessage(cmd, value).sendToTarget();
        }
    }

    /**
     * Attaches click handlers that open CarChoice pickers. Each picker is gated on the earlier
     * choice, giving the order name, maker, model, year; fuel type and CC can be picked at any
     * time.
     */
    private void setPickerListeners() {
        // A field counts as unset when it is null, empty, the literal "null" or the placeholder.
        // matches applies the placeholder as a regular expression over the whole text.
        if(makerText.getText() == null || makerText.getText().toString().isEmpty()
                || makerText.getText().toString().equals("null")
                || makerText.getText().toString().matches(getString(R.string.basic_select))) {
            makerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The maker picker opens only after a real name is typed; empty text or the
                    // placeholder shows a prompt toast instead.
                    if(!carNameEdit.getText().toString().matches(getString(R.string.vehicle_enterVehicleName_message))
                            && !carNameEdit.getText().toString().isEmpty()) {
                        CarChoice.pushMakerPicker(FirstAddMyCarActivity.this, 0);
                    } else {
                        CarChoice.pushToastMessage(FirstAddMyCarActivity.this,
                                getString(R.string.popup_vehicle_input_mycar_name_message));
                    }
                }
            });
        }

        if(modelText.getText() == null || modelText.getText().toString().isEmpty()
                || modelText.getText().toString().equals("null")
                || modelText.getText().toString().toString().matches(getString(R.string.basic_select))) {
            modelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model picker needs a maker in CarChoice; null, empty and "null" all
                    // count as missing.
                    if(CarChoice.choiceMaker != null) {
                        if(!CarChoice.choiceMaker.isEmpty() && !CarChoice.choiceMaker.equals("null")) {
                            CarChoice.pushModelPicker(FirstAddMyCarActivity.this, 0);
                        } else {
                            CarChoice.pushToastMessage(FirstAddMyCarActivity.this,
                                    getString(R.string.popup_vehicle_input_mycar_maker_message));
                        }
                    } else {
                        CarChoice.pushToastMessage(FirstAddMyCarActivity.this,
                                getString(R.string.popup_vehicle_input_mycar_maker_message));
                    }
                }
            });
        }

        if(yearText.getText() == null || yearText.getText().toString().isEmpty()
                || yearText.getText().toString().equals("null")
                || yearText.getText().toString().matches(getString(R.string.basic_select))) {
            yearText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CarChoice.choiceMaker != null) {
                        if(!CarChoice.choiceMaker.isEmpty() && !CarChoice.choiceMaker.equals("null")) {
                            // The year picker needs both maker and model. When the maker is set
                            // but the model is not, the click does nothing.
                            if(CarChoice.choiceModel != null && !CarChoice.choiceModel.isEmpty()
                                    && !CarChoice.choiceModel.equals("null")) {
                                CarChoice.pushYearPicker(FirstAddMyCarActivity.this, 0);
                            }
                        } else {
                            CarChoice.pushToastMessage(FirstAddMyCarActivity.this,
                                    getString(R.string.popup_vehicle_input_mycar_model_message));
                        }
                    } else {
                        CarChoice.pushToastMessage(FirstAddMyCarActivity.this,
                                getString(R.string.popup_vehicle_input_mycar_model_message));
                    }
                }
            });
        }

        fuelTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failure while opening the fuel picker shows a toast instead of propagating out
                // of the click.
                try {
                    CarChoice.pushFuelTypePicker(FirstAddMyCarActivity.this, 0);
                } catch (Exception e) {
                    ToastHelper.normal(FirstAddMyCarActivity.this, R.string.msg_chart_error);
                    e.printStackTrace();
                }
            }
        });

        ccText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarChoice.pushCCPicker(FirstAddMyCarActivity.this, 0);
            }
        });
    }


    //안드로이드 onBackPressed 오버라이드
    @Override
    public void onBackPressed() {
        // In title mode back only closes this screen; otherwise two presses within 2000 ms are
        // needed to quit the app.
        if(titleMode) {
            finish();
        } else {
            // A first press, or a press more than 2 s after the last one, records the time and
            // shows a hint. lastBackPressTime starts at 0, so the first press always lands here.
            // Example: presses at 10000 ms and 11500 ms differ by 1500, so the second press exits.
            if(System.currentTimeMillis() - lastBackPressTime >= 2000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastHelper.normal(this, getString(R.string.popup_exit_refresh_content));
            }
            else if(System.currentTimeMillis() - lastBackPressTime < 2000) {
                // The exit dialog is shown only while the activity is not finishing, because a
                // dialog shown for a finishing activity can fail.
                BaseDialog exitDialog = new Dialogs.ExitDialog(this, getBaseContext().getResources().getString(R.string.popup_exit_title), getBaseContext().getResources().getString(R.string.popup_exit_content));
                try                             {if(!isFinishing()) {exitDialog.show();}} catch (Exception e) {e.printStackTrace();}

                // At 50 ms ExitTask resets the timestamp, closes the connection and clears the
                // main context. At 300 ms every activity in the task is finished and the process
                // ends, so cleanup must come first.
                new Handler().postDelayed(new ExitTask(), 50);
                new Handler().postDelayed(new Runnable() { @Override public void run() { try { finishAffinity(); System.runFinalization(); System.exit(0); } catch(Exception e) { e.printStackTrace(); } } }, 300);
            }
        }
    }











    //버튼 클릭 이벤트 처리
    @Override
    public void onClick(View v) {
        // One handler serves every view registered with this listener; ids not listed fall to
        // default and are ignored.
        switch(v.getId()) {
            // Both add buttons open the same confirm dialog. Registration happens only when the
            // dialog's confirm is pressed.
            case R.id_2.btn_firstAddMyCar_addCar:
            case R.id_2.btn_firstAddMyCar_addCar_first:
                String title = getString(R.string.basic_register);
                String content = getString(R.string.popup_vehicle_register_mycar_message);

                registerDialog = new Dialogs.RegisterDialog(this, title, content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A name containing a single quote is rejected before any other check, and
                        // the dialog closes after the toast.
                        if(carNameEdit.getText().toString().contains("'")) {
                            ToastHelper.normal(FirstAddMyCarActivity.this, getResources().getString(R.string.popup_error_singleQuotation));
                            registerDialog.dismiss();
                            return;
                        }

                        String carName = carNameEdit.getText().toString();
                        String modelName = modelText.getText().toString();
                        String makerName = makerText.getText().toString();
                        String yearName = yearText.getText().toString();

                        // carNameFlag marks any failure, empty marks a missing field, and
                        // maxNameLength marks a name of 17 or more characters.
                        boolean carNameFlag = false, maxNameLength = false, empty = false;

                        // The name counts as missing when it is empty, the literal "null" or still
                        // the placeholder; the three picker fields below are checked the same way
                        // against the 'select' placeholder.
                        if(carName != null && (carName.equals("") || carName.equals("null") || carName.equals(getString(R.string.vehicle_enterVehicleName_message)))) {
                            carNameFlag = true;
                            empty = true;
                        }

                        if(modelName != null && (modelName.equals("") || modelName.equals("null") || modelName.equals(getString(R.string.basic_select)))) {carNameFlag = true; empty = true;}
                        if(makerName != null && (makerName.equals("") || makerName.equals("null") || makerName.equals(getString(R.string.basic_select)))) {carNameFlag = true; empty = true;}
                        if(yearName != null && (yearName.equals("") || yearName.equals("null") || yearName.equals(getString(R.string.basic_select)))) {carNameFlag = true; empty = true;}

                        // The input filter caps typed names at 16 characters, so 17 is the first
                        // length rejected here.
                        if(carName != null && carName.length() >= 17) {carNameFlag = true; maxNameLength = true;}

                        // The long-name message takes priority over the empty message: a
                        // 20-character name with no maker selected shows the long-name toast.
                        if(carNameFlag){ if(!maxNameLength) { if(!empty) { ToastHelper.normal(FirstAddMyCarActivity.this, getString(R.string.popup_vehicle_error_same_name));} else {ToastHelper.normal(FirstAddMyCarActivity.this, getString(R.string.popup_vehicle_error_empty_name)); }} else { ToastHelper.normal(FirstAddMyCarActivity.this, getString(R.string.popup_vehicle_error_long_name)); }}
                        if(!carNameFlag) {
                            try {
                                // Order matters here. User and car details are saved first. A
                                // user-info row stamped with the current times and the stored
                                // password is then inserted, its last index is loaded back, and
                                // defaults are built from the user SN and fuel type.
                                saveUserInfo(FirstAddMyCarActivity.this);

                                // Opens InfoCar.db at version 3 through the stored main context
                                // rather than this activity.
                                InfoCarDb.getInstance(AppContext.getMainContext(), "InfoCar.db", null, 3).USERINFO_insert(new TimeUtil().getRealTime(), new TimeUtil().getGlobalTime(), new TimeUtil().getGlobalTime(), UserInfo.getUserPasswd());

                                int idx_user = new UserInfo().getLastIdxUserinfo(getBaseContext());
                                new UserInfo().setUserInfoOnActivity(idx_user);

                                LanguageUtil languageUtil = new LanguageUtil();
                                languageUtil.initSaveFuelType(getBaseContext());

                                //차량 초기 설정값 설정
                                new DefaultSetup().setDefaultDB(getBaseContext(), UserInfo.getUserSN());
                                PageSettings.setDefaultPage(getBaseContext(), UserInfo.getUserSN(), UserInfo.getCarFuelType());

                                new CarDataApi().postCarData(getBaseContext(), UserInfo.getCarVIN(), null);
                            }catch (Exception e) {
                            } finally {
                                // Any exception above is swallowed, and the finally still closes
                                // this screen and opens MainActivity, so the user moves on even if
                                // saving fails partway.
                                finish();
                                startActivity(new Intent(FirstAddMyCarActivity.this, MainActivity.class));
                            }
                        }
                        // Reached on both the failure and success paths, and the quote check
                        // dismisses too, so the dialog always closes after confirm.
                        registerDialog.dismiss();
                    }
                },null);

                try                                             {if(!isFinishing()) {registerDialog.show();}}  catch (Exception e) {e.printStackTrace();}
                break;

            case R.id_2.btn_firstAddMyCar_exit:
                try {
                    // Raises SplashActivity's static LOGOUT_FLAG before finishing and going back
                    // to that screen.
                    SplashActivity.LOGOUT_FLAG = true;
                    finish();
                    startActivity(new Intent(this, SplashActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Each help row below replaces helpDialog with a HelpDialog for its own title and
            // message, and shows it only if the activity is not finishing.
            case R.id_2.ll_cc_info:
                helpDialog = new Dialogs.HelpDialog(this, getResources().getString(R.string.popup_vehicle_cc_explain_title), getResources().getString(R.string.popup_vehicle_cc_explain_message));
                try                                             {if(!isFinishing()) {helpDialog.show();}}  catch (Exception e) {e.printStackTrace();}
                break;

            case R.id_2.ll_isg_hybrid:
                helpDialog = new Dialogs.HelpDialog(this, getResources().getString(R.string.popup_vehicle_hybrid_explain_title_android), getResources().getString(R.string.help_hybridAndISG_message));
                try                                             {if(!isFinishing()) {helpDialog.show();}}  catch (Exception e) {e.printStackTrace();}
                break;

            case R.id_2.ll_maker:
                helpDialog = new Dialogs.HelpDialog(this, getResources().getString(R.string.vehicle_manufacture), getResources().getString(R.string.help_maker_message));
                try                                             {if(!isFinishing()) {helpDialog.show();}}  catch (Exception e) {e.printStackTrace();}
                break;

            case R.id_2.ll_model:
                helpDialog = new Dialogs.HelpDialog(this, getResources().getString(R.string.vehicle_model), getResources().getString(R.string.help_model_message));
                try                                             {if(!isFinishing()) {helpDialog.show();}}  catch (Exception e) {e.printStackTrace();}
                break;

            case R.id_2.tv_whyRegister:
                helpDialog = new Dialogs.HelpDialog(this, getResources().getString(R.string.help_register_title), getResources().getString(R.string.help_register_message));
                try                                             {if(!isFinishing()) {helpDialog.show();}}  catch (Exception e) {e.printStackTrace();}
                break;

            default: break;
        }
    }











    /**
     * Static, so it takes the activity explicitly. It first copies the login identity from
     * SplashActivity into UserInfo according to the login type and saves it. It then clears the
     * stored user info while keeping the password, fills in car fields from the form and
     * CarChoice, and saves again.
     */
    public static void saveUserInfo(FirstAddMyCarActivity activity) {
        // Labelled so the unknown-type case can leave the try at once, skipping the first save but
        // not the car part below.
        saveLogin:
        try {
            String loginType = SplashActivity.getLoginType();
            // A null login type skips the switch, but the OS is still set and the user info is
            // still saved.
            if(loginType != null) {
                switch(loginType) {
                    // Google logins take email, name and id from the signed-in account, and the id
                    // also serves as the password.
                    case "Google": {
                        GoogleSignInAccount acct = SplashActivity.getAcct();
                        UserInfo.setUserEmail(acct.getEmail());
                        UserInfo.setUserName(acct.getDisplayName());
                        UserInfo.setUserId(acct.getId());
                        UserInfo.setUserPasswd(acct.getId());
                        UserInfo.setUserType("Google");
                        break;
                    }

                    // The empty Facebook case falls through into Apple, so both use the fields
                    // SplashActivity kept from that login. They differ only in the user type set
                    // by the inner switch.
                    case "Facebook": { } case "Apple": {
                        UserInfo.setUserEmail(SplashActivity.email);
                        UserInfo.setUserName(SplashActivity.name);
                        UserInfo.setUserId(SplashActivity.userId);
                        UserInfo.setUserPasswd(SplashActivity.userId);

                        switch (loginType) {
                            case "Facebook": {
                                UserInfo.setUserType("Facebook");
                                break;
                            }
                            case "Apple": {
                                UserInfo.setUserType("Apple");
                                break;
                            }
                        }
                        break;
                    }

                    case "Guest": {
                        UserInfo.setUserEmail("GUEST");
                        UserInfo.setUserName("GUEST");
                        UserInfo.setUserId("GUEST");
                        UserInfo.setUserPasswd("GUEST");
                        UserInfo.setUserType("Guest");
                        break;
                    }

                    // An unknown type logs, asks the activity to finish and breaks out of the
                    // labelled block; the car details below are still saved.
                    default: {
                        AppLog.e("Not Invalid saveUserInfo!!");
                        activity.finish();
                        // 사용자 정보 저장만 건너뛰고 차량 정보 저장은 계속 진행
                        break saveLogin;
                    }
                }
            }
            UserInfo.setUserOS(new UserInfo().getDeviceOS());
            new UserInfo().saveUserInfoToDataBase();
        } catch (Exception e) {
            // An error in the login part, such as a missing Google account, is printed, and the
            // car part still runs.
            e.printStackTrace();
        }

        // Read before the clear and restored after it, so the password set above is still there
        // for the caller's USERINFO_insert.
        String passwd = UserInfo.getUserPasswd();

        new UserInfo().setClearUserinfoData(activity.getBaseContext());

        UserInfo.setUserPasswd(passwd);
        // A newly added car starts with the VIN "init".
        UserInfo.setCarVIN("init");
        // The displayed texts overwrite CarChoice's maker, model and year, so the saved values
        // match the form. The maker and model codes are taken from CarChoice as the pickers left
        // them.
        CarChoice.choiceMaker = activity.makerText.getText().toString();
        CarChoice.choiceModel = activity.modelText.getText().toString();
        CarChoice.choiceYear = activity.yearText.getText().toString();
        UserInfo.setCarName(activity.carNameEdit.getText().toString());
        UserInfo.setCarModel(CarChoice.choiceModel);
        UserInfo.setCarMaker(CarChoice.choiceMaker);

        UserInfo.setCarMakerCode(CarChoice.choiceMakerCode);
        UserInfo.setCarModelCode(CarChoice.choiceModelCode);

        // The year text must be numeric. A placeholder would throw NumberFormatException out of
        // this method, but the register checks reject that case first.
        UserInfo.setCarYear(Integer.parseInt(activity.yearText.getText().toString()));
        UserInfo.setCarFuelType(CarChoice.choiceFuelType);
        // The hybrid switch is stored as 1 when checked and 0 otherwise.
        UserInfo.setCarAutoStop(activity.isgHybridSwitch.isChecked() ? 1 : 0);
        UserInfo.setUserOS(new UserInfo().getDeviceOS());
        // Only the part before " - " is kept: "2000" parses as 2000, and a value like "1600 -
        // 1999" would parse as 1600.
        UserInfo.setCarCC(Integer.parseInt(activity.ccText.getText().toString().split(" - ")[0]));

        // Second save, now including the car fields.
        new UserInfo().saveUserInfoToDataBase();
    }

    /**
     * Despite its name, this only installs input filters. The 16-character cap on the name makes
     * 16 the longest name the register check can receive from typing.
     */
    public void setFocus() {
        try {
            //조건부 입력 가능 변수 설정 차량 이름
            carNameEdit.setFilters(new InputFilter[] { new InputFilters().specialCharacterFilter, new InputFilter.LengthFilter(16) });
            modelText.setFilters(new InputFilter[] {new InputFilters().specialCharacterFilter});
            makerText.setFilters(new InputFilter[] {new InputFilters().specialCharacterFilter});
            yearText.setFilters(new InputFilter[] {new InputFilters().specialCharacterFilter});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }







    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Reapplies the saved language after a configuration change so resources keep using it;
        // this looks up the language through the base context, whereas onCreate passes the
        // activity.
        super.onConfigurationChanged(newConfig);
        try {
            Locale locale;
            locale = new Locale(LanguageUtil.getLanguage(getBaseContext()));
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so setText can reach it without an instance; it is null until the first onCreate and
     * is replaced by each later one.
     */
    public static Handler messageHandler;
}
