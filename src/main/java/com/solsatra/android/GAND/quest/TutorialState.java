/*
 * Holds tutorial progress as static state that any screen can read: six saved step flags, seven
 * per-session flags and shared effect slots. saveTutorial writes the six flags as ints at the
 * OffsetsTwelve positions and hands the bytes to the cloud save. loadTutorial and
 * getTutorialProgressFromSave read the same layout back, and any buffer whose length differs from
 * OffsetsTwelve.offset6 is treated as having no progress.
 */
package com.solsatra.android.GAND.quest;

import com.solsatra.android.GAND.entity.Effect;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OffsetsTwelve;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

public class TutorialState {
    /**
     * Written by saveTutorial and restored by loadTutorial; progress counts how many of these are
     * set, in order from the first.
     */
    public static boolean tutorialStep1Done = false;
    public static boolean tutorialStep2Done = false;
    public static boolean tutorialStep3Done = false;
    public static boolean tutorialStep4Done = false;
    public static boolean tutorialStep5Done = false;
    public static boolean tutorialStep6Done = false;
    /**
     * Not saved; resetSession clears them.
     */
    public static boolean sessionStep1 = false;
    public static boolean sessionStep2 = false;
    public static boolean sessionStep3 = false;
    public static boolean sessionStep4 = false;
    public static boolean sessionStep5 = false;
    public static boolean sessionStep6 = false;
    public static boolean sessionStep7 = false;
    /**
     * ObjectiveStep fills the last seven slots with effects on type-103 events.
     */
    public static Effect[] entities = new Effect[10];
    /**
     * Starts at -1, and resetSession puts it back to -1.
     */
    public static int selectedIndex = -1;

    public static void loadTutorial(byte[] data) {
        boolean step6Done = true;
        // Only a buffer of exactly the saved length is read. A stored int above zero marks a step
        // done, so zero and negative values read as not done.
        if (data.length == OffsetsTwelve.offset6) {
            MiscUtils.logTagged("SAVE-TUTORIAL", "Tutorial data has the same size as expected");
            tutorialStep1Done = GLLib.readIntAt(data, 0) > 0;
            tutorialStep2Done = GLLib.readIntAt(data, OffsetsTwelve.offset1) > 0;
            tutorialStep3Done = GLLib.readIntAt(data, OffsetsTwelve.offset2) > 0;
            tutorialStep4Done = GLLib.readIntAt(data, OffsetsTwelve.offset3) > 0;
            tutorialStep5Done = GLLib.readIntAt(data, OffsetsTwelve.offset4) > 0;
            if (GLLib.readIntAt(data, OffsetsTwelve.offset5) <= 0) {
                step6Done = false;
            }
            tutorialStep6Done = step6Done;
            return;
        }
        MiscUtils.logTagged("SAVE-TUTORIAL", "Tutorial data has less space than expected");
        tutorialStep1Done = false;
        tutorialStep2Done = false;
        tutorialStep3Done = false;
        tutorialStep4Done = false;
        tutorialStep5Done = false;
        tutorialStep6Done = false;
    }

    public static int getTutorialProgressFromSave(byte[] data) {
        int progress = 0;
        // Works like getTutorialProgress on saved bytes, counting leading steps marked done. With
        // steps 1 and 2 set and step 3 clear it gives 2, and a clear step 1 gives 0 whatever the
        // later steps hold.
        if (data.length != OffsetsTwelve.offset6) {
            return 0;
        }
        if (GLLib.readIntAt(data, 0) >= 1) {
            if (GLLib.readIntAt(data, OffsetsTwelve.offset1) < 1) {
                progress = 1;
            } else if (GLLib.readIntAt(data, OffsetsTwelve.offset2) < 1) {
                progress = 2;
            } else if (GLLib.readIntAt(data, OffsetsTwelve.offset3) < 1) {
                progress = 3;
            } else if (GLLib.readIntAt(data, OffsetsTwelve.offset4) < 1) {
                progress = 4;
            } else if (GLLib.readIntAt(data, OffsetsTwelve.offset5) < 1) {
                progress = 5;
            } else {
                progress = 6;
            }
        }
        return progress;
    }

    public static byte[] saveTutorial() {
        // The buffer has length offset6, so bytes saved here pass loadTutorial's length check.
        byte[] data = new byte[OffsetsTwelve.offset6];
        GLLib.writeIntAt(data, 0, tutorialStep1Done ? 1 : 0);
        int value = tutorialStep2Done ? 1 : 0;
        GLLib.writeIntAt(data, OffsetsTwelve.offset1, value);
        value = tutorialStep3Done ? 1 : 0;
        GLLib.writeIntAt(data, OffsetsTwelve.offset2, value);
        value = tutorialStep4Done ? 1 : 0;
        GLLib.writeIntAt(data, OffsetsTwelve.offset3, value);
        value = tutorialStep5Done ? 1 : 0;
        GLLib.writeIntAt(data, OffsetsTwelve.offset4, value);
        value = tutorialStep6Done ? 1 : 0;
        GLLib.writeIntAt(data, OffsetsTwelve.offset5, value);
        // The bytes go to the cloud save and are also returned to the caller.
        CloudSaveManager.getInstance().writeTutorial(data);
        return data;
    }

    public static int getTutorialProgress() {
        // Counts the leading done flags and ignores any set after an unset one; with steps 1, 2
        // and 4 done it gives 2.
        return !tutorialStep1Done ? 0 : !tutorialStep2Done ? 1 : !tutorialStep3Done ? 2 : !tutorialStep4Done ? 3 : !tutorialStep5Done ? 4 : !tutorialStep6Done ? 5 : 6;
    }

    public static void resetTutorial() {
        tutorialStep1Done = false;
        tutorialStep2Done = false;
        tutorialStep3Done = false;
        tutorialStep4Done = false;
        tutorialStep5Done = false;
        tutorialStep6Done = false;
        // Clears the session state as well, then saves the cleared flags at once.
        resetSession();
        saveTutorial();
    }

    public static void resetSession() {
        sessionStep1 = false;
        sessionStep2 = false;
        sessionStep3 = false;
        sessionStep4 = false;
        sessionStep5 = false;
        sessionStep6 = false;
        sessionStep7 = false;
        selectedIndex = -1;
    }
}
