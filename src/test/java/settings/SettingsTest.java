/*
 * Robolectric tests of the settings pages reached from Basic settings in the drawer. They move
 * with SettingsHarness's openSettings, tap and back, which hand back the fragment shown
 * afterwards. Then each test checks that a saved choice reaches the code that reads it:
 * UnitConverter, DateUtil, AlertSettings, AppSettings, the error log, the HUD, the adapter set-up,
 * the local databases or the stub REST server. Statics a test changes are reset in the @After
 * method or set at the start of the test that needs them, while system properties, RxJava hooks,
 * the server and the OBD harness are restored in finally blocks.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.SettingsHarness.back;
import static testutil.SettingsHarness.openSettings;
import static testutil.SettingsHarness.tap;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.calendar.ReplayBottomSheet;
import app.config.WebViewHelper;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import app.core2.DiagnosisManager;
import app.log.ErrorLogWriter;
import app.mivalin.UnitConverter;
import app.notice.NoticeFragment;
import app.obd.fragment.ObdConnectFragment;
import app.prefs.AppSettings;
import app.settings.AlertSettings;
import app.settings.AppInformationFragment;
import app.settings.AutoStartSettingFragment;
import app.settings.DeleteAccountFragment;
import app.settings.EventAlertSettingFragment;
import app.settings.EventAlertSubFragment;
import app.settings.FragmentFactory;
import app.settings.HudSettingFragment;
import app.settings.LanguageFragment;
import app.settings.RefreshSettingFragment;
import app.settings.SettingFragment;
import app.settings.VehicleDataCorrectionFragment;
import app.settings2.GasMileageSettingFragment;
import app.settings2.PressSettingFragment;
import app.settings2.TempSettingFragment;
import app.settings2.TimeSettingFragment;
import app.support.BasicSettingFragment;
import app.support.ConnectionMethodFragment;
import app.support.ContactUsFragment;
import app.support.FaqFragment;
import elm327.Elm327Emulator;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import ge.JalteTraDao;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;
import restserver.RestServer;
import testutil.AppHarness;
import testutil.DiagHarness;
import testutil.DriveHarness;
import testutil.ObdHarness;
import testutil.SettingsHarness;
import unit.UnitSettingFragment;
import version.AppVersionTask;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The signed-in user's id in the delete-account test, also used afterwards to look up the
     * local user.
     */
    private static final String USER_ID = "108273645500011";

    /** The language and the hidden manufacturer-data row a test chose stay in statics. */
    @After
    public void backToTheStartValues() {
        MainActivity.language = null;
        AppInformationFragment.EasterEggFlag = false;
    }

    /** Every settings page opens from Basic settings (drawer), and back returns there. */
    @Test
    public void eachSettingsPageOpensFromBasicSettings() {
        MainActivity activity = SettingsHarness.startWithGuestCar();
        // as if the store had been asked earlier in this run: no outside host in tests
        AppInformationFragment.latestVersionResult = "TRUE";
        assertTrue(openSettings(activity) instanceof BasicSettingFragment);
        // Each row pairs a Basic settings view id with the fragment class its tap must show; each
        // tap starts from Basic settings, which the back of the row before must have restored.
        Object[][] rows = {
                {R.id.tv_basicSetting_refresh, RefreshSettingFragment.class},
                {R.id.ll_basicSetting_Language, LanguageFragment.class},
                {R.id.tv_basicSetting_eventAlert, EventAlertSettingFragment.class},
                {R.id.tv_basicSetting_autoFloatingInterval, AutoStartSettingFragment.class},
                {R.id.tv_basicSetting_appInformation, AppInformationFragment.class},
                {R.id.tv_basicSetting_units, UnitSettingFragment.class},
                {R.id.tv_basicSetting_vehicleDataCorrection, VehicleDataCorrectionFragment.class},
                {R.id.tv_basicSetting_carProtocol, SettingFragment.class},
                {R.id.tv_basicSetting_HUD, HudSettingFragment.class},
                {R.id.ll_basicSetting_contact, ContactUsFragment.class},
                {R.id.tv_basicSetting_FAQ, FaqFragment.class},
                {R.id.tv_basicSetting_notice, NoticeFragment.class},
                {R.id.ll_basicSetting_bluetoothSetting, ObdConnectFragment.class},
        };
        for (Object[] row : rows) {
            assertEquals(row[1], tap(activity, (Integer) row[0]).getClass());
            assertTrue(row[1] + " goes back to settings", back(activity) instanceof BasicSettingFragment);
        }
        // the unit pages, the colour picker (from the HUD colours) and the connection method (help of the connect page)
        tap(activity, R.id.tv_basicSetting_units);
        Object[][] units = {
                {R.id.tv_unit_gasMileage, GasMileageSettingFragment.class},
                {R.id.tv_unit_temp, TempSettingFragment.class},
                {R.id.tv_unit_time, TimeSettingFragment.class},
                {R.id.tv_unit_press, PressSettingFragment.class},
        };
        for (Object[] row : units) {
            assertEquals(row[1], tap(activity, (Integer) row[0]).getClass());
            assertTrue(back(activity) instanceof UnitSettingFragment);
        }
        back(activity);
        tap(activity, R.id.tv_basicSetting_HUD);
        // The HUD text colour row opens FragmentFactory, the colour picker used further down.
        assertTrue(tap(activity, R.id.ll_hudSetting_textColor) instanceof FragmentFactory);
        assertTrue(back(activity) instanceof HudSettingFragment);
        back(activity);
        tap(activity, R.id.ll_basicSetting_bluetoothSetting);
        assertTrue(tap(activity, R.id.iv_help) instanceof ConnectionMethodFragment);
        assertTrue(back(activity) instanceof ObdConnectFragment);
        // a guest has no account to delete
        back(activity);
        // The withdrawal row is gone for a guest.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_basicSetting_withdrawal).getVisibility());
    }

    /** Each unit row saves the code that UnitConverter and DateUtil convert with. */
    @Test
    public void eachUnitChoiceConvertsAsUnitConverterExpects() {
        MainActivity activity = SettingsHarness.startWithGuestCar();
        Context c = activity;
        openSettings(activity);
        tap(activity, R.id.tv_basicSetting_units);
        tap(activity, R.id.tv_unit_gasMileage);
        // Each row holds the view, the unit label and the value for 10 km/L: 10 × 2.352 = 23.52
        // MPG, 100 / 10 = 10 L/100km, 10 × 2.825 = 28.25 imperial MPG, 10 × 0.946 = 9.46 and 10 ×
        // 1.137 = 11.37 km/qt for the two quart rows, and 10 × 0.621 = 6.21 mi/L.
        Object[][] economy = {
                {R.id.tv_gasMileage_KPL, "km/L", 10f},
                {R.id.tv_gasMileage_MPG, "MPG", 23.52f},
                {R.id.tv_gasMileage_LP100K, "L/100km", 10f},
                {R.id.tv_gasMileage_ImperialMPG, "MPG", 28.25f},
                {R.id.tv_gasMileage_KPUQ, "km/qt", 9.46f},
                {R.id.tv_gasMileage_KPIQ, "km/qt", 11.37f},
                {R.id.tv_gasMileage_MPL, "mi/L", 6.21f},
        };
        for (Object[] row : economy) {
            tap(activity, (Integer) row[0]);
            assertEquals(row[1], UnitConverter.getLiquidAndDistanceUnit(c));
            assertEquals((Float) row[2], UnitConverter.getLiquidAndDistance(c, 10), 0.01f);
        }
        // After the loop, which ends on mi/L, the speed unit reads MPH.
        assertEquals("MPH", UnitConverter.getSpeedUnit(c));
        back(activity);

        tap(activity, R.id.tv_unit_temp);
        tap(activity, R.id.tv_temp_F);
        // 100 °C in Fahrenheit is 100 × 9/5 + 32 = 212.
        assertEquals(212f, UnitConverter.getTemp(c, 100), 0.001f);
        back(activity);

        tap(activity, R.id.tv_unit_time);
        tap(activity, R.id.tv_time24);
        // The time string is yyyyMMddHHmmss; 13:30 shows as 13:30 in 24-hour mode and as PM 01:30
        // in 12-hour mode.
        assertEquals("13:30", new DateUtil().getTime(c, "20240305133000"));
        tap(activity, R.id.tv_time12);
        assertEquals("PM 01:30", new DateUtil().getTime(c, "20240305133000"));
        back(activity);

        tap(activity, R.id.tv_unit_press);
        tap(activity, R.id.tv_press_psi);
        // 100 kPa gives 14.5 psi (× 0.145) and then 1 bar (÷ 100), and getUnitInputKPa returns the
        // psi label while psi is chosen.
        assertEquals(14.5f, UnitConverter.getPress(c, 100), 0.01f);
        assertEquals("psi", UnitConverter.getUnitInputKPa());
        tap(activity, R.id.tv_press_bar);
        assertEquals(1f, UnitConverter.getPress(c, 100), 0.001f);

        // a page opened again shows the saved choice
        back(activity);
        tap(activity, R.id.tv_unit_temp);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_temp_F).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_temp_C).getVisibility());
    }

    /** Event alerts, auto start and language: each control saves, and the code that reads it sees it. */
    @Test
    public void alertAutoStartAndLanguageChoicesReachTheirReaders() throws Exception {
        MainActivity activity = SettingsHarness.startWithGuestCar();
        openSettings(activity);
        AlertSettings alerts = new AlertSettings();
        tap(activity, R.id.tv_basicSetting_eventAlert);
        assertTrue(tap(activity, R.id.ll_eventAlertSetting_rapidAccel) instanceof EventAlertSubFragment);
        // Normal rapid-acceleration alerts start off, and the sub page's switch turns them on in
        // AlertSettings.
        assertFalse(alerts.isRapidAcelNormal());
        tap(activity, R.id.sw_eventAlertSub_normal);
        assertTrue("EventDetector now alerts on normal rapid acceleration", alerts.isRapidAcelNormal());
        assertTrue(back(activity) instanceof EventAlertSettingFragment);
        tap(activity, R.id.sw_eventAlert_sound);
        assertTrue(alerts.getAlertSound());
        // The all switch turns alerts off: both flags read false, an overlay covers the rows, and
        // tapping a row leaves the page where it is.
        tap(activity, R.id.sw_eventAlert_all);
        assertFalse(alerts.isRapidAcelNormal());
        assertFalse(alerts.isSUA());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v_eventAlertSetting_bluer).getVisibility());
        assertTrue("rows are shut while all alerts are off", tap(activity, R.id.ll_eventAlertSetting_rapidAccel) instanceof EventAlertSettingFragment);
        back(activity);

        tap(activity, R.id.tv_basicSetting_autoFloatingInterval);
        // The auto-start page opens with a dialog, which is dismissed before the row is tapped.
        SettingsHarness.dialog().dismiss();
        tap(activity, R.id.tv_autoStart_noneRunning);
        assertEquals("2", AppSettings.getAutoStart(activity));
        // An error log written for any exception records the auto-start choice as "autoStart : 2".
        File log = new ErrorLogWriter().saveErrorLog(activity, new Exception("test"));
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("autoStart : 2"));
        back(activity);

        tap(activity, R.id.ll_basicSetting_Language);
        tap(activity, R.id.tv_language_de);
        assertEquals("de", AppSettings.getLanguage(activity));
        back(activity);
        // The Basic settings label shows the language's name, German for code de.
        assertEquals("German", ((TextView) activity.findViewById(R.id.tv_basicSetting_Language)).getText().toString());
    }

    /**
     * Fuel price, fuel correction, GPS accuracy, car protocol and HUD colour: the drive, the
     * location filter, the adapter link and the HUD read what the pages save.
     */
    @Test
    public void fuelCorrectionProtocolAndHudColourReachTheirReaders() throws Exception {
        MainActivity activity = SettingsHarness.startWithGuestCar();
        openSettings(activity);
        tap(activity, R.id.ll_basicSetting_fuelCost);
        Dialog prices = SettingsHarness.dialog();
        ((EditText) prices.findViewById(R.id.et_oilPrice_gasoline)).setText("1650");
        prices.findViewById(R.id.btn_dialogOilPrice).performClick();
        AppHarness.idle();
        assertEquals("the price of the car's fuel, for the drive cost", "1650", AppSettings.getFuelPrice(activity));
        // The preview cost ends with the price grouped by thousands, 1,650.
        assertTrue(((TextView) activity.findViewById(R.id.tv_basicSetting_preViewCost)).getText().toString().endsWith("1,650"));

        tap(activity, R.id.tv_basicSetting_vehicleDataCorrection);
        // The correction reads 1 while its switch is off.
        assertEquals(1f, AppSettings.getFuelCorrection(activity), 0f);
        tap(activity, R.id.sw_fuelEffciencyCorrection);
        EditText factor = activity.findViewById(R.id.et_simpleFuelEffciency);
        factor.setText("1.5");
        tap(activity, R.id.btn_fuelCorrection);
        assertEquals("DrvAlgorithm multiplies economy by this", 1.5f, AppSettings.getFuelCorrection(activity), 0.001f);
        // The saved 1.5 is shown back with two decimals.
        assertEquals("1.50", factor.getText().toString());
        factor.setText("2.5");
        tap(activity, R.id.btn_fuelCorrection);
        // 2.5 is refused and 1.5 stays.
        assertEquals("out of 0.1-2.0: not saved", 1.5f, AppSettings.getFuelCorrection(activity), 0.001f);
        tap(activity, R.id.sw_fuelEffciencyCorrection);
        assertEquals("correction off", 1f, AppSettings.getFuelCorrection(activity), 0f);
        tap(activity, R.id.tv_gpsAccuracy);
        // Row 2 of the accuracy dialog saves 150.
        choose(2);
        assertEquals("fixes less accurate than this are dropped", 150, AppSettings.getGpsAccuracy(activity, false));
        back(activity);

        tap(activity, R.id.tv_basicSetting_HUD);
        tap(activity, R.id.ll_hudSetting_textColor);
        FragmentFactory picker = (FragmentFactory) MainActivity.getCurrentFragment();
        // Red from the picker is saved as a colour string that Color.parseColor turns back into
        // red, and the HUD's rpm text takes that colour.
        picker.colorPickerView.selectByHsvColor(Color.RED);
        assertTrue("back to the HUD settings", tap(activity, R.id.tv_txtOptionMenu) instanceof HudSettingFragment);
        assertEquals(Color.RED, Color.parseColor(AppSettings.getHudTextColor(activity)));
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.tv_hud_rpm)).getCurrentTextColor());
        back(activity);

        tap(activity, R.id.tv_basicSetting_carProtocol);
        tap(activity, R.id.tv_setATProtocol);
        // Row 6 of the protocol dialog saves ATSP6, which the adapter set-up sends on the next
        // Wi-Fi connection.
        choose(6);
        assertEquals("ATSP6", AppSettings.getATProtocol(activity));
        Elm327Emulator emulator = ObdHarness.connectWifi(activity);
        try {
            assertTrue("the adapter set-up sends the chosen protocol", emulator.getCommandLog().contains("ATSP6"));
        } finally {
            // The reset runs whether or not the assertion passes.
            ObdHarness.reset();
        }
    }

    /** Reset data hides only the data sets ticked, for this user. */
    @Test
    public void resetDataHidesOnlyTheChosenData() {
        MainActivity activity = SettingsHarness.startWithGuestCar();
        int userSN = CarInfoManager.getUserSN();
        // One drive and one diagnosis run are saved for the guest user before the reset page is
        // used.
        DriveHarness.saveDrive("20240305090000", 120, 90, 80);
        DiagHarness.saveRun("20240305100000", "P0301", "", "");
        JalteTraDao drives = JalteTraDao.getInstance(activity, "InfoCar.db", null, 23);
        openSettings(activity);
        tap(activity, R.id.tv_basicSetting_refresh);
        tap(activity, R.id.btn_refreshSetting_reset);
        // With nothing ticked, the reset button opens no dialog.
        assertEquals("nothing ticked: the button does nothing", null, ShadowDialog.getLatestDialog());
        tap(activity, R.id.ll_refreshSetting_jalteTraReset);
        tap(activity, R.id.btn_refreshSetting_reset);
        SettingsHarness.dialog().findViewById(R.id.btn_dialogPositive).performClick();
        AppHarness.idle();
        // Only the drive set was ticked, so this user's drives are gone while the diagnosis stays.
        assertEquals(0, drives.getJaltetraList(userSN).size());
        assertEquals("diagnoses kept", 1, new DiagnosisManager().getDiagnosisList(userSN).size());
        // The tick is cleared after the reset, and the next tap finds no dialog showing.
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_refreshSetting_jalteTraReset)).isChecked());
        tap(activity, R.id.btn_refreshSetting_reset);
        assertFalse("nothing ticked after the reset: the button does nothing", SettingsHarness.dialog().isShowing());

        // Select-all ticks every set, so the diagnosis goes too.
        tap(activity, R.id.ll_refreshSetting_allSelect);
        tap(activity, R.id.btn_refreshSetting_reset);
        SettingsHarness.dialog().findViewById(R.id.btn_dialogPositive).performClick();
        AppHarness.idle();
        assertEquals(0, new DiagnosisManager().getDiagnosisList(userSN).size());
    }

    /** Delete account (signed-in user): the server hides the user, the local user goes, and the app signs out. */
    @Test
    public void deleteAccountHidesTheUserOnTheServerAndSignsOut() throws Exception {
        SettingsHarness.fresh();
        RestServer server = AppHarness.startServer();
        try {
            MainActivity activity = SettingsHarness.startSignedIn(USER_ID, "driver@example.com");
            String userKey = CarInfoManager.getUserKey();
            openSettings(activity);
            assertTrue(tap(activity, R.id.tv_basicSetting_withdrawal) instanceof DeleteAccountFragment);
            tap(activity, R.id.btn_deleteAccount_confirm);
            // Before the agreement row is ticked, the confirm button opens no dialog.
            assertEquals("not agreed yet", null, ShadowDialog.getLatestDialog());
            tap(activity, R.id.ll_deleteAccount_agree);
            tap(activity, R.id.btn_deleteAccount_confirm);
            SettingsHarness.dialog().findViewById(R.id.btn_dialogPositive).performClick();
            // The one-element array lets the polling lambda keep the intent it finds.
            Intent[] next = new Intent[1];
            SettingsHarness.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(SplashActivity.class.getName(), next[0].getComponent().getClassName());
            boolean hidden = false;
            // A server user row with this user's key and userIsHidden "1" must exist: the user is
            // marked hidden, not removed.
            for (JsonObject user : server.rows("user")) {
                hidden |= userKey.equals(user.get("userKey").getAsString()) && "1".equals(user.get("userIsHidden").getAsString());
            }
            assertTrue(hidden);
            // The local user record for this id is gone.
            assertTrue(new CarInfoManager().getUserinfoArrayAllList(activity, USER_ID).isEmpty());
        } finally {
            server.stop();
        }
    }

    /**
     * Connection method and FAQ load their help pages from the web base; app information shows the
     * version; the FAQ's 1:1 link opens Contact us, which mails the car and app details.
     */
    @Test
    public void helpPagesLoadAndContactUsMailsTheDetails() {
        // The web base points at a loopback address, and each help page builds its URL from it:
        // connection/en, faq/index with mode and lang.
        System.setProperty("web.base.url", "http://127.0.0.1:9/doc/");
        try {
            MainActivity activity = SettingsHarness.startWithGuestCar();
            openSettings(activity);
            tap(activity, R.id.ll_basicSetting_bluetoothSetting);
            ConnectionMethodFragment method = (ConnectionMethodFragment) tap(activity, R.id.iv_help);
            assertEquals("http://127.0.0.1:9/doc/connection/en", shadowOf(method.webView).getLastLoadedUrl());
            back(activity);
            back(activity);

            // app information: the version, the store check of earlier in this run (no outside host in
            // tests), and six quick taps on the logo show the manufacturer-data row in settings
            AppInformationFragment.latestVersionResult = "TRUE";
            tap(activity, R.id.tv_basicSetting_appInformation);
            assertEquals(activity.getString(R.string.setting_appInfo_latestVersion),
                    ((TextView) activity.findViewById(R.id.tv_appinformation_versionCheck)).getText().toString());
            // Six taps on the logo set the flag that shows the manufacturer-data row; the @After
            // method clears it.
            for (int i = 0; i < 6; i++) {
                activity.findViewById(R.id.iv_appLogo).performClick();
            }
            back(activity);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_basicSetting_ManufacturerData).getVisibility());

            FaqFragment faq = (FaqFragment) tap(activity, R.id.tv_basicSetting_FAQ);
            assertEquals("http://127.0.0.1:9/doc/faq/index?mode=light&lang=en", shadowOf(faq.wv_faq).getLastLoadedUrl());
            ((WebViewHelper) shadowOf(faq.wv_faq).getJavascriptInterface("oneOnOne")).oneOnOne();
            AppHarness.idle();
            ContactUsFragment contact = (ContactUsFragment) MainActivity.getCurrentFragment();
            assertEquals(ContactUsFragment.ContactEnterFlag.FAQ, contact.getEnterFlag());
            tap(activity, R.id.cl_contactUs_category);
            ReplayBottomSheet sheet = (ReplayBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("ContactUsFragment");
            // Child 1 of the category sheet selects APP_FEATURE.
            sheet.recyclerView.getChildAt(1).performClick();
            AppHarness.idleFor(200);
            assertEquals(ContactUsFragment.ContactCategory.APP_FEATURE, contact.getCategory());
            contact.contentInput.setText("The fuel page shows no price.");
            // Sending returns to the FAQ and starts an ACTION_SEND intent to the support address;
            // its body holds the typed text and the guest car's Sonata and 2020 details.
            assertTrue("back to the FAQ", tap(activity, R.id.tv_send_contact_us) instanceof FaqFragment);
            Intent mail = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertEquals("support@contact.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            String body = mail.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(body, body.contains("The fuel page shows no price.") && body.contains("Sonata") && body.contains("2020"));
        } finally {
            // The property is cleared even if an assertion failed, so later tests build their help
            // URLs without this base.
            System.clearProperty("web.base.url");
        }
    }

    /** Picks a row of the single-choice dialog shown last and confirms it. */
    private static void choose(int row) {
        Dialog choice = SettingsHarness.dialog();
        ((RadioButton) ((RadioGroup) choice.findViewById(R.id.rg_radioGroup)).getChildAt(row)).setChecked(true);
        choice.findViewById(R.id.btn_dialogSingle).performClick();
        AppHarness.idle();
    }

    /**
     * The store check answers after app information was left and opened again: the page shown
     * then gets the answer.
     */
    @Test
    public void aLateVersionAnswerReachesTheAppInformationPageShownThen() {
        MainActivity activity = SettingsHarness.startWithGuestCar();
        // the store checks started below are held (no outside host in tests); the answer is sent
        // as the check sends it
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> new TestScheduler());
        try {
            openSettings(activity);
            tap(activity, R.id.tv_basicSetting_appInformation);
            back(activity);
            tap(activity, R.id.tv_basicSetting_appInformation);
            // sendResult is called with the app's own version after the page was left and opened
            // again, and the page shown at that point displays the latest-version text.
            new AppVersionTask().sendResult(AppInformationFragment.appVersion);
            AppHarness.idle();
            assertEquals(activity.getString(R.string.setting_appInfo_latestVersion),
                    ((TextView) activity.findViewById(R.id.tv_appinformation_versionCheck)).getText().toString());
        } finally {
            // RxJava's scheduler hooks are restored even if an assertion failed.
            RxJavaPlugins.reset();
        }
    }
}
