/*
 * Helpers that write bitmaps to files and resize them. The three save methods only build a target
 * path, in internal files, the external storage root or the public Pictures directory, and hand
 * off to saveBitampAt. fitInSize and fitInSizeByAddingCanvas scale an image to fit a box with its
 * aspect ratio kept, using the size computed by GetPrefferedSize.
 */
package com.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.FileOutputStream;

public class BitmapUtils
{
  public static String saveBitampToInternalStorage( Bitmap bitmap, String name, int quality )
   {
    // Needs Globals.SetUp to have set imPath first; otherwise the path becomes a slash followed by
    // the name.
    String imgSavePath = Globals.imPath + "/" + name;

    return( saveBitampAt( bitmap, imgSavePath, quality ) );
   }

  public static String saveBitampToExternalStorage( Bitmap bitmap, String name, int quality )
   {
    String sdCardPath = Environment.getExternalStorageDirectory().getPath();

    String imgSavePath = sdCardPath + "/" + name;

    return( saveBitampAt( bitmap, imgSavePath, quality ) );
   }

  public static String saveBitampToPictures( Bitmap bitmap, String name, int quality )
   {
    String picsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();

    String imgSavePath = picsPath + "/" + name;

    return( saveBitampAt( bitmap, imgSavePath, quality ) );
   }

  /**
   * Picks the encoder from the path's extension, ignoring case. For any other extension nothing is
   * compressed, yet the file is still created empty and the path is returned. Returns null when
   * opening or writing throws. PNG is lossless, so quality only matters for JPEG.
   */
  public static String saveBitampAt( Bitmap bitmap, String imgSavePath, int quality )
   {
    try( FileOutputStream out = new FileOutputStream( imgSavePath ) )
     {
      String imgSavePathLC = imgSavePath.toLowerCase();
      if( imgSavePathLC.endsWith( ".jpg" ) ||
          imgSavePathLC.endsWith( ".jpeg" ) )
       {
        bitmap.compress( Bitmap.CompressFormat.JPEG, quality, out );
       }
      else if( imgSavePathLC.endsWith( ".png" ) )
       {
        bitmap.compress( Bitmap.CompressFormat.PNG, quality, out );
       }

      out.flush();

      return( imgSavePath );
     }
    catch( Exception e )
     {
      e.printStackTrace();
     }

    return( null );
   }

  /**
   * Fits the width first, then shrinks by height if that overflows. A 400x200 image in a 300x300
   * box gives 300x150. A 200x400 image first gives 300x600, then 150x300. Results are truncated to
   * int.
   */
  public static Point GetPrefferedSize( Bitmap img, float fitW, float fitH )
  {
    float newW, newH;

    float imW = img.getWidth();
    float imH = img.getHeight();

    newW = fitW;
    newH = fitW * imH / imW;

    if( newH > fitH )
     {
      newW = fitH * newW / newH;
      newH = fitH;
     }

    return( new Point( ( int ) newW, ( int ) newH ) );
  }

  public static Bitmap CreateScaledBitmap( Bitmap bitmap, int w, int h )
   {
    return( Bitmap.createScaledBitmap( bitmap, w, h, false ) );
   }
  
  public static Bitmap fitInSize( Bitmap img, float fitW, float fitH )
   {
    Point point = GetPrefferedSize( img, fitW, fitH ); 
    
    return( CreateScaledBitmap( img, point.x, point.y ) );
   }  
  
  public static Bitmap fitInSizeByAddingCanvas( Bitmap img, float fitW, float fitH )
  {
    Bitmap drawThisBitmap = fitInSize(img, fitW, fitH );
    
    // Offsets that centre the scaled image; a 150-wide image in a 300-wide box starts at x 75.
    int x = ( int ) (   (fitW - drawThisBitmap.getWidth()  ) / 2.0f );
    int y = ( int ) ( (fitH - drawThisBitmap.getHeight()  ) / 2.0f );
    
    
    
    // A new ARGB_8888 bitmap starts fully transparent, so the margins the image does not cover
    // stay transparent.
    Bitmap res = Bitmap.createBitmap( (int)fitW, (int)fitH, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(res);
    canvas.drawBitmap(drawThisBitmap, x, y, null );
    
    return( res );
   } 
  

  public static Bitmap drawableToBitmap( Drawable drawable )
  {
    Bitmap bitmap;

    if( drawable instanceof BitmapDrawable )
     {
      bitmap = ( ( BitmapDrawable ) drawable ).getBitmap();
     }
    else
     {
      // Drawables that are not bitmaps are drawn into a new bitmap at their intrinsic size, which
      // must be positive or createBitmap throws.
      bitmap = Bitmap.createBitmap( drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888 );
      Canvas canvas = new Canvas( bitmap );
      
      drawable.setBounds( 0, 0, canvas.getWidth(), canvas.getHeight() );
      drawable.draw( canvas );
     }

    return bitmap;
  }

}
