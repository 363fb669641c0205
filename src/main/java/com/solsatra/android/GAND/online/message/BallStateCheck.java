/*
 * Carries one end-of-turn snapshot of every ball's position and state between the two players of
 * an online match, and reconciles the local table with it. The sender builds it through the full
 * constructor, which records the shot counter, fills an 18-slot array indexed by ball colour and
 * takes the next send id. The receiver fills a blank instance with fromJson and waits for isReady.
 * process then compares each received ball with the local one, corrects any mismatch and reports
 * the differences. It then applies the turn flags and moves the expected id on by one.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.state.ControlPanelScene;
import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.state.PauseState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.screens.DialogQueue;
import com.solsatra.gllib.GLLib;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BallStateCheck extends NetMessage {

    /**
     * Selects the scene guide set at the end of processEndOfTurn: -1 clears it, 0 to 2 pick a
     * guide, and any other value leaves the current scene as it is.
     */
    private int pendingAction;
    private boolean passTurn;
    private boolean resetRound;
    private boolean showEndScreen;
    private boolean enablePowerOff;
    private boolean refreshBoard;
    private boolean refillBonus;
    private boolean resetBoard;
    /**
     * The four counters below are copied into Arena fields whose names differ from theirs: score
     * becomes myMisses, sunkCount becomes moveCount and foulStreak becomes faultCount.
     */
    private int shotCount;
    private int score;
    private int sunkCount;
    private int foulStreak;
    /**
     * Slot i normally holds the ball whose getColor2() is i; a slot is null when no ball was
     * loaded there.
     */
    private BallState[] balls;
    /**
     * Sequence id that isReady matches against the expected id; processing sets the expected id to
     * this plus one.
     */
    private int turnId;
    /**
     * Scratch vector reused for the respawn position, so each respawn needs no new allocation.
     */
    private Vector3 vector = new Vector3();
    /**
     * Shot counter at the moment the snapshot was taken; checkStates compares it with the
     * receiver's own counter.
     */
    private int ticks;

    public BallStateCheck(int pendingAction, boolean passTurn, boolean resetRound, boolean showEndScreen, boolean enablePowerOff, boolean refreshBoard, boolean refillBonus, boolean resetBoard) {
        // Convenience form that sends all four counters as zero.
        this(pendingAction, passTurn, resetRound, showEndScreen, enablePowerOff, refreshBoard, refillBonus, resetBoard, 0, 0, 0, 0);
    }

    public BallStateCheck(int pendingAction, boolean passTurn, boolean resetRound, boolean showEndScreen, boolean enablePowerOff, boolean refreshBoard, boolean refillBonus, boolean resetBoard, int shotCount, int score, int sunkCount, int foulStreak) {
        super(BALL_STATE_CHECK);
        this.pendingAction = pendingAction;
        this.passTurn = passTurn;
        this.resetRound = resetRound;
        this.showEndScreen = showEndScreen;
        this.enablePowerOff = enablePowerOff;
        this.refreshBoard = refreshBoard;
        this.refillBonus = refillBonus;
        this.resetBoard = resetBoard;
        this.shotCount = shotCount;
        this.score = score;
        this.sunkCount = sunkCount;
        this.foulStreak = foulStreak;
        // The snapshot is taken here, so the caller must build the message only once the local
        // balls hold their final end-of-turn positions.
        ticks = OnlineMatchState.getInstance().getShotCounter();
        this.balls = new BallState[18];
        loadBalls(BallRenderer.getAllBalls());
        this.turnId = NetMessage.takeSendId(BALL_STATE_CHECK);
        MatchLogger.logState(turnId, true);
    }

    /**
     * Blank instance for the receiving side: balls gets its slots, and every other field stays at
     * its default until fromJson runs.
     */
    public BallStateCheck() {
        super(BALL_STATE_CHECK);
        balls = new BallState[18];
    }

    public static NetMessage create() {
        return new BallStateCheck();
    }

    /**
     * Compares one snapshot ball with the first local ball of the same colour. It returns null
     * when they match, or when no local ball can be paired. Otherwise it returns a BallDiff and
     * corrects the local ball in one of two ways. When both sides share a state other than 1, 2 or
     * 3, only the position is overwritten. Otherwise, for any ball number but 0, the remote state
     * is replayed through Arena. Either way, the mismatch is also appended to sb.
     */
    private BallDiff matchBall(BallState p, ArrayList<Ball> balls, StringBuilder sb) {
        for (int i = 0; i < balls.size(); i++) {
            Ball ball = balls.get(i);
            if (ball.getColor2() == p.number) {
                // The ball's velocity x and y are the values compared with the snapshot's posX and
                // posY, and they are also what gets overwritten below.
                float ballX = ball.velocity.x;
                float ballY = ball.velocity.y;
                int ballState = ball.state;
                int ballIndex = ball.getIndex();
                if (p.matches(ballX, ballY, ballState, ballIndex)) {
                    return null;
                }
                // Raw float bits are logged so that differences too small to show in decimal
                // output can still be seen.
                MiscUtils.logTagged("ONLINE-STATECMP", "PositionX: " + Float.floatToIntBits(ballX) + " / " + Float.floatToIntBits(p.posX));
                MiscUtils.logTagged("ONLINE-STATECMP", "PositionY: " + Float.floatToIntBits(ballY) + " / " + Float.floatToIntBits(p.posY));
                MiscUtils.logTagged("ONLINE-STATECMP", "State: " + ball.state + " / " + p.state);

                sb.append("\nBall: " + ball.getColor2());
                sb.append("PositionX: " + MathUtils.abs(ballX - p.posX));
                sb.append("PositionY: " + MathUtils.abs(ballY - p.posY));
                sb.append("State: " + ball.state + " / " + p.state);

                BallDiff ret = new BallDiff(ball.getColor2(), p.state, ball.state, p.posX, p.posY, ballX, ballY);

                // Same state, outside states 1 to 3: copying the remote position is enough, and no
                // Arena call is needed.
                if (p.state == ball.state && ball.state != 1 && ball.state != 2 && ball.state != 3) {
                    ball.velocity.x = p.posX;
                    ball.velocity.y = p.posY;
                    ball.state = p.state;
                    return ret;
                } else if (p.number != 0) {
                    switch (p.state) {
                        case 0:
                            vector.set(p.posX, p.posY, 0f);
                            // Remote state 0: the ball is put back on the table at the sender's
                            // position.
                            Arena.getInstance().respawn(ball, vector);
                            break;

                        case 1:
                            Arena.getInstance().recycle(ball);
                            break;

                        case 2:
                            ball.state = 2;
                            break;

                        case 3:
                            ball.setActive(false);
                            ball.state = 3;
                            // Remote state 3: the ball is deactivated and parked at the plane
                            // point under screen coordinate (0, 0).
                            ball.velocity.set(BallRenderer.screenToPlane(0f, 0f));
                            break;
                    }
                    return ret;
                }
            }
        }
        MiscUtils.logTagged("ONLINE-STATECMP", "Could not find a valid pair for: " + p.number);
        return null;
    }

    /**
     * Reports whether the first local ball of this colour drifted out of tolerance. It returns
     * false for ball number 0, when both states are non-zero, when isNear accepts the pair, or
     * when no ball of that colour exists.
     */
    private boolean isBallOutOfSync(BallState p, ArrayList<Ball> balls) {
        for (int i = 0; i < balls.size(); i++) {
            Ball ball = balls.get(i);
            if (ball.getColor2() == p.number) {
                float ballX = ball.velocity.x;
                float ballY = ball.velocity.y;
                int ballState = ball.state;
                int ballIndex = ball.getIndex();
                if (p.number == 0 || ballState != 0 && p.state != 0 || p.isNear(ballX, ballY, ballState, ballIndex)) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike isBallOutOfSync, this scans every local ball of the colour and not only the first,
     * taking the largest distanceTo among those that fail the same tolerance test; it returns 0
     * when none fail.
     */
    private float maxBallDeviation(BallState p, ArrayList<Ball> balls) {
        float maxDeviation = 0f;
        for (int i = 0; i < balls.size(); i++) {
            Ball ball = balls.get(i);
            if (ball.getColor2() == p.number) {
                float ballX = ball.velocity.x;
                float ballY = ball.velocity.y;
                int ballState = ball.state;
                int ballIndex = ball.getIndex();
                if (p.number == 0 || ballState != 0 && p.state != 0 || p.isNear(ballX, ballY, ballState, ballIndex)) {
                    continue;
                }
                float ballDev = p.distanceTo(ballX, ballY, ballState, ballIndex);
                if (ballDev > maxDeviation) {
                    maxDeviation = ballDev;
                }
            }
        }
        return maxDeviation;
    }

    /**
     * Same filter as maxBallDeviation, but it adds the distances up. For example, two failing
     * balls at 0.5 and 1.5 give 2.0.
     */
    private float sumBallDeviation(BallState p, ArrayList<Ball> balls) {
        float sumDeviation = 0f;
        for (int i = 0; i < balls.size(); i++) {
            Ball ball = balls.get(i);
            if (ball.getColor2() == p.number) {
                float ballX = ball.velocity.x;
                float ballY = ball.velocity.y;
                int ballState = ball.state;
                int ballIndex = ball.getIndex();
                if (p.number == 0 || ballState != 0 && p.state != 0 || p.isNear(ballX, ballY, ballState, ballIndex)) {
                    continue;
                }
                sumDeviation += p.distanceTo(ballX, ballY, ballState, ballIndex);
            }
        }
        return sumDeviation;
    }

    /**
     * The ball's colour is used directly as its slot, so it must lie within the 18 slots.
     */
    private void loadBall(Ball b) {
        int color = b.getColor2();
        int index = color;
        // Find an available index in the balls array.
        if (balls[index] != null) {
            int endIndex = index;
            int i = index + 1;
            while (balls[i] != null && i != endIndex) {
                i++;
            }
            index = i;
        }
        // If the slot is still occupied, the ball is not stored, so it is left out of the message.
        if (balls[index] != null) {
            MiscUtils.logTagged("ONLINE-STATECMP", "ERROR: CheckStateBalls, loading ball error for ball with number " + color);
        } else {
            balls[index] = BallState.fromBall(b);
        }
    }

    /**
     * Only the first 16 entries of the list are snapshotted, so the list must hold at least 16
     * balls.
     */
    private void loadBalls(ArrayList<Ball> balls) {
        for (int i = 0; i < 16; i++) {
            loadBall(balls.get(i));
        }
    }

    private void clearBalls() {
        for (int i = 0; i < 18; i++) {
            this.balls[i] = null;
        }
    }

    /**
     * Compares every received slot with the local table. It gathers drift statistics, corrects
     * mismatched local balls through matchBall, and sends the collected corrections back as one
     * SmallDiffMessage.
     */
    private void checkStates() {
        ArrayList<Ball> allBalls = BallRenderer.getAllBalls();

        int nFails = 0;
        float maxDev = 0f;
        float sumDev = 0f;
        int nNotSynced = 0;
        boolean somethingOut = false;

        StringBuilder sb = new StringBuilder();

        List<BallDiff> diffs = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            if (balls[i] == null) {
                continue;
            }
            // Check if the states match.
            if (isBallOutOfSync(balls[i], allBalls)) {
                nNotSynced++;
                float devTmp = maxBallDeviation(balls[i], allBalls);
                if (devTmp > maxDev) {
                    maxDev = devTmp;
                }
                sumDev += sumBallDeviation(balls[i], allBalls);

                somethingOut = true;
            }
            BallDiff toSend = matchBall(balls[i], allBalls, sb);
            if (toSend != null) {
                MiscUtils.logTagged("ONLINE-STATECMP", "The states were not the same, the ball " + balls[i].toJson().toString() + "does not match");

                nFails++;
                diffs.add(toSend);
            }
        }
        int tick = OnlineMatchState.getInstance().getShotCounter();

        String dif = sb.toString();
        if (dif.length() > 100) {
            dif = dif.substring(0, 100);
        }

        // Checks whether any ball failed and whether the ticks match
        if (nFails > 0 || tick != ticks) {
            MiscUtils.logTagged("ONLINE-STATECMP", "The states dont match. Failing balls: " + nFails);
        } else {
            MiscUtils.logTagged("ONLINE-STATECMP", "Local and remote states are the same");

        }

        // One message carries every differing ball, along with both the local and the snapshot
        // shot counters.
        if (diffs.size() > 0) {
            SmallDiffMessage message = new SmallDiffMessage(tick, ticks);
            for (int i = 0; i < diffs.size(); i++) {
                BallDiff diff = diffs.get(i);
                message.addDifference(diff.ball, diff.state, diff.stateNew, diff.posXNew, diff.posYNew, diff.posX, diff.posY);
            }
            OnlineManager.getInstance().sendMessage(message);

        }
        if (somethingOut) {
            // The gap is reported unsigned. For example, a local counter of 12 against a snapshot
            // of 9 gives 3, and so does 9 against 12.
            int diffTicks = tick - this.ticks;
            if (diffTicks < 0) {
                diffTicks = -diffTicks;
            }
            TcpipManager.notifyLocalDifference(maxDev, sumDev, nNotSynced, diffTicks);
        }
    }

    @Override
    public void process() {
        processEndOfTurn();
    }

    @Override
    public boolean isReady() {
        // Processing waits until this message's id is the expected one and all local balls have
        // stopped. It also waits until getCurrentTime() passes the limit set at the end of processEndOfTurn,
        // which is 2000 above getCurrentTime() at that time.
        return isExpectedMessage(turnId, BALL_STATE_CHECK) && BallRenderer.isAllStopped() && JumpStateMessage.nextAllowedTime < GLLib.getCurrentTime();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // Integers and booleans are written as strings; fromJson parses the integers back with
            // Integer.parseInt, and getBoolean accepts the "true"/"false" strings.
            json.put("bIHA", new Integer(pendingAction).toString());
            json.put("pT", new Boolean(passTurn).toString());
            json.put("rr", new Boolean(resetRound).toString());
            json.put("eFS", new Boolean(showEndScreen).toString());
            json.put("ePO", new Boolean(enablePowerOff).toString());
            json.put("rCB_OP", new Boolean(refreshBoard).toString());
            json.put("rB_OP", new Boolean(refillBonus).toString());
            json.put("rB_BB", new Boolean(resetBoard).toString());
            json.put("shots", new Integer(shotCount).toString());
            json.put("score", new Integer(score).toString());
            json.put("sunks", new Integer(sunkCount).toString());
            json.put("fIAR", new Integer(foulStreak).toString());
            for (int i = 0; i < 18; i++) {
                // Only occupied slots are written, under keys "b0" to "b17"; empty slots are
                // simply absent.
                if (balls[i] != null) {
                    JSONObject json2 = balls[i].toJson();
                    try {
                        json.put("b" + Integer.toString(i), json2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // id and ticks are written as plain numbers, unlike the string-encoded fields above.
            json.put("id", turnId);
            json.put("ticks", ticks);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Applies a received end-of-turn message. It first reconciles the balls, then applies each
     * turn flag in a fixed order, and finally opens the gate for the next message: a 2000 ms delay
     * in JumpStateMessage.nextAllowedTime, plus the next expected id.
     */
    public void processEndOfTurn() {

        super.process();
        MiscUtils.logMessage(OnlineManager.getInstance().getOnlineId() + " PROCESANDO MENSAJE DE FIN DE TURNO ENVIADO POR " + this.sender + ". Las bolas estan paradas?: " + BallRenderer.isAllStopped());
        MatchLogger.logState(turnId, false);

        // The sender's counters overwrite the local ones before anything below reads them; the
        // refillBonus check relies on myMisses taken from score.
        Arena.getInstance().myHits = shotCount;
        Arena.getInstance().myMisses = score;
        Arena.getInstance().moveCount = sunkCount;
        Arena.getInstance().faultCount = foulStreak;

        MiscUtils.logTagged("ONLINE-STATECMP", "Processing CheckStateBalls");
        // The comparison runs before the mode-specific steps and startMode, so it sees the balls
        // where local physics left them.
        this.checkStates();
        int gameType = OnlineMatchState.getInstance().getGameType();
        switch (gameType) {
            // Game type 2 returns ball colour 9 to the fallback point whenever hasColor9 is set;
            // types 4 and 5 apply their own pending board changes, and other types do nothing
            // here.
            case 2: {
                if (Arena.getInstance().hasColor9) {
                    Arena.getInstance().respawn(BallRenderer.findBallByColor(9), Arena.getInstance().fallbackPoint);
                }
                break;
            }
            case 5: {
                Arena.getInstance().applyPendingMoves();
                break;
            }
            case 4: {
                Arena.getInstance().placePieces();
                break;
            }
        }

        if (this.resetRound) {
            String dialog = null;
            Arena.getInstance().startMode(gameType);
            // Types 0, 1, 2 and 5 play the same sound and show the same dialog for 3000; type 1
            // falls through to type 2's code. Type 3 resets targets instead, and type 4 only runs
            // startMode.
            switch (gameType) {
                case 0: 

                    SoundManager.playSoundId(113);
                    dialog = Strings.getString(2063);
                    DialogQueue.showDialogWithSize(dialog, null, null, 1, 3000);
                    break;
                case 1: 

                case 2: 

                    SoundManager.playSoundId(113);
                    dialog = Strings.getString(2063);
                    DialogQueue.showDialogWithSize(dialog, null, null, 1, 3000);
                    break;
                case 3:
                    Arena.getInstance().updateTargets(1, 0);
                    Arena.getInstance().clearMatched();
                    break;
                case 5:
                    SoundManager.playSoundId(113);
                    dialog = Strings.getString(2063);
                    DialogQueue.showDialogWithSize(dialog, null, null, 1, 3000);
                    break;
            }
        } else {
            // Without a round reset, the special-ball flag is always cleared.
            Arena.getInstance().hasSpecialBall = false;
        }

        if (refillBonus) {
            // Each side's colour group is removed only when that side's miss count is zero or
            // below.
            if (Arena.getInstance().myMisses <= 0) {
                Arena.getInstance().removeColorGroup(Arena.getInstance().leftColor);
            }
            if (Arena.getInstance().opponentMisses <= 0) {
                Arena.getInstance().removeColorGroup(Arena.getInstance().rightColor);
            }
        }

        if (resetBoard) {
            Arena.getInstance().moveMarkerToTarget();
        }

        // Without passTurn, the game switches to the control panel scene instead.
        if (passTurn) {
            Arena.getInstance().handleNetworkState();
        } else {
            GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
        }

        if (showEndScreen) {
            Arena.getInstance().isOver = true;

            String dialog = Strings.getString(2064);
            DialogQueue.showDialogFirstWithSize(dialog, null, null, 2, 106);
        } else {
            Arena.getInstance().isOver = false;
        }

        if (enablePowerOff) {
            // This switch is requested after the one above, so with enablePowerOff the pause state
            // is the last switch requested.
            GameStateManager.getInstance().requestSwitch(PauseState.getInstance());
        }

        if (refreshBoard) {
            Arena.getInstance().refreshBoard();
        }

        Arena.getInstance().resetTimeLimit();

        switch (pendingAction) {
            case -1: {
                Arena.currentScene = null;
                break;
            }
            case 0: {
                Arena.currentScene = LevelManager.getGuideA();
                break;
            }
            case 1: {
                Arena.currentScene = LevelManager.getGuideB();
                break;
            }
            case 2: {
                Arena.currentScene = LevelManager.getGuideC();
                // Guide C also redraws the board, even when refreshBoard was false.
                Arena.getInstance().refreshBoard();
                break;
            }
        }

        // isReady of the next BALL_STATE_CHECK stays false until this time has passed.
        JumpStateMessage.nextAllowedTime = GLLib.getCurrentTime() + 2000L;

        NetMessage.setExpectedId(turnId + 1);
        // The snapshot is dropped once applied, so a second process call would compare nothing.
        this.clearBalls();
    }

    @Override
    public void fromJson(JSONObject json) {
        super.fromJson(json);
        // Slots are cleared first so that none is left over from an earlier parse.
        this.clearBalls();
        try {
            pendingAction = Integer.parseInt(json.getString("bIHA"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            passTurn = json.getBoolean("pT");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            resetRound = json.getBoolean("rr");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            showEndScreen = json.getBoolean("eFS");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            enablePowerOff = json.getBoolean("ePO");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            refreshBoard = json.getBoolean("rCB_OP");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            refillBonus = json.getBoolean("rB_OP");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            resetBoard = json.getBoolean("rB_BB");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            shotCount = Integer.parseInt(json.getString("shots"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            score = Integer.parseInt(json.getString("score"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sunkCount = Integer.parseInt(json.getString("sunks"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            foulStreak = Integer.parseInt(json.getString("fIAR"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            turnId = json.getInt("id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 0; i < 18; i++) {
            JSONObject ball = json.optJSONObject("b" + Integer.toString(i));
            if (ball == null) {
                balls[i] = null;
            } else {
                balls[i] = BallState.fromJson(ball);
            }
        }
        // A missing ticks key yields 0, which checkStates then treats as a counter mismatch unless
        // the local counter is also 0.
        ticks = json.optInt("ticks");
    }
}
