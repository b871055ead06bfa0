package com.galvarex;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public final class WebViewLaunchHandler extends Handler {
  private BaseActivity activity;

  protected WebViewLaunchHandler(BaseActivity baseActivity) {
    this.activity = baseActivity;
  }

  /**
   * Code 0 opens com.galvarex.MyWebView inside this package, and code 1 finishes the hosting
   * activity. Other codes are ignored.
   */
  public final void handleMessage(Message msg) {
    if (msg.what == 0) {
      Intent intent = new Intent();
      intent.setClassName(activity.getPackageName(), "com.galvarex.MyWebView");
      activity.startActivity(intent);
      return;
    }
    if (msg.what == 1) {
      activity.finish();
    }
  }
};
