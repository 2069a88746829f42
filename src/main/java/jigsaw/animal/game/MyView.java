/*
 * OpenGL view that drives a native game library loaded from "glCode". The GLSurfaceView render
 * thread calls onDrawFrame, which passes the elapsed milliseconds to native code and gets back a
 * state code that picks an action: the details form, the store page, a share dialog, an ad, or
 * exiting. Touch events go straight to native code. The back key is only flagged and then handled
 * on the next frame.
 */
package jigsaw.animal.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.widget.Toast;

import com.ad.AdManager;
import com.google.android.gms.plus.PlusShare;
import com.utils.Globals;
import com.utils.Logger;
import com.utils.MusicPlayer;
import com.utils.UserInfo;
import com.utils.UtilFuncs;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyView extends GLSurfaceView implements GLSurfaceView.Renderer
{
	Activity _activity=null;
	AdManager _adManager=null;
	int deltaTimeInMillis = 0;	
	long startTime = 0;
	boolean askOnce = true;
	boolean _backPressed = false;
	int languageID=UserInfo.ENGLISH;
	String packageName  = "jigsaw.animal.game";
	Class submitClsObj  = null;

	public MyView(Activity activity, AdManager adManager)
	{
		super(activity);
		_activity = activity;
		_adManager = adManager;
		// Requests an RGB565 surface with no alpha, depth or stencil bits.
		setEGLConfigChooser(5,6,5,0,0,0);
		setRenderer(this);
		this.setRenderMode(RENDERMODE_CONTINUOUSLY);

		MusicPlayer.GetInstance().Init(_activity);

		// Native setup runs before the asset manager and save path are handed over.
		jniOnCreate();
		jniSetAssetManager(getResources().getAssets());
		jniSetSaveFolderPath(Globals.imPath);

		submitClsObj = SubmitDetailsFrame.class;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		jniOnSurfaceCreated();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		Logger.print("onSurfaceChanged : ScreenWidth = " + width + " ScreenHeight " + height);
		jniOnSurfaceChanged(width, height);
		// Resetting startTime here makes the first frame's delta measure from the surface change.
		startTime = System.currentTimeMillis();
	}

	public void onPause()
	{
		super.onPause();
		MusicPlayer.GetInstance().onPause();
		jniOnPause();
	}

	public void onResume()
	{
		super.onResume();
		MusicPlayer.GetInstance().onResume();
		jniOnResume();
	}
	
	public boolean onTouchEvent(MotionEvent e)
	{
		jniOnTouchEvent((int)(e.getX()), (int)(e.getY()), e.getAction());
		return true;
	}

	public void onBackPressed()
	{
		// Only sets a flag; onDrawFrame forwards it on the render thread.
		_backPressed = true;
	}
	
	public void onDrawFrame(GL10 gl)
	{
		// Frame delta: a previous start of 1000 and a current time of 1016 give 16 ms.
		deltaTimeInMillis = (int)(System.currentTimeMillis() - startTime);
		startTime = System.currentTimeMillis();

		if(_backPressed)
		{
			jniSetBackKeyPressed();
			// Clearing the flag makes one press reach native code once.
			_backPressed = false;
		}
		int state = jniOnDrawFrame(deltaTimeInMillis);
		
		_adManager.Update();
		
		// On the first frame only, a stored name still equal to "unnamed" opens the details form.
		if(askOnce)
		{
			if(UserInfo.GetInstance().GetName().equals( "unnamed" ))
			{
				Intent i;
				i = new Intent(Globals.context, submitClsObj);
				_activity.startActivity(i);
			}
			askOnce=false;
		}

		int lanID=UserInfo.GetInstance().GetLanguageID();
		// The language goes to native code only when it changes; languageID starts as ENGLISH, so
		// an English user triggers no call.
		if(lanID != languageID)
		{
			jniSetLanguageID(lanID);
			languageID=lanID;
		}
		
		Intent i;
		// States 3, 4, 5, 8 and 9 open the form, open the store listing, share, show an ad, or end
		// the activity and process; 6, 7 and any other value do nothing.
		if(state == 3)
		{
			i = new Intent(Globals.context, submitClsObj);
			_activity.startActivity(i);
		}
		else if(state == 4)
		{
            String myUrl = "market://details?id=";
		     i  = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl+packageName));
		     _activity.startActivity(i);
		}
		else if(state == 5)
		{
			 Intent shareIntent = new PlusShare.Builder(_activity)
				    .setType("text/plain")
				    .setText("Good time pass jigsaw puzzle with beautiful animal images...")
				    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id="+packageName))
				    .getIntent();

				_activity.startActivityForResult(shareIntent, 0);
		}
		else if(state == 6)
		{
		}
		else if(state == 7)
		{
		}
		else if(state == 8)
		{
			
			_adManager.ShowAd();
		}
		else if(state == 9)
		{
			_activity.finish();
			System.exit(0);
		}
	}

	public static void PlayMusic(boolean playStop)
	{
		MusicPlayer.GetInstance().Play(playStop);
	}

	public static boolean IsMusicPlaying()
	{
		return MusicPlayer.GetInstance().IsPlaying();
	}

	public static float GetTimeInSeconds()
	{
		return (float)(System.currentTimeMillis()/1000.0);
	}

	public static int GetTimeInMillis()
	{
		// The int cast keeps only the low 32 bits, so the value wraps, but the int difference
		// between two nearby calls is still correct.
		return (int) System.currentTimeMillis();
	}

	public static void ShowMsg(String msg)
	{
		Globals.toastStr=msg;
		Globals.toastLen=Toast.LENGTH_SHORT;
		// Without a network the caller's message is replaced, and shown long instead of short.
		if(UtilFuncs.isNetworkAvailable()==false)
		{
			Globals.toastLen=Toast.LENGTH_LONG;
			Globals.toastStr="No internet connection to display updated Rank";
		}
		Globals.Toast_Text();
	}
	
	public native void jniOnCreate();
	public native void jniOnDestroy();
	public native void jniOnStop();
	public native void jniOnTouchEvent(int x, int y, int action);
	public native void jniOnResume();
	public native void jniOnPause();
	public native void jniOnSurfaceCreated();
	public native void jniOnSurfaceChanged(int w, int h);
	public native void jniSetAssetManager(AssetManager  assetManager);
	public native int jniOnDrawFrame(int deltaTimeInMillis);
	public native void jniSetSaveFolderPath(String imagesPath);
	public native void jniSetLanguageID(int lanID);
	public native void jniSetBackKeyPressed();
	/**
	 * Loads the native library when the class is loaded, before any native method can be called.
	 */
	static
	{
		System.loadLibrary("glCode");
	}
}
