/*
 * Keeps one shared alert-dialog controller and shows dialogs on request. The static entry points
 * forward to the single instance. Its Request methods pack the texts into an AlertParams and send
 * it to the AlertViewHandler with a what code: 0 alert, 1 OK, 2 two-button, 3 plain message, 4
 * dismiss. The underscore methods build the dialogs themselves, and each first dismisses the
 * tracked dialog, so only the newest one is held. Button presses travel as prepared Messages aimed
 * at the shared DialogClickHandler.
 */
package com.galvarex;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

public class AlertView
{
	BaseActivity activity;	
	/**
	 * Null until getInstance runs and again after CleanUp; every static entry point checks it and
	 * does nothing while it is null.
	 */
	static AlertView instance = null;
	private AlertViewHandler messenger = new AlertViewHandler(this);
	/**
	 * Static, so the button messages of every instance go to the same DialogClickHandler.
	 */
	private static Handler handler = new DialogClickHandler();
	
	/**
	 * The dialog currently shown, or null; each builder method replaces it and _Dismiss clears it.
	 */
	private AlertDialog dialog;

	private AlertView(BaseActivity baseActivity) 
	{
		activity = baseActivity; 	
	}
	
	/**
	 * Only the first call uses its argument. Later calls return the existing instance, still bound
	 * to the earlier activity, until CleanUp resets it.
	 */
	public synchronized static AlertView getInstance(BaseActivity baseActivity) 
	{
		if (instance == null) 			
		{
			instance = new AlertView(baseActivity);
		}		
		return instance;
	}

	@Override
	protected void finalize() throws Throwable 
	{
		activity = null;
		messenger = null;
		
		_Dismiss();
		
		super.finalize();
	}
	
	/**
	 * Dismisses any open dialog and drops the instance, so the next getInstance builds a fresh one
	 * for the new activity.
	 */
	public static void CleanUp()
	{
		if (instance != null)
		{
			instance._Dismiss();
		}
		instance = null;
	}
	    
	final void _Dismiss()
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
		
		dialog = null;
	}
    
	/**
	 * Only the what code 4 matters here; the params carry no text.
	 */
	private void RequestDismiss()
	{
		AlertParams params = new AlertParams(this);
		Message msg = Message.obtain();
		msg.obj = params;

		msg.what = 4;
		messenger.sendMessage(msg);
	}

	public static void Dismiss()
	{
		if (instance != null)
		{
			instance.RequestDismiss();
		}
	}
	
	/**
	 * The positive message carries arg as its payload, while the negative message carries
	 * nothing.
	 */
	final synchronized void _Alert(String title, String message, String arg) 
	{	            
		_Dismiss();
		
		// Message.obtain takes a pooled message, and setTarget binds it to the click handler so
		// the listener can deliver it. Code 0 marks the positive button and 1 the negative, the
		// same codes _OK and _TwoButtonAlert use.
		Message pos = Message.obtain();
		pos.setTarget(handler);
		pos.what = 0;
		pos.obj = arg;

		Message neg = Message.obtain();
		neg.setTarget(handler);
		neg.what = 1;	            
	       
		dialog = new AlertDialog.Builder(activity)
	       .setTitle(title)
	       .setMessage(message)
	       .setNegativeButton("No", new DialogMessageClickListener(this, neg))
	       .setPositiveButton("Yes", new DialogMessageClickListener(this, pos)).show();
	}
	
	/**
	 * Single-button variant: only a what 0 message is prepared, so there is no negative response.
	 */
	final synchronized void _OK(String title, String message, String arg) 
    {               
        _Dismiss();
        
        Message pos = Message.obtain();
        pos.setTarget(handler);
        pos.what = 0;
        pos.obj = arg;
           
        dialog = new AlertDialog.Builder(activity)
           .setTitle(title)
           .setMessage(message)
           .setPositiveButton("OK", new DialogMessageClickListener(this, pos)).show();
    }
	
	/**
	 * Same as _Alert, but the button labels come from the caller; pos and neg are label texts
	 * here, not messages.
	 */
	final synchronized void _TwoButtonAlert(String title, String message, String pos, String neg, String arg) 
    {               
        _Dismiss();
           
        Message posMsg = Message.obtain();
        posMsg.setTarget(handler);
        posMsg.what = 0;
        posMsg.obj = arg;
   
        Message negMsg = Message.obtain();
        negMsg.setTarget(handler);
        negMsg.what = 1;                
       
        dialog = new AlertDialog.Builder(activity)
           .setTitle(title)
           .setMessage(message)
           .setNegativeButton(neg, new DialogMessageClickListener(this, negMsg))
           .setPositiveButton(pos, new DialogMessageClickListener(this, posMsg)).show();
    }
	
	/**
	 * Shows a dialog with no buttons and no response message, so nothing reports back. It goes
	 * away only through _Dismiss or a later dialog.
	 */
	final synchronized void _Message(String title, String message) 
    {               
        _Dismiss();
               
        dialog = new AlertDialog.Builder(activity)
           .setTitle(title)
           .setMessage(message).show();
    }
	

    /**
     * Does not create the dialog itself. It only copies the arguments into params and sends them
     * to messenger with what code 0.
     */
    public synchronized void RequestAlert(String title, String message, String arg)
    {
		AlertParams params = new AlertParams(this);
		params.title = title;
		params.message = message;
		params.arg = arg;
		
		Message msg = Message.obtain();
		msg.obj = params;
		msg.what = 0;
		messenger.sendMessage(msg);
    }

    /**
     * Like the other static wrappers, a no-op when no instance exists.
     */
    public static void Alert(String title, String message, String arg)
	{
		if (instance != null)
		{	
			instance.RequestAlert(title, message, arg);
		}
	}

    
    public synchronized void RequestOK(String title, String message, String arg)
	{
		AlertParams params = new AlertParams(this);
		params.title = title;
		params.message = message;
		params.arg = arg;
		
		Message msg = Message.obtain();
		msg.obj = params;
		msg.what = 1;
		messenger.sendMessage(msg);
	}
	
	public static void OK(String title, String message, String arg)
	{
		if (instance != null)
		{	
			instance.RequestOK(title, message, arg);
		}
	}
    
	public synchronized void RequestTwoButtonAlert(String title, String message, String positiveLabel, String negativeLabel, String arg)
	{
		AlertParams params = new AlertParams(this);
		params.title = title;
		params.message = message;
		params.positiveLabel = positiveLabel;
		params.negativeLabel = negativeLabel;
		params.arg = arg;
		
		Message msg = Message.obtain();
		msg.obj = params;
		msg.what = 2;
		messenger.sendMessage(msg);
	}
	
    public static void TwoButtonAlert(String title, String message, String positiveLabel, String negativeLabel, String arg)
	{
		if (instance != null)
		{	
			instance.RequestTwoButtonAlert(title, message, positiveLabel, negativeLabel, arg);
		}
	}
    
    public synchronized void RequestMessage(String title, String message)
    {
		AlertParams params = new AlertParams(this);
		params.title = title;
		params.message = message;
		
		Message msg = Message.obtain();
		msg.obj = params;
		msg.what = 3;
		messenger.sendMessage(msg);
    }

    public static void MessageAlert(String title, String message)
	{
		if (instance != null)
		{	
			instance.RequestMessage(title, message);
		}
	}

    /**
     * Implemented in native code; MyRenderer.alertResponse calls it and passes an empty string
     * instead of a null arg.
     */
    public static native void nativeAlertViewResponse(int buttonPressed, String arg);

    
}
