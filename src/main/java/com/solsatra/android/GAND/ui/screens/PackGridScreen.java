package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.ShopState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiElement;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;

public class PackGridScreen extends GuiLayer
{

	/**
	 * Creates the layer.
	 * 
	 * @param screenId
	 * @param data
	 */
	public PackGridScreen( int screenId, short[][] data )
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
		// Each pack uses 16 widgets
		switch ( action % 16 )
		{
			// Only offset 3 in each block of 16 acts, and action / 16 gives the pack, e.g. action
			// 35 is pack 2.
			case 3:
			{
				// Pack button
				int i = action / 16;
				MiscUtils.logMessage( "clicked pack " + i );

				SoundManager.playSoundId( 109 );

				// In exchange mode the pack is applied by its stored index and type. Otherwise the
				// grid position is used directly as the pack number.
				if ( IapPacksScreen.isExchange )
				{
					applyPack( IapPacksScreen.packIndices[ i ],
					           IapPacksScreen.packTypes[ i ] );
				} else
				{
					purchasePack( i );
				}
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

	/**
	 * Clones the first 16 widgets into every further page at slot i * 16 + j. The layer is reset
	 * first, so copies from an earlier call are dropped.
	 */
	public void init( int pages )
	{
		// Clear the pool to the prototype state
		LayerManager.getLayer( 67 ).reset();

		// Activate the layer
		LayerManager.activateLayerByIndex( 67 );

		// Create additional items for EACH page
		getElementCount();
		// Capacity must cover every page before setElement writes past the first 16 slots.
		ensureCapacity( 16 * pages );

		float width = getGraphItem( 0 ).getCenterX();
		float height = getGraphItem( 0 ).getCenterY();

		// For each
		for ( int i = 1; i < pages; i++ )
		{
			// For each widget in the prototype layer
			for ( int j = 0; j < 16; j++ )
			{
				GuiElement widget = getElement( j );

				GuiElement newWidget = getElement( j ).copy( true );

				// Pages sit two per row. Odd pages shift right by width + 20, and each pair shifts
				// down by height + 20, e.g. page 3 goes one column right and one row down.
				newWidget.position.set( widget.position );

				// Offset the new widget
				newWidget.position.x += ( ( i % 2 ) * ( width + 20 ) );
				newWidget.position.y += ( ( i / 2 ) * ( height + 20 ) );

				setElement( newWidget, i * 16 + j );
			}
		}
	}

	/**
	 * If the pack is affordable in the current currency, it is transferred and the result shown
	 * with the encrypted sell price. Otherwise a shortfall message is shown, with a button only
	 * when IAP is enabled and the other currency index is 1.
	 */
	private void purchasePack( int pack )
	{
		// Get the currency code
		int currency = IapManager.getCurrencyCode( IapPacksScreen.currentPack );
		int altCurrency = IapManager.otherCurrencyIndex( currency );

		// Check if the player can afford the pack in the specified currency
		if ( IapManager.canAffordFeed( pack, currency ) )
		{
			IapManager.transferFeed( pack, currency );

			// Feedback to the player
			String currencyType = IapPacksScreen.currentPack;

			// Encrypt the amount
			int sellPrice = MiscUtils.encryptInt( IapManager.getFeedSellPrice( pack, currency ) );

			PurchaseResultScreen.showGot( currencyType, pack, sellPrice );

			if ( MiscUtils.decryptInt( sellPrice ) < 0 )
			{
			}

		} else
		{
			if ( IapManager.isEnabled() && ( altCurrency == 1 ) )
			{
				ShopState.getInstance().pendingFlag = true;

				// Show prompt to the player
				int feedNeeded = IapManager.getFeedSurplus( pack, currency );

				String msg = Strings.getString( 6153 );
				msg = Strings.replaceToken( msg, '#', Strings.formatNumber( feedNeeded ) );

				LayerManager.addMessageBoxWithButton( 4, Strings.getString( 263 ), msg, new PackClickListener( this ) );

			} else
			{
				ShopState.getInstance().pendingFlag = true;

				int feedNeeded = IapManager.getFeedSurplus( pack, currency );

				String msg = Strings.getString( 6152 );

				if ( altCurrency == 1 )
				{
					msg = Strings.getString( 6153 );
				}
				msg = Strings.replaceToken( msg, '#', Strings.formatNumber( feedNeeded ) );

				LayerManager.addMessageDefault( 3, Strings.getString( 263 ), msg );
			}
		}
	}

	/**
	 * Selects the pack, then re-enters the shop's return state.
	 */
	private void applyPack( int pack, String packType )
	{
		IapManager.selectPack( pack, packType );

		// Redo the state transition
		ShopState.getInstance();
		IapManager.openPacks( ShopState.getReturnState(), true );
	}

}
