package com.solsatra.android.GAND.gameplay;

import com.solsatra.android.GAND.core.GameEvents;
import com.solsatra.android.GAND.gameplay.script.MissionScript;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.match.session.GameStateManager;
import com.solsatra.android.GAND.match.session.SessionEvent;
import com.solsatra.android.GAND.match.state.OnlineMatchState;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.physics.Collider;
import com.solsatra.android.GAND.physics.PhysicsTuning;
import com.solsatra.android.GAND.physics.SphereShape;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.screens.DialogHelper;
import com.solsatra.android.GAND.ui.screens.ItemListDialog;
import com.solsatra.android.GAND.ui.screens.ModeSelectLayer;
import com.solsatra.android.GAND.ui.screens.StatsScreen3;
import com.solsatra.android.GAND.ui.screens.TipsScreen;

import java.util.ArrayList;
import java.util.LinkedList;

public class Agent {
    public static Scene currentScene;
    public static Body primaryEgg;
    public static Body secondaryEgg;
    public static Body primaryTarget;
    private static LinkedList<Body> activeBalls = new LinkedList<>();
    private static ArrayList<Body> activeBalls2 = new ArrayList<>();
    public boolean isHost;
    public Gauge gauge;
    private MissionScript mapData;
    private int rowCount;
    private int colCount;
    private int cellSize;
    public Body aimBubble;
    public Body lastUnit;
    public int timeLimit = 150000;
    public int bonusPoints = 10000;
    public int hurryTime = 30000;
    public int baseScore = 100;
    public int faultCost = 550;
    public int comboLevel = 1;
    public int levelProgress = 10;
    public int bonusSteps = 1;
    public int bonusLimit = 2;
    public int chainCount = 0;
    public int actionCounter = 0;
    private Vector3 initPointA = new Vector3();
    private Vector3 initPointB = new Vector3();
    private Vector3 initPointC = new Vector3();
    private Vector2 offset = new Vector2();
    private Vector3 initPointD = new Vector3();
    private Vector3 area1 = new Vector3();
    private Vector3 area2 = new Vector3();
    private Vector3 area4 = new Vector3();
    private Vector3 area3 = new Vector3();
    private Vector3 aimOrigin = new Vector3();
    private int energyLeft = 40000;
    private boolean isSelecting = false;
    private boolean dialogShown = false;
    public boolean canPlace = false;
    public boolean endTurnPending = false;
    public int slotColor = -1;
    public int rightSlotColor = -1;
    public boolean canFire = false;
    public boolean isOver = false;
    public boolean isWon = false;
    public boolean hasBonusBall = false;
    public boolean roundFinished = false;
    public boolean groupRemoved = false;
    public int leftState = 0;
    public int rightState = 0;
    public NetSession network = null;
    public ArrayList<Body> slotA = new ArrayList<>();
    public ArrayList<Body> slotB = new ArrayList<>();
    public ArrayList<Body> slotC = new ArrayList<>();
    public ArrayList<Body> slotD = new ArrayList<>();
    public int shotCounter = 0;
    public int turnCounter = 0;
    public int actionCount = 0;
    public int color8Count = 0;
    public ArrayList<Body> deployedUnits = new ArrayList<>();
    public ArrayList<Body> opponentList = new ArrayList<>();
    public Vector3 fallbackPoint = new Vector3();
    private Vector3 startPointA = new Vector3();
    private Vector3 startPointB = new Vector3();
    private int roundNumber = 1;
    public int pendingDrop = -1;

    /**
     * Both layer casts run before the switch, so every event, including unknown ones, needs layers
     * 39 and 76 to be of these types or null, or the cast throws.
     */
    public void runModeEvent(int modeEvent) {
        ItemListDialog itemDialog = (ItemListDialog) LayerManager.getLayer(39);
        StatsScreen3 statsScreen = (StatsScreen3) LayerManager.getLayer(76);
        switch (modeEvent) {
            // Events 0 to 5 only open the tips screen, and only in an online match; offline they
            // do nothing.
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
                // The layer is added and activated before bind, so the dialog is already on the
                // stack when it gets its entry and ruleset.
                LayerManager.addLayer(itemDialog);
                LayerManager.activateLayerByIndex(39);
                itemDialog.bind(ManagerHolder.getProvider().resolveEntry(OnlineMatchState.getInstance().getMapRow(), OnlineMatchState.getInstance().getMapCol(), OnlineMatchState.getInstance().getMapIndex()),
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

    /**
     * Common reset runs first, in this order, for every mode; the switch then builds the mode on
     * top of the cleared level, session and counters.
     */
    public void startMode(int mode) {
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
        // Sound flags are cleared per start so each mode can play these cues again.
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
                setupGrid();
                spawnStartBalls();
                this.primaryEgg = BubbleBoard.findBallByColor(0);
                this.secondaryEgg = BubbleBoard.findBallByColor(0);
                this.primaryTarget = this.primaryEgg;
                this.slotColor = -1;
                this.rightSlotColor = -1;
                launchBall(1, 0);
                finishLaunch();
                this.aimBubble = null;
                resetTimeLimit();
                Agent.currentScene = LevelManager.getGuideA();
                this.gauge.setPosition(BubbleBoard.planeToWorld(getTargetPiece().velocity));
                // 1.5707964f is π/2 as a float; most modes share this rotation, and mode 6 takes
                // its rotation from the ruleset instead.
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
                setupAltBoard();
                setupTargets();
                this.primaryEgg = BubbleBoard.findBallByColor(0);
                this.secondaryEgg = BubbleBoard.findBallByColor(0);
                this.primaryTarget = this.primaryEgg;
                this.slotColor = -1;
                this.rightSlotColor = -1;
                launchBall(1, 0);
                finishLaunch();
                this.aimBubble = null;
                resetTimeLimit();
                Agent.currentScene = LevelManager.getGuideC();
                this.gauge.setPosition(BubbleBoard.planeToWorld(getTargetPiece().velocity));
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
                setupChallenge();
                spawnStartBalls();
                this.primaryEgg = BubbleBoard.findBallByColor(0);
                this.secondaryEgg = BubbleBoard.findBallByColor(0);
                this.primaryTarget = this.primaryEgg;
                this.slotColor = -1;
                this.rightSlotColor = -1;
                launchBall(1, 0);
                prepareAim();
                // Only mode 2 picks an aim bubble; the ball list is cleared first so the aim
                // bubble is the only registered ball.
                this.aimBubble = BubbleBoard.findBallByColor(1);
                Body.getBalls().clear();
                this.aimBubble.setAnimationX();
                Body.register(this.aimBubble);
                resetTimeLimit();
                Agent.currentScene = LevelManager.getGuideA();
                this.gauge.setPosition(BubbleBoard.planeToWorld(getTargetPiece().velocity));
                this.gauge.setRotation(1.5707964f);
                deactivateAll();
                break;
            case 3:
                this.canFire = true;
                LevelManager.loadLevel(1);
                refreshAllUnits();
                setupOpponents();
                spawnStartBalls();
                this.primaryEgg = BubbleBoard.findBallByColor(0);
                this.secondaryEgg = BubbleBoard.findBallByColor(0);
                this.primaryTarget = this.primaryEgg;
                this.slotColor = -1;
                this.rightSlotColor = -1;
                launchBall(1, 0);
                prepareSpecial();
                this.aimBubble = null;
                resetTimeLimit();
                Agent.currentScene = LevelManager.getGuideA();
                this.gauge.setPosition(BubbleBoard.planeToWorld(getTargetPiece().velocity));
                this.gauge.setRotation(1.5707964f);
                // Host and guest pass the same two targets in swapped order.
                if (this.isHost) {
                    updateTargets(1, 0);
                } else {
                    updateTargets(0, 1);
                }
                clearMatched();
                break;
            case 4: {
                // Mode 4 starts with firing off and uses level 2, whose cell rows 0 and 1 give the
                // two eggs' screen positions from columns 2 and 3.
                this.canFire = false;
                LevelManager.loadLevel(2);
                refreshAllUnits();
                setupTargets();
                setupBoard();
                this.primaryEgg = BubbleBoard.findBallByColor(0);
                this.secondaryEgg = BubbleBoard.findBallByColor(8);
                this.primaryTarget = this.primaryEgg;
                Vector3 spot1 = BubbleBoard.screenToHud(LevelManager.getCell(2, 0, 2), LevelManager.getCell(2, 0, 3));
                this.primaryEgg.setPositionVector(spot1);
                this.primaryEgg.setActive(true);
                // Only x and y are kept; z is forced to 0 so the start point lies on the board
                // plane.
                this.startPointA.set(spot1.x, spot1.y, 0.0f);
                Vector3 spot2 = BubbleBoard.screenToHud(LevelManager.getCell(2, 1, 2), LevelManager.getCell(2, 1, 3));
                this.secondaryEgg.setPositionVector(spot2);
                this.secondaryEgg.setActive(true);
                this.startPointB.set(spot2.x, spot2.y, 0.0f);
                applyStartPoint(this.startPointA);
                this.slotColor = -1;
                this.rightSlotColor = -1;
                this.aimBubble = null;
                resetTimeLimit();
                Agent.currentScene = null;
                this.gauge.setPosition(BubbleBoard.planeToWorld(getTargetPiece().velocity));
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
                setupGrid();
                spawnStartBalls();
                this.primaryEgg = BubbleBoard.findBallByColor(0);
                this.secondaryEgg = BubbleBoard.findBallByColor(0);
                this.primaryTarget = this.primaryEgg;
                this.slotColor = -1;
                this.rightSlotColor = -1;
                // Counters are cleared before the first launch so that launch is counted from
                // zero.
                clearCounters();
                launchBall(1, 0);
                finishLaunch();
                this.aimBubble = null;
                resetTimeLimit();
                Agent.currentScene = LevelManager.getGuideA();
                this.gauge.setPosition(BubbleBoard.planeToWorld(getTargetPiece().velocity));
                this.gauge.setRotation(1.5707964f);
                // Both side states start at -2 in this mode only; the other modes leave them as
                // they were.
                this.leftState = -2;
                this.rightState = -2;
                deactivateAll();
                break;
            case 6:
                this.canFire = false;
                this.primaryEgg = BubbleBoard.findBallByColor(0);
                this.secondaryEgg = BubbleBoard.findBallByColor(0);
                this.primaryTarget = this.primaryEgg;
                this.slotColor = -1;
                this.rightSlotColor = -1;
                this.isSelecting = false;
                this.dialogShown = false;
                Agent.currentScene = null;
                // Mode 6 loads no level; the grid size comes from the match scores, and a new
                // MissionScript is built each start.
                this.rowCount = OnlineMatchState.getInstance().getScoreA();
                this.colCount = OnlineMatchState.getInstance().getScoreB();
                this.cellSize = OnlineMatchState.getInstance().getScoreC();
                this.mapData = null;
                this.mapData = new MissionScript(this.rowCount, this.colCount, this.cellSize);
                this.gauge.setRotation(OnlineMatchState.getInstance().getRuleset().getRotation(OnlineMatchState.getInstance().getRulesetLevel()));
                this.gauge.setPosition(BubbleBoard.planeToWorld(getTargetPiece().velocity));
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
                setupGrid();
                spawnStartBalls();
                this.primaryEgg = BubbleBoard.findBallByColor(0);
                this.secondaryEgg = BubbleBoard.findBallByColor(0);
                this.primaryTarget = this.primaryEgg;
                this.slotColor = -1;
                this.rightSlotColor = -1;
                launchBall(1, 0);
                finishLaunch();
                this.aimBubble = null;
                // This 1 is overwritten below by the mission value; it only holds until then.
                this.comboLevel = 1;
                this.actionCount = 0;
                Agent.currentScene = null;
                this.gauge.setPosition(BubbleBoard.planeToWorld(getTargetPiece().velocity));
                this.gauge.setRotation(1.5707964f);
                deactivateAll();
                MissionSlot mission = OnlineMatchState.getInstance().getRuleset();
                int missionIndex = OnlineMatchState.getInstance().getRulesetLevel();
                // Mission values are in seconds and stored in milliseconds, e.g. 90 becomes 90000.
                this.timeLimit = mission.getIntC(missionIndex) * 1000;
                this.bonusPoints = mission.getIntD(missionIndex) * 1000;
                this.hurryTime = mission.getIntE(missionIndex) * 1000;
                this.baseScore = mission.getIntF(missionIndex);
                this.faultCost = mission.getIntG(missionIndex);
                this.comboLevel = mission.getIntH(missionIndex);
                startTimers();
                // The budget is set after the timers start so the new limit is what the running
                // timers see.
                setTimeBudget(this.timeLimit);
                ButtonWidget activateButton = LayerManager.getLayer(11).getButton(31);
                activateButton.setVisible(false);
                activateButton.setFrames(11, 0);
                break;
            case 8:
                this.canFire = true;
                LevelManager.loadLevel(1);
                refreshAllUnits();
                setupGrid();
                spawnStartBalls();
                this.primaryEgg = BubbleBoard.findBallByColor(0);
                this.secondaryEgg = BubbleBoard.findBallByColor(0);
                this.primaryTarget = this.primaryEgg;
                this.slotColor = -1;
                this.rightSlotColor = -1;
                launchBall(1, 0);
                finishLaunch();
                this.aimBubble = null;
                resetTimeLimit();
                // levelProgress is set to 10 here and then replaced by the mission's value below.
                this.levelProgress = 10;
                this.chainCount = 0;
                this.actionCount = 0;
                Agent.currentScene = null;
                this.gauge.setPosition(BubbleBoard.planeToWorld(getTargetPiece().velocity));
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
                spawnStartBalls();
                Body egg = BubbleBoard.findBallByColor(0);
                // All three references point to the same egg in this mode.
                this.primaryEgg = egg;
                this.secondaryEgg = egg;
                this.primaryTarget = egg;
                Vector3 spot1 = BubbleBoard.screenToHud(LevelManager.getCell(127, 1, 2), LevelManager.getCell(127, 1, 3));
                this.primaryEgg.setPositionVector(spot1);
                Vector3 spot2 = BubbleBoard.screenToHud(LevelManager.getCell(127, 0, 2), LevelManager.getCell(127, 0, 3));
                // The color 8 ball takes row 0's cell while the egg takes row 1's.
                BubbleBoard.findBallByColor(8).setPositionVector(spot2);
                this.gauge.setRotation(1.5707964f);
                updateTargets(1, 0);
                deactivateAll();
                // Slot colors must be set before activateSelected, which runs with them.
                this.slotColor = 2;
                this.rightSlotColor = 2;
                activateSelected();
                Agent.currentScene = null;
                this.aimBubble = null;
                resetTimeLimit();
                ButtonWidget activateButton2 = LayerManager.getLayer(11).getButton(31);
                activateButton2.setVisible(false);
                activateButton2.setFrames(11, 0);
                break;
            }
            default:
                break;
        }
        // Posted after every start, including an unknown mode that set nothing up.
        GameEvents.post(3);
    }

    /**
     * Clears the first ball from index 1 up whose index equals tag, then drops shadows of that
     * ball's color; index 0 is never examined. The flag is set even when nothing matches.
     */
    public void removeColorGroup(int tag) {
        this.groupRemoved = true;
        int numOfBalls = BubbleBoard.getAllBalls().size();
        // Loop indices are used as colors, so colors are expected to run from 0 to size minus one.
        for (int i = 1; i < numOfBalls; i++) {
            Body body = BubbleBoard.findBallByColor(i);
            if (body.getIndex() == tag) {
                respawn(body, this.fallbackPoint);
                for (int j = 0; j < BubbleBoard.getStripeShadows().size(); j++) {
                    if (((Body) BubbleBoard.getStripeShadows().get(j)).getColor() == body.getColor()) {
                        BubbleBoard.getStripeShadows().remove(j);
                    }
                }
                BubbleBoard.getStripeShadows().trimToSize();
                for (int j2 = 0; j2 < BubbleBoard.getSolidShadows().size(); j2++) {
                    if (((Body) BubbleBoard.getSolidShadows().get(j2)).getColor() == body.getColor()) {
                        BubbleBoard.getSolidShadows().remove(j2);
                    }
                }
                BubbleBoard.getSolidShadows().trimToSize();
                // Only one ball is handled per call.
                return;
            }
        }
    }

    public void setPendingDrop(int column) {
        this.pendingDrop = column;
    }

    public void setTimeBudget(int millis) {
        this.energyLeft = millis;
        // Deducts nothing and passes no session event; it only runs deductEnergy once with the new
        // budget.
        deductEnergy(0, (SessionEvent) null);
    }

    public void addOffset(Vector2 vel) {
        this.offset.set(vel.scale(PhysicsTuning.smallScale));
    }

    // Pushes the ball sideways until it no longer overlaps any resting ball.
    public void spreadApart(Body agent) {
        int numberOfUnits = BubbleBoard.getAllBalls().size();
        for (int i = 0; i < numberOfUnits; i++) {
            Body body = BubbleBoard.findBallByColor(i);
            // Only resting balls (state 0) other than the moving one count as obstacles.
            if (!body.equals(agent) && body.state == 0 && Collider.overlapSpheres((SphereShape) agent.listener.getShape(), (SphereShape) body.listener.getShape())) {
                // With massScale m: diff = 0.05m and push = 2.1m + 0.025m = 2.125m; for m = 10 the
                // push is 21.25.
                float diff = (PhysicsTuning.massScale * 1.05f) - PhysicsTuning.massScale;
                float push = (PhysicsTuning.massScale * 1.05f * 2.0f) + (diff / 2.0f);
                // The target piece is pushed to the left of the ball it hits, every other ball to
                // the right.
                if (agent.equals(getTargetPiece())) {
                    agent.velocity.x = body.velocity.x - push;
                } else {
                    agent.velocity.x = body.velocity.x + push;
                }
                // After each move the scan starts over, since the new position can overlap a ball
                // already checked.
                spreadApart(agent);
            }
        }
    }

    /**
     * Bubbles are queued only while placing is allowed, and each body at most once, compared with
     * equals.
     */
    public void queueBubble(Body b) {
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

    /**
     * Only the first call runs until canPlace is cleared elsewhere; later calls keep the first
     * shot's unit and hit count.
     */
    public void beginShot(Body agent) {
        if (!this.canPlace) {
            this.canPlace = true;
            this.lastUnit = agent;
            this.actionCounter = getTargetPiece().getHitCount();
            // The shot timer and pending end of turn apply on the host or in any game mode other
            // than 0.
            if (this.isHost || OnlineMatchState.getInstance().getGameMode() != 0) {
                startShotTimer();
                // A turn end is pending only when the target piece already has hits.
                if (this.actionCounter > 0) {
                    this.endTurnPending = true;
                }
            }
            // Elapsed time is reset on every first call, host or not.
            GameStateManager.getInstance().elapsedTime = 0L;
        }
    }

    /**
     * State 1 is set on every call; the ball is deactivated and pooled in the shared static list
     * only when activeBalls2 does not hold it.
     */
    public void recycle(Body removeThis) {
        removeThis.resetState();
        removeThis.state = 1;
        if (!activeBalls2.contains(removeThis) && !activeBalls2.contains(removeThis)) {
            removeThis.setActive(false);
            activeBalls.add(removeThis);
        }
    }

    public void addSpawnPoint(Vector3 value) {
        this.initPointA.set(value);
    }

    public void showWarningMessage(Body b) {
        // Game type 6 reports rule 158 on every peer, before and apart from the dialog check.
        if (OnlineMatchState.getInstance().getGameType() == 6) {
            onRuleResult(158, b, null);
        }
        // The dialog shows on the host or in any mode other than 0, but only the host sends the
        // counter, so network must be set whenever isHost is true.
        if (this.isHost || OnlineMatchState.getInstance().getGameMode() != 0) {
            DialogHelper.showDialogFirst(Strings.getString(2080), null, null, 106);
            if (this.isHost) {
                this.network.sendCounter((short) 5, 1);
            }
        }
    }

    public void setSnapArea(Vector3 worldOrigin) {
        // The area setters keep the caller's vector object, so later changes to it by the caller
        // show here.
        this.area1 = worldOrigin;
    }

    public void showCountMessage(Body b) {
        if (this.isHost || OnlineMatchState.getInstance().getGameMode() != 0) {
            // The # in string 2081 is replaced with the current color 8 count.
            DialogHelper.showDialogFirst(Strings.fillPlaceholder(Strings.getString(2081), '#', Strings.intToText(this.color8Count)), null, null, 106);
            if (this.isHost) {
                this.network.sendCounter((short) 4, 1);
            }
        }
    }

    public void setDropArea(Vector3 targetBoard) {
        this.area2 = targetBoard;
    }

    public void showAlertMessage(Body b) {
        if (this.isHost || OnlineMatchState.getInstance().getGameMode() != 0) {
            DialogHelper.showDialogFirst(Strings.getString(2083), null, null, 106);
            if (this.isHost) {
                this.network.sendCounter((short) 3, 1);
            }
        }
    }

    public void setWallArea(Vector3 worldDirection) {
        this.area3 = worldDirection;
    }

    public void showNoticeMessage(Body b) {
        if (this.isHost || OnlineMatchState.getInstance().getGameMode() != 0) {
            DialogHelper.showDialogFirst(Strings.getString(2084), null, null, 106);
            if (this.isHost) {
                this.network.sendCounter((short) 8, 1);
            }
        }
    }

    public void setCeilingArea(Vector3 alignedUp) {
        this.area4 = alignedUp;
    }

    public void retire(Body b) {
        recycle(b);
    }

    public void setAimOrigin(Vector3 worldNormal) {
        this.aimOrigin = worldNormal;
    }

    /**
     * Needs aimBubble set; only mode 2 gives it a value. When b is the aim bubble, the first
     * resting ball among colors 2 to 10 becomes the new one.
     */
    public void advanceAimBubble(Body b) {
        if (this.aimBubble.equals(b)) {
            for (int i = 0; i < 9; i++) {
                Body body = BubbleBoard.findBallByColor(i + 2);
                if (body.state == 0) {
                    this.aimBubble = body;
                    // The list is cleared so the new aim bubble is the only registered ball; if
                    // none of those balls rests, the aim bubble stays b.
                    Body.getBalls().clear();
                    this.aimBubble.setAnimationX();
                    Body.register(this.aimBubble);
                    return;
                }
            }
        }
    }

    public void addSideWall(Vector3 value) {
        this.initPointB.set(value);
    }

    /**
     * Adds the first render ball whose tag equals the bubble's to the cue shadows; nothing happens
     * when none matches, and a repeat call adds it again.
     */
    public void stageMatch(Body bubble) {
        int i = 0;
        while (true) {
            if (i >= BubbleBoard.getRenderBalls().size()) {
                return;
            }
            Body bubblesRef = (Body) BubbleBoard.getRenderBalls().get(i);
            // Tags are compared with equals, so render balls need a non-null tag.
            if (!bubblesRef.tag.equals(bubble.tag)) {
                i++;
            } else {
                BubbleBoard.getCueShadows().add(bubblesRef);
                return;
            }
        }
    }

    public void addBoundsB(Vector3 value) {
        this.initPointC.set(value);
    }

    /**
     * Same lookup as stageMatch, feeding the stripe shadows.
     */
    public void stageFall(Body bubble) {
        int i = 0;
        while (true) {
            if (i >= BubbleBoard.getRenderBalls().size()) {
                return;
            }
            Body bubblesRef = (Body) BubbleBoard.getRenderBalls().get(i);
            if (!bubblesRef.tag.equals(bubble.tag)) {
                i++;
            } else {
                BubbleBoard.getStripeShadows().add(bubblesRef);
                return;
            }
        }
    }

    public void addBoundsC(Vector3 value) {
        this.initPointD.set(value);
    }

    /**
     * Same lookup as stageMatch, feeding the solid shadows.
     */
    public void stagePop(Body bubble) {
        int i = 0;
        while (true) {
            if (i >= BubbleBoard.getRenderBalls().size()) {
                return;
            }
            Body bubblesRef = (Body) BubbleBoard.getRenderBalls().get(i);
            if (!bubblesRef.tag.equals(bubble.tag)) {
                i++;
            } else {
                BubbleBoard.getSolidShadows().add(bubblesRef);
                return;
            }
        }
    }

    public void unstagePop(Body bubble) {
        // Searches the cue shadows that stageMatch fills, from the end, so the last matching entry
        // is the one removed, by its index.
        for (int i = BubbleBoard.getCueShadows().size() - 1; i >= 0; i--) {
            if (((Body) BubbleBoard.getCueShadows().get(i)).tag.equals(bubble.tag)) {
                removeSlot(i);
                return;
            }
        }
    }
}
