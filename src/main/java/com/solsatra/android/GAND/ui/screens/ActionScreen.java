package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;

public class ActionScreen extends GuiLayer
{

	/**
	 * Creates the layer.
	 * 
	 * @param screenId
	 * @param data
	 */
	public ActionScreen( int screenId, short[][] data )
	{
		super( screenId, data );
	}

	public boolean needsRefresh = false;

	/**
	 * Handles a click on the given element id.
	 * 
	 * @param action
	 */
	@Override
	public void onClick( int action )
	{
		switch ( action )
		{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			{
				// Buttons 1 to 6 all go through getTrickShotButton with their own id, so a button
				// outside this range needs its own case.
				LevelSelectScreen2.enterMission( getTrickShotButton( action ) );
			}
			break;
		}
	}

	/**
	 * Initializes the layer.
	 */
	@Override
	public void onInit()
	{
		// The flag is cleared first, so items are hidden once per refresh request, while
		// refreshItems still runs on every init.
		if ( needsRefresh )
		{
			needsRefresh = false;
			DistrictScreen.getInstance().hideItems();
		}

		// Update the frame of graphic item 21
		getGraphItem( 21 ).setFrameId( MiscUtils.remapDeviceId( getGraphItem( 21 ).getFrameId() ) );

		DistrictScreen.getInstance().refreshItems();
	}

}
