/*
 * Static helpers shared across the game: int and float clamping, a reversible rotate-and-xor
 * scrambling of ints, longs and floats, time formatting through localized string templates,
 * connectivity and locale lookups, and scheduling of work onto one shared TaskQueue. A
 * frame-statistics pipeline runs through shared static fields: updateFps counts frames and pushes
 * one fps sample per second through pushFrameSample, resetFrameStats clears the samples to -1, and
 * drawDebugOverlay reads the resulting texts together with CPU frequencies it re-reads from sysfs
 * at most once a second. create() must run before lowEndGpu is meaningful, since only it computes
 * that flag.
 */
package com.solsatra.android.GAND.tween;

import javax.microedition.lcdui.GameCanvas;
import com.solsatra.android.GAND.GloftMPMP.GloftMPMP;
import com.solsatra.android.GAND.device.BatteryReceiver;
import com.solsatra.android.GAND.device.WifiSignal;
import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.online.message.TcpipManager;
import com.solsatra.android.GAND.online.FontManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TaskQueue;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.screens.AgeGenderScreen;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionResetAction;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.font.Sprite;
import com.solsatra.gllib.font.TextRenderer;
import com.solsatra.gllib.federation.Downloader;
import com.solsatra.gllib.config2.GameSettings;
import com.solsatra.social.OnlineUtils;

import java.io.RandomAccessFile;
import java.util.Random;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Holds only static members; the single instance built by initSingleton carries no state of its
 * own.
 */
public class MiscUtils
{
    /**
     * Set once by initSingleton; later create() calls only log.
     */
    private static MiscUtils instance;
    /**
     * Average of the five values in frameSamples, recomputed by updateFps once all five slots hold
     * data.
     */
    public static int avgFrameMs;
    public static int buffer4[] = new int[4];
    static String countryCodes[] = {
        "SA", "EG", "IR", "IQ", "MA", "QA", "AE"
    };
    /**
     * Last label from getNetworkLabel, reused until nextConnCheck passes.
     */
    private static String cachedConnType;
    private static String cachedName = null;
    private static String cachedVersion = null;
    /**
     * Current cpu0 frequency as read from sysfs, refreshed by drawDebugOverlay at most once a
     * second; -1 when the read failed.
     */
    private static int curCpuFreq = 0;
    /**
     * Display texts written by updateFps and read by drawDebugOverlay; they hold "--" until five
     * samples exist.
     */
    public static String fpsText = new String();
    /**
     * Frames counted since lastFpsTime; reset to 0 each time updateFps recomputes fps.
     */
    static int frameCount = 0;
    /**
     * Last five values pushed by pushFrameSample, newest at index 0; -1 marks an empty slot after
     * resetFrameStats.
     */
    public static int frameSamples[] = new int[5];
    public static String frameMsText = new String();
    public static String avgText = new String();
    public static String minText = new String();
    public static String maxText = new String();
    /**
     * Frames per second over the last measured window, as computed by updateFps.
     */
    static int fps = 0;
    /**
     * Computed once by create() from isLowEndGpu; stays false until then.
     */
    public static boolean lowEndGpu = false;
    private static int maxCpuFreq = 0;
    /**
     * Largest and smallest averages seen since resetFrameStats, which seeds them with 0 and 60 so
     * the first average replaces both.
     */
    public static int maxFrameMs;
    public static int minFrameMs;
    /**
     * Queue that runOnMainThread, postTask and runWithCallbacks add to; something outside these
     * helpers must drain it for the tasks to run.
     */
    private static TaskQueue mainThreadQueue = new TaskQueue();
    /**
     * Time of the last fps recomputation, compared against GLLib.getCurrentTime().
     */
    static long lastFpsTime = 0L;
    /**
     * Starts at -1 so the first drawDebugOverlay call reads the CPU frequencies at once.
     */
    private static long lastCpuReadTime = -1L;
    private static final float scratchFloats[] = new float[2];
    public static int sequence = 0;
    /**
     * Time after which getNetworkLabel re-reads connectivity; 0 at start, so the first call always
     * reads.
     */
    private static long nextConnCheck;
    public static int randomSeed = 0;
    /**
     * Seeded once at class load with randomSeed's initial value, so the sequence repeats from run
     * to run and later writes to randomSeed do not reseed it.
     */
    private static Random random = new Random(randomSeed);
    /**
     * Reused by formatMillisClock to avoid allocation, so that method must not run on two threads
     * at once.
     */
    private static StringBuilder timeBuilder = new StringBuilder();
    /**
     * Key pair for encryptInt and decryptInt; both are public and mutable, so a value scrambled
     * before either changes only decodes if it is put back first.
     */
    public static int rotateBits = 7;
    public static int xorKey = -503661862;

    public MiscUtils()
    {
    }

    /**
     * Returns i limited to [j, k]: below j gives j, above k gives k, else i; e.g. clamp(15, 0, 10)
     * is 10 and clamp(-3, 0, 10) is 0.
     */
    public static int clamp(int i, int j, int k)
    {
        if(i >= j)
        {
            if(i > k)
                j = k;
            else
                j = i;
        }
        return j;
    }

    /**
     * Same limiting as clamp with different boundary tests; i equal to j still returns j and i
     * equal to k returns k, so results match clamp when j <= k.
     */
    public static int limitIntBy(int i, int j, int k)
    {
        if(i > j)
        {
            if(i >= k)
                j = k;
            else
                j = i;
        }
        return j;
    }

    /**
     * Float clamp to [f1, f2]; a NaN f fails both tests and is returned unchanged.
     */
    public static float clampFloat(float f, float f1, float f2)
    {
        if(f <= f1)
            return f1;
        return f >= f2 ? f2 : f;
    }

    /**
     * Reverses floatBitsEncrypt: unscrambles the int and reinterprets its bits as a float.
     */
    public static float decryptFloat(int i)
    {
        int j = decryptInt(i);
        return Float.intBitsToFloat(j);
    }

    /**
     * Undoes encryptInt in reverse order: xor with the key first, then rotate right by rotateBits;
     * the two shifts wrap the low bits into the top.
     */
    public static int decryptInt(int i)
    {
        int j = xorKey;
        int k = i ^ j;
        int l = k >>> rotateBits;
        // With rotateBits 7 this is 25, so the low 7 bits of k move to the top 7 positions while
        // the >>> brings the rest down.
        int i1 = 32 - rotateBits;
        int j1 = k << i1;
        return j1 | l;
    }

    public static long decryptLong(long l)
    {
        // Each 32-bit half is unscrambled on its own; masking the low half with 0xffffffffL stops
        // its sign from filling the high 32 bits when widened.
        return (long)decryptInt((int)l) & 0xffffffffL | (long)decryptInt((int)(l >> 32)) << 32;
    }

    public static int divideInt(int i, int j)
    {
        // Truncates toward zero and throws ArithmeticException when j is 0; moduloInt builds on
        // this.
        return i / j;
    }

    private static void appendPadding(StringBuilder stringbuilder, char c, int i)
    {
        // Appends c i times; zero or negative i appends nothing.
        for(; i > 0; i--)
            stringbuilder.append(c);

    }

    /**
     * Builds a URL through GLLib.generateCcUrl, appends language, age and gender query parameters,
     * logs it and sends it as a native command before returning it; the s parameter is only logged
     * and then overwritten.
     */
    public static String buildCcUrl(boolean flag, boolean flag1, String s, boolean flag2)
    {
        int i = OnlineUtils.modeOn;
        // When flag2 is set the equalizer setting is switched on and left on after the call.
        if(flag2)
            GameSettings.enableEqualizer = true;
        GLLib.logDebug((new StringBuilder()).append("OnlineUtils: Before generating CC URL: ").append(flag).append(", ").append(flag1).append(", ").append(s).toString());
        GLLib.logDebug((new StringBuilder()).append("OnlineUtils: Before generating CC Base URL: ").append(GLLib.getSystemProperty("URL-SUPPORT")).toString());
        // The third argument is 0 when flag1 is set and 1 otherwise.
        String s1 = GLLib.generateCcUrl(flag, flag1, flag1 ? 0 : 1, i == OnlineUtils.modeOn ? 2 : 1);
        if(s1 == null)
        {
            // Retry once with the flag switched off, then restore it
            boolean flag3 = GameSettings.enableEqualizer;
            GameSettings.enableEqualizer = false;
            byte byte0 = 1;
            if(flag1)
                byte0 = 0;
            byte byte1 = 1;
            if(i == OnlineUtils.modeOn)
                byte1 = 2;
            s1 = GLLib.generateCcUrl(flag, flag1, byte0, byte1);
            GameSettings.enableEqualizer = flag3;
        }
        if(s1 != null)
        {
            // A language code of "la" is sent as "es".
            String s2 = Strings.getLanguageCode();
            if(s2.equals("la"))
                s2 = "es";
            s1 = (new StringBuilder()).append(s1).append("&lg=").append(s2).toString();
        }
        StringBuilder stringbuilder3;
        // Ages under 13 are reported as 0 rather than their real value.
        if(AgeGenderScreen.age < 13)
            s1 = (new StringBuilder()).append(s1).append("&user_age=").append(0).toString();
        else
            s1 = (new StringBuilder()).append(s1).append("&user_age=").append(AgeGenderScreen.age).toString();
        // Gender 1 adds male, 2 adds female, any other value adds no gender parameter.
        if(AgeGenderScreen.gender == 1)
            s1 = (new StringBuilder()).append(s1).append("&gender=male").toString();
        else
        if(AgeGenderScreen.gender == 2)
            s1 = (new StringBuilder()).append(s1).append("&gender=female").toString();
        s = s1;
        stringbuilder3 = (new StringBuilder()).append("OnlineUtils: CC URL: ");
        String s4 = s;
        String s5 = stringbuilder3.append(s4).toString();
        GLLib.logDebug(s5);
        String s6 = s;
        // The final URL is handed to the platform layer before being returned.
        GLLib.sendNativeCommand(s6);
        return s;
    }

    /**
     * Splits a millisecond span into a formatted day count and an "HH:MM:SS" remainder; 0x5265c00
     * is 86,400,000, the milliseconds in a day.
     */
    public static String[] splitDaysAndTime(long l)
    {
        // e.g. 90,061,000 ms gives 1 day here, and the remainder 3,661,000 ms becomes 3,661 s
        // below, formatted as "01:01:01".
        String s = Strings.formatNumber((int)(l / 0x5265c00L));
        long l1 = l % 86400000L / 1000L;
        String s1 = formatHoursMinutesSeconds(l1);
        return (new String[] {
            s, s1
        });
    }

    /**
     * Draws an X centred on (f, f1) with half-size f2, as two diagonal lines through drawRect,
     * which draws a single line.
     */
    public static void drawCross(float f, float f1, float f2)
    {
        float f8 = f - f2;
        float f4 = f1 - f2;
        float f7 = f + f2;
        float f5 = f1 + f2;
        drawRect(f8, f4, f7, f5);
        float f4b = f - f2;
        float f9 = f1 + f2;
        float f7b = f + f2;
        float f6 = f1 - f2;
        drawRect(f4b, f9, f7b, f6);
    }

    /**
     * Draws three 8-pixel status bars (memory used, fps against 60, CPU frequency against maximum)
     * across the top of the screen, then text lines with frame, memory, battery, CPU, gameplay,
     * lag and network figures.
     */
    public static void drawDebugOverlay()
    {
        // Free and total heap in kilobytes; used memory is shown as total minus free.
        int i = (int)(Runtime.getRuntime().freeMemory() / 1024L);
        int j = (int)(Runtime.getRuntime().totalMemory() / 1024L);
        long l = System.currentTimeMillis();
        long delta = l - lastCpuReadTime;
        // Sysfs reads are throttled to once per second because the overlay is drawn every frame.
        if(delta >= 1000L)
        {
            long l1 = System.currentTimeMillis();
            lastCpuReadTime = l1;
            maxCpuFreq = readMaxCpuFreq();
            curCpuFreq = readCurCpuFreq();
        }

        int barWidth = GLLib.getScreenWidth();
        int red = 0xffff0000;
        int yellow = 0xffffff00;
        int blue = 0xff0000ff;
        int cyan = 0xff00ffff;
        int darkGreen = 0xff004000;
        int green = 0xff00ff00;

        // Memory bar
        GLLib.setColor(red);
        GLLib.fillRect(0.0F, 0, barWidth, 8);
        GLLib.setColor(yellow);
        // e.g. total 40,000 KB with 10,000 KB free on a 480-pixel screen gives (30,000 × 480) /
        // 40,000 = 360 pixels of yellow; a zero total fills the bar.
        float usedWidth = j > 0 ? (float)((j - i) * barWidth / j) : (float)barWidth;
        GLLib.fillRect(0.0F, 0, usedWidth, 8);

        // FPS bar
        GLLib.setColor(blue);
        GLLib.fillRect(0.0F, 8, barWidth, 8);
        GLLib.setColor(cyan);  // cyan
        // Scaled so 60 fps fills the bar; e.g. 30 fps on 480 pixels is 240; values above 60 run
        // past the screen edge.
        GLLib.fillRect(0.0F, 8, fps * barWidth / 60, 8);

        // CPU bar
        GLLib.setColor(darkGreen);
        GLLib.fillRect(0.0F, 16, barWidth, 8);
        GLLib.setColor(green);
        // The long cast keeps curCpuFreq × barWidth from overflowing int; with no valid maximum (0
        // or -1) the bar is drawn full.
        float cpuWidth = maxCpuFreq > 0 ? (float)((long)curCpuFreq * barWidth / maxCpuFreq) : (float)barWidth;
        GLLib.fillRect(0.0F, 16, cpuWidth, 8);
        TextRenderer smallFont = FontManager.getSmallFont();
        // Starts from the configured column count and subtracts active downloads; if counting
        // fails the full count is shown.
        int maxConnections = GameSettings.gridColumns;
        try
        {
            int activeConnections = Downloader.getActiveConnectionCount();
            maxConnections -= activeConnections;
        }
        catch(Exception e)
        {
            // ignore
        }

        String connName = "NONE";
        // Opponent's connection type, derived from the TCP manager's player count through
        // getConnectionName; "NONE" when no TCP manager exists.
        TcpipManager tcpManager = OnlineManager.getInstance().getTcpManager();
        if(tcpManager != null)
        {
            int playerCount = tcpManager.getPlayerCount();
            connName = getConnectionName(playerCount);
        }

        if(smallFont != null)
        {
            byte flags = 6;
            // Line spacing is 10% larger than the font's raw height; text begins one line below y
            // 18, just under the three bars.
            int lineHeight = (int)(smallFont.getLineHeightRaw() * 1.1F);
            int y = 18;

            String fpsMemText = (new StringBuilder()).append(fpsText).append("fps (Avg:").append(avgText).append("  Min:").append(minText).append("  Max:").append(maxText).append(") /").append(frameMsText).append("ms").toString();
            y += lineHeight;
            smallFont.drawTextAligned(fpsMemText, 4, y, flags);

            String memText2 = (new StringBuilder()).append(j - i).append("/").append(j).append("KB").toString();
            y += lineHeight;
            smallFont.drawTextAligned(memText2, 4, y, flags);

            String batteryText = (new StringBuilder()).append(BatteryReceiver.getBatteryLevel()).append("%").toString();
            y += lineHeight;
            smallFont.drawTextAligned(batteryText, 4, y, flags);

            String tempText = (new StringBuilder()).append(BatteryReceiver.getTemperature()).append(" C").toString();
            y += lineHeight;
            smallFont.drawTextAligned(tempText, 4, y, flags);

            // Dividing the kHz sysfs values by 1e6 displays them in GHz.
            String cpuText = (new StringBuilder()).append(curCpuFreq / 1e6f).append("/").append(maxCpuFreq / 1e6f).append("GHz").toString();
            y += lineHeight;
            smallFont.drawTextAligned(cpuText, 4, y, flags);

            String powerText = (new StringBuilder()).append("Shot power: ").append(Arena.getInstance().getProgressPercent()).toString();
            y += lineHeight;
            smallFont.drawTextAligned(powerText, 4, y, flags);

            String connText = (new StringBuilder()).append("Free connections: ").append(maxConnections).toString();
            y += lineHeight;
            smallFont.drawTextAligned(connText, 4, y, flags);

            String pingText = (new StringBuilder()).append("Ping / Max (ms): ").append(GameLifecycle.elapsedTime).append(" / ").append(GameLifecycle.maxElapsedTime).toString();
            y += lineHeight;
            smallFont.drawTextAligned(pingText, 4, y, flags);

            String pauseText = (new StringBuilder()).append("ConnLag / Max (ms): ").append(GameLifecycle.pauseDuration).append(" / ").append(GameLifecycle.maxPauseDuration).toString();
            y += lineHeight;
            smallFont.drawTextAligned(pauseText, 4, y, flags);

            String resumeText = (new StringBuilder()).append("ConnLag / Max (ms): ").append(GameLifecycle.resumeDuration).append(" / ").append(GameLifecycle.maxResumeDuration).toString();
            y += lineHeight;
            smallFont.drawTextAligned(resumeText, 4, y, flags);

            String compareText = (new StringBuilder()).append("My conn vs Opp conn: ").append(getNetworkLabel()).append(" vs ").append(connName).toString();
            y += lineHeight;
            smallFont.drawTextAligned(compareText, 4, y, flags);

            String wifiText = (new StringBuilder()).append("WIFI: ").append(WifiSignal.getSignalLevel()).append(" (").append(WifiSignal.getRssi()).append(" %)    3G:").append(WifiSignal.getNoSignalValue()).toString();
            y += lineHeight;
            smallFont.drawTextAligned(wifiText, 4, y, flags);
        }
        else
        {
            // Fallback when no small font is loaded: the same lines through GLLib.drawString at
            // fixed 20-pixel steps from y 38.
            GLLib.drawString((new StringBuilder()).append(fpsText).append("fps/").append(frameMsText).append("ms").toString(), 4, 38, 6);
            String memKb = (new StringBuilder()).append(j - i).append("/").append(j).append("KB").toString();
            GLLib.drawString(memKb, 4, 58, 6);
            String batPct = (new StringBuilder()).append(BatteryReceiver.getBatteryLevel()).append("%").toString();
            GLLib.drawString(batPct, 4, 78, 6);
            String batTemp = (new StringBuilder()).append(BatteryReceiver.getTemperature()).append("oC").toString();
            GLLib.drawString(batTemp, 4, 98, 6);
            String cpuInfo = (new StringBuilder()).append(curCpuFreq / 1e6f).append("/").append(maxCpuFreq / 1e6f).append("GHz").toString();
            GLLib.drawString(cpuInfo, 4, 118, 6);
            String shotPower = (new StringBuilder()).append("Shot power: ").append(Arena.getInstance().getProgressPercent()).toString();
            GLLib.drawString(shotPower, 4, 138, 6);
            String freeConns = (new StringBuilder()).append("Free connections: ").append(maxConnections).toString();
            GLLib.drawString(freeConns, 4, 158, 6);
            String pingInfo = (new StringBuilder()).append("Ping / Max (ms): ").append(GameLifecycle.elapsedTime).append(" / ").append(GameLifecycle.maxElapsedTime).toString();
            GLLib.drawString(pingInfo, 4, 178, 6);
            String pauseInfo = (new StringBuilder()).append("ConnLag / Max (ms): ").append(GameLifecycle.pauseDuration).append(" / ").append(GameLifecycle.maxPauseDuration).toString();
            GLLib.drawString(pauseInfo, 4, 198, 6);
            String resumeInfo = (new StringBuilder()).append("ConnLag / Max (ms): ").append(GameLifecycle.resumeDuration).append(" / ").append(GameLifecycle.maxResumeDuration).toString();
            GLLib.drawString(resumeInfo, 4, 218, 6);
            String connCompare = (new StringBuilder()).append("My conn vs Opp conn: ").append(getNetworkLabel()).append(" vs ").append(connName).toString();
            GLLib.drawString(connCompare, 4, 238, 6);
            String wifiInfo = (new StringBuilder()).append("WIFI: ").append(WifiSignal.getSignalLevel()).append("%    3G:").append(WifiSignal.getNoSignalValue()).toString();
            GLLib.drawString(wifiInfo, 4, 258, 6);
        }
    }

    /**
     * Strict comparisons mean rectangles that only share an edge do not overlap; e.g. (0,0,10,10)
     * and (10,0,5,5) return false.
     */
    public static boolean rectsOverlap(int x, int y, int w, int h, int x1, int y1, int w1, int h1)
    {
        return x1 + w1 > x && y1 + h1 > y && x1 < x + w && y1 < y + h;
    }

    // Stores the intersection of both rectangles as x, y, w, h in out
    public static boolean clipRect(int out[], int x, int y, int w, int h, int x1, int y1, int w1, int h1)
    {
        boolean flag = false;
        // Zeroing first guarantees out reads as an empty rectangle when the result is false; out
        // needs at least four slots.
        out[3] = 0;
        out[2] = 0;
        out[1] = 0;
        out[0] = 0;
        if(rectsOverlap(x, y, w, h, x1, y1, w1, h1))
        {
            // Takes the larger left edge and the nearer right edge; e.g. (0,0,10,10) with
            // (5,5,10,10) gives x 5 and width 10 - 5 = 5.
            if(x < x1)
            {
                out[0] = x1;
                if(x + w < x1 + w1)
                    out[2] = (x + w) - x1;
                else
                    out[2] = w1;
            } else
            {
                out[0] = x;
                if(x + w > x1 + w1)
                    out[2] = (x1 + w1) - x;
                else
                    out[2] = w;
            }
            // Same choice on the vertical axis; with the example above this gives y 5 and height
            // 5.
            if(y < y1)
            {
                out[1] = y1;
                if(y + h < y1 + h1)
                    out[3] = (y + h) - y1;
                else
                    out[3] = h1;
            } else
            {
                out[1] = y;
                if(y + h > y1 + h1)
                    out[3] = (y1 + h1) - y;
                else
                    out[3] = h;
            }
            flag = true;
        }
        return flag;
    }

    public static void drawRect(float f, float f1, float f2, float f3)
    {
        GLLib.drawLine(f, f1, f2, f3);
    }

    /**
     * Asks the sprite to measure frame i1 at (f, f1) with scale f2 into ai1, then turns entries 2
     * and 3 into end coordinates; e.g. {4, 6, 10, 20} becomes {4, 6, 14, 26}. Nothing is drawn.
     */
    public static void drawSprite(int ai1[], Sprite sprite, int i1, int j1, int k1, float f, float f1, float f2, int l1, boolean flag)
    {
        float f3 = 0.0f;
        float f4 = 0.0f;
        float f5 = f;
        float f6 = f1;
        float f7 = f2;
        boolean flag1 = false;
        sprite.measureFrame(ai1, i1, f3, f4, f5, f6, f7, flag1);
        int i = ai1[0] + ai1[2];
        ai1[2] = i;
        int j = ai1[1] + ai1[3];
        ai1[3] = j;
    }

    /**
     * Measures frame i1 at (j1, k1) into ai1, then adds entries 0 and 1 onto entries 2 and 3 as in
     * drawSprite.
     */
    public static void drawSpriteSimple(int ai1[], Sprite sprite, int i1, int j1, int k1, int l1, boolean flag)
    {
        sprite.measureFrameBounds(ai1, i1, j1, k1);
        int i = ai1[0];
        ai1[2] += i;
        int j = ai1[1];
        ai1[3] += j;
    }

    /**
     * True when any bit of mask j is set in i, not necessarily all of them.
     */
    public static boolean hasBits(int i, int j)
    {
        return (i & j) != 0;
    }

    public static int setBits(int i, int j)
    {
        return i | j;
    }

    public static int clearBits(int i, int j)
    {
        // Clears every bit of j in i; e.g. clearBits(0b1111, 0b0101) is 0b1010.
        return ~j & i;
    }

    public static void fillRect(float f, float f1, float f2, float f3)
    {
        GLLib.fillArea(f, f1, f2, f3);
    }

    // Rotates left by rotateBits, then xors with xorKey
    public static int encryptInt(int i)
    {
        int j = rotateBits;
        int k = i << j;
        // When rotateBits is 0 this shift is 32, which Java masks to 0, so i >>> 32 is i itself
        // and the rotation is a no-op.
        int l = (32 - rotateBits) | 0x0;
        int i1 = i >>> l;
        int j1 = k | i1;
        return j1 ^ xorKey;
    }

    /**
     * Scrambles each 32-bit half on its own; decryptLong undoes it half by half.
     */
    public static long encryptLong(long l)
    {
        return (long)encryptInt((int)l) & 0xffffffffL | (long)encryptInt((int)(l >> 32)) << 32;
    }

    /**
     * Scrambles the float's IEEE-754 bit pattern, so decryptFloat recovers the exact value, NaN
     * payloads included.
     */
    public static int floatBitsEncrypt(float f)
    {
        return encryptInt(Float.floatToIntBits(f));
    }

    public static String formatClock(int i)
    {
        return formatMinutesSeconds(i);
    }

    /**
     * Takes seconds and fills template 207 with two-digit days ('#'), hours ('%') and minutes
     * ('$'); e.g. 90,061 s gives "01", "01" and "01".
     */
    public static String formatDaysHoursMinSec(long l)
    {
        String s = String.valueOf(l % 60L);
        String s1 = String.valueOf(l / 60L % 60L);
        String s2 = String.valueOf(l / 3600L % 24L);
        // Days are not wrapped, so 100 days or more give three or more digits.
        String s3 = String.valueOf(l / 86400L);
        if(s.length() == 1)
            s = (new StringBuilder()).append("0").append(s).toString();
        if(s1.length() == 1)
            s1 = (new StringBuilder()).append("0").append(s1).toString();
        if(s2.length() == 1)
            s2 = (new StringBuilder()).append("0").append(s2).toString();
        if(s3.length() == 1)
            s3 = (new StringBuilder()).append("0").append(s3).toString();
        s = Strings.replaceToken(Strings.replaceToken(Strings.replaceToken(Strings.getString(207), '#', new String[] {
            s3
        }), '%', new String[] {
            s2
        }), '$', new String[] {
            s1
        });
        return s;
    }

    /**
     * Takes seconds and picks the template by the largest non-zero unit: days use 207, hours 206,
     * minutes 318 (seconds and minutes), and otherwise 319 with seconds only.
     */
    public static String formatDurationShort(long l)
    {
        int i = (int)(l % 60L);
        int j = (int)(l / 60L % 60L);
        int k = (int)(l / 3600L % 24L);
        // e.g. 3,725 s gives 5 s, 2 min, 1 h and 0 days, so the hours branch fills 206 with "01"
        // and "02".
        int i1 = (int)(l / 86400L);
        String s = String.valueOf(i);
        String s1 = String.valueOf(j);
        String s2 = String.valueOf(k);
        String s3 = String.valueOf(i1);
        if(s.length() == 1)
            s = "0" + s;
        if(s1.length() == 1)
            s1 = "0" + s1;
        if(s2.length() == 1)
            s2 = "0" + s2;
        String s4 = s3.length() == 1 ? "0" + s3 : s3;
        if(i1 != 0)
            return Strings.replaceToken(Strings.replaceToken(Strings.replaceToken(Strings.getString(207), '#', new String[] {
                s4
            }), '%', new String[] {
                s2
            }), '$', new String[] {
                s1
            });
        if(k != 0)
            return Strings.replaceToken(Strings.replaceToken(Strings.getString(206), '%', new String[] {
                s2
            }), '$', new String[] {
                s1
            });
        if(j != 0)
            return Strings.replaceToken(Strings.replaceToken(Strings.getString(318), '!', new String[] {
                s
            }), '$', new String[] {
                s1
            });
        return Strings.replaceToken(Strings.getString(319), '!', new String[] {
            s
        });
    }

    /**
     * Takes seconds and returns "MM:SS"; hours are dropped, so 3,725 s gives "02:05".
     */
    public static String formatMinutesSeconds(long l)
    {
        String s = String.valueOf(l % 60L);
        String s1 = String.valueOf(l / 60L % 60L);
        String s2 = s.length() == 1 ? "0" + s : s;
        return (s1.length() == 1 ? "0" + s1 : s1) + ":" + s2;
    }

    /**
     * Takes milliseconds and returns "M:SS" with minutes not wrapped at 60; e.g. 3,725,000 ms
     * gives "62:05".
     */
    public static String formatMillisClock(long l)
    {
        // Clearing the shared builder is required because it keeps text from the previous call.
        timeBuilder.setLength(0);
        int i = (int)(l / 1000L);
        int j = i / 60;
        int k = i % 60;
        appendPadding(timeBuilder, '0', paddingNeeded(j, 2));
        timeBuilder.append(j);
        timeBuilder.append(":");
        appendPadding(timeBuilder, '0', paddingNeeded(k, 2));
        timeBuilder.append(k);
        return timeBuilder.toString();
    }

    /**
     * Number of pad characters to reach j characters; a minus sign counts toward the length, so
     * (5, 2) gives 1, (-5, 2) gives 0 and (123, 2) gives 0.
     */
    private static int paddingNeeded(int i, int j)
    {
        int k = String.valueOf(i).length();
        return k >= j ? 0 : j - k;
    }

    /**
     * Fills template 71 with two locale-formatted numbers, i at '#' and j at '%'.
     */
    public static String formatTwoValues(int i, int j)
    {
        return Strings.replaceToken(Strings.replaceToken(Strings.getString(71), '#', new String[] {
            Strings.formatNumber(i)
        }), '%', new String[] {
            Strings.formatNumber(j)
        });
    }

    /**
     * The rectangle is given by corners (k, l) and (i1, j1), not by width and height, and all four
     * edges count as inside.
     */
    public static boolean isPointInRect(int i, int j, int k, int l, int i1, int j1)
    {
        return i >= k && i <= i1 && j >= l && j <= j1;
    }

    public static void logEvent(boolean flag, String s)
    {
    }

    // True when (x, y) lies within radius of (cx, cy), the edge included.
    public static boolean isWithinRadius(float x, float y, float cx, float cy, float radius)
    {
        float dx = x - cx;
        float dy = y - cy;
        return dx * dx + dy * dy <= radius * radius;
    }

    /**
     * Forwards to logTagged, which writes "tag: message" to the debug log.
     */
    public static void log(String s, String s1)
    {
        logTagged(s, s1);
    }

    public static void logTagged(String s, String s1)
    {
        StringBuilder stringbuilder = (new StringBuilder()).append(s).append(": ");
        String s2 = stringbuilder.append(s1).toString();
        GLLib.logDebug(s2);
    }

    /**
     * Only when the language index is 17 are seven specific ids swapped for others, e.g. 1 becomes
     * 26; every other id, and every id on other languages, is returned unchanged.
     */
    public static int remapDeviceId(int i)
    {
        if(isSpecialPlatform())
        {
            if(i == 1)
                i = 26;
            else
            if(i == 17)
                i = 24;
            else
            if(i == 30)
                i = 38;
            else
            if(i == 5)
                i = 6;
            else
            if(i == 7)
                i = 27;
            else
            if(i == 23)
                i = 25;
            else
            if(i == 36)
                i = 37;
        }
        return i;
    }

    /**
     * The -1 markers make updateFps show "--" until five new samples have been pushed; min 60 and
     * max 0 let the first average set both.
     */
    public static void resetFrameStats()
    {
        int i = 0;
        do
        {
            if(i >= 5)
                break;
            frameSamples[i] = -1;
            i++;
        } while(true);
        minFrameMs = 60;
        maxFrameMs = 0;
    }

    /**
     * Call once per frame: frames are counted and, after more than 1000 ms, fps becomes frames ×
     * 1000 / elapsed ms; e.g. 45 frames over 1,500 ms gives 30.
     */
    public static void updateFps()
    {
        int i = 0;
        frameCount++;
        long l = GLLib.getCurrentTime();
        if(l - lastFpsTime > 1000L)
        {
            fps = (frameCount * 1000) / (int)(l - lastFpsTime);
            frameCount = 0;
            lastFpsTime = l;
            // Index 4 is filled only after five pushes since reset, since pushFrameSample inserts
            // at index 0 and shifts older values up.
            if(frameSamples[4] == -1)
            {
                frameMsText = "--";
                avgText = "--";
                minText = "--";
                maxText = "--";
            } else
            {
                // Averages the five pushed fps samples with integer division and widens the
                // running min and max only when the average goes past them.
                avgFrameMs = 0;
                for(; i < 5; i++)
                    avgFrameMs += frameSamples[i];
                avgFrameMs /= 5;
                avgText = String.valueOf(avgFrameMs);
                if(avgFrameMs < minFrameMs)
                {
                    minFrameMs = avgFrameMs;
                    minText = String.valueOf(minFrameMs);
                }
                if(avgFrameMs > maxFrameMs)
                {
                    maxFrameMs = avgFrameMs;
                    maxText = String.valueOf(maxFrameMs);
                }
            }
            fpsText = String.valueOf(fps);
            // Replaces the "--" set above with the current frame time, so this text shows a value
            // even before the samples are full.
            frameMsText = String.valueOf(GLLib.getFrameTime());
            // The new fps value only enters the window after this round's average, so it first
            // counts in the next second.
            pushFrameSample(fps);
        }
    }

    /**
     * Starts a new thread for each call with no pooling; a null runnable is only logged.
     */
    public static void runAsync(Runnable runnable)
    {
        if(runnable == null)
        {
            logTagged("ASYNC-TASKS", "Do task asynchronously was null");
        } else
        {
            Thread thread = new Thread(runnable);
            thread.setName("Alden-Async");
            thread.start();
        }
    }

    /**
     * Defers the runnable by wrapping it in a RunnableTimer on the shared queue; it runs whenever
     * that queue is processed, not during this call.
     */
    public static void runOnMainThread(Runnable runnable)
    {
        if(runnable == null)
        {
            logTagged("ASYNC-TASKS", "Do task MainThread was null");
        } else
        {
            getTaskQueue().addTask(new RunnableTimer(0, 0, runnable));
        }
    }

    /**
     * Null layers are ignored without logging.
     */
    public static void postTask(GuiLayer guilayer)
    {
        if(guilayer != null)
            getTaskQueue().addTask(new ConsumeTask(0, 0, guilayer));
    }

    /**
     * Fills the first step with a new ProfileResetAction and, through the five-argument overload,
     * the middle step with a SessionResetAction, so the queued request runs ProfileResetAction,
     * SessionResetAction, then wizardstep.
     */
    public static void runWithCallback(int i, String s, String s1, SessionStep wizardstep)
    {
        SessionStep wizardstep1 = new ProfileResetAction();
        SessionStep wizardstep2 = wizardstep;
        runWithCallbacks(i, s, s1, wizardstep1, wizardstep2);
    }

    public static void enqueueTask(int i, String s, String s1, SessionStep wizardstep, SessionStep wizardstep1, SessionStep wizardstep2)
    {
        runWithCallbacks(i, s, s1, wizardstep, wizardstep1, wizardstep2);
    }

    /**
     * Inserts a new SessionResetAction as the middle of the three steps passed to the six-argument
     * overload.
     */
    public static void runWithCallbacks(int i, String s, String s1, SessionStep wizardstep, SessionStep wizardstep1)
    {
        SessionResetAction wizardstep2 = new SessionResetAction();
        runWithCallbacks(i, s, s1, wizardstep, wizardstep2, wizardstep1);
    }

    // Replaces every \\uXXXX (or \\\\uXXXX) escape with its character
    public static String unescapeUnicode(String s, boolean flag)
    {
        String s1;
        int i;
        // With flag set the escape is written with two backslashes; i is the prefix length, 3 or
        // 2, skipped before the four digits.
        if(flag)
        {
            s1 = "\\\\u";
        } else
        {
            s1 = "\\u";
        }
        if(flag)
            i = 3;
        else
            i = 2;
        String s4 = "";
        int k = 0;
        // Each pass copies the plain text before the next escape, then replaces the escape with
        // one character; when none remain, the rest of s is appended and returned.
        do
        {
            int j = s.indexOf(s1, k);
            if(j < 0)
                return s4 + s.substring(k, s.length());
            if(j > k)
                s4 = s4 + s.substring(k, j);
            int l = j + i;
            int i1 = l + 1;
            // Precedence makes each step (sum + digit) << 4, so the four digits build d0×4096 +
            // d1×256 + d2×16 + d3; e.g. "0031" gives 49, the character '1'.
            int i2 = hexDigitValue(s.charAt(l)) << 4;
            int j3 = i1 + 1;
            int i3 = i2 + hexDigitValue(s.charAt(i1)) << 4;
            int j4 = j3 + 1;
            int i4 = i3 + hexDigitValue(s.charAt(j3)) << 4;
            // An escape with fewer than four characters after its prefix throws
            // StringIndexOutOfBoundsException from charAt.
            k = j4 + 1;
            s4 = s4 + (char)(hexDigitValue(s.charAt(j4)) + i4);
        } while(true);
    }

    /**
     * Re-reads connectivity at most every 250 ms and otherwise returns the cached label.
     */
    public static String getNetworkLabel()
    {
        long l = GLLib.getCurrentTime();
        long l2 = nextConnCheck;
        if(l > l2)
        {
            cachedConnType = getConnectionName(getConnectivity());
            long connTime = GLLib.getCurrentTime();
            nextConnCheck = connTime + 250L;
        }
        return cachedConnType;
    }

    /**
     * Codes 1 to 4 map to EDGE, 3G, 4G and WIFI; 0 and any other value give "NoConn".
     */
    public static String getConnectionName(int i)
    {
        String s;
        switch(i)
        {
        case 1:
            s = "EDGE";
            break;

        case 2:
            s = "3G";
            break;

        case 3:
            s = "4G";
            break;

        case 4:
            s = "WIFI";
            break;

        default:
            s = "NoConn";
            break;
        }
        return s;
    }

    /**
     * Every call reads the platform property again and logs the result.
     */
    public static int getConnectivity()
    {
        int i = readConnectivityType();
        logTagged("ONLINE-CONN", (new StringBuilder()).append("Getting connectivity: ").append(i).toString());
        return i;
    }

    // Maps the platform's connectivity type to the codes used by getConnectionName
    private static int readConnectivityType()
    {
        // Starts at 1, so a missing, empty, unparsable or unmapped property reports EDGE.
        int i = 1;
        String s = GLLib.getSystemProperty("type.connectivity");
        logTagged("ONLINE-CONN", (new StringBuilder()).append("Getting connectivity internal: ").append(s).toString());
        if(s != null && !s.equals(""))
        {
            try
            {
                // Platform value 0 maps to 0, 1 and 4 to 4 (WIFI), 7 to 2 (3G) and 8 to 3 (4G).
                switch(Integer.parseInt(s))
                {
                case 0:
                    i = 0;
                    break;

                case 1:
                case 4:
                    i = 4;
                    break;

                case 7:
                    i = 2;
                    break;

                case 8:
                    i = 3;
                    break;

                default:
                    break;
                }
            }
            catch(Exception exception)
            {
            }
        }
        return i;
    }

    /**
     * Returns describeConnectivity's text; only an Error is caught here, replaced by "ERROR_" plus
     * the connectivity code, while exceptions propagate.
     */
    public static String getSignalStrength()
    {
        String s;
        try
        {
            s = describeConnectivity();
        }
        catch(Error error)
        {
            s = (new StringBuilder()).append("ERROR_").append(getConnectivity()).toString();
        }
        return s;
    }

    /**
     * A stored country shorter than two characters, or null, falls back to the device locale.
     */
    public static String getCountry()
    {
        String s = OnlineManager.getStoredCountry();
        if(s == null || s.length() < 2)
            s = getLocaleCountry();
        return s;
    }

    /**
     * Uses the SIM country when it has at least two characters, else falls back to getCountry.
     */
    public static String getSimCountry()
    {
        String s = GLLib.getSystemProperty("microedition.locale.simcountry");
        if(s == null || s.length() <= 1)
            s = getCountry();
        return s;
    }

    /**
     * Returns the lowercased part after '_', e.g. "en_US" gives "us", a locale without '_' is
     * lowercased whole, and null gives "other".
     */
    private static String getLocaleCountry()
    {
        String s = GLLib.getSystemProperty("microedition.locale");
        logTagged("COUNTRY", (new StringBuilder()).append("My locale is ").append(s).toString());
        if(s == null)
        {
            s = "other";
        } else
        {
            int i = s.indexOf('_');
            if(i < 0)
                s = s.toLowerCase();
            else
            if(s.length() > i + 1)
                s = s.substring(i + 1).toLowerCase();
        }
        return s;
    }

    /**
     * Any Throwable from the renderer query, including a missing class or native method, yields
     * null.
     */
    public static String getGpuName()
    {
        String name;
        try {
            name = DeviceInfo.getGpuRenderer();
        } catch (Throwable localThrowable) {
            name = null;
        }
        return name;
    }

    /**
     * Reads the MIDlet name (default "Midnight Pool"), then scans comma-separated "key=value"
     * entries in MIDlet-Name-Localize; the first whose key matches the language code wins, e.g.
     * "en=A,fr=B" with language "fr" returns "B".
     */
    public static String getAppName()
    {
        String s = getDescriptor().getAppProperty("MIDlet-Name");
        if(s == null)
            s = "Midnight Pool";
        String s1 = getDescriptor().getAppProperty("MIDlet-Name-Localize");
        if(s1 != null)
        {
            Vector vector = OnlineUtils.split(s1, ",");
            if(vector != null)
            {
                for(int i = 0; i < vector.size(); i++)
                {
                    String s2 = findParamValue(Strings.getLanguageCode(), (String)vector.elementAt(i));
                    if(s2 != null)
                        return s2;
                }
            }
        }
        return s;
    }

    /**
     * Caches only a non-null result, so a missing property is read again on each call.
     */
    public static String getMidletVersion()
    {
        if(cachedVersion == null)
            cachedVersion = getDescriptor().getAppProperty("MIDlet-Version");
        return cachedVersion;
    }

    public static TaskQueue getTaskQueue()
    {
        return mainThreadQueue;
    }

    /**
     * Both accessors return the same game object typed as GLLib or as GameCanvas.
     */
    public static final GLLib getGLLib()
    {
        return GloftMPMP.getGame();
    }

    public static final GameCanvas getCanvas()
    {
        return GloftMPMP.getGame();
    }

    public static final MIDlet getDescriptor()
    {
        return GloftMPMP.getMidlet();
    }

    /**
     * 1 when the language index is 17, else 0; mirrors isSpecialPlatform as an int.
     */
    public static int getPlatformFlag()
    {
        byte byte0 = 0;
        if(isSpecialPlatform())
            byte0 = 1;
        return byte0;
    }

    /**
     * Language index 10 gives 1, index 17 gives 2, and any other gives 0.
     */
    public static int getPlatformType()
    {
        byte byte0;
        switch(Strings.getLanguageIndex())
        {
        case 10: // '\n'
            byte0 = 1;
            break;

        case 17: // '\021'
            byte0 = 2;
            break;

        default:
            byte0 = 0;
            break;
        }
        return byte0;
    }

    /**
     * Maps a string's hash into [0, 999999]; 0xf4240 is 1,000,000, and null gives 0.
     */
    public static int hashBucket(String s)
    {
        if(s == null)
        {
            return 0;
        } else
        {
            // Java's % keeps the sign of the hash, so negatives are moved up; e.g. hash -1,234,567
            // gives -234,567, then 765,433.
            int i = (int)((long)s.hashCode() % 0xf4240L);
            if(i < 0)
                i += 0xf4240;
            return i;
        }
    }

    /**
     * Takes seconds and fills template 206 with two-digit hours ('%') and minutes ('$'); hours are
     * not wrapped, so 90,061 s gives hours "25".
     */
    public static String hoursMinsSeconds(long l)
    {
        String s = String.valueOf(l % 60L);
        long l2 = 60L;
        String s1 = String.valueOf(l / l2 % 60L);
        long l4 = 3600L;
        String s2 = String.valueOf(l / l4);
        String s3 = Strings.getString(206);
        if(s.length() == 1)
        {
            StringBuilder stringbuilder = (new StringBuilder()).append("0");
            s = (new StringBuilder()).append(stringbuilder.append(s).toString()).toString();
        }
        if(s1.length() == 1)
        {
            StringBuilder stringbuilder1 = (new StringBuilder()).append("0");
            s1 = (new StringBuilder()).append(stringbuilder1.append(s1).toString()).toString();
        }
        if(s2.length() == 1)
        {
            StringBuilder stringbuilder2 = (new StringBuilder()).append("0");
            s2 = (new StringBuilder()).append(stringbuilder2.append(s2).toString()).toString();
        }
        s3 = Strings.replaceToken(s3, '%', new String[] {
            s2
        });
        s3 = Strings.replaceToken(s3, '$', new String[] {
            s1
        });
        return s3;
    }

    /**
     * Takes seconds and returns "HH:MM:SS" with hours unbounded; e.g. 3,661 gives "01:01:01" and
     * 360,000 gives "100:00:00".
     */
    public static String formatHoursMinutesSeconds(long l)
    {
        String s = String.valueOf(l % 60L);
        String s1 = String.valueOf(l / 60L % 60L);
        String s2 = String.valueOf(l / 3600L);
        String s3 = s.length() == 1 ? "0" + s : s;
        String s4 = s1.length() == 1 ? "0" + s1 : s1;
        return (s2.length() == 1 ? "0" + s2 : s2) + ":" + s4 + ":" + s3;
    }

    /**
     * The singleton must exist before the GPU check; lowEndGpu is computed only here.
     */
    public static final void create()
    {
        initSingleton();
        lowEndGpu = isLowEndGpu();
    }

    /**
     * Synchronized so concurrent create() calls make one instance; later calls only log.
     */
    private static final synchronized void initSingleton()
    {
        if(instance == null)
            instance = new MiscUtils();
        else
            GLLib.logDebug("MiscUtils singleton already created.");
    }

    /**
     * Checks mobile data first and asks about Wi-Fi only when mobile reports no connection.
     */
    public static boolean isConnected()
    {
        boolean connected;
        if(GLLib.sendNativeCommand("isConnectedMobile"))
            connected = true;
        else
            connected = GLLib.sendNativeCommand("isConnectedWifi");
        return connected;
    }

    /**
     * Reads sysfs and queries the GPU on every call; create() stores the result in lowEndGpu for
     * cheap reuse.
     */
    public static boolean isLowEndGpu()
    {
        boolean flag = false;
        try
        {
            // The sysfs value is in kHz, so the threshold is 1 GHz. A failed read (-1) is below
            // the threshold. A null GPU name throws here and is caught, leaving the result false.
            if(readMaxCpuFreq() < 1000000 && !getGpuName().equals("MALI-400MP"))
                flag = true;
        }
        catch(Throwable throwable)
        {
        }
        return flag;
    }

    /**
     * Compares a system property with an expected value, treating a missing property as equal only
     * to a null expectation.
     */
    public static boolean isSameSetting(String s, String s1)
    {
        String s2 = GLLib.getSystemProperty(s);
        boolean flag;
        if(s2 == null)
            flag = s1 == null;
        else
            flag = s2.equals(s1);
        return flag;
    }

    /**
     * Only language index 17 counts; remapDeviceId and getPlatformFlag depend on this test.
     */
    public static boolean isSpecialPlatform()
    {
        int i = Strings.getLanguageIndex();
        boolean flag;
        if(i == 17)
            flag = true;
        else
            flag = false;
        return flag;
    }

    /**
     * Strict less-than, so a point exactly at distance f4 is outside, unlike isWithinRadius, which
     * includes the edge.
     */
    public static boolean isWithinDistance(float f, float f1, float f2, float f3, float f4)
    {
        float f5 = MathUtils.abs(f - f2);
        float f6 = MathUtils.abs(f1 - f3);
        float f7 = f5 * f5;
        float f8 = f6 * f6;
        float f9 = MathUtils.sqrt(f7 + f8);
        return f9 < f4;
    }

    public static void logError(Throwable throwable)
    {
    }

    public static void logHeader(String s)
    {
        StringBuilder stringbuilder = (new StringBuilder()).append("HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH ");
        String s1 = stringbuilder.append(s).toString();
    }

    /**
     * Each of these helpers writes its message unchanged to the GLLib debug log.
     */
    public static void logInfo(String s)
    {
        GLLib.logDebug(s);
    }

    public static void logMessage(String s)
    {
        GLLib.logDebug(s);
    }

    public static void logSilently(String s)
    {
    }

    public static void logWarning(String s)
    {
        GLLib.logDebug(s);
    }

    /**
     * Linear map of f from [f1, f2] onto [f3, f4]; e.g. mapRange(5, 0, 10, 100, 200) is 150. Equal
     * f1 and f2 divide by zero and give an infinite or NaN result.
     */
    public static float mapRange(float f, float f1, float f2, float f3, float f4)
    {
        float f5 = f - f1;
        float f6 = f4 - f3;
        float f7 = f2 - f1;
        float f8 = (f5 * f6) / f7;
        return f8 + f3;
    }

    /**
     * Remainder with the sign of the dividend, from truncating division; e.g. moduloInt(-7, 3)
     * gives -7 - (-2 × 3) = -1, and j of 0 throws ArithmeticException.
     */
    public static int moduloInt(int i, int j)
    {
        int k = divideInt(i, j);
        int l = k * j;
        return i - l;
    }

    /**
     * Uniform in [0, 1) from the shared generator.
     */
    public static float nextRandomFloat()
    {
        return random.nextFloat();
    }

    public static int randomIntInRange(int i, int j)
    {
        return randomInRange(random, i, j);
    }

    /**
     * Inclusive on both ends whichever bound is larger; e.g. (3, 7) and (7, 3) both give 3 to 7,
     * and equal bounds return that value.
     */
    public static final int randomInRange(Random random1, int i, int j)
    {
        int k;
        if(i < j)
        {
            // The span plus one must fit in an int; otherwise nextInt gets a non-positive bound
            // and throws IllegalArgumentException.
            int l = j - i + 1;
            int i2 = random1.nextInt(l);
            k = i + i2;
        } else
        {
            int i1 = i - j + 1;
            int j1 = random1.nextInt(i1);
            k = j + j1;
        }
        return k;
    }

    private static void pushFrameSample(int i)
    {
label0:
        {
            int ai[] = frameSamples;
            // Walks from index 3 down to 0, copying each slot one place up, so no value is
            // overwritten before it has been moved; the oldest, at index 4, drops out.
            int j = ai.length + -2;
            do
            {
                if(j < 0)
                    break label0;
                int ai1[] = frameSamples;
                int k = j + 1;
                int ai2[] = frameSamples;
                int l = ai2[j];
                ai1[k] = l;
                j--;
            } while(true);
        }
        frameSamples[0] = i;
    }

    /**
     * Reads cpu0's current frequency in kHz from the first line of the sysfs file; a missing file,
     * a null line or a non-integer line all give -1.
     */
    public static int readCurCpuFreq()
    {
        int i = -1;
        try
        {
            RandomAccessFile randomaccessfile = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq", "r");
            String s = randomaccessfile.readLine();
            randomaccessfile.close();
            if(s != null)
            {
                String s1 = s;
                int k = Integer.parseInt(s1);
                i = k;
            }
        }
        catch(Exception exception)
        {
            i = -1;
        }
        return i;
    }

    /**
     * Same read as readCurCpuFreq for cpu0's maximum frequency; -1 on any failure.
     */
    public static int readMaxCpuFreq()
    {
        int i = -1;
        try
        {
            RandomAccessFile randomaccessfile = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "r");
            String s = randomaccessfile.readLine();
            randomaccessfile.close();
            if(s != null)
            {
                String s1 = s;
                int k = Integer.parseInt(s1);
                i = k;
            }
        }
        catch(Exception exception)
        {
            i = -1;
        }
        return i;
    }

    /**
     * Literal, non-regex replacement of only the first match; e.g. ("a-b-c", "-", "+") gives
     * "a+b-c", and no match returns s unchanged.
     */
    public static String replaceFirst(String s, String s1, String s2)
    {
        int j = s.indexOf(s1);
        if(j >= 0)
        {
            int k = j + s1.length();
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append(s.substring(0, j));
            stringbuilder.append(s2);
            if(k < s.length())
                stringbuilder.append(s.substring(k));
            s = stringbuilder.toString();
        }
        return s;
    }

    /**
     * Queues a DelayedRequest carrying the id, both strings and the three steps; nothing runs
     * until the shared queue is processed.
     */
    public static void runWithCallbacks(int i, String s, String s1, SessionStep wizardstep, SessionStep wizardstep1, SessionStep wizardstep2)
    {
        DelayedRequest delayedrequest = new DelayedRequest(0, 0, i, s, s1, wizardstep, wizardstep1, wizardstep2);
        getTaskQueue().addTask(delayedrequest);
    }

    private static String describeConnectivity()
    {
        StringBuilder stringbuilder;
        String s;
        // Mobile codes 1 and 2 report the no-signal value, Wi-Fi (4) reports the RSSI, and every
        // other code, 4G (3) included, gives "NOTCALC_" plus a fresh connectivity read.
        switch(getConnectivity())
        {
        case 1:
        case 2:
            int k = WifiSignal.getNoSignalValue();
            s = Integer.toString(k);
            break;

        case 4:
            int j = WifiSignal.getRssi();
            s = Integer.toString(j);
            break;

        default:
            stringbuilder = (new StringBuilder()).append("NOTCALC_");
            s = stringbuilder.append(getConnectivity()).toString();
            break;
        }
        return s;
    }

    // Value of a lowercase hex digit; any other character counts as 0
    public static int hexDigitValue(char c)
    {
        int i;
        // Uppercase 'A' to 'F' fall to default and give 0, so escapes must use lowercase hex; '0'
        // also lands in default, which is its correct value.
        switch(c)
        {
        default:
            i = 0;
            break;

        case 49: // '1'
            i = 1;
            break;

        case 50: // '2'
            i = 2;
            break;

        case 51: // '3'
            i = 3;
            break;

        case 52: // '4'
            i = 4;
            break;

        case 53: // '5'
            i = 5;
            break;

        case 54: // '6'
            i = 6;
            break;

        case 55: // '7'
            i = 7;
            break;

        case 56: // '8'
            i = 8;
            break;

        case 57: // '9'
            i = 9;
            break;

        case 97: // 'a'
            i = 10;
            break;

        case 98: // 'b'
            i = 11;
            break;

        case 99: // 'c'
            i = 12;
            break;

        case 100: // 'd'
            i = 13;
            break;

        case 101: // 'e'
            i = 14;
            break;

        case 102: // 'f'
            i = 15;
            break;
        }
        return i;
    }

    // Value of a lowercase hex digit; any other character counts as 0
    private static int parseHexDigit(char c)
    {
        int i;
        switch(c)
        {
        default:
            i = 0;
            break;

        case 49: // '1'
            i = 1;
            break;

        case 50: // '2'
            i = 2;
            break;

        case 51: // '3'
            i = 3;
            break;

        case 52: // '4'
            i = 4;
            break;

        case 53: // '5'
            i = 5;
            break;

        case 54: // '6'
            i = 6;
            break;

        case 55: // '7'
            i = 7;
            break;

        case 56: // '8'
            i = 8;
            break;

        case 57: // '9'
            i = 9;
            break;

        case 97: // 'a'
            i = 10;
            break;

        case 98: // 'b'
            i = 11;
            break;

        case 99: // 'c'
            i = 12;
            break;

        case 100: // 'd'
            i = 13;
            break;

        case 101: // 'e'
            i = 14;
            break;

        case 102: // 'f'
            i = 15;
            break;
        }
        return i;
    }

    // Returns the value of a "key=value" pair when its key (lowercased) equals s
    private static String findParamValue(String s, String s1)
    {
        String s3;
        // Entries that split into anything other than exactly two parts give null; only the key is
        // lowercased, so s must already be lowercase to match.
        if(s1 == null)
        {
            s3 = null;
        } else
        {
            Vector vector = OnlineUtils.split(s1, "=");
            if(vector == null || vector.size() != 2)
            {
                s3 = null;
            } else
            {
                String s2 = (String)vector.elementAt(0);
                String s4 = s2.toLowerCase();
                if(s4.equals(s))
                    s3 = (String)vector.elementAt(1);
                else
                    s3 = null;
            }
        }
        return s3;
    }

    /**
     * Same decoding as unescapeUnicode using parseHexDigit, but logs the scan position, match
     * index and output so far on each pass.
     */
    public static String unescapeUnicodeDebug(String s, boolean flag)
    {
        String s1;
        int i;
        if(flag)
            s1 = "\\\\u";
        else
            s1 = "\\u";
        if(flag)
            i = 3;
        else
            i = 2;
        String s4 = "";
        int k = 0;
        do
        {
            int j = s.indexOf(s1, k);
            logMessage((new StringBuilder()).append(k).append(",").append(j).append(",").append(s4).toString());
            if(j < 0)
                return s4 + s.substring(k, s.length());
            if(j > k)
                s4 = s4 + s.substring(k, j);
            int l = j + i;
            int i1 = l + 1;
            int i2 = parseHexDigit(s.charAt(l)) << 4;
            int j3 = i1 + 1;
            int i3 = i2 + parseHexDigit(s.charAt(i1)) << 4;
            int j4 = j3 + 1;
            int i4 = i3 + parseHexDigit(s.charAt(j3)) << 4;
            k = j4 + 1;
            s4 = s4 + (char)(parseHexDigit(s.charAt(j4)) + i4);
        } while(true);
    }
}
