// Stand-in for the Facebook SDK (outside sign-in service, not rebuilt): signs in the user named in
// stubs/facebook-account.json (or the file the system property facebook.account names) and answers from it.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    public enum PagingDirection {
        NEXT, PREVIOUS
    }

    private final GraphRequest request;
    private final JSONObject object;
    private final FacebookRequestError error;

    GraphResponse(GraphRequest request, JSONObject object, FacebookRequestError error) {
        this.request = request;
        this.object = object;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return object;
    }

    public FacebookRequestError getError() {
        return error;
    }

    /** The local account holds every entry in one page, so there is never a next or previous one. */
    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        return null;
    }
}
