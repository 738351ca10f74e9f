package init;

import android.content.Context;

import com.facebook.FacebookSdk;

/**
 * Start-up hook of the screens a user can enter by. Keeps the application context and starts the
 * Facebook SDK for login, which no library provider starts in this build. Firebase is started at
 * process start by its FirebaseInitProvider, declared in the app's manifest.
 */
public abstract class AppInitializer {
    private static Context context;

    public static void initialize(Context context) {
        AppInitializer.context = context.getApplicationContext();
        FacebookSdk.sdkInitialize(AppInitializer.context);
    }

    public static Context getContext() {
        return context;
    }
}
