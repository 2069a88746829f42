/*
 * Runs ParseUtils against a Parse server. Compose reads the rows of a class, ranks them and writes
 * a leaderboard file, which the test reads back at fixed little-endian offsets. IsSaveDataNew
 * compares a ParseObject with the local profile, the save file and the leaderboard picture, and
 * returns a code. setUp points Globals at a fresh activity before each test.
 */
package com.database;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.telvonor.SaveDataReader;
import com.telvonor.SaveDataReaderTest;
import com.utils.Globals;
import com.utils.UserInfo;
import com.utils.UtilFuncs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Needs the local Parse server (server/start.sh). */
@RunWith(RobolectricTestRunner.class)
public class ParseUtilsTest
{
	/**
	 * The flag is static, so Parse.initialize runs only for the first test in the JVM.
	 */
	static boolean parseStarted = false;

	@Before
	public void setUp()
	{
		Activity activity = Robolectric.setupActivity(Activity.class);
		Globals.SetUp(activity);
		if (!parseStarted) Parse.initialize(activity, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
		parseStarted = true;
	}

	/**
	 * Builds an unsaved BoardTest row. Its country is "C" plus the name, and it holds 3x3 stars,
	 * time and moves with a last level of 7.
	 */
	static ParseObject row(String name, int stars, int time, int moves)
	{
		ParseObject row = new ParseObject("BoardTest");
		row.put("userName", name);
		row.put("countryName", "C" + name);
		row.put("TS_3x3", stars);
		row.put("TT_3x3", time);
		row.put("TM_3x3", moves);
		row.put("LP_3x3", 7);
		return row;
	}

	@Test
	public void composeRanksByStarsThenTimeAndPadsTheBoard() throws Exception
	{
		// Emptying BoardTest first keeps rows from earlier runs out of the ranking.
		for (ParseObject old : ParseQuery.getQuery("BoardTest").find()) old.delete();
		List<ParseObject> rows = Arrays.asList(row("A", 10, 50, 5), row("B", 10, 40, 9), row("C", 12, 90, 1), row("D", 20, 10, 0));
		for (ParseObject row : rows) row.save();
		// The player is row B, so the rank at 112064 is expected to be 2.
		UserInfo.GetInstance().SetObjectID(rows.get(1).getObjectId());
		UserInfo.GetInstance().SetName("Anna");

		String path = Globals.imPath + "/lb_test.sda";
		ParseUtils.Compose("BoardTest", "TS_3x3", "TT_3x3", "TM_3x3", "LP_3x3", path);
		ByteBuffer lb = ByteBuffer.wrap(UtilFuncs.GetFileData(path)).order(ByteOrder.LITTLE_ENDIAN);
		// C leads with 12 stars; B and A tie on 10 and B's 40 s beats A's 50 s. D, whose moves are
		// 0, is expected nowhere on the board despite its 20 stars. The fourth slot is padding:
		// empty id, "Unnamed", 0 stars, level 1.
		String[] order = {"C", "B", "A", "Unnamed"};
		int[] stars = {12, 10, 10, 0}, levels = {7, 7, 7, 1};
		for (int i = 0; i < 4; i++) {
			// Each text block holds 1000 slots of 32 bytes, so ids start at 0, names at 32000 and
			// countries at 64000. Stars are ints from 96000 and last levels ints from 108000.
			assertEquals(i < 3 ? rows.get(order[i].charAt(0) - 'A').getObjectId() : "", SyncTest.text(lb, i * 32));
			assertEquals(order[i], SyncTest.text(lb, 32000 + i * 32));
			assertEquals(i < 3 ? "C" + order[i] : "Unnamed", SyncTest.text(lb, 64000 + i * 32));
			assertEquals(stars[i], lb.getInt(96000 + i * 4));
			assertEquals(levels[i], lb.getInt(108000 + i * 4));
		}
		// The header after the slots holds the player's own name from UserInfo, not the row's "B",
		// then the rank as an int at 112064.
		assertEquals("Anna", SyncTest.text(lb, 112000));
		assertEquals(2, lb.getInt(112064));
	}

	@Test
	public void isSaveDataNewTellsWhatChanged() throws Exception
	{
		// Profile lines follow the order UserInfo reads: object id, name, country, language id, ad
		// flag.
		try (FileWriter out = new FileWriter(UserInfo.GetInstance().GetFilePath())) { out.write("id\nAnna\nIndia\n1\nno\n"); }
		SaveDataReaderTest.writeSaveFile(new File(SaveDataReader.GetInstance().GetFilePath()), 1);
		ParseObject saved = new ParseObject("SwapAnim");
		saved.put("userName", "Anna");
		saved.put("countryName", "India");
		saved.put("adInstall", "no");
		// These values match writeSaveFile with seed 1 (LP b+2, stars 2(b+1), time 20(b+1), moves
		// 200(b+1)), so nothing differs and the result is 0.
		for (int b = 0; b < 5; b++) {
			saved.put("LP_" + SyncTest.BOARDS[b], b + 2);
			saved.put("TS_" + SyncTest.BOARDS[b], 2 * (b + 1));
			saved.put("TT_" + SyncTest.BOARDS[b], 20 * (b + 1));
			saved.put("TM_" + SyncTest.BOARDS[b], 200 * (b + 1));
		}
		assertEquals(0, ParseUtils.IsSaveDataNew(saved));

		saved.put("TM_10x10", 1);
		// A changed 10x10 move count gives 304. A changed name then gives 1 even though the moves
		// still differ, so the name check wins.
		assertEquals(304, ParseUtils.IsSaveDataNew(saved));
		saved.put("userName", "Ben");
		assertEquals(1, ParseUtils.IsSaveDataNew(saved));

		try (FileOutputStream out = new FileOutputStream(Globals.lbPicPath)) { out.write(new byte[] {1, 2, 3}); }
		// Once a leaderboard picture file exists, the expected code becomes 401, with both
		// differences still present.
		assertEquals(401, ParseUtils.IsSaveDataNew(saved));
	}
}
