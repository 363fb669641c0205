/*
 * Base for every element loaded from quest data. loadStep copies one record into a flat values
 * array, and subclasses read their parameters back by index through getValue while supplying
 * handleEvent and a kind code.
 */
package com.solsatra.android.GAND.quest;

abstract class Step {
    protected QuestSequence subQuest = null;
    protected Quest quest = null;
    /**
     * values[0] is the step type, 1 to 3 are the header shorts, 4 is the data count, and 5 onward
     * is the data; a count of 2 gives a 7-element array.
     */
    protected int[] values;
    private int stepType;

    // Reads a header of four shorts, the last one giving how many data shorts follow.
    public static void loadStep(ByteReader byteReader, Step step, int stepType, Quest quest, QuestSequence questSequence) {
        int i = 0;
        short value1 = byteReader.readShort();
        short value2 = byteReader.readShort();
        short value3 = byteReader.readShort();
        short dataCount = byteReader.readShort();
        step.values = new int[(dataCount + 5)];
        step.stepType = stepType;
        step.values[0] = stepType;
        step.values[1] = value1;
        step.values[2] = value2;
        step.values[3] = value3;
        step.values[4] = dataCount;
        step.subQuest = questSequence;
        step.quest = quest;
        for (; i < dataCount; i++) {
            step.values[i + 5] = byteReader.readShort();
        }
    }

    int getValue(int index) {
        return this.values[index];
    }

    abstract boolean handleEvent(EntityManager entityManager);

    abstract int getKind();

    int getStepType() {
        return this.stepType;
    }

    /**
     * The id is the first data short, so on a step with no data this index is past the array end
     * and throws.
     */
    public int getId() {
        return this.values[5];
    }
}
