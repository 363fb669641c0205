/*
 * Finishes a restore the player chose. Its error handling matches MandatoryRestoreCallback. On
 * success it reports to analytics, calls Platform.finishRestore, then sets
 * AnalyticsTracker.shopOpened and logs it. If ConflictState has saved data, it switches there with
 * the options state as the return state. Otherwise it uploads the save, hides the progress layer
 * and shows a done message whose listener returns to the main state.
 */
package com.solsatra.android.GAND.messages;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online2.NullCallback;
import com.solsatra.android.GAND.states2.ConflictState;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OptionsState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.online.RequestCallback;

class OptionalRestoreCallback implements RequestCallback
{
    final GlCloudMessage owner;
    final GuiLayer task;

    OptionalRestoreCallback(GlCloudMessage owner, GuiLayer task) {

        this.owner = owner;
        this.task = task;
    }

    @Override
    public void error(int i) {

        LayerManager.setLayerInactive(task);
        LayerManager.addNamedLayer(3, Strings.getString(4322));
    }

    @Override
    public void onSuccess(Object o) {

        AnalyticsTracker.trackCuteStickIf(true);

        Platform.finishRestore(owner);

        AnalyticsTracker.shopOpened = true;

        MiscUtils.logMessage("------------Tracking.is_ccRestoreTracking-----" + AnalyticsTracker.shopOpened);

        if(ConflictState.getInstance().hasSavedData()) {

            // The return state is set before the switch is requested, with the options state as
            // the target.
            ConflictState.getInstance().setReturnState(OptionsState.getInstance(), true);
            GameStateManager.getInstance().requestSwitch(ConflictState.getInstance());

        } else {

            // This branch starts the upload before hiding the progress layer; the conflict branch
            // above does neither.
            CloudSaveManager.getInstance().saveToCloudAsync("OptionalRestore", NullCallback.getInstance());
            LayerManager.setLayerInactive(task);

            LayerManager.addMessage(3, Strings.getString(4321), new OptionalRestoreDoneListener(this));
        }
    }
}
