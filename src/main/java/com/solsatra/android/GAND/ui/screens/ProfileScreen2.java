/*
 * Fills a player panel: onInit writes the display name and, when a login is pending, the session
 * user's avatar. onHide writes the arena's time limit, level, misses and combo. draw skips the
 * layer entirely while auto-save is off, and onPause flushes pending sprites before pausing the
 * arena.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.device.GameSettings;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.FacebookAvatarItem;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.gllib.batch.SpriteBatch;

/**
 * Layer showing the player's name, avatar and match stats.
 */
public class ProfileScreen2 extends GuiLayer
{
    public ProfileScreen2()
    {
    }

    public ProfileScreen2(int id, short[][] layerData)
    {
        super(id, layerData);
    }

    @Override
    public boolean draw(float x, float y)
    {
        // Returning false without calling super leaves the whole layer undrawn while auto-save is
        // disabled.
        if (!GameSettings.isAutoSaveEnabled())
        {
            return false;
        }
        return super.draw(x, y);
    }

    @Override
    public void onClick(int action)
    {
    }

    @Override
    public void onInit()
    {
        TextArea playerName = getTextArea(2);
        FacebookAvatarItem avatar = getFacebookAvatar(0);
        // Without a pending login, the avatar is left as it was.
        if (OnlineManager.isLoginPending())
        {
            avatar.setImageIndex(FacebookAvatarItem.indexOfAvatar(OnlineManager.session.getUserId()));
        }
        playerName.setFormattedText(OnlineMatchState.getInstance().getDisplayName(), 18);
    }

    @Override
    public void onHide()
    {
        TextArea survivalTime = getTextArea(5);
        // The stats are read from the Arena singleton at hide time, so they show the values
        // current at that moment.
        survivalTime.setString(MiscUtils.formatMillisClock(Arena.getInstance().getTimeLimit()));
        TextArea level = getTextArea(8);
        level.setString(Strings.formatNumber(Arena.getInstance().getLevel()));
        TextArea death = getTextArea(14);
        death.setString(Strings.formatNumber(Arena.getInstance().myMisses));
        TextArea combo = getTextArea(11);
        String comboText = Strings.formatNumber(Arena.getInstance().comboLevel);
        String comboTemplate = Strings.getString(155);
        // The formatted combo level fills the '#' token of template string 155.
        String result = Strings.replaceTokens(comboTemplate, '#', new String[]
                {
                    comboText
                });
        combo.setString(result);
    }

    @Override
    public void onPause()
    {
        // The batch is flushed before the arena pauses and the cue shadows are drawn.
        SpriteBatch.flush();
        Arena.getInstance().pause();
        BallRenderer.drawCueShadows();
    }
}
