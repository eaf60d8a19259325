/*
 * Orders parameters by their Korean names, using plain String ordering by UTF-16 code units.
 */
package app.diagnostic;

import parameter.Parameter;

import java.util.Comparator;

public final class KoreanNameComparator implements Comparator<Parameter> {
    @Override
    public int compare(Parameter obj1, Parameter obj2) {
        return obj1.name_ko.compareTo(obj2.name_ko);
    }
}
