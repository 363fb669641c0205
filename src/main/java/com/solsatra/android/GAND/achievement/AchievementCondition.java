/*
 * Base for one achievement requirement. Achievement.onEvent calls evaluate only for events equal
 * to conditionType, and applyCompletion calls reset on every condition.
 */
package com.solsatra.android.GAND.achievement;

public abstract class AchievementCondition
{
    public int conditionType;

    protected int progressCode;

    public boolean active = false;

    public boolean satisfied = false;

    protected boolean completed;

    public boolean isCompleted()
    {
        return completed;
    }

    public abstract int evaluate(Object param, Object param2);

    public abstract void reset(boolean param);
}
