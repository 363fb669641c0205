/*
 * Runs one scripted tutorial or quest operation chosen by the step type and its numbered values,
 * then advances the owning sequence. The operations act on the game directly: showing and hiding a
 * dialog layer, locking buttons, setting TutorialState flags, spawning and finishing tutorial
 * effects, starting a match, topping up currency, scrolling lists and pulsing a mission slot.
 * Every branch of runOperation returns true, so handleEvent always moves subQuest.currentIndex on
 * and returns true, letting runActions go straight to the next step.
 */
package com.solsatra.android.GAND.quest;

import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.PowerUpConfig;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiElement;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.screens.AnimationTrack;
import com.solsatra.android.GAND.ui.screens.LevelSelectScreen2;
import com.solsatra.android.GAND.ui.screens.MessageDialog2;
import com.solsatra.android.GAND.ui.screens.StickListScreen;
import com.solsatra.android.GAND.ui.screens.TutorialScreen;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.EffectManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchResultState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.state.RotateWheelScene;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

// --- Step: handles direct/visual quest actions on events. ---
public class QuestActionHandler extends Step {
    QuestActionHandler() {
    }

    @Override
    boolean handleEvent(EntityManager em) {
        boolean advanced = true;
        // When the sequence is already started, the operation is skipped and the step only
        // advances; otherwise the operation runs first.
        if (!subQuest.isStarted() ? runOperation(em) : true) {
            subQuest.currentIndex++;
        } else {
            advanced = false;
        }
        return advanced;
    }

    boolean runOperation(EntityManager em) {
        int type = getStepType();
        switch (type) {
            case 1: {
                // Values 5 and 6 go to setTimer on the owning quest as the delay and the timer id.
                int delay = getValue(5);
                int id = getValue(6);
                MiscUtils.logTagged("QUEST_OPER", "SET_DELAY_TIMER | Time " + delay + "," + id);
                subQuest.getEntityManager().setTimer(delay, id);
                return true;
            }
            case 2: {
                MiscUtils.logTagged("QUEST_OPER", "SHOW DIALOG");
                int dialogX = getValue(2);
                int dialogY = getValue(3);
                int dialogType = getValue(6);
                int textId = getValue(5);
                int dialogW = getValue(7);
                int dialogH = getValue(8);
                // Layer 122 is the shared dialog layer; case 3 hides it again.
                LayerManager.activateLayerByIndex(122);
                GuiLayer dlgLayer = LayerManager.getLayer(122);
                TextArea dlgText = dlgLayer.getTextArea(3);
                dlgText.setTextRes(textId);
                // The text sits 15 pixels inside each edge: a 300 by 200 dialog at (100, 50) gets
                // text at (115, 65) sized 270 by 170.
                dlgText.position.x = dialogX + 15;
                dlgText.position.y = dialogY + 15;
                dlgText.setSize(dialogW - 30, dialogH - 30);
                // dialogType 0 shows graph item 1 offset from the dialog's top-left corner, 1
                // shows item 2 offset to its right edge, and 2 hides both; other values leave them
                // as they were.
                switch (dialogType) {
                    case 0: {
                        dlgLayer.getGraphItem(1).setVisible(true);
                        dlgLayer.getGraphItem(2).setVisible(false);
                        SpriteItem spr1 = dlgLayer.getGraphItem(1);
                        spr1.resetPosition();
                        spr1.position.x += dialogX;
                        spr1.position.y += dialogY;
                        break;
                    }
                    case 1: {
                        dlgLayer.getGraphItem(1).setVisible(false);
                        dlgLayer.getGraphItem(2).setVisible(true);
                        SpriteItem spr2 = dlgLayer.getGraphItem(2);
                        spr2.resetPosition();
                        spr2.position.x += dialogX;
                        spr2.position.x += dialogW;
                        spr2.position.y += dialogY;
                        break;
                    }
                    case 2: {
                        dlgLayer.getGraphItem(1).setVisible(false);
                        dlgLayer.getGraphItem(2).setVisible(false);
                        break;
                    }
                }
                // Graph item 0 is the background, sized to the dialog and placed at its corner.
                SpriteItem bg = dlgLayer.getGraphItem(0);
                bg.setCenter(dialogW, dialogH);
                bg.position.x = dialogX;
                bg.position.y = dialogY;
                return true;
            }
            case 3:
                LayerManager.deactivateLayerByIndex(122);
                return true;
            case 5: {
                // Value 5 equal to 1 disables the buttons and switches them to their alternate
                // look; any other value re-enables them.
                boolean disabled = getValue(5) == 1;
                int layerId = getValue(6);
                GuiLayer lyr = LayerManager.getLayer(layerId);
                int elemCount = lyr.getElementCount();
                // Applies to every button or mission slot element on the layer.
                for (int j = 0; j < elemCount; j++) {
                    GuiElement elem = lyr.getElement(j);
                    if (elem instanceof ButtonWidget || elem instanceof MissionSlot) {
                        MiscUtils.logMessage("layer " + layerId);
                        MiscUtils.logMessage("lock element" + j);
                        ButtonWidget btn = (ButtonWidget) elem;
                        btn.setEnabled(!disabled);
                        btn.setUseAlternate(disabled);
                    }
                }
                return true;
            }
            case 6: {
                boolean disabled = getValue(5) == 1;
                int layerId = getValue(6);
                // Same as case 5, but only for the element at index value 7.
                int elemId = getValue(7);
                GuiLayer lyr = LayerManager.getLayer(layerId);
                GuiElement elem = lyr.getElement(elemId);
                if (elem instanceof ButtonWidget || elem instanceof MissionSlot) {
                    ButtonWidget btn = (ButtonWidget) elem;
                    btn.setEnabled(disabled ? false : true);
                    btn.setUseAlternate(disabled);
                    return true;
                }
                return true;
            }
            case 7: {
                int reason = getValue(5);
                // Cases 7, 8, 17, 18, 20 and 21 each set one session flag to whether value 5
                // equals 1.
                if (reason == 1) {
                    TutorialState.sessionStep1 = true;
                } else {
                    TutorialState.sessionStep1 = false;
                }
                return true;
            }
            case 8: {
                int reason = getValue(5);
                if (reason == 1) {
                    TutorialState.sessionStep2 = true;
                } else {
                    TutorialState.sessionStep2 = false;
                }
                return true;
            }
            case 9: {
                int idx = getValue(5);
                // Stores the selection and disables the animation track on layer 11.
                TutorialState.selectedIndex = idx;
                ((AnimationTrack) LayerManager.getLayer(11)).isDisabled = true;
                return true;
            }
            case 10:
            case 11: {
                MiscUtils.logMessage("create visual entity");
                int worldX = getValue(2);
                int worldY = getValue(3);
                // Positions in values 2 and 3 are converted from level to screen coordinates when
                // the flag is set: value 11 for type 11, value 10 for type 10. With start X 100,
                // scale 1.5 and offset 20, X 500 becomes (500 - 100) * 1.5 + 20 = 620.
                if ((type == 11 && getValue(11) == 1) || (type == 10 && getValue(10) == 1)) {
                    int stX = worldX - LevelManager.getStartX();
                    int stY = worldY - LevelManager.getStartY();
                    int scrX = (int) LevelManager.getScreenOffsetX();
                    worldX = ((int) (stX * LevelManager.getScale())) + scrX;
                    int scrY = (int) LevelManager.getScreenOffsetY();
                    worldY = ((int) (stY * LevelManager.getScale())) + scrY;
                }
                // These adjustments are relative to 1280 and 720. If getScreenHeight() returns 800, type 10
                // moves down by 80, while type 11 moves down by half that, 40.
                if (type == 10 && getValue(11) == 1) {
                    worldY += GLLib.getScreenHeight() - 720;
                }
                if (type == 11 && getValue(12) == 1) {
                    worldX += GLLib.getScreenWidth() - 1280;
                    worldY += (GLLib.getScreenHeight() - 720) / 2;
                }
                int spriteGroup = getValue(5);
                getValue(6);
                int effectId = getValue(7);
                int scale = getValue(8);
                int entityIdx = getValue(9);
                int posType;
                // Type 11 uses sprite variant 0, type 10 variant 4.
                if (type == 11) {
                    posType = 0;
                    // For type 11, value 10 is both the conversion flag above and the mirror flag.
                    // When the player cannot interact, X is flipped across the screen, so 300 on a
                    // 1280-wide screen becomes 980.
                    if (getValue(10) == 1) {
                        if (!OnlineMatchState.getInstance().isCanInteract()) {
                            worldX = GLLib.getScreenWidth() - worldX;
                        }
                    }
                } else {
                    posType = 4;
                }
                Vector3 pos = new Vector3(worldX, worldY, 0.0f);
                com.solsatra.gllib.font.Sprite spr = SpriteManager.getSprite(spriteGroup, posType);
                // The effect replaces whatever sits in slot value 9; case 15 and resetEntities
                // later mark it finished.
                TutorialState.entities[entityIdx] = EffectManager.spawnEffect(pos, spr, effectId, -1, 0);
                TutorialState.entities[entityIdx].toSize.setIntValue(scale);
                // A mirrored effect is also flipped horizontally by negating its X scale, except
                // for effect 13.
                if (type == 11 && getValue(10) == 1 && !OnlineMatchState.getInstance().isCanInteract() && effectId != 13) {
                    TutorialState.entities[entityIdx].scale.x = -TutorialState.entities[entityIdx].scale.x;
                }
                return true;
            }
            case 15: {
                int idx = getValue(5);
                // An empty slot is ignored.
                if (TutorialState.entities[idx] != null) {
                    TutorialState.entities[idx].finished = true;
                }
                return true;
            }
            case 16: {
                int mode = getValue(5);
                boolean tutorial = getValue(6) == 1;
                // Only mode 0 does anything. The tutorial flag picks game mode 2 with difficulty
                // 1, otherwise mode 3, and the match state is then pushed with string 38.
                switch (mode) {
                    case 0: {
                        if (tutorial) {
                            OnlineMatchState.getInstance().setGameMode(2);
                            PowerUpConfig.setDifficulty(1);
                        } else {
                            OnlineMatchState.getInstance().setGameMode(3);
                        }
                        OnlineMatchState.getInstance().setGameType(0);
                        GameStateManager.getInstance().pushWithReason(OnlineMatchState.getInstance(), 0, Strings.getString(38));
                        return true;
                    }
                    default:
                        return true;
                }
            }
            case 17: {
                if (getValue(5) == 1) {
                    TutorialState.sessionStep3 = true;
                } else {
                    TutorialState.sessionStep3 = false;
                }
                return true;
            }
            case 18: {
                TutorialState.sessionStep4 = getValue(5) == 1;
                return true;
            }
            case 19: {
                Arena.refresh();
                return true;
            }
            case 20: {
                TutorialState.sessionStep5 = getValue(5) == 1;
                return true;
            }
            case 21: {
                TutorialState.sessionStep6 = getValue(5) == 1;
                return true;
            }
            case 22: {
                int step = getValue(5);
                // Step 1 sets tutorialStep3Done and step 2 sets tutorialStep2Done, so the flag
                // names do not follow the step numbers; step 5 also marks the arena tutorial done.
                switch (step) {
                    case 0:
                        TutorialState.tutorialStep1Done = true;
                        break;
                    case 1:
                        TutorialState.tutorialStep3Done = true;
                        break;
                    case 2:
                        TutorialState.tutorialStep2Done = true;
                        break;
                    case 3:
                        TutorialState.tutorialStep4Done = true;
                        break;
                    case 4:
                        TutorialState.tutorialStep5Done = true;
                        break;
                    case 5:
                        TutorialState.tutorialStep6Done = true;
                        Arena.getInstance().setTutorialDone(true);
                        break;
                }
                // Analytics tracking and the save run for any step value, including values outside
                // 0 to 5 that set no flag.
                AnalyticsTracker.loadingDone = false;
                AnalyticsTracker.trackTutorialStep(step, 52245);
                TutorialState.saveTutorial();
                return true;
            }
            case 23: {
                MiscUtils.logMessage("Show dialog");
                int txtRes = getValue(5);
                int dlgW = getValue(6);
                int dlgH = getValue(7);
                MessageDialog2.showMessageWithIcon(Strings.getString(txtRes), 48, MiscUtils.remapDeviceId(36), dlgW, dlgH);
                return true;
            }
            case 25:
                Arena.getInstance().showTutorialPrompt();
                return true;
            case 26: {
                // Sets subQuest.state to 1 only on the match result screen while the arena is
                // busy; case 27 does the same for not busy, and both set 0 otherwise.
                if (GameStateManager.getInstance().getCurrentState().equals(OnlineMatchResultState.getInstance())) {
                    if (Arena.getInstance().isBusy()) {
                        subQuest.state = 1;
                        return true;
                    }
                    subQuest.state = 0;
                    return true;
                }
                subQuest.state = 0;
                return true;
            }
            case 27: {
                if (GameStateManager.getInstance().getCurrentState().equals(OnlineMatchResultState.getInstance())) {
                    if (!Arena.getInstance().isBusy()) {
                        subQuest.state = 1;
                        return true;
                    }
                    subQuest.state = 0;
                    return true;
                }
                subQuest.state = 0;
                return true;
            }
            case 28:
            case 99:
                TutorialState.resetSession();
                return true;
            case 29:
                // Value 5 of 0 marks the district screen busy; any other value clears it.
                if (getValue(5) == 0) {
                    DistrictScreen.setBusy();
                } else {
                    DistrictScreen.clearBusy();
                }
                return true;
            case 30: {
                int mode = getValue(5);
                int parentId = getValue(6);
                int excludeId = getValue(7);
                int targetId = getValue(8);
                // Mode 0 hides the slots; any other mode shows them.
                if (mode == 0) {
                    StickListScreen.hideSlots(parentId, excludeId, targetId);
                } else {
                    StickListScreen.showSlots(parentId, excludeId, targetId);
                }
                return true;
            }
            case 31:
                StickListScreen.enableUnlockedButtons();
                return true;
            case 33: {
                ShopItem itemA = ShopManager.getItemByCategory(0, 2);
                ShopItem itemB = ShopManager.getItemByCategory(0, 1);
                ShopItem itemC = ShopManager.getItemByCategory(0, 3);
                int highestPrice = 0;
                int bestCode = 0;
                // Picks the highest discounted price among the three category 0 items, and the >=
                // tests keep the earlier item on a tie: prices 50, 80, 80 choose item B. Each
                // item's sell price travels with its price as the second argument to the payment
                // check. If no price is above zero, price 0 and code 0 are checked.
                int curPrice = itemA.getDiscountedPrice();
                int curCode = itemA.getSellPrice();
                if (0 < curPrice) {
                    highestPrice = curPrice;
                    bestCode = curCode;
                }
                int curPrice2 = itemB.getDiscountedPrice();
                int curCode2 = itemB.getSellPrice();
                if (highestPrice >= curPrice2) {
                    curPrice2 = highestPrice;
                    curCode2 = bestCode;
                }
                int curPrice3 = itemC.getDiscountedPrice();
                int curCode3 = itemC.getSellPrice();
                if (curPrice2 >= curPrice3) {
                    curPrice3 = curPrice2;
                    curCode3 = curCode2;
                }
                // When the player cannot pay, exactly the shortfall is granted: price 80 with a
                // balance of 30 adds 50, leaving the balance equal to the price.
                if (!EconomyManager.getInstance().canPayWithSoftCurrency(curCode3, curPrice3)) {
                    int deficit = curPrice3 - EconomyManager.getInstance().getSoftCurrency();
                    EconomyManager.getInstance().addSoftCurrency(deficit);
                    AnalyticsTracker.trackCuteStickOnce(deficit);
                }
                // Each of the three items that is unlimited is then removed from the inventory,
                // whichever one was chosen.
                if (itemA.isUnlimited()) {
                    InventoryManager.removeItem(itemA);
                }
                if (itemB.isUnlimited()) {
                    InventoryManager.removeItem(itemB);
                }
                if (itemC.isUnlimited()) {
                    InventoryManager.removeItem(itemC);
                }
                return true;
            }
            case 34:
                // Case 34 locks the wheel and resets its buttons; case 35 unlocks it and starts
                // the release.
                RotateWheelScene.getInstance().locked = true;
                RotateWheelScene.getInstance().resetButtons();
                return true;
            case 35:
                RotateWheelScene.getInstance().locked = false;
                RotateWheelScene.getInstance().startRelease();
                return true;
            case 36: {
                int districtId = getValue(5);
                int neighbourhoodId = getValue(6);
                int eventId = getValue(7);
                // Status 1 is set on the item before saving. The achievement fires only for
                // district 0 after tutorial step 6. The cloud write happens on every call.
                ManagerHolder.getProvider().getEvent(districtId, neighbourhoodId, eventId).setStatus(1);
                if (districtId == 0 && TutorialState.tutorialStep6Done) {
                    AchievementManager.dispatchEvent(2, ManagerHolder.getProvider().getDistrict(districtId), null);
                }
                CloudSaveManager.getInstance().writeEvents(CloudSaveManager.getInstance().buildInventoryBlob());
                return true;
            }
            case 37: {
                int setState = getValue(5);
                int lineIdx = getValue(6);
                TutorialScreen dlgLayer2 = (TutorialScreen) LayerManager.getLayer(111);
                SpriteItem textLine = dlgLayer2.getGraphItem(45 + (lineIdx * 51));
                // Sprite, size and animation are reset before visibility is set from value 5,
                // where 0 hides the line.
                textLine.setSizeIndex(0);
                textLine.setSpriteId(3);
                textLine.setAnimation(3, -1);
                if (setState == 0) {
                    textLine.setVisible(false);
                    return true;
                }
                textLine.setVisible(true);
                return true;
            }
            case 38: {
                int layerId = getValue(5);
                int dataSlot = getValue(6);
                int scrollIdx = getValue(7);
                int axis = getValue(8);
                ScrollContainer scrollData = LayerManager.getLayer(layerId).getScrollData(dataSlot);
                // Axis 0 scrolls vertically and any other value scrolls horizontally; the offset
                // for the index is negated before it is applied.
                if (axis == 0) {
                    scrollData.setOffsetY(-scrollData.offsetYForIndex(scrollIdx));
                    return true;
                }
                scrollData.setOffsetX(-scrollData.offsetXForIndex(scrollIdx));
                return true;
            }
            case 39:
                StickListScreen.showUpgradeButtons();
                return true;
            case 40: {
                int grpIdx = getValue(5);
                int itemIdx = getValue(6);
                MissionSlot slot = DistrictScreen.getInstance().getItemSprite(grpIdx, itemIdx);
                LevelSelectScreen2 screen = (LevelSelectScreen2) LayerManager.getLayer(6);
                // Stops the earlier pulse so only one tween drives the slot; the new tween is kept
                // on the screen for the next call.
                if (screen.tween != null) {
                    screen.tween.stop();
                }
                Vector2 targetScale = new Vector2();
                // The scale starts at 100 and tweens toward 90 over 500, with repeat settings -1
                // and true.
                slot.scale.setXY(100.0f, 100.0f);
                targetScale.setXY(90.0f, 90.0f);
                screen.tween = TweenManager.createTween(slot.scale, targetScale, 1, 500, 0);
                screen.tween.setRepeat(-1, true);
                screen.tween.start();
                return true;
            }
            case 41: {
                RotateWheelScene.getInstance().idleEnabled = getValue(5) == 1;
                RotateWheelScene.getInstance().idleTimeoutMs = getValue(6);
                int actionStrId = getValue(7);
                int paramStrId = getValue(8);
                // A negative string id sets the name or parameter to null.
                RotateWheelScene.getInstance().actionName = actionStrId >= 0 ? Strings.getString(actionStrId) : null;
                RotateWheelScene.getInstance().actionParam = paramStrId >= 0 ? Strings.getString(paramStrId) : null;
                return true;
            }
            default:
                // Unknown types do nothing but still advance the sequence.
                return true;
        }
    }

    /**
     * Kind 1 marks a direct action; QuestSequence treats kind 0 as objective steps and kind 2 as
     * control steps.
     */
    @Override
    int getKind() {
        return 1;
    }
}
