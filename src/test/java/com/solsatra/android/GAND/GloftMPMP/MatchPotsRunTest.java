package com.solsatra.android.GAND.GloftMPMP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Balls potted through the game command: inputs/match-pots.txt plays a district 8-ball mission against the AI on a
 * seeded rack (its "seed N" line, after the tutorial, whose exit reseeds the racks from the clock). The player's
 * straight full-power shots against the AI's aimed ones: the third pots ball 14 and keeps the turn, the fourth pots nothing and passes it; then the match is given up, the result, the main screen.
 */
@RunWith(GameTestRunner.class)
@Config(shadows = GameRun.GlDriver.class)
public class MatchPotsRunTest
{
	@Test
	public void aPottedBallKeepsTheTurnAndAMissPassesIt() throws Exception
	{
		GameRun.playFile("match-pots.txt", "states2.GameStateManager: OnlineMatchState", "> drag 350 445 350 495 10",
				"turn: passes to the opponent", "state.GameStateManager: SteeringState", "turn: passes to the player",
				"turn: passes to the opponent", "turn: passes to the player",
				"pot: ball 14 by the player", "turn: kept by the player", "> drag 350 445 350 495 10", "turn: passes to the opponent",
				"state.GameStateManager: SteeringState", "turn: passes to the player", "> key 4", "state.GameStateManager: ResultState",
				"match: lost", "states2.GameStateManager: OnlineMatchResultState", "states2.GameStateManager: DistrictScreen",
				"states2.GameStateManager: MainState");
	}
}
