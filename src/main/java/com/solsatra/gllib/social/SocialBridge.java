/*
 * Static front to FacebookFacade for the game: most calls do nothing, or return false, 0, an empty
 * string or null, unless GameSettings.enableLeagues is set. Self and friend records from the
 * facade are copied field by field into FriendProfile objects, whose mode tells loadImage which
 * ProfileCache path to use. Session start and end both empty ProfileCache, and non-friend avatars
 * share the same id slots as friend avatars.
 */
package com.solsatra.gllib.social;

import com.solsatra.app.facebook.FacebookFacade;
import com.solsatra.app.facebook.FriendInfo;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.config2.GameSettings;
import com.solsatra.gllib.font.GlTexture;

import javax.microedition.lcdui.Image;

public class SocialBridge {
	public static void logDebug(String message, String type){if(GameSettings.enableLeagues) FacebookFacade.trackEvent(message,type);}
	public static void logError(String message, String type){if(GameSettings.enableLeagues) FacebookFacade.showMessage(message, type);}
	
	/**
	 * The cache is cleared after init so that textures from before the session are not reused.
	 */
	public static void startSession(){if(GameSettings.enableLeagues){FacebookFacade.init(); clearCache();}}
	public static void endSession(){if(GameSettings.enableLeagues){FacebookFacade.pause();ProfileCache.clear();}}	

	public static boolean isSignedIn(){return GameSettings.enableLeagues ? FacebookFacade.isLoggedIn() : false;}	
	public static void signOut(){if(GameSettings.enableLeagues)FacebookFacade.refreshProfile();}
	public static boolean isReady(){return GameSettings.enableLeagues? FacebookFacade.isReady() : false;}
	public static boolean isSupported(){return GameSettings.enableLeagues? FacebookFacade.hasPermissions() : false;}
	public static boolean isConnected(){return GameSettings.enableLeagues? FacebookFacade.isConnected() : false;}

	public static int getRequestCount(){return GameSettings.enableLeagues ? FacebookFacade.getFriendCount() : 0;}
	/**
	 * Unlike the calls around it, this one is not gated by enableLeagues; it takes the count from
	 * FacebookFacade.getScoreTotal, and getAllFriends and getFriend size and guard their work by
	 * it.
	 */
	public static int getFriendCount(){return FacebookFacade.getScoreTotal();}
	
	public static void clearCache(){if(GameSettings.enableLeagues)ProfileCache.clear();}
	
	public static FriendProfile getSelfProfile(){
		FriendProfile selfInfo;
		
		if(GameSettings.enableLeagues){

			FriendInfo info = FacebookFacade.getCurrentUser();
			
			selfInfo = new FriendProfile();
			selfInfo.setName(info.getName());
			selfInfo.setFirstName(info.getFirstName());
			selfInfo.setLastName(info.getLastName());
			selfInfo.setMiddleName(info.getMiddleName());
			selfInfo.setId(info.getId());
			selfInfo.setInstalled(info.isInstalled());
			selfInfo.setCountry(info.getCountry());
			selfInfo.setScore(info.getScore());
			selfInfo.setScores(info.getScores());
			// Mode -2 sends this profile's loadImage to the dedicated self-image slot instead of
			// the friend slots.
			selfInfo.setMode(-2);
		}else{
			// With leagues off, the profile is blank and keeps its default mode of -1.
			selfInfo = new FriendProfile();
		}

		return selfInfo;
	}

	public static FriendProfile[] getAllFriends(){
		if(GameSettings.enableLeagues)try{
			// The count is read again on each loop pass, and any exception, such as an index error
			// if the count grows mid-loop, is swallowed and null is returned, as it is when
			// leagues are off.
			FriendProfile []data = new FriendProfile[getFriendCount()];

			for(int i = 0; i<getFriendCount();i++){
				data[i] = getFriend(i);
			}

			return data;
		}catch(Exception e){}
		
		return null;
	}
	
	public static void postToFriends(FriendProfile []data, FriendProfile []ban, String title, String message){if(GameSettings.enableLeagues)FacebookFacade.loadFriends(data, ban, title, message);}

	public static GlTexture getNonFriendImage(String id){
		GlTexture tex = null;
		if(GameSettings.enableLeagues){
			// contains must run right before getCachedImage, because it stores the hit index that
			// getCachedImage reads.
			if (!ProfileCache.contains(id)) {
				Image img = FacebookFacade.loadImage(id);
				// A missing image returns null and caches nothing, so the next call fetches it
				// again.
				if (img == null)
					return tex;

				tex = new GlTexture(img);
				if (tex != null) {
					GLLib.debugPrint("Facebook : [Non-Friends] put to buffer " + id);
					ProfileCache.put(id, tex);
				}
			}else{
				tex = ProfileCache.getCachedImage();
			}
		}
		return tex;
	}
		
	public static void publishStory(String title, String text, String linkCaption, String linkUrl, String imageUrl, String actionTitle, String actionUrl, String description, String headerMessage){
		if(GameSettings.enableLeagues)FacebookFacade.postStory(title, text, linkCaption, linkUrl, imageUrl, actionTitle, actionUrl, description, headerMessage);}
	
	public static void submitScore(int score, int type){if(GameSettings.enableLeagues)FacebookFacade.reportScore(score, type);}	

	public static String getPassword(){return GameSettings.enableLeagues? FacebookFacade.getPassword() : "";}
	
	public static FriendProfile getFriend(int index){
		FriendProfile info;
		
		// Returns null when the count is zero; otherwise it copies the facade's record at index,
		// and the index becomes the mode, so loadImage uses the id-keyed cache.
		if(getFriendCount()==0)
			info  = null;
		else{
			FriendInfo temp = FacebookFacade.getUserAt(index);
			info = new FriendProfile();
			info.setName(temp.getName());
			info.setFirstName(temp.getFirstName());
			info.setLastName(temp.getLastName());
			info.setMiddleName(temp.getMiddleName());
			info.setId(temp.getId());
			info.setInstalled(temp.isInstalled());
			info.setCountry(temp.getCountry());
			info.setScore(temp.getScore());
			info.setScores(temp.getScores());
			info.setMode(index);
		}
		
		return info;
	}

	public static void setFilter(int filter) {
		if(GameSettings.enableLeagues)FacebookFacade.onLoginState(filter);
	}
	
	public static void setSort(int sort) {
		if(GameSettings.enableLeagues)FacebookFacade.onPermissionState(sort);
	}

	public static void sendInvites(String[] strIds) {
		if(GameSettings.enableLeagues)FacebookFacade.requestPermissions(strIds);
	}
}
