/*
 * Message-box callback built by the pack grid: when run it plays sound 109 and calls
 * IapManager.finishIapOpen with true, and it keeps the owner screen in a field.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class PackClickListener implements SessionStep
{
	final PackGridScreen owner;

	PackClickListener( PackGridScreen o )
	{
		owner = o;
	}

	@Override
	public void execute( GuiLayer layer )
	{
		SoundManager.playSoundId( 109 );
		IapManager.finishIapOpen( true );
	}

}
