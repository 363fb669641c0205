/*
 * Drives the online connection in two ways. startAsyncConnections runs a fixed chain of startup
 * steps through runOperation, with step callbacks advancing the index, and asyncStarted holds the
 * timer off until HestiaInitFlagCallback clears it. When the timer fires as mainInstance, it picks
 * the first false entry in OnlineManager.connectionStates and runs that one step with itself as
 * callback. onSuccess and error then queue a new timer, so steps repeat with backoff. Once every
 * state is true, the default branch starts the cloud save, profile, alert, messenger, config and
 * Hestia work, and that branch queues no new connect timer itself.
 */
package com.solsatra.android.GAND.timers;

import com.solsatra.android.GAND.analytics.ConnectivityTracker;
import com.solsatra.android.GAND.online2.NullCallback;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.config2.GameSettings;
import com.solsatra.online.RequestCallback;

public class OnlineConnectTimer extends GameTimer implements RequestCallback {

    /**
     * Consecutive failed steps, capped at 6 in error and reset by any success.
     */
    private static int connectFailures = 0;
    /**
     * Consecutive runs that picked step 2, capped at 6, used to stretch that step's wait.
     */
    private static int asyncTaskRuns = 0;

    /**
     * Set by every constructor, so only the newest timer passes the check in execute.
     */
    public static OnlineConnectTimer mainInstance = null;
    /**
     * Global lock, true from startAsyncConnections until HestiaInitFlagCallback runs; while it is
     * true, execute only re-polls every 10 s.
     */
    static boolean asyncStarted = false;

    private OnlineConnectTimer(long p_delay) {
        super(0, (int) p_delay);
        mainInstance = this;

    }

    public static GameTimer newTimer(long p_delay) {
        return new OnlineConnectTimer(p_delay);
    }

    /**
     * Starts all the asynchronous connections from the server.
     */
    public static void startAsyncConnections() {
        MiscUtils.logTagged("ONLINE-STARTUP", "Performing all async connections at the same time. GLLIB OK? "
                + GameSettings.enableMailbox);
        // Activamos global lock.
        asyncStarted = true;

        // Starteamos el primer operation step.
        runOperation(0);

    }

    public static void runOperation(int p_operationIndex) {
        MiscUtils.logTagged("ONLINE-STARTUP", "Performing operation " + p_operationIndex);
        NullCallback callback = NullCallback.getInstance();

        // Indexes 0–4 form the startup chain, and any other index does nothing, which ends the
        // chain. Steps 0–2 advance from their callbacks on success and on error alike, so one
        // failed load does not stop the rest.
        switch (p_operationIndex) {
        // 1st - load std from the server.
        case 0: {
            // NullCallback serves as both delegate and notified callback, so the profile result
            // goes no further; StdProfileTask then starts the ban check and step 1.
            StdProfileTask profileCallback = new StdProfileTask(callback, callback, p_operationIndex);
            OnlineManager.getInstance().loadOnlineStd(profileCallback);
            break;
        }
        // 2nd - load awards from the server.
        case 1: {
            OperationStepOne stepTwo = new OperationStepOne(callback, p_operationIndex);
            OnlineManager.getInstance().loadCachedAwards(stepTwo);
            break;
        }
        // 3rd - load leaderboard from the server.
        case 2: {
            OperationStepTwo stepTwo = new OperationStepTwo(callback, p_operationIndex);
            OnlineManager.getInstance().loadGlobalLeaderboards(stepTwo);
            break;
        }
        // 4th - Load tournaments and schedule first check.
        case 3:
            // Step 3 has no callback: it queues an event load 1 ms out and continues to step 4
            // synchronously.
            EventLoaderTimer.scheduleImmediate();
            runOperation(p_operationIndex + 1);
            break;
        // 5th - connect to hestia and check if anything changed or not.
        case 4:
            // The flag callback clears asyncStarted once Hestia answers; the messenger is started
            // without waiting for that answer.
            OnlineManager.refreshHestia(new HestiaInitFlagCallback());

            // Ya que tenemos todo, arrancamos el messenger.
            OnlineManager.getInstance().startMessenger();

            break;
        }

    }

    public static void retain(OnlineConnectTimer p_task) {
    }

    @Override
    public void onTick() {
        retain(this);
    }

    /**
     * Resets the failure backoff and queues the next connect timer after p_runDelay ms; the new
     * timer becomes mainInstance, so this one will not run again.
     */
    public void handleSuccess(Object arg0, long p_runDelay) {
        MiscUtils.logTagged("TimerConnectAgain", "Success callback in task");
        connectFailures = 0;
        MiscUtils.getTaskQueue().scheduleTask(newTimer(p_runDelay));
    }

    @Override
    public void error(int code) {
        MiscUtils.logTagged("TimerConnectAgain", "Error callback in task: " + code);
        connectFailures++;
        if (connectFailures > 6)
            connectFailures = 6;

        // Programamos nuevamente en 20 * failures segundos
        long newDelay = 20000L * connectFailures;
        // The delay grows by 20000 ms per consecutive failure: 20 s, 40 s and so on, up to 120 s
        // at the cap of 6.
        MiscUtils.getTaskQueue().scheduleTask(newTimer(newDelay));
    }

    @Override
    public void execute() {
        // Solo ejecuto la ultima instancia creada de esta clase, nunca otra
        if (this != mainInstance) {
            MiscUtils.logTagged("TimerConnectAgain", "Not executing because not the main TimerConnectAgain");
            return;
        }

        // Returning here queues no new timer, so the connect chain stops.
        if (OnlineManager.enabled == false) {
            MiscUtils.logTagged("TimerConnectAgain", "This version is not ONLINE_ENABLED");
            return;
        }
        MiscUtils.logTagged("TimerConnectAgain", "Executing now");

        // No podemos chequear conexion en ninguno de estos casos: Async started, en
        // gameplay o
        // no hay servicio
        if (asyncStarted || OnlineManager.isOnlineEnabled() == false
                || GameStateManager.getInstance().isInGame() == true) {
            MiscUtils.logTagged("TimerConnectAgain", "Not possible to check now");

            // Re-polls in 10 s without touching either failure counter.
            MiscUtils.getTaskQueue().scheduleTask(newTimer(10000L));
            return;
        }

        // Buscamos que accion hay que hacer.
        int task = -1;
        // The first false state selects the step. When all states are true, task stays -1 and the
        // default branch runs. E.g. states {true, true, false, ...} give task 2.
        for (int i = 0; i < OnlineManager.connectionStates.length; i++) {
            if (OnlineManager.connectionStates[i] == false) {
                task = i;
                break;
            }
        }

        MiscUtils.logTagged("TimerConnectAgain", "Task to execute: " + task);

        // Contamos cuantas veces seguidas se ejecuto la tarea 2.
        if (task == 2) {
            asyncTaskRuns++;
            if (asyncTaskRuns > 6)
                asyncTaskRuns = 6;

        } else {
            // Any other step resets the count, so the next run of step 2 waits 6 s again.
            asyncTaskRuns = 0;

        }

        switch (task) {
        case 0:
            OnlineManager.getInstance().isInvitedLocally(this);
            break;
        case 1:
            // The timer is both delegate and owner: after the std profile loads, BanStatusTask
            // starts the ban check and reports success back here.
            BanStatusTask banCheckTask = new BanStatusTask(this, this);
            OnlineManager.getInstance().loadOnlineStd(banCheckTask);

            break;
        case 2:
            // esperamos entre 6 y 31 segs
            EventLoaderTimer.scheduleImmediate();
            // handleSuccess is called at once, without waiting for the event load, which also
            // resets connectFailures. E.g. the third run in a row waits 3 × 5000 + 1000 = 16000
            // ms.
            handleSuccess(null, (asyncTaskRuns * 5000L) + 1000L);
            break;
        case 3:
            OnlineManager.getInstance().loadCachedAwards(this);
            break;
        case 4:
            OnlineManager.getInstance().loadGlobalLeaderboards(this);
            break;
        default:

            if (((OnlineManager.getInstance().getPreEventsTime() + OnlineManager.saveInterval)
                    - GLLib.getCurrentTimeMillis()) < 0L) {
            }

            // Half the save interval; e.g. a 600000 ms interval starts the first cloud save after
            // 300000 ms.
            long cloudInitTime = OnlineManager.saveInterval / 2L;
            MiscUtils.logTagged("CLOUD-SAVE", "Programming timer to start in " + cloudInitTime);
            MiscUtils.getTaskQueue().addTask(SaveGLCloudTimer.newTimer(cloudInitTime));

            // The profile store timer first fires at a quarter of the full sync interval.
            MiscUtils.getTaskQueue().addTask(ProfileStoreTimer.newTimer(OnlineManager.fullSyncInterval / 4L));

            // Programamos el timer de engagement - Kairos (Alertas)
            MiscUtils.getTaskQueue().addTask(KairosAlertsTimer.newTimer(1000L));

            ConnectivityTracker.getInstance().trackDataReconnect();

            // Ya que tenemos todo, arrancamos el messenger.
            OnlineManager.getInstance().startMessenger();

            OnlineManager.loadConfig();

            // Arrancamos hestia
            OnlineManager.refreshHestia(new HestiaInitCallback(this));
            break;
        }
    }

    @Override
    public void onSuccess(Object arg0) {
        // A step completed with this timer as callback moves on after only 10 ms to check the next
        // false state.
        handleSuccess(arg0, 10L);

    }

}
