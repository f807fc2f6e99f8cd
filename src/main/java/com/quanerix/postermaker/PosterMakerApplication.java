/*
 * Sets up app-wide state once at process start: it keeps the Application object in a static field
 * and installs the font interceptor chain that every activity wraps its context with.
 */
package com.quanerix.postermaker;

import android.app.Application;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import okhttp3.MediaType;

/**
 * The app's Application: holds the running instance, the JSON media type of the server
 * requests, and sets up the font wrapper (ViewPump with Calligraphy) that every activity's
 * attachBaseContext applies through ViewPumpContextWrapper.wrap.
 */
public class PosterMakerApplication extends Application {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Null until onCreate runs; after that it always refers to the single Application object of
     * the process.
     */
    private static PosterMakerApplication instance;

    public static PosterMakerApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Application.onCreate runs before any activity is created, so the wrapper is ready before
        // the first layout is inflated; the Calligraphy config uses the builder's defaults.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().build()))
                .build());
    }
}
