/*
 * Checked exception whose message comes from an error code: code 0 lists the online conditions,
 * and any other code yields an empty message.
 */
package com.solsatra.online;

public class OnlineException
  extends Exception
{
  public OnlineException(int errorCode)
  {
    super(buildMessage(errorCode));
  }
  
  private static String buildMessage(int errorCode)
  {
    String str = "";
    switch (errorCode)
    {
    case 0:
      str = "ERROR: Online is disabled for this app. Check if any of the conditions is not satisfied: " + Online.onlineConditions;
      break;
    default:
      break;
    }
    return str;
  }
}
