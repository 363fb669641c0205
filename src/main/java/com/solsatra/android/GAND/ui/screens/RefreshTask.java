/*
 * Timer task linked to an ItemListScreen2. On each execute it walks the booster rows of table 16
 * in the same widget order as rebuildRows and redraws only each row's promotion badge, slots 5 and
 * 6 of its 19-id block on layer 114. Both widgets are hidden first and shown again only while the
 * row still qualifies. As a result, a badge vanishes once its promotion stops, and the discount
 * countdown text is rebuilt from getPromoEnd on every tick.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.gameplay.StringIdSet;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.android.GAND.tween.MiscUtils;

class RefreshTask extends GameTimer {
    final ItemListScreen2 this_;
    
    /**
     * id and period go straight to GameTimer; ItemListScreen2 passes 1 and 1000.
     */
    RefreshTask(ItemListScreen2 this_, int id, int period) {
            super(id, period);
            this.this_ = this_;
    }

    @Override
    public void execute() {
        GuiLayer itemLayer = LayerManager.getLayer(114);
        
        int i = 0, lim = 0, offset = 0;
        
        // Uses the same direction rule as rebuildRows so that record v lands in the same widget
        // row it was built in; an empty table runs no iterations in either direction.
        int rowCount = DatabaseManager.getRowCount(16);
        // Right-to-left layouts fill the widget rows in reverse order
        if (Strings.getLayoutDirection() == 17)
        {
            i = rowCount - 1;
            lim = 0;
            offset = -1;
        }
        else
        {
            i = 0;
            lim = rowCount - 1;
            offset = 1;
        }

        // v walks records in table order while i walks widget rows.
        int v = 0;
        while (i != (lim + offset))
        {
            int boosterId = DatabaseManager.getValue(16, 0, v);
            StringIdSet stringSet = (StringIdSet)ShopManager.getItemByType(3, boosterId);
            TextArea labelPromoted = itemLayer.getTextArea((i * 19) + 6);
            SpriteItem labelPromotedBg = itemLayer.getGraphItem((i * 19) + 5);
            
            // Hiding first means a row whose promotion or discount has ended loses its badge,
            // because only the branches below show it again.
            labelPromotedBg.setVisible(false);
            labelPromoted.setVisible(false);
            
            // Locked rows keep the precedence rebuildRows uses: event promotion, then promotion,
            // then a discount only while getPromoEnd is positive.
            if (stringSet.isLocked() || stringSet.isRequirementNone())
            {
                if (stringSet.isEventPromoted())
                {
                    labelPromotedBg.setVisible(true);
                    
                    labelPromoted.setVisible(true);
                    labelPromoted.setString(stringSet.getEventLabel());
                }
                else if (stringSet.isPromoted())
                {
                    labelPromotedBg.setVisible(true);
                    
                    labelPromoted.setVisible(true);
                    labelPromoted.setString(stringSet.getPromoLabel());
                }
                else if (stringSet.isDiscounted() && ShopManager.getPromoEnd() > 0)
                {
                    labelPromotedBg.setVisible(true);
                    
                    labelPromoted.setVisible(true);
                    // The countdown text comes from getPromoEnd divided by 1000 on every tick, the
                    // same value rebuildRows shows.
                    labelPromoted.setString(MiscUtils.formatDurationShort(ShopManager.getPromoEnd() / 1000));
                }
            }
            else
            {
                // Rows outside the locked view get a badge only when limited and priced in
                // currency 1, the same rows where rebuildRows draws one.
                if (!stringSet.isUnlimited())
                {
                    if (stringSet.getCurrency() == 1)
                    {
                        if (stringSet.isEventPromoted())
                        {
                            labelPromotedBg.setVisible(true);
                            
                            labelPromoted.setVisible(true);
                            labelPromoted.setString(stringSet.getEventLabel());
                            
                        }
                        else if (stringSet.isPromoted())
                        {
                            labelPromotedBg.setVisible(true);
                            
                            labelPromoted.setVisible(true);
                            labelPromoted.setString(stringSet.getPromoLabel());
                        }
                        else if (stringSet.isDiscounted() && ShopManager.getPromoEnd() > 0)
                        {
                            labelPromotedBg.setVisible(true);

                            labelPromoted.setVisible(true);
                            labelPromoted.setString(MiscUtils.formatDurationShort(ShopManager.getPromoEnd() / 1000));
                        }  
                    }
                }
            }
            i += offset;
            v++;
        }
    }
}
