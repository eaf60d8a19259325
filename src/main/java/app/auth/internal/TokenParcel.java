/*
 * Parcelable wrapper for one token string; TokenParcelCreator reads it back.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class TokenParcel extends AbstractSafeParcelable {
   public static final Parcelable.Creator<TokenParcel> CREATOR = new TokenParcelCreator();
   public final String token;

   public TokenParcel(String token) {
      this.token = token;
   }

   public final String getToken() {
      return this.token;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // The header start offset is kept so finishObjectHeader can fill in the object's length.
      int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
      // The token is written as field 1. With writeNull false, a null token leaves the field out
      // rather than writing a null entry.
      SafeParcelWriter.writeString(parcel, 1, this.token, false);
      SafeParcelWriter.finishObjectHeader(parcel, headerStart);
   }
}
