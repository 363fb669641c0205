/*
 * A network message carrying one message id, sent under the key msgId; processing it hands that id
 * to StoryScene.queueRightMessage. create supplies the empty instance that fromJson then fills.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.ui.screens.StoryScene;

import org.json.JSONException;
import org.json.JSONObject;

public class AckMessage extends NetMessage
{
  private int msgId;

  public AckMessage()
  {
    super(ACK);
  }

  public AckMessage(int msgId)
  {
    super(ACK);
    this.msgId = msgId;
  }

  public static NetMessage create()
  {
    return new AckMessage();
  }

  @Override
  public void fromJson(JSONObject json)
  {
    super.fromJson(json);
    try
    {
      // If msgId is missing, the previous value stays, which is 0 for an instance from create.
      this.msgId = json.getInt("msgId");
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void process()
  {
    super.process();
    StoryScene.queueRightMessage(this.msgId);
  }

  @Override
  public JSONObject toJson()
  {
    JSONObject json = super.toJson();
    try
    {
      json.put("msgId", this.msgId);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return json;
  }
}
