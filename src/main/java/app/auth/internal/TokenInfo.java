/*
 * Holds a credential, user id, optional secondary token, expiration time, new-user, refreshable
 * and verified flags, and an optional tenant id and photo URL. Every field is final and set once
 * in the constructor. writeToParcel emits them as numbered fields inside an object header, and the
 * static CREATOR rebuilds instances from a parcel.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import app.auth.credentials.ParcelableCredential;
import app.parcel.ParcelWriter;
import app.parcel.ParcelableBase;

final public class TokenInfo extends ParcelableBase {
  /**
   * Android finds this static CREATOR by name when unparcelling, so it must remain public and
   * static.
   */
  public static final Parcelable.Creator<TokenInfo> CREATOR = new TokenInfoCreator();
  public final ParcelableCredential credential;
    public final String userId;
    @Nullable
    public final String secondaryToken;
    public final long expirationTime;
    public final boolean newUser;
  /**
   * refreshable is written to the parcel as field 6, but no getter exposes it.
   */
  public final boolean refreshable;
    @Nullable
    public final String tenantId;
    @Nullable
    public final String photoUrl;
    public final boolean verified;

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    // The returned start position is needed later to close the header around all fields written in
    // between.
    int beginObjectHeader = ParcelWriter.beginObjectHeader(parcel);
    // Ids 1 to 9 follow the constructor's argument order. Reading parcels back depends on these
    // ids, so they must stay fixed.
    ParcelWriter.writeParcelable(parcel, 1, this.credential, i, false);
    ParcelWriter.writeString(parcel, 2, this.userId, false);
    ParcelWriter.writeString(parcel, 3, this.secondaryToken, false);
    // The long and boolean fields are written unconditionally, while the parcelable and string
    // fields pass false as their last argument.
    ParcelWriter.writeLong(parcel, 4, this.expirationTime);
    ParcelWriter.writeBoolean(parcel, 5, this.newUser);
    ParcelWriter.writeBoolean(parcel, 6, this.refreshable);
    ParcelWriter.writeString(parcel, 7, this.tenantId, false);
    ParcelWriter.writeString(parcel, 8, this.photoUrl, false);
    ParcelWriter.writeBoolean(parcel, 9, this.verified);
    // Closes the header opened above, so this call must come after the last field.
    ParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
  }

    /**
     * Stores every argument as given, with no null checks. Only secondaryToken, tenantId and
     * photoUrl are marked nullable.
     */
    public TokenInfo(ParcelableCredential credential, String userId, @Nullable String secondaryToken, long expirationTime, boolean newUser, boolean refreshable, @Nullable String tenantId, @Nullable String photoUrl,boolean verified) {
    this.credential = credential;
    this.userId = userId;
    this.secondaryToken = secondaryToken;
    this.expirationTime = expirationTime;
    this.newUser = newUser;
    this.refreshable = refreshable;
    this.tenantId = tenantId;
    this.photoUrl = photoUrl;
    this.verified = verified;
  }

  public final long getExpirationTime() {
    return this.expirationTime;
  }

  public final ParcelableCredential getCredential() {
    return this.credential;
  }

  public final @Nullable String getSecondaryToken() {
    return this.secondaryToken;
  }

  public final String getUserId() {
    return this.userId;
  }

    @Nullable
    public final String getPhotoUrl() {
    return this.photoUrl;
  }

    @Nullable
    public final String getTenantId() {
    return this.tenantId;
  }

  public final boolean isNewUser() {
    return this.newUser;
  }

  public final boolean isVerified() {
    return this.verified;
  }
}
