package com.solsatra.gllib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;

import java.io.File;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The local save through RecordStoreUtil and the record store in the app's files folder.
 */
@RunWith(GameTestRunner.class)
public class RecordStoreTest {

	@Test
	public void savedRecordIsReadBackAfterARestart() throws Exception {
		GLLib.setActivity(Robolectric.buildActivity(Activity.class).get());
		RecordStoreUtil.writeRecordNoKey("engineSave", new byte[] { 1, 2, 3 });
		RecordStoreUtil.writeRecordNoKey("engineSave", new byte[] { 4, 5 });

		// a new process starts with nothing in memory: only the file in the app's files folder
		assertTrue(new File(GLLib.mainContext.getFilesDir(), "rms_engineSave").exists());
		RecordStore reopened = RecordStore.openRecordStore("engineSave", false);
		assertEquals(1, reopened.getNumRecords());
		assertArrayEquals(new byte[] { 4, 5 }, reopened.getRecord(1));
		assertArrayEquals(new byte[] { 4, 5 }, RecordStoreUtil.readRecordPlain("engineSave"));

		RecordStoreUtil.deleteRecord("engineSave");
		assertNull(RecordStoreUtil.readRecordPlain("engineSave"));
	}
}
