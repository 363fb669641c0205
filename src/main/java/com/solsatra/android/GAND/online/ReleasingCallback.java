/*
 * Wraps a Facebook login callback so that, on success or on error, the given GUI layer is
 * deactivated first when one was supplied, and the result or code is then passed on unchanged.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.online2.FacebookLoginCallback;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.online.RequestCallback;

class ReleasingCallback implements RequestCallback
{

    @Override
    public void error(int supp) {
        // A null dialog is allowed; the error is simply passed on.
        if ( dialog != null )
        {
            LayerManager.setLayerInactive(dialog);
        }
        
        callback.error(supp);
    }
	
	@Override
	public void onSuccess(Object data) {
        
		if ( dialog != null )
        {
			LayerManager.setLayerInactive(dialog);
        }

        callback.onSuccess(data);
    }
    
    ReleasingCallback(OnlineManager manager, GuiLayer layer, FacebookLoginCallback parentCallback) {
		this.owner = manager;
		this.dialog = layer;
		this.callback = parentCallback;
	}
    
    final OnlineManager owner;
	final GuiLayer dialog;
    
    final FacebookLoginCallback callback;
}
