package com.utils;

import android.content.Context;

/**
 * Singleton whose playback methods do nothing here; IsPlaying is always false.
 */
public class MusicPlayer 
{
	private static MusicPlayer ref = null;
	
	MusicPlayer() { }
	
	public static MusicPlayer GetInstance()
	{
		if( ref == null )
			ref = new MusicPlayer();
		
		return( ref );
	}
	
	
	public void Init( Context context )
	{
	
	}
	
	  
	
	public void Play( boolean play )
	{
		if( play )
			Start();
		else
			Pause();
	}
	
	public boolean IsPlaying()
	{
		return( false );
	}
	
	void Start()
	{
	
	}
	
	boolean isMusicPlayingBeforePause = true;
	
	/**
	 * Records state before pausing so onResume restarts only what was playing.
	 */
	public void onPause() 
	{
		isMusicPlayingBeforePause = IsPlaying();
		Pause(); 
	}
	
	public void onResume()
	{
		if( isMusicPlayingBeforePause )
			Start();
	}
	
	void Release()
	{
	
	}
	
	void Pause()
	{
	
	}
	
}
