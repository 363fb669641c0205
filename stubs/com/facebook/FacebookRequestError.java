// Stand-in for the Facebook SDK (outside sign-in service, not rebuilt): signs in the user named in
// stubs/facebook-account.json (or the file the system property facebook.account names) and answers from it.
package com.facebook;

public final class FacebookRequestError {
    private final String message;

    FacebookRequestError(String message) {
        this.message = message;
    }

    public FacebookException getException() {
        return new FacebookException(message);
    }

    @Override
    public String toString() {
        return "{FacebookRequestError: " + message + "}";
    }
}
