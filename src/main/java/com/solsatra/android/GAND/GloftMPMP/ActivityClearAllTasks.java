/*
 * A throwaway activity that closes itself: on creation it finishes if the launching intent has a
 * true boolean extra, and it finishes again whenever it leaves the foreground.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityClearAllTasks extends Activity {
	private byte[] keyBytes = 
		{0x45, 0x58, 0x49, 0x54};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// check the extra data
		Intent intent = getIntent();
		// The extra's key is built from keyBytes with the platform default charset. A missing
		// extra reads as false, so the activity then stays open until it is paused.
		boolean shouldExit = intent.getBooleanExtra(new String(keyBytes), false);

		if (shouldExit) {
			finish();
			onDestroy();
		}

	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
		finish();
		onDestroy();
	}

	public void onDestroy() {
		super.onDestroy();
	}
}
