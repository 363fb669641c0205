/*
 * Runs one CloudOps call on its own thread, chosen by CloudOps.currentOp (cases 1 to 6), with
 * arguments cast from args, and then calls CloudOps.onOperationFinished. Nothing runs unless
 * GameSettings.enableRefunds is on.
 */
package com.solsatra.gllib.cloud;

import com.solsatra.gllib.config2.GameSettings;

class DispatchThread extends Thread {	

	Object[] args;
	
	DispatchThread(Object[] list) {
		args = list;
	}

	public void run() {
		if (GameSettings.enableRefunds) {
			switch (CloudOps.currentOp) {
			case 1:
				CloudOps.createAccount();
				break;
			case 2:
				CloudOps.deleteAccount();
				break;
			case 3:
				CloudOps.deleteFile((String) args[0]);
				break;
			case 4:
				CloudOps.moveFile((String) args[0], (String) args[1]);
				break;
			case 5:
				CloudOps.createFile((String)args[0], (CloudRecord) args[1]);
				break;
			case 6:
				CloudOps.deleteCT();
				break;
			}
			// Reached for any currentOp value, including values that match no case.
			CloudOps.onOperationFinished();
		}
	}
	
}
