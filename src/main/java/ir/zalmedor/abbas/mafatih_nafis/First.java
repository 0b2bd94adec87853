/*
 * Builds the categories screen at run time. It fills the catlist container with six tappable
 * titles in the bundled bold font, and a tap starts Listview with the 1-based category number in
 * the "Catid" extra. The rows come from the titles array, so their order fixes which Catid each
 * one sends.
 */
package ir.zalmedor.abbas.mafatih_nafis;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Categories screen: one entry per category 1..6, each opening Listview with that "Catid".
 */
public class First extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_first);
        TextView headtext = findViewById(R.id.textView2);
        // The font is loaded from assets once and shared by the header and every entry.
        Typeface font = Typeface.createFromAsset(getAssets(), "nassim-bold.ttf");
        headtext.setTypeface(font);

        // Category 1 is titled as Listview titles it; 2..6 share their list's header strings.
        String[] titles = {"قرآن", getString(R.string.button_title_2), getString(R.string.button_title_3),
                getString(R.string.button_title_4), getString(R.string.button_title_5), getString(R.string.button_title_6)};
        LinearLayout catlist = findViewById(R.id.catlist);
        for (int i = 0; i < titles.length; i++) {
            // A fresh final copy on each pass lets each listener keep its own number; index 0
            // becomes Catid 1 and index 5 becomes Catid 6.
            final int catid = i + 1;
            TextView entry = new TextView(this);
            entry.setTypeface(font);
            // The size is in dip so the entries scale with screen density.
            entry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            entry.setTextColor(Color.parseColor("#000000"));
            entry.setGravity(Gravity.CENTER);
            entry.setPadding(10, 20, 10, 20);
            entry.setBackgroundResource(R.drawable.list_selector);
            entry.setText(titles[i]);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent showact = new Intent(First.this, Listview.class);
                    showact.putExtra("Catid", catid);
                    startActivity(showact);
                }
            });
            // Entries are added in array order, so child i of catlist sends Catid i + 1.
            catlist.addView(entry);
        }
    }
}
