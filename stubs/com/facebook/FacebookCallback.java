// Stand-in for the Facebook SDK (outside sign-in service, not rebuilt): signs in the user named in
// stubs/facebook-account.json (or the file the system property facebook.account names) and answers from it.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
