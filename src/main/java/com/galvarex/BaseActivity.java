/*
 * Hosts the game. onCreate sets up the static helpers (Natives, audio, stored preferences, alerts)
 * and hands the files directory and any launch extras to native code. It then places a
 * RenderSurfaceView as the only content. Lifecycle callbacks go to the audio manager and the
 * surface view, while the public helpers post work to the renderer or to uiHandler. onDestroy
 * tears down the same statics in turn and then ends the process.
 */
package com.galvarex;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.galvarex.audio.AudioManager;
import com.util.log.Logger;

public class BaseActivity extends Activity
{	
	private RenderSurfaceView glView;
	
	/**
	 * Static so that code without an activity reference can reach the assets; set in onCreate.
	 */
	static AssetManager mAssetManager;
	
	private RelativeLayout layout = null;
	/**
	 * Null before onCreate sets it and again after onDestroy; onResume checks it to tell whether
	 * setup has happened.
	 */
	public WebViewLaunchHandler uiHandler;
	
	public native void nativeSetCommandArg(String argName, String argVal);
	public native void nativeSetCommandArgSwitch(String argName);

	public native void initKIK(String cacheDir);
	public native void initBATS();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	 		 			
		super.onCreate(savedInstanceState);		
		
		// Registered first, so Natives already holds the activity when initKIK and the other
		// native calls below run.
		Natives.initialise(this);
		
		AudioManager.getInstance(this);
		// The private preferences of this activity back the stored values.
		StoredValues.getInstance(getPreferences(MODE_PRIVATE));
		AlertView.getInstance(this);
		
        uiHandler = new WebViewLaunchHandler(this);
		mAssetManager = getAssets();
        String cacheDir = getFilesDir().getAbsolutePath();
        // Native setup receives the path of the app-private files directory as its cache location.
        initKIK(cacheDir);
        
        Bundle extras = getIntent().getExtras();
        // Each known extra is forwarded only when present. initBATS runs only when the intent had
        // extras at all, and only after those arguments are set.
        if(extras !=null) {
        	Logger.log("BaseActivity: Processing extras");

        	// soak is a switch: only its presence matters, not its value.
        	if(extras.containsKey("soak")) {
        		Logger.log("BaseActivity: SetCommandArgSwitch : soak:"+extras.containsKey("soak"));
        		nativeSetCommandArgSwitch("soak");
        	}
        	        	
  			if(extras.getString("sk_mode") != null) {
        		Logger.log("BaseActivity: SetCommandArg : "+"sk_mode"+":"+extras.getString("sk_mode"));
            	nativeSetCommandArg("sk_mode",extras.getString("sk_mode"));
        	}
  			if(extras.getString("run_context_file") != null) {
        		Logger.log("BaseActivity: SetCommandArg : "+"run_context_file"+":"+extras.getString("run_context_file"));
            	nativeSetCommandArg("run_context_file",extras.getString("run_context_file"));
        	}
  			if(extras.getString("app_code") != null) {
        		Logger.log("BaseActivity: SetCommandArg : "+"app_code"+":"+extras.getString("app_code"));
            	nativeSetCommandArg("app_code",extras.getString("app_code"));
        	}  	        	        	
  			if(extras.getString("run_context_guid") != null) {
        		Logger.log("BaseActivity: SetCommandArg : "+"run_context_guid"+":"+extras.getString("run_context_guid"));
            	nativeSetCommandArg("run_context_guid",extras.getString("run_context_guid"));
        	}
  			if(extras.getString("BATS_servers") != null) {
        		Logger.log("BaseActivity: SetCommandArg : "+"BATS_servers"+":"+extras.getString("BATS_servers"));
            	nativeSetCommandArg("BATS_servers",extras.getString("BATS_servers"));
        	}
  			initBATS();
       }
		
		glView = new RenderSurfaceView(this);
		layout = new RelativeLayout(this);
		layout.addView(glView);

		// The surface view is the only child, centred horizontally in the layout.
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		setContentView(layout);
		Logger.log("Setcontent view "+layout);		
	}
	 
    @Override
    protected void onPause()
    {
    	Logger.log("onPause()");
        super.onPause();  
        AudioManager.pauseSounds(true);
        if (glView != null)
        {
        	glView.onPause();
        }
    }
    
    @Override
    protected void onResume() 
    { 
    	Logger.log("onResume()");
      	super.onResume(); 
       	if (uiHandler == null)
        {
        	// onCreate has not run yet
        	return;
        }
    	
		AudioManager.pauseSounds(false);
		
        if (glView != null)
        {
        	glView.onResume();
        }
    }
    
    @Override
    protected void onStop()
    {
    	Logger.log("onStop()");
    	super.onStop();
    	AudioManager.pauseSounds(true);

     	if (glView != null)
    	{
    		glView.queueRendererStop();
    	}
    }
    
    @Override
    protected void onRestart()
    {
    	Logger.log("onRestart()");
    	super.onRestart();
    	AudioManager.pauseSounds(false);

    	if (glView != null)
    	{
    		glView.queueRendererRestart();
    	}
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
    	Logger.log("onConfigurationChanged()");
    	super.onConfigurationChanged(newConfig);
    }

    /**
     * super is not called, so Back does not finish the activity; the press only queues a release
     * on the renderer.
     */
    @Override 
	public void onBackPressed()
    {	  	
    	if (glView != null)
    	{
    		glView.queueReleaseRenderer();
    	}
    }
    
    /**
     * Does nothing when there is no surface view, as after onDestroy.
     */
    public final void sendMessage(Message msg) 
    {
        if (glView != null)
        {
            glView.forwardAlertMessage(msg);
        }
    }

    public final void setRendering(boolean value)
    {
    	if (glView != null)
    	{
    		glView.touchEnabled = value;
    	}
    }
    
    final protected void showSplash(int resource)
    {
    	if(glView != null)
    	{
    		glView.queueIntEvent(resource);
    	}
    }
    
    /**
     * uiHandler receives code 0 here and code 1 from quitApp.
     */
    public final synchronized void launchMoreGames() 
    {
		uiHandler.sendEmptyMessage(0);
    }
    
    public final synchronized void quitApp()
    {
    	uiHandler.sendEmptyMessage(1);
    }
    
    /**
     * Returns false when there is no surface view, otherwise whatever queueRunnable reports.
     */
    public final synchronized boolean postToRenderer(Runnable task)
    {
    	if (glView == null)
    	{
    		return false;
    	}
    	
    	return glView.queueRunnable(task);
    }

    @Override
    protected void onDestroy() 
    {
    	// The reset is queued first. The UI thread then blocks for one second before the surface
    	// view and the static helpers are cleared in turn.
    	if (glView != null)
    	{
    		glView.queueResetRenderer();
    	}
    	
    	try
    	{
    		Thread.sleep(1000);
    	}
    	catch (Exception e)
    	{
    		System.out.println(e);
    	}
    	
   		glView = null;

    	AudioManager.destroy();

    	StoredValues.CleanUp();

    	AlertView.CleanUp();
    	
    	Natives.CleanUp();
    	
    	uiHandler = null; 
    	
   		super.onDestroy();	
   		
   		// Ending the process means no static state carries over into a later launch.
   		System.exit(0);
	}
}
