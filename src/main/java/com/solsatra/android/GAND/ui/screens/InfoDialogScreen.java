package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;

public class InfoDialogScreen extends GuiLayer
{

	/**
	 * Creates the layer.
	 * 
	 * @param screenId
	 * @param data
	 */
	public InfoDialogScreen( int screenId, short[][] data )
	{
		super( screenId, data );
	}

	/**
	 * headerText and footerText must be set before the layer initialises, because onInit copies
	 * them into text areas 2 and 3.
	 */
	static String headerText;

	static String footerText;

	/**
	 * Close (deactivate) the layer - but only if it's active.
	 */
	static void closeDialog()
	{
		// The active check keeps onIapLayerClosed from running for a dialog that is already
		// closed.
		if ( LayerManager.getLayer( 74 ).isActive() )
		{
			LayerManager.deactivateLayerByIndex( 74 );
			IapManager.closeGuiHook();
		}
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
		switch ( action )
		{
			case 4:
			{
				SoundManager.playSoundId( 109 );

				// Close the dialog
				closeDialog();

				// On both confirm and cancel, the dialog is closed before the buy result is
				// reported.
				IapManager.onBuyResult( true );
			}
			break;

			case 5:
			{
				SoundManager.playSoundId( 102 );

				// Close the dialog
				closeDialog();

				IapManager.onBuyResult( false );
			}
			break;

			case 6:
			{
				SoundManager.playSoundId( 109 );
				IapTermsScreen.open();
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

		getTextArea( 2 ).setString( headerText );

		getTextArea( 3 ).setString( footerText );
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
