// Stand-in for the Facebook SDK (outside sign-in service, not rebuilt): signs in the user named in
// stubs/facebook-account.json (or the file the system property facebook.account names) and answers from it.
// The file's "login" is "ok" (or absent with a "me"), "cancel" or "error"; "permissions" lists what may be granted.
package com.facebook.login;

import android.app.Activity;
import android.app.Instrumentation;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.SessionAccess;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logOut() {
        SessionAccess.signIn(null, null);
    }

    /** The login screen covers the activity; after its answer, the activity comes back to the front (onResume). */
    private void logIn(Activity activity, Collection<String> asked) {
        JSONObject account = SessionAccess.account();
        String outcome = account.optString("login", "ok");
        JSONObject me = account.optJSONObject("me");
        SessionAccess.post(() -> {
            if (callback == null) {
                return;
            }
            if (outcome.equals("cancel")) {
                callback.onCancel();
            } else if (!outcome.equals("ok") || me == null) {
                callback.onError(new FacebookException(account.optString("loginError", "login failed")));
            } else {
                Set<String> granted = new HashSet<>();
                AccessToken old = AccessToken.getCurrentAccessToken();
                if (old != null) {
                    granted.addAll(old.getPermissions());
                }
                JSONArray allowed = account.optJSONArray("permissions");
                Set<String> recent = new HashSet<>();
                for (String permission : asked) {
                    for (int i = 0; allowed != null && i < allowed.length(); i++) {
                        if (permission.equals(allowed.optString(i)) && granted.add(permission)) {
                            recent.add(permission);
                        }
                    }
                }
                AccessToken token = SessionAccess.signIn(me, granted);
                callback.onSuccess(new LoginResult(token, recent));
            }
            if (activity != null) {
                SessionAccess.post(() -> new Instrumentation().callActivityOnResume(activity));
            }
        });
    }
}
