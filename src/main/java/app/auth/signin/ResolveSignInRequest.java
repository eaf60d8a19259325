/*
 * Implements MultiFactorResolver for a sign-in that needs a second factor, keeping the offered
 * hints, the session, the app name and an optional pending credential and current user.
 * resolveSignIn looks up the FirebaseAuth instance for the stored app name and passes the
 * assertion, session and current user to zzh. It then chains CollisionAwareContinuation so the
 * pending credential is attached to the outcome. The request is parcelable, with fields 1 to 5
 * matching ResolveSignInRequestCreator.
 */
package app.auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.MultiFactorAssertion;
import com.google.firebase.auth.MultiFactorInfo;
import com.google.firebase.auth.MultiFactorResolver;
import app.auth.signin.MultiFactorSession;

import e6.c0_2;
import e6.p0_2;

import java.util.ArrayList;
import java.util.List;

public final class ResolveSignInRequest extends MultiFactorResolver {

    public static final Parcelable.Creator<ResolveSignInRequest> CREATOR = new ResolveSignInRequestCreator();
    /**
     * Contains only c0_2 entries, because the constructor filters its input.
     */
    public final ArrayList hints;
    public final MultiFactorSessionImpl session;
    public final String appName;
    public final p0_2 pendingCredential;
    public final AuthUser currentUser;

    public ResolveSignInRequest(List hints, MultiFactorSessionImpl session, String appName, @Nullable p0_2 pendingCredential, @Nullable AuthUser currentUser) {
        this.hints = new ArrayList();
        // Hints of any other MultiFactorInfo type are dropped, and a null hints list throws
        // NullPointerException in this loop.
        for (MultiFactorInfo hint : (List<MultiFactorInfo>) hints) {
            if (hint instanceof c0_2) {
                this.hints.add((c0_2) hint);
            }
        }
        // The Preconditions checks throw for a null session or an empty app name, so a request
        // never holds either.
        this.session = Preconditions.checkNotNull(session);
        this.appName = Preconditions.checkNotEmpty(appName);
        this.pendingCredential = pendingCredential;
        this.currentUser = currentUser;
    }

    @Override
    public final List<MultiFactorInfo> getHints() {
        // Copies into a new list, so changes to the returned list do not reach the stored hints.
        ArrayList<MultiFactorInfo> list = new ArrayList<MultiFactorInfo>();
        for (c0_2 info : (ArrayList<c0_2>) hints) {
            list.add(info);
        }
        return list;
    }

    @Override
    public final Task<AuthResult> resolveSignIn(MultiFactorAssertion context) {
        // FirebaseApp.getInstance throws if no app with this name is registered in the process.
        return FirebaseAuth.getInstance(FirebaseApp.getInstance(appName)).zzh(context, session, currentUser).continueWithTask(new CollisionAwareContinuation(this));
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeTypedList(parcel, 1, hints, false);
        SafeParcelWriter.writeParcelable(parcel, 2, session, i, false);
        SafeParcelWriter.writeString(parcel, 3, appName, false);
        // pendingCredential and currentUser may be null; with the last argument false they are
        // then omitted from the parcel.
        SafeParcelWriter.writeParcelable(parcel, 4, pendingCredential, i, false);
        SafeParcelWriter.writeParcelable(parcel, 5, currentUser, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    @Override
    public final FirebaseAuth getFirebaseAuth() {
        // Looks the instance up on every call instead of caching it.
        return FirebaseAuth.getInstance(FirebaseApp.getInstance(appName));
    }

    @Override
    public final MultiFactorSession getSession() {
        return session;
    }
}
