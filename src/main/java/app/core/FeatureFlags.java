/*
 * Three boolean queries an implementation answers about a feature.
 */
package app.core;

public interface FeatureFlags {
    boolean isEnabled();
    boolean isRequired();
    boolean isTracked();
}
