/*
 * Callback for a token request: on error it turns the message into a Status and reports failure to
 * the stored callback; on success it enables the held operation, sets its token and sends it
 * through the service's client.
 */
package app.auth.internal;

import androidx.annotation.Nullable;

import app.auth.signin.StatusFactory;

import com.google.android.gms.common.api.Status;

public final class StatusResultHandler implements ApiCallback {
    public final AuthRequestSender service;
    public final VehicleListAdapter operation;
    public final CallbackStore resultCallback;

    @Override
    public final void onError(@Nullable String status) {
        Status failure = StatusFactory.fromMessage(status);
        resultCallback.reportFailure(failure);
    }

    @Override
    public final void onSuccess(Object object) {
        // The result must be a TokenResponse, or the cast throws ClassCastException.
        TokenResponse tokenResponse = (TokenResponse)object;
        VehicleListAdapter vehicleListAdapter = operation;
        vehicleListAdapter.setEnabled(true);
        vehicleListAdapter.setToken(tokenResponse.getToken());
        // The token is set before sending so the sent operation carries it.
        service.client.send(vehicleListAdapter, new RequestCompletionHandler(this, this));
    }

    public StatusResultHandler(AuthRequestSender service, VehicleListAdapter operation, CallbackStore resultCallback) {
        this.service = service;
        this.operation = operation;
        this.resultCallback = resultCallback;
    }
}
