/*
 * Keeps the user's profile fields in a single instance and saves them as a five-line text file in
 * Globals.imPath. The lines hold the id, name, country, language ID, and yes or no for the ad
 * flag. The first GetInstance reads the file, or writes defaults if it is missing. Setters change
 * memory only, so Write must be called to save them.
 */
package com.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class UserInfo
{

  public final static int ENGLISH = 1;
  public final static int GERMAN = 2;
  
  private static UserInfo _ref = null;

  private String _filePath = "";

  String _id = "";
  String _name = "unnamed";
  String _countryName = "unnamed";
  int _languageID = ENGLISH;
  boolean _adInstalled = false;

  UserInfo()
   {
    // Globals.SetUp must have set imPath before the first GetInstance, or the path starts at the
    // file system root.
    _filePath = Globals.imPath + "/userInfo.sda";

    Read();
   }

  public static UserInfo GetInstance()
   {
    if( _ref == null )
      _ref = new UserInfo();

    return ( _ref );
   }

  
  public void SetObjectID( String id )
   {
    _id = id;
   }

  public String GetObjectID()
   {
    return ( _id );
   }
  
  
  public void SetName( String name )
   {
    _name = name;
   }

  public String GetName()
   {
    return ( _name );
   }
  
  
  public void SetCountryName( String countryName )
   {
    _countryName = countryName;
   }

  public String GetCountryName()
   {
    return ( _countryName );
   }
  
  
  public void SetLanguageID( int id )
   {
    _languageID = id;
   }

  public int GetLanguageID()
   {
    return ( _languageID );
   }

  
  public void SetAdInstalled( boolean adInstalled )
   {
    _adInstalled = adInstalled;
   }

  public boolean IsAdInstalled()
   {
    return ( _adInstalled );
   }

  public String GetFilePath()
   {
    return ( _filePath );
   }

  public void Read()
   {
    File saveFile = new File( _filePath );

    // On a first run the defaults are written at once, so the file exists from then on.
    if( saveFile.exists() == false )
     {
      Logger.print( "<" + _filePath + "> file not found, going to write default info" );
      Write();
      Logger.print( "created file with default values" );
     }
    else
     {
      try( BufferedReader br = new BufferedReader( new FileReader(saveFile) ) )
       {
        String         idStr           = br.readLine();
        String         nameStr         = br.readLine();
        String         countryNameStr  = br.readLine();
        String         languageIDStr   = br.readLine();
        String         adInstalled     = br.readLine();

        // If the file has fewer lines, the missing fields keep their current values.
        if( idStr != null )
          _id = idStr.trim();

        if( nameStr != null )
          _name = nameStr.trim();

        if( countryNameStr != null )
          _countryName = countryNameStr.trim();

        // Only 2 maps to GERMAN; any other text falls back to ENGLISH.
        if( languageIDStr != null )
          _languageID = languageIDStr.trim().equals( "2" )? GERMAN : ENGLISH ;

        // Only the exact text yes, after trimming, sets the flag.
        if( adInstalled != null )
          _adInstalled = adInstalled.trim().equals( "yes" )? true : false ;

        if( _id.length() < 2 )
          Logger.print( "some thing wrong here, file exist but id is not correct." );
       }
      catch( Exception e )
       {
        Logger.print( "ERROR : In UserInfo::Read, MSG : " + e.getMessage() );
        e.printStackTrace();
       }

     }
   }
   
  /**
   * Each field takes one line, so a value containing a line break would shift every later field
   * when the file is read back.
   */
  public void Write()
   {
    try( BufferedWriter bw = new BufferedWriter( new FileWriter( _filePath ) ) )
     {
      bw.write( _id );
      bw.newLine();
      
      bw.write( _name );
      bw.newLine();
      
      bw.write( _countryName );
      bw.newLine();
      
      bw.write( "" + _languageID );
      bw.newLine();
      
      bw.write( _adInstalled ? "yes" : "no" );
      bw.newLine();

      bw.flush();
     }
    catch( Exception e )
    {
      e.printStackTrace();
    }
   }
  
  
}
