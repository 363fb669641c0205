/*
 * Receives each registered online event after a non-friend match. It counts the match stats toward
 * an event only when the event's game mode code equals the code of the local level, and logs the
 * mismatch otherwise. The owning state and the stats are fixed at construction for every call.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.gameplay.LevelStats;
import com.solsatra.android.GAND.n.c.counter.EventRecorder;
import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

class ResultEventListener implements RequestCallback {
    final OnlineMatchResultState owner;
    final LevelStats result;

    ResultEventListener(OnlineMatchResultState owner, LevelStats result) {
        this.owner = owner;
        this.result = result;
    }

    @Override // com.solsatra.online.RequestCallback
    public void onSuccess(Object param) {
        // The callback expects its parameter to be an OnlineEvent.
        OnlineEvent event = (OnlineEvent) param;
        MiscUtils.logTagged("ONLINE-SUMEVENTS", "Execution in event: " + event);
        MiscUtils.logTagged("ONLINE-SUMEVENTS", "Rules: " + event.getGameMode());
        // The null check comes before equals, so an event without a game mode is logged as not
        // processed rather than compared.
        if (event.getGameMode() != null && event.getGameMode().equals(OnlineMatchState.modeIdToCode(OnlineManager.getLocalLevel()))) {
            EventRecorder.countEvent(event, this.result);
            MiscUtils.logTagged("ONLINE-SUMEVENTS", "After processing: " + event);
            return;
        }
        MiscUtils.logTagged("ONLINE-SUMEVENTS", "Could not process: " + event + ", comparison: " + event.getGameMode() + " with " + OnlineMatchState.modeIdToCode(OnlineManager.getLocalLevel()));
    }

    @Override // com.solsatra.online.RequestCallback
    public void error(int resultCode) {
        MiscUtils.logTagged("ONLINE-SUMEVENTS", "Error while trying to iterate on registered events");
    }
}
