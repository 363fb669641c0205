/*
 * Completes the two-step score fetch begun by StoreIntegerCallback. On success it stores the
 * second Integer as requestCol and passes both values to the panel's setScores. On error it passes
 * the first value with -1.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.online.RequestCallback;

class SecondaryIntegerCallback implements RequestCallback {
    final StoreIntegerCallback parent;
    final Integer firstValue;

    SecondaryIntegerCallback(StoreIntegerCallback call, Integer firstVal) {
        parent = call;
        firstValue = firstVal;
    }

    @Override
    public void error(int errCode) {
        parent.callback.setScores(firstValue.intValue(), -1);
    }

    @Override
    public void onSuccess(Object data) {
        // data must be a non-null Integer, or the cast or intValue fails.
        final Integer column = (Integer) data;
        parent.manager.requestCol = column;
        parent.callback.setScores(firstValue.intValue(), column.intValue());
    }
}
