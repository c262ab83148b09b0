package online.dalvalor.astrodico3;

import android.app.Application;

/**
 * The application: keeps the saved purchase flag where every screen can read it.
 */
public class DicoApplication extends Application {
    public static final String PREFS = "online.dalvalor.astrodico3.prefs";
    public static DicoApplication instance;
    public static boolean purchased;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** Reads again the purchase flag ("achat") that the screens save. */
    public static void refreshState() {
        purchased = instance.getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean("achat", false);
    }
}
