/*
 * Plain holder for one installed package's label, package name, version and icon, filled by
 * Globals.getInstalledApps.
 */
package com.utils;

import android.graphics.drawable.Drawable;

class PInfo 
{
  public String appname       = "";
  public String pname         = "";
  public String versionName   = "";
  public int versionCode      = 0;
  public Drawable icon;
  
  public void prettyPrint() 
  {
    Logger.print( appname + "\t" + pname + "\t" + versionName + "\t" + versionCode );
  }
}
