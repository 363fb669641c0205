// Stand-in for the Facebook SDK (outside sign-in service, not rebuilt): signs in the user named in
// stubs/facebook-account.json (or the file the system property facebook.account names) and answers from it.
package com.facebook;

import java.util.Set;
import org.json.JSONObject;

/** Lets the stand-in's login package set the signed-in user. */
public final class SessionAccess {
    public static JSONObject account() {
        return FacebookSdk.account();
    }

    public static void post(Runnable task) {
        FacebookSdk.post(task);
    }

    /** Signs in the given user with the given permissions, or signs out with null. */
    public static AccessToken signIn(JSONObject me, Set<String> permissions) {
        AccessToken token = me == null ? null
                : new AccessToken("local-token-" + me.optString("id"), me.optString("id"), permissions);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(me == null ? null
                : new Profile(me.optString("id"), me.optString("picture", "")));
        return token;
    }
}
