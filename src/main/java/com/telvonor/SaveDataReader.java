/*
 * Loads per-board progress for five board sizes from one binary file in the app's internal files
 * directory, and answers totals for whichever board is selected. The single instance from
 * GetInstance runs Read in its constructor, so the file is parsed on first use; Read may be called
 * again to reload it. Callers pick a board with SetGameID, and each getter then switches on GameID
 * to use that board's counters and arrays. When the file is absent, fields keep their defaults:
 * zero level counts and arrays, and level 1 as both the last unlocked and the current level.
 */
package com.telvonor;

import com.utils.Globals;
import com.utils.UtilFuncs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class SaveDataReader
 
{
  /**
   * Fixed length of every per-level array, and the number of entries Read takes from the file for
   * each array, whatever the stored level count says.
   */
  final static int ARRAY_SIZE                = 100;
  final static int TOTAL_LEVELS_NUM_3x3   = 63;
  final static int TOTAL_LEVELS_NUM_4x4   = 63;
  final static int TOTAL_LEVELS_NUM_6x6   = 63;
  final static int TOTAL_LEVELS_NUM_8x8   = 63;
  final static int TOTAL_LEVELS_NUM_10x10 = 63;
  
  /**
   * GameID values selecting a board, one each.
   */
  public final static int NUM_3x3   = 1;
  public final static int NUM_4x4   = 2;
  public final static int NUM_6x6   = 3;
  public final static int NUM_8x8   = 4;
  public final static int NUM_10x10 = 5;
  
  /**
   * Created lazily by GetInstance and null until the first call.
   */
  private static SaveDataReader _saveDataReader = null;

  /**
   * Level counts read from the file. Each getter sums only this many leading entries of the
   * matching array, so a count above ARRAY_SIZE makes the sum index past the array and throw.
   */
  int TotalLevels_Num3x3;
  int TotalLevels_Num4x4;
  int TotalLevels_Num6x6;
  int TotalLevels_Num8x8;
  int TotalLevels_Num10x10;

  // Num3x3 Stuff
  int[] NumStarsArray_Num3x3        = new int[ ARRAY_SIZE ]; 
  int[] TimeArray_Num3x3            = new int[ ARRAY_SIZE ]; 
  int[] NumMovesArray_Num3x3        = new int[ ARRAY_SIZE ]; 
  
  // Num4x4 stuff
  int[] NumStarsArray_Num4x4           = new int[ ARRAY_SIZE ]; 
  int[] TimeArray_Num4x4               = new int[ ARRAY_SIZE ]; 
  int[] NumMovesArray_Num4x4           = new int[ ARRAY_SIZE ]; 

  // Num6x6 stuff
  int[] NumStarsArray_Num6x6           = new int[ ARRAY_SIZE ]; 
  int[] TimeArray_Num6x6               = new int[ ARRAY_SIZE ]; 
  int[] NumMovesArray_Num6x6           = new int[ ARRAY_SIZE ]; 

  // Num8x8 stuff
  int[] NumStarsArray_Num8x8           = new int[ ARRAY_SIZE ]; 
  int[] TimeArray_Num8x8               = new int[ ARRAY_SIZE ]; 
  int[] NumMovesArray_Num8x8           = new int[ ARRAY_SIZE ]; 

  // Num10x10 stuff
  int[] NumStarsArray_Num10x10         = new int[ ARRAY_SIZE ]; 
  int[] TimeArray_Num10x10             = new int[ ARRAY_SIZE ]; 
  int[] NumMovesArray_Num10x10         = new int[ ARRAY_SIZE ]; 
  
  /**
   * Selected board. Any value other than the five NUM_ constants makes the getters fall through to
   * their defaults: 0 levels, 0 totals and last unlocked level 1.
   */
  int GameID   = NUM_3x3;

    DataInputStream  dis  = null;
    DataOutputStream dos  = null;
  
  private String   _filePath                  = "";
  
  /**
   * These stay at 1 when no file exists. GetTotalLevelsPlayed subtracts one, so that case reports
   * zero levels played.
   */
  int LastUnlockedLevel_Num3x3        = 1;
  int CurrLevel_Num3x3                = 1;

  int LastUnlockedLevel_Num4x4        = 1;
  int CurrLevel_Num4x4                = 1;

  int LastUnlockedLevel_Num6x6        = 1;
  int CurrLevel_Num6x6                = 1;

  int LastUnlockedLevel_Num8x8        = 1;
  int CurrLevel_Num8x8                = 1;

  int LastUnlockedLevel_Num10x10        = 1;
  int CurrLevel_Num10x10                = 1;

  /**
   * Package-private, so code outside com.telvonor must go through GetInstance.
   */
  SaveDataReader()
   {
    // Needs Globals.context set first.
    String internalDir = Globals.context.getFilesDir().getAbsolutePath();
    
    _filePath = internalDir + "/s1.sda";
    Read();
   }
  

  /**
   * Synchronized, so two threads racing on the first call cannot each build an instance and parse
   * the file twice.
   */
  static public synchronized SaveDataReader GetInstance()
   {
    if( _saveDataReader == null )
      _saveDataReader = new SaveDataReader();
    
    return _saveDataReader;
   }
  
  
  /**
   * Reads five blocks in a fixed order: 3x3, 4x4, 6x6, 8x8, 10x10. Each block holds the level
   * count, 100 star values, 100 times, 100 move counts, the last unlocked level and the current
   * level, all read through UtilFuncs.readIntReverse. That is 303 ints per block and 1515 in all.
   * Fields are assigned as they are read, so an exception partway through, such as a short file,
   * is printed and leaves earlier blocks updated and later ones at their previous values.
   */
  public synchronized void Read()
   {
    File saveFile = new File( _filePath );
    
    // With no file yet, as on a first run, this returns before opening anything, so the defaults
    // stand.
    if( saveFile.exists() == false )
      return;
    
    try
     {
      // first, Num3x3 stuff
       dis   = new DataInputStream( new FileInputStream( saveFile ) );
      
      // The order of these reads is the file format; moving, adding or removing any read shifts
      // every value after it.
      TotalLevels_Num3x3 = UtilFuncs.readIntReverse(dis);
      
      for( int i = 0; i < ARRAY_SIZE; ++i )
        NumStarsArray_Num3x3[i]          = UtilFuncs.readIntReverse( dis );

      for( int i = 0; i < ARRAY_SIZE; ++i )
        TimeArray_Num3x3[i]              = UtilFuncs.readIntReverse( dis ); 

      for( int i = 0; i < ARRAY_SIZE; ++i )
        NumMovesArray_Num3x3[i]          = UtilFuncs.readIntReverse( dis ); 
      
      LastUnlockedLevel_Num3x3  = UtilFuncs.readIntReverse( dis );
      CurrLevel_Num3x3                  = UtilFuncs.readIntReverse( dis );

      // now, Num4x4 Stuff 
      
      TotalLevels_Num4x4 = UtilFuncs.readIntReverse(dis);
      
      for( int i = 0; i < ARRAY_SIZE; ++i )
        NumStarsArray_Num4x4[i]          = UtilFuncs.readIntReverse( dis );
      
      for( int i = 0; i < ARRAY_SIZE; ++i )
        TimeArray_Num4x4[i]              = UtilFuncs.readIntReverse( dis ); 
      
      for( int i = 0; i < ARRAY_SIZE; ++i )
        NumMovesArray_Num4x4[i]          = UtilFuncs.readIntReverse( dis ); 
      
      LastUnlockedLevel_Num4x4  = UtilFuncs.readIntReverse( dis );
      CurrLevel_Num4x4                  = UtilFuncs.readIntReverse( dis );
      
      // now, Num6x6 Stuff 
      
      TotalLevels_Num6x6 = UtilFuncs.readIntReverse(dis);
      
      for( int i = 0; i < ARRAY_SIZE; ++i )
        NumStarsArray_Num6x6[i]          = UtilFuncs.readIntReverse( dis );
      
      for( int i = 0; i < ARRAY_SIZE; ++i )
        TimeArray_Num6x6[i]              = UtilFuncs.readIntReverse( dis ); 
      
      for( int i = 0; i < ARRAY_SIZE; ++i )
        NumMovesArray_Num6x6[i]          = UtilFuncs.readIntReverse( dis ); 
      
      LastUnlockedLevel_Num6x6  = UtilFuncs.readIntReverse( dis );
      CurrLevel_Num6x6                  = UtilFuncs.readIntReverse( dis );
      
      
      // now, Num8x8 Stuff 
      
      TotalLevels_Num8x8 = UtilFuncs.readIntReverse(dis);
      
      for( int i = 0; i < ARRAY_SIZE; ++i )
        NumStarsArray_Num8x8[i]          = UtilFuncs.readIntReverse( dis );
      
      for( int i = 0; i < ARRAY_SIZE; ++i )
        TimeArray_Num8x8[i]              = UtilFuncs.readIntReverse( dis ); 
      
      for( int i = 0; i < ARRAY_SIZE; ++i )
        NumMovesArray_Num8x8[i]          = UtilFuncs.readIntReverse( dis ); 
      
      LastUnlockedLevel_Num8x8  = UtilFuncs.readIntReverse( dis );
      CurrLevel_Num8x8                  = UtilFuncs.readIntReverse( dis );
      
      
      // now, Num10x10 Stuff 
      
      TotalLevels_Num10x10 = UtilFuncs.readIntReverse(dis);
      
      for( int i = 0; i < ARRAY_SIZE; ++i )
        NumStarsArray_Num10x10[i]          = UtilFuncs.readIntReverse( dis );
      
      for( int i = 0; i < ARRAY_SIZE; ++i )
        TimeArray_Num10x10[i]              = UtilFuncs.readIntReverse( dis ); 
      
      for( int i = 0; i < ARRAY_SIZE; ++i )
        NumMovesArray_Num10x10[i]          = UtilFuncs.readIntReverse( dis ); 
      
      LastUnlockedLevel_Num10x10  = UtilFuncs.readIntReverse( dis );
      CurrLevel_Num10x10          = UtilFuncs.readIntReverse( dis );

      dis.close();
     }
    catch( Exception e )
     {
      e.printStackTrace();
     }
   }
  
  /**
   * Not validated; see GameID for what out-of-range values do.
   */
  public void SetGameID( int gameID )
   {
    GameID = gameID;
   }
  
  /**
   * Returns 0 for any GameID outside 1 to 5.
   */
  public int GetNumTotalLevels()
   {
    return( GameID == NUM_3x3 ? TotalLevels_Num3x3 :
            GameID == NUM_4x4 ? TotalLevels_Num4x4 :
            GameID == NUM_6x6 ? TotalLevels_Num6x6 :
            GameID == NUM_8x8 ? TotalLevels_Num8x8 :
            GameID == NUM_10x10 ? TotalLevels_Num10x10: 0 ) ;
   }
  
  /**
   * Counts the levels before the last unlocked one: a last unlocked level of 5 gives 4, and the
   * default 1 gives 0.
   */
  public int GetTotalLevelsPlayed()
  {
    return( GetLastUnlockedLevel() - 1 );
  }
  
  /**
   * Starts from 1, so an unknown GameID behaves like a board with nothing unlocked.
   */
  private int GetLastUnlockedLevel()
  {
   int lastUnlockedLevel = 1;
   
   if( GameID == NUM_3x3 )
     lastUnlockedLevel  = LastUnlockedLevel_Num3x3;
   else if( GameID == NUM_4x4 )
     lastUnlockedLevel  = LastUnlockedLevel_Num4x4;
   else if( GameID == NUM_6x6 )
     lastUnlockedLevel  = LastUnlockedLevel_Num6x6;
   else if( GameID == NUM_8x8 )
     lastUnlockedLevel  = LastUnlockedLevel_Num8x8;
   else if( GameID == NUM_10x10 )
       lastUnlockedLevel  = LastUnlockedLevel_Num10x10;

   
   return( lastUnlockedLevel );
  }
  
  /**
   * Sums the star entries of the first TotalLevels levels of the selected board. A count of zero
   * or below never enters the loop and returns 0, as does an unknown GameID.
   */
  public int GetTotalStars()
   {
    int totalStars = 0;

    if( GameID == NUM_3x3 )
      for( int i = 0; i < TotalLevels_Num3x3; ++i )
        totalStars += NumStarsArray_Num3x3[i];
    else if( GameID == NUM_4x4 )
    {
      for( int i = 0; i < TotalLevels_Num4x4; ++i )
        totalStars += NumStarsArray_Num4x4[i];
    }  
    else if( GameID == NUM_6x6 )
    {
      for( int i = 0; i < TotalLevels_Num6x6; ++i )
        totalStars += NumStarsArray_Num6x6[i];
    }  
    else if( GameID == NUM_8x8 )
    {
      for( int i = 0; i < TotalLevels_Num8x8; ++i )
        totalStars += NumStarsArray_Num8x8[i];
    }  
    else if( GameID == NUM_10x10 )
    {
      for( int i = 0; i < TotalLevels_Num10x10; ++i )
        totalStars += NumStarsArray_Num10x10[i];
    }  

    return( totalStars );
   }
  
  /**
   * Same summing scheme as GetTotalStars, over the time arrays.
   */
  public int GetTotalTime()
   {    
    int totalTime = 0;

    if( GameID == NUM_3x3 )
      for( int i = 0; i < TotalLevels_Num3x3; ++i )
        totalTime  += TimeArray_Num3x3[i];
    else if( GameID == NUM_4x4 )
     for( int i = 0; i < TotalLevels_Num4x4; ++i )
        totalTime  += TimeArray_Num4x4[i];
    else if( GameID == NUM_6x6 )
        for( int i = 0; i < TotalLevels_Num6x6; ++i )
           totalTime  += TimeArray_Num6x6[i];
    else if( GameID == NUM_8x8 )
       for( int i = 0; i < TotalLevels_Num8x8; ++i )
          totalTime  += TimeArray_Num8x8[i];
    else if( GameID == NUM_10x10 )
       for( int i = 0; i < TotalLevels_Num10x10; ++i )
         totalTime  += TimeArray_Num10x10[i];
    
    return( totalTime );
   }
  
  
  /**
   * Same scheme over the move-count arrays. For example, moves of 10, 12 and 7 with a level count
   * of 3 return 29.
   */
  public int GetTotalMoves()
   {
    int totalMoves = 0;

    if( GameID == NUM_3x3 )
      for( int i = 0; i < TotalLevels_Num3x3; ++i )
        totalMoves += NumMovesArray_Num3x3[i];
    else if( GameID == NUM_4x4 )
       for( int i = 0; i < TotalLevels_Num4x4; ++i )
          totalMoves += NumMovesArray_Num4x4[i];
    else if( GameID == NUM_6x6 )
       for( int i = 0; i < TotalLevels_Num6x6; ++i )
          totalMoves += NumMovesArray_Num6x6[i];
    else if( GameID == NUM_8x8 )
       for( int i = 0; i < TotalLevels_Num8x8; ++i )
          totalMoves += NumMovesArray_Num8x8[i];
    else if( GameID == NUM_10x10 )
       for( int i = 0; i < TotalLevels_Num10x10; ++i )
         totalMoves += NumMovesArray_Num10x10[i];

    return( totalMoves );
   }
  
  public synchronized String GetFilePath()
  {
    return( _filePath );
  }
  
}
