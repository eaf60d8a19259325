/*
 * Holds a user's account profile and carries it across processes as a safe parcel. Provider
 * entries live inside metadata, while providers is a separate list kept apart from them. The
 * setters return this so calls can be chained. setProviderData replaces metadata as a whole, so
 * metadata set earlier is dropped.
 */
package app.auth.internal;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.List;

import model.AdditionalInfo;

public final class UserProfile extends AbstractSafeParcelable {
    /**
     * Used by Android to rebuild instances from a Parcel, which relies on the field ids written in
     * writeToParcel.
     */
    public static final Parcelable.Creator<UserProfile> CREATOR = new UserProfileCreator();
    public String uid;
    public String email;
    public boolean emailVerified;
    public String refreshToken;
    public String photoUrl;
    public String accessToken;
    public String tenantId;
    public long createdAt;
    public long lastSignedInAt;
    public boolean newUser;
    public AdditionalInfo additionalInfo;
    public List providers;
    public UserMetadata metadata;

    public UserProfile(String uid, String email, boolean emailVerified, String refreshToken, String photoUrl, UserMetadata userMetadata, String accessToken, String tenantId, long createdAt, long lastSignedInAt, boolean newUser, AdditionalInfo additionalUserInfo, List list) {
        this.uid = uid;
        this.email = email;
        this.emailVerified = emailVerified;
        this.refreshToken = refreshToken;
        this.photoUrl = photoUrl;
        // Null metadata becomes an empty UserMetadata and any other goes through
        // UserMetadata.copyOf, so getProviderData here never starts from a null metadata.
        this.metadata = userMetadata == null ? new UserMetadata() : UserMetadata.copyOf(userMetadata);
        this.accessToken = accessToken;
        this.tenantId = tenantId;
        this.createdAt = createdAt;
        this.lastSignedInAt = lastSignedInAt;
        this.newUser = newUser;
        this.additionalInfo = additionalUserInfo;
        // A null list becomes an empty ArrayList, while a non-null list is kept as the same object
        // the caller passed.
        this.providers = list == null ? new ArrayList() : list;
    }

    /**
     * Only metadata is set here, and every other field keeps its Java default of null, 0 or false.
     */
    public UserProfile() {
        this.metadata = new UserMetadata();
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The returned position marks where the total size is filled in by finishObjectHeader, so
        // readers can skip to the object's end.
        int i = SafeParcelWriter.beginObjectHeader(out);
        // Ids start at 2 and each field keeps a fixed id. With the last argument false, a null
        // value is left out rather than written as null.
        SafeParcelWriter.writeString(out, 2, this.uid, false);
        SafeParcelWriter.writeString(out, 3, this.email, false);
        SafeParcelWriter.writeBoolean(out, 4, this.emailVerified);
        SafeParcelWriter.writeString(out, 5, this.refreshToken, false);
        SafeParcelWriter.writeString(out, 6, this.photoUrl, false);
        // Metadata and additionalInfo are nested safe parcels, and flags is passed on to their own
        // writeToParcel.
        SafeParcelWriter.writeParcelable(out, 7, this.metadata, flags, false);
        SafeParcelWriter.writeString(out, 8, this.accessToken, false);
        SafeParcelWriter.writeString(out, 9, this.tenantId, false);
        SafeParcelWriter.writeLong(out, 10, this.createdAt);
        SafeParcelWriter.writeLong(out, 11, this.lastSignedInAt);
        SafeParcelWriter.writeBoolean(out, 12, this.newUser);
        SafeParcelWriter.writeParcelable(out, 13, this.additionalInfo, flags, false);
        // The provider list is written as a typed list under id 14, and a null list is left out.
        SafeParcelWriter.writeTypedList(out, 14, this.providers, false);
        SafeParcelWriter.finishObjectHeader(out, i);
    }

    @Nullable
    public final Uri getPhotoUri() {
        if (!TextUtils.isEmpty(this.photoUrl)) {
            return Uri.parse(this.photoUrl);
        }
        return null;
    }

    public final long getCreatedAt() {
        return this.createdAt;
    }

    public final long getLastSignedInAt() {
        return this.lastSignedInAt;
    }

    @Nullable
    public final AdditionalInfo getAdditionalInfo() {
        return this.additionalInfo;
    }

    @NonNull
    public final UserProfile setAdditionalInfo(AdditionalInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
        return this;
    }

    @NonNull
    public final UserProfile setRefreshToken(@Nullable String refreshToken) {
        this.refreshToken = refreshToken;
        return this;
    }

    @NonNull
    public final UserProfile setEmail(@Nullable String email) {
        this.email = email;
        return this;
    }

    public final UserProfile setNewUser(boolean newUser) {
        this.newUser = newUser;
        return this;
    }

    @NonNull
    public final UserProfile setAccessToken(String accessToken) {
        // A null or empty token throws before the field is touched, so the old token stays in
        // place.
        Preconditions.checkNotEmpty(accessToken);
        this.accessToken = accessToken;
        return this;
    }

    @NonNull
    public final UserProfile setPhotoUrl(@Nullable String photoUrl) {
        this.photoUrl = photoUrl;
        return this;
    }

    @NonNull
    public final UserProfile setProviderData(List providerData) {
        // A null list throws. Otherwise a fresh UserMetadata replaces the old one, so earlier
        // provider entries are dropped and not merged.
        Preconditions.checkNotNull(providerData);
        this.metadata = new UserMetadata();
        this.metadata.getProviderUserInfos().addAll(providerData);
        return this;
    }

    public final UserMetadata getMetadata() {
        return this.metadata;
    }

    @Nullable
    public final String getRefreshToken() {
        return this.refreshToken;
    }

    @Nullable
    public final String getEmail() {
        return this.email;
    }

    @NonNull
    public final String getUid() {
        return this.uid;
    }

    @Nullable
    public final String getTenantId() {
        return this.tenantId;
    }

    @NonNull
    public final List getProviders() {
        // Returns the stored list itself, so changes made through the result also change this
        // profile.
        return this.providers;
    }

    @NonNull
    public final List getProviderData() {
        // Reads through metadata, so the result reflects the latest setProviderData call or the
        // constructor's metadata.
        return this.metadata.getProviderUserInfos();
    }

    public final boolean isEmailVerified() {
        return this.emailVerified;
    }

    public final boolean isNewUser() {
        return this.newUser;
    }
}
