/*
 * Receives a first Integer and stores it as the manager's requestRow. With a null key, it reports
 * that value with 0 to the panel. Otherwise it calls forceStartAutomatch with the key, and
 * SecondaryIntegerCallback handles the second value.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.ui.screens.EightBallPanel;
import com.solsatra.online.RequestCallback;

class StoreIntegerCallback implements RequestCallback {
    final OnlineManager manager;
    final String key;
    final EightBallPanel callback;

    StoreIntegerCallback(OnlineManager man, String prop, EightBallPanel panel) {
        manager = man;
        key = prop;
        callback = panel;
    }

    @Override
    public void error(int errCode) {
        // Failure of the first step reports -1 for both values.
        callback.setScores(-1, -1);
    }

    @Override
    public void onSuccess(Object data) {
        // data must be a non-null Integer for the cast and the later intValue to work.
        final Integer row = (Integer) data;
        manager.requestRow = row;
        if (key == null) callback.setScores(row.intValue(), 0);
        else manager.forceStartAutomatch(key, new SecondaryIntegerCallback(this, row));
    }
}
