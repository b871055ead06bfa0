/*
 * Plays one background music track through a MediaPlayer and short sound effects through a
 * SoundPool, all behind one lazily created instance reached through static methods. Starting,
 * stopping and pausing music, stopping sounds and pausing sounds are wrapped in small Runnable
 * tasks and posted to a Handler, so they run later on that Handler's thread. Loading and playing
 * sounds, seeking, volume and the state queries run at once on the caller's thread. Each instance
 * method that touches the players is synchronized on the instance. Looping sound streams are
 * tracked in a fixed-size array so they can be stopped or paused together, and loaded samples are
 * cached by asset name.
 */
package com.galvarex.audio;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;

import java.util.HashMap;

public final class AudioManager
{
    /**
     * Shared singleton: created by getInstance, cleared by destroy, and read directly by the task
     * classes when they run.
     */
    static AudioManager instance = null;

    /**
     * Native stream ids of looping sounds started by playSoundInternal, with -1 marking a free
     * slot. Its length equals the SoundPool's stream count, so at most that many looping streams
     * are tracked and any beyond that are not.
     */
    private int[] streamIds;
    private Context context;
    private SoundPool soundPool;
    private MediaPlayer mediaPlayer;
    /**
     * Asset name to SoundPool sample id. An entry of 0 means the sample was freed and must be
     * loaded again.
     */
    private volatile HashMap<String, Integer> soundIds=new HashMap<String, Integer>();
    /**
     * Music pause flag, meaningful only while mediaPlayer is non-null; it is reset whenever the
     * player is released.
     */
    private boolean paused=false;
    /**
     * The no-argument Handler binds to the Looper of the thread running the constructor. The first
     * getInstance call must therefore come from a thread with a Looper, and every posted task runs
     * on that thread.
     */
    private Handler handler=new Handler();

    private AudioManager(Context context)
    {
        super();
        
        com.debug.log.DebugLog.log("Create audio man");

        this.context = context;                
        // Eight simultaneous streams by default, cut to two below for the matched device on the
        // listed OS releases.
        int streamCount = 8;
        
        String deviceName = Build.DEVICE;
        boolean singlePlaybackStream = false;
        if (deviceName.contains("I9100")) 
        {
            String osVersion = Build.VERSION.RELEASE;
            if (osVersion.startsWith("2.2.")) 
            {
                singlePlaybackStream = true;
            }
            if (osVersion.startsWith("2.3.")) 
            {
                // Android Gingerbread OS.
                int minorVersion = osVersion.charAt(4);
                // charAt(4) is the digit after "2.3.". For example "2.3.3" gives '3', which is
                // below '5', so two streams are used, while "2.3.6" keeps eight.
                if (minorVersion < '5')
                    singlePlaybackStream = true;
            }
        }

        if (singlePlaybackStream)
        {
            streamCount=2;
        }
        
        // STREAM_MUSIC routes effects through the media volume; the last argument is the
        // sample-rate converter quality, where 0 is the default.
        this.soundPool = new SoundPool(streamCount, android.media.AudioManager.STREAM_MUSIC, 0);
        this.streamIds = new int[streamCount];

        // Free slots hold -1 rather than 0 because the checks elsewhere treat any value >= 0 as an
        // occupied slot.
        for (int i = 0; i < this.streamIds.length; i++) 
        {
            this.streamIds[i] = -1;
        }
        
        com.debug.log.DebugLog.log("Created audio manager with "+streamCount+" streams");
    }

    /**
     * Synchronized on the class so that concurrent first calls build only one instance. Later
     * calls ignore the context argument and return the existing one.
     */
    public synchronized static AudioManager getInstance(Context context)
    {
        if (AudioManager.instance == null) 
        {
            AudioManager.instance = new AudioManager(context);
        }

        return instance;
    }

    /**
     * Stops tracked streams and music first, because stopAllStreams needs soundPool and streamIds,
     * which are nulled afterwards.
     */
    private void release()
    {
        this.stopAllStreams();
        this.releasePlayer();
        this.context = null;
        this.soundPool.release();
        this.soundPool = null;
        this.streamIds = null;
    }

    @Override
    protected final void finalize() throws Throwable
    {
        // destroy may have released this instance already.
        if (this.soundPool != null)
        {
            this.release();
        }
        super.finalize();
    }

    /**
     * Releases and clears the shared instance so that the next getInstance builds a fresh one;
     * does nothing when no instance exists.
     */
    public static void destroy()
    {
        if (AudioManager.instance != null) 
        {
            AudioManager.instance.release();
            AudioManager.instance = null;
        }
    }

    /**
     * Takes the last path segment, drops everything from its first dot and lower-cases it, so
     * "sfx/Boom.ogg" is looked up as raw resource "boom". getIdentifier returns 0 when no such
     * resource exists.
     */
    private int getRawResourceId(String resName)
    {
        Resources res = this.context.getResources();
        String[] paths = resName.split("/");
        String name = paths[paths.length - 1].split("\\.")[0];
        int resId = res.getIdentifier(name.toLowerCase(), "raw",
                this.context.getPackageName());
        return resId;
    }
    
    /**
     * Any current player is released first, so only one track plays at a time. MediaPlayer.create
     * returns null if the resource can't be prepared; the next call then throws, the catch prints
     * the error, and mediaPlayer stays null.
     */
    synchronized void startMusic(String asset, boolean loop)
    {
        if (this.mediaPlayer!=null) 
        {
            this.releasePlayer();
        }

        int resId = this.getRawResourceId(asset);

        try 
        {
            this.mediaPlayer = MediaPlayer.create(context, resId);
            this.mediaPlayer.setLooping(loop);
            this.mediaPlayer.start();
            this.paused = false;
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
	    }
    }

    /**
     * Returns at once, and the track starts only when the Handler thread runs the task. A false
     * result from post means the Looper is exiting, so the request is dropped after logging.
     */
    public static void playMusic(String asset, boolean loop)
    {
        if (AudioManager.instance!=null) {
            if (!AudioManager.instance.handler.post(new PlayMusicTask(asset, loop))) {
                com.debug.log.DebugLog.log("Runnable queueing failed");
            }
        }
    }
    
    /**
     * Stop is attempted only while playing. If isPlaying or stop throws, reset is tried with its
     * own errors ignored, and release always follows.
     */
    final synchronized void releasePlayer()
    {
        if (this.mediaPlayer!=null) 
        {
            try 
            {
                if (this.mediaPlayer.isPlaying()) 
                {
                    this.mediaPlayer.stop();
                }
            } 
            catch (Exception e) 
            {
                try 
                {
                    this.mediaPlayer.reset();
                } 
                catch(Exception e1) 
                {
                
                }
            }

            this.paused = false;

            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * Queued. The player is released rather than just stopped, so the next playMusic creates a new
     * one.
     */
    public static void stopMusic()
    {
        if (AudioManager.instance != null) {
            AudioManager.instance.handler.post(new StopMusicTask());
        }
    }

    /**
     * Acts only when the requested state differs from isPaused(), so pausing twice does nothing.
     * The flag changes only after pause or start succeeds.
     */
    synchronized void setMusicPaused(boolean paused)
    {
        if (this.mediaPlayer!=null && paused!=this.isPaused()) {
        
            try 
            {
                if (paused) 
                {
                    this.mediaPlayer.pause();
                }
                else 
                {
                    this.mediaPlayer.start();
                }
                this.paused = paused;
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
            }
        }
    }

    public static void pauseMusic(boolean pause)
    {
        if (AudioManager.instance != null) {
            AudioManager.instance.handler.post(new PauseMusicTask(pause));
        }
    }

    /**
     * Reports false when there is no player, whatever the flag holds.
     */
    private synchronized boolean isPaused()
    {
        if (this.mediaPlayer==null)
        {
            return false;
        }
        return this.paused;
    }

    /**
     * Queries run immediately, so right after a queued play or pause call they can still report
     * the earlier state.
     */
    public static boolean isMusicPaused()
    {
        if (AudioManager.instance == null) return false;
        return AudioManager.instance.isPaused();
    }
    
    /**
     * If isPlaying throws, the player is reset and false is returned.
     */
    private synchronized boolean isPlaying()
    {
        boolean playing = false;
        if (this.mediaPlayer!=null)
        {
            try 
            {
                playing = this.mediaPlayer.isPlaying();
            } 
            catch (Exception e) 
            {
                try 
                {
                    this.mediaPlayer.reset();
                } 
                catch (Exception e1) 
                {
                    ;
                }
            }
        }
        
        return playing;
    }

    public static boolean isMusicPlaying()
    {
        if (AudioManager.instance == null) return false;
        return AudioManager.instance.isPlaying();
    }

    /**
     * Position is in seconds and converted to milliseconds: 2.5 becomes 2500.
     */
    private synchronized void seekMusic(float position)
    {
        if (this.mediaPlayer!=null)
        {
            int pos = (int)(position*1000);
            
            try 
            {
                this.mediaPlayer.seekTo(pos);
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
            }
        }
    }

    public static void setMusicPosition(float position)
    {
        if (AudioManager.instance==null) return;
        AudioManager.instance.seekMusic(position);
    }

    /**
     * Returns 0 unless the track is playing, so a paused track reads as 0 rather than its
     * position; 2500 ms reads as 2.5.
     */
    private synchronized float getPosition()
    {
        float pos = 0;
        if (this.mediaPlayer!=null && this.isPlaying()) 
        {
             pos = this.mediaPlayer.getCurrentPosition()/1000.0f;
        }
        
        return pos;
    }

    public static float getMusicCurrentTime()
    {
        if (AudioManager.instance==null) return 0;
        return AudioManager.instance.getPosition();
    }
    
    
    /**
     * Returns the cached id when present and non-zero. Otherwise it resolves the raw resource,
     * returning 0 if there is none, then loads it with priority 1 and caches the id. SoundPool
     * loads asynchronously, so the sample may not be playable right after this returns.
     */
    private synchronized int loadSoundResource(String asset)
    {
        Integer id=this.soundIds.get(asset);
        
        if (id!=null && id!=0)
        {
            return id.intValue();
        }

        if (this.getRawResourceId(asset)==0) {
            com.debug.log.DebugLog.log("Cant load sound: "+asset);
            return 0;
        }
        
        id = this.soundPool.load(this.context, this.getRawResourceId(asset),1);
        
        this.soundIds.put(asset, id);
        
        return id.intValue();
    }

    /**
     * -1 means there is no instance; 0 means the asset has no matching raw resource.
     */
    public static int loadSound(String asset)
    {
        if (AudioManager.instance == null) return -1;
        
        return AudioManager.instance.loadSoundResource(asset);
    }

    /**
     * Both channels get the same volume. loop is SoundPool's count (0 plays once, -1 forever, n
     * gives n extra repeats), and pitch is the playback rate. Only looping streams take a slot,
     * the first free one; one-shot sounds are never tracked.
     */
    private synchronized int playSoundInternal(int id, int loop, float pitch, float volume)
    {
        int nativeStreamId = this.soundPool.play(id, volume, volume, 1, loop, pitch);
        
        if (loop!=0) {
            for (int i = 0, length = this.streamIds.length; i < length; i++) {
                if (this.streamIds[i] < 0) {
                    this.streamIds[i] = nativeStreamId;
                    break;
                }
            }
        }
        
        return nativeStreamId;
    }


    public static int playSound(int id, int loop, float pitch, float volume)
    {
        if (AudioManager.instance==null) return -1;
        return AudioManager.instance.playSoundInternal(id, loop, pitch, volume);
    }

    /**
     * Stops the stream and frees its slot if it is tracked; ids not in the array, such as one-shot
     * streams, are only stopped.
     */
    synchronized void stopSoundStream(int nativeStreamId)
    {
        this.soundPool.stop(nativeStreamId);
        for (int i = 0, length = this.streamIds.length; i < length; i++) {
            if (this.streamIds[i] == nativeStreamId) {
                this.streamIds[i] = -1;
                break;
            }
        }
    }

    public static void stopSound(int streamId)
    {
        if (AudioManager.instance != null) {
            AudioManager.instance.handler.post(new StopSoundTask(streamId));
        }
    }

    /**
     * For each slot, earlier slots are already -1, so stopSoundStream clears exactly this slot,
     * and the array ends with every slot free.
     */
    final synchronized void stopAllStreams()
    {
        for (int i = 0; i < this.streamIds.length; i++) {
            if (this.streamIds[i] >= 0) {
                this.stopSoundStream(this.streamIds[i]);
            }
        }
    }

    public static void stopAllSounds()
    {
        if (AudioManager.instance != null) {
            AudioManager.instance.handler.post(new StopAllStreamsTask());
        }
    }

    /**
     * Runs directly rather than queued, and applies the same volume to both channels of the
     * stream.
     */
    private synchronized void applySoundVolume(int streamId, float volume)
    {
        this.soundPool.setVolume(streamId, volume, volume);
    }

    public static void setSoundVolume(int streamId, float volume)
    {
        if (AudioManager.instance != null) {
            AudioManager.instance.applySoundVolume(streamId, volume);
        }
    }

    /**
     * Sets every asset mapped to this sample id to 0 so that a later loadSound reloads it, then
     * returns SoundPool's unload result.
     */
    private synchronized boolean unloadSound(int id)
    {
        for (String asset : this.soundIds.keySet())
        {
            if (this.soundIds.get(asset)==id)
            {
                this.soundIds.put(asset, 0);
            }
        }
        
        return this.soundPool.unload(id);
    }

    public static boolean freeSound(int id)
    {
        if (AudioManager.instance == null) return false;
        
        return AudioManager.instance.unloadSound(id);
    }

    /**
     * Before API 8 (FROYO), each tracked looping stream is paused or resumed one by one, leaving
     * one-shot sounds alone. From API 8, autoPause and autoResume act on every active stream in
     * the pool.
     */
    synchronized void setSoundsPaused(boolean paused)
    {
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.FROYO)
        {
            for (int i=0; i<this.streamIds.length; ++i) 
            {
                if (this.streamIds[i] >= 0) 
                {
                    if (paused) 
                    {
                        this.soundPool.pause(this.streamIds[i]);
                    }
                    else 
                    {
                        this.soundPool.resume(this.streamIds[i]);
                    }
                }
            }
        }
        else 
        {
            if (paused) 
            {
                this.soundPool.autoPause();
            }
            else 
            {
                this.soundPool.autoResume();
            }
        }
    }
    
    /**
     * Queued like the other playback commands; the change takes effect when the Handler thread
     * runs it.
     */
    public static void pauseSounds(boolean pause)
    {
        if (AudioManager.instance != null) 
        {
            AudioManager.instance.handler.post(new PauseSoundsTask(pause));
        }
    }
}
