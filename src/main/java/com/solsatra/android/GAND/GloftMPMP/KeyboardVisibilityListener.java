/*
 * On every layout pass, compares the window's visible frame with the view's height to judge
 * whether the soft keyboard is open. It records the result in keyboardVisible and hides the
 * floating button while the keyboard is up.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final InGameBrowserActivity activity;
    final View view;

    KeyboardVisibilityListener(InGameBrowserActivity activity, View view)
    {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGlobalLayout()
    {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        // a view without height counts as fully visible
        boolean visible = view.getHeight() == 0 || (double)(rect.bottom - rect.top) / view.getHeight() > 0.8;
        if(visible == false)
        {
            // keyboard is visible
            activity.keyboardVisible = true;
            activity.floatingButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            // keyboard is not visible
            activity.keyboardVisible = false;
            activity.floatingButton.setVisibility(View.VISIBLE);
        }
    }
}
