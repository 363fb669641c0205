/*
 * Runs one ProfileManager operation off the caller's thread, chosen by ProfileManager.pendingOp,
 * and stores its return value in ProfileManager.resultCode. The finally block clears opRunning and
 * raises opFinished even if the operation throws, so the next startOperation can proceed and
 * takeCompletedOp can report the op. args[0] holds the op code, and args[1] and args[2] hold that
 * op's payload.
 */
package com.solsatra.gllib.cloud;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.config2.GameSettings;

import org.json.JSONObject;

class ProfileThread extends Thread {
	
	final ProfileManager manager;
	
	Object[] args;
	
	ProfileThread(ProfileManager manager, Object[] list) {
		this.manager = manager;
		args = list;
	}
	
	private void finishOperation() {
		ProfileManager.opRunning = false;
		ProfileManager.opFinished = true;
		
		GLLib.logDebug("oss: thread ended");
	}

	public void run() {
		if(!GameSettings.enableMailbox) return;
		
		try {
		// Switches on the static pendingOp, which startOperation copied from args[0]. An op code
		// outside 0 to 6 runs nothing and leaves resultCode as the last request set it.
		switch (ProfileManager.pendingOp) {
		case 0:
			ProfileManager.resultCode = manager.createProfile((String) args[1]);
			break;
			
		case 1:	
			ProfileManager.resultCode = manager.refreshProfile();
			break;
			
		case 2:	
			ProfileManager.resultCode = manager.resetProfileWithCT();
			break;
			
		case 3:	
			ProfileManager.resultCode = manager.deleteProfile();
			break;
			
		case 4:	
			ProfileManager.resultCode = manager.updateProfile((JSONObject) args[1], (String) args[2]);
			break;
			
		case 5:	
			ProfileManager.resultCode = manager.mergeProfile((JSONObject) args[1], (String) args[2]);
			break;
			
		case 6:	
			ProfileManager.resultCode = manager.setProfileField((JSONObject) args[1], (String) args[2]);
			break;
		}
		} finally {
		finishOperation();
		}
	}
	
}
