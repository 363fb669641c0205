/*
 * Handles the reply that carries cloud save data. On success it opens a ConflictScreen that sets
 * the local SaveData against the cloud copy, and passes on the delegate that receives the final
 * outcome. Error code 404 is treated as a cloud copy holding default data, so the screen still
 * opens. Any other error goes straight to the delegate.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.savedata.SaveData;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ConflictScreen;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.online.RequestCallback;

final class ConflictDataCallback
    implements RequestCallback {

    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.online.RequestCallback#error(int)
     */
    @Override
    public void error(final int error) {
        MiscUtils.log("STD-PROF", "Error while getting conflict data: " + error);

        // For example, error 404 calls onSuccess(SaveData.defaults()), while error 500 becomes
        // delegate.error(500).
        if (error != 404) {
            delegate.error(error);
        } else {
            onSuccess(SaveData.defaults());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.online.RequestCallback#onSuccess(java.lang.Object)
     */
    @Override
    public void onSuccess(final Object result) {
        // The result must be a SaveData; any other object makes this cast throw
        // ClassCastException.
        final SaveData cloudData = (SaveData) result;
        final SaveData local = SaveData.current();
        final String cloudName = OnlineManager.formatName(OnlineManager.facebookWorker.getUserName());
        final boolean isFBLink = linkOnSuccess;

        // The link flag is passed in two argument positions, together with the Facebook user id.
        final ConflictScreen conflict = new ConflictScreen(local, cloudData, delegate, cloudName, isFBLink, OnlineManager.facebookWorker.getUserId(),
                isFBLink);

        LayerManager.addAndActivate(conflict);
    }

    /**
     * Receives errors other than 404 here, and is handed to ConflictScreen for the conflict's
     * outcome.
     */
    final RequestCallback delegate;

    /**
     * True when the conflict arises from linking an account; ConflictScreen receives it.
     */
    final boolean        linkOnSuccess;

    //--------------------------------------------------------------------------

    /**
     * Instantiates a new conflict data callback.
     *
     * @param delegate
     *            the callback that receives errors and the conflict result
     * @param linkOnSuccess
     *            whether the conflict comes from a link
     */
    ConflictDataCallback(final RequestCallback delegate, final boolean linkOnSuccess) {
        this.delegate = delegate;
        this.linkOnSuccess = linkOnSuccess;
    }
}
