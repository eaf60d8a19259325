/*
 * Builder for ResponseMessage that starts from its default instance and applies payload, header
 * and flag changes to the held message, returning itself for chaining.
 */
package app.auth.internal;

import app.oblanex.BuilderToken;

public final class ResponseBuilder extends MessageBuilderBase implements MessageOrBuilder {
    public ResponseBuilder() {
        super(ResponseMessage.getDefaultInstance());
    }

    public final ResponseBuilder setPayload(ResponsePayload payload) {
        // A built message may already be handed out, so it is copied before the first change after
        // building; clearing isBuilt keeps further setters from copying again.
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        ResponseMessage.setPayload((ResponseMessage)instance, payload);
        return this;
    }

    public final ResponseBuilder setHeader(ByteString header) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        ResponseMessage.setHeader((ResponseMessage)instance, header);
        return this;
    }

    public final ResponseBuilder clearFlags(int flags) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        ResponseMessage.clearFlags((ResponseMessage)instance);
        return this;
    }

    public ResponseBuilder(BuilderToken registry) {
        super(ResponseMessage.getDefaultInstance());
    }
}
