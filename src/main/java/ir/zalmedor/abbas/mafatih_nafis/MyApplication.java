/*
 * Initialises the push-notification SDK at process start and hooks every activity created
 * afterwards so it draws edge to edge. Dark-appearance system bars are shown over a coloured decor
 * background. The root content view is padded by the current bar insets. The per-activity listener
 * keeps the view's original padding and re-adds the latest insets on each insets pass, so repeated
 * passes never stack padding.
 */
package ir.zalmedor.abbas.mafatih_nafis;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.multidex.MultiDexApplication;

import com.onesignal.OneSignal;

public class MyApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

        // Content is drawn behind the system bars, so the content view is padded by their insets.
        registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Runs for each activity created in this process after registration, so no
                // activity needs its own insets code.
                applySystemBarInsets(activity);
            }
        });
    }

    private void applySystemBarInsets(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        View content = activity.findViewById(android.R.id.content);
        // Without a content frame the activity is left untouched, including its bar colours and
        // window flags.
        if (content == null) return;
        decorView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        // With decor fitting turned off the content extends under the bars, and the decor
        // background colour shows only where the padding below keeps content away.
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
        WindowInsetsControllerCompat insetsController =
                WindowCompat.getInsetsController(activity.getWindow(), decorView);
        insetsController.show(WindowInsetsCompat.Type.systemBars());
        insetsController.setAppearanceLightStatusBars(false);
        insetsController.setAppearanceLightNavigationBars(false);

        // Padding is captured once, outside the listener, so each pass adds insets to the layout's
        // own padding. For example, top padding 8 with a 24 px status bar gives 32 on every pass,
        // not 56 on the second.
        final int paddingLeft = content.getPaddingLeft();
        final int paddingTop = content.getPaddingTop();
        final int paddingRight = content.getPaddingRight();
        final int paddingBottom = content.getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(
                    paddingLeft + systemBars.left,
                    paddingTop + systemBars.top,
                    paddingRight + systemBars.right,
                    paddingBottom + systemBars.bottom);
            // Returning the insets unconsumed lets child views still receive them.
            return insets;
        });
        // Asks for an insets pass right away so the listener sets the padding without waiting for
        // a later layout change.
        ViewCompat.requestApplyInsets(content);
    }

    /**
     * No-op implementation of every callback, so the anonymous subclass above overrides only
     * onActivityCreated.
     */
    private static class SimpleActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }
}
