package com.utils;

import androidx.lifecycle.i_2;
import androidx.lifecycle.n;

/**
 * Lifecycle adapter for AppOpenManager.
 */
public class AppOpenManager_LifecycleAdapter implements androidx.lifecycle.d_2 {
  final AppOpenManager receiver;

  AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
    this.receiver = receiver;
  }

  @Override
  public void a(i_2 owner, androidx.lifecycle.e_2.b_2 event,
      boolean onAny, n logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == androidx.lifecycle.e_2.b_2.ON_START) {
      if (!hasLogger || logger.a("onStart", 1)) {
        receiver.onStart();
      }
    }
  }
}
