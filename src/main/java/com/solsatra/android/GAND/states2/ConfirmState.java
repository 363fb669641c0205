/*
 * Confirmation state built on BettingContext, created once and reused. In game mode 0, entering
 * counts one game played and rewrites the cloud profile. Entering also builds layers 27, 119 and
 * 118 with a non-activable top bar and inits BettingContext, which each update then drives.
 * Message -1 opens a two-button box: ConfirmYesListener calls finishStartup and then
 * dismissDialog, and ConfirmNoListener calls only dismissDialog. Any other command goes to
 * BettingContext.processEvent.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.analytics.ConnectivityTracker;
import com.solsatra.android.GAND.states.BettingContext;
import com.solsatra.android.GAND.state.ResultState;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.online.message.DropMessage;
import com.solsatra.android.GAND.inventory.PlayerProfile;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.gllib.GLLib;

public class ConfirmState
  extends LoadingState
{
  private static ConfirmState instance = null;
  /**
   * The box opened by message -1; it is null when no box is open.
   */
  private GuiLayer dialog;
  
  private ConfirmState() {}
  
  private void checkPlatformState()
  {
    if ((!SoundManager.isSoundLoaded(11)) && (!SoundManager.isSoundLoaded(12)) && (!GLLib.isInterrupted())) {
      SoundManager.playSound(12);
    }
  }
  
  public static synchronized ConfirmState getInstance()
  {
    if (instance == null) {
      instance = new ConfirmState();
    }
    return instance;
  }
  
  /**
   * Pops back to DialogState when the tutorial is active in mode 0, to HomeState in mode 0
   * otherwise, and to DistrictScreen in other modes. It then ends the online match in mode 0 and
   * requests ResultState.
   */
  final void finishStartup()
  {
    int gameMode = OnlineMatchState.getInstance().getGameMode();
    if (gameMode == 0)
    {
      if (Arena.getInstance().isTutorialActive()) {
        GameStateManager.getInstance().popUntil(DialogState.getInstance());
      } else {
        GameStateManager.getInstance().popUntil(HomeState.getInstance());
      }
    }
    else {
      GameStateManager.getInstance().popUntil(DistrictScreen.getInstance());
    }
    // The game mode is read again after popping. Mode 0 queues a drop message, drops the room,
    // tracks an abandon loss, clears OnlineMatchState.active and blocks the arena.
    if (OnlineMatchState.getInstance().getGameMode() == 0)
    {
      DropMessage dropMessage = new DropMessage(true);
      
      OnlineManager.getInstance().queueMessage(dropMessage);
      
      OnlineManager.getInstance().dropRoom();
      
      ConnectivityTracker.getInstance().trackLoseAbandon();
      
      OnlineMatchState.active = false;
      
      Arena.getInstance().isBlocked = true;
    }
    Arena.getInstance().setTutorialDone(false);
    // The switch goes through the GameStateManager of the state package, not this package's
    // manager.
    com.solsatra.android.GAND.state.GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
  }
  
  public void dismissDialog()
  {
    // The null check makes a second call do nothing, so the yes listener can dismiss after
    // finishStartup has run.
    if (dialog != null)
    {
      LayerManager.setLayerInactive(dialog);
      dialog = null;
    }
  }
  
  /**
   * Only pauses BettingContext.
   */
  public void relayEvent()
  {
    BettingContext.getInstance().pause();
  }
  
  @Override
  public int getStateId()
  {
    return 26;
  }
  
  @Override
  void onEnter()
  {
    SoundManager.stopSoundWithFade(65);
    if (OnlineMatchState.getInstance().getGameMode() == 0)
    {
      PlayerProfile playerProfile = ManagerHolder.getProfile();
      // Games played rises by one and the profile is rewritten on every entry in mode 0, so
      // re-entering counts again.
      playerProfile.setGamesPlayed(playerProfile.getGamesPlayed() + 1);
      CloudSaveManager.getInstance().rewriteProfile();
      OnlineMatchState.getInstance().setOnlineMatch(false);
    }
    SpriteManager.loadSpriteDefault(47, 1);
    AnalyticsTracker.trackVisit(AnalyticsTracker.getRedirectionLocation(), AnalyticsTracker.getPurchaseLocation());
    LayerManager.clearLayers();
    LayerManager.addLayerByIndex(27);
    LayerManager.addLayerByIndex(119);
    TopBarScreen.showTopBar(1951, true, false);
    TopBarScreen.setTopBarActivable(false);
    LayerManager.addLayerByIndex(118);
    BettingContext.getInstance().init();
  }
  
  @Override
  void onUpdate()
  {
    VirtualPad.update();
    LayerManager.update();
    BettingContext.getInstance().update();
    checkPlatformState();
  }
  
  @Override
  void onDraw()
  {
    LayerManager.drawLayers();
  }
  
  @Override
  void onExit() {}
  
  @Override
  void setupSteps() {}
  
  @Override
  void onMessage(int cmd, Object data)
  {
    switch (cmd)
    {
    case -1: 
      SoundManager.playSoundId(102);
      
      // readSaveSlotB() / 2 uses integer division; for example, 15 shows as 7, formatted with '%'.
      // Each -1 message replaces the stored dialog reference with a new box.
      dialog = LayerManager.addMessageBoxTwoButtons(4, Strings.getString(226), Strings.formatString(227, Strings.intToString(Arena.getInstance().readSaveSlotB() / 2), '%'), new ConfirmYesListener(this), new ConfirmNoListener(this));
      break;
    default: 
      // Commands other than -1 go to BettingContext unchanged.
      BettingContext.getInstance().processEvent(cmd, data);
    }
  }
}
