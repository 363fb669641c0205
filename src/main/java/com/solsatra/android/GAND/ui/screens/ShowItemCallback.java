/*
 * Tween listener that slides the title in. It takes the text area from the root argument, makes it
 * visible, moves it 200 to the left and tweens it back to its original spot. For example, an area
 * at x 300 starts at 100 and returns to 300.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.TextArea;

class ShowItemCallback implements TweenListener {
    final DialogQueue dialog;

    ShowItemCallback(DialogQueue ref) {
        dialog = ref;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object root) {
        TextArea textArea = (TextArea)root;
        textArea.setVisible(true);
        Vector3 translation = new Vector3();
        translation.set(textArea.position.x, textArea.position.y, textArea.position.z);
        textArea.position.x -= 200;
        tween = TweenManager.createTween(textArea.position,
                translation, 13, 100.0f, 0);
        tween.setTag(40);
        tween.start();
    }
}
