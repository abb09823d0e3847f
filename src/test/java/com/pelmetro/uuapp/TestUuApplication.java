package com.pelmetro.uuapp;

/**
 * Robolectric uses this in place of UuApplication: the host gives no native library folder,
 * which Fresco's SoLoader reads at start, so one is set before the app starts.
 */
public class TestUuApplication extends UuApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        super.onCreate();
    }
}
