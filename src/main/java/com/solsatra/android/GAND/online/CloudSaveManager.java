/*
 * Saves and restores the whole game state in two forms: named local records through CloudOps, and
 * a 24-part cloud save. It also decides whether a downloaded save should replace the local one.
 * saveAllComponents and saveToCloud build one blob per subsystem in a shared index order, and
 * loading feeds those blobs into loadFromSnapshots, which applies the world before its districts,
 * neighbourhoods and events. loadFromCloud checks minimum component sizes, then folds per-part
 * comparisons of hard progress into 1, -1, 2 or 0, using soft values only to break a tie, and
 * applies the remote save only on 1. The single instance from create() must exist before most
 * methods run, and initRmsVersion sets the version stamped into system blobs. The static
 * savingToCloud flag blocks local writes during an upload, and write failures wait in
 * rmsWriteError until checkRmsState shows them.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.friends.invite.FriendInfoStore;
import com.solsatra.android.GAND.gameplay.BallRegistry;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.inventory.PlayerProfile;
import com.solsatra.android.GAND.leaderboard.LeaderboardManager;
import com.solsatra.android.GAND.messages.MessengerManager;
import com.solsatra.android.GAND.net.reliable.ReliableOperation;
import com.solsatra.android.GAND.online2.NullCallback;
import com.solsatra.android.GAND.savedata.SaveData;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.score.ScoreManager;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.states2.ShopState;
import com.solsatra.android.GAND.states2.SplashState;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.AgeGenderScreen;
import com.solsatra.android.GAND.ui.screens.AnimationTrack;
import com.solsatra.android.GAND.ui.screens.CardDetailScreen;
import com.solsatra.android.GAND.ui.screens.LevelSelectScreen;
import com.solsatra.android.GAND.ui.screens.LevelSelectScreen2;
import com.solsatra.android.GAND.ui.screens.MultiplayerMenu2;
import com.solsatra.android.GAND.ui.screens.RewardMenu;
import com.solsatra.android.GAND.ui.upgrade.listener.CloudSaveCallback;
import com.solsatra.android.GAND.world.District;
import com.solsatra.android.GAND.world.Event;
import com.solsatra.android.GAND.world.Neighbourhood;
import com.solsatra.android.GAND.world.World;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.cloud.CloudOps;
import com.solsatra.gllib.federation.Downloader;
import com.solsatra.online.RequestCallback;
import com.solsatra.social.OnlineUtils;

import java.util.HashMap;

public class CloudSaveManager {
    /**
     * Set once by create(). getInstance returns null before that, and many methods here go through
     * instance or getInstance(), so create() must run before any load or save.
     */
    private static CloudSaveManager instance = null;
    public static int FLAG_ONE = 1;
    public static int FLAG_TWO = 2;
    public static int FLAG_FOUR = 4;
    public static int FLAG_EIGHT = 8;
    /**
     * Takes FLAG_FOUR's value, 4, when the class initialises. FLAG_FOUR is declared above, so it
     * is already set then, and later changes to FLAG_FOUR do not carry over.
     */
    public static int HEADER_SIZE = FLAG_FOUR;
    /**
     * Both stored times round-trip only through the Local record written by saveLocalSettings and
     * read by loadLocalSettings. They are not among the cloud components.
     */
    public static long firstStoredTime = 0;
    public static long secondStoredTime = 0;
    /**
     * Starts at construction time. buildSystemSnapshot and setDefaults refresh it to the current
     * time, and the offline branch of loadSystem replaces it with the value stored at
     * ResourceOffsets.TIMESTAMP.
     */
    public long lastTimestamp = GLLib.getCurrentTime();
    /**
     * Set by writeRms when opening, writing or closing a record returns a non-zero status.
     * checkRmsState shows the save error and clears the flag once the layer manager is loaded. An
     * exception inside writeRms does not set it.
     */
    private boolean rmsWriteError = false;
    /**
     * Set by loadSystem when an older, shorter system blob is found. Nothing here clears it, so
     * later loadSystem calls on the same instance also skip the tracking, age, gender and
     * ban-dialog fields.
     */
    private boolean updateFromRetail = false;
    /**
     * Number built by initRmsVersion from the app version and written at offset 0 of every system
     * blob; loadSystem compares the stored value against it. It stays 0 if initRmsVersion never
     * ran, and then no stored version can count as older.
     */
    static int rmsVersion = 0;
    /**
     * Round-trips through ResourceOffsets.SAVED_STATE. The value -111 makes buildSystemSnapshot
     * leave that byte untouched, so the blob stores 0 for it.
     */
    public byte savedState = 0;
    public long savedTime = 0;
    /**
     * Raised by saveToCloud before it builds the upload. While it is true, saveToCloud rejects new
     * requests with error -1, and writeRms drops every local write with only a log line, so
     * saveAllComponents and the rewrite helpers have no effect. This class does not lower it again
     * itself.
     */
    public static boolean savingToCloud;
    /**
     * Raised at the start of resetGame; this class never lowers it.
     */
    public boolean resetInProgress = false;
    public boolean involuntarySave;
    /**
     * Set when loadSystem receives no system blob and falls back to defaults; never cleared here.
     */
    public static boolean missingSystemData = false;
    /** The save has been read from the record stores: from then on a pause writes it. */
    public static boolean loaded;

    /**
     * Expects one OffsetsFive.SIZE record per event, in district, neighbourhood and event order of
     * the current world. A null blob leaves events as they are.
     */
    public void applyInventoryItems(byte[] blob) {
        if (blob != null) {
            byte[] tempId = new byte[OffsetsFive.SIZE];
            int pos = 0;
            for (int i = 0; i < ManagerHolder.getProvider().getDistrictCount(); i++) {
                for (int n = 0; n < ManagerHolder.getProvider().getDistrict((byte) i).getNeighbourhoodCount(); n++) {
                    int e = 0;
                    while (e < ManagerHolder.getProvider().getNeighbourhood(i, n).getEventCount()) {
                        // pos runs across the whole blob rather than per neighbourhood, so records
                        // are matched to events purely by position. A blob written for a different
                        // event layout therefore lines records up with other events.
                        GLLib.copyBytes(blob, pos, tempId, 0, OffsetsFive.SIZE);
                        ManagerHolder.getProvider().getNeighbourhood(i, n).addEvent(Event.fromBytes(tempId));
                        e++;
                        pos += OffsetsFive.SIZE;
                    }
                }
            }
        }
    }

    public void applyTrackerData(byte[] blob) {
        // A null blob leaves the ball registry unchanged, unlike the shop loaders below, which
        // fall back to their Ods defaults.
        if (blob != null) {
            BallRegistry.fromBytes(blob);
        }
    }

    public void applyMissionFlags(byte[] blob) {
        // Component 22 and the StarterPack record arrive here. Without data, the starter pack is
        // initialised from its Ods defaults instead.
        if (blob != null) {
            ShopManager.loadStarterPack(blob);
        } else {
            ShopManager.initStarterPackFromOds();
        }
    }

    public void applyTimers(byte[] blob) {
        // Receives component 7, the SticksSP record, and loads it as sticks; null falls back to
        // the Ods defaults.
        if (blob != null) {
            ShopManager.loadSticks(blob);
        } else {
            ShopManager.loadSticksFromOds();
        }
    }

    public void applyBoosts(byte[] blob) {
        // Receives component 8, which both save paths fill from serializeBoosters and store as
        // SticksMP, and loads it as boosters.
        if (blob != null) {
            ShopManager.loadBoosters(blob);
        } else {
            ShopManager.loadBoostersFromOds();
        }
    }

    public void applyRewards(byte[] blob) {
        // Receives component 9, the Powerups record written from serializePowerups.
        if (blob != null) {
            ShopManager.loadPowerups(blob);
        } else {
            ShopManager.loadPowerupsFromOds();
        }
    }

    public void applyMedals(byte[] blob) {
        // Receives component 10, stored as ChatPacks from serializeTools, so it is loaded back as
        // tools.
        if (blob != null) {
            ShopManager.loadTools(blob);
        } else {
            ShopManager.loadToolsFromOds();
        }
    }

    public void applyBadges(byte[] blob) {
        // Receives component 17, the Tables record written from serializeCards.
        if (blob != null) {
            ShopManager.loadCards(blob);
        } else {
            ShopManager.loadCardsFromOds();
        }
    }

    /**
     * Runs only when compareHardData found everything equal, so it weighs currencies and XP
     * between saves that match in progress. The fold works like this: an equal part (2) leaves the
     * running result alone, and any other part replaces it when the result is still 2 or already
     * the same. Otherwise, or once the result is 0, the method returns 0. Example: system present
     * gives 2, economy with remote ahead gives 1, and profile with local XP ahead gives -1, so 1
     * meets -1 and the answer is 0.
     */
    private int compareSoftData(byte[] system, byte[] economy, byte[] profile, byte[] world, byte[] districts, byte[] neighbourhoods, byte[] events, RequestCallback callback) {
        // A missing system blob starts the fold at -1, so any later part that favours the remote
        // turns the whole comparison into a conflict.
        int result = compareSystemSoft(system);
        MiscUtils.logTagged("CLOUD-SAVE", "Compare System Soft: " + result);
        int cmp = compareEconomySoft(economy);
        MiscUtils.logTagged("CLOUD-SAVE", "Compare Economy Soft: " + cmp);
        if (cmp != 2) {
            // cmp is never 2 inside this branch, so the test amounts to taking cmp when nothing
            // has been decided yet or when it agrees. A part returning 0 turns a result of 2 into
            // 0, and the final answer is then 0 whatever follows.
            if (result != 0 && (result == 2 || cmp == result || cmp == 2)) {
                result = cmp;
            } else {
                return 0;
            }
        }
        int cmp2 = compareProfileSoft(profile);
        MiscUtils.logTagged("CLOUD-SAVE", "Compare Profile Soft: " + cmp2);
        if (cmp2 != 2) {
            if (result != 0 && (result == 2 || cmp2 == result || cmp2 == 2)) {
                result = cmp2;
            } else {
                return 0;
            }
        }
        int cmp3 = compareWorldSoft(world);
        MiscUtils.logTagged("CLOUD-SAVE", "Compare World Soft: " + cmp3);
        if (cmp3 != 2) {
            if (result != 0 && (result == 2 || cmp3 == result || cmp3 == 2)) {
                result = cmp3;
            } else {
                return 0;
            }
        }
        int cmp4 = compareDistrictsSoft(districts);
        MiscUtils.logTagged("CLOUD-SAVE", "Compare Districts Soft: " + cmp4);
        if (cmp4 != 2) {
            if (result != 0 && (result == 2 || cmp4 == result || cmp4 == 2)) {
                result = cmp4;
            } else {
                return 0;
            }
        }
        int cmp5 = compareNeighbourhoodsSoft(neighbourhoods);
        MiscUtils.logTagged("CLOUD-SAVE", "Compare Neighbourhoods Soft: " + cmp5);
        if (cmp5 != 2) {
            if (result != 0 && (result == 2 || cmp5 == result || cmp5 == 2)) {
                result = cmp5;
            } else {
                return 0;
            }
        }
        int cmp6 = compareEventsSoft(events);
        MiscUtils.logTagged("CLOUD-SAVE", "Compare Events Soft: " + cmp6);
        if (cmp6 != 2) {
            // The last part returns its value directly instead of assigning it; the outcome
            // matches the earlier steps.
            if (result == 0 || !(result == 2 || cmp6 == result || cmp6 == 2)) {
                return 0;
            }
            return cmp6;
        }
        return result;
    }

    private int compareSystemSoft(byte[] blob) {
        // Presence check only: the system blob is never weighed against local values, so missing
        // counts as local ahead (-1) and present counts as equal.
        return blob == null ? -1 : 2;
    }

    /**
     * Hard currency sets the direction and soft currency must not point the other way. Example:
     * remote HC 50 and SC 100 against local HC 40 and SC 120 gives 0, because HC favours the
     * remote and SC the local; with local SC 90 it gives 1. With equal HC, soft currency alone
     * decides, and equal SC gives 2.
     */
    private int compareEconomySoft(byte[] blob) {
        if (blob == null) {
            return -1;
        }
        // Both amounts are stored encrypted and pass through MiscUtils.decryptInt: hard currency
        // at OffsetsFour.HARD_CURRENCY, soft currency at offset 0.
        int remoteHc = MiscUtils.decryptInt(GLLib.readInt(blob, OffsetsFour.HARD_CURRENCY));
        int remoteSc = MiscUtils.decryptInt(GLLib.readInt(blob, 0));
        int localHc = EconomyManager.getInstance().getPremiumCurrency();
        int localSc = EconomyManager.getInstance().getSoftCurrency();
        MiscUtils.logTagged("CLOUD-SAVE", "Comparing Remote HC: " + remoteHc + " with " + localHc);
        MiscUtils.logTagged("CLOUD-SAVE", "Comparing Remote SC: " + remoteSc + " with " + localSc);
        if (remoteHc > localHc) {
            return remoteSc >= localSc ? 1 : 0;
        } else if (remoteHc < localHc) {
            return remoteSc <= localSc ? -1 : 0;
        } else if (remoteSc > localSc) {
            return 1;
        } else {
            return remoteSc >= localSc ? 2 : -1;
        }
    }

    private int compareProfileSoft(byte[] blob) {
        // Only experience is weighed here: more remote XP gives 1, equal XP gives 2 and less gives
        // -1. A missing blob counts as local ahead.
        if (blob != null) {
            int remoteXp = PlayerProfile.readExperience(blob);
            int localXp = ManagerHolder.getProfile().getExperience();
            MiscUtils.logTagged("CLOUD-SAVE", "Comparing Remote XP: " + remoteXp + " with " + localXp);
            return remoteXp > localXp ? 1 : remoteXp >= localXp ? 2 : -1;
        }
        return -1;
    }

    private int compareNeighbourhoodsSoft(byte[] blob) {
        // The neighbourhood, event, district and world soft checks below test presence only, in
        // the same way as compareSystemSoft.
        return blob == null ? -1 : 2;
    }

    private int compareEventsSoft(byte[] blob) {
        return blob == null ? -1 : 2;
    }

    private int compareDistrictsSoft(byte[] blob) {
        return blob == null ? -1 : 2;
    }

    private int compareWorldSoft(byte[] blob) {
        return blob == null ? -1 : 2;
    }

    // True when the district after the given index has a non-zero status, or for index 6 when the last event is collected
    private static boolean isComponentOk(byte[][] components, int index) {
        // Both this method and checkLastComponent need at least seven components, because they
        // read components[4], the districts blob, and components[6], the event records.
        if (components == null || components.length < 7) {
            return false;
        }
        // Index i checks the status of district i + 1 in components[4]. For example, index 0 reads
        // the record at offset OffsetsThree.SIZE. An index whose next district does not exist
        // gives false.
        if (index < 6) {
            byte[] small = new byte[OffsetsThree.SIZE];
            for (int i = 0; i < ManagerHolder.getProvider().getDistrictCount(); i++) {
                if (i == index + 1) {
                    GLLib.copyBytes(components[4], i * OffsetsThree.SIZE, small, 0, OffsetsThree.SIZE);
                    if (MiscUtils.decryptInt(GLLib.readInt(small, OffsetsThree.STATUS)) != 0) {
                        return true;
                    }
                    return false;
                }
            }
            return false;
        }
        return checkLastComponent(components);
    }

    // Results: 1 remote is ahead, -1 local is ahead, 2 equal, 0 conflicting
    private int compareHardData(byte[] system, byte[] economy, byte[] profile, byte[] world, byte[] districts, byte[] neighbourhoods, byte[] events, HashMap<Long, Integer> inventory, byte[] tutorial, RequestCallback callback) {
        // A present system blob starts the fold at 2, so the first part that differs sets the
        // direction; a missing one starts it at -1.
        int result = compareSystemHard(system);
        MiscUtils.logTagged("CLOUD-SAVE", "Compare System Hard: " + result);
        int cmp = compareEconomyHard(economy);
        MiscUtils.logTagged("CLOUD-SAVE", "Compare Economy Hard: " + cmp);
        if (cmp != 2) {
            if (result != 0 && (result == 2 || cmp == result || cmp == 2)) {
                result = cmp;
            } else {
                return 0;
            }
        }
        int cmp2 = compareProfileHard(profile);
        MiscUtils.logTagged("CLOUD-SAVE", "Compare Profile Hard: " + cmp2);
        if (cmp2 != 2) {
            if (result != 0 && (result == 2 || cmp2 == result || cmp2 == 2)) {
                result = cmp2;
            } else {
                return 0;
            }
        }
        int cmp3 = compareWorldHard(world);
        MiscUtils.logTagged("CLOUD-SAVE", "Compare World Hard: " + cmp3);
        if (cmp3 != 2) {
            if (result != 0 && (result == 2 || cmp3 == result || cmp3 == 2)) {
                result = cmp3;
            } else {
                return 0;
            }
        }
        int cmp4 = compareDistrictsHard(districts);
        MiscUtils.logTagged("CLOUD-SAVE", "Compare Districts Hard: " + cmp4);
        if (cmp4 != 2) {
            if (result != 0 && (result == 2 || cmp4 == result || cmp4 == 2)) {
                result = cmp4;
            } else {
                return 0;
            }
        }
        int cmp5 = compareNeighbourhoodsHard(neighbourhoods);
        MiscUtils.logTagged("CLOUD-SAVE", "Compare Neighbourhoods Hard: " + cmp5);
        if (cmp5 != 2) {
            if (result != 0 && (result == 2 || cmp5 == result || cmp5 == 2)) {
                result = cmp5;
            } else {
                return 0;
            }
        }
        int cmp6 = compareEventsHard(events);
        MiscUtils.logTagged("CLOUD-SAVE", "Compare Events Hard: " + cmp6);
        if (cmp6 != 2) {
            if (result != 0 && (result == 2 || cmp6 == result || cmp6 == 2)) {
                result = cmp6;
            } else {
                return 0;
            }
        }
        // loadFromCloud builds this map from components 7 to 10 and 17 before the call. A null map
        // counts as local ahead.
        int cmp7 = compareInventoryHard(inventory);
        MiscUtils.logTagged("CLOUD-SAVE", "Compare Inventory Hard: " + cmp7);
        if (cmp7 != 2) {
            if (result != 0 && (result == 2 || cmp7 == result || cmp7 == 2)) {
                result = cmp7;
            } else {
                return 0;
            }
        }
        int cmp8 = compareTutorialHard(tutorial);
        MiscUtils.logTagged("CLOUD-SAVE", "Compare Tutorial Hard: " + cmp8);
        if (cmp8 != 2) {
            if (result == 0 || !(result == 2 || cmp8 == result || cmp8 == 2)) {
                return 0;
            }
            return cmp8;
        }
        return result;
    }

    private int compareSystemHard(byte[] blob) {
        // The system, economy, neighbourhood and district hard checks only test presence: missing
        // gives -1 and present gives 2.
        return blob == null ? -1 : 2;
    }

    private int compareEconomyHard(byte[] blob) {
        return blob == null ? -1 : 2;
    }

    private int compareProfileHard(byte[] blob) {
        // Games played and tournaments won are first folded into cmpPlayed: the direction of games
        // played holds unless tournaments point the opposite way, and with equal games the
        // tournaments decide. The difference in total events then has to agree with that direction
        // or be zero.
        if (blob != null) {
            int remoteGames = PlayerProfile.readGamesPlayed(blob);
            int localGames = ManagerHolder.getProfile().getGamesPlayed();
            int remoteTournaments = PlayerProfile.readTournamentsWon(blob);
            int localTournaments = ManagerHolder.getProfile().getTournamentsWon();
            int remoteEvents = PlayerProfile.readTotalEvents(blob);
            int localEvents = ManagerHolder.getProfile().getTotalEvents();
            MiscUtils.logTagged("CLOUD-SAVE", "Comparing Remote played matches: " + remoteGames + " with " + localGames);
            MiscUtils.logTagged("CLOUD-SAVE", "Comparing Remote Tournaments: " + remoteTournaments + " with " + localTournaments);
            MiscUtils.logTagged("CLOUD-SAVE", "Comparing Remote Events: " + remoteEvents + " with " + localEvents);
            // Fewer remote games with equal tournaments gives -1, since only more remote
            // tournaments contradict it; more remote games with fewer remote tournaments gives 0.
            int cmpPlayed = remoteGames > localGames ? remoteTournaments >= localTournaments ? 1 : 0 : remoteGames < localGames ? remoteTournaments > localTournaments ? 0 : -1 : remoteTournaments < localTournaments ? -1 : remoteTournaments > localTournaments ? 1 : 2;
            int cmpEvents = remoteEvents - localEvents;
            MiscUtils.logTagged("CLOUD-SAVE", "Comparing Profile Hard until now " + cmpPlayed + ", cmpEvents = " + cmpEvents);
            // Example: remote 40 games, 3 tournaments and 12 events against local 35, 3 and 15.
            // Games favour the remote and tournaments are equal, so cmpPlayed is 1, but cmpEvents
            // is -3, so the result is 0. With 15 remote events the result would be 1.
            switch (cmpPlayed) {
                case -1:
                    if (cmpEvents > 0) {
                        return 0;
                    }
                    return -1;
                case 0:
                // 0 and any unexpected value both give a conflict.
                default:
                    return 0;
                case 1:
                    return cmpEvents >= 0 ? 1 : 0;
                case 2:
                    // With equal games and tournaments, events alone decide: two more remote
                    // events give 1, one fewer gives -1.
                    if (cmpEvents == 0) {
                        return 2;
                    }
                    return cmpEvents > 0 ? 1 : -1;
            }
        }
        return -1;
    }

    /**
     * The remote blob is walked in the local world's district, neighbourhood and event order, one
     * OffsetsFive.SIZE record per event. It must therefore hold at least that many records. Levels
     * are narrowed to byte before compareBytes, so values above 127 wrap.
     */
    private int compareEventsHard(byte[] blob) {
        if (blob == null) {
            return -1;
        }
        byte[] smallB = new byte[OffsetsFive.SIZE];
        // The first pass only counts events over every neighbourhood, to size the two level
        // arrays.
        int m = 0;
        for (int i = 0; i < ManagerHolder.getProvider().getDistrictCount(); i++) {
            for (int n = 0; n < ManagerHolder.getProvider().getDistrict((byte) i).getNeighbourhoodCount(); n++) {
                m += ManagerHolder.getProvider().getNeighbourhood(i, n).getEventCount();
            }
        }
        byte[] eventsB = new byte[m];
        byte[] eventsL = new byte[m];
        int pos = 0;
        int pos2 = 0;
        for (int i2 = 0; i2 < ManagerHolder.getProvider().getDistrictCount(); i2++) {
            for (int n2 = 0; n2 < ManagerHolder.getProvider().getDistrict((byte) i2).getNeighbourhoodCount(); n2++) {
                for (int e = 0; e < ManagerHolder.getProvider().getNeighbourhood(i2, n2).getEventCount(); e++) {
                    GLLib.copyBytes(blob, pos, smallB, 0, OffsetsFive.SIZE);
                    // Levels are taken in the same order from the remote record at pos and from
                    // the live event, so eventsB[k] and eventsL[k] always refer to the same event.
                    eventsB[pos2] = (byte) Event.readLevel(smallB);
                    eventsL[pos2] = (byte) ManagerHolder.getProvider().getNeighbourhood(i2, n2).getEvent(e).getLevel();
                    pos2++;
                    pos += OffsetsFive.SIZE;
                }
            }
        }
        // Every event must lean the same way or be equal. Remote levels 3,5,5 against local 3,4,5
        // give 1, while 3,5,4 against 3,4,5 give 0.
        return compareBytes(eventsB, eventsL);
    }

    private int compareNeighbourhoodsHard(byte[] blob) {
        return blob == null ? -1 : 2;
    }

    private int compareDistrictsHard(byte[] blob) {
        return blob == null ? -1 : 2;
    }

    private int compareWorldHard(byte[] blob) {
        // The number of neighbourhoods owned is the only world value weighed: more remote gives 1,
        // equal gives 2, fewer gives -1.
        if (blob != null) {
            int remoteXp = World.readNeighbourhoodsOwned(blob);
            int localXp = ManagerHolder.getProvider().getNeighbourhoodsOwned();
            MiscUtils.logTagged("CLOUD-SAVE", "Comparing Remote matches: " + remoteXp + " with " + localXp);
            return remoteXp > localXp ? 1 : remoteXp >= localXp ? 2 : -1;
        }
        return -1;
    }

    /**
     * Each local item is consumed from a copy of the remote map. A false from consumeInventoryItem
     * means the local side has an item the remote lacks, or more of it. Anything left in the copy
     * afterwards means the remote has more. Example: local {5:3} against remote {5:3, 7:1}
     * consumes item 5 exactly, leaves item 7 and gives 1. Local {5:4, 7:1} against remote {5:3}
     * gives -1.
     */
    private int compareInventoryHard(HashMap<Long, Integer> remote) {
        if (remote == null) {
            return -1;
        }
        boolean remoteHasMore = false;
        boolean hasDiffs = false;
        // Removals go to these copies, so the remote argument and the inventory's map are left as
        // they are.
        HashMap<Long, Integer> remoteRemain = new HashMap<>(remote);
        HashMap<Long, Integer> local = InventoryManager.getInstance().toLongMap();
        HashMap<Long, Integer> localRemain = new HashMap<>(local);
        MiscUtils.logTagged("CLOUD-SAVE", "Comparing Inventories. Remote: " + remote + ", Local: " + local);
        // The loop walks local's key set and removes only from the copies, so no map changes while
        // it is being iterated.
        for (Long id : local.keySet()) {
            Integer localQty = localRemain.get(id);
            int qtyToConsume = 0;
            if (localQty != null) {
                qtyToConsume = localQty.intValue();
            }
            if (!consumeInventoryItem(remoteRemain, id, qtyToConsume)) {
                hasDiffs = true;
            }
            localRemain.remove(id);
        }
        if (remoteRemain.size() > 0) {
            MiscUtils.logTagged("CLOUD-SAVE", "The remote player has these objects over mine: " + remoteRemain);
            remoteHasMore = true;
        }
        // Local having something extra while the remote also has something extra is a conflict.
        if (hasDiffs && remoteHasMore) {
            return 0;
        }
        return hasDiffs ? -1 : remoteHasMore ? 1 : 2;
    }

    /**
     * Returns true when the remote quantity matches the local one for id, and a negative local
     * quantity matches any negative remote quantity. When the remote holds more, the entry stays
     * in the copy, and that later marks the remote as having more; the value written back is not
     * read again, because each id is visited once. When the remote holds the same or less, the
     * entry is removed, and only an exact match returns true.
     */
    private boolean consumeInventoryItem(HashMap<Long, Integer> remoteInventory, Long id, int quantity) {
        boolean result = false;
        Integer remoteQty = remoteInventory.get(id);
        if (remoteQty == null) {
            MiscUtils.logTagged("CLOUD-SAVE", "The remote player does not have: " + id);
        } else if (quantity < 0) {
            if (remoteQty.intValue() < 0) {
                remoteInventory.remove(id);
                result = true;
            } else {
                remoteInventory.remove(id);
            }
        } else if (quantity < remoteQty.intValue()) {
            remoteInventory.put(id, new Integer(quantity - remoteQty.intValue()));
            result = true;
        } else {
            remoteInventory.remove(id);
            if (quantity == remoteQty.intValue()) {
                result = true;
            }
        }
        return result;
    }

    private int compareTutorialHard(byte[] blob) {
        // Compares the tutorial progress stored in the blob with the live tutorial state: further
        // remote progress gives 1, equal gives 2, less gives -1.
        if (blob != null) {
            int remoteTutorial = TutorialState.getTutorialProgressFromSave(blob);
            int localTutorial = TutorialState.getTutorialProgress();
            MiscUtils.logTagged("CLOUD-SAVE", "Comparing Remote Tutorial: " + remoteTutorial + " with " + localTutorial);
            return remoteTutorial > localTutorial ? 1 : remoteTutorial >= localTutorial ? 2 : -1;
        }
        return -1;
    }

    /**
     * Only the first remote.length entries are read, so local must be at least as long. The first
     * differing position fixes the direction, later equal positions are ignored, and a later
     * position leaning the other way returns 0 at once. Arrays that never differ, including empty
     * ones, give 2.
     */
    private int compareBytes(byte[] remote, byte[] local) {
        int final1 = 2;
        int i = 0;
        while (true) {
            if (i >= remote.length) {
                break;
            }
            int partial = remote[i] > local[i] ? 1 : remote[i] < local[i] ? -1 : 2;
            if (final1 == 2) {
                final1 = partial;
            } else if (partial != 2 && final1 != partial) {
                final1 = 0;
                break;
            }
            i++;
        }
        return final1;
    }

    private boolean isSizeAtLeast(byte[] local, byte[] remote) {
        // The first argument is the downloaded component; when it is null, the check fails. A null
        // current snapshot is logged and also fails.
        if (local != null) {
            if (remote == null) {
                MiscUtils.logTagged("CLOUD-SAVE", "Weird comparison failure. Local null");
                return false;
            } else if (local.length >= remote.length) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Walks components[6] record by record in world order, only to reach the first event of the
     * last neighbourhood in district 6, and returns its collected flag. If there are fewer than
     * seven districts, or that neighbourhood has no events, the walk ends with false. Example: if
     * districts 0 to 5 hold 40 events, the record read is at index 40 plus the events in district
     * 6's earlier neighbourhoods.
     */
    private static boolean checkLastComponent(byte[][] components) {
        if (components == null || components.length < 7) {
            return false;
        }
        byte[] sm = new byte[OffsetsFive.SIZE];
        int pos = 0;
        for (int i = 0; i < ManagerHolder.getProvider().getDistrictCount(); i++) {
            if (i == 6) {
                for (int n = 0; n < ManagerHolder.getProvider().getDistrict((byte) i).getNeighbourhoodCount(); n++) {
                    for (int e = 0; e < ManagerHolder.getProvider().getNeighbourhood(i, n).getEventCount(); e++) {
                        GLLib.copyBytes(components[6], pos, sm, 0, OffsetsFive.SIZE);
                        if (n == ManagerHolder.getProvider().getDistrict((byte) i).getNeighbourhoodCount() - 1 && e == 0) {
                            return Event.readCollected(sm);
                        }
                        pos += OffsetsFive.SIZE;
                    }
                }
                continue;
            } else {
                for (int n2 = 0; n2 < ManagerHolder.getProvider().getDistrict((byte) i).getNeighbourhoodCount(); n2++) {
                    for (int e2 = 0; e2 < ManagerHolder.getProvider().getNeighbourhood(i, n2).getEventCount(); e2++) {
                        GLLib.copyBytes(components[6], pos, sm, 0, OffsetsFive.SIZE);
                        pos += OffsetsFive.SIZE;
                    }
                }
                continue;
            }
        }
        return false;
    }

    /**
     * Each downloaded component must be at least as long as the current in-memory data of the same
     * kind. Index 7 is checked against sticks SP, 9 against powerups, 10 against chat packs, 17
     * against tables and 22 against the starter pack. The profile must also pass
     * PlayerProfile.isEconomyCompatible. Component 8 (sticks MP) is not checked.
     */
    private boolean meetsMinimums(byte[] timers, byte[] rewards, byte[] medals, byte[] badges, byte[] missionFlags, byte[] profile) {
        return isSizeAtLeast(timers, getSticksSPSnapshot()) && isSizeAtLeast(rewards, getPowerupsSnapshot()) && isSizeAtLeast(medals, getChatPacksSnapshot()) && isSizeAtLeast(badges, getTablesSnapshot()) && isSizeAtLeast(missionFlags, getInventoryState()) && PlayerProfile.isEconomyCompatible(profile);
    }

    private int totalSize(byte[][] components) {
        // Sums the lengths of the non-null components; a null array gives 0. The total only feeds
        // the size tag of the save name.
        if (components == null) {
            return 0;
        }
        int size = 0;
        for (int i = 0; i < components.length; i++) {
            if (components[i] != null) {
                size += components[i].length;
            }
        }
        return size;
    }

    private void appendText(StringBuilder filename, String text) {
        filename.append(text);
    }

    private void appendSeparated(StringBuilder filename, String text) {
        filename.append('_');
        appendText(filename, text);
    }

    /**
     * Each named part is preceded by an underscore, with the name written directly before its
     * value, for example _coins250.
     */
    private void appendPair(StringBuilder filename, String name, String value) {
        filename.append('_');
        appendText(filename, name);
        appendText(filename, value);
    }

    private void appendIntPart(StringBuilder filename, String name, int value) {
        appendPair(filename, name, Integer.toString(value));
    }

    /**
     * Above 1024 bytes the size is shown in whole kilobytes by integer division, so 5000 gives 4kb
     * while exactly 1024 stays 1024b. The name reads
     * prefix_coinsN_starsN_XPN_levelN_cuesticksN_chatpacksN_tablesN_bossesN_suffix_version_size.
     * The values come from the live managers at call time, and coins is the premium currency.
     */
    private String buildSaveName(String suffix, int totalSize) {
        String sizeStr;
        if (totalSize > 1024) {
            sizeStr = (totalSize / 1024) + "kb";
        } else {
            sizeStr = totalSize + "b";
        }
        StringBuilder filename = new StringBuilder("MidnightPool");
        appendIntPart(filename, "coins", EconomyManager.getInstance().getPremiumCurrency());
        appendIntPart(filename, "stars", ManagerHolder.getProfile().getStars());
        appendIntPart(filename, "XP", ManagerHolder.getProfile().getExperience());
        appendIntPart(filename, "level", ManagerHolder.getProfile().getLevel());
        appendIntPart(filename, "cuesticks", ShopManager.getInstance().countOwnedSticks());
        appendIntPart(filename, "chatpacks", ShopManager.getInstance().countOwnedTools());
        appendIntPart(filename, "tables", ShopManager.getInstance().countOwnedCards());
        appendIntPart(filename, "bosses", SaveData.getBossesDefeated());
        appendSeparated(filename, suffix);
        appendSeparated(filename, MiscUtils.getMidletVersion());
        appendSeparated(filename, sizeStr);
        return filename.toString();
    }

    private void writeStarterPack(byte[] blob) {
        // The StarterPack record holds serializeStarterPack output and returns as the missionFlags
        // argument of loadFromSnapshots.
        writeRms("StarterPack", blob);
    }

    private byte[] readStarterPack() {
        return readRms("StarterPack");
    }

    private byte[] getInventoryState() {
        return ShopManager.serializeStarterPack();
    }

    private byte[] getSticksSPSnapshot() {
        return ShopManager.serializeSticks();
    }

    private byte[] getPowerupsSnapshot() {
        return ShopManager.serializePowerups();
    }

    private byte[] getTablesSnapshot() {
        return ShopManager.serializeCards();
    }

    private byte[] getChatPacksSnapshot() {
        return ShopManager.serializeTools();
    }

    public void writePlayerChat(byte[] blob) {
        // The PlayerChat record holds the BallRegistry bytes written by saveAllComponents;
        // loadAllComponents passes them back as the last argument, ballData.
        writeRms("PlayerChat", blob);
    }

    private byte[] readPlayerChat() {
        return readRms("PlayerChat");
    }

    private void writeOnlineEvents(byte[] blob) {
        // Null becomes an empty array because writeRms skips null buffers, and an empty array
        // still replaces the old record. The two writers below do the same.
        writeRms("OnlineEvents", blob == null ? new byte[0] : blob);
    }

    private byte[] readOnlineEvents() {
        return readRms("OnlineEvents");
    }

    private void writeOnlineOps(byte[] blob) {
        writeRms("OnlineOps", blob == null ? new byte[0] : blob);
    }

    private byte[] readOnlineOps() {
        return readRms("OnlineOps");
    }

    private void writePushNotifications(byte[] blob) {
        writeRms("PushNotifications", blob == null ? new byte[0] : blob);
    }

    private void applyPushNotifications(byte[] data) {
        // The bytes are decoded with the platform default charset, the same one emptyPayload uses
        // to encode. An empty or null blob is ignored, and a parse failure is logged and swallowed
        // so the rest of loadFromSnapshots continues.
        if (data != null && data.length >= 1) {
            try {
                String json = new String(data);
                OnlineUtils.loadLocalPush(json);
                MiscUtils.logTagged("PushNotifications", "Initialized correctly the PushNotifications from " + json);
            } catch (Exception e) {
                MiscUtils.logTagged("PushNotifications", "Error while initializing PushNotifications from byte[] data");
            }
        }
    }

    public byte[] readPushNotifications() {
        return readRms("PushNotifications");
    }

    /**
     * Decides whether a downloaded save should replace local state and reports through callback.
     * It reports -1 to keep local when there is no data or an exception occurs, and error -6 when
     * minimum sizes fail. It reports 1 after the remote data has been applied and written locally.
     * Otherwise it returns the comparison result 0, -1 or 2 without touching local state. Hard
     * data are compared first, and soft data only break a tie.
     */
    public void loadFromCloud(byte[][] components, RequestCallback callback) {
        byte[] prevBallData;
        if (components == null || components.length < 1) {
            MiscUtils.logTagged("CLOUD-SAVE", "No data. Getting local");
            callback.onSuccess(new Integer(-1));
            return;
        }
        try {
            // Indices follow the order in which saveToCloud builds its array. Components past the
            // array's end read as null, so a shorter save is still accepted and its missing parts
            // are later reset or kept by their loaders.
            byte[] system = components.length < 1 ? null : components[0];
            byte[] economy = components.length < 2 ? null : components[1];
            byte[] profile = components.length < 3 ? null : components[2];
            byte[] world = components.length < 4 ? null : components[3];
            byte[] districts = components.length < 5 ? null : components[4];
            byte[] neighbourhoods = components.length < 6 ? null : components[5];
            byte[] events = components.length < 7 ? null : components[6];
            byte[] prevFlags = components.length < 8 ? null : components[7];
            byte[] prevboosts = components.length < 9 ? null : components[8];
            byte[] prevRewards = components.length < 10 ? null : components[9];
            byte[] prevMedals = components.length < 11 ? null : components[10];
            byte[] prevLb = components.length < 12 ? null : components[11];
            byte[] prevReliable = components.length < 13 ? null : components[12];
            byte[] prevEvents = components.length < 14 ? null : components[13];
            byte[] prevAchievements = components.length < 15 ? null : components[14];
            byte[] prevMessages = components.length < 16 ? null : components[15];
            byte[] prevTutorial = components.length < 17 ? null : components[16];
            byte[] prevBadges = components.length < 18 ? null : components[17];
            byte[] prevShopStates = components.length < 19 ? null : components[18];
            byte[] prevFriends = components.length < 20 ? null : components[19];
            byte[] prevScores = components.length < 21 ? null : components[20];
            byte[] prevPush = components.length < 22 ? null : components[21];
            byte[] prevMissionFlags = components.length < 23 ? null : components[22];
            if (components.length < 24) {
                prevBallData = null;
            } else {
                prevBallData = components[23];
            }
            // A downloaded part that is smaller than the current data of its kind is rejected
            // before anything is compared.
            if (!meetsMinimums(prevFlags, prevRewards, prevMedals, prevBadges, prevMissionFlags, profile)) {
                MiscUtils.logTagged("CLOUD-SAVE", "No minimums fail");
                callback.error(-6);
                return;
            }
            // The inventory is rebuilt from components 7 to 10 and 17, the same set readInventory
            // uses.
            int cmp = compareHardData(system, economy, profile, world, districts, neighbourhoods, events, InventoryManager.loadInventory(prevFlags, prevboosts, prevRewards, prevMedals, prevBadges), prevTutorial, callback);
            MiscUtils.logTagged("CLOUD-SAVE", "Compared Hard with local: " + cmp);
            if (cmp == 2) {
                cmp = compareSoftData(system, economy, profile, world, districts, neighbourhoods, events, callback);
                MiscUtils.logTagged("CLOUD-SAVE", "Compared Soft with local: " + cmp);
            }
            // Only a clear remote lead replaces local data. A conflict, a local lead or equality
            // is handed back for the caller to decide.
            if (cmp == 1) {
                MiscUtils.logTagged("CLOUD-SAVE", "Keeping remote data");
                try {
                    loadFromSnapshots(system, economy, profile, world, districts, neighbourhoods, events, prevFlags, prevboosts, prevRewards, prevMedals, prevLb, prevReliable, prevEvents, prevAchievements, prevMessages, prevTutorial, prevBadges, prevShopStates, prevFriends, prevScores, prevPush, prevMissionFlags, prevBallData);
                    // Writes the applied state to the local records, so it also survives a
                    // restart.
                    saveAllComponents();
                    callback.onSuccess(new Integer(cmp));
                    return;
                } catch (Exception ex) {
                    MiscUtils.logTagged("CLOUD-SAVE", "Exception while loading: " + ex);
                    callback.onSuccess(new Integer(-1));
                    return;
                }
            }
            MiscUtils.logTagged("CLOUD-SAVE", "Returning other compared data: " + cmp);
            callback.onSuccess(new Integer(cmp));
        } catch (Exception ex2) {
            MiscUtils.logTagged("CLOUD-SAVE", "Exception. Getting local: " + ex2);
            ex2.printStackTrace();
            callback.onSuccess(new Integer(-1));
        }
    }

    private byte[] emptyPayload() {
        // The two bytes of an empty JSON object. Both save paths store this as the
        // push-notification part, so {} is what comes back on load.
        return "{}".getBytes();
    }

    public void applyChatState(byte[] blob) {
        // Loads the leaderboard blob, component 11, and refreshes scores, ignoring any exception
        // from the refresh. LeaderboardManager.enabled ends up false when a blob was loaded and
        // true when there was none.
        if (blob != null) {
            LeaderboardManager.getInstance().loadFromBytes(blob);
            try {
                LeaderboardManager.refreshScores();
            } catch (Exception e) {
            }
            LeaderboardManager.enabled = false;
            return;
        }
        LeaderboardManager.enabled = true;
    }

    /**
     * Unlike loadFromCloud, this applies the downloaded save without comparing it with local data,
     * provided the minimum sizes hold. Both the failing and the succeeding path reset the rate
     * prompt's launch count and write the current state to the local records; on failure that is
     * the unchanged local state. Any exception reports error -5.
     */
    public void loadCloudSnapshot(byte[][] components, RequestCallback callback) {
        byte[] prevBallData;
        if (components == null || components.length < 1) {
            callback.onSuccess(new Integer(-1));
            return;
        }
        byte[] system = components.length < 1 ? null : components[0];
        byte[] economy = components.length < 2 ? null : components[1];
        byte[] profile = components.length < 3 ? null : components[2];
        byte[] world = components.length < 4 ? null : components[3];
        byte[] districts = components.length < 5 ? null : components[4];
        byte[] neighbourhoods = components.length < 6 ? null : components[5];
        byte[] events = components.length < 7 ? null : components[6];
        byte[] prevFlags = components.length < 8 ? null : components[7];
        byte[] prevboosts = components.length < 9 ? null : components[8];
        byte[] prevRewards = components.length < 10 ? null : components[9];
        byte[] prevMedals = components.length < 11 ? null : components[10];
        byte[] prevLb = components.length < 12 ? null : components[11];
        byte[] prevReliable = components.length < 13 ? null : components[12];
        byte[] prevEvents = components.length < 14 ? null : components[13];
        byte[] prevAchievements = components.length < 15 ? null : components[14];
        byte[] prevMessages = components.length < 16 ? null : components[15];
        byte[] prevTutorial = components.length < 17 ? null : components[16];
        byte[] prevBadges = components.length < 18 ? null : components[17];
        byte[] prevShopStates = components.length < 19 ? null : components[18];
        byte[] prevFriends = components.length < 20 ? null : components[19];
        byte[] prevScores = components.length < 21 ? null : components[20];
        byte[] prevPush = components.length < 22 ? null : components[21];
        byte[] prevMissionFlags = components.length < 23 ? null : components[22];
        if (components.length < 24) {
            prevBallData = null;
        } else {
            prevBallData = components[23];
        }
        try {
            if (!meetsMinimums(prevFlags, prevRewards, prevMedals, prevBadges, prevMissionFlags, profile)) {
                MiscUtils.logTagged("CLOUD-SAVE", "No minimums fail");
                RatePromptTimer.getInstance().resetLaunchCount();
                getInstance().saveAllComponents();
                callback.onSuccess(null);
                return;
            }
            loadFromSnapshots(system, economy, profile, world, districts, neighbourhoods, events, prevFlags, prevboosts, prevRewards, prevMedals, prevLb, prevReliable, prevEvents, prevAchievements, prevMessages, prevTutorial, prevBadges, prevShopStates, prevFriends, prevScores, prevPush, prevMissionFlags, prevBallData);
            RatePromptTimer.getInstance().resetLaunchCount();
            // Both branches save; a present callback then receives success with a null result.
            if (callback != null) {
                getInstance().saveAllComponents();
                callback.onSuccess(null);
                return;
            }
            saveAllComponents();
        } catch (Exception ex) {
            callback.error(-5);
        }
    }

    /**
     * Hard currency is stored encrypted at OffsetsFour.HARD_CURRENCY in component 1. It returns
     * -1 when fewer than two components exist.
     */
    public static int loadMoney(byte[][] components) {
        int money;
        if (components != null && components.length >= 2) {
            MiscUtils.logTagged("CLOUD-SAVE", "Loading money: " + MiscUtils.decryptInt(GLLib.readInt(components[1], OffsetsFour.HARD_CURRENCY)));
            money = MiscUtils.decryptInt(GLLib.readInt(components[1], OffsetsFour.HARD_CURRENCY));
        } else {
            money = -1;
        }
        return money;
    }

    /**
     * Reads the level from the profile component; fewer than three components give -1.
     */
    public static int loadLevel(byte[][] components) {
        int level;
        if (components != null && components.length >= 3) {
            level = PlayerProfile.readLevel(components[2]);
            MiscUtils.logTagged("CLOUD-SAVE", "Loading level: " + level);
        } else {
            level = -1;
        }
        return level;
    }

    /**
     * Reads the version from the profile component; fewer than three components give the string
     * OLD.
     */
    public static String loadGameVersion(byte[][] components) {
        String version;
        if (components != null && components.length >= 3) {
            version = PlayerProfile.readGameVersion(components[2]);
            MiscUtils.logTagged("CLOUD-SAVE", "Game version of savegame: " + version);
        } else {
            version = "OLD";
        }
        return version;
    }

    /**
     * Reads the star count from the profile component; fewer than three components give -1.
     */
    public static int loadStars(byte[][] components) {
        int stars;
        if (components != null && components.length >= 3) {
            stars = PlayerProfile.readStars(components[2]);
            MiscUtils.logTagged("CLOUD-SAVE", "Loading number of stars: " + stars);
        } else {
            stars = -1;
        }
        return stars;
    }

    /**
     * Builds the inventory map from components 7, 8, 9, 10 and 17 (sticks SP, sticks MP, powerups,
     * chat packs and tables), passing null for any that are absent.
     */
    public static HashMap<Long, Integer> readInventory(byte[][] components) {
        return components == null ? InventoryManager.loadInventory(null, null, null, null, null)
                : InventoryManager.loadInventory(components.length < 8 ? null : components[7], components.length < 9 ? null : components[8],
                components.length < 10 ? null : components[9], components.length < 11 ? null : components[10], components.length >= 18 ? components[17] : null);
    }

    /**
     * Fills entries 0 to 6 with isComponentOk and stops at the first false; later entries keep
     * Java's default false. If entry 2 fails, entries 3 to 6 are false without being checked. Null
     * components give null rather than an array.
     */
    public static boolean[] checkComponents(byte[][] components) {
        if (components != null) {
            boolean[] ok = new boolean[7];
            for (int i = 0; i < ok.length; i++) {
                ok[i] = isComponentOk(components, i);
                if (!ok[i]) {
                    return ok;
                }
            }
            return ok;
        }
        return null;
    }

    /**
     * Private, so create() is the only way to obtain the instance.
     */
    private CloudSaveManager() {
    }

    /**
     * The synchronized method and the inner block lock the same class monitor, so the block is
     * re-entered without waiting. A second call reports an error and keeps the first instance.
     */
    public static synchronized void create() {
        synchronized (CloudSaveManager.class) {
            if (instance == null) {
                instance = new CloudSaveManager();
            } else {
                GLLib.reportError(instance.getClass().getName() + " singleton already created.");
            }
        }
    }

    public static CloudSaveManager getInstance() {
        return instance;
    }

    /**
     * When the last writes succeeded and the call comes from the background, the Achievements
     * record is cleared. A pending write error is shown only once layers are loaded; until then
     * the flag stays set and the clear is skipped too.
     */
    public void checkRmsState(boolean fromBackground) {
        if (!this.rmsWriteError && fromBackground) {
            clearAchievements();
        }
        if (this.rmsWriteError && LayerManager.isLoaded()) {
            LayerManager.showSaveError();
            this.rmsWriteError = false;
        }
    }

    /**
     * Takes the characters at positions 0, 2 and 4 of the app version, so a version such as 1.2.3
     * gives 123; the string needs at least five characters. A parse failure leaves rmsVersion
     * unchanged. A missing version sets it to 0 and quits the app.
     */
    public static void initRmsVersion() {
        MiscUtils.logMessage("RMS_InitVersion");
        String midletVersion = MiscUtils.getMidletVersion();
        if (midletVersion != null) {
            String midletVersion2 = "" + midletVersion.charAt(0) + midletVersion.charAt(2) + midletVersion.charAt(4);
            try {
                rmsVersion = Integer.parseInt(midletVersion2);
                MiscUtils.logMessage("RMS_InitVersion RMS_CURRENT_VERSION: " + rmsVersion);
                return;
            } catch (NumberFormatException e) {
                MiscUtils.logMessage("Error parsing version");
                return;
            }
        }
        MiscUtils.logEvent(false, "MIDlet-Version not set");
        rmsVersion = 0;
        GLLib.quitApp();
    }

    public int readIntAt(int position, byte[] blob) {
        return GLLib.readInt(blob, position);
    }

    /**
     * Applies a system blob to language, sound, rate prompt, online and tracking settings. With
     * isOnline true, the rate prompt, pending ban clear, push and invite flags and the timestamp
     * are left as they are. Guarded fields are read only when the blob reaches their offset, so an
     * older blob keeps current values there, except that cloud-save blocking and ready fall back
     * to false. A null blob restores defaults.
     */
    public void loadSystem(byte[] data, boolean isOnline) {
        MiscUtils.logTagged("CLOUD-SAVE", "Started LoadSystem");
        if (data == null) {
            MiscUtils.logMessage("LoadSystem data null");
        } else {
            MiscUtils.logMessage("LoadSystem data.length: " + data.length);
            MiscUtils.logMessage("LoadSystem\tRMS_SIZE: " + ResourceOffsets.SIZE);
            MiscUtils.logMessage("LoadSystem RMS_VERSION: " + readIntAt(0, data));
            MiscUtils.logMessage("LoadSystem RMS_CURRENT_VERSION: " + rmsVersion);
        }
        if (data != null) {
            // A blob shorter than the current layout that also carries a lower version than
            // rmsVersion counts as an update from retail. Tracking, age, gender and the ban-dialog
            // flag are then not read, and the rate prompt is unpaused.
            if (data.length < ResourceOffsets.SIZE && readIntAt(0, data) < rmsVersion) {
                MiscUtils.logMessage("RMS_SystemLoad UPDATE FROM RETAIL");
                this.updateFromRetail = true;
                MultiplayerMenu2.showUnbanNotice = true;
            }
            int id = readIntAt(ResourceOffsets.LANGUAGE, data);
            // -1 means no language was stored, so the current one is kept.
            if (id != -1) {
                Strings.setLanguage(id);
            }
            SoundManager.setPlayVolume(readIntAt(ResourceOffsets.PLAY_VOLUME, data));
            SoundManager.setEffectVolume(readIntAt(ResourceOffsets.EFFECT_VOLUME, data));
            SoundManager.setSoundEnabled(GLLib.readByte(data, ResourceOffsets.SOUND_ENABLED) == 0 ? false : true);
            OnlineMatchState.getInstance().setCanInteract(GLLib.readByte(data, ResourceOffsets.CAN_INTERACT) == 0 ? false : true);
            OnlineMatchState.getInstance().setCanCancel(GLLib.readByte(data, ResourceOffsets.CAN_CANCEL) == 0 ? false : true);
            if (!isOnline) {
                IapManager.isEnabled();
                RatePromptTimer.getInstance().setPaused(GLLib.readByte(data, ResourceOffsets.RATE_PAUSED) == 0 ? false : true);
                RatePromptTimer.getInstance().setTimeLeftMs(GLLib.readLong(data, ResourceOffsets.RATE_TIME_LEFT));
                RatePromptTimer.getInstance().setRemainingCount(GLLib.readInt(data, ResourceOffsets.RATE_REMAINING));
                RatePromptTimer.getInstance().resetLaunchCount();
                OnlineManager.getInstance().setPendingBanClear(GLLib.readByte(data, ResourceOffsets.PENDING_BAN_CLEAR) == 0 ? false : true);
                // Bit 0 holds the push flag and bit 1 the invite mode, the same bits that
                // buildSystemSnapshot packs.
                byte pushMode = GLLib.readByte(data, ResourceOffsets.ONLINE_FLAGS);
                OnlineManager.getInstance();
                OnlineManager.setPushActive((pushMode & 1) != 0);
                OnlineManager.getInstance();
                OnlineManager.setInviteMode((pushMode & 2) != 0);
                getInstance().lastTimestamp = GLLib.readLong(data, ResourceOffsets.TIMESTAMP);
            }
            // The saved state is applied in both the online and the offline case.
            getInstance().savedState = GLLib.readByte(data, ResourceOffsets.SAVED_STATE);
            String eventMessage = "load rms Tracking.isInterruptTutorial=======================" + AnalyticsTracker.loadingDone;
            if (data.length > ResourceOffsets.KEEP_CACHE) {
                OnlineManager.getInstance().setKeepCache(GLLib.readInt(data, ResourceOffsets.KEEP_CACHE) != 0);
            }
            if (data.length > ResourceOffsets.FACEBOOK_LINKED) {
                OnlineManager.getInstance().setFacebookLinked(GLLib.readInt(data, ResourceOffsets.FACEBOOK_LINKED) != 0);
            } else {
                MiscUtils.logTagged("CLOUD-SAVE", "Could not load setEverConnectedToFacebook");
            }
            if (data.length > ResourceOffsets.SERVICE_LEVEL) {
                OnlineManager.getInstance().setServiceLevel(GLLib.readInt(data, ResourceOffsets.SERVICE_LEVEL));
            }
            if (data.length > ResourceOffsets.PRE_EVENTS_TIME) {
                OnlineManager.getInstance().setLastPreEvents(GLLib.readLong(data, ResourceOffsets.PRE_EVENTS_TIME));
            }
            if (data.length > ResourceOffsets.CLOUD_SAVE_BLOCKED) {
                OnlineManager.setCloudSaveBlocked(GLLib.readByte(data, ResourceOffsets.CLOUD_SAVE_BLOCKED) == 0 ? false : true);
            } else {
                OnlineManager.setCloudSaveBlocked(false);
            }
            if (data.length > ResourceOffsets.READY) {
                OnlineManager.ready = GLLib.readByte(data, ResourceOffsets.READY) != 0;
            } else {
                OnlineManager.ready = false;
            }
            if (!this.updateFromRetail) {
                if (data.length > ResourceOffsets.TRACKING_DISABLED) {
                    SplashState.trackingEnabled = GLLib.readByte(data, ResourceOffsets.TRACKING_DISABLED) == 0;
                }
                if (SplashState.trackingEnabled) {
                    if (data.length > ResourceOffsets.AGE) {
                        AgeGenderScreen.age = readIntAt(ResourceOffsets.AGE, data);
                    }
                    if (data.length > ResourceOffsets.GENDER) {
                        AgeGenderScreen.gender = readIntAt(ResourceOffsets.GENDER, data);
                    }
                }
                if (data.length > ResourceOffsets.BAN_DIALOG_SHOWN) {
                    OnlineManager.getInstance().banDialogShown = GLLib.readByte(data, ResourceOffsets.BAN_DIALOG_SHOWN) != 0;
                }
            } else {
                RatePromptTimer.getInstance().setPaused(false);
            }
        } else {
            missingSystemData = true;
            getInstance().restoreDefaults();
        }
        // Runs for both a loaded and a missing blob: with no known age, gift fetching is skipped.
        if (AgeGenderScreen.age <= 0) {
            MessengerManager.skipGiftFetch = true;
        }
    }

    /**
     * Arguments bind by position, not by name. Callers pass the neighbourhood blob sixth and the
     * event records seventh, and those are the layouts applyEventsData (OffsetsSeven.SIZE
     * entries) and applyInventoryItems (OffsetsFive.SIZE entries) parse.
     */
    public void loadFromSnapshots(byte[] system, byte[] economy, byte[] profile, byte[] world, byte[] districts, byte[] events, byte[] inventory, byte[] timers, byte[] boosts, byte[] rewards, byte[] medals, byte[] leaderboards, byte[] ops, byte[] onlineEvents, byte[] achievements, byte[] messages, byte[] tutorial, byte[] badges, byte[] shopState, byte[] friends, byte[] scores, byte[] pushNotifications, byte[] missionFlags, byte[] ballData) {
        // Local settings and the system blob come first. The world must be applied before
        // districts, neighbourhoods and events, because each of those walks the counts of the
        // world object that applyWorldData installs. The remaining loaders each take one blob and
        // decide for themselves whether null keeps or resets their part.
        loadLocalSettings();
        loadSystem(system, false);
        applyEconomyData(economy);
        applyProfileData(profile);
        applyWorldData(world);
        applyDistrictsData(districts);
        applyEventsData(events);
        applyInventoryItems(inventory);
        applyTimers(timers);
        applyBoosts(boosts);
        applyRewards(rewards);
        applyMedals(medals);
        applyBadges(badges);
        applyChatState(leaderboards);
        // The operation queue, online events, friends and scores are passed on without a null
        // check here.
        ReliableOperation.loadQueue(ops);
        OnlineManager.getInstance().loadConsultedData(onlineEvents);
        applyOnlineState(achievements);
        applyGameProgress(messages);
        applyTutorialData(tutorial);
        applyMissionFlags(missionFlags);
        applyTrackerData(ballData);
        applyEconomyBlob(shopState);
        FriendInfoStore.loadFromBytes(friends);
        ScoreManager.getInstance().deserialize(scores);
        applyPushNotifications(pushNotifications);
    }

    public void applyTutorialData(byte[] blob) {
        // A null blob leaves the tutorial state unchanged.
        MiscUtils.logTagged("LOAD-TUTORIAL", "Loading tutorial data: " + (blob != null));
        if (blob != null) {
            TutorialState.loadTutorial(blob);
        }
    }

    public void applyOnlineState(byte[] blob) {
        // A blob of four bytes or fewer, such as the one clearAchievements leaves behind, resets
        // achievements instead of loading them.
        if (blob != null && blob.length > 4) {
            AchievementManager.loadData(blob);
        } else {
            AchievementManager.reset();
        }
    }

    public void applyGameProgress(byte[] blob) {
        // A null blob leaves the messages unchanged.
        if (blob != null) {
            MessengerManager.loadMessages(blob);
        }
    }

    public void applyEconomyData(byte[] blob) {
        // Without a blob, both balances are set to zero.
        if (blob != null) {
            EconomyManager.getInstance().loadState(blob);
        } else {
            getInstance().resetEconomyData();
        }
    }

    public void applyProfileData(byte[] blob) {
        // A new profile is filled from the blob and installed in place of the old one. Without a
        // blob, resetLevelData installs a new default profile.
        if (blob != null) {
            PlayerProfile prof = new PlayerProfile(0, 0);
            prof.loadFromBytes(blob);
            ManagerHolder.setProfile(prof);
            return;
        }
        getInstance().resetLevelData();
    }

    public void applyEconomyBlob(byte[] blob) {
        // Receives component 18, the ShopLocalPromo record written from
        // ShopManager.serializeState. Null resets the shop slots through resetMissionData.
        if (blob != null) {
            ShopManager.loadCardsFromEmpty(blob);
        } else {
            resetMissionData();
        }
    }

    /**
     * District i is read from offset i * OffsetsThree.SIZE.
     */
    public void applyDistrictsData(byte[] blob) {
        if (blob != null) {
            byte[] tempDistrict = new byte[OffsetsThree.SIZE];
            for (int i = 0; i < ManagerHolder.getProvider().getDistrictCount(); i++) {
                GLLib.copyBytes(blob, OffsetsThree.SIZE * i, tempDistrict, 0, OffsetsThree.SIZE);
                ManagerHolder.getProvider().addDistrict(District.fromBytes(tempDistrict));
            }
        }
    }

    /**
     * Expects one OffsetsSeven.SIZE record per neighbourhood, ordered by district and then
     * neighbourhood.
     */
    public void applyEventsData(byte[] blob) {
        if (blob != null) {
            byte[] tempNeighbourhood = new byte[OffsetsSeven.SIZE];
            int pos = 0;
            for (int i = 0; i < ManagerHolder.getProvider().getDistrictCount(); i++) {
                for (int NI = 0; NI < ManagerHolder.getProvider().getDistrict((byte) i).getNeighbourhoodCount(); NI++) {
                    GLLib.copyBytes(blob, pos, tempNeighbourhood, 0, OffsetsSeven.SIZE);
                    ManagerHolder.getProvider().getDistrict((byte) i).addNeighbourhood(Neighbourhood.fromBytes(tempNeighbourhood));
                    pos += OffsetsSeven.SIZE;
                }
            }
        }
    }

    public void applyWorldData(byte[] blob) {
        // Replaces the whole world object, so districts, neighbourhoods and events must be applied
        // after this. Without a blob, a default world is built.
        if (blob != null) {
            ManagerHolder.setProvider(World.fromBytes(blob));
        } else {
            resetWorldData();
        }
    }

    public void resetLevelData() {
        ManagerHolder.setProfile(new PlayerProfile(1, 0));
    }

    public void resetEconomyData() {
        EconomyManager.getInstance().setBalances(0, 0);
    }

    /**
     * Builds the default world in three passes. Each pass reads its counts from objects added by
     * the pass before, so districts exist before neighbourhoods are counted and neighbourhoods
     * exist before events are.
     */
    public void resetWorldData() {
        ManagerHolder.setProvider(World.createDefault());
        for (int i = 0; i < ManagerHolder.getProvider().getDistrictCount(); i++) {
            ManagerHolder.getProvider().addDistrict(District.createFromId(i));
        }
        for (int i2 = 0; i2 < ManagerHolder.getProvider().getDistrictCount(); i2++) {
            for (int j = 0; j < ManagerHolder.getProvider().getDistrict((byte) i2).getNeighbourhoodCount(); j++) {
                ManagerHolder.getProvider().getDistrict((byte) i2).addNeighbourhood(Neighbourhood.create((byte) i2, (byte) j));
            }
        }
        for (int i3 = 0; i3 < ManagerHolder.getProvider().getDistrictCount(); i3++) {
            for (int j2 = 0; j2 < ManagerHolder.getProvider().getDistrict(i3).getNeighbourhoodCount(); j2++) {
                for (int k = 0; k < ManagerHolder.getProvider().getNeighbourhood(i3, j2).getEventCount(); k++) {
                    ManagerHolder.getProvider().getNeighbourhood(i3, j2).addEvent(Event.create(i3, j2, k));
                }
            }
        }
    }

    public void resetMissionData() {
        // Shared by resetGame and by applyEconomyBlob when no shop state was saved.
        ShopManager.resetCurrent();
        ShopManager.pickNextSlotA();
        ShopManager.pickNextSlotB();
        ShopManager.resetRefill();
        ShopManager.resetAll();
    }

    public void resetTutorialData() {
        TutorialState.resetTutorial();
    }

    /**
     * Returns every subsystem to its first-run state: settings, profile, economy, world, tutorial,
     * entities, shop lists reloaded from Ods, achievements, scores, leaderboard and messages. The
     * layers fetched by id must exist and be of the cast types, since they are used directly. Only
     * with save true is the reset state uploaded, with key RESET and a ResetCallback.
     */
    public void resetGame(boolean save) {
        this.resetInProgress = true;
        OnlineMatchState.getInstance().setCanInteract(true);
        AnimationTrack at = (AnimationTrack) LayerManager.getLayer(11);
        RewardMenu rw = (RewardMenu) LayerManager.getLayer(143);
        if (OnlineMatchState.getInstance().isCanInteract()) {
            at.applyRightOffsets();
            rw.applyMirroredPositions();
        } else {
            at.applyLeftOffsets();
            rw.applyBasePositions();
        }
        MiscUtils.logTagged("RESET", "Resetting game");
        setDefaults(false);
        resetLevelData();
        resetEconomyData();
        DistrictScreen.getInstance().reset();
        OnlineMatchState.resetAll();
        resetWorldData();
        resetTutorialData();
        EntityManager.resetEntities();
        ShopManager.initLists();
        // Lists are set up and cleared before the Ods loaders refill them.
        InventoryManager.clearLists();
        ShopManager.resetEquipped();
        ShopManager.loadToolsFromOds();
        ShopManager.loadPowerupsFromOds();
        ShopManager.loadBoostersFromOds();
        ShopManager.loadSticksFromOds();
        ShopManager.loadCardsFromOds();
        ShopManager.initStarterPackFromOds();
        ShopState.getInstance().reset();
        resetMissionData();
        AchievementManager.reset();
        ScoreManager.getInstance().loadEntries();
        LeaderboardManager.getInstance().clearEntries();
        MessengerManager.clearMessages();
        OnlineManager.setStoredCountry(null);
        if (save) {
            saveToCloudAsync("RESET", new ResetCallback(this));
        }
        MiscUtils.logTagged("RESET", "The game has been resetted");
        LevelSelectScreen2.cancelTween();
        ((CardDetailScreen) LayerManager.getLayer(95)).setSellMode(false);
        AnalyticsTracker.clearAll();
    }

    public void resetGameWithCallback() {
        resetGame(true);
    }

    public void restoreDefaults() {
        setDefaults(true);
    }

    public void loadSystemFromRms() {
        // Passes true, so the stored rate prompt, ban-clear, push and invite flags and timestamp
        // are not applied.
        byte[] s = instance.readSystem();
        loadSystem(s, true);
    }

    /**
     * Reads all 24 records in the same order as the cloud components and applies them through
     * loadFromSnapshots; only afterwards does loaded become true. initAnonymousSession sets the
     * CloudOps user id before any record is read.
     */
    public void loadAllComponents() {
        initAnonymousSession();
        loadFromSnapshots(instance.readSystem(), instance.readEconomy(), instance.readProfile(), instance.readWorld(), instance.readDistricts(), instance.readNeighbourhoods(), instance.readEvents(), instance.readSticksSP(), instance.readSticksMP(), instance.readPowerups(), instance.readChatPacks(), instance.readLeaderboard(), instance.readOnlineOps(), instance.readOnlineEvents(), instance.readAchievements(), instance.readCCInbox(), instance.readTutorial(), instance.readTables(), instance.readShopLocalPromo(), instance.readFriends(), instance.readArcadeStats(), instance.readPushNotifications(), instance.readStarterPack(), instance.readPlayerChat());
        loaded = true;
    }

    private void initAnonymousSession() {
        // The user id is the text anonymous: followed by the device id.
        CloudOps.setUserId("anonymous:" + Downloader.getDeviceId());
        OnlineManager.getInstance().refreshFederationData();
    }

    public void saveLocalSettings() {
        // Uses the OffsetsSix layout: level started at offset 0, then the loading flag and three
        // times at their named offsets, which loadLocalSettings reads back. The record goes
        // through writeRms, so it is dropped while savingToCloud is true.
        byte[] b = new byte[OffsetsSix.SIZE];
        GLLib.writeInt(b, 0, LevelSelectScreen.levelStarted);
        GLLib.writeByte(b, OffsetsSix.LOADING_DONE, (byte) (AnalyticsTracker.loadingDone ? 1 : 0));
        GLLib.writeLong(b, OffsetsSix.FIRST_STORED_TIME, firstStoredTime);
        GLLib.writeLong(b, OffsetsSix.SECOND_STORED_TIME, secondStoredTime);
        GLLib.writeLong(b, OffsetsSix.LAST_QUERY_TIME, OnlineManager.lastQueryTime);
        writeRms("Local", b);
    }

    public void loadLocalSettings() {
        byte[] b = readRms("Local");
        // Without a Local record, every field keeps its current value.
        if (b != null) {
            LevelSelectScreen.levelStarted = readIntAt(0, b);
            AnalyticsTracker.loadingDone = GLLib.readByte(b, OffsetsSix.LOADING_DONE) != 0;
            firstStoredTime = GLLib.readLong(b, OffsetsSix.FIRST_STORED_TIME);
            secondStoredTime = GLLib.readLong(b, OffsetsSix.SECOND_STORED_TIME);
            OnlineManager.lastQueryTime = GLLib.readLong(b, OffsetsSix.LAST_QUERY_TIME);
        }
    }

    public void writeSystem(byte[] data) {
        // Each record writer stores one blob under a fixed name. A null blob is skipped by
        // writeRms and leaves the old record in place.
        writeRms("System", data);
    }

    public void writeProfile(byte[] data) {
        writeRms("Profile", data);
    }

    public void writeEconomy(byte[] data) {
        writeRms("Economy", data);
    }

    public void writeWorld(byte[] data) {
        writeRms("World", data);
    }

    public void writeDistricts(byte[] data) {
        writeRms("Districts", data);
    }

    public void writeNeighbourhoods(byte[] data) {
        writeRms("Neighbourhoods", data);
    }

    public void writeEvents(byte[] data) {
        writeRms("Events", data);
    }

    public void writeSticksSP(byte[] data) {
        writeRms("SticksSP", data);
    }

    public void writeSticksMP(byte[] data) {
        writeRms("SticksMP", data);
    }

    public void writePowerups(byte[] data) {
        writeRms("Powerups", data);
    }

    public void writeChatPacks(byte[] data) {
        writeRms("ChatPacks", data);
    }

    public void writeTables(byte[] data) {
        writeRms("Tables", data);
    }

    public void writeAchievements(byte[] data) {
        writeRms("Achievements", data);
    }

    public void writeCCInbox(byte[] data) {
        writeRms("CCInbox", data);
    }

    public void writeTutorial(byte[] data) {
        writeRms("Tutorial", data);
    }

    public void writeShopLocalPromo(byte[] data) {
        writeRms("ShopLocalPromo", data);
    }

    public void writeFriends(byte[] data) {
        writeRms("Friends", data);
    }

    public void writeLeaderboard(byte[] data) {
        writeRms("Leaderboard", data);
    }

    public void writeArcadeStats(byte[] data) {
        writeRms("ArcadeStats", data);
    }

    public byte[] readSystem() {
        // Each reader returns null when the record cannot be opened or read, which the apply
        // methods treat as missing data.
        return readRms("System");
    }

    public byte[] readProfile() {
        return readRms("Profile");
    }

    public byte[] readEconomy() {
        return readRms("Economy");
    }

    public byte[] readWorld() {
        return readRms("World");
    }

    public byte[] readDistricts() {
        return readRms("Districts");
    }

    public byte[] readNeighbourhoods() {
        return readRms("Neighbourhoods");
    }

    public byte[] readEvents() {
        return readRms("Events");
    }

    public byte[] readSticksSP() {
        return readRms("SticksSP");
    }

    public byte[] readSticksMP() {
        return readRms("SticksMP");
    }

    public byte[] readPowerups() {
        return readRms("Powerups");
    }

    public byte[] readTables() {
        return readRms("Tables");
    }

    public byte[] readChatPacks() {
        return readRms("ChatPacks");
    }

    public byte[] readAchievements() {
        return readRms("Achievements");
    }

    public byte[] readCCInbox() {
        return readRms("CCInbox");
    }

    public byte[] readTutorial() {
        return readRms("Tutorial");
    }

    public byte[] readShopLocalPromo() {
        return readRms("ShopLocalPromo");
    }

    public byte[] readFriends() {
        return readRms("Friends");
    }

    public byte[] readLeaderboard() {
        return readRms("Leaderboard");
    }

    public byte[] readArcadeStats() {
        return readRms("ArcadeStats");
    }

    /**
     * Serialises settings in the layout that loadSystem reads, starting with rmsVersion at offset
     * 0. Bytes that are not written stay 0: age and gender when tracking is off, and the saved
     * state when it is -111. Every build also refreshes lastTimestamp to the current time.
     */
    public byte[] buildSystemSnapshot() {
        byte[] b = new byte[ResourceOffsets.SIZE];
        GLLib.writeInt(b, 0, rmsVersion);
        GLLib.writeInt(b, ResourceOffsets.LANGUAGE, Strings.getLanguage());
        GLLib.writeInt(b, ResourceOffsets.PLAY_VOLUME, SoundManager.getPlayVolume());
        GLLib.writeInt(b, ResourceOffsets.EFFECT_VOLUME, SoundManager.getEffectVolume());
        GLLib.writeInt(b, ResourceOffsets.XOR_KEY, MiscUtils.xorKey);
        GLLib.writeInt(b, ResourceOffsets.ROTATE_BITS, MiscUtils.rotateBits);
        GLLib.writeByte(b, ResourceOffsets.RATE_PAUSED, (byte) (RatePromptTimer.getInstance().isPaused() ? 1 : 0));
        GLLib.writeLong(b, ResourceOffsets.RATE_TIME_LEFT, RatePromptTimer.getInstance().getTimeLeftMs());
        GLLib.writeInt(b, ResourceOffsets.RATE_REMAINING, RatePromptTimer.getInstance().getRemainingCount());
        GLLib.writeByte(b, ResourceOffsets.PENDING_BAN_CLEAR, (byte) (OnlineManager.getInstance().isPendingBanClear() ? 1 : 0));
        GLLib.writeInt(b, ResourceOffsets.RESERVED, -1);
        GLLib.writeByte(b, ResourceOffsets.SOUND_ENABLED, (byte) (SoundManager.isPlaying() ? 1 : 0));
        GLLib.writeByte(b, ResourceOffsets.ONLINE_FLAGS, (byte) ((OnlineManager.isPushActive() ? 1 : 0) | 0 | (OnlineManager.isInviteMode() ? 2 : 0)));
        GLLib.writeByte(b, ResourceOffsets.CAN_CANCEL, (byte) (OnlineMatchState.getInstance().isCanCancel() ? 1 : 0));
        GLLib.writeByte(b, ResourceOffsets.CAN_INTERACT, (byte) (OnlineMatchState.getInstance().isCanInteract() ? 1 : 0));
        GLLib.writeInt(b, ResourceOffsets.KEEP_CACHE, OnlineManager.getInstance().isKeepCache() ? 1 : 0);
        GLLib.writeInt(b, ResourceOffsets.FACEBOOK_LINKED, OnlineManager.getInstance().isFacebookLinked() ? 1 : 0);
        GLLib.writeInt(b, ResourceOffsets.SERVICE_LEVEL, OnlineManager.getInstance().getServiceLevel());
        GLLib.writeLong(b, ResourceOffsets.PRE_EVENTS_TIME, OnlineManager.getInstance().getPreEventsTime());
        getInstance().lastTimestamp = GLLib.getCurrentTime();
        GLLib.writeLong(b, ResourceOffsets.TIMESTAMP, getInstance().lastTimestamp);
        if (getInstance().savedState != -111) {
            GLLib.writeByte(b, ResourceOffsets.SAVED_STATE, getInstance().savedState);
        }
        GLLib.writeByte(b, ResourceOffsets.CLOUD_SAVE_BLOCKED, (byte) (OnlineManager.isCloudSaveBlocked() ? 1 : 0));
        GLLib.writeByte(b, ResourceOffsets.READY, (byte) (OnlineManager.ready ? 1 : 0));
        // Stored inverted: 1 means tracking is off, and loadSystem turns tracking on when it reads
        // 0.
        GLLib.writeByte(b, ResourceOffsets.TRACKING_DISABLED, (byte) (SplashState.trackingEnabled ? 0 : 1));
        if (SplashState.trackingEnabled) {
            GLLib.writeInt(b, ResourceOffsets.AGE, AgeGenderScreen.age);
            GLLib.writeInt(b, ResourceOffsets.GENDER, AgeGenderScreen.gender);
        }
        GLLib.writeByte(b, ResourceOffsets.BAN_DIALOG_SHOWN, (byte) (OnlineManager.getInstance().banDialogShown ? 1 : 0));
        return b;
    }

    public byte[] getEconomySnapshot() {
        return EconomyManager.getInstance().saveState();
    }

    public byte[] getProfileSnapshot() {
        return ManagerHolder.getProfile().toBytes();
    }

    public void saveOnlineStored() {
        writeAchievements(AchievementManager.saveData());
    }

    public byte[] buildDistrictsBlob() {
        // District i occupies OffsetsThree.SIZE bytes at i * SIZE, the layout that
        // applyDistrictsData and isComponentOk read back.
        byte[] data = new byte[OffsetsThree.SIZE * ManagerHolder.getProvider().getDistrictCount()];
        byte[] tmp = new byte[OffsetsThree.SIZE];
        for (int i = 0; i < ManagerHolder.getProvider().getDistrictCount(); i++) {
            GLLib.copyBytes(ManagerHolder.getProvider().getDistrict((byte) i).toBytes(), 0, data, OffsetsThree.SIZE * i, OffsetsThree.SIZE);
        }
        return data;
    }

    public byte[] buildNeighbourhoodsBlob() {
        byte[] tmp = new byte[OffsetsSeven.SIZE];
        // Sized from the world's total neighbourhood count but filled district by district, so
        // that total has to equal the sum of the districts' counts for the layout to match
        // applyEventsData.
        byte[] data = new byte[OffsetsSeven.SIZE * ManagerHolder.getProvider().getNeighbourhoodCount()];
        int t = 0;
        for (int i = 0; i < ManagerHolder.getProvider().getDistrictCount(); i++) {
            District dist = ManagerHolder.getProvider().getDistrict((byte) i);
            for (int j = 0; j < dist.getNeighbourhoodCount(); j++) {
                GLLib.copyBytes(ManagerHolder.getProvider().getNeighbourhood((byte) i, (byte) j).toBytes(), 0, data, t, OffsetsSeven.SIZE);
                t += OffsetsSeven.SIZE;
            }
        }
        return data;
    }

    public byte[] buildInventoryBlob() {
        byte[] tmp = new byte[OffsetsFive.SIZE];
        // One OffsetsFive.SIZE record per event, in district, neighbourhood and event order. This
        // becomes component 6 and the Events record, read by applyInventoryItems,
        // compareEventsHard and checkLastComponent.
        byte[] data = new byte[OffsetsFive.SIZE * ManagerHolder.getProvider().getEventCount()];
        int t = 0;
        for (int i = 0; i < ManagerHolder.getProvider().getDistrictCount(); i++) {
            District dist = ManagerHolder.getProvider().getDistrict((byte) i);
            for (int j = 0; j < dist.getNeighbourhoodCount(); j++) {
                Neighbourhood neigh = dist.getNeighbourhood(j);
                for (int k = 0; k < neigh.getEventCount(); k++) {
                    GLLib.copyBytes(neigh.getEvent(k).toBytes(), 0, data, t, OffsetsFive.SIZE);
                    t += OffsetsFive.SIZE;
                }
            }
        }
        return data;
    }

    public byte[] buildWorldBlob() {
        return ManagerHolder.getProvider().toBytes();
    }

    public void saveAllComponents() {
        // Every blob is built before the first write, so all records reflect the same moment.
        // Index for index, these records hold the same data as the saveToCloud components, with
        // the Local settings record added.
        byte[] s = instance.buildSystemSnapshot();
        byte[] e = instance.getEconomySnapshot();
        byte[] p = instance.getProfileSnapshot();
        byte[] w = instance.buildWorldBlob();
        byte[] d = instance.buildDistrictsBlob();
        byte[] n = instance.buildNeighbourhoodsBlob();
        byte[] ev = instance.buildInventoryBlob();
        byte[] sp = ShopManager.serializeSticks();
        byte[] mp = ShopManager.serializeBoosters();
        byte[] ct = ShopManager.serializePowerups();
        byte[] ta = ShopManager.serializeCards();
        byte[] r = ShopManager.serializeTools();
        byte[] leaderboard = LeaderboardManager.getInstance().toBytes();
        byte[] onlineOps = ReliableOperation.serializeQueue();
        byte[] onlineEvents = OnlineManager.getInstance().serializeStored();
        byte[] achievements = AchievementManager.saveData();
        byte[] messages = MessengerManager.serializeMessages();
        byte[] tutorial = TutorialState.saveTutorial();
        byte[] localPromo = ShopManager.serializeState();
        byte[] friends = FriendInfoStore.toBytes();
        byte[] arcadeStats = ScoreManager.getInstance().serialize();
        byte[] pushNotifications = emptyPayload();
        byte[] shopState = ShopManager.serializeStarterPack();
        byte[] ballData = BallRegistry.toBytes();
        saveLocalSettings();
        instance.writeSystem(s);
        instance.writeEconomy(e);
        instance.writeProfile(p);
        instance.writeWorld(w);
        instance.writeDistricts(d);
        instance.writeNeighbourhoods(n);
        instance.writeEvents(ev);
        instance.writeSticksSP(sp);
        instance.writeSticksMP(mp);
        instance.writePowerups(ct);
        instance.writeChatPacks(r);
        instance.writeLeaderboard(leaderboard);
        instance.writeOnlineOps(onlineOps);
        instance.writeOnlineEvents(onlineEvents);
        instance.writeAchievements(achievements);
        instance.writeCCInbox(messages);
        instance.writeTutorial(tutorial);
        instance.writeTables(ta);
        instance.writeShopLocalPromo(localPromo);
        instance.writeFriends(friends);
        instance.writeArcadeStats(arcadeStats);
        instance.writePushNotifications(pushNotifications);
        instance.writeStarterPack(shopState);
        instance.writePlayerChat(ballData);
    }

    public void saveCCInbox() {
        // Rewrites only the messages record from the live messenger state; the other rewrite
        // helpers below do the same for their one record.
        byte[] b = MessengerManager.serializeMessages();
        instance.writeCCInbox(b);
    }

    public void saveOnlineEvents() {
        writeOnlineEvents(OnlineManager.getInstance().serializeStored());
    }

    public void rewriteSystem() {
        byte[] s = instance.buildSystemSnapshot();
        instance.writeSystem(s);
    }

    public void rewriteProfile() {
        byte[] p = instance.getProfileSnapshot();
        instance.writeProfile(p);
    }

    public void saveOnlineOps() {
        writeOnlineOps(ReliableOperation.serializeQueue());
    }

    public void rewriteFriends() {
        byte[] b = FriendInfoStore.toBytes();
        instance.writeFriends(b);
    }

    public void clearAchievements() {
        // The record ends up holding the second, four-byte buffer. applyOnlineState resets
        // achievements for blobs of four bytes or fewer, so the next load starts them afresh.
        byte[] b = new byte[131072];
        byte[] v = new byte[4];
        writeRms("Achievements", b);
        writeRms("Achievements", v);
    }

    /**
     * Open, write and close must each return 0. The first non-zero status is logged, sets
     * rmsWriteError and ends the write. Exceptions are printed but do not set the flag.
     */
    public void writeRms(String file, byte[] buffer) {
        if (savingToCloud) {
            MiscUtils.logMessage("Rms_WriteRMS: Can not save because of saving in cloud");
        } else if (buffer == null) {
            MiscUtils.logMessage("Rms_WriteRMS: Starting to SAVE RMS with name " + file + " and no data. Fail!");
        } else {
            MiscUtils.logMessage("Rms_WriteRMS: Starting to SAVE RMS with name " + file + " and size " + buffer.length);
            try {
                int result = CloudOps.openWrite(file);
                if (result != 0) {
                    MiscUtils.logMessage("Error: " + result);
                    this.rmsWriteError = true;
                    return;
                }
                int write = CloudOps.write(buffer, buffer.length);
                if (write != 0) {
                    MiscUtils.logMessage("Error: " + write);
                    this.rmsWriteError = true;
                    return;
                }
                int result2 = CloudOps.closeWrite(file, false);
                if (result2 != 0) {
                    MiscUtils.logMessage("Error: " + result2);
                    this.rmsWriteError = true;
                    return;
                }
                MiscUtils.logMessage("Rms_WriteRMS: Finished to SAVE RMS with name " + file + " and size " + buffer.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public byte[] readRms(String file) {
        // Data is returned only when open, read status and close all return 0; any other status,
        // or an exception, gives null.
        byte[] buffer = null;
        try {
            MiscUtils.logMessage("Rms_ReadRMS: Starting to LOAD RMS file: " + file);
            int result = CloudOps.openRead(file);
            if (result != 0) {
                MiscUtils.logMessage("Error: " + result);
            } else {
                buffer = CloudOps.readData();
                int readInt = CloudOps.getReadStatus();
                if (readInt != 0) {
                    MiscUtils.logMessage("Error: " + readInt);
                    buffer = null;
                } else {
                    int result2 = CloudOps.closeRead();
                    if (result2 != 0) {
                        MiscUtils.logMessage("Error: " + result2);
                        buffer = null;
                    } else {
                        MiscUtils.logMessage("Rms_ReadRMS: Finished to LOAD RMS file: " + file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    public void setDefaults(boolean isOnline) {
        // Restores default language, full volumes, sound on, a cleared rate prompt, push on,
        // invite off and service level 1, and refreshes lastTimestamp. resetGame calls it
        // directly, and restoreDefaults calls it when no system blob exists.
        Strings.setLanguage(Strings.getDefaultLanguage());
        IapManager.isEnabled();
        SoundManager.setPlayVolume(100);
        SoundManager.setEffectVolume(100);
        SoundManager.setSoundEnabled(true);
        RatePromptTimer.getInstance().setTimeLeftMs(0L);
        RatePromptTimer.getInstance().setRemainingCount(0);
        RatePromptTimer.getInstance().setPaused(false);
        RatePromptTimer.getInstance().setSuspended(false);
        RatePromptTimer.getInstance().updateLaunchCount(true);
        OnlineManager.getInstance().setPendingBanClear(false);
        OnlineManager.getInstance();
        OnlineManager.setPushActive(true);
        OnlineManager.getInstance();
        OnlineManager.setInviteMode(false);
        OnlineManager.getInstance().setFacebookLinked(false);
        OnlineManager.getInstance().setKeepCache(false);
        OnlineManager.getInstance().setServiceLevel(1);
        OnlineManager.ready = false;
        OnlineMatchState.getInstance().setCanInteract(true);
        OnlineMatchState.getInstance().setCanCancel(false);
        LeaderboardManager.enabled = true;
        getInstance().lastTimestamp = GLLib.getCurrentTime();
    }

    public void saveCloudWithKey(String prevKey) {
        // Uploads without reporting a result: the outcome goes to the shared NullCallback.
        saveToCloudAsync(prevKey, NullCallback.getInstance());
    }

    public void saveToCloudAsync(String prevKey, RequestCallback callback) {
        MiscUtils.logTagged("CLOUD-SAVE", "Will save in cloud...");
        // The standard online profile is loaded first; StandardProfileCallback receives the key
        // and the callback, which is passed twice.
        OnlineManager.getInstance().loadOnlineStd(new StandardProfileCallback(this, callback, prevKey, callback));
    }

    public final void saveToCloud(String prevKey, RequestCallback callback) {
        // The key is auto unless prevKey equals IAP ignoring case, in which case prevKey is used
        // exactly as given.
        String ckey = "auto";
        if (prevKey != null && "IAP".equals(prevKey.toUpperCase())) {
            ckey = prevKey;
        }
        MiscUtils.logTagged("CLOUD-SAVE", "Saving in cloud...");
        // A save already running gives error -1 and a prepared online manager gives -2. Nothing is
        // built in either case.
        if (savingToCloud) {
            callback.error(-1);
        } else if (OnlineManager.prepared) {
            callback.error(-2);
        } else {
            RequestCallback csc = callback == null ? CloudSaveCallback.getInstance() : callback;
            // Raised before the snapshot is built, so local record writes are suppressed from here
            // on; this method does not lower it again.
            savingToCloud = true;
            ProfileSyncCallback onlineCallback = new ProfileSyncCallback(this, csc);
            MiscUtils.logTagged("CLOUD-SAVE", "Saving savegame in GLCloud");
            byte[] system = instance.buildSystemSnapshot();
            byte[] economy = instance.getEconomySnapshot();
            byte[] profile = instance.getProfileSnapshot();
            byte[] world = instance.buildWorldBlob();
            byte[] districts = instance.buildDistrictsBlob();
            byte[] neighbourhoods = instance.buildNeighbourhoodsBlob();
            byte[] events = instance.buildInventoryBlob();
            byte[] sticksSP = ShopManager.serializeSticks();
            byte[] sticksMP = ShopManager.serializeBoosters();
            byte[] prevPowerups = ShopManager.serializePowerups();
            byte[] prevChatPacks = ShopManager.serializeTools();
            byte[] prevLb = LeaderboardManager.getInstance().toBytes();
            byte[] prevReliable = ReliableOperation.serializeQueue();
            byte[] prevTutorial = TutorialState.saveTutorial();
            byte[] prevAchievements = AchievementManager.saveData();
            byte[] prevMessages = MessengerManager.serializeMessages();
            byte[] prevTables = ShopManager.serializeCards();
            byte[] prevShopPromo = ShopManager.serializeState();
            byte[] prevFriends = FriendInfoStore.toBytes();
            byte[] prevScores = ScoreManager.getInstance().serialize();
            byte[] prevMiniGame = BallRegistry.toBytes();
            // Index order: 0 system, 1 economy, 2 profile, 3 world, 4 districts, 5 neighbourhoods,
            // 6 events, 7 sticks SP, 8 sticks MP, 9 powerups, 10 chat packs, 11 leaderboard, 12
            // operation queue, 13 online events, 14 achievements, 15 messages, 16 tutorial, 17
            // tables, 18 shop state, 19 friends, 20 scores, 21 push, 22 starter pack, 23 ball
            // data. loadFromCloud unpacks the same order.
            byte[][] components = {system, economy, profile, world, districts, neighbourhoods, events, sticksSP, sticksMP, prevPowerups, prevChatPacks, prevLb, prevReliable, OnlineManager.getInstance().serializeStored(), prevAchievements, prevMessages, prevTutorial, prevTables, prevShopPromo, prevFriends, prevScores, emptyPayload(), ShopManager.serializeStarterPack(), prevMiniGame};
            int size = totalSize(components);
            MiscUtils.logTagged("CLOUD-SAVE", "Going to save " + components.length + " components with a size of " + size);
            for (int i = 0; i < components.length; i++) {
                MiscUtils.logTagged("CLOUD-SAVE", "Component " + i + ". Size " + (components[i] != null ? components[i].length : 0));
            }
            // The federation worker stores the chunks under the name from buildSaveName, with
            // ProfileSyncCallback wrapping the chosen callback.
            OnlineManager.federationWorker.storeSaveGameChunks(components, buildSaveName(ckey, size), onlineCallback);
        }
    }
}
