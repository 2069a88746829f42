/*
 * Exercises the com.utils helpers with Globals set up on a fresh activity before each test. The
 * tests cover installed-app counting and the country name, BitmapUtils fitting, saving and
 * drawable conversion, and a round trip of the UserInfo file. They also cover waiting for the
 * network without blocking other threads, little-endian int helpers, and how VectorByte packs
 * strings and ints.
 */
package com.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest
{
	Activity activity;

	@Before
	public void setUp()
	{
		activity = Robolectric.setupActivity(Activity.class);
		Globals.SetUp(activity);
	}

	@Test
	public void installedAppsAndCountryName()
	{
		// The count file does not exist until UpdateInstalledAppsCount writes it, so reading it
		// gives 0.
		assertEquals(0, Globals.GetAppsCountFromFile());
		for (String name : new String[] {"a.one", "a.two", "a.sys"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			info.versionName = "1.0";
			shadowOf(activity.getPackageManager()).installPackage(info);
			// Flag 1 is ApplicationInfo.FLAG_SYSTEM, so getInstalledApps(false) is expected to
			// leave a.sys out and count only the two other "a." packages.
			if (name.equals("a.sys")) info.applicationInfo.flags |= 1;
		}
		int count = Globals.GetAppsCount();
		assertEquals(count, Globals.getPackages().size());
		Globals.UpdateInstalledAppsCount();
		assertEquals(count, Globals.GetAppsCountFromFile());
		assertEquals(2, Globals.getInstalledApps(false).stream().filter(a -> a.pname.startsWith("a.")).count());
		assertEquals(Locale.getDefault().getDisplayCountry(), Globals.GetCountryName());
	}

	@Test
	public void bitmapsAreFittedCentredAndSavedByExtension() throws Exception
	{
		Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.RED);
		// GetPrefferedSize keeps the aspect ratio inside the box: 200×100 into 50×50 gives 50×25,
		// and 100×200 gives 25×50.
		assertEquals(new Point(50, 25), BitmapUtils.GetPrefferedSize(wide, 50, 50));
		assertEquals(new Point(25, 50), BitmapUtils.GetPrefferedSize(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888), 50, 50));
		Bitmap fitted = BitmapUtils.fitInSize(wide, 64, 64);
		assertEquals(64, fitted.getWidth());
		assertEquals(32, fitted.getHeight());

		// fitInSizeByAddingCanvas pads the 64×32 fit to 64×64 with transparent bands. Pixel (32,5)
		// lies in the top band, and (32,32) lies in the red picture.
		Bitmap framed = BitmapUtils.fitInSizeByAddingCanvas(wide, 64, 64);
		assertEquals(64, framed.getHeight());
		assertEquals(Color.TRANSPARENT, framed.getPixel(32, 5));
		assertEquals(Color.RED, framed.getPixel(32, 32));

		// The format follows the extension regardless of case: ".PNG" starts with the PNG
		// signature and ".jpeg" with the JPEG start marker at full 200 width. An unknown extension
		// gives an empty file.
		String png = BitmapUtils.saveBitampToInternalStorage(wide, "a.PNG", 90);
		assertEquals(Globals.imPath + "/a.PNG", png);
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(UtilFuncs.GetFileData(png), 4));
		String jpg = BitmapUtils.saveBitampToExternalStorage(wide, "b.jpeg", 90);
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(UtilFuncs.GetFileData(jpg), 2));
		assertEquals(200, BitmapFactory.decodeFile(jpg).getWidth());
		String other = BitmapUtils.saveBitampToPictures(wide, "c.txt", 90);
		assertEquals(0, new File(other).length());

		// A BitmapDrawable yields its own bitmap; any other drawable is drawn into a new bitmap of
		// its intrinsic size.
		assertSame(wide, BitmapUtils.drawableToBitmap(new BitmapDrawable(activity.getResources(), wide)));
		ShapeDrawable shape = new ShapeDrawable();
		shape.setIntrinsicWidth(8);
		shape.setIntrinsicHeight(4);
		Bitmap drawn = BitmapUtils.drawableToBitmap(shape);
		assertEquals(8, drawn.getWidth());
		assertEquals(4, drawn.getHeight());
	}

	@Test
	public void userInfoWritesDefaultsAndReadsWhatItWrote() throws Exception
	{
		UserInfo info = new UserInfo();
		// Creating a UserInfo with no file writes the defaults: empty id, "unnamed" name and
		// country, language 1 and ad flag "no".
		assertEquals("\nunnamed\nunnamed\n1\nno\n", new String(UtilFuncs.GetFileData(Globals.imPath + "/userInfo.sda")));

		info.SetObjectID("abc123");
		info.SetName("Anna");
		info.SetCountryName("India");
		info.SetLanguageID(UserInfo.GERMAN);
		info.SetAdInstalled(true);
		info.Write();
		UserInfo read = new UserInfo();
		assertEquals("abc123", read.GetObjectID());
		assertEquals("Anna", read.GetName());
		assertEquals("India", read.GetCountryName());
		assertEquals(UserInfo.GERMAN, read.GetLanguageID());
		assertEquals(true, read.IsAdInstalled());

		// The language line " 3 " and the ad line "maybe" are expected to read back as ENGLISH and
		// false.
		try (FileWriter out = new FileWriter(info.GetFilePath())) { out.write("id\nBen\nChile\n 3 \nmaybe\n"); }
		read.Read();
		assertEquals(UserInfo.ENGLISH, read.GetLanguageID());
		assertEquals(false, read.IsAdInstalled());
	}

	/**
	 * With no active network, CheckNetwork keeps sleeping. Once that thread is in TIMED_WAITING, a
	 * Sleep(1) on another thread must end within 2 s, so the wait holds nothing that other threads
	 * need.
	 */
	@Test
	public void waitingForTheNetworkHoldsUpNoOtherThread() throws Exception
	{
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = manager.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(manager);
		network.setActiveNetworkInfo(null);
		Thread waiting = new Thread(UtilFuncs::CheckNetwork);
		waiting.start();
		while (waiting.getState() != Thread.State.TIMED_WAITING) Thread.yield();
		Thread other = new Thread(() -> UtilFuncs.Sleep(1));
		other.start();
		other.join(2000);
		boolean heldUp = other.isAlive();
		// Restoring the network lets CheckNetwork return, so the join ends whatever heldUp shows.
		network.setActiveNetworkInfo(up);
		waiting.join();
		assertFalse(heldUp);
	}

	@Test
	public void bytesAreLittleEndianAndStringsPaddedOrCut() throws Exception
	{
		// ReverseInt swaps the byte order; readIntReverse reads a little-endian int and gives -1
		// at end of stream.
		assertEquals(0x44332211, UtilFuncs.ReverseInt(0x11223344));
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(new byte[] {0x44, 0x33, 0x22, 0x11}));
		assertEquals(0x11223344, UtilFuncs.readIntReverse(in));
		assertEquals(-1, UtilFuncs.readIntReverse(in));
		assertEquals(null, UtilFuncs.GetFileData(Globals.imPath + "/none"));

		// addString(s, n) writes exactly n bytes: at most n-1 characters, then NUL padding. So
		// "abcdef" becomes abc\0 and "xy" becomes xy\0\0. addInt then appends low byte first,
		// growing past the small starting size.
		VectorByte v = new VectorByte(2, 2);
		v.addString("abcdef", 4);
		v.addString("xy", 4);
		v.addInt(0x01020304);
		assertArrayEquals(new byte[] {'a', 'b', 'c', 0, 'x', 'y', 0, 0, 4, 3, 2, 1}, Arrays.copyOf(v.arr, v.size()));
		v = new VectorByte(64);
		v.addInt(-2);
		// -2 comes out as FE FF FF FF, low byte first.
		assertArrayEquals(new byte[] {(byte) 0xFE, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}, Arrays.copyOf(v.arr, v.size()));
	}
}
