// Stand-in for Firebase's FirebaseApp: the Firebase service is not served here; the apps made
// with initializeApp are kept for the process, each with its options.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final List<FirebaseApp> apps = new ArrayList<>();
    private final Context context;
    private final FirebaseOptions options;

    private FirebaseApp(Context context, FirebaseOptions options) {
        this.context = context;
        this.options = options;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps);
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        FirebaseApp app = new FirebaseApp(context.getApplicationContext(), options);
        // Firebase throws when the default app already exists.
        apps.add(app);
        return app;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
