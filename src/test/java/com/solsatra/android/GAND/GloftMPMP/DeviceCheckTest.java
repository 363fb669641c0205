package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.solsatra.android.wrapper.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import javax.microedition.midlet.MIDlet;


@RunWith(GameTestRunner.class)
public class DeviceCheckTest
{
	@After
	public void reset()
	{
		DeviceInfo.unsupported = false;
	}

	/** Start as a push tap opens it (the push extras), on a model of Start.blockedModels. */
	private Start startOn(String model)
	{
		ShadowBuild.setModel(model);
		Intent intent = new Intent().setClassName("com.solsatra.android.GAND.GloftMPMP", Start.class.getName());
		intent.putExtra("pn_data_bundle", new Bundle());
		return Robolectric.buildActivity(Start.class, intent).setup().get();
	}

	@Test
	public void blockedModelGetsTheMessageAndOkClosesTheApp()
	{
		Start start = startOn("GT-S5360");
		Intent message = shadowOf(start).getNextStartedActivity();
		assertEquals(ActivityMessage.class.getName(), message.getComponent().getClassName());
		assertTrue(DeviceInfo.unsupported);

		Robolectric.buildActivity(ActivityMessage.class, message).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(message.getStringExtra("warning_message"), shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent clear = shadowOf(start).getNextStartedActivity();
		assertEquals(ActivityClearAllTasks.class.getName(), clear.getComponent().getClassName());
		assertTrue(clear.getBooleanExtra("EXIT", false));
		assertTrue(start.isFinishing());
	}

	@Test
	public void otherModelsPassTheCheckAndStartTheGame()
	{
		MIDlet.bCy = false;
		Start start = startOn("Pixel 8");
		assertFalse(DeviceInfo.unsupported);
		// AppLauncher hands over to a new Start, which runs the game.
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(Start.class.getName(), next.getComponent().getClassName());
		assertTrue(MIDlet.bCy);
		assertTrue(start.isFinishing());
	}
}
