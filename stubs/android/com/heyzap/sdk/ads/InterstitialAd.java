// Stand-in for the Heyzap ad SDK (not served by any registry here): fetch makes one ad available,
// display logs it through com.utils.p and uses it up.
package com.heyzap.sdk.ads;

import android.app.Activity;

import com.utils.p;

public class InterstitialAd
{
	private static boolean available = false;

	public static boolean isAvailable()
	{
		return available;
	}

	public static void fetch()
	{
		available = true;
	}

	public static void display(Activity activity)
	{
		if (!available) return;
		p.print("Heyzap InterstitialAd shown");
		available = false;
	}
}
