package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.midlet.MIDlet;

@RunWith(GameTestRunner.class)
public class UserLaunchTest
{
	@Test
	public void launchEndsRefusedOnTheLicenceScreenAndBackExits() throws Exception
	{
		SolsatraDRM.firstRun = true;
		MIDlet.bDb = false;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		Activity last = UserLaunch.launch(new PrintStream(printed));

		assertTrue(last instanceof SolsatraDRM);
		assertEquals(1, ((SolsatraDRM) last).errorCode);
		assertFalse(MIDlet.bDb);
		TextView text = last.findViewById(last.getResources().getIdentifier("gloftdrm_text_license_info", "id", last.getPackageName()));
		assertEquals(last.getString(R.string.gloftdrm_license_error_1), text.getText().toString());
		assertTrue(printed.toString().contains("licence checked: refused"));

		// Back on the licence screen ends the app: on API 29 (no "3" in the SDK string) by killing the process.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "29");
		last.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
