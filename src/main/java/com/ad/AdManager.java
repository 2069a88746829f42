/*
 * Shows ads from one network picked by _currAdID, which is AdMob unless changed, with at least 35
 * seconds between shown ads. The constructor sets up that network. Callers then call Update
 * repeatedly to keep an ad fetched, and ShowAd when they want one displayed. _lastAdShowTime is
 * reset only when an ad is actually displayed. AdMob calls are posted to the UI thread of
 * Globals.context.
 */
package com.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.VideoAd;
import com.utils.Globals;
import com.utils.Logger;

import java.util.Random;

public class AdManager
{
public static final int NONE=0;
public static final int HEY_ZAP=1;
public static final int ADMOB=2;
Activity _activity=null;
long _lastAdShowTime=0;
boolean showAds=true;
Random random=new Random();
public AdManager(Activity activity)
{
	// When ads are off nothing is set up, and CanShowAd then keeps every later Update and ShowAd
	// call a no-op.
	if(showAds==false) return;	
	_activity=activity;
	if(_currAdID==HEY_ZAP) HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID",_activity);
	else if(_currAdID==ADMOB)
	{
	adRequest=new AdRequest.Builder().build();
	adMobInterstitial = new InterstitialAd(_activity);
    adMobInterstitial.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
    adMobInterstitial.loadAd(adRequest);
    // Starts the 10-second fetch throttle from this first load, so FetchAdmobAd will not reload
    // before then.
    _timeCount=System.currentTimeMillis();
	}
	// Counts startup as a show, so Update and ShowAd do nothing for the first 35 seconds.
	_lastAdShowTime = System.currentTimeMillis();	
}

public void Update()
{
	if(CanShowAd()==false) return;
	
	if(_currAdID==HEY_ZAP) this.FetchHeyzapAd();
	else if(_currAdID==ADMOB) this.FetchAdmobAd();	
}

boolean CanShowAd()
{
	if(showAds==false) return false;
	// Example: after a show at 100000 ms, this stays false until the clock passes 135000 ms.
	if(System.currentTimeMillis() - _lastAdShowTime > 35000) return true;
	else return false;
}

public void ShowAd()
{
	if(CanShowAd()==false) return;
	
	if(_currAdID==HEY_ZAP) this.ShowHeyzapAd();
	else if(_currAdID==ADMOB) ShowAdmobAd();
}

void ShowAdmobAd()
{
	((Activity)Globals.context).runOnUiThread(new Runnable(){
	public void run() 
	{
	if(adMobInterstitial.isLoaded())
	{
		adMobInterstitial.show();
		_lastAdShowTime = System.currentTimeMillis();
	}
	}});
}

private InterstitialAd adMobInterstitial=null;
private static AdRequest adRequest=null;
int _currAdID=ADMOB;
private long _timeCount=0;


void FetchAdmobAd()
{
	// Even once the 35-second window is open, reloads are attempted at most once per 10 seconds.
	if(System.currentTimeMillis() - _timeCount < 10000) return;
	
	_timeCount=System.currentTimeMillis();
	
	((Activity)Globals.context).runOnUiThread(new Runnable(){
	public void run() 
	{
	try
	  {
		if(adMobInterstitial.isLoaded()==false)
	      {
	    	  adMobInterstitial.loadAd(adRequest);
	      }
	  }
	  catch(Exception e)
	  {
		  Logger.print("Crash at loadAd...");
	  }
	}});
}

void ShowHeyzapAd()
{
	// Tries incentivized, then video, then interstitial, and shows only the first available one;
	// if none is ready the clock is not reset.
	if(IncentivizedAd.isAvailable())
	{
		IncentivizedAd.display(_activity);
		_lastAdShowTime = System.currentTimeMillis();
	}
	else if(VideoAd.isAvailable())
	{
		VideoAd.display(_activity);
		_lastAdShowTime = System.currentTimeMillis();
	}
	else if(com.heyzap.sdk.ads.InterstitialAd.isAvailable())
	{
		com.heyzap.sdk.ads.InterstitialAd.display(_activity);
		_lastAdShowTime = System.currentTimeMillis();
	}
}

void FetchHeyzapAd()
{
	if(IncentivizedAd.isAvailable()==false) IncentivizedAd.fetch();
	if(VideoAd.isAvailable()==false) VideoAd.fetch();
	if(com.heyzap.sdk.ads.InterstitialAd.isAvailable()==false) com.heyzap.sdk.ads.InterstitialAd.fetch();
}

}
