// Stand-in for the Facebook SDK (outside sign-in service, not rebuilt): signs in the user named in
// stubs/facebook-account.json (or the file the system property facebook.account names) and answers from it.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.json.JSONObject;

public final class FacebookSdk {
    private static String applicationId;

    public static void sdkInitialize(Context context) {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    /** The local account file, read anew on each call so that a test or a run can change it. */
    static JSONObject account() {
        File file = new File(System.getProperty("facebook.account", "stubs/facebook-account.json"));
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** Answers come later on the main thread, as the service's would. */
    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
