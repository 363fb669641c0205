/*
 * Static helpers for the online code: platform detection, device and app properties, connection
 * checks, HTTP text requests, local push scheduling, string and JSON checks, and federation
 * permission checks. sendRequest takes the HttpURLConnection path when isAndroid holds and the
 * Java ME Connector path otherwise. Both paths build the same query text from a Hashtable, return
 * the body through readStream, and yield null on failure. isOnline caches its answer in two static
 * fields for a short window. The local push methods share one static table from game type to
 * scheduled uid: loadLocalPush rebuilds it, sendLocalPush adds to it and resetLocalPush clears it.
 */
package com.solsatra.social;

import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.android.wrapper.WrapperConfig;
import com.solsatra.app.push.PushNotificationHandler;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.config2.GameSettings;
import com.solsatra.gllib.federation.Downloader;
import com.solsatra.online.RequestCallback;
import com.solsatra.online.federation.friends.Friend;
import com.solsatra.online.federation.friends.FriendFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineUtils {
	public static Random random = new Random();
	
	public static int modeOff = 0;
	public static int modeOn = 1;
	/**
	 * Written only by setMode; starts as modeOff.
	 */
	private static int currentMode = modeOff;
	
	// Cached connection state and the time at which it expires
	private static boolean connectedCache = false;
	private static long connectionCacheExpiry = 0;

	/**
	 * Treats the VM as Android when any of three system properties points to it: an AndroidID
	 * property, a Dalvik VM name, or an Android OpenSSL version. This choice routes both
	 * sendRequest and checkConnection.
	 */
	public static boolean isAndroid() {
		return System.getProperty("AndroidID")!=null || 
				"Dalvik".equals(System.getProperty("java.vm.name")) ||
				System.getProperty("android.openssl.version")!= null;
	}

    /**
     * Returns the cached answer until it expires. Because the expiry starts at zero, the first
     * call always runs checkConnection.
     */
    public static boolean isOnline() {
    	return isConnectionCacheExpired() ? checkConnection() : connectedCache;
    }
    
    private static boolean isConnectionCacheExpired() {
    	return GLLib.getCurrentTime()>connectionCacheExpiry;
    }
    
    /**
     * On Android the answer comes from the mobile and wifi flags. Elsewhere it counts as online if
     * a connection to the site opens and closes without an exception, and no response is read.
     * Either way the result is cached for 250 units of GLLib.getCurrentTime.
     */
    private static boolean checkConnection() {
    	boolean _connected = false;
        if (isAndroid()) {
        	_connected = (GLLib.getBooleanProperty("isConnectedMobile") || GLLib.getBooleanProperty("isConnectedWifi"));
        } else {
            try {
                HttpConnection _conn = (HttpConnection)Connector.open("http://www.solsatra.com");
                _connected = true;
                // close sits inside the try, so a failure while closing also reports offline.
                _conn.close();
            } catch (Exception e) {
                _connected = false;
            }
        }
        connectedCache = _connected;
        connectionCacheExpiry = GLLib.getCurrentTime() + 250;
        return _connected;
    }    
    
    /**
     * Returns false off Android, and on Android when the push handler class cannot be loaded or
     * reports itself disabled.
     */
    public static boolean isLocalPushEnabled() {
        boolean islocalNotificationEnabled = false;

        if (!isAndroid()) {
        	GLLib.debugLog("OnlineUtils: isLocalPushNotificationEnabled()==false => Maybe trying to send local Push Notification but not in Android device ?");
        } else {
        	try{ 
        	// Loading the class by name first turns a missing push library into a caught
        	// ClassNotFoundException, instead of an error at the isEnabled call.
        	Class.forName("com.solsatra.app.push.PushNotificationHandler");
        	islocalNotificationEnabled=PushNotificationHandler.isEnabled();
        	}catch(java.lang.ClassNotFoundException ie){
    			GLLib.debugLog("OnlineUtils: ***************************** ERROR ==> PushNotification not found in path. Did you add PUSH_NOTIFICATION support in Java Wrapper config ??? ******************************");
    		}
        }
        return islocalNotificationEnabled;
    }
    
    public static boolean isLibraryReady() {
    	return Downloader.getState() != 0;
    }
    
    /**
     * The data-centre list of the "dcm" service.
     */
    public static String getServerListUrl() {
    	return "list";
    }
    
    public static String getMidletVersion() {
    	return GLLib.getAppProperty("MIDlet-Version");
    }
    
    public static String getLibraryCode() {
    	return Downloader.getCode();
    }
    
    /**
     * An empty or missing property, or any exception while reading it, gives null, so callers only
     * have to test for null.
     */
    public static String getDownloadCode() {
    	String code = "";
    	try {
			code = System.getProperty("download.code");
    	} catch(Throwable e) {
    		// ignored
    	}
        if(code == null || code.length() < 1) {
        	code = null;
        }
        return code;
    }
    
    public static String getWrapperId() {
    	String wrapperId = DeviceInfo.getId();
    	GLLib.getBooleanProperty(wrapperId);
    	return wrapperId;
    }
    
    /**
     * Returns the text after the first underscore, so "en_US" gives "US". A locale without an
     * underscore, or one ending with it, comes back whole, and a missing locale gives null.
     */
    public static String getLocaleCountry() {
    	String locale = GLLib.getAppProperty("microedition.locale");
		if(locale == null) {
			return null;
		}
		int pos = locale.indexOf('_');
		if(pos >= 0 && locale.length() > pos + 1) {
			return locale.substring(pos + 1);
		}
    	return locale;
    }
    
    public static String getLocale() {
    	return GLLib.getAppProperty("microedition.locale");
    }

    /**
     * On Android a missing property stays null; only other platforms fall back to the emulator
     * name.
     */
    public static String getDeviceModel() {
    	String model = GLLib.getAppProperty("microedition.device");
    	if(model == null && !isAndroid()) {
    		model = "GLEMULATOR";
    	}
    	return model;
    }
    
    public static String getFirmwareVersion() {
    	return GLLib.getAppProperty("microedition.device.firmware");
    }
    
    public static String getDeviceVersion() {
    	return GLLib.getAppProperty("microedition.device.version");
    }
    
    public static String getProductId() {
    	return GLLib.getAppProperty("GAME-PRODUCT-ID");
    }
    
    public static String getPlatform() {
    	return GLLib.getAppProperty("PLATFORM");
    }
    
    public static String getGgi() {
    	return GLLib.getAppProperty("GAME-GGI");
    }
    
    public static String getIgpCode() {
    	return GLLib.getAppProperty("GAME-IGP-CODE");
    }
    
    /**
     * Builds width "x" height, so 480 and 800 give "480x800"; any failure while reading the screen
     * gives null.
     */
    public static String getResolution() {
    	String resolution;
    	try {
    		resolution = new StringBuilder().append(GLLib.getScreenWidth()).append("x").append(GLLib.getScreenHeight()).toString();
    	} catch(Throwable e) {
    		// ignored
    		resolution = null;
    	}
    	return resolution;
    	
    }
    
    /**
     * "es" and "es_es" become "ES", and any other locale starting with "es", such as "es_mx",
     * becomes "ES_LATAM". Longer locales keep their first two letters in upper case, so "fr_fr"
     * gives "FR". A locale of two or fewer characters stays lower case, and no locale gives "EN".
     */
    public static String getLanguage(GLLib c) {
    	String lang = null;
    	String locale = getLocale();
        if (locale != null) {
            lang = locale.toLowerCase();

            if (lang.startsWith("es")) {
                if (!lang.equals("es") && !lang.equals("es_es")) {
                    lang = "ES_LATAM";
                } else {
                    lang = "ES";
                }
            } else if (lang != null && lang.length() > 2) {
                lang = lang.substring(0, 2).toUpperCase(java.util.Locale.ROOT);
            }
        } else {
            lang = "EN";
        }
        return lang;
    }
    
    /**
     * A plain GET with no parameters; null signals failure on both request paths.
     */
    public static String fetchText(String url) {
    	return sendRequest(url, null, "//text plain", "GET");
    }
    
    /**
     * Both paths join params into key=value pairs separated by "&", in the Hashtable's enumeration
     * order. Keys and values must be Strings and are used verbatim, so callers pass them already
     * encoded. GET appends the pairs as a query, POST sends them as the body, and any other method
     * ignores them.
     */
    public static String sendRequest(String url, Hashtable params, String contentType, String method) {
    	return isAndroid() ? 
    			requestJavaSE(url, params, contentType, method) : requestJavaME(url, params, contentType, method);

    }
    
    private static String requestJavaME(String url, Hashtable params, String contentType, String method) {
        HttpConnection _conn = null;
        String response = null;
        try {
        	_conn = (HttpConnection)Connector.open(url);
  
            _conn.setRequestMethod(method);
            _conn.setRequestProperty("Content-Type", contentType);
            if (params != null && !params.isEmpty()) {
            	Enumeration values = params.keys();
            	String urlencoded = "";
            	while(values.hasMoreElements()) {
            		String key = (String)values.nextElement();
            		String value = (String)params.get(key);
            		urlencoded += key + "=" + value;
            		if(values.hasMoreElements()) {
            			urlencoded += "&";
            		}
            	}
                if ("GET".equals(method)) {
                	// The query has to be part of the URL, so the first connection is closed and a
                	// new one is opened on the extended URL, with the method and content type set
                	// again.
                	_conn.close();
                	url += "?" + urlencoded;
                	_conn = (HttpConnection)Connector.open(url);
                	_conn.setRequestMethod(method);
                    _conn.setRequestProperty("Content-Type", contentType);
                }else if ("POST".equals(method)) {
                	DataOutputStream raf = _conn.openDataOutputStream();
                	raf.writeBytes(urlencoded);
                	raf.flush();
                	raf.close();
                }
            }
            // Only an HTTP 200 response is read; any other code is logged and the method returns
            // null.
            int responseCode = _conn.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK) {
            	InputStream stream = _conn.openInputStream();
            	// getLength is a long and is -1 when the length is unknown, which readStream
            	// treats as read-to-end.
            	response = readStream(stream, (int) _conn.getLength());
            } else {
            	GLLib.debugLog("OnlineUtils: Access to URL " + url + " wasn't successful. HTTP Response Code: " + _conn.getResponseCode());
            }
        } catch(Exception e)
        {
        	// Exceptions are printed and swallowed, leaving response null.
        	e.printStackTrace();
        }
        finally {
        	try {
        		if(_conn != null) {
        			_conn.close();
        		}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        return response;
    }
    
    /**
     * The response code is not checked on this path. HttpURLConnection throws an IOException from
     * getInputStream for status 400 and above, which lands in the catch and yields null.
     */
    private static String requestJavaSE(String url, Hashtable params, String contentType, String method) {
    	HttpURLConnection conn = null;
    	String response = null;
    	try {
	    	if(params != null && !params.isEmpty()) {
	        	Enumeration values = params.keys();
	        	String urlencoded = "";
	        	while(values.hasMoreElements())
	        	{
	        		String key = (String)values.nextElement();
	        		String value = (String)params.get(key);
	        		urlencoded += key + "=" + value;
	        		if(values.hasMoreElements()) {
	        			urlencoded += "&";
	        		}
	        	}
	        	// For GET only the URL changes here; the connection is opened in the block below.
	        	if("GET".equals(method)) {
	        		url += "?" + urlencoded;
	        	} else if("POST".equals(method)) {
	        		// A POST with parameters needs its connection now, with output enabled before
	        		// the body is written. The non-null conn then skips the opening block below.
	        		URL objUrl = new URL(url);
	        		conn = (HttpURLConnection)objUrl.openConnection();
	        		conn.setDoOutput(true);
	        		conn.setRequestMethod(method);
	        		conn.setRequestProperty("Content-Type", contentType);
	        		DataOutputStream raf = new DataOutputStream(conn.getOutputStream());
		        	raf.writeBytes(urlencoded);
		        	raf.flush();
		        	raf.close();
	        	}
	        }
	        // Reached with conn still null for GET, for any method without parameters, and for
	        // methods other than GET or POST.
	        if(conn == null) {
		        URL objUrl = new URL(url);
		        conn = (HttpURLConnection)objUrl.openConnection();
		        conn.setRequestMethod(method);
		        conn.setRequestProperty("Content-Type", contentType);
	        }
	        InputStream stream = new BufferedInputStream(conn.getInputStream());
	        response = readStream(stream, conn.getContentLength());
    	} catch(IOException e) {
    		e.printStackTrace();
    	} finally {
    		if(conn != null) {
    			conn.disconnect();
    		}
    	}
        return response;
    }
    
    /**
     * Reads the whole body as text in the platform default charset and closes the stream in every
     * case. Returns null on an IOException.
     */
    private static String readStream(InputStream stream, int contentLength) {
    	String response = null;
    	try
        {
            // -1 means the length is unknown, so bytes are copied one at a time until the end of
            // the stream.
            if(contentLength == -1) {
            	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            	int data;
            	while((data = stream.read()) != -1) {
            		bytes.write(data);
            	}
            	response = new String(bytes.toByteArray());
            	bytes.close();
            } else {
	            // For a length of 10 where the reads return 6 and then 4 bytes, offset reaches 10
	            // and the loop stops. If the stream ends early, only the bytes received become
	            // text. A length of 0 gives an empty string.
	            byte[] buffer = new byte[contentLength];
	            // a single read may return only part of the content
	            int offset = 0;
	            int count;
	            while(offset < contentLength && (count = stream.read(buffer, offset, contentLength - offset)) != -1) {
	            	offset += count;
	            }
	            response = new String(buffer, 0, offset);
            }
        } catch(IOException e)
        {
        	e.printStackTrace();
        } finally {
        	try {
				if(stream != null) {
					stream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        return response;
    }
    
    /**
     * Does nothing when local push is unavailable. Otherwise it replaces the push table with the
     * entries of a JSON object that maps game type to uid. The table is cleared before parsing, so
     * invalid JSON leaves it empty.
     */
    public static void loadLocalPush(String jsondata) {
    	if(!isLocalPushEnabled())
    		return;
    		// Can we send a local push ?
    	
    	try {
	    	if(localPushNotifications == null) {
    			localPushNotifications = new Hashtable();
	    	} else {
	    		localPushNotifications.clear();
	    	}
	    	JSONObject localPushList = new JSONObject(jsondata);
	    	for(Iterator iter = localPushList.keys(); iter.hasNext();) {
	    		String game_type = (String) iter.next();
	    		Object uid = localPushList.get(game_type);
	    		localPushNotifications.put(game_type, uid);
	    	}
    	} catch(Exception e) {
    		GLLib.debugLog("Error loading the list of existing Local Push Notifications from Json File");
    		e.printStackTrace();
    	}
    }
    
    /**
     * Maps each game type to the uid of its most recently scheduled local push. Whichever of the
     * three push methods runs first creates it.
     */
    private static Hashtable localPushNotifications;
    /**
     * Fills gameData with the launch fields and puts placeholder text in place of a null game
     * type, subject or body; a gameData table passed in is changed in place. The delay goes to the
     * handler as a decimal string, and a returned uid replaces any earlier uid kept for the same
     * game type.
     */
    public static void sendLocalPush(String game_type, String subject, String body, String title_loc, String body_loc, Hashtable gameData, int delay) {
    	
    	if(!isLocalPushEnabled()) {
    		return;
    	}

    	if(gameData == null) {
        	gameData = new Hashtable();
		}
		    	
		gameData.put("type", "launch");
		gameData.put("receive", "user");
		gameData.put("game_type", ((game_type!=null)?game_type:"NoTypeSet"));
		gameData.put("subject", ((subject!=null)?subject:"No String Set"));
		gameData.put("body", ((body!=null)?body:"No String Set"));
		
		// title_loc and body_loc are added only when given, so a null argument leaves any existing
		// entry for that key untouched.
		if(title_loc != null)
			gameData.put("title_loc", ((title_loc==null)?"No title loc set":title_loc));
		
		if(body_loc != null)
			gameData.put("body_loc", ((body_loc==null)?"NoStringSet":body_loc));
		
		StringBuffer sb = new StringBuffer();
		sb.append("OnlineUtils: Sending LOCAL Push Notification of type ").append(game_type).append(" with subject: ").append(subject);
		sb.append(" body: ").append(body).append(" and delay of: ").append(delay);
		
		GLLib.debugLog(sb.toString());
				
		//2nd param is the delay
		String uid = PushNotificationHandler.schedule(gameData, Integer.toString(delay), "", false);
    	
    	if(localPushNotifications == null) {
    		localPushNotifications = new Hashtable();
    	}
    	// A null uid is not recorded, which leaves any earlier uid for this type in place.
    	if(uid != null) {
    		localPushNotifications.put(((game_type!=null)?game_type:"NoTypeSet"), uid);
    	}
    }
      
    
    /**
     * Cancels every scheduled local push through the handler, then empties the local table so the
     * two match.
     */
    public static void resetLocalPush() {
    	if(!isLocalPushEnabled())
    		return;
        	PushNotificationHandler.clearAll(true);
        	if(localPushNotifications == null) {
        		localPushNotifications = new Hashtable();
    		} else {
    			localPushNotifications.clear();
    		}
    }
    
    public static void setMode(int i) {
    	currentMode = i;
    }
	 
	/**
	 * The comparison is strictly greater: with an origin of 1000 and a threshold of 500, a current
	 * time of 1500 has not yet elapsed, but 1501 has.
	 */
	public static boolean hasElapsed(long timeOrigin, long threshold) {
		return (GLLib.getCurrentTime() - timeOrigin) > threshold;
	}

	/**
	 * Expects the fixed layout "YYYY-MM-DDTHH:MM:SS": year at 0-3, month 5-6, day 8-9, hour 11-12,
	 * minute 14-15 and second 17-18. The separators are not checked. A shorter string or
	 * non-digits give null.
	 */
	public static Calendar parseUtcCalendar(String isoDate) {
		Calendar cal;

		try {
			int year = Integer.valueOf(isoDate.substring(0, 4)).intValue();
			// Calendar months count from zero, so a month field of "01" becomes 0.
			int month = Integer.valueOf (isoDate.substring(5, 7)).intValue() - 1;
			int day = Integer.valueOf(isoDate.substring(8, 10)).intValue();
			int hour = Integer.valueOf(isoDate.substring(11, 13)).intValue();
			int minute = Integer.valueOf(isoDate.substring(14, 16)).intValue();
			int second = Integer.valueOf(isoDate.substring(17, 19)).intValue();

            cal = Calendar.getInstance();
            // Starting from time zero and switching to UTC before the fields are set leaves the
            // milliseconds at zero and makes the parsed fields read as UTC.
            cal.setTimeInMillis(0);
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
            cal.set(Calendar.SECOND, second);
		} catch (Exception e) {
			e.printStackTrace();
			cal = null;
		}

		return cal;
	}
	
	
	/**
	 * Returns false if either argument is null; an empty subString matches any non-null str.
	 */
	public static boolean contains(String str, String subString) {
		return str != null && subString != null && str.indexOf(subString) > -1;
	}

	/**
	 * Splits on every occurrence of delim and drops empty pieces. With ",", "a,,b" gives "a" and
	 * "b", because the leading "," of the rest ",b" is skipped, and a trailing delimiter adds
	 * nothing. Null or empty input gives an empty Vector.
	 */
	public static Vector split(String stringToParse, String delim) {
		if (!isEmptyString(stringToParse)) {
			Vector v = new Vector();

			int pos;
			int sPos;
			String subStr;

			while (stringToParse.length() > 0) {
				pos = stringToParse.indexOf(delim);

				if (pos == -1) {
					v.addElement(stringToParse);
					return v;
				}

				if (stringToParse.startsWith(delim)) {
					sPos = delim.length();
					stringToParse = stringToParse.substring(sPos);
				} else {
					subStr = stringToParse.substring(0, pos);
					v.addElement(subStr);
					sPos = pos + delim.length();
					stringToParse = stringToParse.substring(sPos);
				}
			}

			return v;
		}

		return new Vector(0);
	}

	/**
	 * Returns the text before the first colon, so "k:v:w" gives "k". Returns null when there is no
	 * colon or combo is null.
	 */
	public static String getKeyPart(String combo) {
		if (contains(combo, ":")) {
			return combo.substring(0, combo.indexOf(":"));
		}

		return null;
	}

	/**
	 * Returns the text after the first colon, so "k:v:w" gives "v:w". Returns null under the same
	 * conditions as getKeyPart.
	 */
	public static String getValuePart(String combo) {
		if (contains(combo, ":")) {
			return combo.substring(combo.indexOf(":") + 1);
		}

		return null;
	}

	/**
	 * Takes the bytes in the platform default charset; a null data throws.
	 */
	public static String encodeBase64(String data) {
		return GLLib.encodeBase64(data.getBytes());
	}
	
    /**
     * Joins with commas and no spaces, so {"a","b","c"} gives "a,b,c". A null or empty array gives
     * null, and a null element appears as "null".
     */
    public static String joinStrings(String[] strArray) {
		if (isEmptyArray(strArray)) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < strArray.length; i++) {
			sb.append(strArray[i]);
			if (i+1 < strArray.length) {
				sb.append(",");
			}
		}
		return sb.toString();
	}
    
	/**
	 * upper must be positive, since Random.nextInt throws otherwise; the result lies from 0 to
	 * upper - 1.
	 */
	public static int randomInt(int upper) {
		return random.nextInt(upper);
	}
	
	public static String encodeValue(String value) {
		value = DeviceInfo.encode(value);
		GLLib.getBooleanProperty(value);
		return value;
	}
	
	public static String decodeValue(String value) {
		value = DeviceInfo.decode(value);
		GLLib.getBooleanProperty(value);
		return value;
	}
	
	/**
	 * Returns null for a null array. Otherwise friends come in array order, and duplicates by
	 * equals are dropped and logged. An element whose reading throws JSONException is printed and
	 * skipped.
	 */
	public static ArrayList<Friend> parseFriends(JSONArray friendArray, FriendFactory factory) {
		ArrayList<Friend> friendData = null;
		if(friendArray != null) {
			friendData = new ArrayList<Friend>(friendArray.length());
			Collections.sort(friendData);
			for(int i = 0; i < friendArray.length(); ++i) {
				try {
					JSONObject data = friendArray.getJSONObject(i);
					Friend newFriend = factory.createFriend(data);
					if(!friendData.contains(newFriend)) {
						friendData.add(newFriend);
					} else {
						GLLib.debugLog("OnlineUtils: WARNING: Duplicated Friend coming from Osiris: " + newFriend);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return friendData;
	}
	
    /**
     * Null counts as empty. Strings, arrays, JSON objects, Vectors and JSON arrays go to their own
     * checks, and any other type is never empty.
     */
    public static boolean isEmpty(Object obj)
    {
        if(obj == null)
            return true;
        if(obj instanceof String)
            return isEmptyString((String)obj);
        if(obj instanceof Object[])
            return isEmptyArray((Object[])obj);
        if(obj instanceof JSONObject)
            return isEmptyJson((JSONObject)obj);
        if(obj instanceof Vector)
            return isEmptyVector((Vector)obj);
        if(obj instanceof JSONArray)
            return isEmptyJsonArray((JSONArray)obj);
        else
            return false;
    }
    
    /**
     * Checks if input String object is null or length is less than 1.
     * @param s The String object to check
     * @return True if the String object is either null or its length is less than 1, False in otherwise.
     */
    private static boolean isEmptyString(String s) {
        return s == null || s.length() < 1;
    }

    /**
     * Checks if input Object[] array is null or length is less than 1.
     * @param arr The Object[] array to check
     * @return True if the Object[] array is either null or its length is less than 1, False in otherwise.
     */
    private static boolean isEmptyArray(Object[] arr) {
        return arr == null || arr.length < 1;
    }

    /**
     * Checks if the text of the input JSONObject is empty or an empty object.
     * @param j The JSONObject object to check
     * @return True if the JSONObject's text is empty or equals "{}", False in otherwise.
     */
    private static boolean isEmptyJson(JSONObject j) {
        return isEmptyString(j.toString()) || j.toString().replace(' ', '\0').equals("{}");
    }

    private static boolean isEmptyJsonArray(JSONArray j) {
        return j == null || j.length() <= 0;
    }

    private static boolean isEmptyVector(Vector j) {
        return j == null || j.size() <= 0;
    }
    
    /**
     * Starts a new thread for each call and returns at once; the callback runs on that thread, not
     * the caller's.
     */
    public static void fetchAsync(String url, RequestCallback callback) {
    	new HttpRequestThread(url, callback).start();
    }

    /**
     * Checks the config flags a request type code needs and throws one Exception naming every
     * missing flag; an unknown code throws as well. For 600 with storage and messages both off,
     * the message ends with " federation_useSeshat_Storage federation_useHermes_Messages".
     */
    public static void checkPermissions(int requestType) throws Exception {
    	StringBuffer missingPerms = new StringBuffer("Missing the following permissions in GLLibConfig: ");
		switch(requestType) {
    		// There is no break here: code 100 falls into case 101 and so also needs the link
    		// flag.
    		case 100:
    			if(!GameSettings.useJanusAuthorize) {
    				missingPerms.append(" federation_useJanus_Authorize");
    			}
    		case 101:
    			if(!GameSettings.useJanusLink) {
    				missingPerms.append(" federation_useJanus_Link");
    			}
    			break;
    		case 103:
    			if(!GameSettings.useJanusAccountInfo) {
    				missingPerms.append(" federation_useJanus_AccountInfo");
    			}
    			break;
    		case 200:
    			if(!GameSettings.useAnubis) {
    				missingPerms.append(" federation_useAnubis");
    			}
    			break;
    		case 300:
    			if(!GameSettings.useHestiaConfig) {
    				missingPerms.append(" federation_useHestia_Config");
    			}
    			break;
    		case 301:
    			if(!GameSettings.useKairos) {
    				missingPerms.append(" federation_useKairos");
    			}
    			break;
    		case 400:
    			if(!GameSettings.useOlympusMyScores) {
    				missingPerms.append(" federation_useOlympus_MyScores");
    			}
    			break;
    		case 500:
    			if(!GameSettings.useStandardProfileAndroid) {
    				missingPerms.append(" useStandardProfile_ANDROID");
    			}
    			if(!GameSettings.useSeshatStandardProfile) {
    				missingPerms.append(" federation_useSeshat_StandardProfile");
    			}
    			break;
    		case 600:
    			if(!GameSettings.useSaveGameLibAndroid) {
    				missingPerms.append(" useSaveGameLib_ANDROID");
    			}
    			if(!GameSettings.useSeshatStorage) {
    				missingPerms.append(" federation_useSeshat_Storage");
    			}
    			if(!GameSettings.useJanusAuthorize) {
    				missingPerms.append(" federation_useJanus_Authorize");
    			}
    			if(!GameSettings.useHermesMessages) {
    				missingPerms.append(" federation_useHermes_Messages");
    			}
    			break;
    		case 700:
    			if(!GameSettings.useHermesMessages) {
    				missingPerms.append(" federation_useHermes_Messages");
    			}
    			break;
    		case 701:
    			if(!GameSettings.useHermesRegisterDevice) {
    				missingPerms.append(" federation_useHermes_RegisterDevice");
    			}
    			break;
    		case 801:
    			if(!GameSettings.useOsirisConnections) {
    				missingPerms.append(" federation_useOsiris_Connections");
    			}
    			break;
    		case 802:
    			if(!GameSettings.useOsirisRequests) {
    				missingPerms.append(" federation_useOsiris_Requests");
    			}
    			break;
    		case 803:
    			if(!GameSettings.useOsirisGroups) {
    				missingPerms.append(" federation_useOsiris_Groups");
    			}
    			break;
    		case 804:
    			if(!GameSettings.useOsirisEvents) {
    				missingPerms.append(" federation_useOsiris_Events");
    			}
    			break;
    		case 805:
    			if(!GameSettings.useOsirisProfile) {
    				missingPerms.append(" federation_useOsiris_Profile");
    			}
    			break;
    		case 901:
    			if(!GameSettings.useSeshatStorage) {
    				missingPerms.append(" federation_useSeshat_Storage");
    			}
    			break;
    		default:
    			throw new Exception("FederationWorker: "
						+ "fedRequestGlobalType of type " + requestType + " wasn't recognized as a valid Request Type Code");
		}
		// The buffer still equals its prefix only if no flag was appended, so any appended name
		// leads to the throw.
		if(!"Missing the following permissions in GLLibConfig: ".equals(missingPerms.toString())) {
			throw new Exception(missingPerms.toString());
		}
		
	}
    
    /**
     * Any value other than 2 selects mode 1. A Throwable while setting it, such as WrapperConfig
     * failing to load, is ignored.
     */
    public static void setWrapperMode(int mode) {
    	try {
    		if(mode == 2) WrapperConfig.wrapperMode=2; else WrapperConfig.wrapperMode=1;
    	}catch(Throwable t) {}
    }
}
