/*
 * Stand-in for the Facebook SDK: the error part of a Graph response.
 */
package com.facebook;

public final class FacebookRequestError {
    public FacebookRequestError() {
    }
}
