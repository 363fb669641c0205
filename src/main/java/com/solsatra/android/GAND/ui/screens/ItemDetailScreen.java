/*
 * Popup on layer 140 that shows one shop ActionItem with its cost, price, promotion and lock
 * state, and lets the player buy it. open stores the item on the shared layer instance and shows
 * it, and onInit fills the widgets from that item. onClick buys or closes, and onEvent closes the
 * popup on event -1. The index accessors map a slot index to widgets in blocks of 24 ids for the
 * base class. item has to be set through open before onInit, onClick or onHide read it.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.gameplay.ActionItem;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;

public class ItemDetailScreen extends AbstractWidgetScreen
{
	/**
	 * Set only by open; it stays null until then, and every later callback dereferences it.
	 */
	ActionItem item;

	public ItemDetailScreen( int Id, short[][] sprites )
	{
		super( Id, sprites );
	}

    public static void open(ActionItem item)
    {
        // Layer 140 must be an ItemDetailScreen instance or the cast throws.
        ItemDetailScreen detailScreen = (ItemDetailScreen) LayerManager.getLayer(140);
        detailScreen.item = item;
        // The item is assigned before showing so the following initialisation reads the new item.
        detailScreen.applyVisibility(true, false);
    }

    @Override
    public boolean onEvent( int eventType, int... params )
    {
        boolean rc = false;
        // Only event -1 is handled: it plays sound 102, hides the popup and returns true; every
        // other event returns false.
        if ( eventType == -1 )
        {
            SoundManager.playSoundId( 102 );
            applyVisibility( false, false );
            rc = true;
        }
        return rc;
    }


	@Override
	public void onClick( int type )
	{
		switch( type )
		{
        case 9:
            // Sell price, discounted price and item go to purchaseItem; nothing below runs unless
            // it returns true, and on failure the popup stays open.
            if (EconomyManager.getInstance().purchaseItem( item.getSellPrice(),item.getDiscountedPrice(), item, false))
            {
				AnalyticsTracker.trackItemCollected( item );
                SoundManager.playSoundId( 104 );
                // An item with id 5 does not refill itself; it adds its cost as a count to the
                // category-2 items at positions 0 to 4, each cast to ActionItem. Every other item
                // goes through refillItem.
                if (item.getId() == 5) {
                    InventoryManager.addItemCount((ActionItem)ShopManager.getItemByCategory(2,0),item.getCost());
                    InventoryManager.addItemCount((ActionItem)ShopManager.getItemByCategory(2,2),item.getCost());
                    InventoryManager.addItemCount((ActionItem)ShopManager.getItemByCategory(2,1),item.getCost());
                    InventoryManager.addItemCount((ActionItem)ShopManager.getItemByCategory(2,4),item.getCost());
                    InventoryManager.addItemCount((ActionItem)ShopManager.getItemByCategory(2,3),item.getCost());
                } else {
                    InventoryManager.refillItem(item);
                }


                // Event promotion is checked first, so an item with both flags advances only slot
                // B.
                if(item.isEventPromoted()){
                    ShopManager.pickNextSlotB();
                }else if(item.isPromoted()){
                    ShopManager.pickNextSlotA();
                }
                // The popup closes only after a successful purchase.
                applyVisibility( false, false );
            }

			break;

        case 6:
            SoundManager.playSoundId( 102 );
            applyVisibility( false, false );
            break;
		}
	}

    @Override
    public TextArea getValueText(int index)
    {
        // Slot index to widget id in blocks of 24: index 0 gives text area 11, index 1 gives 35.
        return LayerManager.getLayer(140).getTextArea((index * 24) + 11);
    }

    @Override
    public TextArea getTitleLabel(int index)
    {
        // This layer has no per-slot title label, so callers get null.
        return null;
    }

    @Override
    public TextArea getSubtitleLabel(int index)
    {
        return LayerManager.getLayer(140).getTextArea((index * 24) + 12);
    }

    @Override
    public SpriteItem getIcon(int index)
    {
        return LayerManager.getLayer(140).getGraphItem((index * 24) + 13);
    }

    @Override
    public ButtonWidget getButton2(int index)
    {
        // Button ids follow the same 24-id blocks, starting at 9 for index 0.
        return LayerManager.getLayer(140).getButton((index *24) + 9);
    }

    @Override
    public SpriteItem getIconAlt(int index)
    {
        return LayerManager.getLayer(140).getGraphItem((index *24) + 10);
    }

	@Override
	public void onInit()
	{
        setFlag2(true);

		getEmitter( 5 ).setVisible( true );
		getEmitter( 4 ).setVisible( true );

		// Description 14606 gets the formatted discount at '#' only for promoted items; event
		// promotion takes priority over plain promotion, the same order the purchase path uses.
		String desc = Strings.getString( 14606 );


        // change icon for offers
        if( item.isPromoted() && !item.isEventPromoted() )
        {
			// Promoted items use frames 45 and 46 on graphics 1 and 19; event items use 44 and 47.
			getGraphItem(1).setFrameId( 45 );
			getGraphItem(19).setFrameId( 46 );
			desc = Strings.replaceMarker(desc, Strings.formatDiscount(Strings.formatNumber(item.getPromoDiscount())), '#');
		}
		else if( item.isEventPromoted() )
		{
			getGraphItem(1).setFrameId( 44 );
			getGraphItem(19).setFrameId( 47 );
			desc = Strings.replaceMarker(desc, Strings.formatDiscount(Strings.formatNumber(item.getEventDiscount())), '#');
		}

		TextArea labelText = getTextArea( 7 );
		labelText.setString(desc);

        //set item image
		TextArea name = getTextArea( 21 );
		SpriteItem itemImage = getGraphItem( 20 );
        ButtonWidget offerButton = getButton( 9 );
		SpriteItem moneyImage = getGraphItem( 10 );
        TextArea discountedLabel = getTextArea( 11 );
        TextArea discountedValue = getTextArea( 12 );
        SpriteItem discountedImage = getGraphItem(13);
        SpriteItem lockedImage = getGraphItem( 18 );
        SpriteItem levelImage = getGraphItem( 17);
        TextArea levelValue = getTextArea( 15 );
        TextArea levelText = getTextArea(16);
        TextArea remainingTime = getTextArea(8);
        SpriteItem starImage = getGraphItem(14);
        SpriteItem unlimitedLabel = getGraphItem(23);
        TextArea priceValue = getTextArea(22);

        name.setString( item.getTitleText() );

        itemImage.setVisible( true );
        itemImage.setSizeIndex( 4 );
        itemImage.setSpriteId(item.getQuality2());
        // The cast applies to getStock only, and 7 is then added as an int: stock 2 gives frame 9.
        itemImage.setFrameId( (short) item.getStock() +7);
        // Cost is shown through string 224 with the formatted number at '#', whatever branch
        // follows.
        priceValue.setString( Strings.getStringWith( 224, Strings.formatNumber( item.getCost() ), '#' ));

        // Locked or requirement-none items show the lock and star; the offer button is not made
        // visible in this branch.
        if( item.isLocked() || item.isRequirementNone() )
        {
            lockedImage.setVisible(true);
            starImage.setVisible(true);

            // Requirement-none items show their label text; otherwise the bare number of levels
            // needed is shown, with no template string and no icon layout.
            if(item.isRequirementNone()) {
                levelText.setVisible(true);
                levelText.setString( item.getLabel() );
            }else {
                levelImage.setVisible(true);
                levelValue.setVisible(true);
                levelValue.setString(Strings.formatNumber(item.getLevelsNeeded()));
            }

            if(item.isEventPromoted() ){
                String timeText = ShopManager.getTimeTextB();
                remainingTime.setString(timeText);
            } else if(item.isPromoted()){
                String timeText = ShopManager.getTimeTextA();
                remainingTime.setString(timeText);
            }else if(item.isDiscounted()){
                // The promo end value is divided by 1000 and cast to int before formatting as a
                // short duration.
                int promoTime = (int) (ShopManager.getPromoEnd() / 1000L);
                remainingTime.setString( MiscUtils.formatDurationShort( promoTime ));
            }
        }
        else
        {
            // Unlimited items skip the price and offer layout and show only the unlimited label.
            if (!item.isUnlimited()) {

                offerButton.setVisible( true );
                // Sell price 1 puts a number on the button, the list price when the item is above
                // list price and the discounted price otherwise, with overlay frame 0; any other
                // sell price shows the item title with overlay frame 1.
                if (item.getSellPrice() == 1) {
                    if(item.isAboveListPrice()) {
                        offerButton.setText( Strings.formatNumber( item.getListPrice() ));
                    }
                    else {
                        offerButton.setText( Strings.formatNumber( item.getDiscountedPrice() ));
                    }
                    offerButton.setOverlayFrames( 7, 0 );
                } else {
                    offerButton.setText( item.getTitle() );
                    offerButton.setOverlayFrames( 7, 1 );
                }

                if(item.isEventPromoted() ){

                    moneyImage.setVisible( true );
                    discountedLabel.setVisible(true);
                    discountedLabel.setString( item.getEventLabel() );
                    discountedValue.setVisible(true);
                    discountedImage.setVisible(true);
                    // Recovers the undiscounted price from the discounted one: 90 with 10 off
                    // gives 9000/90 = 100; integer division truncates, so 75 with 30 off gives
                    // 107.
                    int price = item.getDiscountedPrice()*100/(100 - item.getEventDiscount()) ;
                    discountedValue.setString( Strings.formatNumber( price ) );
                }
                else if(item.isPromoted()){

                    moneyImage.setVisible( true );
                    discountedLabel.setVisible(true);
                    discountedLabel.setString( item.getPromoLabel() );
                    discountedValue.setVisible(true);
                    discountedImage.setVisible(true);
                    // Same recovery as above, using the plain promotion discount instead of the
                    // event discount.
                    int price = item.getDiscountedPrice()*100/(100 - item.getPromoDiscount()) ;
                    discountedValue.setString( Strings.formatNumber( price ) );
                }
                else if(item.isDiscounted()){

                    // Plain discounts show the list price directly, with no back-calculation.
                    moneyImage.setVisible( true );
                    discountedValue.setVisible(true);
                    discountedImage.setVisible(true);
                    discountedValue.setString( Strings.formatNumber( item.getListPrice() ) );
                    discountedLabel.setVisible( true );
                    discountedLabel.setString( item.getDiscountLabel()  );
                }

                // The button row is laid out after the visibility of each button has been decided.
                IapManager.layoutButtonRow(this, 0);

            } else {
                unlimitedLabel.setVisible(true);
            }          
        }

        // For right-to-left, button 6 is laid out from graphic 1's x and width.
        if(Strings.getLanguage() == 17) {
            SpriteItem leftSoftButton = getGraphItem(1);
            LayerManager.layoutHorizontal(leftSoftButton.getX(),leftSoftButton.getWidth(), new Widget[]{ getButton(6) });
        }
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onHide()
    {
        // Unlike onInit, this refresh runs whatever the lock state: promoted items get string
        // 14602 with the time text at '#', and plain discounts show only the bare duration.
        TextArea remainingTime = getTextArea(8);
        String desc = Strings.getString( 14602 );

        if(item.isEventPromoted() ){
            String hth = ShopManager.getTimeTextB();
            remainingTime.setString(Strings.replaceMarker( desc,hth,'#' ));
        } else if(item.isPromoted()){
            String hth = ShopManager.getTimeTextA();
            remainingTime.setString(Strings.replaceMarker( desc,hth,'#' ));
        }else if(item.isDiscounted()){
            int promoTime = (int) (ShopManager.getPromoEnd() / 1000L);
            remainingTime.setString( MiscUtils.formatDurationShort( promoTime ));
        }
    }
}
