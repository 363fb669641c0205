package com.solsatra.federation.worker;

import com.solsatra.online.RequestCallback;

/**
 * Immutable record of one federation request: its type, tag, callback and a timestamp; there are
 * no setters.
 */
public class FederationRequest
{
  private int requestType;
  private String tag;
  private RequestCallback callback;
  private long time;
  
  public FederationRequest(int paramInt, String paramString, RequestCallback paramRequestCallback, long paramLong)
  {
    this.requestType = paramInt;
    this.tag = paramString;
    this.callback = paramRequestCallback;
    this.time = paramLong;
  }
  
  public RequestCallback getCallback()
  {
    return this.callback;
  }
  
  public int getRequestType()
  {
    return this.requestType;
  }
  
  public String getTag()
  {
    return this.tag;
  }
  
  public long getTime()
  {
    return this.time;
  }
  
  @Override
  public String toString()
  {
    return "| RequestType=" + this.requestType + " | tag=" + this.tag + " | time=" + this.time;
  }
}
