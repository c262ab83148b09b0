// Stand-in for androidx.activity's ActivityResultCallback: what receives an activity's result.
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
