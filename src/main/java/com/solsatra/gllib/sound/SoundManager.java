/*
 * Plays sounds through two paths: slots loaded for the SoundPool get up to 20 stream ids recorded
 * per slot, and other slots play on a fixed array of SoundChannel objects chosen by idleness and
 * priority. init must run first; it reads a per-slot table from the pack, sizes every per-slot
 * array by that table, creates the SoundPool with its load listener and may start a thread that
 * polls channels every 10 ms. Loading dumps the sound bytes to a ".snddmp" file in the app files
 * directory before the SoundPool loads it, and the loaded flags gate playback. release stops
 * everything, clears s_init so the polling thread exits, and drops the arrays.
 */
package com.solsatra.gllib.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.solsatra.gllib.FixedMath;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.config2.GameSettings;
import com.solsatra.gllib.feed.PackManager;

import java.io.File;
import java.io.FileOutputStream;

public class SoundManager implements Runnable {

    /**
     * Passed to the SoundPool constructor in init as its limit on simultaneous streams.
     */
    private static final int maxStreams = GameSettings.maxRetries;
    /**
     * play and playSound return -1 while this is false; setSoundEnabled toggles it.
     */
    private static boolean s_soundEnabled = GameSettings.enableHaptics;
    /**
     * Recomputed on each poll; when it ends up false the polling thread waits, and play sets it
     * back to true after waking the thread.
     */
    private static volatile boolean s_isSomeSoundPlaying = true;
    // Sound variables
    private static volatile boolean s_init = false;
    /**
     * When true at poll time, the polling thread waits once; pollChannels clears it before
     * waiting.
     */
    private static boolean s_ThreadPause;
    // Set under the sound thread's monitor when a wake-up is requested.
    private static boolean s_wakePending;

    /**
     * Also serves as the monitor for the wait in pollChannels and the notify in notifyThread and
     * release; run sets it to null when its loop ends.
     */
    private static volatile Thread s_Thread_Sound = null;
    private static SoundManager s_instance;
    private static int soundCount;
    // data store
    private static SoundChannel[] channels;
    private static final int maxChannels = GameSettings.maxPlayers;
    /**
     * One row per slot: column 0 is the priority and column 1 the loop flag given to play, column
     * 2 equal to 1 selects the SoundPool in preloadSound, and a nonzero column 3 randomises the
     * rate.
     */
    private static byte[][] soundTable;
    // SoundPool and MediaPlayer
    private static boolean useSoundPool[];

    private static SoundPool soundPool;
    /**
     * Fixed-point rates where 100000 means 1.0, as toRate divides by 100000.
     */
    private static int rates[];

    /**
     * Pan stored per slot at play time; updateVolume reuses it for SoundPool slots.
     */
    private static int pan[];
    private static Context context = GLLib.activity.getApplicationContext();
    /**
     * Package-visible so SoundLoadListener can match a finished load back to its slot.
     */
    static int soundPoolIds[];
    /**
     * For each slot, 20 recorded stream ids indexed by streamIndex modulo 20; 0 marks an empty
     * entry, which controlStreams skips.
     */
    private static int streamIds[][];
    /**
     * True where the recorded stream loops forever, so play skips that entry when picking where to
     * record a new stream.
     */
    private static boolean streamInUse[][];
    private static int streamIndex[];
    private static int volumes[];
    /**
     * Set by SoundLoadListener for SoundPool slots and directly by loadSoundData for channel
     * slots.
     */
    static boolean[] loaded;
    private static int totalSize;

    /**
     * Takes loop flag and priority from the slot's table row and plays with pan 0.
     */
    public static int playSound(int i_slot, int volume, int fadeIn) {
        if (GameSettings.enableHaptics && s_init && s_soundEnabled && i_slot >= 0) {
            return play(i_slot, soundTable[i_slot][1], volume, soundTable[i_slot][0], false, fadeIn, 0);
        }
        return -1;
    }

    /**
     * Stream -1 tells updateVolume to apply to every recorded stream of the slot.
     */
    public static final void setSoundVolume(int slot, int volume, int pan) {
        updateVolume(slot, -1, volume, pan);
    }

    /**
     * op selects 0 stop, 1 pause, 2 resume or 3 set rate on each nonzero recorded stream of the
     * slot; rate is only read for op 3.
     */
    private static void controlStreams(int i_slot, int rate, int op) {
        if (!loaded[i_slot]) {
            if (GameSettings.enableLeaderboards) {
                GLLib.log("[SETSOUNDPOOLPARAMETER]Couldn't set parameter " + op + ". Sound " + i_slot + " is not loaded yet!", "GLLib_snd", Log.ERROR);
                return;
            }
            return;
        }
        int j = 0;
        while (j < streamIds[i_slot].length) {
            if (streamIds[i_slot][j] != 0) {
                switch (op) {
                    case 0:
                        if (GameSettings.enableLeaderboards) {
                            GLLib.log("Stopping stream " + streamIds[i_slot][j], "GLLib_snd", Log.ERROR);
                        }
                        soundPool.stop(streamIds[i_slot][j]);
                        break;
                    case 1:
                        soundPool.pause(streamIds[i_slot][j]);
                        break;
                    case 2:
                        soundPool.resume(streamIds[i_slot][j]);
                        break;
                    case 3:
                        soundPool.setRate(streamIds[i_slot][j], toRate(rate));
                        break;
                }
            }
            j++;
        }
    }

    public static void stopAll() {
        stopAllSounds(500);
    }

    public static void pauseAll() {
        pauseAllSounds(500);
    }

    public static void resumeAll() {
        resumeAllSounds(0);
    }

    /**
     * Returns the lowest-numbered idle channel, or null when all are busy.
     */
    private static final SoundChannel findFreeChannel() {
        for (int i = 0; i < maxChannels; i++) {
            if (channels[i].isIdle()) {
                return channels[i];
            }
        }
        return null;
    }

    /**
     * Gives a rate between 94000 and 106000, which toRate turns into a speed between 0.94 and
     * 1.06.
     */
    private static int randomRate() {
        return FixedMath.randomRange(94000, 106000);
    }

    /**
     * Called by run on every loop pass; it may block inside until another thread wakes it.
     */
    private static void pollChannels() {
        if (!GameSettings.enableHaptics) {
            return;
        }
        if (!s_init) {
            return;
        }
        // reset s_isSomeSoundPlaying
        s_isSomeSoundPlaying = false;
        // An exception from one channel ends this pass's scan, and the catch keeps the polling
        // thread alive.
        try {
            for (int i = 0; i < maxChannels; i++) {
                channels[i].update();
                if (!s_isSomeSoundPlaying && channels[i].isBusy() && !channels[i].isPaused()) {
                    s_isSomeSoundPlaying = true;
                }
            }
        } catch (Exception e) {
            GLLib.logException(e);
        }

        // The thread waits only when a pause was requested or no channel is busy and unpaused.
        if (GameSettings.enableAutoSave && (s_ThreadPause || !s_isSomeSoundPlaying)) {
            if (GameSettings.enableLeaderboards) {
                GLLib.log("s_ThreadPause = " + s_ThreadPause + ", s_isSomeSoundPlaying = " + s_isSomeSoundPlaying, "GLSound", Log.ERROR);
            }
            s_ThreadPause = false;
            synchronized (s_Thread_Sound) {
                try {
                    if (GameSettings.enableLeaderboards) {
                        GLLib.log("Pause thread", "GLSound", Log.ERROR);
                    }
                    // notifyThread sets s_wakePending before notifying, so a wake-up sent while
                    // this thread was not yet waiting is not lost; the flag is cleared either way.
                    if (!s_wakePending) {
                        s_Thread_Sound.wait();
                    }
                    s_wakePending = false;
                } catch (InterruptedException _ex) {
                    GLLib.logException(_ex);
                }
            }
        }
    }

    /**
     * Does nothing before init or when enableAutoSave is off, because the polling thread only
     * exists under those conditions.
     */
    private static void notifyThread() {
        if (!GameSettings.enableAutoSave || (!s_init)) {
            return;
        }
        synchronized (s_Thread_Sound) {
            if (GameSettings.enableLeaderboards) {
                GLLib.log("Resume thread", "GLSound", Log.ERROR);
            }
            s_wakePending = true;
            s_Thread_Sound.notify();
        }
    }

    public static boolean isSoundEnabled() {
        return s_soundEnabled;
    }

    /**
     * Run at the end of init so dumps from an earlier session are removed; loadSoundData only
     * writes a dump when none exists and would otherwise reuse an old file.
     */
    private static void cleanTempFiles() {
        try {
            File allFiles[] = context.getFilesDir().listFiles();
            for (int i = 0; i < allFiles.length; i++) {
                if (allFiles[i] != null && allFiles[i].getName().endsWith(".snddmp")) {
                    logDebug("Cleaning temp file " + allFiles[i]);
                    allFiles[i].delete();
                }
            }
        } catch (Exception e) {
            logDebug("Error while cleaning temp files: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the SoundPool stream id, or the channel number on the channel path, or -1 when
     * nothing plays. loop 0 means loop forever, so SoundPool gets -1, and any other value plays
     * once. Priority is inverted as 15 - priority, so table priority 5 becomes pool priority 10.
     */
    public static int play(int sound, int loop, int volume, int priority, boolean pre_empt, int fadeIn, int pan) {
        int streamID = -1;
        if (!GameSettings.enableHaptics) {
            return streamID;
        }
        if (!s_init) {
            return streamID;
        }
        if (!s_soundEnabled) {
            return streamID;
        }
        // check if we deal with a dummy sound
        if (sound < 0) {
            if (GameSettings.enableLeaderboards) {
                GLLib.log("dummy sound skipping", "GLLib_snd", Log.DEBUG);
            }
            return streamID;
        }
        if (!loaded[sound]) {
            if (GameSettings.enableLeaderboards) {
                GLLib.log("[PLAY] Sound " + sound + " is not loaded yet)!", "GLLib_snd", Log.ERROR);
                return streamID;
            }
            return streamID;
        }
        if (useSoundPool[sound]) {
            if (GameSettings.enableLeaderboards) {
                GLLib.log("Use SoundPool", "GLLib_snd", Log.DEBUG);
            }
            // The new random rate stays in rates and is reused by later plays of this slot.
            if (soundTable[sound][3] != 0) {
                rates[sound] = randomRate();
            }
            if (GameSettings.enableLeaderboards) {
                GLLib.log("Play SoundPool for sound " + soundPoolIds[sound], "GLLib_snd", Log.ERROR);
                GLLib.log("Volume " + toVolume(volume), "GLLib_snd", Log.ERROR);
                GLLib.log("Priority " + (15 - priority), "GLLib_snd", Log.ERROR);
                GLLib.log("Loop " + (loop == 0 ? -1 : 0), "GLLib_snd", Log.ERROR);
                GLLib.log("Rate " + toRate(rates[sound]), "GLLib_snd", Log.ERROR);
            }
            SoundManager.pan[sound] = pan;
            volumes[sound] = volume;
            // Example: volume 80 with pan 50 gives left 80 - 50*80/100 = 40, so 0.4, and right
            // 0.8.
            streamID = soundPool.play(soundPoolIds[sound], leftVolume(volume, pan), rightVolume(volume, pan), 15 - priority,
                    loop != 0 ? 0 : -1, toRate(rates[sound]));
            if (GameSettings.enableLeaderboards) {
                GLLib.log("StreamID " + streamID, "GLLib_snd", Log.ERROR);
            }
            // advance to the next stream slot not held by a looping stream
            int tries = 0;
            // Advances at least once and at most 20 times; e.g. from index 3 with entries 4 and 5
            // holding looping streams it stops at 6. The index is never wrapped, only taken modulo
            // 20.
            do {
                streamIndex[sound]++;
            } while (streamInUse[sound][streamIndex[sound] % 20] && ++tries < 20);
            // When every slot holds a looping stream, the one in the chosen slot is stopped.
            if (streamInUse[sound][streamIndex[sound] % 20]) {
                soundPool.stop(streamIds[sound][streamIndex[sound] % 20]);
            }
            // Overwrites whatever non-looping stream was recorded there, so only the 20 most
            // recent ids per slot are kept.
            streamIds[sound][streamIndex[sound] % 20] = streamID;
            streamInUse[sound][streamIndex[sound] % 20] = loop == 0;
        } else if (GameSettings.enableHaptics) {
            if (GameSettings.enableLeaderboards) {
                GLLib.log("Use MediaPlayer", "GLLib_snd", Log.DEBUG);
            }
            // Order of choice: an idle channel, then one of strictly larger priority value, and
            // only with pre_empt a channel of exactly the same priority.
            SoundChannel channel = null;
            channel = findFreeChannel();
            if (channel == null) {
                channel = findReplaceableChannel(priority);
                if (channel == null) {
                    if (!pre_empt) {
                        return streamID;
                    }
                    channel = findChannelByPriority(priority);
                    if (channel == null) {
                        return streamID;
                    }
                }
            }
            // Fades are dropped entirely when enableAchievements is off.
            if (!GameSettings.enableAchievements) {
                fadeIn = 0;
            }
            if (GameSettings.enableLeaderboards) {
                GLLib.log("Play: Channel[" + channel.getNumber() + "], ID[" + sound + "], Loop[" + loop + "], Volume[" + volume + "] and Priority[" + priority + "]", "GLLib_snd", Log.DEBUG);
            }
            // A reused channel is force-stopped before it gets the new sound id.
            if (channel.isBusy()) {
                channel.forceStop();
            }
            channel.setSoundId(sound);
            channel.play(volume, loop, priority, fadeIn, pan);
            // Wakes the polling thread, which may be waiting because nothing was playing.
            if (s_soundEnabled) {
                if (!s_isSomeSoundPlaying) {
                    notifyThread();
                    s_isSomeSoundPlaying = true;
                }
            }
            streamID = channel.getNumber();
        }
        return streamID;
    }

    /**
     * Keeps the channel with the larger position; ties go to the candidate.
     */
    private static SoundChannel chooseChannel(SoundChannel best, SoundChannel candidat) {
        if (best.getPosition() > candidat.getPosition()) {
            return best;
        }
        return candidat;
    }

    /**
     * For SoundPool slots the load is asynchronous, so loaded is only set later by
     * SoundLoadListener; channel slots are marked loaded at once.
     */
    public static void loadSoundData(byte[] soundData, int i_slot, boolean useSP) {
        if (!GameSettings.enableHaptics) {
            return;
        }
        if (!s_init) {
            return;
        }
        if (soundData == null || soundData.length <= 0) {
            GLLib.log("LoadSound: soundData is null. Sound " + i_slot + " not available.", "GLLib_snd", Log.ERROR);
            return;
        }
        // A second load of an already loaded slot is refused.
        if (i_slot >= 0 && isLoaded(i_slot)) {
            GLLib.log("LoadSound: sound " + i_slot + " is already loaded", "GLLib_snd", Log.ERROR);
            return;
        }
        if (i_slot >= 0) {
            if (GameSettings.enableLeaderboards) {
                GLLib.log("LoadSound for slot : " + i_slot, "GLLib_snd", Log.DEBUG);
            }
            // Create file if there is none
            File f = new File(context.getFilesDir(), i_slot + ".snddmp");
            // When the write fails the partial dump is deleted, so a later call starts over.
            if (!f.exists()) {
                try {
                    FileOutputStream fos = context.openFileOutput(i_slot + ".snddmp", Context.MODE_PRIVATE);
                    try {
                        fos.write(soundData);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                } catch (Exception e) {
                    GLLib.logException(e);
                    f.delete();
                    return;
                }
                if (GameSettings.enableLeaderboards) {
                    GLLib.log("Create file : " + i_slot + ".snddmp", "GLLib_snd", Log.DEBUG);
                    GLLib.log("Size : " + soundData.length, "GLLib_snd", Log.DEBUG);
                }
            }
            if (useSP) {
                useSoundPool[i_slot] = useSP;
                // The returned pool id is what SoundLoadListener matches to find this slot.
                soundPoolIds[i_slot] = soundPool.load(context.getFilesDir() + "/" + i_slot + ".snddmp", 1);
                if (GameSettings.enableLeaderboards) {
                    totalSize += soundData.length;
                    GLLib.log("Total size in SoundPool : " + totalSize, "GLLib_snd", Log.DEBUG);
                    GLLib.log("Loading sound : " + i_slot + " to SoundPool. Given soundID is " + soundPoolIds[i_slot], "GLLib_snd", Log.DEBUG);
                }
            } else {
                loaded[i_slot] = true;
            }
        } else {
            if (GameSettings.enableLeaderboards) {
                GLLib.log("dummy sound skipping", "GLLib_snd", Log.DEBUG);
            }
        }
    }

    /**
     * Reads the pack entry whose index equals the slot number and hands its bytes to
     * loadSoundData.
     */
    public static void loadSound(String filename, int i_slot, boolean useSP) {

        if (!GameSettings.enableHaptics) {
            return;
        }
        if (!s_init) {
            return;
        }
        GLLib.assertTrue(i_slot < loaded.length, "resourceIndex is larger that slot count. Read the Warning in the doc.");

        if (GameSettings.enableLeaderboards) {
            GLLib.log("LoadSound : " + i_slot, "GLLib_snd", Log.DEBUG);
        }

        if (i_slot < 0) {
            return;
        }

        GLLib.assertTrue(loaded != null, "LoadSound::snd not correctly initialized");

        PackManager.open(filename);
        loadSoundData(PackManager.readDataBytes(i_slot), i_slot, useSP);
    }

    /**
     * SoundPool slots stop all recorded streams and have their record reset to empty; channel
     * slots stop every channel holding the slot, using the fade-out.
     */
    public static final void stopSound(int i_slot, int fadeOut) {
        if (!GameSettings.enableHaptics) {
            return;
        }
        if (!s_init) {
            return;
        }
        // check if we deal with a dummy sound
        if (i_slot < 0) {
            if (GameSettings.enableLeaderboards) {
                GLLib.log("dummy sound skipping", "GLLib_snd", Log.DEBUG);
            }
            return;
        }
        if (useSoundPool[i_slot]) {
            controlStreams(i_slot, -1, 0);
            // The record is cleared even when controlStreams refused because the slot is not
            // loaded yet.
            GLLib.fill(streamIds[i_slot], 0);
            for (int k = 0; k < streamInUse[i_slot].length; k++) {
                streamInUse[i_slot][k] = false;
            }
            streamIndex[i_slot] = 0;
        } else {
            if (!GameSettings.enableAchievements) {
                fadeOut = 0;
            }
            for (int i = 0; i < maxChannels; i++) {
                if (channels[i].getSoundId() == i_slot) {
                    channels[i].stop(fadeOut);
                }
            }
        }
    }

    public static final void setVolumeDefault(int slot, int volume) {
        setSoundVolume(slot, volume, 0);
    }

    /**
     * Only a positive pan lowers the left side; pan 100 makes it silent and pan 25 on volume 80
     * leaves 60.
     */
    static float leftVolume(int volume, int pan) {
        if (pan > 0) {
            volume = volume - (Math.abs(pan) * volume) / 100;
        }
        return toVolume(volume);
    }

    static float rightVolume(int volume, int pan) {
        if (pan < 0) {
            volume = volume - (Math.abs(pan) * volume) / 100;
        }
        return toVolume(volume);
    }

    /**
     * Enabling wakes the polling thread before setting the flag; disabling stops all sounds and
     * sleeps 10 ms first, and an interrupted sleep leaves sound enabled.
     */
    public static void setSoundEnabled(boolean enable) {
        if (!GameSettings.enableHaptics) {
            return;
        }
        if (!s_init) {
            return;
        }
        if (GameSettings.enableLeaderboards) {
            GLLib.log("EnableSound: Is sound enabled = " + s_soundEnabled, "GLSound", Log.ERROR);
            GLLib.log("EnableSound: Enable sound = " + enable, "GLSound", Log.ERROR);
            GLLib.log("EnableSound: Thread pause = " + s_ThreadPause, "GLSound", Log.ERROR);
        }
        if (enable && !s_soundEnabled) {
            notifyThread();
            s_soundEnabled = true;
        } else if (!enable && s_soundEnabled) {
            try {
                stopAllSounds(0);
                Thread.sleep(10);
                s_soundEnabled = false;
            } catch (InterruptedException e) {
                GLLib.logException(e);
            }
        }
    }

    // Init Sound Engine
    public static void init(String filename) {
        if (!GameSettings.enableHaptics) {
            return;
        }
        // A second call returns here, so the table and pool are built once until release.
        if (s_init) {
            return;
        }

        if (GameSettings.enableLeaderboards) {
            GLLib.log("Init", "GLLib_snd", Log.DEBUG);
        }
        PackManager.open(filename);
        soundTable = (byte[][]) PackManager.readObject(0);
        PackManager.close();

        // initialise sound setup variables
        soundCount = soundTable.length;

        // initialize SoundChannel array
        channels = new SoundChannel[maxChannels];
        for (int i = 0; i < maxChannels; i++) {
            channels[i] = new SoundChannel(i);
        }
        // initialize SoundPool array
        useSoundPool = new boolean[soundCount];
        rates = new int[soundCount];
        pan = new int[soundCount];
        volumes = new int[soundCount];
        // Every slot starts at normal speed, 100000 meaning 1.0.
        GLLib.fill(rates, 100000);
        soundPoolIds = new int[soundCount];
        // Source quality 100 is the third SoundPool constructor argument.
        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 100);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener());
        streamIds = new int[soundCount][20];
        streamInUse = new boolean[soundCount][20];
        streamIndex = new int[soundCount];
        loaded = new boolean[soundCount];

        // Set before the thread starts, so run's loop condition holds on its first check.
        s_init = true;

        // A thread is created only with enableAutoSave on and none still running.
        if ((GameSettings.enableAutoSave) && (s_Thread_Sound == null)) {
            s_instance = new SoundManager();
            s_Thread_Sound = new Thread(s_instance, "SoundThread");
            s_Thread_Sound.start();
        }
        // Starting from false makes the first channel play call notifyThread.
        s_isSomeSoundPlaying = false;
        cleanTempFiles();
    }

    private static void logDebug(String res) {
        if (GameSettings.enableLeaderboards)
            GLLib.log(res, "GLLib_snd", Log.DEBUG);
    }

    /**
     * Clearing s_init and notifying lets a waiting polling thread return to run, see the flag and
     * exit. The channels and soundCount stay set, while the per-slot arrays are dropped.
     */
    public static void release() {
        if (!GameSettings.enableHaptics) {
            return;
        }
        if (!s_init) {
            return;
        }
        if (GameSettings.enableLeaderboards) {
            GLLib.log("quit", "GLLib_snd", Log.DEBUG);
        }
        stopAllSounds(0);

        s_init = false;
        Thread soundThread = s_Thread_Sound;
        if (soundThread != null) {
            synchronized (soundThread) {
                s_wakePending = true;
                soundThread.notify();
            }
        }
        loaded = null;

        useSoundPool = null;
        rates = null;
        soundPool.release();
        soundPool = null;
        soundPoolIds = null;
        streamIds = null;
        streamIndex = null;
        streamInUse = null;
        pan = null;
        volumes = null;

        soundTable = null;

        for (int i = 0; i < maxChannels; i++) {
            channels[i].release();
        }
        GLLib.freeMemory();
    }

    /**
     * Clamps a 0..100 volume to 0..1; e.g. 150 gives 1 and 45 gives 0.45.
     */
    private static float toVolume(int volume) {
        if (volume < 0) {
            return 0;
        }
        if (volume > 100) {
            return 1;
        }
        return volume / 100.0f;
    }

    /**
     * Returns false before init or after release, when loaded is null.
     */
    public static boolean isLoaded(int id) {
        if (loaded != null) {
            return loaded[id];
        }

        GLLib.log("Sound engine is not initialized!!!", "GLLib_snd", Log.DEBUG);
        return false;
    }

    /**
     * Stops every slot of the table by number, whichever path it uses.
     */
    public static void stopAllSounds(int fadeOut) {
        if (!GameSettings.enableHaptics) {
            return;
        }
        if (!s_init) {
            return;
        }
        for (int i = 0; i < soundCount; i++) {
            stopSound(i, fadeOut);
        }
    }

    /**
     * Pauses every channel and, through autoPause, all SoundPool streams.
     */
    public static void pauseAllSounds(int priority) {
        if (!GameSettings.enableHaptics) {
            return;
        }
        if (!s_init) {
            return;
        }
        for (int i = 0; i < maxChannels; i++) {
            channels[i].pause(priority);
        }
        soundPool.autoPause();
    }

    public static void resumeAllSounds(int fadeIn) {
        if (!GameSettings.enableHaptics) {
            return;
        }
        if (!s_init) {
            return;
        }
        for (int i = 0; i < maxChannels; i++) {
            channels[i].resume(fadeIn);
        }
        soundPool.autoResume();
    }

    /**
     * Picks the channel with the largest priority value strictly above the requested one. Example:
     * request 2 with channel priorities 1, 3, 3 sets 3 from the first 3, then ties the second and
     * lets chooseChannel pick by position. The tie branch needs maxPriority above the request, so
     * freeSound is already set there. Returns null when no channel exceeds the request.
     */
    private static final SoundChannel findReplaceableChannel(int priority) {
        SoundChannel freeSound = null;
        int maxPriority = priority;
        for (int i = 0; i < maxChannels; i++) {
            if (maxPriority < channels[i].getPriority()) {
                maxPriority = channels[i].getPriority();
                freeSound = channels[i];
            } else if (maxPriority == channels[i].getPriority() && maxPriority > priority) {
                freeSound = chooseChannel(freeSound, channels[i]);
            }
        }
        return freeSound;
    }

    /**
     * First channel with exactly the given priority, used for pre-emption.
     */
    private static final SoundChannel findChannelByPriority(int priority) {
        for (int i = 0; i < maxChannels; i++) {
            if (channels[i].getPriority() == priority) {
                return channels[i];
            }
        }
        return null;
    }

    /**
     * Clamps to 0.5..2.0; e.g. 94000 gives 0.94 and 250000 gives 2.
     */
    private static float toRate(int rate) {
        if (rate < 50000) {
            return 0.5f;
        }
        if (rate > 200000) {
            return 2;
        }
        return rate / 100000.0f;
    }

    private static final SoundChannel findChannelBySound(int id) {
        for (int i = 0; i < maxChannels; i++) {
            if (channels[i].getSoundId() == id) {
                return channels[i];
            }
        }
        return null;
    }

    /**
     * Only SoundChannel objects are checked; SoundPool streams are not consulted.
     */
    public static boolean isSoundPlaying(int i_slot) {
        if (!GameSettings.enableHaptics) {
            return false;
        }
        if (!s_init) {
            return false;
        }
        SoundChannel channel = findChannelBySound(i_slot);
        if (channel != null) {
            return channel.isBusy();
        }
        return false;

    }

    /**
     * Same as playSound but passes the caller's pan.
     */
    public static int playSoundWithVolume(int i_slot, int volume, int fadeIn, int pan) {
        if (!GameSettings.enableHaptics) {
            return -1;
        }
        if (!s_init) {
            return -1;
        }
        if (s_soundEnabled && i_slot >= 0) {
            return play(i_slot, soundTable[i_slot][1], volume, soundTable[i_slot][0], false, fadeIn, pan);
        }
        return -1;
    }

    /**
     * On the SoundPool path the pan stored by play is used and the pan argument is ignored; on the
     * channel path the argument is passed on.
     */
    public static final void updateVolume(int sound, int stream, int volume, int pan) {
        if (!GameSettings.enableHaptics) {
            return;
        }
        if (!s_init) {
            return;
        }
        if (useSoundPool[sound]) {
            float lVolume;
            float rVolume;
            // Pan at or below 0 keeps the left side at full volume, and pan at or above 0 keeps
            // the right side full.
            if (SoundManager.pan[sound] <= 0) {
                lVolume = toVolume(volume);
            } else {
                lVolume = leftVolume(volume, SoundManager.pan[sound]);
            }

            if (SoundManager.pan[sound] >= 0) {
                rVolume = toVolume(volume);
            } else {
                rVolume = rightVolume(volume, SoundManager.pan[sound]);
            }
            if (stream == -1) {
                // All 20 entries get the call, including empty ones that hold 0.
                for (int j = 0; j < streamIds[sound].length; j++) {
                    soundPool.setVolume(streamIds[sound][j], lVolume, rVolume);
                }
            } else {
                soundPool.setVolume(stream, lVolume, rVolume);
            }
        } else {
            for (int i = 0; i < maxChannels; i++) {
                if (channels[i].getSoundId() == sound) {
                    channels[i].changeVolume(volume, pan);
                }
            }
        }
    }

    /**
     * Column 2 of the table decides whether the slot goes to the SoundPool.
     */
    public static void preloadSound(String filename, int i_slot) {
        if (GameSettings.enableHaptics && s_init && i_slot >= 0) {
            loadSound(filename, i_slot, soundTable[i_slot][2] == 1);
        }
    }

    @Override
    public void run() {
        // Loops until release clears s_init, polling and then sleeping 10 ms; pollChannels itself
        // may block while nothing plays.
        while (s_init) {
            pollChannels();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                GLLib.logException(e);
            }
        }
        // Clearing the reference lets a later init start a new thread.
        s_Thread_Sound = null;
    }
}
