/*
 * Carries a native stream id to stopSoundStream, which stops the stream and frees its tracking
 * slot.
 */
package com.galvarex.audio;

final class StopSoundTask implements Runnable
{
    private int streamId;
    
    StopSoundTask(int streamId) 
    {
        this.streamId = streamId;
    }
    
    @Override
    public final void run() 
    {
        AudioManager.instance.stopSoundStream(this.streamId);
    }  
}
