/*
 * Checks the interstitial pacing of AdManager by counting its "AdMob interstitial shown" log
 * lines. It pushes _lastAdShowTime back past the 35 s gap to let ShowAd show an ad. It also pushes
 * the private _timeCount back 10 s, through reflection, so that Update may reload an ad.
 */
package com.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.utils.Globals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest
{
	/**
	 * Counts the ads shown so far in this test, read from the CPPNDK log.
	 */
	static long shownAds()
	{
		return ShadowLog.getLogsForTag("CPPNDK").stream().filter(l -> l.msg.startsWith("AdMob interstitial shown")).count();
	}

	@Test
	public void adsKeepTheirGapAndReloadAtMostEveryTenSeconds() throws Exception
	{
		Activity activity = Robolectric.setupActivity(Activity.class);
		Globals.SetUp(activity);
		AdManager ads = new AdManager(activity);

		ads.ShowAd();
		assertEquals("no ad in the first 35 s", 0, shownAds());

		// 35001 ms is one past the 35 s gap, so this ShowAd must show an ad and restart the gap
		// from now.
		ads._lastAdShowTime -= 35001;
		ads.ShowAd();
		assertEquals(1, shownAds());
		assertTrue("the gap restarts", System.currentTimeMillis() - ads._lastAdShowTime < 1000);
		ads.ShowAd();
		assertEquals(1, shownAds());

		// Reopening the gap alone is not enough after an ad was shown: Update does not yet reload,
		// and a ShowAd that shows nothing must leave _lastAdShowTime unchanged.
		ads._lastAdShowTime -= 35001;
		long gapOpen = ads._lastAdShowTime;
		ads.Update();
		ads.ShowAd();
		assertEquals("the shown ad is gone and the reload waits 10 s", 1, shownAds());
		assertEquals(gapOpen, ads._lastAdShowTime);

		Field timeCount = AdManager.class.getDeclaredField("_timeCount");
		timeCount.setAccessible(true);
		// Taking 10000 ms off _timeCount makes the next Update see the ten seconds it waits before
		// reloading.
		timeCount.setLong(ads, timeCount.getLong(ads) - 10000);
		ads.Update();
		ads.ShowAd();
		assertEquals(2, shownAds());
	}
}
