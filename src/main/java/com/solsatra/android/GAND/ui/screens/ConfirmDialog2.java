/*
 * Shows a modal dialog for one SpriteSet. showFor stores the set on layer 116 and makes that layer
 * visible. onInit loads the set's images and label, and onPause draws it near the screen centre.
 * Event -1 and button 2 both play sound 102, release the images and hide the layer. onInit and
 * onPause both dereference panel, so it must be set through showFor first.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.gameplay.SpriteSet;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.Widget;
import com.solsatra.gllib.GLLib;

public class ConfirmDialog2 extends GuiLayer
{
  SpriteSet panel;

  public ConfirmDialog2(int id, short[][] data)
  {
    super(id, data);
  }

  public static void showFor(SpriteSet spriteSet) {
    // The cast assumes layer 116 was built as a ConfirmDialog2. The panel is assigned before
    // applyVisibility is called.
    ConfirmDialog2 dialog = (ConfirmDialog2)LayerManager.getLayer(116);
    dialog.panel = spriteSet;
    dialog.applyVisibility(true, false);
  }

  @Override
  public boolean onEvent(int event, int... args) {
    boolean handled = false;
    switch (event) {
    case -1:
      SoundManager.playSoundId(102);
      this.panel.releaseImages();
      applyVisibility(false, false);
      handled = true;
      break;
    }

    return handled;
  }

  @Override
  public void onPause()
  {
    this.panel.drawAt(GLLib.getScreenWidth() / 2, GLLib.getScreenHeight() / 2 + 90, 75, 75);
  }

  @Override
  public void onClick(int id)
  {
    switch (id)
    {
    case 2:
      SoundManager.playSoundId(102);
      this.panel.releaseImages();
      applyVisibility(false, false);
      break;
    }
  }

  @Override
  public void onInit()
  {
    setModal(true);
    getTextArea(3).setString(this.panel.getLabel());
    this.panel.loadImages();

    if (Strings.getLocaleId() == 17) {
      SpriteItem background = getGraphItem(1);
      LayerManager.layoutHorizontal(background.getX(), background.getWidth(), new Widget[] { getButton(2) });
    }
  }

  @Override
  public void onHide()
  {
  }
}
