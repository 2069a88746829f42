/*
 * Holds app-wide static state: the context, the internal files path and the picture paths built
 * from it, and the pending toast text and length. SetUp must run first, because Toast_Text, the
 * package queries and every path here depend on context and imPath. The class also lists
 * user-installed packages through the package manager. It stores their count in a small file so
 * that GetAppsCountFromFile can read it back later.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Globals
{
  public static Context context = null;

  public static String toastStr = "";
  public static int    toastLen = Toast.LENGTH_LONG;
  
  public static String imPath = "";
  
  public static String profilePicName = "";
  public static String profilePicPath = "";
  
  public static String lbPicsDirPath = "";
  public static String lbPicName = "";
  public static String lbPicPath = "";

  public static void SetUp( final Context context )
  {
    Globals.context = context;
    
    imPath = context.getFilesDir().getAbsolutePath();
    
    profilePicName = "profilepic.jpg";
    profilePicPath = imPath + "/" + profilePicName;

    lbPicsDirPath = imPath + "/lbpics";
    lbPicName     = "lbpic.jpg";
    lbPicPath     = imPath + "/" + lbPicName;
    
    File picDir = new File( lbPicsDirPath );
    // mkdir creates only this one directory level; its parent, the files directory, already
    // exists.
    if( picDir.exists() == false )
      picDir.mkdir();
  }
  
  /**
   * Shows toastStr only if it is non-empty. The context must be an Activity, because it is cast to
   * post the toast on the UI thread. toastStr and toastLen are read when the Runnable runs, not
   * when this method is called.
   */
  public static void Toast_Text()
   {
    if( toastStr.length() != 0 )
    {
       ( ( Activity ) context ).runOnUiThread( new Runnable()
       {
        public void run()
        {
          Toast toast = Toast.makeText( context, toastStr, toastLen );
          // This one message is placed further down from the top than any other toast.
          if(toastStr.equals("No internet connection to display updated Rank"))
          {
            toast.setGravity( Gravity.TOP, 0, 205 );
          }
          else
                toast.setGravity( Gravity.TOP, 0, 80 );

          // The default toast view, a LinearLayout whose first child is a TextView; text toasts
          // of apps that target SDK 30 or higher have none, and keep the system's text size.
          LinearLayout toastLayout = ( LinearLayout ) toast.getView();
          if( toastLayout != null )
          {
            TextView toastTV = ( TextView ) toastLayout.getChildAt( 0 );
            if(toastLen == Toast.LENGTH_LONG)
              toastTV.setTextSize( 24 );
            else
              toastTV.setTextSize( 16 );
          }
          toast.show();
          
          // Resets to long after each toast, so a caller who sets a short length gets it for the
          // next toast only.
          toastLen = Toast.LENGTH_LONG;
        }
       } );
    }
   }
  
  
  /**
   * Writes the count with writeInt, as four big-endian bytes, into appscount.txt; any failure is
   * silently ignored.
   */
  public static void UpdateInstalledAppsCount()
  {
     ArrayList<PInfo> apps = getInstalledApps( false ); /* false = no system packages */
     int appsCount = apps.size();
     
     File file = new File( imPath + "/appscount.txt" );
     
     try( DataOutputStream dos = new DataOutputStream( new FileOutputStream(file) ) )
     {
      dos.writeInt( appsCount );
      
      dos.flush(); 
     }
    catch( Exception e){}
  }

  /**
   * Reads back what UpdateInstalledAppsCount wrote, and returns 0 if the file is missing or
   * unreadable.
   */
  public static int GetAppsCountFromFile()
  {
     int appsCount = 0;
     try( DataInputStream dis = new DataInputStream( new FileInputStream( imPath + "/appscount.txt" ) ) )
     {
      appsCount = dis.readInt();
     }
     catch(Exception e){}
    
     return( appsCount );
  }

  /**
   * Goes through getPackages, so each package is also logged.
   */
  public static int GetAppsCount()
  {
    return( getPackages().size() );
  }
  
  public static ArrayList<PInfo> getPackages() 
  {
     ArrayList<PInfo> apps = getInstalledApps( false ); /* false = no system packages */
     final int max = apps.size();
     for( int i = 0; i < max; ++i ) 
     {
      apps.get( i ).prettyPrint();
     }
     return apps;
  }

  
  public static ArrayList<PInfo> getInstalledApps( boolean getSysPackages )
  {
     ArrayList<PInfo> res = new ArrayList<PInfo>();        
     List<PackageInfo> packs = context.getPackageManager().getInstalledPackages( 0 );
     
     for( int i = 0; i < packs.size(); i++ ) 
     {
      PackageInfo p = packs.get(i);
      
      // FLAG_SYSTEM marks system apps; they are always skipped, regardless of getSysPackages.
      if( ( p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM ) == ApplicationInfo.FLAG_SYSTEM )
        continue;
      
      // With getSysPackages false, packages without a version name are also skipped; passing true
      // keeps them.
      if( ( getSysPackages == false ) && ( p.versionName == null ) ) 
      {
        continue ;
      }
      
      PInfo newInfo = new PInfo();
      
      newInfo.appname     = p.applicationInfo.loadLabel( context.getPackageManager()).toString();
      newInfo.pname       = p.packageName;
      newInfo.versionName = p.versionName;
      newInfo.versionCode = p.versionCode;
      newInfo.icon        = p.applicationInfo.loadIcon( context.getPackageManager() );
      
      res.add(newInfo);
     }
     
     return res; 
  }
  
  /**
   * Returns the country of the default locale, named in that locale's language; it is empty when
   * the locale has no country.
   */
  public static String GetCountryName(){
	  return Locale.getDefault().getDisplayCountry();
  }

}
