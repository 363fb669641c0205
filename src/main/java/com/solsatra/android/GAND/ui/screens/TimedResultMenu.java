/*
 * Timed result layer. onInit resets the countdown, runs the work chosen by phase and saves all
 * components. After that, onHide subtracts the frame duration from the countdown on each call and,
 * once it reaches zero, slides the elements out a single time, guarded by the exiting flag. For
 * phase 0, refreshScores computes the score and bonus, fills the texts, updates world counters and
 * may pay currency. Button 8 opens the district menu, and button 9 starts a new match state with
 * "Loading..." as the reason.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.states2.OnlineMatchResultState;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.ui.GuiElement;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.gllib.GLLib;

public class TimedResultMenu extends GuiLayer
{
    /**
     * Starts at 2000 and is reduced by GLLib.frameDuration on each onHide call.
     */
    private int countdown;
    /**
     * Set by flyOutSprites, so once the countdown reaches zero onHide does not start the fly-out
     * again.
     */
    private boolean exiting;
    /**
     * Read by onInit: 0 runs refreshScores, 1 and 2 run their handlers, and any other value does
     * nothing.
     */
    public byte phase;

    public TimedResultMenu()
    {
        countdown = 2000;
        exiting = false;
    }

    public TimedResultMenu(int layerId, short[][] layout)
    {
        super(layerId, layout);
        countdown = 2000;
        exiting = false;
    }

    @Override
    public void onClick(int buttonId)
    {
        switch (buttonId)
        {
            case 8:
            {
                SoundManager.playSoundId(109);
                DistrictScreen.openDistrictMenu();
                break;
            }
            case 9:
            {
                SoundManager.playSoundId(109);
                com.solsatra.android.GAND.analytics.AnalyticsTracker.resetLoadingTimer();
                GameStateManager.getInstance().pushWithReason(
                        OnlineMatchState.getInstance(),
                        1, "Loading...");
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onInit()
    {
        // The layer can be initialised again, so the timer and the exit guard are reset and the
        // fly-out can happen again.
        countdown = 2000;
        exiting = false;
        switch (phase)
        {
            case 0:
                refreshScores();
                break;
            case 1:
                handlePhaseOne();
                break;
            case 2:
                handlePhaseTwo();
                break;
            default:
                break;
        }
        CloudSaveManager.getInstance().saveAllComponents();
    }

    @Override
    public void onHide()
    {
        // Counting is in frame durations. For example, with a frame duration of 33 the countdown
        // drops to zero or below on the 61st call. It stays there afterwards, so only exiting
        // prevents repeated fly-outs.
        countdown -= GLLib.frameDuration;
        if (countdown <= 0 && !exiting)
        {
            flyOutSprites();
        }
    }

    /**
     * Same slide as in ResultMenu, except that only element 0 stays in place.
     */
    public void flyOutSprites()
    {
        exiting = true;
        Vector3 flightPath = new Vector3();
        for (int i = 0; i < elements.length; i++)
        {
            if (i == 0)
            {
                continue;
            }
            GuiElement element = elements[i];
            flightPath.set(element.position);
            flightPath.x += (float) (GLLib.getScreenWidth() / 5);
            Tween tween = TweenManager.createTween(element.position, flightPath, 0, 400, 0.0F);
            tween.setTag(layerId);
            tween.start();
        }
        RewardPanel.openPanel(false);
    }

    /**
     * Here the bonus is computed on the base score before save slot B is added, whereas ResultMenu
     * adds the slot first. For example, a base of 800 with slot B 200 gives computeBonus(800), and
     * then 200 is added.
     */
    public void refreshScores()
    {
        int accumulatedScore = OnlineMatchResultState.getInstance().computeTotalScore(false);
        int bonusPercent = 0;
        if (Arena.getInstance().isBusy())
        {
            bonusPercent = InventoryManager.getSelectedStick().computeBonus(accumulatedScore);
            accumulatedScore += bonusPercent;
        }
        RewardPanel.selectIndex(bonusPercent);
        com.solsatra.android.GAND.world.World world = com.solsatra.android.GAND.online.ManagerHolder.getProvider();
        int district = OnlineMatchState.getInstance().getMapRow();
        int neighbourhood = OnlineMatchState.getInstance().getMapCol();
        int eventSlot = OnlineMatchState.getInstance().getMapIndex();
        com.solsatra.android.GAND.world.Event event = world.getEvent(district, neighbourhood, eventSlot);
        getButton(9).setEnabled(false);
        int gameType = OnlineMatchState.getInstance().getGameType();
        // Game types 7 and 8 show the miss count. Other types hide texts 12 and 14 and move texts
        // 10 and 11 and sprite 3 left by a sixth of the screen width; these moves act on the
        // current positions each time this method runs.
        if (gameType == 7 || gameType == 8)
        {
            getTextArea(12).setString(Strings.formatNumber(Arena.getInstance().myMisses));
        }
        else
        {
            getTextArea(12).setVisible(false);
            getTextArea(14).setVisible(false);
            getTextArea(10).position.x -= (float) (GLLib.getScreenWidth() / 6);
            getTextArea(11).position.x -= (float) (GLLib.getScreenWidth() / 6);
            getGraphItem(3).position.x -= (float) (GLLib.getScreenWidth() / 6);
        }
        // The world counters are incremented here without checking rewardPending, unlike in
        // ResultMenu.
        if (Arena.getInstance().isBusy())
        {
            getTextArea(13).setString(Strings.getString(208));
            getTextArea(7).setVisible(false);
            getGraphItem(5).setVisible(false);
            accumulatedScore += Arena.getInstance().readSaveSlotB();
            getTextArea(10).setString(Strings.formatNumber(accumulatedScore));
            world.addNeighbourhoodsOwnedA(1);
        }
        else
        {
            getTextArea(10).setString(Strings.formatNumber(accumulatedScore));
            getTextArea(13).setString(Strings.getString(209));
            getTextArea(6).setVisible(false);
            getGraphItem(4).setVisible(false);
            world.addNeighbourhoodsOwnedB(1);
        }
        // Currency and achievement event 6 depend only on the event's enabled value being 1.
        if (event.getEnabled() == 1)
        {
            EconomyManager.getInstance().addSoftCurrency(accumulatedScore);
            AchievementManager.dispatchEvent(6, new IntBox(0), new IntBox(accumulatedScore));
        }
    }

    public void handlePhaseOne()
    {
    }

    public void handlePhaseTwo()
    {
    }
}
