/*
 * Builds and maintains a horizontally scrolling list of boosters from table 16. Each row's widgets
 * come from layer 114 in blocks of 19 ids, and each row holds a vertical sub-list built from
 * template layer 117. onInit resets the row/indicator pairs, binds scroll container 1, calls
 * rebuildRows and schedules a RefreshTask that redraws the promotion badges with a period of 1000.
 * rebuildRows gives each row either a locked view or a price view, then adds promotion, discount
 * and owned decorations. onHide syncs the dot bar, the page scrollbar and every row's vertical
 * indicator with the current scroll positions.
 */
package com.solsatra.android.GAND.ui.screens;

import java.util.ArrayList;

import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.gameplay.StringIdSet;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.DotScrollBar;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ProgressIndicator;
import com.solsatra.android.GAND.ui.Rectangle;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Pair2;

public class ItemListScreen2 extends AbstractWidgetScreen
{   
    /**
     * Bound to scroll container 1 in onInit; rebuildRows and onHide both dereference it, so onInit
     * must run before either of them.
     */
    public ScrollContainer listView;
    private GameTimer refreshTask;
    
    /**
     * One pair per built row: the row's vertical sub-list and the indicator that onHide sets from
     * that sub-list's vertical scroll percentage.
     */
    private ArrayList<Pair2<ScrollContainer, ProgressIndicator>> rowPairs;

    /**
     * Refills every row on layer 114 from table 16. With preserveScroll true, it restores the
     * horizontal offset read before the rebuild; with false, it scrolls to the first widget row
     * filled.
     */
    public void rebuildRows(boolean preserveScroll)
    {                
        // Read before listView.reset below, so the value restored at the end is the offset from
        // before the rebuild.
        int savedOffset = preserveScroll ? listView.getScrollX() : 0;
        
        DotScrollBar dotBar = getDotScrollBar(4);
        dotBar.reset();
        
        // The dot bar always gets five dots, whatever the number of rows in table 16.
        for (int i = 0; i < 5; i++) {
            dotBar.addDot(106, 107, 7);
        }
        
        this.listView.reset();
        
        GuiLayer itemLayer = LayerManager.getLayer(114);
        itemLayer.reset();
        
        int idx = 0, lim = 0, offset = 0;
        int rowCount = DatabaseManager.getRowCount(16);
        this.listView.init(rowCount);
        
        // Right-to-left layouts fill the widget rows in reverse order
        if (Strings.getLayoutDirection() == 17)
        {
            // The loop stops at lim + offset. With 3 rows, right-to-left visits i = 2, 1, 0 and
            // stops at -1, while left-to-right visits 0, 1, 2 and stops at 3. With 0 rows both
            // directions start on the stop value and build nothing.
            idx = rowCount - 1;
            lim = 0;
            offset = -1;
        }
        else
        {
            idx = 0;
            lim = rowCount - 1;
            offset = 1;
        }
        
        int i = idx;
        // v counts records in table order while i walks widget rows, so right-to-left puts record
        // 0 in the last widget row.
        int v = 0;
        while (i != (lim + offset))
        {
            int boosterId = DatabaseManager.getValue(16, 0, v);
            StringIdSet stringSet = (StringIdSet)ShopManager.getItemByType(3, boosterId);
            TextArea itemTextArea = itemLayer.getTextArea((i * 19) + 1);
            ButtonWidget priceBtn = itemLayer.getButton((i * 19) + 7);
            SpriteItem eventDecoration = itemLayer.getGraphItem((i * 19) + 8);
            TextArea eventLabel = itemLayer.getTextArea((i * 19) + 9);
            ScrollContainer sv = itemLayer.getScrollData((i * 19) + 3);
            SpriteItem lockDecoration = itemLayer.getGraphItem((i * 19) + 14);
            SpriteItem iconLockBackground = itemLayer.getGraphItem((i * 19) + 16);
            TextArea lockMessage = itemLayer.getTextArea((i * 19) + 15);
            TextArea lockStatusMessage = itemLayer.getTextArea((i * 19) + 17);
            SpriteItem iconPromoted = itemLayer.getGraphItem((i * 19) + 5);
            TextArea labelPromoted = itemLayer.getTextArea((i * 19) + 6);
            TextArea priceLabelDiscounted = itemLayer.getTextArea((i * 19) + 11);
            SpriteItem iconCurrency = itemLayer.getGraphItem((i * 19) + 12);
            SpriteItem iconDiamonds = itemLayer.getGraphItem((i * 19) + 13);
            TextArea detailLabel = itemLayer.getTextArea((i * 19) + 10);
            SpriteItem iconOwned = itemLayer.getGraphItem((i * 19) + 18);
            SpriteItem iconUnlockedBackground = itemLayer.getGraphItem((i * 19) + 2);
            ProgressIndicator scroll_indicator = itemLayer.getScrollbar((i * 19) + 4);
  
            // Builds the sub-list first so that the isContentSmallerY check below sees its final
            // content.
            fillSubRows(sv, stringSet);
            
            itemTextArea.setString(stringSet.getTitle());
            detailLabel.setVisible(false);
            rowPairs.add(new Pair2<ScrollContainer, ProgressIndicator>(sv, scroll_indicator));
            // The row's vertical indicator is hidden when the sub-list content is smaller than its
            // container in Y.
            scroll_indicator.setVisible(!sv.isContentSmallerY());
            
            // Locked rows and rows with isRequirementNone get frame 13 and the lock decoration;
            // this branch never makes the price button visible.
            if (stringSet.isLocked() || stringSet.isRequirementNone())
            {
                iconUnlockedBackground.setFrameId(13);
                lockDecoration.setVisible(true);
                
                // Requirement-none rows show the item's own text. Other locked rows show the
                // levels needed in message 14630 at '#', laid out by layoutIcon around the lock
                // decoration's centre: x 100 and width 60 give 100 + (60 >> 1) = 130.
                if (stringSet.isRequirementNone())
                {
                    lockStatusMessage.setVisible(true);
                    lockStatusMessage.setString(stringSet.getText());
                }
                else
                {
                    iconLockBackground.setVisible(true);
                    lockMessage.setVisible(true);
                    lockMessage.setString(Strings.formatMessage(14630, 
                            Strings.formatAmount(stringSet.getLevelsNeeded()), '#'));
                    LayerManager.layoutIcon(lockMessage, iconLockBackground, (int) (lockDecoration.getX() + (lockDecoration.getWidth() >> 1)), 
                        Strings.getLayoutDirection() == 17, 15);
                }
                
                // The chain gives event promotion precedence over promotion, and either of them
                // precedence over a discount. The discount badge needs getPromoEnd above zero, and
                // that value divided by 1000 is shown as a short duration.
                if (stringSet.isEventPromoted())
                {
                    iconPromoted.setVisible(true);
                    iconPromoted.setSpriteId(4);
                    iconPromoted.setFrameId(24);
                    labelPromoted.setVisible(true);
                    labelPromoted.setString(stringSet.getEventLabel());
                }
                else if (stringSet.isPromoted())
                {
                    iconPromoted.setVisible(true);
                    iconPromoted.setSpriteId(3);
                    iconPromoted.setFrameId(19);
                    labelPromoted.setVisible(true);
                    labelPromoted.setString(stringSet.getPromoLabel());
                }
                else if (stringSet.isDiscounted() && ShopManager.getPromoEnd() > 0)
                {
                    iconPromoted.setVisible(true);
                    iconPromoted.setSpriteId(55);
                    iconPromoted.setFrameId(47);
                    labelPromoted.setVisible(true);
                    labelPromoted.setString(MiscUtils.formatDurationShort(ShopManager.getPromoEnd() / 1000));
                }
                
                // Right-to-left moves the lock decoration to 10 units inside the right edge of the
                // diamonds icon and puts the status message 10 units to its left.
                if (Strings.getLayoutDirection() == 17)
                {
                    lockDecoration.setX(iconDiamonds.getX() + iconDiamonds.getWidth() - lockDecoration.getWidth() - 10.0F);
                    lockStatusMessage.toggleAlignment();
                    lockStatusMessage.setX(lockDecoration.getX()- lockStatusMessage.getWidth() - 10.0F);
                }
            }
            else
            {
                // Limited items get a price button; unlimited ones show only the owned icon.
                if (!stringSet.isUnlimited())
                {
                    priceBtn.setVisible(true);
                    
                    // Only currency 1 gets price text, overlay frame 0 and promotion decorations;
                    // for other currencies the button is shown without setting its text here.
                    if (stringSet.getCurrency() == 1)
                    {
                        priceBtn.setText(Strings.formatAmount(stringSet.getPrice()));
                        priceBtn.setOverlayFrames(7, 0);
                        
                        if (stringSet.isEventPromoted())
                        {
                            iconPromoted.setVisible(true);
                            iconPromoted.setSpriteId(4);
                            iconPromoted.setFrameId(24);
                            labelPromoted.setVisible(true);
                            labelPromoted.setString(stringSet.getEventLabel());
                            eventDecoration.setVisible(true);
                            eventLabel.setVisible(true);
                            eventLabel.setString(stringSet.getEventLabel());
                            priceLabelDiscounted.setVisible(true);
                            iconCurrency.setVisible(true);
                            // Recovers the pre-discount price from the sale price: price 80 with a
                            // 20 percent event discount shows 80 * 100 / 80 = 100. Integer
                            // division truncates the result.
                            priceLabelDiscounted.setString(Strings.formatAmount((stringSet.getPrice() * 100) / (100 - stringSet.getEventDiscount())));
                        }
                        else if (stringSet.isPromoted())
                        {
                            iconPromoted.setVisible(true);
                            iconPromoted.setSpriteId(3);
                            iconPromoted.setFrameId(19);
                            labelPromoted.setVisible(true);
                            labelPromoted.setString(stringSet.getPromoLabel());
                            eventDecoration.setVisible(true);
                            eventLabel.setVisible(true);
                            eventLabel.setString(stringSet.getPromoLabel());
                            priceLabelDiscounted.setVisible(true);
                            iconCurrency.setVisible(true);
                            priceLabelDiscounted.setString(Strings.formatAmount((stringSet.getPrice() * 100) / (100 - stringSet.getPromoDiscount())));
                        }
                        else if (stringSet.isDiscounted())
                        {
                            // A discounted row always shows the discount label and the list price,
                            // but the countdown badge appears only while getPromoEnd is positive.
                            if (ShopManager.getPromoEnd() > 0)
                            {
                                iconPromoted.setVisible(true);
                                iconPromoted.setSpriteId(55);
                                iconPromoted.setFrameId(47);
                                labelPromoted.setVisible(true);
                                labelPromoted.setString(MiscUtils.formatDurationShort(ShopManager.getPromoEnd() / 1000));
                            }
                            eventDecoration.setVisible(true);
                            eventLabel.setVisible(true);
                            eventLabel.setString(stringSet.getDiscountLabel());
                            priceLabelDiscounted.setVisible(true);
                            iconCurrency.setVisible(true);
                            priceLabelDiscounted.setString(Strings.formatAmount(stringSet.getListPrice()));
                        }  
                    }
                }
                else
                {
                    iconOwned.setVisible(true);
                }
                // Only rows outside the locked view get the IapManager button layout.
                IapManager.layoutButtonRow(this, i);
            }
            i += offset;
            v++;
        }
        
        // Without preserveScroll, the list scrolls to idx, the first widget row filled: 0
        // left-to-right, rowCount - 1 right-to-left.
        if (preserveScroll)
            listView.setOffsetX(savedOffset);
        if (!preserveScroll)
            listView.scrollToIndex(idx);
    }
    
    /**
     * Builds a fresh GuiLayer from template layer 117 on each call and gives it countValid
     * entries, two widget ids per entry. Entry i uses a rectangle at 2i, shown only for even i to
     * stripe the list, and a text area at 2i + 1 holding the entry's string. Entry 3 therefore
     * uses ids 6 and 7 and gets no stripe.
     */
    public void fillSubRows(ScrollContainer sv, StringIdSet shopItem) {
        GuiLayer subRowLayer = LayerManager.getLayer(117);
        GuiLayer layer = new GuiLayer(subRowLayer, true);
        sv.setContent(shopItem.countValid(), layer);
        
        for (int i = 0; i < shopItem.countValid(); i++)
        {
            Rectangle rect = layer.getRect((i * 2) + 0);
            if (i % 2 == 0) {
                rect.setVisible(true);
            }
            TextArea ta = layer.getTextArea((i * 2) + 1);
            ta.setString(shopItem.getStringAt(i));
        }
    }

    @Override
    public void onClick(int uid) {
    }
    
    /**
     * The getters below map the base class accessors onto row n's 19-id block on layer 114. Slot 9
     * is the label rebuildRows fills with the event, promotion or discount text.
     */
    @Override
    public TextArea getValueText(int n) {
        GuiLayer layer = LayerManager.getLayer(114);
        return  layer.getTextArea((n * 19) + 9);
    }
    
    @Override
    public TextArea getTitleLabel(int n) {
        // Slot 10 is the detail label that rebuildRows hides on every row.
        GuiLayer layer = LayerManager.getLayer(114);
        return layer.getTextArea((n * 19) + 10);
    }
    
    @Override
    public TextArea getSubtitleLabel(int n) {
        // Slot 11 is the label rebuildRows fills with the pre-discount or list price.
        GuiLayer layer = LayerManager.getLayer(114);
        return layer.getTextArea((n * 19) + 11);
    }
    
    @Override
    public SpriteItem getIcon(int n) {
        GuiLayer layer = LayerManager.getLayer(114);
        // Slot 12 is the currency icon shown next to that price.
        return layer.getGraphItem((n * 19) + 12);
    }
    
    @Override
    public ButtonWidget getButton2(int n) {
        GuiLayer layer = LayerManager.getLayer(114);
        // Slot 7 is the price button, the same slot CraftScreen treats as the buy click.
        return layer.getButton((n * 19) + 7);
    }
    
    @Override
    public SpriteItem getIconAlt(int n) {
        GuiLayer layer = LayerManager.getLayer(114);
        // Slot 8 is the event decoration shown with the promotion and discount labels.
        return layer.getGraphItem((n * 19) + 8);
    }
    
    public ItemListScreen2(int id, short[][] layerData) {
        super(id, layerData);
    }

    @Override
    public void onInit() {
        // Clearing on re-init keeps pairs from an earlier build from being refreshed in onHide.
        if(rowPairs == null) {
            rowPairs = new ArrayList<Pair2<ScrollContainer,ProgressIndicator>>();
        } else {
            rowPairs.clear();
        }
        listView = getScrollData(1);
        rebuildRows(false);
        // A new task is created and scheduled on each onInit call.
        refreshTask = new RefreshTask(this, 1, 1000);
        MiscUtils.getTaskQueue().schedule(refreshTask);
    }

    @Override
    public void onShow() {
        // refreshTask is assigned only in onInit, so onInit must have run before this call.
        refreshTask.deactivate();
    }

    @Override
    public void onHide() {
        DotScrollBar dotBar = getDotScrollBar(4);
        ScrollContainer sv = listView;
        // Maps the horizontal scroll percent onto the dots: with five dots, 60 percent gives 60 *
        // 4 / 100 = 2.
        dotBar.setSelectedIndex(((sv.getScrollPercentX() * (dotBar.size() - 1)) / 100));
        ProgressIndicator scrollIndicator = getScrollbar(5);
        scrollIndicator.setProgressPercent(sv.getScrollPercentX());

        // Copies each row's vertical sub-list position into that row's indicator.
        for (int i = rowPairs.size() - 1; i >= 0; i--)
        {   
            Pair2<ScrollContainer, ProgressIndicator> rowPair = rowPairs.get(i);
            ProgressIndicator indicator = rowPair.second;
            indicator.setProgressPercent(rowPair.first.getScrollPercentY());
        }
    }

}
