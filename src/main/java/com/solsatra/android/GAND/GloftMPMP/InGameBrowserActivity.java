package com.solsatra.android.GAND.GloftMPMP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.solsatra.android.wrapper.DeviceInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.microedition.midlet.MIDlet;

/**
 * The in-game browser (support and news pages): a web view of the intent's "url" with a floating
 * close button (a game pad's sticks move it) and a reload button. Opened without a url, it asks the
 * support server (URL-SUPPORT app property) for the page. A page that fails to load shows the error
 * and OK closes the browser.
 */
public class InGameBrowserActivity extends Activity
{
	static boolean running = false;
	static InGameBrowserActivity instance = null;
	public static String injectedScript = null;
	public static String exitPrefix = "exit:";
	public static boolean exitPrefixMode = false;
	/** What the page handed back on leaving (exitPrefix mode), and the reward it asked to check. */
	public static String exitData = null;
	public static String rewardUrl = null;
	static String[] langCodes = { Locale.getDefault().getLanguage() };
	static int langIndex = 0;
	static String supportBaseUrl = null;
	/** The query for messages newer than the last seen one ("LAST_ID" is replaced); null for none. */
	public static String lastIdUrl = null;
	public static Hashtable<String, String> requestParams = new Hashtable<String, String>();
	static Thread lastIdThread = null;

	boolean skipNextPageEvent = false;
	boolean keyboardVisible = false;
	LoadingDialog loadingDialog = null;
	WebView webView;
	View floatingButton;
	View refreshContainer;
	View refreshTarget;
	float tiltX1, tiltY1, tiltX2, tiltY2;
	int screenWidth, screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		running = true;
		supportBaseUrl = MIDlet.a(this, "URL-SUPPORT");
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		FrameLayout layout = new FrameLayout(this);
		webView = new WebView(this);
		webView.setId(16777232);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new InGameWebViewClient(this));
		layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageButton reload = new ImageButton(this);
		reload.setImageResource(android.R.drawable.ic_popup_sync);
		reload.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				webView.reload();
			}
		});
		refreshContainer = reload;
		layout.addView(reload, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		ImageButton close = new ImageButton(this);
		close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		close.setBackgroundColor(Color.TRANSPARENT);
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				exit();
			}
		});
		floatingButton = close;
		layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, layout));
		setContentView(layout);

		String url = getIntent().getStringExtra("url");
		if (url != null)
			webView.loadUrl(url);
		else
			new SupportInfoFetcher(this).start();
		if (lastIdUrl != null && lastIdThread == null)
		{
			lastIdThread = new LastIdFetcher();
			lastIdThread.start();
		}
		new PeriodicRefreshThread(this).start();
		new DragMotionThread(this).start();
	}

	@Override
	protected void onDestroy()
	{
		running = false;
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	/** A game pad's two sticks move the floating button (DragMotionThread). */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK && event.getAction() == MotionEvent.ACTION_MOVE)
		{
			tiltX1 = event.getAxisValue(MotionEvent.AXIS_X);
			tiltY1 = event.getAxisValue(MotionEvent.AXIS_Y);
			tiltX2 = event.getAxisValue(MotionEvent.AXIS_Z);
			tiltY2 = event.getAxisValue(MotionEvent.AXIS_RZ);
			return true;
		}
		return super.onGenericMotionEvent(event);
	}

	View findView(int id)
	{
		return findViewById(id);
	}

	void showProgress()
	{
		runOnUiThread(new InGameProgressShower(this, getString(R.string.IGP_FREEMIUM_LOADING)));
	}

	void hideProgress()
	{
		runOnUiThread(new InGameProgressDismisser(this));
	}

	void exit()
	{
		hideProgress();
		finish();
	}

	void openMarket(String url)
	{
		open(this, url);
	}

	void openAmazon(String url)
	{
		open(this, url);
	}

	void openSkt(String url)
	{
		open(this, url);
	}

	static void openLink(String url)
	{
		open(instance != null ? instance : DeviceInfo.getActivity(), url);
	}

	private static void open(Activity activity, String url)
	{
		try
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		catch (Exception ex)
		{
		}
	}

	static void handleExitData(String data)
	{
		exitData = data;
	}

	private static SharedPreferences getPrefs()
	{
		return DeviceInfo.getContext().getSharedPreferences("InGameBrowser", Context.MODE_PRIVATE);
	}

	static String getLastId()
	{
		return getPrefs().getString("last_id", "0");
	}

	/**
	 * The server's answer: "last_id" is the newest message seen (kept for the next LastIdFetcher);
	 * for the support info (fromLastId false) "url" is the page the browser shows.
	 */
	static void handleResponse(JSONObject json, boolean fromLastId)
	{
		String lastId = json.optString("last_id", null);
		if (lastId != null)
			getPrefs().edit().putString("last_id", lastId).apply();
		final InGameBrowserActivity activity = instance;
		final String url = json.optString("url", null);
		if (!fromLastId && url != null && activity != null)
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					activity.webView.loadUrl(url);
				}
			});
	}

	static String encodeParams(Hashtable<String, String> params)
	{
		StringBuilder text = new StringBuilder();
		try
		{
			for (Enumeration<String> keys = params.keys(); keys.hasMoreElements();)
			{
				String key = keys.nextElement();
				if (text.length() > 0)
					text.append('&');
				text.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(params.get(key), "UTF-8"));
			}
		}
		catch (Exception ex)
		{
		}
		return text.toString();
	}

	/** The body of a POST of params to url, or null when the server can't be reached or fails. */
	static String fetchResponse(String url, String params)
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(params.getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) > 0)
				body.write(buffer, 0, count);
			in.close();
			connection.disconnect();
			return body.toString("UTF-8");
		}
		catch (Exception ex)
		{
			return null;
		}
	}
}
