/*
 * A tween listener that holds its AnimationTrack and ignores every update, so a tween can carry a
 * listener that does nothing.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class NoOpTweenListenerA implements TweenListener {
   final AnimationTrack owner;

   NoOpTweenListenerA(AnimationTrack owner) {
      this.owner = owner;
   }

   @Override
   public void onTweenUpdate(Tween tween, Object target) {
   }
}
