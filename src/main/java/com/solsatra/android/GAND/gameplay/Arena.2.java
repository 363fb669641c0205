package com.solsatra.android.GAND.gameplay;

import com.solsatra.android.GAND.callbacks.Contact;
import com.solsatra.android.GAND.callbacks.RectShape;
import com.solsatra.android.GAND.callbacks.SphereShape;
import com.solsatra.android.GAND.callbacks.Spring;
import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.game.match.GameStateManager;
import com.solsatra.android.GAND.game.match.OnlineMatchState;
import com.solsatra.android.GAND.game.power.PowerController;
import com.solsatra.android.GAND.gameplay.limits.MissionScript;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.screens.AnimationTrack;
import com.solsatra.android.GAND.ui.screens.DialogHelper;
import com.solsatra.gllib.GLLib;

import java.util.ArrayList;

/**
 * Single game table state shared through static accessors. Most static methods dereference
 * instance, so create() must have run first.
 */
public class Arena {
    public static Ball firstBubble;
    public static Ball pinnedTileB;
    public static Ball activeBubble;
    public static int shotCounter;
    static Arena instance = null;
    private static Vector3 scratchVector;
    private static Vector3 vecB;
    private static Vector3 vecC;
    private static Vector3 vecD;
    private static Vector2 originPoint;
    private static Contact aimResult;
    private static Contact bestAimResult;
    private static float bestAimDistance;
    private static SphereShape lastHitEntity;
    private static Actor lastHitPiece;
    public AimPointer gauge;
    public boolean bothSelected = false;
    public boolean flagB = false;
    public boolean hasLowColor = false;
    public boolean finishedTurn = false;
    public int colorFilter = -1;
    public int lastRowB = -1;
    public boolean blockedFlag = false;
    public boolean hasSpecialBall = false;
    public boolean canFire = false;
    public int myHits = 0;
    public int myPenalty = 0;
    public int myMisses = 0;
    public int opponentMisses = 0;
    public int moveCount = 0;
    public int opponentLoss = 0;
    public LevelStats network = null;
    public int color0Count = 0;
    public int color8Count = 0;
    public ArrayList<Ball> deployedUnits = new ArrayList<Ball>();
    public ArrayList<Ball> opponentList = new ArrayList<Ball>();
    public Vector3 fallbackPoint = new Vector3();
    public boolean isHost;

    private SpriteItem hudIcon10;
    private SpriteItem hudIcon4;
    private SpriteItem hudIcon3;
    private SpriteItem gameView;
    private SpriteItem hudIcon2;
    private SpriteItem hudIcon8;
    private SpriteItem hudIcon7;
    private SpriteItem hudIcon5;
    private SpriteItem hudIcon6;
    private MissionScript gridLayout;
    static {
        scratchVector = new Vector3();
        vecB = new Vector3();
        vecC = new Vector3();
        vecD = new Vector3();
        Arena.firstBubble = null;
        Arena.pinnedTileB = null;
        originPoint = new Vector2();
        Arena.activeBubble = null;
        aimResult = new Contact();
        bestAimResult = new Contact();
        Arena.bestAimDistance = 0.0f;
        Arena.lastHitEntity = null;
        Arena.lastHitPiece = null;
        Arena.shotCounter = 0;
    }

    /**
     * Sets up the rack. Ball 8 first trades places with ball 5. Then every ball from 15 down to 2,
     * except the eight ball, swaps with a random ball that is neither the eight ball nor itself.
     */
    private void placeShips() {
        swapPositions(BallRenderer.getEightBall(), BallRenderer.findBallByColor(5));
        Ball firstBall = BallRenderer.findBallByColor(1);
        // Ball 1's spot is read after the eight ball has moved but before the shuffle.
        this.fallbackPoint.set(firstBall.velocity.x, firstBall.velocity.y, firstBall.velocity.z);
        // Follow the balls that sit on the starting spots of balls 15 and 11 while shuffling
        Ball tempBallA = BallRenderer.findBallByColor(15);
        Ball tempBallB = BallRenderer.findBallByColor(11);
        for (int i = 15; i > 1; --i) {
            final Ball b4 = BallRenderer.findBallByColor(i);
            if (!b4.equals(BallRenderer.getEightBall())) {
                Ball b5;
                do {
                    b5 = BallRenderer.findBallByColor(MathUtils.randomInt(1, 15));
                } while (b5.equals(BallRenderer.getEightBall()) || b5.equals(b4));
                this.swapPositions(b4, b5);
                // A swap moves the tracked spot's occupant, so the tracker follows whichever of
                // the two balls now sits there.
                if (b4.equals(tempBallA)) {
                    tempBallA = b5;
                } else if (b5.equals(tempBallA)) {
                    tempBallA = b4;
                }
                if (!b4.equals(tempBallB)) {
                    if (b5.equals(tempBallB)) {
                        tempBallB = b4;
                    }
                }
                else
                    tempBallB = b5;
            }
        }
        // Both spots must not end up holding balls of the same group
        if (tempBallA.isCueBall() && tempBallB.isCueBall()) {
            // Swapping with a ball from 9 to 15 leaves a different kind of ball on the first spot.
            this.swapPositions(tempBallA, BallRenderer.findBallByColor(MathUtils.randomInt(9, 15)));
        } else if (tempBallA.isSolid() && tempBallB.isSolid()) {
            this.swapPositions(tempBallA, BallRenderer.findBallByColor(MathUtils.randomInt(1, 7)));
        }
    }

    /**
     * hudIcon4 is the marker for the whole set. If it is already hidden, the other icons are left
     * as they are.
     */
    public static void hideAllPanels() {
        if (Arena.instance.hudIcon4.isVisible()) {
            Arena.instance.hudIcon4.setVisible(false);
            Arena.instance.gameView.setVisible(false);
            Arena.instance.hudIcon8.setVisible(false);
            Arena.instance.hudIcon10.setVisible(false);
            Arena.instance.hudIcon2.setVisible(false);
            Arena.instance.hudIcon3.setVisible(false);
            Arena.instance.hudIcon7.setVisible(false);
            Arena.instance.hudIcon5.setVisible(false);
            Arena.instance.hudIcon6.setVisible(false);
        }
    }

    public static void hideAllAndGauge() {
        hideAllPanels();
        Arena.instance.gauge.setVisible(false);
    }

    public static void resetGame() {
        BallRenderer.resetTrail();
    }
    /**
     * colorFilter and lastRowB hold the two sides' groups: -1 is unset, 0 and 1 are the groups,
     * and 2 means the group is complete. A group is assigned only while colorFilter is still unset
     * or out of range and hasSpecialBall is false.
     */
    private void checkTurnState() {
        if (colorFilter != 1 && colorFilter != 0 && colorFilter != 2 && !hasSpecialBall) {
            if (hasLowColor) {
                // The host, and game mode 1, see the messages the other way round from the guest.
                if (isHost || OnlineMatchState.getInstance().getGameMode() == 1) {
                    DialogHelper.showDialogWithType(Strings.getString(2065), null, null, 2);
                } else {
                    DialogHelper.showDialogWithType(Strings.getString(2066), null, null, 2);
                }
                colorFilter = 1;
                lastRowB = 0;
                if (isHost) {
                    // The host's group is always passed first, so the guest swaps the argument
                    // order.
                    updateTargets(colorFilter, lastRowB);
                } else {
                    updateTargets(lastRowB, colorFilter);
                }
            }
            // When hasLowColor and flagB are both set, this block runs second and its assignment
            // wins.
            if (flagB) {
                if (isHost || OnlineMatchState.getInstance().getGameMode() == 1) {
                    DialogHelper.showDialogWithType(Strings.getString(2066), null, null, 2);
                } else {
                    DialogHelper.showDialogWithType(Strings.getString(2065), null, null, 2);
                }
                colorFilter = 0;
                lastRowB = 1;
                if (isHost) {
                    updateTargets(colorFilter, lastRowB);
                } else {
                    updateTargets(lastRowB, colorFilter);
                }
            }
        }
        // Seven balls counted means the group is complete. The side that owns it moves to 2, but
        // only the colorFilter side marks finishedTurn.
        if (color8Count == 7) {
            if (colorFilter == 0) {
                colorFilter = 2;
                finishedTurn = true;
                activateSelected();
            } else if (lastRowB == 0) {
                lastRowB = 2;
                activateSelected();
            }
        }
        if (color0Count == 7) {
            if (colorFilter == 1) {
                colorFilter = 2;
                finishedTurn = true;
                activateSelected();
            } else if (lastRowB == 1) {
                lastRowB = 2;
                activateSelected();
            }
        }
    }
    public static ArrayList<MatchBall> getUnits() {
        return Arena.instance.effectCandidates;
    }
    /**
     * Game types not listed here leave canFire unchanged. Only the host bumps the network counter.
     */
    private void prepareTurn() {
        switch ( OnlineMatchState.getInstance().getGameType()) {
            case 0: {
                if (deployedUnits.size() < 4 && !hasLowColor && !flagB) {
                    canFire = false;
                    break;
                }
                canFire = true;
                if (isHost) {
                    network.addCounter((short)1, 1);
                    break;
                }
                break;
            }
            case 1: {
                if (opponentList.size() < 2 && !hasLowColor && !flagB) {
                    canFire = false;
                    break;
                }
                canFire = true;
                if (isHost) {
                    network.addCounter((short)1, 1);
                    break;
                }
                break;
            }
            case 2: {
                // Type 2 needs the same four units as type 0, but blockedFlag vetoes firing and
                // bothSelected also allows it.
                if (!blockedFlag && (deployedUnits.size() >= 4 || hasLowColor || flagB || bothSelected)) {
                    canFire = true;
                    if (isHost) {
                        network.addCounter((short)1, 1);
                        break;
                    }
                    break;
                }
                else {
                    canFire = false;
                    break;
                }
            }
            case 5: {
                if (deployedUnits.size() < 1 && !hasLowColor && !flagB && !bothSelected) {
                    canFire = false;
                    break;
                }
                canFire = true;
                if (isHost) {
                    network.addCounter((short)1, 1);
                    break;
                }
                break;
            }
        }
    }
    /**
     * Returns 0 while myPenalty is 0. Otherwise it returns 1 unless myBestScore can still reach
     * opponentScore, in which case outcome is returned.
     */
    private int pickTarget() {
        int ret = 1;
        int outcome = 0;
        if (myPenalty > 0) {
            // Example: myHits 2, myMisses 1, moveCount 1 gives myScore 2. myPenalty 3,
            // opponentMisses 1, opponentLoss 0 gives opponentScore 4, so outcome becomes 1.
            int myScore = myHits + myMisses - moveCount;
            int opponentScore = myPenalty + opponentMisses - opponentLoss;
            if (myScore < opponentScore && moveCount > opponentLoss) {
                outcome = 1;
            }
            // With the same numbers, 2 - (3 - 1) + 1 = 1, which is not above 4, so outcome stays
            // 1.
            int myWorstScore = myScore - (3 - moveCount) + 1;
            if (myWorstScore > opponentScore) {
                outcome = 2;
            }
            // With the same numbers, (5 - 2) * 2 + 2 = 8, which is at least 4, so ret takes
            // outcome, here 1.
            int myBestScore = (5 - myHits) * 2 + myScore;
            if (myBestScore >= opponentScore) {
                ret = outcome;
            }
            GLLib.debugLog("---- check mathematical victory --Result: " + ret + "--  myScore = " + myScore + ", opponentScore = " + opponentScore + ", myBestScore = " + myBestScore + ", myWorstScore = " + myWorstScore + "; --Sunks-- me:" + moveCount + ", opponent:" + opponentLoss);
        } else {
            ret = 0;
        }
        return ret;
    }
    public static ArrayList<Ball> getPlayerList() {
        return Arena.instance.moveTargets;
    }
    public static ArrayList<Ball> getOpponentList() {
        return Arena.instance.attackTargets;
    }
    public static boolean isFlagged() {
        return Arena.instance.forceAll;
    }
    public static Ball getTargetPiece() {
        return Arena.activeBubble;
    }
    public static boolean isNotReady() {
        return false;
    }
    /**
     * Nothing is shown if any of the three ids is -1.
     */
    private void showMessage(final int normalText, final int specialText, final int soundID, final boolean isFake, final boolean isS3D) {
        if (normalText != -1 && specialText != -1 && soundID != -1) {
            this.showDialog(Strings.getString(normalText), specialText, soundID, isFake, isS3D);
        }
    }

    // Finds the closest thing hit by the aim ray: balls at rest, then the level's obstacles
    private void findAimTarget(final Spring spring, final boolean precise) {
        // Balls are fetched by colour 0 to size-1, so colours must number the list densely.
        int size = BallRenderer.getAllBalls().size();
        for (int i = 0; i < size; i++) {
            final Ball ball = BallRenderer.findBallByColor(i);
            // Only resting, active balls can be aimed at. The ball being shot is excluded so the
            // ray does not hit itself.
            if (ball.state == 0 && ball.isActive() && !ball.equals(getTargetPiece())) {
                final SphereShape entity = (SphereShape) ball.listener.getShape();
                if (Spring.raycastSphere(entity, spring, Arena.aimResult)) {
                    final float distance = Vector3.distance(spring.startPoint, Arena.aimResult.normal);
                    // A hit replaces the best only when strictly closer. bestAimDistance is not
                    // reset here, so the caller sets the starting bound.
                    if (distance < Arena.bestAimDistance) {
                        Arena.bestAimDistance = distance;
                        Arena.bestAimResult.copyFrom(Arena.aimResult);
                        Arena.lastHitEntity = entity;
                        Arena.lastHitPiece = ball;
                    }
                }
            }
        }
        for (int i = LevelManager.getRectActors().size() - 1; i >= 0; i--) {
            final Actor piece = (Actor) LevelManager.getRectActors().get(i);
            final RectShape rect = (RectShape) piece.listener.getShape();
            // Rect hits update lastHitPiece but leave lastHitEntity as it was.
            if (piece.isActive() && Spring.raycastRect(rect, spring, Arena.aimResult, precise)) {
                final float distance = Vector3.distance(spring.startPoint, Arena.aimResult.normal);
                if (distance < Arena.bestAimDistance) {
                    Arena.bestAimDistance = distance;
                    Arena.bestAimResult.copyFrom(Arena.aimResult);
                    Arena.lastHitPiece = piece;
                }
            }
        }
        // Runs after the ball and rect scans and shares the same running best, so the nearest hit
        // across all lists wins.
        searchNearest(LevelManager.getSphereActors(), spring);
        searchNearest(LevelManager.getExtraSphereActors(), spring);
    }

    /**
     * Draws two guide lines. The first runs along the object ball's path (ball to contact point),
     * and the second runs along the cue ball's deflection.
     */
    private void updateAimLines(Ball ball, Contact contact) {
        float gaugeLength = this.gauge.getX();
        Arena.scratchVector.set(ball.velocity).subtract(contact.normal).normalize();
        float angleA = Vector3.angleBetween(Vector3.UNIT_Y, Arena.scratchVector);
        // angleBetween stays within 0 to pi. Mirroring when x < 0 gives a full 0 to 2 pi rotation
        // measured from +Y.
        if (Arena.scratchVector.x < 0.0f) {
            angleA = 6.2831855f - angleA;
        }
        Vector2 projectedOrigin = BallRenderer.projectToPlane(ball.velocity);
        this.gameView.position.set(projectedOrigin.x, projectedOrigin.y, 0.0f);
        this.gameView.setRotation(angleA);
        this.hudIcon5.position.set(projectedOrigin.x, projectedOrigin.y, 0.0f);
        this.hudIcon5.setRotation(angleA);
        Arena.vecB.set(this.gauge.getDirection().x, this.gauge.getDirection().y, 0.0f);
        // Scale is in percent of the sprite height. A straight-on hit (angle 0) gives the longest
        // line, and a grazing hit (pi/2) gives 0. Example: gaugeLength 2, angle 0, height 50 gives
        // 1.5708*2*100/50 ≈ 6.28, and the int cast makes it 6.
        float firstLength = (1.5707964f - Vector3.angleBetween(Arena.scratchVector, Arena.vecB)) * gaugeLength * 100.0f / this.gameView.getHeight();
        this.gameView.setScaleY((int) firstLength);
        // The end cap sits at the line's far end. Y is subtracted, so angle 0 points towards
        // decreasing y.
        float segX = this.hudIcon5.position.x + MathUtils.sin(angleA) * firstLength;
        float segY = this.hudIcon5.position.y - firstLength * MathUtils.cos(angleA);
        this.hudIcon6.position.set(segX, segY, 0.0f);
        this.hudIcon6.setRotation(angleA);
        Vector3.cross(Arena.vecB, Arena.scratchVector, Arena.vecC);
        // vecD is the part of vecB perpendicular to scratchVector (scaled), which is the direction
        // the second line takes.
        Vector3.cross(Arena.scratchVector, Arena.vecC, Arena.vecD);
        float angleC = Vector3.angleBetween(Vector3.UNIT_Y, Arena.vecD);
        if (Arena.vecD.x < 0.0f) {
            angleC = 6.2831855f - angleC;
        }
        this.hudIcon8.position.set(Arena.originPoint.x, Arena.originPoint.y, 0.0f);
        this.hudIcon8.setRotation(angleC);
        // vecB is refilled because the cross products above only read it, but its fresh value is
        // used for angleB.
        Arena.vecB.set(this.gauge.getDirection().x, this.gauge.getDirection().y, 0.0f);
        float angleB = Vector3.angleBetween(Arena.scratchVector, Arena.vecB);
        // Grows with angleB, the opposite of the first line, so the two lengths trade off as the
        // cut gets thinner.
        float secondLength = gaugeLength * angleB * 100.0f / this.hudIcon8.getHeight();
        this.hudIcon8.setScaleY((int) secondLength);
        segX = this.hudIcon8.position.x + MathUtils.sin(angleC) * secondLength;
        segY = this.hudIcon8.position.y - secondLength * MathUtils.cos(angleC);
        this.hudIcon7.position.set(segX, segY, 0.0f);
        this.hudIcon7.setRotation(angleC);
        this.gameView.setVisible(true);
        this.hudIcon8.setVisible(true);
        this.hudIcon10.setFrameId(40);
        this.hudIcon2.setVisible(true);
        this.hudIcon7.setVisible(true);
        this.hudIcon5.setVisible(true);
        this.hudIcon6.setVisible(true);
    }

    /**
     * Pocket variant: only the second line is drawn, at a quarter of the length, and the
     * first-line icons are hidden.
     */
    private void updateAimLines(Pocket pocket, Contact contact) {
        float gaugeLength = this.gauge.getX();
        Arena.scratchVector.set(contact.normal).subtract(pocket.velocity).normalize();
        float angleA = Vector3.angleBetween(Vector3.UNIT_Y, Arena.scratchVector);
        if (Arena.scratchVector.x < 0.0f) {
            angleA = 6.2831855f - angleA;
        }
        this.hudIcon8.position.set(Arena.originPoint.x, Arena.originPoint.y, 0.0f);
        this.hudIcon8.setRotation(angleA);
        Arena.vecB.set(this.gauge.getDirection().x, this.gauge.getDirection().y, 0.0f);
        float angleB = Vector3.angleBetween(Arena.scratchVector, Arena.vecB);
        // Example: gaugeLength 2, angleB 1, height 50 gives 2*1/4*100/50 = 1, so the scale is 1.
        float secondLength = gaugeLength * angleB / 4.0f * 100.0f / this.hudIcon8.getHeight();
        this.hudIcon8.setScaleY((int) secondLength);
        float segX = this.hudIcon8.position.x + MathUtils.sin(angleA) * secondLength;
        float segY = this.hudIcon8.position.y - secondLength * MathUtils.cos(angleA);
        this.hudIcon7.position.set(segX, segY, 0.0f);
        this.hudIcon7.setRotation(angleA);
        this.gameView.setVisible(false);
        this.hudIcon8.setVisible(true);
        this.hudIcon10.setFrameId(40);
        this.hudIcon2.setVisible(true);
        this.hudIcon7.setVisible(true);
        this.hudIcon5.setVisible(false);
        this.hudIcon6.setVisible(false);
    }

    /**
     * Does nothing when message is null or either id is -1.
     */
    private void showDialog(final String message, final int titleID, final int iconID, final boolean bUseSound, final boolean bPlaceBox) {
        if (message != null && titleID != -1 && iconID != -1) {
            DialogHelper.showDialogWithTimeout(message, Strings.getString(titleID), null, iconID, 2, bUseSound, bPlaceBox, 3000);
        }
    }
    /**
     * The list must hold only Actors with sphere shapes, or the casts throw.
     */
    private void searchNearest(final ArrayList vectArray, final Spring spring) {
        for (int i = 0, len = vectArray.size(); i < len; ++i) {
            final Actor piece = (Actor) vectArray.get(i);
            final SphereShape entity = (SphereShape)piece.listener.getShape();
            if (piece.isActive() && Spring.raycastSphere(entity, spring, Arena.aimResult)) {
                final float distance = Vector3.distance(spring.startPoint, Arena.aimResult.normal);
                if (distance < Arena.bestAimDistance) {
                    Arena.bestAimDistance = distance;
                    Arena.bestAimResult.copyFrom(Arena.aimResult);
                    Arena.lastHitEntity = entity;
                    Arena.lastHitPiece = piece;
                }
            }
        }
    }

    private void applyCellVisual(int param_cell_id, int grid_coord) {
        int cellX = ShopManager.getSpriteId(param_cell_id, grid_coord);
        int cellY = ShopManager.getFrameId(param_cell_id, grid_coord);
        int cellW = ShopManager.getPalette(param_cell_id, grid_coord);
        SpriteItem cell = LayerManager.getLayer(11).getGraphItem(1);
        cell.setSizeIndex(4);
        cell.setSpriteId(cellX);
        cell.setFrameId((short) cellY);
        cell.setPalette(cellW);
    }

    /**
     * Per-frame counterpart of refreshWithOptions. It feeds dt to the power controller instead of
     * a fixed boost.
     */
    public static void updateTimer(final float dt) {
        if (OnlineMatchState.eightBallEnabled) {
            // While power B 2 is in phase 1, the aim display is frozen and the shot is not
            // cancelled.
            if (Arena.instance.activePowerB == 2 && Arena.instance.powerPhase == 1) {
                return;
            }
            if (Arena.instance.isShotReady() || Arena.instance.isShotPending() || Arena.instance.activePowerA == 3) {
                PowerController.getInstance().applyPower(dt);
                BallRenderer.updateAimPreview(false);
            } else {
                Arena.instance.cancelShot();
            }
        }
    }

    /**
     * A's x and y are saved first because A is overwritten before B is placed. B always ends at z
     * 0, while A takes B's full vector.
     */
    private void swapPositions(final Ball pieceA, final Ball pieceB) {
        final float lastX = pieceA.velocity.x;
        final float lastY = pieceA.velocity.y;
        pieceA.setPositionVector(pieceB.velocity);
        pieceB.setPosition(lastX, lastY, 0.0f);
    }

    public static void refreshPreview(final boolean syncFlag) {
        refreshWithOptions(syncFlag, false);
    }
    /**
     * Each dimmed frame id is the normal id plus one, for example 36 becomes 37. Alpha drops from
     * 255 to 100.
     */
    private void setDimmed(boolean dimmed) {
        int dimAlpha = 255;
        if (dimmed) {
            dimAlpha = 100;
            this.hudIcon4.setFrameId(37);
            this.hudIcon10.setFrameId(41);
            this.hudIcon3.setFrameId(44);
            this.gameView.setFrameId(37);
            this.hudIcon8.setFrameId(37);
            this.hudIcon2.setFrameId(39);
            this.hudIcon7.setFrameId(44);
            this.hudIcon5.setFrameId(44);
            this.hudIcon6.setFrameId(44);
        }
        else {
            this.hudIcon4.setFrameId(36);
            this.hudIcon10.setFrameId(40);
            this.hudIcon3.setFrameId(43);
            this.gameView.setFrameId(36);
            this.hudIcon8.setFrameId(36);
            this.hudIcon2.setFrameId(38);
            this.hudIcon7.setFrameId(43);
            this.hudIcon5.setFrameId(43);
            this.hudIcon6.setFrameId(43);
        }
        this.hudIcon4.alpha.setIntValue(dimAlpha);
        this.hudIcon10.alpha.setIntValue(dimAlpha);
        this.hudIcon3.alpha.setIntValue(dimAlpha);
        this.gameView.alpha.setIntValue(dimAlpha);
        this.hudIcon8.alpha.setIntValue(dimAlpha);
        this.hudIcon2.alpha.setIntValue(dimAlpha);
        this.hudIcon7.alpha.setIntValue(dimAlpha);
        this.hudIcon5.alpha.setIntValue(dimAlpha);
        this.hudIcon6.alpha.setIntValue(dimAlpha);
    }

    /**
     * Only the aim dot remains visible. Frame 42 marks a target whose sprite3 is in mode 3.
     */
    private void showPanelFor(EffectSprite ballList) {
        this.gameView.setVisible(false);
        this.hudIcon8.setVisible(false);
        this.hudIcon2.setVisible(true);
        this.hudIcon7.setVisible(false);
        this.hudIcon5.setVisible(false);
        this.hudIcon6.setVisible(false);
        if (ballList.sprite3.getMode() == 3) {
            this.hudIcon10.setFrameId(42);
        } else {
            this.hudIcon10.setFrameId(40);
        }
    }

    /**
     * Lazy singleton: a second call keeps the existing instance and its state.
     */
    public static void create() {
        if (Arena.instance == null) {
            Arena.instance = new Arena();
        }
    }

    /**
     * Needs an active target piece, since its position anchors the gauge.
     */
    private void updateGauge(Vector2 a, Vector2 b) {
        // Scale is in percent of the sprite height, and the int cast truncates it.
        float newHeight = Vector2.distance(a, b) * 100.0f / this.hudIcon4.getHeight();
        this.hudIcon4.setScaleY((int) newHeight);
        Vector2 projectedOrigin = BallRenderer.projectToPlane(getTargetPiece().velocity);
        this.hudIcon4.position.set(projectedOrigin.x, projectedOrigin.y, 0.0f);
        this.hudIcon4.setRotation(this.gauge.getRotation());
        this.hudIcon3.position.set(projectedOrigin.x, projectedOrigin.y, 0.0f);
        this.hudIcon3.setRotation(this.gauge.getRotation());
        this.hudIcon2.position.set(b.x, b.y, 0.0f);
        this.hudIcon10.position.set(b.x, b.y, 0.0f);
        this.hudIcon4.setVisible(true);
        this.hudIcon10.setVisible(true);
        this.hudIcon3.setVisible(true);
    }

    public static void refreshWithOptions(final boolean boostPower, final boolean aimPreview) {
        if (!OnlineMatchState.eightBallEnabled) {
            hideAllPanels();
            resetGame();
        } else {
            if (Arena.instance.activePowerB == 2 && Arena.instance.powerPhase == 1) {
                return;
            }
            // The preview runs only while a shot is ready or pending, or power A 3 is active.
            // Otherwise the shot is cancelled.
            if (Arena.instance.isShotReady() || Arena.instance.isShotPending() || Arena.instance.activePowerA == 3) {
                if (boostPower) {
                    // One fixed step of 50 is applied instead of a frame delta.
                    PowerController.getInstance().applyPower(50.0f);
                }
                BallRenderer.updateAimPreview(aimPreview);
            } else {
                Arena.instance.cancelShot();
            }
        }
    }

    private boolean canUseAction(int scoreID) {
        boolean result = false;

        ArrayList<Ball> balls = BallRenderer.getAllBalls();

        switch (scoreID) {
            case 0:
            case 1: {
                // Actions 0 and 1 are allowed only before a group is set or after it is complete.
                result = ( (this.colorFilter == 2) || (this.colorFilter == -1) );
                break;
            }
            case 2: {
                // Scan stops at the first stopped ball of another colour; only a 9 seen before it counts
                boolean foundNine = false;
                for (int counter = balls.size(), i = 0; i < counter && !result; i++) {
                    Ball b = balls.get(i);
                    if (b.isStopped()) {
                        if (b.getColor() == 9) {
                            foundNine = true;
                        } else if (b.getColor() != 0) {
                            result = true;
                        }
                    }
                }
                result = foundNine;
                break;
            }
            case 3: {
                // Allowed at exactly 0 or 4 hits, or when color0Count is 2.
                result = (this.myHits == 0 || this.myHits == 4 || this.color0Count == 2);
                break;
            }
            case 4: {
                int counter = balls.size();
                boolean found = false;
                for (int i = 0; (i < counter && !found); i++) {
                    Ball b = balls.get(i);
                    // found becomes true at the first stopped ball other than firstBubble and
                    // pinnedTileB. The action is allowed only if there is none.
                    found = ( (b.isStopped()) && (!b.equals(Arena.firstBubble)) && (!b.equals(Arena.pinnedTileB)) );
                }
                result = (!found);
                break;
            }
            case 5: {
                result = (this.myMisses == 7);
                break;
            }
            default: {
                result = false;
                break;
            }
        }
        return result;
    }
    /**
     * Result 0 takes the host flag from the online manager, and every other result makes this side
     * the host.
     */
    private void handleResult(int result) {
        int winText;
        switch (result) {
            case 0: {
                this.isHost = OnlineManager.getInstance().isFriendListUpdated();
                if (!this.isHost) {
                    final AnimationTrack layer =  ((AnimationTrack) LayerManager.getLayer(11));
                    // The guest's layer is shifted left by 120 before its opening turn is set up.
                    layer.shiftLeft(120);
                    this.setupOpeningTurn();
                }
                final ButtonWidget butt = LayerManager.getLayer(11).getButton(31);
                butt.setVisible(false);
                butt.setAction(11, 0);
                winText = 2067;
                break;
            }
            case 1: {
                this.isHost = true;
                winText = 2069;
                break;
            }
            case 2: {
                this.isHost = true;
                winText = 2067;
                break;
            }
            case 3:
                // Result 3 shares the default text after becoming host.
                this.isHost = true;
                // falls through
            default:
                winText = 2067;
                break;
        }
        if (this.isHost) {
            final int gameType = OnlineMatchState.getInstance().getGameType();
            // Game types 6 to 9 neither show the host message nor send message 8. The guest always
            // gets both.
            if (gameType != 6 && gameType != 7 && gameType != 8 && OnlineMatchState.getInstance().getGameType() != 9) {
                DialogHelper.showDialogWithType(Strings.getString(winText), null, null, 2);
                GameStateManager.getInstance().sendMessage(8, null);
            }
        }
        else {
            DialogHelper.showDialogWithType(Strings.getString(2068), null, null, 2);
            GameStateManager.getInstance().sendMessage(8, null);
        }
    }

    public static void setShotCounter(final int shots) {
        Arena.shotCounter = shots;
    }

    public static void markHit(Ball ball) {
        // The shape moves to group 4 before the ball is marked sunk.
        ball.listener.getShape().setGroup(4);
        BallRenderer.markSunk(ball);
    }

    private void updatePanel(Object win) {
        this.gameView.setVisible(true);
        this.hudIcon8.setVisible(false);
        this.hudIcon2.setVisible(true);
        this.hudIcon7.setVisible(true);
        this.hudIcon5.setVisible(false);
        this.hudIcon6.setVisible(false);
        this.hudIcon10.setFrameId(40);
        // win must be a ValueHolder, or the cast throws.
        final int idx = ((ValueHolder) win).getAmount();
        // In game type 6, an index the mission layout rejects switches the marker to frame 42 and
        // hides the guide lines.
        if (OnlineMatchState.getInstance().getGameType() == 6 && !this.gridLayout.isAllowed(idx)) {
            this.hudIcon10.setFrameId(42);
            this.gameView.setVisible(false);
            this.hudIcon5.setVisible(false);
            this.hudIcon7.setVisible(false);
            this.hudIcon5.setVisible(false);
            this.hudIcon6.setVisible(false);
        }
    }
}
