// Stand-in for the game's native engine libglCode behind MyView's jni* methods: a Robolectric
// shadow that draws nothing, keeps what MyView hands it, and returns from jniOnDrawFrame, once,
// the engine state asked for with SetNextState (else 0).
package libglcode;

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

	public void SetNextState(int state)
	{
		nextState = state;
	}

	@Implementation
	protected int jniOnDrawFrame(int deltaTimeInMillis)
	{
		int state = nextState;
		nextState = 0;
		return state;
	}

	@Implementation
	protected void jniSetSaveFolderPath(String imagesPath)
	{
		saveFolderPath = imagesPath;
	}

	@Implementation
	protected void jniSetLanguageID(int lanID)
	{
		languageID = lanID;
	}

	@Implementation
	protected void jniOnTouchEvent(int x, int y, int action)
	{
		touchX = x;
		touchY = y;
		touchAction = action;
	}

	@Implementation
	protected void jniSetBackKeyPressed()
	{
		backKeyPressed = true;
	}

	@Implementation
	protected void jniOnPause()
	{
		paused = true;
	}

	@Implementation
	protected void jniOnResume()
	{
		paused = false;
	}
}
