/*
 * GLSurfaceView that owns a MyRenderer and forwards lifecycle, touch, alert and integer events to
 * it by wrapping each one in a runnable passed to queueEvent, so that work runs on the GL thread.
 * Every forwarding method first checks that the renderer is set. When it is not set, which happens
 * once finalize clears it, the method does nothing or returns false. The queued runnables reach
 * the renderer through this view's field when they run.
 */
package com.galvarex;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Message;
import android.view.MotionEvent;

import com.debug.log.DebugLog;

final class RenderSurfaceView extends GLSurfaceView {
  public boolean touchEnabled;
  MyRenderer renderer;

  public RenderSurfaceView(Context ctx) {
    super(ctx);
    touchEnabled = true;
    // The ES 2 client version has to be requested before setRenderer starts the GL thread, and it
    // matches the GLES20 calls the renderer makes.
    setEGLContextClientVersion(2);
    setDebugFlags(DEBUG_CHECK_GL_ERROR | DEBUG_LOG_GL_CALLS);
    renderer= new MyRenderer(ctx);
    this.setRenderer(renderer);
  }

  public final void queueResetRenderer() {
    if (renderer == null) {
      return;
    }
    queueEvent(new SurfaceResetRunnable(this));
  }

  protected final void finalize() throws Throwable {
    super.finalize();
    this.setRenderer(null);
    this.renderer = null;
  }
  /**
   * Returns false when the runnable is dropped because no renderer is set, so the caller can tell
   * it never ran.
   */
  public final boolean queueRunnable(Runnable r) {
    if (renderer == null) {
      return false;
    }
    queueEvent(r);
    return true;
  }

  /**
   * Returning false while touch is disabled leaves the event unconsumed. Otherwise the MotionEvent
   * is handed to the GL thread to process later.
   */
  public final boolean onTouchEvent(MotionEvent event) {
    if (!touchEnabled) {
      return false;
    }

    if (renderer == null) {
      return false;
    }

    this.queueEvent(new TouchEventRunnable(this, event));
    return true;
  }

  public final void queueReleaseRenderer() {
    if (renderer == null) {
      return;
    }
    queueEvent(new RendererReleaseRunnable(this));
  }

  /**
   * The pause runnable is queued before super.onPause pauses the GL thread. With no renderer,
   * super.onPause is skipped as well.
   */
  public final void onPause() {
    if (renderer == null) {
      return;
    }
    queueEvent(new PauseRendererRunnable(this));
    super.onPause();
  }

  /**
   * The resume runnable is queued before super.onResume restarts the GL thread, which then runs
   * it. With no renderer, super.onResume is skipped.
   */
  public final void onResume() {
    if (renderer == null) {
      return;
    }
    queueEvent(new ResumeRendererRunnable(this));
    super.onResume();
  }

  public final void queueRendererStop() {
    if (renderer == null) {
      return;
    }
    queueEvent(new RendererStopRunnable(this));
  }

  public final void queueRendererRestart() {
    if (renderer == null) {
      return;
    }
    queueEvent(new RendererRestartRunnable(this));
  }

  /**
   * msg.obj must be a String or null, because any other type makes the cast throw
   * ClassCastException.
   */
  public final void forwardAlertMessage(Message msg) {
    if (renderer == null) {
      return;
    }
    DebugLog.debug("Alert messy " + msg.what + ", " + msg.obj);
    queueEvent(new AlertMessageRunnable(this, msg.what, (String)msg.obj));
  }

  public final void queueIntEvent(int e) {
    if (renderer == null) {
      return;
    }
    queueEvent(new IntEventRunnable(this, e));
  }
}
