/*
 * Chooses a HUD style and a speed limit in HudSettingFragment, checks they are stored, then opens
 * the HUD with a simulated car and checks the style, the live speed and rpm and the over-limit
 * warning. The speed is drawn as separate tens and ones digits, so the wait compares each digit
 * field. The last step flips the HUD through its popup menu and reads the view's scale.
 */
package app.gauge2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppSettings;
import app.settings.HudSettingFragment;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import testutil.AppHarness;
import testutil.LiveHarness;
import testutil.ObdHarness;

@RunWith(RobolectricTestRunner.class)
public class HudTest {

    @After
    public void tearDown() {
        ObdHarness.reset();
        LiveHarness.reset();
    }

    /**
     * The HUD style and speed limit chosen in the HUD settings are saved, and the HUD then
     * shows that style with the car's speed and rpm, blinking its warning over the limit.
     */
    @Test
    public void hudSettingsAreSavedAndTheHudShowsTheCarOverItsLimit() throws Exception {
        MainActivity activity = LiveHarness.start();
        LiveHarness.tapTile(activity, "SETTING");
        LiveHarness.tap(activity, R.id.tv_basicSetting_HUD);
        assertTrue(MainActivity.getCurrentFragment() instanceof HudSettingFragment);

        LiveHarness.tap(activity, R.id.ll_hudSetting_gaugeType);
        RadioGroup styles = LiveHarness.dialog().findViewById(R.id.rg_radioGroup);
        ((RadioButton) styles.getChildAt(1)).setChecked(true);
        LiveHarness.clickInDialog(R.id.btn_dialogSingle);
        assertEquals("GAUGE 2", AppSettings.getHudGaugeTheme(activity));

        LiveHarness.tap(activity, R.id.ll_hudSetting_limtSpeed);
        ((EditText) LiveHarness.dialog().findViewById(R.id.et_dialogDirectInput)).setText("30");
        // btn_dialogDirectInput accepts the typed limit, stored as a number and shown with its
        // unit.
        LiveHarness.clickInDialog(R.id.btn_dialogDirectInput);
        assertEquals(30, (int) AppSettings.getLimitSpeed(activity));
        assertEquals("30km/h", ((TextView) activity.findViewById(R.id.tv_limitSpeed)).getText().toString());

        activity.onBackPressed();
        AppHarness.idle();
        // The second back leaves settings for the main screen and its tiles.
        activity.onBackPressed();
        AppHarness.idle();
        ObdHarness.connectWifi(activity, LiveHarness.carAt(20), 6);
        LiveHarness.tapTile(activity, "HUD");
        assertTrue(MainActivity.getCurrentFragment() instanceof HudFragment);
        assertEquals("the second style's scale ends at 180", "180",
                ((TextView) activity.findViewById(R.id.tv_hud_gauge_2_ind6)).getText().toString());

        TextView tens = activity.findViewById(R.id.tv_hud_gauge_2_10);
        TextView ones = activity.findViewById(R.id.tv_hud_gauge_2_1);
        TextView rpm = activity.findViewById(R.id.tv_hud_rpm);
        // Speed 40 is split into tens "4" and ones "0".
        ObdHarness.runUntil(() -> "4".contentEquals(tens.getText()) && "0".contentEquals(ones.getText())
                && "1800".contentEquals(rpm.getText()), 5000);
        View warning = activity.findViewById(R.id.rl_limitSpeed);
        // 40 is above the 30 limit, so the warning must appear within the wait.
        ObdHarness.runUntil(() -> warning.getVisibility() == View.VISIBLE, 2000);
        // Blinking may toggle the warning between shown and hidden, so only GONE is ruled out.
        assertNotEquals(View.GONE, warning.getVisibility());

        LiveHarness.popupMenu(activity, activity.getString(R.string.hud_screen_flip));
        // The flip sets scaleY on rl_hud to -1, turning the whole HUD upside down.
        assertEquals("mirrored for the windshield", -1f, activity.findViewById(R.id.rl_hud).getScaleY(), 0f);
    }
}
