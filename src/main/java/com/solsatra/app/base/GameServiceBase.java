package com.solsatra.app.base;

import com.solsatra.android.GAND.GloftMPMP.UpdateManager;

/**
 * Adds nothing of its own; every member comes from UpdateManager.
 */
public class GameServiceBase extends UpdateManager {
}
