package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;


/**
 * The online quick match between two copies of the game on this machine: the stand-in server runs
 * here, and two game commands (GameRun, one JVM and one device id each) play
 * inputs/onlinematch-quick-a.txt and -b.txt at once. Both find each other through the quick match,
 * the opponent's shot comes over the relay, A quits from the pause menu and B is told (DropMessage);
 * both reach the result.
 */
public class OnlineQuickMatchJobTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	@Rule
	public ServerRule server = ServerRule.create();

	@Test
	public void twoGamesFindEachOtherPlayOverTheRelayAndTheOneLeftIsToldWhenTheOtherQuits() throws Exception
	{
		String[] printed = GameRun.playTwo(folder.getRoot(), server.getBaseUrl(), "onlinematch-quick", "device");
		String a = printed[0];
		String b = printed[1];
		for (String out : new String[] { a, b })
		{
			GameRun.assertSteps(out, "states2.GameStateManager: StoreState", "states2.GameStateManager: OnlineConnectState", "states2.GameStateManager: ConfirmState",
					"states2.GameStateManager: OnlineMatchState", "state.GameStateManager: ResultState", "states2.GameStateManager: OnlineMatchResultState", "OK (1 test)");
		}
		// the one who starts watching (SteeringState) sees the other's shot come over the relay and play out
		String match = "states2.GameStateManager: OnlineMatchState\nstate.GameStateManager: ";
		String watcher = a.startsWith("SteeringState", a.indexOf(match, a.indexOf("ConfirmState")) + match.length()) ? a : b;
		GameRun.assertSteps(watcher.substring(watcher.indexOf("ConfirmState")), match + "SteeringState", "> drag", "state.GameStateManager: ControlPanelScene");
		// A quits; B gets the drop popup (layer 3), whose button ends the match
		GameRun.assertSteps(a.substring(a.indexOf("ConfirmState")), "> key 4", "layer 60 activated", "> tap 880 80", "state.GameStateManager: ResultState");
		GameRun.assertSteps(b.substring(b.indexOf("ConfirmState")), "layer 3 activated", "> tap 880 80", "layer 3 deactivated", "state.GameStateManager: ResultState");
	}
}
