// Stand-in for the Facebook SDK (outside sign-in service, not rebuilt): signs in the user named in
// stubs/facebook-account.json (or the file the system property facebook.account names) and answers from it.
package com.facebook.share;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.SessionAccess;
import com.facebook.share.model.ShareLinkContent;

public final class ShareApi {
    private final ShareLinkContent content;

    public ShareApi(ShareLinkContent content) {
        this.content = content;
    }

    /** Sharing without a dialog needs the publish permission. */
    public boolean canShare() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && token.getPermissions().contains("publish_actions");
    }

    public void share(FacebookCallback<Sharer.Result> callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        SessionAccess.post(() -> {
            if (token == null || content.contentUrl == null) {
                callback.onError(new FacebookException("nothing to share"));
            } else {
                callback.onSuccess(new Sharer.Result(token.getUserId() + "_" + Math.abs(content.contentUrl.hashCode())));
            }
        });
    }
}
