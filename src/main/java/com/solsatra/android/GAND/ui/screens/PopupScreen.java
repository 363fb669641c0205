/*
 * Message popups are shown one at a time from a static FIFO queue. enqueue builds a popup with its
 * texts, progress icon and flags and appends it. When nothing is showing, showNext appends and
 * activates the head of the queue, then removes it. onInit sets showing, every dismiss path clears
 * it, and onHide calls showNext to chain the next popup. Button 5 runs the pending mode, button 6
 * and event -1 open the mission held by layer 33 and slide back to layer 6, and button 7 just
 * closes.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.states2.LoadingState;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.Widget;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.gllib.GLLib;

import java.util.ArrayList;

public class PopupScreen extends GuiLayer
{
  /**
   * Static and overwritten by each enqueue, so with several popups queued, runPendingMode uses the
   * values from the latest call, whichever popup triggers it.
   */
  private static int pendingMode;
  private static Object pendingData;
  public static ArrayList<PopupScreen> queue;
  /**
   * Set in a popup's onInit and cleared when it is dismissed; showNext does nothing while it is
   * true.
   */
  private static boolean showing;
  private String title;
  private String message;
  private boolean animated = false;
  private boolean showsOptions = false;
  /**
   * Sprite id for graph item 3, where -1 means no progress icon; package-visible so PopupCallback
   * can read it.
   */
  int progressIndex = -1;
  private int progressValue = -1;
  static
  {
    queue = new ArrayList<PopupScreen>();
    showing = false;
  }

  public PopupScreen()
  {
    super(17);
  }

  public PopupScreen(int id, short[][] elementDefinitions)
  {
    super(id, elementDefinitions);
  }

  /**
   * callbackIndex 1 makes button 5 push the LoadingState passed as extraData, and any other value
   * makes button 5 do nothing; progressMax is stored as progressValue and later remapped into the
   * icon's frame.
   */
  public static void enqueue(int callbackIndex, Object extraData, String title, String message, int progressIndex, int progressMax, boolean showsOptions, boolean animated)
  {
    PopupScreen popup = new PopupScreen();
    popup.setTexts(title, message);
    popup.setProgress(progressIndex, progressMax);
    popup.setShowsOptions(showsOptions);
    popup.setAnimated(animated);
    pendingMode = callbackIndex;
    pendingData = extraData;
    queue.add(popup);
  }

  /**
   * Resetting showing lets the next showNext display a popup straight away.
   */
  public static void clearQueue()
  {
    queue.clear();
    queue.trimToSize();
    showing = false;
  }

  public static void showNext()
  {
    // Does nothing while a popup is showing or the queue is empty; showing itself is set later, by
    // the popup's onInit.
    if (!showing && queue.size() != 0)
    {
      GuiLayer layer = queue.get(0);
      LayerManager.getInstance().appendLayer(layer);
      LayerManager.activateLayer(layer);
      queue.remove(0);
      // Only a popup with options that is the last one in the queue swaps close button 7 and text
      // area 8 for choice buttons 5 and 6; earlier popups keep the close layout.
      if (queue.size() == 0 && ((PopupScreen)layer).showsOptions)
      {
        layer.getButton(7).setVisible(false);
        layer.getButton(6).setVisible(true);
        layer.getButton(5).setVisible(true);
        layer.getTextArea(8).setVisible(false);
      }
    }
  }

  /**
   * Only mode 1 acts: it casts pendingData to LoadingState and pushes it with reason 1 and a
   * loading caption, so any other object stored there throws ClassCastException.
   */
  public static void runPendingMode()
  {
    switch (pendingMode)
    {
    default:
      return;
    case 1:
      GameStateManager.getInstance().pushWithReason((LoadingState)pendingData, 1, "Loading...");
      return;
    }
  }

  private void setAnimated(boolean value)
  {
    this.animated = value;
  }

  public void setProgress(int index, int value)
  {
    this.progressIndex = index;
    this.progressValue = value;
  }

  // Event -1 acts like option 6 when that option is shown, otherwise like option 7 followed by the next queued popup.
  @Override
  public boolean onEvent(int eventType, int... args)
  {
    // Only event -1 is consumed and returns true; every other event returns false unhandled.
    if (eventType == -1)
    {
      if (getButton(6).isVisible())
      {
        SoundManager.playSoundId(102);
        PopupScreen.showing = false;
        LayerManager.deactivateLayer(this);
        MissionLoadScreen.openMission(((MissionLoadScreen)LayerManager.getLayer(33)).mission);
        LevelSelectScreen2 targetLayer = (LevelSelectScreen2)LayerManager.getLayer(6);
        targetLayer.setSlideDirection(1);
        targetLayer.applyVisibility(true, false);
        DistrictScreen.loadSelection(true);
      }
      else
      {
        SoundManager.playSoundId(112);
        PopupScreen.showing = false;
        LayerManager.deactivateLayer(this);
        // This path calls showNext directly; button 7 in onClick does not.
        PopupScreen.showNext();
      }
      return true;
    }
    return false;
  }

  @Override
  public void onClick(int i)
  {
    // Cases 5 and 6 return early, case 7 falls out of the switch into the shared close steps
    // below, and any other index returns without closing.
    switch (i)
    {
    default:
      return;
    case 5:
      SoundManager.playSoundId(109);
      PopupScreen.showing = false;
      LayerManager.deactivateLayer(this);
      // showing is cleared and the layer deactivated before the mode runs, so a pushed state
      // starts with no popup marked as showing.
      PopupScreen.runPendingMode();
      return;
    case 6:
      SoundManager.playSoundId(102);
      PopupScreen.showing = false;
      LayerManager.deactivateLayer(this);
      // Assumes layer 33 is a MissionLoadScreen and layer 6 a LevelSelectScreen2; otherwise these
      // casts throw.
      MissionLoadScreen.openMission(((MissionLoadScreen)LayerManager.getLayer(33)).mission);
      LevelSelectScreen2 targetLayer = (LevelSelectScreen2)LayerManager.getLayer(6);
      targetLayer.setSlideDirection(1);
      targetLayer.applyVisibility(true, false);
      DistrictScreen.loadSelection(true);
      return;
    case 7:
    }
    SoundManager.playSoundId(112);
    PopupScreen.showing = false;
    LayerManager.deactivateLayer(this);
  }

  @Override
  public void onInit()
  {
    if (this.animated)
    {
      Vector3 vector3 = new Vector3();
      PopupCallback callback = new PopupCallback(this);
      // Slide every element in from one screen width to the left.
      for (int i = 1; i < getElementCount(); ++i)
      {
        Widget item = (Widget)getElement(i);
        // The target is captured before the shift: an element at x 100 on an 800-wide screen
        // starts at -700 and tweens back to 100.
        vector3.set(item.position.x, item.position.y, 0.0f);
        item.position.x -= GLLib.getScreenWidth();
        Tween tween;
        if (i == 1)
        {
          // Only element 1's tween gets the callback and this layer as user data, which
          // PopupCallback casts back to PopupScreen.
          tween = TweenManager.createTween(item.position, vector3, 0, 600.0f, 0.0f, callback);
          tween.setTag(layerId);
          tween.setUserData(this);
          tween.start();
        }
        else
        {
          tween = TweenManager.createTween(item.position, vector3, 0, 600.0f, 0.0f);
          tween.setTag(layerId);
          tween.start();
        }
      }
      // The icon stays hidden until PopupCallback makes it visible.
      getGraphItem(3).setVisible(false);
    }
    setFlag2(true);
    getTextArea(4).setString(this.message);
    if (this.progressIndex != -1)
    {
      // The icon uses progressIndex as its sprite and the remapped progressValue as its frame.
      getGraphItem(3).setSpriteId(this.progressIndex);
      getGraphItem(3).setFrameId(MiscUtils.remapDeviceId(this.progressValue));
    }
    // Cleared again by every dismiss path in onClick and onEvent.
    PopupScreen.showing = true;
  }

  @Override
  public void onShow()
  {
  }

  @Override
  public void onHide()
  {
    // Chains the next queued popup; showNext returns early if one is already marked as showing.
    PopupScreen.showNext();
  }

  public void setTexts(String title, String message)
  {
    this.title = title;
    this.message = message;
  }

  public void setShowsOptions(boolean value)
  {
    this.showsOptions = value;
  }
}
