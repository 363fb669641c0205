/*
 * Finishes a mandatory cloud restore. On error it hides the progress layer and shows a failure
 * layer. On success it reports to analytics, calls Platform.finishRestore with the message and
 * hides the progress layer. It then starts a cloud upload with NullCallback and shows a done
 * message whose listener returns the game to the main state.
 */
package com.solsatra.android.GAND.messages;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online2.NullCallback;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.online.RequestCallback;

class MandatoryRestoreCallback implements RequestCallback
{
    final GlCloudMessage owner;
    final GuiLayer task;

    MandatoryRestoreCallback(GlCloudMessage owner, GuiLayer task) {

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

        LayerManager.setLayerInactive(task);

        // The upload starts before the done message is shown.
        CloudSaveManager.getInstance().saveToCloudAsync("MandatoryRestore", NullCallback.getInstance());
        LayerManager.addMessage(3, Strings.getString(4321), new MandatoryRestoreDoneListener(this));
    }
}
