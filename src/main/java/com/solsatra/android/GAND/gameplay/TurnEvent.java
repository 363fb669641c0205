package com.solsatra.android.GAND.gameplay;

/**
 * An event of the current turn. Arena queues them in pendingEvents and executeCommands clears
 * the queue with the ball changes it applies.
 */
class TurnEvent {
}
