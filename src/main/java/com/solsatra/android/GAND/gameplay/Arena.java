/*
 * Holds the state of a pool-style match in one shared instance and drives aiming, racking,
 * pocketing and the end-of-turn checks around it. create() makes the instance and initLevel()
 * builds the aim pointers, pocket markers, HUD sprites and counters before startMode() racks the
 * balls for a game type; most static helpers dereference that instance and its HUD sprites, so
 * both must have run first. While aiming, updateAimTarget() casts probe rays through
 * findAimTarget() into shared static scratch vectors and stretches HUD sprites along the guide
 * lines, and drawSelectionTrail() and advanceFrame() paint the predicted path. After a shot,
 * onTileSelected() records each pocketed ball, the check methods set blockedFlag and
 * confirmPending, and the resolve methods decide whether to switch to the result state. Turns
 * change through handleNetworkState(), which flips isHost and calls swapState() so the unsuffixed
 * per-side fields always describe the side about to play.
 */
package com.solsatra.android.GAND.gameplay;

import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.callbacks.Collider;
import com.solsatra.android.GAND.callbacks.Contact;
import com.solsatra.android.GAND.callbacks.PhysicsTuning;
import com.solsatra.android.GAND.callbacks.PhysicsWorld;
import com.solsatra.android.GAND.callbacks.RectShape;
import com.solsatra.android.GAND.callbacks.SphereShape;
import com.solsatra.android.GAND.callbacks.Spring;
import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.entity.Effect;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.limits.MissionScript;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.message.BallStateCheck;
import com.solsatra.android.GAND.online.message.ResetGameMessage;
import com.solsatra.android.GAND.particles.ParticleEmitter;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.state.ControlPanelScene;
import com.solsatra.android.GAND.state.GameState;
import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.state.PowerController;
import com.solsatra.android.GAND.state.ResultState;
import com.solsatra.android.GAND.state.RetryState2;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.FacebookAvatarItem;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.screens.AnimationTrack;
import com.solsatra.android.GAND.ui.screens.DialogQueue;
import com.solsatra.android.GAND.ui.screens.ItemListDialog;
import com.solsatra.android.GAND.ui.screens.ItemSlotPanel;
import com.solsatra.android.GAND.ui.screens.ModeSelectLayer;
import com.solsatra.android.GAND.ui.screens.StatsScreen3;
import com.solsatra.android.GAND.ui.screens.TipsScreen;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.font.GlTexture;
import com.solsatra.gllib.font.Sprite;
import com.solsatra.gllib.font.SpritePlayer;
import com.solsatra.gllib.social.SocialBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class Arena {
    /**
     * Guide placement chosen by startMode for each game type (LevelManager.getGuideA, getGuideC or
     * null); resolveSelection replaces it or clears it after a re-rack.
     */
    public static BallPlacement currentScene;
    /**
     * Written only by resolveSelection in game mode 0, either to null or to
     * LevelManager.getGuideA().
     */
    public static BallPlacement currentPick;
    /**
     * Sphere of the nearest ball, peg or bumper found by the latest aim probes. Plane hits leave
     * it unchanged, so it belongs to lastHitPiece only when that piece is a sphere.
     */
    private static SphereShape lastHitEntity;
    /**
     * Nearest actor hit by the aim probes. updateAimTarget branches on whether it is a Ball, a
     * Pocket, an EffectSprite or any other actor, which it treats as a plane.
     */
    private static Actor lastHitPiece;
    /**
     * Shortest probe distance found so far. updateAimTarget resets it once to the largest float,
     * and each later test only replaces it with a strictly closer hit.
     */
    private static float bestAimDistance;
    /**
     * startMode sets this and pinnedTileB to ball 0 in most modes, and to balls 0 and 8 in mode 4.
     * swapState exchanges the two at each turn change, so this one follows the side to play.
     */
    public static Ball firstBubble;
    public static Ball pinnedTileB;
    /**
     * Ball returned by getTargetPiece(). Every aim probe, placement step and fault check works on
     * this ball.
     */
    public static Ball activeBubble;
    /**
     * Shot countdown in the units of GLLib.frameTime. Any negative value means idle; see tickTimer
     * and startShotTimer.
     */
    public static int shotCounter;
    // Horizontal distance between the two placement marks of the table
    static float baseX;
    /**
     * Single shared instance, null until create() runs. The static helpers below dereference it
     * without a null check.
     */
    static Arena instance = null;
    /**
     * Scratch vectors shared by all aim code. Each aim call overwrites them, so their contents
     * only hold until the next call.
     */
    private static Vector3 scratchVector = new Vector3();
    private static Vector3 vecB = new Vector3();
    private static Vector3 vecC = new Vector3();
    private static Vector3 vecD = new Vector3();
    private static Vector2 cueLine = new Vector2();
    private static Vector2 originPoint = new Vector2();
    /**
     * Ray reused by every aim probe. setEndpoints gives it a start point and a direction before
     * each raycast or sweep.
     */
    private static Spring probeSegment = new Spring(Vector3.ZERO, Vector3.ZERO);
    /**
     * Per-test hit result; findAimTarget copies the nearest one into bestAimResult. In this class
     * Contact.normal is read as the hit point and Contact.position as the surface normal, as the
     * distance and reflection formulas show.
     */
    private static Contact aimResult = new Contact();
    /**
     * Boxed int reused as the payload of AchievementManager events 4, 7 and 11; it is set just
     * before each dispatch.
     */
    private static IntBox penaltyValue = new IntBox(0);
    /**
     * Queue of balls waiting to be launched. recycle() appends to it and launchNext() takes from
     * its head.
     */
    private static LinkedList<Ball> activeBalls = new LinkedList<>();
    /**
     * Balls already launched by launchNext(), in launch order. stabilizeActive() nudges them
     * along, and respawn() and launchBall() drop a ball from both lists.
     */
    private static ArrayList<Ball> activeBalls2 = new ArrayList<>();
    /**
     * Base launch speed along -y. launchNext() shrinks its size by one unit for every 1.5 balls
     * already launched.
     */
    private static final Vector3 launchVelocity = new Vector3(0.0f, -17.0f, 0.0f);
    private static final Vector3 downUnit = new Vector3(0.0f, -1.0f, 0.0f);
    private static boolean ballsMoving = false;
    /**
     * Effects added by addEffect(); drawHighlights() draws each one every frame until it reports
     * finished.
     */
    private static ArrayList<Effect> effectQueue = new ArrayList<>();
    /**
     * Copy of the nearest hit. updateAimTarget reads its point and its normal after all probes
     * have run.
     */
    private static Contact bestAimResult = new Contact();
    /**
     * True after updateAimTarget only when the nearest hit was a ball, whether or not that ball is
     * a valid target; read through isAimLocked().
     */
    private static boolean aimLocked = false;
    /**
     * Walking point of the dotted path in drawSelectionTrail; it moves along the waypoints in
     * fixed steps.
     */
    static Vector3 scratchPos = new Vector3();
    /**
     * Flipped by handleNetworkState() at every turn change and set by handleResult() when a level
     * starts. Most dialogs, coin counts and achievement events run only while it is true.
     */
    public boolean isHost;
    /**
     * Aim pointer of the side to play. swapState() exchanges it with rightSlot, so it always
     * follows the turn.
     */
    public AimPointer gauge;
    public AimPointer rightSlot;
    /**
     * Created by initLevel; getProgressPercent reads its offset as a pull from 0 to 100.
     */
    public Camera shotState;
    public boolean isBonusDisabled;
    private SpriteItem hudIcon4;
    private SpriteItem hudIcon10;
    private SpriteItem gameView;
    private SpriteItem hudIcon8;
    private SpriteItem hudIcon2;
    private SpriteItem hudIcon3;
    private SpriteItem hudIcon7;
    private SpriteItem hudIcon5;
    private SpriteItem hudIcon6;
    /**
     * Rule script of game type 6, built by startMode(6). isRuleActive and getRuleName need it
     * non-null, while getRuleValue treats null as 0.
     */
    private MissionScript gridLayout;
    private int gridCols;
    private int gridRows;
    private int gridSeed;
    /**
     * Required target in game type 2, moved on by advanceAimBubble when it is pocketed.
     * checkFaults also compares the first struck ball with it.
     */
    public Ball aimBubble;
    /**
     * Ball passed to the first beginShot() call of the turn; resetTurnState() clears it.
     */
    public Ball lastUnit;
    public Sprite attackEffect;
    public Sprite moveEffect;
    public Sprite healEffect;
    public Sprite rangeEffect;
    /**
     * Animation indices for the move, heal and range sprites; loadPowerUpSlots sets each together
     * with its sprite.
     */
    public int moveEffectIndex;
    public int healEffectIndex;
    public int rangeEffectIndex;
    transient int randomSeed;
    transient int hitCount;
    /**
     * Pocket markers created by initLevel and placed on pockets 2 and 5 by updateIndicators and
     * showIndicators.
     */
    public SpritePlayer leftSprite;
    public SpritePlayer markerSecond;
    private String localName;
    private String remoteName;
    private int cursorX;
    private int cursorY;
    /**
     * Defaults used outside missions; startMode overwrites several of them from the mission slot
     * in modes 7 and 8.
     */
    public int timeLimit = 150000;
    public int bonusPoints = 10000;
    public int hurryTime = 30000;
    public int baseScore = 100;
    public int faultCost = 550;
    public int rewardStep = 1;
    public int rewardScale = 10;
    public int bonusSteps = 1;
    public int bonusLimit = 2;
    public int chainCount = 0;
    public int extraBonus = 0;
    /**
     * One UnitStats per shop slot, 71 in all, rebuilt by initLevel as UnitStats(0, index).
     */
    public UnitStats[] cells = new UnitStats[71];
    private Vector3 spawnA = new Vector3();
    public Vector3 focusPoint = new Vector3();
    public Vector3 leftSpawn = new Vector3();
    public Vector3 rightSpawn = new Vector3();
    public Vector3 leftSpawnAlt = new Vector3();
    public Vector3 rightSpawnAlt = new Vector3();
    private Vector3 wallA = new Vector3();
    private Vector2 windForce = new Vector2();
    public boolean isEndless = false;
    private Vector3 wallB = new Vector3();
    private Vector2 offset = new Vector2();
    private Vector3 spawnB = new Vector3();
    private Vector3 touchAnchor = new Vector3();
    private Vector3 collisionVector = new Vector3();
    private Vector3 aimStart = new Vector3();
    private Vector3 aimEnd = new Vector3();
    private Vector3 aimNormal = new Vector3();
    private Vector3 aimReflect = new Vector3();
    private Vector3 aimOffset = new Vector3();
    private String leftLabel = null;
    private String rightLabel = null;
    private GlTexture panelTexture = null;
    /**
     * Countdown loaded into shotCounter by startShotTimer when beginShot starts a shot.
     */
    private int shotTimeout = 40000;
    private boolean aimUp = false;
    private boolean aimDown = false;
    /**
     * Encoded copies of myMisses and levelProgress, written by onScoreChanged and onChainComplete.
     */
    private int storedScore = MiscUtils.encryptInt(0);
    private int storedBonus = MiscUtils.encryptInt(0);
    private boolean aimLeft = false;
    public boolean isRulePicking = false;
    public boolean splitScreen = false;
    public boolean targetLeft = false;
    public boolean targetRight = false;
    public boolean attackDone = false;
    public boolean hasLeftMatch = false;
    public boolean hasSpecialBall = false;
    public boolean hasColor9 = false;
    public boolean hasLowColor = false;
    public boolean hasUnits = false;
    public boolean aimRight = false;
    /**
     * Group of the side to play: -1 before a group is chosen, 1 for the balls counted in
     * color0Count (colours 1 to 7), 0 for those counted in color8Count (colours 9 to 15), and 2
     * once all seven are down. lastRowB holds the same for the other side.
     */
    public int colorFilter = -1;
    public int lastRowB = -1;
    /**
     * Set by the fault checks when the shot is a fault. Only the check that sets it first shows a
     * dialog, so a turn shows at most one fault dialog.
     */
    public boolean blockedFlag = false;
    public boolean turnEnded = false;
    public boolean shotTaken = false;
    public boolean pocketedAny = false;
    public boolean isOver = false;
    public boolean scratched = false;
    public boolean hasBonusBall = false;
    public boolean cushionHit = false;
    public boolean gameWon = false;
    public boolean gameLost = false;
    public int faultCount = 0;
    public int opponentFaults = 0;
    public int myHits = 0;
    public int myPenalty = 0;
    public int myMisses = 0;
    public int opponentMisses = 0;
    public int moveCount = 0;
    public int opponentLoss = 0;
    public int leftColor = 0;
    public int rightColor = 0;
    public int activePowerA = -1;
    public int activePowerB = -1;
    public int powerUsesA = 0;
    public int powerUsesB = 0;
    public int powerState = -1;
    /**
     * Level statistics, created by initLevel. Every call that adds coins, counters or jumps to it
     * is limited to the side where isHost is true.
     */
    public LevelStats network = null;
    public transient int frameCounter = 0;
    public ArrayList<Ball> pocketedNow = new ArrayList<>();
    public ArrayList<Ball> pocketedMine = new ArrayList<>();
    public ArrayList<Ball> pocketedTheirs = new ArrayList<>();
    public ArrayList<Ball> hitBalls = new ArrayList<>();
    public int pocketCountA = 0;
    public int pocketCountB = 0;
    public int hitCountA = 0;
    public int hitCountB = 0;
    public ArrayList<Ball> leftRack = new ArrayList<>();
    public ArrayList<Ball> rightRack = new ArrayList<>();
    /**
     * Deferred register and unregister lists that executeCommands applies once eventsDirty is set.
     */
    private transient ArrayList<TurnEvent> pendingEvents = new ArrayList<>();
    private transient ArrayList<Ball> removedBalls = new ArrayList<>();
    private transient ArrayList<Ball> addedBalls = new ArrayList<>();
    private transient boolean eventsDirty = false;
    private HashMap<Ball, Float> ballDistances = new HashMap<>();
    /**
     * Place where pocketed balls are put back by respawn. shuffleBalls stores ball 9's spot here
     * and placeShips ball 1's.
     */
    public Vector3 fallbackPoint = new Vector3();
    private Vector3 lastCuePos = new Vector3();
    private Vector3 lastAimPos = new Vector3();
    public boolean needsRefresh = false;
    private int roundNumber = 1;
    public int scoreLeft = 0;
    public int scoreRight = 0;
    public int selectedIndex = -1;
    public int hoverIndex = -1;
    public int pendingIndex = -1;
    public long elapsedTime = 0L;

    /**
     * Private so that create() is the only way to build the shared instance.
     */
    private Arena() {}

    /**
     * Changes the ball getTargetPiece() returns; swapState calls it after exchanging firstBubble
     * and pinnedTileB.
     */
    public static void setActiveBubble(Ball ball) {
        activeBubble = ball;
    }

    /**
     * Returns null until create() has run.
     */
    public static Arena getInstance() {
        return instance;
    }

    /**
     * Re-racks without starting a new mode: both launch lists are emptied, hit counts cleared,
     * colours 0 to 15 put back in play, the target ball placed on cell (1, 0), and the gauge
     * pointed straight up at pi/2.
     */
    public static void start() {
        // The launch lists are emptied first so launchBall's removals and later launchNext calls
        // start from clean queues.
        instance.clearLists();
        instance.resetAllBalls();
        instance.activateBalls();
        instance.launchBall(1, 0);
        instance.refreshAllUnits();
        instance.gauge.setPosition(BallRenderer.worldToScreen(getTargetPiece().position));
        instance.gauge.setRotation(1.5707964f);
    }

    private void clearLists() {
        activeBalls.clear();
        activeBalls2.clear();
    }

    /**
     * With eight-ball rules the power bar is advanced by 50 and the aim preview redrawn, unless
     * side B's power 2 is running in power state 1. Without them the aim HUD is hidden and the
     * trail reset.
     */
    public static void enterScene() {
        instance.gauge.setVisible(true);
        if (OnlineMatchState.eightBallEnabled) {
            if (instance.activePowerB != 2 || instance.powerState != 1) {
                PowerController.getInstance().applyPower(50.0f);
                BallRenderer.updateAimPreview(true);
            }
        } else {
            hideAllPanels();
            resetGame();
        }
    }

    /**
     * Same gate as enterScene, but only side A's power 3 refreshes the preview; otherwise the
     * probe-based guide is rebuilt through updateAimTarget.
     */
    public static void enterSceneAlt() {
        instance.gauge.setVisible(true);
        if (OnlineMatchState.eightBallEnabled) {
            if (instance.activePowerB != 2 || instance.powerState != 1) {
                if (instance.activePowerA == 3) {
                    PowerController.getInstance().applyPower(50.0f);
                    BallRenderer.updateAimPreview(true);
                    return;
                }
                instance.updateAimTarget();
            }
        } else {
            hideAllPanels();
            resetGame();
        }
    }

    /**
     * Counts shotCounter down by the frame time while it is 0 or more and resets the trail on the
     * frame it turns negative; after that it stays negative and nothing happens. Example: with the
     * 40000 shot timeout and a frame time of 40, it fires after 1000 frames.
     */
    public static void tickTimer() {
        if (shotCounter >= 0) {
            shotCounter -= GLLib.frameTime;
            if (shotCounter < 0) {
                resetGame();
            }
        }
    }

    /**
     * Finds what the aim line hits first and lays the HUD guide sprites over it. Three probes run
     * along the gauge direction, one from the ball centre and two from points offset sideways by
     * massScale, all sharing bestAimDistance, so a later probe only counts when strictly closer. A
     * ball, pocket or bumper hit gets its own guide, any other actor gets a reflected bounce line,
     * and finally the gauge line is drawn from the ball to originPoint.
     */
    private void updateAimTarget() {
        Ball cueBall = getTargetPiece();
        // Reset once here, not before each probe, so the later probes can only replace a hit with
        // a closer one.
        bestAimDistance = 3.402823E38f;
        float nearest = bestAimDistance;
        boolean centerHit;
        // Probe along the aim direction from the ball centre, then from both of its edges
        scratchVector.set(cueBall.position);
        vecB.set(gauge.getDirection().x, gauge.getDirection().y, 0.0f);
        probeSegment.setEndpoints(scratchVector, vecB);
        findAimTarget(probeSegment, true);
        // nearest still holds the largest float, so this branch is taken even when the centre
        // probe hit nothing; centerHit therefore starts true.
        if (nearest >= bestAimDistance) {
            nearest = bestAimDistance;
            centerHit = true;
        } else {
            centerHit = false;
        }
        vecB.set(gauge.getDirection().x, gauge.getDirection().y, 0.0f);
        // Crossing the in-plane aim with -Z turns it by a right angle, giving the sideways offset
        // of the first edge probe.
        Vector3.cross(vecB, Vector3.NEG_UNIT_Z, vecC);
        vecC.normalize().scale(PhysicsTuning.massScale);
        scratchVector.set(cueBall.position).add(vecC);
        probeSegment.setEndpoints(scratchVector, vecB);
        findAimTarget(probeSegment, false);
        // A tie keeps the centre hit; only a strictly closer edge hit clears centerHit.
        if (nearest > bestAimDistance) {
            nearest = bestAimDistance;
            centerHit = false;
        }
        vecB.set(gauge.getDirection().x, gauge.getDirection().y, 0.0f);
        // Crossing with +Z gives the opposite side for the second edge probe.
        Vector3.cross(vecB, Vector3.UNIT_Z, vecC);
        vecC.normalize().scale(PhysicsTuning.massScale);
        scratchVector.set(cueBall.position).add(vecC);
        probeSegment.setEndpoints(scratchVector, vecB);
        findAimTarget(probeSegment, false);
        if (nearest > bestAimDistance) {
            nearest = bestAimDistance;
            centerHit = false;
        }
        // Cleared here and set again only when the nearest hit turns out to be a ball.
        aimLocked = false;
        if (lastHitPiece != null) {
            // These three kinds are sphere hits, so lastHitEntity belongs to the same piece and
            // can be ray-cast again below.
            if ((lastHitPiece instanceof Ball) || (lastHitPiece instanceof Pocket) || (lastHitPiece instanceof EffectSprite)) {
                vecB.set(lastHitPiece.position);
                float dx = vecB.x - cueBall.position.x;
                float dy = vecB.y - cueBall.position.y;
                // The recast starts from the midpoint between the cue ball and the hit piece's
                // centre.
                scratchVector.x = (dx / 2.0f) + cueBall.position.x;
                scratchVector.y = (dy / 2.0f) + cueBall.position.y;
                vecB.set(gauge.getDirection().x, gauge.getDirection().y, 0.0f);
                probeSegment.setEndpoints(scratchVector, vecB);
                Spring.raycastSphere(lastHitEntity, probeSegment, aimResult);
                // offset is the hit point minus the piece centre; adding it to the hit point gives
                // a point as far beyond the surface as the centre lies behind it. Example: centre
                // (0, 0) and hit point (1, 0) give (2, 0), which becomes originPoint.
                float offsetX = aimResult.normal.x - lastHitPiece.position.x;
                float offsetY = aimResult.normal.y - lastHitPiece.position.y;
                scratchVector.set(offsetX + aimResult.normal.x, offsetY + aimResult.normal.y, 0.0f);
                originPoint.set(BallRenderer.worldToScreen(scratchVector));
                // A ball that isValidTarget rejects still locks the aim, but its guide lines are
                // hidden and the end marker switches to frame 42.
                if (lastHitPiece instanceof Ball) {
                    if (isValidTarget((Ball) lastHitPiece)) {
                        updateAimLines((Ball) lastHitPiece, aimResult);
                    } else {
                        hideAimSprites();
                    }
                    aimLocked = true;
                } else if (lastHitPiece instanceof Pocket) {
                    updateAimLines((Pocket) lastHitPiece, aimResult);
                } else if (lastHitPiece instanceof EffectSprite) {
                    showPanelFor((EffectSprite) lastHitPiece);
                }
            } else {
                // Any other actor is treated as a plane: the guide end is placed along the aim at
                // the distance between the hit point and the ball centre moved back along the
                // plane normal by massScale.
                if (centerHit) {
                    // bestAimResult.position is the surface normal here, so -normal times
                    // massScale moves the ball centre toward the plane.
                    vecC.set(bestAimResult.position).scale(-1.0f).scale(PhysicsTuning.massScale);
                    scratchVector.set(cueBall.position).add(vecC);
                    float distance = Vector3.distance(bestAimResult.normal, scratchVector);
                    vecB.set(gauge.getDirection().x, gauge.getDirection().y, 0.0f).normalize().scale(distance).add(cueBall.position);
                } else {
                    // An edge-probe hit is measured again from the normal-shifted centre; because
                    // bestAimDistance is not reset, the recast only replaces the result when it is
                    // strictly closer.
                    vecC.set(bestAimResult.position).scale(-1.0f).scale(PhysicsTuning.massScale);
                    scratchVector.set(cueBall.position).add(vecC);
                    vecB.set(gauge.getDirection().x, gauge.getDirection().y, 0.0f);
                    probeSegment.setEndpoints(scratchVector, vecB);
                    findAimTarget(probeSegment, false);
                    float distance = Vector3.distance(bestAimResult.normal, scratchVector);
                    vecB.set(gauge.getDirection().x, gauge.getDirection().y, 0.0f).normalize().scale(distance).add(cueBall.position);
                }
                originPoint.set(BallRenderer.worldToScreen(vecB));
                float x = gauge.getX();
                vecC.set(bestAimResult.position);
                vecD.set(gauge.getDirection().x, gauge.getDirection().y, 0.0f);
                // dot is the cosine between the aim and the surface normal; it is negative when
                // the aim runs into the plane.
                float dot = Vector3.dot(vecC, vecD);
                // Reflect the aim direction about the hit normal
                Vector3 subtract = vecD.subtract(vecC.scale(2.0f * dot));
                // angleBetween gives 0 to pi measured from +Y; mirroring it when x is negative
                // makes a full 0 to 2pi heading. Example: direction (-1, 0) gives pi/2 and becomes
                // 3pi/2.
                float angleBetween = Vector3.angleBetween(Vector3.UNIT_Y, subtract);
                if (subtract.x < 0.0f) {
                    angleBetween = 6.2831855f - angleBetween;
                }
                gameView.position.set(originPoint.x, originPoint.y, 0.0f);
                gameView.setRotation(angleBetween);
                hudIcon5.position.set(originPoint.x, originPoint.y, 0.0f);
                hudIcon5.setRotation(angleBetween);
                // The bounce line length is the gauge length scaled by how head-on the shot is
                // (-dot), expressed as a percent of the sprite height. Example: gauge length 200,
                // dot -0.5 and sprite height 50 give 200.
                float heightVar = ((x * -dot) * 100.0f) / ((float) gameView.getHeight());
                gameView.setScaleY((int) heightVar);
                // hudIcon7 marks the far end of the line: heading 0 points along screen -y, hence
                // sin for x and -cos for y.
                hudIcon7.position.set(originPoint.x + (MathUtils.sin(angleBetween) * heightVar), originPoint.y - (heightVar * MathUtils.cos(angleBetween)), 0.0f);
                hudIcon7.setRotation(angleBetween);
                // updatePanel casts this actor to ValueHolder, so every plane actor must implement
                // it.
                updatePanel(lastHitPiece);
            }
        }
        // The gauge line always ends at originPoint as computed above and starts at the cue ball's
        // screen position.
        cueLine.set(BallRenderer.worldToScreen(cueBall.position));
        updateGauge(cueLine, originPoint);
    }

    /**
     * Hides the guide lines and hudIcon2 but leaves the gauge line sprites and the end marker
     * hudIcon10, switched to frame 42, the frame drawSelectionTrail also uses for a ball that
     * isValidTarget rejects.
     */
    private void hideAimSprites() {
        gameView.setVisible(false);
        hudIcon8.setVisible(false);
        hudIcon10.setFrameId(42);
        hudIcon2.setVisible(false);
        hudIcon7.setVisible(false);
        hudIcon5.setVisible(false);
        hudIcon6.setVisible(false);
    }

    /**
     * True only when the last updateAimTarget ended on a ball.
     */
    public static boolean isAimLocked() {
        return aimLocked;
    }

    /**
     * Marks a fault when the ball passed to beginShot (lastUnit) is outside the side's group, or,
     * while an aimBubble exists and hasBonusBall is false, when it is any ball other than
     * aimBubble. Each check tests blockedFlag first, so only the first fault of the turn plays the
     * sound and dialog; the group checks skip finished games (isOver) while the aimBubble check
     * does not. lastUnit must be non-null.
     */
    private void checkFaults() {
        // Filter 1 rejects isSolid and isStriped balls as the first contact; filters 0 and 2 below
        // use other pairs of the three ball predicates.
        if (this.colorFilter == 1 && (this.lastUnit.isSolid() || this.lastUnit.isStriped())) {
            if (!this.blockedFlag && !this.isOver) {
                // The sound, vibration and dialog appear only on the host side or outside game
                // mode 0, but blockedFlag is set on both sides so the fault counts everywhere.
                if (this.isHost || OnlineMatchState.getInstance().getGameMode() != 0) {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel()) {
                        GLLib.vibrate(250);
                    }
                    DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2079), null, 1, 3000);
                }
                this.blockedFlag = true;
            }
        }
        if (this.colorFilter == 0 && (this.lastUnit.isCueBall() || this.lastUnit.isStriped())) {
            if (!this.blockedFlag && !this.isOver) {
                if (this.isHost || OnlineMatchState.getInstance().getGameMode() != 0) {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel()) {
                        GLLib.vibrate(250);
                    }
                    DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2079), null, 1, 3000);
                }
                this.blockedFlag = true;
            }
        }
        if (this.colorFilter == 2 && (this.lastUnit.isCueBall() || this.lastUnit.isSolid())) {
            if (!this.blockedFlag && !this.isOver) {
                if (this.isHost || OnlineMatchState.getInstance().getGameMode() != 0) {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel()) {
                        GLLib.vibrate(250);
                    }
                    DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2079), null, 1, 3000);
                }
                this.blockedFlag = true;
            }
        }
        if (this.aimBubble != null && !this.hasBonusBall && !this.aimBubble.equals(this.lastUnit)) {
            if (!this.blockedFlag && (this.isHost || OnlineMatchState.getInstance().getGameMode() != 0)) {
                SoundManager.playSoundId(113);
                if (OnlineMatchState.getInstance().isCanCancel()) {
                    GLLib.vibrate(250);
                }
                DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2079), null, 1, 3000);
            }
            this.blockedFlag = true;
        }
        // One coin per call, however many checks failed.
        if (this.isHost && this.blockedFlag) {
            this.network.addCoins(1);
        }
    }

    /**
     * Recolours the table for game type 4 (through setupBoard): cue-type balls get texture 16,
     * solid ones texture 17, and ball 8 keeps its own. The HUD render balls get the same
     * treatment, with index 8 of that list restored to the texture of its own colour.
     */
    private void applyBallTextures() {
        int ballTexture = BallRenderer.getBallTexture(16);
        int ballTexture2 = BallRenderer.getBallTexture(17);
        // The loop starts at colour 1, so ball 0 keeps its texture.
        for (int i = 1; i < BallRenderer.getAllBalls().size(); i++) {
            Ball ball = BallRenderer.findBallByColor(i);
            if (ball.isCueBall()) {
                ball.physics.setIndex(ballTexture);
            } else if (ball.isSolid()) {
                ball.physics.setIndex(ballTexture2);
            }
        }
        BallRenderer.findBallByColor(8).physics.setIndex(BallRenderer.getBallTexture(8));
        ArrayList<Ball> renderBalls = BallRenderer.getRenderBalls();
        for (int i2 = 0; i2 < renderBalls.size(); i2++) {
            Ball ball = renderBalls.get(i2);
            if (ball.isCueBall()) {
                ball.physics.setIndex(ballTexture);
            } else if (ball.isSolid()) {
                ball.physics.setIndex(ballTexture2);
            }
        }
        // Index 8 of the render list, not colour 8, is restored to the texture of whatever colour
        // it holds.
        renderBalls.get(8).physics.setIndex(BallRenderer.getBallTexture(renderBalls.get(8).getColor()));
    }

    /**
     * Gives colours 1 to 15 and every HUD render ball the texture of its own colour, undoing
     * applyBallTextures.
     */
    private void resetTextures() {
        for (int i = 1; i < 16; i++) {
            BallRenderer.findBallByColor(i).physics.setIndex(BallRenderer.getBallTexture(i));
        }
        ArrayList<Ball> renderBalls = BallRenderer.getRenderBalls();
        for (int i2 = 0; i2 < renderBalls.size(); i2++) {
            renderBalls.get(i2).physics.setIndex(BallRenderer.getBallTexture(renderBalls.get(i2).getColor()));
        }
    }

    /**
     * Takes every ball out of play: inactive and state 3. Elsewhere state 0 is the resting state
     * the aim and target code look for, 1 is queued for launch and 2 is pocketed.
     */
    private void deactivateBalls() {
        for (int i = 0; i < BallRenderer.getAllBalls().size(); i++) {
            Ball ball = BallRenderer.findBallByColor(i);
            ball.setActive(false);
            ball.state = 3;
        }
    }

    /**
     * Puts colours 0 to 15 back in play: active, state 0, collision group 2 (pocketed balls get
     * group 4) and marked resting in the renderer.
     */
    private void activateBalls() {
        for (int i = 0; i < 16; i++) {
            Ball ball = BallRenderer.findBallByColor(i);
            ball.setActive(true);
            ball.state = 0;
            ball.listener.getShape().setGroup(2);
            BallRenderer.markResting(ball);
        }
    }

    /**
     * Same as activateBalls for colours 0 to 9 only, as modes 1 and 4 use.
     */
    private void activateFirstTen() {
        for (int i = 0; i < 10; i++) {
            Ball ball = BallRenderer.findBallByColor(i);
            ball.setActive(true);
            ball.state = 0;
            ball.listener.getShape().setGroup(2);
            BallRenderer.markResting(ball);
        }
    }

    /**
     * Same for colours 0 to 3 only; mode 2 (through prepareAim) plays with these four.
     */
    private void activateFirstFour() {
        for (int i = 0; i < 4; i++) {
            Ball ball = BallRenderer.findBallByColor(i);
            ball.setActive(true);
            ball.state = 0;
            ball.listener.getShape().setGroup(2);
            BallRenderer.markResting(ball);
        }
    }

    /**
     * Activates every colour except 7 and 15 and moves each by a random amount on x and y. The
     * range is half the 3% gap left by the 1.03 spacing factor: with massScale 1 each ball moves
     * by at most 0.015 per axis, so racked balls keep clear of each other.
     */
    private void jitterBalls() {
        for (int i = 0; i < 16; i++) {
            Ball ball = BallRenderer.findBallByColor(i);
            if (!(ball.getColor() == 7 || ball.getColor() == 15)) {
                ball.setActive(true);
                ball.state = 0;
                ball.listener.getShape().setGroup(2);
                float f = ((PhysicsTuning.massScale * 1.03f) - PhysicsTuning.massScale) / 2.0f;
                ball.setPosition(ball.position.x + MathUtils.randomFloat(-f, f), ball.position.y + MathUtils.randomFloat(-f, f), ball.position.z);
                BallRenderer.markResting(ball);
            }
        }
    }

    /**
     * Clears the hit count of every ball; onTileSelected and beginShot read those counts.
     */
    private void resetAllBalls() {
        int size = BallRenderer.getAllBalls().size();
        for (int i = 0; i < size; i++) {
            BallRenderer.findBallByColor(i).resetHitCount();
        }
    }

    /**
     * Exchanges every paired per-side field, so colorFilter, faultCount, myHits, myMisses,
     * moveCount, leftColor, activePowerA and powerUsesA always belong to the side to play. Calling
     * it twice restores the original state. The two aim pointers are exchanged too, so gauge is
     * always the active one.
     */
    private void swapState() {
        int i = this.colorFilter;
        this.colorFilter = this.lastRowB;
        this.lastRowB = i;
        int i2 = this.faultCount;
        this.faultCount = this.opponentFaults;
        this.opponentFaults = i2;
        int i3 = this.myHits;
        this.myHits = this.myPenalty;
        this.myPenalty = i3;
        int i4 = this.myMisses;
        this.myMisses = this.opponentMisses;
        this.opponentMisses = i4;
        int i5 = this.moveCount;
        this.moveCount = this.opponentLoss;
        this.opponentLoss = i5;
        int i6 = this.leftColor;
        this.leftColor = this.rightColor;
        this.rightColor = i6;
        int i7 = this.activePowerA;
        this.activePowerA = this.activePowerB;
        this.activePowerB = i7;
        int i8 = this.powerUsesA;
        this.powerUsesA = this.powerUsesB;
        this.powerUsesB = i8;
        // firstBubble becomes the other side's ball and pinnedTileB the ball that had
        // firstBubble's colour; when that lookup returns null both stay as they are.
        if (firstBubble != null) {
            Ball found = BallRenderer.findBallByColor(firstBubble.getColor());
            if (found != null) {
                firstBubble = pinnedTileB;
                pinnedTileB = found;
                setActiveBubble(firstBubble);
            }
        }
        AimPointer aimPointer = this.gauge;
        this.gauge = this.rightSlot;
        this.rightSlot = aimPointer;
    }

    /**
     * Follows layoutUnitsInHex: swaps balls 9 and 5, records ball 9's new spot as fallbackPoint,
     * then for i from 8 down to 3 swaps ball i with a random ball numbered 2 up to i - 1, drawing
     * again while the pick is ball 1 or ball 9.
     */
    private void shuffleBalls() {
        Ball ball = BallRenderer.findBallByColor(9);
        swapPositions(BallRenderer.findBallByColor(9), BallRenderer.findBallByColor(5));
        this.fallbackPoint.set(ball.position.x, ball.position.y, ball.position.z);
        // Each i takes a partner numbered below it, so spots above i are settled once the loop has
        // passed them.
        for (int i = 8; i > 2; i--) {
            int randomInt;
            do {
                randomInt = MathUtils.randomInt(2, i - 1);
            } while (BallRenderer.findBallByColor(randomInt).equals(BallRenderer.findBallByColor(1)) || BallRenderer.findBallByColor(randomInt).equals(BallRenderer.findBallByColor(9)));
            swapPositions(BallRenderer.findBallByColor(i), BallRenderer.findBallByColor(randomInt));
        }
    }
    public boolean bothSelected = false;
    public boolean flagB = false;
    public boolean finishedTurn = false;
    public boolean canFire = false;
    public int color0Count = 0;
    public int color8Count = 0;
    public ArrayList<Ball> deployedUnits = new ArrayList<Ball>();
    public ArrayList<Ball> opponentList = new ArrayList<Ball>();

    /**
     * Shuffles the fifteen-ball rack from arrangeRackLogged while ball 8 keeps the spot it takes
     * from ball 5. Each colour from 15 down to 2, except ball 8, swaps places with a random other
     * ball numbered 1 to 15. Afterwards, if the balls on the starting spots of balls 15 and 11 are
     * both cue-type or both solid, the one on the first spot is swapped with a random ball from
     * the other colour range.
     */
    private void placeShips() {
        swapPositions(BallRenderer.getEightBall(), BallRenderer.findBallByColor(5));
        Ball firstBall = BallRenderer.findBallByColor(1);
        // Taken from ball 1's velocity field, which this class reads as a ball's table location
        // (see swapPositions).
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
                // When a swap moves the occupant of a tracked spot, the tracker follows to the
                // ball that now sits there.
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
            // A random ball 9 to 15 replaces a cue-type ball and a random ball 1 to 7 a solid one.
            this.swapPositions(tempBallA, BallRenderer.findBallByColor(MathUtils.randomInt(9, 15)));
        } else if (tempBallA.isSolid() && tempBallB.isSolid()) {
            this.swapPositions(tempBallA, BallRenderer.findBallByColor(MathUtils.randomInt(1, 7)));
        }
    }

    /**
     * Hides the nine guide sprites; the visibility test on hudIcon4 skips the work when the guide
     * is already hidden. Needs initLevel to have fetched the sprites.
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

    /**
     * Also hides the aim pointer of the side to play.
     */
    public static void hideAllAndGauge() {
        hideAllPanels();
        Arena.instance.gauge.setVisible(false);
    }

    /**
     * Only resets the renderer's trail; the rest of the match state is untouched.
     */
    public static void resetGame() {
        BallRenderer.resetTrail();
    }
    /**
     * Game type 0 group logic. On the first pot of a group ball the groups are assigned: colours 1
     * to 7 give colorFilter 1, colours 9 to 15 give 0, and lastRowB takes the other group; if both
     * kinds fell, the second block wins and the side gets 0. Once seven of a group are down its
     * owner moves to filter 2 and the matching ball-8 icon is shown.
     */
    private void checkTurnState() {
        if (colorFilter != 1 && colorFilter != 0 && colorFilter != 2 && !hasSpecialBall) {
            if (hasLowColor) {
                // The host side, or game mode 1, gets text 2065 and the other side 2066; the flagB
                // block below uses the opposite pair.
                if (isHost || OnlineMatchState.getInstance().getGameMode() == 1) {
                    DialogQueue.showDialogWithType(Strings.getString(2065), null, null, 2);
                } else {
                    DialogQueue.showDialogWithType(Strings.getString(2066), null, null, 2);
                }
                colorFilter = 1;
                lastRowB = 0;
                // updateTargets takes the host side's group first, so the arguments are ordered by
                // isHost.
                if (isHost) {
                    updateTargets(colorFilter, lastRowB);
                } else {
                    updateTargets(lastRowB, colorFilter);
                }
            }
            if (flagB) {
                if (isHost || OnlineMatchState.getInstance().getGameMode() == 1) {
                    DialogQueue.showDialogWithType(Strings.getString(2066), null, null, 2);
                } else {
                    DialogQueue.showDialogWithType(Strings.getString(2065), null, null, 2);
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
        // color8Count counts colours 9 to 15, the group with filter 0; reaching seven moves that
        // group to filter 2 for whichever side owns it.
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
    /**
     * Pocket list built by buildTargetLists.
     */
    public static ArrayList<MatchBall> getUnits() {
        return Arena.instance.effectCandidates;
    }
    /**
     * Sets canFire from the game type: type 0 needs four queued balls or a group ball pocketed,
     * type 1 two collected balls or a group ball, type 2 the same as type 0 or ball 8 down and no
     * fault, type 5 one queued ball or any group or ball 8 pocketed. Other types leave canFire as
     * it was. The host adds one to statistics counter 1 whenever canFire is set.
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
     * Returns 0 while the other side has no points in myPenalty (swapState pairs it with myHits).
     * Otherwise, if even the best case (two points for each of the five hits not yet made) stays
     * below the opponent's score it returns 1; if not, it returns 2 when the worst case still
     * beats the opponent, 1 when behind with more balls lost, else 0. Example: 2 hits, 3 misses, 1
     * lost against 3, 2, 1 gives scores 4 and 4, best 10, worst 3, so 0.
     */
    private int pickTarget() {
        int ret = 1;
        int outcome = 0;
        if (myPenalty > 0) {
            int myScore = myHits + myMisses - moveCount;
            int opponentScore = myPenalty + opponentMisses - opponentLoss;
            if (myScore < opponentScore && moveCount > opponentLoss) {
                outcome = 1;
            }
            int myWorstScore = myScore - (3 - moveCount) + 1;
            if (myWorstScore > opponentScore) {
                outcome = 2;
            }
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
    /**
     * Move targets built by buildTargetLists.
     */
    public static ArrayList<Ball> getPlayerList() {
        return Arena.instance.moveTargets;
    }
    /**
     * Attack targets built by buildTargetLists.
     */
    public static ArrayList<Ball> getOpponentList() {
        return Arena.instance.attackTargets;
    }
    /**
     * True after buildTargetLists for game type 2, where aimBubble is the only attack target.
     */
    public static boolean isFlagged() {
        return Arena.instance.forceAll;
    }
    public static Ball getTargetPiece() {
        return Arena.activeBubble;
    }
    /**
     * Always false, so isCueBallShown() always returns true.
     */
    public static boolean isNotReady() {
        return false;
    }
    /**
     * Shows nothing when any of the three ids is -1; the prompt builders rely on this to stay
     * silent when no text fits. normalText is turned into a string, specialText becomes the title
     * id and soundID the icon id of showDialog.
     */
    private void showMessage(final int normalText, final int specialText, final int soundID, final boolean isFake, final boolean isS3D) {
        if (normalText != -1 && specialText != -1 && soundID != -1) {
            this.showDialog(Strings.getString(normalText), specialText, soundID, isFake, isS3D);
        }
    }

    // Finds the closest thing hit by the aim ray: balls at rest, then the level's obstacles
    private void findAimTarget(final Spring spring, final boolean precise) {
        // Needs bestAimDistance set by the caller. Every test only wins when strictly closer than
        // the current best, and the winner is copied into bestAimResult with its actor in
        // lastHitPiece. Plane hits use sweepBoxFace with the precise flag and leave lastHitEntity
        // unchanged.
        int size = BallRenderer.getAllBalls().size();
        for (int i = 0; i < size; i++) {
            final Ball ball = BallRenderer.findBallByColor(i);
            // Only resting, active balls other than the target ball can be hit.
            if (ball.state == 0 && ball.isActive() && !ball.equals(getTargetPiece())) {
                final SphereShape entity = (SphereShape) ball.listener.getShape();
                if (Spring.raycastSphere(entity, spring, Arena.aimResult)) {
                    final float distance = Vector3.distance(spring.startPoint, Arena.aimResult.normal);
                    if (distance < Arena.bestAimDistance) {
                        Arena.bestAimDistance = distance;
                        Arena.bestAimResult.copyFrom(Arena.aimResult);
                        Arena.lastHitEntity = entity;
                        Arena.lastHitPiece = ball;
                    }
                }
            }
        }
        // Planes are tested from the end of the list, so with equal distances the one later in the
        // list wins.
        for (int i = LevelManager.getPlanes().size() - 1; i >= 0; i--) {
            final Actor piece = LevelManager.getPlanes().get(i);
            final RectShape rect = (RectShape) piece.listener.getShape();
            if (piece.isActive() && Spring.sweepBoxFace(rect, spring, Arena.aimResult, precise)) {
                final float distance = Vector3.distance(spring.startPoint, Arena.aimResult.normal);
                if (distance < Arena.bestAimDistance) {
                    Arena.bestAimDistance = distance;
                    Arena.bestAimResult.copyFrom(Arena.aimResult);
                    Arena.lastHitPiece = piece;
                }
            }
        }
        // Pegs and bumpers are spheres and are tested the same way as balls.
        searchNearest(LevelManager.getPegs(), spring);
        searchNearest(LevelManager.getBumpers(), spring);
    }

    /**
     * Draws the two lines of a ball-on-ball shot: the object ball's path from its centre away from
     * the contact point (gameView from hudIcon5 to hudIcon6) and the cue ball's deflection from
     * originPoint at right angles to it (hudIcon8 to hudIcon7). The lengths split pi/2 times the
     * gauge length: the object line gets pi/2 minus the cut angle, the deflection line the cut
     * angle. Example: a full-ball hit has cut angle 0, giving a full object line and no deflection
     * line.
     */
    private void updateAimLines(Ball ball, Contact contact) {
        float gaugeLength = this.gauge.getX();
        // ball.velocity is read as the ball's centre, so this is the unit direction from the
        // contact point through the centre.
        Arena.scratchVector.set(ball.velocity).subtract(contact.normal).normalize();
        float angleA = Vector3.angleBetween(Vector3.UNIT_Y, Arena.scratchVector);
        if (Arena.scratchVector.x < 0.0f) {
            angleA = 6.2831855f - angleA;
        }
        Vector2 projectedOrigin = BallRenderer.worldToScreen(ball.velocity);
        this.gameView.position.set(projectedOrigin.x, projectedOrigin.y, 0.0f);
        this.gameView.setRotation(angleA);
        this.hudIcon5.position.set(projectedOrigin.x, projectedOrigin.y, 0.0f);
        this.hudIcon5.setRotation(angleA);
        Arena.vecB.set(this.gauge.getDirection().x, this.gauge.getDirection().y, 0.0f);
        // Lengths are expressed as percentages of the sprite height because setScaleY takes a
        // percent.
        float firstLength = (1.5707964f - Vector3.angleBetween(Arena.scratchVector, Arena.vecB)) * gaugeLength * 100.0f / this.gameView.getHeight();
        this.gameView.setScaleY((int) firstLength);
        float segX = this.hudIcon5.position.x + MathUtils.sin(angleA) * firstLength;
        float segY = this.hudIcon5.position.y - firstLength * MathUtils.cos(angleA);
        this.hudIcon6.position.set(segX, segY, 0.0f);
        this.hudIcon6.setRotation(angleA);
        // aim × object direction points along Z; crossing the object direction with it leaves the
        // part of the aim at right angles to the object path, the tangent line the cue ball
        // follows.
        Vector3.cross(Arena.vecB, Arena.scratchVector, Arena.vecC);
        Vector3.cross(Arena.scratchVector, Arena.vecC, Arena.vecD);
        float angleC = Vector3.angleBetween(Vector3.UNIT_Y, Arena.vecD);
        if (Arena.vecD.x < 0.0f) {
            angleC = 6.2831855f - angleC;
        }
        this.hudIcon8.position.set(Arena.originPoint.x, Arena.originPoint.y, 0.0f);
        this.hudIcon8.setRotation(angleC);
        Arena.vecB.set(this.gauge.getDirection().x, this.gauge.getDirection().y, 0.0f);
        float angleB = Vector3.angleBetween(Arena.scratchVector, Arena.vecB);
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
     * A pocket hit shows only the deflection line, pointing from the pocket centre to the contact
     * point and drawn at a quarter of the length the ball case uses for the same angle.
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
     * Queues a dialog with a 3000 timeout and a title from Strings; nothing is shown when the
     * message is null or either id is -1.
     */
    private void showDialog(final String message, final int titleID, final int iconID, final boolean bUseSound, final boolean bPlaceBox) {
        if (message != null && titleID != -1 && iconID != -1) {
            DialogQueue.showDialogWithTimeout(message, Strings.getString(titleID), null, iconID, 2, bUseSound, bPlaceBox, 3000);
        }
    }
    /**
     * Elements must be Actors whose listener shape is a SphereShape; a hit updates lastHitEntity
     * as well as lastHitPiece.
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

    /**
     * Shows a shop item on item 1 of layer 11: its sprite, frame and palette are looked up from
     * the category and id through ShopManager.
     */
    private void applyCellVisual(int param_cell_id, int grid_coord) {
        int cellX = ShopManager.countOrder(param_cell_id, grid_coord);
        int cellY = ShopManager.getStockOf(param_cell_id, grid_coord);
        int cellW = ShopManager.getTierOf(param_cell_id, grid_coord);
        SpriteItem cell = LayerManager.getLayer(11).getGraphItem(1);
        cell.setSizeIndex(4);
        cell.setSpriteId(cellX);
        cell.setFrameId((short) cellY);
        cell.setPalette(cellW);
    }

    /**
     * Only acts with eight-ball rules. Side B's power 2 in power state 1 freezes everything; in
     * endless mode, with the bonus disabled or with side A's power 3 the power bar advances by dt
     * and the preview is redrawn, and otherwise the trail is reset.
     */
    public static void updateTimer(final float dt) {
        if (OnlineMatchState.eightBallEnabled) {
            if (Arena.instance.activePowerB == 2 && Arena.instance.powerState == 1) {
                return;
            }
            if (Arena.instance.isEndlessMode() || Arena.instance.isBonusOff() || Arena.instance.activePowerA == 3) {
                PowerController.getInstance().applyPower(dt);
                BallRenderer.updateAimPreview(false);
            } else {
                resetGame();
            }
        }
    }

    /**
     * Exchanges the table places of two balls, reading each place from the velocity field as this
     * class does throughout; pieceB's z becomes 0.
     */
    private void swapPositions(final Ball pieceA, final Ball pieceB) {
        // pieceA's coordinates are saved before pieceA is moved so pieceB can take them.
        final float lastX = pieceA.velocity.x;
        final float lastY = pieceA.velocity.y;
        pieceA.setPositionVector(pieceB.velocity);
        pieceB.setPosition(lastX, lastY, 0.0f);
    }

    public static void refreshPreview(final boolean syncFlag) {
        refreshWithOptions(syncFlag, false);
    }
    /**
     * Switches the nine guide sprites between their normal frames and the next frame up, and
     * between alpha 255 and 100. initLevel and the turn change dim the guide while isHost is
     * false.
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
     * For a bumper only the end marker shows; a bumper playing animation 3 gets frame 42, the
     * frame also used for a ball that isValidTarget rejects.
     */
    private void showPanelFor(EffectSprite ballList) {
        this.gameView.setVisible(false);
        this.hudIcon8.setVisible(false);
        this.hudIcon2.setVisible(true);
        this.hudIcon7.setVisible(false);
        this.hudIcon5.setVisible(false);
        this.hudIcon6.setVisible(false);
        if (ballList.mainSprite.getAnimIndex() == 3) {
            this.hudIcon10.setFrameId(42);
        } else {
            this.hudIcon10.setFrameId(40);
        }
    }

    /**
     * Builds the instance only once; later calls keep the existing one.
     */
    public static void create() {
        if (Arena.instance == null) {
            Arena.instance = new Arena();
        }
    }

    /**
     * Stretches hudIcon4 from the target ball to b, as a percent of its height, with the gauge's
     * rotation, places hudIcon3 at the ball and both end markers at b. Example: a 120 pixel line
     * on a 60 pixel sprite gives setScaleY(200).
     */
    private void updateGauge(Vector2 a, Vector2 b) {
        float newHeight = Vector2.distance(a, b) * 100.0f / this.hudIcon4.getHeight();
        this.hudIcon4.setScaleY((int) newHeight);
        Vector2 projectedOrigin = BallRenderer.worldToScreen(getTargetPiece().velocity);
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

    /**
     * Same gate as updateTimer: without eight-ball rules the guide is hidden and the trail reset;
     * with them a frozen power does nothing, and in endless, bonus-off or side-A power-3 play
     * boostPower adds 50 to the power before the preview is drawn.
     */
    public static void refreshWithOptions(final boolean boostPower, final boolean aimPreview) {
        if (!OnlineMatchState.eightBallEnabled) {
            hideAllPanels();
            resetGame();
        } else {
            if (Arena.instance.activePowerB == 2 && Arena.instance.powerState == 1) {
                return;
            }
            if (Arena.instance.isEndlessMode() || Arena.instance.isBonusOff() || Arena.instance.activePowerA == 3) {
                if (boostPower) {
                    PowerController.getInstance().applyPower(50.0f);
                }
                BallRenderer.updateAimPreview(aimPreview);
            } else {
                resetGame();
            }
        }
    }

    /**
     * Returns true when the state blocks the power of the given game type; canUsePowerUp allows a
     * power only while this is false. Types 0 and 1 block once the group is 2 or not yet chosen, 3
     * on a hit count of 0 or 4 or two low balls down, 4 when only firstBubble and pinnedTileB are
     * still stopped, 5 at seven misses; other types never block.
     */
    private boolean canUseAction(int scoreID) {
        boolean result = false;

        ArrayList<Ball> balls = BallRenderer.getAllBalls();

        switch (scoreID) {
            case 0:
            case 1: {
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
                // Example: stopped balls in the order 9 then 3 give true, 3 then 9 give false.
                result = foundNine;
                break;
            }
            case 3: {
                result = (this.myHits == 0 || this.myHits == 4 || this.color0Count == 2);
                break;
            }
            case 4: {
                int counter = balls.size();
                boolean found = false;
                for (int i = 0; (i < counter && !found); i++) {
                    Ball b = balls.get(i);
                    found = ( (b.isStopped()) && (!b.equals(Arena.firstBubble)) && (!b.equals(Arena.pinnedTileB)) );
                }
                // Blocks when no stopped ball remains besides the two reference balls.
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
     * Settles the side roles when a level starts: result 0 takes isHost from OnlineManager and,
     * when it is false, shifts the HUD layer and swaps the side state; results 1 to 3 force isHost
     * true, and other values keep it. The host side then gets the start dialog unless the game
     * type is 6 to 9, the other side always gets text 2068, and both send message 8 to the state
     * manager.
     */
    private void handleResult(int result) {
        int winText;
        switch (result) {
            case 0: {
                this.isHost = OnlineManager.getInstance().isFriendListUpdated();
                if (!this.isHost) {
                    final AnimationTrack layer =  ((AnimationTrack) LayerManager.getLayer(11));
                    layer.shiftLeft(120);
                    this.swapState();
                }
                // Result 0 also hides button 31 of layer 11, which initLevel has just shown.
                final ButtonWidget butt = LayerManager.getLayer(11).getButton(31);
                butt.setVisible(false);
                butt.setAttribute(11, 0);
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
                this.isHost = true;
                // falls through
            default:
                winText = 2067;
                break;
        }
        if (this.isHost) {
            final int gameType = OnlineMatchState.getInstance().getGameType();
            if (gameType != 6 && gameType != 7 && gameType != 8 && OnlineMatchState.getInstance().getGameType() != 9) {
                DialogQueue.showDialogWithType(Strings.getString(winText), null, null, 2);
                com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(8, null);
            }
        }
        else {
            DialogQueue.showDialogWithType(Strings.getString(2068), null, null, 2);
            com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(8, null);
        }
    }

    public static void setShotCounter(final int shots) {
        Arena.shotCounter = shots;
    }

    /**
     * Takes a ball out of collisions (group 4) and marks it sunk; onTileSelected does the same for
     * a pocketed ball.
     */
    public static void markHit(Ball ball) {
        ball.listener.getShape().setGroup(4);
        BallRenderer.markSunk(ball);
    }

    /**
     * Shows the bounce guide for a plane hit. In game type 6 the plane's amount must be allowed by
     * gridLayout, otherwise the bounce lines are hidden and the end marker switches to frame 42.
     */
    private void updatePanel(Object win) {
        this.gameView.setVisible(true);
        this.hudIcon8.setVisible(false);
        this.hudIcon2.setVisible(true);
        this.hudIcon7.setVisible(true);
        this.hudIcon5.setVisible(false);
        this.hudIcon6.setVisible(false);
        this.hudIcon10.setFrameId(40);
        final int idx = ((ValueHolder) win).getAmount();
        if (OnlineMatchState.getInstance().getGameType() == 6 && !this.gridLayout.isAllowed(idx)) {
            this.hudIcon10.setFrameId(42);
            this.gameView.setVisible(false);
            this.hudIcon5.setVisible(false);
            this.hudIcon7.setVisible(false);
            this.hudIcon5.setVisible(false);
            this.hudIcon6.setVisible(false);
        }
    }
	public static Ball primaryBall;
	public static Ball secondaryBall;
	/**
	 * Cushion effects drawn by drawOverlays and stopped by stopEffects; shared by every instance.
	 */
	private static ArrayList<Effect> cushions = new ArrayList<>();
	private Vector3 boundsA = new Vector3();
	private Vector3 aimOrigin = new Vector3();
	private Vector3 dragOffset = new Vector3();
	private Vector3 anchorPoint = new Vector3();
	private Vector3 ballPosition = new Vector3();
	private Vector3 ceilingArea = new Vector3();
	private Vector3 lastTouchPoint = new Vector3();
	private String playerUid = null;
	private String photoSource = null;
	private GlTexture userPhoto = null;
	// counters are kept encoded in memory
	private int scoreWhite = MiscUtils.encryptInt(0);
	private int scoreBlack = MiscUtils.encryptInt(0);
	private boolean busy = false;
	public boolean selectNext = false;
	public boolean cueReturned = false;
	public boolean hasPrism = false;
	public boolean extraBubbleAbility = false;
	public boolean buffDone = false;
	public boolean endTurnPending = false;
	public boolean debuffDone = false;
	public boolean freeTarget = false;
	public boolean confirmPending = false;
	public boolean canSelectAll = false;
	/**
	 * Variant of side B's power 2 used by showAttackPrompt; values 0 to 2 select different
	 * subtitles.
	 */
	public int activePowerC = -1;
	/**
	 * When it reaches 15, checkRackCleared racks the table again.
	 */
	public int pottedThisRack = 0;
	public int actionCount = 0;
	/**
	 * Pockets offered as targets, rebuilt by buildTargetLists; game type 5 narrows it to the
	 * pocket at index leftColor.
	 */
	private transient ArrayList<MatchBall> effectCandidates = new ArrayList<>();
	private transient ArrayList<Ball> moveTargets = new ArrayList<>();
	private transient ArrayList<Ball> attackTargets = new ArrayList<>();
	private transient boolean forceAll = false;
	public boolean gameEnded = false;
	private int rackNumber = 1;
	
	/**
	 * Acts only with no side-A power and a side-B power of group 1: power 2 picks its subtitle
	 * from activePowerC and keeps dialog kind 1, any other such power keeps the passed texts. With
	 * activePowerC outside 0 to 2, the -1 subtitle that resetColumn(0) passes stays, and
	 * showMessage shows nothing.
	 */
	private void showAttackPrompt(int title, int sub, int kind) {
		int dialogKind = 1;
		
		if (activePowerA == -1 && ActionItem.toGroup(activePowerB) == 1) {
			switch (activePowerB) {
			case 2: 
				switch (activePowerC) {
				case 0: sub = 14531; title = 14492; break;
				case 1: sub = 14532; title = 14492; break;
				case 2: sub = 14533; title = 14492; break;
				default: title = 14492; break;
				}
				break;
			default: dialogKind = kind; break;
			}
		} else {
			dialogKind = kind;
		}
		
		showMessage(title, sub, dialogKind, false, false);
	}
	
	/**
	 * Picks the subtitle from side A's power; the host side sees the power name directly, the
	 * other side sees text 2133 with the remote name and the power name filled in for '#'. Only
	 * power 4 on the host side is highlighted.
	 */
	private void showRetreatPrompt(int title, int sub, int kind) {
		int messageId = ActionItem.toMessageId(activePowerA);
		boolean highlight;
		
		switch (activePowerA) {
		case 0: sub = 14524; highlight = false; break;
		case 1: sub = 14526; highlight = false; break;
		case 2: sub = 14529; highlight = false; break;
		case 3: sub = 14530; highlight = false; break;
		case 4: sub = 14525; highlight = isHost; break;
		default: highlight = false; break;
		}
		
		if (isHost) {
			showMessage(messageId, sub, 2, false, highlight);
		} else {
			String bubbleMessage = Strings.replaceParams(Strings.getString(2133),'#',getRemoteName(),Strings.getString(messageId));
			showDialog(bubbleMessage, sub, 2, false, false);			
		}
	}

	// true when the touch lands within three ball radii of the target ball
	public static boolean isTouchOnBall(float touchX, float touchY) {
		// The touch is projected onto the table plane and compared with the target ball's velocity
		// field, the value this class uses as its place.
		float radius = PhysicsTuning.massScale * 3.0F;
		Vector3 point = BallRenderer.screenToPlane(touchX, touchY);
		return MiscUtils.isWithinRadius(point.x, point.y, getTargetPiece().velocity.x, getTargetPiece().velocity.y, radius);
	}

	/**
	 * Only side A's power 1 has a subtitle; with any other power the -1 from resetColumn(2) makes
	 * showMessage show nothing. The message id comes from ActionItem for the same power.
	 */
	private void showSkillPrompt(int title, int sub, int kind) {
		int messageId = ActionItem.toMessageId(activePowerA);
		boolean highlight;
		
		switch (activePowerA) {
		case 1: sub = 14527; kind = 2; highlight = true; break;
		default: highlight = false; break;
		}
		
		showMessage(messageId, sub, kind, highlight, false);
	}

	// true when the touch lands within ten ball radii of the target ball
	public static boolean isTouchNearBall(float touchX, float touchY) {
		// Same test as isTouchOnBall with a radius of ten massScale units.
		float radius = PhysicsTuning.massScale * 10.0F;
		Vector3 point = BallRenderer.screenToPlane(touchX, touchY);
		return MiscUtils.isWithinRadius(point.x, point.y, getTargetPiece().velocity.x, getTargetPiece().velocity.y, radius);
	}

	private void setLastTouchPoint(Vector3 point) {
		lastTouchPoint.set(point);
	}

	/**
	 * Game type 5 plays to the pocket stored in leftColor; every other type reports pocket 0.
	 */
	public int getCalledPocket(Ball ball) {
		int pocket;
		switch (OnlineMatchState.getInstance().getGameType()) {
		case 5: pocket = this.leftColor; break;
		default: pocket = 0; break;
		}
		return pocket;
	}

	/**
	 * Type 6 accepts any ball not wearing texture 16, type 2 only aimBubble unless freeTarget is
	 * set, and other types a ball of the side's group, or any ball before a group is chosen.
	 */
	public boolean isValidTarget(Ball ball) {
		int gameType = OnlineMatchState.getInstance().getGameType();
		return gameType == 6 ? ball.physics.getIndex() != BallRenderer.getBallTexture(16)
				: gameType == 2 ? ball.equals(aimBubble) || freeTarget
				: ball.hasColorType(colorFilter) || colorFilter == -1;
	}

	public void resetMenuPosition() {
		LayerManager.getLayer(11).getElement(0).position.set(0.0F, 0.0F, 0.0F);
	}

	public void stopEffects() {
		for (int i = 0; i < cushions.size(); i++) {
			cushions.get(i).stop();
		}
	}

	/**
	 * Draws frame 0 of the attack effect at focusPoint; with a level scale the x scale is negated
	 * on a flipped table, without one it is always 100.
	 */
	public void playAttackEffectStart() {
		float scaleY;
		float scaleX;
		if (LevelManager.hasCustomScale()) {
			scaleY = LevelManager.getScale() * 100.0F;
			scaleX = OnlineMatchState.getInstance().isFlipped() ? LevelManager.getScale() * -100.0F
					: LevelManager.getScale() * 100.0F;
		} else {
			scaleY = 100.0F;
			scaleX = 100.0F;
		}
		if (attackEffect != null) {
			attackEffect.paintAnim(0, getInstance().focusPoint.x, getInstance().focusPoint.y, scaleX, scaleY, 0.0F);
		}
	}

	/**
	 * Unlike playAttackEffectStart, the x scale follows the flip even without a level scale.
	 */
	public void playFlippedBanner() {
		float scaleX = OnlineMatchState.getInstance().isFlipped() ? -100.0F : 100.0F;
		float scaleY;
		if (LevelManager.hasCustomScale()) {
			scaleY = LevelManager.getScale() * 100.0F;
			scaleX = OnlineMatchState.getInstance().isFlipped() ? LevelManager.getScale() * -100.0F
					: LevelManager.getScale() * 100.0F;
		} else {
			scaleY = 100.0F;
		}
		SpriteManager.getSprite(29, 1).paintAnim(33, (int) getInstance().focusPoint.x, (int) getInstance().focusPoint.y, scaleX, scaleY, 0.0F);
	}

	/**
	 * Both scale values are equal in either branch, so passing them in y, x order draws the same.
	 */
	public void playAttackEffectLoop() {
		float scaleX = 100.0F;
		float scaleY;
		if (LevelManager.hasCustomScale()) {
			scaleY = LevelManager.getScale() * 100.0F;
			scaleX = 100.0F * LevelManager.getScale();
		} else {
			scaleY = 100.0F;
		}
		if (attackEffect != null) {
			attackEffect.paintAnim(1, getInstance().focusPoint.x, getInstance().focusPoint.y, scaleY, scaleX, 0.0F);
		}
	}

	public void playMoveEffect() {
		float scale = 100.0F;
		if (moveEffect != null) {
			if (LevelManager.hasCustomScale()) {
				scale = 100.0F * LevelManager.getScale();
			}
			moveEffect.paintAnim(moveEffectIndex, getInstance().focusPoint.x, getInstance().focusPoint.y, scale, scale, 0.0F);
		}
	}

	public void playHealEffect() {
		float scale = 100.0F;
		if (healEffect != null) {
			if (LevelManager.hasCustomScale()) {
				scale = 100.0F * LevelManager.getScale();
			}
			healEffect.paintAnim(healEffectIndex, getInstance().focusPoint.x, getInstance().focusPoint.y, scale, scale, 0.0F);
		}
	}

	public void playRangeEffect() {
		float scale = 100.0F;
		if (rangeEffect != null) {
			if (LevelManager.hasCustomScale()) {
				scale = 100.0F * LevelManager.getScale();
			}
			rangeEffect.paintAnim(rangeEffectIndex, getInstance().focusPoint.x, getInstance().focusPoint.y, scale, scale, 0.0F);
		}
	}

	public void resetTableObjects() {
		for (int i = 0; i < LevelManager.getSprites().size(); i++) {
			LevelManager.getSprites().get(i).reset();
		}
	}

	/**
	 * Besides drawing the end frames, this draws every bumper, peg, level sprite and registered
	 * ball.
	 */
	public void playAttackEffectEnd() {
		float scaleY;
		float scaleX;
		if (LevelManager.hasCustomScale()) {
			scaleY = LevelManager.getScale() * 100.0F;
			scaleX = OnlineMatchState.getInstance().isFlipped() ? LevelManager.getScale() * -100.0F
					: LevelManager.getScale() * 100.0F;
		} else {
			scaleY = 100.0F;
			scaleX = 100.0F;
		}
		if (attackEffect != null) {
			attackEffect.paintAnim(2, getInstance().focusPoint.x, getInstance().focusPoint.y, scaleX, scaleY, 0.0F);
		}
		// The range effect ends with its frame 2 at the level scale, never flipped.
		if (rangeEffect != null) {
			float scale;
			if (LevelManager.hasCustomScale()) {
				scale = LevelManager.getScale() * 100.0F;
			} else {
				scale = 100.0F;
			}
			rangeEffect.paintAnim(2, getInstance().focusPoint.x, getInstance().focusPoint.y, scale, scale, 0.0F);
		}
		ArrayList<EffectSprite> objects = LevelManager.getBumpers();
		ArrayList<Pocket> decorations = LevelManager.getPegs();
		ArrayList<SpritePlayer> animations = LevelManager.getSprites();
		ArrayList<Ball> spawnedBalls = Ball.getBalls();
		// Bumpers, pegs, level sprites and registered balls are advanced here after the end
		// frames; only the level sprites get an explicit render call.
		for (int i = 0; i < objects.size(); i++) {
			objects.get(i).update();
		}
		for (int i = 0; i < decorations.size(); i++) {
			decorations.get(i).updateAnimation();
		}
		for (int i = 0; i < animations.size(); i++) {
			// Each animation is advanced by the current frame time before it is drawn, so it shows
			// the frame due now.
			animations.get(i).update(GLLib.frameTime);
			animations.get(i).render2();
		}
		for (int i = 0; i < spawnedBalls.size(); i++) {
			spawnedBalls.get(i).updateAnimation();
		}
	}

	// a full rack of fifteen balls has been potted
	public void checkRackCleared() {
		if (pottedThisRack == 15) {
			rackNumber++;
			pottedThisRack = 0;
			// The new rack also sets hasSpecialBall before arrangeRackLogged racks and shuffles
			// it.
			hasSpecialBall = true;
			startNewRack();
		}
	}

	/**
	 * These getters return the live vectors, so a caller that changes one changes the arena's own
	 * copy.
	 */
	public Vector3 getBoundsA() {
		return boundsA;
	}

	public Vector3 getAimOrigin() {
		return aimOrigin;
	}

	public Vector3 getDragOffset() {
		return dragOffset;
	}

	public Vector3 getBallPosition() {
		return ballPosition;
	}

	public Vector3 getAnchorPoint() {
		return anchorPoint;
	}

	public Vector3 getCeilingArea() {
		return ceilingArea;
	}

	public String getPlayerUid() {
		return playerUid;
	}

	public String getPhotoSource() {
		return photoSource;
	}

	public GlTexture loadUserPhoto() {
		// Only sources with the expected prefix are looked up, by the part after the first ':';
		// with no ':' indexOf gives -1 and the whole string is used. Any other source clears
		// userPhoto.
		if (photoSource != null && photoSource.startsWith("facebook")) {
			userPhoto = FacebookAvatarItem.getNonFriendImage(photoSource.substring(photoSource.indexOf(":") + 1));
			if (userPhoto == null) {
				MiscUtils.logMessage("[FACEBOOK NO USER PHOTO]I am calling getNonFriendImage with "
						+ photoSource.substring(photoSource.indexOf(":") + 1) + " and is returning null");
			} else {
				MiscUtils.logMessage("[FACEBOOK NO USER PHOTO]I am calling getNonFriendImage with "
						+ photoSource.substring(photoSource.indexOf(":") + 1) + " and is WORKINGGGGG");
			}
		} else {
			userPhoto = null;
		}
		return userPhoto;
	}

	public String getLocalName() {
		// Language 17 text is reshaped by Strings.shapeText before display; other languages get
		// the raw name.
		return Strings.getLanguage() == 17 ? Strings.shapeText(localName) : localName;
	}

	public String getRemoteName() {
		return Strings.getLanguage() == 17 ? Strings.shapeText(remoteName) : remoteName;
	}

	public int getTimeLimit() {
		// Reports energyLeft, the running turn budget, not the timeLimit field.
		return energyLeft;
	}

	public void resetTimeLimit() {
		// Restores the 40000 value energyLeft starts with.
		setTimeLimit(40000);
	}

	public void resetScoreWhite() {
		// The counters are stored encoded; readers decode with MiscUtils.decryptInt.
		scoreWhite = MiscUtils.encryptInt(0);
	}

	public void resetScoreBlack() {
		scoreBlack = MiscUtils.encryptInt(0);
	}

	public int getScoreWhite() {
		return MiscUtils.decryptInt(scoreWhite);
	}

	public int getScoreBlack() {
		return MiscUtils.decryptInt(scoreBlack);
	}

	public boolean isBusy() {
		return busy;
	}

	public void collectReachableUnits() {
		// Adds every ball from colour 1 up whose screen x is at or left of focusPoint.x to
		// opponentList, once each. The list is not cleared here, so balls collected earlier stay;
		// startMode(1) empties it.
		for (int i = 1; i < BallRenderer.getAllBalls().size(); i++) {
			Ball unit = BallRenderer.findBallByColor(i);
			Vector2 point = BallRenderer.worldToScreen(unit.velocity);
			if (point.x <= focusPoint.x) {
				boolean exists = false;
				
				for (int j = 0; j < opponentList.size(); j++) {
					if (opponentList.get(j).equals(unit)) {
						exists = true;
					}
				}
				
				if (!exists) {
					opponentList.add(unit);
				}
			}
		}
	}

	public void clearAllSelections() {
		int unitCount = BallRenderer.getAllBalls().size();
		for(int i = 0; i < unitCount; ++i) {
			// Index -1 means no pocket slot; onTileSelected stores the slot there.
			BallRenderer.findBallByColor(i).setIndex(-1);
		}
	}

	public void refreshAllUnits() {
		int unitCount = BallRenderer.getAllBalls().size();
		for(int i = 0; i < unitCount; i++) {
			BallRenderer.findBallByColor(i).resetState();
		}
	}

	public void applyPendingMoves() {
		// Puts pocketed balls of colours 1 to 15 back at fallbackPoint. Balls whose slot index is
		// 2, 5 or -1 stay out unless hasSpecialBall is set.
		for (int i = 1; i < 16; i++) {
			Ball unit = BallRenderer.findBallByColor(i);
			 
			if (unit.state != 0) {
				int index = unit.getIndex();
				
				boolean shouldMove = true;
				
				if (index == 2 || index == 5 || index == -1) {
					shouldMove = false;
				}
				
				if (hasSpecialBall || shouldMove) {
					respawn(unit, fallbackPoint);
				}
			}
		}
	}

	public void moveMarkerToTarget() {
		// Respawns ball 8 on cell (1, 4) of the level, the first rack spot the arrange methods
		// use.
		Vector3 m2 = BallRenderer.screenToHud(
				LevelManager.getCell(1, 4, 2), 
				LevelManager.getCell(1, 4, 3));
		
		Arena.getInstance().respawn(BallRenderer.getEightBall(), m2);
	}

	public void resetTurnState() {
		// Clears the per-turn flags and lists before a new shot; the match counters, the groups
		// and color0Count/color8Count are kept.
		clearTurnData();
		extraBonus = 0;
		deployedUnits.clear();
		for (int i = 0; i < 16; i++) {
			BallRenderer.findBallByColor(i).scored = false;
		}
		actionCount = 0;
		selectNext = false;
		lastUnit = null;
		endTurnPending = false;
		attackDone = false;
		bothSelected = false;
		cueReturned = false;
		hasPrism = false;
		hasLowColor = false;
		flagB = false;
		hasColor9 = false;
		extraBubbleAbility = false;
		buffDone = false;
		debuffDone = false;
		blockedFlag = false;
		confirmPending = false;
		canSelectAll = false;
		gameEnded = false;
		elapsedTime = 0L;
	}

	public void toggleConnection() {
		// Dims the guide while isHost is false.
		setDimmed(!isHost);
	}

	public void handleNetworkState() {
		// Hands the turn over: shows the start-of-turn dialog for the game mode, dims or undims
		// the guide, then flips isHost, swaps the side state and switches to the control panel
		// scene.
		switch (OnlineMatchState.getInstance().getGameMode()) {
		case 0: 
			if (isHost) {
				// A null remote name becomes "UNKNOWN" before it is cut to 20 characters.
				if (getRemoteName() == null) {
					setRemoteName("UNKNOWN");
				}
				
				String shortName = Strings.truncate(getRemoteName(), 20);
				DialogQueue.showDialogFirstWithSize(Strings.replaceParam(Strings.getString(2082), '#', shortName), null, null, 2, 101);
				setDimmed(true);
				com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(8, null);
				TopBarScreen.showTopBar(1, false, false);				
				break;
			}
			DialogQueue.showDialogFirstWithSize(Strings.getString(2067), null, null, 2, 101);
			setDimmed(false);
			com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(8, null);
			TopBarScreen.showTopBar(1, false, false);
			break;
		case 1: 
			if (isHost) {
				DialogQueue.showDialogFirstWithSize(Strings.getString(2070), null, null, 2, 101);
				com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(8, null);
			} 
			else {
				DialogQueue.showDialogFirstWithSize(Strings.getString(2069), null, null, 2, 101);
				com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(8, null);
			}
			
			// In modes 1 and 2 a finished game (isOver) adds a second dialog, text 2064.
			if (isOver) {
				DialogQueue.showDialogFirstWithSize(Strings.getString(2064), 
						null, null, 2, 106);
			}
			break;
		case 2: 
			if (isHost) {
				String shortName = Strings.truncate(getRemoteName(), 20);
				DialogQueue.showDialogFirstWithSize(Strings.replaceParam(Strings.getString(2082), '#', shortName), null, null, 2, 101);
				setDimmed(true);
				com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(8, null);
			} 
			else {
				DialogQueue.showDialogFirstWithSize(Strings.getString(2067), null, null, 2, 101);
				setDimmed(false);
				com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(8, null);
			}
			
			if (isOver) {
				SoundManager.playSoundId(106);
				DialogQueue.showDialogWithType(Strings.getString(2064), 
						null, null, 2);
			}
			break;
		default:
			break;
		}
		
		if (isHost) {
			AchievementManager.dispatchEvent(12, null, null);
		}
		
		// The role flips only after the dialogs and the achievement event, so those use the
		// outgoing side's role. swapState and the fault dialog run with the new role.
		isHost = isHost ? false : true;
		
		swapState();
		
		switch (OnlineMatchState.getInstance().getGameType()) {
		case 2:
		case 5:
			// faultCount belongs to the incoming side after swapState; at two faults types 2 and 5
			// show the 2087/2088 dialog, and resolveLimit and resolveBallState end the match at
			// three.
			if (faultCount == 2) {
				DialogQueue.showDialogWithType(Strings.getString(2087), Strings.getString(2088), null, 2);
			}
			break;
		default:
			break;
		}
		
		GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
	}

	public void buildTargetLists() {
		// Rebuilds the pocket, move and attack lists for the side to play. Every type starts from
		// all pockets and resting balls other than the target ball: type 0 excludes ball 8 until a
		// group is chosen, types 0 and 1 keep only group balls after that, type 2 attacks only
		// aimBubble, type 4 splits by primaryBall's colour, and type 5 limits pockets to
		// leftColor.
		int pocketCount = LevelManager.getPockets().size();
		int unitCount = BallRenderer.getAllBalls().size();
		
		effectCandidates.clear();
		for (int idx = 0; idx < pocketCount; idx++) {			
			effectCandidates.add(LevelManager.getPockets().get(idx));
		}
		
		moveTargets.clear();
		attackTargets.clear();
		forceAll = false;
		
		switch (OnlineMatchState.getInstance().getGameType()) {
		case 0: 
			for (int idx = 0; idx < unitCount; idx++) {			
				Ball unit = BallRenderer.findBallByColor(idx);
				// With a chosen group hasColorType decides; before that (-1) any ball but 8
				// qualifies.
				if (unit.state == 0 && !unit.equals(getTargetPiece())
						&& (colorFilter == -1 && unit.getColor() != 8 || unit.hasColorType(colorFilter))) {
					moveTargets.add(unit);
					attackTargets.add(unit);
				}
			}
			break;
		case 1: 
			for (int idx = 0; idx < unitCount; idx++) {			
				Ball unit = BallRenderer.findBallByColor(idx);
				if (unit.state == 0 && !unit.equals(getTargetPiece())
						&& (colorFilter == -1 || unit.hasColorType(colorFilter))) {
					moveTargets.add(unit);
					attackTargets.add(unit);
				}
			}
			break;
		case 2: 
			for (int idx = 0; idx < unitCount; idx++) {			
				Ball unit = BallRenderer.findBallByColor(idx);
				if (unit.state == 0 && !unit.equals(getTargetPiece())) {
					moveTargets.add(unit);
				}
			}
			attackTargets.add(aimBubble);
			forceAll = true;
			break;
		case 3: 
			for (int idx = 0; idx < unitCount; idx++) {			
				Ball unit = BallRenderer.findBallByColor(idx);
				if (unit.state == 0 && !unit.equals(getTargetPiece())) {
					moveTargets.add(unit);
					attackTargets.add(unit);
				}
			}
			break;
		case 4: 
			for (int idx = 0; idx < unitCount; idx++) {			
				Ball unit = BallRenderer.findBallByColor(idx);
				// Type 4 skips the two reference balls; a ball becomes a move target when its kind
				// matches primaryBall's colour.
				if (unit.state == 0 && !unit.equals(primaryBall) && !unit.equals(secondaryBall)) {
					boolean chooseP1 = primaryBall.getColor() == 0 && unit.isCueBall() ||
							primaryBall.getColor() == 8 && unit.isSolid();
					
					if (chooseP1) {
						moveTargets.add(unit);
					}
					
					attackTargets.add(unit);
				}
			}
			
			// the second ball becomes a target once six of the player's balls are down
			if (primaryBall.getColor() == 0 && color0Count >= 6 || primaryBall.getColor() == 8 && color8Count >= 6) {
				moveTargets.add(secondaryBall);
			}
			break;
		case 5: 
			for (int idx = 0; idx < unitCount; idx++) {			
				Ball unit = BallRenderer.findBallByColor(idx);
				if (unit.state == 0 && !unit.equals(getTargetPiece())) {
					moveTargets.add(unit);
					attackTargets.add(unit);
				}
			}
			
			// A negative leftColor keeps all pockets.
			if (leftColor >= 0) {
				effectCandidates.clear();
				effectCandidates.add(LevelManager.getPockets().get(leftColor));
			}
			break;
		default:
			break;
		}
	}

	public void layoutUnitsInHex(){
		// Racks nine balls for mode 1: rows of one, two and three take colours 1 to 6, and balls
		// 9, 8 and 7 are placed at mirrored columns 4, 3 and 3 on the rows of the first three
		// spots. Spacing uses 1.03 × massScale as the radius: columns are √3 times that apart and
		// balls in a column twice that. Example: massScale 1 gives 1.784 and 2.06.
		Vector3 m2 = BallRenderer.screenToHud(
				LevelManager.getCell(1, 4, 2) ,
				LevelManager.getCell(1,4,3));
		float COLLISION_ENERGY = PhysicsTuning.massScale * 1.03f;
		float columnWidth = (float) (2.0F * COLLISION_ENERGY / Math.sqrt(3.0));
		// Random offsets stay within half the 3% spacing margin, 0.015 × massScale.
		float jitter = (COLLISION_ENERGY - PhysicsTuning.massScale) / 2.0F;
		int start = 0;
		int index = 0;
		int mirrorBall = 9;
		for (int row = 1; row < 4 ; row ++) {
			for (int col = start; col < start + row; col ++) {
				
				float x = m2.x + index * columnWidth * 3.0F / 2.0F + MathUtils.randomFloat(-jitter, jitter);
								
				// Each column is shifted down by one radius per step so the triangle stays centred
				// on the anchor.
				float y = m2.y + (col - start) * COLLISION_ENERGY * 2.0F + MathUtils.randomFloat(-jitter, jitter) - index * COLLISION_ENERGY;
				
				BallRenderer.findBallByColor(col + 1).setPosition(x, y, 0.0F);
				
				// balls 9 down to 7 are placed on the mirrored side of the rack
				if (mirrorBall >= 7) {
					BallRenderer.findBallByColor(mirrorBall).setPosition(
							m2.x + (4 - index) * (3.0F * columnWidth / 2.0F) + MathUtils.randomFloat(-jitter, jitter),
							y, 0.0F);
					mirrorBall--;
				}
			}
			start += row;
			index++;
		}
		
		shuffleBalls();
	}
    private static Vector2 scratchPoint = new Vector2(); // Reusable result of the scaled getters.
    private Vector3 sideWallA = new Vector3();
    private Vector3 sideWallB = new Vector3();
    private Vector3 boundsB = new Vector3();
    public boolean canPlace = false;
    public int consecutiveFaults = 0;
    public int missCount = 0;

    /**
     * Places the fifteen balls in a five-row triangle.
     */
    public void arrangeRackFive()
    {
        Vector3 a = BallRenderer.screenToHud(LevelManager.getCell(1, 4, 2), LevelManager.getCell(1, 4, 3));

        // Calculate spaces between each ball
        float ballSizeWithSpace = PhysicsTuning.massScale * 1.03f;

        // Rows of a touching triangle are √3 radii apart: 2/√3 times 1.5 gives √3. With massScale
        // 1 columns are 1.784 apart and balls within a column 2.06.
        float horizontalSpacing = (float) (2.0f * ballSizeWithSpace / Math.sqrt(3.0));
        float randomOffset = (ballSizeWithSpace - PhysicsTuning.massScale) / 2.0f;

        // Rack order of the balls
        Ball[] ar = new Ball[] {
                BallRenderer.findBallByColor(9),

                BallRenderer.findBallByColor(1),
                BallRenderer.findBallByColor(10),

                BallRenderer.findBallByColor(11),
                BallRenderer.findBallByColor(8),
                BallRenderer.findBallByColor(2),

                BallRenderer.findBallByColor(3),
                BallRenderer.findBallByColor(12),
                BallRenderer.findBallByColor(4),
                BallRenderer.findBallByColor(13),

                BallRenderer.findBallByColor(14),
                BallRenderer.findBallByColor(5),
                BallRenderer.findBallByColor(6),
                BallRenderer.findBallByColor(15),
                BallRenderer.findBallByColor(7)
        };

        int column = 0;
        int pCount = 0;
        // Row level holds level balls, and pCount is the index of its first ball in ar, so the
        // rows take 1, 2, 3, 4 and 5 entries in the listed order.
        for (int level = 1; level < 6; level++)
        {
            for (int i = pCount; i < pCount + level; i++)
            {
                float x = a.x + column * horizontalSpacing * 3.0f / 2.0f + MathUtils.randomFloat(-randomOffset, randomOffset);
                float y = a.y + (i - pCount) * ballSizeWithSpace * 2.0f + MathUtils.randomFloat(-randomOffset, randomOffset) - column * ballSizeWithSpace;
                ar[i].setPosition(x, y, 0.0f);
            }
            pCount += level;
            column++;
        }
    }

    /**
     * Places balls 1 to 15 in a five-row triangle and logs their positions.
     */
    public void arrangeRackLogged()
    {
        Vector3 a = BallRenderer.screenToHud(LevelManager.getCell(1, 4, 2), LevelManager.getCell(1, 4, 3));

        // Calculate spaces between each ball
        float ballSizeWithSpace = PhysicsTuning.massScale * 1.03f;

        float horizontalSpacing = (float) (2.0f * ballSizeWithSpace / Math.sqrt(3.0));
        float randomOffset = (ballSizeWithSpace - PhysicsTuning.massScale) / 2.0f;

        int column = 0;
        int pCount = 0;
        for (int level = 1; level < 6; level++)
        {
            for (int i = pCount; i < pCount + level; i++)
            {
                float x = a.x + column * horizontalSpacing * 3.0f / 2.0f + MathUtils.randomFloat(-randomOffset, randomOffset);
                float y = a.y + (i - pCount) * ballSizeWithSpace * 2.0f + MathUtils.randomFloat(-randomOffset, randomOffset) - column * ballSizeWithSpace;
                // Ball i + 1 takes slot i, so colours 1 to 15 fill the rows in order before
                // placeShips shuffles them.
                BallRenderer.findBallByColor(i + 1).setPosition(x, y, 0.0f);
                GLLib.errorLog("--- Ball " + i + " position = " + BallRenderer.findBallByColor(i).velocity.toString());
            }
            pCount += level;
            column++;
        }
        placeShips();
    }

    /**
     * Places balls 1 to 3 in a two-row triangle.
     */
    public void arrangeRackThree()
    {
        Vector3 a = BallRenderer.screenToHud(LevelManager.getCell(1, 4, 2), LevelManager.getCell(1, 4, 3));

        // Calculate space between each ball
        float ballSizeWithSpace = PhysicsTuning.massScale * 1.03f;

        float horizontalSpacing = (float) (2.0f * ballSizeWithSpace / Math.sqrt(3.0));
        float randomOffset = (ballSizeWithSpace - PhysicsTuning.massScale) / 2.0f;

        int column = 0;
        int pCount = 0;
        // Two rows: ball 1 alone, then balls 2 and 3.
        for (int level = 1; level < 3; level++)
        {
            for (int i = pCount; i < pCount + level; i++)
            {
                float x = a.x + column * horizontalSpacing * 3.0f / 2.0f + MathUtils.randomFloat(-randomOffset, randomOffset);
                float y = a.y + (i - pCount) * ballSizeWithSpace * 2.0f + MathUtils.randomFloat(-randomOffset, randomOffset) - column * ballSizeWithSpace;
                BallRenderer.findBallByColor(i + 1).setPosition(x, y, 0.0f);
            }
            pCount += level;
            column++;
        }
    }

    /**
     * Lines up the solid shadow balls along the HUD slots of the current game type.
     */
    public void placeSolidShadows()
    {
        Vector3 b = null;
        Vector3 a;

        switch (OnlineMatchState.getInstance().getGameType())
        {
            case 2:
            {
                GuiLayer gin = LayerManager.getLayer(86);
                a = gin.getGraphItem(42).position;
                b = gin.getGraphItem(43).position;
                break;
            }
            case 4:
            {
                GuiLayer gin = LayerManager.getLayer(89);
                a = gin.getGraphItem(22).position;
                b = gin.getGraphItem(23).position;
                break;
            }
            case 5:
            {
                GuiLayer gin = LayerManager.getLayer(87);
                a = gin.getGraphItem(38).position;
                b = gin.getGraphItem(39).position;
                break;
            }
            default:
                a = null;
                break;
        }

        // Only game types 2, 4 and 5 give anchors; any other type leaves a null here, so callers
        // must stay within those types.
        Vector3 ph = BallRenderer.screenToPlane(a.x, a.y);
        float SLONGX = ph.x;
        float NEXTSLONG = BallRenderer.screenToPlane(b.x, b.y).x - SLONGX;
        Vector3 slongVec = new Vector3();

        for (int i = 0; i < BallRenderer.getSolidShadows().size(); i++)
        {
            slongVec.set(ph);
            // Slot i sits at the first anchor plus (i - 1) gaps, so entry 0 lies one gap before
            // the first anchor and entry 1 on it. Example: anchor x 0.5 and gap 0.2 give 0.3, 0.5,
            // 0.7.
            slongVec.x += (i - 1) * NEXTSLONG;
            BallRenderer.getSolidShadows().get(i).velocity.set(slongVec);
        }
    }

    /**
     * Lines up the cue shadow balls along the HUD slots of the current game type.
     */
    public void placeCueShadows()
    {
        Vector3 b = null;
        Vector3 a;

        switch (OnlineMatchState.getInstance().getGameType())
        {
            case 7:
            {
                GuiLayer gin = LayerManager.getLayer(84);
                a = gin.getGraphItem(15).position;
                b = gin.getGraphItem(16).position;
                break;
            }
            case 8:
            {
                GuiLayer gin = LayerManager.getLayer(85);
                a = gin.getGraphItem(12).position;
                b = gin.getGraphItem(13).position;
                break;
            }
            default:
                a = null;
                break;
        }

        // Only game types 7 and 8 give anchors for the cue column; other types leave a null here.
        Vector3 ph = BallRenderer.screenToPlane(a.x, a.y);
        float SLONGX = ph.x;
        float NEXTSLONG = BallRenderer.screenToPlane(b.x, b.y).x - SLONGX;
        Vector3 slongVec = new Vector3();

        for (int i = 0; i < BallRenderer.getCueShadows().size(); i++)
        {
            slongVec.set(ph);
            // Same layout as placeSolidShadows: entry i at (i - 1) gaps from the first anchor.
            slongVec.x += (i - 1) * NEXTSLONG;
            BallRenderer.getCueShadows().get(i).velocity.set(slongVec);
        }
    }

    public void placeHudBallOne()
    {
        Vector3 a = null;

        switch (OnlineMatchState.getInstance().getGameType())
        {
            case 2:
                a = LayerManager.getLayer(86).getGraphItem(4).position;
                break;
            default:
                break;
        }
        // Only game type 2 has an anchor (item 4 of layer 86); other types leave a null here.
        Vector3 ph = BallRenderer.screenToPlane(a.x, a.y);
        BallRenderer.getHudBallOne().velocity.set(ph);
    }

    public void placeHudBallTwo()
    {
        Vector3 a = null;

        switch (OnlineMatchState.getInstance().getGameType())
        {
            case 2:
                a = LayerManager.getLayer(86).getGraphItem(14).position;
                break;
            default:
                break;
        }
        // Only game type 2 has an anchor (item 14 of layer 86); other types leave a null here.
        Vector3 ph = BallRenderer.screenToPlane(a.x, a.y);
        BallRenderer.getHudBallTwo().velocity.set(ph);
    }

    /**
     * Spaces the active solid and striped balls out from the first one of each list.
     */
    public void spreadBalls()
    {
        int len = BallRenderer.getSolidBalls().size();
        // The striped list is only spread when the solid list is non-empty, since both loops sit
        // under this check.
        if (len > 0)
        {
            // slongVec is the first ball's own vector, not a copy; the first active ball gets
            // offset 0, so it stays where updateTargets put it.
            Vector3 slongVec = BallRenderer.getSolidBalls().get(0).velocity;
            float fa = 0.0f;
            for (int i = 0; i < len; i++)
            {
                Ball b = BallRenderer.getSolidBalls().get(i);
                if (b.isActive())
                {
                    // Only active balls take a step, so inactive ones leave no gap. Example: with
                    // baseX 0.2 and the second ball inactive, the third lands at +0.2.
                    b.velocity.set(slongVec).x += baseX * fa;
                    fa += 1.0f;
                }
            }

            len = BallRenderer.getStripedBalls().size();
            slongVec = BallRenderer.getStripedBalls().get(0).velocity;
            fa = 0.0f;
            for (int i = 0; i < len; i++)
            {
                Ball b = BallRenderer.getStripedBalls().get(i);
                if (b.isActive())
                {
                    b.velocity.set(slongVec).x += baseX * fa;
                    fa += 1.0f;
                }
            }
        }
    }

    public void clearCueShadows()
    {
        BallRenderer.getCueShadows().clear();
    }

    public void clearStripeShadows()
    {
        BallRenderer.getStripeShadows().clear();
    }

    /**
     * Adds the rendered balls of colors 1 to 6 to the stripe shadows.
     */
    public void collectStripeShadows()
    {
        for (int i = 0; i < BallRenderer.getRenderBalls().size(); i++)
        {
            Ball b = BallRenderer.getRenderBalls().get(i);
            // Colour 7 and the other colours are left out of the striped column.
            if (b.getColor() >= 1 && b.getColor() < 7)
            {
                BallRenderer.getStripeShadows().add(b);
            }
        }
    }

    /**
     * Adds the rendered balls of colors 9 to 14 to the solid shadows.
     */
    public void collectSolidShadows()
    {
        for (int i = 0; i < BallRenderer.getRenderBalls().size(); i++)
        {
            Ball b = BallRenderer.getRenderBalls().get(i);
            // Colour 15 is left out here; onTileSelected adds it back when the column runs empty
            // in game type 4.
            if (b.getColor() >= 9 && b.getColor() < 15)
            {
                BallRenderer.getSolidShadows().add(b);
            }
        }
    }

    public void clearSolidShadows()
    {
        BallRenderer.getSolidShadows().clear();
    }

    /**
     * Switches a side to the last ball once all seven of its balls are counted.
     */
    public void checkColorComplete()
    {
        // Same group switch as the end of checkTurnState, used by game type 1; afterwards the HUD
        // rows of both sides are placed again, host side first.
        if (colorFilter == 1 || colorFilter == 0 || colorFilter == 2)
        {
            if (color8Count == 7)
            {
                if (colorFilter == 0)
                {
                    colorFilter = 2;
                    finishedTurn = true;
                    activateSelected();
                }
                else if (lastRowB == 0)
                {
                    lastRowB = 2;
                    activateSelected();
                }
            }
            if (color0Count == 7)
            {
                if (colorFilter == 1)
                {
                    colorFilter = 2;
                    finishedTurn = true;
                    activateSelected();
                }
                else if (lastRowB == 1)
                {
                    lastRowB = 2;
                    activateSelected();
                }
            }

            if (isHost)
                updateTargets(colorFilter, lastRowB);
            else
                updateTargets(lastRowB, colorFilter);
        }
    }

    public void resetCueBall()
    {
        MiscUtils.logMessage("reset cue ball");
        respawn(getTargetPiece(), lastTouchPoint);
        gauge.setRotation(1.5707964f);
        getTargetPiece().clearInPocket();
        SoundManager.stopSoundWithFade(65);
    }

    public void updateSideWallA()
    {
        // Builds a spin vector from windForce: the point (x, -y) inside a round HUD control of
        // radius r is lifted onto the hemisphere, normalised, scaled by massScale and slerped
        // toward -Z by the gauge rotation. Example: r 50 and force (30, 0) give (30, 0, 40),
        // normalised to (0.6, 0, 0.8).
        ModeSelectLayer mLayer = (ModeSelectLayer) LayerManager.getLayer(28);
        SpriteItem gi = mLayer.getGraphItem(6);
        float radius = SpriteManager.getSprite(gi.getSpriteId(), 1).getFrameWidth(gi.getFrameId()) / 2.0f;

        // Point on the sphere of the given radius: third component = sqrt(r^2 - x^2 - y^2)
        float boundx = windForce.x;
        float boundy = -windForce.y;
        float boundz = MathUtils.sqrt(radius * radius - boundx * boundx - boundy * boundy);
        sideWallA.set(boundx, boundy, boundz);
        sideWallA.normalize().scale(PhysicsTuning.massScale);

        sideWallA.slerp(Vector3.NEG_UNIT_Z, Arena.getInstance().gauge.getRotation());
    }

    public Vector3 getSideWallA()
    {
        return sideWallA;
    }

    public Vector2 getWindScaled()
    {
        // Undoes the lateral factor applied by addWind. The result is the shared scratchPoint,
        // overwritten by the next scaled getter.
        scratchPoint.set(windForce).scale(1.0f / PhysicsTuning.lateral);
        return scratchPoint;
    }

    public void updateSideWallB()
    {
        // Same construction as updateSideWallA, from offset instead of windForce.
        ModeSelectLayer mLayer = (ModeSelectLayer) LayerManager.getLayer(28);
        SpriteItem gi = mLayer.getGraphItem(6);
        float radius = SpriteManager.getSprite(gi.getSpriteId(), 1).getFrameWidth(gi.getFrameId()) / 2.0f;

        // Point on the sphere of the given radius: third component = sqrt(r^2 - x^2 - y^2)
        float boundx = offset.x;
        float boundy = -offset.y;
        float boundz = MathUtils.sqrt(radius * radius - boundx * boundx - boundy * boundy);
        sideWallB.set(boundx, boundy, boundz);
        sideWallB.normalize().scale(PhysicsTuning.massScale);

        sideWallB.slerp(Vector3.NEG_UNIT_Z, Arena.getInstance().gauge.getRotation());
    }

    public Vector3 getSideWallB()
    {
        return sideWallB;
    }

    public Vector2 getOffsetScaled()
    {
        // Undoes addOffset's smallScale factor; shares scratchPoint with getWindScaled.
        scratchPoint.set(offset).scale(1.0f / PhysicsTuning.smallScale);
        return scratchPoint;
    }

    public Vector3 getBoundsB()
    {
        return boundsB;
    }

    public void disableBonus()
    {
        isBonusDisabled = true;
    }

    public void enableBonus()
    {
        isBonusDisabled = false;
    }

    public boolean isBonusOff()
    {
        // isMarkerHidden reads the same flag.
        return isBonusDisabled;
    }

    public boolean isEndlessMode()
    {
        return isEndless;
    }

    public void resetState()
    {
        // Saves and resets the mode selector, realigns the HUD cursor and zeroes every aim input
        // (both spin vectors, their raw forces and boundsB), clearing the endless and bonus-off
        // modes.
        ModeSelectLayer mLayer = (ModeSelectLayer) LayerManager.getLayer(28);
        mLayer.savePosition();

        mLayer.resetMode();
        ((AnimationTrack) LayerManager.getLayer(11)).alignCursor();

        sideWallA.setZero();
        windForce.setZero();

        sideWallB.setZero();
        offset.setZero();

        isEndless = false;
        boundsB.setZero();
        isBonusDisabled = false;
    }

    /**
     * Checks the shot for fouls and shows the matching message.
     */
    public void checkRules()
    {
        // Nothing is checked while the particle emitter is suspended.
        if (!ParticleEmitter.suspended)
        {
            // With hasSpecialBall, a shot that prepareTurn does not allow ends the check with no
            // fault recorded.
            if (this.hasSpecialBall)
            {
                prepareTurn();
                if (!canFire)
                {
                    return;
                }
            }
            // Each check below shows its dialog only if no earlier one set blockedFlag, so a turn
            // shows one fault dialog while every matching check still sets the flag.
            if (this.attackDone)
            {
                if (!this.blockedFlag)
                {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel())
                        GLLib.vibrate(250);
                    DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2074), null, 1, 3000);
                }
                this.blockedFlag = true;
            }
            if (this.getTargetPiece().isInPocket())
            {
                if (!this.blockedFlag)
                {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel())
                        GLLib.vibrate(250);
                    DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2128), null, 1, 3000);
                }
                this.blockedFlag = true;
            }
            // canPlace is only set by beginShot, so a shot during which beginShot never ran is a
            // fault.
            if (!this.canPlace)
            {
                if (!this.blockedFlag)
                {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel())
                        GLLib.vibrate(250);
                    DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2075), null, 1, 3000);
                }
                this.blockedFlag = true;
            }
            // A shot with no queued ball and nothing of either group or ball 8 pocketed is a fault
            // too.
            if (!this.hasPendingBalls() && !this.hasLowColor && !this.flagB && !this.bothSelected)
            {
                if (!this.blockedFlag)
                {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel())
                        GLLib.vibrate(250);
                    DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2076), null, 1, 3000);
                }
                this.blockedFlag = true;
            }
            // confirmPending is raised whenever the side's own group had no ball pocketed this
            // turn, even without a fault.
            if (this.colorFilter == 1 && !this.hasLowColor)
            {
                this.confirmPending = true;
            }
            if (this.colorFilter == 0 && !this.flagB)
            {
                this.confirmPending = true;
            }
            if (this.colorFilter == 2 && !this.bothSelected && !this.finishedTurn)
            {
                this.confirmPending = true;
            }
            if (this.colorFilter == -1 && !this.hasSpecialBall)
            {
                this.confirmPending = true;
            }
            if (this.isHost && blockedFlag)
            {
                network.addCoins(1);
            }
        }
    }

    /**
     * Checks the shot for fouls, including hitting the other side's balls.
     */
    public void evaluateRules()
    {
        // With hasSpecialBall only the target-ball checks apply; prepareTurn still updates canFire
        // but does not stop the check.
        if (this.hasSpecialBall)
        {
            prepareTurn();
            if (this.attackDone)
            {
                if (!this.blockedFlag)
                {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel())
                        GLLib.vibrate(250);
                    DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2074), null, 1, 3000);
                }
                this.blockedFlag = true;
            }
            if (this.getTargetPiece().isInPocket())
            {
                if (!this.blockedFlag)
                {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel())
                        GLLib.vibrate(250);
                    DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2128), null, 1, 3000);
                }
                this.blockedFlag = true;
            }
        }
        else
        {
            if (this.attackDone)
            {
                if (!this.blockedFlag)
                {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel())
                        GLLib.vibrate(250);
                    DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2074), null, 1, 3000);
                }
                this.blockedFlag = true;
            }
            if (this.getTargetPiece().isInPocket())
            {
                if (!this.blockedFlag)
                {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel())
                        GLLib.vibrate(250);
                    DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2128), null, 1, 3000);
                }
                this.blockedFlag = true;
            }
            // In this branch a finished game (isOver) skips the placement and empty-shot faults.
            if (!this.canPlace && !this.isOver)
            {
                if (!this.blockedFlag)
                {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel())
                        GLLib.vibrate(250);
                    DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2075), null, 1, 3000);
                }
                this.blockedFlag = true;
            }
            if (!this.hasPendingBalls() && !this.isOver && !this.hasLowColor && !this.flagB && !this.bothSelected)
            {
                if (!this.blockedFlag)
                {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel())
                        GLLib.vibrate(250);
                    DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2076), null, 1, 3000);
                }
                this.blockedFlag = true;
            }
            // Group 1 pocketing only balls of group 0 (flagB) is a fault; pocketing nothing of its
            // own raises confirmPending unless isOver.
            if (this.colorFilter == 1 && !this.hasLowColor && !this.blockedFlag)
            {
                if (this.flagB)
                {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel())
                        GLLib.vibrate(250);
                    DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2077), null, 1, 3000);
                    this.blockedFlag = true;
                }
                else if (!this.isOver)
                {
                    this.confirmPending = true;
                }
            }
            if (this.colorFilter == 0 && !this.flagB && !this.blockedFlag)
            {
                if (this.hasLowColor)
                {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel())
                        GLLib.vibrate(250);
                    DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2078), null, 1, 3000);
                    this.blockedFlag = true;
                }
                else if (!this.isOver)
                {
                    this.confirmPending = true;
                }
            }
            // With balls of both groups pocketed the turn also waits for confirmation.
            if (this.colorFilter != -1 && this.hasLowColor && this.flagB)
            {
                this.confirmPending = true;
            }
            // A side on filter 2 that pockets group balls without ball 8 faults with text 2114.
            if (this.colorFilter == 2 && !this.bothSelected && !this.finishedTurn)
            {
                if (!this.blockedFlag)
                {
                    if ((!this.hasLowColor) && (!this.flagB))
                    {
                        if (!this.isOver)
                        {
                            this.confirmPending = true;
                        }
                    }
                    else
                    {
                        SoundManager.playSoundId(113);
                        if (OnlineMatchState.getInstance().isCanCancel())
                            GLLib.vibrate(250);
                        DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2114), null, 1, 3000);
                        this.blockedFlag = true;
                    }
                }
            }
            if (this.colorFilter == -1)
            {
                this.confirmPending = true;
            }
        }
        if (isHost && blockedFlag)
        {
            network.addCoins(1);
        }
    }

    /**
     * Checks the shot for fouls and updates the consecutive fault count.
     */
    public void finishTurn()
    {
        if (this.hasSpecialBall)
        {
            // A shot that prepareTurn does not allow is a silent fault here: blockedFlag is set
            // without a dialog.
            prepareTurn();
            if (!this.canFire)
                this.blockedFlag = true;
        }
        if (this.attackDone)
        {
            if (!this.blockedFlag)
            {
                SoundManager.playSoundId(113);
                if (OnlineMatchState.getInstance().isCanCancel())
                    GLLib.vibrate(250);
                DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2074), null, 1, 3000);
            }
            this.blockedFlag = true;
        }
        if (this.getTargetPiece().isInPocket())
        {
            if (!this.blockedFlag)
            {
                SoundManager.playSoundId(113);
                if (OnlineMatchState.getInstance().isCanCancel())
                    GLLib.vibrate(250);
                DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2128), null, 1, 3000);
            }
            this.blockedFlag = true;
        }
        // hasBonusBall waives the placement and empty-shot faults.
        if (!this.canPlace && !this.hasBonusBall)
        {
            if (!this.blockedFlag)
            {
                SoundManager.playSoundId(113);
                DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2075), null, 1, 3000);
            }
            this.blockedFlag = true;
        }
        if (!this.hasPendingBalls() && !this.hasLowColor && !this.flagB && !this.bothSelected && !hasBonusBall)
        {
            if (!this.blockedFlag)
            {
                SoundManager.playSoundId(113);
                if (OnlineMatchState.getInstance().isCanCancel())
                    GLLib.vibrate(250);
                DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2076), null, 1, 3000);
            }
            this.blockedFlag = true;
        }
        if (!this.blockedFlag)
        {
            if (hasBonusBall)
            {
                this.confirmPending = true;
            }
            else if (!this.hasLowColor && !this.flagB && !this.bothSelected)
            {
                this.confirmPending = true;
            }
        }
        if (this.blockedFlag)
        {
            // consecutiveFaults grows by one per faulted turn and resets on a clean one. Example:
            // fault, fault, clean gives 1, 2, 0.
            this.consecutiveFaults++;

            if (isHost)
            {
                network.addCoins(1);
            }
        }
        else
        {
            this.consecutiveFaults = 0;
        }
        GLLib.errorLog("------ my faults = " + this.consecutiveFaults + ", opponent faults = " + this.opponentFaults);
    }

    /**
     * Counts a missed shot; a pocketed or fouled cue ball also launches a ball.
     */
    public void countMisses()
    {
        int targetFlag;
        // targetFlag is 1 when the target ball was pocketed (attackDone) or still lies in a
        // pocket.
        if (!this.attackDone && !this.getTargetPiece().isInPocket())
        {
            targetFlag = 0;
        }
        else
        {
            targetFlag = 1;
        }
        int possibleFlag = (!hasPendingBalls() && !hasLowColor) ? 1 : 0;
        // A miss is a target-ball case, a shot with no queued ball and no low ball, or one during
        // which beginShot never ran; only the target-ball cases put the ball back on cell (1, 0).
        if (targetFlag != 0 || possibleFlag != 0 || !this.canPlace)
        {
            missCount++;
            if (targetFlag != 0)
            {
                launchBall(1, 0);
            }
        }
    }
	/**
	 * Unit downward speed given to a stalled launched ball by stabilizeActive.
	 */
	private static final Vector3 settleVelocity = new Vector3(0f, -1f, 0f);
	/**
	 * Multiplier of game type 7 pots, raised per pot up to 10; levelProgress is the game type 8
	 * level counter.
	 */
	public int comboLevel = 1;
	public int levelProgress = 10;

	/**
	 * The turn's time left. This must match the 40000 restored by resetTimeLimit.
	 */
	private int energyLeft = 40000;
	/**
	 * Value returned by getLevel; resetCombo sets it back to 1.
	 */
	private int comboMultiplier = 1;
	public int leftSlotX = 0;
	/**
	 * Set by onRuleResult for game type 6; isPaused returns it.
	 */
	private boolean isSelecting = false;
	/**
	 * Set once the rule-failure dialog has appeared so it shows only once; isFinished returns it.
	 */
	private boolean dialogShown = false;
	public int opponentHits = 0;
	/**
	 * Respawn places used by placePieces, one for ball 0 and one for every other colour.
	 */
	private Vector3 colorZeroPoint = new Vector3();
	private Vector3 colorEightPoint = new Vector3();
	/**
	 * Shop item id of the first aim pointer, taken from the selected stick.
	 */
	public int currentId = -1;

	public void validateTurn() {
		// Variant of finishTurn that counts faultCount. After the usual faults, a finished buff or
		// debuff, or hasLeftMatch being false, sets confirmPending; a faulted turn adds one to
		// faultCount and a coin for the host side, a clean one resets it to 0.
		if (hasSpecialBall) {
			prepareTurn();
			if (!canFire) {
				blockedFlag = true;
			}
		}
		if (attackDone) {
			if (!blockedFlag) {
				SoundManager.playSoundId(113);
				if (OnlineMatchState.getInstance().isCanCancel())
					GLLib.vibrate(250);
				DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2074), null, 1, 3000);
			}
			blockedFlag = true;
		}
		if (getTargetPiece().isInPocket()) {
			if (!blockedFlag) {
				SoundManager.playSoundId(113);
				if (OnlineMatchState.getInstance().isCanCancel())
					GLLib.vibrate(250);
				DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2128), null, 1, 3000);
			}
			blockedFlag = true;
		}
		if (!canPlace) {
			if (!blockedFlag) {
				SoundManager.playSoundId(113);
				if (OnlineMatchState.getInstance().isCanCancel())
					GLLib.vibrate(250);
				DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2075), null, 1, 3000);
			}
			blockedFlag = true;
		}
		if (!hasPendingBalls() && !hasLowColor && !flagB && !bothSelected) {
			if (!blockedFlag) {
				SoundManager.playSoundId(113);
				if (OnlineMatchState.getInstance().isCanCancel())
					GLLib.vibrate(250);
				DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2076), null, 1, 3000);
			}
			blockedFlag = true;
		}

		if (buffDone) {
			if (!blockedFlag && !confirmPending) {

			}
			confirmPending = true;
		}
		if (debuffDone) {
			if (!blockedFlag && !confirmPending) {

			}
			confirmPending = true;
		}
		if (hasLeftMatch == false) {
			if (!blockedFlag && !confirmPending) {
			}
			confirmPending = true;
		}
		if (blockedFlag) {
			faultCount++;
			if (isHost)
				network.addCoins(1);
		} else
			faultCount = 0;
		GLLib.debugLog((new StringBuilder()).append("------ my faults = ").append(faultCount)
				.append(", opponent faults = ").append(opponentFaults).toString());
	}

	public boolean hasPendingBalls() {
		// deployedUnits is filled by queueBubble during the shot.
		if (deployedUnits.size() > 0)
			return true;
		return false;
	}

	public void stabilizeActive() {

		// Keeps launched balls rolling toward their spawn end. The first launched ball gets
		// settleVelocity when it stands still more than 0.01 beyond touching distance from the
		// spawn point.
		if (!activeBalls2.isEmpty()) {
			// The alternative spawn points are used while OnlineMatchState reports isCanInteract.
			Vector3 start = rightSpawn;

			if (OnlineMatchState.getInstance().isCanInteract())
				start = rightSpawnAlt;
			Ball ball = activeBalls2.get(0);
			float dist = Vector3.distance(ball.velocity, start) - (ball.getRadius() * 2);
			if (!ball.listener.getMotion().isMoving() && dist > 0.01f)
				ball.listener.getMotion().setVelocity(settleVelocity);

			// nudge the first stalled ball that has a gap to the one ahead of it
			for (int i = 0; i < activeBalls2.size() - 1; i++) {
				// At most one follower is pushed per call: the first still ball standing more than
				// 0.02 beyond touching distance from the ball ahead; the method returns right
				// after.
				ball = activeBalls2.get(i + 1);
				Ball ballB = activeBalls2.get(i);

				if (!ball.listener.getMotion().isMoving() && Vector3.distance(ball.velocity, ballB.velocity)
						- (ball.getRadius() * 2) > 0.02f) {
					ball.listener.getMotion().setVelocity(settleVelocity);
					return;
				}

			}
		}
	}

	public void launchNext() {
		// Launches the head of the queue from the left spawn point unless a queued ball (state 1)
		// already sits within two radii plus 0.01 of it. The launch speed is launchVelocity with n
		// / 1.5 added to y, n being the number already launched: with three launched it is (0,
		// -15, 0).
		if (!activeBalls.isEmpty()) {
			Ball toAdd = activeBalls.element();
			boolean canAdd = true;
			Vector3 start = leftSpawn;
			if (OnlineMatchState.getInstance().isCanInteract())
				start = leftSpawnAlt;
			for (int i = 0; i < BallRenderer.getAllBalls().size(); i++) {
				Ball ball = BallRenderer.findBallByColor(i);
				if (ball.equals(toAdd))
					continue;
				if (ball.state == 1
						&& Vector3.distance(ball.velocity, start) < ball.getRadius() * 2 + 0.01f) {
					canAdd = false;
					break;
				}
			}
			if (canAdd) {
				toAdd.setActive(true);
				toAdd.velocity.set(start);

				Vector3 velocity = new Vector3();
				velocity.set(launchVelocity);
				// -size / 1.5f divides the negated count as a float, so subtracting it adds n /
				// 1.5 to y.
				velocity.subtract(new Vector3(0, -activeBalls2.size() / 1.5f, 0));
				toAdd.listener.getMotion().setVelocity(velocity);
				toAdd.listener.getShape().setGroup(2);
				BallRenderer.markResting(toAdd);
				// The ball leaves the queue only after it is placed, so a blocked launch keeps it
				// queued for the next call.
				activeBalls.remove();
				activeBalls2.add(toAdd);
			}
		}
	}

	public void spendShot() {
		// Game type 8 cost of pocketing ball 0: takes faultCost from myMisses, which modes 7 and 8
		// use as the score, breaks the chain, lowers levelProgress by bonusLimit, stores the
		// encoded score and reports -faultCost to events 7 and 11.
		myMisses -= faultCost;
		chainCount = 0;
		levelProgress -= bonusLimit;
		onScoreChanged();
		penaltyValue.setIntValue(-faultCost);
		AchievementManager.dispatchEvent(7, penaltyValue, null);
		AchievementManager.dispatchEvent(11, penaltyValue, null);
	}

	public void applyTimeoutPenalty() {
		// Game type 7 cost of pocketing ball 0: costs faultCost points and hurryTime of energy,
		// clamped at 0, and resets comboLevel to 1. Example: 20000 left minus the 30000 default
		// leaves 0.
		myMisses -= faultCost;
		energyLeft -= hurryTime;
		if (energyLeft < 0)
			energyLeft = 0;
		comboLevel = 1;
		onScoreChanged();
		penaltyValue.setIntValue(-faultCost);
		AchievementManager.dispatchEvent(7, penaltyValue, null);
		AchievementManager.dispatchEvent(11, penaltyValue, null);
	}

	public void updateIndicators() {
		Vector3 firstVec = null;
		// Only leftColor 2 or 5 has a marker; any other value adds nothing.
		if (leftColor == 2) {
			firstVec = LevelManager.findPocket(2).velocity;
		} else if (leftColor == 5) {
			firstVec = LevelManager.findPocket(5).velocity;
		}

		if (firstVec != null) {
			Vector2 firstLocation = BallRenderer.worldToScreen(firstVec);
			leftSprite.setPosition2D((int) firstLocation.x, (int) firstLocation.y);
			LevelManager.addSprite(leftSprite);
		}
	}

	public void removeMarkerFirst() {
		LevelManager.removeSprite(leftSprite);
	}

	public void showIndicators() {
		// Shows both pocket markers, on pockets 2 and 5, as level sprites.
		Vector2 firstLocation = BallRenderer.worldToScreen(LevelManager.findPocket(2).velocity);
		leftSprite.setPosition2D((int) firstLocation.x, (int) firstLocation.y);
		LevelManager.addSprite(leftSprite);

		Vector2 midLocation = BallRenderer.worldToScreen(LevelManager.findPocket(5).velocity);
		markerSecond.setPosition2D((int) midLocation.x, (int) midLocation.y);
		LevelManager.addSprite(markerSecond);
	}

	public void hideIndicators() {
		LevelManager.removeSprite(leftSprite);
		LevelManager.removeSprite(markerSecond);
	}

	public boolean resolveSelection() {
		// End check around ball 8; true means it requested the result state or re-racked in mode
		// 0. Each outcome writes busy through setTutorialDone with a value tied to isHost.
		// needsRefresh, set when ball 8 falls with a group unfinished, gives busy !isHost.
		if (needsRefresh) {
			if (isHost)
				setTutorialDone(false);
			else
				setTutorialDone(true);
			GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
			return true;
		} else {
			if (bothSelected) {
				// On filter 2 ball 8 is the last target: a fault gives busy !isHost, a clean pot
				// isHost.
				if (colorFilter == 2) {
					if (blockedFlag) {
						if (isHost)
							setTutorialDone(false);
						else
							setTutorialDone(true);
					} else {
						if (isHost)
							setTutorialDone(true);
						else
							setTutorialDone(false);
					}
					GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
					return true;
				}
				if (colorFilter == 0 || colorFilter == 1) {
					if (isHost)
						setTutorialDone(false);
					else
						setTutorialDone(true);
					GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
					return true;
				}
				// Ball 8 before any group is chosen ends the match with a fault or without
				// hasSpecialBall; otherwise the rack is replayed.
				if (colorFilter == -1) {
					if (blockedFlag || !hasSpecialBall) {
						if (isHost)
							setTutorialDone(false);
						else
							setTutorialDone(true);
						GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
						return true;
					}
					// Mode 0 tells the other device with a BallStateCheck, re-racks, hands the
					// turn over and returns true; modes 1 and 2 reset myPenalty, re-rack and hand
					// over but return false.
					switch (OnlineMatchState.getInstance().getGameMode()) {
						case 0:
							if (!hasSpecialBall) {

								BallStateCheck mess = new BallStateCheck(-1, true, false, false, false, false, false, true);
								OnlineManager.getInstance().sendMessage(mess);
								currentPick = null;
								Vector3 temp = BallRenderer.screenToHud(LevelManager.getCell(1, 4, 2), LevelManager.getCell(1, 4, 3));
								respawn(BallRenderer.getEightBall(), temp);
							} else {
								BallStateCheck mess = new BallStateCheck(0, true, true, false, false, false, false, false);
								OnlineManager.getInstance().sendMessage(mess);
								currentPick = LevelManager.getGuideA();
								getInstance().startMode(OnlineMatchState.getInstance().getGameType());
							}
							getInstance().resetTimeLimit();
							getInstance().handleNetworkState();
							currentScene = null;
							hasSpecialBall = false;
							return true;
						case 1:
						case 2:
							getInstance().myPenalty = 0;
							if (hasSpecialBall) {
								getInstance().startMode(OnlineMatchState.getInstance().getGameType());
								currentScene = LevelManager.getGuideA();
							} else {
								Vector3 temp = BallRenderer.screenToHud(LevelManager.getCell(1, 4, 2), LevelManager.getCell(1, 4, 3));
								respawn(BallRenderer.getEightBall(), temp);
								currentScene = null;
							}
							getInstance().resetTimeLimit();
							getInstance().handleNetworkState();
							break;
						default:
							break;
					}
				}
			}
		}
		return false;
	}

	public boolean resolveLimit() {
		// Three faults by the side to play end the match with busy !isHost. With hasBonusBall, a
		// clean turn without ball 9 pocketed ends it the other way; otherwise ball 9 returns to
		// fallbackPoint, the turn waits for confirmation and the host's statistics lose a jump.
		if (faultCount >= 3) {
			if (isHost)
				setTutorialDone(false);
			else
				setTutorialDone(true);
			GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
			return true;
		}
		if (hasBonusBall) {
			if (!blockedFlag && !hasColor9) {
				if (isHost)
					setTutorialDone(true);
				else
					setTutorialDone(false);
				GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
				return true;
			}

			Ball bonus = BallRenderer.findBallByColor(9);
			respawn(bonus, fallbackPoint);
			confirmPending = true;
			network.removeJump();
		}
		return false;
	}

	public boolean resolveFault() {
		// Compares the two sides' scores. While the side has fewer than 5 hits and fewer than 3
		// low balls, pickTarget must give a decision first. With opponent hits, decision 2 or a
		// higher score ends with busy !isHost, decision 1 or a lower score with isHost, and a tie
		// replays; without them the turn only waits for confirmation.
		int myScore = myHits + myMisses - myPenalty;
		int oppScore = opponentHits + opponentMisses - opponentLoss;

		int decision = 0;
		boolean hasTarget = true;
		if (myHits < 5 && color0Count < 3) {
			hasTarget = false;
			decision = pickTarget();
			if (decision != 0)
				hasTarget = true;
		}
		if (hasTarget) {
			if (opponentHits > 0) {
				if (decision == 2 || myScore > oppScore) {
					if (isHost)
						setTutorialDone(false);
					else
						setTutorialDone(true);
					GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
					return true;
				}
				if (decision == 1 || myScore < oppScore) {
					if (isHost)
						setTutorialDone(true);
					else
						setTutorialDone(false);
					GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
					return true;
				}
				// scores are level: replay
				switch (OnlineMatchState.getInstance().getGameMode()) {
					case 0:
						DialogQueue.showDialog(Strings.getString(2089), Strings.getString(2090), null);
						ResetGameMessage reset = new ResetGameMessage(true);
						OnlineManager.getInstance().sendMessage(reset);
						currentPick = null;
						startMode(OnlineMatchState.getInstance().getGameType());
						resetTimeLimit();
						handleNetworkState();
						currentScene = null;
						// The counters are zeroed after resetTurnState because that method keeps
						// match counters.
						resetTurnState();
						myHits = 0;
						opponentHits = 0;
						myMisses = 0;
						opponentMisses = 0;
						myPenalty = 0;
						opponentLoss = 0;
						return true;
					case 1:
					case 2:
						// Modes 1 and 2 wait for the reload dialog before the replay.
						DialogQueue.showDialogWithType(Strings.getString(2089), Strings.getString(2090),
								new ReloadListener(this), 1);
						return true;
					default:
						return true;
				}
			} else
				confirmPending = true;
		}
		return false;
	}

	public boolean resolveBallState() {
		// Game type 5 scoring: a fault costs one point and puts back the ball in the side's slot;
		// three faults, or eight points with a lead, end the match. Otherwise pocketed balls
		// return and a side at 0 points or less loses the ball in its slot.
		if (blockedFlag) {
			myMisses--;
			if (isHost) {
				penaltyValue.setIntValue(-1);
				AchievementManager.dispatchEvent(7, penaltyValue, null);
				AchievementManager.dispatchEvent(11, penaltyValue, null);
			}
			removeColorGroup(leftColor);
		}
		if (faultCount >= 3) {
			if (isHost)
				setTutorialDone(false);
			else
				setTutorialDone(true);
			GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
			return true;
		}
		if (myMisses >= 8 && myMisses > opponentMisses) {
			if (isHost)
				setTutorialDone(true);
			else
				setTutorialDone(false);
			GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
			return true;
		}
		if (opponentMisses >= 8 && opponentMisses > myMisses) {
			if (isHost)
				setTutorialDone(false);
			else
				setTutorialDone(true);
			GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
			return true;
		}

		// Both sides at 8 or more reach here only when tied, which skips the restore.
		if (myMisses < 8 || opponentMisses < 8) {
			applyPendingMoves();
			if (myMisses <= 0)
				removeColorGroup(leftColor);
			if (opponentMisses <= 0)
				removeColorGroup(rightColor);
		}
		return false;
	}

	public boolean resolveColorCheck() {
		// Game type 4 end check using the two reference balls. Once firstBubble's group has six
		// down, pinnedTileB leaving the resting state on a shot where beginShot ran ends the
		// match, with busy isHost if firstBubble is still resting and !isHost if not; before that,
		// pinnedTileB leaving rest ends it with !isHost.
		if (needsRefresh) {
			if (isHost)
				setTutorialDone(false);
			else
				setTutorialDone(true);
			GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
			return true;
		}
		boolean specialState = firstBubble.getColor() == 0 && color0Count >= 6 || firstBubble
				.getColor() == 8
				&& color8Count >= 6;
		if (specialState) {
			if (pinnedTileB.state != 0 && canPlace) {
				if (firstBubble.state == 0) {
					if (isHost)
						setTutorialDone(true);
					else
						setTutorialDone(false);
					GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
				} else {
					if (isHost)
						setTutorialDone(false);
					else
						setTutorialDone(true);
					GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
				}
				return true;
			}

		} else {
			if (pinnedTileB.state != 0) {
				if (isHost)
					setTutorialDone(false);
				else
					setTutorialDone(true);
				GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
				return true;
			}

		}
		return false;
	}

	public void deactivateAll() {
		// Hides all HUD render balls; updateTargets and activateSelected switch the needed ones
		// back on.
		for (int i = 0; i < BallRenderer.getRenderBalls().size(); i++) {
			BallRenderer.getRenderBalls().get(i).setActive(false);
		}
	}

	public void activateNonEight() {
		for (int i = 0; i < BallRenderer.getRenderBalls().size(); i++) {
			Ball ball = BallRenderer.getRenderBalls().get(i);
			if (ball.getColor() != 8) {
				ball.setActive(true);
			}
		}
	}

	public void activateSelected() {
		// Shows the ball-8 icon of each side whose group reached 2. Entry 0 follows colorFilter on
		// the host side and lastRowB otherwise, so it stays with the same side while swapState
		// exchanges the filters and handleNetworkState flips isHost.
		boolean optB;
		boolean colorA;
		if (isHost) {
			optB = colorFilter == 2;
			colorA = lastRowB == 2;
		} else {
			colorA = colorFilter == 2;
			optB = lastRowB == 2;
		}
		if (optB)
			BallRenderer.getEightBallList().get(0).setActive(true);
		if (colorA)
			BallRenderer.getEightBallList().get(1).setActive(true);
	}

	public void clearMatched() {
		// Hides every HUD render ball whose colour matches a table ball that is not resting, then
		// lays out the remaining icons with spreadBalls.
		int total = BallRenderer.getAllBalls().size();
		int groupSize = BallRenderer.getRenderBalls().size();
		boolean matchFound = false;

		for (int i = 0; i < groupSize; i++) {
			Ball ballA = BallRenderer.getRenderBalls().get(i);
			matchFound = false;

			for (int j = 0; j < total; j++) {
				Ball ballB = BallRenderer.findBallByColor(j);
				if (ballB.state == 0)
					continue;
				if (ballA.getColor() == ballB.getColor()) {
					matchFound = true;
					break;
				}
			}
			if (matchFound)
				ballA.setActive(false);
		}
		spreadBalls();
	}

	public void layoutBalls() {
		GuiLayer left;
		Vector3 start = null;
		Vector3 finish = null;
		switch (OnlineMatchState.getInstance().getGameType()) {
			case 2:
				left = LayerManager.getLayer(86);
				start = left.getGraphItem(24).position;
				finish = left.getGraphItem(25).position;
				break;
			case 4:
				left = LayerManager.getLayer(89);
				start = left.getGraphItem(10).position;
				finish = left.getGraphItem(11).position;
				break;
			case 5:
				left = LayerManager.getLayer(87);
				start = left.getGraphItem(22).position;
				finish = left.getGraphItem(23).position;
				break;
		}
		// Only game types 2, 4 and 5 give anchors; others leave start null here.
		Vector3 temp1 = BallRenderer.screenToPlane(start.x, start.y);
		float xPos = temp1.x;
		float gap = BallRenderer.screenToPlane(finish.x, finish.y).x - xPos;

		// spread the balls along x, one gap apart, starting one gap before the first anchor
		Vector3 pos = new Vector3();
		for (int i = 0; i < BallRenderer.getStripeShadows().size(); i++) {
			pos.set(temp1);
			pos.x += gap * (i - 1);
			BallRenderer.getStripeShadows().get(i).velocity.set(pos);
		}
	}

	public void placePieces() {
		// Returns the two reference balls to their respawn places when they are out of rest or in
		// a pocket; ball 0 goes to colorZeroPoint and any other colour to colorEightPoint.
		if (firstBubble.state != 0 || firstBubble.isInPocket()) {
			if (firstBubble.getColor() == 0)
				respawn(firstBubble, colorZeroPoint);
			else
				respawn(firstBubble, colorEightPoint);
		}
		if (pinnedTileB.state != 0 || pinnedTileB.isInPocket()) {
			if (pinnedTileB.getColor() == 0)
				respawn(pinnedTileB, colorZeroPoint);
			else
				respawn(pinnedTileB, colorEightPoint);
		}
	}

	public boolean isPaused() {
		return isSelecting;
	}

	public boolean isFinished() {
		return dialogShown;
	}

	public int getCursorX() {
		return cursorX;
	}

	public int getCursorY() {
		return cursorY;
	}

	public int getLevel() {
		return comboMultiplier;
	}

	public void updateCurrentId() {
		// Every listed mode takes the selected stick's id with leftSlotX 0; modes outside these
		// leave both unchanged.
		if (OnlineMatchState.getInstance().isOnlineMatch()) {
			leftSlotX = 0;
			currentId = InventoryManager.getSelectedStick().getId();
		} else if (OnlineMatchState.getInstance().getGameMode() == 1) {
			leftSlotX = 0;
			currentId = InventoryManager.getSelectedStick().getId();
		} else if (OnlineMatchState.getInstance().getGameMode() == 2) {
			leftSlotX = 0;
			currentId = InventoryManager.getSelectedStick().getId();
		} else if (OnlineMatchState.getInstance().getGameMode() == 3) {
			leftSlotX = 0;
			currentId = InventoryManager.getSelectedStick().getId();
		} else if (OnlineMatchState.getInstance().getGameMode() == 0) {
			leftSlotX = 0;
			currentId = InventoryManager.getSelectedStick().getId();
		}
	}
    public boolean ownSlotHit = false;
    public boolean isBlocked = false;
    public int pottedCount = 0;
    public int ownSlot = 0;
    public int opponentSlot = 0;
    public int actionCounter = 0;
    public int prevTiming = 0;
    public int nextSlot = -1;

    public void refreshTargetSlot() {
        // Chooses the second pointer's item: online matches take it from the ruleset unless the
        // map's palette type is 0 or 5, which use id 71; mode 1 mirrors the player's stick, mode 2
        // uses the ruleset or 71 without one, mode 3 always 71, and mode 0 keeps the previous
        // values.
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
        // Redraws the first pointer's item in the HUD slot.
        applyCellVisual(this.prevTiming, this.currentId);
    }

    public void undoLastTarget() {
        // Redraws the second pointer's item in the HUD slot.
        applyCellVisual(this.leftSlotX, this.nextSlot);
    }

    public ArrayList<Ball> getMatchingTiles() {
        // Lists the stopped balls that count for the side to play in the current game type; types
        // outside 0 to 5 return an empty list.
        ArrayList<Ball> tiles = BallRenderer.getAllBalls();
        boolean matches;
        ArrayList<Ball> result = new ArrayList<Ball>();
        int n = tiles.size();
        for (int i = 0; i < n; i++) {
            Ball tile = tiles.get(i);
            matches = false;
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
        // Only game mode 0 can be interactive, and only while isBlocked is false.
        return OnlineMatchState.getInstance().getGameMode() == 0 && !isBlocked;
    }

    public boolean isRuleActive() {
        // Needs gridLayout, which only startMode(6) builds.
        return gridLayout.isComplete();
    }

    public int getRuleValue() {
        return gridLayout == null ? 0 : gridLayout.getCompletedCount();
    }

    /**
     * Reused map; each getTileScores call clears and refills it, so callers must not keep it
     * between calls.
     */
    private HashMap<Ball, Float> scoresByTile = new HashMap<Ball, Float>();

    public HashMap<Ball, Float> getTileScores() {
        // Only type 2 weights a ball: the first ball of colour 9 gets ScaleConstants.SCALE_TENTH.
        scoresByTile.clear();
        switch (OnlineMatchState.getInstance().getGameType()) {
            case 2:
                ArrayList<Ball> v = BallRenderer.getAllBalls();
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
        // Returns -1 before initLevel. On the host side a full pull (100 or more) in normal play
        // is capped at the bottom limit with hasSpecialBall or the mid limit without; other pulls
        // go through mapRange from 0..100 onto 0..top limit. The other side gets the raw offset.
        if (getInstance() == null || getInstance().shotState == null) {
            return -1;
        }
        float v = getInstance().shotState.getOffset();
        if (getInstance().isHost) {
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
        // Same radius choice as getProgressPercent, applied to the normalised pull direction and
        // stored in boundsA with z 0.
        float visualRadius;
        if (pullPct >= 100 && !isEndless && !isBonusDisabled) {
            if (getInstance().hasSpecialBall) {
                visualRadius = PhysicsTuning.getBottomLimit();
            } else {
                visualRadius = PhysicsTuning.getMidLimit();
            }
        } else {
            visualRadius = MiscUtils.mapRange(pullPct, 0, 100, 0, PhysicsTuning.getTopLimit());
        }

        dir.normalize();
        boundsA.x = dir.x * visualRadius;
        boundsA.y = visualRadius * dir.y;
        boundsA.z = 0.0f;
    }

    public void onRuleResult(int id, Actor v1, Actor v2) {
        // Feeds an event to the game type 6 rule script. Result 0 sets isSelecting unless the
        // failure dialog already appeared; result 2 clears it, plays the failure dialog and sounds
        // once, guarded by dialogShown, and switches to RetryState2 if not there already. Other
        // results change nothing.
        switch (gridLayout.update(id, v1, v2)) {
            case 0:
                if (!dialogShown) {
                    isSelecting = true;
                }
                break;
            case 2:
                isSelecting = false;
                if (!dialogShown) {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel()) {
                        GLLib.vibrate(250);
                    }

                    DialogQueue.showDialogWithType(Strings.getString(2073), gridLayout.getFailText(),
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
        // Takes amount plus any pending elapsedTime from energyLeft and clears elapsedTime; at 0
        // it clamps, and on the host side or outside mode 0 the given state is requested unless
        // current. Example: 5000 left, amount 2000 and 4000 elapsed leave 0 and switch. Skipped
        // while TutorialState.sessionStep3 is set.
        if (TutorialState.sessionStep3) {
            return;
        }
        if (elapsedTime > 0) {
            amount += elapsedTime;
            elapsedTime = 0;
        }
        energyLeft -= amount;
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

        // Walks the waypoints from from_idx, placing a dot (frame 40) every 0.04 world units and a
        // frame 41 marker at each index listed in octave_boundaries, in order. Dots fade by 80 /
        // total_sub_knots per waypoint passed: with 40 sub-knots alpha drops from 100 by 2 each
        // time. Then contact points get frame 38 over 40 for a valid hit or frame 42 otherwise.
        Sprite ball;
        int fade_alpha;
        Vector2 pos;
        Sprite sprites[] = SpriteManager.getSpriteArray(1);

        ball = sprites[29];
        fade_alpha = 100;
        float fade_inc = 80.0f / total_sub_knots;
        int wpSize = out_waypoints.size();

        if (wpSize > 0) {
            scratchPos.set(out_waypoints.get(from_idx));
            pos = BallRenderer.worldToScreen(scratchPos);
            ball.paintFrame(40, pos.x, pos.y);
            int i = from_idx + 1;
            int seg_idx = 0;
            while (i < wpSize) {
                Vector3 seg_end = out_waypoints.get(i);

                float dist = Vector3.distance(seg_end, scratchPos);
                // A boundary waypoint is jumped to directly without advancing i, so the next pass
                // finds distance 0 and moves on.
                if (octave_boundaries[seg_idx] == i) {
                    scratchPos.set(seg_end);
                    pos = BallRenderer.worldToScreen(scratchPos);
                    ball.paintFrameTransform(41, pos.x, pos.y, fade_alpha, fade_alpha, 0.0f);
                    seg_idx++;

                } else if (dist >= 0.04f) {
                    // t is chosen so each dot lands 0.04 closer to seg_end; for dist 0.10, t is
                    // 0.6.
                    float t = 1.0f - (0.04f / dist);
                    Vector3.lerp(seg_end, scratchPos, t, scratchPos);
                    pos = BallRenderer.worldToScreen(scratchPos);
                    ball.paintFrameTransform(40, pos.x, pos.y, fade_alpha, fade_alpha, 0.0f);
                } else {
                    // With less than 0.04 left, the remainder carries into the next segment and
                    // the fade steps once.
                    fade_alpha -= fade_inc;
                    i++;

                }
            }
            // When set, body A of the physics contact decides the marker drawn at collision_vec.
            if (contact_distance) {
                Actor hb = PhysicsWorld.getContactBodyA().getSprite();
                Vector2 cp2 = BallRenderer.worldToScreen(collision_vec);
                if (hb instanceof Ball) {
                    boolean b = isValidTarget((Ball) PhysicsWorld.getContactBodyA().getSprite());
                    if (b) {
                        ball.paintFrame(40, cp2.x, cp2.y);
                        ball.paintFrame(38, cp2.x, cp2.y);
                    } else {
                        ball.paintFrame(42, cp2.x, cp2.y);
                    }
                    if (deflection_vec != null && b) {
                        pos = BallRenderer.worldToScreen(deflection_vec);
                        ball.paintFrame(40, pos.x, pos.y);
                        scratchVector.set(deflection_vec).subtract(collision_vec).normalize();
                        float angle = Vector3.angleBetween(Vector3.UNIT_Y, scratchVector);
                        if (scratchVector.x < 0.0f) {
                            angle = 6.2831855f - angle;
                        }
                        // The deflection sprite is sized like the full guide line (pi/2 times the
                        // gauge length) and rotated in degrees, 57.2958 per radian.
                        float scaling_y = (1.5707964f * gauge.getX()
                                * 100.0f) / gameView.getHeight();
                        ball.paintFrameTransform(36, pos.x, pos.y, 100.0f, scaling_y, angle * 57.295776f);
                    }
                } else if (hb instanceof Pocket) {
                    ball.paintFrame(40, cp2.x, cp2.y);
                    ball.paintFrame(38, cp2.x, cp2.y);
                } else if (hb instanceof EffectSprite) {
                    if (((EffectSprite) hb).mainSprite.getAnimIndex() == 3) {
                        ball.paintFrame(42, cp2.x, cp2.y);
                    }else{
                        ball.paintFrame(40, cp2.x, cp2.y);
                        ball.paintFrame(38, cp2.x, cp2.y);
                    }

                }
            }
            // An end contact marks the last recorded point; in type 6 the plane's amount must be
            // allowed by gridLayout, and body B must implement ValueHolder.
            if (PhysicsWorld.isEndContactSeen()) {

                Vector2 cp = BallRenderer.worldToScreen(PhysicsWorld.getLastVecC());
                ValueHolder bonus = (ValueHolder) PhysicsWorld.getContactBodyB().getSprite();
                if (OnlineMatchState.getInstance().getGameType() == 6 && !gridLayout.isAllowed(bonus.getAmount())) {
                    ball.paintFrame(42, cp.x, cp.y);
                } else {
                    ball.paintFrame(40, cp.x, cp.y);
                    ball.paintFrame(38, cp.x, cp.y);
                }

            }
        }
    }

    public void addEffect(Vector3 pos, Sprite sp, int frame) {
        // Queued effects start with no delay and are drawn by drawHighlights until finished.
        effectQueue.add(new Effect(sp, pos, frame, 0, 0));
    }

    public void onTileSelected(Ball y, int targetSlotIdx) {
        // Records ball y pocketed in slot targetSlotIdx. The target ball only sets attackDone; a
        // group ball in a real slot collects bits for event 4: 1 host side, 2 endTurnPending, 4
        // already hit, 8 not scored while power A is not 0, 16 second ball this turn. The colour
        // updates the counters, the ball leaves play, and a per-type block scores it before
        // clearMatched refreshes the HUD.
        int flags = 0;
        EntityManager.broadcastEvent(102, y.getColor(), 0, 0, 0);
        if (y.equals(getTargetPiece())) {
            this.attackDone = true;
        } else {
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

        // Colours 1 to 7 count in color0Count and set hasLowColor; 9 sets hasColor9 and falls
        // through to the 9 to 15 case; 8 sets bothSelected; 0 changes no counter.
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
        y.listener.getShape().setGroup(4);
        y.state = 2;
        BallRenderer.markSunk(y);
        // The slot index stays on the ball; applyPendingMoves and removeColorGroup read it later.
        y.setIndex(targetSlotIdx);
        if (isHost) {
            if (this.hasSpecialBall && !this.attackDone) {
                network.incrementCombo();
            }
        }
        // Taken before checkTurnState, which may assign the group on this very pot, so the test
        // below accepts a ball of the group held before or after.
        int colorTarget = this.colorFilter;
        switch (OnlineMatchState.getInstance().getGameType()) {
            case 0:
                checkTurnState();
                // Ball 8 down before both groups are done, on a side with a group and no special
                // ball, sets needsRefresh for the end checks.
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
                checkColorComplete();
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
                // blackEnd: primaryBall's group has six down, so secondaryBall is now a legal
                // ball; pocketing it earlier sets needsRefresh.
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
                    if (!secondaryBall.equals(y) || (blackEnd && secondaryBall.equals(y))) {
                        network.addJump();
                    }
                    // Each pot drops the first icon of its column; an empty column gets ball 15
                    // (with texture 0) or ball 8 as its last icon. The non-host branch takes the
                    // secondaryBall cases from the solid column instead.
                    if (y.getColor() >= 1 && y.getColor() <= 7) {
                        BallRenderer.getStripeShadows().remove(0);
                        BallRenderer.getStripeShadows().trimToSize();
                    } else if (y.getColor() >= 9 && y.getColor() <= 15) {
                        BallRenderer.getSolidShadows().remove(0);
                        BallRenderer.getSolidShadows().trimToSize();
                    }
                    if (BallRenderer.getSolidShadows().size() == 0) {
                        for (int b = 0; b < BallRenderer.getRenderBalls().size(); b++) {
                            Ball bd = BallRenderer.getRenderBalls().get(b);
                            if (bd.getColor() == 15) {
                                bd.physics.setIndex(BallRenderer.getBallTexture(0));
                                BallRenderer.getSolidShadows().add(bd);
                                break;
                            }
                        }
                    }
                    if (BallRenderer.getStripeShadows().size() == 0) {
                        for (int b = 0; b < BallRenderer.getRenderBalls().size(); b++) {
                            Ball bd = BallRenderer.getRenderBalls().get(b);
                            if (bd.getColor() == 8) {
                                BallRenderer.getStripeShadows().add(bd);
                                break;
                            }
                        }
                    }
                    if (blackEnd && secondaryBall.equals(y)) {
                        BallRenderer.getStripeShadows().remove(0);
                        BallRenderer.getStripeShadows().trimToSize();
                    }
                } else {
                    if (y.getColor() >= 1 && y.getColor() <= 7) {
                        BallRenderer.getStripeShadows().remove(0);
                        BallRenderer.getStripeShadows().trimToSize();
                    } else if (y.getColor() >= 9 && y.getColor() <= 15) {
                        BallRenderer.getSolidShadows().remove(0);
                        BallRenderer.getSolidShadows().trimToSize();
                    } else if (blackEnd && secondaryBall.equals(y)) {
                        BallRenderer.getSolidShadows().remove(0);
                        BallRenderer.getSolidShadows().trimToSize();
                    }
                    if (BallRenderer.getSolidShadows().size() == 0) {
                        for (int b = 0; b < BallRenderer.getRenderBalls().size(); b++) {
                            Ball bd = BallRenderer.getRenderBalls().get(b);
                            if (bd.getColor() == 15) {
                                bd.physics.setIndex(BallRenderer.getBallTexture(0));
                                BallRenderer.getSolidShadows().add(bd);
                                break;
                            }
                        }
                    }
                    if (BallRenderer.getStripeShadows().size() == 0) {
                        for (int b = 0; b < BallRenderer.getRenderBalls().size(); b++) {
                            Ball bd = BallRenderer.getRenderBalls().get(b);
                            if (bd.getColor() == 8) {
                                BallRenderer.getStripeShadows().add(bd);
                                break;
                            }
                        }
                    }
                    if (blackEnd && secondaryBall.equals(y)) {
                        BallRenderer.getSolidShadows().remove(0);
                        BallRenderer.getSolidShadows().trimToSize();
                    }
                }
                break;
            // Type 5 scores by slot: the side's own slot adds to myMisses, the opponent's slot to
            // opponentMisses, and any other slot sets debuffDone.
            case 5:
                if (!y.equals(getTargetPiece())) {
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
                onRuleResult(151, y, null);
                break;
            case 7:
                if (y.getColor() == 0) {
                    applyTimeoutPenalty();
                    break;
                }
                network.addJump();
                network.addElapsed(bonusPoints);

                this.actionCount++;
                // Score is baseScore times comboLevel before the level rises, capped at 10.
                // Example: 100 × 3 = 300, then comboLevel becomes 4.
                int idx = this.comboLevel + 0;
                int score = (this.baseScore * idx);
                this.myMisses = (this.myMisses + score);
                this.energyLeft += this.bonusPoints;

                if (this.comboLevel < 10) {
                    this.comboLevel++;
                }
                // Any earlier icon with the same tag is removed first; at ten icons the oldest is
                // dropped after adding, so the column holds at most ten.
                unstagePop(y);
                if (BallRenderer.getCueShadows().size() < 10) {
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
                // Example: baseScore 100, two hits, no extra bonus and chainCount 5 give 120 × 5 =
                // 600, plus the 500 chain bonus below, 1100.
                score = (this.baseScore + (y.getHitCount() * 10) + (this.extraBonus * 20))
                        * (this.chainCount + 0);
                unstagePop(y);
                if (BallRenderer.getCueShadows().size() < 5) {
                    stagePop(y);
                } else {
                    stagePop(y);
                    removeSlot(0);
                }
                // Every fifth pot of a chain adds 500 points and one level step, then restarts the
                // chain.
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
        clearMatched();
    }
    private String friendPhotoId;

    // Both values are stored in encrypted form
    private int saveSlotA = MiscUtils.encryptInt(0);
    private int coinDisplay = MiscUtils.encryptInt(0);
    /**
     * Power mode choice from updatePowerMode: -1 for none, else 0 to 2.
     */
    public int randomChoice = -1;
    public transient int framesSinceStart = 0;

    /**
     * Prepares the arena for a level.
     */
    public void initLevel(int levelId, int modeId)
    {
        // Order matters: the pointers and pocket markers must exist before startMode positions and
        // shows them, handleResult may swap the pointers, and the HUD sprites are fetched last,
        // just before setDimmed needs them.
        int i;
        for (i = 0; i < cells.length; i++)
        {
            cells[i] = new UnitStats(0, i);
        }

        // Item ids are chosen before the pointers are built from them.
        updateCurrentId();
        refreshTargetSlot();

        /* Create the aim pointers from the selected shop items. */
        this.gauge = new AimPointer((UnitStats) ShopManager.getItemByCategory(this.leftSlotX, this.currentId));
        this.rightSlot = new AimPointer((UnitStats) ShopManager.getItemByCategory(this.prevTiming, this.nextSlot));

        leftSprite = new SpritePlayer(SpriteManager.getSpriteArray(0)[4], 0, 0);
        leftSprite.playAnim(16, -1);

        markerSecond = new SpritePlayer(SpriteManager.getSpriteArray(0)[4], 0, 0);
        markerSecond.playAnim(16, -1);

        ((ModeSelectLayer) (LayerManager.getLayer(28)))
                .unlockAllButtons();

        ButtonWidget button = LayerManager.getLayer(11)
                .getButton(31);
        button.setVisible(true);
        button.setAttribute(11, 1);

        ((ItemSlotPanel) LayerManager.getLayer(18))
                .clearItems();

        /* Set up the level and the mode. */
        handleResult(levelId);
        // startMode racks after handleResult has settled isHost, which orders the HUD rows in
        // updateTargets.
        startMode(modeId);
        runModeEvent(modeId);
        resetTurnState();

        /* Reset the match counters and the power-up state. */
        faultCount = 0;
        // Zeroed after handleResult, whose swapState may have moved values between the paired
        // fields.
        opponentFaults = 0;
        myHits = 0;
        myPenalty = 0;
        myMisses = 0;
        opponentMisses = 0;
        moveCount = 0;
        opponentLoss = 0;
        activePowerA = -1;
        activePowerB = -1;
        powerUsesA = 0;
        powerUsesB = 0;
        randomChoice = -1;

        /* Create statistics. */
        network = new LevelStats();
        framesSinceStart = 0;

        shotState = new Camera();
        OnlineMatchState.getInstance().prepareMatch();
        randomSeed = MathUtils.randomInt(0, 0);
        hitCount = 0;

        hudIcon4 = LayerManager.getLayer(11)
                .getGraphItem(4);
        hudIcon10 = LayerManager.getLayer(11)
                .getGraphItem(10);
        gameView = LayerManager.getLayer(11)
                .getGraphItem(9);
        hudIcon8 = LayerManager.getLayer(11)
                .getGraphItem(8);
        hudIcon2 = LayerManager.getLayer(11)
                .getGraphItem(2);
        hudIcon3 = LayerManager.getLayer(11)
                .getGraphItem(3);
        hudIcon7 = LayerManager.getLayer(11)
                .getGraphItem(7);
        hudIcon5 = LayerManager.getLayer(11)
                .getGraphItem(5);
        hudIcon6 = LayerManager.getLayer(11)
                .getGraphItem(6);
        // Dims the guide while isHost is false.
        setDimmed(!isHost);
    }

    /**
     * Places the target ball at a cell of the level.
     * @param row The row of the cell.
     * @param column The column of the cell.
     */
    public void launchBall(int row, int column)
    {
        Vector3 pos = BallRenderer.screenToHud(
                LevelManager.getCell(row, column, 2),
                LevelManager.getCell(row, column, 3));
        Ball ball = getTargetPiece();
        // The spot also becomes lastTouchPoint, where resetCueBall puts the ball back.
        ball.setPositionVector(pos);
        ball.setActive(true);
        ball.state = 0;
        setLastTouchPoint(pos);

        // Removing it from both launch lists keeps launchNext and stabilizeActive from moving it
        // again.
        activeBalls2.remove(ball);
        activeBalls.remove(ball);
        ball.resetState();
        BallRenderer.markResting(getTargetPiece());
    }

    /**
     * Update the position of the targeted balls from the table GUI object.
     */
    public void updateTargets(int toResultCode, int aToLevelModeCode)
    {
        // All the player 1 balls
        ArrayList<Ball> playerBalls = null;

        // All the player 2 balls
        ArrayList<Ball> opponentBalls = null;

        Vector3 targetSrc2 = null;
        Vector3 targetTouch1 = null;
        Vector3 a = null;

        // toResultCode picks the host side's list and aToLevelModeCode the other side's: 0
        // striped, 1 solid, 2 the ball-8 icons; unknown codes fall back to solid and striped.
        switch (toResultCode)
        {
            case 0:
                playerBalls = BallRenderer.getStripedBalls();
                break;
            case 1:
                playerBalls = BallRenderer.getSolidBalls();
                break;
            case 2:
                playerBalls = BallRenderer.getEightBallList();
                break;
            default:
                playerBalls = BallRenderer.getSolidBalls();
        }

        switch (aToLevelModeCode)
        {
            case 0:
                opponentBalls = BallRenderer.getStripedBalls();
                break;
            case 1:
                opponentBalls = BallRenderer.getSolidBalls();
                break;
            case 2:
                opponentBalls = BallRenderer.getEightBallList();
                break;
            default:
                opponentBalls = BallRenderer.getStripedBalls();
        }

        // Each HUD type gives a first mark, a spacing mark and a last mark; types 7 and 8 reuse
        // the first as the last. Unlisted types leave them null and the placement below throws.
        switch (OnlineMatchState.getInstance().getGameType())
        {
            case 0:
            case 1:
            case 9:
                {
                    GuiLayer layer = LayerManager.getLayer(5);
                    SpriteItem graphItemB =
                            layer.getGraphItem(6);
                    targetSrc2 = graphItemB.position;
                    SpriteItem graphItemA =
                            layer.getGraphItem(7);
                    targetTouch1 = graphItemA.position;
                    SpriteItem graphItemC =
                            layer.getGraphItem(13);
                    a = graphItemC.position;
                    break;
                }
            case 2:
                {
                    GuiLayer layer = LayerManager.getLayer(86);
                    SpriteItem graphItemB = layer.getGraphItem(24);
                    targetSrc2 = graphItemB.position;
                    SpriteItem graphItemA = layer.getGraphItem(25);
                    targetTouch1 = graphItemA.position;
                    SpriteItem graphItemC = layer.getGraphItem(42);
                    a = graphItemC.position;
                    break;
                }

            case 3:
                {
                    GuiLayer layer = LayerManager.getLayer(88);
                    SpriteItem graphItemB = layer.getGraphItem(10);
                    targetSrc2 = graphItemB.position;
                    SpriteItem graphItemA = layer.getGraphItem(11);
                    targetTouch1 = graphItemA.position;
                    SpriteItem graphItemC = layer.getGraphItem(13);
                    a = graphItemC.position;
                    break;
                }

            case 4:
                {
                    GuiLayer layer = LayerManager.getLayer(89);
                    SpriteItem graphItemB = layer.getGraphItem(10);
                    targetSrc2 = graphItemB.position;
                    SpriteItem graphItemA = layer.getGraphItem(11);
                    targetTouch1 = graphItemA.position;
                    SpriteItem graphItemC = layer.getGraphItem(22);
                    a = graphItemC.position;
                    break;
                }

            case 5:
                {
                    GuiLayer layer = LayerManager.getLayer(87);
                    SpriteItem graphItemB = layer.getGraphItem(22);
                    targetSrc2 = graphItemB.position;
                    SpriteItem graphItemA = layer.getGraphItem(23);
                    targetTouch1 = graphItemA.position;
                    SpriteItem graphItemC = layer.getGraphItem(38);
                    a = graphItemC.position;
                    break;
                }

            case 7:
                {
                    GuiLayer layer = LayerManager.getLayer(84);
                    SpriteItem graphItemB = layer.getGraphItem(15);
                    targetSrc2 = graphItemB.position;
                    SpriteItem graphItemA = layer.getGraphItem(16);
                    targetTouch1 = graphItemA.position;
                    SpriteItem graphItemC = layer.getGraphItem(15);
                    a = graphItemC.position;
                    break;
                }

            case 8:
                {
                    GuiLayer layer = LayerManager.getLayer(85);
                    SpriteItem graphItemB =
                            layer.getGraphItem(12);
                    targetSrc2 = graphItemB.position;
                    SpriteItem graphItemA =
                            layer.getGraphItem(13);
                    targetTouch1 = graphItemA.position;
                    SpriteItem graphItemC =
                            layer.getGraphItem(12);
                    a = graphItemC.position;
                    break;
                }
            default:
                break;
        }

        /* Place the first balls on the first mark and store the horizontal
         * distance between the two marks. */
        Vector3 playerBall1 = BallRenderer.screenToPlane(
                targetSrc2.x, targetSrc2.y);
        baseX = playerBall1.x;
        playerBalls.get(0).velocity.set(playerBall1);
        BallRenderer.getEightBallList().get(0).velocity.set(
                playerBall1);
        playerBall1 = BallRenderer.screenToPlane(
                targetTouch1.x,
                targetTouch1.y);
        // baseX is the x step between icons that spreadBalls uses.
        baseX = playerBall1.x - baseX;

        /* Place the second balls on the last mark. */
        playerBall1 = BallRenderer.screenToPlane(a.x, a.y);
        (((playerBalls == opponentBalls) ? opponentBalls.get(1) :
                opponentBalls.get(0))).velocity.set(
                playerBall1);
        // When both sides share one list, its second entry starts the other row so the first stays
        // on the first mark.
        BallRenderer.getEightBallList().get(1).velocity.set(
                playerBall1);

        spreadBalls();
        activateNonEight();
    }

    /**
     * Sets the shop item used for the second aim pointer.
     */
    public void setSlots(int timing, int gem)
    {
        // Sets the shop category and item used for the second aim pointer.
        prevTiming = timing;
        nextSlot = gem;
    }

    public void applyZoom(float zoom)
    {
        // Maps a 0..100 zoom through mapRange onto 0..largeLimit, then pushes boundsB that far
        // times pushDistance along -Z.
        float z = MiscUtils.mapRange(zoom,
                0.0F,
                100.0F,
                0.0F,
                PhysicsTuning.largeLimit);
        boundsB.set(0.0F,
                0.0F,
                -(z * PhysicsTuning.pushDistance));
    }

    /**
     * Updates the aim vectors from the current touch direction.
     */
    public void updateTilt(float tilt)
    {
        // getSideWallB returns the field itself, so scaling direction below changes sideWallB too.
        Vector3 direction = getInstance().getSideWallB();

        // Spin strength is the vector length times limit / 100, clamped to 0..limit.
        float spinScaleRange = MiscUtils.clampFloat(
                direction.length() * PhysicsTuning.limit / 100.0F,
                0.0F,
                PhysicsTuning.limit);
        direction.scale(PhysicsTuning.blend);
        aimOrigin.set(0.0F, 0.0F, spinScaleRange);
        ballPosition.set(direction).normalize().scale(PhysicsTuning.pullDistance);
        dragOffset.set(ballPosition).scale(-1.0F);
        // ceilingArea ends as (0, 0, -radius) of the target ball; the +radius value written first
        // is overwritten.
        ceilingArea.setZero();
        ceilingArea.z = getTargetPiece().getRadius();
        ceilingArea.setZero();
        ceilingArea.z = -getTargetPiece().getRadius();
    }

    public void respawn(Ball ball, Vector3 pos)
    {
        // Returns a ball to the table at pos in a clean resting state: active, state 0, group 2,
        // no slot, not scored, then pushed off any overlapping ball and removed from both launch
        // lists.
        ball.resetState();
        ball.setPositionVector(pos);
        ball.state = 0;
        ball.listener.getShape().setGroup(2);
        ball.setActive(true);
        ball.setIndex(-1);
        ball.scored = false;
        spreadApart(ball);
        BallRenderer.markResting(ball);
        activeBalls.remove(ball);
        activeBalls2.remove(ball);
        MiscUtils.logMessage("respawn");
    }

    public void setTutorialDone(boolean done)
    {
        // busy is the outcome flag the end checks write before switching to ResultState; isBusy
        // returns it.
        busy = done;
    }

    public void updatePowerMode(boolean started)
    {
        // started clears the choice; otherwise 0, 1 or 2 is drawn, and without eight-ball rules a
        // 1 is redrawn as 0 or 2.
        OnlineMatchState.getInstance().getGameType();
        if (started)
        {
            randomChoice = -1;
        }
        else
        {
            randomChoice = MiscUtils.randomIntInRange(0, 2);
        }

        if (!OnlineMatchState.eightBallEnabled && randomChoice == 1)
        {
            randomChoice = MiscUtils.randomIntInRange(0, 1) == 1 ? 0 : 2;
        }
    }

    public void setUserName(String name)
    {
        // Stored as playerUid, read by getPlayerUid.
        playerUid = name;
    }

    public void setUserId(String id)
    {
        // Stored as localName, returned by getLocalName.
        localName = id;
    }

    public void setPhotoSource(String source)
    {
        // source must not be null. A prefixed source sends one invite request through SocialBridge
        // for the id after the first ':'.
        photoSource = source;
        if (photoSource.startsWith("facebook"))
        {
            // Keep only the id after the prefix
            String facebookUid = photoSource.substring(photoSource.indexOf(":") + 1);

            String[] uidStrings = new String[1];
            uidStrings[0] = facebookUid;
            SocialBridge.sendInvites(uidStrings);
            MiscUtils.logMessage("[FACEBOOK NO USER PHOTO]I am calling loadNonFriendsImage with " +
                uidStrings[0]);
        }
    }

    public void setFriendPhotoId(String pic)
    {
        friendPhotoId = pic;
    }

    public void nudge(Vector3 touch, float offset)
    {
        // Keeps the direction of touch and sets its length to the old length plus 50 times a
        // random value in -offset..offset. Example: length 100 and offset 0.2 give 90 to 110.
        float direction = touch.length();
        touch.normalize().scale(50.0F * MathUtils.randomFloat(-offset, offset) + direction);
    }

    /**
     * Draws the aim trajectory and highlights the balls and bumpers near its
     * end. Returns the index at which the drawing stopped.
     */
    public int advanceFrame(List<Vector3> trajectory)
    {
        int index = 0;
        int radius = 0;
        if (!trajectory.isEmpty())
        {
            Sprite sprite =
                    SpriteManager.getSpriteArray(1)[29];
            for (index = 0; index < trajectory.size(); ++index)
            {
                Vector3 v = trajectory.get(index);
                // Drawing stops at the first point after the start whose height is 0 or less, so
                // the return value counts the points drawn.
                if (v.z <= 0 && index != 0)
                {
                    break;
                }
                Vector2 p = BallRenderer.worldToScreen(v);
                // Dot size grows with height, mapped from 0..0.3 onto 100..400 percent.
                radius = (int) MiscUtils.mapRange(v.z, 0,
                        0.3F, 100, 400);
                sprite.paintFrameTransform(40, p.x, p.y, radius, radius,
                        0);
                scratchVector.set(v);
            }

            /* Highlight the balls and bumpers near the end of the
             * trajectory. */
            int zoom = gauge.getY();
            // The layer 11 arc item is the reference point; balls and bumpers within gauge.getY()
            // + 14 pixels of it are highlighted.
            AnimationTrack track = (AnimationTrack)
                    LayerManager.getLayer(11);
            track.highlightAt(scratchVector, zoom);
            Vector3 resourceBar = track.getCircArc(19).position;
            scratchPoint.setXY(resourceBar.x, resourceBar.y);
            radius = zoom + 14;
            int numBalls = BallRenderer.getAllBalls().size();
            for (int i = 0; i < numBalls; i++)
            {
                Ball ball = BallRenderer.findBallByColor(i);
                if (!ball.isActive() || ball.equals(getTargetPiece()))
                {
                    continue;
                }
                boolean isAim = isValidTarget(ball);
                float dist = Vector2.distance(
                        BallRenderer.worldToScreen(ball.velocity), scratchPoint);
                // Only balls that isValidTarget rejects are registered as highlighted; one that
                // leaves the area is unregistered only while in animation state 18.
                if (dist < radius && !isAim)
                {
                    Ball.register(ball);
                    ball.setAnimationY();
                }
                else if (ball.getAnimationState() == 18)
                {
                    Ball.unregister(ball);
                }
            }

            ArrayList<EffectSprite> bumpers = LevelManager.getBumpers();
            int count = bumpers.size();
            for (int i = 0; i < count; i++)
            {
                EffectSprite e = bumpers.get(i);
                float dist = Vector2.distance(BallRenderer.worldToScreen(e.velocity),
                        scratchPoint);
                // Only bumpers playing animation 3 light up, the same ones marked with frame 42
                // elsewhere.
                e.setActive(e.mainSprite.getAnimIndex() == 3 && dist < radius);
            }

            // collisionVector keeps the last point drawn.
            collisionVector.set(scratchVector);
        }
        else
        {
            /* Clear the highlights when there is no trajectory. */
            Ball.removeForbidden();
            EffectSprite.deactivateAll();
        }

        return index;
    }

    public void addWind(Vector2 direction)
    {
        // Stores direction times PhysicsTuning.lateral; getWindScaled divides it back out.
        windForce.set(direction.scale(PhysicsTuning.lateral));
    }

    public void addCoins(int toAdd)
    {
        // Decodes the counter, adds, and encodes again, so the field never holds the plain value.
        coinDisplay = MiscUtils.encryptInt(readSaveSlotB() + toAdd);
    }

    public void setCoinDisplay(int toDisplay)
    {
        coinDisplay = MiscUtils.encryptInt(toDisplay);
    }

    public void addScore(int toAdd)
    {
        // Same decode, add, encode cycle for the score slot.
        saveSlotA = MiscUtils.encryptInt(getScore() + toAdd);
    }

    public void removeSlot(int index)
    {
        // trimToSize follows every removal from the HUD columns in this class.
        BallRenderer.getCueShadows().remove(index);
        BallRenderer.getCueShadows().trimToSize();
    }

    public void setSlotIndexA(int playerId)
    {
        cursorX = playerId;
    }

    public void setSlotIndexB(int playerId)
    {
        cursorY = playerId;
    }

    public void expirePowerUp(int powerId)
    {
        // Called when a power is spent: each side whose power matches powerId shows the skill
        // prompt, and a power in that side's group loses one use, ending at its last. Example:
        // powerUsesA 2 becomes 1; at 1 activePowerA becomes -1 and the count stays 1. Side B then
        // recomputes the power mode.
        if (ActionItem.isValidChoice(activePowerA,
                powerId))
        {
            getInstance().resetColumn(2);
            if (ActionItem.toGroup(activePowerA) == 0)
            {
                if (powerUsesA > 1)
                {
                    --powerUsesA;
                }
                else
                {
                    activePowerA = -1;
                }
            }
        }

        if (ActionItem.isValidChoice(activePowerB,
                powerId))
        {
            getInstance().resetColumn(2);
            if (ActionItem.toGroup(activePowerB) == 1)
            {
                if (powerUsesB > 1)
                {
                    --powerUsesB;
                }
                else
                {
                    activePowerB = -1;
                }
                updatePowerMode(activePowerB != 2);
            }
        }
    }


    public void clearPowerUp(int powerId)
    {
        // Clears side A's power and its uses when it is the first choice for powerId.
        if (ActionItem.isFirstChoice(activePowerA,
                powerId))
        {
            activePowerA = -1;
            powerUsesA = 0;
        }
    }


    public boolean canUsePowerUp(int powerId)
    {
        // Only game mode 2 with no side-A power and side B not on power 2 allows a power. Powers 0
        // and 4 need no special ball and canUseAction false, 1 also no bonus ball and not game
        // type 3, 2 is always allowed and 3 only with eight-ball rules.
        boolean canBeUsed = false;
        int gameType = OnlineMatchState.getInstance().getGameType();
        if (OnlineMatchState.getInstance().getGameMode() == 2 &&
                activePowerB != 2 &&
                activePowerA == -1)
        {
            switch (powerId)
            {
                case 0:
                case 4:
                    if (!hasSpecialBall && !canUseAction(gameType))
                    {
                        canBeUsed = true;
                    }
                    break;
                case 1:
                    if (gameType == 3)
                    {
                        break;
                    }
                    if (!hasSpecialBall && !hasBonusBall &&
                            !canUseAction(gameType))
                    {
                        canBeUsed = true;
                        break;
                    }
                    break;
                case 2:
                    canBeUsed = true;
                    break;
                // Case 3 falls into default, which only breaks.
                case 3:
                    canBeUsed = OnlineMatchState.eightBallEnabled;
                default:
                    break;
            }
        }

        return canBeUsed;
    }

    /**
     * Returns a String that explains the reason why the specified power item
     * can't be used.
     *
     * @param powerId
     *            The item to be checked.
     */
    public String getPowerUpBlockReason(int powerId)
    {
        String result = null;
        int gameType = OnlineMatchState.getInstance().getGameType();
        // An active side-A power, then side B's power 2, decide first; otherwise the checks mirror
        // canUseAction per game type. A power not offered for the game type overrides any reason
        // at the end.
        if (activePowerA == -1)
        {
            if (activePowerB == 2)
            {
                result = Strings.format(14535, Strings
                        .getString(ActionItem.toMessageId(
                                activePowerB)),
                        '%');
            }
            else
            {
                ArrayList<Ball> balls = BallRenderer.getAllBalls();
                switch (gameType)
                {
                    case 0:
                    case 1:
                        if (colorFilter == -1)
                        {
                            result = Strings
                                    .getString(14536);
                        }
                        else if (colorFilter == 2)
                        {
                            result = Strings
                                    .getString(14537);
                        }
                        break;
                    case 2:
                        if (hasSpecialBall)
                        {
                            result = Strings
                                    .getString(14539);
                        }
                        else if (hasBonusBall)
                        {
                            result = Strings
                                    .getString(14619);
                        }
                        else
                        {
                            int total = balls.size();
                            boolean eight = false;
                            for (int i = 0; i < total && !eight; i++)
                            {
                                Ball ball = balls.get(i);
                                if (!ball.isStopped())
                                {
                                    continue;
                                }

                                if (ball.getColor() == 9)
                                {
                                    result = Strings
                                            .getString(14537);
                                }
                                else if (ball.getColor() != 0)
                                {
                                    eight = true;
                                }
                            }
                        }
                        break;
                    case 3:
                        {
                            if (myHits == 0)
                            {
                                result = Strings
                                        .getString(14539);
                            }
                            else if (myHits == 4)
                            {
                                result = Strings
                                        .getString(14538);
                            }
                            else if (color0Count == 2)
                            {
                                result = Strings
                                        .getString(14537);
                            }
                            break;
                        }
                    case 4:
                        {
                            int total = balls.size();
                            int i = 0;
                            boolean danget3 = false;
                            for (; i < total && !danget3; i++)
                            {
                                Ball ball = balls.get(i);
                                boolean valid = ball.isStopped() &&
                                        !ball.equals(firstBubble) && !ball.equals(pinnedTileB);
                                danget3 |= valid;
                            }

                            if (!danget3)
                            {
                                result = Strings
                                        .getString(14537);
                            }
                            break;
                        }
                    case 5:
                        {
                            result = hasSpecialBall ? Strings
                                    .getString(14539) : null;
                            if (myMisses == 7)
                            {
                                result = Strings
                                        .getString(14538);
                            }
                            break;
                        }
                    default:
                        break;
                }
            }
        }
        else
        {
            result = Strings.format(14534, Strings
                    .getString(ActionItem.toMessageId(
                            activePowerA)),
                    '%');
        }
        if (!ActionItem.isAvailable(powerId, gameType))
        {
            result = Strings
                    .format(14614, OnlineMatchState
                            .modeIdToName(gameType), '%');
        }

        // Logs when no reason was found for a blocked power.
        MiscUtils.logEvent(
                (result != null), "Can't know why a PowerUp can't be used! Some case might be missing");
        return result;
    }


    public void loadPowerUpSlots(int powerId)
    {
        // Loads up to four effect sprites for a power from shop category 5 into sprite slot 5; an
        // id of -1 leaves that effect as it was.
        SpriteSet spriteSet = (SpriteSet) ShopManager.getItemByCategory(
                5, powerId);
        int effect1 = spriteSet.getImageId();
        int effect2 = spriteSet.getSubImageIdA();
        int effect3 = spriteSet.getSubImageIdB();
        int effect4 = spriteSet.getSubImageIdC();
        if (effect1 != -1)
        {
            SpriteManager.loadSpriteDefault(
                    effect1,
                    5);
            getInstance().attackEffect = SpriteManager
                    .getSprite(effect1, 5);
        }

        if (effect2 != -1)
        {
            SpriteManager.loadSpriteDefault(
                    effect2,
                    5);
            getInstance().moveEffect = SpriteManager.getSprite(effect2,
                    5);
            getInstance().moveEffectIndex = spriteSet.getFrameIdA();
        }

        if (effect3 != -1)
        {
            SpriteManager.loadSpriteDefault(
                    effect3,
                    5);
            getInstance().healEffect = SpriteManager.getSprite(effect3,
                    5);
            getInstance().healEffectIndex = spriteSet.getFrameIdB();
        }

        if (effect4 != -1)
        {
            SpriteManager.loadSpriteDefault(
                    effect4,
                    5);
            getInstance().rangeEffect = SpriteManager.getSprite(effect4,
                    5);
            getInstance().rangeEffectIndex = spriteSet.getFrameIdC();
        }
    }


    public void resetColumn(int specialNum)
    {
        switch (specialNum)
        {
            case 0:
                showAttackPrompt(-1, -1, -1);
                break;
            case 1:
                showRetreatPrompt(-1, -1, -1);
                break;
            case 2:
                showSkillPrompt(-1, -1, -1);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the tutorial that fits the given event, unless it was already
     * done.
     * @param tutorialId
     *            the event to check
     */
    public void launchTutorial(int tutorialId)
    {
        switch (tutorialId)
        {
            case 6:
                // Event 6 uses score A to choose a tutorial: 19 and 55 each start one, once.
                switch (OnlineMatchState.getInstance().getScoreA())
                {
                    case 19:
                        if (!TutorialState.tutorialStep3Done)
                        {
                            MiscUtils.logMessage("LAUNCH TUTO JUMP");
                            EntityManager.getInstance().activateEntity(1);
                        }
                        break;
                    case 55:
                        if (!TutorialState.tutorialStep2Done)
                        {
                            MiscUtils.logMessage("LAUNCH TUTO MASSE");
                            EntityManager.getInstance().activateEntity(2);
                        }
                        break;
                }
                break;
            case 9:
                MiscUtils.logMessage("LAUNCH TUTO BASE");
                com.solsatra.android.GAND.states2.GameStateManager.getInstance().reset();
                EntityManager.getInstance().activateEntity(0);
                break;
            default:
                if (OnlineMatchState.getInstance().getGameMode()
                        == 2 &&
                        OnlineMatchState.getInstance().isOnlineMatch())
                {
                    if (!TutorialState.tutorialStep4Done)
                    {
                        MiscUtils.logMessage("LAUNCH TUTO AI");

                        EntityManager.getInstance().activateEntity(3);
                    }
                }
                break;
        }
    }
    private MissionScript mapData;
    private int rowCount;
    private int colCount;
    private int cellSize;
    public boolean isWon = false;
    public boolean roundFinished = false;
    public boolean groupRemoved = false;
    public int leftState = 0;
    public int rightState = 0;
    /**
     * Slot lists cleared by startMode(6).
     */
    public ArrayList<Ball> slotA = new ArrayList<>();
    public ArrayList<Ball> slotB = new ArrayList<>();
    public ArrayList<Ball> slotC = new ArrayList<>();
    public ArrayList<Ball> slotD = new ArrayList<>();
    public int turnCounter = 0;
    private Vector3 startPointA = new Vector3();
    private Vector3 startPointB = new Vector3();
    public int pendingDrop = -1;

    public void runModeEvent(int modeEvent) {
        // Opens the screen for a mode: modes 0 to 5 open the tips screen in online matches only, 6
        // the item list bound to the current map event, 7 and 8 the stats screen.
        ItemListDialog itemDialog = (ItemListDialog) LayerManager.getLayer(39);
        StatsScreen3 statsScreen = (StatsScreen3) LayerManager.getLayer(76);
        switch (modeEvent) {
            case 0:
                if (OnlineMatchState.getInstance().isOnlineMatch()) {
                    TipsScreen.openFromSource(OnlineMatchState.getInstance().getRuleset(), OnlineMatchState.getInstance().getRulesetLevel());
                    return;
                }
                return;
            case 1:
                if (OnlineMatchState.getInstance().isOnlineMatch()) {
                    TipsScreen.openFromSource(OnlineMatchState.getInstance().getRuleset(), OnlineMatchState.getInstance().getRulesetLevel());
                    return;
                }
                return;
            case 2:
                if (OnlineMatchState.getInstance().isOnlineMatch()) {
                    TipsScreen.openFromSource(OnlineMatchState.getInstance().getRuleset(), OnlineMatchState.getInstance().getRulesetLevel());
                    return;
                }
                return;
            case 3:
                if (OnlineMatchState.getInstance().isOnlineMatch()) {
                    TipsScreen.openFromSource(OnlineMatchState.getInstance().getRuleset(), OnlineMatchState.getInstance().getRulesetLevel());
                    return;
                }
                return;
            case 4:
                if (OnlineMatchState.getInstance().isOnlineMatch()) {
                    TipsScreen.openFromSource(OnlineMatchState.getInstance().getRuleset(), OnlineMatchState.getInstance().getRulesetLevel());
                    return;
                }
                return;
            case 5:
                if (OnlineMatchState.getInstance().isOnlineMatch()) {
                    TipsScreen.openFromSource(OnlineMatchState.getInstance().getRuleset(), OnlineMatchState.getInstance().getRulesetLevel());
                    return;
                }
                return;
            case 6:
                LayerManager.addLayer(itemDialog);
                LayerManager.activateLayerByIndex(39);
                itemDialog.bind(ManagerHolder.getProvider().getEvent(OnlineMatchState.getInstance().getMapRow(), OnlineMatchState.getInstance().getMapCol(), OnlineMatchState.getInstance().getMapIndex()),
                        OnlineMatchState.getInstance().getRuleset(), OnlineMatchState.getInstance().getRulesetLevel());
                return;
            case 7:
                LayerManager.addLayer(statsScreen);
                LayerManager.activateLayerByIndex(76);
                statsScreen.setData(OnlineMatchState.getInstance().getRuleset(), OnlineMatchState.getInstance().getRulesetLevel());
                return;
            case 8:
                LayerManager.addLayer(statsScreen);
                LayerManager.activateLayerByIndex(76);
                statsScreen.setData(OnlineMatchState.getInstance().getRuleset(), OnlineMatchState.getInstance().getRulesetLevel());
                return;
            default:
                return;
        }
    }

    public void startMode(int mode) {
        // Resets the arena for a game type and racks it. The common part clears counters, HUD
        // lists, ball state and the level; then each mode loads its level, places and activates
        // balls, sets the target and groups, and aims the gauge straight up. Every path ends with
        // event 3. shotCounter is static, and initTimers sets it to -1 right after, so tickTimer
        // idles until beginShot.
        this.shotCounter = 0;
        this.turnCounter = 0;
        this.roundNumber = 1;
        resetRound();
        initTimers();
        resetColumns();
        resetBoard();
        LevelManager.clearLevel();
        clearSession();
        prepareMode(mode);
        SoundManager.distanceSoundPlayed = false;
        SoundManager.bonusSoundPlayed = false;
        switch (mode) {
            case 0:
                this.canFire = true;
                this.isOver = false;
                this.isWon = false;
                this.hasBonusBall = false;
                this.roundFinished = false;
                this.deployedUnits.clear();
                LevelManager.loadLevel(1);
                refreshAllUnits();
                arrangeRackLogged();
                activateBalls();
                // Single-player racks use ball 0 as both reference balls and as the target.
                this.firstBubble = BallRenderer.findBallByColor(0);
                this.pinnedTileB = BallRenderer.findBallByColor(0);
                this.activeBubble = this.firstBubble;
                this.colorFilter = -1;
                this.lastRowB = -1;
                launchBall(1, 0);
                // finishLaunch rebuilds the HUD columns from the render balls after the rack.
                finishLaunch();
                this.aimBubble = null;
                resetTimeLimit();
                Arena.currentScene = LevelManager.getGuideA();
                this.gauge.setPosition(BallRenderer.worldToScreen(getTargetPiece().velocity));
                this.gauge.setRotation(1.5707964f);
                deactivateAll();
                break;
            case 1:
                this.canFire = true;
                this.isOver = false;
                this.isWon = false;
                this.roundFinished = false;
                this.opponentList.clear();
                LevelManager.loadLevel(1);
                refreshAllUnits();
                layoutUnitsInHex();
                activateFirstTen();
                this.firstBubble = BallRenderer.findBallByColor(0);
                this.pinnedTileB = BallRenderer.findBallByColor(0);
                this.activeBubble = this.firstBubble;
                this.colorFilter = -1;
                this.lastRowB = -1;
                launchBall(1, 0);
                finishLaunch();
                this.aimBubble = null;
                resetTimeLimit();
                Arena.currentScene = LevelManager.getGuideC();
                this.gauge.setPosition(BallRenderer.worldToScreen(getTargetPiece().velocity));
                this.gauge.setRotation(1.5707964f);
                deactivateAll();
                ((ModeSelectLayer) LayerManager.getLayer(28)).lockButton4();
                break;
            case 2:
                this.canFire = true;
                this.isOver = false;
                this.isWon = false;
                this.roundFinished = false;
                this.deployedUnits.clear();
                LevelManager.loadLevel(1);
                refreshAllUnits();
                arrangeRackThree();
                activateBalls();
                this.firstBubble = BallRenderer.findBallByColor(0);
                this.pinnedTileB = BallRenderer.findBallByColor(0);
                this.activeBubble = this.firstBubble;
                this.colorFilter = -1;
                this.lastRowB = -1;
                launchBall(1, 0);
                prepareAim();
                this.aimBubble = BallRenderer.findBallByColor(1);
                Ball.getBalls().clear();
                this.aimBubble.setAnimationX();
                Ball.register(this.aimBubble);
                resetTimeLimit();
                Arena.currentScene = LevelManager.getGuideA();
                this.gauge.setPosition(BallRenderer.worldToScreen(getTargetPiece().velocity));
                this.gauge.setRotation(1.5707964f);
                deactivateAll();
                break;
            case 3:
                this.canFire = true;
                LevelManager.loadLevel(1);
                refreshAllUnits();
                arrangeRackFive();
                activateBalls();
                this.firstBubble = BallRenderer.findBallByColor(0);
                this.pinnedTileB = BallRenderer.findBallByColor(0);
                this.activeBubble = this.firstBubble;
                this.colorFilter = -1;
                this.lastRowB = -1;
                launchBall(1, 0);
                prepareSpecial();
                this.aimBubble = null;
                resetTimeLimit();
                Arena.currentScene = LevelManager.getGuideA();
                this.gauge.setPosition(BallRenderer.worldToScreen(getTargetPiece().velocity));
                this.gauge.setRotation(1.5707964f);
                if (this.isHost) {
                    updateTargets(1, 0);
                } else {
                    updateTargets(0, 1);
                }
                clearMatched();
                break;
            case 4: {
                this.canFire = false;
                // Mode 4 plays balls 0 and 8, each on its own cell of level 2; the cells are kept
                // as startPointA and startPointB, and the first as lastTouchPoint.
                LevelManager.loadLevel(2);
                refreshAllUnits();
                activateFirstTen();
                setupBoard();
                this.firstBubble = BallRenderer.findBallByColor(0);
                this.pinnedTileB = BallRenderer.findBallByColor(8);
                this.activeBubble = this.firstBubble;
                Vector3 spot1 = BallRenderer.screenToHud(LevelManager.getCell(2, 0, 2), LevelManager.getCell(2, 0, 3));
                this.firstBubble.setPositionVector(spot1);
                this.firstBubble.setActive(true);
                this.startPointA.set(spot1.x, spot1.y, 0.0f);
                Vector3 spot2 = BallRenderer.screenToHud(LevelManager.getCell(2, 1, 2), LevelManager.getCell(2, 1, 3));
                this.pinnedTileB.setPositionVector(spot2);
                this.pinnedTileB.setActive(true);
                this.startPointB.set(spot2.x, spot2.y, 0.0f);
                setLastTouchPoint(this.startPointA);
                this.colorFilter = -1;
                this.lastRowB = -1;
                this.aimBubble = null;
                resetTimeLimit();
                Arena.currentScene = null;
                this.gauge.setPosition(BallRenderer.worldToScreen(getTargetPiece().velocity));
                this.gauge.setRotation(1.5707964f);
                deactivateAll();
                showIntroEffects();
                playIntroSound();
                break;
            }
            case 5:
                this.canFire = true;
                this.isOver = false;
                this.isWon = false;
                this.roundFinished = false;
                this.deployedUnits.clear();
                LevelManager.loadLevel(1);
                refreshAllUnits();
                arrangeRackLogged();
                activateBalls();
                this.firstBubble = BallRenderer.findBallByColor(0);
                this.pinnedTileB = BallRenderer.findBallByColor(0);
                this.activeBubble = this.firstBubble;
                this.colorFilter = -1;
                this.lastRowB = -1;
                clearCounters();
                launchBall(1, 0);
                finishLaunch();
                this.aimBubble = null;
                resetTimeLimit();
                Arena.currentScene = LevelManager.getGuideA();
                this.gauge.setPosition(BallRenderer.worldToScreen(getTargetPiece().velocity));
                this.gauge.setRotation(1.5707964f);
                this.leftState = -2;
                this.rightState = -2;
                deactivateAll();
                break;
            case 6:
                this.canFire = false;
                this.firstBubble = BallRenderer.findBallByColor(0);
                this.pinnedTileB = BallRenderer.findBallByColor(0);
                this.activeBubble = this.firstBubble;
                this.colorFilter = -1;
                this.lastRowB = -1;
                this.isSelecting = false;
                this.dialogShown = false;
                Arena.currentScene = null;
                // The three OnlineMatchState scores size the mode 6 rule script.
                this.rowCount = OnlineMatchState.getInstance().getScoreA();
                this.colCount = OnlineMatchState.getInstance().getScoreB();
                this.cellSize = OnlineMatchState.getInstance().getScoreC();
                this.gridLayout = null;
                this.gridLayout = new MissionScript(this.rowCount, this.colCount, this.cellSize);
                // The ruleset fixes the starting aim angle in mode 6.
                this.gauge.setRotation(OnlineMatchState.getInstance().getRuleset().getRotation(OnlineMatchState.getInstance().getRulesetLevel()));
                this.gauge.setPosition(BallRenderer.worldToScreen(getTargetPiece().velocity));
                refreshAllUnits();
                deactivateAll();
                this.aimBubble = null;
                this.slotA.clear();
                this.slotB.clear();
                this.slotC.clear();
                this.slotD.clear();
                break;
            case 7:
                this.canFire = true;
                LevelManager.loadLevel(1);
                refreshAllUnits();
                arrangeRackLogged();
                activateBalls();
                this.firstBubble = BallRenderer.findBallByColor(0);
                this.pinnedTileB = BallRenderer.findBallByColor(0);
                this.activeBubble = this.firstBubble;
                this.colorFilter = -1;
                this.lastRowB = -1;
                launchBall(1, 0);
                finishLaunch();
                this.aimBubble = null;
                this.comboLevel = 1;
                this.actionCount = 0;
                Arena.currentScene = null;
                this.gauge.setPosition(BallRenderer.worldToScreen(getTargetPiece().velocity));
                this.gauge.setRotation(1.5707964f);
                deactivateAll();
                MissionSlot mission = OnlineMatchState.getInstance().getRuleset();
                int missionIndex = OnlineMatchState.getInstance().getRulesetLevel();
                // Mission values are multiplied by 1000, the scale of the 150000 timeLimit
                // default.
                this.timeLimit = mission.getIntC(missionIndex) * 1000;
                this.bonusPoints = mission.getIntD(missionIndex) * 1000;
                this.hurryTime = mission.getIntE(missionIndex) * 1000;
                this.baseScore = mission.getIntF(missionIndex);
                this.faultCost = mission.getIntG(missionIndex);
                this.comboLevel = mission.getIntH(missionIndex);
                startTimers();
                // setTimeBudget loads energyLeft and applies any pending elapsed time.
                setTimeBudget(this.timeLimit);
                ButtonWidget activateButton = LayerManager.getLayer(11).getButton(31);
                activateButton.setVisible(false);
                activateButton.setAttribute(11, 0);
                break;
            case 8:
                this.canFire = true;
                LevelManager.loadLevel(1);
                refreshAllUnits();
                arrangeRackLogged();
                activateBalls();
                this.firstBubble = BallRenderer.findBallByColor(0);
                this.pinnedTileB = BallRenderer.findBallByColor(0);
                this.activeBubble = this.firstBubble;
                this.colorFilter = -1;
                this.lastRowB = -1;
                launchBall(1, 0);
                finishLaunch();
                this.aimBubble = null;
                resetTimeLimit();
                this.levelProgress = 10;
                this.chainCount = 0;
                this.actionCount = 0;
                Arena.currentScene = null;
                this.gauge.setPosition(BallRenderer.worldToScreen(getTargetPiece().velocity));
                this.gauge.setRotation(1.5707964f);
                deactivateAll();
                MissionSlot timedMission = OnlineMatchState.getInstance().getRuleset();
                int timedIndex = OnlineMatchState.getInstance().getRulesetLevel();
                this.levelProgress = timedMission.getIntB(timedIndex);
                this.baseScore = timedMission.getIntF(timedIndex);
                this.faultCost = timedMission.getIntG(timedIndex);
                this.comboLevel = timedMission.getIntH(timedIndex);
                this.bonusSteps = timedMission.getIntI(timedIndex);
                this.bonusLimit = timedMission.getIntJ(timedIndex);
                break;
            case 9: {
                this.canFire = false;
                LevelManager.loadLevel(127);
                refreshAllUnits();
                activateBalls();
                Ball egg = BallRenderer.findBallByColor(0);
                this.firstBubble = egg;
                this.pinnedTileB = egg;
                this.activeBubble = egg;
                Vector3 spot1 = BallRenderer.screenToHud(LevelManager.getCell(127, 1, 2), LevelManager.getCell(127, 1, 3));
                this.firstBubble.setPositionVector(spot1);
                Vector3 spot2 = BallRenderer.screenToHud(LevelManager.getCell(127, 0, 2), LevelManager.getCell(127, 0, 3));
                BallRenderer.findBallByColor(8).setPositionVector(spot2);
                this.gauge.setRotation(1.5707964f);
                updateTargets(1, 0);
                deactivateAll();
                // Both sides' groups must be set before activateSelected, which runs with them.
                this.colorFilter = 2;
                this.lastRowB = 2;
                activateSelected();
                Arena.currentScene = null;
                this.aimBubble = null;
                resetTimeLimit();
                ButtonWidget activateButton2 = LayerManager.getLayer(11).getButton(31);
                activateButton2.setVisible(false);
                activateButton2.setAttribute(11, 0);
                break;
            }
            default:
                break;
        }
        EntityManager.broadcastEvent(3, 0, 0, 0, 0);
    }

    public void removeColorGroup(int tag) {
        // Puts back the first ball from colour 1 up whose slot index equals tag and drops its
        // icons from both HUD columns, then returns; one ball per call.
        this.groupRemoved = true;
        int numOfBalls = BallRenderer.getAllBalls().size();
        for (int i = 1; i < numOfBalls; i++) {
            Ball body = BallRenderer.findBallByColor(i);
            if (body.getIndex() == tag) {
                respawn(body, this.fallbackPoint);
                for (int j = 0; j < BallRenderer.getStripeShadows().size(); j++) {
                    if (BallRenderer.getStripeShadows().get(j).getColor() == body.getColor()) {
                        BallRenderer.getStripeShadows().remove(j);
                    }
                }
                BallRenderer.getStripeShadows().trimToSize();
                for (int j2 = 0; j2 < BallRenderer.getSolidShadows().size(); j2++) {
                    if (BallRenderer.getSolidShadows().get(j2).getColor() == body.getColor()) {
                        BallRenderer.getSolidShadows().remove(j2);
                    }
                }
                BallRenderer.getSolidShadows().trimToSize();
                return;
            }
        }
    }

    public void setPendingDrop(int column) {
        this.pendingDrop = column;
    }

    public void setTimeBudget(int millis) {
        // deductEnergy with 0 only applies pending elapsedTime and the zero check.
        this.energyLeft = millis;
        deductEnergy(0, (GameState) null);
    }

    public void addOffset(Vector2 vel) {
        // Stores vel times smallScale; getOffsetScaled divides it back.
        this.offset.set(vel.scale(PhysicsTuning.smallScale));
    }

    // Pushes the ball sideways until it no longer overlaps any resting ball.
    public void spreadApart(Ball agent) {
        // The scan restarts after each move, since the new place may overlap another ball. The
        // step is 2.1 × massScale plus half the 5% margin, 2.125 with massScale 1; the target ball
        // moves to -x, any other to +x.
        int numberOfUnits = BallRenderer.getAllBalls().size();
        for (int i = 0; i < numberOfUnits; i++) {
            Ball body = BallRenderer.findBallByColor(i);
            if (!body.equals(agent) && body.state == 0 && Collider.overlapSpheres((SphereShape) agent.listener.getShape(), (SphereShape) body.listener.getShape())) {
                float diff = (PhysicsTuning.massScale * 1.05f) - PhysicsTuning.massScale;
                float push = (PhysicsTuning.massScale * 1.05f * 2.0f) + (diff / 2.0f);
                if (agent.equals(getTargetPiece())) {
                    agent.velocity.x = body.velocity.x - push;
                } else {
                    agent.velocity.x = body.velocity.x + push;
                }
                spreadApart(agent);
            }
        }
    }

    public void queueBubble(Ball b) {
        // Adds b to deployedUnits once, and only while canPlace is set.
        if (this.canPlace) {
            boolean add = true;
            int i = 0;
            while (true) {
                if (i >= this.deployedUnits.size()) {
                    break;
                } else if (this.deployedUnits.get(i).equals(b)) {
                    add = false;
                    break;
                } else {
                    i++;
                }
            }
            if (add) {
                this.deployedUnits.add(b);
            }
        }
    }

    public void beginShot(Ball agent) {
        // Acts once per shot: the first call sets canPlace, records agent as lastUnit and the
        // target's hit count, and on the host side or outside mode 0 starts the shot timer,
        // marking endTurnPending if the target was already hit.
        if (!this.canPlace) {
            this.canPlace = true;
            this.lastUnit = agent;
            this.actionCounter = getTargetPiece().getHitCount();
            if (this.isHost || OnlineMatchState.getInstance().getGameMode() != 0) {
                startShotTimer();
                if (this.actionCounter > 0) {
                    this.endTurnPending = true;
                }
            }
            GameStateManager.getInstance().elapsedTime = 0L;
        }
    }

    public void recycle(Ball removeThis) {
        // Puts a ball in state 1 and queues it for launchNext unless it is already queued or
        // launched.
        removeThis.resetState();
        removeThis.state = 1;
        if (!activeBalls2.contains(removeThis) && !activeBalls.contains(removeThis)) {
            removeThis.setActive(false);
            activeBalls.add(removeThis);
        }
    }

    public void addSpawnPoint(Vector3 value) {
        // Copies the value into sideWallB.
        this.sideWallB.set(value);
    }

    public void showWarningMessage(Ball b) {
        // In type 6 the event also goes to the rule script; the dialog shows on the host side or
        // outside mode 0, and the host counts it in counter 5.
        if (OnlineMatchState.getInstance().getGameType() == 6) {
            onRuleResult(158, b, null);
        }
        if (this.isHost || OnlineMatchState.getInstance().getGameMode() != 0) {
            DialogQueue.showDialogFirst(Strings.getString(2080), null, null, 106);
            if (this.isHost) {
                this.network.addCounter((short) 5, 1);
            }
        }
    }

    public void setSnapArea(Vector3 worldOrigin) {
        // Keeps the caller's vector itself, not a copy, so later changes to it show through; the
        // other area setters below do the same.
        this.dragOffset = worldOrigin;
    }

    public void showCountMessage(Ball b) {
        if (this.isHost || OnlineMatchState.getInstance().getGameMode() != 0) {
            // '#' in text 2081 is filled with color8Count.
            DialogQueue.showDialogFirst(Strings.fillPlaceholder(Strings.getString(2081), '#', Strings.intToText(this.color8Count)), null, null, 106);
            if (this.isHost) {
                this.network.addCounter((short) 4, 1);
            }
        }
    }

    public void setDropArea(Vector3 targetBoard) {
        this.ballPosition = targetBoard;
    }

    public void showAlertMessage(Ball b) {
        if (this.isHost || OnlineMatchState.getInstance().getGameMode() != 0) {
            DialogQueue.showDialogFirst(Strings.getString(2083), null, null, 106);
            if (this.isHost) {
                this.network.addCounter((short) 3, 1);
            }
        }
    }

    public void setWallArea(Vector3 worldDirection) {
        this.anchorPoint = worldDirection;
    }

    public void showNoticeMessage(Ball b) {
        if (this.isHost || OnlineMatchState.getInstance().getGameMode() != 0) {
            DialogQueue.showDialogFirst(Strings.getString(2084), null, null, 106);
            if (this.isHost) {
                this.network.addCounter((short) 8, 1);
            }
        }
    }

    public void setCeilingArea(Vector3 alignedUp) {
        this.ceilingArea = alignedUp;
    }

    public void retire(Ball b) {
        recycle(b);
    }

    public void setAimOrigin(Vector3 worldNormal) {
        this.aimOrigin = worldNormal;
    }

    public void advanceAimBubble(Ball b) {
        // When the required ball is pocketed, the next resting ball from colour 2 to 10 becomes
        // aimBubble and the only highlighted ball; with none left aimBubble stays.
        if (this.aimBubble.equals(b)) {
            for (int i = 0; i < 9; i++) {
                Ball body = BallRenderer.findBallByColor(i + 2);
                if (body.state == 0) {
                    this.aimBubble = body;
                    Ball.getBalls().clear();
                    this.aimBubble.setAnimationX();
                    Ball.register(this.aimBubble);
                    return;
                }
            }
        }
    }

    public void addSideWall(Vector3 value) {
        this.sideWallA.set(value);
    }

    public void stageMatch(Ball bubble) {
        // Adds the HUD render ball with the same tag to the cue column; stageFall uses the striped
        // column and stagePop the solid one. Nothing is added when no tag matches.
        int i = 0;
        while (true) {
            if (i >= BallRenderer.getRenderBalls().size()) {
                return;
            }
            Ball bubblesRef = BallRenderer.getRenderBalls().get(i);
            if (!bubblesRef.tag.equals(bubble.tag)) {
                i++;
            } else {
                BallRenderer.getCueShadows().add(bubblesRef);
                return;
            }
        }
    }

    public void addBoundsB(Vector3 value) {
        this.boundsB.set(value);
    }

    public void stageFall(Ball bubble) {
        int i = 0;
        while (true) {
            if (i >= BallRenderer.getRenderBalls().size()) {
                return;
            }
            Ball bubblesRef = BallRenderer.getRenderBalls().get(i);
            if (!bubblesRef.tag.equals(bubble.tag)) {
                i++;
            } else {
                BallRenderer.getStripeShadows().add(bubblesRef);
                return;
            }
        }
    }

    public void addBoundsC(Vector3 value) {
        this.boundsA.set(value);
    }

    public void stagePop(Ball bubble) {
        int i = 0;
        while (true) {
            if (i >= BallRenderer.getRenderBalls().size()) {
                return;
            }
            Ball bubblesRef = BallRenderer.getRenderBalls().get(i);
            if (!bubblesRef.tag.equals(bubble.tag)) {
                i++;
            } else {
                BallRenderer.getSolidShadows().add(bubblesRef);
                return;
            }
        }
    }

    public void unstagePop(Ball bubble) {
        // Searches from the end and removes only the last matching entry.
        for (int i = BallRenderer.getCueShadows().size() - 1; i >= 0; i--) {
            if (BallRenderer.getCueShadows().get(i).tag.equals(bubble.tag)) {
                removeSlot(i);
                return;
            }
        }
    }

    public static Arena getArena() {
        return getInstance();
    }

    public void setTimeLimit(int millis) {
        this.energyLeft = millis;
    }

    public void setRemoteName(String name) {
        this.remoteName = name;
    }

    public int getScore() {
        return MiscUtils.decryptInt(saveSlotA);
    }

    public int readSaveSlotB() {
        return MiscUtils.decryptInt(coinDisplay);
    }

    public void resetSaveSlotA() {
        saveSlotA = MiscUtils.encryptInt(0);
    }

    public void resetSaveSlotB() {
        coinDisplay = MiscUtils.encryptInt(0);
    }

    /**
     * The opponent of a friend match, as set by setFriendPhotoId.
     */
    public String getPlayerSource() {
        return friendPhotoId;
    }

    // Score and chain bonus are kept encoded, like the other counters.
    private void onScoreChanged() {
        storedScore = MiscUtils.encryptInt(myMisses);
    }

    private void onChainComplete() {
        storedBonus = MiscUtils.encryptInt(levelProgress);
    }

    // A received restart racks the current game type again, as the sender's turn state does.
    public void refreshBoard() {
        startMode(OnlineMatchState.getInstance().getGameType());
    }

    public void advanceRound() {
        roundNumber++;
    }

    public void resetCombo() {
        comboMultiplier = 1;
    }

    /**
     * Power transform shots set their own areas, so the two bound vectors of the plain shot are
     * cleared first.
     */
    public void clearAreas() {
        boundsA.setZero();
        boundsB.setZero();
    }

    // Per-turn data, cleared by resetTurnState.
    private void clearTurnData() {
        turnEnded = false;
        shotTaken = false;
        pocketedAny = false;
        scratched = false;
        cushionHit = false;
        pocketedNow.clear();
        hitBalls.clear();
    }

    // Per-match data, cleared when a mode starts.
    private void clearSession() {
        gameWon = false;
        gameLost = false;
        pocketedMine.clear();
        pocketedTheirs.clear();
        pocketCountA = 0;
        pocketCountB = 0;
        hitCountA = 0;
        hitCountB = 0;
        scoreLeft = 0;
        scoreRight = 0;
    }

    private void clearCounters() {
        missCount = 0;
        consecutiveFaults = 0;
        chainCount = 0;
    }

    private void resetRound() {
        // Resets the encoded white and black scores and the rack count.
        resetScoreWhite();
        resetScoreBlack();
        pottedThisRack = 0;
        rackNumber = 1;
    }

    private void resetColumns() {
        clearCueShadows();
        leftRack.clear();
        rightRack.clear();
    }

    // Every ball starts a mode inactive, with its own texture and no hits.
    private void resetBoard() {
        deactivateBalls();
        resetTextures();
        resetAllBalls();
        resetTableObjects();
    }

    private void initTimers() {
        // -1 leaves tickTimer idle until startShotTimer loads the timeout.
        shotCounter = -1;
        elapsedTime = 0L;
    }

    private void startTimers() {
        framesSinceStart = 0;
        elapsedTime = 0L;
    }

    private void startShotTimer() {
        setShotCounter(shotTimeout);
    }

    private void prepareMode(int mode) {
        // Resets the menu layer position and the three selection indices to -1.
        resetMenuPosition();
        selectedIndex = -1;
        hoverIndex = -1;
        pendingIndex = -1;
    }

    private void startNewRack() {
        arrangeRackLogged();
    }

    // The HUD ball lists are rebuilt from the rendered balls after the first launch.
    private void finishLaunch() {
        clearStripeShadows();
        clearSolidShadows();
        collectStripeShadows();
        collectSolidShadows();
    }

    // Mode 2 plays with the cue ball and balls 1 to 3 only.
    private void prepareAim() {
        deactivateBalls();
        activateFirstFour();
    }

    private void prepareSpecial() {
        jitterBalls();
    }

    private void setupBoard() {
        applyBallTextures();
    }

    private void showIntroEffects() {
        showIndicators();
    }

    private void playIntroSound() {
        SoundManager.playAlertSound();
    }

    public boolean isFirstModeActive() {
        return !isEndless && !isBonusDisabled;
    }

    public boolean isSecondModeActive() {
        return isEndless;
    }

    public Vector2 getFirstModeOffset() {
        return getWindScaled();
    }

    public Vector2 getSecondModeOffset() {
        return getOffsetScaled();
    }

    public void applyTargetMode() {
        enableBonus();
    }

    public void applyFreeMode() {
        disableBonus();
    }

    public void clearCharge() {
        enableBonus();
    }

    public void clearAllCharge() {
        disableBonus();
    }

    public boolean isMarkerHidden() {
        return isBonusDisabled;
    }

    public static void showPanel() {
        // Shows every guide sprite and the gauge regardless of their state.
        instance.hudIcon4.setVisible(true);
        instance.gameView.setVisible(true);
        instance.hudIcon8.setVisible(true);
        instance.hudIcon10.setVisible(true);
        instance.hudIcon2.setVisible(true);
        instance.hudIcon3.setVisible(true);
        instance.hudIcon7.setVisible(true);
        instance.hudIcon5.setVisible(true);
        instance.hudIcon6.setVisible(true);
        instance.gauge.setVisible(true);
    }

    public static void showGauge() {
        instance.gauge.setVisible(true);
    }

    public static void showModeOverlay() {
        showPanel();
    }

    public static void hideModeOverlay() {
        // Only shows the gauge; the guide sprites keep their visibility.
        showGauge();
    }

    public void clearPanels() {
        hideAllPanels();
    }

    public void prepareHudBallOne() {
        placeHudBallOne();
    }

    public void prepareHudBallTwo() {
        placeHudBallTwo();
    }

    public void prepareSolidShadows() {
        placeSolidShadows();
    }

    public void resetPlayfield() {
        // Lays out the solid column, like prepareSolidShadows.
        placeSolidShadows();
    }

    public void pause() {
        // Lays out the cue column, which needs game type 7 or 8.
        placeCueShadows();
    }

    public void setState(int state) {
        powerState = state;
    }

    public static void refresh() {
        refreshWithOptions(true, true);
    }

    // Balls added or removed while the physics step runs are applied before the next frame.
    public static void executeCommands() {
        // Adds are registered before removals, so a ball in both lists ends unregistered.
        if (instance.eventsDirty) {
            for (int i = 0; i < instance.addedBalls.size(); i++) {
                Ball.register(instance.addedBalls.get(i));
            }
            for (int i = 0; i < instance.removedBalls.size(); i++) {
                Ball.unregister(instance.removedBalls.get(i));
            }
            instance.addedBalls.clear();
            instance.removedBalls.clear();
            instance.pendingEvents.clear();
            instance.eventsDirty = false;
        }
    }

    // Cushion effects are advanced and drawn like the queued effects; stopEffects ends them.
    public void drawOverlays() {
        for (int i = 0; i < cushions.size(); i++) {
            cushions.get(i).updateDelay();
            cushions.get(i).draw();
        }
    }

    // The pocket markers placed by updateIndicators/showIndicators are level sprites, drawn with
    // the other level sprites in playAttackEffectEnd, so nothing more is drawn here.
    public void drawMarkers() {
    }

    // Queued effects are advanced and drawn each frame until they finish.
    public void drawHighlights() {
        // Runs backwards so removing a finished effect does not skip the next one.
        for (int i = effectQueue.size() - 1; i >= 0; i--) {
            Effect effect = effectQueue.get(i);
            effect.updateDelay();
            effect.draw();
            if (effect.finished) {
                effectQueue.remove(i);
            }
        }
    }

    public static boolean isCueBallShown() {
        return !isNotReady();
    }

    public int shotStreak = 0;
}
