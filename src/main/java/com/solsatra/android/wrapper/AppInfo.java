package com.solsatra.android.wrapper;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Facts about the installed package file: the size of the package and the CRC of a file in it.
 */
public class AppInfo
{
	private static AppInfo instance = null;

	public static AppInfo getInstance()
	{
		if (instance == null)
			instance = new AppInfo();
		return instance;
	}

	private String packagePath()
	{
		return DeviceInfo.getContext().getApplicationInfo().sourceDir;
	}

	/** The CRC-32 of this file in the package, in hex, or "" when it can't be read. */
	public String getFileChecksum(String name)
	{
		try
		{
			ZipFile zip = new ZipFile(packagePath());
			ZipEntry entry = zip.getEntry(name);
			String crc = entry == null ? "" : Long.toHexString(entry.getCrc());
			zip.close();
			return crc;
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public long getFileSize()
	{
		try
		{
			return new File(packagePath()).length();
		}
		catch (Exception e)
		{
			return 0;
		}
	}
}
