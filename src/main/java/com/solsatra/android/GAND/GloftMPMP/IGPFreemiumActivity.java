package com.solsatra.android.GAND.GloftMPMP;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.solsatra.android.wrapper.DeviceInfo;

import javax.microedition.midlet.MIDlet;

/**
 * The promo ("free gems") page over the game: a web view of the URL-FREEMIUM app property, with a
 * close button. FreemiumBridge.setFreemium opens it (flag set) or closes it; a page that fails to
 * load shows the error and closes.
 */
public class IGPFreemiumActivity extends Dialog
{
	public static boolean running = false;
	public static int pendingMode = 0;
	public static boolean pendingFlag = false;
	static boolean loading = false;
	static IGPFreemiumActivity instance = null;
	static int langIndex = 0;
	static int[] okLabels = { R.string.IGP_FREEMIUM_OK };
	static int[] errorMessages = { R.string.IGP_FREEMIUM_ERROR };
	static int[] toastMessages = { R.string.IGP_FREEMIUM_BACK };

	final Activity activity;
	String pendingRedirectUrl = null;
	ExitHintDialog progressDialog = null;
	WebView webView;

	public IGPFreemiumActivity(Activity activity, int theme)
	{
		super(activity, theme);
		this.activity = activity;
		instance = this;
	}

	/** Opens the page (pendingFlag, on the page pendingMode) or closes it. */
	public static void applyPending()
	{
		if (pendingFlag && !running)
			DeviceInfo.getActivity().runOnUiThread(new FreemiumDialogLauncher());
		else if (!pendingFlag && running && instance != null)
			instance.activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					instance.closeFreemium();
				}
			});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		running = true;
		FrameLayout layout = new FrameLayout(getContext());
		webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new FreemiumWebViewClient(this));
		webView.setWebChromeClient(new SilentWebChromeClient(this));
		layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageButton close = new ImageButton(getContext());
		close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		close.setBackgroundColor(Color.TRANSPARENT);
		close.setOnTouchListener(new ImageButtonTouchListener(this));
		layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		setContentView(layout);
		String url = MIDlet.a(activity, "URL-FREEMIUM");
		webView.loadUrl(url == null ? "" : url + (url.contains("?") ? "&" : "?") + "mode=" + pendingMode);
	}

	void showProgress()
	{
		activity.runOnUiThread(new ProgressDialogShower(this, activity.getString(R.string.IGP_FREEMIUM_LOADING)));
	}

	void hideProgress()
	{
		activity.runOnUiThread(new ProgressDialogDismisser(this));
	}

	void closeFreemium()
	{
		hideProgress();
		dismiss();
		running = false;
		instance = null;
	}

	private void open(String url)
	{
		try
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		catch (Exception e)
		{
		}
	}

	void openMarket(String url)
	{
		open(url);
	}

	void openAmazon(String url)
	{
		open(url);
	}

	void openSkt(String url)
	{
		open(url);
	}

	void openLink(String url)
	{
		open(url);
	}
}
