/*
 * Shows a head-to-head card between the local player's leaderboard entry and an opponent entry
 * chosen by the current map position, then cross-slides the two sides. openBattleSetup fills
 * leftProfile and rightProfile on layer 106 and shows it. onInit reads both profiles, binds the
 * widgets, writes names, ranks and avatars, and starts the scale and position tweens. Action 4 or
 * event -1 closes the layer, and action 5 pushes a boss-defeat record for the opponent, keyed by
 * the current mission and map index.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.leaderboard.LeaderboardEntry;
import com.solsatra.android.GAND.leaderboard.LeaderboardManager;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.ui.FacebookAvatarItem;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;

public class BattleSetupScreen extends GuiLayer
{
    public BattleSetupScreen(int layerId, short[][] layerData)
    {
        super(layerId, layerData);
    }

    public static void openBattleSetup()
    {
        // The cast relies on layer 106 being a BattleSetupScreen; any other layer type there
        // throws ClassCastException.
        BattleSetupScreen screen = (BattleSetupScreen)LayerManager.getLayer(106);
        screen.leftProfile = LeaderboardManager.getInstance().getLocalEntry();
        // The opponent is looked up from the match state's map row, column and index, so it
        // reflects whatever map position is current when the screen opens.
        screen.rightProfile = LeaderboardManager.getInstance().findEntry(OnlineMatchState.getInstance().getMapRow(), OnlineMatchState.getInstance().getMapCol(), OnlineMatchState.getInstance().getMapIndex());
        // Both profiles are assigned before the layer is shown because onInit dereferences them; a
        // null profile would throw there.
        screen.applyVisibility(true, false);
    }

    @Override
    public boolean onEvent(int eventType, int... args)
    {
        // Event -1 is handled like the close button: sound 109, deactivate, and true to mark it
        // consumed; any other event returns false and is left unhandled.
        if (eventType == -1)
        {
            SoundManager.playSoundId(109);
            LayerManager.deactivateLayer(this);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(int action)
    {
        switch (action)
        {
        case 4:
            SoundManager.playSoundId(109);
            LayerManager.deactivateLayer(this);
            break;

        // Unlike case 4, the layer stays active after this push.
        case 5:
            SoundManager.playSoundId(109);
            MissionSlot mission = OnlineMatchState.getInstance().getRuleset();
            // The id joins group id, level index and map index with underscores, e.g. group 3,
            // level 2 and map index 7 give "3_2_7".
            String bossId = mission.getGroupId() + "_" + mission.getLevelIndex() + "_" + OnlineMatchState.getInstance().getMapIndex();
            // rightProfile must still hold the entry set by openBattleSetup; a null profile throws
            // here.
            OnlineManager.pushBossDefeat(rightProfile.getName(), bossId);
            break;

        // Other action codes are ignored.
        default:
            break;
        }
    }

    @Override
    public void onInit()
    {
        setFlag2(true);
        getButton(5).setTextOffset(83);
        // The widget ids differ per side (avatars 10 and 6, names 12 and 8, stats 11 and 7, icons
        // 13 and 9, badges 15 and 14); these fields must be bound before the tweens below read
        // their scale and position.
        leftAvatar = getGraphItem(10);
        rightAvatar = getGraphItem(6);
        leftNameText = getTextArea(12);
        rightNameText = getTextArea(8);
        leftStatText = getTextArea(11);
        rightStatText = getTextArea(7);
        leftIcon = getFacebookAvatar(13);
        rightIcon = getFacebookAvatar(9);
        leftBadge = getGraphItem(15);
        rightBadge = getGraphItem(14);
        leftNameText.setString(Strings.formatName(leftProfile.getName()));
        rightNameText.setString(Strings.formatName(rightProfile.getName()));
        leftStatText.setString(leftProfile.getRankText());
        rightStatText.setString(rightProfile.getRankText());
        // The local side takes its avatar from the online id, while the opponent's icon uses the
        // entry's score as its frame and its value as its animation index.
        leftIcon.setImageIndex(FacebookAvatarItem.indexOfAvatar(OnlineManager.getInstance().getOnlineId()));
        rightIcon.setFrame(rightProfile.getScore());
        rightIcon.setAnimIndex(rightProfile.getValue());

        // Save start positions before animation
        Vector3 startLeftAvatar = new Vector3();
        Vector3 startRightAvatar = new Vector3();
        Vector3 startLeftName = new Vector3();
        Vector3 startRightName = new Vector3();
        Vector3 startLeftStat = new Vector3();
        Vector3 startRightStat = new Vector3();
        Vector3 startLeftIcon = new Vector3();
        Vector3 startRightIcon = new Vector3();
        Vector3 startLeftBadge = new Vector3();
        Vector3 startRightBadge = new Vector3();
        // Rest scale is 100 per axis, so the left avatar grows by 30 to 130 while the right one
        // shrinks by 30 to 70, and each returns to 100.
        Vector2 bigSize = new Vector2();
        Vector2 smallSize = new Vector2();
        bigSize.setXY(130.0F, 130.0F);
        smallSize.setXY(70.0F, 70.0F);
        // With slideDuration at 2000, integer division gives 1000 per leg, so the out and back
        // legs together match one slide; the out leg gets fadeDuration as its last argument and
        // the back leg gets 0.
        Tween scaleUp = TweenManager.createTween(leftAvatar.scale, bigSize, 0, slideDuration / 2, fadeDuration);
        scaleUp.setTag(layerId);
        Tween scaleBack = TweenManager.createTween(leftAvatar.scale, new Vector2(100.0F, 100.0F), 0, slideDuration / 2, 0.0F);
        scaleBack.setTag(layerId);
        // scaleBack is attached with then and is not started directly; only scaleUp is started.
        scaleUp.then(scaleBack);
        scaleUp.start();
        Tween scaleDown = TweenManager.createTween(rightAvatar.scale, smallSize, 0, slideDuration / 2, fadeDuration);
        scaleDown.setTag(layerId);
        Tween scaleReset = TweenManager.createTween(rightAvatar.scale, new Vector2(100.0F, 100.0F), 0, slideDuration / 2, 0.0F);
        scaleReset.setTag(layerId);
        scaleDown.then(scaleReset);
        scaleDown.start();
        // The copies are taken after the scale tweens start, which touch only scale, and before
        // any slide starts; each slide moves one of these same position vectors, so the copies
        // give fixed targets.
        startLeftAvatar.set(leftAvatar.position);
        startRightAvatar.set(rightAvatar.position);
        startLeftName.set(leftNameText.position);
        startRightName.set(rightNameText.position);
        startLeftStat.set(leftStatText.position);
        startRightStat.set(rightStatText.position);
        startLeftIcon.set(leftIcon.position);
        startRightIcon.set(rightIcon.position);
        startLeftBadge.set(leftBadge.position);
        startRightBadge.set(rightBadge.position);
        // Cross-slide left items to right position
        TweenManager.startTween(leftAvatar.position, startRightAvatar, 0, slideDuration, fadeDuration).setTag(layerId);
        // Cross-slide right items to left position
        TweenManager.startTween(rightAvatar.position, startLeftAvatar, 0, slideDuration, fadeDuration).setTag(layerId);
        // Cross-slide left items to right position
        TweenManager.startTween(leftNameText.position, startRightName, 0, slideDuration, fadeDuration).setTag(layerId);
        // Cross-slide right items to left position
        TweenManager.startTween(rightNameText.position, startLeftName, 0, slideDuration, fadeDuration).setTag(layerId);
        // Cross-slide left items to right position
        TweenManager.startTween(leftStatText.position, startRightStat, 0, slideDuration, fadeDuration).setTag(layerId);
        // Cross-slide right items to left position
        TweenManager.startTween(rightStatText.position, startLeftStat, 0, slideDuration, fadeDuration).setTag(layerId);
        // Cross-slide left items to right position
        TweenManager.startTween(leftIcon.position, startRightIcon, 0, slideDuration, fadeDuration).setTag(layerId);
        // Cross-slide right items to left position
        TweenManager.startTween(rightIcon.position, startLeftIcon, 0, slideDuration, fadeDuration).setTag(layerId);
        // Cross-slide left items to right position
        TweenManager.startTween(leftBadge.position, startRightBadge, 0, slideDuration, fadeDuration).setTag(layerId);
        // Cross-slide right items to left position
        TweenManager.startTween(rightBadge.position, startLeftBadge, 0, slideDuration, fadeDuration).setTag(layerId);
        // Sound 106 plays once all ten slide tweens have been started.
        SoundManager.playSoundId(106);
    }

    @Override
    public void onHide()
    {
    }

    // Animation config
    private static int slideDuration = 2000;
    /**
     * Both durations are static, so a change affects every instance; slideDuration sets the slide
     * length, and half of it sets each scale leg.
     */
    private static int fadeDuration  = 1000;
    /**
     * Widget references are resolved in onInit and stay null until it runs.
     */
    private SpriteItem leftAvatar;
    private SpriteItem rightAvatar;
    private TextArea leftNameText;
    private TextArea rightNameText;
    private TextArea leftStatText;
    private TextArea rightStatText;
    private FacebookAvatarItem leftIcon;
    private FacebookAvatarItem rightIcon;
    private SpriteItem leftBadge;
    private SpriteItem rightBadge;
    /**
     * Set by openBattleSetup; onInit reads both, and action 5 reads rightProfile.
     */
    public LeaderboardEntry leftProfile;
    public LeaderboardEntry rightProfile;
}
