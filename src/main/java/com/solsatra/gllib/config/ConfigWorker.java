/*
 * Runs one ConfigManager operation off the calling thread, choosing initConfig() for pending
 * operation 0 or refresh() for 1 and storing the return value in ConfigManager.resultCode.
 */
package com.solsatra.gllib.config;

import com.solsatra.gllib.GLLib;

class ConfigWorker extends Thread
{
    final ConfigManager owner;
    Object[] args;

    ConfigWorker(ConfigManager instance, Object[] parameters)
    {
        owner = instance; args = parameters;
    }

    /**
     * Clearing opRunning lets startOp() accept the next operation, and opFinished lets
     * takeCompletedOp() report this one.
     */
    private void finish()
    {
        owner.opRunning = false;
        owner.opFinished = true;
        GLLib.log("thread ended");
    }

    @Override
    public void run()
    {
        String filename;
        String logicalLocation;
        try
        {
        switch (owner.pendingOp)
        {
            case 0:
                filename = (String)args[1];
                logicalLocation = (String)args[2];
                ConfigManager.resultCode = ConfigManager.getInstance().initConfig(filename, logicalLocation);
                break;
            case 1:
                ConfigManager.resultCode = owner.refresh(((Integer)args[1]).intValue());
        }
        }
        finally
        {
            // Runs even when the operation throws, so the manager is never left marked as running.
            finish();
        }
    }
}
