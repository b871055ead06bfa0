/*
 * Runnable that queueRendererRestart places on the GL thread to call MyRenderer's static restart.
 */
package com.galvarex;

final class RendererRestartRunnable implements Runnable {
  private RenderSurfaceView surface;

  RendererRestartRunnable(RenderSurfaceView p_surface) {
    surface = p_surface;
  }

  public final void run() {
    MyRenderer.restart();
  }
}
