/*
 * Drives the reward summary: layer 34 slides on and off screen, and stat layer 165 is filled with
 * counts taken from OnlineMatchResultState and Arena. openPanel stores withExtra, shows the panel
 * and slides it in from half a screen to the left. It also runs and clears the close callback in
 * the same call. Command 2, whose button onInit shows only when withExtra is set, plays sound 102.
 * It then calls openWithCallback, which slides the panel out to the left with a
 * PanelCloseListener. That listener hides the panel and runs the open callback. selectedIndex is
 * set and read through static helpers on layer 34 and shown in text 23.
 */
package com.solsatra.android.GAND.ui.screens;

public class RewardPanel extends com.solsatra.android.GAND.ui.GuiLayer
{
    /**
     * Set by openPanel and read by onInit to show or hide button 2.
     */
    private boolean withExtra;
    /**
     * Shown through formatNumber in text 23 of layer 165.
     */
    private int selectedIndex;
    /**
     * Set through setSessionCallback. PanelCloseListener runs it on a slide-out tween update, then
     * clears it.
     */
    private com.solsatra.android.GAND.ui.upgrade.listener.SessionStep onOpenCallback;
    /**
     * Run and cleared by openPanel right after the slide-in tween is created.
     */
    private com.solsatra.android.GAND.ui.upgrade.listener.SessionStep onCloseCallback;
    
    public RewardPanel(int id, short[][] layoutData)
    {
        super(id, layoutData);
        this.onOpenCallback = null;
        this.onCloseCallback = null;
        this.withExtra = false;
        this.selectedIndex = 0;
    }
    
    /**
     * Shows totalZ when value is true and totalY otherwise. A result of 0 hides the image and
     * shows "---". When value is false the image uses frame 77, otherwise frame 0.
     */
    private void fillStat(com.solsatra.android.GAND.layout.Dimensions[] stat, int statIndex, boolean value, int imageIndex, int textIndex)
    {
        com.solsatra.android.GAND.layout.Dimensions entry = stat[statIndex];
        int val;
        if(value)
            val = entry.totalZ();
        else 
            val = entry.totalY();
        com.solsatra.android.GAND.ui.SpriteItem image = com.solsatra.android.GAND.ui.LayerManager.getLayer(165).getGraphItem(imageIndex);
        image.setVisible(val != 0);
        image.setFrameId((value == false) ? 77 : 0);
        String textValue = val != 0 ? com.solsatra.android.GAND.online.Strings.formatNumber(val) : "---";
        com.solsatra.android.GAND.ui.LayerManager.getLayer(165).getTextArea(textIndex).setString(textValue);
    }
    
    /**
     * The panel is moved left by getScreenWidth()/2 and the reversed tween aims back at the copied target. The
     * close callback runs once and is then cleared.
     */
    public static void openPanel(boolean extra)
    {
        RewardPanel panel = (RewardPanel)com.solsatra.android.GAND.ui.LayerManager.getLayer(34);
        panel.withExtra = extra;
        panel.applyVisibility(true, false);
        com.solsatra.android.GAND.math.Vector3 target = new com.solsatra.android.GAND.math.Vector3();
        target.set(panel.position);
        panel.position.x -= (float)(com.solsatra.gllib.GLLib.getScreenWidth()/2);
        com.solsatra.android.GAND.tween.Tween tween = com.solsatra.android.GAND.online.TweenManager.startTween(panel.position, target, 14, 500.0F, 0.0F);
        tween.setTag(panel.layerId);
        if(panel.getCloseCallback() != null)
        {
            panel.getCloseCallback().execute(panel);
            panel.setCloseCallback(null);
        }
    }
    
    /**
     * Looks up layer 34 and casts it, so that layer must be a RewardPanel.
     */
    public static void selectIndex(int index)
    {
        RewardPanel panel = (RewardPanel)com.solsatra.android.GAND.ui.LayerManager.getLayer(34);
        panel.setSelectedIndex(index);
    }
    
    /**
     * Unlike openPanel, this shifts the target rather than the position, so the panel slides from
     * where it stands to half a screen left. With x 400 and a screen width of 800, it moves to 0
     * with tween type 13.
     */
    public static void openWithCallback()
    {
        com.solsatra.android.GAND.ui.GuiLayer layer = com.solsatra.android.GAND.ui.LayerManager.getLayer(34);
        com.solsatra.android.GAND.math.Vector3 target = new com.solsatra.android.GAND.math.Vector3();
        target.set(layer.position);
        target.x -= (float)(com.solsatra.gllib.GLLib.getScreenWidth()/2);
        PanelCloseListener listener = new PanelCloseListener();
        com.solsatra.android.GAND.tween.Tween tween = 
                com.solsatra.android.GAND.online.TweenManager.createTween(layer.position, target, 13, 500.0F, 0.0F);
        tween.setTag(layer.layerId);
        // PanelCloseListener reads the panel from the user data, so the tween must carry the
        // layer.
        tween.setUserData(layer);
        tween.setListener(listener);
        tween.start();
    }

    /**
     * Same cast of layer 34 as selectIndex.
     */
    public static int currentSelectedIndex()
    {
        RewardPanel panel = (RewardPanel)com.solsatra.android.GAND.ui.LayerManager.getLayer(34);
        return panel.getSelectedIndex();
    }
    
    @Override
    public void onClick(int command)
    {
        switch(command)
        {
        case 2:
                // Plays the sound before the slide-out starts.
                com.solsatra.android.GAND.online.SoundManager.playSoundId(102);
                RewardPanel.openWithCallback();
                return;
        default:
                return;
        }
    }
    
    public void setSelectedIndex(int index)
    {
        this.selectedIndex = index;
    }
    
    @Override
    public void onInit()
    {
        // withExtra has to be set, for example by openPanel, before this runs for the button state
        // to match.
        this.getButton(2).setVisible(this.withExtra);
        com.solsatra.android.GAND.ui.GuiLayer statLayer = com.solsatra.android.GAND.ui.LayerManager.getLayer(165);
        com.solsatra.android.GAND.ui.ScrollContainer scrollContainer = this.getScrollData(4);
        scrollContainer.init(1);
        scrollContainer.setIndicator(this.getScrollbar(3));
        // Graph 41 is shown only for online matches of game type 6, 7 or 8. The veteran branch
        // below can hide it again.
        if(com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().isOnlineMatch()
                    && (com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().getGameType() == 6
                    || com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().getGameType() == 7
                    || com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().getGameType() == 8))
        {
            statLayer.getGraphItem(41).setVisible(true);
        }
        com.solsatra.android.GAND.layout.Dimensions[] statsArray = com.solsatra.android.GAND.states2.OnlineMatchResultState.getInstance().getStats();
        // Game mode 0 counts as veteran. Every fillStat call below passes !isVeteran, so veteran
        // results use totalY.
        boolean isVeteran = com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().getGameMode() == 0;
        int rewardCount;
        // Stats entry 9 holds the headline count: getSelection in bonus mode, otherwise totalZ, or
        // totalY for veterans.
        if(!com.solsatra.android.GAND.states2.OnlineMatchResultState.getInstance().bonusMode)
        {
            if(!isVeteran)
                rewardCount = statsArray[9].totalZ();
            else
            {
                rewardCount = statsArray[9].totalY();
                statLayer.getGraphItem(41).setVisible(false);
            }
        }
        else
            rewardCount = statsArray[9].getSelection();
        com.solsatra.android.GAND.ui.MissionSlot ruleset = com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().getRuleset();
        int rulesetLevel = com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().getRulesetLevel();
        int requirement;
        // The requirement is computed from the live Arena counters only while the arena is busy
        // and a ruleset exists. Otherwise it stays 0.
        if(com.solsatra.android.GAND.gameplay.Arena.getInstance().isBusy() && ruleset != null)
        {
            requirement = ruleset.checkRequirement(rulesetLevel, 
                    com.solsatra.android.GAND.gameplay.Arena.getInstance().framesSinceStart, 
                    com.solsatra.android.GAND.gameplay.Arena.getInstance().myHits, 
                    com.solsatra.android.GAND.gameplay.Arena.getInstance().actionCount, 
                    com.solsatra.android.GAND.gameplay.Arena.getInstance().myMisses, 
                    com.solsatra.android.GAND.gameplay.Arena.getInstance().slotA, 
                    com.solsatra.android.GAND.gameplay.Arena.getInstance().slotB, 
                    com.solsatra.android.GAND.gameplay.Arena.getInstance().slotC);
        }
        else
        {
            requirement = 0;
        }
        String textValue;
        // Counts are shown only when a ruleset exists, its kind at this level is not 1–4, and the
        // mode is not 0. Otherwise string 182 replaces the requirement line and text 13 shows
        // readSaveSlotB, or 0 when the arena is idle.
        if(ruleset != null
                && ruleset.getKind(rulesetLevel) != 1
                && ruleset.getKind(rulesetLevel) != 2
                && ruleset.getKind(rulesetLevel) != 4
                && ruleset.getKind(rulesetLevel) != 3
                && com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().getGameMode() != 0)
        {
            textValue = com.solsatra.android.GAND.online.Strings.formatNumber(rewardCount);
            // A zero count shows "---" and also hides graph 0 beside it.
            if(rewardCount == 0)
            {
                    textValue = "---";
                    statLayer.getGraphItem(0).setVisible(false);
            }
            statLayer.getTextArea(13).setString(textValue);
            statLayer.getTextArea(24).setString(com.solsatra.android.GAND.online.Strings.replaceToken(com.solsatra.android.GAND.online.Strings.getString(2108), '#', requirement));
        }
        else
        {
            statLayer.getTextArea(24).setString(com.solsatra.android.GAND.online.Strings.getString(182));
            if(com.solsatra.android.GAND.gameplay.Arena.getInstance().isBusy())
            {
                statLayer.getTextArea(13).setString(com.solsatra.android.GAND.online.Strings.formatNumber(com.solsatra.android.GAND.gameplay.Arena.getInstance().readSaveSlotB()));
            }
            else
            {
                statLayer.getTextArea(13).setString(com.solsatra.android.GAND.online.Strings.formatNumber(0));
            }
        }
        // Keeps graph 41 50 units past the end of text 24. A text at x 100 measuring 180 puts it
        // at x 330.
        statLayer.getGraphItem(41).position.x = 50.0F + statLayer.getTextArea(24).position.x + statLayer.getTextArea(24).measureTextWidth();
        // Stats entries 0–8 map to image/text pairs. Entries 1 and 3 go to pairs 3/16 and 2/15,
        // out of numeric order, and entries 4–8 go to 5/18 through 9/22.
        this.fillStat(statsArray, 0, (isVeteran == false), 1, 14);
        this.fillStat(statsArray, 1, (isVeteran == false), 3, 16);
        this.fillStat(statsArray, 2, (isVeteran == false), 4, 17);
        this.fillStat(statsArray, 3, (isVeteran == false), 2, 15);
        this.fillStat(statsArray, 4, (isVeteran == false), 5, 18);
        this.fillStat(statsArray, 5, (isVeteran == false), 6, 19);
        this.fillStat(statsArray, 6, (isVeteran == false), 7, 20);
        this.fillStat(statsArray, 7, (isVeteran == false), 8, 21);
        this.fillStat(statsArray, 8, (isVeteran == false), 9, 22);
        statLayer.getTextArea(23).setString(com.solsatra.android.GAND.online.Strings.formatNumber(this.selectedIndex));
        // For language 17, the widgets are chained again in the listed order, the two text
        // alignments are flipped, and button 2 is laid out again across background item 0.
        if(com.solsatra.android.GAND.online.Strings.getLanguage() == 17)
        {
            com.solsatra.android.GAND.ui.LayerManager.layoutChain(new com.solsatra.android.GAND.ui.Widget[]{
                statLayer.getTextArea(24),
                statLayer.getGraphItem(41),
                statLayer.getTextArea(13),
                statLayer.getGraphItem(0)
            });
            int idx = 0; int row = 25;
            // row only counts the passes: 10 in all, from 25 to 34. idx runs 0–9, covering texts
            // 25–34, texts 14–23 and graph items 1–10.
            while(row <= 34)
            {
                com.solsatra.android.GAND.ui.LayerManager.layoutChain(new com.solsatra.android.GAND.ui.Widget[]{
                    statLayer.getTextArea(idx + 25),
                    statLayer.getTextArea(idx + 14),
                    statLayer.getGraphItem(idx + 1)
                });
                ++idx;
                ++row;
            }
            statLayer.getTextArea(11).toggleAlignment();
            statLayer.getTextArea(12).toggleAlignment();
            com.solsatra.android.GAND.ui.SpriteItem background = this.getGraphItem(0);
            com.solsatra.android.GAND.ui.LayerManager.layoutHorizontal(background.getX(), background.getWidth(), new com.solsatra.android.GAND.ui.Widget[]{ this.getButton(2) });
        }
    }
    
    /**
     * Writes the field that getOpenCallback returns and PanelCloseListener runs.
     */
    public void setSessionCallback(com.solsatra.android.GAND.ui.upgrade.listener.SessionStep callback)
    {
        this.onOpenCallback = callback;
    }

    public void setCloseCallback(com.solsatra.android.GAND.ui.upgrade.listener.SessionStep callback)
    {
        this.onCloseCallback = callback;
    }
    
    public com.solsatra.android.GAND.ui.upgrade.listener.SessionStep getOpenCallback()
    {
        return this.onOpenCallback;
    }

    public com.solsatra.android.GAND.ui.upgrade.listener.SessionStep getCloseCallback()
    {
        return this.onCloseCallback;
    }
   
    public int getSelectedIndex()
    {
        return this.selectedIndex;
    }
}
