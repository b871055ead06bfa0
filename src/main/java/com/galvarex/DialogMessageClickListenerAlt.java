package com.galvarex;

import android.content.DialogInterface;
import android.os.Message;

/**
 * On any button, sends the prebuilt message to its handler. The alert view argument is not kept.
 */
final class DialogMessageClickListenerAlt implements DialogInterface.OnClickListener {
  private Message message;

  DialogMessageClickListenerAlt(AlertView p_alert_view, Message p_message) {
    message = p_message;
  }

  public final void onClick(DialogInterface dialog, int which) {
    message.sendToTarget();
  }
}
