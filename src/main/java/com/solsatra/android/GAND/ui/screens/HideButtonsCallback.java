/*
 * Tween listener for the exit animation. It hides text areas 7 and 8 (title and description) of
 * the dialog at the head of DialogQueue.dialogQueue, not of its stored dialog.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class HideButtonsCallback implements TweenListener {
    final DialogQueue dialog;

    HideButtonsCallback(DialogQueue ref) {
        this.dialog = ref;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object root) {
        DialogQueue current = DialogQueue.dialogQueue.get(0);
        current.getTextArea(7).setVisible(false);
        current.getTextArea(8).setVisible(false);
    }
}
