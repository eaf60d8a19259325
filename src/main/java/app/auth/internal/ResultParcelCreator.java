/*
 * Rebuilds ResultParcel objects from a SafeParcel-format Parcel. It reads a string and a
 * ParcelableOptions value by field id until the object's end position.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import app.auth.credentials.ParcelableOptions;

public final class ResultParcelCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
    String str = null;
    ParcelableOptions options = null;
    // Fields can arrive in any order. Id 1 is the string and id 2 the options; other ids are
    // skipped. A field that never appears stays null.
    while (parcel.dataPosition() < validateObjectHeader) {
      int readHeader = SafeParcelReader.readHeader(parcel);
      int fieldId = SafeParcelReader.getFieldId(readHeader);
      if (fieldId != 1) {
        if (fieldId != 2) {
          SafeParcelReader.skipUnknownField(parcel, readHeader);
        } else {
          options = (ParcelableOptions) SafeParcelReader.createParcelable(parcel, readHeader, ParcelableOptions.CREATOR);
        }
      } else {
        str = SafeParcelReader.createString(parcel, readHeader);
      }
    }
    // Throws if reading did not stop exactly at the object's end position.
    SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
    return new ResultParcel(str, options);
  }

  @Override
  public final Object[] newArray(int i) {
    // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
    return new ResultParcel[i];
  }
}
