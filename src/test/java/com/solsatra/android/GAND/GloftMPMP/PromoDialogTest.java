package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.solsatra.app.freemium.FreemiumBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import javax.microedition.app.GameActivity;

@RunWith(GameTestRunner.class)
public class PromoDialogTest
{
	@Test
	public void promoPageThatCannotLoadShowsTheErrorAndOkClosesIt()
	{
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).create().get();
		FreemiumBridge.setFreemium(1, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(FreemiumBridge.isRunning());
		IGPFreemiumActivity promo = IGPFreemiumActivity.instance;
		assertTrue(promo.isShowing());
		assertEquals("http://127.0.0.1:8090/freemium?mode=1", shadowOf(promo.webView).getLastLoadedUrl());

		WebViewClient client = shadowOf(promo.webView).getWebViewClient();
		client.onReceivedError(promo.webView, WebViewClient.ERROR_CONNECT, "connection refused", "http://127.0.0.1:8090/freemium?mode=1");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.IGP_FREEMIUM_ERROR), shadowOf(error).getMessage().toString());

		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(FreemiumBridge.isRunning());
		assertFalse(promo.isShowing());
	}
}
