/*
 * Value object for one queued request, holding its type, tag, callback and a long time value. All
 * are set in the constructor and exposed only through getters, so a request does not change after
 * construction.
 */
package com.solsatra.federation.worker;

import com.solsatra.online.RequestCallback;

public class FederationRequest
{
  private int requestType;
  private String tag;
  private RequestCallback callback;
  private long time;
  
  public FederationRequest(int requestType, String tag, RequestCallback callback, long time)
  {
    this.requestType = requestType;
    this.tag = tag;
    this.callback = callback;
    this.time = time;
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
    // Omits the callback, giving for example "| RequestType=2 | tag=login | time=0".
    return "| RequestType=" + this.requestType + " | tag=" + this.tag + " | time=" + this.time;
  }
}
