/*
 * Builds the details layer (layer 35) for one MissionSlot entry and slides it onto the screen.
 * enterScreen looks up the Event for the current map cell, passes it with the match ruleset and
 * level to setData, and tweens the panel in from half a screen to the left. onInit then picks
 * layoutSecondTab for an online match and layoutFirstTab otherwise. Both layouts read stats and
 * slotIndex, which come only from setData, so setData has to run before either layout. Both clear
 * row layer 36, build a list of row strings, and add each row's text to the scroll container with
 * an icon beside it.
 */
package com.solsatra.android.GAND.ui.screens;

public class ResultPanel extends com.solsatra.android.GAND.ui.GuiLayer
{
    /**
     * Scroll container that receives the row texts. onInit sets it to scroll 13, layoutFirstTab
     * replaces it with scroll 6, and layoutSecondTab sets it to scroll 13 again.
     */
    private com.solsatra.android.GAND.ui.ScrollContainer container;
    /**
     * Layer 36. Each layout resets it and then fills it with row texts and icons, reusing its own
     * text 2 and graph 1 as templates.
     */
    private com.solsatra.android.GAND.ui.GuiLayer rowGroup;
    /**
     * Event stored by setData. Only layoutSecondTab reads it, and its getLevelCount() chooses
     * which status columns are shown.
     */
    private com.solsatra.android.GAND.world.Event layoutMode;
    /**
     * Index passed to every stats getter. enterScreen sets it to the match ruleset level.
     */
    private int slotIndex;
    /**
     * Source of the title, values A–E and the status texts. It is null until setData runs.
     */
    private com.solsatra.android.GAND.ui.MissionSlot stats;
    public ResultPanel() 
    {
    }
    
    /**
     * Slides layer 35 left by GLLib.getScreenWidth()/2 with tween type 13 over 500. The layer is passed as
     * user data so the listener can reach it. The integer halving happens before the float cast,
     * so an odd getScreenWidth() of 801 moves by 400.
     */
    public static void playEnterAnimation(com.solsatra.android.GAND.tween.TweenListener listener)
    {
        com.solsatra.android.GAND.ui.GuiLayer layer = com.solsatra.android.GAND.ui.LayerManager.getLayer(35);
        com.solsatra.android.GAND.math.Vector3 end = new com.solsatra.android.GAND.math.Vector3();
        end.set(layer.position);
        end.x -= (float)(com.solsatra.gllib.GLLib.getScreenWidth()/2);
        com.solsatra.android.GAND.tween.Tween tween = com.solsatra.android.GAND.online.TweenManager.createTween(layer.position, end, 13, 500.0F, 0.0F);
        tween.setTag(layer.layerId);
        tween.setUserData(layer);
        tween.setListener(listener);
        tween.start();
    }

    /**
     * Uses the match state's map row, column and index to fetch the Event, then shows layer 35 and
     * starts a type 14 tween over 500 back to its original position.
     */
    public static void enterScreen()
    {
        ResultPanel panel = (ResultPanel)com.solsatra.android.GAND.ui.LayerManager.getLayer(35);
        com.solsatra.android.GAND.world.Event event = com.solsatra.android.GAND.online.ManagerHolder.getProvider().getEvent(
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().getMapRow(), 
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().getMapCol(), 
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().getMapIndex());
        // The ruleset becomes stats and the ruleset level becomes slotIndex, so every later lookup
        // reads that level of the ruleset.
        panel.setData(event, com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().getRuleset(), 
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().getRulesetLevel());
        panel.applyVisibility(true, false);
        // The target is copied before the shift, so the reversed tween brings the panel back to
        // where it stood. For example, x 400 with getScreenWidth() 800 jumps to 0 and tweens back to 400.
        com.solsatra.android.GAND.math.Vector3 target = new com.solsatra.android.GAND.math.Vector3();
        target.set(panel.position);
        panel.position.x -= (float)(com.solsatra.gllib.GLLib.getScreenWidth()/2);
        com.solsatra.android.GAND.tween.Tween tween2 = com.solsatra.android.GAND.online.TweenManager.startTween(panel.position, target, 14, 500.0F, 0.0F);
        tween2.setTag(panel.layerId);
        tween2.start();
    }

    /**
     * Only stores the values. Nothing is redrawn until a layout method runs.
     */
    public void setData(com.solsatra.android.GAND.world.Event event, com.solsatra.android.GAND.ui.MissionSlot missionSlot, int index)
    {
        this.layoutMode = event;
        this.slotIndex = index;
        this.stats = missionSlot;
    }
    
    /**
     * No command is handled, so clicks on this layer have no effect.
     */
    @Override
    public void onClick(int command)
    {
    }
    
    public ResultPanel(int id, short[][] layoutData)
    {
        super(id, layoutData);
    }
    
    /**
     * Rebuilds the panel content. The branch below decides between real match figures and a fixed
     * sample table.
     */
    @Override
    public void onInit()
    {
        // Scroll 13 with scrollbar 14 is set first. layoutFirstTab then switches to 6/7, while
        // layoutSecondTab sets 13/14 again.
        this.container = this.getScrollData(13);
        this.container.init();
        this.container.setIndicator(this.getScrollbar(14));
        // Clears rows from a previous display before a layout adds new copies. Each layout resets
        // layer 36 again.
        com.solsatra.android.GAND.ui.LayerManager.getLayer(36).reset();
        // layoutSecondTab also reads layoutMode, so that path needs an Event from setData as well
        // as stats.
        if(com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().isOnlineMatch())
        {
            this.layoutSecondTab();
        }
        else
        {
           this.layoutFirstTab(); 
        }
    }
    
    @Override
    public void onShow()
    {
        // Returns the layer to its reset state each time it is shown.
        this.reset();
    }
    
    /**
     * Fills the panel with fixed example numbers. Only the title and the points line come from
     * stats at slotIndex. Game type 8 yields four rows and any other type yields three. Text areas
     * 10–12 and graph items 4–6 are hidden at the end.
     */
    public void layoutFirstTab()
    {
        this.rowGroup = com.solsatra.android.GAND.ui.LayerManager.getLayer(36);
        // Without this reset, copies added by an earlier layout would stay in the row group.
        this.rowGroup.reset();
        com.solsatra.android.GAND.ui.TextArea groupTitle = this.rowGroup.getTextArea(0);
        // The points label sits on this layer (text 17), not in the row group, so it is not added
        // to the scroll container.
        com.solsatra.android.GAND.ui.TextArea pointsLabel = this.getTextArea(17);
        com.solsatra.android.GAND.ui.TextArea rowLabel = this.rowGroup.getTextArea(2);
        com.solsatra.android.GAND.ui.SpriteItem rowIcon = this.rowGroup.getGraphItem(1);
        java.util.ArrayList rows = new java.util.ArrayList();
        // This tab scrolls area 6 with scrollbar 7. layoutSecondTab uses 13/14 instead.
        this.container = this.getScrollData(6);
        this.container.init();
        this.container.setIndicator(this.getScrollbar(7));
        // Text 4 gets the entry title here, while text 3 gets a heading that depends on the game
        // type.
        this.getTextArea(4).setString(this.stats.getTitle(this.slotIndex));
        groupTitle.setString(com.solsatra.android.GAND.online.Strings.getString(139));
        this.container.packColor(groupTitle);
        String points;
        // Game type 8 uses templates 140 and 145–148. Any other type uses 141 and 142–144, with
        // heading 127 instead of 128.
        if(com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().getGameType() == 8)
        {
            this.getTextArea(3).setString(com.solsatra.android.GAND.online.Strings.getString(128));
            points = com.solsatra.android.GAND.online.Strings.replaceTokens(com.solsatra.android.GAND.online.Strings.getString(140), '%',
                    new String[]{ com.solsatra.android.GAND.online.Strings.formatNumber(this.stats.getValueAInt(this.slotIndex)) });
            // Each template is filled in two passes: '%' first, then '#' on the result. For
            // template 145, '%' gets formatNumber(100) and '#' gets formatNumber(1).
            rows.add(com.solsatra.android.GAND.online.Strings.replaceTokens(
                    com.solsatra.android.GAND.online.Strings.replaceTokens(
                            com.solsatra.android.GAND.online.Strings.getString(145), '%', 
                            new String[]{ com.solsatra.android.GAND.online.Strings.formatNumber(100) }), 
                    '#', new String[]{ com.solsatra.android.GAND.online.Strings.formatNumber(1) }));
            rows.add(com.solsatra.android.GAND.online.Strings.replaceTokens(
                    com.solsatra.android.GAND.online.Strings.replaceTokens(
                            com.solsatra.android.GAND.online.Strings.getString(146), '%', 
                            new String[]{ com.solsatra.android.GAND.online.Strings.formatNumber(550) }),
                            '#', new String[]{ com.solsatra.android.GAND.online.Strings.formatNumber(2) }));
            rows.add(com.solsatra.android.GAND.online.Strings.getString(147));
            rows.add(com.solsatra.android.GAND.online.Strings.getString(148));
        }
        else
        {
            // In the non-8 branch, rows 1 and 3 are formatted templates and row 2 (string 143) is
            // added as plain text.
            this.getTextArea(3).setString(com.solsatra.android.GAND.online.Strings.getString(127));
            points = com.solsatra.android.GAND.online.Strings.replaceTokens(com.solsatra.android.GAND.online.Strings.getString(141), '%',
                    new String[]{ com.solsatra.android.GAND.online.Strings.formatNumber(this.stats.getValueAInt(this.slotIndex)) });

            rows.add(com.solsatra.android.GAND.online.Strings.replaceTokens(
                    com.solsatra.android.GAND.online.Strings.replaceTokens(
                    com.solsatra.android.GAND.online.Strings.getString(142), '%', 
                    new String[]{ com.solsatra.android.GAND.online.Strings.formatNumber(100) }),
                    '#', new String[]{ com.solsatra.android.GAND.online.Strings.formatNumber(10000) }));
            rows.add(com.solsatra.android.GAND.online.Strings.getString(143));
            rows.add(com.solsatra.android.GAND.online.Strings.replaceTokens(
                    com.solsatra.android.GAND.online.Strings.replaceTokens(
                            com.solsatra.android.GAND.online.Strings.getString(144), '%', 
                            new String[]{ com.solsatra.android.GAND.online.Strings.formatNumber(550) }), 
                    '#', new String[]{ com.solsatra.android.GAND.online.Strings.formatNumber(30000) }));
        }
        // The points text formats stats value A for slotIndex into template 140 or 141, as chosen
        // by the branch above.
        pointsLabel.setString(points);
        // The first row reuses the template label and icon themselves, and later rows use copies.
        // Three rows therefore add two new text copies and two new icon copies.
        boolean bFirst = true;
        java.util.Iterator it = rows.iterator();
        while (it.hasNext())
        {
            String item = (String)it.next();
            com.solsatra.android.GAND.ui.TextArea targetText = bFirst ? rowLabel : (com.solsatra.android.GAND.ui.TextArea)rowLabel.copy();
            targetText.setString(item);
            this.rowGroup.addElement(targetText);
            // Every row text goes both into the row group for drawing and into the scroll
            // container, which receives the same value 50 for each row.
            this.container.addElement(targetText, 50);
            com.solsatra.android.GAND.ui.SpriteItem targetIcon = bFirst ? rowIcon : (com.solsatra.android.GAND.ui.SpriteItem)rowIcon.copy(true);
            // The icon is placed half a line below the text's top, using integer halving. For a
            // text at y 200 with line height 25, the icon lands at y 212.
            targetIcon.position.y = targetText.position.y + (com.solsatra.android.GAND.ui.LayerManager.getTextureSet(targetText.getFontId()).getLineHeight() >> 1);
            this.rowGroup.addElement(targetIcon);
            bFirst = false;
        }
        // These widgets form the status columns that only layoutSecondTab fills, so this tab hides
        // them.
        this.getTextArea(10).setVisible(false);
        this.getTextArea(11).setVisible(false);
        this.getTextArea(12).setVisible(false);
        this.getGraphItem(4).setVisible(false);
        this.getGraphItem(5).setVisible(false);
        this.getGraphItem(6).setVisible(false);
    }
    
    /**
     * Places the status columns first, then builds the rows from stats values B–E for slotIndex.
     * Column 1 is text 10, sprite 4 and text 7, column 2 is 11/5/8, and column 3 is 12/6/9.
     */
    public void layoutSecondTab()
    {
        com.solsatra.android.GAND.ui.SpriteItem sprite1 = this.getGraphItem(0);
        com.solsatra.android.GAND.ui.TextArea text12 = this.getTextArea(12);
        com.solsatra.android.GAND.ui.TextArea text9 = this.getTextArea(9);
        com.solsatra.android.GAND.ui.SpriteItem sprite6 = this.getGraphItem(6);
        com.solsatra.android.GAND.ui.TextArea text11 = this.getTextArea(11);
        com.solsatra.android.GAND.ui.TextArea text8 = this.getTextArea(8);
        com.solsatra.android.GAND.ui.SpriteItem sprite5 = this.getGraphItem(5);
        com.solsatra.android.GAND.ui.TextArea text10 = this.getTextArea(10);
        com.solsatra.android.GAND.ui.TextArea text7 = this.getTextArea(7);
        com.solsatra.android.GAND.ui.SpriteItem sprite4 = this.getGraphItem(4);
        // All three spacings come from sprite 1. With a centerX of 300 and a sprite 4 width of 50,
        // halfWidth is 150, segmentWidth is 100 and iconSpacing is 10.
        float halfWidth = (float)(sprite1.getCenterX() >> 1);
        float segmentWidth = (float)sprite1.getCenterX() * 0.33333334f;
        float iconSpacing = 0.2f * (float)sprite4.getWidth();
        // Status texts 1, 2 and 3 fill the column labels in order. Case 0 may swap the first two
        // later.
        text10.setString(this.stats.getStatusText(1, this.slotIndex));
        text11.setString(this.stats.getStatusText(2, this.slotIndex));
        text12.setString(this.stats.getStatusText(3, this.slotIndex));
        float adjustedX;
        // A count of 0 shows columns 1 and 2, 1 shows columns 2 and 3, and 2 or 3 shows only
        // column 3. Any other value hides nothing and moves nothing.
        switch(this.layoutMode.getLevelCount())
        {
        case 0:
                this.getGraphItem(6).setVisible(false);
                this.getTextArea(9).setVisible(false);
                this.getTextArea(12).setVisible(false);
                // Positions are absolute: sprite 1's x plus the panel's x. Each text is then
                // centred on the column x by subtracting half its box width.
                adjustedX = sprite1.position.x + position.x + segmentWidth - iconSpacing;
                text10.position.x = adjustedX - (float)(text10.getBoxWidth() >> 1);
                sprite4.position.x = adjustedX;
                text7.position.x = adjustedX - (float)(text7.getBoxWidth() >> 1);
                // The second column sits one segment plus two spacings to the right. With the
                // numbers above and both x values at 0, the columns fall at 90 and 210.
                adjustedX += (2.0f * iconSpacing + segmentWidth);
                text11.position.x = adjustedX - (float)(text11.getBoxWidth() >> 1);
                sprite5.position.x = adjustedX;
                text8.position.x = adjustedX - (float)(text8.getBoxWidth() >> 1);
                // For language 17, the two column labels swap strings, and the other two pairs in
                // the columns swap positions, which reverses the column order.
                if(com.solsatra.android.GAND.online.Strings.getLanguage() == 17)
                {
                    text10.setString(this.stats.getStatusText(2, this.slotIndex));
                    text11.setString(this.stats.getStatusText(1, this.slotIndex));
                    com.solsatra.android.GAND.ui.LayerManager.swapPositions(text7, text8);
                    com.solsatra.android.GAND.ui.LayerManager.swapPositions(sprite4, sprite5);
                }
                break;
        // Same spacing as case 0, but shifted to columns 2 and 3, with column 1 hidden.
        case 1:
                this.getGraphItem(4).setVisible(false);
                this.getTextArea(7).setVisible(false);
                this.getTextArea(10).setVisible(false);
                adjustedX = sprite1.position.x + position.x + segmentWidth - iconSpacing;
                text11.position.x = adjustedX - (float)(text11.getBoxWidth() >> 1);
                sprite5.position.x = adjustedX;
                text8.position.x = adjustedX - (float)(text8.getBoxWidth() >> 1);
                adjustedX += (2.0f * iconSpacing + segmentWidth);
                text12.position.x = adjustedX - (float)(text12.getBoxWidth() >> 1);
                sprite6.position.x = adjustedX;
                text9.position.x = adjustedX - (float)(text9.getBoxWidth() >> 1);
                break;
        // A single column 3 is centred at halfWidth instead of using the segment spacing.
        case 2:
                this.getGraphItem(4).setVisible(false);
                this.getTextArea(7).setVisible(false);
                this.getTextArea(10).setVisible(false);
                this.getGraphItem(5).setVisible(false);
                this.getTextArea(8).setVisible(false);
                this.getTextArea(11).setVisible(false);
                adjustedX = sprite1.position.x + position.x + halfWidth;
                text12.position.x = adjustedX - (float)(text12.getBoxWidth() >> 1);
                sprite6.position.x = adjustedX;
                text9.position.x = adjustedX - (float)(text9.getBoxWidth() >> 1);
                break;
        // Identical to case 2. It has no break of its own and ends at the default break.
        case 3:
                this.getGraphItem(4).setVisible(false);
                this.getTextArea(7).setVisible(false);
                this.getTextArea(10).setVisible(false);
                this.getGraphItem(5).setVisible(false);
                this.getTextArea(8).setVisible(false);
                this.getTextArea(11).setVisible(false);
                adjustedX = sprite1.position.x + position.x + halfWidth;
                text12.position.x = adjustedX - (float)(text12.getBoxWidth() >> 1);
                sprite6.position.x = adjustedX;
                text9.position.x = adjustedX - (float)(text9.getBoxWidth() >> 1);
        default:
                break;
        }
        // From here on, the row building mirrors layoutFirstTab, but uses real values and the
        // points label in text 15.
        this.rowGroup = com.solsatra.android.GAND.ui.LayerManager.getLayer(36);
        this.rowGroup.reset();
        com.solsatra.android.GAND.ui.TextArea groupTitle = this.rowGroup.getTextArea(0);
        com.solsatra.android.GAND.ui.TextArea pointsLabel = this.getTextArea(15);
        com.solsatra.android.GAND.ui.TextArea rowLabel = this.rowGroup.getTextArea(2);
        com.solsatra.android.GAND.ui.SpriteItem rowIcon = this.rowGroup.getGraphItem(1);
        java.util.ArrayList rows = new java.util.ArrayList();
        int totalPoints;
        int usedPoints;
        this.container = this.getScrollData(13);
        this.container.init();
        this.container.setIndicator(this.getScrollbar(14));
        // In this tab the entry title goes to text 3, and text 4 is left untouched.
        this.getTextArea(3).setString(this.stats.getTitle(this.slotIndex));
        groupTitle.setString(com.solsatra.android.GAND.online.Strings.getString(139));
        this.container.packColor(groupTitle);
        // totalPoints (value D) and usedPoints (value E) fill the '%' slots, while firstReward
        // (value B) and secondReward (value C) fill the '#' slots of the two formatted rows.
        totalPoints = this.stats.getValueDInt(this.slotIndex);
        usedPoints = this.stats.getValueEInt(this.slotIndex);
        String points;
        // The branch is decided by the entry's own value A, not by the match game type that
        // layoutFirstTab checks.
        if(this.stats.getIntValueA(this.slotIndex) == 8)
        {
            points = com.solsatra.android.GAND.online.Strings.replaceTokens(com.solsatra.android.GAND.online.Strings.getString(140), 
                    '%', new String[]{com.solsatra.android.GAND.online.Strings.formatNumber(this.stats.getValueAInt(this.slotIndex))});
            int secondReward = this.stats.getValueCInt(this.slotIndex);
            int firstReward = this.stats.getValueBInt(this.slotIndex);
            rows.add(com.solsatra.android.GAND.online.Strings.replaceTokens(
                    com.solsatra.android.GAND.online.Strings.replaceTokens(
                    com.solsatra.android.GAND.online.Strings.getString(145), '%', 
                    new String[]{com.solsatra.android.GAND.online.Strings.formatNumber(totalPoints)}), 
                    '#', new String[]{com.solsatra.android.GAND.online.Strings.formatNumber(firstReward)}));
            rows.add(com.solsatra.android.GAND.online.Strings.replaceTokens(
                    com.solsatra.android.GAND.online.Strings.replaceTokens(
                    com.solsatra.android.GAND.online.Strings.getString(146), '%', 
                    new String[]{com.solsatra.android.GAND.online.Strings.formatNumber(usedPoints)}),
                    '#', new String[]{com.solsatra.android.GAND.online.Strings.formatNumber(secondReward)}));
            rows.add(com.solsatra.android.GAND.online.Strings.getString(147));
            rows.add(com.solsatra.android.GAND.online.Strings.getString(148));
        }
        else
        {
            points = com.solsatra.android.GAND.online.Strings.replaceTokens(com.solsatra.android.GAND.online.Strings.getString(141), 
                    '%', new String[]{com.solsatra.android.GAND.online.Strings.formatNumber(this.stats.getValueAInt(this.slotIndex))});
            int secondReward = this.stats.getValueCInt(this.slotIndex);
            int firstReward = this.stats.getValueBInt(this.slotIndex);
            rows.add(com.solsatra.android.GAND.online.Strings.replaceTokens(
                    com.solsatra.android.GAND.online.Strings.replaceTokens(
                    com.solsatra.android.GAND.online.Strings.getString(142), '%', 
                    new String[]{com.solsatra.android.GAND.online.Strings.formatNumber(totalPoints)}), 
                    '#', new String[]{com.solsatra.android.GAND.online.Strings.formatNumber(firstReward)}));
            rows.add(com.solsatra.android.GAND.online.Strings.getString(143));
            rows.add(com.solsatra.android.GAND.online.Strings.replaceTokens(
                    com.solsatra.android.GAND.online.Strings.replaceTokens(
                    com.solsatra.android.GAND.online.Strings.getString(144), '%', 
                    new String[]{com.solsatra.android.GAND.online.Strings.formatNumber(usedPoints)}),
                    '#', new String[]{com.solsatra.android.GAND.online.Strings.formatNumber(secondReward)}));
        }
        pointsLabel.setString(points);
        // The first pass uses the template label and icon, and later passes use copies, as in
        // layoutFirstTab.
        boolean offset = true;
        java.util.Iterator iterator = rows.iterator();
        while (iterator.hasNext())
        {
            String item = (String)iterator.next();
            com.solsatra.android.GAND.ui.TextArea targetText = offset ? rowLabel : (com.solsatra.android.GAND.ui.TextArea)rowLabel.copy(true);
            targetText.setString(item);
            this.rowGroup.addElement(targetText);
            this.container.addElement(targetText, 50);
            com.solsatra.android.GAND.ui.SpriteItem targetIcon = offset ? rowIcon : (com.solsatra.android.GAND.ui.SpriteItem)rowIcon.copy(true);
            targetIcon.position.y = targetText.position.y + (com.solsatra.android.GAND.ui.LayerManager.getTextureSet(targetText.getFontId()).getLineHeight() >> 1);
            this.rowGroup.addElement(targetIcon);
            // For language 17, each row's icon and text trade positions, which puts the icon on
            // the other side of its text.
            if(com.solsatra.android.GAND.online.Strings.getLanguage() == 17)
            {
                com.solsatra.android.GAND.ui.LayerManager.swapPositions(targetIcon, targetText);
            }
            offset = false;
        }
    }
}
