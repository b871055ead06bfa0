/*
 * Releases the music player, not just stopping it, when run on the Handler thread.
 */
package com.galvarex.audio;

final class StopMusicTask implements Runnable
{
    StopMusicTask() 
    {
    }
    
    @Override
    public final void run() 
    {
        AudioManager.instance.releasePlayer();
    }  
}
