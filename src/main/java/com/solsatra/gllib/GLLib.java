package com.solsatra.gllib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.solsatra.gllib.batch.SpriteBatch;
import com.solsatra.gllib.font.AnimIndex;
import com.solsatra.gllib.font.GlTexture;
import com.solsatra.gllib.iap.FakeIAP;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.GameCanvas;
import javax.microedition.lcdui.Graphics;

/**
 * Engine library: a static facade over the host activity, the frame clock, big-endian byte
 * buffers, the loaded text packs and the IAP stand-in. Drawing and clip hand on to SpriteBatch,
 * pack reading to PackReader. The game canvas (Game) extends it.
 */
public abstract class GLLib extends GameCanvas {

	// ---------------------------------------------------------------- host activity
	/** One object under four names: the host activity. Set through setActivity. */
	public static Activity activity;
	public static Activity hostActivity;
	public static Context mainContext;
	public static Context context;

	public static void setActivity(Activity a) {
		activity = a;
		hostActivity = a;
		mainContext = a;
		context = a;
	}

	// ---------------------------------------------------------------- logging
	public static boolean logEnabled = true;

	public static void log(String msg, String tag, int level) {
		if (logEnabled) {
			Log.println(level < Log.VERBOSE || level > Log.ASSERT ? Log.DEBUG : level, tag, String.valueOf(msg));
		}
	}

	public static void log(String msg) {
		debugLog(msg);
	}

	public static void debugLog(String msg) {
		log(msg, "GLLib", Log.DEBUG);
	}

	public static void debugPrint(String msg) {
		debugLog(msg);
	}

	public static void logDebug(String msg) {
		debugLog(msg);
	}

	public static void debug(String msg) {
		debugLog(msg);
	}

	public static void errorLog(String msg) {
		log(msg, "GLLib", Log.ERROR);
	}

	public static void logError(String msg) {
		errorLog(msg);
	}

	public static void reportError(String msg) {
		errorLog(msg);
	}

	public static void logException(Throwable e) {
		log(Log.getStackTraceString(e), "GLLib", Log.ERROR);
	}

	public static void printException(Throwable e) {
		logException(e);
	}

	public static void trace(boolean condition, String msg) {
		if (!condition) {
			debugLog(msg);
		}
	}

	public static void debugTrace(boolean condition, String msg) {
		trace(condition, msg);
	}

	// ---------------------------------------------------------------- asserts
	public static void assertTrue(boolean condition, String msg) {
		if (!condition) {
			errorLog("Assert failed: " + msg);
		}
	}

	public static void debugAssert(boolean condition, String msg) {
		assertTrue(condition, msg);
	}

	// ---------------------------------------------------------------- clock
	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public static long currentTimeMillis() {
		return getCurrentTime();
	}

	public static long getTime() {
		return getCurrentTime();
	}

	public static long getCurrentTimeMillis() {
		return getCurrentTime();
	}

	public static long currentTime() {
		return getCurrentTime();
	}

	public static long getTimeMillis() {
		return getCurrentTime();
	}

	public static long iapGetCurrentTime() {
		return getCurrentTime();
	}

	public static long getNanoTime() {
		return System.nanoTime();
	}

	private static final long startTime = getCurrentTime();

	/** Milliseconds since the library was loaded. */
	public static long getElapsedTime() {
		return getCurrentTime() - startTime;
	}

	// ---------------------------------------------------------------- frame delta
	/** One value under several names: the last frame's length in ms, set by updateFrameTime. */
	public static int frameDuration;
	public static int frameTime;
	public static int frameDelta;
	public static int frameDt;
	public static int frameDeltaTime;
	public static int frameTimeMs;
	public static int frameDeltaMs;
	private static long lastFrameStart = 0;

	/** Called once per frame by the game loop. */
	public static void updateFrameTime() {
		long now = getCurrentTime();
		int dt = lastFrameStart == 0 ? 0 : (int) (now - lastFrameStart);
		lastFrameStart = now;
		frameDuration = frameTime = frameDelta = frameDt = frameDeltaTime = frameTimeMs = frameDeltaMs = dt;
	}

	public static int getFrameTime() {
		return frameDuration;
	}

	public static int getFrameDeltaMs() {
		return frameDuration;
	}

	public static int getFrameDelta() {
		return frameDuration;
	}

	public static int getFrameDeltaTime() {
		return frameDuration;
	}

	// ---------------------------------------------------------------- big-endian byte buffers
	public static int getInt(byte[] b, int off) {
		return (b[off] & 0xFF) << 24 | (b[off + 1] & 0xFF) << 16 | (b[off + 2] & 0xFF) << 8 | (b[off + 3] & 0xFF);
	}

	public static int readInt(byte[] b, int off) {
		return getInt(b, off);
	}

	public static int readIntAt(byte[] b, int off) {
		return getInt(b, off);
	}

	public static short getShort(byte[] b, int off) {
		return (short) ((b[off] & 0xFF) << 8 | (b[off + 1] & 0xFF));
	}

	public static short readShort(byte[] b, int off) {
		return getShort(b, off);
	}

	public static short readShortAt(byte[] b, int off) {
		return getShort(b, off);
	}

	public static byte getByte(byte[] b, int off) {
		return b[off];
	}

	public static byte readByte(byte[] b, int off) {
		return b[off];
	}

	public static byte readByteAt(byte[] b, int off) {
		return b[off];
	}

	public static long getLong(byte[] b, int off) {
		return (long) getInt(b, off) << 32 | (getInt(b, off + 4) & 0xFFFFFFFFL);
	}

	public static long readLong(byte[] b, int off) {
		return getLong(b, off);
	}

	public static long readLongAt(byte[] b, int off) {
		return getLong(b, off);
	}

	public static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >> 24);
		b[off + 1] = (byte) (v >> 16);
		b[off + 2] = (byte) (v >> 8);
		b[off + 3] = (byte) v;
	}

	public static void writeInt(byte[] b, int off, int v) {
		putInt(b, off, v);
	}

	public static void writeIntAt(byte[] b, int off, int v) {
		putInt(b, off, v);
	}

	/** Same as putInt, with the value first. */
	public static void intToBytes(int v, byte[] b, int off) {
		putInt(b, off, v);
	}

	public static void putShort(byte[] b, int off, int v) {
		b[off] = (byte) (v >> 8);
		b[off + 1] = (byte) v;
	}

	public static void writeShort(byte[] b, int off, int v) {
		putShort(b, off, v);
	}

	public static void writeShortAt(byte[] b, int off, short v) {
		putShort(b, off, v);
	}

	public static void putByte(byte[] b, int off, byte v) {
		b[off] = v;
	}

	public static void writeByte(byte[] b, int off, byte v) {
		b[off] = v;
	}

	public static void writeByteAt(byte[] b, int off, byte v) {
		b[off] = v;
	}

	public static void putLong(byte[] b, int off, long v) {
		putInt(b, off, (int) (v >> 32));
		putInt(b, off + 4, (int) v);
	}

	public static void writeLong(byte[] b, int off, long v) {
		putLong(b, off, v);
	}

	public static void writeLongAt(byte[] b, int off, long v) {
		putLong(b, off, v);
	}

	public static void writeBytes(byte[] b, int off, byte[] src) {
		System.arraycopy(src, 0, b, off, src.length);
	}

	public static void readBytes(byte[] b, int off, byte[] dst) {
		System.arraycopy(b, off, dst, 0, dst.length);
	}

	// ---------------------------------------------------------------- arrays
	public static void arraycopy(Object src, int srcOff, Object dst, int dstOff, int len) {
		System.arraycopy(src, srcOff, dst, dstOff, len);
	}

	public static void arrayCopy(Object src, int srcOff, Object dst, int dstOff, int len) {
		System.arraycopy(src, srcOff, dst, dstOff, len);
	}

	public static void copyArray(Object src, int srcOff, Object dst, int dstOff, int len) {
		System.arraycopy(src, srcOff, dst, dstOff, len);
	}

	public static void copyBytes(Object src, int srcOff, Object dst, int dstOff, int len) {
		System.arraycopy(src, srcOff, dst, dstOff, len);
	}

	public static void copyByteArray(byte[] src, int srcOff, byte[] dst, int dstOff, int len) {
		System.arraycopy(src, srcOff, dst, dstOff, len);
	}

	public static void fill(int[] a, int v) {
		Arrays.fill(a, v);
	}

	public static void fillArray(int[] a, int v) {
		Arrays.fill(a, v);
	}

	// ---------------------------------------------------------------- screen and viewport
	/** Game coordinates are 720 high and at least 1280 wide; the viewport maps them to the device. */
	private static int screenWidth = 1280;
	private static int screenHeight = 720;
	private static int viewportX = 0;
	private static int viewportY = 0;
	private static float scaleX = 1.0F;
	private static float scaleY = 1.0F;
	/** Default sprite scale, in percent. */
	public static float defaultSpriteScale = 100.0F;
	public static float coordinateScale = 1.0F;

	/** Fits the game screen to a device surface of the given size, centred. */
	public static void setSurfaceSize(int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		screenHeight = 720;
		screenWidth = Math.max(1280, width * 720 / height);
		scaleX = scaleY = Math.min((float) width / screenWidth, (float) height / screenHeight);
		viewportX = (int) ((width - screenWidth * scaleX) / 2);
		viewportY = (int) ((height - screenHeight * scaleY) / 2);
		// touches are mapped back to game coordinates with the same offset and scale
		GameCanvas.setScale(scaleX, scaleY);
		GameCanvas.setClipRect(viewportX, viewportY, (int) (screenWidth * scaleX), (int) (screenHeight * scaleY));
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static int getViewportX() {
		return viewportX;
	}

	public static int getViewportY() {
		return viewportY;
	}

	public static int getViewportWidth() {
		return screenWidth;
	}

	public static int getViewportHeight() {
		return screenHeight;
	}

	public static float getScaleX() {
		return scaleX;
	}

	public static float getScaleY() {
		return scaleY;
	}

	// ---------------------------------------------------------------- clip
	public static void setClip(int x, int y, int w, int h) {
		SpriteBatch.setClip(x, y, w, h);
	}

	public static int getClipX() {
		return SpriteBatch.getClipX();
	}

	public static int getClipY() {
		return SpriteBatch.getClipY();
	}

	public static int getClipWidth() {
		return SpriteBatch.getClipW();
	}

	public static int getClipHeight() {
		return SpriteBatch.getClipH();
	}

	// ---------------------------------------------------------------- colour and drawing
	public static void setColor(int argb) {
		SpriteBatch.setColorArgb(argb);
	}

	public static void setColor(int r, int g, int b) {
		SpriteBatch.setColorRGBA(r, g, b, 255);
	}

	public static int makeArgb(int a, int r, int g, int b) {
		return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
	}

	public static void fillRect(float x, float y, float w, float h) {
		SpriteBatch.fillRectQuad(x, y, w, h);
	}

	/** Gradient from color1 to color2; mode as SpriteBatch.drawRectPrimitive. */
	public static void fillRect(float x, float y, float w, float h, int color1, int color2, int mode) {
		SpriteBatch.drawRectPrimitive(x, y, w, h, color1, color2, mode);
	}

	public static void fillArea(float x, float y, float w, float h) {
		fillRect(x, y, w, h);
	}

	/** Arc outline in the box, angles in degrees. */
	public static void drawArc(float x, float y, float w, float h, int startAngle, int arcAngle) {
		SpriteBatch.fillArc(x, y, w, h, startAngle, arcAngle);
	}

	public static void drawLine(float x1, float y1, float x2, float y2) {
		SpriteBatch.drawLine(x1, y1, x2, y2);
	}

	public static void fillGradientRect(int x, int y, int w, int h, int argb1, int argb2, int dir) {
		SpriteBatch.drawRectPrimitive(x, y, w, h, argb1, argb2, dir);
	}

	public static void fillGradientRectBlended(int x, int y, int w, int h, int argb1, int argb2, int dir) {
		SpriteBatch.drawRectPrimitiveEx(x, y, w, h, argb1, argb2, dir, true);
	}

	public static void drawImage(GlTexture img, int x, int y, int anchor) {
		SpriteBatch.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), x, y, anchor);
	}

	public static void drawImage(GlTexture img, int x, int y, int unused, int anchor) {
		drawImage(img, x, y, anchor);
	}

	/** scaleX and scaleY are in hundredths. */
	public static void drawScaledImage(GlTexture img, int x, int y, int anchor, int scaleX, int scaleY) {
		int pushed = SpriteBatch.pushTransform(x, y, scaleX / 100.0F, scaleY / 100.0F, 0);
		drawImage(img, 0, 0, anchor);
		SpriteBatch.popTransforms(pushed);
	}

	/** Target of rendering: null draws to the screen. */
	public static AnimIndex renderTarget;
	public static GlTexture offscreenTexture;

	public static void setRenderTarget(AnimIndex target) {
		SpriteBatch.flush();
		renderTarget = target;
		SpriteBatch.renderToTexture();
	}

	private static Font font;

	public static void setFont(Font f) {
		font = f;
	}

	/** System-font text: drawn on a bitmap, then drawn as a texture. */
	public static void drawString(String s, int x, int y, int anchor) {
		if (s == null || s.length() == 0) {
			return;
		}
		Graphics g = new Graphics();
		Font f = font != null ? font : Font.getDefaultFont();
		g.setFont(f);
		int w = Math.max(1, f.stringWidth(s));
		int h = Math.max(1, f.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		g.setCanvas(new Canvas(bitmap));
		g.setColor(SpriteBatch.packColor());
		g.drawString(s, 0, 0, 20);
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		bitmap.recycle();
		SpriteBatch.drawRGB(pixels, 0, w, (anchor & 8) != 0 ? x - w : (anchor & 1) != 0 ? x - w / 2 : x,
				(anchor & 0x20) != 0 ? y - h : (anchor & 2) != 0 ? y - h / 2 : y, w, h);
	}

	// ---------------------------------------------------------------- properties
	/**
	 * One lookup for the platform properties, read from the device, and the app (MIDlet)
	 * properties, which MIDlet.a reads.
	 */
	public static String getAppProperty(String key) {
		if (key == null) {
			return null;
		}
		if (key.equals("microedition.locale")) {
			return Locale.getDefault().toString();
		}
		if (key.equals("microedition.locale.country") || key.equals("microedition.locale.usercountry")
				|| key.equals("microedition.locale.simcountry")) {
			return Locale.getDefault().getCountry();
		}
		if (key.equals("microedition.device")) {
			return android.os.Build.MODEL;
		}
		if (key.equals("microedition.device.firmware")) {
			return android.os.Build.VERSION.RELEASE;
		}
		if (key.equals("microedition.device.version")) {
			return String.valueOf(android.os.Build.VERSION.SDK_INT);
		}
		if (key.equals("connectivity")) {
			return isConnected(-1) ? "on" : "off";
		}
		if (key.equals("type.connectivity")) {
			return isConnected(ConnectivityManager.TYPE_WIFI) ? "1" : isConnected(ConnectivityManager.TYPE_MOBILE) ? "7" : "0";
		}
		return javax.microedition.midlet.MIDlet.a(activity, key);
	}

	public static String getProperty(String key) {
		return getAppProperty(key);
	}

	public static String getSystemProperty(String key) {
		return getAppProperty(key);
	}

	public static String getPlatformProperty(String key) {
		return getAppProperty(key);
	}

	/** type -1 means any network. */
	private static boolean isConnected(int type) {
		if (activity == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && (type == -1 || info.getType() == type);
	}

	public static boolean getBooleanProperty(String key) {
		return platformRequest(key);
	}

	public static boolean sendNativeCommand(String command) {
		return platformRequest(command);
	}

	public static class PlatformBridge {
		public boolean call(String command) {
			return platformRequest(command);
		}
	}

	public static PlatformBridge platformBridge = new PlatformBridge();

	private static boolean startActivity(Intent intent) {
		if (activity == null) {
			return false;
		}
		try {
			activity.startActivity(intent);
			return true;
		} catch (Exception e) {
			logException(e);
			return false;
		}
	}

	// ---------------------------------------------------------------- platform
	/**
	 * One entry for the requests to the host platform: "MIDlet://minimize" sends the game to the
	 * back, "isConnectedWifi"/"isConnectedMobile" query the network, "openWifiSetting" and
	 * "openSetting" open the settings, a support page (URL-SUPPORT) opens in the in-game browser, and another URL is opened.
	 */
	public static boolean platformRequest(String request) {
		if ("MIDlet://minimize".equals(request)) {
			return activity != null && activity.moveTaskToBack(true);
		}
		if ("isConnectedWifi".equals(request)) {
			return isConnected(ConnectivityManager.TYPE_WIFI);
		}
		if ("isConnectedMobile".equals(request)) {
			return isConnected(ConnectivityManager.TYPE_MOBILE);
		}
		if ("openWifiSetting".equals(request)) {
			return startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		}
		if ("openSetting".equals(request)) {
			return startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
		String support = getAppProperty("URL-SUPPORT");
		if (request != null && support != null && activity != null && request.startsWith(support)) {
			return startActivity(new Intent(activity, com.solsatra.android.GAND.GloftMPMP.InGameBrowserActivity.class).putExtra("url", request));
		}
		if (request != null && request.indexOf("://") > 0) {
			return startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(request)));
		}
		debugLog("platformRequest: " + request);
		return false;
	}

	public static boolean openUrl(String url) {
		return platformRequest(url);
	}

	/** Takes the name of an ActivityInfo.SCREEN_ORIENTATION_ constant. */
	public static void setOrientation(String name) {
		try {
			int value = ActivityInfo.class.getField(name).getInt(null);
			if (activity != null) {
				activity.setRequestedOrientation(value);
			}
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void vibrate(int ms) {
		try {
			Vibrator v = activity == null ? null : (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			if (v != null) {
				v.vibrate(ms);
			}
		} catch (Exception e) {
			logException(e);
		}
	}

	/** Set while the game is paused or interrupted. */
	public static boolean interrupted = false;

	public static boolean isInterrupted() {
		return interrupted;
	}

	public void onPause() {
		interrupted = true;
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		interrupted = false;
	}

	public static void quitApp() {
		if (activity != null) {
			activity.finish();
		}
		System.exit(0);
	}

	public static void shutdown() {
		quitApp();
	}

	public static void collectGarbage() {
		System.gc();
	}

	public static void freeMemory() {
		collectGarbage();
	}

	// ---------------------------------------------------------------- touch (looked up by GameCanvas)
	private static int currentPointer = 0;

	public int Pointer_GetNumPointers() {
		return GameCanvas.maxPointers;
	}

	public void Pointer_SetCurrentPointer(int pointer) {
		currentPointer = pointer;
	}

	/** Drops the input state on a state switch. */
	public static void clearKeys() {
		currentPointer = 0;
	}

	public static void onStateSwitch() {
		clearKeys();
	}

	// ---------------------------------------------------------------- resources
	/** Opens the game's data files: the assets, then the class path. */
	public static class ResourceLoader {
		public InputStream getResourceAsStream(String name) {
			String path = name.startsWith("/") ? name.substring(1) : name;
			try {
				if (activity != null) {
					return activity.getAssets().open(path);
				}
			} catch (IOException e) {
				// not in the assets
			}
			return GLLib.class.getResourceAsStream("/" + path);
		}

		public InputStream openResource(String name) {
			return getResourceAsStream(name);
		}
	}

	public static ResourceLoader resourceLoader = new ResourceLoader();

	public static String readTextResource(String path) {
		InputStream in = resourceLoader.getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		try {
			return new String(readAllBytes(in), "UTF-8");
		} catch (IOException e) {
			logException(e);
			return null;
		}
	}

	/** Reads the whole stream, or null on an error. */
	public static byte[] readAllBytes(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			logException(e);
			return null;
		}
	}

	/** Fills b[off..off+len) from the stream; false on an error or a short stream. */
	public static boolean readFully(InputStream in, byte[] b, int off, int len) {
		try {
			new DataInputStream(in).readFully(b, off, len);
			return true;
		} catch (IOException e) {
			logException(e);
			return false;
		}
	}

	private static int lastReadSize;
	private static int readOffset;
	private static int readCounter;

	/**
	 * Reads one array as the data build writes it, little-endian like the packs: a tag byte (0
	 * byte[], 1 short[], 2 int[], 3 boolean[]; tag | 0x10 an array of such arrays), an int count,
	 * then the elements, or for tag | 0x10 count nested arrays each with its own tag. Null on an
	 * error.
	 */
	public static Object readArray(InputStream in) {
		try {
			lastReadSize = 0;
			Object result = readArrayData(new DataInputStream(in));
			readCounter += lastReadSize;
			return result;
		} catch (IOException e) {
			logException(e);
			return null;
		}
	}

	private static int readLittleInt(DataInputStream din) throws IOException {
		return Integer.reverseBytes(din.readInt());
	}

	private static Object readArrayData(DataInputStream din) throws IOException {
		int tag = din.readUnsignedByte();
		int count = readLittleInt(din);
		lastReadSize += 5;
		if ((tag & 0x10) != 0) {
			Object[] a;
			switch (tag & 0x0F) {
			case 0: a = new byte[count][]; break;
			case 1: a = new short[count][]; break;
			case 2: a = new int[count][]; break;
			default: a = new boolean[count][]; break;
			}
			for (int i = 0; i < count; i++) {
				a[i] = readArrayData(din);
			}
			return a;
		}
		switch (tag) {
		case 0: {
			byte[] a = new byte[count];
			din.readFully(a);
			lastReadSize += count;
			return a;
		}
		case 1: {
			short[] a = new short[count];
			for (int i = 0; i < count; i++) {
				a[i] = Short.reverseBytes(din.readShort());
			}
			lastReadSize += count * 2;
			return a;
		}
		case 2: {
			int[] a = new int[count];
			for (int i = 0; i < count; i++) {
				a[i] = readLittleInt(din);
			}
			lastReadSize += count * 4;
			return a;
		}
		default: {
			boolean[] a = new boolean[count];
			for (int i = 0; i < count; i++) {
				a[i] = din.readByte() != 0;
			}
			lastReadSize += count;
			return a;
		}
		}
	}

	/** Bytes taken by the last readArray. */
	public static int getLastReadSize() {
		return lastReadSize;
	}

	public static void setReadOffset(int offset) {
		readOffset = offset;
	}

	public static void setReadCounter(int counter) {
		readCounter = counter;
	}

	public static void onResourceRead(int idx) {
		debugLog("resource read: " + idx + " at " + readOffset);
	}

	public static void traceResourceRead(int idx) {
		onResourceRead(idx);
	}

	public static void onPackClosed() {
		debugLog("pack closed after " + readCounter + " bytes");
	}

	public static boolean fileExists(String path) {
		return path != null && new java.io.File(path).exists();
	}

	// ---------------------------------------------------------------- text packs
	/**
	 * Loaded text, one array per text pack: id = pack << 11 | index. A language file is a pack
	 * whose entry k is text pack k.
	 */
	private static String[][] textPacks = new String[16][];
	private static int lastTextCount = 0;
	private static int language = 0;

	/** Loads text pack packIndex from the given language pack file. */
	public static void loadTextPack(String file, int packIndex) {
		PackReader.setBasePath(file);
		byte[] data = PackReader.readResourceBytes(packIndex);
		PackReader.resetPack();
		String[] strings = new String[0];
		if (data != null) {
			// u16 count, then each string as u16 byte length and UTF-8 bytes, little-endian
			strings = new String[(data[0] & 0xFF) | (data[1] & 0xFF) << 8];
			int pos = 2;
			for (int i = 0; i < strings.length; i++) {
				int len = (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8;
				strings[i] = new String(data, pos + 2, len, java.nio.charset.StandardCharsets.UTF_8);
				pos += 2 + len;
			}
		}
		if (packIndex >= textPacks.length) {
			textPacks = Arrays.copyOf(textPacks, packIndex + 1);
		}
		textPacks[packIndex] = strings;
		lastTextCount = strings.length;
	}

	/** Number of strings in the text pack loaded last. */
	public static int getLastTextCount() {
		return lastTextCount;
	}

	/** Text by id, or "" when not loaded. */
	public static String getText(int id) {
		int pack = id >> 11;
		int index = id & 0x7FF;
		if (pack < textPacks.length && textPacks[pack] != null && index < textPacks[pack].length) {
			return textPacks[pack][index];
		}
		return "";
	}

	/** Unloads all text. */
	public static void unloadTextPacks() {
		Arrays.fill(textPacks, null);
		lastTextCount = 0;
	}

	/** Selects the language; the game's Strings loads its text packs. */
	public static void setLanguage(int lang, boolean reload) {
		language = lang;
		if (reload) {
			unloadTextPacks();
		}
	}

	/** Text as shown: line breaks written as "\n" become real ones. */
	public static String unescapeLineBreaks(String s) {
		return s == null ? null : replace(s, "\\n", "\n");
	}

	public static String replace(String s, String from, String to) {
		return s == null ? null : s.replace(from, to);
	}

	/** Reverses the characters for right-to-left display; mirrored brackets swap when mirror is set. */
	public static void transformChars(char[] chars, int length, boolean reverse, boolean mirror) {
		if (reverse) {
			for (int i = 0, j = length - 1; i < j; i++, j--) {
				char t = chars[i];
				chars[i] = chars[j];
				chars[j] = t;
			}
		}
		if (mirror) {
			for (int i = 0; i < length; i++) {
				switch (chars[i]) {
				case '(': chars[i] = ')'; break;
				case ')': chars[i] = '('; break;
				case '[': chars[i] = ']'; break;
				case ']': chars[i] = '['; break;
				default: break;
				}
			}
		}
	}

	/** Linear step from "from" to "to" over duration ms, at time t. */
	public static int interpolate(int from, int to, int duration, int t) {
		if (duration <= 0 || t >= duration) {
			return to;
		}
		return from + (to - from) * t / duration;
	}

	// ---------------------------------------------------------------- crypto and encoding
	/** XOR with the repeating key; copy returns a new array, else the data is changed in place. */
	public static byte[] encrypt(byte[] data, byte[] key, boolean copy) {
		byte[] out = copy ? data.clone() : data;
		if (key != null && key.length > 0) {
			for (int i = 0; i < out.length; i++) {
				out[i] ^= key[i % key.length];
			}
		}
		return out;
	}

	public static byte[] decrypt(byte[] data, byte[] key, boolean copy) {
		return encrypt(data, key, copy);
	}

	public static byte[] encrypt(byte[] data, String key, boolean copy) {
		return encrypt(data, key == null ? null : key.getBytes(), copy);
	}

	public static byte[] decrypt(byte[] data, String key, boolean copy) {
		return encrypt(data, key, copy);
	}

	public static String encodeBase64(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String toBase64(byte[] data) {
		return encodeBase64(data);
	}

	public static String encodeBytes(byte[] data) {
		return encodeBase64(data);
	}

	public static byte[] decodeBase64(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}

	/** Base64 text to bytes; IOException when the text isn't Base64. */
	public static byte[] decodeString(String s) throws IOException {
		try {
			return decodeBase64(s);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}

	/** MD5 of the data as lowercase hex. */
	public static String md5Hex(byte[] data) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(data));
		} catch (Exception e) {
			logException(e);
			return "";
		}
	}

	private static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xFF));
		}
		return sb.toString();
	}

	private static MessageDigest checksum;

	public static void resetChecksum() {
		try {
			checksum = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void updateChecksum(String s, String charset) {
		if (checksum == null) {
			resetChecksum();
		}
		try {
			checksum.update(s.getBytes(charset));
		} catch (java.io.UnsupportedEncodingException e) {
			logException(e);
		}
	}

	public static String getChecksum() {
		if (checksum == null) {
			resetChecksum();
		}
		return toHex(checksum.digest());
	}

	// ---------------------------------------------------------------- URL / HTTP
	public static String getUrlProtocol(String url) {
		try {
			return new URL(url).getProtocol();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getUrlHost(String url) {
		try {
			return new URL(url).getHost();
		} catch (Exception e) {
			return null;
		}
	}

	/** The port the URL names, or null. */
	public static String getUrlPort(String url) {
		try {
			int port = new URL(url).getPort();
			return port == -1 ? null : String.valueOf(port);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getUrlPath(String url) {
		try {
			URL u = new URL(url);
			return u.getFile().length() == 0 ? "/" : u.getFile();
		} catch (Exception e) {
			return null;
		}
	}

	/** Lets HTTP requests run on this thread. */
	public static void prepareHttpRequest() {
		android.os.StrictMode.setThreadPolicy(android.os.StrictMode.ThreadPolicy.LAX);
	}

	public static String getDeviceId() {
		return activity == null ? null : Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** Customer-care URL from the URL-SUPPORT property. */
	public static String generateCcUrl(boolean online, boolean firstTime, int mode, int type) {
		String base = getAppProperty("URL-SUPPORT");
		if (base == null) {
			return null;
		}
		return base + (base.indexOf('?') < 0 ? "?" : "&") + "online=" + (online ? 1 : 0) + "&first=" + (firstTime ? 1 : 0)
				+ "&mode=" + mode + "&type=" + type + "&lang=" + getAppProperty("microedition.locale");
	}

	// ---------------------------------------------------------------- CRM / feed
	public interface CrmListener {
		void onCrmAction(boolean popup, JSONObject data);
	}

	public static CrmListener crmListener;
	public static boolean reloadFeed = false;

	// ---------------------------------------------------------------- IAP (hands on to FakeIAP)
	private static String iapLanguage = "EN";

	public static void iapReset() {
		FakeIAP.reset();
	}

	public static void iapSetLanguage(String lang) {
		iapLanguage = lang;
		FakeIAP.setLocaleTerms(lang);
	}

	public void iapRequestFeed() {
		FakeIAP.requestFeed();
	}

	public int iapGetState() {
		return FakeIAP.pollState();
	}

	public static int iapGetItemCount(String type) {
		if (FakeIAP.pricePoints == null) {
			FakeIAP.initPricePoints();
		}
		return FakeIAP.countItemsOfType(type);
	}

	private static int pricePointId(int index, String type) {
		if (FakeIAP.pricePoints == null) {
			FakeIAP.initPricePoints();
		}
		return FakeIAP.getPricePointId(index, type);
	}

	public static int iapGetItemRank(int index, String type) {
		return pricePointId(index, type);
	}

	public static String iapGetItemName(int index, String type) {
		return FakeIAP.getAmount(pricePointId(index, type), type) + " " + type;
	}

	public static float iapGetItemPrice(int index, String type) {
		return FakeIAP.getPriceValue(pricePointId(index, type), type);
	}

	public static float iapGetItemDiscount(int index, String type) {
		return 0;
	}

	public String iapGetItemPriceText(int index, String type) {
		return FakeIAP.getDisplayPrice(pricePointId(index, type), type);
	}

	public String getSpriteString(int index, String type) {
		return iapGetItemPriceText(index, type);
	}

	public static String iapGetItemOldPriceText(int index, String type) {
		return FakeIAP.getDiscountedPrice(pricePointId(index, type), type);
	}

	public static int iapGetItemQuantity(int index, String type) {
		return (int) FakeIAP.getAmount(pricePointId(index, type), type);
	}

	public static long iapGetItemBonus(int index, String type) {
		return FakeIAP.getNetAmount(pricePointId(index, type), type);
	}

	public static float iapGetItemHalfPrice(int index, String type) {
		return FakeIAP.getHalfPriceValue(pricePointId(index, type), type);
	}

	public static long iapGetItemExpiry(int index, String type) {
		return 0L;
	}

	public String iapGetItemBillingType(int index, String type) {
		return FakeIAP.getSmsCode(pricePointId(index, type), type);
	}

	public String iapGetItemLegalTerms(int index, String type) {
		return FakeIAP.getDescription(pricePointId(index, type), type);
	}

	/** Field of a store item: 0 the legal terms, else the billing code. */
	public static String iapGetItemField(int index, String type, int field) {
		return field == 0 ? FakeIAP.getDescription(pricePointId(index, type), type) : FakeIAP.getSmsCode(pricePointId(index, type), type);
	}

	/** 1 when the item is the pending request. */
	public static int iapGetItemPendingFlag(int index, String type) {
		return FakeIAP.getCurrentPricePoint() == pricePointId(index, type) && type.equals(FakeIAP.getItemType()) ? 1 : 0;
	}

	public static int iapGetResult() {
		return FakeIAP.result;
	}

	public int iapGetError() {
		return FakeIAP.getError();
	}

	public boolean iapIsEnabled() {
		return true;
	}

	public void iapRestoreState() {
		FakeIAP.restoreState();
	}

	public static void iapInitPricePoints() {
		FakeIAP.initPricePoints();
	}

	public void iapClearStoredState() {
		FakeIAP.clearStoredState();
	}

	public void iapResetState() {
		FakeIAP.reset();
	}

	public void iapRequestPurchase(int index, String type) {
		FakeIAP.sendRequest(pricePointId(index, type), type);
	}

	public boolean kd(int code) {
		return FakeIAP.verifyCode(code);
	}

	private static String userId;

	public static void iapSetUserId(String id) {
		userId = id;
	}

	public static String iapGetDatacenter() {
		return "local";
	}

	public static String iapGetPurchasedItemType() {
		return FakeIAP.getItemType();
	}

	public static int iapGetLastPricePoint() {
		return FakeIAP.pricePoint;
	}

	public static int iapGetPurchasedItemIndex() {
		return FakeIAP.getCurrentPricePoint();
	}

	public static String iapGetLastPackId() {
		return String.valueOf(FakeIAP.pricePoint);
	}

	public static String iapGetLastContentId() {
		return FakeIAP.getItemType() + FakeIAP.pricePoint;
	}

	public static String iapGetLastBillingType() {
		return FakeIAP.getSmsCode(FakeIAP.pricePoint, FakeIAP.getItemType());
	}

	public static long getCashAmount() {
		return FakeIAP.getCurrentAmount();
	}

	public static int iapGetPurchasedQuantity() {
		return (int) FakeIAP.getCurrentAmount();
	}

	public static int iapGetPurchasedFlags() {
		return 0;
	}

	public static float getPurchasePrice() {
		return FakeIAP.getCurrentPriceValue();
	}

	public static int getPurchasePackType() {
		return FakeIAP.pricePoint;
	}

	public static String getPurchasePackId() {
		return FakeIAP.getItemType();
	}

	public static String getPurchaseReceipt() {
		return null;
	}

	public static String getPurchaseToken() {
		return null;
	}

	public static String getTransactionId() {
		return userId + ":" + FakeIAP.getItemType() + FakeIAP.pricePoint;
	}

	public static float getPackPrice(int pack, String type) {
		return FakeIAP.getPriceValue(pack, type);
	}

	public static float getPackOriginalPrice(int pack, String type) {
		return FakeIAP.getPriceValue(pack, type);
	}

	public static int getPackBonusValue(int pack, String type) {
		return (int) FakeIAP.getNetAmount(pack, type);
	}

	public static String getPackTrackingId(int pack, String type) {
		return type + pack;
	}
}
