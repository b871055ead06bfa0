/*
 * Runnable that onPause queues so the renderer's pause runs on the GL thread.
 */
package com.galvarex;

final class PauseRendererRunnable implements Runnable {
  private RenderSurfaceView surface;

  PauseRendererRunnable(RenderSurfaceView p_surface) {
    surface = p_surface;
  }
  public final void run() {
    surface.renderer.pause();
  }
}
