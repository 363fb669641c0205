package com.solsatra.android.GAND.GloftMPMP;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Where downloads can go: "sdCard" is the shared external storage when it is mounted.
 */
class StorageLocator
{
	static Map<String, File> getStorageDirs()
	{
		Map<String, File> dirs = new HashMap<>();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			dirs.put("sdCard", Environment.getExternalStorageDirectory());
		return dirs;
	}
}
