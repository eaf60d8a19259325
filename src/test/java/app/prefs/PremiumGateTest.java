/*
 * Checks the gates in AppSettings against billing and trial state, and the per-user JSON list of
 * changed VINs that CarPrefs keeps. Each test starts from a fresh context, so prefs set here do
 * not leak between tests.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.config.BillingManager;
import app.config.TrialManager;
import app.config.VinRecord;
import app.core2.CarInfoManager;
import com.google.gson.Gson;
import testutil.CoreHarness;

@RunWith(RobolectricTestRunner.class)
public class PremiumGateTest {

    @Test
    public void gateStaysShutUnpaidWithAPlainAdapterAndTheTrialOpensItForADay() {
        // With an adapter named OBDII, no billing and no trial, every gate answers false.
        Context c = CoreHarness.fresh();
        new CarPrefs().setOBDName(c, "OBDII");
        CarInfoManager.setObdSN("00:1D:A5:68:98:8B");
        assertFalse(BillingManager.isBilling());
        assertFalse(AppSettings.isObdInfocarConnected());
        assertFalse(AppSettings.isObdInfocar());
        assertFalse(AppSettings.isObdInfocarForMonitoring());

        TrialManager.activateTrial(c);
        assertTrue(TrialManager.isActivateTrial(c));
        assertTrue(AppSettings.isObdInfocar());
        assertFalse("the trial does not count as a connected paid adapter", AppSettings.isObdInfocar(true));
        assertFalse("monitoring keeps its answer until it is reset", AppSettings.isObdInfocarForMonitoring());
        AppSettings.initIsObdInfocarForMonitoring();
        assertTrue(AppSettings.isObdInfocarForMonitoring());

        // The trial start is stored under "Trial" as epoch milliseconds in a string. Moving it
        // back 86,400,000 + 1,000 ms makes it a day and a second old, so the trial reads as
        // expired and the gate shuts again.
        long dayAndASecondAgo = System.currentTimeMillis() - 24 * 3600 * 1000L - 1000;
        TrialManager.getEditor(c).putString("Trial", String.valueOf(dayAndASecondAgo)).apply();
        assertTrue(TrialManager.isTrialExpired(c));
        assertFalse(AppSettings.isObdInfocar());
    }

    /** New VINs read for a car are listed under its first VIN, in a list of the signed-in user's own. */
    @Test
    public void carsWhoseVinChangedAreListedUnderTheirFirstVinPerUser() {
        Context c = CoreHarness.fresh();
        CarPrefs prefs = new CarPrefs();
        CarInfoManager.setUserId("user@example.com");
        // Each call records a new VIN under an origin VIN. The two calls for KMHEC41 merge into
        // one record holding both new VINs in call order, so the list has two records, read back
        // with Gson through CarListType.
        prefs.setSyncCars(c, "KMHEC41", "KMHEC42");
        prefs.setSyncCars(c, "KMHEC41", "KMHEC43");
        prefs.setSyncCars(c, "5NPE241", "5NPE242");
        ArrayList<VinRecord> cars = new Gson().fromJson(prefs.getSyncCars(c), new CarListType().getType());
        assertEquals(2, cars.size());
        assertEquals("[KMHEC42, KMHEC43]", cars.get(0).getNewVins().toString());
        assertEquals("5NPE241", cars.get(1).getOriginVin());
        CarInfoManager.setUserId("other@example.com");
        assertNull("each user has a list of its own", prefs.getSyncCars(c));
    }
}
