/*
 * Success handler for the cloud load started by FacebookImportAction.importSocialData. Its
 * forceImport holds that call's firstTime argument, not the owner's forceImport field. Every
 * branch ends by calling the owner's importCallback with the same data.
 */
package com.solsatra.android.GAND.ui.upgrade.listener;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class FacebookImportCheckCallback extends DelegatingCallback
{
	final FacebookImportAction owner;

	final boolean forceImport;
	
	FacebookImportCheckCallback(FacebookImportAction owner, RequestCallback delegate, boolean forceImport) {
		super(delegate);
		this.owner = owner;
		this.forceImport = forceImport;
	}
	
	public void onSuccess(Object data)
	{
		// When firstTime is set, an unlinked account is marked linked, while an already linked one
		// triggers reportSocialData instead.
		if (forceImport &&  !OnlineManager.getInstance().isFacebookLinked())
		{
			OnlineManager.getInstance().setFacebookLinked(true);
			owner.importCallback.onSuccess(data);
		} else if(forceImport)
        {
			owner.reportSocialData(null);
            owner.importCallback.onSuccess(data);
        }
		else
		{
            owner.importCallback.onSuccess(data);
		}
	}
}
