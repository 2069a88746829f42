/*
 * Checks the sync that starting EntryPoint triggers, end to end. With a new player name and a
 * seed-100 save file in the app's files dir, the test waits for the "Step : (12)" log. It then
 * checks that the created object id reached userInfo.sda, the LastUser row and a SwapAnim row, and
 * that every board's leaderboard file was written. Last, it rewrites the save file and waits for
 * the server row to follow.
 */
package com.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.telvonor.SaveDataReaderTest;
import com.utils.UserInfo;
import com.utils.UtilFuncs;

import java.io.File;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Callable;

import jigsaw.animal.game.EntryPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Needs the local Parse server (server/start.sh). */
@RunWith(RobolectricTestRunner.class)
public class SyncTest
{
	static final String[] BOARDS = {"3x3", "4x4", "6x6", "8x8", "10x10"};

	/**
	 * Polls up to 300 times, 200 ms apart (about 60 s), then asserts once more so that a timeout
	 * fails the test.
	 */
	static void await(Callable<Boolean> done) throws Exception
	{
		for (int i = 0; i < 300 && !done.call(); i++) Thread.sleep(200);
		assertTrue(done.call());
	}

	/**
	 * Reads the 32-byte text slot at a byte offset and drops its NUL padding; ParseUtilsTest uses
	 * it too.
	 */
	static String text(ByteBuffer buf, int at)
	{
		return new String(buf.array(), at, 32).replace("\0", "");
	}

	@Test
	public void startSyncsProfileAndSaveDataThenEachChange() throws Exception
	{
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		// The time-stamped name keeps this run's row apart from rows of earlier runs.
		String name = "Player" + System.currentTimeMillis();
		// The empty first line means no object id yet, so starting the app must create one.
		try (FileWriter out = new FileWriter(new File(dir, "userInfo.sda"))) { out.write("\n" + name + "\nIndia\n1\nno\n"); }
		File save = new File(dir, "s1.sda");
		SaveDataReaderTest.writeSaveFile(save, 100);

		Robolectric.buildActivity(EntryPoint.class).setup();
		await(() -> ShadowLog.getLogsForTag("CPPNDK").stream().anyMatch(l -> l.msg.startsWith("Step : (12)")));

		String id = UserInfo.GetInstance().GetObjectID();
		assertEquals(id, new String(UtilFuncs.GetFileData(dir + "/userInfo.sda")).split("\n")[0]);
		assertEquals(id, ParseQuery.getQuery("LastUser").get("ReYwhMvVRn").getString("UserID"));
		ParseObject row = ParseQuery.getQuery("SwapAnim").get(id);
		assertEquals(name, row.getString("userName"));
		assertEquals("India", row.getString("countryName"));
		assertEquals("no", row.getString("adInstall"));
		for (int b = 0; b < 5; b++) {
			assertEquals(b + 2, row.getInt("LP_" + BOARDS[b]));
			// Seed 100 gives two levels of (b+1)*100 stars each, so 200(b+1); time and moves scale
			// by a further 10 and 100.
			assertEquals(200 * (b + 1), row.getInt("TS_" + BOARDS[b]));
			assertEquals(2000 * (b + 1), row.getInt("TT_" + BOARDS[b]));
			assertEquals(20000 * (b + 1), row.getInt("TM_" + BOARDS[b]));

			ByteBuffer lb = ByteBuffer.wrap(UtilFuncs.GetFileData(dir + "/lb_" + BOARDS[b] + ".sda")).order(ByteOrder.LITTLE_ENDIAN);
			// 1000 slots of three 32-byte texts and four ints, plus the player's name, country and
			// an int rank, give 112068 bytes.
			assertEquals(1000 * (3 * 32 + 4 * 4) + 2 * 32 + 4, lb.capacity());
			assertEquals(name, text(lb, 112000));
			assertEquals("India", text(lb, 112032));
			int rank = lb.getInt(112064);
			assertTrue(rank >= 1);
			// The rank is 1-based, so slot rank-1 must hold the player's own id and stars.
			assertEquals(id, text(lb, (rank - 1) * 32));
			assertEquals(200 * (b + 1), lb.getInt(96000 + (rank - 1) * 4));
		}

		SaveDataReaderTest.writeSaveFile(save, 101);
		// With seed 101, 8x8 (b = 3) gets 2 × 4 × 101 = 808 stars, which the server row must
		// reach.
		await(() -> ParseQuery.getQuery("SwapAnim").get(id).getInt("TS_8x8") == 808);
	}
}
