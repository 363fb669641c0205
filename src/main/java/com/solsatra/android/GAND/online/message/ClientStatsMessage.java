/*
 * Exchanges performance and device figures between players. The NetStats constructor gathers local
 * frame timings, latency, byte rates, maximum elapsed and pause times, battery level and
 * temperature, heap size and a network label. fromJson reads the same figures from a received
 * message, and processing one only logs that it arrived.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.device.BatteryReceiver;
import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.android.GAND.tween.MiscUtils;

import org.json.JSONObject;

public class ClientStatsMessage extends NetMessage
{
  private int avgFps;
  private int battery;
  private int batteryTemp;
  private int downlink;
  private int heap;
  private int maxFps;
  private int maxOut;
  private int maxPing;
  private int minFps;
  private int ping;
  private String signal;
  private int uplink;

  public ClientStatsMessage()
  {
    super(CLIENT_STATS);
  }

  public ClientStatsMessage(NetStats stats)
  {
    this();
    this.minFps = MiscUtils.minFrameMs;
    this.maxFps = MiscUtils.maxFrameMs;
    this.avgFps = MiscUtils.avgFrameMs;
    // Each cast to int drops the fraction, so an average latency of 84.7 becomes 84.
    this.ping = (int)stats.getAvgLatency();
    this.downlink = (int)stats.getRecvBytesRate();
    this.uplink = (int)stats.getSendBytesRate();
    this.maxPing = (int)GameLifecycle.maxElapsedTime;
    this.maxOut = (int)GameLifecycle.maxPauseDuration;
    this.battery = (int)BatteryReceiver.getBatteryLevel();
    this.batteryTemp = (int)BatteryReceiver.getTemperature();
    // Current JVM total memory in kibibytes: 8388608 bytes gives 8192.
    this.heap = (int)(Runtime.getRuntime().totalMemory() / 1024L);
    this.signal = MiscUtils.getNetworkLabel();
    // Builds the full JSON once just for this log line.
    MiscUtils.logTagged("ONLINE-STATS", "Sending client stats: " + toJson());
  }

  public static NetMessage create()
  {
    return new ClientStatsMessage();
  }

  @Override
  public void fromJson(JSONObject json)
  {
    super.fromJson(json);
    // optInt gives 0 and optString an empty string for absent keys, so a partial message still
    // loads without throwing.
    this.minFps = json.optInt("min_fps");
    this.maxFps = json.optInt("max_fps");
    this.avgFps = json.optInt("avg_fps");
    this.ping = json.optInt("ping");
    this.downlink = json.optInt("dl");
    this.uplink = json.optInt("ul");
    this.maxPing = json.optInt("max_ping");
    this.maxOut = json.optInt("max_out");
    this.downlink = json.optInt("dl");
    this.uplink = json.optInt("ul");
    this.battery = json.optInt("battery");
    this.batteryTemp = json.optInt("batt_temp");
    this.heap = json.optInt("heap");
    this.signal = json.optString("signal");
  }

  @Override
  public void process()
  {
    MiscUtils.logTagged("ONLINE-STATS", "Received stats from the other player");
  }

  @Override
  public JSONObject toJson()
  {
    JSONObject json = super.toJson();
    // A failure while filling keys is ignored, and the JSON holds whatever was put before it.
    try
    {
      json.put("min_fps", this.minFps);
      json.put("max_fps", this.maxFps);
      json.put("avg_fps", this.avgFps);
      json.put("ping", this.ping);
      json.put("dl", this.downlink);
      json.put("ul", this.uplink);
      json.put("max_ping", this.maxPing);
      json.put("max_out", this.maxOut);
      json.put("battery", this.battery);
      json.put("batt_temp", this.batteryTemp);
      json.put("heap", this.heap);
      json.put("signal", this.signal);
    }
    catch (Exception e)
    {
    }
    return json;
  }
}
