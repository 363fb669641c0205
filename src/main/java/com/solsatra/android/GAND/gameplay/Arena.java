package com.solsatra.android.GAND.gameplay;

import com.solsatra.android.GAND.callbacks.Contact;
import com.solsatra.android.GAND.callbacks.PhysicsTuning;
import com.solsatra.android.GAND.callbacks.SphereShape;
import com.solsatra.android.GAND.callbacks.Spring;
import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.entity.Effect;
import com.solsatra.android.GAND.gameplay.limits.MissionScript;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states.match.OnlineMatchState;
import com.solsatra.android.GAND.states.power.PowerController;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.screens.DialogHelper;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.font.GlTexture;
import com.solsatra.gllib.font.Sprite;
import com.solsatra.gllib.font.SpritePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class Arena {
    public static BallPlacement currentScene;
    public static BallPlacement currentPick;
    private static SphereShape lastHitEntity;
    private static Actor lastHitPiece;
    private static float bestAimDistance;
    public static Ball firstBubble;
    public static Ball pinnedTileB;
    public static Ball activeBubble;
    public static int shotCounter;
    static float baseX;
    /**
     * This starts as null. start, enterScene and the other static entry points dereference it, so
     * it must be assigned before they are called.
     */
    static Arena instance = null;
    private static Vector3 scratchVector = new Vector3();
    private static Vector3 vecB = new Vector3();
    private static Vector3 vecC = new Vector3();
    private static Vector3 vecD = new Vector3();
    private static Vector2 cueLine = new Vector2();
    private static Vector2 originPoint = new Vector2();
    private static Spring probeSegment = new Spring(Vector3.ZERO, Vector3.ZERO);
    private static Contact aimResult = new Contact();
    private static IntBox penaltyValue = new IntBox(0);
    private static LinkedList<Ball> activeBalls = new LinkedList<>();
    private static ArrayList<Ball> activeBalls2 = new ArrayList<>();
    private static final Vector3 launchVelocity = new Vector3(0.0f, -17.0f, 0.0f);
    private static final Vector3 downUnit = new Vector3(0.0f, -1.0f, 0.0f);
    private static boolean ballsMoving = false;
    private static ArrayList<Effect> effectQueue = new ArrayList<>();
    private static Contact bestAimResult = new Contact();
    private static boolean aimLocked = false;
    static Vector3 scratchPos = new Vector3();
    public boolean isHost;
    public AimPointer gauge;
    public AimPointer rightSlot;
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
    private MissionScript gridLayout;
    private int gridCols;
    private int gridRows;
    private int gridSeed;
    public Ball aimBubble;
    public Ball lastUnit;
    public Sprite attackEffect;
    public Sprite moveEffect;
    public Sprite healEffect;
    public Sprite rangeEffect;
    public int moveEffectIndex;
    public int healEffectIndex;
    public int rangeEffectIndex;
    transient int randomSeed;
    transient int hitCount;
    public SpritePlayer leftSprite;
    public SpritePlayer markerSecond;
    private String localName;
    private String remoteName;
    private int cursorX;
    private int cursorY;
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
    private int shotTimeout = 40000;
    private boolean aimUp = false;
    private boolean aimDown = false;
    /**
     * Score and bonus are held in MiscUtils-encoded form. Go through MiscUtils rather than reading
     * or writing the raw int.
     */
    private int storedScore = MiscUtils.encodeInt(0);
    private int storedBonus = MiscUtils.encodeInt(0);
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
    public int colorFilter = -1;
    public int lastRowB = -1;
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
    public MatchSession network = null;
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
    private transient ArrayList<TurnEvent> pendingEvents = new ArrayList<>();
    private transient ArrayList<Ball> removedBalls = new ArrayList<>();
    private transient ArrayList<Ball> addedBalls = new ArrayList<>();
    private transient boolean eventsDirty = false;
    private HashMap<Ball, Float> ballDistances = new HashMap<>();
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

    private Arena() {}

    public static void setActiveBubble(Ball ball) {
        activeBubble = ball;
    }

    public static Arena getInstance() {
        return instance;
    }

    /**
     * Lists are cleared before the units are reset and the balls activated. The gauge is then
     * placed on the target piece with a rotation of π/2.
     */
    public static void start() {
        instance.clearLists();
        instance.resetUnits();
        instance.activateBalls();
        instance.launchBall(1, 0);
        instance.refreshAllUnits();
        instance.gauge.setPosition(BallRenderer.toVector2(getTargetPiece().position));
        instance.gauge.setRotation(1.5707964f);
    }

    private void clearLists() {
        activeBalls.clear();
        activeBalls2.clear();
    }

    public static void enterScene() {
        instance.gauge.setVisible(true);
        if (OnlineMatchState.eightBallEnabled) {
            // The power is applied unless activePowerB is 2 and powerState is 1 at the same time.
            if (instance.activePowerB != 2 || instance.powerState != 1) {
                PowerController.getInstance().applyPower(50.0f);
                BallRenderer.updateAimPreview(true);
            }
        } else {
            hideAllPanels();
            resetGame();
        }
    }

    public static void enterSceneAlt() {
        instance.gauge.setVisible(true);
        if (OnlineMatchState.eightBallEnabled) {
            if (instance.activePowerB != 2 || instance.powerState != 1) {
                // With power A set to 3 the aim preview is used instead of the probe-based aim
                // target.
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

    public static void tickTimer() {
        // A negative shotCounter means the timer is idle. resetGame fires once, on the frame it
        // drops below zero. For example, 40 minus a frameTime of 50 gives -10, and later calls
        // skip the block.
        if (shotCounter >= 0) {
            shotCounter -= GLLib.frameTime;
            if (shotCounter < 0) {
                resetGame();
            }
        }
    }

    private void updateAimTarget() {
        Ball cueBall = getTargetPiece();
        // This is Float.MAX_VALUE, so any real hit found by the probes counts as nearer.
        bestAimDistance = 3.402823E38f;
        float nearest = bestAimDistance;
        boolean centerHit;
        // Probe along the aim direction from the ball centre, then from both of its edges
        scratchVector.set(cueBall.position);
        vecB.set(gauge.getDirection().x, gauge.getDirection().y, 0.0f);
        probeSegment.setEndpoints(scratchVector, vecB);
        probeSpring(probeSegment, true);
        if (nearest >= bestAimDistance) {
            nearest = bestAimDistance;
            centerHit = true;
        } else {
            centerHit = false;
        }
        // The direction is re-read before each probe because vecB is the shared scratch vector the
        // probes are built from.
        vecB.set(gauge.getDirection().x, gauge.getDirection().y, 0.0f);
        // Crossing the aim direction with -Z gives a vector perpendicular to it in the table
        // plane. After normalize and scale, this probe runs parallel to the centre one, offset by
        // massScale to one side.
        Vector3.cross(vecB, Vector3.NEG_UNIT_Z, vecC);
        vecC.normalize().scale(PhysicsTuning.massScale);
        scratchVector.set(cueBall.position).add(vecC);
        probeSegment.setEndpoints(scratchVector, vecB);
        probeSpring(probeSegment, false);
        // Edge probes replace the result only when strictly nearer, so a tie keeps the centerHit
        // value set by the centre probe.
        if (nearest > bestAimDistance) {
            nearest = bestAimDistance;
            centerHit = false;
        }
        vecB.set(gauge.getDirection().x, gauge.getDirection().y, 0.0f);
        // Crossing with +Z gives the opposite perpendicular, so this probe covers the other edge
        // at the same massScale offset.
        Vector3.cross(vecB, Vector3.UNIT_Z, vecC);
        vecC.normalize().scale(PhysicsTuning.massScale);
        scratchVector.set(cueBall.position).add(vecC);
        probeSegment.setEndpoints(scratchVector, vecB);
        probeSpring(probeSegment, false);
        if (nearest > bestAimDistance) {
            nearest = bestAimDistance;
            centerHit = false;
        }
        // This is cleared on every update and set again only when the nearest probe hit a Ball,
        // whether or not that ball can be selected.
        aimLocked = false;
        if (lastHitPiece != null) {
            if ((lastHitPiece instanceof Ball) || (lastHitPiece instanceof Pocket) || (lastHitPiece instanceof EffectSprite)) {
                vecB.set(lastHitPiece.position);
                float dx = vecB.x - cueBall.position.x;
                float dy = vecB.y - cueBall.position.y;
                // The sweep starts halfway between the cue ball and the piece that was hit. For
                // example, a cue at (0,0) and a piece at (4,2) start the sweep at (2,1).
                scratchVector.x = (dx / 2.0f) + cueBall.position.x;
                scratchVector.y = (dy / 2.0f) + cueBall.position.y;
                vecB.set(gauge.getDirection().x, gauge.getDirection().y, 0.0f);
                probeSegment.setEndpoints(scratchVector, vecB);
                Spring.sweepSphere(lastHitEntity, probeSegment, aimResult);
                // The sweep's normal field is used as a contact point here. The contact is pushed
                // out by its own offset from the piece centre, giving contact + (contact -
                // centre). For example, a centre at (5,0) and a contact at (4,0) give (3,0).
                float offsetX = aimResult.normal.x - lastHitPiece.position.x;
                float offsetY = aimResult.normal.y - lastHitPiece.position.y;
                scratchVector.set(offsetX + aimResult.normal.x, offsetY + aimResult.normal.y, 0.0f);
                originPoint.set(BallRenderer.toVector2(scratchVector));
                if (lastHitPiece instanceof Ball) {
                    if (canSelectUnit((Ball) lastHitPiece)) {
                        updateTargetLines((Ball) lastHitPiece, aimResult);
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
                if (centerHit) {
                    // The aim end is placed along the aim direction, at the distance between the
                    // contact and a point one massScale back along the hit vector.
                    vecC.set(bestAimResult.position).scale(-1.0f).scale(PhysicsTuning.massScale);
                    scratchVector.set(cueBall.position).add(vecC);
                    float distance = Vector3.distance(bestAimResult.normal, scratchVector);
                    vecB.set(gauge.getDirection().x, gauge.getDirection().y, 0.0f).normalize().scale(distance).add(cueBall.position);
                } else {
                    vecC.set(bestAimResult.position).scale(-1.0f).scale(PhysicsTuning.massScale);
                    scratchVector.set(cueBall.position).add(vecC);
                    vecB.set(gauge.getDirection().x, gauge.getDirection().y, 0.0f);
                    probeSegment.setEndpoints(scratchVector, vecB);
                    // The probe is repeated from the offset start so that bestAimResult and the
                    // distance below refer to that ray, not to the earlier probes.
                    probeSpring(probeSegment, false);
                    float distance = Vector3.distance(bestAimResult.normal, scratchVector);
                    vecB.set(gauge.getDirection().x, gauge.getDirection().y, 0.0f).normalize().scale(distance).add(cueBall.position);
                }
                originPoint.set(BallRenderer.toVector2(vecB));
                float x = gauge.getX();
                vecC.set(bestAimResult.position);
                vecD.set(gauge.getDirection().x, gauge.getDirection().y, 0.0f);
                float dot = Vector3.dot(vecC, vecD);
                // Reflect the aim direction about the hit normal
                Vector3 subtract = vecD.subtract(vecC.scale(2.0f * dot));
                float angleBetween = Vector3.angleBetween(Vector3.UNIT_Y, subtract);
                // The angle is measured from +Y. For x < 0 it is mirrored to 2π - angle so both
                // sides of the axis get distinct rotations. For example, (-1,0) becomes 3π/2
                // instead of π/2.
                if (subtract.x < 0.0f) {
                    angleBetween = 6.2831855f - angleBetween;
                }
                gameView.position.set(originPoint.x, originPoint.y, 0.0f);
                gameView.setRotation(angleBetween);
                hudIcon5.position.set(originPoint.x, originPoint.y, 0.0f);
                hudIcon5.setRotation(angleBetween);
                // -dot is positive when the aim runs into the surface. For example, x=2, dot=-0.5
                // and height 50 give 2*0.5*100/50 = 2. setScaleY then truncates the value to an
                // int.
                float heightVar = ((x * -dot) * 100.0f) / ((float) gameView.getHeight());
                gameView.setScaleY((int) heightVar);
                // hudIcon7 sits heightVar units from originPoint along the rotated +Y direction,
                // using sin for x and -cos for y.
                hudIcon7.position.set(originPoint.x + (MathUtils.sin(angleBetween) * heightVar), originPoint.y - (heightVar * MathUtils.cos(angleBetween)), 0.0f);
                hudIcon7.setRotation(angleBetween);
                updatePanel(lastHitPiece);
            }
        }
        cueLine.set(BallRenderer.toVector2(cueBall.position));
        updateGauge(cueLine, originPoint);
    }

    private void hideAimSprites() {
        gameView.setVisible(false);
        hudIcon8.setVisible(false);
        // hudIcon10 is switched to frame 42 rather than hidden.
        hudIcon10.setFrameId(42);
        hudIcon2.setVisible(false);
        hudIcon7.setVisible(false);
        hudIcon5.setVisible(false);
        hudIcon6.setVisible(false);
    }

    public static boolean isAimLocked() {
        return aimLocked;
    }

    private void checkFaults() {
        // colorFilter 1 blocks solid or striped balls, 0 blocks the cue ball or striped balls, and
        // 2 blocks the cue ball or solid balls. Each check fires at most once, because it is
        // guarded by blockedFlag.
        if (this.colorFilter == 1 && (this.lastUnit.isSolid() || this.lastUnit.isStriped())) {
            if (!this.blockedFlag && !this.isOver) {
                // Sound, vibration and dialog are shown only to the host or outside game mode 0.
                // blockedFlag is set in every case.
                if (this.isHost || OnlineMatchState.getInstance().getGameMode() != 0) {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel()) {
                        GLLib.vibrate(250);
                    }
                    DialogHelper.showDialogWithSize(Strings.getString(2073), Strings.getString(2079), null, 1, 3000);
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
                    DialogHelper.showDialogWithSize(Strings.getString(2073), Strings.getString(2079), null, 1, 3000);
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
                    DialogHelper.showDialogWithSize(Strings.getString(2073), Strings.getString(2079), null, 1, 3000);
                }
                this.blockedFlag = true;
            }
        }
        // Unlike the filter checks above, this one is not suppressed by isOver.
        if (this.aimBubble != null && !this.hasBonusBall && !this.aimBubble.equals(this.lastUnit)) {
            if (!this.blockedFlag && (this.isHost || OnlineMatchState.getInstance().getGameMode() != 0)) {
                SoundManager.playSoundId(113);
                if (OnlineMatchState.getInstance().isCanCancel()) {
                    GLLib.vibrate(250);
                }
                DialogHelper.showDialogWithSize(Strings.getString(2073), Strings.getString(2079), null, 1, 3000);
            }
            this.blockedFlag = true;
        }
        // blockedFlag is not cleared here, so the host gets one coin on each call while it stays
        // set.
        if (this.isHost && this.blockedFlag) {
            this.network.addCoins(1);
        }
    }

    private void applyBallTextures() {
        int ballTexture = BallRenderer.getBallTexture(16);
        int ballTexture2 = BallRenderer.getBallTexture(17);
        // The loop starts at colour 1, so colour 0 keeps its texture.
        for (int i = 1; i < BallRenderer.getAllBalls().size(); i++) {
            Ball ball = BallRenderer.findBallByColor(i);
            if (ball.isCueBall()) {
                ball.physics.setTexture(ballTexture);
            } else if (ball.isSolid()) {
                ball.physics.setTexture(ballTexture2);
            }
        }
        // Ball 8 is given its own texture after the loop, overriding whatever the loop assigned to
        // it.
        BallRenderer.findBallByColor(8).physics.setTexture(BallRenderer.getBallTexture(8));
        ArrayList<Ball> renderBalls = BallRenderer.getRenderBalls();
        for (int i2 = 0; i2 < renderBalls.size(); i2++) {
            Ball ball = renderBalls.get(i2);
            if (ball.isCueBall()) {
                ball.physics.setTexture(ballTexture);
            } else if (ball.isSolid()) {
                ball.physics.setTexture(ballTexture2);
            }
        }
        // This requires the render list to hold at least nine balls.
        renderBalls.get(8).physics.setTexture(BallRenderer.getBallTexture(renderBalls.get(8).getColor()));
    }

    private void resetTextures() {
        // Colours 1 to 15 are restored. Colour 0 is not touched by this loop.
        for (int i = 1; i < 16; i++) {
            BallRenderer.findBallByColor(i).physics.setTexture(BallRenderer.getBallTexture(i));
        }
        ArrayList<Ball> renderBalls = BallRenderer.getRenderBalls();
        for (int i2 = 0; i2 < renderBalls.size(); i2++) {
            renderBalls.get(i2).physics.setTexture(BallRenderer.getBallTexture(renderBalls.get(i2).getColor()));
        }
    }

    private void deactivateBalls() {
        for (int i = 0; i < BallRenderer.getAllBalls().size(); i++) {
            Ball ball = BallRenderer.findBallByColor(i);
            ball.setActive(false);
            // State 3 marks a ball as inactive. The activate methods set state 0 and collider
            // group 2.
            ball.state = 3;
        }
    }

    private void activateBalls() {
        for (int i = 0; i < 16; i++) {
            Ball ball = BallRenderer.findBallByColor(i);
            ball.setActive(true);
            ball.state = 0;
            ball.listener.getCollider().setGroup(2);
            BallRenderer.markResting(ball);
        }
    }

    private void activateFirstTen() {
        for (int i = 0; i < 10; i++) {
            Ball ball = BallRenderer.findBallByColor(i);
            ball.setActive(true);
            ball.state = 0;
            ball.listener.getCollider().setGroup(2);
            BallRenderer.markResting(ball);
        }
    }

    private void activateFirstFour() {
        for (int i = 0; i < 4; i++) {
            Ball ball = BallRenderer.findBallByColor(i);
            ball.setActive(true);
            ball.state = 0;
            ball.listener.getCollider().setGroup(2);
            BallRenderer.markResting(ball);
        }
    }

    private void jitterBalls() {
        for (int i = 0; i < 16; i++) {
            Ball ball = BallRenderer.findBallByColor(i);
            // Colours 7 and 15 keep their exact positions and are not reactivated here.
            if (!(ball.getColor() == 7 || ball.getColor() == 15)) {
                ball.setActive(true);
                ball.state = 0;
                ball.listener.getCollider().setGroup(2);
                // f is 1.5% of massScale. For example, massScale 1 gives offsets in ±0.015 on each
                // axis.
                float f = ((PhysicsTuning.massScale * 1.03f) - PhysicsTuning.massScale) / 2.0f;
                ball.setPosition(ball.position.x + MathUtils.randomFloat(-f, f), ball.position.y + MathUtils.randomFloat(-f, f), ball.position.z);
                BallRenderer.markResting(ball);
            }
        }
    }

    private void resetAllBalls() {
        // The ball count is read once, before the loop.
        int size = BallRenderer.getAllBalls().size();
        for (int i = 0; i < size; i++) {
            BallRenderer.findBallByColor(i).resetHitCount();
        }
    }

    /**
     * Every paired per-side field is exchanged, so the "my" fields always describe the side whose
     * turn it is.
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
        // The two pinned balls rotate only when firstBubble's colour still resolves to a ball. The
        // looked-up ball becomes pinnedTileB.
        if (firstBubble != null) {
            Ball found = BallRenderer.findBallByColor(firstBubble.getColor());
            if (found != null) {
                firstBubble = pinnedTileB;
                pinnedTileB = found;
                setActiveBubble(firstBubble);
            }
        }
        // The aim pointers swap too, so gauge always belongs to the current side.
        AimPointer aimPointer = this.gauge;
        this.gauge = this.rightSlot;
        this.rightSlot = aimPointer;
    }

    private void shuffleBalls() {
        // The ball object is fetched before the swap, so fallbackPoint records where colour 9 ends
        // up after trading places with colour 5.
        Ball ball = BallRenderer.findBallByColor(9);
        swapPositions(BallRenderer.findBallByColor(9), BallRenderer.findBallByColor(5));
        this.fallbackPoint.set(ball.position.x, ball.position.y, ball.position.z);
        // Positions of colours 3 to 8 are shuffled downward, each swapped with a random index from
        // randomInt(2, i - 1).
        for (int i = 8; i > 2; i--) {
            int randomInt;
            do {
                randomInt = MathUtils.randomInt(2, i - 1);
            } while (BallRenderer.findBallByColor(randomInt).equals(BallRenderer.findBallByColor(1)) || BallRenderer.findBallByColor(randomInt).equals(BallRenderer.findBallByColor(9)));
            swapPositions(BallRenderer.findBallByColor(i), BallRenderer.findBallByColor(randomInt));
        }
    }
}
