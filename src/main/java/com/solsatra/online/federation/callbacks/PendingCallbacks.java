/*
 * Holds request callbacks keyed by an Integer operation, together with the time each request was
 * sent, and fails those that run past timeoutMillis. checkTimeouts() is meant to be called
 * repeatedly; for every entry whose start time has elapsed it passes the key to failCallback with
 * code 7003.
 */
package com.solsatra.online.federation.callbacks;

import com.solsatra.gllib.GLLib;
import com.solsatra.online.RequestCallback;
import com.solsatra.social.OnlineUtils;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Stores RequestCallbacks and calls them with an error if the timeout elapses
 */
public class PendingCallbacks {
	private long timeoutMillis;
	private Hashtable callbacks = new Hashtable();
    private Hashtable startTimes = new Hashtable(); //When was the request with this response sent.
    private boolean active;
    
    public boolean isActive()
    {
    	return active;
    }
    
    /**
     * Both tables lose the key before error() is called, so a timed-out operation is reported once
     * and later checks no longer see it.
     */
    private void failCallback(Integer operation, int errorCode)
    {       
        if (callbacks.containsKey(operation ))
        {
        	RequestCallback callback = (RequestCallback)callbacks.get(operation );
        	startTimes.remove(operation );
        	callbacks.remove(operation );
        	callback.error(errorCode);             
        }
        else 
        {
            GLLib.debugLog("GLAdsWorker.callCallbackSuccess: ERROR => Trying to call callback.error for operationType " +  operation + " but callback is NULL" );
        }
    }
    
    /**
     * Request callbacks that have exceeded the timeout.
     */
    public void checkTimeouts()
    {
		Enumeration enu = startTimes.keys();
		while (enu.hasMoreElements()) {
			Integer o = (Integer) enu.nextElement();
			long startTime = ((Long)startTimes.get(o)) .longValue();
			if (OnlineUtils.hasElapsed(startTime, timeoutMillis))
			{
				failCallback(o, 7003);
			}
		}		
    }
}
