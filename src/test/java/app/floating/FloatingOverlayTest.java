/*
 * Turns the floating-button setting on, connects a simulated car and sends MainActivity to the
 * background, then runs the service the app asked to start and waits for its overlay to show the
 * drive. Robolectric records started services instead of running them, so the test takes the
 * recorded intent and builds the service from it. The service's views and FloatingOverlay's gauge
 * and distance are read through static fields while ObdHarness.runUntil polls.
 */
package app.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import app.prefs.AppSettings;
import nortatia.obdproject.FloatingService.OutFloatingService;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import testutil.AppHarness;
import testutil.LiveHarness;
import testutil.ObdHarness;

@RunWith(RobolectricTestRunner.class)
public class FloatingOverlayTest {

    /**
     * Set only once the service is built; stays null if the test fails earlier, hence tearDown's
     * check.
     */
    private ServiceController<OutFloatingService> service;

    @After
    public void tearDown() {
        if (service != null) {
            // Destroyed before the harness reset so the service stops before shared state is
            // cleared.
            service.destroy();
        }
        ObdHarness.reset();
        LiveHarness.reset();
    }

    /**
     * With the floating button on, sending the app to the background during a drive starts
     * the overlay, which shows the car's speed on its arc and the distance driven.
     */
    @Test
    public void overlayShowsTheDriveWhileTheAppIsInTheBackground() throws Exception {
        MainActivity activity = LiveHarness.start();
        // Drawing over other apps is allowed up front, before the switch is turned on.
        ShadowSettings.setCanDrawOverlays(true);
        LiveHarness.tapTile(activity, "SETTING");
        LiveHarness.tap(activity, R.id.sw_basicSetting_floatingButton);
        assertTrue(AppSettings.getFloatingBtn(activity));
        activity.onBackPressed();
        AppHarness.idle();
        ObdHarness.connectWifi(activity, LiveHarness.carAt(20), 6);

        // Pause and then stop, in the order Android calls them, is what makes the app ask for the
        // service.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(OutFloatingService.class.getName(), started.getComponent().getClassName());
        // The arguments are no flags and start id 1.
        service = Robolectric.buildService(OutFloatingService.class, started).create().startCommand(0, 1);

        assertEquals(View.VISIBLE, OutFloatingService.rl_outFloatingLayout.getVisibility());
        ObdHarness.runUntil(() -> FloatingOverlay.gauge.getValue() == 222  // 40 of 180 km/h
                && LiveHarness.texts(OutFloatingService.out_coordinatorLayout).startsWith("[Distance]")
                && FloatingOverlay.distance > 0, 5000);
        // The distance must end with its km unit.
        assertTrue(LiveHarness.texts(OutFloatingService.out_coordinatorLayout).endsWith("[km]"));
    }
}
