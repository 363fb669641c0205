package com.solsatra.android.GAND.GloftMPMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(GameTestRunner.class)
public class KeyProviderTest
{
	@Test
	public void anotherAppInsertsAndQueriesTheSharedTable()
	{
		Robolectric.setupContentProvider(KeyProvider.class, "com.solsatra.android.GAND.GloftMPMP.KeyProvider");
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("name", "other_app_key");
		values.put("value", "shared-value-1");
		Uri row = resolver.insert(KeyProvider.CONTENT_URI, values);
		assertTrue(row.toString().startsWith(KeyProvider.CONTENT_URI.toString() + "/"));

		Cursor cursor = resolver.query(KeyProvider.CONTENT_URI, new String[] { "value" }, "name = ?", new String[] { "other_app_key" }, null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("shared-value-1", cursor.getString(0));
		cursor.close();
		assertEquals("vnd.android.cursor.dir/mt-key", resolver.getType(KeyProvider.CONTENT_URI));
	}
}
