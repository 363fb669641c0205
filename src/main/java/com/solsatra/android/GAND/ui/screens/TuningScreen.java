/*
 * Panel that moves static PhysicsTuning values up or down in fixed steps and shows them as text.
 * Each value has a {min, max} array; clampAdjust adds the step and clamps into it, and onClick
 * writes the result straight back to the PhysicsTuning field, where any reader of those statics
 * sees it. After each click refreshLabels rewrites all eighteen labels, which onInit must have
 * fetched first. Changes to restitution also reapply ball damping through BallRenderer.
 */
package com.solsatra.android.GAND.ui.screens;

import java.text.DecimalFormat;

import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.callbacks.PhysicsTuning;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.tween.MiscUtils;

public class TuningScreen extends GuiLayer
{
    /**
     * Each array is {min, max} for one value, read by clampAdjust as range[0] and range[1]; the
     * PhysicsTuning fields they bound carry other names, matched in onClick.
     */
    private static final float[] playerForceRange = {0.0f, 500.0f};
    private static final float[] suppaForceRange = {0.0f, 500.0f};
    private static final float[] breakForceRange = {0.0f, 500.0f};
    private static final float[] minSpeedRange = {0.0f, 0.2f};
    private static final float[] restitutionRange = {0.0f, 1.0f};
    private static final float[] groundDragRange = {0.0f, 1.0f};
    private static final float[] angularDragRange = {0.0f, 1.0f};
    private static final float[] spinDampRange = {0.0f, 1.0f};
    private static final float[] airDragRange = {0.0f, 1.0f};
    private static final float[] jumpForceRange = {0.0f, 500.0f};
    private static final float[] jumpRotRange = {0.0f, 500.0f};
    private static final float[] masseStrengthRange = {0.0f, 1.0f};
    private static final float[] lateralRange = {0.0f, 1.0f};
    private static final float[] bumperDampRange = {0.0f, 1.0f};
    private static final float[] bumperSpeedRange = {0.0f, 10.0f};
    private static final float[] glassDampRange = {0.0f, 1.0f};
    private static final float[] masseMultRange = {0.0f, 5.0f};
    /**
     * At 1, a decrement gives 0, which the clamp lifts back to 1, so this panel never sets fewer
     * than one iteration.
     */
    private static final float[] maxIterRange = {1.0f, 8.0f};

    /**
     * Fetched in onInit by element id and null before then; refreshLabels uses every one, so init
     * has to run before any click.
     */
    private TextArea playerForceLabel;
    private TextArea suppaForceLabel;
    private TextArea breakForceLabel;
    private TextArea minSpeedLabel;
    private TextArea restitutionLabel;
    private TextArea groundDragLabel;
    private TextArea angularDragLabel;
    private TextArea spinDampLabel;
    private TextArea airDragLabel;
    private TextArea jumpForceLabel;
    private TextArea jumpRotLabel;
    private TextArea masseStrengthLabel;
    private TextArea lateralLabel;
    private TextArea bumperDampLabel;
    private TextArea bumperSpeedLabel;
    private TextArea glassDampLabel;
    private TextArea masseMultLabel;
    private TextArea maxIterLabel;

    public TuningScreen(int layerId, short frameTable[][])
    {
        super(layerId, frameTable);
    }

    /**
     * For a value of 3 and a delta of -5 on a 0 to 500 range, -2 clamps to 0. Int fields are
     * widened to float here, and callers cast the result back.
     */
    private float clampAdjust(float value, float delta, float[] range)
    {
        return MiscUtils.clampFloat(value + delta, range[0], range[1]);
    }

    /**
     * No decimals are forced and at most four fraction digits are kept, so 250.0 prints as 250 and
     * longer fractions are rounded to four digits.
     */
    private String formatValue(float value)
    {
        DecimalFormat df = new DecimalFormat("#");
        df.setMaximumFractionDigits(4);
        return df.format(value);
    }

    /**
     * Label text and field names differ, so the Restitution label shows PhysicsTuning.strength and
     * Air Drag shows PhysicsTuning.bounce. Max iterations is appended as an integer without
     * formatValue.
     */
    private void refreshLabels()
    {
        playerForceLabel.setString("Player Force: " + formatValue(PhysicsTuning.smallLimit));
        suppaForceLabel.setString("Suppa Force: " + formatValue(PhysicsTuning.mediumLimit));
        breakForceLabel.setString("Break Force: " + formatValue(PhysicsTuning.wideLimit));
        minSpeedLabel.setString("Min Speed: " + formatValue(PhysicsTuning.restThreshold));
        restitutionLabel.setString("Ball Restitution: " + formatValue(PhysicsTuning.strength));
        groundDragLabel.setString("Ground Drag: " + formatValue(PhysicsTuning.drag));
        angularDragLabel.setString("Angular Drag: " + formatValue(PhysicsTuning.friction));
        spinDampLabel.setString("Spin Z Damp: " + formatValue(PhysicsTuning.damping));
        airDragLabel.setString("Air Drag: " + formatValue(PhysicsTuning.bounce));
        jumpForceLabel.setString("Jump Force: " + formatValue(PhysicsTuning.limit));
        jumpRotLabel.setString("Jump Rot Force: " + formatValue(PhysicsTuning.pullDistance));
        masseStrengthLabel.setString("Masse Strength: " + formatValue(PhysicsTuning.smallScale));
        lateralLabel.setString("Lateral Strength: " + formatValue(PhysicsTuning.lateral));
        bumperDampLabel.setString("Bumper Damping: " + formatValue(PhysicsTuning.decay));
        bumperSpeedLabel.setString("Bumper Max Speed: " + formatValue(PhysicsTuning.scaleT));
        glassDampLabel.setString("Glass Damping: " + formatValue(PhysicsTuning.ratio));
        masseMultLabel.setString("Masse mult: " + formatValue(PhysicsTuning.pushDistance));
        maxIterLabel.setString("Max iterations: " + PhysicsTuning.iterations);
    }

    @Override
    public void onClick(int event)
    {
        // Events 1 to 19 lower a value and events 20 to 37 raise one. Event n pairs with n + 19
        // for n up to 3, and with n + 18 from 5 on, using the same field, step and range. Event 4
        // hides the panel and has no partner.
        switch (event)
        {
            case 1:
                // Player force is an int field and the cast truncates the clamped float, but steps
                // of 5 inside the whole-number range 0 to 500 stay whole, so no value is lost.
                PhysicsTuning.smallLimit = (int)clampAdjust(PhysicsTuning.smallLimit, -5.0f, playerForceRange);
                break;
            case 2:
                PhysicsTuning.drag = clampAdjust(PhysicsTuning.drag, -0.001f, groundDragRange);
                break;
            case 3:
                PhysicsTuning.decay = clampAdjust(PhysicsTuning.decay, -0.01f, bumperDampRange);
                break;
            case 4:
                // Hides this panel through applyVisibility(false, false) instead of tuning a
                // value; refreshLabels still runs afterwards.
                applyVisibility(false, false);
                break;
            case 5:
                PhysicsTuning.mediumLimit = (int)clampAdjust(PhysicsTuning.mediumLimit, -5.0f, suppaForceRange);
                break;
            case 6:
                PhysicsTuning.bounce = clampAdjust(PhysicsTuning.bounce, -0.01f, airDragRange);
                break;
            case 7:
                PhysicsTuning.scaleT = clampAdjust(PhysicsTuning.scaleT, -0.1f, bumperSpeedRange);
                break;
            case 8:
                // Min speed has the narrowest range, 0 to 0.2, so at 0.001 per click, 200 clicks
                // cover all of it.
                PhysicsTuning.restThreshold = clampAdjust(PhysicsTuning.restThreshold, -0.001f, minSpeedRange);
                break;
            case 9:
                PhysicsTuning.wideLimit = (int)clampAdjust(PhysicsTuning.wideLimit, -5.0f, breakForceRange);
                break;
            case 10:
                PhysicsTuning.limit = clampAdjust(PhysicsTuning.limit, -5.0f, jumpForceRange);
                break;
            case 11:
                PhysicsTuning.ratio = clampAdjust(PhysicsTuning.ratio, -0.01f, glassDampRange);
                break;
            case 12:
                PhysicsTuning.strength = clampAdjust(PhysicsTuning.strength, -0.01f, restitutionRange);
                // Restitution is the one value whose change also calls outside PhysicsTuning: ball
                // damping is reapplied right after the new value is stored.
                BallRenderer.applyBallDamping();
                break;
            case 13:
                PhysicsTuning.friction = clampAdjust(PhysicsTuning.friction, -0.001f, angularDragRange);
                break;
            case 14:
                PhysicsTuning.damping = clampAdjust(PhysicsTuning.damping, -0.001f, spinDampRange);
                break;
            case 15:
                PhysicsTuning.smallScale = clampAdjust(PhysicsTuning.smallScale, -0.01f, masseStrengthRange);
                break;
            case 16:
                // This decrement clamps with jumpForceRange, while the increment at event 34 uses
                // jumpRotRange; both hold 0 to 500, so the bounds match.
                PhysicsTuning.pullDistance = clampAdjust(PhysicsTuning.pullDistance, -5.0f, jumpForceRange);
                break;
            case 17:
                PhysicsTuning.lateral = clampAdjust(PhysicsTuning.lateral, -0.01f, lateralRange);
                break;
            case 18:
                PhysicsTuning.pushDistance = clampAdjust(PhysicsTuning.pushDistance, -0.1f, masseMultRange);
                break;
            case 19:
                // Iterations stays in 1 to 8, and whole steps of 1.0 keep the int cast exact.
                PhysicsTuning.iterations = (int)clampAdjust(PhysicsTuning.iterations, -1.0f, maxIterRange);
                break;
            // Increment events (+)
            case 20:
                // A value is capped at the top of its range: player force at 498 plus 5 gives 503,
                // which is stored as 500.
                PhysicsTuning.smallLimit = (int)clampAdjust(PhysicsTuning.smallLimit, 5.0f, playerForceRange);
                break;
            case 21:
                PhysicsTuning.drag = clampAdjust(PhysicsTuning.drag, 0.001f, groundDragRange);
                break;
            case 22:
                PhysicsTuning.decay = clampAdjust(PhysicsTuning.decay, 0.01f, bumperDampRange);
                break;
            case 23:
                PhysicsTuning.mediumLimit = (int)clampAdjust(PhysicsTuning.mediumLimit, 5.0f, suppaForceRange);
                break;
            case 24:
                PhysicsTuning.bounce = clampAdjust(PhysicsTuning.bounce, 0.01f, airDragRange);
                break;
            case 25:
                PhysicsTuning.scaleT = clampAdjust(PhysicsTuning.scaleT, 0.1f, bumperSpeedRange);
                break;
            case 26:
                PhysicsTuning.restThreshold = clampAdjust(PhysicsTuning.restThreshold, 0.001f, minSpeedRange);
                break;
            case 27:
                PhysicsTuning.wideLimit = (int)clampAdjust(PhysicsTuning.wideLimit, 5.0f, breakForceRange);
                break;
            case 28:
                PhysicsTuning.limit = clampAdjust(PhysicsTuning.limit, 5.0f, jumpForceRange);
                break;
            case 29:
                PhysicsTuning.ratio = clampAdjust(PhysicsTuning.ratio, 0.01f, glassDampRange);
                break;
            case 30:
                PhysicsTuning.strength = clampAdjust(PhysicsTuning.strength, 0.01f, restitutionRange);
                BallRenderer.applyBallDamping();
                break;
            case 31:
                PhysicsTuning.friction = clampAdjust(PhysicsTuning.friction, 0.001f, angularDragRange);
                break;
            case 32:
                PhysicsTuning.damping = clampAdjust(PhysicsTuning.damping, 0.001f, spinDampRange);
                break;
            case 33:
                PhysicsTuning.smallScale = clampAdjust(PhysicsTuning.smallScale, 0.01f, masseStrengthRange);
                break;
            case 34:
                PhysicsTuning.pullDistance = clampAdjust(PhysicsTuning.pullDistance, 5.0f, jumpRotRange);
                break;
            case 35:
                PhysicsTuning.lateral = clampAdjust(PhysicsTuning.lateral, 0.01f, lateralRange);
                break;
            case 36:
                PhysicsTuning.pushDistance = clampAdjust(PhysicsTuning.pushDistance, 0.1f, masseMultRange);
                break;
            case 37:
                // At 8, a further increment gives 9, which clamps back to 8.
                PhysicsTuning.iterations = (int)clampAdjust(PhysicsTuning.iterations, 1.0f, maxIterRange);
                break;
        }
        // Runs after every event, including unknown ones and the hide event, so the labels match
        // the statics as of this click.
        refreshLabels();
    }

    /**
     * Empty, so showing the panel does not refresh the labels; they keep what the last init or
     * click wrote.
     */
    @Override
    public void onShow()
    {
    }

    @Override
    public void onInit()
    {
        // Element ids do not follow label order: ground drag at 39 sits between player force at 38
        // and suppa force at 41. The refreshLabels call at the end fills them from the current
        // statics.
        playerForceLabel = getTextArea(38);
        suppaForceLabel = getTextArea(41);
        breakForceLabel = getTextArea(45);
        minSpeedLabel = getTextArea(44);
        restitutionLabel = getTextArea(48);
        groundDragLabel = getTextArea(39);
        angularDragLabel = getTextArea(49);
        spinDampLabel = getTextArea(50);
        airDragLabel = getTextArea(42);
        jumpForceLabel = getTextArea(46);
        jumpRotLabel = getTextArea(52);
        masseStrengthLabel = getTextArea(51);
        lateralLabel = getTextArea(53);
        bumperDampLabel = getTextArea(40);
        bumperSpeedLabel = getTextArea(43);
        glassDampLabel = getTextArea(47);
        masseMultLabel = getTextArea(54);
        maxIterLabel = getTextArea(55);
        refreshLabels();
    }

    @Override
    public void onHide()
    {
    }
}
