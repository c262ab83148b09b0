package app.billing;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ThreadFactory implementation that returns threads suitable for BillingClient.
 */
public final class BillingThreadFactory implements ThreadFactory {
  public final ThreadFactory defaultFactory;
  public final AtomicInteger threadCount;

  /**
   * The client argument is not used; numbering starts at 1, so the first thread is named
   * PlayBillingLibrary-1.
   */
  public BillingThreadFactory(com.android.billingclient.api.BillingClientImpl billingClient) {
    this.defaultFactory = Executors.defaultThreadFactory();
    this.threadCount = new AtomicInteger(1);
  }
  // The AtomicInteger is used to ensure that if multiple threads are
  // created they get different names.

  @Override
  public Thread newThread(Runnable runnable) {
    Thread thread = this.defaultFactory.newThread(runnable);
    // getAndIncrement gives each thread a distinct number even when several are created
    // concurrently.
    int threadNumber = this.threadCount.getAndIncrement();
    String prefix = "PlayBillingLibrary-";
    thread.setName(((StringBuilder) new StringBuilder(30)
            .append(prefix))
            .append(threadNumber)
            .toString());
    return thread;
  }
}
