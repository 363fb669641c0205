package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.DotScrollBar;
import com.solsatra.android.GAND.ui.ScrollContainer;

/**
 * TweenListener that hides the first panel and button bar,
 * shows the second ones, updates the title
 * and starts entrance tweens for the title and the shown widgets.
 */
class PanelSwitchCallback implements TweenListener
{
    /**
     * @param screen          parent screen
     * @param firstPanel      scroll panel to hide
     * @param firstButton     button bar to hide
     * @param secondPanel     scroll panel to show
     * @param secondButton    button bar to show
     */
    PanelSwitchCallback(DualListScreen screen, ScrollContainer firstPanel, DotScrollBar firstButton, ScrollContainer secondPanel, DotScrollBar secondButton)
    {
        this.screen = screen;
        this.firstPanel = firstPanel;
        this.firstButton = firstButton;
        this.secondPanel = secondPanel;
        this.secondButton = secondButton;
    }

    /**
     * Every call repeats the whole swap and creates three new entrance tweens, so the work runs
     * once per update the listener receives.
     */
    @Override
    public void onTweenUpdate(Tween tween, Object data)
    {
        // Visibility flips first, so the widgets animated below are the ones just made visible.
        this.firstPanel.setVisible(false);
        this.firstButton.setVisible(false);
        this.secondPanel.setVisible(true);
        this.secondButton.setVisible(true);

        DualListScreen parent = this.screen;
        // The title is refreshed before its tween starts, so the new text slides in, not the old.
        parent.updateTitle();
        Vector3 titlePosition = this.screen.titleLabel.position;
        Vector3 titleTarget = this.screen.titleMatrix;
        // Title, second button bar and second panel get identical tween arguments, so all three
        // move in step.
        TweenManager.startTween(titlePosition, titleTarget, 13, 400.0F, 0.0F);
        Vector3 buttonPosition = this.secondButton.position;
        Vector3 buttonTarget = this.screen.rightBarMatrix;
        TweenManager.startTween(buttonPosition, buttonTarget, 13, 400.0F, 0.0F);
        Vector3 panelPosition = this.secondPanel.position;
        // The shown panel always heads for leftScrollMatrix and its bar for rightBarMatrix,
        // whichever pair was passed in.
        Vector3 panelTarget = this.screen.leftScrollMatrix;
        TweenManager.startTween(panelPosition, panelTarget, 13, 400.0F, 0.0F);
    }

    /** Scroll panel to hide */
    final ScrollContainer firstPanel;
    /** Button bar to hide */
    final DotScrollBar    firstButton;
    /** Scroll panel to show */
    final ScrollContainer secondPanel;
    /** Button bar to show */
    final DotScrollBar    secondButton;
    /** parent screen */
    final DualListScreen  screen;
}
