/*
 * A serializable snapshot of one ball's position, number, state and pocket id, used to exchange
 * and compare ball states. Positions are written to JSON through JumpStateMessage.encodeFloatBits
 * and read back through its decodeFloat, so both ends exchange them in that encoded form. fromBall
 * captures a live Ball, and the three comparison methods check it against local values.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.tween.MiscUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BallState
  implements Serializable
{
  public int number;
  public float posX;
  public float posY;
  public int pocketId;
  public int state;

  private BallState(float posX, float posY, int number, int state, int pocketId)
  {
    this.posX = posX;
    this.posY = posY;
    this.number = number;
    this.state = state;
    this.pocketId = pocketId;
  }

  public static BallState create(float posX, float posY, int number, int state, int pocketId)
  {
    return new BallState(posX, posY, number, state, pocketId);
  }

  public static BallState fromBall(Ball ball)
  {
    return create(ball.position.x, ball.position.y, ball.getColor2(), ball.state, ball.getIndex());
  }

  public static BallState fromJson(JSONObject json)
  {
    BallState ballState = null;
    // A null input or any missing or unreadable key yields null instead of a partial state, so
    // callers must check the result.
    if (json == null)
      return ballState;
    try
    {
      Float x = JumpStateMessage.decodeFloat(json.get("pos_x"));
      Float y = JumpStateMessage.decodeFloat(json.get("pos_y"));
      int number = json.getInt("num");
      int state = json.getInt("state");
      int pocketId = json.getInt("pocketID");
      ballState = new BallState(x.floatValue(), y.floatValue(), number, state, pocketId);
    }
    catch (Exception e)
    {
      MiscUtils.logTagged("ONLINE-ENCODE", "ERROR: BallEncoded loading error " + e.getMessage());
      ballState = null;
    }
    return ballState;
  }

  private boolean nearlyEqual(float a, float b)
  {
    // Absolute tolerance of 0.01: 1.005 against 1.0 differs by 0.005 and counts as equal, while
    // 1.02 does not.
    float difference = a - b;
    if (difference < 0.0F)
      difference = -difference;
    return difference < 0.01D;
  }

  public float distanceTo(float x, float y, int state, int pocketId)
  {
    // Euclidean distance on position alone; a state at (0,0) gives 5 for the point (3,4).
    return MathUtils.sqrt((x - this.posX) * (x - this.posX) + (y - this.posY) * (y - this.posY));
  }

  public boolean isNear(float x, float y, int state, int pocketId)
  {
    return (nearlyEqual(x, this.posX)) && (nearlyEqual(y, this.posY));
  }

  public boolean matches(float x, float y, int state, int pocketId)
  {
    // An exact bit comparison, stricter than isNear: 0.0 and -0.0 differ, while two NaN positions
    // compare equal because floatToIntBits maps every NaN to one pattern.
    return (Float.floatToIntBits(x) == Float.floatToIntBits(this.posX)) && (Float.floatToIntBits(y) == Float.floatToIntBits(this.posY)) && (state == this.state) && (pocketId == this.pocketId);
  }

  public JSONObject toJson()
  {
    JSONObject json = new JSONObject();
    try
    {
      json.put("pos_x", JumpStateMessage.encodeFloatBits(this.posX));
      json.put("pos_y", JumpStateMessage.encodeFloatBits(this.posY));
      json.put("num", this.number);
      json.put("state", this.state);
      json.put("pocketID", this.pocketId);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return json;
  }
}
