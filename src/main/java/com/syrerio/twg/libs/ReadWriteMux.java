/*
 * Lets any number of threads read at once, or one thread write, on a shared monitor. Waiting
 * requests sleep in wait() and recheck their condition after a release calls notifyAll. The writer
 * thread may re-enter write or read access without blocking.
 */
package com.syrerio.twg.libs;

public class ReadWriteMux {

  private int read_cnt = 0;
  private Thread writer = null;
  private int writer_cnt = 0;

  public ReadWriteMux() {

  }

  public synchronized void requestWriteAccess() throws InterruptedException {
    Thread cur = Thread.currentThread();
    if (cur != writer) { // if i am not the writer, then i should block
      boolean done = false;
      while (!done) {
        // Write access is granted only when no thread writes and no reads are outstanding.
        if (writer == null && read_cnt == 0) {
          writer = cur;
          writer_cnt = 1 ;
          done = true;
        }
        else {
          wait();
        }
      }
      return;
    }
    else {
      // Re-entry only counts up, so each request needs its own release.
      writer_cnt++;
    }
  }

  public synchronized void requestReadAccess() throws InterruptedException  {
    Thread cur = Thread.currentThread();
    if (cur != writer) { // if i am not the writer, then i should block
      boolean done = false;
      while (!done) {
        if (writer != null) {
          wait();
        } else {
          read_cnt++;
          done = true;
        }
      }
    }
    else {
      read_cnt++;
    }
  }

  public synchronized void releaseWriteAccess() {
    Thread cur = Thread.currentThread();
    // Only the owner releases; two requests need two releases before waiters wake.
    if (cur == writer && --writer_cnt == 0) {
      writer = null;
      notifyAll();
    }
  }

  public synchronized void releaseReadAccess() {
    if (read_cnt > 0) read_cnt--;
    // The last reader leaving wakes any blocked writer.
    if (read_cnt == 0) notifyAll();
  }
}
