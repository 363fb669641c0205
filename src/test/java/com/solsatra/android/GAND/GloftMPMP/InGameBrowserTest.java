package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.midlet.MIDlet;

@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class InGameBrowserTest
{
	/** The game command plays inputs/platform-support.txt: the age/gender screen's support link. */
	@Test
	public void supportLinkOpensTheBrowserAndAPageThatCannotLoadShowsTheErrorAndOkClosesIt() throws Exception
	{
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		GameRun run = new GameRun(new PrintStream(printed));
		assertNull(printed.toString(), run.play(Files.readAllLines(Paths.get("src/test/resources/inputs/platform-support.txt"))));
		Intent intent = shadowOf(run.activity).getNextStartedActivity();
		assertEquals(InGameBrowserActivity.class.getName(), intent.getComponent().getClassName());
		String url = intent.getStringExtra("url");
		assertTrue(url, url.startsWith(MIDlet.a(run.activity, "URL-SUPPORT")));

		ActivityController<InGameBrowserActivity> controller = Robolectric.buildActivity(InGameBrowserActivity.class, intent).setup();
		InGameBrowserActivity browser = controller.get();
		assertEquals(url, shadowOf(browser.webView).getLastLoadedUrl());
		WebViewClient client = shadowOf(browser.webView).getWebViewClient();
		client.onReceivedError(browser.webView, WebViewClient.ERROR_CONNECT, "connection refused", url);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(browser.getString(R.string.IGP_FREEMIUM_ERROR), shadowOf(error).getMessage().toString());

		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(browser.isFinishing());
		controller.destroy();
	}

	@Test
	public void linksThePageFollowsAndTheOnesItHandsOn()
	{
		Intent intent = new Intent().setClassName("com.solsatra.android.GAND.GloftMPMP", InGameBrowserActivity.class.getName()).putExtra("url", "http://127.0.0.1:8090/news");
		ActivityController<InGameBrowserActivity> controller = Robolectric.buildActivity(InGameBrowserActivity.class, intent).setup();
		InGameBrowserActivity browser = controller.get();
		WebViewClient client = shadowOf(browser.webView).getWebViewClient();

		assertFalse(client.shouldOverrideUrlLoading(browser.webView, "http://127.0.0.1:8090/news/2"));
		assertTrue(client.shouldOverrideUrlLoading(browser.webView, "https://store.example/support/faq?hitId=7"));
		assertEquals("https://store.example/webview/faq?hitId=7&lang=" + InGameBrowserActivity.langCodes[0], shadowOf(browser.webView).getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(browser.webView, "checkreward:gift-3"));
		assertEquals("gift-3", InGameBrowserActivity.rewardUrl);
		assertFalse(browser.isFinishing());
		assertTrue(client.shouldOverrideUrlLoading(browser.webView, "exit:"));
		assertTrue(browser.isFinishing());
		controller.destroy();
	}
}
