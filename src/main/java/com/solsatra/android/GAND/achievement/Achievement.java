/*
 * Holds one achievement built from a definition table in AchievementManager. The header entry
 * supplies the reward and display fields, and each later entry becomes an AchievementCondition
 * subclass chosen by its kind code. AchievementManager.dispatchEvent passes game events to
 * onEvent. onEvent forwards them to the conditions whose conditionType matches and turns their
 * results into completion (0), failure (2) or no change (1). The completed flag, the
 * reward-claimed flag and the stored progress code are what save writes and what
 * AchievementManager.loadData feeds back into the constructor. claimReward grants the reward,
 * marks it claimed and writes the whole achievement set to cloud save.
 */
package com.solsatra.android.GAND.achievement;

import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.OffsetsOne;
import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.AchievementPanel;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.gllib.GLLib;

import java.util.ArrayList;
import java.util.ListIterator;

public class Achievement
{
    /**
     * Built once from the definition's condition entries. onEvent, allConditionsMet,
     * allRewardsClaimed, isAvailableTo and getMinProgress all scan it in list order.
     */
    private ArrayList<AchievementCondition> conditions = new ArrayList<AchievementCondition>();

    private boolean completed;

    private boolean rewardClaimed;

    /**
     * Kept in the form MiscUtils.encryptInt produces. getProgress decodes it, while save writes it
     * unchanged.
     */
    private int progressCode;

    /**
     * Taken from header field 11 equal to 1. refresh passes it as the instant flag, so a hidden
     * achievement has its progress zeroed on every refresh.
     */
    private boolean hidden;

    private int type;

    /**
     * Encoded target count of the first condition with a positive count, or 0 when there is none.
     * getDisplayProgress decodes it.
     */
    private int displayItemId;

    private int rewardTextId;

    private int achievementId;

    private int rewardAmount;

    private int typeCode;

    private int rewardGold;

    /**
     * Selects how claimReward pays out: 1 gives gold, 2 to 4 give a shop item in different slots,
     * and any other value gives nothing.
     */
    private int rewardType;

    private int rewardItemId;

    private int category;

    private int subCategory;

    // Set when the category is listed in AchievementManager.noDisplayCodes
    public boolean hiddenFromList = false;

    /**
     * def indexes AchievementManager's definition table, so create must have run and the
     * definitions must already be loaded. progress arrives already encoded, matching what save
     * writes.
     */
    public Achievement(int def, int progress, int achievementId)
    {
        // Entry 0 of a definition is the achievement header, and fields 5 to 14 of it are read
        // here.
        rewardType = AchievementManager.getDefinitionValue(def, 0, 12);
        rewardItemId = AchievementManager.getDefinitionValue(def, 0, 13);
        rewardGold = AchievementManager.getDefinitionValue(def, 0, 9);
        completed = false;
        rewardClaimed = false;
        progressCode = progress;
        displayItemId = 0;
        this.achievementId = achievementId;
        type = AchievementManager.getDefinitionValue(def, 0, 10);
        hidden = (AchievementManager.getDefinitionValue(def, 0, 11) == 1);
        typeCode = AchievementManager.getDefinitionValue(def, 0, 5);
        rewardAmount = AchievementManager.getDefinitionValue(def, 0, 6);
        category = AchievementManager.getDefinitionValue(def, 0, 7);
        subCategory = AchievementManager.getDefinitionValue(def, 0, 8);
        rewardTextId = AchievementManager.getDefinitionValue(def, 0, 14);

        // Category filtering applies only once the game lifecycle is initialized; before that
        // every achievement stays listed.
        if (GameLifecycle.isInitialized())
        {
            for (int i = 0; i < AchievementManager.noDisplayCodes.length; i++)
            {
                if (category == AchievementManager.noDisplayCodes[i])
                {
                    hiddenFromList = true;
                }
            }
        }
        else
        {
            hiddenFromList = false;
        }

        // Entries from 1 onward each describe one condition. Field 0 picks the condition class,
        // and fields from 5 up are its parameters.
        int cnt = AchievementManager.getDefinitionLength(def);
        // count is declared outside the loop, so kinds 11 and 12, which do not set it, keep the
        // previous entry's value for the display check below.
        int count = 0;

        for (int i = 1; i < cnt; i++)
        {
            int ID;

            switch (AchievementManager.getDefinitionValue(def, i, 0))
            {
                case 2 :
                    count = AchievementManager.getDefinitionValue(def, i, 5);
                    int price = AchievementManager.getDefinitionValue(def, i, 6);
                    addCondition(new IdMatchCounter(this, progressCode, count, price));
                    break;
                case 3 :
                    count = AchievementManager.getDefinitionValue(def, i, 5);
                    ID = AchievementManager.getDefinitionValue(def, i, 6);
                    price = AchievementManager.getDefinitionValue(def, i, 7);
                    int LOW_IMAGE_VALUE = AchievementManager.getDefinitionValue(def, i, 8);
                    int HIGH_IMAGE_VALUE = AchievementManager.getDefinitionValue(def, i, 9);
                    addCondition(new StateCheckCounter(this, progressCode, count, ID, price, LOW_IMAGE_VALUE, HIGH_IMAGE_VALUE));
                    break;
                case 4 :
                    count = AchievementManager.getDefinitionValue(def, i, 5);
                    ID = AchievementManager.getDefinitionValue(def, i, 6);
                    price = AchievementManager.getDefinitionValue(def, i, 7);
                    int LOW_IMAGE_VALUE2 = AchievementManager.getDefinitionValue(def, i, 8);
                    int HIGH_IMAGE_VALUE2 = AchievementManager.getDefinitionValue(def, i, 9);
                    int weapID = AchievementManager.getDefinitionValue(def, i, 10);
                    int weapValue = AchievementManager.getDefinitionValue(def, i, 11);
                    addCondition(new ModeFilteredCountdown(this, progressCode, count, ID, price, LOW_IMAGE_VALUE2, HIGH_IMAGE_VALUE2, weapID, weapValue));
                    break;
                case 5 :
                    count = AchievementManager.getDefinitionValue(def, i, 5);
                    ID = AchievementManager.getDefinitionValue(def, i, 6);
                    price = AchievementManager.getDefinitionValue(def, i, 7);
                    addCondition(new ValueFilteredCountdown(this, progressCode, count, ID, price));
                    break;
                case 6 :
                    count = AchievementManager.getDefinitionValue(def, i, 5);
                    ID = AchievementManager.getDefinitionValue(def, i, 6);
                    price = AchievementManager.getDefinitionValue(def, i, 7);
                    addCondition(new ValueAccumulator(this, progressCode, count, ID, price));
                    break;
                case 7 :
                    // This kind stores its target in thousands: a definition value of 3 gives a
                    // count of 3000.
                    count = AchievementManager.getDefinitionValue(def, i, 5) * 1000;
                    ID = AchievementManager.getDefinitionValue(def, i, 6);
                    price = AchievementManager.getDefinitionValue(def, i, 7);
                    addCondition(new SumAccumulator(this, progressCode, count, ID, price));
                    break;
                case 8 :
                    count = AchievementManager.getDefinitionValue(def, i, 5);
                    ID = AchievementManager.getDefinitionValue(def, i, 6);
                    price = AchievementManager.getDefinitionValue(def, i, 7);
                    addCondition(new TimerAccumulator(this, progressCode, count, ID, price));
                    break;
                case 9 :
                    count = AchievementManager.getDefinitionValue(def, i, 5);
                    ID = AchievementManager.getDefinitionValue(def, i, 6);
                    price = AchievementManager.getDefinitionValue(def, i, 7);
                    int LOW_IMAGE_VALUE3 = AchievementManager.getDefinitionValue(def, i, 8);
                    addCondition(new ComparisonCounter(this, progressCode, count, ID, price, LOW_IMAGE_VALUE3));
                    break;
                case 10 :
                    count = AchievementManager.getDefinitionValue(def, i, 5);
                    ID = AchievementManager.getDefinitionValue(def, i, 6);
                    // A field 7 value of 1 sets the flag; any other value clears it.
                    boolean isFullHP = (AchievementManager.getDefinitionValue(def, i, 7) == 1);
                    addCondition(new TypeMatchCounter(this, progressCode, count, ID, isFullHP));
                    break;
                case 11 :
                    ID = AchievementManager.getDefinitionValue(def, i, 5);
                    price = AchievementManager.getDefinitionValue(def, i, 6);
                    addCondition(new NegativeValueFlagTrigger(this, ID, price));
                    break;
                case 12 :
                    ID = AchievementManager.getDefinitionValue(def, i, 5);
                    price = AchievementManager.getDefinitionValue(def, i, 6);
                    addCondition(new FlagResetTrigger(this, ID, price));
                    break;
                // Unknown kinds add no condition, but the display check below still runs with the
                // current count.
                default :
                    break;
            }

            // Only the first positive count is kept: with counts 5 and then 8, displayItemId
            // becomes the encoded 5.
            if (displayItemId == 0 && count > 0)
            {
                displayItemId = MiscUtils.encryptInt(count);
            }
        }
        conditions.trimToSize();
    }

    /**
     * Resets every condition, passing instant on to each one. Progress is zeroed when either flag
     * is set, and the completed and claimed flags are cleared only when clearRewards is set.
     */
    private void applyCompletion(boolean clearRewards, boolean instant)
    {
        for (int i = 0; i < conditions.size(); i++)
        {
            conditions.get(i).reset(instant);
        }
        if (instant || clearRewards)
        {
            progressCode = MiscUtils.encryptInt(0);
        }
        if (clearRewards)
        {
            completed = false;
            rewardClaimed = false;
        }
    }

    /**
     * Returns false as soon as one condition is neither active nor completed. An empty list yields
     * true.
     */
    private boolean allConditionsMet()
    {
        boolean flag = false;

        for (int i = 0; i < conditions.size(); i++)
        {
            if (!conditions.get(i).active && !conditions.get(i).isCompleted())
            {
                return flag;
            }
        }
        return true;
    }

    /**
     * Returns false as soon as an active condition is not satisfied, and inactive conditions are
     * ignored. An empty list yields true.
     */
    private boolean allRewardsClaimed()
    {
        boolean flag = false;

        for (int i = 0; i < conditions.size(); i++)
        {
            if (conditions.get(i).active && !conditions.get(i).satisfied)
            {
                return flag;
            }
        }
        return true;
    }

    /**
     * Evaluates only conditions whose conditionType equals eventType. A result of 0 completes the
     * achievement only when both checks pass; otherwise the scan continues. A result of 2 ends the
     * scan at once. Returns 1 when nothing completed or failed, which dispatchEvent treats as no
     * change.
     */
    public int onEvent(int eventType, Object firstArg, Object secondArg)
    {
        ListIterator<AchievementCondition> iterator = conditions.listIterator();
        AchievementCondition checkedCondition;
        int iuhui;
        while (iterator.hasNext())
        {
            checkedCondition = iterator.next();

            if (checkedCondition.conditionType == eventType)
            {
                iuhui = checkedCondition.evaluate(firstArg, secondArg);
                switch (iuhui)
                {
                    case 0 :

                        if (allConditionsMet() && allRewardsClaimed())
                        {
                            // The achievement is marked completed first, and then its ID goes into
                            // slot 0 of the recent list.
                            markCompleted();
                            AchievementManager.pushRecent(this);
                            return iuhui;
                        }
                        break;
                    case 2 :
                        // Only type 4 achievements restart their conditions on failure; others
                        // keep their state.
                        if (type == 4)
                        {
                            refresh(false);
                        }
                        return iuhui;
                }
            }
        }
        return 1;
    }

    public void addCondition(AchievementCondition condition)
    {
        conditions.add(condition);
    }

    public void setProgressCode(int progressCode)
    {
        this.progressCode = progressCode;
    }

    /**
     * A condition whose progress code decodes to -1 or lower accepts any id, while one with a
     * non-negative code must equal id. Returns true when every condition passes, including when
     * there are no conditions.
     */
    public boolean isAvailableTo(int id)
    {

        ListIterator<AchievementCondition> iterator = conditions.listIterator();
        while (iterator.hasNext())
        {
            AchievementCondition condition = iterator.next();
            if (MiscUtils.decryptInt(condition.progressCode) > -1 && MiscUtils.decryptInt(condition.progressCode) != id)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * The layout must match the reads in AchievementManager.loadData: completed at 0,
     * rewardClaimed at offset1 and progressCode at offset2. progressCode is written still encoded,
     * so loadData can pass it straight to the constructor.
     */
    public void save(byte[] data)
    {
        GLLib.writeByte(data, 0, completed ? (byte) 1 : 0);
        GLLib.writeByte(data, OffsetsOne.offset1, rewardClaimed ? (byte) 1 : 0);
        GLLib.writeInt(data, OffsetsOne.offset2, progressCode);
    }

    public int getID()
    {
        return achievementId;
    }

    public int getCategory()
    {
        return category;
    }

    public int getSubCategory()
    {
        return subCategory;
    }

    public int getProgress()
    {
        return MiscUtils.decryptInt(progressCode);
    }

    /**
     * Category 18478 always reports 1. Every other category decodes the target taken from the
     * first positive condition count.
     */
    public int getDisplayProgress()
    {
        if (getCategory() == 18478)
        {
            return 1;
        }
        else
        {
            return MiscUtils.decryptInt(displayItemId);
        }
    }

    /**
     * Types 2 to 4 pass rewardItemId to ShopManager.useItemAt with slots 0, 3 and 5. Unmatched
     * types grant nothing but still mark the reward claimed.
     */
    public void claimReward()
    {
        switch (rewardType)
        {
            case 1 :
                {
                    EconomyManager.getInstance().addSoftCurrency(rewardGold);
                    break;
                }
            case 2 :
                {
                    ShopManager.useItemAt(0, rewardItemId);
                    break;
                }
            case 3 :
                {
                    ShopManager.useItemAt(3, rewardItemId);
                    break;
                }
            case 4 :
                {
                    ShopManager.useItemAt(5, rewardItemId);
                    break;
                }

            default :
                break;
        }
        // The claim is marked before saveData runs, so the cloud copy records it. After that, the
        // panel on layer 142 is added, activated and filled with this achievement.
        markRewardClaimed();
        TopBarScreen.showTopBar(415, true, false);
        CloudSaveManager.getInstance().writeAchievements(AchievementManager.saveData());

        LayerManager.addLayerByIndex(142);
        LayerManager.activateLayerByIndex(142);
        ( (AchievementPanel) LayerManager.getLayer(142)).setupEntry(this);
    }

    public int getReward()
    {
        return getRewardAmount();
    }

    public int getRewardText()
    {
        return DatabaseManager.getValue(36, 1, rewardTextId);
    }

    public int getRewardType()
    {
        return rewardType;
    }

    /**
     * Types 0 and 1 carry no item, so for them this logs and returns -1, which callers must check
     * for.
     */
    public int getRewardItemID()
    {
        if (rewardType != 0 && rewardType != 1)
        {
            return rewardItemId;
        }
        MiscUtils.logMessage("Achievement.getRewardItemID() ERROR - This achievement does not award an item (mRewardType:" + rewardType + ")");
        return -1;
    }

    /**
     * Returns -1 after logging for every type except 1, the only type that pays rewardGold in
     * claimReward.
     */
    public int getRewardGoldAmount()
    {
        if (rewardType != 1)
        {
            MiscUtils.logMessage("Achievement.getRewardGoldAmount() ERROR - This achievement does not award gold! (mRewardType:" + rewardType + ")");
            return -1;
        }
        return rewardGold;
    }

    public void markCompleted()
    {
        completed = true;
    }

    public boolean isCompleted()
    {
        return completed;
    }

    public void markRewardClaimed()
    {
        rewardClaimed = true;
    }

    public boolean isRewardClaimed()
    {
        return rewardClaimed;
    }

    /**
     * Returns the smallest decoded non-negative progress code among the conditions, or -1 when
     * none is non-negative or the list is empty. While the running value is -1 or lower, it is
     * reseeded from the current condition. So codes decoding to -1, 7 and 3 step the value through
     * -1, 7 and then 3.
     */
    public int getMinProgress()
    {
        int minProgress = -1;
        ListIterator<AchievementCondition> iterator = conditions.listIterator();
        while (iterator.hasNext())
        {
            AchievementCondition condition = iterator.next();
            if (minProgress <= -1)
            {
                minProgress = MiscUtils.decryptInt(condition.progressCode);
            }
            minProgress = (MiscUtils.decryptInt(condition.progressCode) > -1 && MiscUtils.decryptInt(condition.progressCode) < minProgress) ? MiscUtils.decryptInt(condition.progressCode) : minProgress;
        }
        return minProgress;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public int getType()
    {
        return type;
    }

    public int getConditionCount()
    {
        return conditions.size();
    }

    public int getRewardAmount()
    {
        return rewardAmount;
    }

    /**
     * isLoadingGame also clears the completed and claimed flags. Hidden achievements are reset in
     * instant mode, which zeroes their progress as well.
     */
    public void refresh(boolean isLoadingGame)
    {
        applyCompletion(isLoadingGame, hidden);
    }

}
