package com.solsatra.android.GAND.GloftMPMP;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.solsatra.android.wrapper.DeviceInfo;

/**
 * Shares this game's key through KeyProvider: after Pt's delay, the key (name Pt.getKeyName(),
 * value Pt.keyTable) is stored in the glshare table unless it is there already.
 */
final class KeyInitTask implements Runnable
{
	final Pt pt;

	KeyInitTask(Pt pt)
	{
		this.pt = pt;
	}

	@Override
	public void run()
	{
		try
		{
			Thread.sleep(pt.delayMs);
			ContentResolver resolver = DeviceInfo.getContext().getContentResolver();
			Cursor cursor = resolver.query(KeyProvider.CONTENT_URI, new String[] { "value" }, "name = ?", new String[] { pt.getKeyName() }, null);
			boolean stored = cursor != null && cursor.getCount() > 0;
			if (cursor != null)
				cursor.close();
			if (!stored)
			{
				ContentValues values = new ContentValues();
				values.put("name", pt.getKeyName());
				values.put("value", new String(pt.keyTable));
				resolver.insert(KeyProvider.CONTENT_URI, values);
			}
		}
		catch (Exception e)
		{
		}
	}
}
