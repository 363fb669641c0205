/*
 * DialogScene attaches this listener to its first sliding element. It reads the highlight sprite
 * from the target argument cast to DialogScene, and uses the stored dialog only for its
 * highlightIndex check.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.SpriteItem;

class ScoreTweenListener implements TweenListener {
   final DialogScene dialog;

   ScoreTweenListener(DialogScene dialog) {
      this.dialog = dialog;
   }

   // Pops the highlight in by growing its scale and fading its alpha from zero.
   @Override
   public void onTweenUpdate(Tween tween, Object target) {
      Vector2 scale = new Vector2();
      IntBox alpha = new IntBox(0);
      SpriteItem highlight = ((DialogScene)target).getGraphItem(3);
      if(this.dialog.highlightIndex != -1) {
         highlight.setVisible(true);
      }

      // The current scale and alpha are saved as end values before being zeroed, so both tweens
      // run from 0 back to the layout values; alpha 255 goes from 0 to 255 over 300.
      scale.set(highlight.scale);
      highlight.scale.setXY(0.0F, 0.0F);
      alpha.setIntValue(highlight.alpha.getIntValue());
      highlight.alpha.setIntValue(0);
      TweenManager.startTween(highlight.alpha, alpha, 0, 300.0F, 0.0F);
      TweenManager.startTween(highlight.scale, scale, 0, 300.0F, 0.0F);
   }
}
