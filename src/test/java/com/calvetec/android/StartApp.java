/*
 * Launches the app's launcher activity under Robolectric and follows each activity a screen starts
 * on its own, up to ten screens, printing every visible text and writing a 480x800 PNG of each.
 * start resolves the launcher through the package manager and then loops: it builds the activity,
 * lets pending work run with settle, records the screen with show, and waits up to ten simulated
 * seconds for the next started activity. settle runs the main looper with real sleeps between
 * rounds so that work posted from other threads gets to run. show walks the view tree depth first
 * for texts, then measures, lays out and draws the decor view into a bitmap.
 */
package com.calvetec.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example (not part of the plain test run; see README): launches the manifest's launcher
 * activity with the backend stand-in running, follows the screens the app opens by itself, prints
 * each screen's visible texts and saves a screenshot of each to target/screens/.
 * -Dstart.signedIn=true starts with member 101 stored as signed in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before any activity is built, so requests made during setup and settle find it
        // running.
        TestSupport.backend();
        // Boolean.getBoolean reads a system property, so an absent property or any value other
        // than "true" leaves the app signed out.
        if (Boolean.getBoolean("start.signedIn")) {
            TestSupport.signIn();
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the first match is used, and an app with no launcher activity makes get(0) throw.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, PackageManager.MATCH_ALL);
        // Setting the class makes the intent explicit, so getComponent() in the loop returns a
        // component.
        launch.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);

        File dir = new File("target/screens");
        dir.mkdirs();
        Intent next = launch;
        // Ends when a screen starts nothing or after screen 10; a first screen that opens one
        // other screen yields files named 1-<first class>.png and 2-<second class>.png.
        for (int screen = 1; next != null && screen <= 10; screen++) {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            settle();
            show(activity, new File(dir, screen + "-" + type.getSimpleName() + ".png"));
            next = null;
            // Each round advances the paused main looper's clock by one second, so a screen that
            // moves on after a delay of up to ten seconds is still followed;
            // getNextStartedActivity removes the intent it returns.
            for (int second = 0; second < 10 && next == null; second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    /** Lets replies from the backend arrive before the screen is shown. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 50 ms give worker threads about a second of real time, and each idle
        // runs whatever they posted to the main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(root);
        // EXACTLY specs force the decor view to 480x800 whatever its layouts ask for, and layout
        // has to follow measure before draw has sizes to paint with.
        int width = 480, height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + png.getPath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped; subclasses of TextView such as buttons and edit fields are
        // printed as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
