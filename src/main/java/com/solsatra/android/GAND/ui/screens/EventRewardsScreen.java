/*
 * Lists the player's finished online event results and grants their prizes. The static rewards
 * list must be filled before the layer initializes. onInit then sizes scroll container 12 and
 * writes each Award into a nine-element row of layer 82, with the name, mode, rank text, prize
 * text, icons and a share button. Closing the screen through button 5 or the -1 event removes
 * layer 83 and grants every award at once. shareReward, called from the share grid, logs one award
 * and then claims it by its row index. Every grant path ends with a cloud save or marks the event
 * as consulted.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.states2.OnlineEventState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.events.Award;
import com.solsatra.android.GAND.events.GiftRange;
import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Pair2;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.Widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EventRewardsScreen extends GuiLayer
{
    private ScrollContainer rewardList;
    /**
     * This list is shared by the instance and the static claim methods. Its indices are the row
     * indices used by fillRow, hasReward and shareReward.
     */
    public static ArrayList<Award> rewards;
    
    public EventRewardsScreen(int screenId, short[][] templateParts)
    {
        super(screenId, templateParts);
    }
    
    private void setupRewards()
    {
        // A null or empty list is only logged, and rewardList is left uninitialized.
        if (rewards == null || rewards.size() < 1)
        {
            MiscUtils.logTagged("EVENT-REWARDS", "No rewards found. Strange state");
            return;
        }
        MiscUtils.logTagged("EVENT-REWARDS", "Setup: " + (rewards));
        rewardList.init(rewards.size());
        // Scrollbar 11 is hidden when there are fewer than three rows.
        if (rewards.size() < 3)
        {
            getScrollbar(11).setVisible(false);
        }
        for (int a = 0; a < rewards.size(); a++)
        {
            fillRow(rewardList, a, rewards.get(a));
        }
    }
    
    @Override
    public void onInit()
    {
        SpriteManager.loadSpriteDefault(47, 1);
        // The container must be fetched before setupRewards, because setupRewards calls init on
        // it.
        rewardList = getScrollData(12);
        setFlag2(true);
        
        setupRewards();
        
    }
    
    /**
     * An index past the end or a null award gives false. Otherwise the result is true when the
     * award has at least one gift or has non-null scoreData.
     */
    private boolean hasReward(int idx)
    {
        if (rewards.size() <= idx) return false;
        
        Award rew = rewards.get(idx);
        if (rew == null)
        {
            return false;
        }
        if (rew.gifts != null && rew.gifts.size() >= 1)
        {
            return true;
        }
        if (rew.scoreData != null)
        {
            return true;
        }
        return false;
    }
    
    /**
     * A place below 1 returns string 4227. Otherwise '#' in string 4341 is replaced by the place
     * and then '%' by the threshold. For example, place 3 and threshold 500 put "3" and "500" into
     * those spots.
     */
    private String formatCount(int place, int threshold)
    {
        String value = null;
        if (place < 1) value = Strings.getString(4227);
        else
        {
            String placeStr = Integer.toString(place);
            value = Strings.replaceInString(4341, placeStr, '#');
            placeStr = Integer.toString(threshold);
            value = Strings.replaceToken(value, placeStr, '%');
        }
        return value;
    }

    private void fillRow(ScrollContainer list, int index, Award awd)
    {
        // Row widgets are written into layer 82, not into the list passed in. Each row owns nine
        // ids starting at index*9. Row 2 has base 18: name 19, mode 20, rank/score 22, prize 23,
        // prize icon 24, event art 25 and button 26.
        GuiLayer template = LayerManager.getLayer(82);
        index *= 9;
        
        OnlineEvent event = OnlineEvent.findEvent(awd.eventId);
        String descr = null, type = null;
        Pair2<Integer, Integer> sprCoord = null;
        if (event != null)
        {
            descr = event.getName();
            type = event.getGameMode();
            sprCoord = event.getSpriteIds();
        }
        
        // An unknown event falls back to sprite 50 frame 1, the name "Generic Event" and the mode
        // text "Categ. missing".
        if (sprCoord == null)
        {
            sprCoord = new Pair2<Integer, Integer>(new Integer(50), new Integer(1));
        }
        if (descr == null)
        {
            descr = "Generic Event";
        }
        if (type == null)
        {
            type = "Categ. missing";
        }
        else
        {
            type = OnlineMatchState.codeToModeName(event.getGameMode());
        }
        // Names longer than 18 characters keep their first 15 and gain "...". A 20-character name
        // becomes 18 characters.
        if (descr.length() > 18)
        {
            descr = descr.substring(0, 15) + "...";
        }
        
        template.getTextArea(index + 1).setLocalizedText(descr);
        template.getTextArea(index + 2).setLocalizedText(type);
        // Reward art.
        template.getGraphItem(index + 7).setSpriteId(sprCoord.first);
        template.getGraphItem(index + 7).setFrameId(sprCoord.second);
        String countStr = null, rewardStr = null;
        Pair2<Integer, Integer> iconIds = null;
        
        // With scoreData, offset 5 gets the soft currency text, offset 4 the score text and the
        // icon the default slot.
        if (awd.scoreData != null)
        {
            countStr = awd.scoreData.getSoftCurrencyText();
            rewardStr = awd.scoreData.getScoreText();
            iconIds = awd.scoreData.getDefaultSlot();
            template.getTextArea(index + 5).setLocalizedText(countStr);
            template.getTextArea(index + 4).setLocalizedText(rewardStr);
            template.getGraphItem(index + 6).setSpriteId(iconIds.first);
            template.getGraphItem(index + 6).setFrameId(iconIds.second);
            template.getGraphItem(index + 6).setVisible(true);
        }
        else if (awd.gifts != null)
        {
            Pair2<Integer, Integer> frame = null;
            
            // A "softcurrency" gift shows the formatted amount and leaves frame null. Other gifts
            // take their icon from resolveShopSlot and their label from getCurrencyLabel.
            if (awd.gifts != null && awd.gifts.size() >= 1)
            {
                Object value = awd.gifts.get("softcurrency");
                if (value != null)
                {
                    rewardStr = formatSoftCurrency("softcurrency", value.toString());
                }
                else
                {
                    frame = getRewardPair(awd.gifts);
                    rewardStr = getCurrencyLabel(awd.gifts);
                }
                
                countStr = formatCount(awd.rank, awd.score);
            }
            
            // An empty gifts map leaves countStr null, so the prize text becomes "Not found
            // descr".
            if (countStr == null) rewardStr = "Not found descr";
            else if (rewardStr == null) rewardStr = "Not found";
            // A null frame, from a soft currency gift or an empty map, uses
            // GiftRange.DEFAULT_RANGE.
            if (frame == null) frame = GiftRange.DEFAULT_RANGE;
            template.getTextArea(index + 5).setLocalizedText(rewardStr);
            template.getTextArea(index + 4).setLocalizedText(countStr);
            template.getGraphItem(index + 6).setSpriteId(frame.first);
            template.getGraphItem(index + 6).setFrameId(frame.second);
            template.getGraphItem(index + 6).setVisible(true);
        }
        else
        {
            // With neither gifts nor score data, the row shows the rank text and string 4241, and
            // the prize icon is hidden.
            countStr = formatCount(awd.rank, awd.score);
            rewardStr = Strings.getString(4241);
            template.getTextArea(index + 5).setLocalizedText(rewardStr);
            template.getTextArea(index + 4).setLocalizedText(countStr);
            template.getGraphItem(index + 6).setVisible(false);
        }
        
        // Enable or disable the reward button appropiately
        template.getButton(index + 8).setVisible(hasReward(index / 9));
        
        // For language 17, mirror the row's elements
        if (Strings.getLanguage() == 17)
        {
            // We want to group the common elements together and move them to the other side
            SpriteItem cupIcon = template.getGraphItem(index + 0), oldArrow = template.getGraphItem(index + 3);
            // For language 17, the eight listed widgets are laid out horizontally in the listed
            // order. The layout starts from the cup icon's x and width.
            float leftSide = cupIcon.getX(), sideWidth = cupIcon.getWidth();
            Widget[] rBackArray = new Widget[] { template.getGraphItem(index + 7), oldArrow, template.getGraphItem(index + 6), template.getTextArea(index + 2), template.getTextArea(index + 1), template.getTextArea(index + 4), template.getTextArea(index + 5), template.getButton(index + 8) };
            LayerManager.layoutHorizontal(leftSide, sideWidth, rBackArray);
            
            // Flip arrow.
            oldArrow.setRotation((float) Math.PI);
            // The arrow is turned half a turn and raised 10 to match the mirrored row.
            oldArrow.position.y -= 10.0f;
        }
        
    }
    
    private com.solsatra.android.GAND.tween.Pair2<Integer,Integer> getRewardPair(
    		 HashMap<String,Object> map) {
    	return GiftRange.resolveShopSlot(map, true);
    }
    
    private static String getCurrencyLabel(HashMap<String,Object> arg0) {
    	ShopItem localShopItem = null;
    	
    	// The keys are checked in order, and a later match overwrites an earlier one, so shoptable
    	// wins over shopchatpack, which wins over shopstickcue. A cue id that fails to parse
    	// leaves the item null.
    	if (arg0.containsKey("shopstickcue")) {
    		try {
    			localShopItem = ShopManager.getItemByType(0, Integer.parseInt(arg0.get("shopstickcue").toString()));
		    }
    		catch (Exception localException) {}
    	}
    	
    	if (arg0.containsKey("shopchatpack")) {
    		localShopItem = ShopManager.getFirstItem(3);
    	}
    	
    	if (arg0.containsKey("shoptable")) {
    		localShopItem = ShopManager.getFirstItem(5);
    	}
    			
    	if (localShopItem != null) {
    		return Strings.getString(localShopItem.getTitleIndex());
    	}else{
    		// With no matching shop item, the label is the economy storage limit formatted as a
    		// number.
    		return formatSoftCurrency("softcurrency", Integer.toString(EconomyManager.getInstance().getStorageLimit()));
    	}
    }

    private static String formatSoftCurrency(String arg0, String arg1)
    {
        // The key argument is ignored. The value must parse as an int, or Integer.parseInt throws
        // NumberFormatException.
        return Strings.formatNumber(Integer.parseInt(arg1), 0);
    }
    
    @Override
    public void onClick(int arg0)
    {
        switch (arg0)
        {
            // Button 5 does the same as the -1 event: it closes layer 83, disables EventScreen and
            // grants every award.
            case 5:
                SoundManager.playSoundId(0x6d);
                LayerManager.deactivateLayerByIndex(83);
                LayerManager.removeLayerByIndex(83);
                EventScreen.enabled = false;
                claimAll();
                break;
            default:
                break;
        }
    }
    
    private static void grantReward(Award rew)
    {
        if (rew.gifts != null)
        {
            // A first place with gifts adds one to the profile's tournaments won.
            if (rew.rank == 1)
            {
                ManagerHolder.getProfile().setTournamentsWon(ManagerHolder.getProfile().getTournamentsWon() + 1);
            }
            
            Iterator<Map.Entry<String, Object>> it = rew.gifts.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry<String, Object> pairs = it.next();
                String kk = pairs.getKey();
                Object obj = pairs.getValue();
                // Each gift is handed to the economy as its key/value pair. The prizes in
                // scoreData are handled the same way below.
                EconomyManager.getInstance().addAward(kk, obj);
            }
        }
        
        if (rew.scoreData != null)
        {
            HashMap<String, Object> rewards = rew.scoreData.getPrizes();
            if (rewards != null)
            {
                Iterator<Map.Entry<String, Object>> it = rewards.entrySet().iterator();
                while (it.hasNext())
                {
                    Map.Entry<String, Object> pairs = it.next();
                    String kk = pairs.getKey();
                    Object obj = pairs.getValue();
                    EconomyManager.getInstance().addAward(kk, obj);
                }
            }
        }
        
        OnlineManager.isInvitedLocally(rew);
        // Awards with gifts mark their event as consulted. Otherwise the cloud save runs right
        // away.
        if (rew.gifts != null)
        {
            OnlineManager.getInstance();
            OnlineManager.markEventConsulted(rew.eventId);
        }
        else
        {
            CloudSaveManager.getInstance().saveAllComponents();
        }
    }
    
    private static void logReward(String descr, Award awd, String type)
    {
        String rewardStr = null;
        // A null or empty gifts map falls through to the scoreData check, and only an award with
        // neither ends in pushEventResult.
        if (awd.gifts != null && awd.gifts.size() >= 1)
        {
            Object value = awd.gifts.get("softcurrency");
            if (value != null)
            {
                rewardStr = formatSoftCurrency("softcurrency", value.toString());
            }
            else
            {
                rewardStr = getCurrencyLabel(awd.gifts);
            }
            
            OnlineManager.pushEventRank(descr, awd.rank, rewardStr, type);
        }
        else if (awd.scoreData != null)
        {
            Object value = awd.scoreData.getPrizes().get("softcurrency");
            if (value != null)
            {
                rewardStr = formatSoftCurrency("softcurrency", value.toString());
            }
            else
            {
                rewardStr = getCurrencyLabel(awd.scoreData.getPrizes());
            }
            
            // The score is truncated to an int, so 1234.9 is pushed as 1234.
            int score = (int) awd.scoreData.getScore();
            OnlineManager.pushScoreReward(descr, score, rewardStr, type);
        }
        else
        {
            OnlineManager.pushEventResult(descr, awd.rank, awd.score, type);
            
        }
    }
    
    public static void shareReward(int idx)
    {
        // An index past the end of the list is ignored.
        if (rewards.size() <= idx) return;
        Award rew = rewards.get(idx);
        String descr = null, type = null;
        
        OnlineEvent event = OnlineEvent.findEvent(rew.eventId);
        
        if (event == null)
        {
            descr = "Generic Event";
            type = "generic";
        }
        else
        {
            descr = event.getName();
            type = event.getType();
        }
        
        // The award is logged before it is claimed.
        logReward(descr, rew, type);
        claimReward(idx);
    }
    
    public static void claimReward(int idx)
    {
        // Only the award at idx is granted and saved. Every other award is passed to
        // OnlineEventState.addAward.
        for (int a = 0; a < rewards.size(); a++)
        {
            if (a == idx)
            {
                grantReward(rewards.get(idx));
                CloudSaveManager.getInstance().saveAllComponents();
                OnlineEventState.awardsEnabled = true;
            }
            else
            {
                OnlineEventState.addAward(rewards.get(a));
            }
        }
    }
    
    public static void claimAll()
    {
        // Grants every award, then saves once at the end.
        for (int a = 0; a < rewards.size(); a++)
        {
            grantReward(rewards.get(a));
        }
        CloudSaveManager.getInstance().saveAllComponents();
        OnlineEventState.awardsEnabled = true;
    }
    
    @Override
    public void onHide()
    {
        // The scroll percentage is truncated to an int before it is copied to scrollbar 11.
        float percent = rewardList.getScrollPercentY();
        getScrollbar(11).setProgressPercent((int) percent);
    }
    
    @Override
    public boolean onEvent(int evt, int... a)
    {
        if (evt == -1)
        {
            SoundManager.playSoundId(0x6d);
            LayerManager.deactivateLayerByIndex(83);
            LayerManager.removeLayerByIndex(83);
            EventScreen.enabled = false;
            claimAll();
            return true;
        }
        return false;
    }
    
}
