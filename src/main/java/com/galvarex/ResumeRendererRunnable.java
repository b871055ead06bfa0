/*
 * Runnable that onResume queues so the renderer's resume runs on the GL thread.
 */
package com.galvarex;

final class ResumeRendererRunnable implements Runnable {
  private RenderSurfaceView surface;

  ResumeRendererRunnable(RenderSurfaceView p_surface)
  {
    surface = p_surface;
  }
  public final void run() {
    surface.renderer.resume();
  }
}
