/*
 * Implements an item whose activate() dispatches on getId() to one of five private actions: a
 * switch to TimedHintScene, a button update on layer 11, host or guest graph-item visibility for
 * the current game type, an Arena reset, or contact generation followed by a switch to
 * SteeringState. Price and label read table 8, column 14 once GameLifecycle is initialized and
 * column 12 before, and treat the value 1 as invalid. The static helpers map an action id to a
 * choice rule, availability, a group and a message id, without touching instance state.
 */
package com.solsatra.android.GAND.gameplay;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.state.TimedHintScene;
import com.solsatra.android.GAND.state.SteeringState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.AnimationTrack;

/**
 * Shop item whose activate() runs one of five actions chosen by getId() 0 to 4, and records the
 * result on Arena only when the action succeeds.
 */
public class ActionItem extends ShopItem {
  private int stage;

  public ActionItem(int i) {
    // Read once at construction and copied into Arena.powerUsesA on every successful activation.
    this.stage = DatabaseManager.getValue(8, 15, i);
  }

  /**
   * Always succeeds once the switch is requested, so id 0 is always recorded on Arena.
   */
  private boolean openScreen() {
    GameStateManager.getInstance().requestSwitch(TimedHintScene.getInstance());
    return true;
  }

  /**
   * The cast throws ClassCastException if layer 11 is not an AnimationTrack; confirmChoice passes
   * 0 to the same call where this passes 1.
   */
  private boolean enableSound() {
    ((AnimationTrack)LayerManager.getLayer(11)).updateButtons(1);
    return true;
  }

  /**
   * Power mode is turned off first, then the game type picks a layer and four graph-item ids: the
   * first two are shown only to the guest, the last two only to the host, e.g. game type 3 with
   * isHost true hides 22 and 23 and shows 24 and 25.
   */
  private boolean updateVisibility() {
    Arena.getInstance().updatePowerMode(false);
    GuiLayer guiLayer = null;
    int[] arrayOfInt = new int[4];
    switch (OnlineMatchState.getInstance().getGameType()) {

      case 2:
      guiLayer = LayerManager.getLayer(86);
      arrayOfInt[0] = 60;
      arrayOfInt[1] = 61;
      arrayOfInt[2] = 62;
      arrayOfInt[3] = 63;
      break;

      case 3:
      guiLayer = LayerManager.getLayer(88);
      arrayOfInt[0] = 22;
      arrayOfInt[1] = 23;
      arrayOfInt[2] = 24;
      arrayOfInt[3] = 25;
      break;

      case 4:
      guiLayer = LayerManager.getLayer(89);
      arrayOfInt[0] = 34;
      arrayOfInt[1] = 35;
      arrayOfInt[2] = 36;
      arrayOfInt[3] = 37;
      break;

      case 5:
      guiLayer = LayerManager.getLayer(87);
      arrayOfInt[0] = 58;
      arrayOfInt[1] = 59;
      arrayOfInt[2] = 60;
      arrayOfInt[3] = 61;
      break;

      case 0:
      case 1:
      case 9:
      case 10:
      guiLayer = LayerManager.getLayer(5);
      arrayOfInt[0] = 50;
      arrayOfInt[1] = 51;
      arrayOfInt[2] = 52;
      arrayOfInt[3] = 53;
      break;

      default:
      break;
    }

    // Game types outside the listed cases leave guiLayer null, so only power mode changes and the
    // action still reports success.
    if (guiLayer != null) {
      guiLayer.getGraphItem(arrayOfInt[0]).setVisible(!Arena.getInstance().isHost);
      guiLayer.getGraphItem(arrayOfInt[1]).setVisible(!Arena.getInstance().isHost);
      guiLayer.getGraphItem(arrayOfInt[2]).setVisible(Arena.getInstance().isHost);
      guiLayer.getGraphItem(arrayOfInt[3]).setVisible(Arena.getInstance().isHost);
    }
    return true;
  }

  /**
   * Hiding runs before resetState, and like every action except confirmChoice this one cannot
   * report failure.
   */
  private boolean resetProgress() {
    Arena.hideAllAndGauge();
    Arena.getInstance().resetState();
    return true;
  }

  /**
   * The only action that can return false: when pickContact finds nothing, Arena is left unchanged
   * and only the host sees a popup text.
   */
  private boolean confirmChoice() {
    ContactGenerator.generate(true, false);
    if (ContactGenerator.pickContact(ContactGenerator.scaleTable, Arena.getInstance().getTileScores(), false) != null) {
      ((AnimationTrack)LayerManager.getLayer(11)).updateButtons(0);
      GameStateManager.getInstance().requestSwitch(SteeringState.getInstance());
      return true;
    }
    if (Arena.getInstance().isHost)
      PopupQueue.addText(Strings.getString(14613));
    return false;
  }

  /**
   * Each known i accepts exactly one j: 1 needs j equal to 1, the others need j equal to 0, and
   * unknown i is never valid; e.g. isValidChoice(1, 0) is false while isFirstChoice(1, 0) is true.
   */
  public static boolean isValidChoice(int i, int j) {

    boolean flag= true;

    switch (i) {

      case 0:
      case 2:
      case 3:
      case 4:
      flag= j == 0;
      break;

      case 1:
      flag= j == 1;
      break;

      default:
      flag= false;
      break;
    }

    return flag;
  }

  public static boolean isFirstChoice(int i, int j) {

    boolean flag= false;

    switch (i) {

      case 1:
      flag= j == 0;
      break;

      default:
      break;
    }

    return flag;
  }

  /**
   * Defaults to true, including for unknown i; i equal to 3 follows
   * OnlineMatchState.eightBallEnabled and i equal to 1 is refused only when j is 3.
   */
  public static boolean isAvailable(int i, int j) {

    boolean flag= true;

    switch (i) {

      case 3:
      flag= OnlineMatchState.eightBallEnabled;
      break;

      case 1:
      flag= j != 3;
      break;

      default:
      break;
    }

    return flag;
  }


  /**
   * Id 2 forms group 1, ids 0, 1, 3 and 4 form group 0, and anything else yields -1.
   */
  public static int toGroup(int i) {

    int group= -1;

    switch (i) {

      case 0:
      case 1:
      case 3:
      case 4:
      group= 0;
      break;

      case 2:
      group= 1;
      break;

      default:
      break;
    }

    return group;
  }

  /**
   * Unknown ids yield -1 instead of a message id.
   */
  public static int toMessageId(int i) {

    int messageId= -1;

    switch (i) {

      case 0:
      messageId= 14490;
      break;

      case 1:
      messageId= 14491;
      break;

      case 2:
      messageId= 14492;
      break;

      case 3:
      messageId= 14494;
      break;

      case 4:
      messageId= 14495;
      break;

      default:
      break;
    }

    return messageId;
  }

  /**
   * A looked-up value of 1 is logged and the price stays 0; otherwise the value goes to
   * Strings.getInt with 7.
   */
  @Override
  public int getPrice() {

    int i= 0;

    if (GameLifecycle.isInitialized()) {

      int j= DatabaseManager.getValue(8, 14, getId());

      if (j == 1) {
        MiscUtils.logEvent(false, "INVALID " + getId() + " " + itemId);
      }
      else {
        i= Strings.getInt(j, 7);
      }
    }
    else {

      int j= DatabaseManager.getValue(8, 12, getId());

      if (j == 1) {
        MiscUtils.logEvent(false, "INVALID " + getId() + " " + itemId);
      }
      else {
        i= Strings.getInt(j, 7);
      }
    }
    return i;
  }

  /**
   * Same column choice as getPrice, but an invalid value of 1 becomes the label text itself rather
   * than a logged event.
   */
  @Override
  public String getLabel() {

    String string= null;

    if (GameLifecycle.isInitialized()) {

      int i = DatabaseManager.getValue(8, 14, getId());

      if (i == 1) {
        string= "INVALID " + getId() + " " + itemId;
      }
      else {
        string= Strings.getString(i, 7);
      }
    }
    else {

      int j = DatabaseManager.getValue(8, 12, getId());

      if (j == 1) {
        string= "INVALID " + getId() + " " + itemId;
      }
      else {
        string= Strings.getString(j, 7);
      }
    }
    return string;
  }

  public boolean activate() {

    boolean b= false;

    switch (this.getId()) {

      case 0:
      b= openScreen();
      break;

      case 1:
      b= enableSound();
      break;

      case 2:
      b= updateVisibility();
      break;

      case 3:
      b= resetProgress();
      break;

      case 4:
      b= confirmChoice();
      break;

      // Unknown ids return false and leave Arena untouched.
      default:
      break;
    }

    // Analytics is sent only on the host, while the Arena fields are written on every successful
    // activation.
    if (b) {
      Arena.getInstance().activePowerA = getId();
      Arena.getInstance().powerUsesA = stage;
      if (Arena.getInstance().isHost)
        AnalyticsTracker.trackItemEquip(this);
    }
    return b;
  }
}
