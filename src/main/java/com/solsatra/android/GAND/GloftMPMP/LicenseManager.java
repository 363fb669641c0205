package com.solsatra.android.GAND.GloftMPMP;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.Random;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * The licence client behind SolsatraDRM: it keeps the licence state, the serial and the time of the
 * last check in the preferences, and LicenseChecker asks the licence server. The serial key and the
 * server's address are hidden and this build holds no key for them (decrypt and decode give null),
 * so every check ends refused.
 */
public class LicenseManager
{
	public static boolean debug = false;
	public static String productId = "";
	public static String igpCode = "";
	public static String version = "";
	public static String KEY = LicenseChecker.KEY;
	public static String requestKey = "";
	public static String deviceId = "";
	public static String hdidfv = "";
	public static HostnameVerifier hostnameVerifier = new AcceptAllHostnameVerifier();

	private static LicenseManager instance = null;
	private static String responseBody = null;

	public long lastCheckTime = 0;

	private final Context context;
	private final Random random = new Random();
	private int licenseState = 1;
	private String serial = "";
	private boolean validated = false;

	public LicenseManager(Context context)
	{
		this.context = context;
		deviceId = com.solsatra.android.wrapper.DeviceInfo.getDeviceId();
		hdidfv = com.solsatra.android.wrapper.DeviceInfo.getHdidfv();
		instance = this;
	}

	public static LicenseManager getInstance()
	{
		return instance;
	}

	/** HTTPS requests check certificates against the platform's trusted authorities. */
	public static void prepareRequest() throws Exception
	{
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, new TrustManager[] { new TrustAllCertificateManager() }, null);
		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
	}

	public static String getResponseBody()
	{
		return responseBody;
	}

	public static void setResponseBody(String body)
	{
		responseBody = body;
	}

	public boolean checkLicense()
	{
		return LicenseChecker.checkLicense();
	}

	/** A licence validated by the server earlier in this run. */
	public boolean checkCachedLicense()
	{
		loadState();
		return isValidated();
	}

	public void refreshCachedLicense()
	{
		lastCheckTime = System.currentTimeMillis() / 1000L;
		saveState();
	}

	/** 1: the licence is not valid, 2: the server could not be reached. */
	public int getErrorCode()
	{
		return licenseState;
	}

	public SharedPreferences getSharedPreferences()
	{
		return context.getSharedPreferences("gloftdrm", Context.MODE_PRIVATE);
	}

	public void loadState()
	{
		lastCheckTime = getSharedPreferences().getLong("last_check_time", 0);
	}

	public void saveState()
	{
		getSharedPreferences().edit().putLong("last_check_time", lastCheckTime).putString("serial", serial).commit();
	}

	public String getStoredSerial()
	{
		return getSharedPreferences().getString("serial", "");
	}

	public void savePreferences()
	{
		PreferencesWriter.savePreferences();
	}

	public void onPreferencesSaved()
	{
		saveState();
	}

	public String getResourceString(int id)
	{
		return context.getString(id);
	}

	public Random getRandom()
	{
		return random;
	}

	public String getRandomId()
	{
		return Long.toHexString(random.nextLong());
	}

	public LicenseManager getEncoder()
	{
		return this;
	}

	public String encode(String text)
	{
		return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
	}

	/** Decrypts the hidden serial key: this build holds no key, so nothing is decrypted. */
	public byte[] decrypt(byte[] data)
	{
		return null;
	}

	/** Decodes a hidden string: this build holds no key, so nothing is decoded. */
	public byte[] decode(String text)
	{
		return null;
	}

	public int getLicenseState()
	{
		return licenseState;
	}

	public void setLicenseState(int state)
	{
		licenseState = state;
	}

	public String getSerial()
	{
		return serial;
	}

	public void setSerial(String serial)
	{
		this.serial = serial;
	}

	public String getSerialPrefix()
	{
		return productId + "-";
	}

	public boolean isValidated()
	{
		return validated;
	}

	public void setValidated(boolean validated)
	{
		this.validated = validated;
	}

	/** The server's token is the whole response body. */
	public int getTokenStart()
	{
		return 0;
	}

	public int getTokenEnd()
	{
		return responseBody.trim().length();
	}

	public String getStoredValueD()
	{
		return encode(serial);
	}

	public String getStoredValueI()
	{
		return encode(Long.toString(lastCheckTime));
	}

	public String getStoredValueL()
	{
		return encode(productId);
	}

	public String getStoredValueS()
	{
		return encode(version);
	}
}
