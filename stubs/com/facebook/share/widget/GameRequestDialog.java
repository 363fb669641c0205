// Stand-in for the Facebook SDK (outside sign-in service, not rebuilt): signs in the user named in
// stubs/facebook-account.json (or the file the system property facebook.account names) and answers from it.
package com.facebook.share.widget;

import android.app.Activity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.SessionAccess;
import com.facebook.share.model.GameRequestContent;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;

public final class GameRequestDialog {
    private static FacebookCallback<Result> callback;
    private static int requestCount;

    public GameRequestDialog(Activity activity) {
    }

    public static boolean canShow() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        GameRequestDialog.callback = callback;
    }

    /**
     * The user sends the request to the given recipients; with none given, the dialog lists the account's friends of the
     * filter (APP_USERS: "friends", APP_NON_USERS: "invitable_friends") and the user picks them all. Nobody to send to: cancel.
     */
    public static void show(Activity activity, GameRequestContent content) {
        FacebookCallback<Result> target = callback;
        List<String> recipients = new ArrayList<>(content.recipients == null ? new ArrayList<String>() : content.recipients);
        if (recipients.isEmpty() && content.filters != null) {
            JSONArray listed = SessionAccess.account().optJSONArray(
                    content.filters == GameRequestContent.Filters.APP_USERS ? "friends" : "invitable_friends");
            for (int i = 0; listed != null && i < listed.length(); i++) {
                recipients.add(listed.optJSONObject(i).optString("id"));
            }
        }
        SessionAccess.post(() -> {
            if (target == null) {
                return;
            }
            if (AccessToken.getCurrentAccessToken() == null) {
                target.onError(new FacebookException("not signed in"));
            } else if (recipients.isEmpty()) {
                target.onCancel();
            } else {
                target.onSuccess(new Result("request-" + (++requestCount), recipients));
            }
        });
    }

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
