// Stand-in for the game's native engine libglCode behind MyView's jni* methods: a Robolectric
// shadow that draws nothing, keeps and prints what MyView hands it, runs on the next frame (the GL
// thread) the engine's own calls asked for with CallOnNextFrame, and returns from jniOnDrawFrame,
// once, the engine state asked for with SetNextState (else 0).
package libglcode;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import jigsaw.animal.game.MyView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(MyView.class)
public class ShadowMyView extends ShadowGLSurfaceView
{
	public volatile String saveFolderPath = null;
	public volatile int languageID = 0;
	public volatile int touchX, touchY, touchAction = -1;
	public volatile boolean backKeyPressed = false;
	public volatile boolean paused = false;
	private volatile int nextState = 0;
	private final Queue<Runnable> calls = new ConcurrentLinkedQueue<>();

	public void SetNextState(int state)
	{
		nextState = state;
	}

	public void CallOnNextFrame(Runnable call)
	{
		calls.add(call);
	}

	@Implementation
	protected int jniOnDrawFrame(int deltaTimeInMillis)
	{
		// Queued calls run before the state is read, so a SetNextState among them counts this
		// frame.
		for (Runnable call; (call = calls.poll()) != null; ) call.run();
		int state = nextState;
		nextState = 0;
		return state;
	}

	@Implementation
	protected void jniSetSaveFolderPath(String imagesPath)
	{
		saveFolderPath = imagesPath;
		System.out.println("libglCode: save folder " + imagesPath);
	}

	@Implementation
	protected void jniSetLanguageID(int lanID)
	{
		languageID = lanID;
		System.out.println("libglCode: language " + lanID);
	}

	@Implementation
	protected void jniOnTouchEvent(int x, int y, int action)
	{
		touchX = x;
		touchY = y;
		touchAction = action;
		System.out.println("libglCode: touch " + x + "," + y + " action " + action);
	}

	@Implementation
	protected void jniSetBackKeyPressed()
	{
		backKeyPressed = true;
		System.out.println("libglCode: back key");
	}

	@Implementation
	protected void jniOnPause()
	{
		paused = true;
		System.out.println("libglCode: pause");
	}

	@Implementation
	protected void jniOnResume()
	{
		paused = false;
		System.out.println("libglCode: resume");
	}
}
