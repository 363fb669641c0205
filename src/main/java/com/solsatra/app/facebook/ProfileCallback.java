package com.solsatra.app.facebook;

import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.GraphRequest.GraphJSONObjectCallback;
import com.facebook.GraphResponse;
import com.facebook.Profile;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

final class ProfileCallback implements GraphJSONObjectCallback {
    final AccessToken token;

    ProfileCallback(AccessToken accessToken) {
        this.token = accessToken;
    }

    @Override
    public void onCompleted(JSONObject jsON, GraphResponse graphResponse) {
        if (this.token != null) {
            this.token.getUserId();
        }
        // A null body leaves currentUser and friendsLoaded as they were.
        if (jsON != null) {
            // currentUser is replaced before its fields are filled, so other readers can see a
            // partly filled object.
            FacebookHelper.currentUser = new FriendInfo();
            try {
                FacebookHelper.currentUser.setId((String) FacebookHelper.getJsonValue(jsON, "id", ""));
                if (FacebookHelper.currentUser.getId() != null) {
                    String message = "User id:" + FacebookHelper.currentUser.getId();
                }
                FacebookHelper.currentUser.setName((String) FacebookHelper.getJsonValue(jsON, "name", ""));
                if (FacebookHelper.currentUser.getName() != null) {
                    String message = "User name:" + FacebookHelper.currentUser.getName();
                }
                FacebookHelper.currentUser.setFirstName((String) FacebookHelper.getJsonValue(jsON, "first_name", ""));
                if (FacebookHelper.currentUser.getFirstName() != null) {
                    String message = "User first_name:" + FacebookHelper.currentUser.getFirstName();
                }
                FacebookHelper.currentUser.setLastName((String) FacebookHelper.getJsonValue(jsON, "last_name", ""));
                if (FacebookHelper.currentUser.getLastName() != null) {
                    String message = "User last_name:" + FacebookHelper.currentUser.getLastName();
                }
                FacebookHelper.currentUser.setMiddleName((String) FacebookHelper.getJsonValue(jsON, "middle_name", ""));
                if (FacebookHelper.currentUser.getMiddleName() != null) {
                    String message = "User middle_name:" + FacebookHelper.currentUser.getMiddleName();
                }
                Object installed = FacebookHelper.getJsonValue(jsON, "installed", "");
                if (installed != null) {
                    // Boolean.valueOf gives true only for a case-insensitive "true"; any other
                    // value sets false.
                    FacebookHelper.currentUser.setInstalled(Boolean.valueOf(installed.toString()).booleanValue());
                }
                String installedMessage = "User installed:" + String.valueOf(FacebookHelper.currentUser.isInstalled());
                String locale = (String) FacebookHelper.getJsonValue(jsON, "locale", "");
                if (locale != null && locale.length() >= 2) {
                    // Only the first two characters are kept, e.g. "en_US" gives "en". The log
                    // line below uses the full locale.
                    FacebookHelper.currentUser.setCountry(locale.substring(0, 2));
                    if (FacebookHelper.currentUser.getCountry() != null) {
                        String message = "User country:" + locale;
                    }
                }
                JSONObject coverObj = FacebookHelper.getJsonObject(jsON, "cover");
                if (coverObj != null) {
                    FacebookHelper.userInfo = (String) FacebookHelper.getJsonValue(coverObj, "source", "");
                    if (FacebookHelper.userInfo != null) {
                        // Backslashes are stripped from the cover URL, e.g. "a\/b" becomes "a/b".
                        FacebookHelper.userInfo = FacebookHelper.userInfo.replace(String.valueOf('\\'), "");
                        String message = "User Cover:" + FacebookHelper.userInfo;
                    }
                }
                // Read from the SDK's current state; if it is null, no avatar URL is set and no
                // download is queued.
                FacebookHelper.currentProfile = Profile.getCurrentProfile();
                if (FacebookHelper.currentProfile != null) {
                    Uri uri = FacebookHelper.currentProfile.getProfilePictureUri(FacebookHelper.photoWidth, FacebookHelper.photoHeight);
                    String photo = uri.toString();
                    FacebookHelper.currentUser.setAvatarUrl(new URL(photo));
                    FacebookHelper.queuePhotoDownload(FacebookHelper.currentUser.getId(), FacebookHelper.currentUser.getAvatarUrl());
                    String message = "User Avatar:" + photo;
                }
                // Set last, only after every field and the avatar step went through.
                FacebookHelper.friendsLoaded = true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                String message = "User error:" + e.toString();
            }
        }
    }
}
