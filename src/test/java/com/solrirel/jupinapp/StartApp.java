/*
 * Runs one launch from the package's launcher intent and prints, rather than asserts, the screen
 * the splash hands over to and the texts of both screens, so it fails only if a step throws.
 */
package com.solrirel.jupinapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solrirel.jupinapp.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start, as a phone runs it after a fresh install (README): the shop server's stand-in
 * starts, the launcher intent opens StartActivity, the splash runs, and the screen it reaches is
 * printed with the texts it shows. Run on its own: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartActivity splash = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        System.out.println("Launched " + launch.getComponent().getShortClassName() + ", showing " + texts(splash.getWindow().getDecorView()));
        // Robolectric keeps the main looper paused, so work the splash scheduled runs only when
        // idled; two simulated seconds let it start the following screen before next(splash) reads
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity reached = next(splash);
        // Half a second of real time lets replies arrive before idle() and the second print, so
        // the printed texts are those of the reached screen after it has loaded.
        Thread.sleep(500);
        idle();
        System.out.println("Reached " + reached.getClass().getSimpleName() + ", showing " + texts(reached.getWindow().getDecorView()));
    }
}
