/*
 * Models a friend entry parsed from a JSON object, keeping its credential, display name, online
 * flag and credential list. Equality and hashing use only the credential, while ordering uses the
 * display name; a profile comes from createProfile() during parsing or from setProfile(), which
 * also replaces the name.
 */
package com.solsatra.online.federation.friends;

import com.solsatra.gllib.social.FriendProfile;

import org.json.JSONArray;
import org.json.JSONObject;

public class Friend implements Comparable {
	private String credential;
	private String displayName;
	private boolean online;
	private FriendProfile profile;
	private JSONArray credentialList;

	public Friend() {}
	
	public Friend(JSONObject jsonObj) {
		updateFromJson(jsonObj);
	}
	
	public String getCredential() {
		return credential;
	}
	
	public FriendProfile getProfile() {
		return profile;
	}
	
	/**
	 * Missing keys leave credential and name as empty strings through optString, online as false
	 * and credentialList as null.
	 */
	public void updateFromJson(JSONObject jsonObj) {
		credential = jsonObj.optString("credential");
		displayName = jsonObj.optString("name");
		online = jsonObj.optBoolean("online", false);
		credentialList =jsonObj.optJSONArray("credentials");
		profile = createProfile();
	}
	
	@Override
	public int compareTo(Object obj) {
		if(obj instanceof Friend) {
			Friend fOther = (Friend) obj;
			if(getName() != null && fOther.getName() != null) {
				return getName().compareTo(fOther.getName());
			}
		}
		return 1;
	}
	
	public void setProfile(FriendProfile profile) {
		if(profile != null) {
			this.profile = profile;
			displayName = profile.getName();
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if(this == obj) {
			isEqual = true;
		} else if(obj != null && getClass() == obj.getClass()) {
			Friend other = (Friend) obj;
			if(credential != null) {
				isEqual = credential.equals(other.credential); 
			}
		}
		return isEqual;
	}

	@Override
	public int hashCode() {
		return credential != null ? credential.hashCode() : 0;
	}
	
	public String getName() {
		return displayName;
	}

	protected FriendProfile createProfile() {
		return null;
	}

	@Override
	public String toString() {
		return "[Friend: name=" + displayName + " | credentialList=" + credentialList + "]";
	}
}
