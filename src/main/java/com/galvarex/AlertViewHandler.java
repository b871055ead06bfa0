/*
 * Routes handler messages to AlertView, where the message's what code picks the alert method and
 * its obj supplies the arguments. Codes 0 to 3 need an AlertParams, code 4 ignores the parameters,
 * and codes outside 0 to 4 do nothing.
 */
package com.galvarex;

import android.os.Handler;
import android.os.Message;

final class AlertViewHandler extends Handler {
  private AlertView alertView;

  AlertViewHandler(AlertView p_alert_view) {
    alertView = p_alert_view;
  }

  public final void handleMessage(Message msg) {
    // The cast runs before the code check, so any obj that is not an AlertParams or null throws
    // ClassCastException, even for code 4.
    AlertParams ap = (AlertParams)msg.obj;

    if (msg.what == 0) {
      alertView._Alert(ap.title, ap.message, ap.arg);
    } else if (msg.what == 1) {
      alertView._OK(ap.title, ap.message, ap.arg);
    } else if (msg.what == 2) {
      alertView._TwoButtonAlert(ap.title, ap.message, ap.positiveLabel, ap.negativeLabel, ap.arg);
    } else if (msg.what == 3) {
      alertView._Message(ap.title, ap.message);
    } else if (msg.what == 4) {
      alertView._Dismiss();
    }
  }
};
