/*
 * Declares no fields or methods beyond those inherited from Object.
 */
package app.auth.internal;

public class EmptyHolder {

}
