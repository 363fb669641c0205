package com.solsatra.android.GAND.gameplay;
import com.solsatra.android.GAND.effects.ParticleEngine;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.physics.PhysicsTuning;
import com.solsatra.android.GAND.session.match.OnlineMatchState;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SAnimationLayer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.screens.AnimationTrack;
import com.solsatra.android.GAND.ui.screens.DialogQueue;
import com.solsatra.android.GAND.ui.screens.ModeSelectLayer;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.util.MiscUtils;
import com.solsatra.gllib.GLLib;

public class Arena
{
    static float baseX; // Spacing between balls shown on the HUD.
    private static Vector2 scratchPoint = new Vector2(); // Reusable result of the scaled getters.
    public boolean isHost;
    public AimPointer gauge;
    public boolean isBonusDisabled;
    private Vector3 sideWallA = new Vector3();
    private Vector2 windForce = new Vector2();
    public boolean isEndless = false;
    private Vector3 sideWallB = new Vector3();
    private Vector2 offset = new Vector2();
    private Vector3 boundsB = new Vector3();
    private Vector3 lastTouchPoint = new Vector3();
    public boolean canPlace = false;
    public boolean attackDone = false;
    public boolean bothSelected = false;
    public boolean flagB = false;
    public boolean hasLowColor = false;
    public boolean finishedTurn = false;
    public int colorFilter = -1;
    public int lastRowB = -1;
    public boolean blockedFlag = false;
    public boolean confirmPending = false;
    public boolean hasSpecialBall = false;
    public boolean canFire = false;
    public boolean isOver = false;
    public boolean hasBonusBall = false;
    public int consecutiveFaults = 0;
    public int opponentFaults = 0;
    public int missCount = 0;
    public LevelStats levelStats = null;
    public int color0Count = 0;
    public int color8Count = 0;

    /**
     * Places the fifteen balls in a five-row triangle.
     */
    public void arrangeRackFive()
    {
        Vector3 a = BallRenderer.screenToHud(LevelManager.getLayoutValue(1, 4, 2), LevelManager.getLayoutValue(1, 4, 3));

        // Calculate spaces between each ball
        float ballSizeWithSpace = PhysicsTuning.massScale * 1.03f;

        // Row-to-row step is horizontalSpacing * 3/2 = ballSizeWithSpace * sqrt(3), the height of
        // an equilateral triangle with side 2 * ballSizeWithSpace, so neighbouring rows nest. With
        // massScale 1 that is 1.03 * 1.732, about 1.784.
        float horizontalSpacing = (float) (2.0f * ballSizeWithSpace / Math.sqrt(3.0));
        // Jitter is half the 3% margin on each axis. With massScale 1 it is (1.03 - 1) / 2 =
        // 0.015, so each coordinate moves at most 0.015 either way.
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
        // Rows hold 1 to 5 balls, 15 in all, and pCount is the index in ar of the first ball of
        // the current row. So ar must hold exactly 15 entries in row order.
        for (int level = 1; level < 6; level++)
        {
            for (int i = pCount; i < pCount + level; i++)
            {
                float x = a.x + column * horizontalSpacing * 3.0f / 2.0f + MathUtils.randomFloat(-randomOffset, randomOffset);
                // Balls in a row are 2 * ballSizeWithSpace apart and each new row starts
                // ballSizeWithSpace lower, which centres a row of n+1 balls on the row of n before
                // it.
                float y = a.y + (i - pCount) * ballSizeWithSpace * 2.0f + MathUtils.randomFloat(-randomOffset, randomOffset) - column * ballSizeWithSpace;
                // Index 4 is the middle of the third row, so color 8 always lands in the centre of
                // the rack. The rest follows the fixed order of ar, and the jitter only moves
                // positions.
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
        Vector3 a = BallRenderer.screenToHud(LevelManager.getLayoutValue(1, 4, 2), LevelManager.getLayoutValue(1, 4, 3));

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
                BallRenderer.findBallByColor(i + 1).setPosition(x, y, 0.0f);
                GLLib.dH("--- Ball " + i + " position = " + BallRenderer.findBallByColor(i).velocity.toString());
            }
            pCount += level;
            column++;
        }
        // Ships are placed only after the whole rack is set.
        placeShips();
    }

    /**
     * Places balls 1 to 3 in a two-row triangle.
     */
    public void arrangeRackThree()
    {
        Vector3 a = BallRenderer.screenToHud(LevelManager.getLayoutValue(1, 4, 2), LevelManager.getLayoutValue(1, 4, 3));

        // Calculate space between each ball
        float ballSizeWithSpace = PhysicsTuning.massScale * 1.03f;

        float horizontalSpacing = (float) (2.0f * ballSizeWithSpace / Math.sqrt(3.0));
        float randomOffset = (ballSizeWithSpace - PhysicsTuning.massScale) / 2.0f;

        int column = 0;
        int pCount = 0;
        // Two rows of 1 and 2 balls, so only colors 1 to 3 are placed.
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

        // Only game types 2, 4 and 5 map to a HUD layer and a pair of slot items. The first two
        // slots, a and b, fix the spacing.
        switch (OnlineMatchState.getInstance().getGameType())
        {
            case 2:
            {
                SAnimationLayer gin = LayerManager.getLayer(86);
                a = gin.getGraphItem(42).position;
                b = gin.getGraphItem(43).position;
                break;
            }
            case 4:
            {
                SAnimationLayer gin = LayerManager.getLayer(89);
                a = gin.getGraphItem(22).position;
                b = gin.getGraphItem(23).position;
                break;
            }
            case 5:
            {
                SAnimationLayer gin = LayerManager.getLayer(87);
                a = gin.getGraphItem(38).position;
                b = gin.getGraphItem(39).position;
                break;
            }
            default:
                a = null;
                break;
        }

        Vector3 ph = BallRenderer.screenToPlane(a.x, a.y);
        float SLONGX = ph.x;
        float NEXTSLONG = BallRenderer.screenToPlane(b.x, b.y).x - SLONGX;
        Vector3 slongVec = new Vector3();

        for (int i = 0; i < BallRenderer.getSolidShadows().size(); i++)
        {
            slongVec.set(ph);
            // Slots start one step before a, so element 0 sits at a.x - step and element 1 on a
            // itself. With a at 10 and b at 12 on the plane, shadows go to 8, 10, 12, 14 and so
            // on.
            slongVec.x += (i - 1) * NEXTSLONG;
            ((Ball) BallRenderer.getSolidShadows().get(i)).velocity.set(slongVec);
        }
    }

    /**
     * Lines up the cue shadow balls along the HUD slots of the current game type.
     */
    public void placeCueShadows()
    {
        Vector3 b = null;
        Vector3 a;

        // Only game types 7 and 8 map to a HUD layer and a pair of slot items.
        switch (OnlineMatchState.getInstance().getGameType())
        {
            case 7:
            {
                SAnimationLayer gin = LayerManager.getLayer(84);
                a = gin.getGraphItem(15).position;
                b = gin.getGraphItem(16).position;
                break;
            }
            case 8:
            {
                SAnimationLayer gin = LayerManager.getLayer(85);
                a = gin.getGraphItem(12).position;
                b = gin.getGraphItem(13).position;
                break;
            }
            default:
                a = null;
                break;
        }

        Vector3 ph = BallRenderer.screenToPlane(a.x, a.y);
        float SLONGX = ph.x;
        float NEXTSLONG = BallRenderer.screenToPlane(b.x, b.y).x - SLONGX;
        Vector3 slongVec = new Vector3();

        for (int i = 0; i < BallRenderer.getCueShadows().size(); i++)
        {
            slongVec.set(ph);
            slongVec.x += (i - 1) * NEXTSLONG;
            ((Ball) BallRenderer.getCueShadows().get(i)).velocity.set(slongVec);
        }
    }

    public void placeHudBallOne()
    {
        Vector3 a = null;

        // Only game type 2 maps to a HUD slot here.
        switch (OnlineMatchState.getInstance().getGameType())
        {
            case 2:
                a = LayerManager.getLayer(86).getGraphItem(4).position;
                break;
            default:
                break;
        }
        Vector3 ph = BallRenderer.screenToPlane(a.x, a.y);
        BallRenderer.getHudBallOne().velocity.set(ph);
    }

    public void placeHudBallTwo()
    {
        Vector3 a = null;

        // Only game type 2 maps to a HUD slot here.
        switch (OnlineMatchState.getInstance().getGameType())
        {
            case 2:
                a = LayerManager.getLayer(86).getGraphItem(14).position;
                break;
            default:
                break;
        }
        Vector3 ph = BallRenderer.screenToPlane(a.x, a.y);
        BallRenderer.getHudBallTwo().velocity.set(ph);
    }

    /**
     * Spaces the active solid and striped balls out from the first one of each list.
     */
    public void spreadBalls()
    {
        int len = BallRenderer.getSolidBalls().size();
        if (len > 0)
        {
            // This is the first ball's own vector, so an active first ball keeps its position with
            // offset 0 and later balls are spaced from it. Inactive balls are skipped and take no
            // slot.
            Vector3 slongVec = ((Ball) BallRenderer.getSolidBalls().get(0)).velocity;
            float fa = 0.0f;
            for (int i = 0; i < len; i++)
            {
                Ball b = (Ball) BallRenderer.getSolidBalls().get(i);
                if (b.isActive())
                {
                    // With baseX 2, active balls end up at x, x+2, x+4 and so on from the first
                    // ball's x.
                    b.velocity.set(slongVec).x += baseX * fa;
                    fa += 1.0f;
                }
            }

            // The striped list is only spread when the solid list is not empty.
            len = BallRenderer.getStripedBalls().size();
            slongVec = ((Ball) BallRenderer.getStripedBalls().get(0)).velocity;
            fa = 0.0f;
            for (int i = 0; i < len; i++)
            {
                Ball b = (Ball) BallRenderer.getStripedBalls().get(i);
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
            Ball b = (Ball) BallRenderer.getRenderBalls().get(i);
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
            Ball b = (Ball) BallRenderer.getRenderBalls().get(i);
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
        // Filters outside 0 to 2, such as the initial -1, skip the whole check.
        if (colorFilter == 1 || colorFilter == 0 || colorFilter == 2)
        {
            // A count of 7 moves colorFilter from 0 to 2 and sets finishedTurn. Otherwise it moves
            // lastRowB from 0 to 2. color0Count does the same below for value 1.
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

            // The guest passes the two filters in the reverse order to the host. Keep both
            // branches mirrored when changing the arguments.
            if (isHost)
                updateTargets(colorFilter, lastRowB);
            else
                updateTargets(lastRowB, colorFilter);
        }
    }

    public void resetCueBall()
    {
        MiscUtils.logMessage("reset cue ball");
        // The cue is respawned at the last touch point before its in-pocket state is cleared.
        respawn(getTargetPiece(), lastTouchPoint);
        // 1.5707964 is pi/2 in radians.
        gauge.setRotation(1.5707964f);
        getTargetPiece().clearInPocket();
        SoundManager.stopSoundWithFade(65);
    }

    public void updateSideWallA()
    {
        ModeSelectLayer mLayer = (ModeSelectLayer) LayerManager.getLayer(28);
        SpriteItem gi = mLayer.getGraphItem(6);
        // Radius is half the frame width of the control sprite. x*x + y*y must stay within
        // radius*radius for the square root to be real.
        float radius = SpriteManager.getSprite(gi.getSpriteId(), 1).getFrameWidth(gi.getFrameId()) / 2.0f;

        // Point on the sphere of the given radius: third component = sqrt(r^2 - x^2 - y^2)
        float boundx = windForce.x;
        float boundy = -windForce.y;
        float boundz = MathUtils.sqrt(radius * radius - boundx * boundx - boundy * boundy);
        sideWallA.set(boundx, boundz, boundy);
        // The direction is normalized and scaled to massScale before the slerp, so only its
        // direction depends on the sprite radius.
        sideWallA.normalize().scale(PhysicsTuning.massScale);

        // Slerps toward -Z by the gauge rotation, so gauge must be set on the instance before this
        // runs.
        sideWallA.slerp(Vector3.NEG_UNIT_Z, Arena.getInstance().gauge.getRotation());
    }

    public Vector3 getSideWallA()
    {
        return sideWallA;
    }

    public Vector2 getWindScaled()
    {
        // Returns the shared static scratchPoint, which getOffsetScaled also writes. Copy the
        // result before calling either getter again.
        scratchPoint.set(windForce).scale(1.0f / PhysicsTuning.windScale);
        return scratchPoint;
    }

    public void updateSideWallB()
    {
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
        // Shares scratchPoint with getWindScaled, so each call overwrites the other's result.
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
        return isBonusDisabled;
    }

    public boolean isEndlessMode()
    {
        return isEndless;
    }

    public void resetState()
    {
        ModeSelectLayer mLayer = (ModeSelectLayer) LayerManager.getLayer(28);
        // The position is saved before resetMode changes the layer.
        mLayer.savePosition();

        mLayer.resetMode();
        ((AnimationTrack) LayerManager.getLayer(11)).alignCursor();

        // Each side-wall vector is cleared together with its input vector, so the next update
        // starts from zero.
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
        // The whole check is skipped while particles are suspended.
        if (!ParticleEngine.suspended)
        {
            if (this.hasSpecialBall)
            {
                // With a special ball, prepareTurn decides canFire. If it is false, none of the
                // later checks run and no coin is added.
                prepareTurn();
                if (!canFire)
                {
                    return;
                }
            }
            if (this.attackDone)
            {
                // blockedFlag lets only the first foul in this order play the sound and show its
                // message. Later fouls only set the flag again, so the order of these checks
                // decides which message is shown.
                if (!this.blockedFlag)
                {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel())
                        GLLib.jM(250);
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
                        GLLib.jM(250);
                    DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2128), null, 1, 3000);
                }
                this.blockedFlag = true;
            }
            if (!this.canPlace)
            {
                if (!this.blockedFlag)
                {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel())
                        GLLib.jM(250);
                    DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2075), null, 1, 3000);
                }
                this.blockedFlag = true;
            }
            if (!this.hasPendingBalls() && !this.hasLowColor && !this.flagB && !this.bothSelected)
            {
                if (!this.blockedFlag)
                {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel())
                        GLLib.jM(250);
                    DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2076), null, 1, 3000);
                }
                this.blockedFlag = true;
            }
            // confirmPending is set from the filter state alone and can be true together with a
            // foul.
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
            // Only the host records a coin for a foul.
            if (this.isHost && blockedFlag)
            {
                levelStats.addCoins(1);
            }
        }
    }

    /**
     * Checks the shot for fouls, including hitting the other side's balls.
     */
    public void evaluateRules()
    {
        // With a special ball, only the attack and pocketed-target fouls apply. The placement,
        // pending-ball and side checks are skipped.
        if (this.hasSpecialBall)
        {
            prepareTurn();
            if (this.attackDone)
            {
                if (!this.blockedFlag)
                {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel())
                        GLLib.jM(250);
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
                        GLLib.jM(250);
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
                        GLLib.jM(250);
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
                        GLLib.jM(250);
                    DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2128), null, 1, 3000);
                }
                this.blockedFlag = true;
            }
            // isOver exempts the placement and no-pending-ball fouls. It also keeps confirmPending
            // unset in the side checks below.
            if (!this.canPlace && !this.isOver)
            {
                if (!this.blockedFlag)
                {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel())
                        GLLib.jM(250);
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
                        GLLib.jM(250);
                    DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2076), null, 1, 3000);
                }
                this.blockedFlag = true;
            }
            // Side checks run only when no earlier foul fired. Filter 1 with flagB set shows
            // message 2077 as a foul instead of confirming.
            if (this.colorFilter == 1 && !this.hasLowColor && !this.blockedFlag)
            {
                if (this.flagB)
                {
                    SoundManager.playSoundId(113);
                    if (OnlineMatchState.getInstance().isCanCancel())
                        GLLib.jM(250);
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
                        GLLib.jM(250);
                    DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2078), null, 1, 3000);
                    this.blockedFlag = true;
                }
                else if (!this.isOver)
                {
                    this.confirmPending = true;
                }
            }
            // Both flags set with any assigned filter confirms, even after a foul.
            if (this.colorFilter != -1 && this.hasLowColor && this.flagB)
            {
                this.confirmPending = true;
            }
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
                            GLLib.jM(250);
                        DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2114), null, 1, 3000);
                        this.blockedFlag = true;
                    }
                }
            }
            // A filter of -1 always confirms, foul or not.
            if (this.colorFilter == -1)
            {
                this.confirmPending = true;
            }
        }
        // Coins are added after both branches, so a special-ball foul also counts.
        if (isHost && blockedFlag)
        {
            levelStats.addCoins(1);
        }
    }

    /**
     * Checks the shot for fouls and updates the consecutive fault count.
     */
    public void finishTurn()
    {
        if (this.hasSpecialBall)
        {
            // A special ball that cannot fire counts as a foul and shows no message.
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
                    GLLib.jM(250);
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
                    GLLib.jM(250);
                DialogQueue.showDialogWithSize(Strings.getString(2073), Strings.getString(2128), null, 1, 3000);
            }
            this.blockedFlag = true;
        }
        // A bonus ball exempts the placement and pending-ball fouls. It confirms the turn when
        // nothing else fouled.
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
                    GLLib.jM(250);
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
        // consecutiveFaults grows by one per fouled turn and returns to 0 on the first clean one.
        // opponentFaults is not changed here.
        if (this.blockedFlag)
        {
            this.consecutiveFaults++;

            if (isHost)
            {
                levelStats.addCoins(1);
            }
        }
        else
        {
            this.consecutiveFaults = 0;
        }
        GLLib.dH("------ my faults = " + this.consecutiveFaults + ", opponent faults = " + this.opponentFaults);
    }

    /**
     * Counts a missed shot; a pocketed or fouled cue ball also launches a ball.
     */
    public void countMisses()
    {
        // targetFlag is 1 when attackDone is set or the target piece is pocketed.
        int targetFlag;
        if (!this.attackDone && !this.getTargetPiece().isInPocket())
        {
            targetFlag = 0;
        }
        else
        {
            targetFlag = 1;
        }
        int possibleFlag = (!hasPendingBalls() && !hasLowColor) ? 1 : 0;
        // Any of the three conditions counts a miss, but only targetFlag launches a ball. For
        // example, failing placement alone adds a miss without a launch.
        if (targetFlag != 0 || possibleFlag != 0 || !this.canPlace)
        {
            missCount++;
            if (targetFlag != 0)
            {
                launchBall(1, 0);
            }
        }
    }
}
