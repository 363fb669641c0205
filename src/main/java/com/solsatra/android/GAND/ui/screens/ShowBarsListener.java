/*
 * Tween listener that showBars in ResultMenu attaches to its second bar tween; every onTweenUpdate
 * callback makes the owning menu run flyOutSprites.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class ShowBarsListener implements TweenListener
{
    final ResultMenu owner;

    ShowBarsListener(ResultMenu owner)
    {
        this.owner = owner;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object userData)
    {
        owner.flyOutSprites();
    }
}
