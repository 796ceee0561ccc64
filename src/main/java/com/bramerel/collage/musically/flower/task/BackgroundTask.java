/*
 * Runs work off the main thread in the style of AsyncTask. execute submits doInBackground to a
 * shared thread pool, and a main-looper Handler then posts the result to onPostExecute. cancel
 * sets a flag that subclasses can poll and also cancels the pool's Future.
 */
package com.bramerel.collage.musically.flower.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs doInBackground on a worker thread, then onPostExecute on the main thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
  /**
   * One pool serves every task of every subclass. A cached pool reuses an idle thread or starts a
   * new one, so tasks do not wait in a queue for each other.
   */
  private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Volatile because cancel and isCancelled may run on different threads.
   */
  private volatile boolean cancelled;
  private Future<?> future;

  protected abstract Result doInBackground(Params... params);

  protected void onPostExecute(Result result) {
  }

  @SafeVarargs
  public final void execute(final Params... params) {
    future = EXECUTOR.submit(new Runnable() {
      @Override
      public void run() {
        final Result result = doInBackground(params);
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            onPostExecute(result);
          }
        });
      }
    });
  }

  public boolean cancel(boolean mayInterruptIfRunning) {
    cancelled = true;
    // Returns false when execute was never called, yet the flag is set in either case.
    return future != null && future.cancel(mayInterruptIfRunning);
  }

  public boolean isCancelled() {
    return cancelled;
  }
}
