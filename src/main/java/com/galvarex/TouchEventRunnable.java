/*
 * Carries one touch from the UI thread to the GL thread, owning a private copy of the event from
 * construction until run.
 */
package com.galvarex;

import android.view.MotionEvent;

/**
 * Runs on the GL thread and hands a copy of the touch to MyRenderer.dispatchTouch. The copy is
 * taken when queued, because the framework recycles the event once onTouchEvent returns.
 */
final class TouchEventRunnable implements Runnable {
  private RenderSurfaceView surface;
  private MotionEvent event;
  TouchEventRunnable(RenderSurfaceView p_surface, MotionEvent p_event) {
    this.surface = p_surface;
    this.event = MotionEvent.obtain(p_event);
  }
  public final void run() {
    MyRenderer.dispatchTouch(event);
    // The copy is recycled right after dispatch, so each instance must run at most once; a second
    // run would dispatch a recycled event.
    event.recycle();
  }
}
