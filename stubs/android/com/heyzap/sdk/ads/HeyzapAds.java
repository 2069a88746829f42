// Stand-in for the Heyzap ad SDK (not served by any registry here): starting only logs, and no ad
// is ever on screen to take the back key.
package com.heyzap.sdk.ads;

import android.app.Activity;

import com.utils.Logger;

public class HeyzapAds
{
	public static void start(String publisherId, Activity activity)
	{
		Logger.print("Heyzap started: " + publisherId);
	}

	public static boolean onBackPressed()
	{
		return false;
	}
}
