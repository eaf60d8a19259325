/*
 * Finds what keeps a finger from a control by placing each shown view on the screen in pixels,
 * with the same math for the fault check, the cover check and taps. check walks the tree once per
 * kind of fault and passes down whether a parent scrolls each way, since a row running past an
 * edge inside a list is no fault. The cover check asks viewAt which view a touch at a control's
 * middle lands on. tap sends a down and an up to the root of the view's window; frames and save
 * draw that root into a bitmap.
 */
package testutil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * What a user of a phone sees of a screen: the views that show, their places on the screen, and
 * the faults that keep a user from a control (0 px, off the screen, under another view). Touches go
 * through the window as a finger's, so a covered control does not get them.
 */
public final class ScreenCheck {

    private ScreenCheck() {
    }

    /**
     * The controls under root that a user can't use, one line each ("id: what"): 0 px, or partly
     * off the screen outside a scrolling list. A control wholly off the screen is one that the code
     * keeps out of sight until it moves it in (an edit bar below the bottom edge).
     */
    public static List<String> faults(View root) {
        return check(root, false);
    }

    /** The shown controls under root whose middle lies under another view, one line each. */
    public static List<String> covered(View root) {
        return check(root, true);
    }

    private static List<String> check(View root, boolean covered) {
        List<String> found = new ArrayList<>();
        android.util.DisplayMetrics display = root.getResources().getDisplayMetrics();
        Rect screen = new Rect(0, 0, display.widthPixels, display.heightPixels);
        check(root, root, screen, false, false, covered, found);
        return found;
    }

    private static void check(View root, View view, Rect screen, boolean scrollsX, boolean scrollsY,
                              boolean covered, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        // A control is a view with an id that takes clicks or shows text; views with no id are
        // walked through but never reported.
        boolean control = view.getId() != View.NO_ID && (view.isClickable()
                || view instanceof TextView && ((TextView) view).getText().length() > 0);
        if (control) {
            Rect place = place(view);
            String name = name(view);
            boolean zero = view.getWidth() == 0 || view.getHeight() == 0;
            // A 0 px control is a fault unless it is a group whose children are all hidden.
            if (!covered && zero && !emptiedByCode(view)) {
                found.add(name + ": " + view.getWidth() + "x" + view.getHeight() + " px");
            } else if (!covered && Rect.intersects(place, screen)
                    && (!scrollsX && (place.left < screen.left || place.right > screen.right + 1)
                    || !scrollsY && (place.top < screen.top || place.bottom > screen.bottom + 1))) {
                // Reached only for a control partly on the screen; one wholly off fails
                // intersects. An edge past the screen counts only on an axis with no scrolling
                // parent, and right and bottom get one pixel of slack: on a screen 1080 px wide,
                // right 1081 passes and 1082 is reported.
                found.add(name + ": off the screen at " + place.toShortString());
            } else if (covered && !zero && view.isClickable()) {
                // a row scrolled out of its list is reached by scrolling, so only the shown part counts
                Rect shown = shownPart(view);
                // The middle of the part that shows is hit-tested, and only for controls that have
                // a size and take clicks.
                View top = shown == null ? null : viewAt(root, shown.centerX(), shown.centerY());
                // The view found is no cover when it is the control itself, a view inside it, or
                // one of its parents.
                if (top != null && !within(top, view) && !within(view, top)) {
                    found.add(name + ": under " + name(top));
                }
            }
        }
        if (view instanceof ViewGroup) {
            // Scrolling passes down to every view below. A RecyclerView counts for x only if it
            // can scroll either way horizontally, but always for y; a ViewPager always counts for
            // x.
            boolean x = scrollsX || view instanceof HorizontalScrollView || view instanceof ViewPager
                    || view instanceof RecyclerView && view.canScrollHorizontally(1) | view.canScrollHorizontally(-1);
            boolean y = scrollsY || view instanceof ScrollView || view instanceof NestedScrollView
                    || view instanceof AbsListView || view instanceof RecyclerView;
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                check(root, group.getChildAt(i), screen, x, y, covered, found);
            }
        }
    }

    /** A group whose every child the code has hidden: it has nothing to show until they show. */
    private static boolean emptiedByCode(View view) {
        // A group with no children at all is not emptied, so its 0 px is still a fault.
        if (!(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() == 0) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) return false;
        }
        return true;
    }

    /** The view a finger at (x, y) lands on: the last drawn, deepest shown view there that takes touches. */
    public static View viewAt(View root, int x, int y) {
        // Uses place, so a moved, scaled or turned view is hit where it is drawn.
        if (root.getVisibility() != View.VISIBLE || !place(root).contains(x, y)) return null;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children are tried from the last to the first, the last drawn lying on top, and the
            // first that takes the touch wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = viewAt(group.getChildAt(i), x, y);
                if (found != null) return found;
            }
        }
        // A view with a background counts as taking the touch even when not clickable, so a plain
        // backed panel over a control is reported as its cover.
        return root.isClickable() || root.getBackground() != null ? root : null;
    }

    /** A finger's tap on the middle of the view, through its window; then the app's queue runs. */
    public static void tap(View view) {
        // isShown also needs every parent to show, so a tap on a view in a hidden group fails here
        // instead of going nowhere.
        if (!view.isShown()) throw new AssertionError(name(view) + " is not shown");
        Rect place = place(view);
        View root = view.getRootView();
        int[] origin = new int[2];
        root.getLocationOnScreen(origin);
        // Events are in the root's coordinates, not the screen's: with the root at (0, 63) and the
        // view's middle at (540, 300), the finger lands at (540, 237).
        float x = place.exactCenterX() - origin[0];
        float y = place.exactCenterY() - origin[1];
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        AppHarness.idle();
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) throw new AssertionError("no view " + id + " on " + activity);
        tap(view);
    }

    /**
     * Lets time pass as on a phone: every 16 ms the app's queue runs and the window draws a frame,
     * which moves the views that animate as they draw (a drawer, a scroller).
     */
    public static void frames(View root, long millis) {
        Canvas canvas = new Canvas(bitmapOf(root));
        // With millis 1000 the loop runs for passed 0, 16, ..., 992: 63 frames on the one bitmap.
        for (long passed = 0; passed < millis; passed += 16) {
            AppHarness.idleFor(16);
            root.draw(canvas);
        }
    }

    /** Writes root's picture and the place of each shown view to target/screens/name.png and .txt. */
    public static void save(View root, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = bitmapOf(root);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // covered is called only here, so covered controls show in this file but never in what
        // faults returns.
        try (PrintWriter out = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
            list(root, "", out);
            out.println("faults:");
            for (String fault : faults(root)) out.println("  " + fault);
            for (String fault : covered(root)) out.println("  " + fault);
        }
    }

    /** A blank picture of the window's size, at least one pixel. */
    private static Bitmap bitmapOf(View root) {
        // createBitmap takes no 0 size, so a window not yet laid out still gets a 1 by 1 picture.
        return Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    }

    private static void list(View view, String indent, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) return;
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.println(indent + view.getClass().getSimpleName() + " " + name(view) + " "
                + place(view).toShortString() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** The view's place on the screen, with the turns, scales and moves of it and its parents. */
    public static Rect place(View view) {
        RectF place = new RectF(0, 0, view.getWidth(), view.getHeight());
        View v = view;
        while (true) {
            // The matrix holds the view's translation, scale and rotation about its pivot, applied
            // before the move by left and top into the parent's space.
            v.getMatrix().mapRect(place);
            place.offset(v.getLeft(), v.getTop());
            if (!(v.getParent() instanceof View)) break;
            v = (View) v.getParent();
            // A parent scrolled down 100 px moves its children 100 px up on the screen.
            place.offset(-v.getScrollX(), -v.getScrollY());
        }
        int[] window = new int[2];
        v.getLocationOnScreen(window);
        // The loop stops at the top view with its left and top already added; its screen location
        // holds them too, so they are taken off once.
        place.offset(window[0] - v.getLeft(), window[1] - v.getTop());
        // Rounding each edge to the nearest pixel is why check allows one pixel past the right and
        // bottom.
        return new Rect(Math.round(place.left), Math.round(place.top), Math.round(place.right), Math.round(place.bottom));
    }

    /** The part of the view on the screen that its parents do not clip, or null. */
    private static Rect shownPart(View view) {
        Rect shown = new Rect();
        // Returns false when parents clip the whole view; the rect it fills is in window
        // coordinates.
        if (!view.getGlobalVisibleRect(shown)) return null;
        int[] window = new int[2];
        view.getRootView().getLocationOnScreen(window);
        // Moved by the window's place on the screen to match place and viewAt.
        shown.offset(window[0], window[1]);
        return shown;
    }

    private static boolean within(View inner, View outer) {
        for (View v = inner; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == outer) return true;
        }
        return false;
    }

    public static String name(View view) {
        if (view.getId() == View.NO_ID) return view.getClass().getSimpleName();
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            // An id the resources have no entry for is shown as its number.
            return String.valueOf(view.getId());
        }
    }

    /** The decor view of the dialog the app showed last, or null. */
    public static View dialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The latest dialog may already be closed; only a showing one counts.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }
}
