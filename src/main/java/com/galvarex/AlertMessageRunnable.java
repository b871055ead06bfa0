/*
 * An immutable carrier queued from the UI thread. When it runs, it passes the stored code and
 * argument unchanged to the static MyRenderer.alertResponse.
 */
package com.galvarex;

/**
 * Runs on the GL thread and hands a pressed alert button's code and argument to the engine.
 */
final class AlertMessageRunnable implements Runnable {
  private RenderSurfaceView surface;
  private int what;
  private String arg;
  AlertMessageRunnable(RenderSurfaceView p_surface, int p_what, String p_arg) {
    this.surface = p_surface;
    this.what = p_what;
    this.arg = p_arg;
  }
  public final void run() {
    MyRenderer.alertResponse(what, arg);
  }
}
