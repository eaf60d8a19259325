/*
 * Walks the app as a new user by taps sent through each window, from sign-in to every page of the
 * main menu. Each screen reached goes to look or faults, which add its faults to one shared list
 * and save its picture. The test fails on that list only at the end, so one run reports every
 * faulty screen. Robolectric only records the activities the app asks for, so next and start take
 * each intent from that record and build the activity by hand.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.menu.ui.MenuAdapter;
import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;
import nortatia.obdproject.Splash.TermsOfUseActivity;
import testutil.AppHarness;
import testutil.ScreenCheck;

/**
 * A new user's way in on a phone of 360 by 740 dp, by touch from the launcher: sign-in, terms,
 * the first car's registration, the main menu, its drawer and each page of the main menu. On each
 * screen no control is 0 px or off the screen, and each touch reaches its control and does what
 * it says. The pictures and view places of the screens are left in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    /**
     * Faults from every screen, as "screen: id: what", kept until the last assertion so that a
     * faulty screen does not stop the walk.
     */
    private final List<String> faults = new ArrayList<>();

    @Test
    public void aNewUserReachesEachMainMenuPageByTouch() throws Exception {
        AppHarness.fresh();
        Activity signIn = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHarness.idleFor(2000);
        look(signIn, "sign-in");
        // A guest sign-in must lead straight to the terms; next fails if another activity, or
        // none, was asked for.
        ScreenCheck.tap(signIn, R.id.btn_guestLogin);
        Activity terms = next(signIn, TermsOfUseActivity.class);
        look(terms, "terms");
        ScreenCheck.tap(terms, R.id.allCheck_termsOfUseLayout);
        ScreenCheck.tap(terms, R.id.checkTermsOfUseButton);
        MainActivity main = (MainActivity) next(terms, MainActivity.class);
        look(main, "registration");
        // The field is tapped before its text is set, so the check that a finger reaches it still
        // runs; the text itself is set directly.
        ScreenCheck.tap(main, R.id.et_addMyCar_name);
        ((EditText) main.findViewById(R.id.et_addMyCar_name)).setText(AppHarness.CAR_NAME);
        ScreenCheck.tap(main, R.id.tv_addMyCar_maker);
        AppHarness.idleFor(300);
        assertNotNull("the maker picker", ScreenCheck.dialog());
        faults("maker picker", ScreenCheck.dialog());
        // Closed without a choice, since the walk only checks the picker and then skips the
        // registration.
        ShadowDialog.getLatestDialog().cancel();
        AppHarness.idle();
        ScreenCheck.tap(main, R.id.tv_addMyCar_skip);
        View notice = ScreenCheck.dialog();
        assertNotNull("the skip notice", notice);
        faults("skip notice", notice);
        // "later": the main menu, without a car
        ScreenCheck.tap(notice.findViewById(R.id.btn_dialogNagative));
        AppHarness.idleFor(1000);
        look(main, "main menu");

        ScreenCheck.tap(main, R.id.ll_naviDrawer);
        // The drawer slides only as frames are drawn, so a second of frames lets it finish before
        // its open state and views are checked.
        ScreenCheck.frames(main.getWindow().getDecorView(), 1000);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertTrue("the menu icon opens the drawer", drawer.isDrawerOpen(main.findViewById(R.id.drawerContainer)));
        faults("drawer", main.findViewById(R.id.drawerContainer));
        ScreenCheck.tap(main, R.id.rl_close_drawer);
        // The same for closing, so the drawer is off the menu before the first item is tapped.
        ScreenCheck.frames(main.getWindow().getDecorView(), 1000);

        RecyclerView menu = main.findViewById(R.id.rv_main);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            // the blanks that fill the last row of the grid
            if (((MenuAdapter) menu.getAdapter()).items.get(i).getVisibility() != View.VISIBLE) continue;
            // Compared by identity after the tap, to tell whether the item put a new fragment in
            // the container.
            Fragment before = page(main);
            menu.scrollToPosition(i);
            AppHarness.idleFor(500);
            RecyclerView.ViewHolder item = menu.findViewHolderForAdapterPosition(i);
            assertNotNull("main menu item " + i + " shows", item);
            ScreenCheck.tap(item.itemView);
            AppHarness.idleFor(1500);
            // An item either asks for another activity, read here from Robolectric's record, or
            // changes the fragment or shows a dialog in this one.
            Intent started = shadowOf(main).getNextStartedActivity();
            String name = "main menu item " + i;
            if (started != null) {
                Activity other = start(started);
                look(other, name + " (" + other.getClass().getSimpleName() + ")");
                other.finish();
            } else {
                // A new fragment instance or a showing dialog counts as the item's page; an item
                // that does neither fails here.
                assertTrue(name + " opens its page", page(main) != before || ScreenCheck.dialog() != null);
                look(main, name + " (" + page(main).getClass().getSimpleName() + ")");
                if (ScreenCheck.dialog() != null) ShadowDialog.getLatestDialog().cancel();
                main.onBackPressed();
            }
            AppHarness.idleFor(1500);
            // Looked up again after going back, so the next pass scrolls and taps the list now in
            // the window.
            menu = main.findViewById(R.id.rv_main);
        }
        // All faults in one message, one per line; the empty string means no screen had any.
        assertEquals("faults on the screens", "", String.join("\n", faults));
    }

    /**
     * A dialog showing over the activity is checked as well, under the screen's name with "
     * dialog" added.
     */
    private void look(Activity activity, String screen) throws Exception {
        faults(screen, activity.getWindow().getDecorView());
        View dialog = ScreenCheck.dialog();
        if (dialog != null) faults(screen + " dialog", dialog);
    }

    /** Notes the screen's faults, and leaves its picture and views in target/screens to look at. */
    private void faults(String screen, View root) throws Exception {
        for (String fault : ScreenCheck.faults(root)) faults.add(screen + ": " + fault);
        // Each run of other characters becomes one underscore, so "sign-in dialog" is saved as
        // sign_in_dialog.png and .txt.
        ScreenCheck.save(root, screen.replaceAll("[^A-Za-z0-9]+", "_"));
    }

    private static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Taking the intent removes it from Robolectric's record, so each call sees only what was
     * asked for since the last one.
     */
    private static Activity next(Activity activity, Class<? extends Activity> expected) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a touch on " + activity.getClass().getSimpleName() + " goes on", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(next);
    }

    /** Starts the activity the app asked for, as the system does. */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // setup takes the activity through create, start and resume, and the intent goes with it
        // so the activity gets the same extras.
        Activity started = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        AppHarness.idleFor(1000);
        return started;
    }
}
