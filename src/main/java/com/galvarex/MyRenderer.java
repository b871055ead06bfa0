/*
 * Drives the GL thread's frame loop for native code and relays input and lifecycle events to it.
 * Frames pass through three states: 0 draws an optional splash once, 1 sets up native graphics at
 * the last known size, and 2 renders every frame after that. A finish request makes the next frame
 * call nativeDone once, after which frames do nothing.
 */
package com.galvarex;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.util.log.Logger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MyRenderer implements GLSurfaceView.Renderer
{
	private Context context;

	static private native void nativeOnGraphicsContextAquired();
	static private native void nativeOnGraphicsContextLost();
	static private native void nativeResize(int w, int h); 
	static private native void nativeInitGraphics(int w, int h);
	static private native void nativeDone();
	static private native void nativeRender();
	
	static private native void nativeTouchDown(int pointerId, float x, float y); 
	static private native void nativeTouchMove(int pointerId, float x, float y); 
	static private native void nativeTouchUp(int pointerId, float x, float y); 
	static private native void nativeTouchCancel(int pointerId, float x, float y); 

	static public native void nativeOnBackButtonPressed();
	
    public static native void nativeApplicationPaused();    
	public static native void nativeApplicationResumed();
	public static native void nativeApplicationStopped();
	public static native void nativeApplicationRestarted();
	
	/**
	 * requestFinish sets doneRequested; doneCalled ensures nativeDone runs only once.
	 */
	private boolean doneRequested = false;
	private boolean doneCalled = false;
	/**
	 * pause sets it and resume clears it; while it is set, a newly created surface does not report
	 * an acquired context.
	 */
	private boolean paused = false;
	
	private boolean splashEnabled = false;
	private int splashResId = 0;

	/**
	 * Defaults used only if a frame runs before onSurfaceChanged.
	 */
	private int width = 320;
	private int height = 240;

	private int state = 0;
	
	public MyRenderer(Context frContext)
	{
		context = frContext;
	}
	

	
	public final void requestFinish()
	{
		doneRequested = true;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		if (!paused)
		{
			Logger.log("onSurfaceCreated - calling context aquired");
			nativeOnGraphicsContextAquired();
		}
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		this.width = width;
		this.height = height;
		
		nativeResize(width, height);
	}
	
	@Override
	public void onDrawFrame(GL10 gl) 
	{
		if (doneCalled)
		{
			return;
		}
		
		if (doneRequested)
		{
			Logger.log("Calling native done");
			nativeDone();
			doneCalled = true;
		}
		else
		{
			// Example: the first frame, in state 0, draws the splash and moves to 1. The second
			// calls nativeInitGraphics with the size from onSurfaceChanged and moves to 2. Every
			// later frame calls nativeRender.
			if (state == 2)
			{
				nativeRender();
			}
			else if (state == 1)
			{
				nativeInitGraphics(width, height);
				state = 2;
			}
			else if(state == 0)
			{
				if(!splashEnabled)
				{
					Logger.log("No Splash Screen resource set in your applications Activity");
				}
				else
				{
				    // The quad renderer lives for this one frame only; it is released right after
				    // drawing.
				    BackgroundQuadRenderer bkgqr = new  BackgroundQuadRenderer();
					bkgqr.initialize(context, splashResId);
				    
				    bkgqr.setViewportSize(width, height);
				
				    bkgqr.draw();
				    bkgqr.release();
				}
				state = 1;
			}  
		}
	}
	
	public final void pause()
	{
		// Native code learns of the pause and of the lost GL context together.
		paused = true;
		nativeApplicationPaused();
		nativeOnGraphicsContextLost();
	}
	
	public final void resume()
	{
		paused = false;
		nativeApplicationResumed();
	}
	
	public static void stop()
	{
		nativeApplicationStopped();
	}
	
	public static void restart()
	{
		nativeApplicationRestarted();
	}
	
	public static void backPressed()
	{
		nativeOnBackButtonPressed();
	}
	
	public static void dispatchTouch(MotionEvent event)
	{
		final int action = event.getActionMasked();
		final int count = event.getPointerCount();

		// A move event carries all pointers, so each one is reported. Other actions concern only
		// the pointer at the action index.
		if (action == MotionEvent.ACTION_MOVE)
		{		
			for (int i = 0; i < count; ++i)
			{
	            nativeTouchMove(event.getPointerId(i), event.getX(i), event.getY(i));
			}
		}
		else
		{
			int index = event.getActionIndex();
			int id = event.getPointerId(index);
			float x = event.getX(index);
			float y = event.getY(index);

			switch (action)
			{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:			
				nativeTouchDown(id, x, y);
				break;				
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				nativeTouchUp(id, x, y);
				break;				
			// Action kinds not listed fall through the switch unreported.
			case MotionEvent.ACTION_CANCEL:
				nativeTouchCancel(id, x, y);
			}
		}
	}	
	
	static public void alertResponse(int buttonPressed, String arg) 
	{
		Logger.log("Alert messy "+buttonPressed+", "+arg);
		AlertView.nativeAlertViewResponse(buttonPressed, (arg == null)? "" : arg);	
	}
	
	/**
	 * Takes effect only if set before the first frame, since state 0 is left after a single frame.
	 */
	public final void setSplashResource(int resId)
	{
		splashResId = resId;
		splashEnabled = true;

	}
	
}
