/*
 * Rebuilds a ResultParcel from a safe-parcel stream that holds an optional string as field 1 and
 * an optional credential as field 2.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import app.auth.model.AuthCredentialParcel;

public final class ResultCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel in) {
      String str = null;
      int position = SafeParcelReader.validateObjectHeader(in);
      AuthCredentialParcel credential = null;
      // Fields are read until the object's end offset. Absent fields stay null, unknown ids are
      // skipped, and a repeated id overwrites the earlier value.
      while (in.dataPosition() < position) {
         int header = SafeParcelReader.readHeader(in);
         int field = SafeParcelReader.getFieldId(header);
         if (field == 1) {
            str = SafeParcelReader.createString(in, header);
         } else if (field == 2) {
            credential = SafeParcelReader.createParcelable(in, header, AuthCredentialParcel.CREATOR);
         } else {
            SafeParcelReader.skipUnknownField(in, header);
         }
      }
      // Throws if reading ran past the declared end of the object.
      SafeParcelReader.ensureAtEnd(in, position);
      return new ResultParcel(str, credential);
   }

   @Override
   public final Object[] newArray(int size) {
      return new ResultParcel[size];
   }
}
