/*
 * Fills a player profile layer with an avatar, a country flag, winnings, the level with an
 * animated experience bar, a selected card icon, reward icons and a one-row scroll panel. The
 * panel's career tab is built from World data and its stats tab from the PlayerProfile.
 * setPlayerInfo or showPlayer must run before onInit, which reads the stored profile without a
 * null check. A null userId marks the viewer's own profile: it shows the reward and online
 * controls, opens on the career tab and may show the unclaimed-achievement badge, while any other
 * userId opens on the stats tab and is tracked. showingCareer is shared by setTab, onClick and
 * rebuildStatsPanel, and refreshPending carries a reopen of the ranking panel into the next onInit
 * until onShow clears it.
 */
package com.solsatra.android.GAND.ui.screens;

import java.util.ArrayList;
import java.util.HashMap;

import com.solsatra.android.GAND.achievement.Achievement;
import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.inventory.PlayerProfile;
import com.solsatra.android.GAND.world.District;
import com.solsatra.android.GAND.world.Neighbourhood;
import com.solsatra.android.GAND.world.World;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.states2.ShopState;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.FacebookAvatarItem;
import com.solsatra.android.GAND.ui.GuiElement;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.ProgressBar;
import com.solsatra.android.GAND.ui.ProgressIndicator;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.tween.Pair2;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.util.Dimension;

public class PlayerProfileScreen extends GuiLayer
{
	/**
	 * Profile read by onInit and by the stats tab; it is set only through setPlayerInfo.
	 */
	private PlayerProfile player;
	/**
	 * Null when the profile is the viewer's own; this decides the avatar source, the starting tab,
	 * the icons, the badge and tracking.
	 */
	private String userId;
	/**
	 * Text passed to sourceLabel.setLocalizedText in onInit; showPlayer sets it to the online
	 * display name.
	 */
	private String source;
	/**
	 * One entry per recent achievement slot; the constructor sizes it to one.
	 */
	private SpriteItem[] rewardIcons;
	/**
	 * True for the career tab; rebuildStatsPanel chooses layer 164 or 124 from it, so it must be
	 * set before each rebuild.
	 */
	private boolean showingCareer;
	private TextArea sourceLabel;
	private TextArea playerNameText;
	private TextArea nameBox;
	private TextArea levelTitle;
	private TextArea levelText;
	private TextArea levelValue;
	private SpriteItem nameBadge;
	private SpriteItem levelIcon;
	private ButtonWidget careerButton;
	private ButtonWidget statsButton;
	private ButtonWidget onlineToggle;
	private TextArea countryLabel;
	private ProgressIndicator statsPanel;
	private ScrollContainer statsList;
	private ProgressBar xpBar;
	private ArrayList<Pair2<String,String>> history;
      
	/**
	 * Set by the online toggle click so that the next onInit reopens the ranking panel; onShow
	 * clears it.
	 */
	private boolean refreshPending;

	/**
	 * Maps the code from PlayerProfile.getCountry to the frame id of flag element 5; lookup is an
	 * exact, case-sensitive match, so the codes here are lowercase, and a code not in the map
	 * hides the flag.
	 */
	public static HashMap<String,Integer> countryFlags;

	static
	{
		countryFlags = new HashMap<String,Integer>();
		countryFlags.put("ca", new Integer(0));
		countryFlags.put("br", new Integer(1));
		countryFlags.put("au", new Integer(2));
		
		countryFlags.put("sa", new Integer(3));
		countryFlags.put("ar", new Integer(4));
        countryFlags.put("vn", new Integer(5));
        
        countryFlags.put("ve", new Integer(6));    
        countryFlags.put("gb", new Integer(7));    
        countryFlags.put("tr", new Integer(8));
        
        countryFlags.put("tn", new Integer(9));    
        countryFlags.put("my", new Integer(10));    
        countryFlags.put("ke", new Integer(11));   
        
        countryFlags.put("jp", new Integer(12));  
        countryFlags.put("it", new Integer(13));   
        countryFlags.put("world", new Integer(14) ); 
        
        countryFlags.put("id", new Integer(15));  
        countryFlags.put("in", new Integer(16));  
        countryFlags.put("de", new Integer(17));  
        
        countryFlags.put("fr", new Integer(18));  
        countryFlags.put("us", new Integer(19));  
        countryFlags.put("eg", new Integer(20));  
        
        countryFlags.put("ec", new Integer(21));  
        countryFlags.put("co", new Integer(22));  
        countryFlags.put("cn", new Integer(23));  
        
        countryFlags.put("cl", new Integer(24));  
        countryFlags.put("ru", new Integer(25));  
        countryFlags.put("th", new Integer(26));  
        
        countryFlags.put("lk", new Integer(27));  
        countryFlags.put("es", new Integer(28));  
        countryFlags.put("za", new Integer(29));  
        
        countryFlags.put("pl", new Integer(30));  
        countryFlags.put("mx", new Integer(31));  
    }

	/**
	 * Looks up, by layout element id, the elements the other methods reuse, and starts on the
	 * career tab.
	 */
	public PlayerProfileScreen(int id, short[][] layout)
	{
		super(id, layout);
		this.rewardIcons = new SpriteItem[1];
		this.showingCareer = true;
		this.history = new ArrayList<Pair2<String,String>>();
		this.sourceLabel = this.getTextArea(7);
		this.playerNameText = this.getTextArea(9);
		this.nameBox = this.getTextArea(8);
		this.nameBadge = this.getGraphItem(10);
		this.levelText = this.getTextArea(13);
		this.statsList = this.getScrollData(27);
		this.statsPanel = this.getScrollbar(28);
		this.levelTitle = this.getTextArea(11);
		this.levelIcon = this.getGraphItem(12);
		this.onlineToggle = this.getButton(18);

		// With an array length of one, this binds the single reward icon to element 20.
		for (int i = 0; i < this.rewardIcons.length; i++)
			this.rewardIcons[i] = this.getGraphItem(20);

		this.countryLabel = this.getTextArea(19);
		this.levelValue = this.getTextArea(15);
		this.xpBar = this.getProgressBar(14);
		this.careerButton = this.getButton(25);
		this.statsButton = this.getButton(26);
	}

	/**
	 * Records the tab and shows the card icon (16) and the shop button (17, which opens the shop
	 * in onClick) only on the career tab; both tab buttons get their selected colours.
	 */
	private void setTab(boolean isCareerTab)
	{
		this.showingCareer = isCareerTab;
		this.setButtonSelected(this.careerButton, isCareerTab);
		this.careerButton.setEnabled(isCareerTab);
		this.setButtonSelected(this.statsButton, !isCareerTab);
		this.getGraphItem(16).setVisible(isCareerTab);
		this.getButton(17).setVisible(isCareerTab);
	}

	/**
	 * Turns experience into a percent of the current level's span and tweens the bar there.
	 * Example: level start 100, next level 250 and experience 175 give range 150 and gained 75, so
	 * 75 * 100 / 150 = 50.
	 */
	private void updateXpBar(PlayerProfile profile)
	{
		int levelStart = PlayerProfile.expForLevel(profile.getLevel());
		int levelEnd = PlayerProfile.expForLevel(profile.getLevel() + 1);
		int pts = profile.getExperience();
		int levelRange = levelEnd - levelStart;
		int gained = pts - levelStart;

		// A zero or negative span falls back to the gained amount, and the divisor is then kept at
		// least 1, so the division cannot be by zero.
		if (levelRange < 1)
			levelRange = gained;

		int percent = levelRange >= 1 ? levelRange : 1;
		percent = gained * 100 / percent;
		// Animates xpBar.progress toward the computed percent rather than setting it directly.
		TweenManager.startTween(this.xpBar.progress, new IntBox(percent), 14, 500.0F, 0.0F);
	}

	/**
	 * Sets attributes 7 and 9 to the same value: 40 for the selected tab button and 31 otherwise.
	 */
	private void setButtonSelected(ButtonWidget button, boolean selected)
	{
		int color = (selected ? 40
				: 31);
		button.setAttribute(7, color);
		button.setAttribute(9, color);
	}

	/**
	 * Rebuilds the scroll container as a single row whose content is the career layer 164 or the
	 * stats layer 124, chosen by showingCareer, then writes the figures into that layer's text
	 * areas.
	 */
	private void rebuildStatsPanel()
	{
		ScrollContainer scrollData = this.getScrollData(27);
		// Reset comes before init so that the single row replaces any content from the other tab.
		scrollData.reset();
		int rowCount = 1;
		scrollData.init(rowCount);
		scrollData.setIndicator(this.getScrollbar(28));

		if (this.showingCareer)
		{
			World world = ManagerHolder.getProvider();
			GuiLayer content = LayerManager.getLayer(164);
			// The row is sized to the height of rect 31 of the career layer.
			scrollData.setCellSize(0, content.getRect(31).getHeight());
			scrollData.setContent(1, content);
			scrollData.setIndicator(this.getScrollbar(28));
			// Widens the career layer's columns to the container before the texts are set.
			this.scaleStatsColumns();

			// For language id 17 each label and its value trade places, pairing area 6 with 20 up
			// to 16 with 30, and areas 17 to 19 switch alignment.
			if (Strings.getLanguage() == 17)
			{
				for (int i = 6, offset = 0; i <= 16; i++, offset++)
					LayerManager.swapPositions(content.getTextArea(offset + 6),
							content.getTextArea(offset + 20));

				for (int i = 17; i <= 19; i++)
					content.getTextArea(i).toggleAlignment();
			}

			// Areas 20 to 27 receive World figures formatted as numbers; area 28 shows the elapsed
			// time, cast to int before formatting.
			content.getTextArea(20).setString(
					Strings.formatNumber(world.getNeighbourhoodsOwned()));
			content.getTextArea(21).setString(
					Strings.formatNumber(world.getNeighbourhoodsOwnedA()));
			content.getTextArea(22).setString(
					Strings.formatNumber(world.getNeighbourhoodsOwnedB()));
			content.getTextArea(24).setString(Strings.formatNumber(world.getPoints()));
			content.getTextArea(25).setString(
					Strings.formatNumber(world.getReputation()));
			content.getTextArea(26).setString(
					Strings.formatNumber(world.getProgressCounter()));
			content.getTextArea(27).setString(
					Strings.formatNumber(world.getCashLimit()));
			content.getTextArea(28).setString(
					Strings.formatTime((int) world.getElapsedTime(), false));
			// String 69 has its '#' token replaced by the formatted average revenue.
			content.getTextArea(23).setString(
					Strings.replaceTokens(Strings.getString(69), '#', new String[] { Strings.formatDecimal(world
							.getAverageRevenue()) }));
			String summary = buildSummaryText();
			content.getTextArea(29).setString(summary);
			int unlocked = world.getUnlockedDistrictCount();
			int total = world.getDistrictCount();
			// Fills string 71 in two steps: '#' becomes the unlocked district count, then '%' the
			// total, so with 3 and 8 both numbers appear in that text.
			String partial = Strings.replaceTokens(Strings.getString(71), '#',
					new String[] { Strings.formatNumber(unlocked) });
			content.getTextArea(30).setString(
					Strings.replaceTokens(partial, '%', new String[] { Strings.formatNumber(total) }));
			// Only the career tab shows the scroll indicator; the stats tab hides it.
			this.getScrollbar(28).setVisible(true);
		}
		else
		{
			GuiLayer content = LayerManager.getLayer(124);
			scrollData.setCellSize(0, content.getRect(0).getHeight());
			scrollData.setContent(1, content);
			scrollData.setIndicator(this.getScrollbar(28));

			// Same pairing for the stats layer: areas 17 to 25 swap with areas 6 to 14, and areas
			// 15 and 16 switch alignment.
			if (Strings.getLanguage() == 17)
			{
				for (int i = 17; i <= 25; i++)
					LayerManager.swapPositions(content.getTextArea(i),
							content.getTextArea(i - 11));

				for (int i = 15; i <= 16; i++)
					content.getTextArea(i).toggleAlignment();
			}

			// These figures come from the stored player, so this branch needs setPlayerInfo to
			// have run.
			content.getTextArea(6).setString(String.valueOf(player.getVictories()));
			content.getTextArea(7).setString(String.valueOf(player.getTournamentsWon()));
			content.getTextArea(8).setString(String.valueOf(player.getBestWinStreak()));
			content.getTextArea(9).setString(String.valueOf(player.getCurrentWinStreak()));

			// Accuracy reuses string 69 and its '#' token.
			String winText = Strings.replaceTokens(Strings.getString(69), '#', new String[] { Strings.formatNumber(player.getAccuracy()) });
			content.getTextArea(10).setString(winText);

			content.getTextArea(11).setString(String.valueOf(player.getBallsPocketedTotal()));
			content.getTextArea(12).setString(String.valueOf(player.getBallsPocketedNormal()));
			content.getTextArea(13).setString(String.valueOf(player.getBallsPocketedMasse()));
			content.getTextArea(14).setString(String.valueOf(player.getBallsPocketedJump()));
			this.getScrollbar(28).setVisible(false);
		}
	}

	/**
	 * Scales the width of elements 0 to 30 of layer 164 by the ratio of the container width, less
	 * 10, to the width of area 17. Example: a container of 410 and area 17 at 200 give scale 2.0;
	 * area 9 at 80 grows to 160, so the offset is 80.
	 */
	private void scaleStatsColumns()
	{
		ScrollContainer container = this.getScrollData(27);
		int availableWidth = container.getWidth() - 10;
		GuiLayer content = LayerManager.getLayer(164);
		float scale = (float) availableWidth
				/ (float) content.getTextArea(17).getWidth();
		int offset = (int) ((float) content.getTextArea(9).getWidth() * scale)
				- content.getTextArea(9).getWidth();

		for (int id = 0; id <= 30; id++)
		{
			GuiElement elem = LayerManager.getLayer(164).getElement(id);
			elem.setWidth((int) ((float) elem.getWidth() * scale));

			// value columns shift right by the growth of the label column
			if (id >= 20 && id <= 30)
			{
				elem.position.x += (float) offset;
			}
		}

	}

	/**
	 * Sets each icon's frame to the reward amount of the matching recent achievement; an icon with
	 * no achievement keeps its current frame.
	 */
	private void refreshRewardIcons()
	{
		for (int i = 0; i < this.rewardIcons.length; i++)
		{
			SpriteItem icon = this.rewardIcons[i];
			Achievement achievement = AchievementManager.getRecentAchievement(i);

			if (achievement != null)
				icon.setFrameId(achievement.getRewardAmount());
		}
	}

	/**
	 * Counts, over every district and neighbourhood, the mission slots of kind 0 and how many of
	 * them have an event with level above 0, then fills string 71 with the completed count for '#'
	 * and the total for '%'. Example: 5 done of 12 puts 5 and 12 into that text.
	 */
	public static String buildSummaryText()
	{
		World world = ManagerHolder.getProvider();
		int total = 0;
		int completed = 0;

		for (int districtIndex = 0; districtIndex != world.getDistrictCount(); districtIndex++)
		{
			// createItemView gives the layer id in width and the first slot element id in height;
			// neighbourhood n uses element height + n.
			Dimension view = DistrictScreen.createItemView(districtIndex);
			GuiLayer layer = LayerManager.getLayer(view.width);
			District district = world.getDistrict(districtIndex);

			for (int n = 0; n < district.getNeighbourhoodCount(); n++)
			{
				MissionSlot slot = layer.getTrickShotButtonEx(view.height + n);
				Neighbourhood hood = district.getNeighbourhood(n);

				for (int k = 0; k < slot.countSlots(); k++)
					if (slot.getKind(k) == 0)
					{
						// Event k of the neighbourhood is matched to slot index k, so completion
						// is read per slot position.
						if (hood.getEvent(k).getLevel() > 0)
						{
							++completed;
						}

						++total;
					}
			}
		}

		return Strings.replaceTokens(Strings.formatString(71, Strings.formatNumber(completed), '#'), '%', new String[] { Strings.formatNumber(total) });
	}

	/**
	 * Sends analytics id 191717 only when viewing another player's profile.
	 */
	private void trackScreen()
	{
		if (this.userId != null)
		{
			AnalyticsTracker.trackMessageShown(191717);
		}
	}

	/**
	 * Adds layer 127 before activating it, then shows the top bar with id 671 and the flags true
	 * and false.
	 */
	private void openRankingPanel()
	{
		LayerManager.addLayerByIndex(127);
		LayerManager.activateLayerByIndex(127);
		TopBarScreen.showTopBar(671, true, false);
	}

	/**
	 * Exchanges the two tab buttons' fixed heights; the career height is saved first because the
	 * next line overwrites it.
	 */
	private void swapTabs()
	{
		int careerHeight = this.careerButton.getContentHeight();
		this.careerButton.setFixedHeight(this.statsButton.getContentHeight());
		this.statsButton.setFixedHeight(careerHeight);
	}

	/**
	 * Shows or hides the online toggle, the country label and the reward icons together; when
	 * showing, each icon with a recent achievement gets sprite 51 and that achievement's reward
	 * amount as its frame.
	 */
	public void setIconsVisible(boolean vis)
	{
		this.onlineToggle.setVisible(vis);
		this.countryLabel.setVisible(vis); int rCount;

		for (rCount = 0; rCount < this.rewardIcons.length; rCount++)
			this.rewardIcons[rCount].setVisible(vis);

		if (vis)
			for (rCount = 0; rCount < this.rewardIcons.length; rCount++)
			{
				Achievement achievement = AchievementManager.getRecentAchievement(rCount);

				if (achievement != null)
				{
					this.rewardIcons[rCount].setSpriteId(51);
					this.rewardIcons[rCount].setFrameId(achievement
							.getRewardAmount());
				}
			}
	}

	public void setRefreshPending(boolean val)
	{
		this.refreshPending = val;
	}

	/**
	 * Must be called before onInit; a null second argument makes the screen treat the profile as
	 * the viewer's own.
	 */
	public void setPlayerInfo(PlayerProfile pp, String string,
			String string2)
	{
		this.player = pp;
		this.userId = string;
		this.source = string2;
	}

	/**
	 * Shows the given profile as the viewer's own, with the online display name as the source
	 * text.
	 */
	public void showPlayer(PlayerProfile pp)
	{
		this.setPlayerInfo(pp, (String) null, OnlineManager.getInstance()
				.getDisplayName());
	}

	/**
	 * Action ids match element ids: 17 opens shop category 6, 18 opens the ranking panel, and 25
	 * and 26 switch tabs.
	 */
	@Override
	public void onClick(int actionId)
	{
		switch (actionId)
		{
		case 17:
			SoundManager.playSoundId(109);
			ShopState.enterShopCategory(6);
			break;

		case 18:
			SoundManager.playSoundId(109);
			// Marked pending before opening, so a later onInit opens the panel again until onShow
			// clears the flag.
			this.setRefreshPending(true);
			this.openRankingPanel();
			TopBarScreen.setTopBarActivable(false);
			break;

		case 25:
			// Clicking the tab already shown does nothing; the flag is set before
			// rebuildStatsPanel because that method reads it.
			if (!this.showingCareer)
			{
				SoundManager.playSoundId(112);
				this.showingCareer = true;
				this.rebuildStatsPanel();
				this.setButtonSelected(this.careerButton, true);
				this.setButtonSelected(this.statsButton, false);
				this.swapTabs();
			}

			break;
		case 26:
			if (this.showingCareer)
			{
				SoundManager.playSoundId(112);
				this.showingCareer = false;
				this.rebuildStatsPanel();
				this.setButtonSelected(this.careerButton, false);
				this.setButtonSelected(this.statsButton, true);
				this.swapTabs();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Builds the whole view from the stored player; order matters because setTab sets
	 * showingCareer before rebuildStatsPanel reads it.
	 */
	@Override
	public void onInit()
	{
		this.setFlag2(true);
		FacebookAvatarItem avatar = this.getFacebookAvatar(3);

		// The avatar is set only when logged in: to the viewer's own id for a null userId,
		// otherwise to the viewed id.
		if (OnlineManager.facebookWorker.isLoggedIn())
		{
			if (this.userId == null)
				avatar
						.setImageIndex(FacebookAvatarItem.indexOfAvatar(OnlineManager.facebookWorker
								.getUserId()));
			else
				avatar.setImageIndex(FacebookAvatarItem
						.indexOfAvatar(this.userId));
		}

		// A country with no entry in countryFlags, including a null code, hides flag element 5.
		Integer flagIndex = countryFlags.get(this.player.getCountry());

		if (flagIndex != null)
		{
			SpriteItem flag = this.getGraphItem(5);
			flag.setVisible(true);
			flag.setFrameId(flagIndex);
		}
		else
			this.getGraphItem(5).setVisible(false);

		int level = this.player.getLevel();
		int experience = this.player.getExperience();

		MiscUtils.logTagged("PLAYER-PROFILE", "Showing: " + this.player);
		// String 71 gets the experience for '#' and the threshold of the next level for '%', for
		// example 175 and 250.
		String levelProgress = Strings.replaceToken(Strings.formatString(71,
				Strings.formatNumber(experience), '#'), Strings
				.formatNumber(PlayerProfile.expForLevel(level + 1)), '%');
		this.levelValue.setString(levelProgress);
		SpriteItem cardIcon = this.getGraphItem(16);
		ShopItem card = InventoryManager.getSelectedCard();
		// The card icon shows the selected card's sprite and frame, or is hidden when no card is
		// selected.
		cardIcon.setVisible(card != null);

		if (card != null)
		{
			cardIcon.setSizeIndex(4);
			cardIcon.setSpriteId(card.getQuality2());
			cardIcon.setFrameId((short) card.getStock());
		}

		// The viewer's own profile shows the icons and opens on the career tab; another player's
		// profile hides them and opens on stats.
		this.setIconsVisible(this.userId == null);
		this.setTab(this.userId == null);
		this.sourceLabel.setLocalizedText(this.source);
		// playerNameText shows the player's winnings and is placed with nameBadge around the
		// centre of nameBox.
		this.playerNameText.setString(Strings.formatNumber(this.player.getWinnings()));
		int nameX = (int) this.nameBox.position.x;
		int nameWidth = this.nameBox.getBoxWidth();

		// Centres the text and icon at nameX + nameWidth / 2; the language 17 test is passed
		// through to the layout.
		LayerManager.layoutIcon(this.playerNameText, this.nameBadge, nameX
				+ nameWidth / 2, Strings.getLanguage() == 17, 5);
		this.levelText.setString(String.valueOf(this.player.getLevel()));
		int barX = (int) this.xpBar.position.x;
		int barWidth = this.xpBar.getWidth();
		LayerManager.layoutIcon(this.levelTitle, this.levelIcon, barX
				+ barWidth / 2, Strings.getLanguage() == 17, 5);
		// Centres the level number on its icon: an icon x of 200 and a box width of 40 put it at
		// 180.
		this.levelText.position.x = this.levelIcon.position.x
				- this.levelText.getBoxWidth() / 2;

		if (Strings.getLanguage() == 17)
		{
			this.xpBar.setFlipped(true);
		}

		this.rebuildStatsPanel();
		this.updateXpBar(this.player);
		boolean showBadge = false;

		// The unclaimed badge (element 22) appears only on the viewer's own profile with at least
		// one unclaimed achievement.
		if (this.userId == null)
			showBadge = AchievementManager.countUnclaimed() > 0;

		this.getGraphItem(22).setVisible(showBadge);
		this.refreshRewardIcons();
		this.trackScreen();

		// Reopens the ranking panel when the online toggle was used before this init.
		if (this.refreshPending)
		{
			this.openRankingPanel();
		}

	}

	/**
	 * Clears the pending flag, so the ranking panel is reopened only by an onInit that comes
	 * before the next onShow.
	 */
	@Override
	public void onShow()
	{
		this.refreshPending = false;
	}
}
