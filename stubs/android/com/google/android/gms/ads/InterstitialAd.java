// Stand-in for Google's AdMob SDK (not served by any registry here): loadAd leaves one ad loaded,
// show logs it through com.utils.Logger and unloads it.
package com.google.android.gms.ads;

import android.content.Context;

import com.utils.Logger;

public class InterstitialAd
{
	private String adUnitId = "";
	private boolean loaded = false;

	public InterstitialAd(Context context) { }

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request)
	{
		// Loaded at once here, whereas AdMob loads asynchronously.
		loaded = true;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show()
	{
		if (!loaded) return;
		Logger.print("AdMob interstitial shown: " + adUnitId);
		loaded = false;
	}
}
