/*
 * Declares the host hooks used while resolving an auth domain and launching sign-in: status
 * errors, redirect URI building, custom tabs, context and URL connections.
 */
package app.auth.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.logging.TaggedLogger;

import com.google.android.gms.common.api.Status;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Host environment used while resolving the auth domain and starting the sign-in flow.
 */
public interface AuthEnvironment {
    /**
     * Interface fields are implicitly static and final, so every implementation shares this one
     * logger.
     */
    TaggedLogger LOG = new TaggedLogger("FirebaseAuth", "GetAuthDomainTaskResponseHandler");

    void onStatusError(String log, Status status);

    Uri.Builder buildRedirectUri(Intent startUrl, String finishUrl, String authDomain);

    void openCustomTab(Uri firebaseUri, String method);

    String getAuthDomain(String authDomain);

    Context getContext();

    HttpURLConnection openConnection(URL url);

}
