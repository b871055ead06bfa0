/*
 * A queued Runnable that reads surface.renderer when it runs, not when it is queued, so it
 * finishes whichever renderer is current at run time.
 */
package com.galvarex;

/**
 * Runs on the GL thread and asks the surface's renderer to finish.
 */
final class SurfaceResetRunnable implements Runnable {
  private RenderSurfaceView surface;
  SurfaceResetRunnable(RenderSurfaceView p_surface) {
    this.surface = p_surface;
  }
  public final void run() {
    surface.renderer.requestFinish();
  }
}
