/*
 * Debug layer whose buttons change currency, progression, game-state and settings flags, then
 * rewrite their own captions. onInit binds each button field by element index, disables the two
 * spare buttons, sets the title, calls refreshLabels and adds layer 44. onClick switches on the
 * clicked index, performs one action and then calls refreshLabels, so each toggle caption matches
 * the state it just changed. Captions are read back from GameSettings, SoundManager,
 * MpLeaderboardScreen and the player profile each time rather than stored here. The profiler
 * controls are disabled on every refresh.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.state.ResultState;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.friends.MatchmakingTracker;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.PlayerProfile;
import com.solsatra.android.GAND.device.GameSettings;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

public class CheatMenu extends GuiLayer
{
  public static boolean cheatsEnabled = false;
  public static boolean cheatsLocked = true;
  /**
   * Read once when the class is initialized, so later changes to the screen size are not reflected
   * here.
   */
  public static int screenWidth = GLLib.getScreenWidth();
  public static int screenHeight = GLLib.getScreenHeight();
  public static int selectedRow = 0;
  public static int selectedColumn = 0;
  public static int scrollOffset = 0;
  public static int lastTouchX = 0;
  public static int lastTouchY = 0;
  public static int dragStartX = 0;
  public static int dragStartY = 0;
  public static int tableScale = 0;
  public static int ballCount = 0;
  public static int traceCount = 0;
  public static int heapSample = 0;
  public static int fpsSample = 0;
  public static int frameCounter = 0;
  public static int profileTopTag = 0;
  public static int profileWidthTag = 0;
  public static int profileDepth = 0;
  public static int profileSlot = 0;
  public static int uiScale = 0;
  public static int cueIndex = 0;
  public static int shotIndex = 0;
  public static int emitterIndex = 0;
  public static int levelIndex = 0;
  public static int unlockIndex = 0;
  public static int rewardIndex = 0;
  public static int frameLimit = 120;
  public static int[][] debugGrid = (int[][])null;
  public static int pendingAction = -1;
  public static int pendingTarget = -1;
  static int[] tempBuffer = new int[4];

  /**
   * The element indices onInit uses for these handles are the same numbers as the case labels in
   * onClick, for example 3 for the coin button and 37 for the credentials button.
   */
  private ButtonWidget addCoinsButton;
  private ButtonWidget unlockCareerButton;
  private ButtonWidget levelUpButton;
  private ButtonWidget winGameButton;
  private ButtonWidget addStarButton;
  private ButtonWidget allStarsButton;
  private ButtonWidget addXpButton;
  private ButtonWidget loseGameButton;
  private ButtonWidget profileButton;
  private ButtonWidget profileTagPrevButton;
  private ButtonWidget profileTagNextButton;
  private ButtonWidget profilerAbsoluteButton;
  private ButtonWidget profilerWidthPrevButton;
  private ButtonWidget profilerWidthNextButton;
  private ButtonWidget achievementsButton;
  private ButtonWidget ballInHandButton;
  private ButtonWidget tableButton;
  private ButtonWidget emitterEditorButton;
  private ButtonWidget fpsHeapButton;
  private ButtonWidget resetTableButton;
  private ButtonWidget ballsButton;
  private ButtonWidget cueTraceButton;
  private ButtonWidget aiDebugButton;
  private ButtonWidget soundButton;
  private ButtonWidget uiButton;
  private ButtonWidget traceResetButton;
  private ButtonWidget leaderboardsButton;
  private ButtonWidget matchmakingButton;
  private ButtonWidget starterPackButton;
  private ButtonWidget credentialsButton;
  private ButtonWidget spareButton1;
  private ButtonWidget spareButton2;

  public CheatMenu(int id, short[][] elementDefinitions)
  {
    super(id, elementDefinitions);
  }

  static void empty()
  {
  }

  /**
   * Every caption is rebuilt from the getters on each call, so one call after any change is enough
   * to resync them; it dereferences every button field, so onInit must have bound them first.
   */
  private void refreshLabels()
  {
    this.credentialsButton.setText("See Credentials");
    this.starterPackButton.setText("ActivateStarterPack");
    this.matchmakingButton.setText("Matchmaking Data");
    // Reflects MpLeaderboardScreen.useFakeData, which action 34 flips.
    this.leaderboardsButton.setText(MpLeaderboardScreen.useFakeData ? "Fake Leaderboards" : "Real Leaderboards");
    this.fpsHeapButton.setText("FPS/Heap: " + (GameSettings.isDebugEnabled() ? "True" : "False"));
    this.aiDebugButton.setText("AI Dbg: " + (GameSettings.isMusicEnabled() ? "Show" : "Hide"));
    this.resetTableButton.setText("Reset Table");
    this.soundButton.setText("Sound: " + (com.solsatra.gllib.sound.SoundManager.isSoundEnabled() ? "True" : "False"));
    this.tableButton.setText("Table: " + (GameSettings.isNotificationsEnabled() ? "Show" : "Hide"));
    this.ballsButton.setText("Balls: " + (GameSettings.isVibrationEnabled() ? "Show" : "Hide"));
    this.uiButton.setText("UI: " + (GameSettings.isAutoSaveEnabled() ? "Show" : "Hide"));
    this.cueTraceButton.setText("Cue Trace: " + (GameSettings.isShadowsEnabled() ? "Show" : "Hide"));
    this.traceResetButton.setText("Trace reset: " + (GameSettings.isParticlesEnabled() ? "True" : "False"));
    this.achievementsButton.setText("Achievements");
    this.emitterEditorButton.setText("Emmiter Editor");
    this.ballInHandButton.setText("Ball In Hand: " + (GameSettings.isCheatsUnlocked() ? "True" : "False"));
    this.addCoinsButton.setText("+1000 coins");
    this.addStarButton.setText("+1 star");
    this.unlockCareerButton.setText("Unlock Career map");
    this.allStarsButton.setText("All stars cheat");
    this.winGameButton.setText("Win game");
    this.loseGameButton.setText("Lose game");
    this.addXpButton.setText("+100 XP");
    // The level is read from the profile on every refresh, so after action 5 the caption shows the
    // new level.
    this.levelUpButton.setText(Strings.format("Level up to Lv%", '%', ManagerHolder.getProfile().getLevel()));
    this.profileButton.setText("Profile:\n" + (GameSettings.isOfflineMode() ? "True" : "False"));
    this.profilerAbsoluteButton.setText("Profiler absolute:\n" + (GameSettings.isRatingPrompted() ? "True" : "False"));
    this.profileTagPrevButton.setText("<");
    this.profileTagNextButton.setText(">");
    this.profilerWidthPrevButton.setText("<");
    this.profilerWidthNextButton.setText(">");
    getTextArea(12).setString("Prof. Top Tag");
    getTextArea(17).setString("Profiler Full width time");
    // Disabled again on every refresh, so these controls stay disabled whatever onClick does.
    this.profileButton.setEnabled(false);
    this.profilerAbsoluteButton.setEnabled(false);
    this.profileTagPrevButton.setEnabled(false);
    this.profileTagNextButton.setEnabled(false);
    this.profilerWidthPrevButton.setEnabled(false);
    this.profilerWidthNextButton.setEnabled(false);
  }

  /**
   * Indices with no case, such as 9, 11 to 20, 38 and 39, fall to default and only refresh the
   * captions.
   */
  @Override
  public void onClick(int action)
  {
    // on is never reassigned, so each "flag ? false : on" expression simply inverts that flag.
    boolean on = true;
    switch (action)
    {
    case 3:
        EconomyManager.getInstance().addSoftCurrency(1000);
      break;
    case 4:
        ManagerHolder.getProvider().unlockAll();
      break;
    case 5:
        // Grant exactly the experience still missing for the next level.
        PlayerProfile localPlayerProfile = ManagerHolder.getProfile();
        // The amount is expForLevel(level + 1) minus current experience: at level 3 with 420
        // experience and expForLevel(4) = 500, it adds 80, leaving exactly 500.
        localPlayerProfile.addExperience(PlayerProfile.expForLevel(localPlayerProfile.getLevel() + 1) - localPlayerProfile.getExperience());
        // Layer 144 is added only when absent, so repeated level-ups reuse it; the message carries
        // the level read after addExperience, with a callback that deactivates the layer it is
        // given.
        if (!LayerManager.containsLayerAt(144))
          LayerManager.addLayerByIndex(144);
        LayerManager.addMessage(144, String.valueOf(localPlayerProfile.getLevel()), new CheatMenuCallback(this));
      break;
    case 6:
      // Cases 6 and 10 both switch to ResultState and differ only in the flag passed to
      // setTutorialDone: true here, false in case 10.
      Arena.getInstance().setTutorialDone(true);
      GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
      break;
    case 7:
      ManagerHolder.getProvider().addBonus(1);
      break;
    case 8:
      PlayerProfile.resetProgress();
      break;
    case 10:
        Arena.getInstance().setTutorialDone(false);
        GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
      break;
    case 21:
      LayerManager.activateLayerByIndex(44);
      break;
    case 22:
      GameSettings.toggleCheatsUnlocked();
      break;
    case 23:
      GameSettings.toggleNotifications();
      break;
    case 24:
      LayerManager.activateLayerByIndex(43);
      // Hides this menu with the same applyVisibility(false, false) call that action 33 makes on
      // its own.
      applyVisibility(false, false);
      break;
    case 25:
      // Inverts cloudSaveDone, logs the new value and copies it into useLocalizedNames so the two
      // flags end up equal, then toggles the debug setting shown on the FPS/Heap caption.
      OnlineManager.cloudSaveDone = OnlineManager.cloudSaveDone ? false : on;
      MiscUtils.logTagged("ONLINE-DEBUG", "Showing game version? " + OnlineManager.cloudSaveDone);
      OnlineManager.useLocalizedNames = OnlineManager.cloudSaveDone;
      GameSettings.toggleDebug();
      break;
    case 26:
      GameSettings.pushPlayerProfile();
      break;
    case 27:
      GameSettings.toggleVibration();
      break;
    case 28:
      GameSettings.toggleShadows();
      break;
    case 29:
      GameSettings.toggleMusic();
      break;
    case 30:
      GameSettings.toggleKeepScreenOn();
      break;
    case 31:
      GameSettings.toggleAutoSave();
      break;
    case 32:
      GameSettings.toggleParticles();
      break;
    case 33:
      applyVisibility(false, false);
      break;
    case 34:
      MpLeaderboardScreen.useFakeData = MpLeaderboardScreen.useFakeData ? false : on;
      break;
    case 35:
      // Actions 35 and 37 both open named layer 3 with a text body: the matchmaking report here,
      // the online id and device id below.
      LayerManager.addNamedLayer(3, MatchmakingTracker.getInstance().buildReport());
      break;
    case 36:
      ShopManager.applyStarterPromo();
      break;
    case 37:
      LayerManager.addNamedLayer(3, "Your credentials are: " + OnlineManager.getInstance().getOnlineId() + "\n\nDeviceId: " + OnlineManager.getInstance().getDeviceId());
      break;
    default:
      break;
    }
    // Runs after every index, including unhandled ones, so captions always reflect the latest
    // toggle.
    refreshLabels();
  }

  @Override
  public void onInit()
  {
    // Sets the pause level to true while the menu is built; onShow sets it back to false.
    GameStateManager.setPauseLevel(true);
    this.addCoinsButton = getButton(3);
    this.unlockCareerButton = getButton(4);
    this.levelUpButton = getButton(5);
    this.winGameButton = getButton(6);
    this.addStarButton = getButton(7);
    this.allStarsButton = getButton(8);
    this.addXpButton = getButton(9);
    this.loseGameButton = getButton(10);
    this.profileButton = getButton(11);
    this.profileTagPrevButton = getButton(14);
    this.profileTagNextButton = getButton(15);
    this.profilerAbsoluteButton = getButton(16);
    this.profilerWidthPrevButton = getButton(19);
    this.profilerWidthNextButton = getButton(20);
    this.achievementsButton = getButton(21);
    this.ballInHandButton = getButton(22);
    this.tableButton = getButton(23);
    this.emitterEditorButton = getButton(24);
    this.fpsHeapButton = getButton(25);
    this.resetTableButton = getButton(26);
    this.ballsButton = getButton(27);
    this.cueTraceButton = getButton(28);
    this.aiDebugButton = getButton(29);
    this.soundButton = getButton(30);
    this.uiButton = getButton(31);
    this.traceResetButton = getButton(32);
    this.leaderboardsButton = getButton(34);
    this.matchmakingButton = getButton(35);
    this.starterPackButton = getButton(36);
    this.credentialsButton = getButton(37);
    this.spareButton1 = getButton(38);
    this.spareButton2 = getButton(39);
    // The spare buttons get neither a caption nor an onClick case, and are disabled.
    this.spareButton1.setEnabled(false);
    this.spareButton2.setEnabled(false);
    getTextArea(2).setString("CHEAT / DEBUG MENU");
    // Called only after every button field above is bound, since it dereferences all of them.
    refreshLabels();
    // Layer 44 is the same layer that action 21 activates.
    LayerManager.addLayerByIndex(44);
  }

  @Override
  public void onShow()
  {
    GameStateManager.setPauseLevel(false);
  }

  @Override
  public void onHide()
  {
  }
}
