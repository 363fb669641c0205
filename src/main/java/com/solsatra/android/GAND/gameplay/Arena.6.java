package com.solsatra.android.GAND.gameplay;

import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.callbacks.PhysicsTuning;
import com.solsatra.android.GAND.callbacks.PhysicsWorld;
import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.entity.Effect;
import com.solsatra.android.GAND.gameplay.rules.MissionScript;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.quest.SceneEvents;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.state.flow.GameState;
import com.solsatra.android.GAND.state.flow.GameStateManager;
import com.solsatra.android.GAND.state.flow.RetryState2;
import com.solsatra.android.GAND.state.match.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.FacebookAvatarItem;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.screens.DialogHelper;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.font.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Arena {
    public static Ball primaryBall;
    public static Ball secondaryBall;
    /**
     * Shared scratch vectors, rewritten on every trail draw. Hold no reference to them across
     * calls.
     */
    private static Vector3 scratchVector = new Vector3();
    /**
     * One shared box for every achievement dispatch in this class. Each dispatch overwrites the
     * previous value.
     */
    private static IntBox penaltyValue = new IntBox(0);
    private static ArrayList<Effect> effectQueue = new ArrayList<Effect>();
    static Vector3 scratchPos = new Vector3();

    public boolean isHost;
    public AimPointer gauge;
    public boolean isBonusDisabled;
    private SpriteItem gameView;
    private MissionScript gridLayout;
    public int bonusPoints = 10000;
    public int baseScore = 100;
    public int comboLevel = 1;
    public int levelProgress = 10;
    public int bonusSteps = 1;
    public int chainCount = 0;
    public int extraBonus = 0;
    private Vector3 boundsA = new Vector3();
    public boolean isEndless = false;
    private int energyLeft = 40000;
    private boolean isSelecting = false;
    private boolean dialogShown = false;
    public boolean attackDone = false;
    public boolean bothSelected = false;
    public boolean flagB = false;
    public boolean hasLowColor = false;
    public boolean hasColor9 = false;
    public boolean ownSlotHit = false;
    public boolean buffDone = false;
    public boolean debuffDone = false;
    public boolean endTurnPending = false;
    public int colorFilter = -1;
    public boolean hasSpecialBall = false;
    public boolean isBlocked = false;
    public int myMisses = 0;
    public int opponentMisses = 0;
    public int pottedCount = 0;
    public int ownSlot = 0;
    public int opponentSlot = 0;
    public int activePowerA = -1;
    public LevelStats network = null;
    public int color0Count = 0;
    public int color8Count = 0;
    public int actionCount = 0;
    public int actionCounter = 0;
    public boolean needsRefresh = false;
    public int prevTiming = 0;
    public int leftSlotX = 0;
    public int currentId = -1;
    public int nextSlot = -1;
    public long elapsedTime = 0L;

    public void refreshTargetSlot() {
        // Online palettes 0 and 5 use slot 71, and other palettes use the ruleset stick. Mode 1
        // uses the selected stick, mode 2 the ruleset stick or 71 without a ruleset, and mode 3
        // uses 71. Mode 0 leaves both fields unchanged.
        if (OnlineMatchState.getInstance().isOnlineMatch()) {
            if (OnlineMatchState.getInstance().getRuleset()
                    .getPaletteType(OnlineMatchState.getInstance().getMapIndex()) == 0) {
                this.leftSlotX = 0;
                this.nextSlot = 71;
            } else if (OnlineMatchState.getInstance().getRuleset()
                    .getPaletteType(OnlineMatchState.getInstance().getMapIndex()) == 5) {
                this.leftSlotX = 0;
                this.nextSlot = 71;
            } else {
                this.leftSlotX = 0;
                this.nextSlot = OnlineMatchState.getInstance().getRuleset()
                        .getStickId(OnlineMatchState.getInstance().getMapIndex());
            }
        } else if (OnlineMatchState.getInstance().getGameMode() == 1) {
            this.leftSlotX = 0;
            this.nextSlot = InventoryManager.getSelectedStick().getId();
        } else if (OnlineMatchState.getInstance().getGameMode() == 2) {
            this.leftSlotX = 0;
            if (OnlineMatchState.getInstance().getRuleset() == null) {
                this.nextSlot = 71;
            } else {
                this.nextSlot = OnlineMatchState.getInstance().getRuleset()
                        .getStickId(OnlineMatchState.getInstance().getMapIndex());
            }
        } else if (OnlineMatchState.getInstance().getGameMode() == 3) {
            this.leftSlotX = 0;
            this.nextSlot = 71;
        } else if (OnlineMatchState.getInstance().getGameMode() == 0) {
        }
    }

    public void undoLastSelection() {
        applyCellVisual(this.prevTiming, this.currentId);
    }

    public void undoLastTarget() {
        applyCellVisual(this.leftSlotX, this.nextSlot);
    }

    public ArrayList<Ball> getMatchingTiles() {
        ArrayList<Ball> tiles = BubbleBoard.getAllBalls();
        boolean matches;
        ArrayList<Ball> result = new ArrayList<Ball>();
        int n = tiles.size();
        for (int i = 0; i < n; i++) {
            Ball tile = tiles.get(i);
            matches = false;
            // Only stopped tiles can match, and game types other than 0–5 match none.
            if (tile.isStopped())
                switch (OnlineMatchState.getInstance().getGameType()) {
                    case 0:
                    case 1:
                        matches = tile.hasColorType(this.colorFilter);
                        break;
                    case 2:
                        matches = tile.getColor() != 9 && tile.getColor() != 0;
                        break;
                    case 3:
                        matches = tile.hasColorType(1);
                        break;
                    case 4:
                        matches = !tile.equals(primaryBall) && !tile.equals(secondaryBall);
                        break;
                    case 5:
                        matches = tile.getColor() != 0;
                        break;
                }
            if (matches)
                result.add(tile);
        }
        return result;
    }

    public boolean isInteractive() {
        return OnlineMatchState.getInstance().getGameMode() == 0 && !isBlocked;
    }

    public boolean isRuleActive() {
        // Requires gridLayout to be set. getRuleValue returns 0 when it is not.
        return gridLayout.isComplete();
    }

    public int getRuleValue() {
        return gridLayout == null ? 0 : gridLayout.getCompletedCount();
    }

    private HashMap<Ball, Float> scoresByTile = new HashMap<Ball, Float>();

    public HashMap<Ball, Float> getTileScores() {
        // The same map is cleared and returned on each call. A previous result is emptied by the
        // next call. Only game type 2 fills it, with at most one entry: the first color-9 ball.
        scoresByTile.clear();
        switch (OnlineMatchState.getInstance().getGameType()) {
            case 2:
                ArrayList<Ball> v = BubbleBoard.getAllBalls();
                int n = v.size();
                for (int i = 0; i < n; i++) {
                    if (v.get(i).getColor() == 9) {
                        scoresByTile.put(v.get(i), ScaleConstants.SCALE_TENTH);
                        break;
                    }
                }
                break;
        }
        return scoresByTile;
    }

    public float getProgressPercent() {
        // Returns -1 when there is no instance or shot state.
        if (getInstance() == null || getInstance().shotState == null) {
            return -1;
        }
        float v = getInstance().shotState.getPullPercent();
        if (getInstance().isHost) {
            // On the host, a full pull outside endless mode with the bonus enabled snaps to a
            // fixed limit. Any other pull scales linearly, so 50 maps to half the top limit. Other
            // players get the raw percent.
            if (v >= 100 && !isEndless && !isBonusDisabled) {
                if (getInstance().hasSpecialBall) {
                    v = PhysicsTuning.getBottomLimit();
                } else {
                    v = PhysicsTuning.getMidLimit();
                }
            } else {
                v = MiscUtils.mapRange(v, 0, 100, 0, PhysicsTuning.getTopLimit());
            }
        }
        return v;
    }

    public void showTutorialPrompt() {
        getInstance().setFriendPhotoId(Strings.getString(10301));
        FacebookAvatarItem friend = LayerManager.getLayer(5).getFacebookAvatar(2);
        friend.setFrame(48);
        friend.setAnimIndex(15);
        friend.setEnabled(true);
    }

    public String getRuleName() {
        return gridLayout.getFailText();
    }

    public boolean isTutorialActive() {
        return (OnlineMatchState.getInstance().getGameMode() == 0) && OnlineManager.withFriend;
    }

    public void updateCursorPos(float pullPct, Vector2 dir) {
        float visualRadius;
        // Same radius rule as getProgressPercent but without the host check.
        if (pullPct >= 100 && !isEndless && !isBonusDisabled) {
            if (getInstance().hasSpecialBall) {
                visualRadius = PhysicsTuning.getBottomLimit();
            } else {
                visualRadius = PhysicsTuning.getMidLimit();
            }
        } else {
            visualRadius = MiscUtils.mapRange(pullPct, 0, 100, 0, PhysicsTuning.getTopLimit());
        }

        // Normalizes the caller's vector in place.
        dir.normalize();
        boundsA.x = dir.x * visualRadius;
        boundsA.y = visualRadius * dir.y;
        boundsA.z = 0.0f;
    }

    public void onRuleResult(int id, Actor v1, Actor v2) {
        switch (gridLayout.update(id, v1, v2)) {
            case 0:
                if (!dialogShown) {
                    isSelecting = true;
                }
                break;
            case 2:
                isSelecting = false;
                // dialogShown is private and only ever set to true here, so the fail dialog
                // appears at most once per Arena. The retry switch is still requested on every
                // fail result.
                if (!dialogShown) {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel()) {
                        GLLib.jM(250);
                    }

                    DialogHelper.showDialogWithType(Strings.getString(2073), gridLayout.getFailText(),
                            new MenuReturnListener(this), 1);
                    dialogShown = true;
                    SoundManager.playWithVolume(10, SoundManager.getPlayVolume());
                }
                if (!GameStateManager.getInstance().getCurrent().equals(RetryState2.getInstance())) {
                    GameStateManager.getInstance().requestSwitch(RetryState2.getInstance());
                }
                break;
        }
    }

    public void deductEnergy(int amount, GameState state) {
        // Skipped entirely during tutorial step 3, leaving pending elapsedTime untouched.
        if (TutorialState.sessionStep3) {
            return;
        }
        if (elapsedTime > 0) {
            // Pending time is charged once, then cleared. For example, amount 100 with 50 pending
            // subtracts 150. The long is narrowed to int by the compound assignment.
            amount += elapsedTime;
            elapsedTime = 0;
        }
        energyLeft -= amount;
        // Energy is clamped at 0. The switch is requested only for the host or outside mode 0,
        // only when state is given, and only if it is not already current.
        if (energyLeft <= 0) {
            energyLeft = 0;
            if ((isHost || OnlineMatchState.getInstance().getGameMode() != 0)) {
                if (state != null && !GameStateManager.getInstance().getCurrent().equals(state)) {
                    GameStateManager.getInstance().requestSwitch(state);
                }
            }
        }
    }

    // Paints the dotted aiming path and the markers at its contact points.
    public void drawSelectionTrail(int from_idx, List<Vector3> out_waypoints, int[] octave_boundaries, int total_sub_knots,
                                   boolean contact_distance, Vector3 deflection_vec, Vector3 collision_vec) {

        a_2 ball;
        int fade_alpha;
        Vector2 pos;
        a_2 sprites[] = SpriteManager.getSpriteArray(1);

        ball = sprites[29];
        fade_alpha = 100;
        // Spreads 80 alpha points over the knots, so alpha falls from 100 toward 20. For example,
        // 20 knots give a step of 4 per waypoint. total_sub_knots must be positive.
        float fade_inc = 80.0f / total_sub_knots;
        int wpSize = out_waypoints.size();

        if (wpSize > 0) {
            scratchPos.set(out_waypoints.get(from_idx));
            pos = BubbleBoard.toScreen(scratchPos);
            ball.a(40, pos.x, pos.y);
            int i = from_idx + 1;
            int seg_idx = 0;
            while (i < wpSize) {
                Vector3 seg_end = out_waypoints.get(i);

                float dist = Vector3.distance(seg_end, scratchPos);
                // Read on every pass, so octave_boundaries needs one more entry than the
                // boundaries actually met. A value no remaining index equals works as the last
                // entry. A boundary does not advance i: the next pass measures dist 0 and steps
                // past it.
                if (octave_boundaries[seg_idx] == i) {
                    scratchPos.set(seg_end);
                    pos = BubbleBoard.toScreen(scratchPos);
                    ball.a(41, pos.x, pos.y, fade_alpha, fade_alpha, 0.0f);
                    seg_idx++;

                } else if (dist >= 0.04f) {
                    // Moves the dot 0.04 toward seg_end. For example, dist 0.2 gives t = 0.8,
                    // leaving 0.16 to go. A remainder under 0.04 is not drawn; the else branch
                    // moves on to the next waypoint.
                    float t = 1.0f - (0.04f / dist);
                    Vector3.lerp(seg_end, scratchPos, t, scratchPos);
                    pos = BubbleBoard.toScreen(scratchPos);
                    ball.a(40, pos.x, pos.y, fade_alpha, fade_alpha, 0.0f);
                } else {
                    // fade_alpha is an int, so the compound subtraction truncates. For example,
                    // 100 - 4.3 leaves 95.
                    fade_alpha -= fade_inc;
                    i++;

                }
            }
            // The marker depends on what body A carries. A ball only gets a deflection arrow when
            // it can be selected and a deflection point is given.
            if (contact_distance) {
                Actor hb = PhysicsWorld.getContactBodyA().getUserData();
                Vector2 cp2 = BubbleBoard.toScreen(collision_vec);
                if (hb instanceof Ball) {
                    boolean b = canSelectUnit((Ball) PhysicsWorld.getContactBodyA().getUserData());
                    if (b) {
                        ball.a(40, cp2.x, cp2.y);
                        ball.a(38, cp2.x, cp2.y);
                    } else {
                        ball.a(42, cp2.x, cp2.y);
                    }
                    if (deflection_vec != null && b) {
                        pos = BubbleBoard.toScreen(deflection_vec);
                        ball.a(40, pos.x, pos.y);
                        scratchVector.set(deflection_vec).subtract(collision_vec).normalize();
                        // The angle from +Y has no sign, so it is mirrored to 2π - angle when x is
                        // negative to cover a full turn. It is then converted to degrees.
                        float angle = Vector3.angleBetween(Vector3.UNIT_Y, scratchVector);
                        if (scratchVector.x < 0.0f) {
                            angle = 6.2831855f - angle;
                        }
                        // π/2 · gauge X · 100 / view height. For example, gauge X 200 over a
                        // height of 628.3 gives a y scale of 50.
                        float scaling_y = (1.5707964f * gauge.getX()
                                * 100.0f) / gameView.getHeight();
                        ball.a(36, pos.x, pos.y, 100.0f, scaling_y, angle * 57.295776f);
                    }
                } else if (hb instanceof Pocket) {
                    ball.a(40, cp2.x, cp2.y);
                    ball.a(38, cp2.x, cp2.y);
                } else if (hb instanceof EffectSprite) {
                    if (((EffectSprite) hb).sprite3.getType() == 3) {
                        ball.a(42, cp2.x, cp2.y);
                    }else{
                        ball.a(40, cp2.x, cp2.y);
                        ball.a(38, cp2.x, cp2.y);
                    }

                }
            }
            if (PhysicsWorld.isEndContactSeen()) {

                Vector2 cp = BubbleBoard.toScreen(PhysicsWorld.getLastVecC());
                // Cast without a check. Body B must carry a ValueHolder whenever an end contact
                // has been seen.
                ValueHolder bonus = (ValueHolder) PhysicsWorld.getContactBodyB().getUserData();
                if (OnlineMatchState.getInstance().getGameType() == 6 && !gridLayout.isAllowed(bonus.getAmount())) {
                    ball.a(42, cp.x, cp.y);
                } else {
                    ball.a(40, cp.x, cp.y);
                    ball.a(38, cp.x, cp.y);
                }

            }
        }
    }

    public void addEffect(Vector3 pos, a_2 sp, int frame) {
        // Queued in a static list shared by every Arena.
        effectQueue.add(new Effect(sp, pos, frame, 0, 0));
    }

    public void onTileSelected(Ball y, int targetSlotIdx) {
        int flags = 0;
        SceneEvents.broadcastEvent(102, y.getColor(), 0, 0, 0);
        // Potting the target piece only marks the attack. It skips the flag bits.
        if (y.equals(getTargetPiece())) {
            this.attackDone = true;
        } else {
            // The flag bits are only built for a real slot and a tile matching the filter, or any
            // tile when the filter is -1. The bits are 1 host, 2 pending end of turn, 4 previously
            // hit, 8 unscored while a power is set (including -1), and 16 second or later action.
            if (targetSlotIdx >= 0) {
                if ((y.hasColorType(this.colorFilter) || this.colorFilter == -1) == true) {
                    if ((!isHost && OnlineMatchState.getInstance().getGameMode() != 1) || OnlineMatchState.getInstance().isCanCancel()) {
                    }
                    if (isHost) {
                        flags |= 1;
                    }
                    int hostActions = 0;
                    if (this.endTurnPending) {
                        showNoticeMessage(y);
                        if (isHost) {
                            hostActions++;
                        }
                        flags |= 2;
                    }
                    if (y.getHitCount() > 0) {
                        showAlertMessage(y);
                        if (isHost) {
                            hostActions++;
                        }
                        flags |= 4;
                    }
                    if (!y.scored && this.activePowerA != 0) {
                        showWarningMessage(y);
                        if (isHost) {
                            hostActions++;
                        }
                        flags |= 8;
                    }
                    this.actionCounter++;
                    if (this.actionCounter > 1) {
                        showCountMessage(y);
                        if (isHost) {
                            hostActions++;
                        }
                        flags |= 16;
                    }
                }
            }
        }

        switch (y.getColor()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                this.hasLowColor = true;
                this.color0Count++;
                break;
            case 8:
                this.bothSelected = true;
                break;
            // No break: color 9 also sets flagB and counts in color8Count, like colors 10–15.
            // Color 0 touches no counter.
            case 9:
                this.hasColor9 = true;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                this.flagB = true;
                this.color8Count++;
                break;
        }
        y.listener.getController().setMode(4);
        y.state = 2;
        BubbleBoard.markSunk(y);
        y.setIndex(targetSlotIdx);
        if (isHost) {
            // Combo credit goes only to the host with a special ball when the target was not
            // potted.
            if (this.hasSpecialBall && !this.attackDone) {
                network.incrementCombo();
            }
        }
        // Copied before checkTurnState, so a pot counts when it matches either the filter before
        // the call or the filter after it.
        int colorTarget = this.colorFilter;
        switch (OnlineMatchState.getInstance().getGameType()) {
            case 0:
                checkTurnState();
                if ((this.color0Count < 7 || this.color8Count < 7) && this.bothSelected) {
                    if (this.colorFilter != 2 && this.colorFilter != -1) {
                        if (!this.hasSpecialBall) {
                            this.needsRefresh = true;
                        }
                    }
                }
                if (y.hasColorType(this.colorFilter) || y.hasColorType(colorTarget)) {
                    this.pottedCount++;
                    if (isHost) {
                        if (!this.hasSpecialBall) {
                            network.addJump();
                        }
                    }
                }
                break;
            case 1:
                checkAlternateTurnState();
                if ((this.color0Count < 7 || this.color8Count < 7) && this.bothSelected) {
                    if (this.colorFilter != 2 && this.colorFilter != -1) {
                        if (!this.hasSpecialBall) {
                            this.needsRefresh = true;
                        }
                    }
                }
                if (isHost) {
                    if (!this.hasSpecialBall && (y.hasColorType(this.colorFilter) || y.hasColorType(colorTarget))) {
                        network.addJump();
                    }
                }
                break;
            case 2:
                advanceAimBubble(y);
                if (y.getColor() != 0 && y.getColor() != 9) {
                    if (isHost) {
                        stageMatch(y);
                    } else {
                        stageFall(y);
                    }
                }
                if (!this.attackDone && isHost) {
                    network.addJump();
                }
                break;
            case 3:
                if (!y.equals(getTargetPiece())) {
                    this.pottedCount++;
                    if (isHost) {
                        network.addJump();
                    }
                }
                break;
            case 4:
                boolean blackEnd = false;
                // The black-ball stage is reached once the primary ball's group has 6 pots
                // counted. Before that, potting the secondary ball requests a refresh.
                if (primaryBall.getColor() == 0 && this.color0Count >= 6
                        || primaryBall.getColor() == 8 && this.color8Count >= 6) {
                    blackEnd = true;
                }
                if (!blackEnd) {
                    if (secondaryBall.equals(y)) {
                        this.needsRefresh = true;
                    }
                }
                if (isHost) {
                    // The host awards a jump for every pot except the secondary ball before the
                    // black-ball stage.
                    if (!secondaryBall.equals(y) || (blackEnd && secondaryBall.equals(y))) {
                        network.addJump();
                    }
                    // Colors 1–7 consume the head of the stripe list and 9–15 the head of the
                    // solid list. Each remove(0) needs a non-empty list.
                    if (y.getColor() >= 1 && y.getColor() <= 7) {
                        BubbleBoard.getStripeShadows().remove(0);
                        BubbleBoard.getStripeShadows().trimToSize();
                    } else if (y.getColor() >= 9 && y.getColor() <= 15) {
                        BubbleBoard.getSolidShadows().remove(0);
                        BubbleBoard.getSolidShadows().trimToSize();
                    }
                    // An emptied list is refilled with one ball: the first color-15 ball,
                    // retextured, for solids, or the first color-8 ball for stripes. It stays
                    // empty if none is found.
                    if (BubbleBoard.getSolidShadows().size() == 0) {
                        for (int b = 0; b < BubbleBoard.getRenderBalls().size(); b++) {
                            Ball bd = (Ball) BubbleBoard.getRenderBalls().get(b);
                            if (bd.getColor() == 15) {
                                bd.physics.setTexture(BubbleBoard.getBallTexture(0));
                                BubbleBoard.getSolidShadows().add(bd);
                                break;
                            }
                        }
                    }
                    if (BubbleBoard.getStripeShadows().size() == 0) {
                        for (int b = 0; b < BubbleBoard.getRenderBalls().size(); b++) {
                            Ball bd = (Ball) BubbleBoard.getRenderBalls().get(b);
                            if (bd.getColor() == 8) {
                                BubbleBoard.getStripeShadows().add(bd);
                                break;
                            }
                        }
                    }
                    if (blackEnd && secondaryBall.equals(y)) {
                        BubbleBoard.getStripeShadows().remove(0);
                        BubbleBoard.getStripeShadows().trimToSize();
                    }
                } else {
                    if (y.getColor() >= 1 && y.getColor() <= 7) {
                        BubbleBoard.getStripeShadows().remove(0);
                        BubbleBoard.getStripeShadows().trimToSize();
                    } else if (y.getColor() >= 9 && y.getColor() <= 15) {
                        BubbleBoard.getSolidShadows().remove(0);
                        BubbleBoard.getSolidShadows().trimToSize();
                    } else if (blackEnd && secondaryBall.equals(y)) {
                        BubbleBoard.getSolidShadows().remove(0);
                        BubbleBoard.getSolidShadows().trimToSize();
                    }
                    if (BubbleBoard.getSolidShadows().size() == 0) {
                        for (int b = 0; b < BubbleBoard.getRenderBalls().size(); b++) {
                            Ball bd = (Ball) BubbleBoard.getRenderBalls().get(b);
                            if (bd.getColor() == 15) {
                                bd.physics.setTexture(BubbleBoard.getBallTexture(0));
                                BubbleBoard.getSolidShadows().add(bd);
                                break;
                            }
                        }
                    }
                    if (BubbleBoard.getStripeShadows().size() == 0) {
                        for (int b = 0; b < BubbleBoard.getRenderBalls().size(); b++) {
                            Ball bd = (Ball) BubbleBoard.getRenderBalls().get(b);
                            if (bd.getColor() == 8) {
                                BubbleBoard.getStripeShadows().add(bd);
                                break;
                            }
                        }
                    }
                    if (blackEnd && secondaryBall.equals(y)) {
                        BubbleBoard.getSolidShadows().remove(0);
                        BubbleBoard.getSolidShadows().trimToSize();
                    }
                }
                break;
            case 5:
                if (!y.equals(getTargetPiece())) {
                    // Own slot counts a miss and dispatches 1 to achievements 7 and 11 on the
                    // host. Opponent slot counts for the other side, with match and fall staging
                    // swapped between host and guest. Any other slot only sets debuffDone.
                    if (targetSlotIdx == this.ownSlot) {
                        this.ownSlotHit = true;
                        this.myMisses++;
                        if (isHost) {
                            network.addJump();
                            stageMatch(y);
                            penaltyValue.setIntValue(1);
                            AchievementManager.dispatchEvent(7, penaltyValue, null);
                            AchievementManager.dispatchEvent(11, penaltyValue, null);
                        } else {
                            stageFall(y);
                        }
                    } else if (targetSlotIdx == this.opponentSlot) {
                        this.buffDone = true;
                        this.opponentMisses++;
                        if (isHost) {
                            stageFall(y);
                        } else {
                            stageMatch(y);
                        }
                    } else {
                        this.debuffDone = true;
                    }
                }
                break;
            case 6:
                // May open the fail dialog and request RetryState2.
                onRuleResult(151, y, null);
                break;
            case 7:
                if (y.getColor() == 0) {
                    applyTimeoutPenalty();
                    break;
                }
                // Types 7 and 8 use network even when not host, so it must be set in those modes.
                network.addJump();
                network.addElapsed(bonusPoints);

                this.actionCount++;
                // Score grows with the combo. For example, base 100 at combo 3 gives 300. The
                // combo stops rising at 10, so the default maximum is 1000.
                int idx = this.comboLevel + 0;
                int score = (this.baseScore * idx);
                this.myMisses = (this.myMisses + score);
                // Energy gains bonusPoints with no cap, so it can rise past its starting 40000.
                this.energyLeft += this.bonusPoints;

                if (this.comboLevel < 10) {
                    this.comboLevel++;
                }
                unstagePop(y);
                // The size is checked before stagePop. From 10 queued entries on, each pot also
                // removes slot 0.
                if (BubbleBoard.getCueShadows().size() < 10) {
                    stagePop(y);
                } else {
                    stagePop(y);
                    removeSlot(0);
                }
                penaltyValue.setIntValue(score);
                AchievementManager.dispatchEvent(7, penaltyValue, null);
                AchievementManager.dispatchEvent(11, penaltyValue, null);
                break;
            case 8:
                if (y.getColor() == 0) {
                    spendShot();
                    break;
                }
                network.addJump();
                network.addGems(bonusSteps);

                this.actionCount++;
                this.chainCount++;
                this.levelProgress += bonusSteps;
                // score is declared in case 7 but is in scope here because switch cases share one
                // block. It is assigned before use. chainCount is already incremented, so the
                // first pot multiplies by 1. For example, base 100, two hits and extraBonus 1 at
                // chain 3 give (100+20+20)·3 = 420.
                score = (this.baseScore + (y.getHitCount() * 10) + (this.extraBonus * 20))
                        * (this.chainCount + 0);
                unstagePop(y);
                // Same rule as type 7, with a limit of 5.
                if (BubbleBoard.getCueShadows().size() < 5) {
                    stagePop(y);
                } else {
                    stagePop(y);
                    removeSlot(0);
                }
                // The fifth pot in a chain adds 500 and one extra level step, then restarts the
                // chain at 0.
                if (this.chainCount == 5) {
                    score += 500;
                    this.levelProgress += 1;
                    this.chainCount = 0;
                    onChainComplete();
                }
                this.myMisses = (this.myMisses + score);
                penaltyValue.setIntValue(score);
                AchievementManager.dispatchEvent(7, penaltyValue, null);
                AchievementManager.dispatchEvent(11, penaltyValue, null);
                break;
        }
        if (isHost) {
            penaltyValue.setIntValue(flags);
            AchievementManager.dispatchEvent(4, y, penaltyValue);
        }
        // Runs on every path, including the early breaks for color 0 in types 7 and 8, since those
        // breaks leave only the switch.
        clearMatched();
    }
}
