/*
 * Passes the Status of each status result to the u2.d_2 through setResult, whether or not it
 * succeeded; completion alone sets nothing.
 */
package app.location.internal;

public final class ResultSetterCallback extends StatusResultCallback {
    public final u2.d_2 taskSource;

    public ResultSetterCallback(u2.d_2 taskCompletionSource) {
        this.taskSource = taskCompletionSource;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onStatusResult(StatusResult statusResult) {
        this.taskSource.setResult(statusResult.getStatus());
    }
}
