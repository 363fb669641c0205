package com.solsatra.android.GAND.gameplay;

import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.states.match.OnlineMatchState;
import com.solsatra.android.GAND.states.match.GameStateManager;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.callbacks.PhysicsTuning;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.screens.AnimationTrack;
import com.solsatra.android.GAND.ui.screens.ModeSelectLayer;
import com.solsatra.android.GAND.ui.screens.ItemSlotPanel;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.gllib.font.Sprite;
import com.solsatra.gllib.font.SpritePlayer;
import com.solsatra.gllib.social.SocialBridge;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Arena
{
    public boolean isHost;
    public AimPointer gauge;
    public AimPointer rightSlot;
    public Camera shotState;
    private SpriteItem hudIcon4;
    private SpriteItem hudIcon10;
    private SpriteItem gameView;
    private SpriteItem hudIcon8;
    private SpriteItem hudIcon2;
    private SpriteItem hudIcon3;
    private SpriteItem hudIcon7;
    private SpriteItem hudIcon5;
    private SpriteItem hudIcon6;
    transient int randomSeed;
    transient int hitCount;
    public SpritePlayer leftSprite;
    public SpritePlayer markerSecond;

    /**
     * Static, so shared by every Arena. getPowerUpBlockReason leaves these two balls out in game
     * type 4.
     */
    public static Ball firstBubble;
    public static Ball pinnedTileB;
    public UnitStats[] cells = new UnitStats[71];
    // Horizontal distance between the two placement marks of the table
    static float baseX;
    private Vector2 windForce = new Vector2();
    private Vector3 boundsB = new Vector3();
    private Vector3 aimOrigin = new Vector3();
    private Vector3 dragOffset = new Vector3();
    private Vector3 ballPosition = new Vector3();
    private Vector3 ceilingArea = new Vector3();

    private String playerUid = null;
    private String localName;
    private String photoSource = null;
    private String friendPhotoId;
    private int cursorX;
    private int cursorY;

    private Vector3 collisionVector = new Vector3();
    private static Vector3 scratchVector = new Vector3();
    private static Vector2 scratchPoint = new Vector2();
    /**
     * Static lists shared by every Arena. A ball that is placed or respawned is taken out of both.
     */
    private static LinkedList<Ball> activeBalls = new LinkedList<>();
    private static ArrayList<Ball> activeBalls2 = new ArrayList<>();

    // Both values are stored in encrypted form
    private int saveSlotA = MiscUtils.encryptInt(0);
    private int coinDisplay = MiscUtils.encryptInt(0);
    private boolean isBusy = false;

    public int colorFilter = -1;
    public boolean hasSpecialBall = false;
    public boolean hasBonusBall = false;
    public int faultCount = 0;
    public int opponentFaults = 0;
    public int myHits = 0;
    public int myPenalty = 0;
    public int myMisses = 0;
    public int opponentMisses = 0;
    public int moveCount = 0;
    public int opponentLoss = 0;
    public int activePowerA = -1;
    public int activePowerB = -1;
    public int powerUsesA = 0;
    public int powerUsesB = 0;
    public int randomChoice = -1;

    public LevelStats network = null;
    public transient int framesSinceStart = 0;

    public int color0Count = 0;
    public int leftSlotX = 0;
    public int prevTiming = 0;
    public int currentId = -1;
    public int nextSlot = -1;

    /**
     * Prepares the arena for a level.
     */
    public void initLevel(int levelId, int modeId)
    {
        int i;
        // Fills all 71 cells with fresh stats, each carrying its own index.
        for (i = 0; i < cells.length; i++)
        {
            cells[i] = new UnitStats(0, i);
        }

        // Must run before the aim pointers are built, which read leftSlotX and currentId. The
        // second pointer reads prevTiming and nextSlot, so setSlots has to be called before this
        // method.
        updateCurrentId();
        refreshTargetSlot();

        /* Create the aim pointers from the selected shop items. */
        this.gauge = new AimPointer((UnitStats) ShopManager.getItem(this.leftSlotX, this.currentId));
        this.rightSlot = new AimPointer((UnitStats) ShopManager.getItem(this.prevTiming, this.nextSlot));

        leftSprite = new SpritePlayer(SpriteManager.getSpriteArray(0)[4], 0, 0);
        leftSprite.playAnim(16, -1);

        markerSecond = new SpritePlayer(SpriteManager.getSpriteArray(0)[4], 0, 0);
        markerSecond.playAnim(16, -1);

        ((ModeSelectLayer) (LayerManager.getLayer(28)))
                .unlockAllButtons();

        ButtonWidget button = LayerManager.getLayer(11)
                .getButton(31);
        button.setVisible(true);
        button.setLayerState(11, 1);

        ((ItemSlotPanel) LayerManager.getLayer(18))
                .clearItems();

        /* Set up the level and the mode. */
        handleResult(levelId);
        startMode(modeId);
        runModeEvent(modeId);
        resetTurnState();

        /* Reset the match counters and the power-up state. */
        faultCount = 0;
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
        OnlineMatchState.getInstance().resetMatchState();
        randomSeed = MathUtils.randomInt(0, 0);
        hitCount = 0;

        // The HUD items are looked up once per level and kept for the rest of the match.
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
        // The view is dimmed on the side that is not the host.
        setDimmed(!isHost);
    }

    /**
     * Places the target ball at a cell of the level.
     * @param row The row of the cell.
     * @param column The column of the cell.
     */
    public void launchBall(int row, int column)
    {
        // The cell's screen coordinates are turned into a HUD position for the target ball.
        Vector3 pos = BallRenderer.screenToHud(
                LevelManager.getCell(row, column, 2),
                LevelManager.getCell(row, column, 3));
        Ball ball = getTargetPiece();
        ball.setPositionVector(pos);
        ball.setActive(true);
        ball.state = 0;
        recordTouch(pos);

        // The ball is taken out of both active lists. remove does nothing when the ball is not in
        // a list.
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
            // An unknown opponent code falls back to striped, while an unknown player code falls
            // back to solid. Both sides then still get different lists.
            default:
                opponentBalls = BallRenderer.getStripedBalls();
        }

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

            // Types 7 and 8 read the first and last mark from the same item, so both sides start
            // on the same point.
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
        // Holds the first mark's x for a moment so that the gap can be taken once the second mark
        // is projected.
        baseX = playerBall1.x;
        // The plane point is written into the ball's velocity vector. advanceFrame projects this
        // same vector to find a ball on screen.
        playerBalls.get(0).velocity.set(playerBall1);
        ((Ball) BallRenderer.getEightBallList().get(0)).velocity.set(
                playerBall1);
        playerBall1 = BallRenderer.screenToPlane(
                targetTouch1.x,
                targetTouch1.y);
        // baseX held the first mark's x until now. It becomes the horizontal gap between the
        // marks: a first mark at x 1.2 and a second at 3.0 give 1.8.
        baseX = playerBall1.x - baseX;

        /* Place the second balls on the last mark. */
        playerBall1 = BallRenderer.screenToPlane(a.x, a.y);
        (((playerBalls == opponentBalls) ? opponentBalls.get(1) :
                opponentBalls.get(0))).velocity.set(
                playerBall1);
        ((Ball) BallRenderer.getEightBallList().get(1)).velocity.set(
                playerBall1);

        syncBallPositions();
        activateNonEight();
    }

    /**
     * Sets the shop item used for the second aim pointer.
     */
    public void setSlots(int timing, int gem)
    {
        prevTiming = timing;
        nextSlot = gem;
    }

    public void applyZoom(float zoom)
    {
        // Maps a zoom of 0 to 100 onto 0 to PhysicsTuning.largeLimit, so 50 gives half the limit.
        // The bound is then pushed back along negative z.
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
        Vector3 direction = getInstance().getTouchStart();

        // The spin height grows with drag length up to PhysicsTuning.limit. A length of 50 gives
        // half the limit, and any length of 100 or more gives the full limit.
        float spinScaleRange = MiscUtils.clampFloat(
                direction.length() * PhysicsTuning.limit / 100.0F,
                0.0F,
                PhysicsTuning.limit);
        // Scales the vector returned by getTouchStart in place before it is normalized below.
        direction.scale(PhysicsTuning.blend);
        aimOrigin.set(0.0F, 0.0F, spinScaleRange);
        ballPosition.set(direction).normalize().scale(PhysicsTuning.pullDistance);
        // The drag offset always points exactly opposite the ball offset, at the same
        // pullDistance.
        dragOffset.set(ballPosition).scale(-1.0F);
        ceilingArea.setZero();
        ceilingArea.z = getTargetPiece().getRadius();
        ceilingArea.setZero();
        ceilingArea.z = -getTargetPiece().getRadius();
    }

    public void respawn(Ball ball, Vector3 pos)
    {
        // State is reset before the position is set, so the new position is kept. The ball then
        // leaves the shot order (index -1) and counts as not scored.
        ball.resetState();
        ball.setPositionVector(pos);
        ball.state = 0;
        ball.listener.getAnimator().setAnimation(2);
        ball.setActive(true);
        ball.setIndex(-1);
        ball.scored = false;
        // Spreads the ball away from the others before it is marked as resting at its final spot.
        spreadApart(ball);
        BallRenderer.markResting(ball);
        activeBalls.remove(ball);
        activeBalls2.remove(ball);
        MiscUtils.logMessage("respawn");
    }

    public void setTutorialDone(boolean done)
    {
        isBusy = done;
    }

    public void updatePowerMode(boolean started)
    {
        OnlineMatchState.getInstance().getGameType();
        if (started)
        {
            // A started power mode clears the choice. Otherwise a new one is drawn.
            randomChoice = -1;
        }
        else
        {
            randomChoice = MiscUtils.randomIntInRange(0, 2);
        }

        if (!OnlineMatchState.eightBallEnabled && randomChoice == 1)
        {
            // When eightBallEnabled is false, randomChoice never stays at 1; it turns into 0 or 2
            // instead.
            randomChoice = MiscUtils.randomIntInRange(0, 1) == 1 ? 0 : 2;
        }
    }

    public void setUserName(String name)
    {
        playerUid = name;
    }

    public void setUserId(String id)
    {
        localName = id;
    }

    public void setPhotoSource(String source)
    {
        photoSource = source;
        // source must not be null.
        if (photoSource.startsWith("facebook"))
        {
            // Keep only the id after the prefix
            String facebookUid = photoSource.substring(photoSource.indexOf(":") + 1);

            String[] uidStrings = new String[1];
            uidStrings[0] = facebookUid;
            SocialBridge.loadNonFriendsImage(uidStrings);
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
        // The length is read before normalizing, so the new length is the old one plus 50 times a
        // random value between -offset and offset. The direction is kept.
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
                // The first point is always drawn, even at or below the table. Drawing stops at
                // the first later point with z at or below 0, and index is the number of points
                // drawn.
                if (v.z <= 0 && index != 0)
                {
                    break;
                }
                Vector2 p = BallRenderer.project(v);
                // The marker size grows with height, from 100 at z 0 to 400 at z 0.3. For example,
                // z 0.15 gives 250.
                radius = (int) MiscUtils.mapRange(v.z, 0,
                        0.3F, 100, 400);
                sprite.paintFrameTransform(40, p.x, p.y, radius, radius,
                        0);
                // After the loop, scratchVector holds the last point drawn. It is the centre of
                // the highlight below and is also kept in collisionVector.
                scratchVector.set(v);
            }

            /* Highlight the balls and bumpers near the end of the
             * trajectory. */
            int zoom = gauge.getY();
            AnimationTrack track = (AnimationTrack)
                    LayerManager.getLayer(11);
            track.highlightAt(scratchVector, zoom);
            Vector3 resourceBar = track.getCircArc(19).position;
            scratchPoint.setXY(resourceBar.x, resourceBar.y);
            // A ball or bumper counts as near when its projected position is closer than the gauge
            // value plus 14 pixels.
            radius = zoom + 14;
            int numBalls = BallRenderer.getAllBalls().size();
            for (int i = 0; i < numBalls; i++)
            {
                // Expects a ball for every color index below the ball count. The target ball and
                // inactive balls are skipped.
                Ball ball = BallRenderer.findBallByColor(i);
                if (!ball.isActive() || ball.equals(getTargetPiece()))
                {
                    continue;
                }
                boolean isAim = canSelectUnit(ball);
                float dist = Vector2.distance(
                        BallRenderer.project(ball.velocity), scratchPoint);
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
                float dist = Vector2.distance(BallRenderer.project(e.velocity),
                        scratchPoint);
                // A bumper is lit only while its sprite plays animation 3 and lies inside the
                // circle. Every other bumper is switched off each frame.
                e.setActive3(e.sprite3.getAnimIndex() == 3 && dist < radius);
            }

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
        // Replaces the stored wind rather than adding to it.
        windForce.set(direction.scale(PhysicsTuning.windScale));
    }

    public void addCoins(int toAdd)
    {
        coinDisplay = MiscUtils.encryptInt(readSaveSlotB() + toAdd);
    }

    public void setCoinDisplay(int toDisplay)
    {
        coinDisplay = MiscUtils.encryptInt(toDisplay);
    }

    public void addScore(int toAdd)
    {
        saveSlotA = MiscUtils.encryptInt(readSaveSlotA() + toAdd);
    }

    public void removeSlot(int index)
    {
        // An index out of range throws IndexOutOfBoundsException. trimToSize releases the spare
        // capacity left by the removal.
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
        // The first slot is counted down only for group 0 powers, and the second slot only for
        // group 1 powers. A matching power in any group still resets the skill prompt.
        if (ActionItem.isValidChoice(activePowerA,
                powerId))
        {
            getInstance().resetColumn(2);
            if (ActionItem.toGroup(activePowerA) == 0)
            {
                // Each expiry uses up one charge. With 3 uses, the power lasts through two
                // expiries, and the third clears it.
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
                // The choice is cleared while the second power is anything but 2, and a new one is
                // drawn when it is 2.
                updatePowerMode(activePowerB != 2);
            }
        }
    }


    public void clearPowerUp(int powerId)
    {
        // Only the first slot is cleared here, together with its use count.
        if (ActionItem.isFirstChoice(activePowerA,
                powerId))
        {
            activePowerA = -1;
            powerUsesA = 0;
        }
    }


    public boolean canUsePowerUp(int powerId)
    {
        boolean canBeUsed = false;
        int gameType = OnlineMatchState.getInstance().getGameType();
        // Power-ups are allowed only in game mode 2, with no first-group power active and the
        // second-group power not set to 2.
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
                    // Power 1 is never usable in game type 3.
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
                // Falls through into default, which only breaks, so the value set here is kept.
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
        if (activePowerA == -1)
        {
            // With no first-group power active, an active second-group power of 2 blocks all
            // others and is reported instead.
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
                            // The scan stops at the first stopped ball whose color is neither 0
                            // nor 9. A message appears only if a stopped color-9 ball comes before
                            // that ball. Balls that are not stopped are skipped.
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
                            // Ends at the first stopped ball that is neither firstBubble nor
                            // pinnedTileB. The message is shown only when no such ball exists.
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
                            // Seven misses override the special-ball message set just above.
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
        // This is assigned last, so the unavailable-in-this-mode message replaces any reason found
        // above.
        if (!ActionItem.isAvailable(powerId, gameType))
        {
            result = Strings
                    .format(14614, OnlineMatchState
                            .modeIdToName(gameType), '%');
        }

        MiscUtils.logEvent(
                (result != null), "Can't know why a PowerUp can't be used! Some case might be missing");
        return result;
    }


    public void loadPowerUpSlots(int powerId)
    {
        // An id of -1 means that effect has no image. Each sprite is loaded before it is fetched,
        // and a frame index is set only together with its sprite.
        SpriteSet spriteSet = (SpriteSet) ShopManager.getItem(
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
        // Codes other than 0, 1 and 2 do nothing. Passing -1 to a prompt hides it.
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
                // Only scores 19 and 55 start a tutorial here, and each only while its step is not
                // done.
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
                // The base tutorial starts after a state reset and does not check whether it was
                // already done.
                GameStateManager.getInstance().reset();
                EntityManager.getInstance().activateEntity(0);
                break;
            default:
                // Any other event starts the AI tutorial, but only in an online game of mode 2 and
                // only once.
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
}
