/*
 * main starts the server, runs this class's one test through JUnitCore, prints any failure traces
 * and exits with 0 on success or 1 otherwise. start builds the splash screen. Up to twice, it
 * waits, takes the next intent that screen started and builds that activity, printing each
 * screen's class and visible texts. Finally it draws the last screen to a PNG.
 */
package com.valletor.gamebox;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valletor.gamebox.server.GameBoxServer;
import com.valletor.gamebox.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the stand-in server on a free loopback port, points the app at it and launches
 * the manifest's launcher activity in Robolectric as the host would, following each activity it
 * starts; prints what is shown and saves a screenshot under target/. A launcher, not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    public static void main(String[] args) {
        System.out.println("server: " + GameBoxServer.startOnce());
        // JUnitCore honours @RunWith, so start runs inside a Robolectric app with the graphics
        // mode set on the class.
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(activity);
        // At most two hops after the splash, three screens in all. The loop stops early if a
        // screen starts nothing during its wait.
        for (int i = 0; i < 2; i++) {
            Host.run(5000);
            // Consumes the intent, so the next pass sees only what the new activity starts.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // asSubclass throws if the named class is not an Activity. The intent itself is passed
            // on so its extras reach the new screen.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            Host.run(3000);
            show(activity);
        }
        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view. A zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory. The target folder must already
        // exist or FileOutputStream throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    static void show(Activity activity) {
        System.out.println("activity: " + activity.getClass().getName());
        System.out.println("texts: " + Host.texts(activity));
    }
}
