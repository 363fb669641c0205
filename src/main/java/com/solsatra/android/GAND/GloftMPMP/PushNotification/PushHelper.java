/*
 * Manages the game's push and local notifications through static helpers that share state in
 * static fields and in the preferences returned by PrefsStore. init must run first: it stores a
 * weak reference to the activity, which most methods dereference. It also starts GCM registration
 * and reads the launch intent. scheduleNotification tags a bundle with a group id, hands it to
 * PushScheduler, and records the returned id under that group so that cancelGroup and resetGroups
 * can cancel it later. showNotification posts notifications, stacking launch and info messages
 * under one id per group, and handleLaunchIntent turns a tapped notification's extras into
 * launchBundle for the game.
 */
package com.solsatra.android.GAND.GloftMPMP.PushNotification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.solsatra.android.GAND.GloftMPMP.GameTracker;
import com.solsatra.android.wrapper.NotificationStatusManager;
import com.solsatra.android.wrapper.DeviceInfo;
import com.google.android.gcm.GCMRegistrar;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

public class PushHelper {
    /**
     * Set by init. Every method that calls activityRef.get() needs init to have run first, and
     * get() yields null once the activity has been collected.
     */
    public static WeakReference<Activity>   activityRef;
    static ArrayList<String>                pendingGroupIds;
    /**
     * Rebuilt by handleLaunchIntent from the tapped notification's pn_data_bundle. It also
     * receives pn_online, pn_launch_game, pn_goto_multiplayer and pn_title.
     */
    public static Bundle                    launchBundle        = null;
    private static boolean                  appStarted          = false;
    /**
     * init sets this true before reading the activity's own intent, and launchGameActivity clears
     * it when an activity already exists. handleLaunchIntent copies it into pn_launch_game as 1 or
     * 0.
     */
    private static boolean                  launchFromLauncher  = false;
    /**
     * Set by handleLaunchIntent and cleared only by clearLaunchPending.
     */
    private static boolean                  launchPending       = false;
    private static boolean                  gotoMultiplayer     = false;
    private static boolean                  sdkChecked          = false;
    /**
     * startRegistration sets this true; registerForPush sets it false on a legacy SDK.
     */
    static boolean                          registrationPending = false;

    static boolean[]                        boolFlags           = new boolean[2];
    public static boolean                   trackingEnabled     = false;
    public static String                    pendingUserId       = null;
    public static boolean                   gameStarted         = false;
    public static String                    pendingMessage      = null;
    public static boolean                   templatesLoaded     = false;
    public static String                    pendingCategory     = null;
    static PushHelper                       instance            = null;
    public static String                    pandoraUrlKey       = "PANDORA_URL";
    public static String                    clientIdKey         = "CLIENTID";
    static String                           gcmSenderKey        = "gcm";
    static boolean                          pushAllowed         = true;
    public static EmptyPushStub             pushListener        = null;
    /**
     * setLanguage uppercases its input and compares it with these entries; a code that matches
     * none falls back to "en".
     */
    public static String[]                  supportedLanguages  = { "EN", "FR", "DE", "ES", "IT", "BR", "PT", "TR", "RU", "PL", "ZT", "JA", "ZH", "KO", "TH", "VI", "AR", "TK", "ID", "ES_LATAM" };
    static String                           channelPrefix       = "gllive";
    static String                           platformName        = "android";

    static String             channelId        = "GL_Channel";        // The id of the channel.
    /**
     * True below API 8, where registerForPush records an error in slot 5 and stops instead of
     * registering.
     */
    static final boolean      legacySdk        = Build.VERSION.SDK_INT  < Build.VERSION_CODES.FROYO;
    static boolean[]          flagsByType      = new boolean[7];
    /**
     * Written by setErrorCode: scheduleNotification uses slot 2 and registration uses slot 5. With
     * seven entries, only indices 0 to 6 are valid.
     */
    static int[]              errorCodes       = new int[7];

    /**
     * Builds the intent that a notification of the given type opens.
     */
    public static Intent createActionIntent(Context context, String extId, String type, String actionUrl, Bundle bundle) {
        Intent intent = null;
        // "url" and "igpcode" open a view of actionUrl, "play" and "launch" go to
        // PushIntentReceiver, and "autodownload" yields null. Every other type goes to
        // PushDeleteReceiver.
        if (type.equals("url") || type.equals("igpcode")) {
            if (!isEmpty(actionUrl)) {
                try {
                    if (type.equals("igpcode")) {
                        //add device fingerprint
                        if (DeviceInfo.getContext() == null)
                            DeviceInfo.setContext(context);

                        String country = DeviceInfo.getCountry();
                        String d = Build.MANUFACTURER + "_" + Build.MODEL;
                        String f = Build.VERSION.RELEASE;
                        String lg = Locale.getDefault().getLanguage();
                        String ver = PrefsStore.getPrefs(context).getString("PN_GAME_VERSION", "");
                        actionUrl += "&udid=" + DeviceInfo.getSerial();
                        actionUrl += "&hdidfv=" + DeviceInfo.getHdidfv();
                        actionUrl += "&androidid=" + DeviceInfo.getAndroidId();
                        actionUrl += "&d=" + d;
                        actionUrl += "&f=" + f;
                        actionUrl += "&country=" + country;
                        actionUrl += "&lg=" + lg;
                        actionUrl += "&game_ver=" + ver;
                        actionUrl += "&igp_rev=1005";
                    }

                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Returning here means the fallback intent below is reached only when
                    // actionUrl is empty or building or parsing it threw.
                    return intent;
                } catch (Exception e) {
                }
            }
            // Fallback with no action and no component, still flagged NEW_TASK like the view
            // intent.
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (type.equals("play") || type.equals("launch")) {
            // handleLaunchIntent reads these extras back: pn_data_bundle fills launchBundle,
            // pn_goto_multiplayer sets gotoMultiplayer, and START_FROM_PUSH fires the launch
            // callbacks.
            intent = new Intent(context, PushIntentReceiver.class);
            if (bundle != null)
                intent.putExtra("pn_data_bundle", bundle);
            if (type.equals("play"))
                intent.putExtra("pn_goto_multiplayer", true);
            intent.putExtra("START_FROM_PUSH", true);
        } else if (!type.equals("autodownload")) {
            intent = new Intent(context, PushDeleteReceiver.class);
            if (bundle != null)
                intent.putExtra("pn_data_bundle", bundle);
        }
        return intent;
    }

    public static String scheduleNotification(Context context, Bundle bundle, String timeString, String categoryID, boolean sound, int type) {
        // Every failure path returns "e"; success returns whatever PushScheduler.schedule returns.
        String launchStatus = "e";

        // Null only for a null bundle, which records code 1005 in slot 2.
        String[] strFields = extractPushFields(bundle);
        if (strFields != null) {
            String extId = strFields[0];
            String body = strFields[1];
            String pushGen = strFields[2];
            // A null or empty time becomes 1. Non-numeric text such as "abc" fails the parse,
            // leaves interval at 0, and records 1006.
            if (isEmpty(timeString))
                timeString = "1";
            int interval = 0;
            try {
                interval = Integer.parseInt(timeString);
            } catch (Exception e) {
            }
            if (interval > 0) {
                SharedPreferences prefs = PrefsStore.getPrefs(context);
                SharedPreferences.Editor editor = prefs.edit();

                String kActionInfoMessageRepeatPerTypeKey = null;
                String kActionInfoMessageRepeatPerTypeValue = null;

                // Both infopush and per_of_day must be present for the repeat counters below to be
                // created.
                Set set = bundle.keySet();
                for (Iterator i = set.iterator(); i.hasNext(); ) {
                    String key = (String) i.next();
                    if (key.equals("infopush"))
                        kActionInfoMessageRepeatPerTypeKey = bundle.getString("infopush");
                    else if (key.equals("per_of_day"))
                        kActionInfoMessageRepeatPerTypeValue = bundle.getString("per_of_day");
                }

                if (kActionInfoMessageRepeatPerTypeKey != null && kActionInfoMessageRepeatPerTypeValue != null) {
                    // Only the first bundle with a given infopush value stores info_<value> and
                    // resets count_<value> to 0; later ones leave the counters untouched. A
                    // non-numeric per_of_day makes parseInt throw out of this method.
                    if (!prefs.contains("info_" + kActionInfoMessageRepeatPerTypeKey)) {
                        editor.putInt("info_" + kActionInfoMessageRepeatPerTypeKey, Integer.parseInt(kActionInfoMessageRepeatPerTypeValue));
                        editor.putInt("count_" + kActionInfoMessageRepeatPerTypeKey, 0);
                        editor.commit();
                    }
                }

                // Intervals above PushScheduler.maxScheduleTime return "e" without recording an
                // error code.
                if (interval <= PushScheduler.maxScheduleTime) {
                    String pnType = bundle.getString("type");
                    if (!isEmpty(pnType)) {
                        // Group ids are offset by kind. For example, type 0 with pnType "launch"
                        // becomes group 101, "info" becomes 201, and any other value stays 0.
                        // cancelGroup probes the same offsets.
                        if (pnType.equals("launch")) {
                            type += 101;
                        } else if (pnType.equals("info")) {
                            type += 201;
                        }
                    }
                    String groupId = Integer.toString(type);
                    bundle.putString("pn_group_ID", groupId);
                    // Both timestamps are stamped into the bundle before it is handed to
                    // PushScheduler, so the scheduled data carries them.
                    bundle.putString("creation_time", PushScheduler.timeAfter("0"));
                    String timeStr = Integer.toString(interval);
                    bundle.putString("schedule_time", PushScheduler.timeAfter(timeStr));
                    launchStatus = PushScheduler.schedule(bundle, interval);
                    // The scheduler's id joins the LocalPNType_<group> list and the group joins
                    // PN_GroupId. resetGroups and cancelGroup walk these two lists later.
                    storeGroupMessage(context, launchStatus, groupId);
                    addGroupId(context, type);
                } else
                    return launchStatus;
            } else {
                setErrorCode(2, 1006);
                return launchStatus;
            }
        } else {
            setErrorCode(2, 1005);
            return launchStatus;
        }

        return launchStatus;
    }

    public static String scheduleNotificationForActivity(Bundle bundle, String sTime, String categoryID,
                                                         boolean sound, int type) {
        // Uses the activity from init as the context.
        return PushHelper.scheduleNotification(activityRef.get(), bundle, sTime, categoryID, sound, type);
    }

    /**
     * Each value is cast to String, so a non-String value throws ClassCastException. Type is
     * always 0, so the group ends up as 0, 101 or 201.
     */
    public static String scheduleFromTable(Hashtable hashtable, String sTime, String categoryID, boolean sound) {
        Bundle bundle = new Bundle();
        Enumeration enu = hashtable.keys();
        while (enu.hasMoreElements()) {
            String key = (String) enu.nextElement();
            String key2 = key;
            bundle.putString(key, (String) hashtable.get(key2));
        }
        int type = 0;
        return PushHelper.scheduleNotificationForActivity(bundle, sTime, categoryID, sound, type);
    }

    private static void storeGroupMessage(Context context, String launchStatus, String groupId) {
        // A missing key yields null, so the list starts empty.
        List<String> launchIDs = PushHelper.loadLocalTypes(context, groupId);
        if (launchIDs == null)
            launchIDs = new ArrayList<String>();
        launchIDs.add(launchStatus);
        Iterator iterator = launchIDs.iterator();
        // Stored as a pipe-terminated list. For example, existing "a|" plus status "b" is saved as
        // "a|b|", which loadLocalTypes splits back into [a, b].
        String s = "";
        while (iterator.hasNext())
            s += (String) iterator.next() + "|";
        String key = "LocalPNType_" + groupId;
        SharedPreferences.Editor editor = PrefsStore.getPrefs(context).edit();
        editor.putString(key, s);
        editor.commit();
    }

    public static boolean isSupported(String languageCode) {
        return false;
    }

    static void setErrorCode(int index, int error) {
        // index must lie within 0 to 6, or the array store throws.
        errorCodes[index] = error;
    }

    public static void cancelNotification(String messageId) {
        try {
            if (activityRef != null) {
                cancelById(activityRef.get(), messageId);
                // Stacked group notifications are posted with id group+32, so subtracting 32
                // recovers the group. For example, "133" cancels notification 133 and clears group
                // 101's stack. Ids below 32 only cancel. A non-numeric id throws inside cancelById
                // and is swallowed.
                int type = Integer.parseInt(messageId) - 32;
                if (type > -1) {
                    clearGroupStack(activityRef.get(), type);
                }
            }
        } catch (Exception e) {
        }
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String urlEncode(String xStr) {
        String str = "";
        try {
            // On any exception, the empty string is returned.
            str = URLEncoder.encode(xStr, "UTF-8");
        } catch (Exception ex) {
        }
        return str;
    }

    public static void setLanguage(String pLang) {
        // For example, "es_latam" becomes "ES_LATAM", matches, and is stored as "le"; "br" is
        // stored as "pt"; "xx" matches nothing and becomes "en". A null argument throws before any
        // lookup.
        pLang = pLang.toUpperCase(Locale.ROOT);
        int i = 0;
        while (i < PushHelper.supportedLanguages.length && !pLang.equals(PushHelper.supportedLanguages[i]))
            i++;
        if (i >= PushHelper.supportedLanguages.length)
            pLang = "en";
        else {
            pLang = pLang.toLowerCase();
            if (pLang.equals("br"))
                pLang = "pt";
            if (pLang.equals("es_latam"))
                pLang = "le";
        }

        PrefsStore.saveLanguage(activityRef.get(), pLang);
    }

    public static void addUserId(String s) {
        List<String> list = getUserIds(activityRef.get());
        if (list == null)
            list = new ArrayList<String>();
        boolean flag = false;
        Iterator iterator = list.iterator();
        // Exact whole-entry match, so a duplicate is neither added nor saved again.
        while (iterator.hasNext()) {
            String s1 = (String) iterator.next();
            if (s1.equals(s)) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            list.add(s);
            String s5 = "";
            // The whole list is rewritten as a pipe-terminated string under UserID.
            for (Iterator iterator1 = list.iterator(); iterator1.hasNext(); s5 += (String) iterator1.next() + "|")
                ;
            SharedPreferences.Editor editor = PrefsStore.getPrefs(activityRef.get()).edit();
            editor.putString("UserID", s5);
            editor.commit();
        }
    }

    public static void removeUserId(String s) {
        List<String> list = getUserIds(activityRef.get());
        if (list != null) {
            String s1 = "";
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                String sUID = (String) iterator.next();
                // Compares only the part before ":", so removing "u1" drops an entry such as
                // "u1:abc". An entry without ":" makes substring throw.
                if (sUID.substring(0, sUID.indexOf(":")).equals(s))
                    continue;
                s1 += sUID + "|";
            }

            // The list is written back even when nothing matched; a missing UserID key skips the
            // write.
            SharedPreferences.Editor editor = PrefsStore.getPrefs(activityRef.get()).edit();
            editor.putString("UserID", s1);
            editor.commit();
        }
    }

    public static void launchGameActivity(Context context, Intent intent) {
        try {
            Intent newIntent = new Intent();
            // Starts the game's Start activity and carries over the incoming intent's extras.
            newIntent.setClassName("com.solsatra.android.GAND.GloftMPMP", "com.solsatra.android.GAND.GloftMPMP.Start");
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.replaceExtras(intent);
            launchFromLauncher = true;
            // With a known activity, the intent becomes a MAIN/LAUNCHER one. The flag is cleared
            // before handleLaunchIntent reads it, so pn_launch_game is 0. Without an activity, the
            // flag stays true for init to use.
            if (activityRef != null) {
                newIntent.setAction(Intent.ACTION_MAIN);
                newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launchFromLauncher = false;
                PushHelper.handleLaunchIntent(intent);
            }
            context.startActivity(newIntent);
        } catch (Exception ex) {
        }
    }

    private static String[] extractPushFields(Bundle bundle) {
        // Returns [username, body, query], where the query holds every other String-valued key as
        // "&X_<key>=<encoded value>". For example, body "hi", username "u" and type "launch" give
        // ["u", "hi", "&X_type=launch"].
        String[] fields = new String[3];
        String extID = new String();
        String body = new String();
        String pushGen = new String();
        if (bundle != null) {
            Set set = bundle.keySet();
            for (Iterator i = set.iterator(); i.hasNext(); ) {
                String key = (String) i.next();
                if (key.equals("body")) {
                    body = bundle.getString("body");
                } else if (key.equals("username")) {
                    extID = bundle.getString("username");
                } else if (!isEmpty(key)) {
                    String val = bundle.getString(key);
                    // getString returns null for non-String values, so those keys are left out of
                    // the query.
                    if (val != null) {
                        pushGen += "&X_" + key + "=" + urlEncode(bundle.getString(key));
                    }
                }
            }
            fields[0] = extID;
            fields[1] = body;
            fields[2] = pushGen;
        } else {
            fields = null;
        }
        return fields;
    }

    /**
     * Unlike extractPushFields, keeps non-String values as they are. username and body are always
     * put, defaulting to "" when the bundle lacks them; a null bundle yields null.
     */
    private static Hashtable bundleToHashtable(Bundle bundle) {
        Hashtable hashtable = new Hashtable();
        String extID = new String();
        String body = new String();
        String category = new String();
        if (bundle != null) {
            Set set = bundle.keySet();
            for (Iterator i = set.iterator(); i.hasNext(); ) {
                String key = (String) i.next();
                if (key.equals("body")) {
                    body = bundle.getString("body");
                } else if (key.equals("username")) {
                    extID = bundle.getString("username");
                } else if (!isEmpty(key)) {
                    Object o = bundle.get(key);
                    if (o != null) {
                        if (bundle.get(key) instanceof String)
                            hashtable.put(key, bundle.getString(key));
                        else
                            hashtable.put(key, bundle.get(key));
                    }
                }
            }
            hashtable.put("username", extID);
            hashtable.put("body", body);
        } else
            hashtable = null;
        return hashtable;
    }

    public static void clearGroupStack(Context context, int groupType) {

        if (context != null) {
            // Resets the stack counter at group+32 to 1, which is the same id showNotification
            // posts under. For example, group 101 uses PN_stackID_133. The next notification in
            // that group then starts a fresh one-line stack.
            String stackIdKey = "PN_stackID_".concat(Integer.toString(groupType + 32));
            SharedPreferences.Editor editor = PrefsStore.getPrefs(context).edit();
            editor.putInt(stackIdKey, 1);
            editor.commit();
            clearStackMessages(context, groupType);
        }

    }

    private static void clearStackMessages(Context context, int groupType) {
        SharedPreferences.Editor editor = PrefsStore.getPrefs(context).edit();
        // Blanks message slots _1 to _33 for the group; a null value removes the key.
        for (int i = 0; i < 33; i++) {
            String key = "PN_stackMSG_".concat(Integer.toString(groupType + 32)).concat("_" + Integer.toString(i + 1));
            editor.putString(key, null);
        }
        editor.commit();
    }

    public static void resetGroups() {
        // The scheduler is reset first, then every group recorded in PN_GroupId goes through
        // cancelGroup. For example, stored "101" has no LocalPNType_202 or _302, so the ids under
        // LocalPNType_101 are cancelled. A non-numeric stored id makes parseInt throw out of the
        // loop.
        PushScheduler.reset();
        List<String> groupIds = getGroupIds(activityRef.get());
        if (groupIds != null) {
            Iterator iterator = groupIds.iterator();
            while (iterator.hasNext()) {
                String strId = (String) iterator.next();
                int id = Integer.parseInt(strId);
                PushHelper.cancelGroup(id);
            }
        }
    }

    public static void cancelFromIntent(Context context, Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // showNotification puts pn_group_ID on its delete intent. A missing or non-numeric
                // value leaves type at -1 and nothing is cleared.
                String gID = extras.getString("pn_group_ID");
                int type = -1;
                if (!isEmpty(gID)) {
                    try {
                        type = Integer.parseInt(gID);
                    } catch (Exception ex2) {
                    }
                }
                if (type > -1) {
                    PushHelper.clearGroupStack(context, type);
                }
            }
        } catch (Exception ex) {
        }
    }

    public static void setPushEnabled(Context context, boolean setPushEnabled) {
        // A Has-Push-Notification property with any value other than "1" forces push off; an
        // absent property keeps the caller's choice.
        String hasPush = javax.microedition.midlet.MIDlet.gameActivity.getAppProperty("Has-Push-Notification");
        if (hasPush != null && hasPush.compareTo("1") != 0) {
            setPushEnabled = false;
        }

        PrefsStore.setPushEnabled(context, setPushEnabled);

        // Turning push off cancels every scheduled group through refreshGroups and resetGroups.
        if (!setPushEnabled)
            PushHelper.refreshGroups(true);
    }

    public static void setPushEnabledFlag(Context context, boolean b) {
        PrefsStore.setPushFlag(context, b);
    }

    private static void registerForPush() {
        if (legacySdk) {
            setErrorCode(5, 1000);
            registrationPending = false;
            return;
        }
        // An empty id means no valid stored id and none from GCMRegistrar. In that case a new
        // registration is requested and code 2001 goes to slot 5. Otherwise startRegistration runs
        // right away.
        String regId = getRegistrationId();
        if (isEmpty(regId)) {
            if (instance == null)
                instance = new PushHelper();
            GCMRegistrar.register(activityRef.get(), "YOUR_GCM_SENDER_ID");
            setErrorCode(5, 2001);

        } else
            startRegistration();
    }

    static void handleLaunchIntent(Intent intent) {
        if (intent != null) {
            Bundle intentExtras = intent.getExtras();
            if (intentExtras != null) {
                for (String key : intentExtras.keySet()) {
                }
                // skip intents relaunched from the recent apps list
                if ((intent.getFlags() & 0x100000) == 0) {
                    PushHelper.gotoMultiplayer = intentExtras.getBoolean("pn_goto_multiplayer", false);
                    PushHelper.launchBundle = new Bundle();

                    Bundle extrasBundle = intentExtras.getBundle("pn_data_bundle");
                    if (extrasBundle != null)
                        PushHelper.launchBundle.putAll(extrasBundle);

                    PushHelper.launchPending = true;
                    // showNotification writes pn_online as "1" for remote pushes and "0" for
                    // scheduled ones. A missing or non-numeric value becomes 0.
                    String onlineStr = intentExtras.getString("pn_online");
                    int online = 0;
                    if (!isEmpty(onlineStr)) {
                        try {
                            online = Integer.parseInt(onlineStr);
                        } catch (Exception ex) {
                        }
                    }
                    PushHelper.launchBundle.putInt("pn_online", online);
                    PushHelper.launchBundle.putInt("pn_launch_game", !PushHelper.launchFromLauncher ? 0 : 1);
                    PushHelper.launchBundle.putInt("pn_goto_multiplayer", !PushHelper.gotoMultiplayer ? 0 : 1);
                    PushHelper.launchBundle.putString("pn_title", intentExtras.getString("pn_title"));
                    intentExtras.remove("pn_goto_multiplayer");
                    intentExtras.remove("pn_data_bundle");

                    String gID = intentExtras.getString("pn_group_ID");
                    int type = -1;
                    if (!isEmpty(gID)) {
                        try {
                            type = Integer.parseInt(gID);
                        } catch (Exception ex2) {
                        }
                    }
                    // Tapping a grouped notification clears that group's stack, so its next
                    // message starts a new count.
                    if (type > -1) {
                        clearGroupStack(activityRef.get(), type);
                    }

                    boolean startFromPush = false;
                    startFromPush = intentExtras.getBoolean("START_FROM_PUSH", false);

                    // Only intents from createActionIntent's "play" and "launch" branches set
                    // this. Each callback gets its own Hashtable converted from launchBundle.
                    if (startFromPush) {
                        javax.microedition.midlet.MIDlet.onLaunchedFromPush();
                        GameTracker.onLaunchedFromPush(bundleToHashtable(PushHelper.launchBundle));
                        Hashtable bundleHashtable = bundleToHashtable(PushHelper.launchBundle);
                        NotificationStatusManager.onPushNotificationReceived(bundleHashtable);
                    }

                }
            }
        }
    }

    public static void init(Activity activity) {
        // Must come first, because registerForPush and handleLaunchIntent both dereference
        // activityRef.
        PushHelper.activityRef = new WeakReference<>(activity);

        if (instance == null)
            instance = new PushHelper();
        registerForPush();
        PushScheduler.init();
        PushHelper.pendingGroupIds = new ArrayList<>();
        PrefsStore.init(activity);
        initTracking(activity);
        // Set before handleLaunchIntent so that the startup intent records pn_launch_game as 1.
        PushHelper.launchFromLauncher = true;
        handleLaunchIntent(activity.getIntent());
        SharedPreferences.Editor localSharedPreferences = PrefsStore.getPrefs(activity).edit();
        // createActionIntent later appends this value to igpcode URLs as game_ver.
        localSharedPreferences.putString("PN_GAME_VERSION", javax.microedition.midlet.MIDlet.gameVersion);
        localSharedPreferences.commit();
    }

    /**
     * Returns 0 after cancelling every id in the group and 1 otherwise. It probes type+101, then
     * type+201, then type itself. For example, cancelGroup(0) with LocalPNType_101 stored cancels
     * group 101.
     */
    public static int cancelGroup(int type) {

        List strIds = null;

        if (loadLocalTypes(activityRef.get(), Integer.toString(type + 101)) != null) {
            type += 101;
            strIds = loadLocalTypes(activityRef.get(), Integer.toString(type));
        } else if (loadLocalTypes(activityRef.get(), Integer.toString(type + 201)) != null) {
            type += 201;
            strIds = loadLocalTypes(activityRef.get(), Integer.toString(type));
        } else {
            strIds = loadLocalTypes(activityRef.get(), Integer.toString(type));
        }


        if (strIds != null) {
            Iterator iterator = strIds.iterator();
            while (iterator.hasNext()) {
                String str = (String) iterator.next();
                try {
                    // On an early return, ids already cancelled stay cancelled but the group list
                    // is kept; clearGroupType runs only after the whole list succeeds.
                    if (isEmpty(str) || !str.startsWith("PN_LID_"))
                        return 1;
                    PushScheduler.cancel(str);
                } catch (Exception ex) {
                    return 1;
                }
            }
            clearGroupType(type);
            return 0;
        }
        return 1;
    }

    private static void clearGroupType(int type) {
        String key = "LocalPNType_" + Integer.toString(type);
        SharedPreferences.Editor editor = PrefsStore.getPrefs(activityRef.get()).edit();
        // A null value removes the key, so loadLocalTypes returns null for this group afterwards.
        editor.putString(key, null);
        editor.commit();
        PushHelper.loadLocalTypes(activityRef.get(), Integer.toString(type));
    }

    public static void applyPushSetting(boolean setting) {
        PushHelper.setPushEnabled(activityRef.get(), setting);
    }

    public static void applyDataSetting(boolean setting) {
        PushHelper.setPushEnabledFlag(activityRef.get(), setting);
    }

    public static void refreshGroups(boolean force) {
        // Delegates to resetGroups, which cancels all recorded groups.
        PushHelper.resetGroups();
    }

    public static void clearLaunchPending() {
        PushHelper.launchPending = false;
    }

    public static void addGroupId(Context context, int type) {
        List<String> gIds = getGroupIds(context);
        if (gIds == null)
            gIds = new ArrayList<>();
        // Same pipe-terminated format and duplicate check as addUserId, stored under PN_GroupId.
        String value = "" + type;
        boolean flag = false;
        Iterator iterator = gIds.iterator();
        while (iterator.hasNext()) {
            String s1 = (String) iterator.next();
            if (s1.equals(value)) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            gIds.add(value);
            String s5 = "";
            for (Iterator iterator1 = gIds.iterator(); iterator1.hasNext(); s5 += (String) iterator1.next() + "|") {
            }
            SharedPreferences.Editor editor = PrefsStore.getPrefs(context).edit();
            editor.putString("PN_GroupId", s5);
            editor.commit();
        }
    }

    public static void cancelById(Context context, String messageId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A non-numeric messageId throws NumberFormatException before anything is cancelled.
        int id = Integer.parseInt(messageId);
        notificationManager.cancel(id);
    }

    public static void showNotification(Context context, String message, String title, String type, Intent intent, Bundle bundle) {
        long when = System.currentTimeMillis();
        Intent deleteIntent = null;
        String[] stackedMessages = null;
        int stackID = 0;
        int launchPNIDCounter = 0;
        boolean silentLaunch = true;
        String pn_group_ID = bundle.getString("pn_group_ID");
        int type_ID = -1;

        if (!isEmpty(pn_group_ID)) {
            try {
                type_ID = Integer.parseInt(pn_group_ID);
            } catch (Exception ex) {
            }
        }

        SharedPreferences prefs = PrefsStore.getPrefs(context);

        String strSilentLaunch;
        // Launch and info notifications on API 13 and above are stacked per group; every other
        // type uses the rolling notificationID.
        if ((type.equals("launch") || type.equals("info")) && Build.VERSION.SDK_INT >= 13) {
            // Without a group id, the notification is a remote push. receive "user" posts it
            // singly, while any other value stacks it under 100 for launch or 200 for info.
            if (type_ID == -1) {
                strSilentLaunch = bundle.getString("receive");
                if (!isEmpty(strSilentLaunch) && strSilentLaunch.equals("user"))
                    silentLaunch = false;
                if (silentLaunch) {
                    if (type.equals("launch"))
                        type_ID = 100;
                    else
                        type_ID = 200;

                }
                intent.putExtra("pn_online", "1");
            } else {
                // Scheduled notifications always stack under 101 or 201, whatever group number
                // they carried.
                if (type.equals("launch"))
                    type_ID = 101;
                else
                    type_ID = 201;
                intent.putExtra("pn_online", "0");
            }

            if (silentLaunch) {
                // Stacked notifications use group+32 as their id, such as 132, 232, 133 or 233, so
                // they never collide with the rolling ids 0 to 31.
                launchPNIDCounter = type_ID + 32;
                stackID = prefs.getInt("PN_stackID_".concat(Integer.toString(launchPNIDCounter)), 1);
                // The counter is saved modulo 32. A fresh group reads 1 and shows just the new
                // message, then saves slot 1 and counter 2. At 31 the saved counter wraps to 0,
                // which is read back here as 31, so the stack stays at 31 lines with slot 31
                // overwritten.
                if (stackID == 0)
                    stackID = 31;
                // The new message goes last and earlier slots 1 to stackID-1 fill the rest, with
                // "" for missing ones.
                stackedMessages = new String[stackID];
                stackedMessages[stackID - 1] = message;
                for (int i = 0; i < stackID - 1; ++i) {
                    stackedMessages[i] = prefs.getString("PN_stackMSG_".concat(Integer.toString(launchPNIDCounter)).concat("_" + Integer.toString(i + 1)), "");
                }
                deleteIntent = new Intent(context, PushDeleteReceiver.class);
                deleteIntent.putExtra("pn_group_ID", Integer.toString(type_ID));
                intent.putExtra("pn_group_ID", Integer.toString(type_ID));
            } else {
                // Non-stacked notifications take the next rolling id, which is advanced below.
                launchPNIDCounter = prefs.getInt("notificationID", 0);
            }
        } else {
            launchPNIDCounter = prefs.getInt("notificationID", 0);
        }
        PushHelper.initTracking(context);
        intent.putExtra("pn_lib_intent", true);
        intent.putExtra("pn_title", title);

        PushNotificationBuilder pnBuilder = PushNotificationBuilder.create(context);
        pnBuilder.setTitle(title);
        pnBuilder.setMessage(message);
        pnBuilder.setTime(when);
        pnBuilder.setAutoCancel(true);

        if (stackID > 1)
            pnBuilder.setNumber(stackID);

        if (stackedMessages != null)
            pnBuilder.setLines(stackedMessages);

        // The PendingIntent request code equals the notification id, so FLAG_UPDATE_CURRENT
        // replaces the extras of an earlier intent posted under the same id.
        if (deleteIntent != null)
            pnBuilder.setDeleteIntent(PendingIntent.getBroadcast(context, launchPNIDCounter, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // These types target broadcast receivers, while other types carry a view intent and open
        // it as an activity.
        if (type.equals("play") || type.equals("launch") || type.equals("info"))
            pnBuilder.setContentIntent2(PendingIntent.getBroadcast(context, launchPNIDCounter, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        else
            pnBuilder.setContentIntent2(PendingIntent.getActivity(context, launchPNIDCounter, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        Notification notification = pnBuilder.build();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26 onward. getChannel builds the same channel id on every call
        // before notifying.
        if (Build.VERSION.SDK_INT > 25) {
            NotificationChannel notificationChannel = PushHelper.getChannel();
            nm.createNotificationChannel(notificationChannel);
        }


        nm.notify(launchPNIDCounter, notification);

        SharedPreferences.Editor editor = prefs.edit();

        if ((type.equals("launch") || type.equals("info")) && Build.VERSION.SDK_INT >= 13) {
            if (silentLaunch) {
                editor.putString("PN_stackMSG_".concat(Integer.toString(launchPNIDCounter)).concat("_" + Integer.toString(stackID % 32)), message);
                editor.putInt("PN_stackID_".concat(Integer.toString(launchPNIDCounter)), (stackID + 1) % 32);
            } else {
                ++launchPNIDCounter;
                // Rolling ids wrap modulo 32. For example, after posting id 31 the stored value
                // becomes 0.
                editor.putInt("notificationID", launchPNIDCounter % 32);
            }
        } else {
            ++launchPNIDCounter;
            editor.putInt("notificationID", launchPNIDCounter % 32);
        }


        editor.commit();

        // Tracking receives a copy of the caller's bundle plus the id value, so the caller's
        // bundle stays unchanged.
        Bundle trackingBundle = new Bundle();
        if (bundle != null) {
            trackingBundle.putAll(bundle);
            trackingBundle.putString("notificationID", "" + launchPNIDCounter);
            GameTracker.onNotificationShown(PushHelper.bundleToHashtable(trackingBundle));
        }
    }

    /**
     * Only valid from API 26 onward; showNotification calls it only there. Uses low importance
     * with lights, badge and vibration enabled.
     */
    public static NotificationChannel getChannel() {
        String channelName = "Game Studio";
        String channelDescription = "Game Studio";
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel notificationChannel = null;


        notificationChannel = new NotificationChannel(channelId, channelName, importance);

        // Configure the notification channel.
        notificationChannel.setDescription(channelDescription);

        notificationChannel.enableLights(true);

        // Sets the notification light color for notifications posted to this
        // channel, if the device supports this feature.
        notificationChannel.setLightColor(Color.RED);

        notificationChannel.setShowBadge(true);

        notificationChannel.enableVibration(true);

        notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

        return notificationChannel;
    }

    public static boolean hasUserId(Context context, String userID) {
        List<String> uids = getUserIds(context);
        if (uids != null) {
            Iterator iterator = uids.iterator();
            while (iterator.hasNext()) {
                String s = (String) iterator.next();
                // Exact whole-entry comparison, unlike removeUserId, which matches only the part
                // before ":".
                if (s.equals(userID))
                    return true;
            }

        }
        return false;
    }

    public static boolean hasCategory(Context context, String category) {
        List<String> cats = getCategories(context);
        if (cats != null) {
            Iterator iterator = cats.iterator();
            while (iterator.hasNext()) {
                String s = (String) iterator.next();
                if (s.equals(category))
                    return true;
            }

        }
        return false;
    }

    public static void saveRegistrationId(Context context, String regId) {
        SharedPreferences prefs = PrefsStore.getPrefs(context);
        // loadStoredRegId rejects the stored id once the app version code changes or this expiry
        // passes.
        int appVersion = getAppVersionCode(context);
        // the stored id expires after one week
        long registrationId = System.currentTimeMillis() + 604800000L;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PN_regId", regId);
        editor.putInt("PN_appVersion", appVersion);
        editor.putLong("PN_regId_ExpirationTimeMs", registrationId);
        editor.commit();
    }

    static void initTracking(Context context) {
        PushAnalytics.init(context);
    }

    public static void startRegistration() {
        // Marks registration as pending and clears the error in slot 5.
        PushHelper.registrationPending = true;
        PushHelper.setErrorCode(5, 0);
    }

    public static boolean isPushEnabled() {
        return PrefsStore.isPushEnabled(activityRef.get());
    }

    public static boolean isPushFlagEnabled() {
        return PrefsStore.isPushFlagSet(activityRef.get());
    }

    public static String getRegistrationId() {
        // A stored id that is unexpired and matches the current version wins. Otherwise
        // GCMRegistrar's id is used and cached when non-empty. The result is "" rather than null
        // when both are empty.
        String regId = loadStoredRegId(activityRef.get());
        if (isEmpty(regId)) {
            regId = GCMRegistrar.getRegistrationId(activityRef.get());
            if (!isEmpty(regId))
                saveRegistrationId(activityRef.get(), regId);
        }
        return isEmpty(regId) ? "" : regId;
    }

    private static String loadStoredRegId(Context context) {
        SharedPreferences prefs = PrefsStore.getPrefs(context);
        String registrationId = prefs.getString("PN_regId", "");
        if (isEmpty(registrationId))
            registrationId = "";
        else if (prefs.getInt("PN_appVersion", Integer.MIN_VALUE) != getAppVersionCode(context) || isRegistrationExpired())
            registrationId = "";
        return registrationId;

    }

    private static int getAppVersionCode(Context context) {
        int appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Stays 0 when the package cannot be found.
            appVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
        }
        return appVersionCode;
    }

    private static boolean isRegistrationExpired() {
        SharedPreferences prefs = PrefsStore.getPrefs(activityRef.get());
        long expirationTime = prefs.getLong("PN_regId_ExpirationTimeMs", -1);
        return System.currentTimeMillis() > expirationTime;
    }

    public static List<String> getUserIds(Context context) {
        List<String> result = null;
        SharedPreferences prefs = PrefsStore.getPrefs(context);
        String strIds = prefs.getString("UserID", null);
        // A missing key yields null, while a stored string gives a list. StringTokenizer skips
        // empty tokens, so "a||b|" gives [a, b].
        if (strIds != null) {
            StringTokenizer st = new StringTokenizer(strIds, "|");
            result = new ArrayList<>();
            while (st.hasMoreTokens()) {
                result.add(st.nextToken());
            }
        }
        return result;
    }

    public static List<String> getGroupIds(Context context) {
        List<String> result = null;
        SharedPreferences prefs = PrefsStore.getPrefs(context);
        String str = prefs.getString("PN_GroupId", null);
        if (str != null) {
            StringTokenizer st = new StringTokenizer(str, "|");
            result = new ArrayList<String>();

            while (st.hasMoreTokens()) {
                result.add(st.nextToken());
            }
        }
        return result;
    }

    public static List<String> getCategories(Context context) {
        List<String> result = null;
        SharedPreferences prefs = PrefsStore.getPrefs(context);
        String strIds = prefs.getString("PN_Category", null);
        if (strIds != null) {
            StringTokenizer st = new StringTokenizer(strIds, "|");
            result = new ArrayList<String>();
            while (st.hasMoreTokens()) {
                result.add(st.nextToken());
            }
        }

        return result;
    }

    public static void saveTemplate(String msgType, String language, String jsonData) {
        SharedPreferences.Editor editor = PrefsStore.getPrefs(activityRef.get()).edit();
        // One entry per message type and language, such as PN_TEMPLATE_launch_en.
        String key = "PN_TEMPLATE_" + msgType + "_" + language;
        editor.putString(key, jsonData);
        editor.commit();
    }

    private static List<String> loadLocalTypes(Context context, String strID) {
        String key = "LocalPNType_" + strID;
        SharedPreferences prefs = PrefsStore.getPrefs(context);
        String s = prefs.getString(key, null);
        List<String> list = null;
        // cancelGroup depends on null meaning the group key is absent, which is how it picks the
        // +101, +201 or bare group.
        if (s != null) {
            StringTokenizer st = new StringTokenizer(s, "|");
            list = new ArrayList<String>();
            while (st.hasMoreTokens())
                list.add(st.nextToken());
        }
        return list;
    }

}
