/*
 * Shows one of three terms documents in a WebView, chosen by the static termsType that a caller
 * sets through checkTermsOfUse before starting this activity. onCreate inflates the layout and
 * then calls initView, which binds the views, sets the title and loads the page for that type.
 * Pressing the agree button writes into TermsOfUseActivity's static flags and image views, then
 * finishes. The back arrow and the back key both start a fresh TermsOfUseActivity and finish this
 * one.
 */
package nortatia.obdproject.Splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.config.WebViewHelper;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

/**
 * 서비스 약관 상세페이지 Activity 클래스
 */
public class Detail_TermsOfUseActivity extends AppCompatActivity implements View.OnClickListener {
    // 어떤 약관인지 판별할 변수
    // 1. Userinfo_TermsOfUse, 2. Service_TermsOfUse, 3. Location_TermsOfUse
    public static int termsType;
    public WebView webView;
    public ProgressBar progressBar;

    public TextView titleView;

    // 동의 버튼
    public Button checkButton;

    // 초기화
    public final void initView() {
        // Any exception while binding or loading is only printed, which leaves the screen partly
        // set up.
        try {
            // 타이틀
            titleView = findViewById(R.id.detail_termsOfUse_Title);
            // 텍스트 뷰
            webView = findViewById(R.id.detail_termsOfUse_Text);
            // 동의 버튼
            checkButton = findViewById(R.id.checkDetailTermsOfUseButton);
            LinearLayout ll_temrsofuse_back = findViewById(R.id.ll_temrsofuse_back);
            // The back arrow opens a new TermsOfUseActivity and finishes this screen.
            ll_temrsofuse_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        try {
                            Intent intent = new Intent(Detail_TermsOfUseActivity.this, TermsOfUseActivity.class);
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            progressBar = findViewById(R.id.pb_webProgressbar);
            // 리스너 할당
            checkButton.setOnClickListener(this);

            // 타이틀 결정
            switch (termsType) {
                // 1. Userinfo_TermsOfUse
                case 1:
                    titleView.setText(R.string.terms_privacyPolicy);
                    break;
                // 2. Service_TermsOfUse
                case 2:
                    titleView.setText(R.string.terms_termsOfService);
                    break;
                // 3. Location_TermsOfUse
                case 3:
                    titleView.setText(R.string.terms_gps);
                    break;
            }
            // Settings are applied here, before the runnable below calls loadUrl, so they are in
            // place for the first load.
            WebViewHelper.setSettings(webView, progressBar);
            // initView is called from onCreate on the UI thread, so runOnUiThread runs this
            // immediately rather than posting it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A termsType outside 1 to 3 matches no case, so no page loads and the title
                    // keeps its layout text.
                    switch (termsType) {
                        // 1. Userinfo_TermsOfUse
                        case 1:
                            webView.loadUrl("https://company.example/sub/_privacy");
                            break;
                        // 2. Service_TermsOfUse
                        case 2:
                            webView.loadUrl("https://company.example/sub/_service");
                            break;
                        // 3. Location_TermsOfUse
                        case 3:
                            // Calling equals on the literal avoids an exception when language is
                            // null; null or any language other than "ko" loads the English page.
                            if ("ko".equals(MainActivity.language))
                                webView.loadUrl("https://server2.maker.example/doc/location/ko");
                            else
                                webView.loadUrl("https://server2.maker.example/doc/location/en");
                            break;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then a fresh TermsOfUseActivity is started so
        // the list screen is shown again.
        super.onBackPressed();
        try {
            Intent intent = new Intent(this, TermsOfUseActivity.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Methods for implementing event listener
    // 버튼 이미지, Flag값 변경
    @Override
    public void onClick(View v) {
        // Only the agree button changes state; the view still finishes at the end.
        if (v.getId() == R.id.checkDetailTermsOfUseButton) {
            switch (termsType) {
                // 1. User Info Terms Of Use
                case 1:
                    // These image views are statics bound in TermsOfUseActivity.onStart, so the
                    // check image shows on that screen when it returns.
                    TermsOfUseActivity.userinfo_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_check);
                    TermsOfUseActivity.USERINFO_TERMSOFUSE_FLAG = true;
                    break;
                // 2. Service Terms Of Use
                case 2:
                    TermsOfUseActivity.service_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_check);
                    TermsOfUseActivity.SERVICE_TERMSOFUSE_FLAG = true;
                    break;
                // 3. Location Terms Of Use
                case 3:
                    TermsOfUseActivity.location_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_check);
                    TermsOfUseActivity.LOCATION_TERMSOFUSE_FLAG = true;
                    break;
            }
            // Example: user info and service are already true and location is agreed now, so all
            // three are true and the all-agree image is set. ALLCHECK_TERMSOFUSE_FLAG is not
            // written here; TermsOfUseActivity derives it in onStart and after each of its clicks.
            if (TermsOfUseActivity.USERINFO_TERMSOFUSE_FLAG && TermsOfUseActivity.SERVICE_TERMSOFUSE_FLAG &&
                    TermsOfUseActivity.LOCATION_TERMSOFUSE_FLAG) {
                TermsOfUseActivity.allCheck_termsOfUseButton.setImageResource(R.drawable.ic_radiobtn_check);
            }
        } // END OF IF //
        // Every click on a view routed here finishes the activity, whichever view it was.
        finish();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The layout must be inflated before initView, because findViewById returns views only
            // from the current content view.
            setContentView(R.layout.termsofuse_detail_activity);

            // Initialize a view after being inflated
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This must be called before the activity starts, because initView reads termsType then; being
     * static, the most recent call wins.
     */
    public static void checkTermsOfUse(int type) {
        termsType = type;
    } // END OF METHOD //
}
