/*
 * Holds one billing response code and its debug message. The nested Builder collects both values
 * and copies them into a new BillingResult on each build().
 */
package billing;

import androidx.annotation.NonNull;

import app.oblanex.ProtoMessage;
import app.text.DataSetItemMapper;
import util.MaterialFeedbackSettings;

public final class BillingResult {

    public int responseCode;

    public String debugMessage;

    public BillingResult() {
    }

    @NonNull
    @Override
    public String toString() {
        // Renders the code through responseCodeToString rather than as a raw number, then passes
        // the two labels and two values, in order, to concatFourStrings.
        return DataSetItemMapper.concatFourStrings("Response Code: ", MaterialFeedbackSettings.responseCodeToString(responseCode), ", Debug Message: ", debugMessage);
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder(null);
    }

    @NonNull
    public String getDebugMessage() {
        return debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public static final class Builder {

        public int responseCode;
        /**
         * Defaults to the empty string, so a result built without setDebugMessage carries an empty
         * message rather than null. responseCode likewise defaults to 0.
         */
        public String debugMessage = "";

        public Builder() {
        }

        // The parameter is not used.
        public Builder(ProtoMessage protoMessage) {
        }
        @NonNull
        public Builder setDebugMessage(@NonNull String debugMessage) {
            this.debugMessage = debugMessage;
            return this;
        }
        @NonNull
        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }
        @NonNull
        public BillingResult build() {
            // Each build() returns a new object, so later setter calls on the same Builder leave
            // results already built unchanged.
            BillingResult result = new BillingResult();
            result.responseCode = this.responseCode;
            result.debugMessage = this.debugMessage;
            return result;
        }
    }
}
