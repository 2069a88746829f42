/*
 * Checks SubmitDetailsFrame, the profile form. The open method saves a named profile, starts
 * EntryPoint, asks the engine for state 3 and builds the form from the intent that frame started.
 * The tests cover showing and saving the profile, refusing blank or default names, and storing a
 * captured or picked photo as both the profile and the leaderboard picture.
 */
package jigsaw.animal.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import com.utils.Globals;
import com.utils.UtilFuncs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;

import libglcode.ShadowMyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubmitDetailsFrameTest
{
	SubmitDetailsFrame form;

	/** Opens the form as the game does: EntryPoint starts, and the engine asks for state 3. */
	@Before
	public void open() throws Exception
	{
		EntryPointTest.newInstall();
		// A saved name keeps the first frame from opening the form by itself, so the next started
		// intent is the one from state 3.
		try (FileWriter out = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "userInfo.sda"))) {
			out.write("\nAnna\nIndia\n1\nno\n");
		}
		EntryPoint game = Robolectric.buildActivity(EntryPoint.class).setup().get();
		ShadowMyView engine = Shadow.extract(game.myView);
		engine.SetNextState(3);
		game.myView.onDrawFrame(null);
		form = Robolectric.buildActivity(SubmitDetailsFrame.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	/**
	 * Fills in the name, selects a spinner position, clicks submit and returns the text of the
	 * latest toast.
	 */
	String submit(String name, int country)
	{
		((EditText) form.findViewById(R.id.name_textfield)).setText(name);
		((Spinner) form.findViewById(R.id.country_spinner)).setSelection(country);
		form.findViewById(R.id.submit_details).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void showsTheSavedProfileAndSubmitsIt() throws Exception
	{
		assertEquals("Anna", ((EditText) form.findViewById(R.id.name_textfield)).getText().toString());
		assertEquals("India", ((Spinner) form.findViewById(R.id.country_spinner)).getSelectedItem());

		// The name is trimmed and cut to 32 characters, and spinner position 0 is saved as
		// "unnamed". The form then shows "Please Wait..." and finishes.
		assertEquals("Please Wait...", submit("  " + "x".repeat(40) + " ", 0));
		assertTrue(form.isFinishing());
		// The first line stays empty, because the form keeps the profile's missing object id.
		assertEquals("\n" + "x".repeat(32) + "\nunnamed\n1\nno\n", new String(UtilFuncs.GetFileData(Globals.imPath + "/userInfo.sda")));
	}

	@Test
	public void refusesAnEmptyOrUnnamedName()
	{
		// A blank name and the default "unnamed" are both refused with a toast, and the form stays
		// open for another try.
		for (String name : new String[] {"   ", "unnamed"}) {
			assertEquals("Please Enter the name", submit(name, 3));
			assertFalse(form.isFinishing());
		}
	}

	@Test
	public void picturesAreSavedFittedUnlessCancelled() throws Exception
	{
		File profile = new File(Globals.profilePicPath), lb = new File(Globals.lbPicPath);
		Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		// Request 2 takes a bitmap from the "data" extra and request 1 reads a content Uri. A
		// cancelled result or a null intent writes neither picture.
		form.onActivityResult(2, Activity.RESULT_CANCELED, new Intent().putExtra("data", photo));
		form.onActivityResult(1, Activity.RESULT_OK, null);
		assertFalse(profile.exists() || lb.exists());

		form.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// A 200×100 photo is expected to become a 128×64 profile picture and a leaderboard picture
		// 32 high.
		assertEquals(64, BitmapFactory.decodeFile(profile.getPath()).getHeight());
		assertEquals(128, BitmapFactory.decodeFile(profile.getPath()).getWidth());
		assertEquals(32, BitmapFactory.decodeFile(lb.getPath()).getHeight());
		assertTrue(profile.delete() && lb.delete());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picked = Uri.parse("content://media/picked");
		// Registering the stream makes the content resolver return this 50×100 PNG for the picked
		// Uri. It is expected to become 64 wide as a profile picture and 32 wide on the
		// leaderboard.
		shadowOf(form.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(64, BitmapFactory.decodeFile(profile.getPath()).getWidth());
		assertEquals(32, BitmapFactory.decodeFile(lb.getPath()).getWidth());
	}
}
