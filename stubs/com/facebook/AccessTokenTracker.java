// Stand-in for the Facebook SDK (outside sign-in service, not rebuilt): signs in the user named in
// stubs/facebook-account.json (or the file the system property facebook.account names) and answers from it.
package com.facebook;

public abstract class AccessTokenTracker {
    protected AccessTokenTracker() {
        startTracking();
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        if (!AccessToken.trackers.contains(this)) {
            AccessToken.trackers.add(this);
        }
    }

    public boolean isTracking() {
        return AccessToken.trackers.contains(this);
    }

    public void stopTracking() {
        AccessToken.trackers.remove(this);
    }
}
