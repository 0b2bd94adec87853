/*
 * Splash screen: shows the cover layout in portrait with no title, then after a fixed delay opens
 * Main and finishes itself, so pressing back from Main does not return here.
 */
package ir.zalmedor.abbas.mafatih_nafis;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class Cover extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_cover);

        // The Handler runs the task on the main thread's looper after 2000 ms.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                startActivity(new Intent(Cover.this,Main.class));
                finish();
            }
        }, 2000);
    }
}
