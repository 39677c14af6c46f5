package app.sync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.TimeoutException;

/**
 * Tasks are kept in PoolTask's natural order. poll blocks on this monitor until add notifies it.
 */
public class TaskQueue {
  private PriorityQueue<PoolTask> tasks;
  private boolean active = true;
  private volatile PoolTask current;
  /**
   * One shared instance is thrown on every timeout, so its stack trace comes from class
   * initialization.
   */
  private static final TimeoutException TIMEOUT = new TimeoutException();
  
  public TaskQueue() {
    tasks = new PriorityQueue<PoolTask>(10);
  }

  /**
   * Attempts to poll the next task. If no tasks are available, the thread will wait.
   * @param timeout time out after this many nanos 
   * @return the polled task
   * @throws InterruptedException if the waiting was interrupted
   * @throws TimeoutException if a timeout is reached 
   */
  public synchronized PoolTask poll(long timeout) throws InterruptedException, TimeoutException {
    // Keeps now + timeout from overflowing a long.
    assert timeout <= Long.MAX_VALUE / 2;
    PoolTask task = tasks.peek();
    long waitForNanos = 0;
    long now = Clock.nanoTime();
    
    long waitUntill = now + timeout;
    
    // wait while there is no task or the next one is due in more than 20ms;
    // with no task at all the thread waits until a new task is added or the timeout is reached
    while (task == null || (waitForNanos = task.delayFor(now, active)) > 20 * 1000 * 1000) { 
      // The timeout is checked only after a wakeup, so poll can return a bit later than the
      // timeout.
      if (now > waitUntill) {
        throw TIMEOUT;
      }
      // wait takes milliseconds. For example, a task due in 50,000,000 ns waits 50 ms before the
      // head is checked again.
      if (task == null) {
        waitForNanos = waitUntill - now;
      }
      wait(Math.max(1, waitForNanos / (1000 * 1000)));
      task = tasks.peek();
      now = Clock.nanoTime();
    }
    PoolTask polled = tasks.poll();
    assert polled != null; // If the task is null at this stage, it means there is a bug in the queuing code. 
    current = polled;
    return polled;
  }
  
  public synchronized void add(PoolTask task) {
    tasks.add(task);
    // Wakes one waiting poller, which re-reads the head of the queue.
    notify();
  }
  
  /** The task polled last when it is background work, else null. */
  public BackgroundTask currentSession() {
    return current instanceof BackgroundTask ? (BackgroundTask) current : null;
  }

  @Override
  public String toString() {
    return "Queue of size " + tasks.size();
  }
  
  public synchronized String describeTasks() {
    StringBuilder builder = new StringBuilder("Scheduled pool tasks:\n");
    List<PoolTask> list = new ArrayList<PoolTask>(tasks);
    // Sorting a copy shows the order poll would follow without changing the queue.
    Collections.sort(list);
    int count = 0;
    for (PoolTask task : list) {
      // Only the first 300 tasks are printed, but Total counts all of them.
      if (count < 300) {
        builder.append(task);
        builder.append('\n');
      } else if (count == 300) {
        builder.append("Skipped remaining tasks...\n");
      }
      count++;
    }
    builder.append("Total: ");
    builder.append(count);
    builder.append('\n');
    return builder.toString();
  }
}
