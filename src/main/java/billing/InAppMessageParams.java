/*
 * Holds the integer categories of in-app messages to show. The nested Builder collects them in a
 * set and build() turns that set into a list.
 */
package billing;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.oblanex.ProtoMessage;

public final class InAppMessageParams {
    public final ArrayList<Integer> categories;

    // The second parameter is not used.
    public InAppMessageParams(Set<Integer> categories, ProtoMessage protoMessage) {
        // Copying from the set means duplicates are already gone: adding category 5 twice yields
        // one entry. The list order follows the set's iteration order, and the stored list is a
        // separate mutable ArrayList.
        this.categories = new ArrayList<>(
                Collections.unmodifiableList(new ArrayList<>(categories)));
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public final HashSet categories = new HashSet<>();

        @NonNull
        public Builder addAllInAppMessageCategoriesToShow() {
            // Adds the fixed value 2 to the same set that addInAppMessageCategoryToShow uses, so
            // calling both with 2 still leaves a single entry.
            categories.add(2);
            return this;
        }

        @NonNull
        public Builder addInAppMessageCategoryToShow(final int category) {
            categories.add(category);
            return this;
        }

        @NonNull
        public InAppMessageParams build() {
            // The builder's live set is passed in, but the constructor copies it, so later builder
            // calls do not reach an instance that is already built.
            return new InAppMessageParams(categories, null);
        }

    }
}
