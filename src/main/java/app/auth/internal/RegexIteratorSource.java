/*
 * Declares a single method that returns an Iterator from a TextSplitter and a CharSequence.
 */
package app.auth.internal;

import java.util.Iterator;

public interface RegexIteratorSource {
    Iterator iterate(TextSplitter input, CharSequence str);
}
