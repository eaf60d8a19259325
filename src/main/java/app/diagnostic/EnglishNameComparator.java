/*
 * Orders parameters by their English names, using String ordering, which is case-sensitive.
 */
package app.diagnostic;

import parameter.Parameter;

import java.util.Comparator;

public final class EnglishNameComparator implements Comparator<Parameter> {
    @Override
    public int compare(Parameter obj1, Parameter obj2) {
        return obj1.name_en.compareTo(obj2.name_en);
    }
}
