/*
 * Stops every tracked looping sound stream when run on the Handler thread.
 */
package com.galvarex.audio;

final class StopAllStreamsTask implements Runnable
{
    StopAllStreamsTask() 
    {
    }
    
    @Override
    public final void run() 
    {
        AudioManager.instance.stopAllStreams();
    }  
}
