/*
 * Game state that posts a feed entry through the Facebook worker, with its text taken from
 * pendingInfo. On entry it checks for a worker with a pending login, online status, platform and
 * share data, and shows a message when a check fails. The messages it shows and the share-result
 * dialogs all lead to execute, which switches to the static currentState. The success and failure
 * steps set from outside run just before that switch and are cleared on exit. The instance is
 * created lazily on the first getInstance call.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.n.d.share.ShareData;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ChoiceDialog;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import com.solsatra.social.OnlineUtils;

public class FacebookLinkState extends LoadingState
	implements SessionStep
{

	/**
	 * State that execute switches to after a message or share result. FacebookManager.initStates
	 * points it at the online match state.
	 */
	public static LoadingState currentState = null;
	static FacebookLinkState instance = null;
	/**
	 * Title, message, link, picture and score for the next post. onEnter shows an internal error
	 * when this is null. ShareRequestCallback reads its score when the post succeeds.
	 */
	public static ShareData pendingInfo = null;
	/**
	 * Optional steps run by ConnectFailureCallback and ConnectSuccessCallback before execute. When
	 * null, they are skipped.
	 */
	SessionStep failureCallback;
	SessionStep successCallback;

	public static synchronized FacebookLinkState getInstance()
	{
		if (instance == null)
			instance = new FacebookLinkState();
		return instance;
	}

	@Override
	public void execute(GuiLayer guilayer)
	{
		GameStateManager.getInstance().requestSwitch(currentState);
	}

	@Override
	public int getStateId()
	{
		return 27;
	}

	@Override
	void onDraw()
	{
		LayerManager.drawLayers();
	}

	@Override
	void onEnter()
	{
		// A post needs an existing worker and a pending login. Without them, string 4235 is shown
		// and its button returns through execute.
		if (OnlineManager.facebookWorker != null && OnlineManager.isLoginPending())
		{
			if (!OnlineManager.isOnlineEnabled())
				LayerManager.addMessage(3, Strings.getString(4234), this);
			else
			if (!OnlineUtils.isAndroid())
				LayerManager.addMessage(3, Strings.getString(4237), this);
			else
			if (pendingInfo == null)
				LayerManager.addMessage(3, "Internal Error", this);
			else
			{
				String s = pendingInfo.title;
				String s1 = pendingInfo.message;
				String s2 = pendingInfo.link;
				String s3 = pendingInfo.picture;
				// This dialog acts as the progress display and has no confirm listener.
				// ShareRequestCallback deactivates it when the post returns.
				ChoiceDialog dialog2 = (ChoiceDialog)LayerManager.addNamedLayer(7, Strings.getString(4238));
				dialog2.setConfirmListener(null);
				ShareRequestCallback sharerequestcallback = new ShareRequestCallback(this, dialog2, s1, s, s2, s3);
				// The message fills two slots; the title, link and picture fill the rest.
				// ShareRequestCallback keeps them in this order, so a retry repeats exactly this
				// post.
				OnlineManager.facebookWorker.postToFeed(s1, "http://wapshop.example/fb_redirect/?igagame=MDMP", s, s2, s1, s3, null, null, null, sharerequestcallback);
			}
		} else
		{
			LayerManager.addMessage(3, Strings.getString(4235), this);
		}
	}

	@Override
	void onExit()
	{
		// Clears the steps so a later share does not run callbacks left over from an earlier one.
		successCallback = null;
		failureCallback = null;
	}

	@Override
	void onMessage(int i, Object obj)
	{
		switch (i)
		{
		// Message -1 plays a sound and returns to the main state. All other ids are ignored.
		case -1:
			SoundManager.playSoundId(102);
			GameStateManager.getInstance().requestSwitch(MainState.getInstance());
			break;

		default:
			break;
		}
	}

	@Override
	void onUpdate()
	{
		VirtualPad.update();
		LayerManager.update();
	}

	public void setFailureCallback(SessionStep sessionstep)
	{
		failureCallback = sessionstep;
	}

	public void setSuccessCallback(SessionStep sessionstep)
	{
		successCallback = sessionstep;
	}

	@Override
	void setupSteps()
	{
	}
}
