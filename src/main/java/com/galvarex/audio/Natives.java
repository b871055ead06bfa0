/*
 * Bridges a flat set of static calls onto AudioManager's static API, one method per operation,
 * with most logging their arguments before forwarding. PlayMusic and PlayMusicNoLoop differ only
 * in the loop flag they pass. Results pass through unchanged: with no AudioManager instance,
 * LoadSound and PlaySound return -1, FreeSound and the music queries return false, and
 * GetMusicCurrentTime returns 0. Music commands, StopSound and StopAllSounds are only queued and
 * take effect later on the Handler thread.
 */
package com.galvarex.audio;

public class Natives
{
	private static void PlayMusic(String asset)
	{
		com.debug.log.DebugLog.log("PlayMusic:" + asset);
		AudioManager.playMusic(asset, true);
	}
	
	private static void PlayMusicNoLoop(String asset)
	{
		com.debug.log.DebugLog.log("PlayMusicNoLoop:" + asset);
		AudioManager.playMusic(asset, false);
	}

	private  static void StopMusic()
	{
		com.debug.log.DebugLog.log("StopMusic");
		AudioManager.stopMusic();
	}

	private static void PauseMusic(boolean pause)
	{
		AudioManager.pauseMusic(pause);
	}

	private static boolean IsMusicPaused()
	{
		return AudioManager.isMusicPaused();
	}

	private static boolean IsMusicPlaying()
	{
		return AudioManager.isMusicPlaying();
	}

	/**
	 * The position is in seconds.
	 */
	private static void SetMusicCurrentTime(float position)
	{
		AudioManager.setMusicPosition(position);
	}
	
	private static float GetMusicCurrentTime()
	{
		return AudioManager.getMusicCurrentTime();
	}
	
	private static int LoadSound(String asset)
	{
		com.debug.log.DebugLog.log("LoadSound: "+asset);
		return AudioManager.loadSound(asset);
	}
	
	private static boolean FreeSound(int id)
	{
		com.debug.log.DebugLog.log("FreeSound: "+id);
		return AudioManager.freeSound(id);
	}
	
	private static int PlaySound(int id, int loop, float pitch, float volume)
	{
		com.debug.log.DebugLog.log("PlaySound: "+id+" loop="+loop+" rate="+pitch+" volume="+volume);
		return AudioManager.playSound(id, loop, pitch, volume);
	}
	
	private static void StopSound(int id)
	{
		com.debug.log.DebugLog.log("StopSound: "+id);
		AudioManager.stopSound(id);
	}
	
	private static void StopAllSounds()
	{
		com.debug.log.DebugLog.log("StopAllSounds");
		AudioManager.stopAllSounds();
	}
	
	private static void SetSoundVolume(int id, float volume)
	{
		com.debug.log.DebugLog.log("SetSoundVolume: "+id+" volume="+volume);
		AudioManager.setSoundVolume(id, volume);
	}

}
