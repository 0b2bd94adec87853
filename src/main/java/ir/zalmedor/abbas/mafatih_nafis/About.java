/*
 * Shows the about screen in portrait with no title bar, and draws the two headline text views in a
 * bold font loaded from the app's assets.
 */
package ir.zalmedor.abbas.mafatih_nafis;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class About extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView installs the layout, so this
        // call must stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //****** Assign the orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //***** inflating the layout
        setContentView(R.layout.layout_about);
        TextView text1=findViewById(R.id.textView1);
        TextView text3=findViewById(R.id.textView3);
        // One font object is loaded and shared by both text views; the file name must match an
        // entry under assets or createFromAsset fails.
        Typeface font1=Typeface.createFromAsset(getAssets(),"nassim-bold.ttf");
        text1.setTypeface(font1);
        text3.setTypeface(font1);


    }
}
