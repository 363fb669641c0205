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

    /** The user sends the request to the given recipients, or to nobody when none are given (cancel). */
    public static void show(Activity activity, GameRequestContent content) {
        FacebookCallback<Result> target = callback;
        SessionAccess.post(() -> {
            if (target == null) {
                return;
            }
            if (AccessToken.getCurrentAccessToken() == null) {
                target.onError(new FacebookException("not signed in"));
            } else if (content.recipients == null || content.recipients.isEmpty()) {
                target.onCancel();
            } else {
                target.onSuccess(new Result("request-" + (++requestCount), new ArrayList<>(content.recipients)));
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
