// Stand-in for the Heyzap ad SDK (not served by any registry here): see AdSlot.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class IncentivizedAd
{
	private static final AdSlot slot = new AdSlot("IncentivizedAd");

	public static boolean isAvailable() { return slot.isAvailable(); }

	public static void fetch() { slot.fetch(); }

	public static void display(Activity activity) { slot.display(); }
}
