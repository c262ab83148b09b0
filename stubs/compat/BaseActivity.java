// Stand-in for androidx's app-compat activity (AppCompatActivity): a plain Activity that also takes the
// activity-result registration and hands each result to the registered callback.
package compat;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;

public class BaseActivity extends Activity {
    public ActivityResultCallback resultCallback;

    public void registerForActivityResult(ActivityResultContracts.StartActivityForResult contract,
                                          ActivityResultCallback callback) {
        resultCallback = callback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCallback != null) {
            resultCallback.onActivityResult(new ActivityResult(resultCode, data));
        }
    }
}
