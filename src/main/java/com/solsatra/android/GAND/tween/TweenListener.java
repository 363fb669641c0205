/*
 * Callback run when a tween finishes or is stopped, unless silently.
 */
package com.solsatra.android.GAND.tween;

public interface TweenListener
{
    void onTweenUpdate( Tween tween, Object userData );
}
