package com.belvonia.guriqbalsingh;

import android.app.Application;
import android.content.Context;

/**
 * The application, keeping its context for the code that has none of its own (the shared player
 * and the media notification).
 */
public class ApplicationContext extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
