/*
 * Carries a numbered snapshot of up to 18 remote balls so the receiver can check its own balls
 * against it and correct them. Each slot is stored under the keys b0 to b17, alongside id. isReady
 * holds the message back until its id is the expected one, every ball has stopped and
 * JumpStateMessage.nextAllowedTime has passed. process then compares each snapshot with the local
 * ball of the same number, adjusts mismatches, advances the expected id and empties the slots.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckStateBallsMessage extends NetMessage
{
  /**
   * Indexed by slot 0 to 17; a null slot is skipped when comparing or serializing.
   */
  private BallState[] balls = new BallState[18];
  /**
   * Reused for every respawn position in matchBall.
   */
  private Vector3 scratchVector = new Vector3();
  private int stateId;

  public CheckStateBallsMessage()
  {
    super(CHECK_STATE_BALLS);
  }

  private void clearBalls()
  {
    int i = 0;
    while (i < 18)
    {
      this.balls[i] = null;
      i += 1;
    }
  }

  private void compareStates()
  {
    // Balls corrected by matchBall also count as matched, since it returns true after adjusting
    // them.
    int matched = 0;
    ArrayList allBalls = BallRenderer.getAllBalls();
    for (int j = 0; j < 18; j++)
    {
      if (this.balls[j] != null)
      {
        if (!matchBall(this.balls[j], allBalls))
          MiscUtils.logTagged("ONLINE-STATECMP", "The states were not the same, the ball " + this.balls[j].toJson().toString() + "does not match");
        else
          matched += 1;
      }
    }
    // The verdict rests on counts: 16 local balls with 15 matched snapshots logs 1 failing ball.
    if (allBalls.size() != matched)
      MiscUtils.logTagged("ONLINE-STATECMP", "The states dont match. Failing balls: " + (allBalls.size() - matched));
    else
      MiscUtils.logTagged("ONLINE-STATECMP", "Local and remote states are the same");
  }

  public static NetMessage create()
  {
    return new CheckStateBallsMessage();
  }

  @Override
  public void fromJson(JSONObject json)
  {
    super.fromJson(json);
    // Emptying the slots first stops balls absent from this message from keeping earlier values; a
    // missing id keeps the old stateId.
    clearBalls();
    try
    {
      this.stateId = json.getInt("id");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    for (int i = 0; i < 18; i++)
    {
      // A slot that BallState.fromJson cannot read also ends up null.
      JSONObject ballJson = json.optJSONObject("b" + Integer.toString(i));
      if (ballJson == null)
        this.balls[i] = null;
      else
        this.balls[i] = BallState.fromJson(ballJson);
    }
  }

  @Override
  public boolean isReady()
  {
    return (NetMessage.isExpectedMessage(this.stateId, CHECK_STATE_BALLS)) && (BallRenderer.isAllStopped()) && (JumpStateMessage.nextAllowedTime < GLLib.getCurrentTimeMillis());
  }

  // Looks up the local ball with the same number and brings it in line with the remote state
  private boolean matchBall(BallState ballState, ArrayList<Ball> allBalls)
  {
    for (int i = 0; i < allBalls.size(); i++)
    {
      Ball ball = allBalls.get(i);
      if (ball.getColor2() == ballState.number)
      {
        if (ballState.matches(ball.position.x, ball.position.y, ball.state, ball.getIndex()))
          return true;
        MiscUtils.logTagged("ONLINE-STATECMP", "PositionX: " + ball.position.x + " / " + ballState.posX);
        MiscUtils.logTagged("ONLINE-STATECMP", "PositionY: " + ball.position.y + " / " + ballState.posY);
        MiscUtils.logTagged("ONLINE-STATECMP", "State: " + ball.state + " / " + ballState.state);
        // When both sides are still in state 0, the local ball simply takes the remote position.
        if ((ballState.state == ball.state) && (ball.state == 0))
        {
          ball.position.x = ballState.posX;
          ball.position.y = ballState.posY;
        }
        else if (((ball.state != 1) || (ballState.state != 2)) && ((ball.state != 2) || (ballState.state != 1)))
        {
          // Ball number 0 is not forced into the remote state; the scan moves on, so it is
          // reported unmatched unless another ball also has number 0.
          if (ballState.number == 0)
            continue;
          // Otherwise the remote state wins: 0 respawns the ball at the remote position, 1
          // recycles it, 2 only sets the state, and 3 deactivates it and parks it at
          // screenToPlane(0, 0).
          switch (ballState.state)
          {
          default:
            break;
          case 0:
            this.scratchVector.set(ballState.posX, ballState.posY, 0.0F);
            Arena.getInstance().respawn(ball, this.scratchVector);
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
            ball.position.set(BallRenderer.screenToPlane(0.0F, 0.0F));
            break;
          }
        }
        return true;
      }
    }
    MiscUtils.logTagged("ONLINE-STATECMP", "Could not find a valid pair for: " + ballState.number);
    return false;
  }

  @Override
  public void process()
  {
    super.process();
    MatchLogger.logState(this.stateId, false);
    MiscUtils.logTagged("ONLINE-STATECMP", "Processing CheckStateBalls");
    compareStates();
    // The expected id becomes the one after this snapshot, for example 7 after 6.
    NetMessage.setExpectedId(1 + this.stateId);
    clearBalls();
  }

  @Override
  public JSONObject toJson()
  {
    JSONObject json = super.toJson();
    // Only filled slots are written, and the slot index in the key lets fromJson restore each ball
    // to its own slot.
    for (int i = 0; i < 18; i++)
    {
      if (this.balls[i] != null)
      {
        JSONObject ballJson = this.balls[i].toJson();
        try
        {
          json.put("b" + Integer.toString(i), ballJson);
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
    }
    try
    {
      json.put("id", this.stateId);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return json;
  }
}
