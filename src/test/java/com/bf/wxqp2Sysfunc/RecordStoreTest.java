/*
 * Checks RecordStore's round trip under Robolectric: saving part of a byte array, checking that
 * the file exists, loading it back and deleting it. It also checks that loading a name never saved
 * gives null. Each test first builds and sets up MainActivity.
 */
package com.bf.wxqp2Sysfunc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bf.sysfunc.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {

	@Before
	public void start() {
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void saveLoadExistsDelete() {
		byte[] data = {1, 2, 3, 4, 5, 6};
		assertFalse(RecordStore.isFileExists("user.dat"));
		// Only the first 4 of the 6 bytes are written, so the load below must return {1, 2, 3, 4}.
		RecordStore.saveDataToFile(data, 4, "user.dat");
		assertTrue(RecordStore.isFileExists("user.dat"));
		assertArrayEquals(new byte[] {1, 2, 3, 4}, RecordStore.loadDataFromFile("user.dat"));
		RecordStore.deleteFile("user.dat");
		assertFalse(RecordStore.isFileExists("user.dat"));
	}

	@Test
	public void loadingMissingRecordGivesNull() {
		assertNull(RecordStore.loadDataFromFile("none.dat"));
	}
}
