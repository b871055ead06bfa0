/*
 * Logs a dialog click by code, with 0 as positive with its payload and 1 as negative, then passes
 * the same message on to the activity held by AlertView's instance.
 */
package com.galvarex;

import android.os.Handler;
import android.os.Message;

import com.debug.log.DebugLog;

final class DialogClickHandler extends Handler {
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 0:
        DebugLog.debug("Positive click: " + msg.obj);
        break;
      case 1:
        DebugLog.debug("Negative click");
        break;
    }
    // Forwarding happens for every code, including codes that were not logged.
    AlertView.instance.activity.sendMessage(msg);
  }
};
