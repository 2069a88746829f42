/*
 * Runs one background thread that copies the player's local save data to a Parse class and keeps
 * it current. GetInstance creates and starts the thread on first call. The thread checks the
 * network, initializes Parse, loads the user's row, fills it with per-board totals and the profile
 * picture, and uploads it. It then marks the row as last user, stores its object id in UserInfo
 * and calls Compose. After that it checks the game save and UserInfo file timestamps every 250 ms
 * and re-uploads when they change.
 */
package com.database;

import com.parse.Parse;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.telvonor.SaveDataReader;
import com.utils.Globals;
import com.utils.Logger;
import com.utils.UserInfo;
import com.utils.UtilFuncs;

import java.io.File;

public class DataBaseParse extends Thread
{

	/**
	 * Set by the first GetInstance call and never cleared, so even after run ends no second thread
	 * is started.
	 */
	private static DataBaseParse ref = null;
	private String dataBaseCls = "SwapAnim";
	private String _lastUserClsName = "LastUser";
	private String _lastUserObjectId = "ReYwhMvVRn";
	private ParseObject _pObj = null;
	private ParseObject _oneRowObj = null;
	
	DataBaseParse()
	{
		super();
		// The thread begins as soon as the instance exists; callers need not start it.
		start();
	}
	public static DataBaseParse GetInstance() 
	{
		if (ref == null) 
			return (ref = new DataBaseParse());
		else
			return ref;
	}
	
	public void run() 
	{
	  try
	  {
		Logger.print("Step (1) : Network checking...");
		UtilFuncs.Sleep(1000);
		UtilFuncs.CheckNetwork();
		
		Logger.print("Step : (2) : Init Parse...");
		Parse.initialize(Globals.context, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");

		Logger.print("Step : (3) : Get User ParseObject...");
		_pObj = ParseUtils.GetUserParseObject(dataBaseCls, UserInfo.GetInstance().GetObjectID());
		
		Logger.print("Step : (4) : Filling SaveData & Pic to User ParseObject...");
		if (_pObj != null) 
		{
			FillSaveDataToPObject(_pObj);
			FillProfilePicData(_pObj, true);
		}

		Logger.print("Step : (5) : Sending ParseObject to server...");
		if (_pObj != null) ParseUtils.UpdateSaveDataToServer(_pObj);

		Logger.print("Step : (6) : Setting as lastuser updated...");
		_oneRowObj = ParseUtils.GetLastUserParseObject(_lastUserClsName, _lastUserObjectId);
		ParseUtils.SetAsLastUser(_pObj, _oneRowObj);

		Logger.print("Step : (7) : Updating object id...");
		if (_pObj != null) 
		{
			UserInfo.GetInstance().SetObjectID(_pObj.getObjectId());
			UserInfo.GetInstance().Write();
		}

		// Timestamps are read only after Write above, so that write is not seen as a change by the
		// loop.
		File userInfoSaveFile = new File(UserInfo.GetInstance().GetFilePath());
		long userInfoSaveFileLMT = userInfoSaveFile.lastModified();

		Logger.print("Step : (11) : Fetching Data from server and composing LB...");
		ParseUtils.Compose(dataBaseCls, true);

		Logger.print("Step : (12) : Checking (Looping...)");

		SaveDataReader gameSaveReader = SaveDataReader.GetInstance();
		File gameSaveFile = new File(gameSaveReader.GetFilePath());
		long gameSaveFileLMT = gameSaveFile.lastModified();
		int changeID;
		boolean iAmLastUser;

		// Poll the save files and push changes to the server when they are modified
		while (true)
		{
			// A change to either file's timestamp triggers a pass; both remembered values are
			// refreshed together, so one edit triggers one pass.
			if (gameSaveFileLMT != gameSaveFile.lastModified() || userInfoSaveFileLMT != userInfoSaveFile.lastModified())
			{
				if (gameSaveFileLMT != gameSaveFile.lastModified()) Logger.print("SaveData file modified");
				else Logger.print("UserInfo file modified");
				
				gameSaveFileLMT = gameSaveFile.lastModified();
				userInfoSaveFileLMT = userInfoSaveFile.lastModified();
				changeID = ParseUtils.IsSaveDataNew(_pObj);
				
				// Only a non-zero result from IsSaveDataNew leads to an upload; on zero the row is
				// left as is.
				if(_pObj != null && changeID != 0)
				{

					// Taken before SetAsLastUser overwrites the last-user row; when it is false
					// Compose runs again, otherwise the server data is not recomposed.
					iAmLastUser = ParseUtils.AmILastUserUpdated(_pObj, _lastUserClsName, _lastUserObjectId);

					FillSaveDataToPObject(_pObj);
					// The picture is re-sent only when the change id is 401 or 402; the first pass
					// above always sends it.
					FillProfilePicData(_pObj, (changeID == 401 || changeID == 402));
					ParseUtils.UpdateSaveDataToServer(_pObj);
					ParseUtils.SetAsLastUser(_pObj, _oneRowObj);

					if (iAmLastUser == false) ParseUtils.Compose(dataBaseCls, false);
					else Logger.print("No need to compose...");
				}
				
				if(changeID == 0) Logger.print("There no change in save, so not going to save.");
				
				System.gc();
			}
			// Exceptions from sleep are ignored so the loop keeps polling.
			try{Thread.sleep(250);}catch(Exception e){}
		}
	  }
	  catch(Exception e)
	  {
		  Logger.print("ERROR : DATABASE");
	  }
	}

	private void FillSaveDataToPObject(ParseObject pObj)
	{
		SaveDataReader saveReader = SaveDataReader.GetInstance();
		pObj.put("userName", UserInfo.GetInstance().GetName());
		pObj.put("countryName", UserInfo.GetInstance().GetCountryName());
		pObj.put("adInstall", UserInfo.GetInstance().IsAdInstalled() ? "yes" : "no");
		
		// SetGameID switches which board the following four getters read, so each block must set
		// it first; the reader is left on 10x10 afterwards.
		saveReader.SetGameID(SaveDataReader.NUM_3x3);
		pObj.put("LP_3x3", saveReader.GetTotalLevelsPlayed());
		pObj.put("TS_3x3", saveReader.GetTotalStars());
		pObj.put("TT_3x3", saveReader.GetTotalTime());
		pObj.put("TM_3x3", saveReader.GetTotalMoves());
		
		saveReader.SetGameID(SaveDataReader.NUM_4x4);
		pObj.put("LP_4x4", saveReader.GetTotalLevelsPlayed());
		pObj.put("TS_4x4", saveReader.GetTotalStars());
		pObj.put("TT_4x4", saveReader.GetTotalTime());
		pObj.put("TM_4x4", saveReader.GetTotalMoves());
		
		saveReader.SetGameID(SaveDataReader.NUM_6x6);
		pObj.put("LP_6x6", saveReader.GetTotalLevelsPlayed());
		pObj.put("TS_6x6", saveReader.GetTotalStars());
		pObj.put("TT_6x6", saveReader.GetTotalTime());
		pObj.put("TM_6x6", saveReader.GetTotalMoves());
		
		saveReader.SetGameID(SaveDataReader.NUM_8x8);
		pObj.put("LP_8x8", saveReader.GetTotalLevelsPlayed());
		pObj.put("TS_8x8", saveReader.GetTotalStars());
		pObj.put("TT_8x8", saveReader.GetTotalTime());
		pObj.put("TM_8x8", saveReader.GetTotalMoves());
		
		saveReader.SetGameID(SaveDataReader.NUM_10x10);
		pObj.put("LP_10x10", saveReader.GetTotalLevelsPlayed());
		pObj.put("TS_10x10", saveReader.GetTotalStars());
		pObj.put("TT_10x10", saveReader.GetTotalTime());
		pObj.put("TM_10x10", saveReader.GetTotalMoves());
	}

	private void FillProfilePicData(ParseObject pObj, boolean picChanged)
	{
		if (picChanged)
		{
			byte[] fileData = UtilFuncs.GetFileData(Globals.lbPicPath);
			// When the file data is null the pic field is not touched.
			if (fileData != null)
			{
				ParseFile pFile = new ParseFile("lbpic.jpg", fileData);
				pObj.put("pic", pFile);
			}
		}
	}
}
