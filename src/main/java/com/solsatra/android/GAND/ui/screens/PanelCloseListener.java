/*
 * Tween listener used by RewardPanel.openWithCallback: on each update it hides the RewardPanel
 * passed as user data, then runs its open callback once and clears it.
 */
package com.solsatra.android.GAND.ui.screens;

final class PanelCloseListener implements com.solsatra.android.GAND.tween.TweenListener
{
    PanelCloseListener()
    {
    }
    
    @Override
    public void onTweenUpdate(com.solsatra.android.GAND.tween.Tween tween, Object userdata)
    {
        RewardPanel panel = (RewardPanel)userdata;
        panel.applyVisibility(false, true);
        if(panel.getOpenCallback() != null)
        {
            panel.getOpenCallback().execute(panel);
            panel.setSessionCallback(null);
        }
    }
}
