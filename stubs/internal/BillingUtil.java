// Stand-in for the Play Billing Library's internal helpers: logging, and reading the answer bundle of the
// billing service.
package internal;

import android.os.Bundle;
import android.util.Log;

public final class BillingUtil {
    /** The number of threads that the billing client's executor runs. */
    public static final int CONFIG_VALUE = Runtime.getRuntime().availableProcessors();

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    /** The answer's response code; a missing answer or code is an error (6). */
    public static int getResponseCode(Bundle answer, String tag) {
        if (answer == null) {
            logWarning(tag, "No answer from the billing service.");
            return 6;
        }
        return answer.getInt("RESPONSE_CODE", 6);
    }

    public static String getDebugMessage(Bundle answer, String tag) {
        return answer == null ? "" : answer.getString("DEBUG_MESSAGE", "");
    }
}
