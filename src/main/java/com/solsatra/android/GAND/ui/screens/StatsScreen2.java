/*
 * Shows match stats: level progress, level and misses from Arena, plus the player's display name
 * and, while a Facebook login is pending, their avatar. Drawing happens only while
 * GameSettings.enableAutoSave2 is true. onHide refreshes the three number fields from Arena on
 * each call.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.gllib.config2.GameSettings;
import com.solsatra.android.GAND.ui.FacebookAvatarItem;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.gllib.batch.SpriteBatch;

public class StatsScreen2 extends GuiLayer
{

    public StatsScreen2()
    {
    }

    public StatsScreen2(int Id, short brick[][])
    {
        super(Id, brick);
    }

    public boolean draw(float x, float y)
    {
        return GameSettings.enableAutoSave2 ? super.draw(x, y) : false;
    }

    public void onHide()
    {
        // A negative progress is clamped so it shows as 0. For example, -3 is displayed as 0.
        int levelProgress = Arena.getInstance().levelProgress < 0 ? 0 : Arena.getInstance().levelProgress;
        getTextArea(5).setString(Strings.formatNumber(levelProgress));
        getTextArea(8).setString(Strings.formatNumber(Arena.getInstance().getLevel()));
        getTextArea(11).setString(Strings.formatNumber(Arena.getInstance().myMisses));
    }

    public void onClick(int eventId)
    {
    }

    public void onInit()
    {
        TextArea statsText = getTextArea(2);
        FacebookAvatarItem fbItem = getFacebookAvatar(0);
        // The avatar index is looked up from the self profile id only while the login is pending.
        // Otherwise the avatar item keeps its current image.
        if (FacebookManager.loginPending)
        {
            int index = FacebookAvatarItem.indexOfAvatar(
                    com.solsatra.gllib.social.SocialBridge.getSelfProfile().getId());
            fbItem.setImageIndex(index);
        }
        statsText.setFormattedText(OnlineMatchState.getInstance().getDisplayName(), 18);
    }

    public void onPause()
    {
        // The batch is flushed before the arena is paused and the cue shadows are drawn.
        SpriteBatch.flush();
        Arena.getInstance().pause();
        BallRenderer.drawCueShadows();
    }
}
