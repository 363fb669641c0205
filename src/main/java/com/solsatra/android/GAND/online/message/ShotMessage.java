/*
 * Network message that tells the receiver which of three arena setups to apply, with one x/y pair
 * whose meaning depends on the type. isReady() holds it until every ball has stopped. process()
 * then clears the charge, sets endless mode, offset and wind for the given type, shows the panel
 * or the gauge, and resets the steering zoom. posX, posY and shotType round-trip through the JSON
 * keys x, y and shottype.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.state.SteeringState;

import org.json.JSONObject;

public class ShotMessage extends NetMessage {
    int shotType;
    float posX;
    float posY;

    public ShotMessage() {
        super(SHOT);
    }

    public ShotMessage(int shotType, float posX, float posY) {
        super(SHOT);
        this.shotType = shotType;
        this.posX = posX;
        this.posY = posY;
    }

    public static NetMessage create() {
        return new ShotMessage();
    }

    @Override
    public void process() {

        // Type 0: the pair becomes the wind, the offset is zero and endless is off, and the game
        // is reset with the panel shown.
        if (shotType == 0) {
            Arena.getInstance().clearCharge();

            Arena.getInstance().isEndless = false;

            Arena.getInstance().addOffset(Vector2.ZERO);

            Arena.getInstance().addWind(new Vector2(posX, posY));

            Arena.resetGame();

            Arena.showPanel();
        } else if (shotType == 1) {
            Arena.getInstance().clearCharge();

            Arena.getInstance().isEndless = true;

            Arena.getInstance().addOffset(new Vector2(posX, posY));

            Arena.getInstance().addWind(Vector2.ZERO);

            Arena.hideAllAndGauge();

            Arena.showGauge();
        } else if (shotType == 2) {
            Arena.getInstance().clearAllCharge();

            Arena.getInstance().isEndless = false;

            Arena.getInstance().addOffset(Vector2.ZERO);

            Arena.getInstance().addWind(Vector2.ZERO);

            Arena.hideAllAndGauge();

            Arena.showGauge();
        }

        // force reset zoom
        SteeringState.getInstance().zoom = 50.0F;
    }

    @Override
    public boolean isReady() {
        return BallRenderer.isAllStopped();
    }

    @Override
    public JSONObject toJson() {

        // add network base
        JSONObject root = super.toJson();

        // All three puts share one try, so a failure on one skips the rest, while the base fields
        // are still returned.
        try {
            // add network specific
            root.put("x", posX);
            root.put("y", posY);
            root.put("shottype", shotType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return root;
    }

    @Override
    public void fromJson(JSONObject json) {

        // fill in base class data
        super.fromJson(json);

        // fill child-class data
        this.posX = (float) json.optDouble("x", 0.0);
        this.posY = (float) json.optDouble("y", 0.0);
        // A missing shottype falls back to 0, which process() treats as the wind-and-reset setup.
        this.shotType = json.optInt("shottype", 0);
    }
}
