/*
 * Shows the terms agreement screen: three checkboxes (user info, service, location) and an
 * all-agree box. Their state is kept in static flags and static image views, so
 * Detail_TermsOfUseActivity can tick a box directly. onStart binds the views, sets this activity
 * as the click listener and repaints the checks from the flags. onClick toggles a flag or all of
 * them, opens a detail page, or moves on to car registration only when all are agreed, then
 * recomputes the all-agree flag. The back key and onDestroy reset every flag.
 */
package nortatia.obdproject.Splash;

import app.core2.AppConstants;
import app.config.ToastUtils;
import app.login.TermsLayoutListener;
import app.text.DataSetItemMapper;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.touch.ButtonTouchListener2;

import nortatia.obdproject.R;

/**
 * 서비스 약관 페이지 Activity 클래스
 */
public class TermsOfUseActivity extends AppCompatActivity implements View.OnClickListener {
    // 서비스 약관 Flag
    public static boolean USERINFO_TERMSOFUSE_FLAG, SERVICE_TERMSOFUSE_FLAG;
    /**
     * These flags are static, so they outlive a single instance until the back key or onDestroy
     * clears them; Detail_TermsOfUseActivity sets them to true directly.
     */
    public static boolean LOCATION_TERMSOFUSE_FLAG;

    // ImageView + Check Flag
    public static ImageView userinfo_termsOfUseButton, service_termsOfUseButton,
            location_termsOfUseButton, allCheck_termsOfUseButton;
    //전체 동의 Flag
    public static boolean ALLCHECK_TERMSOFUSE_FLAG;
    // Layout + TextView + LinearLayout
    public LinearLayout userinfoLayout, serviceLayout, locationLayout, allCheckLayout;
    /**
     * Tapping either the detail text or the detail layout for a type opens the same detail page.
     */
    public TextView userinfoDetailText, serviceDetailText, locationDetailText;
    public LinearLayout userinfoDetailLayout, serviceDetailLayout, locationDetailLayout;

    // 완료 버튼
    public Button checkButton;

    // 초기화
    private void findById() {
        // 완료 버튼
        checkButton = findViewById(R.id.checkTermsOfUseButton);

        // 1. ImageView + Check Flag
        userinfo_termsOfUseButton = findViewById(R.id.userinfo_termsOfUseButton);
        service_termsOfUseButton = findViewById(R.id.service_termsOfUseButton);
        location_termsOfUseButton = findViewById(R.id.location_termsOfUseButton);
        allCheck_termsOfUseButton = findViewById(R.id.allCheck_termsOfUseButton);

        // 2. Layout
        userinfoLayout = findViewById(R.id.userinfo_termsOfUseLayout);
        serviceLayout = findViewById(R.id.service_termsOfUseLayout);
        locationLayout = findViewById(R.id.location_termsOfUseLayout);
        allCheckLayout = findViewById(R.id.allCheck_termsOfUseLayout);

        // 3. 자세히 보기 TextView
        userinfoDetailText = findViewById(R.id.userinfo_termsOfUseDetailText);
        serviceDetailText = findViewById(R.id.service_termsOfUseDetailText);
        locationDetailText = findViewById(R.id.location_termsOfUseDetailText);

        // 4. 자세히 보기 Layout
        userinfoDetailLayout = findViewById(R.id.userinfo_termsOfUseDetailLayout);
        serviceDetailLayout = findViewById(R.id.service_termsOfUseDetailLayout);
        locationDetailLayout = findViewById(R.id.location_termsOfUseDetailLayout);
    } // END OF METHOD //

    //find ID, define button
    @Override
    public final void onStart() {
        super.onStart();
        // The views are looked up on every onStart rather than in onCreate, so the static image
        // views point at this instance's views each time it becomes visible again.
        findById(); // find ID

        // define checkbutton
        checkButton.setOnClickListener(this);
        checkButton.setOnTouchListener(new ButtonTouchListener2());
        userinfo_termsOfUseButton.setOnClickListener(this);
        service_termsOfUseButton.setOnClickListener(this);
        location_termsOfUseButton.setOnClickListener(this);
        allCheck_termsOfUseButton.setOnClickListener(this);
        userinfoLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        allCheckLayout.setOnClickListener(this);

        // set clicklistener + detectTouchEvent
        userinfoDetailText.setOnClickListener(this);
        DataSetItemMapper.setTouchListenerView(userinfoDetailText);
        serviceDetailText.setOnClickListener(this);
        DataSetItemMapper.setTouchListenerView(serviceDetailText);
        locationDetailText.setOnClickListener(this);
        DataSetItemMapper.setTouchListenerView(locationDetailText);

        // set clicklistener
        userinfoDetailLayout.setOnClickListener(this);
        serviceDetailLayout.setOnClickListener(this);
        locationDetailLayout.setOnClickListener(this);

        // 상태 체크
        try {
            // Only check images are applied here; an unticked box keeps the image it already has,
            // the layout's default on a fresh start.
            if (USERINFO_TERMSOFUSE_FLAG) {
                userinfo_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_check);
            }
        } catch (Exception e) {
        }
        try {
            if (SERVICE_TERMSOFUSE_FLAG) {
                service_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_check);
            }
        } catch (Exception e) {
        }
        try {
            if (LOCATION_TERMSOFUSE_FLAG) {
                location_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_check);
            }
        } catch (Exception e) {
        }

        try {
            // When all three flags are true the all-agree flag is set as well; otherwise
            // ALLCHECK_TERMSOFUSE_FLAG keeps whatever value it had before.
            if (USERINFO_TERMSOFUSE_FLAG && SERVICE_TERMSOFUSE_FLAG
                    && LOCATION_TERMSOFUSE_FLAG) {
                userinfo_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_check);
                service_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_check);
                location_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_check);
                allCheck_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_check);
                ALLCHECK_TERMSOFUSE_FLAG = true;
            }
        } catch (Exception e) {
        }
        //정보동의 리스너
        locationDetailText.getViewTreeObserver().addOnGlobalLayoutListener(new TermsLayoutListener(this));
    }

    // Methods for implementing event listener
    // 컴포넌트, Layout 클릭시 Flag값 변경 (구현하려면 모든 버튼에 대한 클릭이벤트를 구현해야 함)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 1. ImageView 클릭
            // 1-1. userinfo_termsOfUseButton & userinfo_termsOfUseLayout
            case R.id.userinfo_termsOfUseButton:
            case R.id.userinfo_termsOfUseLayout:
                try {
                    // A tap flips the state: false gives the check image and true, and a second
                    // tap gives the empty image and false. The same applies to the service and
                    // location cases below.
                    if (!USERINFO_TERMSOFUSE_FLAG) {
                        userinfo_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_check);
                        USERINFO_TERMSOFUSE_FLAG = true;
                    } else {
                        userinfo_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_none);
                        USERINFO_TERMSOFUSE_FLAG = false;
                    }
                } catch (Exception e) {
                }
                break;
            // 1-2. service_termsOfUseButton & service_termsOfUseLayout
            case R.id.service_termsOfUseButton:
            case R.id.service_termsOfUseLayout:
                try {
                    if (!SERVICE_TERMSOFUSE_FLAG) {
                        service_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_check);
                        SERVICE_TERMSOFUSE_FLAG = true;
                    } else {
                        service_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_none);
                        SERVICE_TERMSOFUSE_FLAG = false;
                    }
                } catch (Exception e) {
                }
                break;
            // 1-3. location_termsOfUseButton & location_termsOfUseLayout
            case R.id.location_termsOfUseButton:
            case R.id.location_termsOfUseLayout:
                try {
                    if (!LOCATION_TERMSOFUSE_FLAG) {
                        location_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_check);
                        LOCATION_TERMSOFUSE_FLAG = true;
                    } else {
                        location_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_none);
                        LOCATION_TERMSOFUSE_FLAG = false;
                    }
                } catch (Exception e) {
                }
                break;
            // 1-4. allCheck_termsOfUseButton & All Check Button & Layout
            case R.id.allCheck_termsOfUseButton:
            case R.id.allCheck_termsOfUseLayout:
                try {
                    // The all-agree toggle follows ALLCHECK_TERMSOFUSE_FLAG, not the single flags.
                    // For example, with only user info true and all-agree false, a tap sets all
                    // four to true; the next tap clears all four.
                    if (!ALLCHECK_TERMSOFUSE_FLAG) {
                        userinfo_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_check);
                        service_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_check);
                        location_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_check);
                        allCheck_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_check);
                        ALLCHECK_TERMSOFUSE_FLAG = true;
                        USERINFO_TERMSOFUSE_FLAG = true;
                        SERVICE_TERMSOFUSE_FLAG = true;
                        LOCATION_TERMSOFUSE_FLAG = true;
                    } else {
                        userinfo_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_none);
                        service_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_none);
                        location_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_none);
                        allCheck_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_none);
                        ALLCHECK_TERMSOFUSE_FLAG = false;
                        USERINFO_TERMSOFUSE_FLAG = false;
                        SERVICE_TERMSOFUSE_FLAG = false;
                        LOCATION_TERMSOFUSE_FLAG = false;
                    }
                } catch (Exception e) {
                }
                break;
            // 2. TextView 클릭
            // 2-1. User Info Detail Button & User Info Detail TextView
            case R.id.userinfo_termsOfUseDetailLayout:
            case R.id.userinfo_termsOfUseDetailText:
                // 1. User Info Terms Of Use
                Detail_TermsOfUseActivity.checkTermsOfUse(1);
                startActivity(new Intent(getBaseContext(),
                        Detail_TermsOfUseActivity.class));
                break;
            // 2-2. Service Detail Button & Service Detail TextView
            case R.id.service_termsOfUseDetailLayout:
            case R.id.service_termsOfUseDetailText:
                // 2. Service Terms Of Use
                Detail_TermsOfUseActivity.checkTermsOfUse(2);
                startActivity(new Intent(getBaseContext(),
                        Detail_TermsOfUseActivity.class));
                break;
            // 2-3. Location Detail Button & Location Detail TextView
            case R.id.location_termsOfUseDetailLayout:
            case R.id.location_termsOfUseDetailText:
                // 3. Location Terms Of Use
                Detail_TermsOfUseActivity.checkTermsOfUse(3);
                startActivity(new Intent(getBaseContext(),
                        Detail_TermsOfUseActivity.class));
                break;
        }
        // 3-1. CheckButton(동의하고 계속하기) Button
        // Flag가 모두 true일 때
        if (v.getId() == R.id.checkTermsOfUseButton) {
            // This reads the all-agree value from before this click, as set by onStart or by the
            // recompute at the end of an earlier click.
            if (ALLCHECK_TERMSOFUSE_FLAG) {
                try {
                    SplashActivity.moveToRegisterCarMainActivity(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Flag가 하나라도 false일 때
            else {
                try {
                    // Shown when any terms remain unagreed; nothing else changes.
                    ToastUtils.normal(getBaseContext(),
                            getBaseContext().getResources().getString(R.string.popup_termsofuse_check));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Runs after every click, including detail and continue clicks, so the all-agree image
            // and flag always match the three flags. Example: with two true, ticking the third
            // sets all-agree; then unticking any one clears it.
            if (USERINFO_TERMSOFUSE_FLAG && SERVICE_TERMSOFUSE_FLAG && LOCATION_TERMSOFUSE_FLAG) {
                allCheck_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_check);
                ALLCHECK_TERMSOFUSE_FLAG = true;
            } else {
                allCheck_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_none);
                ALLCHECK_TERMSOFUSE_FLAG = false;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes this screen, sets SplashActivity.LOGOUT_FLAG, clears every
        // agreement flag and starts SplashActivity; the event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            SplashActivity.LOGOUT_FLAG = true;
            ALLCHECK_TERMSOFUSE_FLAG = false;
            USERINFO_TERMSOFUSE_FLAG = false;
            SERVICE_TERMSOFUSE_FLAG = false;
            LOCATION_TERMSOFUSE_FLAG = false;
            startActivity(new Intent(getBaseContext(), SplashActivity.class));
        } // END OF IF //
        return super.onKeyDown(keyCode, event);
    } // END OF METHOD //

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing here means the next instance starts with nothing agreed, since the static flags
        // would otherwise carry over.
        ALLCHECK_TERMSOFUSE_FLAG = false;
        USERINFO_TERMSOFUSE_FLAG = false;
        SERVICE_TERMSOFUSE_FLAG = false;
        LOCATION_TERMSOFUSE_FLAG = false;
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
        // This clears the permission-request flag in AppConstants, which
        // onRequestPermissionsResult sets to true.
        AppConstants.setIsPermissionRequest(false);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are not bound here; onStart does that after the layout is set.
        setContentView(R.layout.termsofuse_activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //request permission guide
        AppConstants.setIsPermissionRequest(true);

        switch (requestCode) {
            // Only request code 1000 is handled, and it moves on to car registration whatever
            // grantResults holds.
            case 1000:
                //move to RegisterCar Activity
                SplashActivity.moveToRegisterCarMainActivity(this);
                break;
        }
    }
} // END OF CLASS //
