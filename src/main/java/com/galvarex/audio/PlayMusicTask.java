/*
 * Holds an asset name and loop flag, and starts that track through startMusic when run on the
 * Handler thread; startMusic first releases any current track.
 */
package com.galvarex.audio;

final class PlayMusicTask implements Runnable
{
    private String soundName;
    private boolean loop;
    
    PlayMusicTask(String asset, boolean loop) 
    {
        this.soundName = asset;
        this.loop = loop;
    }
    
    @Override
    public final void run() 
    {
        AudioManager.instance.startMusic(this.soundName, this.loop);
    }  
}
