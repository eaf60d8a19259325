package testutil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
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

    /** The faults of the shown views under root, one line each: "id: what". */
    public static List<String> faults(View root) {
        List<String> faults = new ArrayList<>();
        android.util.DisplayMetrics display = root.getResources().getDisplayMetrics();
        Rect screen = new Rect(0, 0, display.widthPixels, display.heightPixels);
        check(root, root, screen, false, false, faults);
        return faults;
    }

    private static void check(View root, View view, Rect screen, boolean scrollsX, boolean scrollsY, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) return;
        boolean control = view.getId() != View.NO_ID && (view.isClickable()
                || view instanceof TextView && ((TextView) view).getText().length() > 0);
        if (control) {
            Rect place = place(view);
            String name = name(view);
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(name + ": " + view.getWidth() + "x" + view.getHeight() + " px");
            } else if (!scrollsX && (place.left < screen.left || place.right > screen.right + 1)
                    || !scrollsY && (place.top < screen.top || place.bottom > screen.bottom + 1)) {
                faults.add(name + ": off the screen at " + place.toShortString());
            } else if (view.isClickable()) {
                View top = viewAt(root, place.centerX(), place.centerY());
                if (top != null && !within(top, view) && !within(view, top)) {
                    faults.add(name + ": under " + name(top));
                }
            }
        }
        if (view instanceof ViewGroup) {
            boolean x = scrollsX || view instanceof HorizontalScrollView || view instanceof ViewPager
                    || view instanceof RecyclerView && view.canScrollHorizontally(1) | view.canScrollHorizontally(-1);
            boolean y = scrollsY || view instanceof ScrollView || view instanceof NestedScrollView
                    || view instanceof AbsListView || view instanceof RecyclerView;
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                check(root, group.getChildAt(i), screen, x, y, faults);
            }
        }
    }

    /** The view a finger at (x, y) lands on: the last drawn, deepest shown view there that takes touches. */
    public static View viewAt(View root, int x, int y) {
        if (root.getVisibility() != View.VISIBLE || !place(root).contains(x, y)) return null;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = viewAt(group.getChildAt(i), x, y);
                if (found != null) return found;
            }
        }
        return root.isClickable() || root.getBackground() != null ? root : null;
    }

    /** A finger's tap on the middle of the view, through its window; then the app's queue runs. */
    public static void tap(View view) {
        Rect place = place(view);
        View root = view.getRootView();
        int[] origin = new int[2];
        root.getLocationOnScreen(origin);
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

    /** Writes root's picture and the place of each shown view to target/screens/name.png and .txt. */
    public static void save(View root, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
            list(root, "", out);
            out.println("faults:");
            for (String fault : faults(root)) out.println("  " + fault);
        }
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

    public static Rect place(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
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
            return String.valueOf(view.getId());
        }
    }

    /** The decor view of the dialog the app showed last, or null. */
    public static View dialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }
}
