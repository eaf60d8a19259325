/*
 * Drives the app's sign-in screens end to end under Robolectric. Each test starts from
 * SyncHarness.fresh() and runs a local RestServer inside try/finally, so the server is stopped
 * even when an assertion fails. Each test taps the splash's provider buttons and follows the
 * activity that each tap starts. Results are read back from the CarInfoManager session statics and
 * the saved user rows, while the Robolectric shadows report the next started activity and the
 * latest dialog.
 */
package sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core2.CarInfoManager;
import app.main.listeners.MainMenuFragment;
import app.model.option.AddMyCarFragment;
import app.obd.user.UserInfo;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;
import nortatia.obdproject.Splash.TermsOfUseActivity;
import restserver.RestServer;
import testutil.AppHarness;
import testutil.CarsHarness;
import testutil.SyncHarness;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * A new Google account signs up with its car, which keeps the sign-in's type and password;
     * the next start goes straight to the main menu; the user logs out from the drawer and signs in
     * again with Google.
     */
    @Test
    public void logoutReturnsToTheSplashAndGoogleSignsBackIn() throws Exception {
        SyncHarness.fresh();
        RestServer server = AppHarness.startServer();
        try {
            // CarsHarness.car searches only the signed-in user's visible rows for the car name, so
            // a sign-up that saved no such car fails here on null.
            UserInfo car = CarsHarness.car(SyncHarness.signUpGoogleWithCar(), AppHarness.CAR_NAME);
            // Both fields are joined into one string so a single assertion checks them: the type
            // must be Google and the password must equal the Google account id.
            assertEquals("Google " + SyncHarness.GOOGLE_ID, car.userType + " " + car.userPasswd);
        } finally {
            server.stop();
        }
        // A second fresh start separates the later run of the app from the sign-up. launch() below
        // throws unless the splash goes straight to MainActivity, so the saved account must carry
        // over.
        SyncHarness.fresh();
        ConnectivityManager network = (ConnectivityManager) AppHarness.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);  // offline: signing in and out needs no server
        MainActivity main = AppHarness.launch();

        main.findViewById(R.id.tv_drawer_logout).performClick();
        AppHarness.idle();
        // The logout tap opens a confirmation dialog, and idling lets it show before its positive
        // button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogPositive).performClick();
        assertTrue(main.isFinishing());
        // The finishing main screen's next started activity must be the splash, and that same
        // intent is handed to SyncHarness.splash.
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());
        SplashActivity splash = SyncHarness.splash(back);
        assertNull("no automatic sign-in after logout", shadowOf(splash).getNextStartedActivity());
        // A visible Google button shows that the splash offers sign-in again instead of moving on.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_googleLogin).getVisibility());

        SyncHarness.tapGoogle(splash);
        Intent next = SyncHarness.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppHarness.CAR_NAME, CarInfoManager.getCarName());
        // Robolectric only records the intent, so it is started by hand here; after a second of
        // looper time the main menu must be the current page.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        AppHarness.idleFor(1000);
        assertTrue(MainActivity.getCurrentFragment() instanceof MainMenuFragment);
    }

    /**
     * New accounts go through the terms to the car registration as themselves: Google (through
     * to a skipped registration), Facebook without an e-mail (its id stands in), Apple; a
     * cancelled sign-in stays on the splash.
     */
    @Test
    public void newAccountsReachTheCarRegistrationAsThemselves() throws Exception {
        SyncHarness.fresh();
        RestServer server = AppHarness.startServer();
        try {
            SplashActivity splash = SyncHarness.splash(null);
            splash.findViewById(R.id.btn_facebookLogin).performClick();
            splash.findViewById(R.id.btn_appleLogin).performClick();
            splash.findViewById(R.id.btn_googleLogin).performClick();
            // The first activity started after the three taps is the Google request, since it is
            // both the next started-for-result and the next started activity; the Facebook and
            // Apple taps, with no account set, started nothing.
            Intent signIn = shadowOf(splash).getNextStartedActivityForResult().intent;
            assertEquals(signIn, shadowOf(splash).getNextStartedActivity());
            // Answering the sign-in request with RESULT_CANCELED and no data must leave the app on
            // the splash.
            shadowOf(splash).receiveResult(signIn, Activity.RESULT_CANCELED, null);
            AppHarness.idle();
            assertNull("cancelled sign-ins stay on the splash", shadowOf(splash).getNextStartedActivity());

            // This Facebook token and profile carry no e-mail, so the assertions below expect the
            // profile id to be saved as the e-mail and the profile name as the user name.
            AccessToken.setCurrentAccessToken(new AccessToken("fb-7001"));
            Profile.setCurrentProfile(new Profile("fb-7001", "Jun Lee"));
            splash.findViewById(R.id.btn_facebookLogin).performClick();
            assertEquals(TermsOfUseActivity.class.getName(), SyncHarness.nextStarted(splash).getComponent().getClassName());
            assertEquals("fb-7001", CarInfoManager.getUserEmail());
            assertEquals("Jun Lee", CarInfoManager.getUserName());
            assertEquals("Facebook", CarInfoManager.getUserType());

            // This Apple account does have an e-mail; a new splash is built for it, and its
            // provider id must become the user id, with the type Apple.
            FirebaseAuth.getInstance().setProviderAccount("apple.com", "001234.apple", "Ara Choi", "ara@example.com");
            SplashActivity apple = SyncHarness.splash(null);
            apple.findViewById(R.id.btn_appleLogin).performClick();
            assertEquals(TermsOfUseActivity.class.getName(), SyncHarness.nextStarted(apple).getComponent().getClassName());
            assertEquals("001234.apple", CarInfoManager.getUserId());
            assertEquals("Apple", CarInfoManager.getUserType());

            // The car registration page must keep the activity alive, and skipping it reaches the
            // main menu within a second of looper time.
            MainActivity main = SyncHarness.toCarRegistration();
            assertFalse("the signed-in user stays for the car registration", main.isFinishing());
            assertTrue(MainActivity.getCurrentFragment() instanceof AddMyCarFragment);
            main.findViewById(R.id.tv_addMyCar_skip).performClick();
            AppHarness.idleFor(1000);
            assertTrue(MainActivity.getCurrentFragment() instanceof MainMenuFragment);
            // The first row saved under the Google id must hold the harness e-mail and the Google
            // type, which shows the registration was made as the Google user.
            UserInfo saved = new CarInfoManager().getUserinfoArrayAllList(main, SyncHarness.GOOGLE_ID).get(0);
            assertEquals(SyncHarness.EMAIL, saved.userEmail);
            assertEquals("Google", saved.userType);
        } finally {
            server.stop();
        }
    }

    /** An Apple account that shares no e-mail signs in too, its id standing in for the e-mail. */
    @Test
    public void appleAccountWithoutAnEmailSignsIn() throws Exception {
        SyncHarness.fresh();
        RestServer server = AppHarness.startServer();
        try {
            // No e-mail is given, so the provider id is expected in the e-mail field.
            FirebaseAuth.getInstance().setProviderAccount("apple.com", "004321.apple", "Min Park", null);
            SplashActivity apple = SyncHarness.splash(null);
            apple.findViewById(R.id.btn_appleLogin).performClick();
            assertEquals(TermsOfUseActivity.class.getName(), SyncHarness.nextStarted(apple).getComponent().getClassName());
            assertEquals("004321.apple", CarInfoManager.getUserEmail());
            assertEquals("Apple", CarInfoManager.getUserType());
        } finally {
            // The account is cleared in finally so that no later test finds this Apple account
            // set.
            FirebaseAuth.getInstance().setProviderAccount("apple.com", null, null, null);
            server.stop();
        }
    }
}
