/*
 * Runs the whole app from its launcher entry. start finds the launcher activity through the
 * package manager, builds it, and lets the looper run for two seconds. With start.guest set,
 * follow then walks the guest screens, and show draws the decor view to a PNG while collect writes
 * the visible texts. The server and the emulator are started before the activity and are stopped
 * in finally even when a step throws, so they never outlive the run.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.List;

import elm327.Elm327Emulator;
import restserver.RestServer;
import testutil.AppHarness;

/**
 * The README's start command: starts the app from the manifest's launcher under Robolectric, with
 * the ELM327 emulator and the REST server stand-in running on this machine, and writes what the
 * screen shows to target/start/ (screen.png and texts.txt). -Dstart.guest=true also signs in as a
 * guest and agrees to the terms, which leads to the registration of the first car.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        AppHarness.fresh();
        RestServer server = AppHarness.startServer();
        Elm327Emulator emulator = AppHarness.startEmulator();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(AppHarness.context().getPackageName());
            List<ResolveInfo> found = AppHarness.context().getPackageManager().queryIntentActivities(launcher, 0);
            // The first match is used. If the manifest declares no launcher activity, the list is
            // empty and get(0) throws.
            Class<? extends Activity> first = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
            // setup() takes the activity through create, start, postCreate, resume and visible, so
            // its window has a laid-out decor view for show.
            Activity activity = Robolectric.buildActivity(first, launcher).setup().get();
            AppHarness.idleFor(2000);
            if (Boolean.getBoolean("start.guest")) {
                // Each follow replaces the activity with the one its clicks started. The second
                // follow clicks two views in order: the agree-to-all box, then the confirm button.
                activity = follow(activity, nortatia.obdproject.R.id.btn_guestLogin);
                activity = follow(activity, nortatia.obdproject.R.id.allCheck_termsOfUseLayout, nortatia.obdproject.R.id.checkTermsOfUseButton);
            }
            show(activity);
        } finally {
            emulator.stop();
            server.stop();
        }
    }

    /** Clicks the views in turn, then opens the activity the app started. */
    private static Activity follow(Activity activity, int... viewIds) throws Exception {
        for (int id : viewIds) {
            // If the id is not on the current screen, findViewById returns null and this line
            // throws.
            activity.findViewById(id).performClick();
            AppHarness.idle();
        }
        // This takes the next started intent off the shadow's queue. It is null when no click
        // started an activity, and getComponent would then throw.
        Intent next = shadowOf(activity).getNextStartedActivity();
        Activity started = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        AppHarness.idleFor(1000);
        return started;
    }

    private static void show(Activity activity) throws Exception {
        // The -Dstart.dir property overrides the output directory.
        File dir = new File(System.getProperty("start.dir", "target/start"));
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        // createBitmap throws when the width or height is zero, so the decor view must already be
        // laid out here.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter texts = new PrintWriter(new File(dir, "texts.txt"), "UTF-8")) {
            // The first line of texts.txt names the activity; the texts that follow are written
            // depth-first in child order.
            texts.println(activity.getClass().getName());
            collect(root, texts);
        }
        System.out.println("Start screen: " + new File(dir, "screen.png").getAbsolutePath());
    }

    private static void collect(View view, PrintWriter texts) {
        // Returning here skips the view's whole subtree, so texts under a GONE or INVISIBLE parent
        // are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
