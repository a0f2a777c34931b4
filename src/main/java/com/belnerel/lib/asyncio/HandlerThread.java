package com.belnerel.lib.asyncio;

import android.os.Handler;

/**
 * The io thread: a looper thread whose handler is ready as soon as start() returns.
 */
class HandlerThread extends android.os.HandlerThread {
  /**
   * Null until start() runs; it is assigned inside the synchronized start(), after the looper
   * exists.
   */
  Handler handler = null;

  HandlerThread() {
    super("AsyncIo");
  }

  @Override
  public synchronized void start() {
    super.start();
    // getLooper() waits until the thread's looper is prepared.
    handler = new Handler(getLooper());
  }
}
