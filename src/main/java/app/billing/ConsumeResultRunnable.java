package app.billing;

/**
 * Delivers the response code and debug message of a ConsumeCallable request to its listener.
 */
public final class ConsumeResultRunnable implements Runnable {
    public final ConsumeCallable task;

    public final int responseCode;
    public final String debugMessage;

    public ConsumeResultRunnable(ConsumeCallable task, int responseCode, String message) {
        this.task = task;
        this.responseCode = responseCode;
        this.debugMessage = message;
    }

    /**
     * Wraps the code and message in a new BillingResult at delivery time; the task's listener must
     * be a BillingClientState.
     */
    @Override
    public void run() {
        BillingClientState resultListener = (BillingClientState) this.task.listener;
        int code = this.responseCode;
        String message = this.debugMessage;
        BillingResult result = new BillingResult();
        result.responseCode = code;
        result.debugMessage = message;
        resultListener.onResponse(result);
    }
}
