/*
 * Value object holding a purchase token, built through its nested Builder. build() rejects a
 * missing token and copies the builder's token into a new instance. The builder itself is mutable,
 * and setPurchaseToken returns it so calls can be chained.
 */
package billing;

import androidx.annotation.NonNull;

import app.oblanex.ProtoMessage;

public final class PurchaseInfo {
    public String purchaseToken;

    public PurchaseInfo() {
    }

    /**
     * The argument is ignored; this overload only exists so build() can create an instance by
     * passing null.
     */
    public PurchaseInfo(ProtoMessage marker) {
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder(null);
    }

    @NonNull
    public String getPurchaseToken() {
        return this.purchaseToken;
    }

    public static final class Builder {
        public String purchaseToken;

        @NonNull
        public PurchaseInfo build() {
            String str = this.purchaseToken;

            // Refuses to build without a token, so any instance made by build() has a non-null
            // token.
            if (str == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            PurchaseInfo PurchaseObjectJava = new PurchaseInfo(null);
            PurchaseObjectJava.purchaseToken = str;
            return PurchaseObjectJava;
        }

        public Builder() {
        }

        /**
         * The argument is ignored; newBuilder() calls this with null.
         */
        public Builder(ProtoMessage marker) {
        }

        @NonNull
        public Builder setPurchaseToken(@NonNull String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }
    }
}
