/*
 * Popup on layer 138 that shows one shop SpriteSet with its price, promotion and lock state, and
 * lets the player buy it. open stores the item on the shared layer instance and shows it; onInit
 * then fills the widgets from that item. onClick handles buying, closing and opening the confirm
 * dialog, and onEvent closes the popup on event -1. The index accessors map a slot index to
 * widgets in blocks of 24 ids for the base class. item has to be set through open before onInit,
 * onClick or onHide read it.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.gameplay.SpriteSet;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;

public class ItemActionScreen extends AbstractWidgetScreen
{
    /**
     * Set only by open; it stays null until then, and every later callback dereferences it.
     */
    SpriteSet item;

    public ItemActionScreen( int Id, short[][] sprites )
    {
        super( Id, sprites );
    }

    public static void open(SpriteSet item)
    {
        // Layer 138 must be an ItemActionScreen instance or the cast throws.
        ItemActionScreen detailScreen = (ItemActionScreen) LayerManager.getLayer(138);
        detailScreen.item = item;
        // The item is assigned before showing so that the following initialisation reads the new
        // item.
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
            case 10:
                // Sell price, discounted price and item go to purchaseItem; analytics, sound,
                // inventory and promo rotation happen only when it returns true, otherwise the
                // popup stays open.
                if (EconomyManager.getInstance().purchaseItem( item.getSellPrice(),item.getDiscountedPrice(), item, false))
                {
                    AnalyticsTracker.trackItemCollected( item );
                    SoundManager.playSoundId( 104 );                 
                    
                    InventoryManager.buyItem(item);

                    // Event promotion is checked first, so an item with both flags advances only
                    // slot B.
                    if(item.isEventPromoted()){
                    	ShopManager.pickNextSlotB();
                    }else if(item.isPromoted()){
                    	ShopManager.pickNextSlotA();
                    }

                    applyVisibility( false, false );
                }

                break;

            case 6:
                SoundManager.playSoundId( 102 );
                applyVisibility( false, false );
                break;

            case 22:
                SoundManager.playSoundId( 112 );
                // The confirm dialog is opened without hiding this popup.
                ConfirmDialog2.showFor(item);
                break;
        }
    }

    @Override
    public TextArea getValueText(int index)
    {
        // Slot index to widget id in blocks of 24: index 0 gives text area 12, index 1 gives 36.
        return LayerManager.getLayer(138).getTextArea((index * 24) + 12);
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
        return LayerManager.getLayer(138).getTextArea((index * 24) + 13);
    }

    @Override
    public SpriteItem getIcon(int index)
    {
        return LayerManager.getLayer(138).getGraphItem((index * 24) + 14);
    }

    @Override
    public ButtonWidget getButton2(int index)
    {
        return LayerManager.getLayer(138).getButton((index *24) + 10);
    }

    @Override
    public SpriteItem getIconAlt(int index)
    {
        return LayerManager.getLayer(138).getGraphItem((index *24) + 11);
    }

    @Override
    public void onInit()
    {
        setFlag2(true);

        getEmitter( 5 ).setVisible( true );
        getEmitter( 4 ).setVisible( true );

        // Description 14604 gets the formatted discount at '#' only for promoted items; event
        // promotion takes priority over plain promotion, the same order the purchase path uses.
        String desc = Strings.getString( 14604 );


        // change icon for offers
        if( item.isPromoted() && !item.isEventPromoted() )
        {
            // Promoted items use frames 45 and 46 on graphics 1 and 20; event items use 44 and 47.
            getGraphItem(1).setFrameId( 45 );
            getGraphItem(20).setFrameId( 46 );
            desc = Strings.replaceMarker(desc, Strings.formatDiscount(Strings.formatNumber(item.getPromoDiscount())), '#');
        }
        else if( item.isEventPromoted() )
        {
            getGraphItem(1).setFrameId( 44 );
            getGraphItem(20).setFrameId( 47 );
            desc = Strings.replaceMarker(desc, Strings.formatDiscount(Strings.formatNumber(item.getEventDiscount())), '#');
        }

        TextArea labelText = getTextArea( 7 );
        labelText.setString(desc);

        //set item image
        TextArea name = getTextArea( 8 );
        SpriteItem itemImage = getGraphItem( 21 );
        ButtonWidget offerButton = getButton( 10 );
        SpriteItem moneyImage = getGraphItem( 11 );
        TextArea discountedLabel = getTextArea( 12 );
        TextArea discountedValue = getTextArea( 13 );
        SpriteItem discountedImage = getGraphItem(14);
        SpriteItem lockedImage = getGraphItem( 19 );
        SpriteItem levelImage = getGraphItem( 18);
        TextArea levelValue = getTextArea( 16 );
        TextArea levelText = getTextArea(17);
        TextArea remainingTime = getTextArea(9);
        SpriteItem unlimitedLabel = getGraphItem(23);
        SpriteItem starImage = getGraphItem(15);

        name.setString( item.getTitleText() );

        itemImage.setVisible( true );
        itemImage.setSizeIndex( 4 );
        itemImage.setSpriteId(item.getQuality2());
        // The frame comes from the item's stock narrowed to short.
        itemImage.setFrameId( (short) item.getStock() );

        // Locked or requirement-none items show the lock and star; the offer button is not made
        // visible in this branch.
        if( item.isLocked() || item.isRequirementNone() )
        {
            lockedImage.setVisible(true);
            starImage.setVisible(true);

            // Requirement-none items show their label text; otherwise the levels needed go into
            // string 14630 at '#', and the text is laid out beside the level image around the lock
            // image's horizontal centre, x plus half its width.
            if(item.isRequirementNone()) {
                levelText.setVisible(true);
                levelText.setString( item.getLabel() );
            }else {
                levelImage.setVisible(true);
                levelValue.setVisible(true);               
                levelValue.setString(Strings.getStringWith(14630,Strings.formatNumber(item.getLevelsNeeded()),'#'));
                LayerManager.layoutIcon(levelValue,levelImage,(int) (lockedImage.getX() + (lockedImage.getWidth() >> 1)),Strings.getLanguage() == 17,15);
            }
            if(item.isEventPromoted() ){
                String hth = ShopManager.getTimeTextB();
                remainingTime.setString(hth);
            } else if(item.isPromoted()){
            	String hth = ShopManager.getTimeTextA();
            	remainingTime.setString(hth);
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
                    // Recovers the undiscounted price from the discounted one: 80 with 20 off
                    // gives 80*100/80 = 100; integer division truncates, so 75 with 30 off gives
                    // 7500/70 = 107.
                    int price = item.getDiscountedPrice()*100/(100 - item.getEventDiscount()) ;
                    discountedValue.setString( Strings.formatNumber( price ) );
                }
                else if(item.isPromoted()){

                    moneyImage.setVisible( true );
                    discountedLabel.setVisible(true);
                    discountedLabel.setString( item.getPromoLabel() );
                    discountedValue.setVisible(true);
                    discountedImage.setVisible(true);
                    int price = item.getDiscountedPrice()*100/(100 - item.getPromoDiscount()) ;
                    discountedValue.setString( Strings.formatNumber( price ) );
                }
                else if(item.isDiscounted()){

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
        TextArea remainingTime = getTextArea(9);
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
