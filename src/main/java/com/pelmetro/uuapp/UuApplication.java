/*
 * Stores the Application in a static field for context() and initializes Fresco once when the
 * process starts.
 */
package com.pelmetro.uuapp;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

public class UuApplication extends Application {

    private static UuApplication app;

    /**
     * 应用 Context，供 SharedPrefUtils、SharedPrefUtilsLogo、UpdateNotification 使用
     */
    public static Context context() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, context() returns null.
        app = this;
        Fresco.initialize(this);
    }
}
