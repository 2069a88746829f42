/*
 * Static helpers for byte-order conversion, whole-file reads, sleeping and network checks. The
 * stream and file helpers catch failures and return -1 or null instead of throwing. Both network
 * helpers read the active connection through Globals.context, so that context must be set before
 * either is called. CheckNetwork repeats the same test as isNetworkAvailable until it passes.
 */
package com.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class UtilFuncs {
	
	/**
	 * Swaps the byte order of i: 0x11223344 becomes 0x44332211. Adding the shifted bytes acts like
	 * OR because each byte fills its own eight bits.
	 */
	public synchronized static int ReverseInt(int i) 
	{
	    int b1 = (i>>24)&0xff;
	    int b2 = (i>>16)&0xff;
	    int b3 = (i>>8)&0xff;
	    int b4 = i&0xff;

	    return ((b4<<24) + (b3<<16) + (b2<<8) + b1);
	}
	
	public synchronized static int readIntReverse(DataInputStream dataInputStream)
	{
		try 
		{
			// readInt reads big-endian, so reversing yields the little-endian value of the next
			// four bytes.
			return ReverseInt(dataInputStream.readInt());
		} 
		catch (Exception e) 
		{
			Logger.print("ERROR : in readIntReverse func, MSG : <" + e.getMessage() + ">");
			e.printStackTrace();
		}
		// A failed read returns -1, which cannot be told apart from four bytes that really encode
		// -1.
		return -1;
	}

	public synchronized static byte[] GetFileData(String filePath)
	{
		File file = new File(filePath);
		if(file.exists())
		{
			try (DataInputStream str = new DataInputStream(new FileInputStream(file)))
			{
				// The whole file is read into one array sized from its length cast to int.
				byte[] data = new byte[(int) file.length()];
				str.readFully(data);
				return data;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		// Null covers both a missing file and a failed read.
		return null;
	}
	
	public static void Sleep(int milliSec)
	{
		try 
		{
			Thread.sleep(milliSec);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	// Blocks until a network connection is available, polling every 5 seconds.
	public static void CheckNetwork()
	{
		boolean isConnected = false;
		while(!isConnected)
		{
		    ConnectivityManager cm =
		            (ConnectivityManager)Globals.context.getSystemService(Context.CONNECTIVITY_SERVICE);

		    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		    if (activeNetwork != null && activeNetwork.isConnected()) 
		    {
		        isConnected = true;
		    }
		    else
		    {
		    	isConnected = false;
		    }

    		// While offline, the loop logs and waits five seconds before checking again, so the
    		// call can block indefinitely.
    		if(!isConnected)
    		{
    			Logger.print("\n\n\n*** Network Not Available ***\n\n\n");
    			try 
    			{
    				Thread.sleep(5000);
				} 
    			catch (Exception e) 
    			{
				}
    		}
		}
		Logger.print("\n\n\n*** NETWORK AVAILABLE ***\n\n\n");
	}
	
	public static boolean isNetworkAvailable() 
	{
	    ConnectivityManager cm = (ConnectivityManager)
            Globals.context.getSystemService(Context.CONNECTIVITY_SERVICE);

	    // getActiveNetworkInfo returns null when no network is active, hence the null check before
	    // isConnected.
	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    if (activeNetwork != null && activeNetwork.isConnected()) 
	    {
	        return true;
	    }
	    
	    return false;
	}
}
