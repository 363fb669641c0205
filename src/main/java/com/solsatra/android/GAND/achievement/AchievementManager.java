/*
 * Owns the achievement definitions and the list of Achievement objects built from them. Everything
 * is held statically except the definitions, which sit on the lazily created instance. create must
 * run before loadData or reset, because both reload the definitions into that instance before
 * constructing achievements that read them. dispatchEvent sends game events to unfinished
 * achievements, records completions in a popup queue and in analytics, and sets a pending flag
 * that checkRewardNotice later turns into a dialog. saveData and loadData serialize each
 * achievement's flags and progress, plus the three most recent completion IDs, in one byte layout.
 */
package com.solsatra.android.GAND.achievement;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.gameplay.PopupQueue;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OffsetsEight;
import com.solsatra.android.GAND.online.OffsetsOne;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;

import java.util.ArrayList;
import java.util.ListIterator;

public class AchievementManager
{
    /**
     * Indexed as [definition][entry][field]. Entry 0 is the achievement header and later entries
     * are conditions; field 4 of each entry holds its value count, so parameters start at field 5.
     */
    private short[][][] definitions;

    public static AchievementManager instance = null;

    private static ArrayList<Achievement> achievements = new ArrayList<Achievement>();

    /**
     * IDs of the last three completions, newest at index 0, with -1 marking an empty slot.
     */
    private static short[] recentSlots = new short[3];

    /**
     * Set by a completion in dispatchEvent and cleared by showCompletionDialog whether or not a
     * dialog appears.
     */
    private static boolean pendingNotice = false;

    /**
     * Filled by sortForDisplay with a second ordering of the same objects that achievements holds.
     */
    public static ArrayList<Achievement> sortedAchievements = new ArrayList<Achievement>();

   static final int[] noDisplayCodes = new int[] {  };

    private AchievementManager()
    {
    }

    /**
     * Requires create and a prior loadDefinitions through loadData or reset.
     */
    public static int getDefinitionValue(int definitionIndex, int dataIndex, int fieldIndex)
    {
        return instance.definitions[definitionIndex][dataIndex][fieldIndex];
    }

    /**
     * Shifts each slot one place toward the end, dropping the oldest: [5, 2, -1] becomes [9, 5, 2]
     * after pushing 9.
     */
    public static void pushRecent(Achievement achievement)
    {
        for (int i = recentSlots.length - 1; i > 0; i--)
        {
            recentSlots[i] = recentSlots[i - 1];
        }
        recentSlots[0] = (short) achievement.getID();
    }

    public static int getDefinitionLength(int definitionIndex)
    {
        return instance.definitions[definitionIndex].length;
    }

    /**
     * A negative slot value yields null. Otherwise the stored ID is used as a list index, which
     * works because loadData and reset give each achievement its list position as its ID.
     */
    public static Achievement getRecentAchievement(int slotIndex)
    {
        MiscUtils.logEvent(slotIndex >= 0 && slotIndex < recentSlots.length, "AchievementManager.getRecentAchievement() ERROR - Incorrect slot (" + slotIndex + ")");
        return (recentSlots[slotIndex] < 0) ? null : achievements.get(recentSlots[slotIndex]);
    }

    public static void refreshByType(int type)
    {
        int len = achievements.size();

        for (int i = 0; i < len; i++)
        {
            Achievement a = achievements.get(i);
            if (!a.isCompleted() && a.getType() == type)
            {
                a.refresh(false);
            }
        }
    }

    /**
     * Completed achievements receive no further events. Result 0 queues a popup, flags the pending
     * notice and reports to analytics, while result 2 is only logged.
     */
    public static void dispatchEvent(int eventType, Object firstArg, Object secondArg)
    {
        for (int i = 0; i < achievements.size(); i++)
        {
            Achievement a = achievements.get(i);
            if (!a.isCompleted())
            {
                int result = a.onEvent(eventType, firstArg, secondArg);

                switch (result)
                {
                    case 0 :
                        GLLib.debugLog("------------------- ACHIEVEMENT COMPLETE");
                        PopupQueue.addMessage(a);
                        pendingNotice = true;
                        AnalyticsTracker.trackItemStatus(a, false);
                        break;
                    case 2 :
                        GLLib.debugLog("------------------- ACHIEVEMENT FAILURE");
                        break;
                }
            }
        }
    }

    /**
     * Synchronized, so concurrent first calls still produce a single instance.
     */
    public static synchronized void create()
    {
        if (instance == null)
        {
            instance = new AchievementManager();
        }
    }

    /**
     * Reads an int count at 0, then that many records of OffsetsOne.SIZE bytes starting at
     * CloudSaveManager.FLAG_FOUR, then three recent IDs spaced OffsetsEight.SIZE apart. The
     * definitions are reloaded first because each Achievement constructor reads them.
     */
    public static boolean loadData(byte[] data)
    {
        MiscUtils.logTagged("RMS-ACHIEVEMENTS", "Loading data (bytes): " + data.length);
        loadDefinitions();

        int dataLength = CloudSaveManager.FLAG_FOUR;
        int i;
        byte[] slice = new byte[OffsetsOne.SIZE];

        int listLength = GLLib.readInt(data, 0);
        int currentOffset = 0 + dataLength;
        achievements.clear();
        for (i = 0; i < listLength; i++)
        {
            GLLib.arrayCopy(data, currentOffset, slice, 0, OffsetsOne.SIZE);
            currentOffset += OffsetsOne.SIZE;
            boolean isComplete = GLLib.readByte(slice, 0) == 1;
            boolean isRewarded = GLLib.readByte(slice, OffsetsOne.offset1) == 1;
            int progress = GLLib.readInt(slice, OffsetsOne.offset2);
            // The definition index and the ID both equal i, so the record order in the save must
            // match the definition order.
            Achievement a = new Achievement(i, progress, i);
            if (isComplete)
            {
                a.markCompleted();
            }
            if (isRewarded)
            {
                a.markRewardClaimed();
            }
            achievements.add(a);
        }
        achievements.trimToSize();

        byte[] recentData = new byte[OffsetsEight.SIZE * 3];
        MiscUtils.logTagged("RMS-ACHIEVEMENTS", "Space for data history (bytes): " + recentData.length);
        MiscUtils.logTagged("RMS-ACHIEVEMENTS", "Loading from offset: " + currentOffset);
        // When this check fails, the recent slots keep whatever values they held before.
        if (data.length >= OffsetsEight.SIZE * 3)
        {
            GLLib.arrayCopy(data, currentOffset, recentData, 0, recentData.length);
            for (i = 0; i < 3; i++)
            {
                recentSlots[i] = GLLib.readShort(recentData, OffsetsEight.SIZE * i);
            }
        }
        return true;
    }

    /**
     * Reads 48 resources from pack path /26. A first pass counts the entries, and a second pass
     * copies each entry's shorts, header included, into its own array.
     */
    private static void loadDefinitions()
    {
        byte[] rawDef;
        short[][][] defData = new short[48][][];
        
        PackReader.setBasePath("/26");
        for (int i = 0; i < 48; i++)
        {
            rawDef = PackReader.readResourceBytes(i);
            int countEntries = 0;
            // Each entry: an 8-byte header followed by (count + 1) shorts, count read right after the header
            for (int j = 0; j < rawDef.length; j += 8, j += (GLLib.readShort(rawDef, j) + 1) << 1)
            {
                countEntries++;
            }
            defData[i] = new short[countEntries][];

            int entryHead = 0;
            for (int entry = 0; entry < countEntries; entry++)
            {

                // Four header shorts, the count short and then count values: a count of 3 gives 8
                // shorts, the 16 bytes the counting loop stepped over.
                int numValues = GLLib.readShort(rawDef, entryHead + 8) + 4 + 1;
                defData[i][entry] = new short[numValues];

                for (int value = 0; value < numValues; value++)
                {
                    defData[i][entry][value] = GLLib.readShort(rawDef, entryHead);
                    entryHead += 2;
                }
            }

        }
        instance.definitions = new short[47][][];
        instance.definitions = defData;
        PackReader.resetPack();
    }

    /**
     * Rebuilds all 48 achievements with encoded zero progress and empties every recent slot, so
     * getRecentAchievement returns null for each.
     */
    public static void reset()
    {
        loadDefinitions();
        achievements.clear();

            for (int i = 0; i < 48; i++)
            {   
                Achievement a = new Achievement(i, MiscUtils.encryptInt(0), i + 0);

                achievements.add(a);

            }

        achievements.trimToSize();
        for (int i = 0; i < 3; i++)
        {
            recentSlots[i] = -1;
        }
    }

    /**
     * Returns the tutorial save bytes from TutorialState rather than achievement data.
     */
    public static byte[] getBackupData()
    {
        return TutorialState.saveTutorial();
    }

    /**
     * Writes the layout loadData reads: the count, then one record per achievement produced by
     * Achievement.save into a reused slice, then the three recent IDs as shorts at a stride of
     * OffsetsEight.SIZE.
     */
    public static byte[] saveData()
    {
        byte[] dataOut;

        dataOut = new byte[(achievements.size() * OffsetsOne.SIZE) + 4 + OffsetsEight.SIZE * 3];

        byte[] slice = new byte[OffsetsOne.SIZE];
        GLLib.writeInt(dataOut, 0, achievements.size());
        int currentOffset = 0 + CloudSaveManager.FLAG_FOUR;
        for (int i = 0; i < achievements.size(); i++)
        {
            achievements.get(i).save(slice);
            GLLib.arrayCopy(slice, 0, dataOut, currentOffset, OffsetsOne.SIZE);
            currentOffset += OffsetsOne.SIZE;
        }
        for (int i = 0; i < recentSlots.length; i++)
        {
            GLLib.writeShort(dataOut, currentOffset, recentSlots[i]);
            currentOffset += OffsetsEight.SIZE;
        }
        return dataOut;
    }

    /**
     * Outside the district screen nothing happens, and pendingNotice stays set for a later call.
     */
    public static void checkRewardNotice()
    {
        if (GameStateManager.getInstance().isSameState(DistrictScreen.getInstance()))
        {
            showCompletionDialog();
        }
    }

    /**
     * The flag is cleared even when no dialog is shown, so a notice skipped because the tutorial
     * step is unfinished waits for another completion. With 2 unclaimed, the '%' in string 238 is
     * replaced by 2.
     */
    public static void showCompletionDialog()
    {
        if (pendingNotice)
        {
            int unclaimed = countUnclaimed();

            if (unclaimed > 0 && TutorialState.tutorialStep5Done)
            {
                LayerManager.addMessageBoxWithButton(147, Strings.getString(237), Strings.replaceToken(Strings.getString(238), '%', unclaimed), new AchievementDialogCallback());
            }
        }
        pendingNotice = false;
    }

    public static int countUnclaimed()
    {
        Achievement achi;
        int count = 0;

        for (int i = 0; i < achievements.size(); i++)
        {
            achi = achievements.get(i);

            if (achi.isCompleted()&& !achi.isRewardClaimed())
            {
                count++;
            }

        }

        return count;

    }

    /**
     * Skips achievements hidden from the list. Unclaimed completions are inserted at the front,
     * claimed ones just after that block, and unfinished ones at noDispIndex, which equals the
     * current size and so appends. Visiting A unfinished, B claimed, C unclaimed and D claimed
     * yields C, D, B, A.
     */
    public static void sortForDisplay()
    {
        sortedAchievements.clear();
        Achievement achi;
        ListIterator<Achievement> iterator = achievements.listIterator();
        int noDispIndex = 0;
        int completeIndex = 0;
        while (iterator.hasNext())
        {
            achi = iterator.next();
            if (!achi.hiddenFromList)
            {    
                if (achi.isCompleted())
                {
                    if (!achi.isRewardClaimed())
                    {
                        sortedAchievements.add(0, achi);
                        completeIndex++;
                    }
                    else
                    {
                        sortedAchievements.add(completeIndex, achi);
                    }

                }
                else
                {
                    sortedAchievements.add(noDispIndex, achi);
                }
                noDispIndex++;
            }
        }
        sortedAchievements.trimToSize();
    }

    /**
     * Returns the live list rather than a copy, so changes to it affect saving and event dispatch.
     */
    public static ArrayList<Achievement> getAchievements()
    {
        return achievements;
    }

}
