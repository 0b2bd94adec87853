/*
 * Shows a three-entry menu whose rows each open another screen (help, about, search) and then
 * close this one. The three labels share a bold font loaded from the app's assets.
 */
package ir.zalmedor.abbas.mafatih_nafis;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Menutop extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.layout_menu);
		LinearLayout linmen1 = findViewById(R.id.linmen1);
		LinearLayout linmen2 = findViewById(R.id.linmen2);
		LinearLayout linmen3 = findViewById(R.id.linmen3);
		TextView textView1 = findViewById(R.id.textView1);
		TextView textView2 = findViewById(R.id.textView2);
		TextView textView3 = findViewById(R.id.textView3);
		// The asset file name must match a font packaged with the app, or createFromAsset throws
		// and the screen fails to open.
		Typeface font=Typeface.createFromAsset(getAssets(), "nassim-bold.ttf");

		textView1.setTypeface(font);
		textView2.setTypeface(font);
		textView3.setTypeface(font);
		

		linmen1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			      startActivity(new Intent(Menutop.this,Help.class));
			      // Finishing here removes the menu from the back stack, so pressing back in the
			      // opened screen does not return to this menu.
			      finish();
			}
		});

		linmen2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 startActivity(new Intent(Menutop.this,About.class));
			     finish();
				

			}
		});
		
		linmen3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				 startActivity(new Intent(Menutop.this, Search.class));
			     finish();
				

			}
		});
	}

}
