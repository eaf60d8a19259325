/*
 * Static helpers of two kinds: geometry for a ColorPickerView that keeps a selector point on the
 * palette, and reactive plumbing that runs a Callable, maps its value to a source and subscribes
 * an observer, plus null checks, defensive array copies and byte escaping. The palette helpers use
 * the view's size and a recursive bisection that calls colorPickerView.b at midpoints. The
 * subscribe helpers return true whenever they have taken charge of the observer, so callers
 * subscribe normally only on false.
 */
package app.core;

import android.graphics.Color;
import android.graphics.Point;

import com.skydoves.colorpickerview.ColorPickerView;

import disposables.EmptyDisposable;
import exceptions.Exceptions;
import functions.Mapper;
import functors.Predicate;
import functors.Transformer;
import helpers.ObjectHelper;
import maybe.MaybeToObservable;
import reactive.CompletableObserver;
import reactive.CompletableSource;
import reactive.MaybeSource;
import reactive.Observer;
import reactive.SingleSource;
import shared.SharedSource;
import single.SingleToObservable;
import strings.StringUtil;

import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class ColorPointUtils {

    // Bisects between the two points until they are at most three pixels apart,
    // moving the outer point inwards while the midpoint is transparent.
    public static Point findEdgePoint(
            final ColorPickerView colorPickerView,
            final Point outerPoint,
            final Point innerPoint) {
        final int threshold = 3;
        // Euclidean distance between the points; squaring the absolute differences gives the same
        // result as squaring the plain ones.
        final double distance =
                Math.sqrt(
                        Math.abs(innerPoint.x - outerPoint.x) * Math.abs(innerPoint.x - outerPoint.x)
                                + Math.abs(innerPoint.y - outerPoint.y) * Math.abs(innerPoint.y - outerPoint.y));
        // The cast truncates, so a distance of 3.9 already ends the search and returns the inner
        // point.
        if ((int) distance <= threshold) return innerPoint;

        final Point pointAverage =
                new Point((outerPoint.x + innerPoint.x) / 2, (outerPoint.y + innerPoint.y) / 2);
        // Each call halves the gap, so depth grows with the logarithm of the distance; from (0,0)
        // to (16,0) the midpoint (8,0) becomes the new outer or inner point, leaving a gap of 8.
        final int averagePixel = colorPickerView.b(pointAverage.x, pointAverage.y);
        if (averagePixel == Color.TRANSPARENT) {
            return findEdgePoint(colorPickerView, pointAverage, innerPoint);
        }
        return findEdgePoint(colorPickerView, outerPoint, pointAverage);
    }

    /**
     * Returns the point moved onto the palette: a circle for hue palettes, otherwise the edge
     * found by bisecting toward the view's measured centre.
     */
    public static Point clampToPalette(
            final ColorPickerView colorPickerView,
            final Point point) {
        final Point center =
                new Point(colorPickerView.getMeasuredWidth() / 2, colorPickerView.getMeasuredHeight() / 2);
        // Hue palette: the radius is the smaller half-dimension. For a 200x100 view, radius is 50;
        // point (250,50) gives deltaX 150, distance 150, ratio 1/3, and the result (150,50).
        if (colorPickerView.isHuePalette()) {
            final float radiusX = colorPickerView.getWidth() * 0.5f;
            final float radiusY = colorPickerView.getHeight() * 0.5f;
            float deltaX = point.x - radiusX;
            float deltaY = point.y - radiusY;
            final float radius = Math.min(radiusX, radiusY);
            final double distance = Math.sqrt((double) (deltaX * deltaX + deltaY * deltaY));
            if (distance > radius) {
                final double ratio = radius / distance;
                deltaX = (float) (deltaX * ratio);
                deltaY = (float) (deltaY * ratio);
            }
            return new Point((int) (deltaX + radiusX), (int) (deltaY + radiusY));
        }
        // Non-hue palettes search from the given point toward the centre.
        return findEdgePoint(colorPickerView, point, center);
    }

    /**
     * Returns false without touching the observer when the argument is not a Callable. Otherwise
     * the callable's value is mapped to a CompletableSource; a null value completes the observer
     * at once, and any throwable from call or mapping ends in an error signal.
     */
    public static boolean subscribeCallableToCompletable(
            Object callable,
            Mapper mapper,
            CompletableObserver observer) {
        if (callable instanceof Callable) {
            @SuppressWarnings("unchecked")
            Callable<Object> c = (Callable<Object>) callable;

            CompletableSource source;

            try {
                Object value = c.call();

                // The mapper runs only for non-null values, and a null mapper result is rejected
                // here inside the try.
                if (value != null) {
                    source = (CompletableSource) ObjectHelper.requireNonNull(mapper.apply(value),
                            "The mapper returned a null CompletableSource");
                } else {
                    source = null;
                }

            } catch (Throwable ex) {
                // Exceptions.throwIfFatal sees the throwable first; whatever it lets through goes
                // to the observer, and true is returned so the caller does not subscribe again.
                Exceptions.throwIfFatal(ex);
                EmptyDisposable.error(ex, observer);
                return true;
            }

            // The source is subscribed outside the try, so its own failures are not reported
            // through the catch above.
            if (source == null) {
                EmptyDisposable.complete(observer);
            } else {
                source.subscribe(observer);
            }

            return true;
        }

        return false;
    }

    /**
     * Same flow as the Completable variant, but a MaybeSource is subscribed through an adapter
     * around the plain Observer.
     */
    public static boolean subscribeCallableToMaybe(
            Object callable,
            Mapper mapper,
            Observer observer) {
        if (callable instanceof Callable) {
            @SuppressWarnings("unchecked")
            Callable<Object> c = (Callable<Object>) callable;

            MaybeSource source;

            try {
                Object value = c.call();

                if (value != null) {
                    source = (MaybeSource) ObjectHelper.requireNonNull(mapper.apply(value),
                            "The mapper returned a null MaybeSource");
                } else {
                    source = null;
                }

            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                EmptyDisposable.error(ex, observer);
                return true;
            }

            if (source == null) {
                EmptyDisposable.complete(observer);
            } else {
                // MaybeToObservable.create wraps the observer so the Maybe source can signal it.
                source.subscribe(MaybeToObservable.create(observer));
            }

            return true;
        }

        return false;
    }

    /**
     * Same flow again for a SingleSource; a null callable value still completes the observer
     * without a value.
     */
    public static boolean subscribeCallableToSingle(
            Object callable,
            Mapper mapper,
            Observer observer) {
        if (callable instanceof Callable) {
            @SuppressWarnings("unchecked")
            Callable<Object> c = (Callable<Object>) callable;

            SingleSource source;

            try {
                Object value = c.call();

                if (value != null) {
                    source = (SingleSource) ObjectHelper.requireNonNull(mapper.apply(value),
                            "The mapper returned a null SingleSource");
                } else {
                    source = null;
                }

            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                EmptyDisposable.error(ex, observer);
                return true;
            }

            if (source == null) {
                EmptyDisposable.complete(observer);
            } else {
                // SingleToObservable.create wraps the observer so the Single source can signal it.
                source.subscribe(SingleToObservable.create(observer));
            }

            return true;
        }

        return false;
    }

    public static SharedSource sharedSource;

    /**
     * Rejects a null array or any null element; for {p, null} the message names index 1.
     */
    public static void requireNoNullPredicates(Predicate... predicates) {
        Objects.requireNonNull(predicates, "The predicate array must not be null");
        for (int i = 0; i < predicates.length; i++) {
            if (predicates[i] == null) {
                throw new NullPointerException(StringUtil.concat("The predicate array must not contain a null predicate, index ",
                        i, " was null"));
            }
        }
    }

    /**
     * Null in gives null out; otherwise a shallow array clone, so the caller can change its own
     * array without affecting the copy, but the Transformer objects are shared.
     */
    public static Transformer[] copyTransformers(Transformer... transformers) {
        if (transformers == null) {
            return null;
        }
        return transformers.clone();
    }

    /**
     * Same element-by-element null check as for predicates, naming the first null index.
     */
    public static void requireNoNullTransformers(Transformer... transformers) {
        Objects.requireNonNull(transformers, "The transformer array must not be null");
        for (int i = 0; i < transformers.length; i++) {
            if (transformers[i] == null) {
                throw new NullPointerException(StringUtil.concat("The transformer array must not contain a null transformer, index ",
                        i, " was null"));
            }
        }
    }

    /**
     * Copies the predicates from a collection into an array.
     * <p>
     * This method does not copy the predicates themselves, it just creates
     * the new array for the caller.
     *
     * @param predicates  the predicates collection, must not be null
     * @return the predicates array, a new instance
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Predicate[] toPredicateArray(Collection predicates) {
        Objects.requireNonNull(predicates, "The predicate collection must not be null");
        Predicate[] preds = new Predicate[predicates.size()];
        int i = 0;
        for (Object o : predicates) {
            // A non-Predicate element fails this cast; the index in the null message is the
            // position in the collection's iteration order.
            preds[i] = (Predicate) o;
            if (preds[i] == null) {
                throw new NullPointerException(StringUtil.concat("The predicate collection must not contain a null predicate, index ",
                        i, " was null"));
            }
            i++;
        }
        return preds;
    }


    // Escapes quotes and backslashes; other non-printable bytes become octal sequences.
    public static String escapeBytes(ByteString bytes) {
        // Capacity starts at one char per byte and grows as escapes are added.
        StringBuilder builder = new StringBuilder(bytes.size());
        for (int i = 0; i < bytes.size(); i++) {
            byte b = bytes.byteAt(i);
            switch (b) {
                case '\"':
                    builder.append("\\\"");
                    break;
                case '\'':
                    builder.append("\\'");
                    break;
                case '\\':
                    builder.append("\\\\");
                    break;
                case (byte) 0x07:
                    builder.append("");
                    break;
                case (byte) 0x08:
                    builder.append("");
                    break;
                case (byte) 0x0C:
                    builder.append("");
                    break;
                case (byte) 0x0A:
                    builder.append("");
                    break;
                case (byte) 0x0D:
                    builder.append("");
                    break;
                case (byte) 0x09:
                    builder.append("");
                    break;
                case (byte) 0x0B:
                    builder.append("");
                    break;
                default:
                    // Only bytes 0x20 to 0x7e are copied as chars; bytes 0x80 to 0xFF are negative
                    // as Java bytes, so they fail this test and are written in octal.
                    if (b >= 0x20 && b <= 0x7e) {
                        builder.append((char) b);
                    } else {
                        // Three octal digits taken from the low eight bits: 0xFF (-1) gives \377,
                        // and 0x01 gives \001; the masks discard the sign extension of the shift.
                        builder.append('\\');
                        builder.append((char) ('0' + ((b >>> 6) & 0x3)));
                        builder.append((char) ('0' + ((b >>> 3) & 0x7)));
                        builder.append((char) ('0' + (b & 0x7)));
                    }
                    break;
            }
        }
        return builder.toString();
    }

    /**
     * The key is checked first, so when both are null the key message is thrown.
     */
    public static void requireNonNullEntry(Object key, Object value) {
        if (key == null) {
            throw new NullPointerException("null key in entry: null=" + value);
        } else if (value == null) {
            throw new NullPointerException("null value in entry: " + key + "=null");
        }
    }

    /**
     * Null in gives null out; otherwise a shallow clone of the array.
     */
    public static Predicate[] copyPredicates(Predicate... predicates) {
        if (predicates == null) {
            return null;
        }
        return predicates.clone();
    }

    /**
     * In signed form 0xBF is -65, so this is true for bytes 0x00 to 0x7F and 0xC0 to 0xFF, and
     * false only for 0x80 to 0xBF.
     */
    public static boolean isContinuationByte(byte b) {return b > (byte) 0xBF;}


}
