/*
 * Supplies an untyped result object on demand; callers cast it.
 */
package app.oblanex;

public interface ResultSupplier {

    Object get();
}
