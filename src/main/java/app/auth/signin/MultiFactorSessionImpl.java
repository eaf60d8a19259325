/*
 * Holds a multi-factor session in one of two forms: a token alone, built by fromToken, or a list
 * of hints plus a tenant, built by fromHints. Instances are written to a Parcel as safe-parcel
 * field 1 token, 2 tenant and 3 hints, and a CREATOR is registered for reading them back. hasToken
 * reports whether the token form is set.
 */
package app.auth.signin;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.firebase.auth.MultiFactorInfo;
import app.auth.signin.MultiFactorSession;

import e6.c0_2;

import java.util.ArrayList;
import java.util.List;

public final class MultiFactorSessionImpl extends MultiFactorSession {

    public static final Parcelable.Creator<MultiFactorSessionImpl> CREATOR = new MultiFactorSessionImplCreator();
    @Nullable
    public String token;
    @Nullable
    public String tenant;
    @Nullable
    public List hints;

    public MultiFactorSessionImpl() {}

    /**
     * checkNotEmpty throws for a null or empty token before anything is built; tenant and hints
     * stay null in the result.
     */
    public static MultiFactorSessionImpl fromToken(String token) {
        Preconditions.checkNotEmpty(token);
        MultiFactorSessionImpl session = new MultiFactorSessionImpl();
        session.token = token;
        return session;
    }

    public static MultiFactorSessionImpl fromHints(List hints, String tenant) {
        Preconditions.checkNotNull(hints);
        Preconditions.checkNotEmpty(tenant);
        MultiFactorSessionImpl session = new MultiFactorSessionImpl();
        session.hints = new ArrayList();
        // Hints that are not c0_2 instances are dropped silently, so three hints with one of
        // another type yield a session holding two.
        for (MultiFactorInfo hint : (List<MultiFactorInfo>) hints) {
            if (hint instanceof c0_2) {
                session.hints.add((c0_2) hint);
            }
        }
        session.tenant = tenant;
        return session;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // With the last argument false, a null token, tenant or hints list is left out of the
        // parcel rather than written as an explicit null.
        SafeParcelWriter.writeString(parcel, 1, token, false);
        SafeParcelWriter.writeString(parcel, 2, tenant, false);
        SafeParcelWriter.writeTypedList(parcel, 3, hints, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    /**
     * Assigns all three fields as given, without the checks or the hint filtering that the factory
     * methods apply.
     */
    public MultiFactorSessionImpl(String token, String tenant, List hints) {
        this.token = token;
        this.tenant = tenant;
        this.hints = hints;
    }

    @Nullable
    public final String getToken() {
        return token;
    }

    @Nullable
    public final String getTenant() {
        return tenant;
    }

    public final boolean hasToken() {
        return token != null;
    }
}
