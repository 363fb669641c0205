/*
 * Obtains a numeric global device id from a server, saves it encoded in a "glot_gdid" file, and
 * falls back to that file when the server returns none. init stores the base URL and device info,
 * then sends an assign request built from cached device fields. After that the caller must call
 * onTick repeatedly with the current time. While a request is pending, onTick polls it through
 * onHttpCallback, which either keeps a valid "gdid" from the JSON reply or records the status and
 * sets awaitingResponse. The next tick passes that status to handleHttpStatus, which may lengthen
 * the static retry interval and resend.
 */
package com.solsatra.android.GAND.GloftMPMP;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalDeviceIdManager {
    /**
     * Set to 1 when a request is sent, which tells onTick to poll it. Set to 0 once a response
     * body parses as JSON.
     */
    private int callbackType;
    String baseUrl;
    private String clientId;
    private DeviceInfo deviceInfo;
    private String gdid;
    int httpStatus;
    HttpRequest httpRequest = null;
    private int requestType;
    private String deviceType = "";
    private String deviceVersion = "";
    private String advertisingId = "";
    private String serialNumber = "";
    private String hdidfv = "";
    private String imei = "";
    private String macAddress = "";
    /**
     * Static and shared by every instance. It starts at 15, grows by 5 on each retry in
     * handleHttpStatus, and no retry is made once it reaches 300.
     */
    static int retryIntervalSeconds = 15;
    private long lastRequestTime;
    /**
     * Static, so only the first successful init in the process sends a request. Later calls only
     * replace baseUrl and deviceInfo.
     */
    static boolean initialized = false;
    static boolean initializing = false;
    boolean httpCreated = false;
    boolean gdidReceived = false;
    /**
     * True from a failed reply until it is handled. While it is set, onTick sends httpStatus to
     * handleHttpStatus instead of polling.
     */
    boolean awaitingResponse = false;
    boolean deviceInfoLoaded = false;
    /**
     * Cleared after a failed file read, so an unreadable or invalid stored id is tried only once.
     */
    private boolean localLoadAllowed = true;

    public GlobalDeviceIdManager() {
        gdid = "";
    }

    private void handleHttpStatus(int status, long now) {
        // A 409, or a 417 after an id was received, discards the id and goes on to the retry step
        // below. Any other code outside 500–599 only clears awaitingResponse and makes no retry.
        if (status != 409 && (status != 417 || !gdidReceived)) {
            if (status < 500 || status >= 600) {
                awaitingResponse = false;
                return;
            }
            // Server errors are retried only once the retry interval has elapsed
            if (isWithinRetryWindow(now)) {
                // Returning here leaves awaitingResponse set, so each tick checks the window again
                // until it has passed.
                return;
            }
        } else {
            gdid = "";
            gdidReceived = false;
        }
        awaitingResponse = false;
        // Example: the interval is 15 and a 503 was recorded at time 100. Ticks from 100 to 114
        // return early. The tick at 115 raises the interval to 20 and resends. After 57 raises the
        // interval is 300 and retries stop.
        if (retryIntervalSeconds < 300) {
            retryIntervalSeconds += 5;
            retryIfNeeded();
        }
    }

    /**
     * Builds the assign query: cid and a fixed source tag come first, then each device field that
     * is set. requestType 8001 is the value onHttpCallback switches on to treat the reply as an
     * assign response.
     */
    private void sendAssignRequest(String deviceType, String deviceVersion, String idfv, String idfa, String aid, String hdidfv, String imei, String serialNumber, String mac) {
        String url;
        requestType = 8001;
        url = baseUrl + "/assign_global_id/?";
        String param = "cid=" + clientId;
        param = param + "&source=JavaGlot_327";
        if (deviceType != null && deviceType != "") {
            param = param + "&device_type=" + deviceType;
        }
        if (deviceVersion != null && deviceVersion != "") {
            param = param + "&device_version=" + deviceVersion;
        }
        if (idfv != null && idfv != "") {
            param = param + "&idfv=" + idfv;
        }
        if (idfa != null && idfa != "") {
            param = param + "&idfa=" + idfa;
        }
        if (aid != null && aid != "") {
            param = param + "&aid=" + aid;
        }
        if (mac != null && mac != "") {
            param = param + "&mac=" + mac;
        }
        if (hdidfv != null && hdidfv != "") {
            param = param + "&hdidfv=" + hdidfv;
        }
        if (imei != null && imei != "") {
            param = param + "&imei=" + imei;
        }
        if (serialNumber != null && serialNumber != "") {
            param = param + "&sn=" + serialNumber;
        }
        addHttpParam(url, param);
    }

    /**
     * Reads the device fields only once. Nulls, except deviceVersion, become empty strings.
     */
    private void loadDeviceInfo() {
        if (!this.deviceInfoLoaded) {
            deviceType = "android";
            deviceVersion = deviceInfo.getDeviceVersion();
            advertisingId = deviceInfo.getAdvertisingId();
            serialNumber = deviceInfo.getSerialNumber();
            hdidfv = deviceInfo.getHdidfv();
            imei = deviceInfo.getImei();
            macAddress = deviceInfo.getMacAddress();
            if (advertisingId == null) {
                advertisingId = "";
            }
            if (hdidfv == null) {
                hdidfv = "";
            }
            if (imei == null) {
                imei = "";
            }
            if (serialNumber == null) {
                serialNumber = "";
            }
            if (macAddress == null) {
                macAddress = "";
            }
            deviceInfoLoaded = true;
        }
    }

    /**
     * Sets httpCreated, which retryIfNeeded requires before it will resend.
     */
    private int createHttpRequest() {
        httpRequest = new HttpRequest();
        if (httpRequest != null) {
            httpCreated = true;
            return 0;
        } else {
            httpCreated = false;
            initializing = false;
            return -14;
        }
    }

    private void retryIfNeeded() {
        // After a successful receipt httpCreated is false, so nothing is resent.
        if (httpCreated && !gdidReceived && gdid.equals("")) {
            requestGlobalId();
        }
    }

    private int requestGlobalId() {
        loadDeviceInfo();
        // idfv and idfa are passed as the empty literal, so the query leaves them out.
        sendAssignRequest(deviceType, deviceVersion, "", "", this.advertisingId, hdidfv, imei, serialNumber, macAddress);
        return 0;
    }

    private void saveGdidToFile() {
        try {
            // The id is encoded through deviceInfo before it is written as UTF-8. A failed write
            // is only logged.
            String encodedGdid = deviceInfo.encodeString(gdid);
            if (!DebugLog.saveFile("glot_gdid", encodedGdid.getBytes(Charset.forName("UTF-8")))) {
                DebugLog.logInfo("GlobalDeviceIDManager.SaveGlobalDeviceIds: cannot save 'glot_gdid' file!!!");
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    /**
     * Sets gdid only when the decoded file content is a valid id. Returns false for a missing
     * file, invalid content or any exception.
     */
    private boolean loadGdidFromFile() {
        boolean gdidValid = false;
        try {
            byte[] data;
            data = DebugLog.loadFile("glot_gdid");
            if (data != null) {
                String s = DebugLog.bytesToString(data, 0);
                String s2 = deviceInfo.decodeString(s);
                if (isValidGdid(s2)) {
                    gdid = s2;
                    gdidValid = true;
                }
            } else {
                DebugLog.logInfo("GlobalDeviceIDManager.LoadGlobalDeviceIds: data == null!!!");
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
        return gdidValid;
    }

    private boolean isWithinRetryWindow(long now) {
        // now is compared directly with retryIntervalSeconds, so it must use the same unit as that
        // interval.
        return (now - lastRequestTime) < retryIntervalSeconds;
    }

    /**
     * Reads the reply once the request is no longer busy. While it is still busy, userData stays
     * null and httpRequest stays set, so status 0 is recorded. The next tick's handleHttpStatus(0)
     * only clears awaitingResponse, and the tick after that polls again.
     */
    private void onHttpCallback(long now) {
        String userData = null;
        int errorCode = 0;
        JSONObject jsonObject;
        if (httpRequest != null) {
            if (!httpRequest.isBusy()) {
                errorCode = httpRequest.responseCode;

                if (httpRequest.responseBody != null) {

                    try {
                        jsonObject = new JSONObject(httpRequest.responseBody);
                        if (jsonObject.has("gdid")) {
                            userData = jsonObject.getString("gdid");
                        } else {
                            userData = null;
                        }
                        callbackType = 0;
                    } catch (JSONException ex) {
                        DebugLog.logError(ex.toString());
                        userData = null;
                    } catch (Exception exx) {
                        DebugLog.logError(exx.toString());
                        userData = null;
                    }

                } else {
                    userData = null;
                }

                // Releasing the request and setting it to null is what lets the local-file
                // fallback below run for this reply.
                httpRequest.release();
                httpRequest = null;
            }
        } else {
            DebugLog.logInfo("********* GlobalDeviceIDManager: CallbackFunct(): m_http==null");
        }

        switch (requestType) {
            case 8001:
                boolean wasReceived = userData != null && isValidGdid(userData);
                if (wasReceived) {
                    gdid = userData;
                    gdidReceived = true;
                    httpCreated = false;
                    // Saved so a later failed request can recover the id from the file.
                    saveGdidToFile();
                } else {
                    // Fall back to the locally stored id once when the server gave none
                    if (httpRequest == null && localLoadAllowed) {
                        boolean wasLoadedFromLocal = loadGdidFromFile();
                        if (wasLoadedFromLocal) {
                            gdidReceived = true;
                            httpCreated = false;
                            DebugLog.logInfo("********* GlobalDeviceIDManager: CallbackFunct(): load from local success!");
                            return;
                        }
                        localLoadAllowed = false;
                    }
                    gdidReceived = false;
                    // Recorded for handleHttpStatus on the next tick. lastRequestTime marks the
                    // start of the retry window.
                    httpStatus = errorCode;
                    lastRequestTime = now;
                    awaitingResponse = true;
                }
                break;
        }
    }

    /**
     * Accepts 1 to 20 ASCII digits only. For example, "12345" passes, while "12a" and a 21-digit
     * string fail.
     */
    private boolean isValidGdid(String gdid) {
        if (gdid == null) {
            DebugLog.logInfo("********* GlobalDeviceIDManager: IsValidValue(): wrong gdid value, null!");
            return false;
        } else {
            int length = gdid.length();
            if (gdid.isEmpty() || length > 20) {
                DebugLog.logInfo("********* GlobalDeviceIDManager: IsValidValue(): wrong gdid value, empty or too long! GDID: " + gdid);
                return false;
            } else {
                for (int i = 0; i < length; i++) {
                    char c = gdid.charAt(i);
                    if (c < '0' || c > '9') {
                        DebugLog.logInfo("********* GlobalDeviceIDManager: IsValidValue(): wrong gdid value, gdid contains non numerical character! GDID: " + gdid);
                        return false;
                    }
                }
                return true;
            }
        }
    }

    /**
     * Returns 0 on success or when already initialized. Returns -23 when an earlier init set
     * initializing but never reached initialized, or the createHttpRequest code otherwise.
     */
    public int init(DeviceInfo deviceInfo, String cid, String baseUrl) {
        this.baseUrl = baseUrl;
        this.deviceInfo = deviceInfo;
        int initRes = 0;
        if (!initialized) {
            if (initializing) {
                initRes = -23;
            } else {
                initializing = true;
                clientId = cid;
                initRes = createHttpRequest();
                requestGlobalId();
                initialized = true;
            }
        }
        return initRes;
    }

    /**
     * Reuses the pending request or creates one. callbackType 1 makes onTick start polling it.
     */
    protected void addHttpParam(String url, String params) {
        if (httpRequest == null) {
            httpRequest = new HttpRequest();
        }
        callbackType = 1;
        httpRequest.sendRequest(url, params);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getGdid() {
        return gdid;
    }

    /**
     * Reads the file without changing gdid. Returns null when the file is missing, its content is
     * invalid, or reading fails.
     */
    public String getStoredGdid() {
        String s;
        try {
            byte[] data;
            data = DebugLog.loadFile("glot_gdid");
            if (data != null) {
                s = DebugLog.bytesToString(data, 0);
                s = deviceInfo.decodeString(s);
                if (!isValidGdid(s)) {
                    s = null;
                }
            } else {
                s = null;
                DebugLog.logInfo("GlobalDeviceIDManager.GetGlobalDeviceIds: data == null!!!");
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
            s = null;
        }
        return s;
    }

    public void onTick(long now) {
        // A recorded failure is handled before any further polling.
        if (awaitingResponse) {
            handleHttpStatus(httpStatus, now);
        } else {
            switch (callbackType) {
                case 1:
                    onHttpCallback(now);
                    break;
            }
        }
    }
}
