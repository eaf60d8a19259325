/*
 * Command that sends a verify-before-update-email request built from two non-empty strings and
 * action code settings.
 */
package app.auth.internal;

import com.google.android.gms.common.internal.Preconditions;

import app.auth.api.ActionCodeSettings;
import app.tasks.TaskSource;

public final class VerifyBeforeUpdateEmailOperation extends AuthCommand {
    public final VerifyEmailRequest request;

    public VerifyBeforeUpdateEmailOperation(String str, String str2, ActionCodeSettings actionCodeSettings) {
        super(6);
        // A null or empty string, or null settings, throws before the request is built.
        Preconditions.checkNotEmpty(str);
        Preconditions.checkNotEmpty(str2);
        Preconditions.checkNotNull(actionCodeSettings);
        this.request = new VerifyEmailRequest(str, str2, actionCodeSettings);
    }

    @Override // app.auth.internal.AuthCommand
    public final void execute(TaskSource taskSource, AuthCallbackSender authCallbackSender) {
        // The callback is set before the request is sent, so it is already in place when the
        // response arrives.
        this.callback = new OperationCallback(this, taskSource);
        authCallbackSender.verifyBeforeUpdateEmail(this.request, this.tag);
    }

    @Override // app.auth.internal.AuthCommand
    public final String getOperationName() {
        return "verifyBeforeUpdateEmail";
    }

    @Override // app.auth.internal.AuthCommand
    public final void processRequest() {
        // Success carries no value, so the result is null.
        setResult(null);
    }
}
