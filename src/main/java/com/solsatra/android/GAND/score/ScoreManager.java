/*
 * Keeps one process-wide list of score entries, keyed by world, level and stage ids and carrying a
 * mode value, and tracks one entry as the current run. loadEntries builds the list with zero
 * scores from the world's districts, neighbourhoods and events. deserialize rebuilds it from
 * fixed-size byte records that serialize writes. startRun picks the running entry, and updateScore
 * and getRunScore then act on it. running points at an object inside the list, so after the list
 * is refilled startRun must be called again to point at one of the new entries.
 */
package com.solsatra.android.GAND.score;

import com.solsatra.android.GAND.world.District;
import com.solsatra.android.GAND.world.Neighbourhood;
import com.solsatra.android.GAND.world.World;
import com.solsatra.android.GAND.util.Dimension;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OffsetsTwo;
import com.solsatra.android.GAND.score.entry.ScoreEntry;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.gllib.GLLib;

import java.util.ArrayList;

public class ScoreManager {
    /**
     * Created on first use by getInstance and shared by every caller afterwards.
     */
    private static ScoreManager instance = null;
    private ArrayList<ScoreEntry> entries;
    /**
     * Null until startRun finds a match; a startRun call with no match sets it back to null.
     */
    private ScoreEntry running;
    /**
     * Set only by deserialize: true after non-null data, false for null. loadEntries leaves it
     * unchanged.
     */
    private boolean loaded;

    private ScoreManager() {
        entries = new ArrayList<ScoreEntry>();
    }

    /**
     * Linear scan that returns the first entry matching all three ids; the mode is not compared,
     * so if two entries share the ids the earlier one wins. Logs and returns null when nothing
     * matches.
     */
    private ScoreEntry findEntry(short worldId, short levelId, short eventId)
    {
        int n = entries.size();
        for(int i = 0; i < n; ++i) {
            ScoreEntry entry = entries.get(i);
            if(   entry.getWorldId() == worldId
                    && entry.getLevelId() == levelId
                    && entry.getStageId() == eventId
              )
            {
                return entry;
            }
        }
        MiscUtils.logEvent(false, "Tried to find an entry but couldn't!");
        return null;
    }

    /**
     * Synchronized so that two threads making the first call at once still create only one
     * instance.
     */
    public static synchronized ScoreManager getInstance()
    {
        if(instance == null) {
            instance = new ScoreManager();
        }

        return instance;
    }

    /**
     * Returns -1 when no entry matches, which keeps it distinct from a stored score of 0.
     */
    public int scoreOf(short worldId, short levelId, short eventId)
    {
        ScoreEntry entry = findEntry(worldId, levelId, eventId);
        if(entry != null) {
            return entry.getScore();
        }
        return -1;

    }

    public void startRun(short worldId, short levelId, short eventId)
    {
        running = findEntry(worldId, levelId, eventId);
    }

    /**
     * Keeps only a higher score and returns true only when it raised the stored one. With a stored
     * 120, an update of 150 stores 150 and returns true, while 120 or 100 return false and change
     * nothing. Also returns false when no run is set.
     */
    public boolean updateScore(int score)
    {
        MiscUtils.logEvent(running != null,
                "Can't set a score if nothing is running! Why is nothing running?");
       if(running != null) {
           if (running.getScore() < score) {
               running.setScore(score);
               return true;
           }
       }
       return false;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    /**
     * Each entry becomes one OffsetsTwo.SIZE-byte record: world, level and stage ids and the mode
     * as shorts, and the score as an int, each at its OffsetsTwo offset. An empty list gives an
     * empty array. offset is recomputed from i so that record i+1 starts exactly SIZE bytes after
     * record i.
     */
    public byte[] serialize()
    {
        byte[] result = new byte[OffsetsTwo.SIZE * entries.size()];
        int offset = 0;

        int n = entries.size();
        for(int i = 0; i < n; ++i) {
            ScoreEntry entry = entries.get(i);
            GLLib.writeShortAt(result, offset, entry.getWorldId());
            GLLib.writeShortAt(result, offset + OffsetsTwo.offset1, entry.getLevelId());
            GLLib.writeShortAt(result, offset + OffsetsTwo.offset2, entry.getStageId());
            GLLib.writeShortAt(result, offset + OffsetsTwo.offset3, entry.getModeId());
            GLLib.writeIntAt(result, offset + OffsetsTwo.offset4, entry.getScore());
            offset = OffsetsTwo.SIZE * (i + 1);
        }
        return result;
    }
    /**
     * Null data leaves the current list untouched and only clears loaded; otherwise the list is
     * replaced. The record count is length / SIZE with integer division, so trailing bytes that do
     * not fill a whole record are ignored. For example, 2*SIZE+3 bytes give two entries.
     */
    public void deserialize(byte[] data)
    {
        if(data == null) {
            loaded = false;
            return;
        }

        entries.clear();
        int offset = 0;
        int n = data.length / OffsetsTwo.SIZE;
        for(int i = 0; i < n; ++i) {
            short worldId = GLLib.readShortAt(data, offset);
            short levelId = GLLib.readShortAt(data, offset + OffsetsTwo.offset1);
            short eventId = GLLib.readShortAt(data, offset + OffsetsTwo.offset2);
            short mode = GLLib.readShortAt(data, offset + OffsetsTwo.offset3);
            int score = GLLib.readIntAt(data, offset + OffsetsTwo.offset4);
            entries.add(
                    new ScoreEntry(worldId, levelId, eventId, mode, score));
            offset = OffsetsTwo.SIZE * (i + 1);
        }
        loaded = true;
    }

    /**
     * Discards all stored scores and rebuilds the list, using the loop counters i, j and k as
     * world, level and stage ids. Each new entry starts at score 0.
     */
    public void loadEntries()
    {
        entries.clear();
        World world = ManagerHolder.getProvider();
        for(short i = 0; i < world.getDistrictCount(); ++i) {
            District district = world.getDistrict(i);
            Dimension item = DistrictScreen.createItemView(i);

            // The layer is chosen by the item view's width, and each neighbourhood's slot is taken
            // at the view's height plus the neighbourhood index j.
            GuiLayer layer = LayerManager.getLayer(item.width);
            for(short j = 0; j < district.getNeighbourhoodCount(); ++j) {
                Neighbourhood hood = district.getNeighbourhood(j);
                MissionSlot neighbourhoodSlot =
                        layer.getTrickShotButtonEx(item.height + j);
                for(short k = 0; k < hood.getEventCount(); ++k) {
                    // Only slots of kind 5 keep a score
                    if(neighbourhoodSlot.getKind(k) == 5) {
                        // The mode is the slot's getIntValueA for event k, narrowed to a short.
                        entries.add(new ScoreEntry(i, j, k,
                                (short)neighbourhoodSlot.getIntValueA(k), 0));
                    }
                }
            }
        }
    }

    /**
     * Returns -1 when nothing is running.
     */
    public int getRunScore()
    {
        MiscUtils.logEvent(running != null,
                "Can't get a score if nothing is running! Why is nothing running?");
        return running != null ? running.getScore() : -1;
    }
}
