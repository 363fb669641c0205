package com.solsatra.app.facebook;

final class ProfileRefreshTask implements Runnable {
    ProfileRefreshTask() {
    }

    @Override
    public void run() {
        // Loaded state is cleared first; without a token nothing is requested, so both stay
        // cleared.
        FacebookHelper.friendsLoaded = false;
        FacebookHelper.currentUser = null;
        if (FacebookHelper.accessToken != null) {
            FacebookHelper.requestMeFields(FacebookHelper.accessToken, "id", "name", "first_name", "middle_name", "last_name", "locale", "scores", "cover", "photos", "installed");
        }
    }
}
