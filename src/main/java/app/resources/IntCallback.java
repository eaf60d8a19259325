/*
 * Callback with a single method that receives one int value.
 */
package app.resources;

public interface IntCallback {
    void invoke(int value);
}
