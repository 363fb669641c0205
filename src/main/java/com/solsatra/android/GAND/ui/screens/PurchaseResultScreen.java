/*
 * Shows the result of a purchase or exchange. showGot stores the item type, index and amount in
 * static fields, clears buyMode and activates layer 65, and onInit then reads those fields; when
 * buyMode is set, onInit reads the item from IapManager.getIap() instead. onInit also disables the
 * top bar and its button 9, and both the close click (id 7) and event -1 turn them back on before
 * deactivating the layer and finishing the purchase action.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.gllib.GLLib;

public class PurchaseResultScreen extends GuiLayer
{

	/**
	 * Creates the layer.
	 * 
	 * @param screenId
	 * @param data
	 */
	public PurchaseResultScreen( int screenId, short[][] data )
	{
		super( screenId, data );
	}

	/**
	 * Picks the data source in onInit: true reads the IAP backend, false reads the fields set by
	 * showGot, which always sets it false.
	 */
	public static boolean buyMode;

	public static String itemType;

	public static int itemIndex;

	public static int amount;

	static void showGot( String itemType, int itemIndex, int amount )
	{
		buyMode = false;
		PurchaseResultScreen.itemIndex = itemIndex;
		PurchaseResultScreen.itemType = itemType;
		PurchaseResultScreen.amount = amount;

		// Show the purchase result layer
		LayerManager.activateLayerByIndex( 65 );

		// Refresh IAP UI
		IapManager.refreshIapGui();
	}

	/**
	 * Handles a layer event.
	 *
	 * @param type
	 *            event type
	 * @param values
	 *            event values
	 */
	@Override
	public boolean onEvent( int type, int... values )
	{
		switch ( type )
		{

			// Event -1 runs the same close steps as clicking id 7 and returns true; any other type
			// returns false.
			case -1:
			{
				SoundManager.playSoundId( 109 );
				TopBarScreen.setTopBarActivable( true );
				( ( TopBarScreen )LayerManager.getLayer( 1 ) ).getButton( 9 ).setEnabled( true );
				LayerManager.deactivateLayerByIndex( 65 );
				IapManager.closeGuiHook();
				IapManager.finishPurchaseAction();

				return true;
			}
			default:
				return false;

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
			case 7:
			{
				SoundManager.playSoundId( 109 );
				TopBarScreen.setTopBarActivable( true );
				( ( TopBarScreen )LayerManager.getLayer( 1 ) ).getButton( 9 ).setEnabled( true );
				LayerManager.deactivateLayerByIndex( 65 );
				IapManager.closeGuiHook();
				IapManager.finishPurchaseAction();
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

		String type;
		int index;
		// This local hides the static field amount, so the field is read as
		// PurchaseResultScreen.amount.
		int amount;

		if ( PurchaseResultScreen.buyMode )
		{
			type = IapManager.getIap().iapGetPurchasedItemType();

			// Price points are taken as one-based, so a last price point of 3 gives index 2.
			index = IapManager.getIap().iapGetLastPricePoint() - 1;

			amount = ( int )IapManager.getIap().getCashAmount();
		} else
		{
			type = itemType;

			index = itemIndex;

			// The amount is only needed for exchanges
			amount = PurchaseResultScreen.amount;
		}

		GLLib.errorLog( "----- IAP_Got: itemType = " + type );
		GLLib.errorLog( "----- IAP_Got: itemIndex = " + index );
		GLLib.errorLog( "----- IAP_Got: guiIapGot_amount (only for exchange mode) = " + PurchaseResultScreen.amount );
		GLLib.errorLog( "----- IAP_Got: guiIapGot_buyMode = " + PurchaseResultScreen.buyMode );
		GLLib.errorLog( "----- IAP_Got: IapMgr_DIAPItem = " + IapManager.m_LastBoughtItem );

		// Resetting the rotation of the item
		getGraphItem( 6 ).setRotation( 0.f );

		// A buy-mode item whose type is neither "Cash" nor "Coin" leaves text areas 4 and 5 and
		// item 6 untouched, while a null type falls through to the branch that uses the last
		// bought item.
		if ( buyMode && type != null )
		{
			if ( type.equals( "Cash" ) || type.equals( "Coin" ) )
			{
				getTextArea( 4 ).setString( IapPacksScreen.getExchangeText( type, index ) );
				getTextArea( 5 ).setString( Strings.formatNumber( amount ) );

				getGraphItem( 6 ).setSizeIndex( 1 );
				getGraphItem( 6 ).setRotation( 0.f );
				getGraphItem( 6 ).setSpriteId( IapPacksScreen.getAlignment( type, index ) );
				getGraphItem( 6 ).setFrameId( ( short )IapPacksScreen.getIndex( type, index ) );
			}
		} else
		{
			// Get the description for the got item
			String desc = IapManager.m_LastBoughtItem.getDescription();

			// Set the text
			getTextArea( 4 ).setString( desc );

			// Make sure text amount is not displayed
			getTextArea( 5 ).setVisible( false );

			// Set the graphics
			SpriteItem graphPurchase = getGraphItem( 6 );

			// Build the item id
			String id = IapManager.m_currencyPack;

			// Keeps the text after the last underscore, so "a_pooltables" gives "pooltables"; with
			// no underscore, lastIndexOf returns -1 and the whole string is kept.
			id = id.substring( id.lastIndexOf( '_' ) + 1, id.length() );

			// The "chatpacks" and "starterpack" ids use size index 1, and every other id uses size
			// index 4.
			if ( id.equals( "chatpacks" ) || id.equals( "starterpack" ) )
			{
				graphPurchase.setSizeIndex( 1 );
			} else
			{
				graphPurchase.setSizeIndex( 4 );
			}
			graphPurchase.setSpriteId( IapManager.m_LastBoughtItem.getSpriteId() );
			graphPurchase.setFrameId( ( short ) IapManager.m_LastBoughtItem.getFrameId() );
			graphPurchase.setScale( 75, 75 );

			if ( id.equals( "spstickbuy" ) || id.equals( "mpstickbuy" ) )
			{
				/* Rotate the stick */
				graphPurchase.setRotation( ( float )( 3 * Math.PI / 2 ) );
				// The sprite is turned three quarters and drawn at 75 percent scale, so the left
				// shift is half the scaled height; a height of 40 moves it left by 15.
				graphPurchase.position.x -= ( graphPurchase.getHeight() * 75 * .01f / 2 );
			}

			if ( id.equals( "pooltables" ) )
			{
				graphPurchase.position.x -= 26 * 0f;
			}
		}

		getEmitter( 8 ).setVisible( true );

		getEmitter( 9 ).setVisible( true );

		// The result sound plays at the current play volume each time the layer is initialized,
		// and the two emitters above are shown on every initialization too.
		SoundManager.playWithVolume( 104, SoundManager.getPlayVolume() );

		TopBarScreen.setTopBarActivable( false );

		( ( TopBarScreen )LayerManager.getLayer( 1 ) ).getButton( 9 ).setEnabled( false );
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
