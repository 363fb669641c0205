/*
 * Handles clicks in the scrolling event list, where each entry owns a block of element ids and the
 * block number picks the entry from EventScreen.events. The action button opens the leaderboard
 * for a registered event or starts registration. While registration runs, a loading layer is kept
 * in pendingDialog, and RegisterCallback closes it when the request answers. A standalone event
 * chosen while OnlineEvent.getActiveId() is set goes through ParticipateDialogScreen first. The
 * info button shows the StatsScreen for the shop item tied to the entry's tournament value.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.LeaderboardState2;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;

public class EventItemScreen extends GuiLayer
{
    /**
     * Loading layer shown while a registration request is in flight; ParticipateDialogScreen sets
     * it and RegisterCallback deactivates and clears it.
     */
    GuiLayer pendingDialog;
    
    @Override
    public void onInit() {
    }
    
    @Override
    public void onClick(final int buttonId) {
        // every list entry owns 14 consecutive element ids
        final int index = buttonId / 14;
        // A missing or empty list leaves nothing to act on, so the click is ignored before the
        // list is indexed.
        if (EventScreen.events == null || EventScreen.events.size() < 1)
        {
			return;
		}
        // The remainder selects the element within the entry; for example id 35 gives entry 35/14
        // = 2 and element 35%14 = 7, that entry's action button.
        switch (buttonId % 14) {
            case 7: {
                SoundManager.playSoundId(109);
                final OnlineEvent onlineEvent = EventScreen.events.get(index);
                if (onlineEvent == null) {
                    LayerManager.addNamedLayer(3, Strings.getString(4162));
                    break;
                }
                // checkRegistered may also drop a stale standalone registration, in which case
                // this event falls through to registration instead of the leaderboard.
                if (EventScreen.checkRegistered(onlineEvent)) {
                    LeaderboardState2.rankingEntry = onlineEvent;
                    GameStateManager.getInstance().requestSwitch(LeaderboardState2.getInstance());
                    break;
                }
                final RegisterCallback registerCallback = new RegisterCallback(this, onlineEvent);
                // Joining a standalone event while an active id is set needs confirmation first;
                // the dialog fetches the active event before handing on the registration callback.
                if (onlineEvent.isStandalone() && OnlineEvent.getActiveId() != null) {
                    LayerManager.addMessage(4, Strings.getString(4349), new ParticipateDialogScreen(this, registerCallback, onlineEvent));
                }
                else {
                    this.pendingDialog = LayerManager.addNamedLayer(7, Strings.getString(4161));
                    // The registration bookkeeping in the callback runs once the leaderboard load
                    // for this event answers.
                    OnlineManager.getInstance().loadLeaderboard(onlineEvent.getId(), registerCallback);
                }
                break;
            }
            case 13: {
                SoundManager.playSoundId(112);
                final OnlineEvent onlineEvent2 = EventScreen.events.get(index);
                if (onlineEvent2.hasTournamentFlag()) {
                    final ShopItem shopItem = ShopManager.findUnlimitedItem(0, onlineEvent2.getTournamentValue(), false);
                    MiscUtils.logEvent(shopItem != null, "Tried to get the next giftable cue stick but found nothing!");
                    if (shopItem != null) {
                        // Layer 154 is cast to StatsScreen; it is added before its profile is set
                        // and is activated only after that.
                        final StatsScreen statsScreen = (StatsScreen)LayerManager.getLayer(154);
                        LayerManager.addLayer(statsScreen);
                        statsScreen.setProfile(shopItem);
                        LayerManager.activateLayer(statsScreen);
                        break;
                    }
                    break;
                }
                else {
                    MiscUtils.logEvent(false, "Pressed info button for the cue stick, but it wasn't a cue stick! What happened?");
                    break;
                }
            }
        }
    }
    
    public EventItemScreen() {
    }
    
    public EventItemScreen(final int n, final short[][] array) {
        super(n, array);
    }
}
