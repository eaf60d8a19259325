/*
 * Orders model items alphabetically by model name with String.compareTo, which is case-sensitive.
 */
package app.solnetia;

import java.util.Comparator;

import app.model.option.ModelItem;

public final class ModelNameComparator implements Comparator<ModelItem> {

    @Override
    public int compare(ModelItem lhs, ModelItem rhs) {
        return (lhs.modelName.compareTo(rhs.modelName));
    }
}
