/*
 * Steps through the achievement list one entry at a time and shows the selected entry's category
 * and sub-category strings. The user can mark the entry completed, with or without claiming its
 * reward, and each action is queued as a popup. Every click ends by clamping the index and
 * redrawing, so the list must not be empty.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.achievement.Achievement;
import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.gameplay.PopupQueue;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import java.util.ArrayList;

public class MissionDetailScreen extends GuiLayer {

	public MissionDetailScreen() {
		super(44);
		}

	public MissionDetailScreen(int index, short[][] data) {
		super(index, data);
	}

	private void showSelectedMission() {
		
				Achievement mission = missions.get(selectedIndex7);
				
				getTextArea(3).setString(Strings.getString(mission.getCategory()));
				getTextArea(4).setString(Strings.getString(mission.getSubCategory()));
				
				getButton(5).setEnabled(!mission.isCompleted());
				getButton(6).setEnabled(!mission.isCompleted());

	}

	/**
	 * Keeps the index within 0..size-1. With five missions, '+' at index 4 gives 5, which is
	 * pulled back to 4, and '-' at 0 gives -1, which is reset to 0.
	 */
	private void clampSelectedIndex() {

		if (selectedIndex7 <= 0) {
			selectedIndex7 = 0;
		}

		if (selectedIndex7 >= missions.size() - 1) {
			selectedIndex7 = missions.size() - 1;
		}
	}

	@Override
	public void onClick(int index) {
		switch (index) {
		case 7:
			LayerManager.deactivateLayerByIndex(44);
			break;
		case 1:
			selectedIndex7 -= 1;
			break;
		case 2:
			selectedIndex7 += 1;
			break;
		case 5:
		{
		// complete and claim
			Achievement mission = missions.get(selectedIndex7);
			mission.markCompleted();
			mission.claimReward();
			
			PopupQueue.addMessage(mission);
			break;
		}
		case 6:
		{
		// complete only
			Achievement mission = missions.get(selectedIndex7);
			mission.markCompleted();
			PopupQueue.addMessage(mission);
			break;
		}
		
		default:
			break;
		}

		// Runs after every click, including the close button, so cases 5 and 6 read the index as
		// clamped on the previous click.
		clampSelectedIndex();
		showSelectedMission();
	}

	@Override
	public void onInit() {
		
		setFlag2(true);
		missions = AchievementManager.getAchievements();
		
		getButton(1).setText("-");
		getButton(2).setText("+");
		
		getButton(5).setText("COMPLETE AND CLAIM");
		getButton(6).setText("COMPLETE ONLY");
		
		showSelectedMission();
	}

    private int selectedIndex7;

	private ArrayList<Achievement> missions;
}
