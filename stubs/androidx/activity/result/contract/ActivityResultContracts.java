// Stand-in for androidx.activity's ActivityResultContracts: the "start an activity for a result" contract.
package androidx.activity.result.contract;

public final class ActivityResultContracts {
    public static final class StartActivityForResult {
    }
}
