/*
 * Immutable holder of key annotations, an entry list and an optional primary key id, with
 * value-based equality and a formatted string form.
 */
package app.auth.internal;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public final class KeysetInfo {
    public final KeyAnnotations annotations;
    public final List entries;
    @Nullable public final Integer primaryKeyId;

    public KeysetInfo(
            KeyAnnotations annotations,
            List entries,
            Integer primaryKeyId
    ) {
        this.annotations = annotations;
        this.entries = entries;
        this.primaryKeyId = primaryKeyId;
    }

    @Override
    public final String toString() {
        return String.format("(annotations=%s, entries=%s, primaryKeyId=%s)", annotations, entries, primaryKeyId);
    }

    @Override
    public final int hashCode() {
        // primaryKeyId is left out of the hash, which still fits equals, since objects equal there
        // share annotations and entries.
        return Arrays.hashCode(new Object[] { annotations, entries });
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof KeysetInfo)) {
            return false;
        }
        KeysetInfo keysetInfo = (KeysetInfo) obj;
        // annotations must be non-null here; the == test covers both ids being null, and equals
        // covers distinct boxes holding the same value.
        return annotations.equals(keysetInfo.annotations) && entries.equals(keysetInfo.entries) && (
                primaryKeyId == keysetInfo.primaryKeyId || (
                        primaryKeyId != null && primaryKeyId.equals(keysetInfo.primaryKeyId)));
    }
}
