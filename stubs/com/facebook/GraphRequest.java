// Stand-in for the Facebook SDK (outside sign-in service, not rebuilt): signs in the user named in
// stubs/facebook-account.json (or the file the system property facebook.account names) and answers from it.
package com.facebook;

import android.os.Bundle;
import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        GraphResponse response = execute();
        FacebookSdk.post(() -> callback.onCompleted(response));
    }

    /** Answers me, &lt;id&gt;/friends, me/invitable_friends and &lt;id&gt;/scores from the local account, all in one page. */
    private GraphResponse execute() {
        JSONObject account = FacebookSdk.account();
        if (accessToken == null || AccessToken.getCurrentAccessToken() != accessToken) {
            return new GraphResponse(this, null, new FacebookRequestError("no valid access token"));
        }
        if (account.optString("graph").equals("error")) {
            return new GraphResponse(this, null, new FacebookRequestError(account.optString("graphError", "graph error")));
        }
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        String[] parts = path.split("/");
        JSONObject me = account.optJSONObject("me");
        if (parts.length == 1 && (parts[0].equals("me") || (me != null && parts[0].equals(me.optString("id"))))) {
            return new GraphResponse(this, me, null);
        }
        if (parts.length == 2) {
            JSONArray data = account.optJSONArray(parts[1]);
            if (data != null) {
                try {
                    return new GraphResponse(this, new JSONObject().put("data", data), null);
                } catch (org.json.JSONException e) {
                    return new GraphResponse(this, null, new FacebookRequestError(e.toString()));
                }
            }
        }
        return new GraphResponse(this, null, new FacebookRequestError("Unknown path components: /" + path));
    }
}
