/*
 * Drives EntryPoint and its MyView through the ShadowMyView shadow. The start method resets the
 * UserInfo singleton, builds the activity and calls both surface callbacks. The frame method sets
 * the state the engine returns, draws one frame and hands back the intent that frame started, if
 * any. The tests cover startup files and music, lifecycle and back key, the intent of each state,
 * ads, language forwarding, touches and the static engine callbacks.
 */
package jigsaw.animal.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.widget.Toast;

import com.ad.AdManager;
import com.utils.Globals;
import com.utils.UserInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import libglcode.ShadowMyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntryPointTest
{
	ActivityController<EntryPoint> controller;
	EntryPoint activity;
	ShadowMyView engine;

	/** Each test has its own files dir: UserInfo is made anew there, as on a fresh install. */
	static void newInstall() throws Exception
	{
		// Clearing the private static _ref makes GetInstance build a new UserInfo from this test's
		// files dir instead of reusing one from an earlier test.
		Field user = UserInfo.class.getDeclaredField("_ref");
		user.setAccessible(true);
		user.set(null, null);
	}

	@Before
	public void start() throws Exception
	{
		newInstall();
		// Gives every media source a 2000 ms duration and no preparation delay, so the music can
		// be prepared and played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		controller = Robolectric.buildActivity(EntryPoint.class).setup();
		activity = controller.get();
		engine = Shadow.extract(activity.myView);
		activity.myView.onSurfaceCreated(null, null);
		activity.myView.onSurfaceChanged(null, 640, 480);
	}

	/**
	 * getNextStartedActivity consumes the intent, so each call returns only what was started since
	 * the previous call, or null.
	 */
	Intent frame(int state)
	{
		engine.SetNextState(state);
		activity.myView.onDrawFrame(null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startSetsUpTheAppAndPassesLifecycleAndBackKeyOn()
	{
		assertEquals(activity.getFilesDir().getAbsolutePath(), Globals.imPath);
		assertTrue(new File(Globals.imPath, "userInfo.sda").exists());
		assertEquals(Globals.imPath, engine.saveFolderPath);
		assertTrue(MyView.IsMusicPlaying());

		controller.pause();
		assertTrue(engine.paused);
		assertFalse(MyView.IsMusicPlaying());
		controller.resume();
		assertFalse(engine.paused);
		assertTrue(MyView.IsMusicPlaying());

		// The back press is only recorded here; the engine receives it on the next frame.
		activity.onBackPressed();
		assertFalse("only on the next frame", engine.backKeyPressed);
		frame(0);
		assertTrue(engine.backKeyPressed);
	}

	@Test
	public void frameStatesStartTheirIntents() throws Exception
	{
		// The default "unnamed" profile makes the first frame open SubmitDetailsFrame, and a
		// second state-0 frame starts nothing. State 3 opens the form again, 4 the store page and
		// 5 a text share.
		assertEquals("first frame, unnamed player", SubmitDetailsFrame.class.getName(), frame(0).getComponent().getClassName());
		assertNull(frame(0));
		assertEquals(SubmitDetailsFrame.class.getName(), frame(3).getComponent().getClassName());
		Intent store = frame(4);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=jigsaw.animal.game", store.getDataString());
		Intent share = frame(5);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=jigsaw.animal.game"));

		Field lastAd = AdManager.class.getDeclaredField("_lastAdShowTime");
		lastAd.setAccessible(true);
		// Pushing the gap back 35001 ms lets state 8 show exactly one interstitial.
		lastAd.setLong(activity.adManager, lastAd.getLong(activity.adManager) - 35001);
		frame(8);
		assertEquals(1, ShadowLog.getLogsForTag("CPPNDK").stream().filter(l -> l.msg.startsWith("AdMob interstitial shown")).count());

		// A language change is passed to the engine on the next frame and only once: after it is
		// reset to 0, a later frame leaves it at 0.
		UserInfo.GetInstance().SetLanguageID(UserInfo.GERMAN);
		frame(0);
		assertEquals(UserInfo.GERMAN, engine.languageID);
		engine.languageID = 0;
		frame(0);
		assertEquals("forwarded once", 0, engine.languageID);

		// onTouchEvent passes the raw x, y and action to the engine.
		activity.myView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 34, 0));
		assertEquals(12, engine.touchX);
		assertEquals(34, engine.touchY);
		assertEquals(MotionEvent.ACTION_DOWN, engine.touchAction);
	}

	@Test
	public void namedPlayerIsNotAskedOnTheFirstFrame()
	{
		UserInfo.GetInstance().SetName("Anna");
		assertNull(frame(0));
	}

	@Test
	public void engineCallbacks()
	{
		MyView.PlayMusic(false);
		assertFalse(MyView.IsMusicPlaying());
		MyView.PlayMusic(true);
		assertTrue(MyView.IsMusicPlaying());
		float seconds = MyView.GetTimeInSeconds();
		int millis = MyView.GetTimeInMillis();
		// Moving the shadowed clock 5 s moves both timers by exactly that amount.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		assertEquals(5, MyView.GetTimeInSeconds() - seconds, 0.01);
		assertEquals(5000, MyView.GetTimeInMillis() - millis);

		MyView.ShowMsg("Rank 3");
		assertEquals("Rank 3", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

		// Without an active network, ShowMsg replaces the text with a no-internet notice and uses
		// a long toast.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MyView.ShowMsg("Rank 3");
		assertEquals("No internet connection to display updated Rank", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		// With targetSdkVersion 35 the toast is expected to carry no custom view.
		activity.getApplicationInfo().targetSdkVersion = 35;
		MyView.ShowMsg("Rank 4");
		assertNull(ShadowToast.getLatestToast().getView());
	}
}
