/*
 * Success handler that refreshes the profile display and then loads the cloud save through
 * FacebookImportCheckCallback, which ends by calling importCallback. When Facebook is connected,
 * it also issues an empty load and requests the player's own profile with a timing log callback.
 * In that case it also passes the multiplayer-open flag to the cloud load. reportSocialData sends
 * connection analytics only when forceImport was given.
 */
package com.solsatra.android.GAND.ui.upgrade.listener;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online2.NullCallback;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

public class FacebookImportAction extends DelegatingCallback
{
	private boolean forceImport;
	
	/**
	 * Package-visible so FacebookImportCheckCallback can call it once the cloud load succeeds.
	 */
	RequestCallback importCallback;

	public FacebookImportAction(RequestCallback delegate) {
		this(delegate, false);
	}
	
	public FacebookImportAction(RequestCallback delegate, boolean forceImport) {
		super(delegate);
		// The same delegate is passed twice; InitialLeaderboardCallback forwards its success to
		// the second one.
		importCallback = new InitialLeaderboardCallback(this, delegate, delegate);
		this.forceImport = forceImport;		
	}

	public void onSuccess(Object data)
	{
		TopBarScreen.refreshProfile();
		if (OnlineManager.isFacebookConnected())
		{
			importSocialData(true);
		}
		else
		{
			importSocialData(false);
		}
	}

	final void reportSocialData(final ShopItem itemRedeemed)
	{
		if(forceImport)
		{
			AnalyticsTracker.trackConnectToFacebook(forceImport, itemRedeemed, OnlineManager.localizeName(OnlineManager.getInstance().getRawName()), OnlineManager.facebookWorker.getUserId(), OnlineManager.facebookWorker.getUserName());
		}
	}

	public void importSocialData(boolean firstTime)
	{
		FacebookImportCheckCallback socialImportCallback = new FacebookImportCheckCallback(this, this, firstTime);
		if (firstTime)
		{
			OnlineManager.getInstance().loadNothing(NullCallback.getInstance());
			// Importing social data to Facebook
			final long time = GLLib.currentTimeMillis();
			MiscUtils.logTagged("FACEBOOK", "Going to import all Social Data of current user");
			OnlineManager.federationWorker.requestOwnProfile(null, new SocialImportLogCallback(this, time));
			OnlineManager.loadCloudSave(socialImportCallback, OnlineManager.isMultiplayerOpen(), false);
		}
		else
		{
			OnlineManager.loadCloudSave(socialImportCallback, false, false);
		}
	}
}
