package init;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;

/**
 * Start-up hook of the screens a user can enter by. Keeps the application context and starts the
 * SDKs the app's jobs use (Facebook login, Firebase push), which no library provider starts in
 * this build.
 */
public abstract class AppInitializer {
    private static Context context;

    public static void initialize(Context context) {
        AppInitializer.context = context.getApplicationContext();
        FacebookSdk.sdkInitialize(AppInitializer.context);
        if (FirebaseApp.getApps(AppInitializer.context).isEmpty()) {
            FirebaseApp.initializeApp(AppInitializer.context);
        }
    }

    public static Context getContext() {
        return context;
    }
}
