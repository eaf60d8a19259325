/*
 * Completes an auth operation's task from a single result-or-status report. A null status delivers
 * the result. A non-null status always fails the task, and the exception depends on what the
 * operation carries: a pending credential is checked first, then a multi-factor session, and
 * otherwise the plain status is used.
 */
package app.auth.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;

public final class OperationCallback {
   public final AuthCommand operation;
   public final TaskCompletionSource completionSource;

   public OperationCallback(AuthCommand operation, TaskCompletionSource completionSource) {
      this.operation = operation;
      this.completionSource = completionSource;
   }

   public final void onResult(Object result, Status status) {
      // This check runs on every call, so a callback built with a null source fails here and not
      // later inside setResult or setException.
      Preconditions.checkNotNull(this.completionSource, "completion source cannot be null");
      if (status != null) {
         if (this.operation.pendingCredential != null) {
            TaskCompletionSource taskCompletionSource = this.completionSource;
            FirebaseAuth auth = FirebaseAuth.getInstance(this.operation.auth);
            // The user is attached only for the two credential reauthentication names; any other
            // name, including "reauthenticateWithPhoneCredentialWithData", passes null.
            Exception exception = AuthExceptionFactory.fromReauth(auth, this.operation.pendingCredential, 
               !"reauthenticateWithCredential".equals(this.operation.getOperationName()) && 
               !"reauthenticateWithCredentialWithData".equals(this.operation.getOperationName()) 
                  ? null : this.operation.user);
            taskCompletionSource.setException(exception);
         } else if (this.operation.multiFactorSession != null) {
            Exception exception1 = AuthExceptionFactory.fromMultiFactor(status, this.operation.multiFactorSession, this.operation.sessionInfo, this.operation.sessionType);
            this.completionSource.setException(exception1);
         } else {
            Exception exception2 = AuthExceptionFactory.fromStatus(status);
            this.completionSource.setException(exception2);
         }
      } else {
         this.completionSource.setResult(result);
      }
   }
}
