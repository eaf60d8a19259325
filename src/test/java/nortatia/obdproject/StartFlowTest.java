/*
 * Walks the first run and the terms-of-use details through real activity launches. Each activity
 * is built from the intent that the one before it started, as recorded by Robolectric: splash,
 * then terms of use, then MainActivity with the register-car flag, then the car form.
 * AppHarness.fresh clears state before each test. In the first test it is called again before
 * AppHarness.launch, to show that the next start skips splash and terms.
 */
package nortatia.obdproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core2.CarInfoManager;
import app.main.listeners.MainMenuFragment;
import app.obd.user.UserInfo;
import app.model.option.AddMyCarFragment;
import app.prefs.CarPrefs;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.Splash.Detail_TermsOfUseActivity;
import nortatia.obdproject.Splash.SplashActivity;
import nortatia.obdproject.Splash.TermsOfUseActivity;
import testutil.AppHarness;
import testutil.CarsHarness;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Test
    public void firstRunGoesThroughTermsAndGuestSignInToCarRegistration() {
        AppHarness.fresh();
        // The splash is given two seconds of idle time before the guest login button is used.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHarness.idleFor(2000);
        splash.findViewById(R.id.btn_guestLogin).performClick();
        AppHarness.idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TermsOfUseActivity.class.getName(), next.getComponent().getClassName());

        TermsOfUseActivity terms = Robolectric.buildActivity(TermsOfUseActivity.class, next).setup().get();
        terms.findViewById(R.id.checkTermsOfUseButton).performClick();
        // The confirm button does nothing until the terms are agreed: the page stays open and no
        // activity is started.
        assertNotNull("nothing agreed yet", terms.findViewById(R.id.checkTermsOfUseButton));
        assertEquals(null, shadowOf(terms).getNextStartedActivity());
        // Agreeing to everything at once lets the same confirm button move on.
        terms.findViewById(R.id.allCheck_termsOfUseLayout).performClick();
        terms.findViewById(R.id.checkTermsOfUseButton).performClick();
        Intent main = shadowOf(terms).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The register-car flag makes MainActivity open the add-car page first instead of the
        // menu.
        assertTrue(main.getBooleanExtra(MainActivity.registerCarTag, false));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        AppHarness.idleFor(1000);
        assertTrue(MainActivity.getCurrentFragment() instanceof AddMyCarFragment);

        // the first car, then the main menu
        EditText name = activity.findViewById(R.id.et_addMyCar_name);
        // The name field gets focus before its text is set; maker, model and year are then picked
        // in that order through CarsHarness.
        name.requestFocus();
        name.setText("First car");
        CarsHarness.choose(activity, R.id.tv_addMyCar_maker, "Hyundai");
        CarsHarness.choose(activity, R.id.tv_addMyCar_model, "Sonata");
        CarsHarness.choose(activity, R.id.tv_addMyCar_year, "2020");
        activity.findViewById(R.id.btn_addMyCar).performClick();
        AppHarness.idle();
        // Saving the car asks for confirmation, and the positive button completes the
        // registration.
        CarsHarness.latestDialog().findViewById(R.id.btn_dialogPositive).performClick();
        AppHarness.idleFor(1000);
        assertTrue(MainActivity.getCurrentFragment() instanceof MainMenuFragment);
        assertEquals("GUEST", CarInfoManager.getUserId());
        UserInfo car = CarsHarness.car(activity, "First car");
        // The guest sign-in stores the car with user type Guest and the GUEST password, and also
        // keeps GUEST as the login user in CarPrefs.
        assertEquals("Guest GUEST", car.userType + " " + car.userPasswd);
        assertEquals("GUEST", new CarPrefs().getLoginUser(activity));

        // the next start goes straight to the main menu with that car
        AppHarness.fresh();
        AppHarness.launch();
        // The new launch opens straight on the main menu and loads the car saved above as the
        // current car.
        assertTrue(MainActivity.getCurrentFragment() instanceof MainMenuFragment);
        assertEquals("First car", CarInfoManager.getCarName());
    }

    @Test
    public void aTermsDetailPageShowsItsTextAndAgreesItsItem() {
        AppHarness.fresh();
        TermsOfUseActivity terms = Robolectric.buildActivity(TermsOfUseActivity.class).setup().get();
        // The detail link of the location item opens its own detail activity.
        terms.findViewById(R.id.location_termsOfUseDetailText).performClick();
        Intent next = shadowOf(terms).getNextStartedActivity();
        assertEquals(Detail_TermsOfUseActivity.class.getName(), next.getComponent().getClassName());

        Detail_TermsOfUseActivity detail = Robolectric.buildActivity(Detail_TermsOfUseActivity.class, next).setup().get();
        WebView page = detail.findViewById(R.id.detail_termsOfUse_Text);
        // The terms text is a web page loaded into the WebView, not text from the app's resources.
        assertEquals("https://server2.maker.example/doc/location/en", shadowOf(page).getLastLoadedUrl());
        detail.findViewById(R.id.checkDetailTermsOfUseButton).performClick();
        // Agreeing on the detail page sets the static flag that the terms page reads, then closes
        // the detail page.
        assertTrue(TermsOfUseActivity.LOCATION_TERMSOFUSE_FLAG);
        assertTrue(detail.isFinishing());
    }
}
