/*
 * Runs each submitted Runnable by posting it to the handler of one HandlerThread, which the lazily
 * built singleton starts once in its constructor.
 */
package com.belnerel.lib.asyncio;

import java.util.concurrent.Executor;

class IoExecutor implements Executor {
  private HandlerThread _ioThread = new HandlerThread();
  private static IoExecutor _instance;

  private IoExecutor() {
    _ioThread.start();
  }

  public static IoExecutor getInstance() {
    if (_instance == null) {
      _instance = new IoExecutor();
    }
    return _instance;
  }

  @Override
  public void execute(Runnable command) {
    _ioThread.handler.post(command);
  }
}
