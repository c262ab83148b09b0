package app.billing;

import internal.BillingUtil;

/**
 * Reports a request that stopped on an exception to the task's listener; kind 2 is an acknowledge.
 */
public final class ExceptionRunnable implements Runnable {
    public final ConsumeCallable task;
    public final Exception exception;
    public final int kind;

    public ExceptionRunnable(ConsumeCallable task, Exception exception, int kind) {
        this.task = task;
        this.exception = exception;
        this.kind = kind;
    }

    @Override
    public void run() {
        BillingUtil.logWarning("BillingClient", "Error acknowledging purchase; ex: " + exception);
        ((BillingClientState) task.listener).onResponse(BillingResponseCode.k);
    }
}
