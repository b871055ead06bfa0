/*
 * A queued Runnable whose every run makes the same static call with no arguments:
 * MyRenderer.backPressed.
 */
package com.galvarex;

/**
 * Runs on the GL thread and reports Back to the engine. The surface is stored unused.
 */
final class RendererReleaseRunnable implements Runnable {
  private RenderSurfaceView surface;
  RendererReleaseRunnable(RenderSurfaceView p_surface) {
    this.surface = p_surface;
  }
  public final void run() {
    MyRenderer.backPressed();
  }
}
