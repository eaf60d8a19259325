/*
 * Single-method callback receiving a nullable error message when an operation reports back.
 */
package app.auth.internal;

import androidx.annotation.Nullable;

/**
 * Result Callback Interface.
 *
 */

public interface ResultCallback2 {
    void onResult(@Nullable String errorMessage);
}
