/*
 * Checks that SaveDataReader gives each board the totals of its own block in s1.sda, and that it
 * reads zeros when no file exists. writeSaveFile is shared with the database tests, which use it
 * to build the save data they sync and compare.
 */
package com.telvonor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.utils.Globals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveDataReaderTest
{
	/**
	 * Writes s1.sda as the engine does: for board b (0 = 3x3 ... 4 = 10x10) two levels with
	 * (b+1)*seed stars, 10*(b+1)*seed seconds and 100*(b+1)*seed moves each, last unlocked b+3.
	 */
	public static void writeSaveFile(File file, int seed) throws Exception
	{
		// Each board block is 303 ints: a level count, three arrays of 100 ints, then two trailing
		// ints; there are five blocks in board order.
		ByteBuffer buf = ByteBuffer.allocate(5 * 303 * 4).order(ByteOrder.LITTLE_ENDIAN);
		for (int b = 0; b < 5; b++) {
			buf.putInt(2);
			for (int scale : new int[] {1, 10, 100})
				for (int i = 0; i < 100; i++) buf.putInt(i < 2 ? scale * (b + 1) * seed : 7);
			// GetTotalLevelsPlayed is expected as b+2, one less than the b+3 written here.
			buf.putInt(b + 3).putInt(1);
		}
		try (FileOutputStream out = new FileOutputStream(file)) { out.write(buf.array()); }
	}

	@Before
	public void setUp()
	{
		Globals.SetUp(Robolectric.setupActivity(Activity.class));
	}

	@Test
	public void eachBoardHasItsOwnTotals() throws Exception
	{
		writeSaveFile(new File(Globals.imPath, "s1.sda"), 1);
		SaveDataReader reader = new SaveDataReader();
		int[] ids = {SaveDataReader.NUM_3x3, SaveDataReader.NUM_4x4, SaveDataReader.NUM_6x6, SaveDataReader.NUM_8x8, SaveDataReader.NUM_10x10};
		for (int b = 0; b < 5; b++) {
			reader.SetGameID(ids[b]);
			assertEquals(2, reader.GetNumTotalLevels());
			assertEquals(b + 2, reader.GetTotalLevelsPlayed());
			assertEquals(2 * (b + 1), reader.GetTotalStars());
			assertEquals(20 * (b + 1), reader.GetTotalTime());
			assertEquals(200 * (b + 1), reader.GetTotalMoves());
		}
	}

	@Test
	public void noFileKeepsTheDefaults()
	{
		SaveDataReader reader = new SaveDataReader();
		// With no save file, every game id from 1 to 5 keeps zero levels and zero totals.
		for (int id = 1; id <= 5; id++) {
			reader.SetGameID(id);
			assertEquals(0, reader.GetTotalLevelsPlayed());
			assertEquals(0, reader.GetTotalStars() + reader.GetTotalTime() + reader.GetTotalMoves());
		}
	}
}
