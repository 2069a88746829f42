/*
 * Init must be called with a context before playback, and it releases any earlier player first.
 * MediaPlayer.create returns null on failure, so every method checks for null and then does
 * nothing.
 */
package com.utils;

import android.content.Context;
import android.media.MediaPlayer;

import jigsaw.animal.game.R;

/**
 * Singleton that loops the game's background music, res/raw/music, through one MediaPlayer.
 */
public class MusicPlayer 
{
	private static MusicPlayer ref = null;
	private MediaPlayer mediaPlayer = null;
	
	MusicPlayer() { }
	
	public static MusicPlayer GetInstance()
	{
		if( ref == null )
			ref = new MusicPlayer();
		
		return( ref );
	}
	
	
	public void Init( Context context )
	{
		Release();
		mediaPlayer = MediaPlayer.create( context, R.raw.music );
		if( mediaPlayer != null )
			mediaPlayer.setLooping( true );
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
		return( mediaPlayer != null && mediaPlayer.isPlaying() );
	}
	
	void Start()
	{
		if( mediaPlayer != null )
			mediaPlayer.start();
	}
	
	/**
	 * Starts true, so onResume called before any onPause starts the music.
	 */
	boolean isMusicPlayingBeforePause = true;
	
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
		if( mediaPlayer != null )
			mediaPlayer.release();
		mediaPlayer = null;
	}
	
	/**
	 * Guarded by IsPlaying, which also covers a null player.
	 */
	void Pause()
	{
		if( IsPlaying() )
			mediaPlayer.pause();
	}
	
}
