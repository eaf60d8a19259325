/*
 * Static helpers with no shared state that stand in for repeated inline snippets: joining strings
 * into builders or new strings, running raw SQL built from joined pieces, inflating layouts,
 * filling maps, setting string resources on TextViews, attaching a touch listener, and a few small
 * integer and float formulas. Each method does its work in one call and needs no setup, except
 * that getStringResource depends on the context that AppContextHolder returns.
 */
package app.text;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core2.AppContextHolder;
import app.core2.DateUtil;
import gauge.ArcGauge;
import gauge.GraphGauge;
import gauge.HudGaugeView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import app.log.ErrorLogWriter;
import app.touch.ButtonTouchListener2;

public final class CommonUtils {

    /**
     * Saves the exception through a new ErrorLogWriter first, then prints its stack trace; if
     * saving throws, the print is skipped.
     */
    public static void logException(Exception e) {
        new ErrorLogWriter().saveErrorLog(e);
        e.printStackTrace();
    }

    /**
     * Appends str1, ch and str2 in that order to the caller's builder and returns nothing, so the
     * caller reads the builder afterwards.
     */
    public static void appendCharAndString(StringBuilder builder, String str1, char ch, String str2) {
        builder.append(str1);
        builder.append(ch);
        builder.append(str2);
    }

    public static void appendAllStrings(StringBuilder builder, String str1, String str2, String str3) {
        builder.append(str1);
        builder.append(str2);
        builder.append(str3);
    }

    /**
     * A Kotlin IntRange includes both ends, so intRange(1, 3) yields 1, 2, 3; when start is
     * greater than end the iterator is empty.
     */
    public static IntIterator intRange(int start, int end) {
        return new IntRange(start, end).iterator();
    }

    /**
     * The three pieces are joined with no separator into one SQL string; only the values in args
     * bind to ? placeholders, while the pieces go in as literal text.
     */
    public static Cursor queryDatabase(String str1, String str2, String str3, SQLiteDatabase db, String[] args) {
        return db.rawQuery(str1 + str2 + str3, args);
    }

    /**
     * The context comes from viewGroup, but the layout is inflated against container; when
     * attachToRoot is true and container is non-null the returned view is container, otherwise it
     * is the root of the new layout.
     */
    public static View inflateLayout(ViewGroup viewGroup, int layoutResId, ViewGroup container, boolean attachToRoot) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, container, attachToRoot);
    }

    /**
     * Puts keyA to valueA, then boxes keyB and puts it to valueB; if the two keys are equal the
     * second value replaces the first. Returns the boxed second key.
     */
    public static Integer putTwoEntries(HashMap map, Integer keyA, String valueA, int keyB, String valueB) {
        map.put(keyA, valueA);
        Integer keyC = Integer.valueOf(keyB);
        map.put(keyC, valueB);
        return keyC;
    }

    public static String getRealTimeString() {
        return new DateUtil().getRealTime();
    }

    /**
     * Resolves against the context held by AppContextHolder, not one passed in, so the result
     * depends on that holder's main context.
     */
    public static String getStringResource(int resId) {
        return AppContextHolder.getMainContext().getResources().getString(resId);
    }

    /**
     * Class.toString gives text such as "class " plus the full class name, and the returned string
     * is the whole builder content, including anything appended before this call.
     */
    public static String appendClassName(Object obj, StringBuilder builder, String suffix) {
        builder.append(obj.getClass());
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * The fragment is turned into text through its toString.
     */
    public static String concatFragment(String str1, Fragment fragment, String str2) {
        return str1 + fragment + str2;
    }

    public static String concatThreeStrings(String str1, String str2, String str3) {
        return str1 + str2 + str3;
    }

    /**
     * Like the other append...AndBuild helpers, this changes the caller's builder and returns all
     * of its content so far, not just the pieces added here.
     */
    public static String appendIntAndString(StringBuilder builder, int value, String str) {
        builder.append(value);
        builder.append(str);
        return builder.toString();
    }

    public static String appendCharsAndBuild(StringBuilder builder, String str, char ch1, char ch2) {
        builder.append(str);
        builder.append(ch1);
        builder.append(ch2);
        return builder.toString();
    }

    public static String appendTwoAndBuild(StringBuilder builder, String str1, String str2) {
        builder.append(str1);
        builder.append(str2);
        return builder.toString();
    }

    public static String appendThreeAndBuild(StringBuilder builder, String str1, String str2, String str3) {
        builder.append(str1);
        builder.append(str2);
        builder.append(str3);
        return builder.toString();
    }

    public static String appendFourAndBuild(StringBuilder builder, String str1, String str2, String str3, String str4) {
        builder.append(str1);
        builder.append(str2);
        builder.append(str3);
        builder.append(str4);
        return builder.toString();
    }

    /**
     * Only the first count elements of args are passed to format; a count above args.length pads
     * the copy with nulls, and a negative count throws NegativeArraySizeException. Example: args
     * {1, 2, 3}, count 2, format "%d-%d" gives "1-2". The message is the text reported if the
     * not-null check fails.
     */
    public static String formatChecked(Object[] args, int count, String format, String message) {
        String result = String.format(format, Arrays.copyOf(args, count));
        Intrinsics.checkNotNullExpressionValue(result, message);
        return result;
    }

    /**
     * Returns a new builder rather than a string, so the caller can keep appending; the int goes
     * in as decimal text.
     */
    public static StringBuilder newBuilderWithInt(String str1, int value, String str2) {
        return new StringBuilder().append(str1).append(value).append(str2);
    }

    public static StringBuilder newBuilderThreeStrings(String str1, String str2, String str3) {
        return new StringBuilder().append(str1).append(str2).append(str3);
    }

    public static StringBuilder newBuilderFiveStrings(String str1, String str2, String str3, String str4, String str5) {
        return new StringBuilder().append(str1).append(str2).append(str3).append(str4).append(str5);
    }

    /**
     * Any value already stored under key is replaced by the new empty list, which is returned so
     * the caller fills the list that the map now holds.
     */
    public static ArrayList putNewList(Map map, Object key) {
        ArrayList list = new ArrayList();
        map.put(key, list);
        return list;
    }

    /**
     * Each call installs a new ButtonTouchListener2 instance, replacing any touch listener the
     * button had.
     */
    public static void setTouchListenerButton(Button button) {
        button.setOnTouchListener(new ButtonTouchListener2());
    }

    /**
     * The gauge serves only to supply a context for resolving resId; the text view receives the
     * resolved string.
     */
    public static void setTextFromResource(ArcGauge gauge, int resId, TextView textView) {
        textView.setText(gauge.getContext().getResources().getString(resId));
    }

    public static void setTextFromResourceC(GraphGauge gauge, int resId, TextView textView) {
        textView.setText(gauge.getContext().getResources().getString(resId));
    }

    public static void setTextFromStringResource(HudGaugeView gauge, int resId, TextView textView) {
        textView.setText(gauge.getContext().getString(resId));
    }

    /**
     * Int arithmetic wraps on overflow. Example: "a" has hashCode 97, so hashMix("a", 3, 2) = (97
     * + 3) * 2 = 200.
     */
    public static int hashMix(String str, int seed, int multiplier) {
        return (str.hashCode() + seed) * multiplier;
    }

    /**
     * Computes (start - end) * t + offset; for example start 10, end 4, t 0.5 and offset 1 give 6
     * * 0.5 + 1 = 4.
     */
    public static float lerp(float start, float end, float t, float offset) {
        return ((start - end) * t) + offset;
    }

    /**
     * The length counts UTF-16 chars. Example: lengthScale("abc", 2, 1) = 3 * 2 + 1 = 7.
     */
    public static int lengthScale(String str, int multiplier, int addend) {
        return (str.length() * multiplier) + addend;
    }
}
