/*
 * Receives SoundPool load-completion callbacks, maps the pool's sound id back to its slot by
 * scanning SoundManager.soundPoolIds, and on status 0 sets that slot in SoundManager.loaded, which
 * play and controlStreams check before touching the sound.
 */
package com.solsatra.gllib.sound;

import android.media.SoundPool;
import android.util.Log;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.config2.GameSettings;

final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    @Override
    public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
        int i_slot = -1;
        // The scan does not stop at a match, so if several slots share the id the last one wins.
        for (int i = 0; i < SoundManager.soundPoolIds.length; i++) {
            if (SoundManager.soundPoolIds[i] == soundId) {
                i_slot = i;
            }
        }
        GLLib.assertTrue((status == 0), "Sound " + i_slot + " loading ERROR!!!");
        if (GameSettings.enableLeaderboards) {
            GLLib.log("onLoadComplete for sound " + i_slot + " with state " + status, "GLLib_snd", Log.DEBUG);
        }
        if (status == 0) {
            if (GameSettings.enableLeaderboards) {
                GLLib.log("Loading completed for sound " + i_slot, "GLLib_snd", Log.DEBUG);
            }
            SoundManager.loaded[i_slot] = true;
        }
    }
}
