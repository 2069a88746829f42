/*
 * Builds leaderboard files from a Parse table and keeps the current user's server row in step with
 * local data. Compose runs one query for each board size, ordered by stars, time and moves. It
 * hands the rows to WriteLB, which writes fixed-width columns plus the local user's name, country
 * and rank to a file. Compose, GetUserParseObject and GetUserPicParseObject retry after each
 * ParseException with a ten-second sleep and a network check, so they block until the server
 * answers. IsSaveDataNew compares a server row with local save data and returns a nonzero code for
 * the first difference. SetAsLastUser, AmILastUserUpdated and GetLastUserParseObject share one
 * row, found by id, whose "UserID" field names the last writer.
 */
package com.database;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.telvonor.SaveDataReader;
import com.utils.Globals;
import com.utils.Logger;
import com.utils.UserInfo;
import com.utils.UtilFuncs;
import com.utils.VectorByte;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Package-private holder of static helpers; it has no fields, so calls share no state here.
 */
class ParseUtils {

	/**
	 * Writes the 3x3, 4x4, 6x6, 8x8 and 10x10 boards in sequence, each from its own four columns
	 * and to its own file under Globals.imPath; each call blocks until its fetch succeeds.
	 */
	static void Compose(String tableName, boolean fetchPics) {

		Compose(tableName, "TS_3x3", "TT_3x3", "TM_3x3", "LP_3x3", Globals.imPath + "/lb_3x3.sda");
		Compose(tableName, "TS_4x4", "TT_4x4", "TM_4x4", "LP_4x4", Globals.imPath + "/lb_4x4.sda");
		Compose(tableName, "TS_6x6", "TT_6x6", "TM_6x6", "LP_6x6", Globals.imPath + "/lb_6x6.sda");
		Compose(tableName, "TS_8x8", "TT_8x8", "TM_8x8", "LP_8x8", Globals.imPath + "/lb_8x8.sda");
		Compose(tableName, "TS_10x10", "TT_10x10", "TM_10x10", "LP_10x10", Globals.imPath + "/lb_10x10.sda");
		
		// picture download is disabled regardless of fetchPics
		if (false) {
			Map<String, Integer> picNamesMp = new HashMap<String, Integer>();
			FetchPics(tableName, "TS_3x3", "TT_3x3", "TM_3x3", picNamesMp);
			FetchPics(tableName, "TS_4x4", "TT_4x4", "TM_4x4", picNamesMp);
			FetchPics(tableName, "TS_6x6", "TT_6x6", "TM_6x6", picNamesMp);
			FetchPics(tableName, "TS_8x8", "TT_8x8", "TM_8x8", picNamesMp);
			FetchPics(tableName, "TS_10x10", "TT_10x10", "TM_10x10", picNamesMp);

			File picDirFiles = new File(Globals.lbPicsDirPath);
			File[] sdcardPicFiles = picDirFiles.listFiles();
			
			for (int k = 0; k < sdcardPicFiles.length; ++k) {
				if (!picNamesMp.containsKey(sdcardPicFiles[k].getAbsolutePath())) {
					sdcardPicFiles[k].delete();
				}
			}
		}
	}
	
	/**
	 * Fetches up to 1000 rows whose permMove is above zero, so players with no moves on this size
	 * are left out, and passes them to WriteLB. st is set once outside the loop, so the logged
	 * total includes every retry.
	 */
	static void Compose(String tableName, String permStar, String permTime, String permMove, String permLevel, String savePath) {
		Logger.print("\n.\n");
		long st = System.currentTimeMillis();
		boolean errOccurred = false;

		do {
			errOccurred = false;

			int FETCH_NUM_PLAYERS = 1000;

			try {
				ParseQuery<ParseObject> query = ParseQuery.getQuery(tableName);
				// Limits the returned fields to the two strings and four stat columns that WriteLB
				// reads.
				query.selectKeys(Arrays.asList("userName", "countryName", permStar, permTime, permMove, permLevel));
				query.whereGreaterThan(permMove, 0);
		
				// Sorting uses one comma-joined order string that lists stars, then time, then
				// moves.
				query.orderByDescending(permStar + "," + permTime + "," + permMove);

				// The cap equals the slot count passed to WriteLB, which pads short results, so
				// every file holds exactly 1000 slots per column.
				query.setLimit(FETCH_NUM_PLAYERS);

				List<ParseObject> list = query.find();

				Logger.print("Time taken for fetch data(score) " + (System.currentTimeMillis() - st));
				WriteLB(list, FETCH_NUM_PLAYERS, permStar, permTime, permMove, permLevel, savePath);

				// Drops cached query results before the next board size runs its query.
				ParseQuery.clearAllCachedResults();

			} catch (ParseException pex) {
				Logger.print("ERROR : Issue in fetching player's data, going to try again");
				UtilFuncs.Sleep(10 * 1000);
				UtilFuncs.CheckNetwork();
				// Setting the flag repeats the whole query; there is no retry limit.
				errOccurred = true;
				pex.printStackTrace();
			}

		} while (errOccurred);

		Logger.print("Total time to Fetch + ComposeLeaderBoard(scores) : " + (System.currentTimeMillis() - st));
		Logger.print("\n.\n");
	}

	//=================================

	static void FetchPics(String tableName, String permStar, String permTime, String permMove, Map<String, Integer> picNamesMap) {
		Logger.print("\n.\n");

		long st = System.currentTimeMillis();
		boolean errOccurred = false;

		do {
			try {
				errOccurred = false;

				int FETCH_NUM_PLAYERS = 1000;

				ParseQuery<ParseObject> query = ParseQuery.getQuery(tableName);
				query.selectKeys(Arrays.asList("pic", permStar, permTime, permMove));
				query.whereGreaterThan(permMove, 0);

				query.orderByDescending(permStar + "," + permTime + "," + permMove);

				query.setLimit(FETCH_NUM_PLAYERS);

				List<ParseObject> list = query.find();

				// Loads the rows in full before reading their "pic" files.
				ParseObject.fetchAll(list);

				for (int j = 0; j < list.size(); ++j) {
					ParseObject curObj = list.get(j);
					ParseFile pFile = curObj.getParseFile("pic");

					if (pFile != null) {
						try {
							byte[] picData = pFile.getData();

							// The file is named by object id, so a later download for the same row
							// overwrites the earlier picture.
							String picName = Globals.lbPicsDirPath + "/" + curObj.getObjectId() + ".jpg";

							DataOutputStream os = new DataOutputStream(new FileOutputStream(picName));
							os.write(picData);
							os.flush();
							os.close();

							// Only the keys matter: Compose compares them with the files in the
							// picture directory.
							picNamesMap.put(picName, 1);
						} catch (Exception ex) {
							// A failure on one picture is printed and skipped, so the remaining
							// rows still download.
							ex.printStackTrace();
						}
					}
				}

				Logger.print("Time taken for fetch pics " + (System.currentTimeMillis() - st));

				ParseQuery.clearAllCachedResults();

			} catch (ParseException pex) {
				Logger.print("ERROR : Issue in fetching player's pics, going to try again");
				UtilFuncs.Sleep(10 * 1000);
				UtilFuncs.CheckNetwork();
				errOccurred = true;
				pex.printStackTrace();
			}
		} while (errOccurred);

		Logger.print("Total time to Fetch + Save pics : " + (System.currentTimeMillis() - st));
		Logger.print("\n.\n");
	}

	//=================================

	static void WriteLB(List<ParseObject> list, int SHOW_PLAYERS_ON_LB, String permStar, String permTime, String permMove, 
			String permLevel, String savePath) {

		try {
			// rank stays 0 when the local user's object id is not among the fetched rows.
			int rank = 0;

			String uniqueID = UserInfo.GetInstance().GetObjectID();

			Vector<String> objIDs = new Vector<String>();
			Vector<String> names = new Vector<String>();
			Vector<String> countries = new Vector<String>();
			Vector<Integer> permStars = new Vector<Integer>();
			Vector<Integer> permTimes = new Vector<Integer>();
			Vector<Integer> permMoves = new Vector<Integer>();
			Vector<Integer> permLevels = new Vector<Integer>();

			// Runs SHOW_PLAYERS_ON_LB times rather than list.size(), so short results still give
			// full-length columns; with 3 rows and 1000 slots, slots 4 to 1000 get placeholders.
			for (int i = 0; i < SHOW_PLAYERS_ON_LB; ++i) {
				if (i < list.size()) {
					ParseObject obj = list.get(i);

					objIDs.add(obj.getObjectId());
					names.add(obj.getString("userName"));
					countries.add(obj.getString("countryName"));
					permStars.add(obj.getInt(permStar));
					permTimes.add(obj.getInt(permTime));
					permMoves.add(obj.getInt(permMove));
					permLevels.add(obj.getInt(permLevel));

					if (obj.getObjectId().equals(uniqueID)) {
						// Rank is one-based: the row at index 0 gives rank 1.
						rank = i + 1;
					}
				} else {
					// Placeholder slots have an empty id, "Unnamed" name and country, zero stats
					// and level 1.
					objIDs.add("");
					names.add("Unnamed");
					countries.add("Unnamed");
					permStars.add(0);
					permTimes.add(0);
					permMoves.add(0);
					permLevels.add(1);
				}
			}

			Logger.print("Rank from JavaDataBase : " + rank);

			long stT = System.currentTimeMillis();
			VectorByte vB = new VectorByte(130000);

			// The layout is column-major: all ids, then all names, then all countries, each in
			// 32-wide string slots. The four int columns follow in the order stars, time, moves,
			// levels. Any reader must use the same order and slot count.
			for (int i = 0; i < SHOW_PLAYERS_ON_LB; ++i) {
				vB.addString(objIDs.get(i), 32);
			}

			for (int i = 0; i < SHOW_PLAYERS_ON_LB; ++i) {
				vB.addString(names.get(i), 32);
			}

			for (int i = 0; i < SHOW_PLAYERS_ON_LB; ++i) {
				vB.addString(countries.get(i), 32);
			}

			for (int i = 0; i < SHOW_PLAYERS_ON_LB; ++i) {
				vB.addInt(permStars.get(i));
			}

			for (int i = 0; i < SHOW_PLAYERS_ON_LB; ++i) {
				vB.addInt(permTimes.get(i));
			}

			for (int i = 0; i < SHOW_PLAYERS_ON_LB; ++i) {
				vB.addInt(permMoves.get(i));
			}

			for (int i = 0; i < SHOW_PLAYERS_ON_LB; ++i) {
				vB.addInt(permLevels.get(i));
			}

			// The trailer comes after the columns: local name, local country, then rank. A reader
			// finds it at the offset just past the SHOW_PLAYERS_ON_LB slots.
			vB.addString(UserInfo.GetInstance().GetName(), 32);
			vB.addString(UserInfo.GetInstance().GetCountryName(), 32);
			vB.addInt(rank);
			
			DataOutputStream os = new DataOutputStream(new FileOutputStream(savePath));
			// Writes only the vB.size() bytes that were used, not the whole backing array.
			os.write(vB.arr, 0, vB.size());
			os.flush();
			os.close();
			
			Logger.print("Time taken for ComposeLeaderBoard : " + (System.currentTimeMillis() - stT));

		} catch (Exception ex) {
			// Any exception, including a write failure, is only printed, so Compose goes on as if
			// the board were written.
			ex.printStackTrace();
		}
	}
	
	//=================================

	static boolean UpdateSaveDataToServer(ParseObject uObj) {
		boolean errOccurred = false;

		do {
			errOccurred = false;

			try {
				Logger.print("Going to save ParseObject to server");
				long timeToSave = System.currentTimeMillis();
				// Returns true on the first save that succeeds.
				uObj.save();
				Logger.print("Saved ParseObject in " + (System.currentTimeMillis() - timeToSave) + " milliseconds");
				return true;
			} catch (Exception pex) {
				Logger.print("ERROR : Issue in saving parse object < " + pex.getMessage() + " >***");
				pex.printStackTrace();
				
				// Retries only when the network is reported unavailable. Any other failure leaves
				// the flag false, ends the loop and returns false.
				if(!UtilFuncs.isNetworkAvailable()) {
					UtilFuncs.CheckNetwork();
					errOccurred = true;
				}
				
			}
		} while (errOccurred);

		return false;
	}

	static ParseObject GetUserParseObject(String tableName, String objID) {
		ParseObject uObj = null;

		// An empty objID skips the query and returns a new, unsaved ParseObject for tableName.
		if (objID.length() != 0) {
			ParseQuery<ParseObject> query = ParseQuery.getQuery(tableName);
			boolean errOccurred = false;

			do {
				try {
					// Every ParseException repeats the lookup after a 10 s sleep and a network
					// check, with no retry limit.
					uObj = query.get(objID);
					errOccurred = false;
				} catch (ParseException pex) {
					Logger.print("ERROR : Unble to retrive parse object by uniqueID, MSG : " + pex.getMessage());
					pex.printStackTrace();
					UtilFuncs.Sleep(10 * 1000);
					UtilFuncs.CheckNetwork();
					errOccurred = true;
				}
			} while (errOccurred);

			return uObj;
		} else {
			uObj = new ParseObject(tableName);
		}

		return uObj;
	}
	
	//=================================

	static ParseObject GetUserPicParseObject(String tableName, String viaGmailID) {
		ParseObject uObj = null;

		// A null or empty id skips the query and returns a new, unsaved object.
		if ((viaGmailID != null) && (viaGmailID.length() != 0)) {
			ParseQuery<ParseObject> query = ParseQuery.getQuery(tableName);
			boolean errOccurred = false;

			do {
				try {
					// The same equality constraint is set again on each retry, on the query built
					// once above.
					query.whereEqualTo("userID", viaGmailID);
					List<ParseObject> list = query.find();
							
					// Exactly one match reuses that row; zero or several matches give a new,
					// unsaved object.
					if(list.size() == 1)
						uObj = list.get(0);
					else
						uObj = new ParseObject(tableName);
					
					errOccurred = false;
				} catch (ParseException pex) {
					Logger.print("ERROR : Unble to retrive parse object by uniqueID, MSG : " + pex.getMessage());
					pex.printStackTrace();
					UtilFuncs.Sleep(10 * 1000);
					UtilFuncs.CheckNetwork();
					errOccurred = true;
				}
			} while (errOccurred);

			return uObj;
		} else {
			uObj = new ParseObject(tableName);
		}

		return uObj;
	}
	
	//=================================

	static void SetAsLastUser(ParseObject uObj, ParseObject oneRowObj) {
		try {
			if((uObj != null) && (oneRowObj != null)) {
				// Points the shared row's "UserID" at this user and saves it. Errors are only
				// printed, and a null argument does nothing.
				oneRowObj.put("UserID", uObj.getObjectId());
				oneRowObj.save();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	//=================================

	static boolean AmILastUserUpdated(ParseObject uObj, String tableName, String oneRowObjID) {
		try {
			ParseQuery<ParseObject> query = ParseQuery.getQuery(tableName);
			// Fetches the shared row fresh on every call.
			ParseObject oneRowObj = query.get(oneRowObjID);
			
			if((uObj != null) && (oneRowObj != null)) {
				// True only when the stored UserID equals uObj's id. A missing UserID makes
				// getString return null, and the exception from equals is caught and gives false.
				if(oneRowObj.getString("UserID").equals(uObj.getObjectId())) {
					return true;
				}
			}
			
			// Reached only on a mismatch, so the cache is cleared only on that path.
			ParseQuery.clearAllCachedResults();
		} catch (Exception ex) {
			return false;
		}
		
		return false;
	}

	//=================================

	static ParseObject GetLastUserParseObject(String tableName, String oneRowObjID) {
		ParseObject oneRowObj = null;
		
		try {
			ParseQuery<ParseObject> query = ParseQuery.getQuery(tableName);
			// Makes one attempt with no retry; any failure is printed and null is returned.
			oneRowObj = query.get(oneRowObjID);
		} catch (Exception ex) {
			ex.printStackTrace();
			oneRowObj = null;
		}
		
		return oneRowObj;
	}
	
	//=================================

	static int IsSaveDataNew(ParseObject obj) {
		// Reads local save data and user info fresh, so the comparison uses current values.
		SaveDataReader saveDataRdr = SaveDataReader.GetInstance();
		saveDataRdr.Read();
		
		UserInfo.GetInstance().Read();
		// Mirrors the "adInstall" server field, which holds "yes" or "no".
		String adInstalled = "no";
		
		if(UserInfo.GetInstance().IsAdInstalled())
			adInstalled = "yes";
		
		//check whether profile pic has changed
		ParseFile pic = obj.getParseFile("pic");
		byte[] picData = null;
		
		if(pic != null) {
			try {
				// A failed download leaves picData null, which counts as no server picture and
				// gives 401 below if a local picture exists.
				picData = pic.getData();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// Compares only byte lengths. A local file with no server picture gives 401, different
		// lengths give 402, and equal lengths count as unchanged. A missing local file skips the
		// check.
		byte[] profPicData = UtilFuncs.GetFileData(Globals.lbPicPath);
		
		if(profPicData != null) {
			if(picData == null) {
				Logger.print("**** Profile picture added... ****");
				return 401;
			} else if(picData.length != profPicData.length) {
				Logger.print("**** Profile picture modified... ****");
				return 402;
			}
		}

		//end of picture check
		
		
		if(!obj.getString("userName").equals(UserInfo.GetInstance().GetName())) {
			// Profile fields are checked in order name, country, ad flag, returning 1, 2 or 3 for
			// the first mismatch.
			return 1;
		}
		
		if(!obj.getString("countryName").equals(UserInfo.GetInstance().GetCountryName())) {
			return 2;
		}
		
		if(!obj.getString("adInstall").equals(adInstalled)) {
			return 3;
		}
		
		// SetGameID switches which board the reader's getters report, so each block sets it before
		// comparing levels, stars, time and moves in that order.
		saveDataRdr.SetGameID(SaveDataReader.NUM_3x3);
		if(obj.getInt("LP_3x3") != saveDataRdr.GetTotalLevelsPlayed()) {
			return 101;
		}
		
		if(obj.getInt("TS_3x3") != saveDataRdr.GetTotalStars()) {
			return 102;
		}
		
		if(obj.getInt("TT_3x3") != saveDataRdr.GetTotalTime()) {
			return 103;
		}
		
		if(obj.getInt("TM_3x3") != saveDataRdr.GetTotalMoves()) {
			return 104;
		}
		
		saveDataRdr.SetGameID(SaveDataReader.NUM_4x4);
		if(obj.getInt("LP_4x4") != saveDataRdr.GetTotalLevelsPlayed()) {
			return 201;
		}
		
		if(obj.getInt("TS_4x4") != saveDataRdr.GetTotalStars()) {
			return 202;
		}
		
		if(obj.getInt("TT_4x4") != saveDataRdr.GetTotalTime()) {
			return 203;
		}
		
		if(obj.getInt("TM_4x4") != saveDataRdr.GetTotalMoves()) {
			return 204;
		}
		
		saveDataRdr.SetGameID(SaveDataReader.NUM_6x6);
		if(obj.getInt("LP_6x6") != saveDataRdr.GetTotalLevelsPlayed()) {
			return 301;
		}
		
		if(obj.getInt("TS_6x6") != saveDataRdr.GetTotalStars()) {
			return 302;
		}
		
		if(obj.getInt("TT_6x6") != saveDataRdr.GetTotalTime()) {
			return 303;
		}
		
		if(obj.getInt("TM_6x6") != saveDataRdr.GetTotalMoves()) {
			return 304;
		}
		
		saveDataRdr.SetGameID(SaveDataReader.NUM_8x8);
		if(obj.getInt("LP_8x8") != saveDataRdr.GetTotalLevelsPlayed()) {
			return 301;
		}
		
		if(obj.getInt("TS_8x8") != saveDataRdr.GetTotalStars()) {
			return 302;
		}
		
		if(obj.getInt("TT_8x8") != saveDataRdr.GetTotalTime()) {
			return 303;
		}
		
		if(obj.getInt("TM_8x8") != saveDataRdr.GetTotalMoves()) {
			return 304;
		}
		
		saveDataRdr.SetGameID(SaveDataReader.NUM_10x10);
		if(obj.getInt("LP_10x10") != saveDataRdr.GetTotalLevelsPlayed()) {
			return 301;
		}
		
		if(obj.getInt("TS_10x10") != saveDataRdr.GetTotalStars()) {
			return 302;
		}
		
		if(obj.getInt("TT_10x10") != saveDataRdr.GetTotalTime()) {
			return 303;
		}
		
		if(obj.getInt("TM_10x10") != saveDataRdr.GetTotalMoves()) {
			return 304;
		}
		
		
		// 0 means every compared field matched the local data.
		return 0;
	}
	
	
}
