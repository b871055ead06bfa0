/*
 * Carries the title, message, button labels and argument that AlertViewHandler reads from a
 * message's obj.
 */
package com.galvarex;

public final class AlertParams {
  public String arg;
  public String message;
  public String negativeLabel;
  public String positiveLabel;
  public String title;

  public AlertParams(AlertView alertView) {
  }
};
