/*
 * An empty class with no members, used by PatternHolder.matcher as its return type.
 */
package app.auth.internal;

public class Placeholder {
}
