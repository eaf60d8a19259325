/*
 * Each constant carries a fixed int request code, 1000 through 4000 in steps of 1000, readable
 * from the field or from getRequestCode.
 */
package app.config;

public enum PermissionType {

    LOCATION(1000),
    BLUETOOTH(2000),
    STORAGE(3000),
    MAP(4000);

    public final int requestCode;

    PermissionType(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
