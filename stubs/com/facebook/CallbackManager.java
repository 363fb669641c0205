// Stand-in for the Facebook SDK (outside sign-in service, not rebuilt): signs in the user named in
// stubs/facebook-account.json (or the file the system property facebook.account names) and answers from it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
