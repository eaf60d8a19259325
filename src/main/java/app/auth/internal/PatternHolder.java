/*
 * Wraps a java.util.regex.Pattern as a TextPattern. matcher wraps the JDK matcher in a
 * RegexMatcher, and toString returns the pattern's source text.
 */
package app.auth.internal;

import java.io.Serializable;
import java.util.Objects;
import java.util.regex.Pattern;

public final class PatternHolder extends TextPattern implements Serializable {
  public final Pattern pattern;

  public PatternHolder(Pattern pattern) {
    // A null pattern is rejected with NullPointerException at construction.
    Objects.requireNonNull(pattern);
    this.pattern = pattern;
  }

  @Override
  public final String toString() {
    return this.pattern.toString();
  }

  @Override
  public final Placeholder matcher(CharSequence charSequence) {
    return new RegexMatcher(this.pattern.matcher(charSequence));
  }
}
