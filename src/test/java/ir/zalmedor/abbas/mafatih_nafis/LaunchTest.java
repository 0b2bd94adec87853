/*
 * Follows a cold start the way the launcher does and renders each screen to a PNG for inspection.
 * The network is switched off first, the launch intent is resolved from the manifest, and the main
 * looper's clock is advanced past the splash delay. Main is then built from the intent the splash
 * started.
 */
package ir.zalmedor.abbas.mafatih_nafis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does: the package's launch intent opens the splash, which hands
 * over to Main after 2 s. Saves both screens as PNGs under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void launchShowsCoverThenMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The ad list download stays off: no test reaches the outside host.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by name from the launch intent, so the test follows whatever
        // activity the manifest marks as the launcher.
        Activity cover = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        save(cover, "cover.png");

        // Advances the paused main looper by exactly the splash delay, so the handover scheduled
        // for 2 s runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(cover).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertEquals(true, cover.isFinishing());
        Activity main = Robolectric.buildActivity(Main.class, next).setup().get();
        save(main, "main.png");
        System.out.println("Main reached; screens saved as target/cover.png and target/main.png");
    }

    static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The view is measured and laid out at exactly 480 by 800 pixels to match the bitmap; with
        // GraphicsMode NATIVE, draw then renders real pixels into it.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory is relative to the working directory and must already exist; PNG
        // ignores the quality argument.
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
