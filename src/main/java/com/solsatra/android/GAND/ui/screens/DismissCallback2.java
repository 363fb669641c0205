/*
 * Tween listener that ends a dialog's exit sequence by calling dismissCurrent, which acts on
 * whichever dialog is at the head of the shared queue.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class DismissCallback2 implements TweenListener {
    final DialogQueue dialog;

    DismissCallback2(DialogQueue ref) {
        this.dialog = ref;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object root) {
        dialog.dismissCurrent();
    }
}
