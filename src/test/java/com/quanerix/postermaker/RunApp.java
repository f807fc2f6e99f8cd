/*
 * Runs the app from its launcher screen under Robolectric and prints what the user would see,
 * asserting nothing. run() starts the replacement server, builds the splash, answers its
 * permission request with a grant, and builds whichever activity the splash started, using that
 * same intent. It then lets the work settle and hands the home window to dump() and
 * Screenshots.save(). A missing permission request or started activity ends the run with a
 * NullPointerException.
 */
package com.quanerix.postermaker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanerix.postermaker.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import server.ReplacementServer;

/**
 * The app's start, outside the suite (its name matches no Surefire pattern):
 * mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 * It starts the replacement server, launches the launcher activity, grants the storage permission as
 * the user would, lets the splash pass into the home screen, prints the visible views and writes
 * target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        ReplacementServer.startAsProxy();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the paused main looper's clock by three seconds and runs every task due in that
        // window, so the splash has asked for its permission before the request is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        System.out.println("== SplashActivity asks for " + String.join(", ", asked) + ": granted");
        // The grant is recorded on the application first, so a permission check made inside the
        // callback below already sees it.
        shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Real 50 ms sleeps give work on other threads about a second to post back; each idle()
        // then runs whatever has reached the main looper.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + home.getClass().getSimpleName());
        dump(home.getWindow().getDecorView(), "  ");
        File out = Screenshots.save(home, "home");
        System.out.println("== screenshot " + out);
    }

    /**
     * Walks the tree depth first, adding one space of indent per level; an invisible view hides
     * its whole subtree, and a group is printed only when it has an id or text.
     */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        if (!(v instanceof ViewGroup) || !id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + id + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + " ");
        }
    }
}
