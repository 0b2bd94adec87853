/*
 * Shows the help text in a regular asset font and the header in a bold one. The image button opens
 * Menutop, and preparing the options menu opens Menutop as well, so the menu key and the button
 * lead to the same screen.
 */
package ir.zalmedor.abbas.mafatih_nafis;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class Help extends Activity {
    ImageView popup_but;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_help);
        TextView t1=findViewById(R.id.helptext);
        Typeface regularFont=Typeface.createFromAsset(getAssets(),"nassim-regular.ttf");
        t1.setTypeface(regularFont);


        popup_but=findViewById(R.id.imageView2);
        popup_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Help.this,Menutop.class));
            }
        });
        TextView headtext=findViewById(R.id.textView2);
        Typeface font=Typeface.createFromAsset(getAssets(),"nassim-bold.ttf");
        headtext.setTypeface(font);
    }
    /**
     * Nothing is added to the menu here. Each prepare call starts Menutop and returns true, and
     * invalidateOptionsMenu marks the menu to be prepared again the next time it is shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        invalidateOptionsMenu();
        startActivity(new Intent(Help.this,Menutop.class));
        return true;
    }
}
