package com.solsatra.app.push;

import com.solsatra.android.GAND.GloftMPMP.PushNotification.PushHelper;

import java.util.Hashtable;

/**
 * Adds no behaviour of its own: PushHelper's members under the names the online code calls.
 */
public class PushNotificationHandler extends PushHelper {

    public static boolean isEnabled() {
        return isPushEnabled();
    }

    public static void setEnabled(boolean enabled) {
        applyPushSetting(enabled);
    }

    public static boolean isEnabledOnline() {
        return isPushFlagEnabled();
    }

    public static void setEnabledOnline(boolean enabled) {
        applyDataSetting(enabled);
    }

    public static String getEndpoint() {
        return getRegistrationId();
    }

    public static void registerCredential(String credential) {
        addUserId(credential);
    }

    public static void unregisterCredential(String credential) {
        removeUserId(credential);
    }

    public static void recordCredential(String credential) {
        addUserId(credential);
    }

    public static void registerTitleTemplate(String titleId, String language, String value) {
        saveTemplate(titleId, language, value);
    }

    public static String schedule(Hashtable data, String delaySeconds, String categoryId, boolean sound) {
        return scheduleFromTable(data, delaySeconds, categoryId, sound);
    }

    public static void clearAll(boolean force) {
        refreshGroups(force);
    }

    public static void setLocale(String language) {
        setLanguage(language);
    }
}
