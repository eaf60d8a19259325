/*
 * Tracks whether the current Android user is unlocked. Below API 24 the flag starts true and no
 * check is made; from 24 on, a synchronized, double-checked query of UserManager runs until the
 * user is first seen unlocked, after which the flag stays set.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

import androidx.annotation.GuardedBy;

public final class DirectBootUtils {

    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= 24;
    }

    @GuardedBy("DirectBootUtils.class")
    public static UserManager userManager;

    /**
     * Volatile, so the unlocked fast path in checkUserUnlocked can read it without the lock.
     */
    public static volatile boolean unlocked = !isAtLeastNougat();

    /**
     * Returns whether the current user is still locked. Once the user has been found
     * unlocked, this is remembered and false is returned from then on.
     */
    public static boolean checkUserUnlocked(Context context) {
        // The flag is read again under the lock because another thread may have set it while this
        // one waited.
        if (isAtLeastNougat() && !unlocked) {
            synchronized (DirectBootUtils.class) {
                if (!unlocked) {
                    boolean userUnlocked = false;
                    // At most two attempts: an NPE from UserManager clears the cached manager and
                    // retries, and if both attempts throw, userUnlocked stays false, so the user
                    // counts as locked and nothing is remembered.
                    for (int i = 1; i <= 2; i++) {
                        if (userManager == null) {
                            userManager = context.getSystemService(UserManager.class);
                        }
                        if (userManager == null) {
                            // With no UserManager service the user is treated as unlocked.
                            userUnlocked = true;
                            break;
                        }
                        try {
                            userUnlocked = userManager.isUserUnlocked()
                                    || !userManager.isUserRunning(android.os.Process.myUserHandle());
                        } catch (NullPointerException e) {
                            // Retry with a freshly fetched UserManager.
                            userManager = null;
                            continue;
                        }

                        // Once unlocked, the cached manager is dropped since later calls return
                        // through the fast path.
                        if (userUnlocked) {
                            userManager = null;
                        }
                        break;
                    }
                    if (userUnlocked) {
                        unlocked = true;
                    }
                    // True means locked; a user that is not running also counts as unlocked.
                    return !userUnlocked;
                }
            }
        }
        return false;
    }

}
