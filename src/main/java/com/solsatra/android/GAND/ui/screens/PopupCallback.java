/*
 * Tween listener for PopupScreen's slide-in animation. On update it takes the popup passed as the
 * tween's user data and, when the owner's progressIndex is set, makes graph item 3 visible. It
 * then drops that item's scale and alpha to zero and tweens both back to their previous values
 * over 300 units.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class PopupCallback
  implements TweenListener
{
  final PopupScreen owner;

  PopupCallback(PopupScreen popup)
  {
    this.owner = popup;
  }

  @Override
  public void onTweenUpdate(Tween tween, Object data)
  {
    Vector2 tween1 = new Vector2();
    IntBox layer = new IntBox(0);
    SpriteItem tween2 = ((PopupScreen)data).getGraphItem(3);
    // onInit hides item 3 when animating, so it is shown here only if a progress sprite was
    // configured.
    if (this.owner.progressIndex != -1)
      tween2.setVisible(true);
    // Grow and fade the icon in from zero to its original scale and alpha.
    tween1.set(tween2.scale);
    tween2.scale.setXY(0.0F, 0.0F);
    // The current alpha is saved before it is zeroed, so the alpha tween has a target to return
    // to.
    layer.setIntValue(tween2.alpha.getIntValue());
    tween2.alpha.setIntValue(0);
    TweenManager.startTween(tween2.alpha, layer, 0, 300.0F, 0.0F);
    TweenManager.startTween(tween2.scale, tween1, 0, 300.0F, 0.0F);
  }
}
