/*
 * Screen layer whose buttons lead to IAP code entry, a state-manager message or a platform
 * minimize request. Its initialization records an analytics click when flagged and picks the body
 * text by the coin billing type.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.gllib.GLLib;

public class MainMenuScreen extends GuiLayer
{

	/**
	 * Creates the layer.
	 * 
	 * @param screenId
	 * @param data
	 */
	public MainMenuScreen( int screenId, short[][] data )
	{
		super( screenId, data );
	}

	/**
	 * Business logic for the click action executed for the given UI element id.
	 *
	 * @param action
	 *            element id
	 */
	@Override
	public void onClick( int action )
	{
		// Each handled id plays a sound first: ids 5 and 4 use sound 109, id 6 uses 102, and any
		// other id does nothing.
		switch ( action )
		{
			case 5:
			{
				SoundManager.playSoundId( 109 );

				// Options are closed and m_bShowAnything cleared before code entry is opened.
				IapManager.closeOptions();

				IapManager.m_bShowAnything = false;

				IapManager.openCodeEntry();
			}
			break;

			case 6:
			{
				SoundManager.playSoundId( 102 );
				GameStateManager.getInstance().sendMessage( -1, null );
			}
			break;

			case 4:
			{
				SoundManager.playSoundId( 109 );
				GLLib.platformRequest( "MIDlet://minimize" );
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
		setFlag2( true );

		// Tracking runs only when IapManager.m_bClickTracked is set, and it passes the selected
		// index and the currency pack.
		if ( IapManager.m_bClickTracked )
		{
			AnalyticsTracker.trackClick( IapManager.m_iSelectedIndex,
			                             IapManager.m_currencyPack,
			                             121025,
			                             0 );
		}

		// check billing type

		String billingType = IapManager.getCoinBillingType();

		// For the "cc_2d" billing type the body uses string 6204 and button 4, whose click sends
		// the minimize request, is hidden; any other type uses string 6190 and leaves button 4 as
		// it is.
		if ( billingType.equals( "cc_2d" ) )
		{
			String message = Strings.getString( 6204 );

			getTextArea( 3 ).setString( Strings.formatText( message ) );

			getButton( 4 ).setVisible( false );
		} else
		{
			getTextArea( 3 ).setString( Strings.formatText( Strings.getString( 6190 ) ) );
		}
	}

	@Override
	public void onHide()
	{
	}

	@Override
	public void onPause()
	{
	}

	@Override
	public void onShow()
	{
	}

	@Override
	public void onUpdate()
	{
	}
}
