/*
 * Wraps a caller's RequestCallback and routes a cloud-save load result by static OnlineManager
 * flags. A null payload while a save is requested or an overwrite is pending becomes error 4005.
 * For an overwrite, that error resets the game and reports -1. Otherwise the payload is saved back
 * under a key, loaded after a reset through CloudLoadCompleteCallback, tried through
 * TryLoadResultCallback, or stored in ConflictState and reported as 0.
 */
package com.solsatra.android.GAND.ui.upgrade.listener;

import com.solsatra.android.GAND.savedata.SaveData;
import com.solsatra.android.GAND.states2.ConflictState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

public class CloudLoadCallback implements RequestCallback
{
	/**
	 * Package-visible so the helper callbacks can report their final result straight to the
	 * caller.
	 */
	RequestCallback delegate;
	
	public CloudLoadCallback(RequestCallback delegate) {
		this.delegate = delegate;
	}
	
	public void error(int errorCode)
	{
		MiscUtils.logTagged("CLOUD-SAVE", "Error loading game from cloud: " + errorCode);
		// cloudSaveRequested is checked first, so it takes precedence over a pending overwrite
		// when the code is 4005.
		if (OnlineManager.cloudSaveRequested)
		{
			// Forward error
			delegate.error(errorCode);
		}
		else if (OnlineManager.cloudSaveOverwrite && errorCode == 4005)
		{
			// Reset the game
			CloudSaveManager.getInstance().resetGame(false);
			delegate.onSuccess(new Integer(-1));
		}
		else
		{
			delegate.error(errorCode);
		}
	}

	public void onSuccess(Object data)
	{
		if (data == null && (OnlineManager.cloudSaveRequested || OnlineManager.cloudSaveOverwrite))
		{
			error(4005);
		}
		else
		{
			MiscUtils.logTagged("CLOUD-SAVE", "Success loading game from cloud: " + data);

			MiscUtils.logTagged("CLOUD-SAVE", "Conflict data is: "
					+ SaveData.fromBytes((byte[][]) data));

			MiscUtils.logTagged("CLOUD-SAVE", "Loading data into the game");

			if (OnlineManager.banFlag)
			{
				OnlineManager.banFlag = false;
				CloudSaveManager.getInstance().saveCloudWithKey("MergeChosen");
				delegate.onSuccess(new Integer(-1));
			}
			else if (!OnlineManager.loadingCloudSave)
			{
				MiscUtils.logTagged("CLOUD-SAVE", "Forcing load " + OnlineManager.cloudSaveOverwrite);
				if (OnlineManager.cloudSaveOverwrite)
				{
					OnlineManager.cloudSaveOverwrite = false;

					// Mode and type are read before resetGame and written back after it, so their
					// values survive the reset.
					int gameMode = OnlineMatchState.getInstance().getGameMode();
					int gameType = OnlineMatchState.getInstance().getGameType();
					CloudSaveManager.getInstance().resetGame(false);
					OnlineMatchState.getInstance().setGameMode(gameMode);
					OnlineMatchState.getInstance().setGameType(gameType);

					CloudSaveManager.getInstance().loadCloudSnapshot(
					                (byte[][]) data, new CloudLoadCompleteCallback(this, delegate));
				}
				else
				{
					MiscUtils.logMessage("Trying to load...");
					CloudSaveManager.getInstance().loadFromCloud((byte[][]) data,
							new TryLoadResultCallback(this, this, data));
				}
			}
			else
			{
				// The flag is cleared here, so a later load with the flag unset takes the branches
				// above instead.
				OnlineManager.loadingCloudSave = false;
				ConflictState.getInstance().setSavedData((byte[][]) data);

				delegate.onSuccess(new Integer(0));
			}
		}
		
	}
	
}
