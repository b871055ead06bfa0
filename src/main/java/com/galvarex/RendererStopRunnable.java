/*
 * Runnable that queueRendererStop places on the GL thread to call MyRenderer's static stop.
 */
package com.galvarex;

final class RendererStopRunnable implements Runnable {
  private RenderSurfaceView surface;

  RendererStopRunnable(RenderSurfaceView p_surface) {
    surface = p_surface;
  }

  public final void run() {
    MyRenderer.stop();
  }
}
