/*
 * Singleton loading state that draws two platform-dependent sprites as its background. On every
 * update it pushes BootState with a "Loading..." reason, then polls the pad.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.tween.MiscUtils;

public class LoadingState2 extends LoadingState
{
	static LoadingState2		instance	= null;

	private LoadingState2()
	{
	}

	@Override
	public int getStateId()
	{
		return 16;
	}

	@Override
	void onEnter()
	{
	}

	@Override
	void onExit()
	{
	}

	@Override
	void onUpdate()
	{
		GameStateManager.getInstance().pushWithReason(BootState.getInstance(), 0, "Loading...");
		VirtualPad.update();
	}

	@Override
	void setupSteps()
	{
		// Step ids stored in the inherited stepList for the base loading logic; this state's own
		// onEnter, onExit and onDraw do nothing.
		stepList = (new int[]
		{
			35, 39, 49,
			38,
			10,
			14,
			23,
			13,
			34,
			36,
			37,
			1,
			9,
			11,
			12,
			47,
			46
		});
	}

	@Override
	protected void drawBackground()
	{
		// Both sprite frames come from MiscUtils platform queries, so the background changes with
		// the platform.
		SpriteManager.drawSpriteSimple(42, 1, MiscUtils.getPlatformFlag());
		SpriteManager.drawSpriteSimple(1, 2, MiscUtils.getPlatformType());
	}

	@Override
	void onDraw()
	{
	}

	public static LoadingState2 getInstance()
	{
		ensureInstance();
		return instance;
	}

	private static synchronized void ensureInstance()
	{
		if (instance == null)
			instance = new LoadingState2();
	}

	@Override
	void onMessage(int id, Object obj)
	{
	}
}
