/*
 * Carries a pause flag to setSoundsPaused on the shared instance when the Handler thread runs it.
 */
package com.galvarex.audio;

final class PauseSoundsTask implements Runnable
{
    private boolean paused;
    
    PauseSoundsTask(boolean pause) 
    {
        this.paused = pause;
    }
    
    @Override
    public final void run() 
    {
        AudioManager.instance.setSoundsPaused(this.paused);
    }  
}
