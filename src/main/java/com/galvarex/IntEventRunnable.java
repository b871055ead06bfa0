/*
 * Runnable that queueIntEvent places on the GL thread, where it passes its integer to the renderer
 * as the splash resource.
 */
package com.galvarex;

final class IntEventRunnable implements Runnable {
  private RenderSurfaceView surface;
  private int value;
  IntEventRunnable(RenderSurfaceView p_surface, int p_value) {
    this.surface = p_surface;
    this.value = p_value;
  }
  public final void run() {
    surface.renderer.setSplashResource(value);
  }
}
