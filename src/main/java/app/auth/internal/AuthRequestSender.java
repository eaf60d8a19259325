/*
 * Turns each auth operation into a request object and hands it to the shared AuthApiClient
 * together with a callback built around the caller's CallbackStore. Operations acting for a
 * signed-in user pass their cached token through fetchAccessToken first, which either hands a
 * still-valid token to the callback at once or refreshes it through the client, so the real
 * request is sent from inside that callback. The static helpers and signInWithCredential continue
 * a sign-in once a response arrives, looking up or updating the account with the new tokens and
 * reporting through ResultCallback2. Many callbacks are also given this sender.
 */
package app.auth.internal;

import androidx.annotation.Nullable;

import app.auth.model.ActionSettings;
import app.auth.model.Credential;
import app.auth.model.CredentialParams;
import app.auth.model.ProfileUpdate;
import app.auth.signin.StatusMapper;
import app.common.Checks;

import com.google.android.gms.common.api.Status;

public final class AuthRequestSender {
    /**
     * Public so the static helpers, given a sender, can call sender.apiClient directly; every
     * request sent from this class goes through it.
     */
    public final AuthApiClient apiClient;

    public AuthRequestSender(AuthApiClient apiClient) {
        this.apiClient = Checks.checkNotNull(apiClient);
    }

    /**
     * Uses the given ID token directly instead of resolving a cached token through
     * fetchAccessToken; tenantId may be null and is passed to the request as is.
     */
    public final void updateAccount(String idToken, @Nullable String tenantId, CallbackStore callbacks) {
        Checks.checkNotEmpty(idToken);
        Checks.checkNotNull(callbacks);
        AccountUpdateRequest request = new AccountUpdateRequest();
        request.setIdToken(idToken);
        request.setTenantId(tenantId);
        apiClient.updateAccount(request, new AccountUpdateCallback(callbacks));
    }

    public final void linkEmail(String cachedToken, String email, CallbackStore callbacks) {
        Checks.checkNotEmpty(cachedToken);
        Checks.checkNotEmpty(email);
        Checks.checkNotNull(callbacks);
        // The link request itself is made later by LinkEmailCallback, which holds the email and
        // this sender; fetchAccessToken only supplies the access token, possibly after a refresh.
        LinkEmailCallback callback = new LinkEmailCallback(this, email, callbacks);
        fetchAccessToken(cachedToken, callback);
    }

    public final void unlinkProvider(String cachedToken, String providerId, CallbackStore callbacks) {
        Checks.checkNotEmpty(cachedToken);
        Checks.checkNotEmpty(providerId);
        Checks.checkNotNull(callbacks);
        // As with linkEmail, the unlink waits on fetchAccessToken; the provider id travels inside
        // UnlinkCallback.
        UnlinkCallback callback = new UnlinkCallback(this, providerId, callbacks);
        fetchAccessToken(cachedToken, callback);
    }

    public final void checkEmail(String email, @Nullable String tenantId, CallbackStore callbacks) {
        Checks.checkNotEmpty(email);
        Checks.checkNotNull(callbacks);
        // Checks an email by sending a password-verification request with a null password;
        // signInWithPassword below builds the same request type with the password set, and the two
        // differ in the callback that reads the response.
        PasswordSignInRequest request = new PasswordSignInRequest(email, (String)null, tenantId);
        apiClient.verifyPassword(request, new EmailCheckCallback(callbacks));
    }

    public final void signInWithPassword(String email, String password, @Nullable String tenantId, CallbackStore callbacks) {
        Checks.checkNotEmpty(email);
        Checks.checkNotEmpty(password);
        Checks.checkNotNull(callbacks);
        PasswordSignInRequest request = new PasswordSignInRequest(email, password, tenantId);
        apiClient.verifyPassword(request, new PasswordSignInCallback(callbacks));
    }

    public final void signUp(String email, String password, @Nullable String tenantId, CallbackStore callbacks) {
        Checks.checkNotEmpty(email);
        Checks.checkNotEmpty(password);
        Checks.checkNotNull(callbacks);
        // The third constructor argument is left null; signInAnonymously uses a tenant-only
        // constructor of the same request type against the same signUp endpoint.
        SignUpRequest request = new SignUpRequest(email, password, (String)null, tenantId);
        apiClient.signUp(request, new SignUpCallback( this, callbacks));
    }

    public final void lookupUser(String cachedToken, CallbackStore callbacks) {
        Checks.checkNotEmpty(cachedToken);
        Checks.checkNotNull(callbacks);
        // The account lookup runs only once UserLookupCallback has an access token from
        // fetchAccessToken.
        UserLookupCallback callback = new UserLookupCallback(this, callbacks);
        fetchAccessToken(cachedToken, callback);
    }

    /**
     * cachedToken gets no check here; fetchAccessToken still runs checkNotEmpty on it.
     */
    public final void linkCredential(LinkRequest request, String cachedToken, CallbackStore callbacks) {
        Checks.checkNotNull(request);
        Checks.checkNotNull(callbacks);
        CredentialLinkCallback callback = new CredentialLinkCallback(this, request, callbacks);
        fetchAccessToken(cachedToken, callback);
    }

    public final void signInWithProvider(ProviderSignInRequest request, CallbackStore callbacks) {
        Checks.checkNotNull(request);
        Checks.checkNotNull(callbacks);
        apiClient.signInWithProvider(request, new ProviderSignInCallback( this, callbacks));
    }

    /**
     * Always refreshes, unlike fetchAccessToken, which refreshes only when the parsed cached token
     * is no longer valid.
     */
    public final void refreshToken(String refreshToken, CallbackStore callbacks) {
        Checks.checkNotEmpty(refreshToken);
        Checks.checkNotNull(callbacks);
        RefreshTokenRequest request = new RefreshTokenRequest(refreshToken);
        apiClient.refreshToken(request, new RefreshCallback(callbacks));
    }

    public final void applyActionCode(String code, @Nullable String tenantId, CallbackStore callbacks) {
        Checks.checkNotEmpty(code);
        Checks.checkNotNull(callbacks);
        // Sent without any user token; only the code and the optional tenant go into the request.
        ActionCodeRequest request = new ActionCodeRequest(code, tenantId);
        apiClient.applyActionCode(request, new ActionCodeCallback(callbacks));
    }

    public final void reauthenticate(String email, String password, String cachedToken, CallbackStore callbacks) {
        Checks.checkNotEmpty(email);
        Checks.checkNotEmpty(password);
        Checks.checkNotEmpty(cachedToken);
        Checks.checkNotNull(callbacks);
        // Email and password are held by ReauthCallback until fetchAccessToken yields a token for
        // the current user.
        ReauthCallback callback = new ReauthCallback(this, email, password, callbacks);
        fetchAccessToken(cachedToken, callback);
    }

    public final void linkAssertion(String cachedToken, VehicleListAdapter request, CallbackStore callbacks) {
        Checks.checkNotEmpty(cachedToken);
        Checks.checkNotNull(request);
        Checks.checkNotNull(callbacks);
        // The caller's request goes to AssertionLinkCallback together with this sender, behind the
        // token resolution.
        fetchAccessToken(cachedToken, new AssertionLinkCallback(this, request, callbacks));
    }

    public final void finalizeSecondFactorForUser(String cachedToken, DiagnosisFragment request, CallbackStore callbacks) {
        Checks.checkNotEmpty(cachedToken);
        Checks.checkNotNull(request);
        Checks.checkNotNull(callbacks);
        // Same token-first pattern as linkAssertion for a signed-in user; finalizeSecondFactor
        // below sends its request directly with no user token.
        fetchAccessToken(cachedToken, new UserSecondFactorFinalizeCallback(this, request, callbacks));
    }

    public final void sendEmailVerification(String cachedToken, CallbackStore callbacks) {
        Checks.checkNotEmpty(cachedToken);
        Checks.checkNotNull(callbacks);
        fetchAccessToken(cachedToken, new EmailVerificationCallback( this, callbacks));
    }

    public final void sendCodeToEmail(String email, @Nullable ActionSettings settings, CallbackStore callbacks) {
        Checks.checkNotEmpty(email);
        Checks.checkNotNull(callbacks);
        // The request type is fixed at 4 here, whereas sendCodeWithSettings takes it from the
        // settings; settings are optional and applied only when present.
        OobCodeRequest request = new OobCodeRequest(4);
        request.setEmail(email);
        if (settings != null) {
            request.setActionSettings(settings);
        }

        Checks.checkNotNull(request);
        Checks.checkNotNull(callbacks);
        apiClient.sendOobCode(request, new OobCodeCallback(callbacks));
    }

    public final void sendCodeWithSettings(String idToken, ActionSettings settings, @Nullable String tenantId, CallbackStore callbacks) {
        Checks.checkNotEmpty(idToken);
        Checks.checkNotNull(callbacks);
        // settings is dereferenced for its request type, so a null settings throws
        // NullPointerException before any request is built; tenantId may be null.
        OobCodeRequest request = new OobCodeRequest(settings.getRequestType());
        request.setIdToken(idToken);
        request.setActionSettings(settings);
        request.setTenantId(tenantId);
        apiClient.sendOobCode(request, new CodeSettingsCallback(callbacks));
    }

    public final void signInWithPhoneNumber(PhoneSignInRequest request, CallbackStore callbacks) {
        // Only the verification code is checked; a null request throws NullPointerException at
        // this call.
        Checks.checkNotEmpty(request.getVerificationCode());
        Checks.checkNotNull(callbacks);
        apiClient.signInWithPhoneNumber(request, new PhoneSignInCallback(callbacks));
    }

    public final void fetchConfig(@Nullable String tenantId, CallbackStore callbacks) {
        Checks.checkNotNull(callbacks);
        // tenantId may be null and is passed straight to the client.
        apiClient.fetchConfig(tenantId, new ConfigCallback(callbacks));
    }

    public final void signInAnonymously(@Nullable String tenantId, CallbackStore callbacks) {
        Checks.checkNotNull(callbacks);
        // Anonymous sign-in reuses the signUp endpoint with a request carrying only the tenant id;
        // no token or credential is involved.
        SignUpRequest request = new SignUpRequest(tenantId);
        apiClient.signUp(request, new AnonymousSignInCallback(this, callbacks));
    }

    public final void verifyAssertion(VehicleListAdapter request, CallbackStore callbacks) {
        Checks.checkNotNull(request);
        Checks.checkNotNull(callbacks);
        // Mutates the caller's request before sending, so the object passed in keeps
        // returnSecureToken set to true afterwards.
        request.setReturnSecureToken(true);
        apiClient.verifyAssertion(request, new AssertionCallback(this, callbacks));
    }

    public final void signInWithCustomToken(CustomTokenRequest request, CallbackStore callbacks) {
        Checks.checkNotNull(request);
        Checks.checkNotNull(callbacks);
        apiClient.verifyCustomToken(request, new CustomTokenCallback(this, callbacks));
    }

    public final void signInWithEmailLink(String email, String link, @Nullable String tenantId, CallbackStore callbacks) {
        Checks.checkNotEmpty(email);
        Checks.checkNotEmpty(link);
        Checks.checkNotNull(callbacks);
        EmailLinkRequest request = new EmailLinkRequest(email, link, tenantId);
        apiClient.signInWithEmailLink(request, new EmailLinkCallback(this, callbacks));
    }

    public final void verifyCredential(CredentialParams params, CallbackStore callbacks) {
        Checks.checkNotNull(params);
        Checks.checkNotNull(callbacks);
        // Example: params carrying a user token take the token path below and never reach
        // apiClient.verifyCredential; params without one are verified with a request built from
        // params and a null second argument.
        if (params.hasUserToken()) {
            // A signed-in user links the credential instead of signing in with it.
            fetchAccessToken(params.getUserToken(), new CredentialLinkVerificationCallback(this, params, callbacks));
            return;
        }
        CredentialVerificationRequest request = new CredentialVerificationRequest(params, null);
        Checks.checkNotNull(request);
        Checks.checkNotNull(callbacks);
        apiClient.verifyCredential(request, new CredentialVerificationCallback(this, callbacks));
    }

    public final void finalizeSecondFactor(DiagnosisFragment request, CallbackStore callbacks) {
        Checks.checkNotNull(request);
        Checks.checkNotNull(callbacks);
        apiClient.finalizeSecondFactor(request, new SecondFactorFinalizeCallback(this, callbacks));
    }

    public final void startSecondFactorEnrollment(EnrollmentStartRequest request, CallbackStore callbacks) {
        Checks.checkNotNull(request);
        Checks.checkNotNull(callbacks);
        apiClient.startSecondFactorEnrollment(request, new EnrollmentStartCallback(callbacks));
    }

    public final void startSecondFactorSignIn(SecondFactorStartRequest request, CallbackStore callbacks) {
        Checks.checkNotNull(request);
        Checks.checkNotNull(callbacks);
        apiClient.startSecondFactorSignIn(request, new SecondFactorStartCallback(callbacks));
    }

    public final void updateEmail(String cachedToken, String email, CallbackStore callbacks) {
        Checks.checkNotEmpty(cachedToken);
        Checks.checkNotEmpty(email);
        Checks.checkNotNull(callbacks);
        // The new email waits inside EmailUpdateCallback until fetchAccessToken supplies a token.
        fetchAccessToken(cachedToken, new EmailUpdateCallback(this, email, callbacks));
    }

    public final void reload(String cachedToken, CallbackStore callbacks) {
        Checks.checkNotEmpty(cachedToken);
        Checks.checkNotNull(callbacks);
        fetchAccessToken(cachedToken, new ReloadCallback(this, callbacks));
    }

    /**
     * Unlike updateEmail, the password comes before the token in the parameter list; both are
     * checked non-empty.
     */
    public final void updatePassword(String password, String cachedToken, CallbackStore callbacks) {
        Checks.checkNotEmpty(password);
        Checks.checkNotEmpty(cachedToken);
        Checks.checkNotNull(callbacks);
        fetchAccessToken(cachedToken, new PasswordUpdateCallback(this, password, callbacks));
    }

    public final void updateProfile(String cachedToken, ProfileUpdate update, CallbackStore callbacks) {
        Checks.checkNotEmpty(cachedToken);
        Checks.checkNotNull(update);
        Checks.checkNotNull(callbacks);
        fetchAccessToken(cachedToken, new ProfileUpdateCallback(this, update, callbacks));
    }

    /**
     * Sends an already-built request unchanged, using the same OobCodeCallback as sendCodeToEmail.
     */
    public final void sendOobCode(OobCodeRequest request, CallbackStore callbacks) {
        Checks.checkNotNull(request);
        Checks.checkNotNull(callbacks);
        apiClient.sendOobCode(request, new OobCodeCallback(callbacks));
    }

    /**
     * Continues a sign-in from tokens already in hand: looks up the account with the access token
     * of tokenRequest and leaves the rest to IdTokenLookupCallback, which receives the sender,
     * both callbacks and both requests.
     */
    public static void signInWithIdToken(AuthRequestSender sender, CallbackStore callbacks, TokenRequest tokenRequest, AccountUpdateRequest request, ResultCallback2 resultCallback){
        Checks.checkNotNull(callbacks);
        Checks.checkNotNull(tokenRequest);
        Checks.checkNotNull(request);
        Checks.checkNotNull(resultCallback);
        IdTokenRequest idTokenRequest = new IdTokenRequest(tokenRequest.getAccessToken());
        sender.apiClient.lookupAccount(idTokenRequest, new IdTokenLookupCallback(sender, resultCallback, callbacks, tokenRequest, request));

    }
    /**
     * Branches on a sign-in response: failures go to callbacks.onFailure as a SignInFailure,
     * successes become a TokenRequest continued through signInWithCredential; response must be
     * non-null.
     */
    public static void onSignInResult(AuthRequestSender sender, SignInResponse response, CallbackStore callbacks, ResultCallback2 resultCallback) {
        if (response.isFailure()) {
            Credential credential = response.getCredential();
            String email = response.getEmail();
            String tenantId = response.getTenantId();
            Status status;
            // Example: a failed response reporting an existing account yields Status 17012
            // whatever its error code; otherwise the error code is mapped through StatusMapper.
            if (response.hasExistingAccount()) {
                status = new Status(17012);
            } else {
                status = StatusMapper.toStatus(response.getErrorCode());
            }

            // The credential, email and tenant id from the response travel with the status.
            callbacks.onFailure(new SignInFailure(status, credential, email, tenantId));
        } else {
            // Argument order is refresh token, ID token, expiry, then the fixed token type
            // "Bearer".
            TokenRequest tokenRequest = new TokenRequest(response.getRefreshToken(), response.getIdToken(), response.getExpiresIn(), "Bearer");
            String providerId = response.getProviderId();
            String accessToken = response.getOauthAccessToken();
            Boolean newUser = response.isNewUser();
            Credential credential = response.getCredential();
            sender.signInWithCredential(tokenRequest, providerId, accessToken, newUser, credential, callbacks, resultCallback);
        }
    }

    /**
     * Shortcut into signInWithCredential with no provider id and no credential.
     */
    public static void signInWithUser(AuthRequestSender sender,TokenRequest tokenRequest, String accessToken,  Boolean newUser, CallbackStore callbackStore, ResultCallback2 resultCallback) {
        sender.signInWithCredential(tokenRequest,null, accessToken, newUser, (Credential)null, callbackStore, resultCallback);
    }

    /**
     * Updates the account first and leaves the rest to MultiFactorUpdateCallback; unlike the other
     * helpers it does not hand the sender to its callback.
     */
    public static void signInWithMultiFactor(AuthRequestSender sender, CallbackStore callbacks, TokenRequest tokenRequest, UserProfile profile, AccountUpdateRequest request, ResultCallback2 resultCallback) {
        Checks.checkNotNull(callbacks);
        Checks.checkNotNull(tokenRequest);
        Checks.checkNotNull(profile);
        Checks.checkNotNull(request);
        Checks.checkNotNull(resultCallback);
        sender.apiClient.updateAccount(request, new MultiFactorUpdateCallback(request,profile,callbacks,tokenRequest,resultCallback));

    }

    /**
     * Looks up the account with tokenRequest's access token; every optional value is passed
     * through unchanged to CredentialLookupCallback.
     */
    public final void signInWithCredential(TokenRequest tokenRequest, @Nullable String providerId, @Nullable String accessToken, @Nullable Boolean newUser, @Nullable Credential credential, CallbackStore callbackStore, ResultCallback2 resultCallback){
        Checks.checkNotNull(tokenRequest);
        Checks.checkNotNull(resultCallback);
        Checks.checkNotNull(callbackStore);
        IdTokenRequest idTokenRequest = new IdTokenRequest(tokenRequest.getAccessToken());
        apiClient.lookupAccount(idTokenRequest, new CredentialLookupCallback(resultCallback, accessToken, providerId,newUser,credential,callbackStore,tokenRequest));
    }

    /**
     * Passes the cached token to the callback if it is still valid, otherwise refreshes it first.
     */
    public final void fetchAccessToken(String refreshToken, ResultCallback resultCallback) {
        Checks.checkNotNull(resultCallback);
        Checks.checkNotEmpty(refreshToken);
        // The string is parsed into a TokenRequest; the refresh token used below is read from that
        // result, not taken from the input string itself.
        TokenRequest tokenRequest = TokenRequest.parse(refreshToken);
        if (tokenRequest.isValid()) {
            // A valid token reaches the callback synchronously, before this method returns, while
            // the refresh branch reports later through TokenRefreshCallback, so a callback can run
            // either before or after this call returns.
            resultCallback.onSuccess(tokenRequest);
        } else {
            String storedRefreshToken = tokenRequest.getRefreshToken();
            RefreshTokenRequest request = new RefreshTokenRequest(storedRefreshToken);
            apiClient.refreshToken(request, new TokenRefreshCallback(resultCallback));
        }

    }
}
