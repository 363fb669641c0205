/*
 * Lazily created singleton passed to requests whose outcome is ignored, such as the stopKairos
 * calls in OnlineAlertHandler and SavegameLoadCallback.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.online.RequestCallback;

/**
 * Request callback that does nothing on result
 */
public class NullCallback implements RequestCallback
{
    /**
     * Private, so instances come only from getInstance.
     */
    private NullCallback()
    {
    }

    private static NullCallback instance = null;

    public static NullCallback getInstance()
    {
        if ( instance == null )
        {
            instance = new NullCallback();
        }

        return instance;
    }

    @ Override
    public void onSuccess( Object infoObj )
    {

    }

    @ Override
    public void error( int reqType )
    {

    }
}
