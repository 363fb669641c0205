/*
 * Callback for quest notifications, carrying the entity manager, an event code and optional data.
 */
package com.solsatra.android.GAND.quest;

public interface QuestEventListener {
	public abstract void onEvent(EntityManager entityManager, int event, Object data);
}
