/*
 * Wraps the outcome of a multi-factor sign-in task so that the request's pending credential
 * travels with it. When the request holds a pending credential, a successful result is rebuilt as
 * a SignInResult carrying the user, the additional user info and that credential. A
 * FirebaseAuthUserCollisionException is handed the credential through zza before being returned as
 * a failed task.
 */
package app.auth.signin;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;

// Attaches the resolver's pending credential to the sign-in result or to a collision error.
public final class CollisionAwareContinuation implements Continuation {

    public final ResolveSignInRequest request;

    public CollisionAwareContinuation(ResolveSignInRequest request) {
        this.request = request;
    }

    @Override
    public final Object then(@NonNull Task task) {
        // With no pending credential the incoming task is returned untouched, so success and
        // failure reach the caller exactly as the backend produced them.
        if (request.pendingCredential != null) {
            if (task.isSuccessful()) {
                AuthResult result = (AuthResult) task.getResult();
                task = Tasks.forResult(new SignInResult((AuthUser) result.getUser(), (AdditionalUserInfoImpl) result.getAdditionalUserInfo(), request.pendingCredential));
            } else {
                Exception exception = task.getException();
                if (exception instanceof FirebaseAuthUserCollisionException) {
                    ((FirebaseAuthUserCollisionException) exception).zza(request.pendingCredential);
                }
                // Failures that are not collisions also end up here, so they come back as a new
                // failed task holding the same exception.
                task = Tasks.forException(exception);
            }
        }
        return task;
    }
}
