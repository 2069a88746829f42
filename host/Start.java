import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import jigsaw.animal.game.EntryPoint;
import jigsaw.animal.game.MyView;
import jigsaw.animal.game.R;
import libglcode.ShadowMyView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's host: starts the launcher activity EntryPoint under Robolectric as Android would, then
 * plays the GL thread (a frame about every 16 ms) and the main looper. It opens the app's own
 * activities (the profile form) on top, as Android would. Standard input steers it, a line after
 * each frame: a number is the state the engine returns on the next frame; back goes to the
 * activity on top, pause and resume to EntryPoint; name, country and submit fill in and submit the
 * form on top; save, music, msg and time are the engine's own calls on the next frame; touch is a
 * touch on MyView. End of input ends the run, as does state 9 through the app's own exit. It
 * prints the app's log, each form, each started intent and each toast.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	/**
	 * Runs the test through JUnitCore so Robolectric's runner sets up the Android environment; the
	 * exit code is 0 only if it passed.
	 */
	public static void main(String[] args)
	{
		System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception
	{
		// App log lines are printed as they are written, mixed with this host's own output.
		ShadowLog.stream = System.out;
		// Printed also when the app ends the VM itself, as with state 9.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("Start: exit")));
		// Every media source gets a 2000 ms duration and no preparation delay, so the app's
		// MediaPlayer accepts any data source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		BlockingQueue<String> input = new LinkedBlockingQueue<>();
		// Standard input is read on its own thread so a frame never waits for a line. End of input
		// or a read error queues "end"; as a daemon the reader never keeps the VM alive.
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null; ) input.add(line.trim());
			} catch (Exception e) { }
			input.add("end");
		});
		reader.setDaemon(true);
		reader.start();

		ActivityController<EntryPoint> controller = Robolectric.buildActivity(EntryPoint.class).setup();
		EntryPoint activity = controller.get();
		MyView view = (MyView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ShadowMyView engine = Shadow.extract(view);
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, 1280, 720);

		Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>(List.of(controller));
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		int toastsSeen = 0;
		// The first pass, and any pass with no line waiting, still runs a frame; the loop stops
		// only once "end" is taken.
		for (String line = null; !"end".equals(line); line = input.poll()) {
			if (line != null) try {
				// Splits off the command word; arg is empty when nothing follows it.
				String[] words = line.split(" ", 2);
				String arg = words.length > 1 ? words[1] : "";
				Activity top = activities.peek().get();
				switch (words[0]) {
					case "back" -> top.onBackPressed();
					// Pause and resume always go to EntryPoint, whatever is on top.
					case "pause" -> controller.pause();
					case "resume" -> controller.resume();
					case "name" -> ((EditText) top.findViewById(R.id.name_textfield)).setText(arg);
					case "country" -> {
						Spinner countries = top.findViewById(R.id.country_spinner);
						// A country not in the list leaves the selection as it was.
						for (int i = 0; i < countries.getCount(); i++) if (arg.equals(countries.getItemAtPosition(i))) countries.setSelection(i);
					}
					case "submit" -> top.findViewById(R.id.submit_details).performClick();
					// Runs on the engine's next frame; a failed copy is printed, not thrown.
					case "save" -> engine.CallOnNextFrame(() -> {
						try { Files.copy(Path.of(arg), Path.of(engine.saveFolderPath, "s1.sda"), StandardCopyOption.REPLACE_EXISTING); }
						catch (IOException e) { System.out.println("Start: not saved: " + e); }
					});
					case "music" -> engine.CallOnNextFrame(() -> {
						MyView.PlayMusic(arg.equals("on"));
						System.out.println("Start: MyView.IsMusicPlaying() " + MyView.IsMusicPlaying());
					});
					case "msg" -> engine.CallOnNextFrame(() -> MyView.ShowMsg(arg));
					case "time" -> engine.CallOnNextFrame(() -> System.out.println("Start: MyView.GetTimeInSeconds() " + MyView.GetTimeInSeconds() + ", MyView.GetTimeInMillis() " + MyView.GetTimeInMillis()));
					case "touch" -> {
						String[] xy = arg.split(" ");
						long now = SystemClock.uptimeMillis();
						// A tap: down and up at one point with one timestamp.
						for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
							view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
					}
					// Anything else must be a number. A bad number, a missing touch coordinate or
					// a missing view throws, is printed below, and the loop goes on.
					default -> engine.SetNextState(Integer.parseInt(line));
				}
			} catch (RuntimeException e) { System.out.println("Start: not understood: " + line + " (" + e + ")"); }

			// One frame per pass, then 16 ms of main-looper time so posted work and delayed work
			// now due both run.
			view.onDrawFrame(null);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// Only intents started from EntryPoint are read. This app's own activities are opened
			// on top; any other intent is only printed.
			for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
				if (started.getComponent() != null && started.getComponent().getPackageName().equals(activity.getPackageName())) {
					// The old top is paused before the new one is created, in Android's order.
					activities.peek().pause();
					activities.push(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup());
					System.out.println("Start: form " + started.getComponent().getShortClassName() + " opened:");
					print(activities.peek().get().findViewById(android.R.id.content));
				}
				else System.out.println("Start: started " + started + (started.getExtras() == null ? "" : " " + started.getExtras()));
			}
			// toastsSeen indexes the growing shown-toast list, so each toast is printed once.
			for (; toastsSeen < toasts.size(); toastsSeen++)
				System.out.println("Start: toast \"" + ((TextView) toasts.get(toastsSeen).getView().findViewById(android.R.id.message)).getText() + "\"");
			// EntryPoint is never popped; a finishing form is taken down in Android's order and
			// the one below is resumed.
			if (activities.peek().get().isFinishing() && activities.size() > 1) {
				activities.pop().pause().stop().destroy();
				activities.peek().resume();
				System.out.println("Start: form closed");
			}
			// Real time matching the looper step, for about 60 frames a second.
			Thread.sleep(16);
		}
		System.out.println("Start: end of input");
	}

	/** Prints a form's visible views: its labels and buttons, the name field and the selected country. */
	static void print(View v)
	{
		// Order matters: EditText is a TextView and Spinner a ViewGroup, so each is tested before
		// its parent type. Hidden views and their children are skipped.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof Spinner countries) System.out.println("Start:   country: " + countries.getSelectedItem());
		else if (v instanceof EditText name) System.out.println("Start:   name: " + name.getText());
		else if (v instanceof TextView label) System.out.println("Start:   " + label.getText());
		else if (v instanceof ViewGroup group) for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
	}
}
