/*
 * Carries a pause flag to setMusicPaused on the shared instance when the Handler thread runs it.
 */
package com.galvarex.audio;

final class PauseMusicTask implements Runnable
{
    private boolean paused;
    
    PauseMusicTask(boolean pause) 
    {
        this.paused = pause;
    }
    
    @Override
    public final void run() 
    {
        AudioManager.instance.setMusicPaused(this.paused);
    }  
}
