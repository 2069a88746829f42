import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import jigsaw.animal.game.EntryPoint;
import jigsaw.animal.game.MyView;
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
 * plays the GL thread (a frame about every 16 ms) and the main looper. Standard input steers it:
 * a number is the state the engine returns on the next frame; back, pause and resume go to the
 * activity; end of input ends the run, as does state 9 through the app's own exit. It prints the
 * app's log, each started activity or intent and each toast.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	public static void main(String[] args)
	{
		System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		BlockingQueue<String> input = new LinkedBlockingQueue<>();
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

		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		int toastsSeen = 0;
		for (String line; !"end".equals(line = input.poll()); ) {
			if ("back".equals(line)) activity.onBackPressed();
			else if ("pause".equals(line)) controller.pause();
			else if ("resume".equals(line)) controller.resume();
			else if (line != null && line.matches("-?\\d+")) engine.SetNextState(Integer.parseInt(line));
			else if (line != null) System.out.println("Start: not understood: " + line);

			view.onDrawFrame(null);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; )
				System.out.println("Start: started " + started + (started.getExtras() == null ? "" : " " + started.getExtras()));
			for (; toastsSeen < toasts.size(); toastsSeen++)
				System.out.println("Start: toast \"" + ((TextView) toasts.get(toastsSeen).getView().findViewById(android.R.id.message)).getText() + "\"");
			Thread.sleep(16);
		}
		System.out.println("Start: end of input");
	}
}
