/*
 * Key that pairs an object, compared by reference rather than by equals, with an integer index.
 */
package app.auth.internal;

public final class IdentityKey {
    public final Object target;
    public final int index;

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof IdentityKey)) {
            return false;
        }
        IdentityKey identityKey = (IdentityKey) obj;
        return this.target == identityKey.target && this.index == identityKey.index;
    }

    public IdentityKey(Object target, int index) {
        this.target = target;
        this.index = index;
    }

    @Override
    public final int hashCode() {
        // Stays consistent with equals because both use identity. For example, identity hash 2 and
        // index 3 give 2 * 65535 + 3 = 131073, and larger values wrap in int arithmetic.
        return System.identityHashCode(this.target) * 65535 + this.index;
    }
}
