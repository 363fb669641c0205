/*
 * Keeps a user's JSON profile in two encrypted, encoded strings: the last copy fetched from the
 * server and a local template whose keys and value types decide which incoming fields are
 * accepted. Public async methods hand an op code to startOperation, which starts a ProfileThread
 * that runs the matching final method. Each step of those methods clears the shared static result
 * state, issues a named Downloader request and blocks in waitForResult until recordResult stores a
 * reply with the same op and name. Callers then poll takeCompletedOp and read getResult, where 0
 * means success, HTTP codes above 200 pass through, and negative values are local errors. Most
 * public entry points do nothing while GameSettings.enableMailbox is off.
 */
package com.solsatra.gllib.cloud;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.config.SessionManager;
import com.solsatra.gllib.config2.GameSettings;
import com.solsatra.gllib.federation.Downloader;
import com.solsatra.gllib.federation.JsonUtils;
import com.solsatra.gllib.federation.RequestType;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Manages the user profile stored on the server.
 * 
 */

public class ProfileManager {
	
	/**
	 * volatile because the polling loop in waitForResult reads this name while another thread
	 * writes it through recordResult; the loop can only end after such a write.
	 */
	private static volatile String lastOpName;
	private static String lastResponse;
	private static int lastHttpCode;
	
	/**
	 * Set first by waitForResult after each request and then overwritten by ProfileThread with the
	 * whole operation's return value.
	 */
	static int resultCode;
	/**
	 * Op code taken from args[0] by startOperation; ProfileThread switches on it and
	 * takeCompletedOp hands it back once the operation finishes.
	 */
	static int pendingOp;
	
	static ProfileManager instance = null;
	
	/**
	 * opRunning admits one operation at a time; opFinished is raised by ProfileThread on exit and
	 * cleared by takeCompletedOp.
	 */
	static boolean opRunning = false;
	static boolean opFinished = false;
	
	/**
	 * -1 matches no request type, so a cleared state keeps waitForResult polling.
	 */
	private static int lastOpCode = -1;
	private static Exception lastException = null;
	
	/**
	 * Polls every 100 ms until the stored op code and name both match, then maps the reply: an
	 * HTTP code above 200 is kept as is (so a 404 reaches refreshProfile as 404), a stored
	 * exception gives -1, and anything else gives 0. Only connection-type exceptions are logged.
	 * There is no timeout.
	 */
	private void waitForResult(int op, String name) {
		if(!GameSettings.enableMailbox) return;
		
		// Callers clear the previous result with resetState before sending the request, so an
		// earlier reply with the same op and name cannot end the wait at once.
		
		boolean wait = true;
		do {
			if (lastOpCode != op || !lastOpName.equals(name)) {
				try {Thread.sleep(100);} catch (InterruptedException e) { }
			} else {
				wait = false;
			}
		} while(wait);
		
		// we got the result of this operation
		if (lastHttpCode > 200) {
			resultCode = lastHttpCode;
		} else
		if (lastException != null) {
			if ("java.io.IOException".equals(lastException.getClass().getName())
					|| "java.net.ConnectException".equals(lastException.getClass().getName())) {
				GLLib.logDebug("No Internet connection");
			}
			resultCode = -1;
		} else if (lastException != null) {
			if("java.io.IOException".equals(lastException.getClass().getName())
					|| "java.net.ConnectException".equals(lastException.getClass().getName())) {
				GLLib.logDebug("No Internet connection");
			}
			resultCode = -1;
		} else {
			resultCode = 0;
		}
	}
	
	/**
	 * lastHttpCode is left as is; recordResult sets it together with the op code that ends the
	 * next wait.
	 */
	private void resetState() {
		lastOpCode = -1;
		lastResponse = "";
		lastOpName = "";
		lastException = null;
	}

	/**
	 * Lazily creates one shared instance; returns null while the mailbox setting is off.
	 */
	public static ProfileManager getInstance() {
		if (!GameSettings.enableMailbox) return null;
		
		if (instance == null) {
			instance = new ProfileManager();
		}
		return instance;
	}

	public static void releaseInstance() {
		instance = null;
	}
	
	/**
	 * profileId is sent with every get and set request; serverProfile holds the last fetched
	 * profile and localProfile the template, both produced by encryptToString.
	 */
	private String profileId;
	
	private String serverProfile;
	private String localProfile;
	
	/**
	 * Becomes true only when createProfile's first refresh returns 0; most operations return -28
	 * until then.
	 */
	private boolean profileReady = false;
	
	/**
	 * Encryption key set by initProfile before its thread starts, so every encrypt and decrypt in
	 * that operation uses it.
	 */
	private String key = null;

	/**
	 * Fetches the server profile. On 404 it creates one holding only total_playtime 0 and, if that
	 * set returns 0, fetches again. A successful fetch with a non-empty body is re-encrypted into
	 * serverProfile; an empty body clears serverProfile and gives -30. Failure codes from any step
	 * are returned unchanged.
	 */
	final int refreshProfile() {
		resetState();
		Downloader.requestGetProfile(profileId, null, null, "stdRefreshGetProfile");
		waitForResult(RequestType.GET_PROFILE, "stdRefreshGetProfile");
		int opRes = getResult();
		
		if (opRes == 404) {
			// profile doesn't exist, create a new one
			JSONObject profile = new JSONObject();
			
			try {
				profile.put("total_playtime", 0);
			} catch (JSONException e) {
				GLLib.logException(e);
			}
			
			resetState();
			Downloader.requestSetProfile(profileId, null, profile.toString(), null, "set", "stdRefreshSetProfile");
			waitForResult(RequestType.SET_PROFILE, "stdRefreshSetProfile");
			opRes = getResult();
			
			if (opRes == 0) {
				// server profile created, fetch it again
				resetState();
				Downloader.requestGetProfile(profileId, null, null, "stdRefreshGetProfile");
				waitForResult(RequestType.GET_PROFILE, "stdRefreshGetProfile");
				opRes = getResult();
			}
		}
		
		if (opRes == 0) {
			if (lastResponse != null && lastResponse.length() > 0) {
				JSONObject publicProfile = null;
				try {
					// If the body does not parse, the error is only logged, serverProfile keeps
					// its old value and the method still returns 0.
					publicProfile = new JSONObject(JsonUtils.stripBrackets(lastResponse));
					serverProfile = encryptToString(publicProfile);
				} catch (JSONException e) {
					GLLib.logException(e);
				}
				
				String debug = System.getProperty("DebugMode");
				
				if (debug!=null && debug.equals("true")) {
					
				}
			} else {
				serverProfile = "";
				opRes = -30;
			}
		}
		return opRes;
	}
	
	/**
	 * Decrypts the server profile and copies every top-level key that does not start with an
	 * underscore, so "_secret" is dropped while "a_b" is kept because its underscore sits at index
	 * 1. If decryption fails, the still-empty object is returned.
	 */
	private JSONObject filterPublicFields() {
		JSONObject profile = new JSONObject();
		JSONObject publicProfile = new JSONObject();
		
		int result = decryptInto(serverProfile, profile);
		if(result == 0) {
			int len = profile.length();
			String name = null;
			JSONArray names = profile.names();
			for(int i=0; i<len; i++) {
				try {
					name = names.getString(i);
				} catch (JSONException e) {
					GLLib.logException(e);
				}
				// include all fields and subfields besides names with an underscore at a 0 index
				if(name != null && name.indexOf("_") != 0) {
					try {
						publicProfile.put(name, profile.get(name));
					} catch(JSONException e) {
						GLLib.logException(e);
					}
				}
			}
		} else {
			return profile;
		}
		return publicProfile;
	}
	
	/**
	 * Saves the non-underscore fields, deletes the server profile, writes the saved fields back
	 * with a plain set and refreshes. Underscore-prefixed fields therefore do not survive the
	 * reset.
	 */
	final int resetProfileWithCT() {
		if (!profileReady) {
			return -28;
		}
		
		JSONObject editableFields = filterPublicFields();
		
		resetState();
		Downloader.requestDeleteProfile("stdDelCTDelProfile");
		waitForResult(RequestType.DELETE_PROFILE, "stdDelCTDelProfile");
		int res = getResult();
		
		if(res == 0) {
			resetState();
			Downloader.requestSetProfile(profileId, null, editableFields.toString(), null, "set", "stdDelCTSetProfile");
			waitForResult(RequestType.SET_PROFILE, "stdDelCTSetProfile");
			res = getResult();
			if(res == 0) {
				res = refreshProfile();
			}
		}
	
		return res;	
	}	
		
	
	/**
	 * After a successful delete, refreshProfile gets a 404 and so recreates a profile holding only
	 * total_playtime 0.
	 */
	final int deleteProfile() {
		
		if (!profileReady) {
			return -28;
		}
		
		resetState();
		Downloader.requestDeleteProfile("stdDeleteProfile");
		waitForResult(RequestType.DELETE_PROFILE, "stdDeleteProfile");

		int res = getResult();
		
		if(res == 0) {
			res = refreshProfile();
		}
		
		return res;	
	}
	
	/**
	 * Trims the caller's object in place. A key is kept if it starts with an underscore, or if the
	 * template has it and the incoming value's class is assignable from the template value's
	 * class. Every other key is removed, and the kept entries are then merged back through
	 * JsonUtils.merge. For example, with {"level":5,"hack":1,"_x":2} against a template that has
	 * an integer level, level and _x stay; hack is absent from the template, so JSONObject.get
	 * throws, the exception is logged and the key is removed. Returns the decryption code.
	 */
	private int filterAgainstLocal(JSONObject profile) {
		final JSONObject localProfile = new JSONObject();
		JSONObject newLocalProfile = new JSONObject();
		
		int result = decryptInto(this.localProfile, localProfile);
		if(result == 0) {
			int len = profile.length();
			String name = null;
			JSONArray names = profile.names();
			for(int i=0; i<len; i++) {
				try {
					name = names.getString(i);
				} catch (JSONException e) {
					GLLib.logException(e);
				}
				try {
					// && binds tighter than ||, so underscore keys skip the template lookup
					// entirely.
					if(name != null && (name.indexOf("_") == 0 || localProfile.get(name) != null && 
							profile.get(name).getClass().isAssignableFrom(localProfile.get(name).getClass()))) {
						newLocalProfile.put(name, profile.get(name));
					}
				} catch(JSONException e) {
					GLLib.logException(e);
				}
				if(name != null && !newLocalProfile.has(name)) {
					profile.remove(name);
				}
			}
			JsonUtils.merge(profile, newLocalProfile);
		} else {
			return result;
		}
		return 0;
	}
	
	/**
	 * Checks keys against the template as filterAgainstLocal does, but writes the accepted ones
	 * into a fresh copy of the server profile and then passes profile and that copy to
	 * JsonUtils.merge. Rejected keys are not removed from profile here. The local variables shadow
	 * the fields, which are reached through this.
	 */
	private int applyUpdate(JSONObject profile) {
		final JSONObject serverProfile = new JSONObject();
		final JSONObject localProfile = new JSONObject();
		
		int result = decryptInto(this.serverProfile, serverProfile);
		if(result == 0) {
			result = decryptInto(this.localProfile, localProfile);
			if (result == 0) {
				int len = profile.length();
				String name = null;
				JSONArray names = profile.names();
				
				for(int i=0; i<len; i++) {
					try {
						name = names.getString(i);
					} catch (JSONException e) {
						GLLib.logException(e);
					}
					try {
						if(name != null && (name.indexOf("_") == 0 || localProfile.get(name) != null && 
								profile.get(name).getClass().isAssignableFrom(localProfile.get(name).getClass()))) {
							serverProfile.put(name, profile.get(name));
						}
					} catch(JSONException e) {
						GLLib.logException(e);
					}
				}
				JsonUtils.merge(profile, serverProfile);
			} else {
				return result;
			}
		} else {
			return result;
		}
		return 0;
	}
	
	/**
	 * Refuses to start while another operation is running. args[0] must be an Integer op code; the
	 * remaining entries are read by ProfileThread.
	 */
	private boolean startOperation(Object[] args) {
		if(!GameSettings.enableMailbox) return false;
		
		if (!opRunning) {
			opRunning = true;
			
			pendingOp = ((Integer) args[0]).intValue();
			
			Thread t = new ProfileThread(this, args);
			t.start();
			
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Serialises the JSON, encrypts it with key through GLLib.encrypt and encodes the cipher bytes
	 * as a string; decryptInto reverses these steps.
	 */
	private String encryptToString(JSONObject profile) {
		byte[] plain = profile.toString().getBytes();
		byte[] cipher = GLLib.encrypt(plain, key, true);
		String encoded = GLLib.encodeBytes(cipher);
		return encoded;
	}
	
	/**
	 * Returns -24 only when decoding fails. A JSON parse error is logged and still returns 0, with
	 * dest left unchanged, so callers cannot tell an unparsable profile from an empty one.
	 */
	private int decryptInto(String data, JSONObject dest) {
		byte[] decoded = null;
		try {
			decoded = GLLib.decodeString(data);
		} catch (IOException e) {
			return -24;
		}
		byte[] plain = GLLib.decrypt(decoded, key, true);
		try {
			JSONObject parsed = new JSONObject(JsonUtils.stripBrackets(new String(plain)));
			JsonUtils.merge(dest, parsed);
		} catch (JSONException e) {
			GLLib.logException(e);
		}
		return 0;
	}
	
	public ProfileManager() {
	}

	/**
	 * Does nothing and returns 0 once the profile is ready, and returns -21 when not logged in.
	 * Otherwise it stores the id, encrypts a fixed template into localProfile and refreshes from
	 * the server. On 0 it marks the profile ready and notifies SessionManager.
	 */
	final int createProfile(String profileId) {
		if (!profileReady) {
			if (Downloader.isLoggedIn() == false) {
				return -21;
			}
			
			serverProfile = "";
			
			this.profileId = profileId;

			// The keys and value types set here are the only ones that filterAgainstLocal and
			// applyUpdate accept from callers, besides underscore-prefixed keys.
			JSONObject profile = new JSONObject();
			
			try {
				{
					profile.put("credential", "gllive:myuser");
					profile.put("created", "2012-01-10 13:37:17Z");
					profile.put("modified", "2012-01-10 13:37:17Z");
					profile.put("last_session", "2012-01-10 13:37:17Z");
					profile.put("total_spent", 123);
					profile.put("total_spent_currency", "eur");
					profile.put("last_purchase", "2012-01-10 13:37:17Z");
					profile.put("adid", "fsdfsfd");
					profile.put("operation", "fasdfsdf");
					JSONObject devices[] = new JSONObject[1];
					{
						devices[0] = new JSONObject();
						devices[0].put("id", "id");
						devices[0].put("model", "Samsung_GT-I9000");
						devices[0].put("carrier", "WIFI Country Operation");
						JSONObject valid_stores[] = new JSONObject[2];
						{
							valid_stores[0] = new JSONObject();
							valid_stores[0].put("name", "ios");
							valid_stores[0].put("currency", "usd");
							valid_stores[1] = new JSONObject();
							valid_stores[1].put("name", "creditcard");
							valid_stores[1].put("currency", "pes");
						}
						devices[0].put("valid_stores", valid_stores);
						devices[0].put("download_code", "12312313");
					}
					profile.put("devices", devices);
					profile.put("level", 3);
					profile.put("xp", 1000);
					profile.put("total_playtime", 144);
					profile.put("country", "ca");
					profile.put("language", "fr");
					JSONObject inventory = new JSONObject();
					{
						inventory.put("cash", 123);
						inventory.put("coins", 123);
					}
					profile.put("inventory", inventory);
				}
			} catch (JSONException e) {
				GLLib.logException(e);
			}
			
			localProfile = encryptToString(profile);
			
			int res = refreshProfile();
			
			if( res == 0 ) {
				profileReady = true;
				SessionManager.onProfileReady();
			}

			return res;
		}
		else
			return 0;
	}

	final int updateProfile(JSONObject profile, String handshake) {
		if(!profileReady) {
			return -28;
		}
		
		// The return code of applyUpdate is not checked; the request is built from profile after
		// applyUpdate has run.
		applyUpdate(profile);
		
		resetState();
		Downloader.requestSetProfile(profileId, null,
				profile.toString(), handshake, "set", "stdUpdateProfile");
		
		waitForResult(RequestType.SET_PROFILE, "stdUpdateProfile");
		int res = getResult();
		
		if(res == 0) {
			res = refreshProfile();
		}
		
		return res;
	}
	
	final int mergeProfile(JSONObject profile, String handshake) {
		if(!profileReady) {
			return -28;
		}
		
		// Changes the caller's object in place before it is sent in merge mode.
		filterAgainstLocal(profile);
				
		resetState();
		Downloader.requestSetProfile(profileId, null,
				profile.toString(), handshake, "merge", "stdMergeProfile");
		
		waitForResult(RequestType.SET_PROFILE, "stdMergeProfile");
		int res = getResult();
		
		if(res == 0) {
			res = refreshProfile();
		}
		
		return res;
	}

	/**
	 * Only the first key that JSONObject.names yields is used. That one field is filtered against
	 * the template and sent as a field-level set only if its filtered value prints the same as the
	 * original. A rejected key makes tmpProfile.get throw, which is logged and ends in -31. An
	 * empty object gives -29.
	 */
	final int setProfileField(JSONObject profile, String handshake) {
		if(!profileReady) {
			return -28;
		}
		
		if(profile.length() <= 0) {
			return -29;
		}
		
		JSONArray names = profile.names();
		String name = null;
		try {
			name = names.getString(0);
		} catch (JSONException e) {
			GLLib.logException(e);
		}
		final JSONObject tmpProfile = new JSONObject();
		try {
			tmpProfile.put(name, profile.get(name));
			filterAgainstLocal(tmpProfile);
			
			if(tmpProfile.get(name).toString().toString().compareTo(profile.get(name).toString().toString()) == 0) {
				resetState();
				Downloader.requestSetProfile(profileId, name, tmpProfile.get(name).toString(), handshake, "set", "stdSetProfileField");
				
				waitForResult(RequestType.SET_PROFILE, "stdSetProfileField");
				int res = getResult();
				
				if(res == 0) {
					res = refreshProfile();
				}
			
				return res;
			}
		} catch(JSONException e) {
			GLLib.logException(e);
		}

		return -31;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Reads the shared static code, so it reflects the most recent request or operation from any
	 * caller.
	 */
	public int getResult() {
		return resultCode;
	}
	
	/**
	 * Reports a finished op code once: the flag is cleared on read, so a second call returns -1
	 * until the next operation ends.
	 */
	public int takeCompletedOp() {
		if (!GameSettings.enableMailbox) return -1;
		
		if (opFinished) {
			opFinished = false;
			return pendingOp;
		} else {
			return -1;
		}
	}
	
	/**
	 * Decrypts the cached server copy into the caller's object without any network call.
	 */
	public int readProfile(JSONObject profile) {
		if(!GameSettings.enableMailbox) return -1;
		
		if(!profileReady) {
			return -28;
		}
		
		return decryptInto(serverProfile, profile);
	}
	
	public boolean refreshProfileAsync() {
		if(!GameSettings.enableMailbox) return false;
		
		return startOperation(new Object[]{new Integer(1)});
	}
	
	/**
	 * JSONObject.get throws when the field is absent, which is caught and turned into -27. A
	 * decryption failure returns -24 before the lookup.
	 */
	public int getProfileField(String p_field, JSONObject dest) {
		if(!GameSettings.enableMailbox) return -1;
		
		if(!profileReady) {
			return -28;
		}
		
		int res = 0;
		final JSONObject profile = new JSONObject();
		res = decryptInto(serverProfile, profile);
		if(res == 0) {
			try {
				if(profile.get(p_field) != null) {
					try {
						dest.put(p_field, profile.get(p_field));
					} catch(JSONException e) {
						GLLib.logException(e);
					}
				} else {
					res = -27;
				}
			} catch(JSONException e) {
				GLLib.logException(e);
				res = -27;
			}
		}
		return res;
	}

	/**
	 * Only names starting with "std" are stored, and every request issued in this class uses such
	 * a name. Storing lastOpName last means a waiter that sees the matching name also sees the
	 * other fields just written.
	 */
	public void recordResult(int op, String response, String name, int httpCode, String contentType, Exception e) {
		if(name.startsWith("std")) {
			lastOpCode = op;
			lastResponse = response;
			lastHttpCode = httpCode;
			lastException = e;
			lastOpName = name;
		}
	}

	public boolean isProfileReady() {
		return profileReady;
	}
	
	/**
	 * Delegates with a null handshake.
	 */
	public boolean mergeProfileAsync(JSONObject info) {
		return mergeProfileAsync(info, null);

	}
	
	/**
	 * Picks the encryption key, the session key when SessionManager has one and otherwise userId,
	 * then queues op 0, which calls createProfile with profileId.
	 */
	public boolean initProfile(String profileId, String userId) {
		if (!GameSettings.enableMailbox) return false;
		
		Object args[] = {new Integer(0), profileId};

		final SessionManager s = SessionManager.getInstance();
		
		// use the session key when there is one
		String sessionKey = s.getKey();
		this.key = (sessionKey == null)? userId : sessionKey;
		   
		return startOperation(args);
	}
	
	public boolean updateProfileAsync(JSONObject newInfo, String params) {
		if(!GameSettings.enableMailbox) return false;
		
		return startOperation(new Object[]{new Integer(4), newInfo, params});
	}
	
	public boolean mergeProfileAsync(JSONObject newInfo, String params) {
		if(!GameSettings.enableMailbox) return false;
		
		return startOperation(new Object[]{new Integer(5), newInfo, params});
	}
}
