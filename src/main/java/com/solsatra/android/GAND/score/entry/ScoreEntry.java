/*
 * One score record. World, level and stage ids and a mode are fixed at construction; only the
 * score can change. ScoreManager matches entries on the three ids, writes all four shorts and the
 * score into its byte records, and raises scores through setScore.
 */
package com.solsatra.android.GAND.score.entry;

public class ScoreEntry {
    private short worldId;
    private short levelId;
    private short stageId;
    private short modeId;
    private int score;

    public ScoreEntry(short worldId, short levelId, short stageId, short modeId, int score) {
        this.worldId = worldId;
        this.levelId = levelId;
        this.stageId = stageId;
        this.modeId = modeId;
        this.score = score;
    }

    /**
     * Sets the score without any check; the higher-only rule is kept by ScoreManager.updateScore.
     */
    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public short getWorldId() {
        return worldId;
    }

    public short getLevelId() {
        return levelId;
    }

    public short getStageId() {
        return stageId;
    }

    public short getModeId() {
        return modeId;
    }
}
