/*
 * Loads, caches and refreshes an encrypted configuration and feeds it to OfflineStore and
 * CrmManager. start() and startRefresh() hand work to a ConfigWorker thread, which runs
 * initConfig() or doRefresh() on the shared instance; only one operation runs at a time, guarded
 * by opRunning. Each downloaded config is stored encrypted under the record name "config<expiry>",
 * and a separate "filesConfig" record lists the expiry, record name and ETag of each cached
 * config. Network calls are asynchronous: the code clears the op state, fires a Downloader
 * request, then polls until recordResult() delivers a matching "hestia"-prefixed result.
 */
package com.solsatra.gllib.config;

import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.RecordStoreUtil;
import com.solsatra.gllib.cloud.ProfileManager;
import com.solsatra.gllib.federation.Downloader;
import com.solsatra.gllib.federation.JsonUtils;
import com.solsatra.gllib.federation.RequestType;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    /**
     * Last HTTP status passed to recordResult(); waitForOp() turns any value above 200 into the
     * result code.
     */
    private int httpCode;

    /**
     * Only per-instance flags are reset here; the static entries list is replaced too, so building
     * a second instance drops the in-memory cache index.
     */
    public ConfigManager() {
        opCode = -1;
        opException = null;
        opRunning = false;
        opFinished = false;

        entries = new Vector();

        offlineItemsOk      = false;
        crmOk               = false;
        profileOk           = false;
        offlineLoaded       = false;
        offlineRefreshed    = false;
        crmRefreshed        = false;
        reloadFlag          = false;
        cachedConfigLoaded  = false;

        profileKey  = null;
        gameConfig  = new JSONObject();
    }

    private boolean configDownloaded;
    private boolean configFailed;
    private boolean cachedConfigLoaded;
    int pendingOp;
    private volatile int opCode;
    private String opResponse;
    private volatile String opName;
    private Exception opException;
    boolean opRunning, opFinished;
    /**
     * False while doRefresh() runs, until its first request has an outcome; cacheStatus() reports
     * -11 meanwhile, so initConfig() and reloadCachedConfig() skip the cache.
     */
    private static boolean cacheReady = true;
    private static boolean cacheLoaded = false;
    private static boolean storeEnabled = true;
    /**
     * Shared list of three-element Vectors: expiry in epoch seconds as a string, record name, and
     * ETag (the string "null" when none). Element 0 is the config that readCachedConfig() returns.
     */
    private static Vector entries;
    static ConfigManager instance = null;
    /**
     * Set by signalReady() and polled by awaitProfile() to end its wait for the profile load.
     */
    private static boolean externalReady = false;
    /**
     * Accumulates comma- or newline-separated failure and success notes during initConfig() and
     * doRefresh().
     */
    private String statusLog;

    JSONObject gameConfig;

    private final int OP_LOAD = 0;
    private final int OP_REFRESH = 1;
    private final int OP_RESET = 2;
    /**
     * Expiry stored when a config's expiry is JSON null, empty or "null"; doRefresh() stops
     * chaining requests when the previous entry carries this value.
     */
    private final int NO_EXPIRY = 2145938400;

    private boolean offlineRefreshed, crmRefreshed, reloadFlag, needsOfflineRefresh;

    private boolean offlineItemsOk, crmOk, profileOk;
    private boolean offlineLoaded;

    private String profileKey;

    /**
     * Runs on the worker thread and always returns 0; the outcome lives in the ok-flags,
     * configFailed and statusLog. The order is: read and decrypt the bundled default, load and
     * prune the cache index, initialise OfflineStore and CrmManager from the newest cached config
     * (falling back to the default), then check the logged-in profile and send device info.
     */
    final int initConfig(String filename, String logicalLocation) {
        statusLog = ""; configFailed = false; offlineItemsOk = false; crmOk = false; profileOk = false;
        offlineLoaded = false; cachedConfigLoaded = false; crmRefreshed = false; reloadFlag = false; offlineRefreshed = false;

        // The bundled default config is read through DeviceInfo; the Class argument passed here is
        // ignored by openResource().
        InputStream configStream = openResource(filename.getClass(), filename);
        boolean readSuccesful = false;
        String json = null;
        String defaultJson = null;
        byte[] buffer = null;
        try {
            buffer = GLLib.readAllBytes(configStream);
            readSuccesful = buffer != null;
        } catch (Exception ex) {
            GLLib.log("Error in read file default game config");
        }

        if (readSuccesful) {
            // The bundled file uses the same length, data and checksum layout as the cache
            // records, so it must be encrypted with the same profileKey.
            buffer = decryptConfig(buffer, profileKey);
            if (buffer != null) {
                defaultJson = new String(buffer);
            } else {
                configFailed = true;
                statusLog += "Default config failed to decrypt,";
            }
        }

        if (ensureCacheLoaded() == -14) {
            statusLog += "Could not init local data,";
        }

        // Expired entries are dropped before cacheStatus() is checked, so an expired config is
        // used only when it is the last one left.
        pruneExpired();
        int cacheStatus = cacheStatus();
        if (cacheStatus > 0)
            json = readCachedConfig();
        else
            json = null;
        
        // A cached config is used only when the cache reports at least one entry; -11 (a refresh
        // in progress) or 0 falls through to the default config.
        if (json != null && cacheStatus > 0) {
            loadGameConfig(json);
            offlineLoaded = true;
            int ret = OfflineStore.getInstance().init(json);
            if (ret != 0) {
                statusLog += "OfflineItems failed to initialize with the cached game config, err: ";
                statusLog += ret;
                statusLog += ",";

                // When the cached config is rejected by OfflineStore, the default config is tried
                // for OfflineStore only; CrmManager below still loads the cached config.
                if (defaultJson != null) {
                    if (OfflineStore.getInstance().init(defaultJson) != 0)
                    {
                        statusLog += "Error initializing OfflineItems with the default game config,";
                        configFailed = true;
                    }
                    else
                    {
                        statusLog += "OfflineItems initialized with the default game config\n";
                        offlineItemsOk = true;
                    }
                }
            } else {
                statusLog += "OfflineItems initialized with the cached game config,";
                offlineItemsOk = true;
            }

            CrmManager.getInstance().reset();
            // The second argument is true for a cached config and false for the bundled default in
            // the branch below.
            if (CrmManager.getInstance().loadConfig(json, true) != 0) {
                statusLog += "\nCrmManager failed to initialize,";
            } else crmOk = true;
        } else if (defaultJson != null) {
            statusLog += "Error getting a stored config, the CrmManager will not be Initialized and Offline Items and IAP will be using the default game config \n";
            loadGameConfig(defaultJson);
            offlineLoaded = true;
            if (OfflineStore.getInstance().init(defaultJson) != 0)
            {
                statusLog += "Error initializing OfflineItems with the default game config,";
                configFailed = true;
            } else {
                offlineItemsOk = true;
            }

            if (CrmManager.getInstance().loadConfig(defaultJson, false) != 0) {
                statusLog += "\nCrmManager failed to initialize,";
            } else crmOk = true;
        }

        // The profile check runs only once Downloader has been set up; otherwise profileOk stays
        // false and no device info is sent.
        if (Downloader.isInitialized()) {
            ProfileManager instance = ProfileManager.getInstance();
            // set when the profile had to be (re)initialized
            boolean profileLoaded = false;
            // A ready profile is kept only if its stored credential matches Downloader's current
            // one; a missing "credential" field leaves profile_credential null, so the comparison
            // fails and the profile is reloaded.
            if (instance.isProfileReady())
            {
                String whoami_credential = Downloader.getCredential();
                JSONObject profileData = new JSONObject();
                instance.getProfileField("credential", profileData);

                String profile_credential = null;
                try
                {
                    profile_credential = profileData.getString("credential");
                } catch (JSONException ex)
                {
                    GLLib.logException(ex);
                }

                // another account is logged in: drop the cached configs and reload the profile
                if (!whoami_credential.equals(profile_credential)) {
                    // Cached configs belong to the previous account, so every record and the index
                    // are wiped before the fresh profile is loaded.
                    clearAllEntries();
                    ProfileManager.releaseInstance();
                    instance = ProfileManager.getInstance();

                    awaitProfile(instance, "me");
                    profileLoaded = true;
                }

            } else {
                awaitProfile(instance, "me");
                profileLoaded = true;
            }

            // Only a profile loaded in this call is checked; a profile that was already ready and
            // matched sets neither profileOk nor configFailed.
            if (profileLoaded) {
                if (instance.getResult() != 0) {
                    configFailed = true;
                    statusLog += "UserProfile failed to initialize with error ";
                    statusLog += instance.getResult();
                    statusLog += ",";
                } else {
                    profileOk = true;
                    String deviceId = DeviceInfo.getDeviceId();
                    String deviceModel = DeviceInfo.getDeviceName();
                    String deviceOs = DeviceInfo.getDeviceOs();
                    // Clearing the op state first keeps a stale result from a previous request
                    // from satisfying the wait below.
                    clearOpState();
                    Downloader.setDeviceInfo(logicalLocation, deviceOs, deviceId, deviceModel, null, null, null, "hestiaSetDeviceInfo");
                    waitForOp(RequestType.SET_DEVICE_INFO, "hestiaSetDeviceInfo");
                }
            }
        }
        return 0;
    }

    /**
     * Shared result slot: waitForOp() and the decrypt and read helpers write it, ConfigWorker
     * overwrites it with the operation's return value, and getResultCode() exposes it.
     */
    static int resultCode = 0;

    /**
     * Polls every 100 ms until recordResult() has stored this exact opCode and opName. Then
     * resultCode is the HTTP status when above 200 (for example 304 for not modified), -1 when an
     * exception was reported, otherwise 0. There is no timeout; the wait lasts until a matching
     * result arrives.
     */
    private void waitForOp(int opCode, String opName) {
        boolean bFinished = false;

        do {
            if ((this.opCode == opCode) && (this.opName.equals(opName)))
            {
                if (httpCode > 200) {
                    resultCode = httpCode; return;
                }

                if (this.opException != null)
                {
                    if (("java.io.IOException".equals(this.opException.getClass().getName())) || ("java.net.ConnectException".equals(this.opException.getClass().getName())))
                        GLLib.log("No Internet connection");
                    resultCode = -1;
                    return;
                }
                bFinished = true;
            }
            else {
                try {
                    Thread.sleep(100L);
                }
                catch (InterruptedException ignored) {
                }
            }
        }
        while (!bFinished);
        resultCode = 0;
    }

    /**
     * Returns 0 on success, -12 for a null, "[]" or unparsable config, -2 when encryption fails
     * and -6 when the record write throws. Brackets are stripped before parsing, so a
     * single-element JSON array is accepted too.
     */
    private int storeConfig(String config, String etag)
    {
        String expiry = "null";
        int ret = 0;
        if ((config == null) || (config.equals("[]")))
            ret = -12;
        else
        {
            try {
                JSONObject jsonConfig = new JSONObject(JsonUtils.stripBrackets(config));
                Object expires = jsonConfig.get("expiry");
                if (null == expires) {
                    GLLib.log("config invalid: missing expiry field");
                    return 3;
                }
                // A JSON null expiry leaves expiry as "null", which becomes NO_EXPIRY below.
                if (expires != JSONObject.NULL) {
                    expiry = (String)expires;
                }

                byte[] buffer = encryptConfig(config.getBytes(), profileKey);
                if (null == buffer) return -2;

                // With storeEnabled false, nothing is written and the method still returns 0.
                if (storeEnabled) {
                    long expirationTime = NO_EXPIRY;
                    if ((expiry.length() > 0) && (!expiry.equals("null")))
                        expirationTime = parseTimestamp(expiry);

                    // The record name is derived from the expiry: an expiry that parses to 1000
                    // gives "config1000". A second config with the same expiry reuses that name,
                    // and addEntry() replaces its index entry.
                    String filename = "config" + expirationTime;
                    Vector entry = new Vector();
                    entry.addElement(String.valueOf(expirationTime));
                    entry.addElement(filename);
                    entry.addElement(etag);
                    addEntry(entry);

                    // The index is saved before the config record itself, so a failed write leaves
                    // an index entry whose record read returns null.
                    saveFileList();

                    try {
                        ret = -6;
                        // The stored bytes hold the length, config and checksum framing from
                        // encryptConfig(), not the raw JSON.
                        RecordStoreUtil.writeRecordNoKey(filename, buffer); // config data + checksum
                    } catch (Exception ex) {
                        return ret;
                    }
                }
            } catch (JSONException ex) {
                GLLib.logException(ex);
                return -12;
            }
            ret = 0;
        }
        return ret;
    }

    /**
     * Called from outside once a profile load started by awaitProfile() has finished, to release
     * its wait loop.
     */
    public static void signalReady()
    {
        externalReady = true;
    }

    /**
     * Lazy singleton without synchronisation; ConfigWorker and refresh() both go through it.
     */
    public static ConfigManager getInstance() {
        if (instance == null)
        {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Loads the index from storage once; after a failure it stays unloaded, so the next call tries
     * again. Returns -14 on failure.
     */
    private int ensureCacheLoaded()
    {
        if (!cacheLoaded)
        {
            int ret = loadFileList();
            if (ret != 0) {
                cacheLoaded = false;
                return -14;
            }
            cacheLoaded = true;
        }
        return 0;
    }

    /**
     * After a refresh that stored a new first config, reloadCachedConfig() pushes that config into
     * OfflineStore and CrmManager.
     */
    private void logRefreshResult()
    {
        if (!configFailed)
            GLLib.log("Configs Succesfully Refreshed");
        else {
            GLLib.log("Config Refresh Failed");
        }

        if (needsOfflineRefresh)
            getInstance().reloadCachedConfig();
    }

    /**
     * Must run before each Downloader request, since waitForOp() matches only on opCode and
     * opName.
     */
    private void clearOpState()
    {
        opCode = -1;
        opResponse = "";
        opName = "";
        opException = null;
    }

    /**
     * Serialises entries as "expiry;filename;etag;" per entry, so two entries give six fields,
     * each ending in ";". loadFileList() parses this back.
     */
    private int saveFileList() {
        int retVal = 0;
        // each entry is stored as "expiry;filename;etag;"
        String data = "";
        for (int i = 0; i < entries.size(); i++)
        {
            Vector v = (Vector)entries.elementAt(i);
            data += v.elementAt(0);
            data += ";";
            data += v.elementAt(1);
            data += ";";
            data += v.elementAt(2);
            data += ";";
        }

        // An empty list is not written: the method returns -12 and the stored "filesConfig" record
        // stays as it was.
        if (!entries.isEmpty())
        {
            byte[] buffer = encryptConfig(data.getBytes(), profileKey);
            if (null == buffer) return -2;
            try
            {
                RecordStoreUtil.writeRecordNoKey("filesConfig", buffer);
            } catch (Exception ex) {
                retVal = -6;
            }
        } else {
            retVal = -12;
        }
        return retVal;
    }

    /**
     * Returns -7 when no index record exists, -3 when it fails to decrypt, -1 when the data ends
     * partway through a triple, and 0 otherwise. Entries parsed before an error stay in the list.
     */
    private int loadFileList()
    {
        int retVal = -1;
        String data = "";
        byte[] entry = null;

        entry = RecordStoreUtil.readRecordPlain("filesConfig");
        if (entry == null) return -7;

        entry = decryptConfig(entry, profileKey);
        if (entry == null) return -3;
        data = new String(entry);

        String time = "";
        String filename = "";
        String etag = "";
        int index = data.indexOf(";");
        Vector tempEntry;
        // Each pass consumes one triple; index points at the ";" that ends the expiry field of the
        // next triple, or is negative once the data is used up.
        while (index >= 0)
        {
            time = data.substring(0, index);
            data = data.substring(index + ";".length());
            index = data.indexOf(";");
            if (index < 0) return retVal;

            filename = data.substring(0, index);
            data = data.substring(index + ";".length());
            index = data.indexOf(";");
            if (index < 0) return retVal;

            etag = data.substring(0, index);
            data = data.substring(index + ";".length());
            index = data.indexOf(";");

            tempEntry = new Vector();
            tempEntry.addElement(time);
            tempEntry.addElement(filename);
            tempEntry.addElement(etag);
            // addEntry() replaces an entry with the same expiry, so duplicate expiries in stored
            // data collapse into the last one read.
            addEntry(tempEntry);
        }
        return 0;
    }

    private int clearAllEntries()
    {
        return clearEntriesFrom(0);
    }

    /**
     * Only the name is used; the lookup goes through DeviceInfo regardless of aClass.
     */
    public static final InputStream openResource(Class aClass, String name) {
        return DeviceInfo.getResourceAsStream(name);
    }

    /**
     * Blocks the calling thread, polling every 100 ms, until signalReady() sets externalReady;
     * there is no timeout.
     */
    private void awaitProfile(ProfileManager profile, String profileId)
    {
        // cleared before the load starts, so only this load's signalReady() ends the wait
        externalReady = false;
        profile.initProfile(profileId, profileKey);

        // wait until signalReady() is called
        for (;;)
        {
            if (externalReady) {
                break;
            }
            try
            {
                Thread.sleep(100L);
            }
            catch (InterruptedException ignored) {}
        }
    }

    /**
     * Returns false without doing anything while another operation runs; opRunning is cleared only
     * by ConfigWorker.finish(). Element 0 of parameters is the operation code (0 init, 1 refresh)
     * and the rest are its arguments.
     */
    private boolean startOp(Object[] parameters)
    {
        boolean f = true;
        if (!opRunning)
        {
            opRunning = true;
            pendingOp = ((Integer)parameters[0]).intValue();
            new ConfigWorker(this, parameters).start();
        }
        else {
            f = false;
        }
        return f;
    }

    // decrypted layout: data length (4 bytes), data, checksum
    private byte[] decryptConfig(byte[] buffer, String key)
    {
        // Returns the data bytes, or null with resultCode -3 on a decrypt or length error and -4
        // on a checksum mismatch.
        byte[] decrypted = null;
        byte[] checksumData = null;
        String storedChecksum = null;
        try {
            decrypted = GLLib.decrypt(buffer, key, true);
        } catch (Exception e) {
            resultCode = -3;
            return null;
        }

        if (decrypted == null) {
            resultCode = -3;
            return null;
        }

        // The first 4 bytes give the data length and must fit in what follows. For example len 10
        // in a 30-byte result leaves 16 bytes of checksum.
        int len = GLLib.readInt(decrypted, 0);
        if ((len < 0) || (len > decrypted.length - 4)) {
            resultCode = -3;
            return null;
        }

        checksumData = new byte[decrypted.length - len - 4];
        GLLib.readBytes(decrypted, 4 + len, checksumData);
        try
        {
            storedChecksum = new String(checksumData, "ISO-8859-1");
        } catch (Exception ex) {
            return null;
        }

        // The checksum covers the 4-byte length prefix as well as the data, matching how
        // encryptConfig() computed it.
        byte[] data = new byte[4 + len];
        System.arraycopy(decrypted, 0, data, 0, data.length);

        // The checksum is built up in shared GLLib state, so the reset must come right before the
        // update.
        GLLib.resetChecksum();
        try
        {
            GLLib.updateChecksum(new String(data, "ISO-8859-1"), "ISO-8859-1");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }

        String checksum = GLLib.getChecksum();
        if (!storedChecksum.equals(checksum)) {
            resultCode = -4;
            return null;
        }

        // Only the data part, without the prefix or checksum, goes back to the caller.
        decrypted = new byte[len];
        GLLib.readBytes(data, 4, decrypted);
        resultCode = 0;

        return decrypted;
    }

    /**
     * Builds length prefix plus data, checksums that as ISO-8859-1 text, then appends the checksum
     * and encrypts the whole buffer. Returns null when encoding fails or when the encrypt call
     * throws.
     */
    private byte[] encryptConfig(byte[] data, String key)
    {
        byte[] encrypted = null;
        byte[] checksumData = null;
        String checksum = "";
        int len = data.length;

        // This first buffer exists only to feed the checksum; the final buffer is rebuilt below
        // with room for the checksum bytes.
        byte[] buffer = new byte[len + 4];
        GLLib.writeInt(buffer, 0, len);
        GLLib.writeBytes(buffer, 4, data);
        GLLib.resetChecksum();
        try
        {
            GLLib.updateChecksum(new String(buffer, "ISO-8859-1"), "ISO-8859-1");
        } catch (UnsupportedEncodingException ex) {
            GLLib.log(ex.toString());
            return null;
        }
        checksum = GLLib.getChecksum();
        try
        {
            checksumData = checksum.getBytes("ISO-8859-1");
        } catch (Exception ex) {
            return null;
        }

        buffer = new byte[4 + len + checksumData.length];
        GLLib.writeInt(buffer, 0, len);
        GLLib.writeBytes(buffer, 4, data);
        GLLib.writeBytes(buffer, 4 + len, checksumData);
        try
        {
            encrypted = GLLib.encrypt(buffer, key, true);
        }
        catch (Exception ex) {
            GLLib.log("Hestia encrypt config fail");
        }

        return encrypted;
    }

    /**
     * Entries are keyed by their expiry string: a matching one is replaced in place, keeping its
     * position, and otherwise the new entry is appended at the end.
     */
    private void addEntry(Vector entry)
    {
        String time = (String)entry.elementAt(0);
        for (int i = 0, c = entries.size(); i < c; i++)
        {
            Vector v = (Vector)entries.elementAt(i);
            String temp = (String)v.elementAt(0);
            if (time.equals(temp))
            {
                entries.setElementAt(entry, i);
                return;
            }
        }
        entries.addElement(entry);
    }

    /**
     * gameConfig changes only when the config parses and has a "game" object; otherwise the
     * previous value stays.
     */
    private void loadGameConfig(String config)
    {
        try {
            JSONObject jsonConfig = new JSONObject(JsonUtils.stripBrackets(config));
            if (jsonConfig.has("game")) {
                gameConfig = jsonConfig.getJSONObject("game");
            }
        } catch (JSONException ex) {
            GLLib.logException(ex);
        }
    }

    /**
     * Turns epoch seconds into "YYYY-MM-DD h:m:sZ" text for the config request. Month and day are
     * padded to two digits, while hour, minute and second are appended without padding.
     */
    private String formatTimestamp(String epoch)
    {
        long time = Long.parseLong(epoch) * 1000L;

        TimeZone deftz = TimeZone.getDefault();
        // Subtracting the zone's raw offset makes the local-time Calendar fields read as UTC.
        // Daylight saving is not part of the raw offset.
        time -= deftz.getRawOffset();

        Date date = new Date(time);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // MONTH is zero-based.
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);

        StringBuffer res = new StringBuffer();
        res.append(year);
        res.append("-");
        if (month > 9)
            res.append(month);
        else {
            res.append("0"); res.append(month);
        }

        res.append("-");
        if (day > 9)
            res.append(day);
        else {
            res.append("0"); res.append(day);
        }

        return res.append(" ").append(hour).append(":").append(min).append(":").append(sec).append("Z").toString();
    }

    /**
     * Reverses formatTimestamp(): parses "YYYY-MM-DD hh:mm:ssZ" into epoch seconds and returns 0
     * when any separator is missing or starts the remaining text.
     */
    private long parseTimestamp(String string)
    {
        long result = 0L;

        Calendar cal = Calendar.getInstance();

        int index = string.indexOf("-");
        if (index <= 0) return result;
        int year = Integer.parseInt(string.substring(0, index));
        string = string.substring(index + 1);

        index = string.indexOf("-");
        if (index <= 0) return result;
        int month = Integer.parseInt(string.substring(0, index));
        string = string.substring(index + 1);

        index = string.indexOf(" ");
        if (index <= 0) return result;
        int day = Integer.parseInt(string.substring(0, index));
        string = string.substring(index + 1);

        index = string.indexOf(":");
        if (index <= 0) return result;
        int hour = Integer.parseInt(string.substring(0, index));
        string = string.substring(index + 1);

        index = string.indexOf(":");
        if (index <= 0) return result;
        int min = Integer.parseInt(string.substring(0, index));
        string = string.substring(index + 1);

        index = string.indexOf("Z");
        if (index <= 0) return result;
        int sec = Integer.parseInt(string.substring(0, index));

        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);

        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, sec);

        TimeZone deftz = TimeZone.getDefault();
        // Adding the raw offset turns the local-time fields back into UTC. The milliseconds are
        // not cleared, so up to 999 ms from the current time are carried in before the division to
        // seconds.
        result = cal.getTime().getTime() + deftz.getRawOffset();
        result /= 1000L;

        return result;
    }

    public String getProfileKey() {
        return profileKey;
    }

    /**
     * Goes through the singleton, so the refresh runs on the shared instance whatever instance
     * this was called on.
     */
    final int refresh(int count) {
        return getInstance().doRefresh(count);
    }

    /**
     * Requests up to count configs: the current one first, then each later one by the expiry of
     * the one before, and stores any new ones. Returns the last storeConfig() result, or 0 when
     * nothing was stored.
     */
    private int doRefresh(int count) {
        configFailed = false;
        configDownloaded = false;
        statusLog = "";
        needsOfflineRefresh = false;
        // Marks the cache as busy so concurrent cacheStatus() callers see -11 until the first
        // request has an outcome.
        cacheReady = false;

        ensureCacheLoaded();
        pruneExpired();

        int ret = 0;

        for (int i = 0; i < count; i++)
        {
            String lastETag = null;
            int requestCode = RequestType.REFRESH_CONFIG;

            // The ETag of the cached entry at the same position lets the server answer 304 when
            // that config is unchanged.
            if (entries.size() > i)
            {
                lastETag = (String)((Vector)entries.elementAt(i)).elementAt(2);
                if (lastETag.equals("null")) lastETag = null;
            }

            // The first request asks for the current default config of "myprofile".
            if (i == 0) {
                clearOpState();
                Downloader.requestConfig(null, "myprofile", "default", null, lastETag, "hestiaRefreshConfig");
                waitForOp(requestCode, "hestiaRefreshConfig");
            } else {
                // When fewer entries exist than the loop index, the index and count are both
                // stepped back and the default config is requested again.
                if (entries.size() < i) {
                    i--; count--;
                    clearOpState();
                    Downloader.requestConfig(null, "myprofile", "default", null, lastETag, "hestiaRefreshConfig");
                    waitForOp(requestCode, "hestiaRefreshConfig");
                } else {
                    // Later requests ask for the config valid 150 seconds after the previous
                    // entry's expiry, the one that follows it.
                    String time = (String)((Vector)entries.elementAt(i - 1)).elementAt(0);
                    long t = Long.parseLong(time);
                    if (t == NO_EXPIRY) break;

                    // ask for the config that follows the previous one's expiry
                    String date = formatTimestamp(String.valueOf(t + 150));

                    clearOpState();
                    Downloader.requestConfig(null, null, null, date, lastETag, "hestiaRefreshConfig");
                    waitForOp(requestCode, "hestiaRefreshConfig");
                }
            }

            // This local value shadows the static field; it is the status waitForOp() just stored.
            int resultCode = getResultCode();

            // A 304 means the cached config at this position is current, so it is kept and no
            // reload is needed.
            if (resultCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                if (i == 0) cacheReady = true;
                configDownloaded = true; if (i == 0) needsOfflineRefresh = false;
            } else if (0 == resultCode) {
                // A changed config replaces the cached one at this position and every entry after
                // it, since later configs chain from its expiry.
                if ((lastETag != null) && (!lastETag.equals("null"))) {
                    clearEntriesFrom(i);
                }

                String newETag = Downloader.getResponseHeaders().get("Etag");
                if (newETag == null) newETag = "null";

                // opResponse holds the body delivered by recordResult() for this request.
                ret = storeConfig(opResponse, newETag);
                if (ret != 0) {
                    configDownloaded = false; configFailed = true;
                    if (i == 0) cacheReady = true;
                    statusLog += "Config not stored";
                    needsOfflineRefresh = false;
                } else {
                    if (i == 0) {
                        cacheReady = true;
                        needsOfflineRefresh = true;
                    }
                }
                configDownloaded = true;
            } else if (i == 0) {
                configDownloaded = false;
                configFailed = true;
                statusLog += ("Failed to download config, error: " + resultCode);
                needsOfflineRefresh = false; cacheReady = true;
            }
        }
        logRefreshResult();
        return ret;
    }

    /**
     * The index and count are stepped back after each removal, so the loop keeps deleting at the
     * same position until the list has only index entries. Record delete errors are ignored.
     * Returns the saveFileList() result, which is -12 when the list ends up empty.
     */
    private int clearEntriesFrom(int index)
    {
        for (int i = index, c = entries.size(); i < c; i++)
        {
            Vector v = (Vector)entries.elementAt(i);
            try
            {
                RecordStoreUtil.deleteRecord((String)v.elementAt(1));
            } catch (Exception ex) {
            }
            entries.removeElementAt(i);
            i--; c--;
        }
        return saveFileList();
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Reports a finished operation code (0 init, 1 refresh) once and then returns -1 until another
     * operation finishes.
     */
    public int takeCompletedOp()
    {
        int operation = -1;
        if (opFinished)
        {
            operation = pendingOp;
            opFinished = false;
        }
        return operation;
    }

    /**
     * Returns -11 while a refresh is in progress, 0 when the index cannot be loaded or is empty,
     * otherwise the number of cached configs.
     */
    public int cacheStatus()
    {
        if (!cacheReady)
            return -11;

        if (ensureCacheLoaded() != 0) {
            return 0;
        }
        return entries.size();
    }

    /**
     * Returns -11 during a refresh, -12 when nothing is cached or the newest record cannot be
     * read, and otherwise CrmManager's load result. The OfflineStore verify result is reported
     * only through offlineRefreshed and statusLog.
     */
    public int reloadCachedConfig()
    {
        offlineRefreshed = false; crmRefreshed = false; reloadFlag = false;

        int ret = cacheStatus();
        if (ret == -11) {
            return ret;
        }
        if (ret == 0) {
            configFailed = true;
            statusLog += "No cached config available";
            offlineRefreshed = false; crmRefreshed = false; reloadFlag = false;

            return -12;
        }

        String config = readCachedConfig();
        if (config == null) return -12;

        loadGameConfig(config);
        cachedConfigLoaded = true;

        // OfflineStore is checked with verify() rather than re-initialised as in initConfig().
        ret = OfflineStore.getInstance().verify(config);
        if (ret != 0) {
            configFailed = true;
            statusLog += ("Failed to refresh offline items with cached config, error: " + ret);
            offlineRefreshed = false;
        } else {
            offlineRefreshed = true;
        }

        CrmManager.getInstance().reset();
        ret = CrmManager.getInstance().loadConfig(config, true);
        if (ret != 0) {
            statusLog += ("Failed to refresh crm manager with cached config, error: " + ret);
            crmRefreshed = false;
        } else {
            crmRefreshed = true;
        }

        return ret;
    }

    /**
     * Removes each entry whose expiry is earlier than the current time in seconds, as long as more
     * than one entry remains. The first entry left is therefore kept even when expired. The list
     * is saved afterwards; an empty list is not written.
     */
    public void pruneExpired()
    {
        long today = Downloader.getCurrentTime() / 1000L;
        for (int i = 0; i < entries.size(); i++)
        {
            Vector v = (Vector)entries.elementAt(i);
            long time = Long.parseLong((String)v.elementAt(0));
            // The size check stops pruning once one entry is left, so a device with only stale
            // configs still has one to load.
            if ((time < today) && (entries.size() > 1))
            {
                try
                {
                    RecordStoreUtil.deleteRecord((String)v.elementAt(1));
                } catch (Exception ex) {
                }
                entries.removeElementAt(i);
                i--;
            }
        }
        saveFileList();
    }

    /**
     * Reads and decrypts the first indexed config. The list must not be empty, which callers check
     * through cacheStatus(). Sets resultCode -5 when the record is missing and -3 when it fails to
     * decrypt.
     */
    public String readCachedConfig()
    {
        String config = null;
        byte[] buffer = RecordStoreUtil.readRecordPlain((String)((Vector)entries.elementAt(0)).elementAt(1));
        if (buffer == null) {
            resultCode = -5; return null;
        }

        buffer = decryptConfig(buffer, profileKey);
        if (buffer != null) {
            config = new String(buffer);
        } else {
            resultCode = -3;
        }
        return config;
    }

    /**
     * Callback for Downloader results; only operations whose name starts with "hestia" are kept.
     * The result fields are stored before opCode and opName, the two values waitForOp() matches
     * on.
     */
    public void recordResult(int opCode, String response, String opName, int http, String reason, Exception exception)
    {
        if (opName.startsWith("hestia"))
        {
            this.httpCode = http;
            this.opException = exception;
            opResponse = response;
            this.opCode = opCode;
            this.opName = opName;
        }
    }

    public boolean startRefresh(int count)
    {
        return startOp(new Object[] { new Integer(1), new Integer(count) });
    }

    /**
     * The key from ProfileManager, when it has one, takes precedence over the given key for all
     * encryption and decryption. The profileKey is set even when startOp() then refuses because an
     * operation is already running.
     */
    public boolean start(String key, String filename, String logicalLocation)
    {
        if (ProfileManager.getInstance().getKey() != null)
            profileKey = ProfileManager.getInstance().getKey();
        else {
            profileKey = key;
        }
        return startOp(new Object[] { new Integer(0), filename, logicalLocation });
    }
}
