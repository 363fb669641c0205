package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.midlet.MIDlet;

@RunWith(GameTestRunner.class)
public class UserLaunchTest
{
	@Test
	public void launchEndsRefusedOnTheLicenceScreen() throws Exception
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
	}
}
