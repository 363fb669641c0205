/*
 * Builds the names and local paths used for downloaded content from application properties.
 */
package com.solsatra.gllib.dlc;

import com.solsatra.gllib.GLLib;

import java.io.File;

public class DlcPaths
{
	public static String getResolutionType()
	{
		String type = GLLib.getAppProperty("RESOLUTION-TYPE");
		GLLib.assertTrue(type != null, "DLC::RESOLUTION-TYPE is not set");
		return type;
	}

	/**
	 * Spaces are removed from the name, so name "My Game" and version "1.2" give "MyGame_1.2.toc";
	 * the result is null when either property is missing.
	 */
	public static String getTocFileName()
	{
		String name = GLLib.getAppProperty("MIDlet-Name");
		String version = GLLib.getAppProperty("MIDlet-Version");
		GLLib.assertTrue(name != null, "DLC::MIDlet-Name is not set");
		GLLib.assertTrue(version != null, "DLC::MIDlet-Version is not set");
		return name != null && version != null ? name.replaceAll(" ", "") + "_" + version + ".toc" : null;
	}

	/**
	 * The folder is the app's external files directory plus "/dlc/" plus the resolution type,
	 * created on demand. The resource is appended after a "/", so "" yields the folder path with a
	 * trailing slash.
	 */
	public static String getLocalPath(String resource)
	{
		String path = null;
		if (path == null)
		{
			path = GLLib.hostActivity.getApplicationContext().getExternalFilesDir(null).getPath() + "/dlc/" + getResolutionType();
		}
		File file = new File(path);
		if (!file.exists())
		{
			file.mkdirs();
		}
		return file.getPath() + "/" + resource;
	}
}
