/*
 * Parameters for consuming a purchase, holding only the purchase token. Instances come from the
 * nested Builder, whose build() will not produce one until a token has been set.
 */
package billing;

import androidx.annotation.NonNull;

import app.oblanex.ProtoMessage;

public final class ConsumeParams {

    public String purchaseToken;

    public ConsumeParams() {
    }

    // The parameter is not used.
    public ConsumeParams(ProtoMessage protoMessage) {
    }

    @NonNull
    public static ConsumeParams.Builder newBuilder() {
        return new Builder(null);
    }

    @NonNull
    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {

        public String purchaseToken;

        public Builder() {
        }

        // The parameter is not used.
        public Builder(ProtoMessage protoMessage) {
        }

        @NonNull
        public Builder setPurchaseToken(@NonNull String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        @NonNull
        public ConsumeParams build() {
            // Only null is rejected, so an empty token passes this check. A failure here throws
            // IllegalArgumentException before any ConsumeParams is created.
            if (this.purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            ConsumeParams params = new ConsumeParams(null);
            params.purchaseToken = this.purchaseToken;
            return params;
        }
    }
}
